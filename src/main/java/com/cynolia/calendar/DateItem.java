/*
 * Holds a grid cell's date together with flags that the MonthView subclasses set while marking a
 * month.
 */
package com.cynolia.calendar;

/**
 * One cell of a month grid. dateOfMonth 0 is an empty cell before day 1; month is 0-based.
 */
public class DateItem {
    private int year;
    private int month;
    private int dateOfMonth;
    /**
     * Set by mark for picked days, and for both settled and unsettled days in the pay-day
     * calendar.
     */
    private boolean isselect;
    /**
     * Set only for unsettled pay days that are currently marked for pay.
     */
    private boolean isclick;
    /**
     * The pay-day calendar sets 1 for settled days; otherwise it stays 0.
     */
    private int typeId;

    public DateItem(int year, int month, int dateOfMonth) {
        this.year = year;
        this.month = month;
        this.dateOfMonth = dateOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDateOfMonth() {
        return dateOfMonth;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public boolean isclick() {
        return isclick;
    }

    public void setIsclick(boolean isclick) {
        this.isclick = isclick;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
