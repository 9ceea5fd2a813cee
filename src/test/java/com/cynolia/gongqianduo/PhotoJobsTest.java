/*
 * Covers the screens that attach photos: the feedback and bug-report forms, the folder-based
 * multi-image picker and the full-screen preview. Pictures are placed on the emulated storage
 * through Device before the picker opens. Each sent form is checked through lastReport, the newest
 * report in the stub server's state. While there is room, the image list counts the photos plus
 * one add cell, so one photo gives a count of 2 and two photos give 3.
 */
package com.cynolia.gongqianduo;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.cynolia.test.AppTest;
import com.cynolia.test.Device;
import com.cynolia.tollclass.PhotoChoiceActivity;
import com.cynolia.tollclass.PhotoPreviewActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Report and feedback with photos, photo sheet, multi-image picker with folders, preview. */
public class PhotoJobsTest extends AppTest {

    private State.Report lastReport() {
        // Expects at least one report to exist, because get throws on an empty list.
        return server.state().reports.get(server.state().reports.size() - 1);
    }

    @Test
    public void feedbackWithAPhotoIsRefusedWithoutTitleThenSent() throws Exception {
        login("1", "13800000001").click("tabFourTV").click("setupRel").click("需求反馈");
        // Row 0 of the empty list is the add cell.
        app.item("imageList", 0);
        Device.photo(app);
        app.type("contentET", "希望增加夜班任务").click("submitBtn");
        // Content alone is refused, and the photo already chosen stays in the list.
        assertEquals("请输入标题", toast());
        assertEquals(2, app.count("imageList"));
        app.type("nameET", "夜班").click("submitBtn");
        assertEquals("提交成功", toast());
        assertEquals(SetUpActivity.class, app.current().getClass());
        State.Report r = lastReport();
        assertEquals("3", r.type);
        assertEquals("夜班", r.title);
        assertEquals(1, r.pics.size());
    }

    @Test
    public void pickerReturnsTwoPhotosFromTheChosenFolder() throws Exception {
        // These three pictures make up the Camera folder and its count of 3.
        Device.picture("a.jpg");
        Device.picture("b.jpg");
        Device.picture("c.jpg");
        File shots = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        for (String name : new String[]{"s1.png", "s2.jpg"}) {
            // The Screenshots files are both written to disk and registered in Device.pictures, so
            // the picker's scan sees a second folder.
            Device.write(new File(shots, name));
            Device.pictures.add(new File(shots, name));
        }
        login("1", "13800000001").click("tabFourTV").click("setupRel").click("BUG提交");
        app.item("imageList", 0).click("相册");
        assertEquals(PhotoChoiceActivity.class, app.current().getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("Camera", "共3张")));
        app.click("relativelayout_bottom");
        // Folder row 1 is Screenshots, and choosing it switches the grid to its two files.
        app.item("folderListView", 1);
        assertTrue(app.texts().containsAll(Arrays.asList("Screenshots", "共2张")));
        app.click("img", 0).click("img", 1);
        app.click("linearlayout_select_img");
        assertEquals(3, app.count("imageList"));
        // The photos show as taken, without the picker's selection shade.
        ImageView shot = (ImageView) app.view("imgView");
        // Waits until the thumbnail has loaded as a bitmap before checking that no colour filter
        // is left on it.
        until(() -> shot.getDrawable() instanceof BitmapDrawable);
        assertNull(shot.getDrawable().getColorFilter());
        app.type("contentET", "提交按钮无反应").click("submitBtn");
        assertEquals("提交成功", toast());
        State.Report r = lastReport();
        // BUG提交 stores type 2 and 需求反馈 stores type 3. Both picked photos are sent.
        assertEquals("2", r.type);
        assertEquals(2, r.pics.size());
    }

    @Test
    public void pickerWithAnEmptyAlbumSaysSo() throws Exception {
        login("1", "13800000001").click("tabFourTV").click("setupRel").click("BUG提交");
        app.item("imageList", 0).click("相册");
        // No pictures were placed on the storage, so the scan finds none and says so, and the
        // picker stays open.
        assertEquals("未扫描到任何图片", toast());
        app.click("relativelayout_bottom");
        assertEquals(PhotoChoiceActivity.class, app.current().getClass());
    }

    @Test
    public void taskPhotoOpensThePreview() {
        // With a company login, row 0 of the task list opens the task page, and its first photo
        // opens a preview with one page.
        login("2", "13900000001").item("listview", 0).item("imageList", 0);
        assertEquals(PhotoPreviewActivity.class, app.current().getClass());
        assertEquals(1, ((ViewPager) app.view("vp_photos")).getAdapter().getCount());
        app.click("returnRel");
        // returnRel leads back to the task page.
        assertEquals("com.cynolia.cone.CTaskInfoActivity", app.current().getClass().getName());
    }

    @Test
    public void reportWithoutNetworkSaysSoAndKeepsTheForm() {
        login("1", "13800000001").click("tabFourTV").click("setupRel").click("BUG提交");
        app.type("contentET", "提交按钮无反应");
        offline();
        app.click("submitBtn");
        saysNetworkFailed();
        assertEquals(TaskReportActivity.class, app.current().getClass());
        online();
    }
}
