/*
 * Tests of the task lists a person sees: home, the oneLin and twoLin lists, search and the task
 * hall. They run against the seeded tasks, with 上海 as the city. BrowseTest resets the filters the
 * app keeps in static Constants before and after each test, so one test's city or type picks never
 * carry over to the next. titles() reads each row's titleTV through the adapter, so it counts rows
 * that are not laid out yet. A list first shows 10 tasks, and a pull-up loads the rest.
 */
package com.cynolia.pone;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.cynolia.cthree.MessListActivity;
import com.cynolia.cthree.NoticeInfoActivity;
import com.cynolia.gongqianduo.CitychoiceActivity;
import com.cynolia.gongqianduo.R;
import com.cynolia.gongqianduo.WebAllActivity;
import com.cynolia.http.Constants;
import com.cynolia.test.Device;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person's task lists by city, area, location, keyword and hall filters. */
public class BrowseJobsTest extends BrowseTest {
    static final Set<String> BEIJING = set("中关村小学英语家教", "五道口培训机构助教", "国贸写字楼活动签到");

    static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    @Test
    public void homeListsThePickedCityAndKeepsItAmongRecentCities() {
        login("1", PERSON);
        // The first load shows 10 tasks, and the pull-up brings the total to 13. Counting a
        // HashSet also checks that the second page repeats nothing.
        assertEquals(10, titles("listview").size());
        app.pull("listview", true);
        assertEquals(13, new HashSet<>(titles("listview")).size());

        app.click("addrTV");
        assertEquals(CitychoiceActivity.class, app.current().getClass());
        app.item("cityListView", "北京");
        assertEquals("北京", text("addrTV"));
        assertEquals(BEIJING, new HashSet<>(titles("listview")));

        app.click("addrTV");
        List<String> texts = app.texts();
        // The picked city is listed under "最近" and again in the full city list, so 北京 appears
        // twice, and the recent one comes first.
        assertTrue(texts.indexOf("最近") < texts.indexOf("北京"));
        assertEquals(2, Collections.frequency(texts, "北京"));
        app.back();

        // The hall tab lists the city picked on it.
        app.click("tabTwoTV").click("cityTV");
        app.item("cityListView", "北京");
        assertEquals("北京", text("cityTV"));
        assertEquals(BEIJING, new HashSet<>(titles("listview")));
        // The city picked on the hall tab also drives the oneLin list on the home tab.
        app.click("tabOneTV").click("oneLin");
        assertEquals(BEIJING, new HashSet<>(titles("listview")));
    }

