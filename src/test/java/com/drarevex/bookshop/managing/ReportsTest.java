/*
 * Drives the report download screen. With storage permissions granted and a Jalali range typed
 * into the date inputs, it downloads all four reports into the BookShop/reports folder on external
 * storage and checks the orders CSV. Bad ranges must give their specific toast and create no file.
 * It also checks a DateFilter's default dates and DateTimeUtils' conversion from an ISO timestamp.
 */
package com.drarevex.bookshop.managing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.TextView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.ReportDownloadActivity;
import com.drarevex.bookshop.ui.component.datefilter.DateFilter;
import com.drarevex.bookshop.utilities.DateTimeUtils;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.regex.Pattern;

import stubs.server.Server;

/** The four reports downloaded for a Jalali range; the date rules of the range and DateTimeUtils. */
public class ReportsTest extends ManagingTest {

    /**
     * Each card has an action_btn that starts its download and a text view that shows the download
     * state.
     */
    private static final int[] CARDS = {R.id.order_list_download, R.id.daily_sale_payment_type, R.id.total_warehouse, R.id.daily_sale_book};

    private final File folder = new File(Environment.getExternalStorageDirectory(), "BookShop/reports");

    private ReportDownloadActivity openReports(String from, String to) {
        // The permissions are granted before the screen starts, so the activity is created with
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportDownloadActivity reports = start(ReportDownloadActivity.class);
        type(reports, R.id.date_from_input, from);
        type(reports, R.id.date_to_input, to);
        return reports;
    }

    private static String state(ReportDownloadActivity reports, int card) {
        return ((TextView) reports.findViewById(card).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void downloadsTheFourReportsOfTheRange() throws Exception {
        addOrder(new PrefManager(openBooks()).getToken(), "{\"id\":1}", 7, 2);
        ReportDownloadActivity reports = openReports(Server.jalali(LocalDate.now().minusDays(10)), Server.jalali(LocalDate.now()));
        // All four downloads start together; the test then waits until every card's text reads the
        // completion string.
        for (int card : CARDS) reports.findViewById(card).findViewById(R.id.action_btn).performClick();
        String done = reports.getString(R.string.download_complete);
        waitUntil(() -> Arrays.stream(CARDS).allMatch(card -> done.equals(state(reports, card))));

        File[] files = folder.listFiles();
        // There is exactly one file per report; the orders file is found by its name suffix.
        assertEquals(4, files.length);
        File orders = Arrays.stream(files).filter(f -> f.getName().endsWith("orders.csv")).findFirst().get();
        String csv = new String(Files.readAllBytes(orders.toPath()), "UTF-8");
        assertTrue(csv.contains("سارا احمدی"));
        // the server's dates are in Latin digits whatever the app's locale
        assertTrue(csv, Pattern.compile(",\\d{4}/\\d{2}/\\d{2},").matcher(csv).find());
    }

    @Test
    public void badReversedAndFutureDatesGiveErrorsAndNoRequest() {
        openBooks();
        String today = Server.jalali(LocalDate.now());
        // The ranges are paired with the errors by index: month 13, day 32, an end ten days before
        // the start, and an end five days in the future.
        String[][] ranges = {{"1404/13/01", today}, {today, "1404/02/32"},
                {today, Server.jalali(LocalDate.now().minusDays(10))}, {today, Server.jalali(LocalDate.now().plusDays(5))}};
        int[] errors = {R.string.error_start_day_format, R.string.error_end_day_format,
                R.string.invalid_date_sequence_error, R.string.error_date_after_now};
        for (int i = 0; i < ranges.length; i++) {
            ReportDownloadActivity reports = openReports(ranges[i][0], ranges[i][1]);
            reports.findViewById(R.id.order_list_download).findViewById(R.id.action_btn).performClick();
            settle();
            assertEquals(reports.getString(errors[i]), lastToast());
            // The card's text stays empty, which means no download started.
            assertEquals("", state(reports, R.id.order_list_download));
        }
        // After all four bad ranges, the folder either does not exist or is empty.
        assertFalse(folder.exists() && folder.list().length > 0);
    }

    @Test
    public void defaultDatesOfAFilterAreTodayAndValid() {
        ReportDownloadActivity reports = start(ReportDownloadActivity.class);
        // Without typed dates, both ends default to today, and a range that starts and ends on the
        // same day is valid.
        DateFilter filter = new DateFilter.Builder(reports).setRoot(reports.findViewById(R.id.date_filter_view)).setFixView(true).build();
        String today = Server.jalali(LocalDate.now());
        assertEquals(today, filter.getStartDate());
        assertEquals(today, filter.getEndDate());
        assertTrue(filter.isDateValid(filter.getStartDate(), filter.getEndDate()));
    }

    @Test
    public void jalaliDateOfKnownDays() {
        // The time of day is kept as written and only the date is converted; the seven-digit
        // fraction and the offset are dropped from the output.
        assertEquals("1403-01-01 10:15:30", DateTimeUtils.getJalaliDate("2024-03-20T10:15:30.1234567+03:30"));
        assertEquals("1404-01-01 08:00:00", DateTimeUtils.getJalaliDate("2025-03-21T08:00:00.0000000+03:30"));
    }
}
