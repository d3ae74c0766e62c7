/*
 * Static date helpers. They convert an ISO-like timestamp into a Persian-calendar date plus time,
 * produce the current time as a fixed-offset timestamp string, and parse yyyy-MM-dd strings into
 * Date objects.
 */
package com.drarevex.bookshop.utilities;

import calendar.CivilDate;
import calendar.DateConverter;
import calendar.PersianDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Expects "yyyy-MM-ddTHH:mm:ss[.fraction]". For "2021-03-05T14:20:11.123" the numbers 2021, 3
     * and 5 go to the Persian conversion and the time becomes "14:20:11". Input without "T" throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getJalaliDate(String date) {
        String[] dateAndTime = date.split("T");
        String[] dateParts = dateAndTime[0].split("-");
        PersianDate pDate = DateConverter.civilToPersian(new CivilDate(convertToInt(dateParts[0]), convertToInt(dateParts[1]), convertToInt(dateParts[2])));
        String[] timeParts = dateAndTime[1].split("\\.");
        String time = timeParts[0];
        return pDate.toString().replace("/", "-") + " " + time;
    }

    public static String getCurrentDateTime() {
        Date date = GregorianCalendar.getInstance(Locale.US).getTime();
        // "+03:30" is literal text and is not derived from the device time zone. The milliseconds
        // fill the first three of the seven fraction digits, so 45 ms gives "0450000".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'0000+'03:30", Locale.US);
        return simpleDateFormat.format(date);
    }

    private static int convertToInt(String str) {
        return Integer.valueOf(str);
    }

    /**
     * parse(String) reads from the start and ignores trailing text, so a full timestamp yields
     * midnight of its date in the default time zone. Unparseable input prints a stack trace and
     * returns null.
     */
    public static Date convertToDate(String value){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
