/*
 * Checks where the app starts and how login branches by role. Type 1 is the person and type 2 the
 * company, and each reaches its own set of main tabs. A new AppDriver plus start stands for a
 * relaunch with whatever login was saved.
 */
package com.cynolia.gongqianduo;

import com.cynolia.test.AppDriver;
import com.cynolia.test.AppTest;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Start, role choice, login. */
public class StartJobsTest extends AppTest {

    @Test
    public void splashLeadsToRoleChoiceWhenNobodyIsLoggedIn() {
        start();
        assertEquals(RoleChoiceActivity.class, app.current().getClass());
    }

    @Test
    public void splashLeadsToMainWithASavedLogin() {
        login("1", "13800000001");
        app = new AppDriver();
        start();
        assertEquals(MainActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("任务大厅"));
    }

    @Test
    public void roleChoiceOpensTheLoginOfEachRole() {
        start().click("personalLin");
        assertTrue(app.texts().containsAll(Arrays.asList("登录", "注册账号")));
        app.back().click("companyLin");
        assertTrue(app.texts().containsAll(Arrays.asList("企业登录", "企业注册")));
    }

    @Test
    public void personLoginReachesPersonTabs() {
        login("1", "13800000001");
        assertEquals(MainActivity.class, app.current().getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("首页", "任务大厅", "消息", "我的")));
    }

    @Test
    public void companyLoginReachesCompanyTabs() {
        login("2", "13900000001");
        assertEquals(MainActivity.class, app.current().getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("我的任务", "发布任务", "消息", "我的")));
    }

    @Test
    public void emptyPhoneAndWrongPasswordAreRefused() {
        start().click("personalLin").type("passET", "123456").click("loginTV");
        // The empty phone is caught on the form before the password is checked.
        assertEquals("请输入手机号", toast());
        app.type("phoneET", "13800000001").type("passET", "654321").click("loginTV");
        // 13800000001 exists but 654321 is not its password, so the server refuses and the login
        // screen stays.
        assertEquals("密码错误", toast());
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    @Test
    public void loginWithoutNetworkSaysSoAndClosesItsDialog() {
        start().click("personalLin").type("phoneET", "13800000001").type("passET", "123456");
        // The network is cut only after the fields are typed, so the login request is what fails.
        offline();
        app.click("loginTV");
        saysNetworkFailed();
        assertEquals(LoginActivity.class, app.current().getClass());
    }
}
