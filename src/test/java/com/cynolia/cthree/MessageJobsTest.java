/*
 * Drives the messages tab through AppDriver and checks it against the stub server's state. badge
 * and count read the unread numbers from the views and treat a hidden label as empty, so a test
 * can compare them before and after opening a type. The person test opens the task-message type
 * and then the notice type, and expects each row's count and the tab badge to drop at each step.
 * The company tests cut the network or swap the server-side token, then expect a toast, a closed
 * dialog and rows that still open.
 */
package com.cynolia.cthree;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cynolia.gongqianduo.R;
import com.cynolia.test.AppDriver;
import com.cynolia.test.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message types with unread counts, a type's messages, a notice, the badge of the messages tab. */
public class MessageJobsTest extends AppTest {

    /** The unread count the main screen's messages tab shows, "" when hidden. */
    static String badge(AppDriver app) {
        // Looks the label up on whatever activity is on top, so the value only means something
        // while the main screen is current.
        TextView tv = (TextView) app.current().findViewById(R.id.messCountTV);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    /** The unread count of row pos of the message types, "" when hidden. */
    static String count(AppDriver app, int pos) {
        AdapterView<?> list = (AdapterView<?>) app.view("listview");
        // Builds a new row from the adapter with no recycled view, so the count comes from the
        // adapter's data rather than from a row already on screen.
        TextView tv = (TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.countTV);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    @Test
    public void personReadsTaskMessagesAndANotice() throws Exception {
        login("1", "13800000001").click("tabThreeTV");
        assertTrue(app.texts().containsAll(Arrays.asList("系统公告", "任务消息", "聊天消息")));
        // Both types start with 2 unread, so the tab badge shows their sum, 4.
        assertEquals("2", count(app, 0));
        assertEquals("2", count(app, 1));
        assertEquals("4", badge(app));

        app.item("listview", 1);
        assertEquals("消息列表", text("titleTV"));
        assertTrue(app.texts().containsAll(Arrays.asList("结算到账", "录用通知")));
        app.back();
        // Opening the task-message type clears its own count and takes 2 off the badge, from 4 to
        // 2.
        assertEquals("", count(app, 1));
        assertEquals("2", badge(app));

        app.item("listview", 0);
        assertTrue(app.texts().containsAll(Arrays.asList("公告列表", "冬季兼职安全提醒", "工钱多平台上线公告")));
        app.item("listview", 0);
        // Robolectric records the URL the WebView was asked to load, and the notice body is then
        // fetched straight from the stub server to check its text.
        String url = shadowOf((WebView) app.view("webView")).getLastLoadedUrl();
        assertTrue(url, url.contains("index.php/Api/Set/news_page?id=2&token="));
        // The \\A delimiter makes next() return the whole response as one token.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("冬季户外兼职请注意保暖"));
        }
        // The first back leaves the notice page for the notice list, and the second returns to the
        // message types.
        app.back().back();
        // With both types read, their counts and the badge are all hidden.
        assertEquals("", count(app, 0));
        assertEquals("", badge(app));
    }

    /** The screen's request failed or was refused: its dialog is closed and the toast shown. */
    private void says(String message) {
        // Waits for the toast because the answer arrives asynchronously. Resetting the toast
        // shadow afterwards stops a repeated identical message from matching the earlier toast.
        until(() -> message.equals(toast()));
        assertEquals(message, toast());
        assertFalse(dialogShown());
        ShadowToast.reset();
    }

    @Test
    public void companyTabsAndMessagesWithoutNetworkSaySo() {
        login("2", "13900000001").click("tabThreeTV");
        // The network is cut only after login and the tab switch, so those loads succeed and each
        // following action is the one that fails.
        offline();
        app.pull("listview", false);
        saysNetworkFailed();
        app.item("listview", 0);
        saysNetworkFailed();
        app.back();
        saysNetworkFailed();
        app.click("tabFourTV");
        saysNetworkFailed();
        app.click("tabOneTV").pull("listview", false);
        saysNetworkFailed();
        app.rest();
        // The failed pull left the task list without the row it shows when the network is up.
        assertFalse(app.texts().contains("人民广场传单派发"));
        online();
    }

    @Test
    public void aRefusedRefreshKeepsTheRowsShownOpenable() {
        login("2", "13900000001").click("tabThreeTV");
        // Keeps the real token so it can be put back. A different server-side token makes the
        // app's next request get the login-required refusal.
        String token = st().account("10003").token;
        st().account("10003").token = "gone";
        app.pull("listview", false);
        says("请先登录");
        st().account("10003").token = token;
        app.item("listview", 0);
        assertEquals("公告列表", text("titleTV"));
        st().account("10003").token = "gone";
        app.pull("listview", false);
        says("请先登录");
        // The token is still wrong here, yet the row kept from the earlier load still opens the
        // notice screen.
        app.item("listview", 0);
        assertEquals(NoticeInfoActivity.class, app.current().getClass());
    }
}
