package com.mohamadamin.persianmaterialdatetimepicker.utils;

import calendar.PersianDate;

/**
 * Stand-in for the Persian date picker's PersianCalendar: today's Jalali date, month 0-based.
 */
public class PersianCalendar {

    private final PersianDate today = new PersianDate();

    public int getPersianYear() {
        return today.getYear();
    }

    public int getPersianMonth() {
        return today.getMonth() - 1;
    }

    public int getPersianDay() {
        return today.getDayOfMonth();
    }
}
