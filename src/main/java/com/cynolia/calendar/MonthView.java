/*
 * Builds a vertical calendar with three rows: a header with previous and next arrows around the
 * month label, weekday names starting on Sunday, and a seven-column grid. showMonth normalises the
 * requested year and month through Calendar. It then adds blank cells up to the first weekday,
 * asks the subclass's mark about each day, and installs the adapter that the subclass returns. The
 * arrows call showMonth with month minus or plus one and rely on that normalisation to cross into
 * the next or previous year.
 */
package com.cynolia.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolia.control.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The month grid that the calendar views share ("<" and ">" change month). A subclass marks the
 * days and gives the grid its adapter; it shows the first month once its own fields are set.
 * Dates are "yyyy-MM-dd" strings (ConfigUtils.simpleDate).
 */
public abstract class MonthView extends LinearLayout {
    /**
     * Sunday comes first, matching Calendar.DAY_OF_WEEK (1 = Sunday), which showMonth uses to
     * count the blank cells.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private TextView monthTV;
    private GridView gridView;
    /**
     * The shown month, with month 0-based; init sets it to today and showMonth overwrites it with
     * the normalised value.
     */
    protected int year, month;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init only builds views, because mark and adapter belong to subclasses whose fields are
        // not yet set at this point.
        init(context);
    }

    /** Marks one day of the month shown. */
    protected abstract void mark(DateItem item, String date);

    protected abstract BaseAdapter adapter(List<DateItem> items);

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);

        LinearLayout titleLin = new LinearLayout(context);
        titleLin.setOrientation(HORIZONTAL);
        titleLin.setGravity(Gravity.CENTER_VERTICAL);
        TextView lastTV = headText(context, "<");
        monthTV = headText(context, "");
        TextView nextTV = headText(context, ">");
        // Weights 1:3:1 give the month label three fifths of the header width.
        titleLin.addView(lastTV, new LayoutParams(0, dp(44), 1));
        titleLin.addView(monthTV, new LayoutParams(0, dp(44), 3));
        titleLin.addView(nextTV, new LayoutParams(0, dp(44), 1));
        addView(titleLin, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lastTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From January (0) this passes -1, which showMonth turns into December (11) of the
                // previous year.
                showMonth(year, month - 1);
            }
        });
        nextTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(year, month + 1);
            }
        });

        LinearLayout weekLin = new LinearLayout(context);
        weekLin.setOrientation(HORIZONTAL);
        for (String w : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            weekLin.addView(tv, new LayoutParams(0, dp(30), 1));
        }
        addView(weekLin, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        gridView = new MyGridView(context);
        // Seven columns line up each cell under its weekday label.
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER);
        // A transparent selector keeps a tapped cell from showing the default highlight.
        gridView.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView headText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tv;
    }

    private int dp(int value) {
        // Converts dp to pixels using the screen density, truncating; for example, 44 dp at
        // density 2 gives 88 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds the cells of the month (month 0-based, may be out of range) and gives the grid a new
     * adapter, so no cell keeps a listener from the month shown before.
     */
    protected void showMonth(int y, int m) {
        Calendar calendar = Calendar.getInstance();
        // Clearing removes the current time of day, so only the year, month and day set next
        // affect the date.
        calendar.clear();
        calendar.set(y, m, 1);
        // Reading the fields back normalises the request: set(y, 12, 1) comes back as year y + 1,
        // month 0.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        monthTV.setText(year + "年" + (month + 1) + "月");
        List<DateItem> items = new ArrayList<>();
        int first = DateUtils.getFirstDayWeek(year, month);
        // One blank per weekday before day 1: if the month starts on Wednesday (first = 4), cells
        // for Sunday to Tuesday are blank.
        for (int i = 1; i < first; i++) {
            items.add(new DateItem(year, month, 0));
        }
        int days = DateUtils.getMonthDays(year, month);
        for (int d = 1; d <= days; d++) {
            DateItem item = new DateItem(year, month, d);
            // The same calendar is moved to each day so the formatted "yyyy-MM-dd" string matches
            // the form of the subclasses' date lists.
            calendar.set(year, month, d);
            String date = ConfigUtils.simpleDate(calendar.getTime());
            mark(item, date);
            items.add(item);
        }
        gridView.setAdapter(adapter(items));
    }
}