    @Test
    public void campusListFiltersByTimePriceAndAreaAndItsBannerOpensLinks() {
        login("1", PERSON).click("oneLin");
        assertEquals(10, titles("listview").size());

        // The filters stack. tbtn2 cuts the list to 6, the salary band to three tasks, and the
        // area plus school pick to one.
        app.click("twoLin");
        app.click("tbtn2");
        assertEquals(6, titles("listview").size());
        app.click("threeLin");
        app.item("salaryList", "15-25元/时");
        assertEquals(set("人民广场传单派发", "外滩咖啡店收银", "莘庄地铁站问卷调查"), new HashSet<>(titles("listview")));
        app.click("oneLin");
        app.item("areaList", "黄浦区");
        app.item("schoolList", "人民广场");
        assertEquals(Arrays.asList("人民广场传单派发"), titles("listview"));

        // Banner 0 loads a web page, banner 1 opens a task detail and banner 2 opens a notice.
        banner(0);
        assertEquals(WebAllActivity.class, app.current().getClass());
        WebView web = (WebView) app.view("webAllView");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("single_page?id=1"));
        app.back();
        banner(1);
        assertEquals("人民广场传单派发", text("jobNameTV"));
        app.back();
        banner(2);
        assertEquals(NoticeInfoActivity.class, app.current().getClass());
    }

    private void banner(int i) {
        // A null child id taps the pager item itself rather than a view inside it.
        app.click("viewpager", i, null);
    }

    @Test
    public void nearbyListUsesTheDeviceLocation() {
        // The location is set before login, so the twoLin list sends it and the server stores its
        // longitude on the account.
        Device.location(31.2397, 121.5055);

        login("1", PERSON).click("twoLin");
        assertEquals(10, titles("listview").size());
        assertEquals("121.5055", server.state().byPhone(PERSON, "1").lng);

        app.click("oneLin");
        app.click("dbtn3");
        // The result is compared as a List, so the order of the three tasks is checked too.
        assertEquals(Arrays.asList("陆家嘴展会活动执行", "外滩咖啡店收银", "南京东路餐厅服务员"), titles("listview"));
    }

    @Test
    public void searchFindsTasksByHotHistoryAndTypedWords() {
        login("1", PERSON).click("searchLin");
        app.item("typeList", "活动执行");
        Set<String> events = set("陆家嘴展会活动执行", "莘庄地铁站问卷调查", "世纪公园新年活动志愿协助");
        assertEquals(events, new HashSet<>(titles("listview")));

        // The typed keyword 地铁 finds tasks by words in their text. Then the hot word picked first
        // is offered again in the search history.
        app.back().click("searchLin").type("contentET", "地铁").click("searchTV");
        assertEquals(set("人民广场传单派发", "莘庄地铁站问卷调查"), new HashSet<>(titles("listview")));

        app.back().click("searchLin");
        app.item("recordList", "活动执行");
        assertEquals(events, new HashSet<>(titles("listview")));
    }

    @Test
    public void searchWithoutKeywordIsRefused() {
        login("1", PERSON).click("searchLin");
        // The count of logged requests must not grow, so a blank keyword sends no request at all.
        int requests = server.logLines().size();
        app.type("contentET", "  ").click("searchTV");
        assertEquals("请输入关键字", toast());
        assertEquals(requests, server.logLines().size());
        assertTrue(app.texts().contains("热门搜索"));
    }

    @Test
    public void taskHallFiltersByTaskType() {
        login("1", PERSON).click("tabTwoTV");
        assertEquals(10, titles("listview").size());
        app.click("twoLin");
        app.item("typeList", "餐饮服务");
        app.click("sureBtn");
        assertEquals(set("南京东路餐厅服务员", "外滩咖啡店收银", "漕河泾外卖打包员", "华师大闵行校区奶茶店店员"),
                new HashSet<>(titles("listview")));
    }

    @Test
    public void listsWithoutNetworkSaySoAndCloseTheirDialogs() {
        login("1", PERSON);
        offline();
        app.pull("listview", false);
        saysNetworkFailed();
        for (String screen : new String[]{"oneLin", "searchLin", "twoLin"}) {
            app.click(screen);
            saysNetworkFailed();
            app.back();
        }
        online();
        app.click("twoLin");
        offline();
        // A salary row of the unit shown before is tapped once the other unit's tags failed.
        app.click("threeLin").item("typesList", "元/天");
        // The failed load of the other unit's tags shows NETERROR at once. The stale salary row
        // still shows afterwards and is tapped next.
        assertEquals(Constants.NETERROR, toast());
        app.item("salaryList", 0);
        saysNetworkFailed();
        app.back();
        online();
        app.click("searchLin").type("contentET", "地铁").click("searchTV");
        offline();
        app.pull("listview", false);
        saysNetworkFailed();
        app.back().click("tabTwoTV");
        saysNetworkFailed();
        app.click("twoLin");
        saysNetworkFailed();
        app.back().click("tabFourTV");
        saysNetworkFailed();
        online();
    }

    @Test
    public void bannersStopWhenTheirScreenCloses() {
        login("1", PERSON);
        for (String screen : new String[]{"oneLin", "twoLin"}) {
            app.click(screen);
            ViewPager pager = (ViewPager) app.view("viewpager");
            app.back();
            int shown = pager.getCurrentItem();
            // After back, the main looper runs four seconds of posted work. An unchanged page
            // shows the banner timer stopped with its screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(shown, pager.getCurrentItem());
        }
    }

    @Test
    public void messageTypesStayOpenAfterARefusedReload() {
        login("1", PERSON).click("tabThreeTV");
        // The expired token makes the reload fail with "请先登录". The message types loaded before
        // must still open.
        st().byPhone(PERSON, "1").token = "expired";
        app.pull("listview", false);
        assertEquals("请先登录", toast());
        app.item("listview", "任务消息");
        assertEquals(MessListActivity.class, app.current().getClass());
    }

    @Test
    public void taskHallFilterShowsATypeAddedSinceItWasLastUsed() {
        // The flags the filter saved when it listed only "不限" and 传单派发.
        Constants.isTypeS.clear();
        // The flags are keyed by row position. Row 1 keeps its saved check, while row 2, which had
        // no flag, shows unchecked.
        Constants.isTypeS.put(0, false);
        Constants.isTypeS.put(1, true);
        login("1", PERSON).click("tabTwoTV").click("twoLin");
        AdapterView<?> types = (AdapterView<?>) app.view("typeList");
        assertTrue(((CheckBox) types.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
        assertFalse(((CheckBox) types.getChildAt(2).findViewById(R.id.checkBox)).isChecked());
        Constants.isTypeS.clear();
    }
}
