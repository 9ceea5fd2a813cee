/*
 * Keeps one list of picked "yyyy-MM-dd" dates. mark checks this list while MonthView builds each
 * month, and the grid adapter edits it through addSelectDate and removeSelect. getSelectdateList
 * returns the live list, not a copy.
 */
package com.cynolia.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Month calendar where up to two days can be picked (CalendarGridViewAdapter).
 */
public class CustomCalendarView extends MonthView {
    private List<String> selectdateList = new ArrayList<>();

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first month is shown here and not in MonthView, because mark reads selectdateList,
        // which is set only after the super constructor returns.
        showMonth(year, month);
    }

    @Override
    protected void mark(DateItem item, String date) {
        item.setIsselect(selectdateList.contains(date));
    }

    @Override
    protected BaseAdapter adapter(List<DateItem> items) {
        return new CalendarGridViewAdapter(this, getContext(), items, -1);
    }

    public List<String> getSelectdateList() {
        return selectdateList;
    }

    public void addSelectDate(String date) {
        // Duplicates are skipped, so one remove call in removeSelect is enough to clear a date.
        if (!selectdateList.contains(date)) {
            selectdateList.add(date);
        }
    }

    public void removeSelect(String date) {
        selectdateList.remove(date);
    }
}
