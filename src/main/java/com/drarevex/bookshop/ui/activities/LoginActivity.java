/*
 * Signs a user in to the shop and sends them on to the event or book screens. On start it reads
 * the stored login flags, and if a session already exists it fetches the user's events at once.
 * Otherwise the user either types a username and password, or passes a fingerprint check that
 * reuses the refresh token of the most recently returned saved user. A successful login stores the
 * tokens, saves the user in the local Room database and fetches events. The number of events
 * decides the next screen, and discounts are saved locally before the activity moves on and
 * finishes. isLoading, isFingerPrintDisable and hasFingerprintScanner are set by the async
 * callbacks and read by the click handlers.
 */
package com.drarevex.bookshop.ui.activities;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.drarevex.bookshop.data.database.online.model.UserModel;
import com.drarevex.bookshop.data.database.online.service.RoomDiscountServices;
import com.drarevex.bookshop.data.database.online.service.RoomUserServices;
import com.drarevex.bookshop.data.model.event.Event;
import com.drarevex.bookshop.data.model.event.EventList;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.data.model.user.User;
import com.drarevex.bookshop.data.rest.ErrorBody;
import com.drarevex.bookshop.data.rest.discount.DiscountServices;
import com.drarevex.bookshop.data.rest.event.EventServices;
import com.drarevex.bookshop.data.rest.user.UserServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.listeners.adapters.rest.CallbackAdapter;
import com.drarevex.bookshop.ui.component.input.MaterialInput;
import com.drarevex.bookshop.ui.component.materialdialog.FingerPrintDialog;
import com.drarevex.bookshop.ui.component.warning.WarningView;
import com.drarevex.bookshop.utilities.ImageUtils;
import com.drarevex.bookshop.utilities.JWTHelper;
import com.drarevex.bookshop.utilities.fingerprint.FingerprintHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the click listener, the touch listener and the fingerprint success
 * listener, so every view and the FingerprintHandler call back into this one object.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, FingerprintHandler.OnAuthenticationSuccessListener, View.OnTouchListener {


    private MaterialInput usernameEdt;
    private MaterialInput passwordEdt;
    /**
     * Passed to FingerprintHandler when a scan starts, and closed by the back button while it is
     * showing.
     */
    private FingerPrintDialog fingerPrintDialog;
    /**
     * keyguardManager and fingerprintManager are only set on API M and above; on older devices
     * both stay null and fingerprint login is disabled.
     */
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private AppCompatImageView loginImg;
    private ProgressBar loginLoading;
    /**
     * Written only by showLoading; while true, login() sends no second request.
     */
    private boolean isLoading;
    private WarningView warningView;
    private AppCompatImageView fingerPrintImg;
    private AppCompatTextView warningMessageText;
    /**
     * When true, a tap on the fingerprint icon shows a warning instead of starting a scan; it
     * stays false until the saved-user query in checkForFingerPrint answers.
     */
    private boolean isFingerPrintDisable;
    /**
     * True only when fingerprint hardware is detected; it picks which warning text is shown.
     */
    private boolean hasFingerprintScanner;
    private AppCompatImageView logoImg;
    private AppCompatTextView storeName;
    /**
     * Full-screen loading shown only when events are fetched for a session restored from
     * preferences.
     */
    private RelativeLayout eventLoading;
    private AppCompatTextView fingerPrintText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEdt = findViewById(R.id.username_text);
        passwordEdt = findViewById(R.id.password_text);
        passwordEdt.setImeOption(EditorInfo.IME_ACTION_DONE);
        usernameEdt.setImeOption(EditorInfo.IME_ACTION_NEXT);
        fingerPrintDialog = findViewById(R.id.finger_print_dialog);
        eventLoading = findViewById(R.id.login_loading_root);
        loginImg = findViewById(R.id.login_img);
        loginLoading = findViewById(R.id.login_loading);
        logoImg = findViewById(R.id.store_img);
        storeName = findViewById(R.id.store_name);
        fingerPrintImg = findViewById(R.id.finger_print_img);
        View loginView = findViewById(R.id.login_btn_view);
        fingerPrintText = findViewById(R.id.finger_print_txt);
        warningView = findViewById(R.id.login_warning);
        ScrollView rootScroller = findViewById(R.id.root_scroller);

        rootScroller.setOnClickListener(this);
        rootScroller.setOnTouchListener(this);
        loginView.setOnClickListener(this);
        fingerPrintImg.setOnClickListener(this);
        usernameEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordEdt.setTransformationMethod(new PasswordTransformationMethod());
        findViewById(R.id.exit_store_view).setOnClickListener(this);


        // buildWarning must run first because showWarning writes into warningMessageText, which it
        // creates. checkAuthentication comes last so every view is bound before it may show
        // eventLoading.
        buildWarning();
        setStoreInfo();
        setSize();
        checkForFingerPrint();
        // Resets isLoading to false and shows the login icon rather than the spinner.
        showLoading(false);
        checkAuthentication();
    }

    private void setStoreInfo() {
        storeName.setText(getPrefManager().getShopName());
        ImageUtils.setImage(getPrefManager().getShopLogo(),logoImg);
    }

    /**
     * Only onSuccess is overridden here; the other outcomes take CallbackAdapter's own handling,
     * so navigation happens only on a successful discount response.
     */
    private void getDiscounts(EventList eventList) {
        new DiscountServices
                .Builder(this)
                .setAdapter(new CallbackAdapter<CallbackResult<List<Discount>>>() {
                    @Override
                    public void onSuccess(CallbackResult<List<Discount>> result) {
                        super.onSuccess(result);
                        saveDiscounts(result, eventList);
                    }
                })
                .build().getDiscounts();
    }

    /**
     * A null or unsuccessful response is logged and ends the flow with no navigation. Otherwise
     * the discounts are written to Room first, and the next screen opens only in the write's
     * completion listener.
     */
    private void saveDiscounts(CallbackResult<List<Discount>> response, EventList eventList) {
        if (response == null || !response.isSuccessful()) {
            Log.i("DiscountLog", response == null ? "response is null" : response.getMessage());
            return;
        }

        new RoomDiscountServices.Builder(AppDatabase.getAppDatabase(this))
                .setDiscounts(getDiscountModels(response.getResult()))
                .setOnAddTaskCompleteListener(callback -> {
                    // A non-null list means the user has several events and must pick one; null
                    // means the single event id is already stored in preferences.
                    if (eventList != null) {
                        startActivity(EventSelectActivity.class, eventList);
                    } else {
                        startActivity(BooksListActivity.class);
                    }
                    // Finishing removes the login screen, so Back from the next screen does not
                    // return here.
                    finish();
                })
                .build().addDiscounts();

    }

    /**
     * Converts each Discount with its own getDiscountModel, keeping order; an empty input gives an
     * empty list.
     */
    private List<DiscountModel> getDiscountModels(List<Discount> discounts) {
        List<DiscountModel> list = new ArrayList<>();
        for (Discount discount : discounts) {
            list.add(discount.getDiscountModel());
        }
        return list;
    }

    /**
     * Either flag means a token from an earlier login exists. The Firebase token is sent only if
     * it has not been saved yet. isFromLogin is false, so the event overlay is shown.
     */
    private void checkAuthentication() {
        if (getPrefManager().isLogin() || getPrefManager().isLoginButNotSelect()) {
            if(!getPrefManager().isFirebaseTokenSaved()){
                updateFirebaseToken();
            }
            getEventList(false);
        }
    }

    /**
     * On API M and above it loads all saved users asynchronously, and setFingerPrintVisibility
     * decides from that result; below M fingerprint is disabled at once.
     */
    private void checkForFingerPrint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

            new RoomUserServices.Builder(AppDatabase.getAppDatabase(this))
                    .setOnArrayUserTaskCompleteListener(this::setFingerPrintVisibility)
                    .build()
                    .getAllUsers();

        } else {
            hasFingerprintScanner = false;
            disableFingerPrint(true);
        }
    }

    /**
     * Disabled if the manager is null, no hardware is found, the query failed or no user is
     * stored. Example: hardware present but an empty user table gives disable true and
     * hasFingerprintScanner true, so the warning uses the enter-once text.
     */
    private void setFingerPrintVisibility(Callback<List<UserModel>> result) {
        boolean disable = fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !result.isSuccess() ||
                result.getResults().size() <= 0;
        hasFingerprintScanner = fingerprintManager != null && fingerprintManager.isHardwareDetected();
        disableFingerPrint(disable);
    }

    private void setSize() {
        setLogoSize();
        setFingerPrintSize();
    }

    /**
     * Only the flag and the tint change; the icon stays clickable, and handleFingerPrintClick
     * routes the tap to the warning.
     */
    private void disableFingerPrint(boolean disable) {
        isFingerPrintDisable = disable;
        int color = ContextCompat.getColor(this, disable ? R.color.disable_color : R.color.lightBlueTextColor2);
        fingerPrintImg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        fingerPrintText.setTextColor(color);
    }

    /**
     * Square logo at 35% of screen width; multiplying before dividing keeps integer precision,
     * e.g. 1080 px wide gives 1080*35/100 = 378 px.
     */
    private void setLogoSize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoImg.getLayoutParams();
        params.width = (getDisplayMetrics().widthPixels * 35) / 100;
        params.height = (getDisplayMetrics().widthPixels * 35) / 100;
        logoImg.setLayoutParams(params);
    }

    /**
     * Square icon at 25% of screen width, e.g. 1080 px gives 270 px.
     */
    private void setFingerPrintSize() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fingerPrintImg.getLayoutParams();
        params.width = (getDisplayMetrics().widthPixels * 25) / 100;
        params.height = (getDisplayMetrics().widthPixels * 25) / 100;
        fingerPrintImg.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the background hides any visible warning.
            case R.id.root_scroller:
                if (warningView != null)
                    warningView.hide();
                break;
            case R.id.finger_print_img:
                handleFingerPrintClick();
                break;
            case R.id.login_btn_view:
                login();
                break;
            case R.id.exit_store_view:
                exitStore();
                break;
        }
    }

    private void handleFingerPrintClick() {
        if (isFingerPrintDisable) {
            showWarning();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                showFingerPrint();
        }
    }

    /**
     * Inflates the warning layout once and keeps its text view, so later warnings only change the
     * text.
     */
    private void buildWarning() {
        View view = LayoutInflater.from(this).inflate(R.layout.login_warning_view, null);
        warningMessageText = view.findViewById(R.id.warning_text);
        warningView.setDuration(200)
                .setLayout(view)
                .build();
    }

    /**
     * The message is set before build() so the rebuilt warning carries the current text; show is
     * passed 2000.
     */
    private void showWarning() {
        setWarningMessage();
        warningView.build();
        warningView.show(2000);
    }

    /**
     * With hardware present, fingerprint can only be disabled here for lack of a usable saved
     * user, so the enter-once string is chosen; otherwise the no-hardware string is chosen.
     */
    private void setWarningMessage() {
        String warningMessage;
        if (hasFingerprintScanner)
            warningMessage = getString(R.string.error_finger_print_enter_once);
        else
            warningMessage = getString(R.string.error_finger_print_no_hardware);

        warningMessageText.setText(warningMessage);
    }


    /**
     * Checks run in order: permission, manager, enrolled fingerprints, secure lock screen; each
     * failure shows its own toast and stops. Only when all pass is a FingerprintHandler created,
     * and its success arrives in onAuthenticationSuccess.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showFingerPrint() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            // Shows a toast only; no permission request is started here.
            requestFingerPrintPermission();
        } else {
            if (fingerprintManager == null) {
                showNullMessage();
                return;
            }

            if (!fingerprintManager.hasEnrolledFingerprints()) {
                showNoEnrolledFinger();
                return;
            }

            if (!keyguardManager.isKeyguardSecure())
                showSecurityError();
            else
                new FingerprintHandler(this, fingerprintManager, this, getHandler(), fingerPrintDialog);
        }
    }

    private void showNullMessage() {
        toast(getString(R.string.error_finger_print_unavailable));
    }

    private void requestFingerPrintPermission() {
        toast(getString(R.string.error_require_permission));

    }

    private void showNoEnrolledFinger() {
        toast(getString(R.string.error_no_finger_print_registered));
    }

    private void showSecurityError() {
        toast(getString(R.string.error_finger_print_off));
    }

    /**
     * Skipped when a field is empty, in which case hasError has already marked it, or when a
     * request is in flight. Both values are trimmed before sending, and the result goes to
     * loginCallback.
     */
    private void login() {
        if (!hasError() && !isLoading) {
            String username = usernameEdt.getText().toString().trim();
            String password = passwordEdt.getText().toString().trim();
            new UserServices
                    .Builder()
                    .setUsername(username)
                    .setPassword(password)
                    .setLoginCallbackAdapter(loginCallback)
                    .build().login();
        }
    }

    /**
     * Swaps the spinner and the login icon and keeps isLoading in step with what is visible.
     */
    private void showLoading(boolean show) {
        isLoading = show;
        loginLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        loginImg.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A null body comes from onFailed; a default ErrorBody built from this context then supplies
     * the message. The error is shown on the password field.
     */
    private void onLoginFailed(ErrorBody errorBody) {
        if (errorBody == null)
            errorBody = new ErrorBody(this);

        showLoginError(errorBody.getMessage());
    }

    /**
     * Tokens and name go to preferences and the user row goes to Room, which fingerprint login
     * reads later. Events are then fetched with isFromLogin true, so the button spinner stays up
     * instead of the overlay.
     */
    private void onLoginSuccess(User user) {
        new JWTHelper.Builder()
                .setUser(user)
                .build().convert();
        getPrefManager().setToken(user.getAccessToken());
        getPrefManager().setRefreshToken(user.getRefreshToken());
        getPrefManager().setFullName(user.getName());
        saveUserToDb(user.getUserModel());
        getEventList(true);
    }

    /**
     * isFromLogin only controls whether onPreExecute shows the overlay. Failures hide the overlay
     * and toast, and an unauthorized reply goes to unAuthorize. onPostExecute always resets the
     * login spinner.
     */
    private void getEventList(boolean isFromLogin) {
        new EventServices
                .Builder(this)
                .setOnGetEventAdapter(new AuthorizeCallbackAdapter<CallbackResult<List<Event>>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        if(!isFromLogin)
                            eventLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        eventLoading.setVisibility(View.GONE);
                        toast(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        eventLoading.setVisibility(View.GONE);
                        toast(getNullErrorMessage(response));
                    }


                    @Override
                    public void onSuccess(CallbackResult<List<Event>> result) {
                        super.onSuccess(result);
                        onGetEventSuccess(result);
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
     * A successful response also sends the Firebase token, whether or not it was saved before.
     * Example: three events set the not-selected flag and later open EventSelectActivity with all
     * three; one event sets the login flag and stores its id. Zero events hide the overlay and
     * toast, with no navigation.
     */
    private void onGetEventSuccess(CallbackResult<List<Event>> response) {
        if (response.isSuccessful()) {
            updateFirebaseToken();
            if (response.getResult().size() > 1) {
                getPrefManager().setIsLoginButNotSelect(true);

                EventList eventList = new EventList();
                eventList.setEvents(response.getResult());
                // The overlay is not hidden here; it stays visible while discounts load and save.
                getDiscounts(eventList);
            } else if (response.getResult().size() == 1) {
                getPrefManager().setIsLogin(true);
                getPrefManager().setEventId(response.getResult().get(0).getId());
                getDiscounts((EventList) null);
            } else {
                eventLoading.setVisibility(View.GONE);
                toast(getString(R.string.error_no_event));
                return;
            }
        } else {
            eventLoading.setVisibility(View.GONE);
            toast(response.getMessage());
        }
    }

    private void updateFirebaseToken(){
        // Passing the activity scopes the listener, so it is removed when the activity stops; a
        // failure to get the token is ignored.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this,this::onGetFirebaseTokenSuccess);
    }

    /**
     * The saved flag is set only when the server reports success, so checkAuthentication tries
     * again on the next start.
     */
    private void onGetFirebaseTokenSuccess(String firebaseToken){
        new UserServices
                .Builder(this)
                .setFirebaseToken(firebaseToken)
                .setOnSaveFirebaseTokenCallback(new AuthorizeCallbackAdapter<CallbackResult<Void>>(){

                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onSuccess(CallbackResult<Void> result) {
                        super.onSuccess(result);
                        if(result.isSuccessful())
                            getPrefManager().setFirebaseTokenSaved();
                    }
                })
                .build()
                .sendFirebaseToken();
    }

    /**
     * Inserts or updates the user row without a completion listener; the event fetch that follows
     * does not wait for it.
     */
    private void saveUserToDb(UserModel userModel) {
        new RoomUserServices
                .Builder(AppDatabase.getAppDatabase(this))
                .setUser(userModel)
                .build().addOrUpdateUser();
    }

    /**
     * The username is checked first, so only one field gets an error per tap. true means input is
     * invalid.
     */
    private boolean hasError() {
        if (usernameEdt.getText().toString().trim().equals(""))
            return showError(usernameEdt);

        if (passwordEdt.getText().toString().trim().equals(""))
            return showError(passwordEdt);

        return false;
    }

    /**
     * Picks the label by comparing ids with usernameEdt; the message is that label, a space, then
     * the empty-text string.
     */
    private boolean showError(MaterialInput editText) {
        editText.requestFocus();
        editText.setError((editText.getId() == usernameEdt.getId() ? getString(R.string.user_name) : getString(R.string.password))
                + " " + getString(R.string.empty_text));
        return true;
    }

    private void showLoginError(String message) {
        passwordEdt.setError(message);
    }

    /**
     * Called by FingerprintHandler after a matching scan; the login continues with the saved users
     * from Room.
     */
    @Override
    public void onAuthenticationSuccess() {
        getSavedUserList();
    }

    private void getSavedUserList() {
        new RoomUserServices
                .Builder(AppDatabase.getAppDatabase(this))
                .setOnArrayUserTaskCompleteListener(this::onUserInfoReceived)
                .build()
                .getAllUsers();
    }

    /**
     * Takes the last element of the returned list. Fingerprint was enabled only if the startup
     * query found at least one user. The refresh-token login reuses loginCallback, so success
     * follows the same onLoginSuccess path as a password login.
     */
    private void onUserInfoReceived(Callback<List<UserModel>> result) {
        if (result.isSuccess()) {
            UserModel userModel = result.getResults().get(result.getResults().size() - 1);
            usernameEdt.setText(userModel.getUsername());
            new UserServices
                    .Builder()
                    .setRefreshToken(userModel.getRefreshToken())
                    .setLoginCallbackAdapter(loginCallback)
                    .build().asyncRefreshToken();

        } else {
            toast(result.getMessage());
        }
    }

    /**
     * Deletes the given row from Room; completion calls onRemoveUserComplete.
     */
    private void removeUser(@NonNull UserModel userModel) {
        new RoomUserServices
                .Builder(AppDatabase.getAppDatabase(this))
                .setOnArrayUserTaskCompleteListener(callback -> onRemoveUserComplete())
                .setUser(userModel)
                .build().removeUser();
    }

    /**
     * Returning false lets the touch reach the scroll view and the click handling after the
     * warning is hidden.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (warningView != null)
            warningView.hide();
        return false;
    }

    /**
     * Back first closes an open fingerprint dialog, and only then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (fingerPrintDialog != null && fingerPrintDialog.isShow())
            fingerPrintDialog.hide();
        else
            super.onBackPressed();
    }

    /**
     * Turns the login icon by 180 degrees when the stored language is "en", and 0 otherwise, the
     * same rule as setLocale.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loginImg != null)
            loginImg.setRotation(getPrefManager().getLanguage().equals("en") ? 180 : 0);
    }

    @Override
    public void setLocale(boolean isEnglish) {
        if (loginImg != null)
            loginImg.setRotation(isEnglish ? 180 : 0);
    }

    private void onRemoveUserComplete() {

    }

    /**
     * Shared by password login and fingerprint refresh-token login. Failures show the error and
     * clear the spinner; on success the spinner stays until the event fetch's onPostExecute.
     */
    private CallbackAdapter<User> loginCallback = new CallbackAdapter<User>() {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        public void onFailed() {
            super.onFailed();
            onLoginFailed(null);
            showLoading(false);
        }

        @Override
        public void onResponseFailed(ErrorBody response) {
            super.onResponseFailed(response);
            onLoginFailed(response);
            showLoading(false);

        }

        @Override
        public void onSuccess(User result) {
            super.onSuccess(result);
            onLoginSuccess(result);
        }

        // The spinner is not hidden here, so it stays through the event request that
        // onLoginSuccess starts.
        @Override
        public void onPostExecute() {
            super.onPostExecute();
        }
    };

}
