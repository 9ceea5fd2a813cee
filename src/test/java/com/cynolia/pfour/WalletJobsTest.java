/*
 * Tests of the wallet, withdrawal and Alipay account screens of the seed person. Money is added to
 * the person's balance and history through st().money. PersonModule.zhOf(st(), person(), "2")
 * reads the stored accounts that the withdrawal screen lists. takeMoneyScreen is the shared path
 * to the withdrawal screen, and the offline test switches the network off before each single
 * request it expects to fail.
 */
package com.cynolia.pfour;

import org.junit.Test;

import stubserver.PersonModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Wallet, withdrawal, Alipay accounts. */
public class WalletJobsTest extends MeTest {

    void takeMoneyScreen() {
        me();
        app.click("我的钱包");
        app.click("taskmTV");
    }

    @Test
    public void walletListsAndWithdrawal() {
        // +50 and −10 are added to the seed balance, and the total shows 240.00. The balance
        // before them was therefore 240 − 50 + 10 = 200.
        st().money(person(), 50, "settle", "任务结算：南京东路餐厅服务员");
        st().money(person(), -10, "withdraw", "提现到支付宝zhangsan@alipay.example（张三）");
        me();
        app.click("我的钱包");
        assertEquals("账户总额    240.00", text("allPriceTV"));
        assertEquals(2, app.count("listview"));
        app.click("taskmTV");
        assertEquals("zhangsan@alipay.example", text("zfbAccTV"));
        app.type("priceET", "30");
        app.click("submitBtn");
        assertEquals(ExamineActivity.class, app.current().getClass());
        // The withdrawal is taken from the balance at submit: 240 − 30 = 210.
        assertEquals(210.0, person().balance, 0.001);
        app.back();
        // btn2 shows the withdrawal history. The new −30.00 entry must be among its two rows.
        app.click("btn2");
        assertEquals(2, app.count("listview"));
        assertTrue(app.texts().contains("-30.00"));
    }

    @Test
    public void alipayAccountsAddSetDefaultDeleteAndPick() {
        takeMoneyScreen();
        app.click("manageTV");
        assertEquals(1, app.count("listview"));
        app.click("addAccBtn");
        // swicthView switches the new account to default before it is saved, so the list marks it
        // "默认地址".
        app.type("zfbAccET", "13800000001").type("zfbNameET", "张三").click("swicthView").click("keepTV");
        assertEquals(2, app.count("listview"));
        assertEquals("默认地址", text("markTV"));
        // markImg on row 1 makes the stored second account the default.
        app.click("listview", 1, "markImg");
        assertEquals("13800000001", PersonModule.zhOf(st(), person(), "2").get(1).phone);
        assertTrue(PersonModule.zhOf(st(), person(), "2").get(1).def);
        // Deleting row 0 leaves only the new account. Picking it fills both the account and the
        // name on the withdrawal screen.
        app.click("listview", 0, "deleteTV");
        assertEquals(1, app.count("listview"));
        app.item("listview", 0);
        assertEquals("13800000001", text("zfbAccTV"));
        assertEquals("张三", text("zfbNameTV"));
    }

    @Test
    public void accountWithoutNameIsRefused() {
        takeMoneyScreen();
        app.click("manageTV");
        app.click("addAccBtn");
        // Without a name the save is refused by a toast, the screen stays open and the server
        // still holds one account.
        app.type("zfbAccET", "lisi@alipay.example").click("keepTV");
        assertEquals("请输入支付宝姓名", toast());
        assertEquals(AddZFBActivity.class, app.current().getClass());
        assertEquals(1, PersonModule.zhOf(st(), person(), "2").size());
    }

    @Test
    public void walletScreensWithoutNetworkSaySoAndCloseTheirDialogs() {
        me();
        offline();
        app.click("我的钱包");
        saysNetworkFailed();
        online();
        app.back().click("我的钱包");
        offline();
        app.click("taskmTV");
        saysNetworkFailed();
        online();
        app.back().click("taskmTV").type("priceET", "30");
        offline();
        app.click("submitBtn");
        saysNetworkFailed();
        // A failed submit keeps the withdrawal screen open, with nothing sent to review.
        assertEquals(TakeMoneyActivity.class, app.current().getClass());
        app.click("manageTV");
        saysNetworkFailed();
        online();
        app.back().click("manageTV");
        offline();
        app.click("listview", 0, "markImg");
        saysNetworkFailed();
        app.click("listview", 0, "deleteTV");
        saysNetworkFailed();
        app.click("addAccBtn").type("zfbAccET", "13800000001").type("zfbNameET", "张三").click("keepTV");
        saysNetworkFailed();
        assertEquals(AddZFBActivity.class, app.current().getClass());
    }
}
