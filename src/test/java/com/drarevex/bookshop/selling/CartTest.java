package com.drarevex.bookshop.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.BooksListActivity;
import com.drarevex.bookshop.ui.activities.CustomerInfoActivity;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The cart in the list and the bottom sheet, discounts, the edited final price, the stock warning. */
public class CartTest extends SellingTest {

    @Test
    public void addAndRemoveInListAndSheetKeepCountsAndTotals() {
        BooksListActivity books = openBooks();
        add(books, "آتش بدون دود"); // 890,000, stock 8
        add(books, "آتش بدون دود");
        add(books, "بوستان");        // 165,000
        assertEquals("3", sheet(books, R.id.count_text));
        assertEquals("1,945,000", sheet(books, R.id.final_price_text));
        assertEquals("2", rowText(books, R.id.book_list, 0, R.id.count_txt));
        assertTrue(rowText(books, R.id.book_list, 0, R.id.inventory_count).contains("6"));
        row(books, R.id.book_list, 0, R.id.remove_btn).performClick();
        assertEquals("1,055,000", sheet(books, R.id.final_price_text));

        // in the sheet: one more of the second book, then the first deleted
        row(books, R.id.purchase_book_recycler, 1, R.id.add_btn).performClick();
        assertEquals("330,000", rowText(books, R.id.purchase_book_recycler, 1, R.id.price_text));
        assertEquals("2", rowText(books, R.id.book_list, 1, R.id.count_txt));
        // a quick second tap on the deleted row is ignored
        View delete = row(books, R.id.purchase_book_recycler, 0, R.id.delete_root);
        delete.performClick();
        delete.performClick();
        assertEquals("2", sheet(books, R.id.count_text));
        assertEquals("330,000", sheet(books, R.id.final_price_text));
        assertEquals("0", rowText(books, R.id.book_list, 0, R.id.count_txt));
        row(books, R.id.purchase_book_recycler, 0, R.id.remove_btn).performClick();
        assertEquals("165,000", sheet(books, R.id.final_price_text));
        assertEquals("1", rowText(books, R.id.book_list, 1, R.id.count_txt));
    }

    @Test
    public void discountFromTheMenuLowersTheTotal() {
        BooksListActivity books = openBooks();
        add(books, "آتش بدون دود");
        assertEquals("890,000", sheet(books, R.id.final_price_text)); // the sheet is up
        click(books, R.id.discount_root);
        waitUntil(() -> {
            settle();
            return books.findViewById(R.id.discount_menu).getVisibility() == View.VISIBLE;
        });
        // "no discount", then the discounts of event 1 cached at login
        assertEquals(books.getString(R.string.no_discount_text), rowText(books, R.id.discount_recycler, 0, R.id.discount_text));
        assertEquals("دانشجویی", rowText(books, R.id.discount_recycler, 1, R.id.discount_text));
        row(books, R.id.discount_recycler, 1, R.id.btn_view).performClick();
        assertEquals("10%", sheet(books, R.id.discount_txt));
        assertEquals("دانشجویی", sheet(books, R.id.discount_label));
        assertEquals("89,000", sheet(books, R.id.discount_price_text));
        assertEquals("801,000", sheet(books, R.id.final_price_text));
        assertEquals(1, new PrefManager(books).getDiscountId());
    }

    @Test
    public void roundedFinalPriceBecomesACustomDiscount() {
        // the 10% discount chosen before is restored with the list
        new PrefManager(RuntimeEnvironment.getApplication()).setDiscountId(1);
        BooksListActivity books = openBooks();
        add(books, "بوف کور"); // 85,000 - 10% = 76,500
        assertEquals("76,500", sheet(books, R.id.final_price_text));
        // a cleared field saved keeps the price
        click(books, R.id.edit_price_btn);
        settle();
        type(books, R.id.final_price_edit_text, "");
        click(books, R.id.edit_price_save_btn_view);
        assertEquals("76,500", sheet(books, R.id.final_price_text));
        // a preset rounds a cleared field too
        click(books, R.id.edit_price_btn);
        settle();
        type(books, R.id.final_price_edit_text, "");
        click(books, R.id.top_round_text);
        settle();
        assertEquals("76,000", text(books, R.id.final_price_edit_text));
        click(books, R.id.edit_price_save_btn_view);
        assertEquals("76,000", sheet(books, R.id.final_price_text));
        assertEquals("9,000", sheet(books, R.id.discount_price_text));
        assertEquals("10.6%", sheet(books, R.id.discount_txt));
        assertEquals("تخفیف", sheet(books, R.id.discount_label));
    }

    @Test
    public void moreCopiesThanTheStockWarnBeforeCheckout() {
        BooksListActivity books = openBooks();
        for (int i = 0; i <= server.stock(13); i++) add(books, "زمین سوخته");
        // the list's stock of book 14 (8) is now older than the server's, which has enough
        server.restock(14, 10);
        for (int i = 0; i <= 8; i++) add(books, "آتش بدون دود");
        View warning = books.findViewById(R.id.warning_view);
        click(books, R.id.next_btn_view);
        waitUntil(() -> books.getString(R.string.submit_text).equals(sheet(books, R.id.next_btn_text)));
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("زمین سوخته", rowText(books, R.id.warning_recycler, 0, R.id.text));
        assertEquals(1, ((RecyclerView) books.findViewById(R.id.warning_recycler)).getAdapter().getItemCount());
        assertEquals(2, server.stock(13));

        // one copy fewer in the sheet hides the warning; the stale figure alone asks again and the
        // server finds no short book
        assertEquals("زمین سوخته", rowText(books, R.id.purchase_book_recycler, 0, R.id.book_name));
        row(books, R.id.purchase_book_recycler, 0, R.id.remove_btn).performClick();
        settle();
        assertEquals(View.INVISIBLE, warning.getVisibility());
        click(books, R.id.next_btn_view);
        waitUntil(() -> books.getString(R.string.submit_text).equals(sheet(books, R.id.next_btn_text)));
        assertEquals(View.INVISIBLE, warning.getVisibility());
        // the next press goes on to checkout
        click(books, R.id.next_btn_view);
        assertEquals(CustomerInfoActivity.class.getName(),
                shadowOf(books).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
