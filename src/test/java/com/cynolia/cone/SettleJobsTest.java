/*
 * Tests the company's pay screens for a task's workers: one worker paid for days picked on a
 * calendar dialog, several paid at once with a deduction and its reason, and money moving between
 * balances on the stub server. Helpers tap calendar days by building the grid's cell views
 * directly, and two tests reuse row and cell views for another item to check that state stays with
 * the item rather than the view. Payments complete later, so results are awaited with until before
 * the balances are read.
 */
package com.cynolia.cone;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cynolia.calendar.CusCalendarViewTwo;
import com.cynolia.calendar.DateItem;
import com.cynolia.gongqianduo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settling one worker (pay days on the calendar), settling several, and the settlements refused. */
public class SettleJobsTest extends CompanyTest {

    /** Taps a day of the month the pay-day calendar (title, week days, day grid) shows. */
    private void tapDay(View calendar, int day) {
        // Child 2 is the day grid, after the title and the week-day row.
        GridView grid = (GridView) ((ViewGroup) calendar).getChildAt(2);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((DateItem) grid.getAdapter().getItem(i)).getDateOfMonth() == day) {
                // A fresh cell view is built for the day and its timeTV clicked, so the tap runs
                // through the cell's own click handler.
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.timeTV).performClick();
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void settleOneWorkerForThePayDaysPickedOnTheCalendar() {
        openTask("进行中", "1020");
        app.click("结算").item("listview", 0).click("twoTV");
        assertEquals(SinglePayActivity.class, app.current().getClass());
        assertEquals("任务总天数：4", text("zong"));
        // Four days give 720.00, which is 180.00 a day.
        assertEquals("实发金额：¥720.00", text("priceTV"));

        app.click("numRel");
        Dialog calendar = ShadowDialog.getLatestDialog();
        assertTrue(calendar.isShowing());
        tapDay(app.view("calendarview"), 9);
        app.click("dataSureTV");
        assertFalse(calendar.isShowing());

        // Paying for three days gives 3 × 180 = 540 to the worker and takes the same from the
        // company's 5000.
        app.type("shiji", "3").click("payBtn");
        app.click("sureTV");
        // The payment finishes later, so the test waits until the worker's balance rises above
        // zero.
        until(() -> balance("10006") > 0);
        assertEquals(540, balance("10006"), 0.001);
        assertEquals(5000 - 540, balance("10003"), 0.001);
        @SuppressWarnings("unchecked")
        List<String> paid = (List<String>) apply("1020", "10006").ext.get("paidDays");
        assertEquals(Arrays.asList("2026-12-05", "2026-12-06", "2026-12-07", "2026-12-08"), paid);
        assertEquals("3", apply("1020", "10006").ztai);
    }

    @Test
    public void settleSeveralWorkersWithADeductionAndItsReason() {
        openTask("进行中", "1021");
        app.click("结算").click("allCB").click("批量结算");
        assertEquals(MorePayActivity.class, app.current().getClass());
        // Each worker shows two days to settle, worth 300.00.
        assertTrue(app.texts().contains("待结算2天，¥300.00"));
        // The deduction of 20 goes on the first worker; editImg lets the reason 迟到一次 be entered,
        // confirmed by sureBtn.
        app.type("deductET", "20").click("editImg");
        app.type("contentET", "迟到一次");
        app.click("sureBtn");
        app.click("payBtn");
        app.click("sureTV");
        until(() -> "4".equals(apply("1021", "10007").ztai));
        // 300 minus 20 gives 280 for the first worker, 300 goes to the second, and 580 leaves the
        // company.
        assertEquals(280, balance("10006"), 0.001);
        assertEquals(300, balance("10007"), 0.001);
        assertEquals(5000 - 580, balance("10003"), 0.001);
        assertEquals("4", apply("1021", "10006").ztai);
        assertEquals("4", st().task("1021").status);
        // The reason ends up in the title of the worker's last step.
        assertTrue(apply("1021", "10006").steps.get(apply("1021", "10006").steps.size() - 1).title.contains("迟到一次"));
    }

    @Test
    public void aDeductionOfALonePointDeductsNothing() {
        openTask("进行中", "1020");
        app.click("结算").item("listview", 0).click("twoTV");
        app.type("shiji", "3").type("deductET", ".");
        // A deduction of only "." leaves the amount at 720.00 instead of failing to parse.
        assertEquals("实发金额：¥720.00", text("priceTV"));
    }

    @Test
    public void settleScreensWithoutNetworkSaySo() {
        openTask("进行中", "1020");
        app.click("结算").item("listview", 0);
        offline();
        app.click("twoTV");
        saysNetworkFailed();
        online();
        app.back().click("twoTV").click("numRel");
        tapDay(app.view("calendarview"), 9);
        app.click("dataSureTV").type("shiji", "3");
        offline();
        app.click("payBtn").click("sureTV");
        saysNetworkFailed();
        online();
        app.back().back().click("allCB");
        offline();
        app.click("批量结算");
        saysNetworkFailed();
        online();
        app.back().click("批量结算");
        offline();
        app.click("payBtn").click("sureTV");
        saysNetworkFailed();
        online();
    }

    @Test
    public void aRowViewShownForAnotherWorkerKeepsEachWorkersCheckAndDeduction() {
        openTask("进行中", "1021");
        // Only row 0's checkbox is ticked.
        app.click("结算").click("listview", 0, "cbBtn");
        ListView list = (ListView) app.view("listview");
        View row = list.getChildAt(0);
        // Binding row 0's view to worker 1 and back must restore its checked box, so the check is
        // kept per worker.
        list.getAdapter().getView(1, row, list);
        list.getAdapter().getView(0, row, list);
        assertTrue(((CheckBox) row.findViewById(R.id.cbBtn)).isChecked());

        app.click("allCB").click("批量结算").type("deductET", "20");
        list = (ListView) app.view("settleList");
        row = list.getChildAt(0);
        list.getAdapter().getView(1, row, list);
        // The 20 typed for the first worker does not show when its row view is bound to the
        // second.
        assertEquals("", ((EditText) row.findViewById(R.id.deductET)).getText().toString());
    }

    @Test
    public void aDayCellShownForAnUnworkedDayLeavesThePayDaysAlone() {
        openTask("进行中", "1020");
        app.click("结算").item("listview", 0).click("twoTV").click("numRel");
        CusCalendarViewTwo calendar = (CusCalendarViewTwo) app.view("calendarview");
        List<String> payDays = new ArrayList<>(calendar.getPaydateList());
        GridView grid = (GridView) calendar.getChildAt(2);
        View cell = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((DateItem) grid.getAdapter().getItem(i)).getDateOfMonth() == 9) cell = grid.getAdapter().getView(i, null, grid);
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The cell built for day 9 is rebound to day 20; clicking it must then leave the pay
            // days as they were.
            if (((DateItem) grid.getAdapter().getItem(i)).getDateOfMonth() == 20) grid.getAdapter().getView(i, cell, grid);
        }
        cell.findViewById(R.id.timeTV).performClick();
        assertEquals(payDays, calendar.getPaydateList());
    }
}
