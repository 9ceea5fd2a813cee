/*
 * Tests of the profile screens under the "我的" tab. Each test logs in with me(), walks to a screen
 * by its label or view id, edits it, and then checks both the shown text and the stub server's
 * copy of the account from person(). Options are picked by their position in dataList, typeList,
 * areaList or imageList, so the expected values depend on the seeded options. Device.photo hands a
 * picture to the screen that asked for one, and uploads are stored under server.url() + "files/u".
 * The offline tests call offline() right before the one action that should fail, then check what
 * the screen and the state kept.
 */
package com.cynolia.pfour;

import com.cynolia.test.Device;

import org.junit.Test;

import stubserver.State;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "我的" tab, my info, advantage tags, life photos, job intention and work record. */
public class ProfileJobsTest extends MeTest {

    @Test
    public void meTabShowsProfileAndCertificates() {
        me();
        assertEquals("张三", text("nameTV"));
        assertEquals("您的账号已认证！", text("ifAuthTV"));
        app.click("我的证书");
        assertEquals("我的证书", text("nameTV"));
        assertEquals(3, app.count("imageList"));
    }

    @Test
    public void editHeightWeightAgeSexAndAvatar() throws Exception {
        me();
        app.click("个人资料 ›");
        assertTrue(app.texts().containsAll(asList("张三", "13800000001", "男", "23", "175cm", "65kg")));
        // Each pair holds the row to open and the dataList index to pick. fourRel at index 6 gives
        // 180cm, threeRel at 1 gives 45kg, ageRel at 2 gives 18 and sexRel at 1 gives 女, as the
        // two asserts below require on the screen and on the server.
        String[][] edits = {{"fourRel", "6"}, {"threeRel", "1"}, {"ageRel", "2"}, {"sexRel", "1"}};
        for (String[] e : edits) {
            app.click(e[0]);
            app.item("dataList", Integer.parseInt(e[1]));
            app.click("ensureTV");
        }
        assertEquals(asList("180cm", "45kg", "18", "女"), asList(text("heightTV"), text("weightTV"), text("ageTV"), text("sexTV")));
        State.Account p = person();
        assertEquals(asList("180cm", "45kg", "18", "女"), asList(p.height, p.weight, p.age, p.sex));
        // oneRel is the avatar. The stored favicon must point to an uploaded file, not a local
        // path.
        app.click("oneRel");
        Device.photo(app);
        assertTrue(person().favicon, person().favicon.startsWith(server.url() + "files/u"));
    }

    @Test
    public void advantageTagsDeleteAndAdd() {
        me();
        app.click("个人资料 ›");
        app.click("sevenRel");
        // The seed has three tags, and deleting row 0 leaves 有相关经验. The typed tag must be saved
        // whole, inner space included, and saving must return to MyInfoActivity.
        assertEquals(3, app.count("tagList"));
        app.click("tagList", 0, "deleteImg");
        app.click("自定义");
        app.type("contentET", "会说 英语");
        app.click("ensureTV");
        app.click("keepBtn");
        assertEquals(asList("有相关经验", "会说 英语"), person().youshi);
        assertEquals(MyInfoActivity.class, app.current().getClass());
    }

    @Test
    public void lifePhotosDeleteAddAndUpload() throws Exception {
        me();
        app.click("个人资料 ›");
        app.click("eightRel");
        // Three cells against the one picture left after a delete means two seeded pictures plus a
        // final add cell. That add cell is the item opened below.
        assertEquals(3, app.count("imageList"));
        app.click("imageList", 0, "deleteImg");
        // A delete takes effect on the server at once, before keepBtn is pressed. The new upload
        // only arrives when keepBtn is pressed.
        assertEquals(1, person().lifePics.size());
        app.item("imageList", app.count("imageList") - 1);
        Device.photo(app);
        app.click("keepBtn");
        assertEquals(2, person().lifePics.size());
        assertTrue(person().lifePics.get(1).pic.startsWith(server.url() + "files/u"));
    }

