/*
 * Shows customers fetched from a remote service 12 per page, and loads the next page when the user
 * reaches the end of the nested scroll view. A search overlay runs its own paged search requests
 * and keeps its own page counter, and an edit dialog sends a changed customer and refreshes that
 * row. The main list lives in the items field and the current adapter. The helper that tracks page
 * number, loading and end-of-data must be built before the first request, because getCustomerList
 * and showLoading both use it.
 */
package com.drarevex.bookshop.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.body.Paging;
import com.drarevex.bookshop.data.model.body.Search;
import com.drarevex.bookshop.data.model.customer.CustomerListItem;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.rest.ErrorBody;
import com.drarevex.bookshop.data.rest.oder.CustomerServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.CustomerAdapter;
import com.drarevex.bookshop.ui.component.materialdialog.CustomerEditDialog;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.ui.component.search.CustomerSearchLayout;
import com.drarevex.bookshop.ui.component.search.SearchLayout;
import com.drarevex.bookshop.utilities.RecyclerViewHelper;
import com.drarevex.bookshop.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Acts as listener for its own adapter (edit and empty events), the search layout (typing, enter,
 * item clicks, load more), the scroll helper and the drawer's exit button, so all user events come
 * back through this one activity.
 */
public class CustomerListActivity extends BaseActivity implements View.OnClickListener, CustomerAdapter.OnItemChangeListener, SearchLayout.OnSearchChangeListener, SearchLayout.OnSearchEnterClickListener, BaseAdapter.OnEmptyRecyclerListener, RecyclerViewHelper.OnScrollToEndListener, SearchLayout.OnLoadMoreForSearchListener, BaseActivity.OnExitButtonClickListener {

    private RelativeLayout titleRoot;
    private AppCompatImageView backBtn; // برای برگشت به عقب

    private RecyclerView recyclerView; // ریسایکلر ویو لیست مشتریان
    private CustomerSearchLayout customerSearch; // سرچ لایوت

    private RelativeLayout emptyRoot; // برای زمانی که لیست خالی هست
    private CustomerEditDialog customerEditDialog; // دیالوگ ویرایش کردن مشتری

    /**
     * Backing list for the main list. After a clearing load it refers to the same list object
     * passed to the adapter constructor, and later pages are appended to it before the inserted
     * range is notified.
     */
    private List<CustomerListItem> items;
    private CustomerAdapter adapter;

    private MaterialProgressBar loading;

    /**
     * True while the empty view is shown, so the entrance animation runs only when the list goes
     * from non-empty to empty.
     */
    private boolean isEmptyShow;

    private RecyclerViewHelper recyclerViewHelper;
    private ExitAppDialog exitAppDialog;

