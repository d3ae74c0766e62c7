/*
 * Shows a screen with a collapsing app bar and an online-mode check box whose state is kept in the
 * preference manager. Tapping the online-mode row configures the one shared TowActionDialog with
 * one of three prompts and tags it with an action id. When the user submits, onSubmitAcceptClick
 * dispatches on that id to turn online mode off, retry the enable flow, or store online mode as
 * on. Each stored change is then mirrored to the check box through initOnlineModeCheck.
 */
package com.drarevex.bookshop.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.ui.component.materialdialog.TowActionDialog;
import com.drarevex.bookshop.utilities.Utils;

public class SyncInfoActivity extends BaseActivity implements View.OnClickListener,BaseActivity.OnExitButtonClickListener
        , TowActionDialog.OnSubmitAcceptClickListener {

    private RelativeLayout titleRoot;
    /**
     * The same dialog instance is reused for every prompt, and its text and action id are rebuilt
     * before each show, so the id read in onSubmitAcceptClick is the one from the last prompt
     * configured.
     */
    private TowActionDialog onlineDialog;
    private ExitAppDialog exitAppDialog;
    private AppCompatImageView onlineMode;
    private AppCompatImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_info);
        setNavigationDrawer();

        titleRoot = findViewById(R.id.title_root);
        onlineDialog = findViewById(R.id.online_dialog);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        onlineMode = findViewById(R.id.online_mode_check_box);

        exitAppDialog
                .setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());

        onlineDialog
                .setOnSubmitAcceptClickListener(this)
                .handleNavigationDrawer(getDrawerLayout());

        backBtn = findViewById(R.id.back_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View onlineModeView = findViewById(R.id.online_mode_view);

        menuBtn.setOnClickListener(this);
        onlineModeView.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        AppBarLayout appBar = findViewById(R.id.toolbar);
        setAppBarBehavior(appBar);
        initOnlineModeCheck();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * The offset is zero when the bar is fully expanded and grows negative as it collapses. A
     * distance that converts to 50 dp gives a scale of 1 - 200/1000 = 0.8. An offset of -90 moves
     * the title by +60 in English and by -45 otherwise, so it slides the opposite way for the
     * other language.
     */
    private void setAppBarBehavior(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener((layout, verticalOffset) -> {
            int distance = Utils.abs(verticalOffset);
            float realDistance = Utils.convertPxToDp(SyncInfoActivity.this, distance);

            if (verticalOffset == 0) {
                titleRoot.setScaleX(1);
                titleRoot.setScaleY(1);

            } else {
                float scaleNumber = 1 - (realDistance * 4) / 1000;
                titleRoot.setScaleX(scaleNumber);
                titleRoot.setScaleY(scaleNumber);
            }

            titleRoot.setTranslationX(isEnglishLanguage() ? -(verticalOffset / 1.5f) : verticalOffset / 2f);
            setAppBarSetting(layout, verticalOffset);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn:
                openDrawer();
                break;

            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.online_mode_view:
                onlineModeClick();
                break;
        }
    }

    /**
     * Back closes the exit dialog first, then the online dialog, and leaves the screen only when
     * neither is showing, so each press closes at most one dialog.
     */
    @Override
    public void onBackPressed() {
        if (exitAppDialog.isShow()) {
            exitAppDialog.hide();
            return;
        }

        if (onlineDialog != null && onlineDialog.isShow()) {
            onlineDialog.hide();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The arrow is turned -90 degrees for English and 90 for any other stored language, and
        // this runs again on each resume so a language change made elsewhere shows here.
        boolean isLtr = getPrefManager().getLanguage().equals("en");
        if (backBtn != null)
            backBtn.setRotation(isLtr ? -90 : 90);
    }

    @Override
    public void setLocale(boolean isEnglish) {
        super.setLocale(isEnglish);
        if (backBtn != null)
            backBtn.setRotation(isEnglish ? -90 : 90);
    }

    @Override
    public void onExitButtonClick() {
        exitAppDialog.show();
    }

    @Override
    public void onSubmitAcceptClick(int actionId) {
        switch (actionId) {
            case 3:
                syncInfoWithServer();
                break;
            case 1:
                getPrefManager().saveOnlineMode(false);
                initOnlineModeCheck();
                onlineDialog.hide();
                break;
            case 2:
                onlineModeClick();
                break;
        }
    }

    /**
     * Order matters: an active online mode always leads to the disable prompt, and the network is
     * checked only when turning online mode on.
     */
    private void onlineModeClick() {
        if (getPrefManager().isOnlineMode()) {
            configAndShowMessageDialog(true);
            return;
        }

        if (!isConnectedToNet()) {
            configAndShowMessageDialog(false);
            return;
        }

        configMessageDialogForUpdate();
    }

    private void configAndShowMessageDialog(boolean goOffline) {
        if (goOffline) {
            onlineDialog
                    .setMainText(getString(R.string.disable_online_mode))
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.only_submit))
                    .setActionId(1)
                    .build();

            onlineDialog.show();
        } else {
            onlineDialog
                    .setMainText(getString(R.string.enable_online_mode))
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.only_submit))
                    .setActionId(2)
                    .build();

            onlineDialog.show();
        }
    }

    private void configMessageDialogForUpdate() {
        onlineDialog
                .setMainText(getString(R.string.update_info))
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.only_submit))
                .setActionId(3)
                .build();

        onlineDialog.show();
    }

    private void syncInfoWithServer() {
        getPrefManager().saveOnlineMode(true);
        initOnlineModeCheck();
        onlineDialog.hide();
    }

    private void initOnlineModeCheck() {
        setCheckBox(onlineMode, getPrefManager().isOnlineMode());
    }

    /**
     * Passing image resource 0 removes the tick, leaving only the unfilled background.
     */
    private void setCheckBox(final AppCompatImageView checkBox, boolean isCheck){
        checkBox.setBackgroundResource(isCheck ? R.drawable.check_box_fill : R.drawable.check_box_not_fill);
        checkBox.setImageResource(isCheck ? R.drawable.ic_tick : 0);
    }
}
