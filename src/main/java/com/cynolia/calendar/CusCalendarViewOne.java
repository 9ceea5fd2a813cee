/*
 * Only the grid adapter changes: each month the inherited showMonth builds gets a
 * CalendarAdapterOne bound to this view, while marking and the picked-day list stay those of
 * CustomCalendarView.
 */
package com.cynolia.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Month calendar whose picked days CalendarAdapterOne adds and removes.
 */
public class CusCalendarViewOne extends CustomCalendarView {

    public CusCalendarViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseAdapter adapter(List<DateItem> items) {
        return new CalendarAdapterOne(this, getContext(), items);
    }
}
