/*
 * Exercises the company's task screens through helpers from CompanyTest: status tabs, the
 * applicant tabs of one task, hiring, arrival, refusal, cancellation and an applicant's profile.
 * Each action is checked against the stub server's apply record for the task and person, mostly
 * through its ztai code, and against the balances. The two closing tests cut the network to see a
 * refresh leave no row and every screen report the failure.
 */
package com.cynolia.cone;

import android.widget.ListView;

import com.cynolia.gongqianduo.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The company's tasks by status, applicants (hire, arrived), an applicant's page, cancelling a task. */
public class CompanyTaskJobsTest extends CompanyTest {

    @Test
    public void myTasksByStatus() {
        login("2", COMPANY);
        List<String> all = app.texts();
        assertTrue(all.contains("人民广场传单派发"));
        assertFalse(all.contains("南京东路餐厅服务员"));

        // The 进行中 tab lists two other tasks and drops the flyer task shown on the first tab.
        app.click("进行中");
        List<String> done = app.texts();
        assertTrue(done.contains("徐家汇商场圣诞展台协助"));
        assertTrue(done.contains("五角场商圈周末促销（已完成）"));
        assertFalse(done.contains("人民广场传单派发"));

        app.click("已完成");
        assertTrue(app.texts().contains("世纪公园冬季市集引导（已结算）"));
        assertFalse(app.texts().contains("徐家汇商场圣诞展台协助"));
    }

    @Test
    public void hireOneApplicantAndConfirmTheOtherArrived() {
        openTask("招聘中", "1005");
        assertEquals("陆家嘴展会活动执行", text("jobNameTV"));
        app.click("报名");
        assertTrue(app.texts().contains("王五"));
        // Confirming the hire on the 报名 tab sets 10006's ztai to "2".
        app.click("确认录用");
        assertEquals("操作成功", toast());
        assertEquals("2", apply("1005", "10006").ztai);

        app.click("录用");
        List<String> hired = app.texts();
        // The 录用 tab holds both the newly hired 10006, not yet confirmed, and 10007, who had
        // confirmed.
        assertTrue(hired.contains("已邀请未确认"));
        assertTrue(hired.contains("已邀请已确认"));
        // Confirming arrival sets both ztai and stuStatus to "3" and moves the worker off this tab
        // to 结算, shown as 工作中.
        app.click("确认到岗");
        assertEquals("3", apply("1005", "10007").ztai);
        assertEquals("3", apply("1005", "10007").stuStatus);
        assertFalse(app.texts().contains("赵六"));
        app.click("结算");
        assertTrue(app.texts().contains("工作中"));
    }

    @Test
    public void applicantProfileAndWorkHistory() {
        openTask("进行中", "1020");
        app.click("结算").item("listview", 0);
        assertEquals(CSignPerOneActivity.class, app.current().getClass());
        // timeTV gives the work period as start and end date joined by " - ".
        assertEquals("2026-12-05 - 2026-12-09", text("timeTV"));
        app.click("查看资料");
        assertEquals(PeoInfoActivity.class, app.current().getClass());
        List<String> profile = app.texts();
        assertTrue(profile.contains("178cm"));
        assertTrue(profile.contains("促销导购"));
        assertTrue(profile.contains("吃苦耐劳"));
        app.click("workRecRel");
        List<String> history = app.texts();
        assertTrue(history.contains("五角场商圈周末促销（已完成）"));
        assertTrue(history.contains("世纪公园冬季市集引导（已结算）"));
        // The work history lists finished tasks only, not the task still recruiting.
        assertFalse(history.contains("陆家嘴展会活动执行"));
    }

