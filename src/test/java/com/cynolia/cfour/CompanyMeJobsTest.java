/*
 * Drives the company-side "me" tab screens through a logged-in session and checks the texts shown
 * together with the stub server state each action leaves behind. Every test logs in with role "2",
 * moves by view ids and labels, and asserts toasts, list counts and stored account or task fields.
 * The proxy-payment test edits the shared seed state before logging in so the order list holds the
 * two orders it needs. The last test switches the network off around each request so every
 * screen's failure report is checked, switching it back on whenever the next screen has to load
 * first.
 */
package com.cynolia.cfour;

import android.content.Intent;

import com.cynolia.gongqianduo.TaskReportActivity;
import com.cynolia.gongqianduo.WebPubActivity;
import com.cynolia.test.AppTest;
import com.cynolia.test.Device;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A company's "me" tab, wallet and recharge, proxy payments, profile, contact us, recruitment records. */
public class CompanyMeJobsTest extends AppTest {

    @Test
    public void walletTakesARechargeRequestAndFiltersExpenses() {
        login("2", "13900000001").click("tabFourTV");
        assertTrue(app.texts().containsAll(Arrays.asList("云帆人力资源有限公司", "邮箱：hr@yunfan.example")));
        app.click("mypriceTV");
        assertTrue(app.texts().contains("账户总额    5000.00"));
        app.click("rechargeTV");
        assertTrue(text("duigongTV").endsWith("户名：示例单位\n账号：1001 2345 6789 0123 456\n开户行：工商银行"));
        app.type("priceET", "100");
        // Typing 100 shows 103.3 as the total, so priceAllTV is larger than the amount typed
        // rather than a copy of it.
        assertEquals("103.3", text("priceAllTV"));
        app.click("submitBtn");

        // The transfer has not arrived: the request is recorded, nothing is credited.
        assertEquals(CPackActivity.class, app.current().getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("账户总额    5000.00", "+5000.00")));
        // The only list row is the +5000.00 entry, so the recharge request adds no row.
        assertEquals(1, app.count("listview"));
        // The request is stored on the account as "100.00", with two decimals although "100" was
        // typed.
        assertEquals("100.00", server.state().account("10003").ext.get("recharge"));
        assertEquals(5000.0, server.state().account("10003").balance, 0.001);
        app.click("moreRel");
        app.click("zhichuTV");
        // With the zhichuTV filter the list is empty, since its one entry is a credit.
        assertEquals(0, app.count("listview"));
    }

    @Test
    public void proxyPaymentFromTheCorporateAccountWaitsForTheTransferOrIsRefused() {
        // Two orders company 10004 left to proxy pay (PayOrderActivity makes them).
        State st = server.state();
        State.Task invoice = st.task("1015");
        invoice.ext.put("daifu", "1");
        invoice.ext.put("is_piao", "1");
        // The round trip through Gson builds a separate task with its own ext map, so the is_piao
        // change below leaves the original order untouched.
        State.Task alipay = new Gson().fromJson(new Gson().toJson(invoice), State.Task.class);
        alipay.id = st.newId();
        alipay.number = "GQD20261201" + alipay.id;
        alipay.title = "南京东路门店收银（待支付）";
        // Lowering addtime by one places the copy after the original in the list, which item 0
        // then opens.
        alipay.addtime--;
        // is_piao picks the payment path: "1" leads to the corporate-transfer confirmation, "2" to
        // the Alipay question.
        alipay.ext.put("is_piao", "2");
        st.tasks.add(alipay);

        login("2", "13900000002").click("tabFourTV").click("oneRel");
        assertEquals(2, app.count("listview"));
        app.item("listview", 0);
        assertEquals("南京东路门店迎宾（待支付）", text("jobNameTV"));
        assertEquals("总金额：\u00a5288.00", text("allPriceTV"));
        app.click("payBtn");
        // The order total of 288.00 turns into 305.28 to pay.
        assertTrue(text("payTypeTV").contains("实付金额 305.28"));
        app.click("ensureTV");
        assertEquals("支付成功", toast());
        // The success toast only records the transfer request: paid stays false, the task moves to
        // review, and the amount is kept under transfer.
        assertFalse(invoice.paid);
        assertEquals(State.TASK_REVIEW, invoice.status);
        assertEquals("305.28", invoice.ext.get("transfer"));
        // The transferred order leaves the list, so the Alipay order is now row 0.
        assertEquals(1, app.count("listview"));

        app.item("listview", 0).click("payBtn");
        assertEquals("是否支付宝支付？", text("payTypeTV"));
        app.click("ensureTV");
        // A failed Alipay payment lands on AuditInfoActivity, where the order can be refused
        // instead.
        assertEquals("支付失败", toast());
        assertEquals(AuditInfoActivity.class, app.current().getClass());
        app.click("cancelBtn").click("submitBtn");
        // An empty refusal reason is turned away and daifu stays "1".
        assertEquals("请输入拒绝原因", toast());
        assertEquals("1", alipay.ext.get("daifu"));
        app.type("contentET", "预算调整，改用余额支付").click("submitBtn");
        assertEquals("操作成功", toast());
        assertEquals(AuditActivity.class, app.current().getClass());
        assertEquals(0, app.count("listview"));
        // A refusal with a reason sets daifu to "3" and removes the order from the list without
        // paying it.
        assertEquals("3", alipay.ext.get("daifu"));
        assertFalse(alipay.paid);
    }

    @Test
    public void profileTakesALogoFromTheAlbumAndANewIntro() throws Exception {
        login("2", "13900000001").click("tabFourTV").click("headImg");
        assertTrue(app.texts().containsAll(Arrays.asList("王经理", "13900000001", "hr@yunfan.example")));
        // Baseline count of profile loads; the logo upload must add exactly two more.
        long tabLoads = requests("index.php/Api/User/ziliao_qiye");

        app.click("oneRel").click("相册");
        Device.album(app, Device.picture("logo.jpg"));
        Device.crop(app);
        assertTrue(server.state().account("10003").favicon.contains("/files/u"));
        assertEquals(tabLoads + 2, requests("index.php/Api/User/ziliao_qiye"));

        app.back().click("fourRel");
        assertEquals("云帆人力专注校园与城市兼职招聘，长期合作商场、展会和物流企业。", text("contentET"));
        app.type("contentET", "云帆人力：校园与城市兼职招聘。").click("submitBtn");
        assertEquals("云帆人力：校园与城市兼职招聘。", server.state().account("10003").jianjie);
    }

    @Test
    public void emailBindingRefusesAWrongCode() {
        login("2", "13900000001").click("tabFourTV").click("headImg").click("twoRel");
        app.type("emailET", "hr2@yunfan.example").click("codeTV");
        assertEquals("验证码已发送", toast());
        // The lazy .*? makes the group the first six-digit run after the mail line for this
        // address in the server log.
        Matcher m = Pattern.compile("mail to hr2@yunfan.example: .*?(\\d{6})").matcher(String.join("\n", server.logLines()));
        assertTrue(m.find());
        String code = m.group(1);
        // Whichever code was sent, this one differs from it, so the refusal is certain.
        app.type("codeET", code.equals("000000") ? "111111" : "000000").click("submitBtn");
        assertEquals("验证码错误", toast());
        assertEquals("hr@yunfan.example", server.state().account("10003").email);
        app.type("codeET", code).click("submitBtn");
        assertEquals(ComInfoActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("hr2@yunfan.example"));
        app.back();
        assertTrue(app.texts().contains("邮箱：hr2@yunfan.example"));
    }

    @Test
    public void contactUsDialsShowsHelpAndSendsFeedback() {
        login("2", "13900000001").click("tabFourTV").click("mycserTV");
        assertTrue(app.texts().containsAll(Arrays.asList("400-820-8820", "忘记密码怎么办？", "任务被取消怎么办？")));
        app.click("callRel");
        // app.outside holds the intent that left the app, here a dial request rather than a direct
        // call.
        assertEquals(Intent.ACTION_DIAL, app.outside.getAction());
        assertEquals("tel:400-820-8820", app.outside.getDataString());
        app.item("proList", 1);
        assertEquals(WebPubActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("任务被取消怎么办？"));
        app.back().click("messRel");
        assertEquals(TaskReportActivity.class, app.current().getClass());
        app.type("contentET", "希望客服晚上也能接电话").click("submitBtn");
        assertEquals("提交成功", toast());
        // Reports are appended, so the last one is the feedback just sent.
        State.Report r = server.state().reports.get(server.state().reports.size() - 1);
        assertEquals("4", r.type);
        assertEquals("希望客服晚上也能接电话", r.content);
    }

    @Test
    public void recruitmentRecordsListThePaidTasks() {
        login("2", "13900000003").click("tabFourTV").click("threeRel");
        assertTrue(app.texts().containsAll(Arrays.asList("订单号：GQD202612011016", "总金额：400.00",
                "订单号：GQD202612011017", "总金额：600.00")));
    }

    @Test
    public void screensWithoutNetworkSaySoAndCloseTheirDialogs() {
        // The order must await proxy payment with is_piao "1" so that its pay button leads to the
        // transfer confirmation.
        st().task("1015").ext.put("daifu", "1");
        st().task("1015").ext.put("is_piao", "1");
        login("2", "13900000002").click("tabFourTV").click("oneRel");
        offline();
        app.item("listview", 0);
        saysNetworkFailed();
        online();
        // Back online the order is reopened and its pay dialog loaded before the network goes off
        // again for the confirmation.
        app.back().item("listview", 0).click("payBtn");
        offline();
        app.click("ensureTV");
        saysNetworkFailed();
        app.back().back();
        app.click("mypriceTV");
        saysNetworkFailed();
        app.click("rechargeTV");
        saysNetworkFailed();
        // A lone point leaves the total blank rather than failing on the number.
        app.type("priceET", ".");
        assertEquals("", text("priceAllTV"));
        app.type("priceET", "100").click("submitBtn");
        saysNetworkFailed();
        app.back().back().click("headImg");
        saysNetworkFailed();
        app.back().click("fourRel").type("contentET", "新简介").click("submitBtn");
        saysNetworkFailed();
        app.back().click("mycserTV");
        saysNetworkFailed();
        app.back().click("threeRel");
        saysNetworkFailed();
        online();
    }
}
