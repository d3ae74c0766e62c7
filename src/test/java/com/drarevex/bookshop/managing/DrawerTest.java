/*
 * Opens each drawer entry from the book list and checks that its screen starts and is not
 * finishing. Then, from the order list, choosing the first entry leads back to the book list and
 * finishes the order list.
 */
package com.drarevex.bookshop.managing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.BooksListActivity;
import com.drarevex.bookshop.ui.activities.CustomerListActivity;
import com.drarevex.bookshop.ui.activities.DraftActivity;
import com.drarevex.bookshop.ui.activities.OrderListActivity;
import com.drarevex.bookshop.ui.activities.ReportDownloadActivity;
import com.drarevex.bookshop.ui.activities.SalesListActivity;
import com.drarevex.bookshop.ui.activities.SettingsActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Each of the drawer's seven entries opens its screen. */
public class DrawerTest extends ManagingTest {

    /**
     * Opens the drawer with the menu button, checks that it has seven entries, and clicks the
     * entry at the given position; settle lets the drawer lay out its rows before they are read.
     */
    private static void choose(Activity activity, int position) {
        click(activity, R.id.menu_btn);
        settle();
        RecyclerView entries = activity.findViewById(R.id.navigation_list);
        assertEquals(7, count(entries));
        row(entries, position, R.id.btn_view).performClick();
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() {
        BooksListActivity books = openBooks();
        // The list follows the drawer's order; index 0 is the book list itself, so the loop starts
        // at 1.
        List<Class<? extends Activity>> screens = Arrays.asList(BooksListActivity.class, OrderListActivity.class, DraftActivity.class,
                CustomerListActivity.class, SalesListActivity.class, ReportDownloadActivity.class, SettingsActivity.class);
        for (int i = 1; i < screens.size(); i++) {
            choose(books, i);
            // The screen started for entry i must not be finishing.
            assertFalse(next(books, screens.get(i)).isFinishing());
        }
        OrderListActivity orders = start(OrderListActivity.class);
        choose(orders, 0);
        next(orders, BooksListActivity.class);
        // Choosing the book list from another screen finishes that screen.
        assertTrue(orders.isFinishing());
    }
}