    /**
     * Views and dialogs are bound first, then the scroll helper is built, and only then is page 1
     * requested with clearing.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        setNavigationDrawer();

        titleRoot = findViewById(R.id.title_root);
        recyclerView = findViewById(R.id.customer_list);
        customerEditDialog = findViewById(R.id.edit_dialog);
        customerSearch = findViewById(R.id.customer_search);
        emptyRoot = findViewById(R.id.customer_empty_root);

        exitAppDialog = findViewById(R.id.exit_app_dialog);
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE).build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());

        NestedScrollView nestedScrollView = findViewById(R.id.customer_nested_scroller);

        loading = findViewById(R.id.customer_list_loading);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

        // The list sits inside the NestedScrollView, so it does not scroll on its own; the outer
        // scroller drives scrolling and end detection.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        customerSearch.setOnSearchChangeListener(this)
                .setOnSearchEnterClickListener(this);

        customerSearch.setOnItemClickListener(this)
                .setOnLoadMoreForSearchListener(this)
                .handleDrawerLayout(getDrawerLayout());

        customerEditDialog.setActivity(this)
                .setHandler(getHandler())
                .handleToolbarScroll(collapsingToolbarLayout)
                .handleNavigationDrawer(getDrawerLayout());

        // The helper watches the NestedScrollView rather than the RecyclerView, because that is
        // the view that actually scrolls.
        recyclerViewHelper = new RecyclerViewHelper.Builder().setRecycler(nestedScrollView)
                .setOnScrollToEndListener(this)
                .build();

        items = new ArrayList<>();

        recyclerViewHelper.handleScroll();

        backBtn = findViewById(R.id.back_btn);

        View openDrawerBtn = findViewById(R.id.menu_btn);
        View searchBtn = findViewById(R.id.search_btn);

        openDrawerBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        AppBarLayout appBar = findViewById(R.id.toolbar);
        setAppBarBehavior(appBar);

        setTitleConfig();

        // Starts with the spinner hidden and the helper not loading; the request's onPreExecute
        // turns both on again.
        showLoading(false);

        getCustomerList(true, 1);
    }

    /**
     * A new intent to a running instance reloads from page 1 and replaces the list.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getCustomerList(true, 1);
    }

    /**
     * Shrinks and slides the title as the app bar collapses. With an offset of -250 px at density
     * 2.5, dp is 100, so the scale is 1 - 400/1000 = 0.6. In English the title moves 125 px to the
     * right; in other languages it moves 125 px to the left.
     */
    private void setAppBarBehavior(AppBarLayout appBar) {
        appBar.addOnOffsetChangedListener((layout, verticalOffset) -> {
            boolean isEnglish = getPrefManager().getLanguage().equals("en");

            float translateY = Utils.abs(verticalOffset);
            float dp = Utils.convertPxToDp(this, translateY);

            if (verticalOffset == 0) {
                titleRoot.setScaleX(1f);
                titleRoot.setScaleY(1f);
            } else {
                titleRoot.setScaleX(1f - ((dp * 4f) / 1000f));
                titleRoot.setScaleY(1f - ((dp * 4f) / 1000f));
            }

            titleRoot.setTranslationX(isEnglish ? -(verticalOffset / 2f) : verticalOffset / 2f);

            setAppBarSetting(layout, verticalOffset);
        });
    }

