package calendar;

/**
 * Stand-in for the Persian calendar library's CivilDate: a Gregorian date, month 1-based.
 */
public class CivilDate {

    final int year;
    final int month;
    final int day;

    public CivilDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
