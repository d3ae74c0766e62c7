/*
 * Provides the generic full-screen search panel that the order and sale panels extend. It inflates
 * a layout with a text input, a title, a result list inside a NestedScrollView, an empty state and
 * a loading bar. Typing reports the query to a change listener, and the keyboard's search action
 * reports it to an enter listener. When RecyclerViewHelper sees the scroll view reach its end, the
 * current query and page go to a load-more listener. show and hide fade the panel over 200 ms,
 * guarded by the isShow flag, and lock or unlock an optional drawer. Subclasses supply the
 * adapter, hint, empty visuals and data.
 */
package com.drarevex.bookshop.ui.component.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.utilities.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SearchLayout<I> extends RelativeLayout implements TextWatcher, RecyclerViewHelper.OnScrollToEndListener {

    private AppCompatEditText input;
    private AppCompatTextView titleText;
    private RelativeLayout emptyRoot;
    private AppCompatImageView emptyImg;
    private AppCompatTextView emptyText;
    private MaterialProgressBar progressBar;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private RecyclerViewHelper recyclerViewHelper;

    //variables
    private boolean isShow;
    private List<I> items;

    //listeners
    private OnSearchChangeListener onSearchChangeListener;
    private OnLoadMoreForSearchListener onLoadMoreForSearchListener;
    private OnSearchEnterClickListener onSearchEnterClickListener;
    private OnDismissSearchListener onDismissSearchListener;
    /**
     * Optional. When present, it is locked closed while the panel is shown.
     */
    private DrawerLayout drawerLayout;

    public SearchLayout(Context context) {
        super(context);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this. The views are looked up first because later steps configure
     * them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_layout, this, true);

        recyclerView = findViewById(R.id.search_recycler);
        titleText = findViewById(R.id.title_txt2);
        emptyRoot = findViewById(R.id.search_empty_root);
        emptyImg = findViewById(R.id.search_empty_img);
        emptyText = findViewById(R.id.search_empty_text);
        progressBar = findViewById(R.id.search_loading);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The list does not scroll by itself. The outer NestedScrollView scrolls instead, which is
        // why the scroll helper watches that view rather than the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        nestedScrollView = findViewById(R.id.search_nested_recycler);
        recyclerViewHelper = new RecyclerViewHelper.Builder()
                .setRecycler(nestedScrollView)
                .setOnScrollToEndListener(this)
                .build();
        recyclerViewHelper.handleScroll();

        input = findViewById(R.id.search_input);
        input.addTextChangedListener(this);
        // For the keyboard's search action, this notifies the enter listener, hides the keyboard
        // and shows the query as the title. Returning true consumes the action, and other actions
        // return false so they fall through to default handling.
        input.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (onSearchEnterClickListener != null) {
                    onSearchEnterClickListener.onSearchEnterClick(input.getText().toString());
                }
                hideKeyboardFrom(getContext(), input);
                setTitleText(input.getText().toString());
                return true;
            }
            return false;
        });
        clearFocus();

        // Starts hidden. show makes it visible when the fade-in begins.
        setVisibility(GONE);

        AppCompatImageView closeBtn = findViewById(R.id.search_close_btn);
        closeBtn.setOnClickListener(v -> hide());

        showLoading(false);

    }

    public NestedScrollView getScrollerRoot() {
        return nestedScrollView;
    }

    /**
     * Created on first use and then kept as the same instance for the life of the view, because
     * subclasses hand this list to their adapters.
     */
    public List<I> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    protected SearchLayout setEmptyImage(int imgRes) {
        emptyImg.setImageResource(imgRes);
        return this;
    }

    protected SearchLayout setInputType(int type) {
        input.setInputType(type);
        return this;
    }

    protected SearchLayout setEmptyText(String text) {
        emptyText.setText(text);
        return this;
    }

    /**
     * Exactly one of the empty view and the list is visible at a time.
     */
    protected void showEmpty(boolean isEmpty) {
        emptyRoot.setVisibility(isEmpty ? VISIBLE : GONE);
        recyclerView.setVisibility(isEmpty ? GONE : VISIBLE);
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Copies into the existing list. Passing getItems itself would clear the source before the
     * copy and leave the list empty.
     */
    public SearchLayout setItems(List<I> items) {
        getItems().clear();
        getItems().addAll(items);
        return this;
    }

    /**
     * Forwarded to the scroll helper, which supplies the page passed to onScrollToEnd.
     */
    public void setPageNumber(int pageNumber){
        recyclerViewHelper.setPageNumber(pageNumber);
    }

    public SearchLayout setTitle(String title) {
        setTitleText(title);
        return this;
    }

    public SearchLayout handleDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        return this;
    }

    public SearchLayout setOnLoadMoreForSearchListener(OnLoadMoreForSearchListener onLoadMoreForSearchListener) {
        this.onLoadMoreForSearchListener = onLoadMoreForSearchListener;
        return this;
    }

    protected void setHint(String hint) {
        input.setHint(hint);
    }

    public SearchLayout setOnSearchChangeListener(OnSearchChangeListener onSearchChangeListener) {
        this.onSearchChangeListener = onSearchChangeListener;
        return this;
    }

    public String getSearchQuery() {
        return input.getText().toString();
    }

    /**
     * Tells the scroll helper whether more pages remain. Subclasses call this with the result of
     * their page-size check.
     */
    public void reachToEnd(boolean isEnd) {
        recyclerViewHelper.reachToEnd(isEnd);
    }

    public SearchLayout setOnSearchEnterClickListener(OnSearchEnterClickListener onSearchEnterClickListener) {
        this.onSearchEnterClickListener = onSearchEnterClickListener;
        return this;
    }

    public SearchLayout setOnDismissSearchListener(OnDismissSearchListener onDismissSearchListener) {
        this.onDismissSearchListener = onDismissSearchListener;
        return this;
    }

    /**
     * Sets the helper's loading state together with the progress bar.
     */
    public void showLoading(boolean show) {
        recyclerViewHelper.setLoading(show);
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Also clears the view's focus after closing the keyboard.
     */
    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    private void setTitleText(String text) {
        titleText.setText(text);
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Clearing the input runs the text watcher, so the change listener gets an empty query. The
     * view becomes visible when the animation starts so that the fade from 0 is seen, and focus
     * waits until the animation ends.
     */
    public void show() {
        if (isShow) return;
        isShow = true;
        input.setText("");
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        objectAnimator.setDuration(200);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                input.requestFocus();
            }
        });
        objectAnimator.start();
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Same as show, but it also calls the given listener when the fade-in ends. The listener is
     * called without a null check, so it must not be null.
     */
    public void show(OnShowCompleteListener onShowCompleteListener) {
        if (isShow) return;
        isShow = true;
        input.setText("");
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        objectAnimator.setDuration(200);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                input.requestFocus();
                onShowCompleteListener.onShowComplete();
            }
        });
        objectAnimator.start();
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public interface OnShowCompleteListener {
        void onShowComplete();
    }

    /**
     * The dismiss listener runs before isShow is cleared. The keyboard closes when the fade
     * starts, and the view goes GONE only at the end so the fade-out stays visible. Unlocking the
     * drawer restores normal swiping.
     */
    public void hide() {
        if (!isShow) return;
        if (onDismissSearchListener != null) {
            onDismissSearchListener.onDismiss();
        }
        isShow = false;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        objectAnimator.setDuration(200);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
                clearFocus();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                hideKeyboardFrom(getContext(), input);
            }
        });
        objectAnimator.start();
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reports every change except a query of exactly two characters. For example, "a" and "abc"
     * reach the listener but "ab" does not. The title always follows the text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String query = s.toString();
        if (query.length() != 2) {
            if (onSearchChangeListener != null) {
                onSearchChangeListener.onSearchChange(query);
            }
        }
        setTitleText(query);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called by the scroll helper with the next page number, and it passes the query currently
     * typed.
     */
    @Override
    public void onScrollToEnd(int page) {
        if (onLoadMoreForSearchListener != null) {
            onLoadMoreForSearchListener.onLoadMoreSearch(input.getText().toString(), page);
        }
    }

    public interface OnSearchChangeListener {
        void onSearchChange(String query);
    }

    /**
     * Receives the query and page number for loading the next page of results.
     */
    public interface OnLoadMoreForSearchListener {
        void onLoadMoreSearch(String query, int page);
    }

    public interface OnSearchEnterClickListener {
        void onSearchEnterClick(String query);
    }

    public interface OnDismissSearchListener {
        void onDismiss();
    }
}
