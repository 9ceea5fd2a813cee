/*
 * Runs the account flows from the role choice screen against the stub server, reading what the
 * server would have sent from its log. smsCode pulls the last six-digit code sent to a phone, and
 * the company test pulls the mailed password the same way, so registration, password reset and the
 * first company login use values the server issued. fillCompanyApplication is shared by the tests
 * that submit the company form, and saysNetworkFailed(Class) adds a check that the failing screen
 * stays on top. Photos come from Device: photo for the camera path, and album plus crop for the
 * gallery path.
 */
package com.cynolia.gongqianduo;

import android.app.Activity;

import com.cynolia.pfour.ExamineActivity;
import com.cynolia.test.AppTest;
import com.cynolia.test.Device;

import org.junit.Test;

import java.io.File;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Register, forgot password, change password, identity check, company application. */
public class AccountJobsTest extends AppTest {

    /** The code of the last SMS the server would have sent to the phone. */
    private String smsCode(String phone) {
        // Scans every log line and overwrites code on each match, so the last matching SMS wins.
        // \D* skips any non-digits before the six digits, so a line such as "sms to 13700000001:
        // 验证码 123456" yields 123456.
        String code = null;
        for (String line : server.logLines()) {
            Matcher m = Pattern.compile("sms to " + phone + ": \\D*(\\d{6})").matcher(line);
            if (m.find()) code = m.group(1);
        }
        // If no line matched, no SMS was logged for the phone and the test fails here.
        assertNotNull("no sms to " + phone, code);
        return code;
    }

