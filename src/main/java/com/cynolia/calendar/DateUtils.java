package com.cynolia.calendar;

import java.util.Calendar;

public class DateUtils {

    /**
     * Days in the month; month is 0-based (0 = January). Out-of-range months roll into the
     * neighbouring year, as Calendar does.
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Weekday of the first day of the month, 1 = Sunday .. 7 = Saturday (the grid's column + 1).
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
