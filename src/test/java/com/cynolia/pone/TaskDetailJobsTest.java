/*
 * Tests of the detail screen of task 1001 as the seed person sees it. openTask logs in and opens
 * the task from the home list by its title. The tests then tap the collect, follow, blacklist,
 * map, report and review entries, and check either the marks in State.like, where "1" is collect,
 * "2" follow and "3" blacklist, or the screen that opened.
 */
package com.cynolia.pone;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.cynolia.gongqianduo.PubMapActivity;
import com.cynolia.gongqianduo.TaskReportActivity;
import com.cynolia.pfour.MyAssessActivity;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The task detail of a person (task 1001 of company 10003, seen by person 10001). */
public class TaskDetailJobsTest extends BrowseTest {

    private void openTask() {
        login("1", PERSON);
        app.item("listview", "人民广场传单派发");
        assertEquals("人民广场传单派发", text("jobNameTV"));
    }

    @Test
    public void collectFollowAndBlacklistThePublisher() {
        openTask();
        State st = server.state();
        // taskLin toggles the collect mark: the first tap adds it and the second removes it.
        app.click("taskLin");
        assertNotNull(st.like("10001", "1", "1001"));
        app.click("taskLin");
        assertNull(st.like("10001", "1", "1001"));

        // whoTV opens the publisher page, where the same taskLin id follows company 10003.
        app.click("whoTV").click("taskLin");
        assertNotNull(st.like("10001", "2", "10003"));
        app.click("reportRel");
        // Blacklisting the company also removes the follow mark, and its task drops out of the
        // home list.
        app.click("laheiTV");
        assertNotNull(st.like("10001", "3", "10003"));
        assertNull(st.like("10001", "2", "10003"));

        app.back();
        List<String> home = titles("listview");
        assertTrue(home.size() > 1);
        assertFalse(home.contains("人民广场传单派发"));
    }

    @Test
    public void publisherOtherTasksLoadPage2() {
        State st = server.state();
        Gson gson = new Gson();
        for (int i = 1; i <= 3; i++) {
            // The Gson round trip makes an independent copy of task 1002, so changing its id and
            // title leaves the original task as it was.
            State.Task t = gson.fromJson(gson.toJson(st.task("1002")), State.Task.class);
            t.id = "99" + i;
            t.title = "加开促销场次" + i;
            st.tasks.add(t);
        }
        openTask();
        app.click("whoTV").click("otherTaskRel");
        assertEquals(10, titles("listview").size());
        app.pull("listview", true);
        List<String> all = titles("listview");
        // The publisher's other tasks come to 12 once the three copies are added. That is 10 on
        // the first page and 2 after the pull, with no repeats and without task 1001 itself.
        assertEquals(12, all.size());
        assertEquals(12, new HashSet<>(all).size());
        assertFalse(all.contains("人民广场传单派发"));
    }

    @Test
    public void addressMapReportAndReviewsOpen() {
        openTask();
        app.click("addrRel");
        assertEquals(PubMapActivity.class, app.current().getClass());
        // The map camera must center within 0.001 degrees of the task's coordinates.
        LatLng at = ((MapView) app.view("mapView")).getMap().getCameraPosition().target;
        assertEquals(31.2304, at.latitude, 1e-3);
        assertEquals(121.4737, at.longitude, 1e-3);
        app.back();

        app.click("reportRel");
        app.click("tousuTV");
        assertEquals(TaskReportActivity.class, app.current().getClass());
        assertEquals("任务举报", text("titleTV"));
        // The report popup stays open over the task and takes every tap: back closes it.
        app.back().back();

        app.click("whoTV").click("commentRel");
        assertEquals(MyAssessActivity.class, app.current().getClass());
        List<String> texts = app.texts();
        assertTrue(texts.contains("工作安排清楚，工资当天就结了。"));
        assertTrue(texts.contains("现场负责人很耐心，就是站得有点累。"));
    }

    @Test
    public void detailWithoutNetworkSaysSoAndClosesItsDialogs() {
        openTask();
        offline();
        // Collect, sign-up and chat each fail alone while the detail stays open.
        for (String action : new String[]{"taskLin", "signupTV", "chatTV"}) {
            app.click(action);
            saysNetworkFailed();
        }
        app.click("whoTV").click("otherTaskRel");
        saysNetworkFailed();
        // Back twice returns to the home list, where reopening the task offline fails as well.
        app.back().back();
        app.item("listview", "人民广场传单派发");
        saysNetworkFailed();
        online();
    }
}
