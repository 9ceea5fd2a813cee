package com.cynolia.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolia.control.MyGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month calendar ("<" and ">" change month) showing settled days (setSelect, typeId 1) and other
 * marked days (setPaydateList). Dates are "yyyy-MM-dd" strings (ConfigUtils.simpleDate).
 */
public class CusCalendarViewOne extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private TextView monthTV;
    private GridView gridView;
    private int year, month;
    private List<String> selectList = new ArrayList<>();
    private List<String> unPayList = new ArrayList<>();
    private List<String> selectdateList = new ArrayList<>();

    public CusCalendarViewOne(Context context) {
        super(context);
        init(context);
    }

    public CusCalendarViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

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
        titleLin.addView(lastTV, new LayoutParams(0, dp(44), 1));
        titleLin.addView(monthTV, new LayoutParams(0, dp(44), 3));
        titleLin.addView(nextTV, new LayoutParams(0, dp(44), 1));
        addView(titleLin, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lastTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showMonth(year, month);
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
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds the cells of the month (month 0-based, may be out of range) and gives the grid a new
     * adapter, so no cell keeps a listener from the month shown before.
     */
    private void showMonth(int y, int m) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(y, m, 1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        monthTV.setText(year + "年" + (month + 1) + "月");
        List<DateItem> items = new ArrayList<>();
        int first = DateUtils.getFirstDayWeek(year, month);
        for (int i = 1; i < first; i++) {
            items.add(new DateItem(year, month, 0));
        }
        int days = DateUtils.getMonthDays(year, month);
        for (int d = 1; d <= days; d++) {
            DateItem item = new DateItem(year, month, d);
            calendar.set(year, month, d);
            String date = ConfigUtils.simpleDate(calendar.getTime());
            if (selectList.contains(date)) {
                item.setIsselect(true);
                item.setTypeId(1);
            } else if (unPayList.contains(date)) {
                item.setIsselect(true);
            }
            items.add(item);
        }
        gridView.setAdapter(new CalendarAdapterOne(this, getContext(), items));
    }

    /**
     * Shows the month of the given "yyyy-MM-dd" date; an unreadable date leaves the month as is.
     */
    private void showMonthOf(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            showMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        } catch (ParseException e) {
            showMonth(year, month);
        }
    }

    /**
     * Settled days.
     */
    public void setSelect(List<String> list) {
        selectList = new ArrayList<>(list);
        if (selectList.size() > 0) {
            showMonthOf(selectList.get(0));
        } else {
            showMonth(year, month);
        }
    }

    /**
     * Other marked days.
     */
    public void setPaydateList(List<String> list) {
        unPayList = new ArrayList<>(list);
        if (unPayList.size() > 0) {
            showMonthOf(unPayList.get(0));
        } else {
            showMonth(year, month);
        }
    }

    public void addSelectDate(String date) {
        if (!selectdateList.contains(date)) {
            selectdateList.add(date);
        }
    }

    public void removeSelect(String date) {
        selectdateList.remove(date);
    }
}
