/*
 * Tests of the collection, blacklist, team and review screens under the person's "我的" tab. Each
 * test first writes marks, accounts, money or reviews into the stub server state through st(),
 * then logs in with me(), drives the screens and checks both what they show and what the state
 * holds afterwards. like and member are the seeding helpers. Every test seeds before calling me(),
 * so the data is already stored when the screens load it. The last test switches offline and
 * online around single actions, so that each failure happens on exactly one request.
 */
package com.cynolia.pfour;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import java.net.URL;
import java.util.Scanner;

import stubserver.State;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Collected tasks, followed and blacklisted companies, my team and its share link, my reviews. */
public class CollectJobsTest extends MeTest {

    /** A mark of the seed person, as the task and company pages make it; later marks list first. */
    void like(String type, String target, long age) {
        // The type decides the list a mark shows in, as the tests use it: "1" for collected tasks
        // (collList), "2" for followed companies (collBossList) and "3" for the blacklist
        // (blackList).
        State.Like l = new State.Like();
        l.accountId = person().id;
        l.type = type;
        l.targetId = target;
        // The age is in seconds and addtime is in milliseconds. A mark with age 2 gets a time 2000
        // ms earlier than one with age 1, so the age-1 mark is the later one and becomes row 0.
        l.addtime = System.currentTimeMillis() - age * 1000;
        st().likes.add(l);
    }

    /** A person registered with an invitation code. */
    State.Account member(String phone, String name, String inviter) {
        // The account is a person with password "123456". The inviter is an account id, either
        // person().id or the seed id "10002".
        State.Account a = st().addAccount(phone, "123456", State.PERSON);
        a.name = name;
        a.inviter = inviter;
        return a;
    }

    @Test
    public void collectedTasksAndFollowedCompaniesSwipeToRemove() {
        like("1", "1001", 2);
        like("1", "1003", 1);
        like("2", "10003", 2);
        like("2", "10004", 1);
        me();
        app.click("我的收藏");
        assertEquals(2, app.count("collList"));
        // Row 0 is task 1003, because it was marked with age 1. The assertNull on 1003 that
        // follows proves the swipe removed that row and not 1001.
        app.swipe("collList", 0).click("删除");
        assertEquals(1, app.count("collList"));
        assertNull(st().like(person().id, "1", "1003"));
        // whoTV switches the same screen to the followed companies. Row 0 there is 10004, the
        // later mark, which is the one the test expects to be gone.
        app.click("whoTV");
        assertEquals(2, app.count("collBossList"));
        assertTrue(app.texts().containsAll(asList("星河餐饮管理有限公司", "上海 黄浦区", "云帆人力资源有限公司")));
        app.swipe("collBossList", 0).click("删除");
        assertEquals(1, app.count("collBossList"));
        assertNull(st().like(person().id, "2", "10004"));
    }

    @Test
    public void blacklistSwipeToRemove() {
        // The new company account gets an id from the state. It is marked with age 1, so it is row
        // 0 and is the row deleted, while the row left in the list belongs to 10005.
        State.Account c = st().addAccount("13900000009", "123456", State.COMPANY);
        c.company = "东方物流有限公司";
        like("3", "10005", 2);
        like("3", c.id, 1);
        me();
        app.click("我的收藏");
        app.click("blackTV");
        assertEquals(2, app.count("blackList"));
        app.swipe("blackList", 0).click("删除");
        assertEquals(1, app.count("blackList"));
        assertNull(st().like(person().id, "3", c.id));
        assertTrue(app.texts().contains("北辰教育科技有限公司"));
    }

    @Test
    public void teamMembersAndShareLink() throws Exception {
        // 王五 is invited by the seed person directly. 赵六 and 孙七 are invited by 10002, and only 赵六
        // gets a settled amount, of 100.
        member("13800000003", "王五", person().id);
        st().money(member("13800000004", "赵六", "10002"), 100, "settle", "任务结算");
        member("13800000005", "孙七", "10002");
        me();
        app.click("我的团队");
        assertEquals(2, app.count("listview"));
        assertEquals("平台奖励：10.00元", text("myIncomeTV"));
        app.item("listview", 0);
        // Row 0 of the team list opens the member 李四. That member's own list holds 赵六 and 孙七, the
        // two people invited by 10002.
        assertEquals("李四", text("nameTV"));
        assertEquals(2, app.count("listview"));
        assertTrue(app.texts().containsAll(asList("赵六", "5.00元", "孙七")));
        app.back();
        app.click("shareTV");
        // app.outside holds the chooser intent the share started, and its EXTRA_INTENT extra is
        // the wrapped send intent.
        Intent send = app.outside.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link runs from the first "http" in the text to its end. The page is read whole,
        // because the "\A" delimiter makes the entire stream a single token.
        String page = new Scanner(new URL(body.substring(body.indexOf("http"))).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("张三") && page.contains("13800000001"));
    }

    @Test
    public void myReviews() {
        // This is a 4-star review of the seed person from account 10004. Together with the review
        // already in the seed data, the list holds two rows.
        State.Review v = new State.Review();
        v.id = st().newId();
        v.fromId = "10004";
        v.toId = person().id;
        v.type = "2";
        v.star = 4;
        v.tags.add("态度友好");
        v.content = "服务热情。";
        v.addtime = System.currentTimeMillis();
        st().reviews.add(v);
        me();
        app.click("我的评价");
        assertEquals("4.5分", text("numsTV"));
        assertEquals(2, app.count("commList"));
        assertEquals(3, app.count("typeList"));
        assertTrue(app.texts().containsAll(asList("服务热情。", "准时到岗，工作认真，欢迎再来。")));
    }

    @Test
    public void collectionsTeamAndRecordWithoutNetworkSaySoAndCloseTheirDialogs() {
        like("1", "1001", 1);
        like("3", "10005", 1);
        member("13800000003", "王五", person().id);
        me();
        offline();
        app.click("我的收藏");
        saysNetworkFailed();
        app.click("whoTV");
        saysNetworkFailed();
        online();
        // taskTV returns from the company view to the collected tasks. The delete is then sent
        // offline, so the failure comes from the delete request alone.
        app.click("taskTV");
        offline();
        app.swipe("collList", 0).click("删除");
        saysNetworkFailed();
        // The only task mark is 1001, and a failed delete must leave its row in place.
        assertEquals(1, app.count("collList"));
        online();
        app.click("blackTV");
        offline();
        app.swipe("blackList", 0).click("删除");
        saysNetworkFailed();
        app.back().click("blackTV");
        saysNetworkFailed();
        online();
        app.back().back();
        offline();
        app.click("我的团队");
        saysNetworkFailed();
        online();
        app.back().click("我的团队");
        offline();
        app.item("listview", 0);
        saysNetworkFailed();
        app.back().pull("listview", false);
        saysNetworkFailed();
        app.rest();
        assertEquals(0, ((ListView) app.view("listview")).getChildCount());
        online();
        // "个人资料 ›" leads to sixRel, which is the work record screen.
        app.back().click("个人资料 ›");
        offline();
        app.click("sixRel");
        saysNetworkFailed();
    }
}
