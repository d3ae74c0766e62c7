/*
 * Drives the book list's scan button through the barcode scanner activity and back, then checks
 * what lands in the cart sheet. openScanner captures the activity-for-result request and builds
 * the scanner from that same intent. scan pushes a decoded EAN-13 result into the scanner's view
 * and runs the main looper. returnResult hands the scanner's stored result code and intent back to
 * the book list. The calls must go in that order, because the scanner has to finish itself before
 * its result can be delivered.
 */
package com.drarevex.bookshop.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.BooksListActivity;
import com.drarevex.bookshop.ui.activities.ZXingScannerActivity;
import com.drarevex.bookshop.utilities.PrefManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** Scanning books into the cart; the scanner's EAN-13 check. */
public class ScanTest extends SellingTest {

    private static ZXingScannerActivity openScanner(BooksListActivity books) {
        click(books, R.id.qr_code_btn);
        // The click only records the request in Robolectric and launches nothing, so the intent is
        // read back here.
        ShadowActivity.IntentForResult request = shadowOf(books).getNextStartedActivityForResult();
        assertEquals(ZXingScannerActivity.class.getName(), request.intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the scanner view exists before scan looks it
        // up.
        return Robolectric.buildActivity(ZXingScannerActivity.class, request.intent).setup().get();
    }

    /** Hands a decoded code to the scanner view the way the library's decoder thread does. */
    private static void scan(ZXingScannerActivity scanner, String code) throws Exception {
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.barcode_scanner)).getBarcodeView();
        // The handler is private in BarcodeView; reading it by reflection lets a result take the
        // same message path a real decode takes.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        // The message carries the decode-succeeded id and a BarcodeResult with no raw bytes, no
        // result points and no source frame; sendToTarget only queues it.
        Message.obtain((Handler) handler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.EAN_13), null)).sendToTarget();
        // The main looper is paused under Robolectric, so idling it is what delivers the queued
        // decode to the scanner.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scanner's result back to the book list, as the system returns it. */
    private static void returnResult(BooksListActivity books, ZXingScannerActivity scanner) {
        // The scanner must have accepted the code and finished; receiveResult matches the pending
        // request by the intent the scanner was started with.
        assertTrue(scanner.isFinishing());
        shadowOf(books).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scannedBookGoesIntoTheCart() throws Exception {
        BooksListActivity books = openBooks();
        ZXingScannerActivity scanner = openScanner(books);
        scan(scanner, "9786000015183"); // book 14, first row of the list
        returnResult(books, scanner);
        // The row count updates after the result arrives, so the test waits for it before reading
        // the sheet totals.
        waitUntil(() -> "1".equals(rowText(books, R.id.book_list, 0, R.id.count_txt)));
        assertEquals("1", sheet(books, R.id.count_text));
        assertEquals("890,000", sheet(books, R.id.final_price_text));
    }

    @Test
    public void multiScanPutsEveryCodeIntoTheCart() throws Exception {
        BooksListActivity books = openBooks();
        ZXingScannerActivity scanner = openScanner(books);
        // Tapping the multi-scan area switches the mode and stores it in preferences, so later
        // codes add up instead of closing the scanner.
        click(scanner, R.id.multi_scan_root);
        assertTrue(new PrefManager(scanner).isMultiScan());
        scan(scanner, "9786000010379"); // book 1, 85,000, on the first page
        scan(scanner, "9786000014070"); // book 11, 680,000, not on the first page
        scan(scanner, "9786000014070"); // a repeat is ignored until the phone is tilted
        scan(scanner, "9786000010379");
        assertEquals("3", text(scanner, R.id.scan_count_text));
        click(scanner, R.id.submit_btn_view);
        returnResult(books, scanner);
        waitUntil(() -> "2".equals(rowText(books, R.id.book_list, rowOf(books, R.id.book_list, "بوف کور"), R.id.count_txt)));
        assertEquals("3", sheet(books, R.id.count_text));
        // 85,000 twice plus 680,000 gives 850,000 over three copies; the back-to-back repeat of
        // the second code is not counted, which is why the scan counter read 3.
        assertEquals("850,000", sheet(books, R.id.final_price_text));
    }

    @Test
    public void badCheckDigitIsRefusedAndUnknownCodeFindsNoBook() throws Exception {
        BooksListActivity books = openBooks();
        ZXingScannerActivity scanner = openScanner(books);
        // EAN-13 weights 1 and 3 on 978600001518 sum to 97, so the check digit must be (10 - 7) =
        // 3, and a final 4 fails.
        scan(scanner, "9786000015184"); // book 14's code with a wrong check digit
        scan(scanner, "978600001518");  // twelve digits
        assertFalse(scanner.isFinishing());
        // Here the weighted sum of the first twelve digits is 89, so check digit 1 is valid; the
        // scanner closes and the book list finds no match.
        scan(scanner, "4006381333931"); // a valid EAN-13 the shop does not have
        returnResult(books, scanner);
        waitUntil(() -> books.getString(R.string.error_no_book_found).equals(lastToast()));
        assertEquals("0", sheet(books, R.id.count_text));
    }
}
