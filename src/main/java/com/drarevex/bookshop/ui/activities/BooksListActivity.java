/*
 * Shows a paged, sortable list of books fetched from a remote service and lets the user build a
 * purchase from that list, from a search overlay or from barcode scans. The purchase then moves on
 * through a bottom sheet that checks capacity, saves drafts or opens the customer info screen.
 * onCreate first reads discounts from the local Room database, and that callback builds the bottom
 * sheet; it then requests page 1 for the selected sort tab. Two pieces of state are shared by
 * every path: `purchase`, which holds the chosen books and their counts, and `books`, the loaded
 * list. getFinalBooks copies purchase counts onto each freshly loaded page, so selections survive
 * reloads, tab changes and searches. bottomSheetHelper exists only after the discount callback has
 * run, so some handlers check it for null before use.
 */
package com.drarevex.bookshop.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.online.model.BookModel;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.drarevex.bookshop.data.database.online.model.OrderModel;
import com.drarevex.bookshop.data.database.online.service.RoomDiscountServices;
import com.drarevex.bookshop.data.database.online.service.RoomDraftServices;
import com.drarevex.bookshop.data.model.body.Barcode;
import com.drarevex.bookshop.data.model.body.Capacity;
import com.drarevex.bookshop.data.model.book.Book;
import com.drarevex.bookshop.data.model.book.BookCapacity;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.data.model.general.Sort;
import com.drarevex.bookshop.data.model.order.DraftOrder;
import com.drarevex.bookshop.data.model.order.OrderItem;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.drarevex.bookshop.data.model.order.OrderTemp;
import com.drarevex.bookshop.data.model.order.OrderedBook;
import com.drarevex.bookshop.data.model.purchase.Purchase;
import com.drarevex.bookshop.data.rest.ErrorBody;
import com.drarevex.bookshop.data.rest.book.BookListServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.BookAdapter;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.ui.component.materialdialog.SaveToDraftDialog;
import com.drarevex.bookshop.ui.component.search.BookSearchLayout;
import com.drarevex.bookshop.ui.component.search.SearchLayout;
import com.drarevex.bookshop.utilities.RecyclerViewHelper;
import com.drarevex.bookshop.utilities.TabLayoutHelper;
import com.drarevex.bookshop.utilities.Utils;
import com.drarevex.bookshop.utilities.bottomsheet.BottomSheetHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Implements many listener interfaces so that the tab helper, adapters, bottom sheet, search
 * layout, scroll helper and dialogs all call back into this one object, which keeps `purchase`,
 * `books` and the views in step.
 */
