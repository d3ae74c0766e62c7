/*
 * Lists the locally stored draft orders, twelve per page, and lets the user open a draft's books,
 * delete a draft, search drafts, or move a draft on to BooksListActivity. Each load goes through
 * RoomDraftServices, is converted by convertModel into OrderListItem rows, and lands either in
 * setDraftList for the main list or in DraftSearchLayout for search results. RecyclerViewHelper
 * watches the scroller and asks for the next page, while items, adapter and draftSearch hold the
 * rows shown. recyclerViewHelper and loading must exist before the first load, because every load
 * resets page counters and toggles the loading state.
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
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.online.model.BookModel;
import com.drarevex.bookshop.data.database.online.model.OrderModel;
import com.drarevex.bookshop.data.database.online.service.RoomDraftServices;
import com.drarevex.bookshop.data.model.body.Paging;
import com.drarevex.bookshop.data.model.body.Search;
import com.drarevex.bookshop.data.model.book.Book;
import com.drarevex.bookshop.data.model.order.CustomerOrderedBook;
import com.drarevex.bookshop.data.model.order.DraftOrder;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.drarevex.bookshop.data.model.order.OrderedBook;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.DraftAdapter;
import com.drarevex.bookshop.ui.component.materialdialog.DeleteDialog;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.ui.component.materialdialog.orderinfo.OrderInfoDialog;
import com.drarevex.bookshop.ui.component.search.DraftSearchLayout;
import com.drarevex.bookshop.ui.component.search.SearchLayout;
import com.drarevex.bookshop.utilities.RecyclerViewHelper;
import com.drarevex.bookshop.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The activity registers itself as the listener for its search layout, adapter, scroll helper and
 * dialogs, so those components call back into the methods below.
 */
public class DraftActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener<OrderListItem>, SearchLayout.OnSearchChangeListener, SearchLayout.OnSearchEnterClickListener, BaseAdapter.OnEmptyRecyclerListener, RecyclerViewHelper.OnScrollToEndListener, SearchLayout.OnLoadMoreForSearchListener, DraftAdapter.OnProceedButtonClickListener, DraftAdapter.OnRemoveDraftClickListener, BaseActivity.OnExitButtonClickListener {

