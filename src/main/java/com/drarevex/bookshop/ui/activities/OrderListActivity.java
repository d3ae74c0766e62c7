/*
 * Shows a paged list of book orders and lets the user switch between only their own orders and all
 * orders, search them, open an order's books, delete an order, send its voucher, or start editing
 * it. Each server call builds an OrderServices.Builder with its own anonymous
 * AuthorizeCallbackAdapter, and the success callback hands the CallbackResult to a matching set…
 * or on… method. The main list reloads from page 1 on resume, on a new intent and on a switch
 * change, and appends pages of 12 when the scroll view reaches its end. The search overlay keeps
 * its own page counter and loading state. The isLoading flag, set only by showLoading, is shared
 * by list loads, deletion and voucher sends; while it is set the just-me toggle and voucher sends
 * are refused.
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
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.body.Paging;
import com.drarevex.bookshop.data.model.body.Search;
import com.drarevex.bookshop.data.model.book.Book;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.order.CustomerOrderedBook;
import com.drarevex.bookshop.data.model.order.DraftOrder;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.drarevex.bookshop.data.model.order.OrderedBook;
import com.drarevex.bookshop.data.rest.ErrorBody;
import com.drarevex.bookshop.data.rest.oder.OrderServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.OrderAdapter;
import com.drarevex.bookshop.ui.component.materialdialog.DeleteDialog;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.ui.component.materialdialog.TowActionDialog;
import com.drarevex.bookshop.ui.component.materialdialog.orderinfo.OrderInfoDialog;
import com.drarevex.bookshop.ui.component.search.OrderSearchLayout;
import com.drarevex.bookshop.ui.component.search.SearchLayout;
import com.drarevex.bookshop.utilities.RecyclerViewHelper;
import com.drarevex.bookshop.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class OrderListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener<OrderListItem>,
        SearchLayout.OnSearchChangeListener, SearchLayout.OnSearchEnterClickListener
        , BaseAdapter.OnEmptyRecyclerListener, RecyclerViewHelper.OnScrollToEndListener
        , SearchLayout.OnLoadMoreForSearchListener, OrderAdapter.OnRemoveOrderClickListener
        , OrderInfoDialog.OnEditOrderClickListener, CompoundButton.OnCheckedChangeListener, OrderAdapter.OnSendVoucherClickListener, BaseActivity.OnExitButtonClickListener {
    /**
     * isEmptyShow records whether the empty view is showing, so the slide-in animation runs only
     * on the change into the empty state. justMe holds the inverse of the switch: an unchecked
     * switch means only the user's orders.
     */
    private boolean isEmptyShow, justMe = true, isLoading;
    private RelativeLayout emptyRoot, titleRoot, justMeRoot;
    private AppCompatImageView searchBtn, backBtn;
    private RecyclerViewHelper recyclerViewHelper;
    private MaterialProgressBar loading;
    private OrderInfoDialog orderInfoDialog;
    private DeleteDialog deleteDialog;
    private TowActionDialog sendVoucherDialog;
    private OrderSearchLayout orderSearch;
    private SwitchMaterial justMeSwitch;
    private OrderAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list of the main RecyclerView. After a clearing load it is the very list the adapter
     * holds, which lets appends notify ranges by index and lets onDeleteOrderSuccess tell the two
     * lists apart by reference.
     */
    private List<OrderListItem> items;
    private ExitAppDialog exitAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setNavigationDrawer();
        titleRoot = findViewById(R.id.title_root);
        justMeRoot = findViewById(R.id.just_me_root);
        recyclerView = findViewById(R.id.order_list);
        orderInfoDialog = findViewById(R.id.order_info_dialog);
        deleteDialog = findViewById(R.id.order_delete_dialog);
        sendVoucherDialog = findViewById(R.id.send_voucher_dialog);
        orderSearch = findViewById(R.id.order_search);
        justMeSwitch = findViewById(R.id.just_me_switch);
        emptyRoot = findViewById(R.id.order_empty_root);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // The exit dialog runs in logout mode and calls the inherited onExitAppClick when
        // accepted.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick).setMessage(getString(R.string.exit_account_description)).setMode(ExitAppDialog.LOGOUT_MODE).build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());
        NestedScrollView nestedScrollView = findViewById(R.id.order_nested_scroller);
        justMeSwitch.setOnCheckedChangeListener(this);
        // The list lives inside a NestedScrollView, so its own nested scrolling is turned off and
        // paging is driven by RecyclerViewHelper watching the outer scroller.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        orderSearch.setOnSearchChangeListener(this).setOnSearchEnterClickListener(this);
        orderSearch.setOnItemClickListener(this).setOnRemoveOrderClickListener(this).setOnSendVoucherClickListener(this).setOnLoadMoreForSearchListener(this).handleDrawerLayout(getDrawerLayout());
        // The helper watches nestedScrollView and calls onScrollToEnd with the next page number.
        recyclerViewHelper = new RecyclerViewHelper.Builder().setRecycler(nestedScrollView).setOnScrollToEndListener(this).build();
        deleteDialog.handleNavigationDrawer(getDrawerLayout());
        sendVoucherDialog.handleNavigationDrawer(getDrawerLayout());
        recyclerViewHelper.handleScroll();
        items = new ArrayList<>();
        loading = findViewById(R.id.order_list_loading);
        // Placeholder adapter over an empty list, not attached to the RecyclerView; the first
        // clearing load in setOrderList replaces it and attaches the new one.
        adapter = new OrderAdapter(this, new ArrayList<>(), R.layout.adapter_order);
        backBtn = findViewById(R.id.back_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        searchBtn = findViewById(R.id.search_btn);
        justMeRoot.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        setAppBarBehavior(findViewById(R.id.toolbar));
        setTitleConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen resumes, using the switch for scope: unchecked asks
        // for the user's orders only.
        getOrderList(true, 1, !justMeSwitch.isChecked());
        // The back arrow is rotated -90 degrees for English and 90 degrees for other languages, as
        // setLocale also does.
        boolean english = getPrefManager().getLanguage().equals("en");
        if (backBtn != null) {
            backBtn.setRotation(english ? -90f : 90f);
        }
    }

    private void setAppBarBehavior(AppBarLayout appBar) {
        // As the app bar collapses, the title shrinks and shifts and the just-me row slides
        // sideways. For a 50 dp offset the scale is 1 - (50*4)/1000 = 0.8. For verticalOffset -100
        // px in English, the title moves -(-100/6) ≈ 16.7 px and the row's translate is (-1 *
        // -100) * 2.5 = 250 px; in other languages the title moves -10 px and the row -250 px.
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            float offset = Utils.convertPxToDp(this, Utils.abs(verticalOffset));
            // An offset of 0 means fully expanded, so the scale is reset to exactly 1.
            if (verticalOffset == 0) {
                titleRoot.setScaleX(1);
                titleRoot.setScaleY(1);
            } else {
                titleRoot.setScaleX(1 - (offset * 4) / 1000);
                titleRoot.setScaleY(1 - (offset * 4) / 1000);
            }
            titleRoot.setTranslationX(isEnglishLanguage() ? -(verticalOffset / 6f) : verticalOffset / 10f);
            float direction = isEnglishLanguage() ? -1 : 1;
            float translate = (direction * verticalOffset) * 2.5f;
            float translateLimit = getSearchEnd() + 70;
            // The slide is capped at the search button's screen edge plus 70 px. Past the cap the
            // row is pinned at the limit with the same sign the translate had: positive in
            // English, negative otherwise.
            if (Utils.abs(translate) <= translateLimit) {
                justMeRoot.setTranslationX(translate);
            } else {
                justMeRoot.setTranslationX((translateLimit) * -direction);
            }
            setAppBarSetting(appBarLayout, verticalOffset);
        });
    }

    /**
     * Returns the search button's on-screen x position, using its left edge in English and its
     * right edge otherwise. It is 0 until the button has been laid out.
     */
    private float getSearchEnd() {
        int width = searchBtn.getWidth();
        int[] location = new int[2];
        searchBtn.getLocationOnScreen(location);
        return isEnglishLanguage() ? location[0] : location[0] + width;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getOrderList(true, 1, !justMeSwitch.isChecked());
    }

    /**
     * Get order list
     *
     * @param clearList True to clear list and false to add to list
     * @param pageNumber The requested page number
     * @param isJustMe True to get just user order and false to get all order
     */
    private void getOrderList(final boolean clearList, int pageNumber, boolean isJustMe) {
        // Asking for page 1 also resets the helper's page counter, so later scroll-to-end calls
        // continue from page 2.
        if (pageNumber == 1) {
            recyclerViewHelper.setPageNumber(1);
        }
        // The page size of 12 must match the fewer-than-12 end-of-list check in setOrderList.
        Paging paging = new Paging(pageNumber, 12);
        new OrderServices.Builder(this).setOrderPaging(paging).setJustUser(isJustMe).setOnLoadOrderListener(new AuthorizeCallbackAdapter<CallbackResult<List<OrderListItem>>>() {
                @Override
                public void onUnAuthorize() {
                    super.onUnAuthorize();
                    // Delegates to the inherited unAuthorize when the server rejects the session.
                    unAuthorize();
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    // showLoading also sets isLoading, which blocks the just-me toggle and voucher
                    // sends while this request runs.
                    showLoading(true);
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    showError(null);
                }

                @Override
                public void onResponseFailed(ErrorBody errorBody) {
                    super.onResponseFailed(errorBody);
                    showError(errorBody);
                }

                @Override
                public void onSuccess(CallbackResult<List<OrderListItem>> callbackResult) {
                    super.onSuccess(callbackResult);
                    setOrderList(clearList, callbackResult);
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    showLoading(false);
                }
            }).build().getOrderList();
    }

    /**
     * Get order list
     *
     * @param clearList True to clear list and false to add to list
     * @param pageNumber The requested page number
     * @param keyToMatch Key word to search
     * @param isJustMe True to get just user orders and false to get all user orders
     */
    private void getOrderList(final boolean clearList, int pageNumber, String keyToMatch, boolean isJustMe) {
        // The search variant resets the overlay's own page counter and uses its loading indicator,
        // so it does not set isLoading.
        if (pageNumber == 1) {
            orderSearch.setPageNumber(1);
        }
        // Search carries the page, the same page size of 12, and the search text.
        Search search = new Search(pageNumber, 12, keyToMatch);
        new OrderServices.Builder(this).setOrderPaging(search).setJustUser(isJustMe).setOnLoadOrderListener(new AuthorizeCallbackAdapter<CallbackResult<List<OrderListItem>>>() {
                @Override
                public void onUnAuthorize() {
                    super.onUnAuthorize();
                    unAuthorize();
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    orderSearch.showLoading(true);
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    showError(null);
                }

                @Override
                public void onResponseFailed(ErrorBody errorBody) {
                    super.onResponseFailed(errorBody);
                    showError(errorBody);
                }

                @Override
                public void onSuccess(CallbackResult<List<OrderListItem>> callbackResult) {
                    super.onSuccess(callbackResult);
                    setSearchOrderList(clearList, callbackResult);
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    orderSearch.showLoading(false);
                }
            }).build().getSearchOrderList();
    }

    private void setOrderList(boolean clear, CallbackResult<List<OrderListItem>> callbackResult) {
        // An unsuccessful result only shows its message; the list on screen stays as it was.
        if (callbackResult.isSuccessful()) {
            List<OrderListItem> resultItems = callbackResult.getResult();
            // A short page marks the end. For example, 12 results leave paging open, while 7 tell
            // the helper there are no more pages.
            recyclerViewHelper.reachToEnd(resultItems.size() < 12);
            if (resultItems.size() > 0) {
                onEmpty(false);
            }
            int previousSize = items.size();
            int addSize = resultItems.size();
            // A clearing load replaces the list and adapter. A new layout manager and adapter are
            // made, and every listener is wired again because it belongs to the new adapter. The
            // search overlay receives its own list from Utils.cloneList.
            if (clear) {
                recyclerViewHelper.setPageNumber(1);
                items.clear();
                items = resultItems;
                orderSearch.setItems(Utils.cloneList(resultItems));
                recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                adapter = new OrderAdapter(this, resultItems, R.layout.adapter_order);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnRemoveOrderClickListener(this);
                adapter.setOnSendVoucherClickListener(this);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                // Appends to the shared list and notifies the inserted range. previousSize is read
                // before addAll, so 12 existing rows plus 5 new ones gives
                // notifyItemRangeInserted(12, 5).
                items.addAll(resultItems);
                orderSearch.setItems(Utils.cloneList(items));
                adapter.notifyItemRangeInserted(previousSize, addSize);
            }
        } else {
            toast(callbackResult.getMessage());
        }
    }

    /**
     * Search results, whether first page or appended, are handed whole to the overlay, which
     * decides how to show them.
     */
    private void setSearchOrderList(boolean clear, CallbackResult<List<OrderListItem>> callbackResult) {
        if (callbackResult.isSuccessful()) {
            orderSearch.onLoadData(clear, callbackResult);
        } else {
            toast(callbackResult.getMessage());
        }
    }

    /**
     * A null errorBody comes from onFailed. getNullErrorMessage (inherited) turns either case into
     * the toast text.
     */
    private void showError(ErrorBody errorBody) {
        toast(getNullErrorMessage(errorBody));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.just_me_root:
                toggleJustMe();
                break;
            case R.id.menu_btn:
                openDrawer();
                break;
            case R.id.search_btn:
                // The overlay wires itself up through build only after show has run.
                orderSearch.show(() -> orderSearch.build(this));
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * Refused while a load is flagged. Otherwise it flips justMe and sets the switch to the
     * opposite; the actual reload happens in onCheckedChanged.
     */
    private void toggleJustMe() {
        if (isLoading) {
            warningToast(getString(R.string.loading_text));
            return;
        }
        justMe = !justMe;
        justMeSwitch.setChecked(!justMe);
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first, in this order: delete dialog, voucher dialog,
        // order info, search, exit dialog. The confirm dialogs come before search, so one opened
        // from search results closes before the search itself.
        if (deleteDialog != null && deleteDialog.isShow()) {
            deleteDialog.hide();
        } else if (sendVoucherDialog != null && sendVoucherDialog.isShow()) {
            sendVoucherDialog.hide();
        } else if (orderInfoDialog != null && orderInfoDialog.isShow()) {
            orderInfoDialog.hide();
        } else if (orderSearch != null && orderSearch.isShow()) {
            orderSearch.hide();
        } else if(exitAppDialog.isShow()){
            exitAppDialog.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(List<OrderListItem> items, int position) {
        // The list may be the main list or the search results; both route clicks here.
        showOrdersBookList(items.get(position));
    }

    private void showOrdersBookList(OrderListItem item) {
        // The dialog opens read-only with an empty book list; the books are fetched in the show
        // callback and filled in when they arrive.
        orderInfoDialog.setBookCount(item.getCount()).setCustomerName(item.getCustomerName()).setBooks(new ArrayList<>()).setEditable(false).setOrderListItem(item).setOnEditOrderClickListener(this).handleNavigationDrawer(getDrawerLayout());
        orderInfoDialog.build();
        orderInfoDialog.show(() -> getOrdersBookList(item));
    }

    /**
     * Get order's book list
     *
     * @param orderItem : The selected order item
     */
    private void getOrdersBookList(OrderListItem orderItem) {
        new OrderServices.Builder(this).setOrderId(orderItem.getId()).setOnLoadBookListener(new AuthorizeCallbackAdapter<CallbackResult<CustomerOrderedBook>>() {
                @Override
                public void onUnAuthorize() {
                    super.onUnAuthorize();
                    unAuthorize();
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    orderInfoDialog.showLoading(true);
                }

                // On a failed request the dialog is closed as well as the error being shown, so it
                // is not left empty.
                @Override
                public void onFailed() {
                    super.onFailed();
                    showError(null);
                    orderInfoDialog.hide();
                }

                @Override
                public void onResponseFailed(ErrorBody errorBody) {
                    super.onResponseFailed(errorBody);
                    showError(errorBody);
                    orderInfoDialog.hide();
                }

                @Override
                public void onSuccess(CallbackResult<CustomerOrderedBook> callbackResult) {
                    super.onSuccess(callbackResult);
                    setOrdersBookList(callbackResult);
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    orderInfoDialog.showLoading(false);
                }
            }).build().getOrderBook();
    }

    private void setOrdersBookList(CallbackResult<CustomerOrderedBook> callbackResult) {
        // If the user closed the dialog before the response arrived, the result is dropped.
        if (!orderInfoDialog.isShow()) return;
        if (callbackResult.isSuccessful()) {
            // Shows the fetched books, then calls show again to present the filled dialog.
            orderInfoDialog.updateBooks(callbackResult.getResult().getBooks());
            orderInfoDialog.show();
        } else {
            orderInfoDialog.hide();
            toast(callbackResult.getMessage());
        }
    }

    @Override
    public void onSearchChange(String keyToMatch) {
        // Each text change restarts the search at page 1 in the scope the switch currently
        // selects.
        getOrderList(true, 1, keyToMatch, !justMeSwitch.isChecked());
    }

    @Override
    public void onSearchEnterClick(String keyToMatch) {
        getOrderList(true, 1, keyToMatch, !justMeSwitch.isChecked());
    }

    @Override
    public void onEmpty(boolean isEmpty) {
        // Only the change from not-empty to empty animates. An empty report while already showing
        // just sets visibility again, and a non-empty report hides the empty view and shows the
        // list.
        if (!isEmptyShow && isEmpty) {
            isEmptyShow = true;
            animateToShowEmpty();
        } else {
            isEmptyShow = isEmpty;
            emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    private void animateToShowEmpty() {
        // Slides the empty view up 300 px while fading it in over 500 ms. Visibility is switched
        // when the animation starts, so the view is visible while it moves.
        ObjectAnimator translation = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300f, 0);
        ObjectAnimator fade = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(fade, translation);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                emptyRoot.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    @Override
    public void onScrollToEnd(int pageNumber) {
        // Loads the next page without clearing, so setOrderList appends it.
        getOrderList(false, pageNumber, !justMeSwitch.isChecked());
    }

    private void showLoading(boolean show) {
        recyclerViewHelper.setLoading(show);
        // INVISIBLE keeps the progress bar's layout space, so hiding it does not shift the views
        // around it.
        loading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        isLoading = show;
    }

    @Override
    public void onLoadMoreSearch(String keyToMatch, int page) {
        // Next page of search results, appended by the overlay.
        getOrderList(false, page, keyToMatch, !justMeSwitch.isChecked());
    }

    @Override
    public void onRemoveOrderClick(List<OrderListItem> items, int position) {
        // The accept listener captures the clicked list and position, so the same list is edited
        // once the server confirms.
        deleteDialog.setMainText(getString(R.string.delete_order_description)).setOnDeleteAcceptClickListener(() -> removeOrder(items, position)).build();
        deleteDialog.show();
    }

    /**
     * Delete order from server
     *
     * @param items : The order list that user selected from
     * @param position : The selected orders position
     */
    private void removeOrder(List<OrderListItem> items, int position) {
        // Sends the delete for the order at the captured position; the row is removed only in
        // onDeleteOrderSuccess.
        new OrderServices.Builder(this).setOrderId(items.get(position).getId()).setOnAddOrderOrVoidReturnListener(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
                @Override
                public void onUnAuthorize() {
                    super.onUnAuthorize();
                    unAuthorize();
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    showLoading(true);
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    showError(null);
                }

                @Override
                public void onResponseFailed(ErrorBody errorBody) {
                    super.onResponseFailed(errorBody);
                    showError(errorBody);
                }

                @Override
                public void onSuccess(CallbackResult<Void> callbackResult) {
                    super.onSuccess(callbackResult);
                    onDeleteOrderSuccess(callbackResult, items, position);
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    showLoading(false);
                }
            }).build().deleteOrder();
    }

    /**
     * The row is removed from the list the click came from, the main list or the search results,
     * and that list's adapter is notified at the same position.
     */
    private void onDeleteOrderSuccess(CallbackResult<Void> callbackResult, List<OrderListItem> items, int position) {
        if (callbackResult.isSuccessful()) {
            // Removes the row from whichever list it was clicked in, using the position captured
            // when the dialog opened.
            items.remove(position);
            deleteDialog.hide();
            // Compares by reference. If the list is the main backing list, the main RecyclerView
            // is notified; otherwise the search overlay's recycler is.
            RecyclerView list = items == this.items ? recyclerView : orderSearch.findViewById(R.id.search_recycler);
            list.getAdapter().notifyItemRemoved(position);
        } else {
            toast(callbackResult.getMessage());
        }
    }

    @Override
    public void onEditOrderClick(OrderListItem item, List<OrderedBook> orderedBooks) {
        // Nothing to edit without an order and at least one book, so it returns without feedback.
        if (item == null || orderedBooks == null || orderedBooks.size() == 0) return;
        DraftOrder draftOrder = new DraftOrder();
        List<Book> bookList = new ArrayList<>();
        for (OrderedBook orderedBook : orderedBooks) {
            // Copies each ordered quantity onto its Book, then passes the order and books as a
            // DraftOrder to BooksListActivity.
            orderedBook.getBook().setCount(orderedBook.getCount());
            bookList.add(orderedBook.getBook());
        }
        draftOrder.setOrder(item);
        draftOrder.setBooks(bookList);
        startActivity(BooksListActivity.class, draftOrder);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // justMe follows the switch at once, but the reload is posted after the platform's medium
        // animation time, using the checked state captured at the change.
        justMe = !isChecked;
        getHandler().postDelayed(() -> getOrderList(true, 1, !isChecked), getResources().getInteger(
                android.R.integer.config_mediumAnimTime));
    }

    @Override
    public void onSendVoucherClick(int orderId) {
        // The accept listener captures the order id, and the send goes ahead only when the user
        // confirms.
        sendVoucherDialog.setMainText(getString(R.string.send_voucher_description)).setOnSubmitAcceptClickListener(aVoid -> sendVoucherToEmail(orderId)).build();
        sendVoucherDialog.show();
    }

    private void sendVoucherToEmail(int orderId) {
        // Ignored while any load is flagged, with no message shown.
        if (isLoading) return;
        new OrderServices.Builder(this).setOrderId(orderId).setOnAddOrderOrVoidReturnListener(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
                @Override
                public void onUnAuthorize() {
                    super.onUnAuthorize();
                    unAuthorize();
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    showLoading(true);
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    showError(null);
                }

                @Override
                public void onResponseFailed(ErrorBody errorBody) {
                    super.onResponseFailed(errorBody);
                    showError(errorBody);
                }

                @Override
                public void onSuccess(CallbackResult<Void> callbackResult) {
                    super.onSuccess(callbackResult);
                    onVoucherSent(callbackResult);
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    showLoading(false);
                }
            }).build().sendOrderVoucher();
    }

    private void onVoucherSent(CallbackResult<Void> callbackResult) {
        // Success gives a success toast; a server refusal shows the server's message.
        if (callbackResult.isSuccessful()) {
            successToast(getString(R.string.voucher_sent_successfully));
        } else {
            toast(callbackResult.getMessage());
        }
    }

    @Override
    public void setLocale(boolean english) {
        // Reapplies the back arrow rotation for the new language, as onResume does.
        super.setLocale(english);
        if (backBtn != null) {
            backBtn.setRotation(english ? -90f : 90f);
        }
    }

    @Override
    public void onExitButtonClick() {
        // The exit button only opens the logout dialog; logging out happens when it is accepted.
        exitAppDialog.show();
    }
}
