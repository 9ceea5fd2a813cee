/*
 * Tests the person's applications: the list by status, cancel and refuse, the settlement appeal
 * and the evaluation of the employer. The publisher's side is played by direct form POSTs. call
 * sends key-value pairs to the stub server, company logs in once as the publisher and applies an
 * action, and signUp joins a task with the person's saved token, then runs up to three publisher
 * steps in a fixed order. Tests start with me, advance an application with signUp, then check the
 * ztai status the server stores for it.
 */
package com.cynolia.pfour;

import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.test.Device;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import stubserver.State;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** My applications by status and their actions, the settlement appeal, the review of the employer. */
public class ApplyJobsTest extends MeTest {
    /**
     * Holds the publisher token, which stays null until the first company call logs in. JUnit
     * makes a new instance for each test, so the token is not shared between tests.
     */
    String company;

    State.Apply apply(String taskId) {
        return st().applyOf(taskId, person().id);
    }

    /** Calls the server directly (form POST), as another user's app would. */
    JsonObject call(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are read two at a time, and a trailing key without a value is dropped. For
        // example, ("a", "1", "b", "x y") becomes a=1&b=x+y.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Writing to the output stream with doOutput set sends a POST. An error HTTP status makes
        // getInputStream throw.
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** What the publisher 13900000001 does in its own app: op on the person's application to the task. */
    void company(String op, String taskId, String key, String value) throws Exception {
        if (company == null) {
            // Logs in through the login API with the publisher phone, and the token is reused for
            // later calls.
            company = call("index.php/Api/Login/login", "type", "2", "phone", "13900000001", "password", "123456").get("token").getAsString();
        }
        JsonObject r = call("index.php/Api/JobFabu/" + op, "jid", taskId, "stuid", person().id, key, value, "token", company);
        // The response text is the assertion message, so a refused action shows what the server
        // answered.
        assertEquals(r.toString(), 1, r.get("res").getAsInt());
    }

    /** The person signs up to the task as its page does; the publisher then hires, sees them arrive and settles one day, up to steps. */
    void signUp(String taskId, int steps) throws Exception {
        // Uses the token the person's app saved at login, so me must have run first.
        assertEquals(1, call("index.php/Api/JobStu/qiangdan", "id", taskId, "token", SharePreferenceUtil.getFromSP(RuntimeEnvironment.getApplication(), "token")).get("res").getAsInt());
        String[][] ops = {{"guzhu_action", "type", "1"}, {"guzhu_action", "type", "3"}, {"jiesuan_yici", "num", "1"}};
        // steps is how many of the three operations run, in order: 0 only signs up and 3 goes
        // through the settlement. Any value above 3 would run past the end of ops.
        for (int i = 0; i < steps; i++) {
            company(ops[i][0], taskId, ops[i][1], ops[i][2]);
        }
    }

    @Test
    public void applicationsByStatusCancelAndRefuse() throws Exception {
        me();
        signUp("1001", 0);
        signUp("1004", 1);
        app.click("我的申请");
        assertEquals(3, app.count("listview"));
        app.click("btn2");
        assertEquals(1, app.count("listview"));
        app.item("listview", 0);
        app.click("cancelBtn");
        app.click("confirm");
        // After the confirm dialog the cancelled application has status 7. Under btn3 the hired
        // 1004 application offers refusal instead, which gives status 11.
        assertEquals("7", apply("1001").ztai);
        app.click("btn3");
        app.item("listview", 0);
        assertEquals("拒绝录用", text("cancelBtn"));
        app.click("cancelBtn");
        assertEquals("11", apply("1004").ztai);
        assertEquals(MyApplyActivity.class, app.current().getClass());
    }

    @Test
    public void appealTheSettlement() throws Exception {
        me();
        signUp("1001", 3);
        app.click("我的申请");
        app.click("btn5");
        app.item("listview", 0);
        app.click("settleLin");
        // Submitting without an appeal title is refused.
        app.click("submitBtn");
        assertEquals("请选择申述标题", toast());
        app.click("ssTitleTV");
        app.item("titleList", 2);
        app.type("contentET", "实际工作了两天，只结算了一天。");
        app.click("submitBtn");
        assertEquals("申述成功", toast());
        // The server stores the appeal as the chosen title, a full-width colon and the content.
        assertEquals("结算金额有误：实际工作了两天，只结算了一天。", apply("1001").ext.get("shensu"));
        assertEquals(ApplyInfoActivity.class, app.current().getClass());
    }

    @Test
    public void applicationWalkedThroughToAReviewWithEightPhotos() throws Exception {
        me();
        signUp("1001", 1);
        app.click("我的申请");
        app.item("listview", 0);
        app.click("settleBtn");
        app.click("ensureTV");
        // Once hired, the person's settleBtn plus ensureTV sets status 10. The publisher then
        // marks arrival and settles one day before the person confirms, which gives status 5.
        assertEquals("10", apply("1001").ztai);
        company("guzhu_action", "1001", "type", "3");
        company("jiesuan_yici", "1001", "num", "1");
        app.item("listview", 0);
        app.click("确认结算");
        assertEquals("5", apply("1001").ztai);
        app.item("listview", 0);
        app.click("评价");
        app.stars("ratingBar", 5);
        app.item("typeList", 0);
        app.item("typeList", 2);
        app.type("contentET", "安排清楚，结算及时。");
        for (int i = 0; i < 8; i++) {
            // The last cell is the add cell. Tapping it eight times fills the list, after which no
            // add cell is left and the count is 8.
            app.item("imageList", app.count("imageList") - 1);
            Device.photo(app);
        }
        assertEquals(8, app.count("imageList"));
        // A refused submit keeps the eight photos, with no add cell.
        apply("1001").ztai = "6";
        // Status 6 on the server means the employer was already evaluated, so the submit is
        // refused. Status 5 is then restored for the real submit.
        app.click("submitBtn");
        assertEquals("您已评价过了", toast());
        assertEquals(8, app.count("imageList"));
        apply("1001").ztai = "5";
        app.click("submitBtn");
        assertEquals("6", apply("1001").ztai);
        State.Review v = st().reviews.get(st().reviews.size() - 1);
        // Tag rows 0 and 2 are sent as 认真负责 and 态度友好, together with the five stars, the content
        // and all eight pictures, addressed to 10003.
        assertEquals(asList("10003", 5f, asList("认真负责", "态度友好"), "安排清楚，结算及时。", 8),
                asList(v.toId, v.star, v.tags, v.content, v.pics.size()));
        assertEquals(280.0, person().balance, 0.001);
        assertEquals(MyApplyActivity.class, app.current().getClass());
    }

    @Test
    public void applicationScreensWithoutNetworkSaySoAndCloseTheirDialogs() throws Exception {
        me();
        signUp("1001", 3);
        // Each offline stretch covers one request, and online follows before the next navigation,
        // so only that request fails.
        offline();
        app.click("我的申请");
        saysNetworkFailed();
        online();
        app.click("btn5");
        offline();
        app.item("listview", 0);
        saysNetworkFailed();
        online();
        app.back().item("listview", 0);
        offline();
        app.click("settleLin");
        saysNetworkFailed();
        online();
        app.back().click("settleLin").click("ssTitleTV").item("titleList", 2);
        app.type("contentET", "只结算了一天。");
        offline();
        app.click("submitBtn");
        saysNetworkFailed();
        assertEquals(SettleStateActivity.class, app.current().getClass());
        app.back().click("cancelBtn");
        saysNetworkFailed();
        // The failed cancel leaves the status at 4.
        assertEquals("4", apply("1001").ztai);
    }

    /** Without network the review screen closes its loading dialog, says so and keeps its photos and add cell. */
    @Test
    public void reviewOfTheEmployerWithoutNetworkSaysSo() throws Exception {
        me();
        signUp("1001", 3);
        // Status 5 is forced on the server so that the evaluation can be opened.
        apply("1001").ztai = "5";
        app.click("我的申请");
        app.item("listview", 0);
        offline();
        app.click("评价");
        saysNetworkFailed();
        online();
        app.back();
        app.click("评价");
        app.stars("ratingBar", 5);
        app.item("imageList", 0);
        Device.photo(app);
        offline();
        app.click("submitBtn");
        saysNetworkFailed();
        // The one photo and the add cell are still there after the failure.
        assertEquals(2, app.count("imageList"));
        online();
        app.click("submitBtn");
        // Retried online, the same form sends its single photo.
        assertEquals(1, st().reviews.get(st().reviews.size() - 1).pics.size());
    }
}