    @Test
    public void registerWithTheSmsCodeLeadsToIdentityCheck() {
        start().click("personalLin").click("registerTV");
        app.type("phoneET", "13700000001").click("codeTV");
        app.type("codeET", smsCode("13700000001")).type("passET", "abc123").type("passOneET", "abc124");
        // The two password fields differ (abc123 against abc124), so the first registration tap is
        // refused with the mismatch toast.
        app.click("checkXY").click("registerTV");
        assertEquals("两次密码不一样", toast());
        app.type("passOneET", "abc123").click("registerTV");
        assertEquals(AutPerActivity.class, app.current().getClass());
        // The account is created on the server under the person role, with the password typed.
        assertEquals("abc123", server.state().byPhone("13700000001", State.PERSON).password);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        start().click("personalLin").click("forgetTV");
        app.type("phoneET", "13800000002").click("codeTV");
        app.type("codeET", smsCode("13800000002")).type("passET", "newpass").type("passOneET", "newpass").click("sureTV");
        assertEquals(LoginActivity.class, app.current().getClass());
        app.type("phoneET", "13800000002").type("passET", "newpass").click("loginTV");
        assertEquals(MainActivity.class, app.current().getClass());
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() {
        login("1", "13800000001").click("tabFourTV").click("setupRel").click("twoTV");
        // 111111 is not the current password, so the first try is refused. 123456 is the current
        // one, so the second try succeeds.
        app.type("oldPassET", "111111").type("passET", "654321").type("passOneET", "654321").click("reviseTV");
        assertEquals("旧密码错误", toast());
        app.type("oldPassET", "123456").click("reviseTV");
        assertEquals("修改成功", toast());
        assertEquals(SetUpActivity.class, app.current().getClass());
        assertEquals("654321", server.state().byPhone("13800000001", State.PERSON).password);
    }

    @Test
    public void identityCheckSendsNameNumberAndBothPhotos() throws Exception {
        File back = Device.picture("idback.jpg");
        // A fresh person account starts unverified, which puts the verification link on the
        // profile tab.
        server.state().addAccount("13700000002", "123456", State.PERSON);
        login("1", "13700000002").click("tabFourTV").click("您的账号还未认证，去认证 >>");
        app.type("realnameET", "王五").type("idcardET", "310101199001011234");
        app.click("idcardImg");
        Device.photo(app);
        app.click("atuBtn");
        // Only the front photo has been set so far, so the submit is refused and asks for the
        // other side.
        assertEquals("请选择身份证反面照片", toast());
        app.click("idpeoImg").click("相册");
        Device.album(app, back);
        Device.crop(app);
        app.click("atuBtn");
        assertEquals(ExamineActivity.class, app.current().getClass());
        State.Account a = server.state().byPhone("13700000002", State.PERSON);
        assertEquals("王五", a.name);
        // Both photos reach the server, and the account is marked as verified at once.
        assertEquals(2, a.idPics.size());
        assertEquals(State.AUTH_OK, a.auth);
        assertTrue(app.texts().toString(), app.texts().toString().contains("实名认证"));
    }

    @Test
    public void companyApplicationSendsTheLicencePhoto() throws Exception {
        File licence = Device.picture("licence.jpg");
        fillCompanyApplication(licence);
        app.click("atuBtn");
        assertEquals(ExamineActivity.class, app.current().getClass());
        assertTrue(app.texts().toString().contains("邮件形式发送"));
        State.Account a = server.state().byPhone("13600000001", State.COMPANY);
        assertEquals("测试科技有限公司", a.company);
        assertTrue(a.licencePic.startsWith("http"));
        // The List toString joins all log lines into one string. The greedy .* makes the last six
        // digits after 密码： the ones captured.
        Matcher mail = Pattern.compile("mail to hr@test.example: .*密码：(\\d{6})").matcher(server.logLines().toString());
        assertTrue(mail.find());
        // back leads from the waiting screen to the company login, where the mailed password must
        // work.
        app.back().type("phoneET", "13600000001").type("passET", mail.group(1)).click("loginTV");
        assertEquals(MainActivity.class, app.current().getClass());
    }

    /** The request just sent failed: the screen says so, closes its dialog and stays. */
    private void saysNetworkFailed(Class<?> screen) {
        // Delegates to the shared check, then asserts that the screen did not move on.
        saysNetworkFailed();
        assertEquals(screen, app.current().getClass());
    }

    /** Opens the company application, fills it in and gives it the licence photo from the album. */
    private void fillCompanyApplication(File licence) throws Exception {
        start().click("companyLin").click("企业注册");
        app.type("comnameET", "测试科技有限公司").type("emailET", "hr@test.example").type("conpeoET", "钱七")
                .type("conphoneET", "13600000001").type("addrET", "上海市徐汇区1号");
        // The licence picture goes through the idcardImg slot, picked from the album and then
        // cropped.
        app.click("idcardImg").click("相册");
        Device.album(app, licence);
        Device.crop(app);
    }

    @Test
    public void accountScreensWithoutNetworkSaySoAndCloseTheirDialogs() throws Exception {
        File picture = Device.picture("p.jpg");
        fillCompanyApplication(picture);
        // Each stretch goes offline just before the one action under test and back online before
        // navigating on, so only that request fails.
        offline();
        app.click("atuBtn");
        saysNetworkFailed(AutComActivity.class);
        online();
        app.back().back().click("personalLin").click("forgetTV").type("phoneET", "13800000002");
        offline();
        app.click("codeTV");
        saysNetworkFailed(ForgetActivity.class);
        app.type("codeET", "123456").type("passET", "newpass").type("passOneET", "newpass").click("sureTV");
        saysNetworkFailed(ForgetActivity.class);
        online();
        app.back().click("registerTV").type("phoneET", "13700000001");
        offline();
        app.click("codeTV");
        saysNetworkFailed(RegisterActivity.class);
        app.type("codeET", "123456").type("passET", "abc123").type("passOneET", "abc123").click("checkXY").click("registerTV");
        saysNetworkFailed(RegisterActivity.class);
        online();
        // The identity screen needs an unverified account, so a new one is added before logging
        // in.
        server.state().addAccount("13700000002", "123456", State.PERSON);
        app.back().type("phoneET", "13700000002").type("passET", "123456").click("loginTV");
        // Login finishes asynchronously, so the test waits for the main screen.
        until(() -> app.current() instanceof MainActivity);
        app.click("tabFourTV").click("您的账号还未认证，去认证 >>");
        app.type("realnameET", "王五").type("idcardET", "310101199001011234");
        app.click("idcardImg");
        Device.photo(app);
        // Both sides come from the camera, so the submit passes the photo checks and reaches the
        // network.
        app.click("idpeoImg");
        Device.photo(app);
        offline();
        app.click("atuBtn");
        saysNetworkFailed(AutPerActivity.class);
        online();
        app.back().click("setupRel").click("twoTV");
        app.type("oldPassET", "123456").type("passET", "654321").type("passOneET", "654321");
        offline();
        app.click("reviseTV");
        saysNetworkFailed(RevisePassActivity.class);
        online();
    }

    @Test
    public void companyApplicationKeepsItsPhotoWhenCameraOrCropIsCancelled() throws Exception {
        File licence = Device.picture("licence.jpg");
        fillCompanyApplication(licence);
        // Cancelling the camera, and then the crop after an album pick, must leave the licence
        // chosen earlier in place.
        app.click("idcardImg").click("拍照");
        app.answerOutside(Activity.RESULT_CANCELED, null);
        app.click("idcardImg").click("相册");
        Device.album(app, licence);
        app.answerOutside(Activity.RESULT_CANCELED, null);
        app.click("atuBtn");
        assertEquals(ExamineActivity.class, app.current().getClass());
        String sent = server.state().byPhone("13600000001", State.COMPANY).licencePic;
        // The stored licence URL is fetched to show that a real, non-empty file was uploaded.
        assertTrue(new URL(sent).openStream().readAllBytes().length > 0);
    }
}
