/*
 * Checks the sales screen against orders placed on the test server: the total count and price, one
 * row per book, a search that narrows both the rows and the totals, and a price total too large
 * for an int. The orders are placed with the admin token before the screen starts, so its first
 * load already includes them.
 */
package com.drarevex.bookshop.managing;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.SalesListActivity;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;

/** Sales totals and per-book rows, and the search by book name. */
public class SalesTest extends ManagingTest {

    /**
     * Reads the book name shown in a row; the test uses it for the main list and for the search
     * overlay's list.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position, R.id.book_name)).getText().toString();
    }

    @Test
    public void showsTotalsAndRowsAndSearchesByBookName() throws Exception {
        // The token is read from the preferences that openBooks leaves behind, so openBooks has to
        // run first.
        String admin = new PrefManager(openBooks()).getToken();
        // Counts 2, 1 and 1 add up to the total of 4. The two orders with 7 fold into one row,
        // which gives 2 rows.
        addOrder(admin, "{\"id\":1}", 7, 2);
        addOrder(admin, "{\"id\":3}", 1, 1);
        addOrder(admin, "{\"id\":4}", 7, 1);

        SalesListActivity sales = start(SalesListActivity.class);
        RecyclerView list = sales.findViewById(R.id.sale_list);
        waitUntil(() -> count(list) == 2);
        settle();
        // 370,000 is 85,000 for the single copy of the book the search finds below, plus 285,000
        // for the other row's 3 copies at 95,000 each.
        assertEquals("4", text(sales, R.id.total_sale_count_text));
        assertEquals("370,000", text(sales, R.id.total_sale_price_text));
        assertEquals("پیرمرد و دریا", name(list, 0));
        assertEquals("بوف کور", name(list, 1));

        // typing searches the book's sales, and so does the search key
        View loading = sales.findViewById(R.id.sale_list_loading);
        // Waiting on the loading view after the overlay opens lets that load finish before any
        // text is typed.
        click(sales, R.id.search_btn);
        settle();
        awaitLoaded(loading);
        EditText input = sales.findViewById(R.id.search_input);
        input.setText("بوف");
        awaitLoaded(loading);
        settle();
        RecyclerView found = sales.findViewById(R.id.sale_search).findViewById(R.id.search_recycler);
        assertEquals(1, count(found));
        assertEquals("1", text(sales, R.id.total_sale_count_text));
        // The search key runs the same query again, and the rows and totals must stay as typing
        // left them.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitLoaded(loading);
        settle();
        assertEquals(1, count(found));
        assertEquals("بوف کور", name(found, 0));
        assertEquals("1", text(sales, R.id.total_sale_count_text));
        assertEquals("85,000", text(sales, R.id.total_sale_price_text));

        // a total beyond the int range is shown whole
        server.restock(5, 1000);
        server.restock(2, 1000);
        // Restocking first makes room for two orders of 1000 copies. Together they add
        // 2,150,000,000, which is past the int maximum of 2,147,483,647, so the expected total
        // cannot be held in an int.
        addOrder(admin, "{\"id\":1}", 5, 1000);
        addOrder(admin, "{\"id\":1}", 2, 1000);
        // A fresh screen is started so its totals load again with the new orders.
        SalesListActivity more = start(SalesListActivity.class);
        awaitLoaded(more.findViewById(R.id.sale_list_loading));
        settle();
        assertEquals("2,150,370,000", text(more, R.id.total_sale_price_text));
    }
}