    private DraftAdapter adapter;
    private RecyclerView recyclerView;
    private AppCompatImageView backBtn;
    private OrderInfoDialog orderInfoDialog;
    private RelativeLayout emptyRoot;
    private DeleteDialog deleteDialog;
    private MaterialProgressBar loading;
    private ExitAppDialog exitAppDialog;
    private RelativeLayout titleRoot;
    /**
     * Records whether the empty view is already showing, so that only the first switch to an empty
     * list is animated.
     */
    private boolean isEmptyShow;
    /**
     * Rows of the main list; after each clearing load it is the same list object the current
     * adapter was built from.
     */
    private List<OrderListItem> items;
    /**
     * Tracks the main list's page number and reports when the scroller reaches the end.
     */
    private RecyclerViewHelper recyclerViewHelper;
    private DraftSearchLayout draftSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);

        setNavigationDrawer();

        titleRoot = findViewById(R.id.title_root);
        recyclerView = findViewById(R.id.draft_list);
        orderInfoDialog = findViewById(R.id.order_info_dialog);
        draftSearch = findViewById(R.id.draft_search);
        emptyRoot = findViewById(R.id.draft_empty_root);
        deleteDialog = findViewById(R.id.draft_delete_dialog);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // The exit dialog is set up in logout mode, and build() is called after its listener,
        // message and mode are set.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick).setMessage(getString(R.string.exit_account_description)).setMode(ExitAppDialog.LOGOUT_MODE).build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());
        NestedScrollView nestedScrollView = findViewById(R.id.draft_nested_scroller);
        // Nested scrolling is turned off so the outer NestedScrollView does the scrolling, and
        // that scroller is what recyclerViewHelper watches for the end of the list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        draftSearch.setOnSearchChangeListener(this).setOnSearchEnterClickListener(this);
        draftSearch.setOnItemClickListener(this).setOnProceedButtonClickListener(this).setOnRemoveDraftClickListener(this).setOnLoadMoreForSearchListener(this).handleDrawerLayout(getDrawerLayout());
        recyclerViewHelper = new RecyclerViewHelper.Builder().setRecycler(nestedScrollView).setOnScrollToEndListener(this).build();
        deleteDialog.handleNavigationDrawer(getDrawerLayout());
        recyclerViewHelper.handleScroll();

        items = new ArrayList<>();
        loading = findViewById(R.id.draft_list_loading);
        // Placeholder adapter only; the first clearing load replaces it and attaches the real one
        // to the RecyclerView.
        adapter = new DraftAdapter(this, new ArrayList<>(), R.layout.adapter_draft);
        backBtn = findViewById(R.id.back_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View searchBtn = findViewById(R.id.search_btn);

        menuBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        AppBarLayout appBarLayout = findViewById(R.id.toolbar);
        setAppBarBehavior(appBarLayout);
        setTitleConfig();
        // The first load clears the list and starts at page 1; it must come after
        // recyclerViewHelper and loading are set, since getDraftList uses both.
        getDraftList(true, 1);
    }

    /**
     * Shrinks and slides the title as the app bar collapses. For example, an offset of -100 px at
     * a density of 2 gives 50 dp, so the scale is 1 - 200/1000 = 0.8 and the title moves 50 px
     * (right for English, left otherwise).
     */
    private void setAppBarBehavior(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener((appBar, verticalOffset) -> {
            boolean isEn = getPrefManager().getLanguage().equals("en");
            float offset = Utils.convertPxToDp(this, Utils.abs(verticalOffset));
            if (verticalOffset == 0) {
                titleRoot.setScaleX(1);
                titleRoot.setScaleY(1);
            } else {
                // The scale drops by 0.004 per collapsed dp and would reach 0 at 250 dp.
                float value = (1 - ((offset * 4) / 1000));
                titleRoot.setScaleX(value);
                titleRoot.setScaleY(value);
            }
            titleRoot.setTranslationX(isEn ? -(verticalOffset / 2F) : verticalOffset / 2F);
            setAppBarSetting(appBar, verticalOffset);
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to this activity reloads the draft list from page 1 and clears what is
        // shown.
        getDraftList(true, 1);
    }

    /**
     * Loads one page of drafts without a search key. On success the rows are converted and handed
     * to setDraftList; on failure only the message is toasted, and the loading state is cleared in
     * both cases.
     */
    private void getDraftList(boolean isClear, int page) {
        // A fresh first page also resets the helper's page counter, so later scroll-to-end
        // requests count up from 1.
        if (page == 1)
            recyclerViewHelper.setPageNumber(1);
        Paging paging = new Paging(page, 12);
        paging.setEventId(getPrefManager().getEventId());
        showLoading(true);
        new RoomDraftServices.Builder(this).setPaging(paging).setOnGetOrdersTaskCompleteListener(callback -> {
            showLoading(false);
            if (callback.isSuccess()) {
                setDraftList(isClear, convertModel(callback.getResults()));
            } else toast(callback.getMessage());
        }).build().getAllDraftOrders();
    }

    /**
     * Builds one OrderListItem per OrderModel, in the same order; an empty input gives an empty
     * list.
     */
    private List<OrderListItem> convertModel(List<OrderModel> list) {
        List<OrderListItem> listItems = new ArrayList<>();
        for (OrderModel model : list) {
            OrderListItem item = new OrderListItem();
            item.convertModel(model);
            listItems.add(item);
        }
        return listItems;
    }

    /**
     * Search version of the loader: it uses the same page size and event id, but resets the search
     * layout's page counter and sends results to the search layout instead of the main list.
     */
    private void getDraftList(boolean isClear, int page, String key) {
        if (page == 1)
            draftSearch.setPageNumber(1);
        Search search = new Search(page, 12, key);
        search.setEventId(getPrefManager().getEventId());
        showLoading(true);
        new RoomDraftServices.Builder(this).setSearch(search).setOnGetOrdersTaskCompleteListener(callback -> {
            showLoading(false);
            if (callback.isSuccess()) {
                setSearchDraftList(isClear, convertModel(callback.getResults()));
            } else toast(callback.getMessage());
        }).build().getAllDraftOrdersBySearch();
    }

    /**
     * Fewer than 12 rows marks the end of the data; a full page of 12 leaves paging open, so a
     * total that is an exact multiple of 12 costs one more request that returns nothing.
     */
    private void setDraftList(boolean isClear, List<OrderListItem> response) {
        recyclerViewHelper.reachToEnd(response.size() < 12);
        // The old size is taken before any change, so an append of 5 rows to 12 notifies positions
        // 12 to 16.
        int initPosition = items.size();
        int addedCount = response.size();
        // A clearing load makes a new layout manager and adapter, so every adapter listener has to
        // be attached again.
        if (isClear) {
            recyclerViewHelper.setPageNumber(1);
            this.items.clear();
            this.items = response;
            // The search layout gets a copy, so its changes do not alter the main list's rows.
            draftSearch.setItems(Utils.cloneList(response));
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new DraftAdapter(this, response, R.layout.adapter_draft);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnItemClickListener(this);
            adapter.setOnProceedButtonClickListener(this);
            adapter.setOnRemoveDraftClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            this.items.addAll(response);
            draftSearch.setItems(Utils.cloneList(this.items));
            // Appending adds to items and only notifies the inserted range; the search layout is
            // reset with a copy of the whole list.
            adapter.notifyItemRangeInserted(initPosition, addedCount);
        }
    }

    private void setSearchDraftList(boolean isClear, List<OrderListItem> response) {
        draftSearch.onLoadData(isClear, response);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.menu_btn:
                openDrawer();
                break;

            case R.id.search_btn:
                // The search layout is built only once its show() call runs the callback.
                draftSearch.show(() -> draftSearch.build(this));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (orderInfoDialog != null && orderInfoDialog.isShow()) {
            orderInfoDialog.hide();
        } else if (deleteDialog != null && deleteDialog.isShow()) {
            deleteDialog.hide();
        } else if (draftSearch != null && draftSearch.isShow()) {
            draftSearch.hide();
        } else if (exitAppDialog.isShow())
            exitAppDialog.hide();
        else super.onBackPressed();
    }

    @Override
    public void onItemClick(List<OrderListItem> items, int position) {
        showOrdersBookList(items.get(position));
    }

    /**
     * Resets the info dialog with the draft's count, its customer name and an empty book list,
     * then fetches the books once the dialog is showing.
     */
    private void showOrdersBookList(OrderListItem item) {
        orderInfoDialog.setBookCount(item.getCount()).setCustomerName(item.getCustomerName()).setBooks(new ArrayList<>()).handleNavigationDrawer(getDrawerLayout());
        orderInfoDialog.build();
        orderInfoDialog.show(() -> getDraftBookList(item));
    }

    /**
     * Fills the open info dialog with the draft's books; if the fetch fails, the dialog is closed
     * and the message is toasted.
     */
    private void getDraftBookList(OrderListItem item) {
        OrderModel orderModel = item.convertToModel();
        orderInfoDialog.showLoading(true);
        new RoomDraftServices.Builder(this).setOrder(orderModel).setEventId(getPrefManager().getEventId()).setOnGetDraftBooksCompleteListener(callback -> {
            if (callback.isSuccess()) {
                setOrdersBookList(convertToBook(callback.getResults()));
                orderInfoDialog.showLoading(false);
            } else {
                orderInfoDialog.showLoading(false);
                orderInfoDialog.hide();
                toast(callback.getMessage());
            }
        }).build().getDraftBooks();
    }

    /**
     * Wraps each stored book as an OrderedBook, whose count equals the book's stored count.
     */
    private CustomerOrderedBook convertToBook(List<BookModel> bookModels) {
        CustomerOrderedBook book = new CustomerOrderedBook();
        List<OrderedBook> ordered = new ArrayList<>();
        for (BookModel model : bookModels) {
            OrderedBook orderedBook = new OrderedBook();
            Book b = new Book();
            b.setId(model.getBookId());
            b.setBookImage(model.getBookImage());
            b.setName(model.getBookName());
            b.setInventory(model.getBookInventory());
            b.setPrice(model.getBookPrice());
            b.setCount(model.getBookCount());
            orderedBook.setBook(b);
            orderedBook.setCount(b.getCount());
            ordered.add(orderedBook);
        }
        book.setBooks(ordered);
        return book;
    }

    /**
     * Builds plain Book objects for the order screen, each with buy status 2.
     */
    private List<Book> convertToBookList(List<BookModel> bookModels) {
        List<Book> books = new ArrayList<>();
        for (BookModel model : bookModels) {
            Book b = new Book();
            b.setId(model.getBookId());
            b.setBookImage(model.getBookImage());
            b.setName(model.getBookName());
            b.setInventory(model.getBookInventory());
            b.setPrice(model.getBookPrice());
            b.setCount(model.getBookCount());
            b.setBuyStatus(2);
            books.add(b);
        }
        return books;
    }

    private void setOrdersBookList(CustomerOrderedBook orderedBook) {
        orderInfoDialog.updateBooks(orderedBook.getBooks());
        // show() is called again after the books are updated, so the dialog displays the filled
        // list.
        orderInfoDialog.show();
    }


    @Override
    public void onSearchChange(String key) {
        // Every change of the key starts a new search from page 1 and replaces earlier results.
        getDraftList(true, 1, key);
    }

    @Override
    public void onSearchEnterClick(String key) {
        getDraftList(true, 1, key);
    }

    @Override
    public void onEmpty(boolean empty) {
        if (!isEmptyShow && empty) {
            isEmptyShow = true;
            animateToShowEmpty();
        } else {
            isEmptyShow = empty;
            emptyRoot.setVisibility(empty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(!empty ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Slides the empty view up 300 px while fading it in over 500 ms. Visibility is switched when
     * the animation starts, so the view is visible while it moves.
     */
    private void animateToShowEmpty() {
        ObjectAnimator translator = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0F, 1F);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, translator);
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
        // Reaching the end appends the next page to the main list and does not clear it.
        getDraftList(false, pageNumber);
    }

    /**
     * Passes the loading state to the scroll helper and shows or hides the bar; INVISIBLE keeps
     * its space in the layout.
     */
    private void showLoading(boolean inProgress) {
        recyclerViewHelper.setLoading(inProgress);
        loading.setVisibility(inProgress ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onLoadMoreSearch(String key, int pageNumber) {
        // Appends the next page of results for the same key to the search layout.
        getDraftList(false, pageNumber, key);
    }

    @Override
    public void OnProceed(OrderListItem item) {
        showLoading(true);
        OrderModel orderModel = item.convertToModel();
        new RoomDraftServices.Builder(this).setOnGetDraftBooksCompleteListener(callback -> {
            showLoading(false);
            if (callback.isSuccess()) {
                if (item.getCustomerName().contains(getString(R.string.draft_text)))
                    item.setCustomerName("");
                DraftOrder order = new DraftOrder();
                order.setOrder(item);
                order.setBooks(convertToBookList(callback.getResults()));
                startActivity(BooksListActivity.class, order);
            } else
                toast(callback.getMessage());
        }).setOrder(orderModel).setEventId(getPrefManager().getEventId()).build().getDraftBooks();
    }

    /**
     * The draft id is read when the user confirms, before the delete request runs. The list passed
     * in may be the main list or the search list.
     */
    private void removeDraft(List<OrderListItem> items, int position) {
        long draftId = items.get(position).getDraftId();
        new RoomDraftServices.Builder(this).setDraftId(draftId).setOnRemoveDraftCompleteListener(callback -> {
            if (callback.isSuccess()) {
                deleteDialog.hide();
                // A search result's position differs from its place in the main list, so each list
                // loses the row with the same draft id, and its adapter hears of that row only.
                for (int i = 0; i < this.items.size(); i++)
                    if (this.items.get(i).getDraftId() == draftId) {
                        this.items.remove(i);
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                for (int i = 0; i < draftSearch.getItems().size(); i++)
                    if (draftSearch.getItems().get(i).getDraftId() == draftId) {
                        draftSearch.notifyItemRemoved(i);
                        break;
                    }
                // Counts are refreshed after a successful delete; on failure the dialog stays open
                // and the message is toasted.
                getDraftCounts();
            } else
                toast(callback.getMessage());
        }).build().removeDraft();
    }

    @Override
    public void onRemoveDraftClick(List<OrderListItem> items, int position) {
        // The accept listener is set again on each click, so it captures the list and position of
        // the row just tapped.
        deleteDialog.setOnDeleteAcceptClickListener(() -> removeDraft(items, position)).build();
        deleteDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back arrow points by language, -90 degrees for English and 90 otherwise, and is set
        // again here and in setLocale.
        boolean isEn = getPrefManager().getLanguage().equals("en");
        if (backBtn != null)
            backBtn.setRotation(isEn ? -90 : 90);
    }

    @Override
    public void setLocale(boolean isEn) {
        super.setLocale(isEn);
        // Matches the rotation to the new language as soon as the locale changes, without waiting
        // for onResume.
        if (backBtn != null)
            backBtn.setRotation(isEn ? -90 : 90);
    }

    @Override
    public void onExitButtonClick() {
        // The exit button only opens the logout dialog; the exit itself runs from that dialog's
        // accept listener, set in onCreate.
        exitAppDialog.show();
    }
}
