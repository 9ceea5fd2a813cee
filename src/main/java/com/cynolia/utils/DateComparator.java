/*
 * Orders date strings chronologically by parsing each one with DateUtil and comparing their
 * millisecond times, so earlier dates sort first.
 */
package com.cynolia.utils;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class DateComparator implements Comparator<String> {
    private Object mStringToDate;

    @Override
    public int compare(String lhs, String rhs) {
        int result = 0;
        // 先将String转化成Date类型，再进行比较，较早的时间靠前
        try {
            Date date = DateUtil.parseStringToDate(lhs);
            Date date1 = DateUtil.parseStringToDate(rhs);
            long time1 = date.getTime();
            long time2 = date1.getTime();
            // An explicit three-way comparison avoids casting a long difference to int, which
            // could overflow.
            result = time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
        } catch (ParseException e) {
            // If either string fails to parse, the exception is printed and the pair compares as
            // equal.
            e.printStackTrace();
        }
        return result;
    }
}