    @Test
    public void rejectFromTheApplicantsPageSendsTheReason() {
        openTask("招聘中", "1005");
        app.click("报名").item("listview", 0);
        assertEquals(CSignPerActivity.class, app.current().getClass());
        assertEquals("178cm", text("heightTV"));
        // An empty reason is refused by toast.
        app.click("拒绝录用").click("submitBtn");
        assertEquals("请输入拒绝录用原因", toast());
        app.type("contentET", "展会需要有经验的人员").click("submitBtn");
        assertEquals("操作成功", toast());
        assertEquals("9", apply("1005", "10006").ztai);
        assertEquals("展会需要有经验的人员", apply("1005", "10006").ext.get("failmsg"));
        // Refusing 10006 also changes 10007 on the same task, to ztai "10".
        assertEquals("10", apply("1005", "10007").ztai);
    }

    @Test
    public void cancelATaskWithAReason() {
        double before = balance("10003");
        openTask("招聘中", "1005");
        app.click("取消任务").click("submitBtn");
        // With no reason the jobdel endpoint is never called, so the check happens in the app.
        assertEquals(0, requests("JobFabu/jobdel"));
        app.type("contentET", "展会延期").click("submitBtn");
        assertEquals("取消成功", toast());
        assertEquals(MainActivity.class, app.current().getClass());
        assertEquals("5", st().task("1005").status);
        assertEquals("8", apply("1005", "10006").ztai);
        assertEquals("8", apply("1005", "10007").ztai);
        // Cancelling returns 1600 to the company's balance, and both applicants get ztai "8".
        assertEquals(before + 1600, balance("10003"), 0.001);
        assertFalse(app.click("招聘中").texts().contains("陆家嘴展会活动执行"));
    }

    @Test
    public void applicantsPulledDownWithoutNetworkLeaveNoRowBehind() {
        openTask("招聘中", "1005");
        app.click("录用");
        offline();
        // The pull-down refresh fails offline, and the list must then hold no child views rather
        // than a leftover row.
        app.pull("listview", false);
        app.rest();
        online();
        assertEquals(0, ((ListView) app.view("listview")).getChildCount());
    }

    @Test
    public void aCancelRequestIsConfirmedFromTheApplicantsPage() {
        // bmdel 1 marks 10007 as having asked to cancel, which gives the applicant page a 确认取消
        // button; confirming sets ztai "7".
        apply("1005", "10007").bmdel = 1;
        openTask("招聘中", "1005");
        app.click("录用").item("listview", 0);
        assertEquals(CSignPerActivity.class, app.current().getClass());
        app.click("确认取消");
        assertEquals("操作成功", toast());
        assertEquals("7", apply("1005", "10007").ztai);
    }

    @Test
    public void taskAndApplicantScreensWithoutNetworkSaySo() {
        login("2", COMPANY).click("招聘中");
        offline();
        pickTask("1005");
        saysNetworkFailed();
        online();
        app.back();
        pickTask("1005");
        offline();
        app.click("报名");
        saysNetworkFailed();
        online();
        app.click("录用").click("报名");
        offline();
        app.click("确认录用");
        saysNetworkFailed();
        // With the network still off, opening an applicant row also reports the failure.
        app.item("listview", 0);
        saysNetworkFailed();
        online();
        app.back().item("listview", 0);
        offline();
        app.click("确认录用");
        saysNetworkFailed();
        app.click("chatTV");
        saysNetworkFailed();
        app.click("拒绝录用").type("contentET", "展会需要有经验的人员").click("submitBtn");
        saysNetworkFailed();
        app.back().back().click("取消任务").type("contentET", "展会延期").click("submitBtn");
        saysNetworkFailed();
        assertEquals(CancelTaskActivity.class, app.current().getClass());
        online();
        app.back().back().click("进行中");
        pickTask("1020");
        app.click("结算");
        offline();
        app.item("listview", 0);
        saysNetworkFailed();
        online();
        app.back().item("listview", 0);
        offline();
        app.click("chatTV");
        saysNetworkFailed();
        app.click("查看资料").click("workRecRel");
        saysNetworkFailed();
        online();
    }
}
