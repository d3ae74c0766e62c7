/*
 * Shows the server's event list in a RecyclerView under a collapsing app bar, with an overlay
 * search panel that fetches matching events 12 per page. onCreate wires views and listeners, then
 * calls the no-argument getEvents; its callbacks toggle the loader and pass results to
 * setEventList, which flags the stored event as selected and rebuilds the adapter. The search
 * panel calls back into onSearchChange, onSearchEnterClick and onLoadMoreSearch, which all go
 * through the three-argument getEvents. Tapping an event saves its id in preferences, then fetches
 * discounts into the local Room database. The empty view is driven through onEmpty, and
 * isEmptyShow makes only the first switch to empty animate.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.drarevex.bookshop.data.database.online.service.RoomDiscountServices;
import com.drarevex.bookshop.data.model.body.Search;
import com.drarevex.bookshop.data.model.event.Event;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.data.rest.ErrorBody;
import com.drarevex.bookshop.data.rest.discount.DiscountServices;
import com.drarevex.bookshop.data.rest.event.EventServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.listeners.adapters.rest.CallbackAdapter;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.EventAdapter;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.ui.component.search.EventSearchLayout;
import com.drarevex.bookshop.ui.component.search.SearchLayout;
import com.drarevex.bookshop.utilities.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class EventListActivity extends BaseActivity implements View.OnClickListener,
        SearchLayout.OnSearchChangeListener,
        SearchLayout.OnSearchEnterClickListener,
        BaseAdapter.OnEmptyRecyclerListener,
        SearchLayout.OnLoadMoreForSearchListener,
        OnItemClickListener<Event>,
        BaseActivity.OnExitButtonClickListener {

    private ExitAppDialog exitAppDialog;
    private RecyclerView recyclerView;
    private MaterialProgressBar loading;
    private EventSearchLayout eventSearch;
    private RelativeLayout titleRoot;
    private AppCompatImageView backBtn;
    private List<Event> items;
    private EventAdapter adapter;
    private RelativeLayout emptyRoot;
    /**
     * True while the empty view is showing; only a false-to-true change in onEmpty runs the
     * slide-in animation.
     */
    private boolean isEmptyShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        setNavigationDrawer();
        titleRoot = findViewById(R.id.title_root);
        recyclerView = findViewById(R.id.event_list);
        eventSearch = findViewById(R.id.event_search);
        emptyRoot = findViewById(R.id.event_empty_root);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // The dialog is set up in logout mode; accepting it goes to the inherited onExitAppClick.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();

        exitAppDialog.handleNavigationDrawer(getDrawerLayout());

        NestedScrollView nestedScrollView = findViewById(R.id.event_nested_scroller);

        loading = findViewById(R.id.event_list_loading);
        // The list sits inside a NestedScrollView, so its own nested scrolling is turned off and
        // the outer scroller moves it as one piece.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        eventSearch.setOnSearchChangeListener(this)
                .setOnSearchEnterClickListener(this);
        eventSearch.setOnItemClickListener(this)
                .setOnLoadMoreForSearchListener(this)
                .handleDrawerLayout(getDrawerLayout());
        items = new ArrayList<>();
        backBtn = findViewById(R.id.back_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View searchBtn = findViewById(R.id.search_btn);
        menuBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        AppBarLayout appBar = findViewById(R.id.toolbar);
        setAppBarBehavior(appBar);
        // The loader starts hidden; the fetch's onPreExecute shows it again while the request
        // runs.
        showLoading(false);
        getEvents();
        setTitleConfig();
    }

    /**
     * When a running instance receives a new intent, the list is fetched again, and setEventList
     * rebuilds the adapter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getEvents();
    }

    private void setAppBarBehavior(AppBarLayout appBar) {
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // AppBarLayout reports 0 when fully expanded and a negative offset while collapsing,
            // so the absolute value is turned into dp for the scale.
            float offsetDp = Utils.convertPxToDp(this, Utils.abs(verticalOffset));
            if (verticalOffset == 0) {
                titleRoot.setScaleX(1);
                titleRoot.setScaleY(1);
            } else {
                // The title shrinks by 0.004 per dp of collapse; for example, a 50 dp offset gives
                // 1 - 50 * 4 / 1000 = 0.8.
                titleRoot.setScaleX(1 - (offsetDp * 4f / 1000));
                titleRoot.setScaleY(1 - (offsetDp * 4f / 1000));
            }
            // The title shifts by half the offset, in opposite directions by language; for
            // example, an offset of -100 px gives +50 px in English and -50 px otherwise.
            titleRoot.setTranslationX(isEnglishLanguage() ? -((float) verticalOffset / 2) : ((float) verticalOffset / 2));
            setAppBarSetting(appBarLayout, verticalOffset);
        });
    }

    /**
     * Loads the full event list; the page loader is shown from onPreExecute to onPostExecute, and
     * errors are only toasted.
     */
    private void getEvents() {
        new EventServices.Builder(this)
                .setOnGetEventAdapter(new AuthorizeCallbackAdapter<CallbackResult<List<Event>>>() {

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
                        // A failure with no response body passes null, leaving the message choice
                        // to getNullErrorMessage.
                        showError(null);
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(response);
                    }

                    @Override
                    public void onSuccess(CallbackResult<List<Event>> response) {
                        super.onSuccess(response);
                        setEventList(response);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                })
                .build()
                .getEvents();
    }

    /**
     * Search fetch used by the panel; clearText is passed on to the panel's onLoadData along with
     * the result.
     */
    private void getEvents(boolean clearText, int pageNumber, String text) {
        // A new search resets the panel's page counter, so later load-more calls count on from
        // page 1.
        if (pageNumber == 1) {
            eventSearch.setPageNumber(1);
        }
        // Each search page asks for 12 results.
        Search search = new Search(pageNumber, 12, text);
        new EventServices.Builder(this)
                .setEventSearchPaging(search)
                .setOnGetEventAdapter(new AuthorizeCallbackAdapter<CallbackResult<List<Event>>>() {

                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        // Search requests use the panel's own loader, not the page loader.
                        eventSearch.showLoading(true);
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
                    public void onSuccess(CallbackResult<List<Event>> response) {
                        super.onSuccess(response);
                        setSearchEventList(clearText, response);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        eventSearch.showLoading(false);
                    }
                })
                .build()
                .getSearchEvents();
    }

    /**
     * Rebuilds the main list from a fetch; an unsuccessful result only shows its message and
     * leaves the current list in place.
     */
    private void setEventList(CallbackResult<List<Event>> response) {
        if (response.isSuccessful()) {
            // A missing result counts as an empty list, so items never becomes null.
            List<Event> events = response.getResult() != null ? response.getResult() : new ArrayList<>();
            // Only a non-empty result clears the empty state here; an empty result is left to the
            // adapter's empty listener registered below.
            if (response.getResult() != null) {
                if (response.getResult().size() > 0) {
                    onEmpty(false);
                }
            }
            // The stored event is flagged before the list reaches the adapter and the search
            // panel.
            getRealEventList(events);
            items.clear();
            items = events;
            eventSearch.setItems(Utils.cloneList(events));
            // A fresh layout manager and adapter are set on every load, replacing the previous
            // ones.
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            adapter = new EventAdapter(this, events, R.layout.adapter_event);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * Sets the selected flag on the first event whose id equals the saved event id; for example,
     * with saved id 7 and ids 3, 7, 9 only the second is flagged. Empty or null lists return at
     * once, and no flags are cleared.
     */
    private void getRealEventList(List<Event> events) {
        if (events == null || events.size() == 0) return;
        int eventId = getPrefManager().getEventId();
        for (Event event : events) {
            if (event.getId() == eventId) {
                event.setSelected(true);
                break;
            }
        }
    }

    /**
     * Search results go to the panel rather than the main adapter; a failure only toasts its
     * message.
     */
    private void setSearchEventList(boolean clearSearch, CallbackResult<List<Event>> response) {
        if (response.isSuccessful()) {
            eventSearch.onLoadData(clearSearch, response);
        } else {
            toast(response.getMessage());
        }
    }

    private void showError(ErrorBody errorBody) {
        toast(getNullErrorMessage(errorBody));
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
                // The panel is built with this activity only after its show step calls back.
                eventSearch.show(() -> {
                    eventSearch.build(this);
                });
                break;
        }
    }

    /**
     * Back first closes the search panel, then the exit dialog, and only when neither is open
     * falls through to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (eventSearch != null) {
            if (eventSearch.isShow()) {
                eventSearch.hide();
                return;
            }
        }
        if (exitAppDialog.isShow()) {
            exitAppDialog.hide();
            return;
        }
        super.onBackPressed();
    }


    /**
     * Every text change starts a new search from page 1 with clearing on.
     */
    @Override
    public void onSearchChange(String text) {
        getEvents(true, 1, text);
    }

    @Override
    public void onSearchEnterClick(String text) {
        getEvents(true, 1, text);
    }

    /**
     * Worked cases: hidden and isEmpty true animates in and sets the flag; already shown and true
     * again just sets visibility; false hides the empty view and shows the list at once.
     */
    @Override
    public void onEmpty(boolean isEmpty) {
        if ((!isEmptyShow) && isEmpty) {
            isEmptyShow = true;
            animateToShowEmpty();
            return;
        }
        isEmptyShow = isEmpty;
        emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Slides the empty view up 300 px while fading it in over 500 ms; visibility is switched when
     * the animation starts so the view is visible for the whole run.
     */
    private void animateToShowEmpty() {
        ObjectAnimator animY = ObjectAnimator.ofFloat(emptyRoot,
                "translationY", 300, 0);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(emptyRoot,
                "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animAlpha, animY);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                emptyRoot.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }


    private void showLoading(boolean isShow) {
        // INVISIBLE rather than GONE keeps the loader's space in the layout.
        loading.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Further pages keep clearText false, unlike the page-1 searches.
     */
    @Override
    public void onLoadMoreSearch(String text, int pageNumber) {
        getEvents(false, pageNumber, text);
    }

    /**
     * Stores the tapped event's id, sets the update flag and writes -1 as the discount id, then
     * starts the discount and draft-count requests.
     */
    @Override
    public void onItemClick(List<Event> items, int position) {
        getPrefManager().setEventId(items.get(position).getId());
        getPrefManager().setIsNeedToUpdate(true);
        getPrefManager().setDiscountId(-1);
        getDiscounts();
        getDraftCounts();
    }

    /**
     * Only onSuccess is overridden, so a failed discount request has no effect on this screen.
     */
    private void getDiscounts() {
        new DiscountServices.Builder(this)
                .setAdapter(new CallbackAdapter<CallbackResult<List<Discount>>>() {
                    @Override
                    public void onSuccess(CallbackResult<List<Discount>> response) {
                        super.onSuccess(response);
                        saveDiscounts(response);
                    }
                })
                .build()
                .getDiscounts();
    }

    /**
     * A successful result is converted and written through RoomDiscountServices; otherwise the
     * message, or a null note, is logged under DiscountLog.
     */
    private void saveDiscounts(CallbackResult<List<Discount>> response) {
        if (response != null && response.isSuccessful()) {
            new RoomDiscountServices.Builder(AppDatabase.getAppDatabase(this))
                    .setDiscounts(getDiscountModels(response.getResult()))
                    .build()
                    .addDiscounts();
        } else {
            Log.i("DiscountLog", response == null ? "response is null" : response.getMessage());
        }
    }

    /**
     * Maps each Discount to its DiscountModel in the same order.
     */
    private List<DiscountModel> getDiscountModels(List<Discount> discounts) {
        List<DiscountModel> models = new ArrayList<>();
        for (Discount discount : discounts) {
            models.add(discount.getDiscountModel());
        }
        return models;
    }

    /**
     * The back arrow is rotated -90 for English and 90 otherwise, and this runs on every resume so
     * a language change made elsewhere is picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isEnglish = getPrefManager().getLanguage().equals("en");
        if (backBtn != null) {
            backBtn.setRotation(isEnglish ? -90 : 90);
        }
    }

    @Override
    public void setLocale(boolean isEngLanguage) {
        super.setLocale(isEngLanguage);
        if (backBtn != null) {
            backBtn.setRotation(isEngLanguage ? -90 : 90);
        }
    }

    @Override
    public void onExitButtonClick() {
        exitAppDialog.show();
    }
}
