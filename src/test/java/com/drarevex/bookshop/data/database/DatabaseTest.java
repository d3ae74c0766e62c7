/*
 * Exercises the Room DAOs through the app's AsyncTask wrappers, using a fresh in-memory database
 * for each test. open builds the database before each test and close releases it afterwards, so no
 * rows carry over between tests. Every task goes through run, which does the task's background
 * work on the calling thread and returns its Callback. saveDraft and page are shared helpers for
 * the draft tests; the other tests check how users and discounts are cached.
 */
package com.drarevex.bookshop.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import androidx.room.Room;

import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.BookModel;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.drarevex.bookshop.data.database.online.model.OrderModel;
import com.drarevex.bookshop.data.database.online.model.UserModel;
import com.drarevex.bookshop.data.database.online.task.discount.AddDiscounts;
import com.drarevex.bookshop.data.database.online.task.discount.GetDiscounts;
import com.drarevex.bookshop.data.database.online.task.draft.AddDraft;
import com.drarevex.bookshop.data.database.online.task.draft.AddDraftBooks;
import com.drarevex.bookshop.data.database.online.task.draft.GetDraftBooks;
import com.drarevex.bookshop.data.database.online.task.draft.GetDrafts;
import com.drarevex.bookshop.data.database.online.task.draft.GetDraftsCount;
import com.drarevex.bookshop.data.database.online.task.draft.RemoveDraft;
import com.drarevex.bookshop.data.database.online.task.user.AddUser;
import com.drarevex.bookshop.data.database.online.task.user.GetUsers;
import com.drarevex.bookshop.data.model.body.Paging;
import com.drarevex.bookshop.data.model.body.Search;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The DAO rules on a real in-memory Room database, driven through the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Rebuilt by open for every test and passed directly to each task.
     */
    private AppDatabase db;

    @Before
    public void open() {
        // allowMainThreadQueries is required because run executes the DAO work on the test thread;
        // without it Room rejects the queries.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    /** Runs a task's background work on this thread and returns its callback. */
    private static <T> Callback<T> run(AsyncTask<Void, Void, Callback<T>> task) throws Exception {
        // With Runnable::run as the executor, doInBackground runs inline inside executeOnExecutor,
        // so get returns a result that is already computed instead of blocking on another thread.
        return task.executeOnExecutor(Runnable::run).get();
    }

    /**
     * Saves one draft for the event, then one book row (book 7, count 2) linked to the id the
     * insert returned, so the book has to be added after the order.
     */
    private OrderModel saveDraft(String name, int eventId) throws Exception {
        OrderModel order = new OrderModel();
        order.setCustomerName(name);
        order.setEventId(eventId);
        order.setCount(2);
        order.setDate("1403-01-15");
        order.setTime("10:20:30");
        // The callback is null because the result is read from run's return value; the
        // reassignment picks up the model carrying its new id.
        order = run(new AddDraft(db, order, null)).getResults();
        BookModel book = new BookModel();
        book.setOrderId(order.getId());
        book.setBookId(7);
        book.setBookName("book");
        book.setBookCount(2);
        assertTrue(run(new AddDraftBooks(db, Collections.singletonList(book), null)).isSuccess());
        return order;
    }

    private List<OrderModel> page(int eventId, int page, int size) throws Exception {
        Paging paging = new Paging(page, size);
        paging.setEventId(eventId);
        // The lambda is an empty callback; the drafts come from the returned Callback.
        return run(new GetDrafts(db, paging, c -> { })).getResults();
    }

    @Test
    public void draftsByEventPageSearchAndCount() throws Exception {
        OrderModel first = saveDraft("Ali", 1);
        saveDraft("Sara", 1);
        saveDraft("Other event", 2);

        // Event 2's draft is filtered out, which leaves the two drafts of event 1.
        List<OrderModel> all = page(1, 1, 12);
        assertEquals(2, all.size());
        assertEquals(1, page(1, 1, 1).size());
        // With a page size of 1, page 2 holds the first draft saved, so drafts come newest first
        // and pages start at 1; page 3 is past the end and is empty.
        assertEquals(first.getId(), page(1, 2, 1).get(0).getId());
        assertEquals(0, page(1, 3, 1).size());
        // Under newest-first order, index 1 is the oldest draft; this checks that its date and
        // time come back unchanged.
        assertEquals("1403-01-15", all.get(1).getDate());
        assertEquals("10:20:30", all.get(1).getTime());

        List<BookModel> books = run(new GetDraftBooks(db, first.getId(), c -> { })).getResults();
        assertEquals(1, books.size());
        assertEquals("book", books.get(0).getBookName());
        assertEquals(2, books.get(0).getBookCount());

        // The text "li" matches only inside the first customer's name, so search is a substring
        // match that is also filtered by event.
        Search search = new Search(1, 12, "li");
        search.setEventId(1);
        List<OrderModel> found = run(new GetDrafts(db, search, c -> { })).getResults();
        assertEquals(1, found.size());
        assertEquals("Ali", found.get(0).getCustomerName());

        // Counts are per event: two drafts for event 1 and one for event 2.
        assertEquals(2, (int) run(new GetDraftsCount(db, 1, c -> { })).getResults());
        assertEquals(1, (int) run(new GetDraftsCount(db, 2, c -> { })).getResults());
    }

    @Test
    public void removingDraftCascadesToBooks() throws Exception {
        OrderModel order = saveDraft("Ali", 1);
        assertTrue(run(new RemoveDraft(db, order.getId(), c -> { })).isSuccess());
        // Removing the order also removed its book row, and the event's draft count falls to zero.
        assertEquals(0, db.getBookDao().getDraftBooks(order.getId()).size());
        assertEquals(0, db.getDraftDao().getDraftCount(1));
        // The second removal has no row to delete, so it reports failure.
        assertTrue(!run(new RemoveDraft(db, order.getId(), c -> { })).isSuccess());
    }

    @Test
    public void secondLoginOverwritesStoredUser() throws Exception {
        // Both saves use the same user id; only one row remains and it holds the later refresh
        // token, so the later write wins.
        for (String token : Arrays.asList("first", "second")) {
            UserModel user = new UserModel();
            user.setUserId("5");
            user.setUsername("ali");
            user.setRefreshToken(token);
            run(new AddUser(db, user, null));
        }
        List<UserModel> users = run(new GetUsers(db, c -> { })).getResults();
        assertEquals(1, users.size());
        assertEquals("second", users.get(0).getRefreshToken());
    }

    @Test
    public void savingDiscountsReplacesCache() throws Exception {
        // Saving a second list replaces the whole cache: after ids 1 and 2, then id 3, only id 3
        // is left.
        run(new AddDiscounts(db, Arrays.asList(discount(1, "a"), discount(2, "b")), null));
        run(new AddDiscounts(db, Collections.singletonList(discount(3, "c")), null));
        List<DiscountModel> cached = run(new GetDiscounts(db, c -> { })).getResults();
        assertEquals(1, cached.size());
        assertEquals(3, cached.get(0).getDiscountId());
        assertEquals(0.25f, cached.get(0).getDiscountAmount(), 0f);
    }

    /**
     * Every discount has the same amount, 0.25, so the amount check can use a zero delta.
     */
    private static DiscountModel discount(int id, String name) {
        DiscountModel model = new DiscountModel();
        model.setDiscountId(id);
        model.setDiscountName(name);
        model.setDiscountAmount(0.25f);
        return model;
    }
}
