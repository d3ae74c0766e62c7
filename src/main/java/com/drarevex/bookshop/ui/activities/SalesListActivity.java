/*
 * Shows the list of sales under animated totals for sale count and amount, with a search overlay
 * that filters them. Every load goes through OrderServices. An unfiltered load runs on create, new
 * intent, later resumes and scroll to end; it replaces the adapter and stores the totals in
 * salesCount and salesPrice. A query load runs from the search callbacks; it feeds the search
 * layout and animates the header to the filtered totals, and onDismiss animates the header back to
 * the stored ones. Collapsing the app bar shrinks and shifts the title.
 */
package com.drarevex.bookshop.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.body.SalesPaging;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.sales.Sale;
import com.drarevex.bookshop.data.model.sales.SalesInfo;
import com.drarevex.bookshop.data.rest.ErrorBody;
import com.drarevex.bookshop.data.rest.oder.OrderServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.SaleAdapter;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.ui.component.search.SaleSearchLayout;
import com.drarevex.bookshop.ui.component.search.SearchLayout;
import com.drarevex.bookshop.utilities.RecyclerViewHelper;
import com.drarevex.bookshop.utilities.TextUtils;
import com.drarevex.bookshop.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SalesListActivity extends BaseActivity
        implements
        View.OnClickListener, RecyclerViewHelper.OnScrollToEndListener, BaseAdapter.OnEmptyRecyclerListener,
        SearchLayout.OnSearchChangeListener, SearchLayout.OnLoadMoreForSearchListener,
        SearchLayout.OnSearchEnterClickListener, SearchLayout.OnDismissSearchListener,
        BaseActivity.OnExitButtonClickListener {

    private RecyclerView recyclerView;
    private SaleAdapter adapter;
    /**
     * Holds the list from the last unfiltered load; setSales swaps in the response's list rather
     * than copying into it.
     */
    private List<Sale> items;
    private AppCompatImageView backBtn;
    /**
     * True once the empty view is showing, so that onEmpty plays the slide-in animation only on
     * the change from list to empty.
     */
    private boolean isEmptyShow;
    private ExitAppDialog exitAppDialog;
    private RelativeLayout titleRoot;
    private SaleSearchLayout saleSearch;
    private AppCompatTextView totalSaleCount;
    private AppCompatTextView totalSalePrice;
    /**
     * salesCount and salesPrice keep the totals of the last unfiltered load; search results never
     * write them, which lets onDismiss restore the header after a search.
     */
    private int salesCount;
    private long salesPrice;
    private RelativeLayout emptyRoot;
    private MaterialProgressBar loading;
    private boolean firstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_list);
        setNavigationDrawer();
        titleRoot = findViewById(R.id.title_root);
        emptyRoot = findViewById(R.id.sale_empty_root);
        loading = findViewById(R.id.sale_list_loading);
        totalSaleCount = findViewById(R.id.total_sale_count_text);
        totalSalePrice = findViewById(R.id.total_sale_price_text);
        saleSearch = findViewById(R.id.sale_search);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // The dialog is set up once in logout mode here, so onExitButtonClick only has to show it.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());
        recyclerView = findViewById(R.id.sale_list);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new SaleAdapter(this, new ArrayList<>(), R.layout.adapter_sale);

        saleSearch.setOnSearchChangeListener(this).setOnSearchEnterClickListener(this);
        saleSearch.setOnLoadMoreForSearchListener(this).handleDrawerLayout(getDrawerLayout())
                .setOnDismissSearchListener(this);


        backBtn = findViewById(R.id.back_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View searchBtn = findViewById(R.id.search_btn);
        menuBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        AppBarLayout appBar = findViewById(R.id.toolbar);
        setAppBarBehavior(appBar);
        getTodaySale();
        // onResume reloads only while this flag is false: onCreate sets it to true, so the first
        // onResume skips the load started here, and onResume clears it for the later resumes.
        firstTime = true;
        setTitleConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstTime)
            getSales();
        firstTime = false;
        // The back arrow is rotated -90 degrees when the stored language is "en" and 90 for any
        // other language, pointing it the way the layout direction needs.
        boolean isEnglish = getPrefManager().getLanguage().equals("en");
        if (backBtn != null)
            backBtn.setRotation(isEnglish ? -90 : 90);
    }

    private void getTodaySale() {
        getSales();
    }

    @SuppressWarnings("all")
    private void setAppBarBehavior(AppBarLayout appBar) {
        appBar.addOnOffsetChangedListener((appBarLayout, offset) -> {
            // Worked scale: with offsetDp at 50, scale is 1 - 200/1000 = 0.8, and it reaches 0 at
            // offsetDp 250.
            float offsetPx = Utils.abs(offset);
            float offsetDp = Utils.convertPxToDp(this, offsetPx);
            if (offset == 0) {
                titleRoot.setScaleX(1f);
                titleRoot.setScaleY(1f);
            } else {
                float scale = 1f - (offsetDp * 4f) / 1000f;
                titleRoot.setScaleX(scale);
                titleRoot.setScaleY(scale);
            }
            // AppBarLayout reports 0 when fully expanded and negative offsets while collapsing, so
            // offset -100 moves the title 50 px right in English and 50 px left otherwise.
            titleRoot.setTranslationX(isEnglishLanguage() ?
                    -(offset / 2f) : offset / 2f);
            setAppBarSetting(appBarLayout, offset);
        });
    }

    /**
     * Requests sales with a null query. The callback shows the progress bar from onPreExecute to
     * onPostExecute, toasts on a transport failure (null ErrorBody) or an error response, calls
     * unAuthorize when the session is rejected, and hands a result to setSales.
     */
    private void getSales() {
        SalesPaging paging = new SalesPaging(null);
        AuthorizeCallbackAdapter<CallbackResult<SalesInfo>> callbackListener = new AuthorizeCallbackAdapter<CallbackResult<SalesInfo>>() {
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
            public void onResponseFailed(ErrorBody response) {
                super.onResponseFailed(response);
                showError(response);
            }

            @Override
            public void onSuccess(CallbackResult<SalesInfo> result) {
                super.onSuccess(result);
                setSales(result);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                showLoading(false);
            }
        };
        new OrderServices.Builder(this)
                .setOnLoadSalesListener(callbackListener)
                .setSalesPaging(paging)
                .build().getSales();
    }

    /**
     * Same request as getSales() but carrying the query; success goes to setSearchSales, so the
     * main list and the stored totals stay as the last unfiltered load left them.
     */
    private void getSales(String query) {
        SalesPaging paging = new SalesPaging(query);
        AuthorizeCallbackAdapter<CallbackResult<SalesInfo>> callbackListener = new AuthorizeCallbackAdapter<CallbackResult<SalesInfo>>() {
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
            public void onResponseFailed(ErrorBody response) {
                super.onResponseFailed(response);
                showError(response);
            }

            @Override
            public void onSuccess(CallbackResult<SalesInfo> result) {
                super.onSuccess(result);
                setSearchSales(result);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                showLoading(false);
            }
        };
        new OrderServices.Builder(this)
                .setOnLoadSalesListener(callbackListener)
                .setSalesPaging(paging)
                .build().getSales();
    }

    /**
     * An unsuccessful result only toasts its message, leaving the list, the totals and the empty
     * state unchanged.
     */
    private void setSales(CallbackResult<SalesInfo> response) {
        if (response.isSuccessful()) {
            salesCount = response.getResult().getTotalSaleCount();
            salesPrice = response.getResult().getTotalSaleAmount();
            setTotalSaleInfo(response.getResult());
            List<Sale> items = response.getResult().getSales();
            // Calling onEmpty(false) first resets isEmptyShow, so an empty result plays the
            // empty-view animation on every load, even when the previous load was also empty.
            onEmpty(false);
            onEmpty(items.size() == 0);
            // Clearing first empties the list object that was held before the field is pointed at
            // the new response list.
            this.items.clear();
            this.items = items;
            saleSearch.setItems(Utils.cloneList(items));
            saleSearch.getTotalInfo().setCount(response.getResult().getTotalSaleCount());
            saleSearch.getTotalInfo().setPrice(response.getResult().getTotalSaleAmount());
            // A fresh adapter is built around the new list on each load and given this activity as
            // its empty listener, so the recycler never keeps rows from an older response.
            this.adapter = new SaleAdapter(this, items, R.layout.adapter_sale);
            adapter.setOnEmptyRecyclerListener(this);
            this.recyclerView.setAdapter(adapter);
        } else {
            toast(response.getMessage());
        }
    }

    private void showError(ErrorBody errorBody) {
        toast(getNullErrorMessage(errorBody));
    }

    private void setTotalSaleInfo(SalesInfo totalSaleInfo) {
        animateCount(totalSaleInfo.getTotalSaleCount());
        animatePrice(totalSaleInfo.getTotalSaleAmount());
    }

    /**
     * Counts up or down from the number shown now to the target over 300 ms, for example from 12
     * to 20 with decelerating steps. The text view must hold a plain integer, because
     * Integer.parseInt throws on anything else. An equal value returns before any animator starts.
     */
    private void animateCount(int count) {
        int currentCount = Integer.parseInt(totalSaleCount.getText().toString().trim());
        if (currentCount == count) return;
        ValueAnimator animator = ValueAnimator.ofInt(currentCount, count);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(animation -> totalSaleCount.setText(String.valueOf((int) animation.getAnimatedValue())));
        animator.start();
    }

    private void animatePrice(long price) {
        // Commas are stripped before parsing, so a shown "1,250,000" starts the animation at
        // 1250000.
        long currentPrice = Long.valueOf(totalSalePrice.getText().toString().trim().replace(",", ""));
        if (currentPrice == price) return;
        // The animator runs on long values, so a total beyond the int range is not cut down.
        ValueAnimator animator = ValueAnimator.ofObject((TypeEvaluator<Long>) (fraction, from, to) ->
                from + (long) (fraction * (double) (to - from)), currentPrice, price);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(animation -> totalSalePrice.setText(TextUtils.getPrice((long) animation.getAnimatedValue())));
        animator.start();
    }

    /**
     * Search totals are written to the search layout and to the header, but not to salesCount or
     * salesPrice, so dismissing the search can still restore the unfiltered figures.
     */
    private void setSearchSales(CallbackResult<SalesInfo> response) {
        if (response.isSuccessful()) {
            saleSearch.getTotalInfo().setPrice(response.getResult().getTotalSaleAmount());
            saleSearch.getTotalInfo().setCount(response.getResult().getTotalSaleCount());
            setTotalSaleInfo(response.getResult());
            saleSearch.onLoadData(response);
        } else {
            toast(response.getMessage());
        }
    }

    private void showLoading(boolean isShow) {
        loading.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running activity reloads the unfiltered list.
        getSales();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                onBackPressed();
                break;
            }
            case R.id.menu_btn: {
                openDrawer();
                break;
            }
            case R.id.search_btn: {
                // The block runs once the search layout has opened. It builds the search with this
                // activity as its context and animates the header to the totals the search layout
                // holds, which setSales filled from the last unfiltered load.
                saleSearch.show(() -> {
                    saleSearch.build(this);
                    animateCount(saleSearch.getTotalInfo().getCount());
                    animatePrice(saleSearch.getTotalInfo().getPrice());
                });
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open layer first: the search overlay, then the exit dialog, and only
        // then the default back handling.
        if (saleSearch != null && saleSearch.isShow()) {
            saleSearch.hide();
        } else if (exitAppDialog.isShow()) {
            exitAppDialog.hide();
        } else {
            super.onBackPressed();
        }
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

    private void animateToShowEmpty() {
        // The empty view fades in while rising from 300 px below its place to 0 over 500 ms.
        // Visibility is swapped in onAnimationStart, so the view is visible while it animates and
        // the list is hidden at the same moment.
        ObjectAnimator translate = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, translate);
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
    public void onScrollToEnd(int page) {
        // Reaching the end of the list reloads through getSales, which replaces the whole list and
        // adapter.
        getSales();
    }

    @Override
    public void onSearchChange(String query) {
        // The search change, enter and load-more callbacks all send the current query through
        // getSales(query).
        getSales(query);
    }

    @Override
    public void onSearchEnterClick(String query) {
        getSales(query);
    }

    @Override
    public void onLoadMoreSearch(String query, int page) {
        getSales(query);
    }

    @Override
    public void onDismiss() {
        // Animates the header back to the totals of the last unfiltered load once the search
        // overlay closes.
        animateCount(salesCount);
        animatePrice(salesPrice);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void setLocale(boolean isEnglish) {
        // Keeps the back arrow in step with a language change made while this screen is open,
        // using the same mapping as onResume.
        super.setLocale(isEnglish);
        if (backBtn != null) {
            backBtn.setRotation(isEnglish ? -90 : 90);
        }
    }

    @Override
    public void onExitButtonClick() {
        exitAppDialog.show();
    }
}
