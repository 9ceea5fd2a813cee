package com.cynolia.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Pay-day calendar. Days given to setSelect are settled (shown, not tappable); days given to
 * setPaydateList are unsettled and start marked for pay; a tap on one unmarks or marks it again
 * (CalendarAdapterTwo calls removePay/addPayDate).
 */
public class CusCalendarViewTwo extends MonthView {
    private List<String> selectList = new ArrayList<>();
    private List<String> unPayList = new ArrayList<>();
    private List<String> paydateList = new ArrayList<>();

    public CusCalendarViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        showMonth(year, month);
    }

    @Override
    protected void mark(DateItem item, String date) {
        if (selectList.contains(date)) {
            item.setIsselect(true);
            item.setTypeId(1);
        } else if (unPayList.contains(date)) {
            item.setIsselect(true);
            item.setIsclick(paydateList.contains(date));
        }
    }

    @Override
    protected BaseAdapter adapter(List<DateItem> items) {
        return new CalendarAdapterTwo(this, getContext(), items);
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
     * Unsettled days; all of them start marked for pay.
     */
    public void setPaydateList(List<String> list) {
        unPayList = new ArrayList<>(list);
        paydateList = new ArrayList<>(list);
        if (unPayList.size() > 0) {
            showMonthOf(unPayList.get(0));
        } else {
            showMonth(year, month);
        }
    }

    /**
     * The days currently marked for pay.
     */
    public List<String> getPaydateList() {
        return paydateList;
    }

    public void addPayDate(String date) {
        if (!paydateList.contains(date)) {
            paydateList.add(date);
        }
    }

    public void removePay(String date) {
        paydateList.remove(date);
    }
}
