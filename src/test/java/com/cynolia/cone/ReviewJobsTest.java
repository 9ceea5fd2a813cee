/*
 * Drives the company's review of the workers on task 1022, singly with tags, stars, text and
 * photos, or in a batch, and reads the reviews back from the stub server. Photos come from
 * temporary files posted on the event bus as the album picker would. The last test cuts the
 * network before each request and checks each screen reports it and keeps what was entered.
 */
package com.cynolia.cone;

import com.cynolia.gongqianduo.MainActivity;
import com.cynolia.tollclass.HandleEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The company reviews one worker with tags and three photos, or several at once (task 1022). */
public class ReviewJobsTest extends CompanyTest {

    private List<State.Review> reviewsOf(String person) {
        List<State.Review> out = new ArrayList<>();
        for (State.Review v : st().reviews) {
            // Only reviews of type "2" on task 1022 addressed to the given worker count, so the
            // seed's other reviews stay out.
            if ("2".equals(v.type) && "1022".equals(v.taskId) && v.toId.equals(person)) {
                out.add(v);
            }
        }
        return out;
    }

    @Test
    public void reviewOneWorkerWithTagsAndThreePhotos() throws Exception {
        openTask("已完成", "1022");
        app.click("评价").item("listview", 0).click("评价");
        assertEquals(CommStuActivity.class, app.current().getClass());
        // Tapping the first two tags in order gives the tag list checked below.
        app.item("typeList", 0).item("typeList", 1);
        app.stars("ratingBar", 4);
        app.type("contentET", "准时到岗，引导耐心");
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = File.createTempFile("review", ".jpg");
            // The last byte differs per file, so the three photos have distinct contents.
            Files.write(f.toPath(), new byte[]{1, 2, 3, (byte) i});
            photos.add(f.getPath());
        }
        // what the album picker hands back
        EventBus.getDefault().post(new HandleEvent("imgLists", photos));
        app.click("submitBtn");
        assertEquals("评价成功", toast());
        List<State.Review> got = reviewsOf("10006");
        assertEquals(1, got.size());
        assertEquals(4f, got.get(0).star, 0.01);
        assertEquals(Arrays.asList("认真负责", "准时守时"), got.get(0).tags);
        assertEquals("准时到岗，引导耐心", got.get(0).content);
        assertEquals(3, got.get(0).pics.size());
        assertEquals(MainActivity.class, app.current().getClass());
        // Back on the task list after the review, the task is reopened to see one worker marked
        // reviewed and the other not.
        pickTask("1022");
        app.click("评价");
        assertTrue(app.texts().contains("已评价"));
        assertTrue(app.texts().contains("未评价"));
    }

    @Test
    public void reviewSeveralWorkersAtOnce() {
        openTask("已完成", "1022");
        app.click("评价").click("allCB").click("批量评价");
        assertEquals(MoreCommActivity.class, app.current().getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("王五", "赵六", "认真负责", "环境舒适")));
        app.click("submitBtn");
        // Submitting without stars is refused.
        assertEquals("请选择评分", toast());
        app.stars("ratingBar", 5);
        // The first tag of tagList is applied to every selected worker.
        app.item("tagList", 0).click("submitBtn");
        assertEquals("评价成功", toast());
        for (String person : Arrays.asList("10006", "10007")) {
            assertEquals(1, reviewsOf(person).size());
            assertEquals(Arrays.asList("认真负责"), reviewsOf(person).get(0).tags);
        }
    }

    @Test
    public void reviewScreensWithoutNetworkSaySoAndKeepThePhotos() throws Exception {
        openTask("已完成", "1022");
        app.click("评价").item("listview", 0);
        offline();
        app.click("评价");
        saysNetworkFailed();
        online();
        app.back().click("评价").item("typeList", 0).stars("ratingBar", 4).type("contentET", "准时到岗");
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = File.createTempFile("review", ".jpg");
            Files.write(f.toPath(), new byte[]{1, 2, (byte) i});
            photos.add(f.getPath());
        }
        EventBus.getDefault().post(new HandleEvent("imgLists", photos));
        offline();
        app.click("submitBtn");
        saysNetworkFailed();
        // The two photos are still listed after the failed submit, as three items in imageList.
        assertEquals(3, app.count("imageList"));
        online();
        // Two backs return to the worker list, where allCB selects everyone for the batch screen.
        app.back().back().click("allCB");
        offline();
        app.click("批量评价");
        saysNetworkFailed();
        online();
        app.back().click("批量评价").stars("ratingBar", 5);
        offline();
        app.click("submitBtn");
        saysNetworkFailed();
        online();
    }
}
