/*
 * A search panel for books built on the generic SearchLayout, which holds the item list and the
 * RecyclerView. Setup goes through build, which creates one BookAdapter over that list and
 * registers this view as its empty, buy-status and data-change listener. onLoadData then either
 * replaces the list or appends a page to it. Adapter events are forwarded to the listeners the
 * caller sets with the chained setters, and notifyDataSetChanged copies a changed book's purchase
 * fields into the matching list entry.
 */
package com.drarevex.bookshop.ui.component.search;

import android.content.Context;
import android.util.AttributeSet;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.book.Book;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.BookAdapter;

import java.util.List;

public class BookSearchLayout extends SearchLayout<Book> implements BaseAdapter.OnEmptyRecyclerListener,
        BookAdapter.OnBuyStatusChangeListener, BookAdapter.OnDataChangeListener {

    private BookAdapter adapter;
    private BookAdapter.OnBuyStatusChangeListener onBuyStatusChangeListener;
    private BookAdapter.OnDataChangeListener onDataChangeListener;

    public BookSearchLayout(Context context) {
        super(context);
    }

    public BookSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * isClear chooses between replacing the list with a first page and appending a further page.
     * In both cases a result of fewer than 12 passes true to reachToEnd: a page of 12 passes
     * false, and a page of 5 passes true.
     */
    public void onLoadData(boolean isClear, List<Book> result) {
        this.reachToEnd(result.size() < 12);
        if (isClear) {
            // A fresh load sets the end flag from its own page size and hides the empty view.
            this.reachToEnd(result.size() < 12);
            this.onEmpty(false);
            this.getItems().clear();
            this.setItems(result);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                // This branch runs only when a clearing load comes before build. It wires the same
                // three listeners as build, so both entry points produce an identical adapter.
                adapter = new BookAdapter(getContext(), getItems(), R.layout.adapter_book);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnBuyStatusChangeListener(this);
                adapter.setOnDataChangeListener(this);
                getRecyclerView().setAdapter(adapter);
            }
        } else {
            // Appending needs the adapter to exist already, from build or from an earlier clearing
            // load. The insertion is reported as a range starting at the old size: with 12 items
            // held and 7 new, positions 12 to 18 are announced.
            int startPosition = getItems().size();
            int itemCount = result.size();
            getItems().addAll(result);
            adapter.notifyItemRangeInserted(startPosition, itemCount);
        }
    }

    public BookSearchLayout setOnBuyStatusChangeListener(BookAdapter.OnBuyStatusChangeListener onBuyStatusChangeListener) {
        this.onBuyStatusChangeListener = onBuyStatusChangeListener;
        return this;
    }

    public BookSearchLayout setOnDataChangeListener(BookAdapter.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
        return this;
    }

    /**
     * Callers pass a book that changed elsewhere. The local copy is patched first, and then the
     * whole list is redrawn.
     */
    public void notifyDataSetChanged(Book book) {
        updateBook(book);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Entries are matched by id, and only the first match is updated. Buy status, count and
     * inventory are the only fields copied, and a book that is not in the list changes nothing.
     */
    private void updateBook(Book book) {
        if (getItems().size() == 0) {
            return;
        }

        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).getId() == book.getId()) {
                getItems().get(i).setBuyStatus(book.getBuyStatus());
                getItems().get(i).setCount(book.getCount());
                getItems().get(i).setInventory(book.getInventory());
                break;
            }
        }
    }

    @Override
    public void show(OnShowCompleteListener onShowCompleteListener) {
        // The hint is set on every show, before the base class shows the panel.
        setHint(getContext().getString(R.string.search_book_name_text));
        super.show(onShowCompleteListener);
    }

    /**
     * A second call reuses the existing adapter and only refreshes it. Each call also passes false
     * to reachToEnd, sets the book empty image and text, and returns this for chaining.
     */
    public BookSearchLayout build(Context context) {
        if (adapter == null) {
            adapter = new BookAdapter(context, getItems(), R.layout.adapter_book);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnBuyStatusChangeListener(this);
            adapter.setOnDataChangeListener(this);
            getRecyclerView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        reachToEnd(false);
        setEmptyImage(R.drawable.ic_no_book).setEmptyText(context.getString(R.string.empty_book_text));
        return this;
    }

    @Override
    public void onEmpty(boolean isEmpty) {
        // The adapter reports emptiness here, and the base layout's empty view is toggled to
        // match.
        showEmpty(isEmpty);
    }

    @Override
    public void onBuyStatusChange(List<Book> books) {
        if (onBuyStatusChangeListener != null) {
            onBuyStatusChangeListener.onBuyStatusChange(books);
        }
    }

    @Override
    public void onDataChange(List<Book> books, int position, boolean isAmount) {
        if (onDataChangeListener != null) {
            onDataChangeListener.onDataChange(books, position, isAmount);
        }
    }
}
