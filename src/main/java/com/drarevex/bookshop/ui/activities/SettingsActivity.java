/*
 * Shows the settings screen, where each row opens the discount, event, language or sync screen,
 * and the store row and the drawer's exit button share one ExitAppDialog. The dialog serves two
 * modes, so each path sets its message and mode and calls build before show. Collapsing the app
 * bar shrinks and shifts the title, as on the sales list. The language label and the back arrow
 * direction are refreshed on resume and on locale change.
 */
package com.drarevex.bookshop.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.utilities.Utils;
import com.drarevex.bookshop.utilities.languages.LanguageUtils;

public class SettingsActivity extends BaseActivity
        implements View.OnClickListener, BaseActivity.OnExitButtonClickListener {
    private AppCompatImageView backBtn;
    private RelativeLayout titleRoot;
    private AppCompatTextView languageDescription;
    /**
     * One dialog instance is used for both exiting the store and logging out; whichever opens it
     * last decides its message and mode.
     */
    private ExitAppDialog exitAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setNavigationDrawer();
        titleRoot = findViewById(R.id.title_root);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // Only the accept listener is set here; message and mode are applied per click in
        // onExitStoreClick and onExitButtonClick.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick);
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());
        languageDescription = findViewById(R.id.language_description);
        View discountView = findViewById(R.id.discount_view);
        View eventView = findViewById(R.id.event_view);
        View categoryView = findViewById(R.id.category_view);
        View languageView = findViewById(R.id.language_view);
        View syncView = findViewById(R.id.sync_view);

        discountView.setOnClickListener(this);
        eventView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        languageView.setOnClickListener(this);
        syncView.setOnClickListener(this);

        backBtn = findViewById(R.id.back_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View storeView = findViewById(R.id.store_view);
        menuBtn.setOnClickListener(this);
        storeView.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        AppBarLayout appBar = findViewById(R.id.toolbar);
        setAppBarBehavior(appBar);
        setTitleConfig();
    }

    @SuppressWarnings("all")
    private void setAppBarBehavior(AppBarLayout appBar) {
        appBar.addOnOffsetChangedListener((appBarLayout, offset) -> {
            float offsetPx = Utils.abs(offset);
            float offsetDp = Utils.convertPxToDp(this, offsetPx);
            if (offset == 0) {
                titleRoot.setScaleX(1f);
                titleRoot.setScaleY(1f);
            } else {
                // Same scale formula as the sales list: offsetDp 50 gives 0.8.
                float scale = 1f - (offsetDp * 4f) / 1000f;
                titleRoot.setScaleX(scale);
                titleRoot.setScaleY(scale);
            }
            // The English shift is larger than the other one: offset -90 moves the title 60 px
            // right in English but 45 px left otherwise.
            titleRoot.setTranslationX(isEnglishLanguage() ?
                    -(offset / 1.5f) : offset / 2f);
            setAppBarSetting(appBarLayout, offset);
        });
    }

    @Override
    public void onClick(View v) {
        // Views with no case here, such as the category row, fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.back_btn: {
                onBackPressed();
                break;
            }
            case R.id.discount_view: {
                startActivity(DiscountListActivity.class);
                break;
            }
            case R.id.event_view: {
                startActivity(EventListActivity.class);
                break;
            }
            case R.id.language_view: {
                startActivity(LanguageActivity.class);
                break;
            }
            case R.id.sync_view: {
                startActivity(SyncInfoActivity.class);
                break;
            }
            case R.id.menu_btn: {
                openDrawer();
                break;
            }
            case R.id.store_view: {
                onExitStoreClick();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Switches the shared dialog to store-exit mode with its own message before showing it.
     */
    private void onExitStoreClick() {
        exitAppDialog.setMessage(getString(R.string.exit_store_description))
                .setMode(ExitAppDialog.EXIT_STORE_MODE)
                .build();
        exitAppDialog.show();
    }

    @Override
    public void onBackPressed() {
        // An open exit dialog takes the back press and closes, without leaving the screen.
        if (exitAppDialog.isShow()){
            exitAppDialog.hide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here means that coming back from the language screen shows the language now
        // stored in preferences.
        if (languageDescription != null)
            languageDescription.setText(
                    LanguageUtils.getLanguage(getPrefManager().getLanguage()));
        // "en" turns the back arrow -90 degrees; any other stored language turns it 90.
        boolean isEnglish = getPrefManager().getLanguage().equals("en");
        if (backBtn != null)
            backBtn.setRotation(isEnglish ? -90 : 90);
    }

    @Override
    public void setLocale(boolean isEnglish) {
        // Applies the same label and arrow refresh as onResume when the locale changes while the
        // screen is open.
        super.setLocale(isEnglish);
        if (languageDescription != null)
            languageDescription.setText(
                    LanguageUtils.getLanguage(getPrefManager().getLanguage()));
        if (backBtn != null)
            backBtn.setRotation(isEnglish ? -90 : 90);
    }

    @Override
    public void onExitButtonClick() {
        // Switches the shared dialog back to logout mode, since a store-exit click may have
        // reconfigured it.
        exitAppDialog.setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.show();
    }
}
