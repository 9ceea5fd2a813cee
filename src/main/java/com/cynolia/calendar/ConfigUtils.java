package com.cynolia.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigUtils {

    /**
     * Formats a day as "yyyy-MM-dd", the form of the date lists the calendars are given.
     */
    public static String simpleDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
