package calendar;

/**
 * Stand-in for the Persian calendar library's DateConverter: Gregorian to Jalali conversion.
 * Leap years follow the 33-year rule (years whose remainder by 33 is 1, 5, 9, 13, 17, 22, 26 or
 * 30), which matches the official calendar for the years in use today.
 */
public class DateConverter {

    private static final int[] LEAP_REMAINDERS = {1, 5, 9, 13, 17, 22, 26, 30};
    private static final int DAYS_IN_CYCLE = 33 * 365 + 8;
    // 1 Farvardin 1403 fell on 20 March 2024.
    private static final long OFFSET = persianDays(1403, 1, 1) - civilDays(2024, 3, 20);

    public static PersianDate civilToPersian(CivilDate civil) {
        long days = civilDays(civil.year, civil.month, civil.day) + OFFSET;
        int year = (int) (days / DAYS_IN_CYCLE) * 33 + 1;
        int rest = (int) (days % DAYS_IN_CYCLE);
        while (rest >= (isLeap(year) ? 366 : 365)) {
            rest -= isLeap(year) ? 366 : 365;
            year++;
        }
        int month = 1;
        while (rest >= monthLength(year, month)) {
            rest -= monthLength(year, month);
            month++;
        }
        return new PersianDate(year, month, rest + 1);
    }

    static boolean isLeap(int year) {
        for (int leap : LEAP_REMAINDERS)
            if (year % 33 == leap)
                return true;
        return false;
    }

    static int monthLength(int year, int month) {
        return month <= 6 ? 31 : month <= 11 || isLeap(year) ? 30 : 29;
    }

    /** Days from 1 Farvardin of year 1. */
    private static long persianDays(int year, int month, int day) {
        int years = year - 1;
        int monthDays = month <= 7 ? (month - 1) * 31 : 186 + (month - 7) * 30;
        return 365L * years + years / 33 * 8 + leapsUpTo(years % 33) + monthDays + day - 1;
    }

    /** How many of the remainders 1..r are leap ones. */
    private static int leapsUpTo(int r) {
        int count = 0;
        for (int leap : LEAP_REMAINDERS)
            if (leap <= r)
                count++;
        return count;
    }

    /** Days from 1 January 1970 (proleptic Gregorian, years from 0 on). */
    private static long civilDays(int year, int month, int day) {
        if (month <= 2)
            year--;
        int era = year / 400;
        int yearOfEra = year - era * 400;
        int dayOfYear = (153 * (month > 2 ? month - 3 : month + 9) + 2) / 5 + day - 1;
        int dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097L + dayOfEra - 719468;
    }
}
