package com.cynolia.pone;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cynolia.cthree.NoticeInfoActivity;
import com.cynolia.gongqianduo.CitychoiceActivity;
import com.cynolia.gongqianduo.WebAllActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12–J16: the person's task lists by city, area, location, keyword and hall filters. */
public class BrowseJobsTest extends BrowseTest {
    static final Set<String> BEIJING = set("中关村小学英语家教", "五道口培训机构助教", "国贸写字楼活动签到");

    static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    @Test
    public void homeListsThePickedCityAndKeepsItAmongRecentCities() {
        login("1", PERSON);
        assertEquals(10, titles("listview").size());
        pullUp("listview");
        assertEquals(13, new HashSet<>(titles("listview")).size());

        app.click("addrTV");
        assertEquals(CitychoiceActivity.class, app.current().getClass());
        tap("cityListView", "北京");
        assertEquals("北京", ((TextView) app.view("addrTV")).getText().toString());
        assertEquals(BEIJING, new HashSet<>(titles("listview")));

        app.click("addrTV");
        List<String> texts = app.texts();
        assertTrue(texts.indexOf("最近") < texts.indexOf("北京"));
        assertEquals(2, Collections.frequency(texts, "北京"));
        app.back();

        // The other lists follow the picked city.
        app.click("tabTwoTV");
        assertEquals("北京", ((TextView) app.view("cityTV")).getText().toString());
        assertEquals(BEIJING, new HashSet<>(titles("listview")));
        app.click("tabOneTV").click("oneLin");
        assertEquals(BEIJING, new HashSet<>(titles("listview")));
    }

    @Test
    public void campusListFiltersByTimePriceAndAreaAndItsBannerOpensLinks() {
        login("1", PERSON).click("oneLin");
        assertEquals(10, titles("listview").size());

        app.click("twoLin");
        clickPopup("tbtn2");
        assertEquals(6, titles("listview").size());
        app.click("threeLin");
        tap((AdapterView<?>) popup("salaryList"), "15-25元/时");
        assertEquals(set("人民广场传单派发", "外滩咖啡店收银", "莘庄地铁站问卷调查"), new HashSet<>(titles("listview")));
        app.click("oneLin");
        tap((AdapterView<?>) popup("areaList"), "黄浦区");
        tap((AdapterView<?>) popup("schoolList"), "人民广场");
        assertEquals(Arrays.asList("人民广场传单派发"), titles("listview"));

        banner(0);
        assertEquals(WebAllActivity.class, app.current().getClass());
        WebView web = (WebView) app.view("webAllView");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("single_page?id=1"));
        app.back();
        banner(1);
        assertEquals("人民广场传单派发", ((TextView) app.view("jobNameTV")).getText().toString());
        app.back();
        banner(2);
        assertEquals(NoticeInfoActivity.class, app.current().getClass());
    }

    private void banner(int i) {
        ViewPager pager = (ViewPager) app.view("viewpager");
        ((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
        app.settle();
    }

    @Test
    public void nearbyListUsesTheDeviceLocation() {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2397);
        here.setLongitude(121.5055);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        login("1", PERSON).click("twoLin");
        assertEquals(10, titles("listview").size());
        assertEquals("121.5055", server.state().byPhone(PERSON, "1").lng);

        app.click("oneLin");
        clickPopup("dbtn3");
        assertEquals(Arrays.asList("陆家嘴展会活动执行", "外滩咖啡店收银", "南京东路餐厅服务员"), titles("listview"));
    }

    @Test
    public void searchFindsTasksByHotHistoryAndTypedWords() {
        login("1", PERSON).click("searchLin");
        tap("typeList", "活动执行");
        Set<String> events = set("陆家嘴展会活动执行", "莘庄地铁站问卷调查", "世纪公园新年活动志愿协助");
        assertEquals(events, new HashSet<>(titles("listview")));

        app.back().click("searchLin").type("contentET", "地铁").click("searchTV");
        assertEquals(set("人民广场传单派发", "莘庄地铁站问卷调查"), new HashSet<>(titles("listview")));

        app.back().click("searchLin");
        tap("recordList", "活动执行");
        assertEquals(events, new HashSet<>(titles("listview")));
    }

    @Test
    public void searchWithoutKeywordIsRefused() {
        login("1", PERSON).click("searchLin");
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
        tap("typeList", "餐饮服务");
        app.click("sureBtn");
        assertEquals(set("南京东路餐厅服务员", "外滩咖啡店收银", "漕河泾外卖打包员", "华师大闵行校区奶茶店店员"),
                new HashSet<>(titles("listview")));
    }
}