public class BooksListActivity extends BaseActivity implements
        View.OnClickListener, TabLayoutHelper.OnItemSelectedListener, BookAdapter.OnBuyStatusChangeListener, BottomSheetHelper.OnNextButtonClickListener,
        BookAdapter.OnDataChangeListener, BottomSheetHelper.OnBookCountChangeListener, SearchLayout.OnSearchChangeListener, SearchLayout.OnSearchEnterClickListener,
        RecyclerViewHelper.OnScrollToEndListener, BaseAdapter.OnEmptyRecyclerListener, SearchLayout.OnLoadMoreForSearchListener, BottomSheetHelper.OnNeedToCheckCapacityListener,
        BottomSheetHelper.OnSaveToDraftButtonClickListener, SaveToDraftDialog.OnSaveDraftAcceptClickListener, BaseActivity.OnExitButtonClickListener {
    
    private TabLayout tabLayout;
    private TabLayoutHelper tabLayoutHelper;
    private RecyclerView recyclerView;
    private BookSearchLayout bookSearch;
    private ExitAppDialog exitAppDialog;
    private SaveToDraftDialog saveToDraftDialog;
    private RelativeLayout titleRoot;
    private View tabLayoutHolder;
    private NestedScrollView bookNested;
    private MaterialProgressBar booksLoading;
    private RelativeLayout emptyRoot;
    private CardView bottomSheetLayout;
    /**
     * Assigned only in setBottomSheet, which runs from the discount load callback, so it is null
     * until that callback has run once; handlers that can fire earlier check it first.
     */
    private BottomSheetHelper bottomSheetHelper;
    /**
     * Replaced by a new instance on every page-1 main list load and stays null until the first
     * successful load.
     */
    private BookAdapter adapter;
    /**
     * Holds the chosen books with counts plus discount, price and draft id; this same instance is
     * handed to the bottom sheet builder, so changes made here reach the sheet after a notify.
     */
    private Purchase purchase;
    /**
     * On page-1 loads this is reassigned to the list object returned by the service after
     * getFinalBooks marks it, and it is also handed to the search layout through setItems.
     */
    private List<Book> books;
    /**
     * Refilled in place with clear and addAll, so the reference given to the bottom sheet builder
     * keeps seeing reloaded discounts.
     */
    private List<Discount> discounts;
    private RecyclerViewHelper recyclerViewHelper;
    /**
     * Sort tabs built once in setTabLayout; each Sort id is what the service receives as the sort
     * parameter.
     */
    private final List<Sort> names = new ArrayList<>();
    /**
     * Remembers whether the empty state is showing, so the entry animation plays only on the
     * change from a shown list to empty.
     */
    private boolean isEmptyShow;
    /**
     * Order of a draft reopened through onNewIntent; getOrderTemp passes it on to the customer
     * info screen, and it stays null when no draft was opened.
     */
    private OrderListItem orderItem;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_list);
        setNavigationDrawer();
        setTitleConfig();
        recyclerView = findViewById(R.id.book_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tabLayout = findViewById(R.id.tab_layout);
        bookSearch = findViewById(R.id.book_search);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        saveToDraftDialog = findViewById(R.id.save_to_draft_dialog);
        titleRoot = findViewById(R.id.title_root);
        tabLayoutHolder = findViewById(R.id.tab_layout_holder);
        booksLoading = findViewById(R.id.book_list_loading);
        emptyRoot = findViewById(R.id.book_empty_root);
        bookNested = findViewById(R.id.book_list_root);
        
        // The recycler sits inside bookNested, so its own nested scrolling is turned off and
        // scrolling, and with it paging, is driven by the NestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        purchase = new Purchase();
        books = new ArrayList<>();
        discounts = new ArrayList<>();
        // The helper watches bookNested and calls onScrollToEnd with the page number to fetch
        // next.
        recyclerViewHelper = new RecyclerViewHelper.Builder()
                .setRecycler(bookNested)
                .setOnScrollToEndListener(this)
                .build();
        recyclerViewHelper.handleScroll();
        // set search
        bookSearch.setOnSearchChangeListener(this).setOnSearchEnterClickListener(this);
        // Search-side changes go through small wrappers that first copy the changed books onto the
        // main list, then run the same handlers the main adapter uses.
        bookSearch.setOnDataChangeListener(this::onSearchDataChange)
                .setOnBuyStatusChangeListener(this::onSearchBuyStatusChange)
                .setOnLoadMoreForSearchListener(this)
                .handleDrawerLayout(getDrawerLayout());
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick).build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());
        saveToDraftDialog
                .setActivity(this)
                .setHandler(getHandler())
                .setOnSaveDraftAcceptClickListener(this)
                .build();
        saveToDraftDialog.handleNavigationDrawer(getDrawerLayout());
        // set default attributes
        View qrBtn = findViewById(R.id.qr_code_btn);
        View searchBtn = findViewById(R.id.search_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        qrBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        bottomSheetLayout = findViewById(R.id.book_list_bottom_sheet);
        // set layout settings
        setAppBarBehavior(findViewById(R.id.toolbar));
        // Must run after recyclerViewHelper is built, since showLoading also updates it; here it
        // hides the spinner and shows the tab holder.
        showLoading(false);
        setTabLayout();
        // get book list
        getAllDiscounts(bottomSheetLayout);
        // Needs tabLayoutHelper, created by setTabLayout just above; loads page 1 with clear set
        // for the selected tab's sort id.
        getBookList(true, tabLayoutHelper.getSelectedTab().getId(), 1);
        bookNested.scrollTo(0, 0);
    }
    
    private void onSearchBuyStatusChange(List<Book> books) {
        onBuyStatusChange(books);
    }
    
    /**
     * Search results come from a separate service call, so their Book objects differ from the main
     * list's; each is copied onto the main-list book with the same id before the shared
     * data-change handler runs.
     */
    private void onSearchDataChange(List<Book> books, int changedPosition, boolean is_add) {
        for (Book book : books) {
            updateBook(book);
        }
        onDataChange(books, changedPosition, is_add);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A draft reopened from another screen replaces the purchase's discount, prices, books and
        // draft id, then the loaded books are re-marked against the new purchase.
        DraftOrder order = getObjectFromLastPage(intent, DraftOrder.class);
        if (order != null) {
            orderItem = order.getOrder();
            Discount discount = new Discount();
            discount.setId(order.getOrder().getDiscountId());
            discount.setAmount(order.getOrder().getDiscountAmount());
            discount.setName(order.getOrder().getDiscountName());
            purchase.setDiscount(discount);
            purchase.setFinalPrice(order.getOrder().getFinalPrice());
            purchase.setDiscountPrice(order.getOrder().getDiscountPrice());
            purchase.setBooks(order.getBooks());
            purchase.setPrice(order.getOrder().getTotalPrice());
            purchase.setDraftId(order.getOrder().getDraftId());
            bottomSheetHelper.notifyDataSetChange();
            if (!bottomSheetHelper.isVisible())
                bottomSheetHelper.toggleVisibility(true);
            // getFinalBooks edits and returns the very list it receives, so it is copied first;
            // clearing books without the copy would also empty the result about to be added back.
            List<Book> temp = new ArrayList<>(getFinalBooks(books));
            books.clear();
            books.addAll(temp);
            bookSearch.setItems(books);
            adapter.notifyDataSetChanged();
        }
        // Another screen can flag that data changed; sheet, discounts and page 1 are then reloaded
        // and the flag is cleared, so the following onResume does not reload a second time.
        if (getPrefManager().isNeedToUpdate()) {
            if (bottomSheetHelper != null)
                bottomSheetHelper.refreshBottomSheet();
            getAllDiscounts(bottomSheetLayout);
            getBookList(true, tabLayoutHelper.getSelectedTab().getId(), 1);
            getPrefManager().setIsNeedToUpdate(false);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Same refresh as in onNewIntent; on the first launch bottomSheetHelper may still be null
        // here, hence the check.
        if (getPrefManager().isNeedToUpdate()) {
            if (bottomSheetHelper != null)
                bottomSheetHelper.refreshBottomSheet();
            getAllDiscounts(bottomSheetLayout);
            getBookList(true, tabLayoutHelper.getSelectedTab().getId(), 1);
            getPrefManager().setIsNeedToUpdate(false);
        }
    }
    
    /**
     * Reads discounts from the local database; on success refreshes the shared list and applies
     * the saved default discount. A non-null layout builds a new bottom sheet and a null one only
     * notifies the existing sheet; every call in this class passes bottomSheetLayout, so each
     * reload rebuilds the sheet.
     */
    private void getAllDiscounts(CardView layout) {
        new RoomDiscountServices.Builder(AppDatabase.getAppDatabase(this))
                .setOnGetTaskCompleteListener(callback -> {
                    if (callback.isSuccess()) {
                        discounts.clear();
                        discounts.addAll(getDiscounts(callback.getResults()));
                        setDiscount(callback.getResults());
                    }
                    // The sheet is built even when the load fails, using whatever discounts are
                    // already held.
                    if (layout != null) {
                        setBottomSheet(layout);
                    } else
                        bottomSheetHelper.notifyDataSetChange();
                })
                .build()
                .getDiscounts();
    }
    
    /**
     * Compares the discount id saved in preferences with each loaded row and sets the first match
     * on the purchase; with no match the purchase keeps the discount it already had.
     */
    private void setDiscount(List<DiscountModel> discounts) {
        int discountId = getPrefManager().getDiscountId();
        for (DiscountModel discount : discounts) {
            if (discount.getDiscountId() == discountId) {
                Discount newDiscount = new Discount();
                newDiscount.setAmount(discount.getDiscountAmount());
                newDiscount.setId(discount.getDiscountId());
                newDiscount.setName(discount.getDiscountName());
                purchase.setDiscount(newDiscount);
                break;
            }
        }
    }
    
    /**
     * Gives the sheet the shared purchase and discounts, both the main list root and the search
     * scroller root, and this activity as each of its listeners.
     */
    private void setBottomSheet(CardView layout) {
        bottomSheetHelper = new BottomSheetHelper.Builder(this)
                .setBottomSheetLayout(layout)
                .setPurchase(purchase)
                .setDiscounts(discounts)
                .setCover(findViewById(R.id.cover))
                .setContentRoot(findViewById(R.id.book_list),
                        bookSearch.getScrollerRoot()
                )
                .setContentNestedScrollView(bookNested)
                .setOnSaveToDraftButtonClickListener(this)
                .setOnNextButtonClickListener(this)
                .setOnBookCountChangeListener(this)
                .setOnNeedToCheckCapacityListener(this)
                .setHandler(getHandler())
                .build();
    }
    
    /**
     * Shrinks and slides the title while the app bar collapses; verticalOffset is 0 when fully
     * expanded and grows negative as it scrolls away. Where -100 px is 50 dp, the scale is 1 -
     * 300/1000 = 0.7, and the title moves 50 px right in English or 100/2.5 = 40 px left
     * otherwise.
     */
    private void setAppBarBehavior(AppBarLayout layout) {
        layout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            boolean isEnglish = getPrefManager().getLanguage().equals("en");
            float offsetDp = Utils.convertPxToDp(this, Utils.abs(verticalOffset));
            if (verticalOffset == 0) {
                titleRoot.setScaleX(1);
                titleRoot.setScaleY(1);
            } else {
                titleRoot.setScaleX(1 - (6 * offsetDp) / 1000f);
                titleRoot.setScaleY(1 - (6 * offsetDp) / 1000f);
            }
            titleRoot.setTranslationX(isEnglish ? -(verticalOffset / 2f) : verticalOffset / 2.5f);
            setAppBarSetting(appBarLayout, verticalOffset);
        });
    }
    
    /**
     * Fetches one page of the main list sorted by the given tab id; results go to
     * onGetBooksSuccess, which replaces the list when clear is set and appends otherwise.
     */
    private void getBookList(boolean clear, int orderBy, int pageNumber) {
        // Resets the scroll helper's page counter before the request, so scroll-to-end paging
        // starts over for the new sort.
        if (pageNumber == 1)
            recyclerViewHelper.setPageNumber(1);
        new BookListServices.Builder(this)
                .setPageNumber(pageNumber)
                .setSortBy(orderBy)
                .setGetBooksCallback(new AuthorizeCallbackAdapter<CallbackResult<List<Book>>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }
                    
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        // showLoading also flags the scroll helper while a request is running.
                        showLoading(true);
                    }
                    
                    @Override
                    public void onFailed() {
                        super.onFailed();
                        onGetBooksFailed(null);
                    }
                    
                    @Override
                    public void onResponseFailed(ErrorBody errorBody) {
                        super.onResponseFailed(errorBody);
                        onGetBooksFailed(errorBody);
                    }
                    
                    @Override
                    public void onSuccess(CallbackResult<List<Book>> books) {
                        super.onSuccess(books);
                        onGetBooksSuccess(clear, books);
                    }
                    
                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                }).build().getBooks();
    }
    
    /**
     * Search results always use sort id 1, the first tab's order, whatever tab is selected.
     * Requesting page 1 resets the search layout's own pager, not the main list's.
     */
    private void getBookList(boolean clear, int pageNumber, String search) {
        if (pageNumber == 1)
            bookSearch.setPageNumber(1);
        new BookListServices.Builder(this)
                .setPageNumber(pageNumber)
                .setQuery(search)
                .setSortBy(1)
                .setGetBooksCallback(new AuthorizeCallbackAdapter<CallbackResult<List<Book>>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }
                    
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        bookSearch.showLoading(true);
                    }
                    
                    @Override
                    public void onFailed() {
                        super.onFailed();
                        onGetBooksFailed(null);
                    }
                    
                    @Override
                    public void onResponseFailed(ErrorBody errorBody) {
                        super.onResponseFailed(errorBody);
                        onGetBooksFailed(errorBody);
                    }
                    
                    @Override
                    public void onSuccess(CallbackResult<List<Book>> books) {
                        super.onSuccess(books);
                        onGetSearchBooksSuccess(clear, books);
                    }
                    
                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        bookSearch.showLoading(false);
                    }
                }).build().getSearchBooks();
    }
    
    /**
     * Transport failures pass a null body and server errors pass the error body; both end in a
     * toast built by getNullErrorMessage.
     */
    private void onGetBooksFailed(ErrorBody body) {
        showError(getNullErrorMessage(body));
    }
    
    /**
     * On success either rebuilds the list and its adapter or appends one page; an unsuccessful
     * result only shows its message and leaves the list as it was.
     */
    private void onGetBooksSuccess(boolean clear, CallbackResult<List<Book>> books) {
        if (books.isSuccessful()) {
            // A page shorter than 12 items is taken as the last one: 12 results leave paging open,
            // while 7 mark the end.
            recyclerViewHelper.reachToEnd(books.getResult().size() < 12);
            // Only a non-empty page hides the empty state here; an empty page leaves it unchanged
            // in this method.
            if (books.getResult().size() > 0)
                onEmpty(false);
            // Taken before any change so the appended rows are announced from the old end.
            int lastPosition = this.books.size();
            if (clear) {
                recyclerViewHelper.setPageNumber(1);
                this.books.clear();
                this.books = getFinalBooks(books.getResult());
                bookSearch.setItems(this.books);
                // A new adapter is made on every page-1 load, so its listeners are attached again
                // each time.
                adapter = new BookAdapter(this, this.books, R.layout.adapter_book);
                adapter.setOnBuyStatusChangeListener(BooksListActivity.this);
                adapter.setOnDataChangeListener(BooksListActivity.this);
                recyclerView.setAdapter(adapter);
                adapter.setOnEmptyRecyclerListener(this);
            } else {
                this.books.addAll(getFinalBooks(books.getResult()));
                bookSearch.setItems(this.books);
                // With 24 books held and 12 returned, rows 24 to 35 are announced as inserted.
                adapter.notifyItemRangeInserted(lastPosition, books.getResult().size());
            }
        } else
            showError(books.getMessage());
    }
    
    /**
     * Search results are marked against the purchase in the same way before the search layout
     * loads them, replacing or appending as clear says.
     */
    private void onGetSearchBooksSuccess(boolean clear, CallbackResult<List<Book>> books) {
        if (books.isSuccessful()) {
            bookSearch.onLoadData(clear, getFinalBooks(books.getResult()));
        } else
            showError(books.getMessage());
    }
    
    private void showError(String message) {
        toast(message);
    }
    
    /**
     * Changes the given books in place. Each book found by id in the purchase takes that entry's
     * count and inventory and gets buy status 1; the rest keep what the service sent. Returns the
     * same list object it was given.
     */
    private List<Book> getFinalBooks(List<Book> books) {
        List<Book> purchaseBooks = purchase.getBooks();
        for (Book book : books) {
            Book preBook = findBook(purchaseBooks, book.getId());
            if (preBook == null)
                continue;
            
            book.setCount(preBook.getCount());
            book.setBuyStatus(1);
            book.setInventory(preBook.getInventory());
        }
        return books;
    }
    
    /**
     * Linear search by id that returns the first match, or null when none matches.
     */
    private Book findBook(List<Book> books, int id) {
        for (Book book : books) {
            if (book.getId() == id)
                return book;
        }
        return null;
    }
    
    /**
     * Index of the first book with the id, or -1 when absent.
     */
    private int findPosition(List<Book> books, int id) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getId() == id)
                return i;
        }
        return -1;
    }
    
    /**
     * Ids 1 to 5 are the sort codes sent to the service, and the order they are added is the tab
     * order; names is only appended to, so this runs once.
     */
    private void setTabLayout() {
        names.add(new Sort(1, getString(R.string.alphabetical)));
        names.add(new Sort(2, getString(R.string.top_selling)));
        names.add(new Sort(3, getString(R.string.most_expensive)));
        names.add(new Sort(4, getString(R.string.cheapest)));
        names.add(new Sort(5, getString(R.string.date)));
        tabLayoutHelper = new TabLayoutHelper.Builder(this)
                .setNames(names)
                .setTabLayout(tabLayout)
                .setOnItemSelectedListener(this)
                .setHandler(getHandler())
                .build();
        tabLayoutHelper.setTabLayout();
    }
    
    /**
     * Every tab change reloads from page 1 with that tab's sort id, replacing the current list.
     */
    @Override
    public void onItemSelected(List<Sort> sorts, int position) {
        getBookList(true, sorts.get(position).getId(), 1);
    }
    
    /**
     * Shows the sheet while purchase.getCount() is above zero and hides it at zero; before the
     * sheet is built the change is ignored.
     */
    @Override
    public void onBuyStatusChange(List<Book> books) {
        if (bottomSheetHelper == null)
            return;
        
        bottomSheetHelper.toggleVisibility(purchase.getCount() > 0);
    }
    
    @Override
    public void onDataChange(List<Book> books, int changedPosition, boolean is_add) {
        // Rebuilds the purchase's book list from the changed books before any view is refreshed,
        // so the adapter, search rows and sheet all read the new state.
        purchase.setBooks(getSelectedBooks(books, changedPosition, is_add));
        // A book can be bought from the search before the first list load or the discount load
        // has built the adapter or the sheet.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        for (Book book : books) {
            bookSearch.notifyDataSetChanged(book);
        }
        if (bottomSheetHelper != null)
            bottomSheetHelper.notifyDataSetChange();
        // One short pulse for an add, a three-part pattern for a removal.
        if (is_add)
            vibratePhone(50L);
        else
            vibratePhone(100L, 50L, 50L);
    }
    
    /**
     * Works on a copy of the purchase's list. In the loop, books with a count above 0 are added
     * when new, but only for an add, or have count, inventory and status copied onto the existing
     * entry; books at 0 are skipped. For a removal, the step after the loop drops the entry at
     * changedPosition. Example: the purchase holds book 7 at count 1 and the user lowers it to 0;
     * the loop skips it, and the step after the loop removes it.
     */
    private List<Book> getSelectedBooks(List<Book> books, int changedPosition, boolean is_add) {
        List<Book> purchaseBooks = new ArrayList<>(purchase.getBooks());
        for (Book book : books) {
            if (book.getCount() > 0) {
                int indexOf = findPosition(purchaseBooks, book.getId());
                if (indexOf == -1) {
                    if (is_add)
                        purchaseBooks.add(book);
                } else {
                    purchaseBooks.get(indexOf).setCount(book.getCount());
                    purchaseBooks.get(indexOf).setInventory(book.getInventory());
                    purchaseBooks.get(indexOf).setBuyStatus(book.getBuyStatus());
                    if (purchaseBooks.get(indexOf).getCount() == 0) {
                        purchaseBooks.remove(indexOf);
                    }
                }
            }
        }
        // When is_add is false, changedPosition must be a valid index into books.
        if (!is_add) {
            int index = findPosition(purchaseBooks, books.get(changedPosition).getId());
            if (index != -1) {
                if (purchaseBooks.get(index).getCount() == 0 || books.get(changedPosition).getCount() == 0) {
                    purchaseBooks.remove(index);
                }
            }
        }
        return purchaseBooks;
    }
    
    @Override
    public void onNextClick(Purchase purchase) {
        // Request code 1101 is handled in onActivityResult, which resets the sheet and reloads the
        // list after the customer screen returns OK.
        startActivityForResult(CustomerInfoActivity.class, getOrderTemp(purchase), 1101);
    }
    
    /**
     * Builds two parallel forms of the purchase: plain id and count items, and ordered books that
     * also carry the Book. It adds the reopened draft order, the draft id, the final price as the
     * amount, and the discount id.
     */
    private OrderTemp getOrderTemp(Purchase purchase) {
        OrderTemp orderTemp = new OrderTemp();
        List<OrderItem> items = new ArrayList<>();
        List<OrderedBook> orderedBooks = new ArrayList<>();
        for (Book book : purchase.getBooks()) {
            OrderItem orderItem = new OrderItem();
            orderItem.setBookId(book.getId());
            orderItem.setCount(book.getCount());
            items.add(orderItem);
            OrderedBook orderedBook = new OrderedBook();
            orderedBook.setBook(book);
            orderedBook.setBookId(book.getId());
            orderedBook.setCount(book.getCount());
            orderedBooks.add(orderedBook);
        }
        // Reads the field, not the loop's local of the same name, which is out of scope here;
        // without a reopened draft it is null.
        orderTemp.setOrderItem(orderItem);
        orderTemp.setOrderItems(items);
        orderTemp.setOrderedBooks(orderedBooks);
        orderTemp.setDraftId(purchase.getDraftId());
        orderTemp.setAmount(purchase.getFinalPrice());
        orderTemp.setDiscountId(purchase.getDiscount().getId());
        return orderTemp;
    }
    
    /**
     * Called when a count is changed in the sheet; copies that book onto the main list, then
     * refreshes the main adapter and the matching search row.
     */
    @Override
    public void onBookCountChange(List<Book> books, int position) {
        updateBook(books.get(position));
        if (adapter != null)
            adapter.notifyDataSetChanged();
        bookSearch.notifyDataSetChanged(books.get(position));
    }
    
    /**
     * Copies status, count and inventory onto the first main-list book with the same id; a book
     * missing from the list is ignored.
     */
    private void updateBook(Book book) {
        if (books.size() == 0)
            return;
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getId() == book.getId()) {
                books.get(i).setBuyStatus(book.getBuyStatus());
                books.get(i).setCount(book.getCount());
                books.get(i).setInventory(book.getInventory());
                break;
            }
        }
    }
    
    /**
     * The spinner and tab holder swap visibility; INVISIBLE keeps their space, so the layout does
     * not shift while loading.
     */
    private void showLoading(boolean isShown) {
        booksLoading.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        tabLayoutHolder.setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);
        recyclerViewHelper.setLoading(isShown);
    }
    
    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first, in this order: search, exit dialog, draft dialog,
        // then the sheet; only when none of them takes the press does it reach onRealBackPressed.
        if (bookSearch.isShow()) {
            bookSearch.hide();
            return;
        }
        
        if (exitAppDialog.isShow()) {
            exitAppDialog.hide();
            return;
        }
        
        if (saveToDraftDialog.isShow()) {
            saveToDraftDialog.hide();
            return;
        }
        
        // A false return from the sheet means it used the press itself.
        if (bottomSheetHelper != null && !bottomSheetHelper.onBackPressed())
            return;
        
        onRealBackPressed();
    }
    
    /**
     * An open drawer is closed first; otherwise the exit confirmation opens in exit-app mode.
     */
    private void onRealBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }
        exitAppDialog.setMessage(getString(R.string.exit_app_description))
                .setMode(ExitAppDialog.EXIT_APP_MODE)
                .build();
        exitAppDialog.show();
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.qr_code_btn) {
            // Request code 13 marks the scanner; its result is read in onActivityResult.
            startActivityForResult(ZXingScannerActivity.class, 13);
        } else if (id == R.id.menu_btn) {
            openDrawer();
        } else if (id == R.id.search_btn) {
            // The search layout is built with this activity's listeners inside the show callback.
            bookSearch.show(() -> {
                bookSearch.build(this);
            });
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK)
            return;
        
        switch (requestCode) {
            case 13:
                if (data != null && data.getStringExtra("Code") != null) {
                    String barcode = data.getStringExtra("Code");
                    // In multi-scan mode the extra is parsed as JSON into a Barcode; otherwise the
                    // raw string is looked up as a single code.
                    if (getPrefManager().isMultiScan()) {
                        Barcode scan = new Gson().fromJson(barcode, new TypeToken<Barcode>() {
                        }.getType());
                        // Gson returns null for some inputs, such as the literal null; that case
                        // is reported as a failed scan with a toast, vibration and sound.
                        if (scan != null)
                            searchForBarCode(scan.getBarcode());
                        else {
                            toast(getString(R.string.error_barcode_scan));
                            vibratePhone(100L, 50L, 50L);
                            playSound(R.raw.failure);
                        }
                    } else {
                        searchForBarCode(data.getStringExtra("Code"));
                    }
                }
                break;
            case 1101:
                // After the customer screen returns OK the sheet is refreshed and page 1 of the
                // selected tab is reloaded 500 ms later.
                bottomSheetHelper.refreshBottomSheet();
                getHandler().postDelayed(() -> getBookList(true, tabLayoutHelper.getSelectedTab().getId(), 1), 500);
                break;
        }
    }
    
    /**
     * Wraps the one code in a list, so both overloads hand getBarCodeBook the exact list of codes
     * that were looked up.
     */
    private void searchForBarCode(String barcode) {
        List<String> barcodes = new ArrayList<>();
        barcodes.add(barcode);
        new BookListServices.Builder(this)
                .setBarCode(barcodes)
                .setGetBooksCallback(new AuthorizeCallbackAdapter<CallbackResult<List<Book>>>() {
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
                        onGetBooksFailed(null);
                    }
                    
                    @Override
                    public void onResponseFailed(ErrorBody errorBody) {
                        super.onResponseFailed(errorBody);
                        onGetBooksFailed(errorBody);
                    }
                    
                    @Override
                    public void onSuccess(CallbackResult<List<Book>> books) {
                        super.onSuccess(books);
                        getBarCodeBook(books, barcodes);
                    }
                    
                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                }).build().searchByBarcode();
    }
    
    private void searchForBarCode(List<String> barcodes) {
        new BookListServices.Builder(this)
                .setBarCode(barcodes)
                .setGetBooksCallback(new AuthorizeCallbackAdapter<CallbackResult<List<Book>>>() {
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
                        onGetBooksFailed(null);
                    }
                    
                    @Override
                    public void onResponseFailed(ErrorBody errorBody) {
                        super.onResponseFailed(errorBody);
                        onGetBooksFailed(errorBody);
                    }
                    
                    @Override
                    public void onSuccess(CallbackResult<List<Book>> books) {
                        super.onSuccess(books);
                        getBarCodeBook(books, barcodes);
                    }
                    
                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                }).build().searchByBarcode();
    }
    
    /**
     * A failed response or an empty result gives failure feedback. Otherwise each matched book
     * either raises the count of the same book in the loaded list or, when that book is not
     * loaded, goes into the purchase directly; success feedback then plays once.
     */
    private void getBarCodeBook(CallbackResult<List<Book>> books, List<String> barcodes) {
        if (!books.isSuccessful()) {
            toast(books.getMessage());
            vibratePhone(100L, 50L, 50L);
            playSound(R.raw.failure);
        } else {
            List<Book> result = books.getResult();
            if (result == null || result.size() == 0) {
                toast(getString(R.string.error_no_book_found));
                vibratePhone(100L, 50L, 50L);
                playSound(R.raw.failure);
            } else {
                // Expands the results to one entry per scanned code, so a code scanned three times
                // adds that book three times.
                result = getRealBook(result, barcodes);
                for (int i = 0; i < result.size(); i++) {
                    Book book = result.get(i);
                    int index = findPosition(this.books, book.getId());
                    if (index != -1) {
                        
                        // Status becomes 2 when the count was 0 before this scan and 1 otherwise;
                        // for example, count 0 and inventory 5 become status 2, count 1 and
                        // inventory 4.
                        this.books.get(index).setBuyStatus(this.books.get(index).getCount() == 0 ? 2 : 1);
                        this.books.get(index).setCount(this.books.get(index).getCount() + 1);
                        this.books.get(index).setInventory(this.books.get(index).getInventory() - 1);
                        if (adapter != null)
                            adapter.notifyItemChanged(index);
                        bookSearch.notifyDataSetChanged(this.books.get(index));
                        purchase.addBooks(this.books.get(index), true);
                        bottomSheetHelper.notifyDataSetChange();
                        onBuyStatusChange(this.books);
                    } else {
                        // A book that is not in the loaded list changes only the purchase, and the
                        // sheet is told about the purchase's books.
                        purchase.addBooks(book, false);
                        bottomSheetHelper.notifyDataSetChange();
                        onBuyStatusChange(purchase.getBooks());
                    }
                }
                vibratePhone(50L);
                playSound(R.raw.success);
            }
            
        }
    }
    
    /**
     * For each distinct code, adds the first result with that barcode once for every time the code
     * appears in the scan list. Codes A, B, A with results for A and B give two A entries and one
     * B entry; a code with no matching result adds nothing.
     */
    private List<Book> getRealBook(List<Book> result, List<String> barcodes) {
        List<Book> books = new ArrayList<>();
        List<String> uniqueBarcodes = getUniqueIsbn(barcodes);
        for (int i = 0; i < uniqueBarcodes.size(); i++) {
            int count = getDuplicateCount(uniqueBarcodes.get(i), barcodes);
            for (int j = 0; j < count; j++) {
                int position = getDuplicateBookPosition(result, uniqueBarcodes.get(i));
                if (position != -1) {
                    books.add(result.get(position));
                }
            }
        }
        return books;
    }
    
    /**
     * The distinct codes come out in HashSet iteration order, not in scan order.
     */
    private List<String> getUniqueIsbn(List<String> barcodes) {
        Set<String> set = new HashSet<>(barcodes);
        return new ArrayList<>(set);
    }
    
    private int getDuplicateCount(String barcode, List<String> barcodes) {
        int count = 0;
        for (int i = 0; i < barcodes.size(); i++) {
            if (barcodes.get(i).equals(barcode))
                count++;
        }
        return count;
    }
    
    /**
     * Compares with equals on each result's barcode, so every result must carry a non-null
     * barcode.
     */
    private int getDuplicateBookPosition(List<Book> books, String barCode) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getBarcode().equals(barCode))
                return i;
        }
        return -1;
    }
    
    /**
     * Turns each purchased book with a count above 0 into a row linked to the given draft order
     * id; zero or negative counts are left out.
     */
    private List<BookModel> getBooksModel(long orderId) {
        List<BookModel> models = new ArrayList<>();
        for (Book book : purchase.getBooks()) {
            if (book.getCount() <= 0)
                continue;
            BookModel model = new BookModel();
            model.setBookCount(book.getCount());
            model.setBookId(book.getId());
            model.setBookImage(book.getBookImage());
            model.setBookName(book.getName());
            model.setBookInventory(book.getInventory());
            model.setBookPrice(book.getPrice());
            model.setOrderId(orderId);
            models.add(model);
        }
        return models;
    }
    
    @Override
    public void onSearchChange(String search) {
        getBookList(true, 1, search);
    }
    
    @Override
    public void onSearchEnterClick(String search) {
        getBookList(true, 1, search);
    }
    
    @Override
    public void onScrollToEnd(int page) {
        getBookList(false, tabLayoutHelper.getSelectedTab().getId(), page);
    }
    
    @Override
    public void onEmpty(boolean isEmpty) {
        if (!isEmptyShow && isEmpty) {
            isEmptyShow = true;
            animateToShowEmpty();
        } else {
            isEmptyShow = isEmpty;
            emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }
    
    /**
     * Slides the empty view up from 300 px while fading it in over 500 ms; the visibility swap
     * happens at animation start, so the whole fade is visible.
     */
    private void animateToShowEmpty() {
        ObjectAnimator moveAnimate = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300f, 0f);
        ObjectAnimator alphaAnimate = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimate, moveAnimate);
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
    public void onLoadMoreSearch(String search, int page) {
        getBookList(false, page, search);
    }
    
    @Override
    public void onNeedToCheckCapacity(List<Book> books) {
        new BookListServices.Builder(this)
                .setGetCapacityCallback(new AuthorizeCallbackAdapter<CallbackResult<List<BookCapacity>>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }
                    
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        bottomSheetHelper.showLoading(true);
                    }
                    
                    @Override
                    public void onFailed() {
                        super.onFailed();
                        showError(getNullErrorMessage(null));
                    }
                    
                    @Override
                    public void onResponseFailed(ErrorBody errorBody) {
                        super.onResponseFailed(errorBody);
                        showError(getNullErrorMessage(errorBody));
                    }
                    
                    @Override
                    public void onSuccess(CallbackResult<List<BookCapacity>> capacities) {
                        super.onSuccess(capacities);
                        if (capacities.isSuccessful()) {
                            bottomSheetHelper.onCapacityCheck(capacities.getResult(), books);
                        } else
                            toast(capacities.getMessage());
                    }
                    
                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        bottomSheetHelper.showLoading(false);
                    }
                }).setCapacity(new Capacity(books)).build().checkCapacity();
    }
    
    @Override
    public void onSaveToDraftButtonClick(com.drarevex.bookshop.data.database.online.model.OrderModel orderModel) {
        saveToDraftDialog.setModel(orderModel).notifyDataChanged().show();
    }
    
    @Override
    public void onAcceptClick(com.drarevex.bookshop.data.database.online.model.OrderModel model) {
        saveToDraftDialog.showLoading(true);
        new RoomDraftServices.Builder(this)
                .setOrder(model)
                .setOnAddOrderTaskCompleteListener(callback -> {
                    saveToDraftDialog.showLoading(false);
                    if (callback.isSuccess()) {
                        saveDraftBooks(getBooksModel(callback.getResults().getId()));
                        saveToDraftDialog.hide();
                    } else {
                        toast(callback.getMessage());
                    }
                })
                .build()
                .addOrderToDraft();
    }
    
    /**
     * Writes the book rows, then reloads the draft count and refreshes the sheet.
     */
    private void saveDraftBooks(List<BookModel> models) {
        new RoomDraftServices.Builder(this)
                .setBooks(models)
                .build()
                .addDraftBooks();
        getDraftCounts();
        bottomSheetHelper.refreshBottomSheet();
    }
    
    @Override
    public void onExitButtonClick() {
        exitAppDialog.setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.show();
    }
}
