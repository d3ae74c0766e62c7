/*
 * Event picker in the login flow: it lists events obtained from getObjectFromLastPage and
 * continues to BooksListActivity. onCreate sizes the logo, loads the saved shop logo and fills the
 * list, showing an empty view instead when there are no events. Tapping an event saves its id and
 * hides disableView. The continue button opens the books list, starts the discount fetch that
 * saves into Room, and finishes this screen.
 */
package com.drarevex.bookshop.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.drarevex.bookshop.data.database.online.service.RoomDiscountServices;
import com.drarevex.bookshop.data.model.event.Event;
import com.drarevex.bookshop.data.model.event.EventList;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.data.rest.discount.DiscountServices;
import com.drarevex.bookshop.listeners.adapters.rest.CallbackAdapter;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;
import com.drarevex.bookshop.ui.adapters.LoginEventAdapter;
import com.drarevex.bookshop.utilities.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class EventSelectActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener<Event> {

    private View disableView;
    private RecyclerView recyclerView;
    private AppCompatImageView loginImg;
    private ProgressBar loginLoading;
    private AppCompatImageView logoImg;
    /**
     * Set once in getEventList; onClick reads it to decide whether to show the empty-events
     * warning.
     */
    private boolean isEmpty;
    private RelativeLayout emptyRoot;
    private RelativeLayout eventsRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_select);
        disableView = findViewById(R.id.login_btn_view_disable);
        recyclerView = findViewById(R.id.event_recycler);
        loginImg = findViewById(R.id.login_img);
        emptyRoot = findViewById(R.id.event_empty_root);
        eventsRoot = findViewById(R.id.login_root);
        loginLoading = findViewById(R.id.login_loading);
        logoImg = findViewById(R.id.logo_img);
        View loginBtnView = findViewById(R.id.login_btn_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        loginBtnView.setOnClickListener(this);
        setSize();
        setLogo();
        getEventList();
        // Shows the login image and hides the spinner.
        showLoading(false);
    }

    private void getEventList() {
        EventList list = getObjectFromLastPage(EventList.class);
        // An event list of size 0 shows the empty view and hides the events root.
        isEmpty = list.getEvents().size() == 0;
        emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        eventsRoot.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        setEventList(list.getEvents());
    }

    private void setLogo() {
        ImageUtils.setImage(getPrefManager().getShopLogo(),logoImg);
    }

    private void setEventList(List<Event> response) {
        LoginEventAdapter adapter = new LoginEventAdapter(this,response,R.layout.adapter_login_event);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void setSize() {
        setLogoSize();
    }

    private void setLogoSize() {
        ViewGroup.LayoutParams logoParams = logoImg.getLayoutParams();
        // The logo is a square 40% of the screen width; for example, 1080 px gives 1080 * 40 / 100
        // = 432 px per side.
        logoParams.width = (getDisplayMetrics().widthPixels * 40) / 100;
        logoParams.height = (getDisplayMetrics().widthPixels * 40) / 100;
        logoImg.setLayoutParams(logoParams);
    }

    /**
     * Only success is handled; the callback saves the discounts with saveDiscounts.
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
     * A successful result is written to Room; otherwise the message, or a null note, is logged
     * under DiscountLog.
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

    private List<DiscountModel> getDiscountModels(List<Discount> discounts) {
        List<DiscountModel> models = new ArrayList<>();
        for (Discount discount : discounts) {
            models.add(discount.getDiscountModel());
        }
        return models;
    }

    @Override
    public void onClick(View v) {
        // The warning is shown on any click when the list was empty; the login-button check below
        // still runs afterwards.
        if (isEmpty)
            toast(getString(R.string.empty_events_warning));
        if (v.getId() == R.id.login_btn_view) {
            onSubmitClick();
        }
    }

    /**
     * The books list is started and the discount request sent before finish() closes this screen.
     */
    private void onSubmitClick() {
        startActivity(BooksListActivity.class);
        getDiscounts();
        finish();
    }

    private void showLoading(boolean isShow) {
        loginLoading.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        // The spinner and the login image swap visibility, so only one of them shows at a time.
        loginImg.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Choosing an event saves its id and hides disableView.
     */
    @Override
    public void onItemClick(List<Event> items, int position) {
        getPrefManager().setEventId(items.get(position).getId());
        disableView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginImg != null) {
            // The login image is turned 180 degrees for English and left at 0 otherwise, and this
            // is re-checked on every resume.
            loginImg.setRotation(getPrefManager().getLanguage().equals("en")? 180 : 0);
        }
    }

    @Override
    public void setLocale(boolean isEngLanguage) {
        // Applies the same rotation as onResume as soon as the language changes.
        if (loginImg != null) {
            loginImg.setRotation(isEngLanguage? 180 : 0);
        }
    }

}
