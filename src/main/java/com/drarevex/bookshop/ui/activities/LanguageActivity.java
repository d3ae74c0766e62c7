/*
 * Lists two languages, Farsi and English, and marks the one whose code matches the saved
 * preference. Tapping an item saves its code, applies the locale and restarts this activity with
 * no transition animation, so the screen is rebuilt in the new language. The screen also sets up
 * the navigation drawer and a logout-mode exit dialog, which Back closes first. A listener on the
 * app bar shrinks and slides the title as the bar collapses.
 */
package com.drarevex.bookshop.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.language.LanguageItem;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;
import com.drarevex.bookshop.ui.adapters.LanguageAdapter;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener<LanguageItem>, BaseActivity.OnExitButtonClickListener {

    //------------Views

    private RelativeLayout titleRoot;
    private RecyclerView recyclerView;
    private AppCompatImageView backBtn;
    private ExitAppDialog exitAppDialog;

    //------------End Of Views

    //------------Local Data

    private List<LanguageItem> items;

    //------------End Of Local Data

    //------------Override Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setNavigationDrawer();

        titleRoot = findViewById(R.id.title_root);
        recyclerView = findViewById(R.id.language_list);

        exitAppDialog = findViewById(R.id.exit_app_dialog);

        // The dialog is configured through chained setters that end in build(), and confirming it
        // calls onExitAppClick.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick).
                setMessage(getString(R.string.exit_account_description)).
                setMode(ExitAppDialog.LOGOUT_MODE).build();

        exitAppDialog.handleNavigationDrawer(getDrawerLayout());

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        backBtn = findViewById(R.id.back_btn);
        findViewById(R.id.menu_btn).setOnClickListener(this);
        backBtn.setOnClickListener(this);

        setAppBarBehavior(findViewById(R.id.toolbar));

        setRecyclerView();

        setTitleConfig();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the list when the activity is reused, so the selection marks reflect the
        // current preference.
        setRecyclerView();
    }


    //------------End Of Override Methods


    //------------Normal Methods

    private void setAppBarBehavior(AppBarLayout appBar) {
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {

            // The title shrinks by 0.4% per dp scrolled. For example, at 2 px per dp an offset of
            // −100 px is 50 dp, giving a scale of 1 − 200/1000 = 0.8. An offset of 0 restores the
            // full scale exactly.
            float offsetDp = Utils.convertPxToDp(this, Utils.abs(verticalOffset));
            if (verticalOffset == 0) {
                titleRoot.setScaleX(1);
                titleRoot.setScaleY(1);
            } else {
                titleRoot.setScaleX(1 - offsetDp * 4 / 1000);
                titleRoot.setScaleY(1 - offsetDp * 4 / 1000);
            }

            // The offset is zero or negative as the bar collapses. In English the title moves
            // right by |offset| / 1.5 (−90 gives +60). Otherwise it moves left by |offset| / 2
            // (−90 gives −45).
            titleRoot.setTranslationX(isEnglishLanguage() ? (-verticalOffset) / 1.5f : verticalOffset / 2f);

            setAppBarSetting(appBarLayout, verticalOffset);

        });
    }


    /**
     * Creates a new list on each call. An item is selected only if its code equals the saved
     * language, so an unknown preference selects neither item.
     */
    private void setItems() {
        items = new ArrayList<>();

        LanguageItem farsi = new LanguageItem();
        farsi.setLanguage("fa");
        farsi.setSelect(getPrefManager().getLanguage().equals("fa"));
        farsi.setLanguageName("فارسی");
        items.add(farsi);

        LanguageItem english = new LanguageItem();
        english.setLanguageName("English");
        english.setLanguage("en");
        english.setSelect(getPrefManager().getLanguage().equals("en"));
        items.add(english);

    }


    private void setRecyclerView() {

        setItems();

        // A new adapter is attached each time, so items rebuilt after onNewIntent replace the old
        // list.
        LanguageAdapter adapter = new LanguageAdapter(this, items, R.layout.adapter_language);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }


    //------------End Of Normal Methods


    //------------Listeners

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.menu_btn:
                openDrawer();
                break;
        }
    }

    @Override
    public void onExitButtonClick() {
        exitAppDialog.show();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open exit dialog and only leaves the screen when no dialog is
        // showing.
        if (exitAppDialog.isShow()) {
            exitAppDialog.hide();
            return;
        }

        super.onBackPressed();
    }

    private void saveLanguage(String language) {
        getPrefManager().setLanguage(language);
        changeLanguage();
    }


    //------------End Of Listeners


    //------------Service Methods

    private void changeLanguage() {
        // Applies the saved code through the base class, then finishes and restarts this same
        // intent with both transitions disabled, so the reload appears instant.
        setLocale(getPrefManager().getLanguage());
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    //------------End Of Service Methods


    //------------Adapter Listener

    @Override
    public void onItemClick(List<LanguageItem> items, int position) {
        // Only the tapped item's language code is used; the preference is saved before the
        // restart.
        saveLanguage(items.get(position).getLanguage());
    }

    //------------End Of Adapter Listener


    //------------Override Methods

    @Override
    protected void onResume() {
        super.onResume();
        // The back arrow points −90 degrees for English and 90 degrees for any other language.
        boolean isEn = getPrefManager().getLanguage().equals("en");
        if (backBtn != null) {
            backBtn.setRotation(isEn ? -90 : 90);
        }

    }

    @Override
    public void setLocale(boolean isEn) {
        // The base class handles the locale change first, then the arrow is rotated by the same
        // rule used in onResume.
        super.setLocale(isEn);
        if (backBtn != null) {
            backBtn.setRotation(isEn ? -90 : 90);
        }
    }

    //------------End Of Override Methods
}