    @Test
    public void jobIntentionTypesAndAreas() {
        me();
        app.click("求职意向");
        assertEquals(8, app.count("typeList"));
        assertEquals(5, app.count("areaList"));
        app.item("typeList", 1);
        app.item("typeList", 0);
        app.item("areaList", 0);
        app.click("sureBtn");
        assertEquals(asList("2", "3"), person().jobTypes);
        assertEquals(asList("101", "102", "103"), person().jobAreas);
        // clearBtn empties both the types and the areas on the server, not just on the screen.
        app.click("clearBtn");
        assertTrue(person().jobTypes.isEmpty() && person().jobAreas.isEmpty());
    }

    @Test
    public void workRecordListsSettledTasks() {
        // This is a settled apply for task 1003, with stuStatus "4" and ztai "5". The record then
        // holds two rows: this one, with its 150.00元 step, and one already in the seed.
        State.Apply a = new State.Apply();
        a.id = st().newId();
        a.taskId = "1003";
        a.personId = person().id;
        a.stuStatus = "4";
        a.ztai = "5";
        a.step("已结算150.00元");
        st().applies.add(a);
        me();
        app.click("个人资料 ›");
        app.click("sixRel");
        assertEquals(2, app.count("listview"));
        assertTrue(app.texts().containsAll(asList("150.00元", "订单号：GQD202612011003", "星河餐饮管理有限公司", "200.00元")));
    }

    /** Without network each screen closes its loading dialog, says so and keeps what it showed. */
    @Test
    public void profileScreensWithoutNetworkSaySoAndKeepTheirData() throws Exception {
        me();
        for (String screen : asList("个人资料 ›", "求职意向", "我的评价")) {
            offline();
            app.click(screen);
            saysNetworkFailed();
            online();
            app.back();
        }
        // The type pick is sent offline, and the test leaves only after the failure message.
        app.click("求职意向");
        app.item("typeList", 1);
        offline();
        app.click("sureBtn");
        saysNetworkFailed();
        online();
        app.back();
        app.click("个人资料 ›");
        app.click("fourRel");
        app.item("dataList", 6);
        offline();
        app.click("ensureTV");
        saysNetworkFailed();
        // A failed height save keeps the old 175cm on screen.
        assertEquals("175cm", text("heightTV"));
        online();
        app.click("sevenRel");
        offline();
        // The failed save changes nothing on the server, so the later save still starts from the
        // two seed tags. That save adds a tag containing a comma, which must stay one entry.
        app.click("keepBtn");
        saysNetworkFailed();
        online();
        app.click("自定义");
        app.type("contentET", "粤语,007");
        app.click("ensureTV");
        app.click("keepBtn");
        assertEquals(asList("沟通能力强", "有相关经验", "粤语,007"), person().youshi);
        app.click("eightRel");
        // Index 2 is the add cell, after the two seeded pictures.
        app.item("imageList", 2);
        Device.photo(app);
        offline();
        app.click("keepBtn");
        saysNetworkFailed();
        app.click("imageList", 0, "deleteImg");
        saysNetworkFailed();
        // Four cells: two saved pictures, the photo not yet uploaded, and the add cell. After
        // keepBtn succeeds online, the server holds three pictures.
        assertEquals(4, app.count("imageList"));
        online();
        app.click("keepBtn");
        assertEquals(3, person().lifePics.size());
    }

    /** A refused upload or delete (another device changed the photos) keeps the grid as it was. */
    @Test
    public void lifePhotosRefusedKeepTheGrid() throws Exception {
        me();
        app.click("个人资料 ›");
        app.click("eightRel");
        // The picture is removed on the server behind the open grid, so the delete of row 0 is
        // refused with 图片不存在 and the grid keeps its three cells.
        String gone = person().lifePics.remove(0).id;
        app.click("imageList", 0, "deleteImg");
        assertEquals("图片不存在", toast());
        assertEquals(3, app.count("imageList"));
        // Five pictures are added to the one left on the server, making six, so the upload is
        // refused at the limit. Their ids are the removed id plus 0 to 4, so they never clash.
        for (int i = 0; i < 5; i++) person().lifePics.add(new State.Pic(gone + i, server.url() + "files/x.png"));
        app.item("imageList", 2);
        Device.photo(app);
        app.click("keepBtn");
        assertEquals("图片不能多于6张", toast());
        assertEquals(4, app.count("imageList"));
    }
}
