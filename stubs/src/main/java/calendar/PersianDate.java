package calendar;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the Persian calendar library's PersianDate: a Jalali date, month 1-based, written
 * as yyyy/MM/dd.
 */
public class PersianDate {

    private final int year;
    private final int month;
    private final int day;

    /** Today on the device clock. */
    public PersianDate() {
        Calendar now = Calendar.getInstance();
        PersianDate today = DateConverter.civilToPersian(new CivilDate(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)));
        year = today.year;
        month = today.month;
        day = today.day;
    }

    PersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Reads yyyy/MM/dd. Returns null when the text is not three numbers or is no real Jalali date.
     */
    public static PersianDate valueOf(String date) {
        String[] parts = date.split("/");
        if (parts.length != 3)
            return null;
        int year, month, day;
        try {
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return null;
        }
        if (year < 1 || month < 1 || month > 12 || day < 1 || day > DateConverter.monthLength(year, month))
            return null;
        return new PersianDate(year, month, day);
    }

    public boolean after(PersianDate other) {
        if (year != other.year)
            return year > other.year;
        if (month != other.month)
            return month > other.month;
        return day > other.day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }
}
