/*
 * Detects when the user has scrolled to the end of a RecyclerView or a NestedScrollView and asks
 * the OnScrollToEndListener for the next page. A Builder collects the views and the listener, and
 * handleScroll attaches the scroll listeners. Both listeners share the loading flag and the page
 * counter, so only one end event fires per load. The caller must call setLoading(false) after each
 * page arrives, or no further page is requested, and reachToEnd(true) detaches the listeners when
 * no pages remain.
 */
package com.drarevex.bookshop.utilities;

import android.util.Log;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHelper {

    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private LinearLayoutManager mLayoutManager;
    private OnScrollToEndListener onScrollToEndListener;
    private boolean loading;
    private int pastVisibleItems;
    private int visibleItemCount;
    private int totalItemCount;
    private int page;

    private RecyclerViewHelper(Builder builder) {
        recyclerView = builder.recyclerView;
        onScrollToEndListener = builder.onScrollToEndListener;
        nestedScrollView = builder.nestedScrollView;
        if (recyclerView != null)
            mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        loading = false;
        pastVisibleItems = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        // Page starts at 1 and is pre-incremented before each callback, so the first request is
        // for page 2.
        page = 1;
    }

    /**
     * add scroll listener to recyclerView and nestedScrollView
     */
    public void handleScroll() {
        if (recyclerView != null)
            recyclerView.addOnScrollListener(mScrollListener);
        if (nestedScrollView != null)
            nestedScrollView.setOnScrollChangeListener(mNestedScrollListener);
    }

    /**
     * Resets or corrects the counter; for example, setPageNumber(1) makes the next request page 2.
     */
    public void setPageNumber(int page) {
        this.page = page;
    }

    /**
     * Must be set back to false after each page load finishes; while it is true, both listeners
     * ignore reaching the end.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * With true, both listeners are detached so no more pages are requested; with false, they are
     * attached again.
     */
    public void reachToEnd(boolean isReachToEnd) {
        if (isReachToEnd) {
            if (recyclerView != null)
                recyclerView.removeOnScrollListener(mScrollListener);
            if (nestedScrollView != null)
                nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        } else {
            if (recyclerView != null)
                recyclerView.addOnScrollListener(mScrollListener);
            if (nestedScrollView != null)
                nestedScrollView.setOnScrollChangeListener(mNestedScrollListener);
        }
    }

    private NestedScrollView.OnScrollChangeListener mNestedScrollListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
        // The child's height minus the viewport height is the largest scroll offset, so this
        // matches only an exact bottom: a 2000px child in an 800px view triggers at scrollY 1200.
        if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
            if (!loading) {
                loading = true;
                if (onScrollToEndListener != null) {
                    onScrollToEndListener.onScrollToEnd(++page);
                }
            }
        }
    };


    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Log.i("ScrollTag", "this is a test1");
            // Only downward scrolls (positive dy) are checked, so scrolling up never requests a
            // page.
            if (dy > 0) {
                Log.i("ScrollTag", "this is a test2");
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                if (!loading) {
                    // The last item is in view when the first visible position plus the visible
                    // count reaches the total: first position 15 with 5 visible and 20 items gives
                    // 20 >= 20, which loads the next page.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        //End of list
                        loading = true;
                        if (onScrollToEndListener != null) {
                            onScrollToEndListener.onScrollToEnd(++page);
                        }
                    }
                }
            }
        }
    };


    public static class Builder {

        private RecyclerView recyclerView;
        private NestedScrollView nestedScrollView;
        private OnScrollToEndListener onScrollToEndListener;

        public Builder setRecycler(RecyclerView recycler) {
            this.recyclerView = recycler;
            return this;
        }

        /**
         * Overload for a NestedScrollView; either view or both may be set, and a listener is
         * attached only to the non-null ones.
         */
        public Builder setRecycler(NestedScrollView recycler) {
            this.nestedScrollView = recycler;
            return this;
        }

        public Builder setOnScrollToEndListener(OnScrollToEndListener listener) {
            this.onScrollToEndListener = listener;
            return this;
        }

        public RecyclerViewHelper build() {
            return new RecyclerViewHelper(this);
        }
    }

    public interface OnScrollToEndListener {
        void onScrollToEnd(int page);
    }
}
