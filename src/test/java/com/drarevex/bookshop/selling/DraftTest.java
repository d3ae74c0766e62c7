/*
 * Saves the cart as named drafts from the book list and checks three views of them. These are the
 * rows stored in the local database, the count kept in preferences that drives the drawer badge,
 * and the drafts screen with its list, search, delete and order dialog. The last test opens a
 * draft back into the running book list and checks the cart it rebuilds. Saving and deleting
 * finish asynchronously, so each step waits on the badge count before reading further.
 */
package com.drarevex.bookshop.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.online.model.BookModel;
import com.drarevex.bookshop.data.database.online.model.OrderModel;
import com.drarevex.bookshop.ui.activities.BooksListActivity;
import com.drarevex.bookshop.ui.activities.DraftActivity;
import com.drarevex.bookshop.ui.component.input.MaterialInput;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;

import java.util.List;

/** The cart saved as a draft, the drafts badge, the drafts screen. */
public class DraftTest extends SellingTest {

    /**
     * Reads the stored drafts straight from the database through query, so the assertions check
     * what was saved rather than what a screen shows.
     */
    private static List<OrderModel> drafts() throws Exception {
        return query(db -> db.getDraftDao().getAllOrders(1, 0, 50));
    }

    /** The cart sheet's save button, then the draft dialog with the given name. */
    private static void saveDraft(BooksListActivity books, String name) {
        // settle lets the draft dialog appear before its name field is typed into.
        click(books, R.id.save_btn_view);
        settle();
        type(books, R.id.draft_name, name);
        click(books, R.id.save_draft_btn_root);
    }

    /**
     * The drafts count lives in preferences. The tests poll it to see that a save or delete has
     * gone through.
     */
    private static int badge(BooksListActivity books) {
        return new PrefManager(books).getNotifCount();
    }

    @Test
    public void theCartIsSavedAsANamedDraftAndTheBadgeCountsIt() throws Exception {
        BooksListActivity books = openBooks();
        add(books, "آتش بدون دود");
        add(books, "آتش بدون دود");
        add(books, "بوستان");
        // The dialog is opened by hand here, not through saveDraft, so the test can read the name
        // it fills in before anything is typed.
        click(books, R.id.save_btn_view);
        settle();
        MaterialInput name = books.findViewById(R.id.draft_name);
        assertEquals("پیش‌نویس 1", name.getStringText());
        // an empty name is refused
        type(books, R.id.draft_name, "");
        click(books, R.id.save_draft_btn_root);
        assertEquals(books.getString(R.string.error_empty_draft_name),
                ((TextView) name.findViewById(R.id.error_text)).getText().toString());
        assertTrue(drafts().isEmpty());

        saveDraft(books, "سارا");
        // Saving empties the cart sheet, and the draft keeps the total copy count, 2 + 1 = 3.
        waitUntil(() -> badge(books) == 1);
        assertEquals("0", sheet(books, R.id.count_text));
        OrderModel draft = drafts().get(0);
        assertEquals("سارا", draft.getCustomerName());
        assertEquals(3, draft.getCount());
        // The lines come back in cart order: book 14 with its 2 copies, then book 4.
        List<BookModel> lines = query(db -> db.getBookDao().getDraftBooks(draft.getId()));
        assertEquals(14, lines.get(0).getBookId());
        assertEquals(2, lines.get(0).getBookCount());
        assertEquals(4, lines.get(1).getBookId());
        // the drawer's drafts entry shows the count, and the menu button a dot
        assertEquals("1", rowText(books, R.id.navigation_list, 2, R.id.notif_count_text));
        assertEquals(View.VISIBLE, books.findViewById(R.id.drawer_notif_dot).getVisibility());
    }

