package com.drarevex.bookshop.utilities.warning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.book.Book;
import com.drarevex.bookshop.data.model.book.BookCapacity;
import com.drarevex.bookshop.ui.component.warning.WarningView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * warning helper that warns users about exceeding maximum capacity of book in a store,
 * moreOver, you can show it and hide it only call showWarning or hideWarning,it is suitable
 * for {@link androidx.recyclerview.widget.RecyclerView}
 */
public class BookWarningHelper {
    private Context context;
    @LayoutRes
    private int layout;
    private WarningView warningView;
    private List<Book> books;
    private List<BookCapacity> capacities;

    /**
     * After Calling {@code build()} method automatically
     * will call {@code createWarning()} method
     *
     * @param builder instance of builder
     */
    private BookWarningHelper(Builder builder) {
        this.context = builder.context;
        this.books = builder.books;
        this.layout = builder.layout;
        this.warningView = builder.warningView;
        this.capacities = builder.capacities;
        // The warning is prepared during build(), so books, capacities and warningView must be set
        // on the Builder first. A missing one throws NullPointerException.
        createWarning();
    }

    /**
     * check cart books capacity with store capacities and return items that exceeded maximum
     * capacities
     *
     * @return $books that exceeded maximum capacities of store
     */
    private List<Book> checkForCapacity() {
        // A book is listed only when its count is strictly above the current capacity. Books with
        // no capacity entry are never listed.
        List<Book> warningBooks = new ArrayList<>();
        for (Book book : books) {
            int position = findPosition(book.getId());
            if (position != -1)
                if (book.getCount() > capacities.get(position).getCurrentCapacity())
                    warningBooks.add(book);
        }
        return warningBooks;
    }

    /**
     * find position of book in store book capacity
     *
     * @param id $id of book
     * @return $position of book if exist otherwise -1
     */
    private int findPosition(int id) {
        // This is a linear scan, so with repeated bookIds the first entry wins.
        for (int i = 0; i < capacities.size(); i++) {
            if (capacities.get(i).getBookId() == id)
                return i;
        }
        return -1;
    }

    /**
     * create {@code warningView}'s layout and build it
     */
    private void createWarning() {
        Objects.requireNonNull(books, "set books first");
        Objects.requireNonNull(warningView, "set warningView first");
        Objects.requireNonNull(capacities, "set Capacities first");
        List<Book> warningBooks = checkForCapacity();
        // With nothing to warn about, warningView gets no layout and is not built.
        if (warningBooks == null || warningBooks.size() == 0)
            return;
        // layout must be set, since it defaults to 0, and it must contain R.id.warning_recycler.
        // With a null root, the inflated root's XML layout params are not applied.
        View layout = LayoutInflater.from(context).inflate(this.layout, null);
        RecyclerView recyclerView = layout.findViewById(R.id.warning_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Each row shows one book name using R.layout.adapter_warning.
        WarningAdapter adapter = new WarningAdapter(context, getNames(warningBooks), R.layout.adapter_warning);
        recyclerView.setAdapter(adapter);
        warningView.setLayout(layout).setDuration(200L).build();
    }

    /**
     * get $names of warning book names
     *
     * @param warningBooks $warningBook
     * @return $names
     */
    private List<String> getNames(List<Book> warningBooks) {
        List<String> names = new ArrayList<>();
        for (Book book : warningBooks) {
            names.add(book.getName());
        }
        return names;
    }

    /**
     * show warningView
     */
    public void showWarning() {
        // warningView is non-null here because construction checked it.
        warningView.show();
    }

    /**
     * hide warningView
     */
    public void hideWarning() {
        warningView.hide();
    }

    /**
     * check if warningView is open
     *
     * @return true if warningView is open otherwise false
     */
    public boolean isOpen() {
        return warningView.isShow();
    }

    /**
     * Only books, capacities and warningView are checked, and only in build(). layout is never
     * checked.
     */
    public static class Builder {
        private final Context context;
        @LayoutRes
        private int layout;
        private WarningView warningView;
        private List<Book> books;
        private List<BookCapacity> capacities;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWarningView(WarningView warningView) {
            this.warningView = warningView;
            return this;
        }

        public Builder setBooks(List<Book> books) {
            this.books = books;
            return this;
        }

        public Builder setCapacities(List<BookCapacity> capacities) {
            this.capacities = capacities;
            return this;
        }

        public Builder setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        public BookWarningHelper build() {
            return new BookWarningHelper(this);
        }
    }
}