    /**
     * Requests one page of 12 customers. Page 1 resets the helper's counter. isClear chooses
     * whether the result replaces the list or is appended to it. The spinner is shown in
     * onPreExecute and hidden in onPostExecute; failures show a toast, and an unauthorized reply
     * goes to unAuthorize.
     */
    private void getCustomerList(boolean isClear, int pageNumber) {

        if (pageNumber == 1) {
            recyclerViewHelper.setPageNumber(1);
        }

        Paging paging = new Paging(pageNumber, 12);

        new CustomerServices.Builder(this).setCustomerPaging(paging)
                .setOnLoadCustomersItemListener(new AuthorizeCallbackAdapter<CallbackResult<List<CustomerListItem>>>() {
                    @Override public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override public void onPreExecute() {
                        super.onPreExecute();
                        showLoading(true);
                    }

                    @Override public void onFailed() {
                        super.onFailed();
                        showError(null);
                    }

                    @Override public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(response);
                    }

                    @Override public void onSuccess(CallbackResult<List<CustomerListItem>> result) {
                        super.onSuccess(result);
                        setCustomerList(isClear, result);
                    }

                    @Override public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                })
                .build()
                .getCustomerList();
    }

    /**
     * Search form of the request: it sends the word with the page, keeps the page counter in the
     * search layout, and shows loading inside that layout instead of the main spinner. Results go
     * to the search layout, not to items.
     */
    private void getCustomerList(boolean isClear, int pageNumber, String search) {

        if (pageNumber == 1) {
            customerSearch.setPageNumber(1);
        }

        // This local variable shadows the customerSearch field, so the callbacks below reach the
        // layout through CustomerListActivity.this.
        Search customerSearch = new Search(pageNumber, 12, search);

        new CustomerServices.Builder(this).setCustomerPaging(customerSearch)
                .setOnLoadCustomersItemListener(new AuthorizeCallbackAdapter<CallbackResult<List<CustomerListItem>>>() {
                    @Override public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override public void onPreExecute() {
                        super.onPreExecute();
                        CustomerListActivity.this.customerSearch.showLoading(true);
                    }

                    @Override public void onFailed() {
                        super.onFailed();
                        showError(null);
                    }

                    @Override public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(response);
                    }

                    @Override public void onSuccess(CallbackResult<List<CustomerListItem>> result) {
                        super.onSuccess(result);
                        setSearchCustomerList(isClear, result);
                    }

                    @Override public void onPostExecute() {
                        super.onPostExecute();
                        CustomerListActivity.this.customerSearch.showLoading(false);
                    }
                })
                .build()
                .getSearchCustomerList();
    }

    /**
     * An empty page tells the helper that the end has been reached. Appending uses the list size
     * before the add as the start: with 24 loaded and 12 new, rows 24 to 35 are announced as
     * inserted.
     */
    private void setCustomerList(boolean isClear, CallbackResult<List<CustomerListItem>> callbackResult) {
        if (callbackResult.isSuccessful()) {
            List<CustomerListItem> customerListItems = callbackResult.getResult();

            recyclerViewHelper.reachToEnd(customerListItems.size() == 0);

            int startPosition = items.size();
            int insertItems = customerListItems.size();

            // A clearing load builds a new layout manager and adapter around the new list, and
            // registers the empty and edit listeners on it.
            if (isClear) {
                recyclerViewHelper.setPageNumber(1);

                items.clear();
                items = customerListItems;

                // The search layout gets its own list from Utils.cloneList on both paths,
                // refreshed after each page so it matches what is loaded.
                customerSearch.setItems(Utils.cloneList(customerListItems));

                recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                adapter = new CustomerAdapter(this, customerListItems, R.layout.adapter_customer_list);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnItemChangeListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                items.addAll(customerListItems);

                customerSearch.setItems(Utils.cloneList(items));

                adapter.notifyItemRangeInserted(startPosition, insertItems);
            }
        } else {
            // If the server reports a failure, only its message is shown; the current list is left
            // unchanged.
            toast(callbackResult.getMessage());
        }
    }

    /**
     * Hands a successful search page to the search layout along with the clear flag; replacing or
     * appending is decided there.
     */
    private void setSearchCustomerList(boolean isClear, CallbackResult<List<CustomerListItem>> callbackResult) {
        if (callbackResult.isSuccessful()) {
            customerSearch.onLoadData(isClear, callbackResult);
        } else {
            toast(callbackResult.getMessage());
        }
    }

    /**
     * INVISIBLE keeps the spinner's layout space. The loading state is also passed to the scroll
     * helper.
     */
    private void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        recyclerViewHelper.setLoading(show);
    }

    private void showError(ErrorBody errorBody) {
        toast(getNullErrorMessage(errorBody));
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_btn: {
                openDrawer();
                break;
            }
            case R.id.back_btn: {
                onBackPressed();
                break;
            }

            case R.id.search_btn: {
                // The search overlay is built in the callback given to show, not before it is
                // shown.
                customerSearch.show(() -> customerSearch.build(this));
                break;
            }
        }
    }

    /**
     * Closes the innermost open layer first, in this order: edit dialog, search overlay, exit
     * dialog. The default back action runs only when none of them is open.
     */
    @Override public void onBackPressed() {
        if (customerEditDialog != null && customerEditDialog.isShow()) {
            customerEditDialog.hide();
            return;
        }
        if (customerSearch != null && customerSearch.isShow()) {
            customerSearch.hide();
            return;
        }
        if (exitAppDialog.isShow()) {
            exitAppDialog.hide();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Opens the edit dialog on the given list and position. When the dialog confirms, the edited
     * list, its position and the adapter that raised the event go to editItemsClick.
     */
    @Override public void onItemChange(CustomerAdapter adapter, List<CustomerListItem> customers, int position, boolean isDelete) {
        customerEditDialog.setOnItemClickListener(customers, position, (editedCustomers, editedPosition) -> editItemsClick(editedCustomers, editedPosition, adapter))
                .show();
    }

    /**
     * Sends the customer at position to the edit service. On success only that row is refreshed
     * and the dialog closes. If the server reports a failure, the dialog stays open and its
     * message is shown. The dialog's own spinner covers the whole request.
     */
    private void editItemsClick(List<CustomerListItem> customers, int position, CustomerAdapter adapter) {
        new CustomerServices.Builder(this).setEditableCustomer(customers.get(position))
                .setOnEditCustomerListener(new AuthorizeCallbackAdapter<CallbackResult<CustomerListItem>>() {
                    @Override public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override public void onPreExecute() {
                        super.onPreExecute();
                        customerEditDialog.showLoading(true);
                    }

                    @Override public void onFailed() {
                        super.onFailed();
                        showError(null);
                    }

                    @Override public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(response);
                    }

                    @Override public void onSuccess(CallbackResult<CustomerListItem> result) {
                        super.onSuccess(result);
                        if (result.isSuccessful()) {
                            adapter.notifyItemChanged(position);
                            customerEditDialog.hide();
                        } else {
                            toast(result.getMessage());
                        }
                    }

                    @Override public void onPostExecute() {
                        super.onPostExecute();
                        customerEditDialog.showLoading(false);
                    }
                })
                .build()
                .editCustomer();
    }

    /**
     * Each change of the search word starts a new search from page 1 and replaces the earlier
     * results.
     */
    @Override public void onSearchChange(String searchWord) {
        getCustomerList(true, 1, searchWord);
    }

    @Override public void onSearchEnterClick(String searchWord) {
        getCustomerList(true, 1, searchWord);
    }

    /**
     * Going from false to true plays the animation. Staying empty, or leaving the empty state,
     * sets the visibility directly: false hides the empty view and shows the list again.
     */
    @Override public void onEmpty(boolean empty) {
        if (!isEmptyShow && empty) {
            isEmptyShow = true;
            animateToShowEmpty();
        } else {
            isEmptyShow = empty;
            emptyRoot.setVisibility(empty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Over 500 ms the empty view slides up 300 px and fades in. The visibility swap happens in
     * onAnimationStart, so the view is visible before the fade begins.
     */
    private void animateToShowEmpty() {
        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300f, 0f);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimation, translateAnimation);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());

        set.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                emptyRoot.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });

        set.start();
    }

    /**
     * The page number comes from the helper; the result is appended (isClear false).
     */
    @Override public void onScrollToEnd(int page) {
        getCustomerList(false, page);
    }

    /**
     * Appends the next page of search results for the same word.
     */
    @Override public void onLoadMoreSearch(String word, int pageNumber) {
        getCustomerList(false, pageNumber, word);
    }

    /**
     * The back arrow points one way in English (-90) and the other way in other languages (90). It
     * is set again here on every resume.
     */
    @Override protected void onResume() {
        super.onResume();
        boolean isEnglish = getPrefManager().getLanguage().equals("en");
        if (backBtn != null) backBtn.setRotation(isEnglish ? -90f : 90f);
    }

    /**
     * Applies the same rotation at once when the locale changes while the activity is open.
     */
    @Override public void setLocale(boolean isEnglish) {
        super.setLocale(isEnglish);
        if (backBtn != null) backBtn.setRotation(isEnglish ? -90f : 90f);
    }

    /**
     * The drawer's exit button only opens the logout confirmation; leaving happens in
     * onExitAppClick.
     */
    @Override public void onExitButtonClick() {
        exitAppDialog.show();
    }
}