    @Test
    public void draftsAreListedSearchedViewedDeletedAndOpenedBackIntoTheCart() throws Exception {
        BooksListActivity books = openBooks();
        // Three drafts are saved with one, one and two books. Each save empties the cart, so each
        // draft holds only the books added after the previous save.
        add(books, "گلستان");
        saveDraft(books, "رضا");
        waitUntil(() -> badge(books) == 1);
        add(books, "آتش بدون دود");
        saveDraft(books, "سارا");
        waitUntil(() -> badge(books) == 2);
        add(books, "بوستان");
        add(books, "بوف کور");
        saveDraft(books, "علی");
        waitUntil(() -> badge(books) == 3);

        // Entry 2 of the drawer is the drafts screen, the same entry whose count the badge test
        // reads.
        click(books, R.id.menu_btn);
        row(books, R.id.navigation_list, 2, R.id.btn_view).performClick();
        DraftActivity screen = next(books, DraftActivity.class);
        // Newest first: the last saved draft heads the list.
        assertEquals("علی", rowText(screen, R.id.draft_list, 0, R.id.draft_name));
        assertEquals("سارا", rowText(screen, R.id.draft_list, 1, R.id.draft_name));

        click(screen, R.id.search_btn);
        settle();
        type(screen, R.id.search_input, "سار");
        RecyclerView found = screen.findViewById(R.id.search_recycler);
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        assertEquals("سارا", rowText(screen, R.id.search_recycler, 0, R.id.draft_name));
        // deleted from the results (row 0 there, row 1 in the list): the list loses that draft only
        row(screen, R.id.search_recycler, 0, R.id.draft_remove_view_btn).performClick();
        settle();
        click(screen, R.id.delete_accept_text);
        waitUntil(() -> badge(books) == 2);
        // Back closes the search overlay and shows the list again.
        screen.onBackPressed();
        settle();
        assertEquals("علی", rowText(screen, R.id.draft_list, 0, R.id.draft_name));
        assertEquals("رضا", rowText(screen, R.id.draft_list, 1, R.id.draft_name));

        // the draft's books in the order dialog
        row(screen, R.id.draft_list, 0, R.id.more_btn).performClick();
        settle();
        // The order dialog loads the draft's lines on its own, so the test waits for both rows.
        RecyclerView lines = screen.findViewById(R.id.order_info_book_list);
        waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        assertEquals("بوستان", rowText(screen, R.id.order_info_book_list, 0, R.id.book_name));
        assertEquals("بوف کور", rowText(screen, R.id.order_info_book_list, 1, R.id.book_name));
        screen.onBackPressed();
        settle();

        // deleted from the list (row 1 there, row 0 in the last results): the results lose it too
        click(screen, R.id.search_btn);
        settle();
        type(screen, R.id.search_input, "رضا");
        // The overlay reuses the same results list, so found is read again. Closing the overlay
        // leaves those results in place while the list row is deleted.
        waitUntil(() -> found.getAdapter().getItemCount() == 1);
        screen.onBackPressed();
        settle();
        row(screen, R.id.draft_list, 1, R.id.draft_remove_view_btn).performClick();
        settle();
        click(screen, R.id.delete_accept_text);
        waitUntil(() -> badge(books) == 1);
        // One delete updates both lists: one draft is left in the list and none in the results
        // that held it.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.draft_list)).getAdapter().getItemCount());
        assertEquals(0, found.getAdapter().getItemCount());
        assertEquals("علی", drafts().get(0).getCustomerName());

        // proceed: the book list (singleTask, so the running one) gets the draft in onNewIntent
        row(screen, R.id.draft_list, 0, R.id.proceed_btn_text).performClick();
        // A one-element array lets the polling lambda store the started intent, because the lambda
        // can only read effectively final locals.
        Intent[] open = new Intent[1];
        waitUntil(() -> (open[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(BooksListActivity.class.getName(), open[0].getComponent().getClassName());
        ActivityInfo info = books.getPackageManager().getActivityInfo(open[0].getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // The test hands the intent to the running list itself, as a single-task launch reuses
        // that instance, and the cart then holds the draft's two books.
        new Instrumentation().callActivityOnNewIntent(books, open[0]);
        assertEquals("2", sheet(books, R.id.count_text));
        assertEquals("1", rowText(books, R.id.book_list, rowOf(books, R.id.book_list, "بوستان"), R.id.count_txt));
    }
}
