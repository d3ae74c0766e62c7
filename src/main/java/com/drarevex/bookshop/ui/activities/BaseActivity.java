/*
 * Base for the app's screens, bundling locale handling, the navigation drawer, custom toasts,
 * JSON-based passing of objects between activities, runtime permissions, and logout or store exit.
 * The stored language from PrefManager is applied in attachBaseContext, onCreate, onResume and
 * onConfigurationChanged. onResume restarts the activity when the loaded resources disagree with
 * that language. setNavigationDrawer must be called after the layout is set; it fills the drawer
 * fields that openDrawer, closeDrawer and the draft-count badge rely on. One PrefManager and one
 * Handler are created lazily and shared by all helpers.
 */
package com.drarevex.bookshop.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.drarevex.bookshop.data.database.online.service.RoomDraftServices;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.data.model.general.NavigationItem;
import com.drarevex.bookshop.data.rest.ErrorBody;
import com.drarevex.bookshop.ui.adapters.NavigationAdapter;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.utilities.PrefManager;
import com.drarevex.bookshop.utilities.vibratephone.VibratePhoneHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * A subclass that implements this is called when the drawer's logout button is tapped, before
     * the drawer closes.
     */
    public interface OnExitButtonClickListener {
        void onExitButtonClick();
    }

    /**
     * The single extra key shared by the startActivity helpers and getObjectFromLastPage, so one
     * intent carries at most one serialized object.
     */
    private static final String INTENT_KEY = "IntentKey";

    private AppCompatImageView drawerImg, drawerDot;
    private NavigationAdapter adapter;
    private DisplayMetrics displayMetrics;
    private DrawerLayout layoutDrawer;
    private PrefManager prefManager;
    private Handler handler;
    /**
     * Set when a drawer item starts another screen; onStop then closes the drawer, so an activity
     * left on the back stack does not return with it open.
     */
    private boolean closeDrawer;
    /**
     * Request code passed to requestPermissions; subclasses match it when the result arrives.
     */
    protected static final int RUN_TIME_PERMISSION_REQUEST = 113;
    private List<NavigationItem> navigationItem;
    /**
     * Holds the is_english string resource read in onCreate; "1" means English resources were
     * loaded. It tells which resource set is active, while PrefManager holds the chosen language.
     */
    private String isEnglish;

    /**
     * A configuration change can reset the resources' locale, so the stored language is applied
     * again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale(prefManager.getLanguage());
    }

    /**
     * Sets the JVM default locale and changes this activity's resources in place, then tells the
     * boolean hook whether the code is exactly "en"; "fa" or any other code gives false. lang must
     * not be null, because both new Locale and lang.equals throw on null.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);

        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);

        res.updateConfiguration(conf, res.getDisplayMetrics());

        setLocale(lang.equals("en"));
    }

    /**
     * Does nothing here; it runs at the end of every setLocale(String) call, so an override learns
     * each language change.
     */
    public void setLocale(boolean isEnglish) {

    }

    private void isNeedRefresh() {
        if (!isLocaleSame())
            refresh();
    }

    /**
     * Compares the loaded resources with the stored code. For example, a stored "en" with
     * is_english "0" gives false, and onResume restarts the activity. A stored code other than
     * "en" or "fa" never matches.
     */
    private boolean isLocaleSame() {
        return (isEnglish() && getPrefManager().getLanguage().equals("en")) ||
                (!isEnglish() && getPrefManager().getLanguage().equals("fa"));
    }

    /**
     * Finishes the activity and starts its own intent again, so the layout is inflated again with
     * the new locale. Passing 0, 0 after each call turns off the close and open animations, so the
     * restart is not visible as a transition.
     */
    private void refresh() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before is_english is read, so the flag comes from the resources of
        // the stored language.
        setLocale(getPrefManager().getLanguage());

        isEnglish = getString(R.string.is_english);
    }

    private boolean isEnglish() {
        return isEnglish.equals("1");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before the activity has its own resources or prefManager, so the locale is
        // read through a PrefManager built on newBase.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * On Android 7.0+ a new context is built from a changed configuration; older versions change
     * the given context's resources in place and return that same context.
     */
    private Context updateBaseContextLocale(Context context) {
        String language = new PrefManager(context).getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                updateResourcesLocale(context, locale) :
                updateResourcesLocaleLegacy(context, locale);
    }

    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (closeDrawer) {
            closeDrawer();
            closeDrawer = false;
        }
    }

    /**
     * Created on first use and then reused.
     */
    protected PrefManager getPrefManager() {
        return prefManager == null ? prefManager = new PrefManager(this) : prefManager;
    }

    /**
     * The first call decides the looper: the calling thread's looper if it has one, otherwise the
     * main looper. Later calls return that same handler from any thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            if (Looper.myLooper() == null)
                handler = new Handler(Looper.getMainLooper());
            else
                handler = new Handler();
        }

        return handler;
    }

    /**
     * Measured on the first call and cached, so later calls return those first values even if the
     * display changes.
     */
    protected DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }

        return displayMetrics;
    }

    protected boolean isConnectedToNet() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        if (connectivityManager == null) return false;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * A null body means no server error arrived, so the message is chosen by connectivity: offline
     * gives error_internet_unavailable, otherwise error_general. A non-null body gives its own
     * message after its debug text is logged.
     */
    protected String getNullErrorMessage(ErrorBody errorBody) {

        if (errorBody != null)
            Log.e("DebugTestTag", errorBody.getDebugMessage());

        return errorBody == null ? getString(!isConnectedToNet() ? R.string.error_internet_unavailable : R.string.error_general)
                : errorBody.getMessage();
    }

    /**
     * Shows a long toast with a custom layout at the bottom, 16 dp up, with a close image that
     * cancels it. warningToast and successToast repeat these steps with their own layouts and also
     * log the text.
     */
    public void toast(String errorMessage) {

        Toast toast = new Toast(this);
        View view = getLayoutInflater().inflate(R.layout.view_error_toast_layout,
                findViewById(R.id.toast_layout_root));
        AppCompatTextView txt = view.findViewById(R.id.text);
        AppCompatImageView image = view.findViewById(R.id.image);
        txt.setText(errorMessage);
        image.setOnClickListener(v -> toast.cancel());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, getResources()
                .getDimensionPixelOffset(R.dimen.sixteen_dp));
        toast.show();
    }

    public void warningToast(String warningMessage) {

        Toast toast = new Toast(this);
        View view = getLayoutInflater().inflate(R.layout.view_warning_toast_layout,
                findViewById(R.id.warning_toast_layout_root));
        AppCompatTextView txt = view.findViewById(R.id.text);
        AppCompatImageView image = view.findViewById(R.id.image);
        txt.setText(warningMessage);
        image.setOnClickListener(v -> toast.cancel());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, getResources()
                .getDimensionPixelOffset(R.dimen.sixteen_dp));
        toast.show();

        Log.d("ToastTag", warningMessage);
    }

    public void successToast(String successMessage) {

        Toast toast = new Toast(this);
        View view = getLayoutInflater().inflate(R.layout.view_success_toast_layout,
                findViewById(R.id.success_toast_layout_root));
        AppCompatTextView txt = view.findViewById(R.id.text);
        AppCompatImageView image = view.findViewById(R.id.image);
        txt.setText(successMessage);
        image.setOnClickListener(v -> toast.cancel());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, getResources()
                .getDimensionPixelOffset(R.dimen.sixteen_dp));
        toast.show();

        Log.d("ToastTag", successMessage);
    }

    protected void vibratePhone(long vibrationTime) {
        new VibratePhoneHelper.Builder(this)
                .setDuration(vibrationTime)
                .build().vibrate();
    }

    /**
     * Passes the shared handler so the helper can schedule the delayed vibrations on that looper.
     */
    protected void vibratePhone(long delay, @NonNull long... duration) {
        new VibratePhoneHelper.Builder(this)
                .setDelay(delay)
                .setDurations(duration)
                .setHandler(getHandler())
                .build().vibrates();
    }

    /**
     * Each call creates its own player, which releases itself when playback completes.
     */
    protected void playSound(int soundResource) {
        MediaPlayer mp = MediaPlayer.create(this, soundResource);
        mp.start();
        mp.setOnCompletionListener(MediaPlayer::release);
    }

    /**
     * Turns obj into JSON under INTENT_KEY; the started activity reads it back with
     * getObjectFromLastPage and a concrete class.
     */
    protected <I> void startActivity(Class<?> classObj, I obj) {
        String string = new Gson().toJson(obj, new TypeToken<I>() {
        }.getType());
        Intent intent = new Intent(this, classObj);
        intent.putExtra(INTENT_KEY, string);
        startActivity(intent);
    }

    protected <I> void startActivity(Class<?> classObj, List<I> objList) {
        String string = new Gson().toJson(objList, new TypeToken<List<I>>() {
        }.getType());
        Intent intent = new Intent(this, classObj);
        intent.putExtra(INTENT_KEY, string);
        startActivity(intent);
    }

    protected void startActivity(Class<?> classObj) {

        startActivity(new Intent(this, classObj));
    }

    protected <I> void startActivityForResult(Class<?> classObj, I obj, int requestCode) {
        String string = new Gson().toJson(obj, new TypeToken<I>() {
        }.getType());
        Intent intent = new Intent(this, classObj);
        intent.putExtra(INTENT_KEY, string);
        startActivityForResult(intent, requestCode);
    }

    protected void startActivityForResult(Class<?> classObj, int requestCode) {

        startActivityForResult(new Intent(this, classObj), requestCode);
    }

    /**
     * Returns null when the extra is missing or empty; otherwise Gson parses it into classType,
     * and text that is not valid JSON makes Gson throw.
     */
    protected <I> I getObjectFromLastPage(Class<I> classType) {
        String string = getIntent().getStringExtra(INTENT_KEY);
        if (string == null || string.equals("")) return null;
        return new Gson().fromJson(string, classType);
    }

    /**
     * Same as above, but reads from a given intent, such as the data returned to onActivityResult.
     */
    protected <I> I getObjectFromLastPage(Intent intent, Class<I> classType) {
        String string = intent.getStringExtra(INTENT_KEY);
        if (string == null || string.equals("")) return null;
        return new Gson().fromJson(string, classType);
    }

    /**
     * Must run after the content view is set, since every view comes from findViewById. The close
     * button may be absent, but logout_btn must exist because it is used without a null check.
     * Both buttons are wired before the early return, so they work even when the drawer or list is
     * missing.
     */
    protected void setNavigationDrawer() {

        RecyclerView navigationList = findViewById(R.id.navigation_list);
        layoutDrawer = findViewById(R.id.layoutDrawer);
        drawerImg = findViewById(R.id.menu_btn);
        drawerDot = findViewById(R.id.drawer_notif_dot);
        AppCompatImageView close = findViewById(R.id.close_btn);
        if (close != null)
            close.setOnClickListener(view -> closeDrawer());

        AppCompatImageView logout = findViewById(R.id.logout_btn);
        logout.setOnClickListener(v -> {

            if (this instanceof OnExitButtonClickListener) ((OnExitButtonClickListener) this).onExitButtonClick();
            closeDrawer();
        });

        // Without the drawer or list, items, adapter and badge fields stay null, and
        // updateNotifCount then does nothing to the drawer.
        if (layoutDrawer == null || navigationList == null) return;
        navigationItem = getNavigationItems();
        adapter = new NavigationAdapter(this, navigationItem, R.layout.adapter_navigation);
        adapter.setOnItemClickListener(this::onNavigationItemClickListener);
        navigationList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        navigationList.setAdapter(adapter);

        setUserName(getPrefManager().getFullName());

        getDraftCounts();
    }


    @Override
    protected void onResume() {
        super.onResume();

        setLocale(getPrefManager().getLanguage());

        // The locale is applied first, then the check may restart the activity; the draft count is
        // refreshed either way.
        isNeedRefresh();

        getDraftCounts();
    }

    /**
     * Asks Room for the draft count of the current event id and updates the badge only on success;
     * a failure changes nothing.
     */
    protected void getDraftCounts() {

        new RoomDraftServices.Builder(this)
                .setEventId(getPrefManager().getEventId())
                .setOnGetDraftCountCompleteListener(callback -> {
                    if (callback.isSuccess())
                        updateNotifCount(callback.getResults());
                }).build().getDraftCount();

    }

    /**
     * The count is always stored in prefs. Drawer item 2 is the draft entry, the one that opens
     * DraftActivity. For example, 3 puts 3 on that item, shows the dot and tints the menu icon
     * orange; 0 hides the dot and tints the icon black.
     */
    protected void updateNotifCount(int numOfResult) {

        getPrefManager().setNotifCount(numOfResult);

        if (navigationItem != null && navigationItem.size() > 2) {
            navigationItem.get(2).setNotifCount(numOfResult);
            // A non-null adapter means setNavigationDrawer got past its early return, so drawerDot
            // and drawerImg have already been looked up.
            if (adapter == null) return;
            adapter.notifyItemChanged(2);
            updateNavigationDrawerDot(numOfResult > 0);
        }
    }

    private void updateNavigationDrawerDot(boolean visibility) {
        drawerDot.setVisibility(visibility ? View.VISIBLE : View.GONE);
        drawerImg.setColorFilter(ContextCompat.getColor(this, visibility ? R.color.orangeTextColor :
                R.color.blackTextColor), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Clears the session in prefs, then opens the login screen with CLEAR_TASK and NEW_TASK, so
     * Back cannot return to a signed-in screen.
     */
    protected void logout() {
        getPrefManager().logout();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void setUserName(String userName) {

        AppCompatTextView name = findViewById(R.id.username);
        if (name != null)
            name.setText(userName);
    }

    /**
     * Converts each model in order into a Discount; an empty list gives an empty list, and a null
     * list throws.
     */
    public List<Discount> getDiscounts(List<DiscountModel> discountModelList) {

        List<Discount> discounts = new ArrayList<>();

        for (DiscountModel discountModel : discountModelList) {

            Discount discount = new Discount();
            discount.getDiscount(discountModel);

            discounts.add(discount);
        }

        return discounts;
    }

    /**
     * The name and icon arrays are matched by index, and the count comes from the names. An index
     * with no icon gets resource id -1. The TypedArray is recycled once read.
     */
    private List<NavigationItem> getNavigationItems() {

        List<NavigationItem> navigationItems = new ArrayList<>();

        String[] names = getResources().getStringArray(R.array.navigation_string);
        TypedArray imgs = getResources().obtainTypedArray(R.array.navigation_img);

        for (int i = 0; i < names.length; i++) {

            NavigationItem item = new NavigationItem();
            item.setIcon(imgs.getResourceId(i, -1));
            item.setName(names[i]);

            navigationItems.add(item);
        }

        imgs.recycle();

        return navigationItems;
    }

    /**
     * Positions 0 to 6 follow the order of the navigation_string array. Tapping the screen already
     * shown only closes the drawer. Otherwise the current screen finishes, except that
     * BooksListActivity stays on the back stack for positions 1 to 6, and the target starts. For
     * example, tapping 2 from OrderListActivity finishes it and opens DraftActivity, while tapping
     * 2 from BooksListActivity leaves it beneath DraftActivity.
     */
    private void onNavigationItemClickListener(List<NavigationItem> items, int pos) {

        switch (pos) {
            case 0:
                if (this instanceof BooksListActivity) closeDrawer();
                else {
                    finish();
                    closeDrawer = true;
                    startActivity(BooksListActivity.class);
                }
                break;
            case 1:
                if (this instanceof OrderListActivity)
                    closeDrawer();
                else {
                    if (!(this instanceof BooksListActivity))
                        finish();
                    closeDrawer = true;
                    startActivity(OrderListActivity.class);
                }
                break;
            case 2:
                if (this instanceof DraftActivity)
                    closeDrawer();
                else {
                    if (!(this instanceof BooksListActivity))
                        finish();
                    closeDrawer = true;
                    startActivity(DraftActivity.class);
                }
                break;
            case 3:
                if (this instanceof CustomerListActivity)
                    closeDrawer();
                else {
                    if (!(this instanceof BooksListActivity))
                        finish();
                    closeDrawer = true;
                    startActivity(CustomerListActivity.class);
                }
                break;
            case 4:
                if (this instanceof SalesListActivity)
                    closeDrawer();
                else {
                    if (!(this instanceof BooksListActivity))
                        finish();
                    closeDrawer = true;
                    startActivity(SalesListActivity.class);
                }
                break;
            case 5:
                if (this instanceof ReportDownloadActivity)
                    closeDrawer();
                else {
                    if (!(this instanceof BooksListActivity))
                        finish();
                    closeDrawer = true;
                    startActivity(ReportDownloadActivity.class);
                }
                break;
            case 6:
                if (this instanceof SettingsActivity)
                    closeDrawer();
                else {
                    if (!(this instanceof BooksListActivity))
                        finish();
                    closeDrawer = true;
                    startActivity(SettingsActivity.class);
                }
                break;
            default:
                break;
        }
    }

    protected DrawerLayout getDrawerLayout() {
        return layoutDrawer;
    }

    /**
     * Called when the server rejects the session; it signs out through logout.
     */
    protected void unAuthorize() {
        logout();
    }

    /**
     * Returns true on versions before 6.0 or when every permission is granted. Otherwise it shows
     * the system request and returns false, and the answer comes later through
     * onRequestPermissionsResult with RUN_TIME_PERMISSION_REQUEST.
     */
    protected boolean checkRuntimePermission(@NonNull String[] permissionList) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (!hasPermissions(this, permissionList)) {
                ActivityCompat.requestPermissions(this, permissionList, RUN_TIME_PERMISSION_REQUEST);
                return false;
            }
        }
        return true;
    }

    /**
     * A null context or list counts as granted; any single permission not granted gives false.
     */
    private static boolean hasPermissions(Context context, @NonNull String... permissionList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissionList != null) {
            for (String permission : permissionList) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }

        return true;
    }

    /**
     * Reads the stored preference, unlike the private isEnglish, which reads the loaded resources.
     */
    protected boolean isEnglishLanguage() {
        return getPrefManager().getLanguage().equals("en");
    }

    protected String getLanguage() {
        return getPrefManager().getLanguage();
    }

    protected void openDrawer() {

        if (layoutDrawer != null)
            layoutDrawer.openDrawer(GravityCompat.START);
    }

    /**
     * Does nothing when the drawer is missing or already closed.
     */
    protected void closeDrawer() {
        if (layoutDrawer != null && layoutDrawer.isDrawerOpen(GravityCompat.START))
            layoutDrawer.closeDrawer(GravityCompat.START);
    }

    protected boolean isDrawerOpen() {
        return layoutDrawer != null && layoutDrawer.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, Back only closes it.
        if (isDrawerOpen()) closeDrawer();
        else super.onBackPressed();
    }

    /**
     * Empty here; subclasses may override it.
     */
    protected void setAppBarSetting(AppBarLayout appBarLayout, float alpha) {

    }

    /**
     * Places the two title views in their RelativeLayout for each language. The rules that each
     * view will take from the other are removed first, because two views placed relative to each
     * other form a circular dependency, which RelativeLayout rejects. For English, title2 ends
     * with an 8 dp end margin and title1 with an 8 dp start margin. Otherwise title1 gets 8 dp on
     * both sides, title2 gets 8 dp at the start, and its end margin is reset to 0. Both views must
     * exist and have RelativeLayout params.
     */
    protected void setTitleConfig() {

        AppCompatTextView title1, title2;

        title1 = findViewById(R.id.title_txt);
        title2 = findViewById(R.id.title_txt2);

        if (getPrefManager().getLanguage().equals("en")) {

            removeRule(title1, RelativeLayout.ALIGN_PARENT_START);
            removeRule(title2, RelativeLayout.START_OF);

            setRule(title2);
            setRule(title1, title2.getId());

            setEndMargin(title2, getResources().getDimensionPixelSize(R.dimen.eight_dp));
            setStartMargin(title1, getResources().getDimensionPixelSize(R.dimen.eight_dp));
        } else {
            removeRule(title2, RelativeLayout.ALIGN_PARENT_START);
            removeRule(title1, RelativeLayout.START_OF);

            setRule(title1);
            setRule(title2, title1.getId());

            setEndMargin(title1, getResources().getDimensionPixelSize(R.dimen.eight_dp));
            setStartMargin(title2, getResources().getDimensionPixelSize(R.dimen.eight_dp));

            setStartMargin(title1, getResources().getDimensionPixelSize(R.dimen.eight_dp));
            setEndMargin(title2, 0);
        }
    }

    /**
     * Each helper sets the params back on the view, which asks for a new layout with the change.
     */
    private void setEndMargin(View view, int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMarginEnd(margin);
        view.setLayoutParams(params);
    }

    private void setStartMargin(View view, int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMarginStart(margin);
        view.setLayoutParams(params);
    }

    private void setRule(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        view.setLayoutParams(params);
    }

    private void setRule(View view, int id) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.START_OF, id);
        view.setLayoutParams(params);
    }

    private void removeRule(View view, int ruleId) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.removeRule(ruleId);
        view.setLayoutParams(params);
    }

    /**
     * Modes not listed are ignored. EXIT_APP_MODE calls the parent's onBackPressed directly,
     * skipping this class's drawer check.
     */
    protected void onExitAppClick(int type) {
        switch (type) {

            case ExitAppDialog.EXIT_STORE_MODE:
                exitStore();
                break;
            case ExitAppDialog.LOGOUT_MODE:
                logout();
                break;
            case ExitAppDialog.EXIT_APP_MODE:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Room does not allow this work on the main thread, so the tables are cleared on a new thread.
     * The prefs are wiped and the authentication screen opens without waiting for that thread. The
     * flags clear the old task so no earlier screen can be reached with Back.
     */
    protected void exitStore() {

        new Thread(() -> {

            // clear the local database
            AppDatabase.getAppDatabase(this).clearAllTables();
            Thread.currentThread().interrupt();
        }).start();

        getPrefManager().removeAllData();

        Intent intent = new Intent(this, GeneralAuthenticationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
