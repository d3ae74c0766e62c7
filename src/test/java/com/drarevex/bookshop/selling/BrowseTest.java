package com.drarevex.bookshop.selling;

import static org.junit.Assert.assertEquals;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.BooksListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/** The book list by sort tab with paging on scroll, and the search overlay. */
public class BrowseTest extends SellingTest {

    @Test
    public void tabsSortTheListAndScrollingAppendsTheNextPage() {
        BooksListActivity books = openBooks();
        RecyclerView list = books.findViewById(R.id.book_list);
        TabLayout tabs = books.findViewById(R.id.tab_layout);
        // first two rows per tab: by name, top selling (nothing sold: by name), most expensive, cheapest, newest
        String[][] expected = {{"آتش بدون دود", "بوستان"}, {"آتش بدون دود", "بوستان"}, {"شاهنامه", "کلیدر"},
                {"بوف کور", "پیرمرد و دریا"}, {"آتش بدون دود", "زمین سوخته"}};
        for (int t = 0; t < 5; t++) {
            tabs.getTabAt(t).view.performClick();
            settle();
            String[] rows = expected[t];
            waitUntil(() -> list.getAdapter().getItemCount() == 12 && rowText(books, R.id.book_list, 0, R.id.book_name).equals(rows[0]));
            assertEquals(rows[1], rowText(books, R.id.book_list, 1, R.id.book_name));
        }
        // 14 books of event 1 in pages of 12: scrolling to the end appends the two oldest
        NestedScrollView scroll = books.findViewById(R.id.book_list_root);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        waitUntil(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("آتش بدون دود", rowText(books, R.id.book_list, 0, R.id.book_name));
        assertEquals("گلستان", rowText(books, R.id.book_list, 13, R.id.book_name));
    }

    @Test
    public void searchOverlayFindsBooksByEitherName() {
        BooksListActivity books = openBooks();
        click(books, R.id.search_btn);
        settle();
        RecyclerView results = books.findViewById(R.id.search_recycler);
        type(books, R.id.search_input, "حافظ");
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        assertEquals("دیوان حافظ", rowText(books, R.id.search_recycler, 0, R.id.book_name));
        type(books, R.id.search_input, "little");
        waitUntil(() -> results.getAdapter().getItemCount() == 0);
        type(books, R.id.search_input, "owl");
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("بوف کور", rowText(books, R.id.search_recycler, 0, R.id.book_name));
        // a book bought from the results goes into the cart and its list row follows
        row(books, R.id.search_recycler, 0, R.id.add_btn).performClick();
        assertEquals("1", sheet(books, R.id.count_text));
        assertEquals("1", rowText(books, R.id.book_list, rowOf(books, R.id.book_list, "بوف کور"), R.id.count_txt));

        // an empty query finds all 14 in pages of 12; each new query pages again from its first page
        NestedScrollView scroll = books.findViewById(R.id.search_nested_recycler);
        for (int round = 0; round < 2; round++) {
            type(books, R.id.search_input, "x");
            waitUntil(() -> results.getAdapter().getItemCount() == 0);
            type(books, R.id.search_input, "");
            waitUntil(() -> results.getAdapter().getItemCount() == 12);
            settle();
            // the pager asks for the next page where the list's end meets the view's bottom
            scroll.scrollTo(0, 0);
            scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
            waitUntil(() -> results.getAdapter().getItemCount() == 14);
        }
    }

    @Test
    public void aBookBoughtFromTheSearchBeforeTheListHasLoadedGoesIntoTheCart() {
        openBooks();
        // the list's first page fails (the backend is out of reach), then the search answers
        String url = server.url();
        System.setProperty("bookshop.api.url", "http://127.0.0.1:1/");
        BooksListActivity books = start(BooksListActivity.class);
        waitUntil(() -> books.getString(R.string.error_general).equals(lastToast()));
        System.setProperty("bookshop.api.url", url);
        click(books, R.id.search_btn);
        settle();
        RecyclerView results = books.findViewById(R.id.search_recycler);
        type(books, R.id.search_input, "owl");
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        row(books, R.id.search_recycler, 0, R.id.add_btn).performClick();
        assertEquals("1", sheet(books, R.id.count_text));
    }
}
