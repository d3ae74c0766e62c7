// Stand-in for the shop's backend (test only): Gregorian <-> Jalali (Persian solar) date conversion.
package stubs.server;

import java.time.LocalDate;
import java.util.Locale;

final class Jalali {

    private Jalali() {
    }

    /** "yyyy/MM/dd" Jalali for a Gregorian date. */
    static String of(LocalDate date) {
        int gy = date.getYear(), gm = date.getMonthValue(), gd = date.getDayOfMonth();
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format(Locale.US, "%04d/%02d/%02d", jy, jm, jd);
    }

    /** The Gregorian date of a "yyyy/M/d" Jalali date, or null when the text is no valid Jalali date. */
    static LocalDate parse(String text) {
        try {
            String[] parts = text.trim().split("/");
            int jy = Integer.parseInt(parts[0]), jm = Integer.parseInt(parts[1]), jd = Integer.parseInt(parts[2]);
            if (parts.length != 3 || jm < 1 || jm > 12 || jd < 1 || jd > 31)
                return null;
            long y = jy + 1595;
            long days = -355668 + 365 * y + (y / 33) * 8 + ((y % 33) + 3) / 4 + jd
                    + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
            long gy = 400 * (days / 146097);
            days %= 146097;
            if (days > 36524) {
                gy += 100 * (--days / 36524);
                days %= 36524;
                if (days >= 365)
                    days++;
            }
            gy += 4 * (days / 1461);
            days %= 1461;
            if (days > 365) {
                gy += (days - 1) / 365;
                days = (days - 1) % 365;
            }
            LocalDate date = LocalDate.ofYearDay((int) gy, (int) days + 1);
            return of(date).equals(String.format(Locale.US, "%04d/%02d/%02d", jy, jm, jd)) ? date : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
