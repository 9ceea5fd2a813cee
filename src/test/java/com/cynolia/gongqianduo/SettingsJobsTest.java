/*
 * Exercises the settings screen: the help entries and terms page, cache clearing and logout, using
 * accounts logged in through the base class. pageShown fetches whatever URL the WebView last
 * loaded straight from the stub server, so a test can check the page body. The clear-cache and
 * logout tests replace app with a new AppDriver and call start, to see what survives a relaunch.
 */
package com.cynolia.gongqianduo;

import android.webkit.WebView;

import com.cynolia.http.Constants;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.test.AppDriver;
import com.cynolia.test.AppTest;
import com.cynolia.tollclass.SDPath;
import com.hyphenate.chat.EMClient;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: help list and web pages, clear cache, log out. */
public class SettingsJobsTest extends AppTest {

    private String pageShown() throws Exception {
        String url = shadowOf((WebView) app.view("webView")).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // \A makes the whole body one token, and an empty body would make next throw
            // NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void helpListAndPagesComeFromTheServer() throws Exception {
        login("2", "13900000001").click("tabFourTV").click("setupRel").click("oneTV");
        assertTrue(app.texts().contains("如何发布任务？"));
        app.item("listview", 1);
        assertTrue(app.texts().contains("如何支付任务款？"));
        assertTrue(pageShown().contains("如何支付任务款？"));
        // Two backs return to the settings screen, where fiveTV opens the terms page.
        app.back().back().click("fiveTV");
        assertTrue(pageShown().contains("服务条款"));
    }

    @Test
    public void clearCacheKeepsTheLogin() throws Exception {
        login("1", "13800000001").click("tabFourTV").click("setupRel");
        File photo = new File(SDPath.getSDPath(app.current()), "IMG_old.jpg");
        File cached = new File(app.current().getCacheDir(), "old.tmp");
        // Both files must be newly created for the check to mean anything, since createNewFile
        // returns false if a file already exists.
        assertTrue(photo.createNewFile() && cached.createNewFile());
        app.click("eightTV");
        assertEquals("已清除缓存", toast());
        assertFalse(photo.exists() || cached.exists());
        // A new driver stands for a relaunch, and the saved login must still open the main screen.
        app = new AppDriver();
        start();
        assertEquals(MainActivity.class, app.current().getClass());
    }

    @Test
    public void logoutEmptiesTheLoginAndLeadsToRoleChoice() {
        login("1", "13800000001").click("tabFourTV");
        MainActivity main = (MainActivity) app.current();
        app.click("setupRel").click("outLogBtn");
        assertEquals(RoleChoiceActivity.class, app.current().getClass());
        // The main screen opened before settings is finished as well, and the stored token becomes
        // empty.
        assertTrue(main.isFinishing());
        assertEquals("", SharePreferenceUtil.getFromSP(main, "token"));
        // Logout also leaves the chat client with no current user.
        assertNull(EMClient.getInstance().getCurrentUser());
        app = new AppDriver();
        start();
        assertEquals(RoleChoiceActivity.class, app.current().getClass());
    }

    @Test
    public void helpListWithoutNetworkSaysSo() {
        login("2", "13900000001").click("tabFourTV").click("setupRel");
        offline();
        app.click("oneTV");
        saysNetworkFailed();
        online();
    }

    @Test
    public void helpRowsStillOpenAfterARefreshIsRefused() throws Exception {
        login("2", "13900000001").click("tabFourTV").click("setupRel").click("oneTV");
        // The refresh reaches a path that refuses a caller without login: an error status.
        Constants.SERVERURL = server.url() + "index.php/Api/Set/complaint?to=";
        app.pull("listview", false);
        // The refused refresh shows the login-required toast.
        assertEquals("请先登录", toast());
        online();
        // Back online, the rows loaded before the refusal still open their pages.
        app.item("listview", 1);
        assertTrue(pageShown().contains("如何支付任务款？"));
    }
}
