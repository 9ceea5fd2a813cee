/*
 * Walks a company account through the publish form and the payment screen against the stub server,
 * then checks the stored task and account. pickDate and openUnpaidTask are the shared steps: the
 * first answers the date dialog, and the second logs in with the second company phone and opens
 * the order of task 1015 at 288.00. The publish tests call Device.location wherever the map must
 * find an address, and the others leave it unset to cover search and the location listener. The
 * payment tests compare the task status and the company balance, which is 3000 before paying.
 */
package com.cynolia.ctwo;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;

import com.cynolia.cone.CompanyTest;
import com.cynolia.gongqianduo.MainActivity;
import com.cynolia.pfour.ManageZFBActivity;
import com.cynolia.test.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a task and paying for it (task 1015 of company 10004 waits for payment). */
public class PublishJobsTest extends CompanyTest {

    private void pickDate(String row, int year, int month0, int day) {
        // month0 is zero-based as in Calendar, while date takes a one-based month, so 11 becomes
        // 12 and 0 becomes 1.
        app.click(row).date(year, month0 + 1, day);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    @Test
    public void publishATask() {
        // A device position in central Shanghai lets the map screen resolve an address for the
        // centre pin.
        Device.location(31.2304, 121.4737);

        login("2", COMPANY).click("tabTwoTV");
        assertEquals(SubmitTaskActivity.class, app.current().getClass());
        assertEquals("王经理", text("nameTV"));
        app.type("taskNameET", "外滩跨年夜引导员").type("taskPeoET", "2").type("contentET", "跨年夜外滩人流引导。");

        // Rows 0, 4, 1 and 2 are picked in turn. The fourth pick is refused with the at-most-three
        // toast, so the label shows only the first three.
        app.click("taskTypeRel").item("typeList", 0).item("typeList", 4).item("typeList", 1).item("typeList", 2);
        assertEquals("最多选3个", toast());
        app.click("sureBtn");
        assertEquals("传单派发,促销导购,活动执行", text("taskTypeTV"));

        app.click("taskTimeRel");
        pickDate("startRel", 2026, 11, 31);
        pickDate("endRel", 2027, 0, 1);
        app.type("cishuET", "4").type("priceET", "30").type("workTimeET", "19:00-23:00").click("sureBtn");
        assertEquals("30元/时", text("taskPriceTV"));

        app.click("taskAddrRel");
        assertEquals(CAddrMapActivity.class, app.current().getClass());
        app.click("centerImageView").click("locAddrTV");
        assertEquals("上海市黄浦区人民大道120号", text("taskAddrTV"));

        app.click("shangquanRel");
        assertTrue(app.texts().contains("人民广场"));
        app.item("listview", 2);
        assertEquals("人民广场", text("taskSQTV"));

        app.click("phoneRel");
        assertEquals(ManageZFBActivity.class, app.current().getClass());
        app.item("listview", 0);
        app.click("checkXY").click("submitBtn");

        assertEquals(PayOrderActivity.class, app.current().getClass());
        // The new task is the last one appended to the server state. The three picked rows are
        // stored as 1,2,5 and area row 2 as 1013, with status 6, the same status task 1015 has
        // before payment.
        State.Task t = st().tasks.get(st().tasks.size() - 1);
        assertEquals("外滩跨年夜引导员", t.title);
        assertEquals("1,2,5", t.jobType);
        assertEquals("上海", t.city);
        assertEquals("1013", t.shangquan);
        assertEquals("6", t.status);
        // The order number on screen must be the one the server gave the new task.
        assertEquals("订单号：" + t.number, text("orderNumTV"));
        assertEquals("金额：240.00元", text("priceTV"));
    }

    @Test
    public void aCheckedTypeCanStillBeUncheckedWhenThreeAre() {
        login("2", COMPANY).click("tabTwoTV").click("taskTypeRel");
        // Row 4 is tapped a second time and so unchecked while three are checked. Row 2 is then
        // accepted, giving rows 0, 1 and 2.
        app.item("typeList", 0).item("typeList", 4).item("typeList", 1).item("typeList", 4).item("typeList", 2);
        app.click("sureBtn");
        assertEquals("传单派发,促销导购,餐饮服务", text("taskTypeTV"));
    }

    @Test
    public void publishingWithoutNetworkSaysSo() {
        Device.location(31.2304, 121.4737);
        login("2", COMPANY);
        offline();
        app.click("tabTwoTV");
        saysNetworkFailed();
        app.click("taskTypeRel");
        saysNetworkFailed();
        // Back closes the type list. The address steps still get through offline, and the
        // business-area screen, SchoolActivity, is the one whose request fails.
        app.back().click("taskAddrRel").click("centerImageView").click("locAddrTV").click("shangquanRel");
        assertEquals(SchoolActivity.class, app.current().getClass());
        saysNetworkFailed();
        online();
    }

    @Test
    public void thePinTappedWithoutAFixFindsNothingAndLocatingEndsWithTheScreen() {
        // Granting the permission lets the map screen register for location updates. With no
        // device position set, tapping the pin finds nothing, and leaving the screen must remove
        // every listener.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login("2", COMPANY).click("tabTwoTV").click("taskAddrRel").click("centerImageView");
        assertEquals(CAddrMapActivity.class, app.current().getClass());
        app.back();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutALocationFixTheAddressIsFoundBySearch() {
        // No device position is set, so the address comes from the typed search text.
        login("2", COMPANY).click("tabTwoTV").click("taskAddrRel");
        app.type("contentET", "人民大道120号").click("searchTV").click("centerImageView").click("locAddrTV");
        assertEquals(SubmitTaskActivity.class, app.current().getClass());
        assertEquals("上海市黄浦区人民大道120号", text("taskAddrTV"));
    }

    @Test
    public void aSubmitWithAFieldMissingIsRefused() {
        login("2", COMPANY).click("tabTwoTV");
        app.type("taskNameET", "外滩跨年夜引导员").click("submitBtn");
        assertEquals("请选择任务类型", toast());
        assertEquals(SubmitTaskActivity.class, app.current().getClass());
        // No publish request reached the server, because the missing type is caught on the form.
        assertEquals(0, requests("JobFabu/fabu"));
    }

    private void openUnpaidTask() {
        // The task is listed under the 全部 tab of this account.
        login("2", "13900000002").click("全部");
        pickTask("1015");
        app.click("payBtn");
        assertEquals(PayOrderActivity.class, app.current().getClass());
        assertEquals("金额：288.00元", text("priceTV"));
    }

    @Test
    public void payingWithoutNetworkSaysSo() {
        openUnpaidTask();
        offline();
        // A plain tap on payBtn pays from the balance, as payFromTheBalance shows. pbtn3 is
        // retried too, and neither attempt changes the status.
        app.click("payBtn");
        saysNetworkFailed();
        app.click("pbtn3").click("payBtn");
        saysNetworkFailed();
        online();
        assertEquals(PayOrderActivity.class, app.current().getClass());
        assertEquals("6", st().task("1015").status);
    }

    @Test
    public void anOrderWithoutATaxRateOpens() {
        // Removing the rate from the settings catalog must not stop the order screen from opening,
        // and openUnpaidTask still checks the 288.00 amount.
        st().catalogObj("settings").remove("shuilv");
        openUnpaidTask();
    }

    @Test
    public void payFromTheBalance() {
        openUnpaidTask();
        app.click("payBtn");
        assertEquals("支付成功，任务已进入招聘", toast());
        assertEquals(MainActivity.class, app.current().getClass());
        // The balance is a double, so it is compared within 0.001: 3000 - 288 = 2712.
        assertEquals(3000 - 288, balance("10004"), 0.001);
        assertEquals("2", st().task("1015").status);
        assertTrue(app.click("招聘中").texts().contains("南京东路门店迎宾（待支付）"));
    }

    @Test
    public void alipayAnswersUnpaid() {
        openUnpaidTask();
        app.click("pbtn3").click("payBtn");
        // The payment answer comes back asynchronously, so the test waits for the screen to close
        // before reading the toast.
        until(() -> !(app.current() instanceof PayOrderActivity));
        assertEquals("支付失败", toast());
        assertEquals("6", st().task("1015").status);
        assertEquals(3000, balance("10004"), 0.001);
    }

    @Test
    public void proxyPayAndBankTransferLeaveTheOrderWaiting() {
        openUnpaidTask();
        app.click("pbtn4").click("payBtn");
        assertEquals("代付申请已提交，等待代付方付款", toast());
        // Proxy pay only flags the task with daifu 1 on the server. The status stays at 6.
        assertEquals("1", st().task("1015").ext.get("daifu"));
        assertEquals("6", st().task("1015").status);

        pickTask("1015");
        app.click("payBtn").click("fpbtn1");
        // Bank transfer shows 305.28, which is 288 × 1.06.
        assertEquals("实付金额：305.28元", text("priceOneTV"));
        app.click("payBtn");
        // Choosing bank transfer moves the task to status 1 without touching the balance, and the
        // task is then listed under 待审核.
        assertEquals("1", st().task("1015").status);
        assertEquals(3000, balance("10004"), 0.001);
        assertTrue(app.click("待审核").texts().contains("南京东路门店迎宾（待支付）"));
    }
}
