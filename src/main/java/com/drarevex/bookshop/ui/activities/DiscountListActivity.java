/*
 * Shows the list of discounts, with the local Room database as the source of what is displayed. A
 * result from the remote service that is null or unsuccessful leads straight to reading the stored
 * rows. A successful result is converted, inserted, and then read back. The Room read reaches
 * onTaskComplete, where rows are converted back, hidden discounts are dropped and a new adapter is
 * attached. isEmptyShow is the only state shared across calls; it controls the empty-view
 * animation.
 */
package com.drarevex.bookshop.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.drarevex.bookshop.data.database.online.service.RoomDiscountServices;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.data.rest.discount.DiscountServices;
import com.drarevex.bookshop.listeners.adapters.rest.CallbackAdapter;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.DiscountAdapter;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.ui.component.search.SearchLayout;
import com.drarevex.bookshop.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the Room read result through OnTaskCompleteListener, and the empty-list event from its
 * adapter.
 */
public class DiscountListActivity extends BaseActivity implements View.OnClickListener, SearchLayout.OnSearchChangeListener, SearchLayout.OnSearchEnterClickListener, OnTaskCompleteListener<List<DiscountModel>>, BaseAdapter.OnEmptyRecyclerListener, BaseActivity.OnExitButtonClickListener {

    private RelativeLayout titleRoot;
    private AppCompatImageView backBtn; // برای بازگشت به عقب

    private RecyclerView recyclerView;

    private RelativeLayout emptyRoot; // برای زمانی که لیست حالی هست

    /**
     * True while the empty view is shown, so the animation runs only on the first switch to empty.
     */
    private boolean isEmptyShow;
    private ExitAppDialog exitAppDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_list);
        setNavigationDrawer();

        titleRoot = findViewById(R.id.title_root);
        recyclerView = findViewById(R.id.customer_list);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE).build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());

        emptyRoot = findViewById(R.id.discount_empty_root);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        backBtn = findViewById(R.id.back_btn);

        View openDrawerBtn = findViewById(R.id.menu_btn);

        openDrawerBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        AppBarLayout appBar = findViewById(R.id.toolbar);
        setAppBarBehavior(appBar);

        // The request is asynchronous, so the list is filled later through onTaskComplete, after
        // onCreate has returned.
        getDiscounts();

        setTitleConfig();
    }

    /**
     * A new intent repeats the whole fetch, store and read cycle.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getDiscounts();
    }

    /**
     * Scales the title the same way as the customer list, but the English shift uses 1.5. At an
     * offset of -150 px, English moves the title 100 px right; other languages move it 75 px left.
     */
    private void setAppBarBehavior(AppBarLayout appBar) {
        appBar.addOnOffsetChangedListener((layout, verticalOffset) -> {
            float translateY = Utils.abs(verticalOffset);
            float dp = Utils.convertPxToDp(this, translateY);

            if (verticalOffset == 0) {
                titleRoot.setScaleX(1f);
                titleRoot.setScaleY(1f);
            } else {
                titleRoot.setScaleX(1f - ((dp * 4f) / 1000f));
                titleRoot.setScaleY(1f - ((dp * 4f) / 1000f));
            }

            titleRoot.setTranslationX(isEnglishLanguage() ? -(verticalOffset / 1.5f) : verticalOffset / 2f);

            setAppBarSetting(layout, verticalOffset);
        });
    }

    /**
     * Only onSuccess is overridden, so the store-and-read chain continues only from a result
     * delivered there.
     */
    private void getDiscounts() {
        new DiscountServices.Builder(this).setAdapter(new CallbackAdapter<CallbackResult<List<Discount>>>() {
            @Override public void onSuccess(CallbackResult<List<Discount>> result) {
                super.onSuccess(result);
                saveDiscounts(result);
            }
        }).build().getDiscounts();
    }

    /**
     * The read of stored rows runs in the insert's completion callback, so the screen shows the
     * data after the new rows have been saved.
     */
    private void saveDiscounts(CallbackResult<List<Discount>> result) {
        if (result == null || !result.isSuccessful()) {
            Log.i("DiscountLog", result == null ? "response is null" : result.getMessage());
            getDiscountsFromDb();
            return;
        }

        new RoomDiscountServices.Builder(AppDatabase.getAppDatabase(this)).setDiscounts(getDiscountModels(result.getResult()))
                .setOnAddTaskCompleteListener(callback -> getDiscountsFromDb())
                .build()
                .addDiscounts();
    }

    private void getDiscountsFromDb() {
        new RoomDiscountServices.Builder(AppDatabase.getAppDatabase(this)).setOnGetTaskCompleteListener(this)
                .build()
                .getDiscounts();
    }

    /**
     * Converts each discount to its database model in the same order; an empty list gives an empty
     * list.
     */
    private List<DiscountModel> getDiscountModels(List<Discount> discounts) {
        List<DiscountModel> models = new ArrayList<>();

        for (Discount discount : discounts)
            models.add(discount.getDiscountModel());

        return models;
    }

    /**
     * Each call replaces the layout manager and adapter. The empty listener is attached so an
     * empty result switches to the empty view.
     */
    private void setDiscountList(List<Discount> discounts) {

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DiscountAdapter adapter = new DiscountAdapter(this, getFinalDiscount(discounts), R.layout.adapter_discount_list);
        adapter.setOnEmptyRecyclerListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Null or empty input returns a new empty list. Otherwise only discounts whose isHide is false
     * are kept, in order: [hidden a, b, c] becomes [b, c].
     */
    private List<Discount> getFinalDiscount(List<Discount> discounts) {
        if (discounts == null || discounts.size() == 0) return new ArrayList<>();

        List<Discount> finalResult = new ArrayList<>();

        for (int i = 0; i < discounts.size(); i++)
            if (!discounts.get(i).isHide()) finalResult.add(discounts.get(i));

        return finalResult;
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
        }
    }

    /**
     * An open exit dialog is closed first; otherwise the default back action runs.
     */
    @Override public void onBackPressed() {
        if (exitAppDialog.isShow()) {
            exitAppDialog.hide();
            return;
        }
        super.onBackPressed();
    }

    /**
     * On a successful read, the rows are shown; on failure the message is only logged and the
     * current list stays on screen.
     */
    @Override public void onTaskComplete(Callback<List<DiscountModel>> result) {
        if (result.isSuccess()) {
            setDiscountList(getDiscounts(result.getResults()));
        } else {
            Log.i("DiscountLog", result.getMessage());
        }
    }

    /**
     * Plays the animation on the first switch to empty; any other call sets the visibility of both
     * views directly.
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
     * Slides the empty view up 300 px while fading it in over 500 ms, and makes it visible when
     * the animation starts.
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
     * Sets the back arrow's rotation for the current language on every resume: -90 for English, 90
     * otherwise.
     */
    @Override protected void onResume() {
        super.onResume();
        boolean isEnglish = getPrefManager().getLanguage().equals("en");
        if (backBtn != null) backBtn.setRotation(isEnglish ? -90f : 90f);
    }

    /**
     * Updates the arrow as soon as the locale changes.
     */
    @Override public void setLocale(boolean isEnglish) {
        super.setLocale(isEnglish);
        if (backBtn != null) backBtn.setRotation(isEnglish ? -90f : 90f);
    }

    /**
     * Opens the logout confirmation dialog.
     */
    @Override public void onExitButtonClick() {
        exitAppDialog.show();
    }

    @Override public void onSearchChange(String searchWord) {

    }

    @Override public void onSearchEnterClick(String searchWord) {

    }
}
