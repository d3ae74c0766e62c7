/*
 * Collects a six-character shop code typed one character per box, moving focus forward or back as
 * characters are entered or deleted and uppercasing each entry. The next button joins the boxes
 * into one code and requests the shop's info through ShopServices. On a successful result it saves
 * the shop name and logo, marks shop data as present and replaces itself with LoginActivity. If
 * authentication data already exists at startup, it jumps straight there. The progress bar's
 * visibility is the only in-flight state: showLoading sets it from the request callbacks, and
 * isLoading reads it back to block repeat submissions.
 */
package com.drarevex.bookshop.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.shop.Shop;
import com.drarevex.bookshop.data.rest.ErrorBody;
import com.drarevex.bookshop.data.rest.shop.ShopServices;
import com.drarevex.bookshop.listeners.adapters.rest.CallbackAdapter;

import java.util.Locale;

/**
 * One instance is the text watcher and key listener for all six boxes, so each handler must work
 * out which box is active from focus, not from its arguments.
 */
public class GeneralAuthenticationActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnKeyListener {

    //---------------Views

    private AppCompatImageView mainImage, nextBtnImage;
    /**
     * The boxes' trimmed text, taken in this order, forms the code that getCode builds.
     */
    private AppCompatEditText codeChar1, codeChar2, codeChar3, codeChar4, codeChar5, codeChar6;
    private ProgressBar loading;
    /**
     * Square containers for the code boxes, sized from the screen width by configInputSize.
     */
    private FrameLayout codeChar1Root, codeChar2Root, codeChar3Root, codeChar4Root, codeChar5Root, codeChar6Root;
    private AppCompatTextView versionText;

    //---------------End of Views


    //---------------Override Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_authentication);

        mainImage = findViewById(R.id.conference_image);
        codeChar1 = findViewById(R.id.code_char_1);
        codeChar2 = findViewById(R.id.code_char_2);
        codeChar3 = findViewById(R.id.code_char_3);
        codeChar4 = findViewById(R.id.code_char_4);
        codeChar5 = findViewById(R.id.code_char_5);
        codeChar6 = findViewById(R.id.code_char_6);
        codeChar1Root = findViewById(R.id.code_char_1_root);
        codeChar2Root = findViewById(R.id.code_char_2_root);
        codeChar3Root = findViewById(R.id.code_char_3_root);
        codeChar4Root = findViewById(R.id.code_char_4_root);
        codeChar5Root = findViewById(R.id.code_char_5_root);
        codeChar6Root = findViewById(R.id.code_char_6_root);
        nextBtnImage = findViewById(R.id.next_btn_image);
        loading = findViewById(R.id.loading);
        versionText = findViewById(R.id.app_version);

        codeChar1.addTextChangedListener(this);
        codeChar2.addTextChangedListener(this);
        codeChar3.addTextChangedListener(this);
        codeChar4.addTextChangedListener(this);
        codeChar5.addTextChangedListener(this);
        codeChar6.addTextChangedListener(this);

        codeChar1.setOnKeyListener(this);
        codeChar2.setOnKeyListener(this);
        codeChar3.setOnKeyListener(this);
        codeChar4.setOnKeyListener(this);
        codeChar5.setOnKeyListener(this);
        codeChar6.setOnKeyListener(this);

        codeChar1.setSelectAllOnFocus(true);
        codeChar2.setSelectAllOnFocus(true);
        codeChar3.setSelectAllOnFocus(true);
        codeChar4.setSelectAllOnFocus(true);
        codeChar5.setSelectAllOnFocus(true);
        codeChar6.setSelectAllOnFocus(true);

        // Hides the spinner so that isLoading starts false and the first tap on next is not
        // ignored.
        showLoading(false);
        configImageSize();
        configInputSize();
        setAppVersion();

        findViewById(R.id.next_btn_view).setOnClickListener(this);


        // Runs after all views are wired; goToAccountActivity finishes this activity, so the code
        // screen is never left on the back stack.
        if (getPrefManager().isAuthenticationDataExist())
            goToAccountActivity();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_btn_view:
                getConferenceInfo();
                break;
        }
    }

    //---------------End Of Override Methods

    //---------------Normal  Methods

    private void setAppVersion() {
        versionText.setText(String.format(Locale.US, getString(R.string.version_text), getAppVersion()));
    }

    private void configImageSize() {
        // The image becomes a square 60% of the screen width, for example 648 px on a 1080 px
        // screen. The cast needs the image's parent to be a RelativeLayout.
        int imageSize = getDisplayMetrics().widthPixels * 60 / 100;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        mainImage.setLayoutParams(layoutParams);
    }

    private void configInputSize() {
        // Splits the width left after margins evenly among six boxes, truncating the remainder.
        // For example, at 3 px per dp, 20dp is 60 and 8dp is 24, so the margins are 120 + 120 =
        // 240, and (1080 − 240) / 6 = 140 px per box.
        int inputSize = (getDisplayMetrics().widthPixels - getMargins()) / 6;
        setParams(codeChar1Root, inputSize);
        setParams(codeChar2Root, inputSize);
        setParams(codeChar3Root, inputSize);
        setParams(codeChar4Root, inputSize);
        setParams(codeChar5Root, inputSize);
        setParams(codeChar6Root, inputSize);
    }

    private void setParamsSize(ViewGroup.LayoutParams layoutParams, int inputSize) {
        layoutParams.width = inputSize;
        layoutParams.height = inputSize;
    }

    private void setParams(FrameLayout frameLayout, int inputSize) {
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        setParamsSize(layoutParams, inputSize);
        frameLayout.setLayoutParams(layoutParams);
    }

    private int getMargins() {
        // Two twenty-dp spans plus five eight-dp spans, which matches the five gaps between six
        // boxes.
        return getResources().getDimensionPixelSize(R.dimen.twenty_dp) * 2 + getResources().getDimensionPixelSize(R.dimen.eight_dp) * 5;
    }

    /**
     * Checks the boxes in order, so only the first empty one is reported and focused. A box
     * holding only whitespace counts as empty.
     */
    private boolean checkInput() {

        if (codeChar1.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar1.requestFocus();
            return false;
        } else if (codeChar2.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar2.requestFocus();
            return false;
        } else if (codeChar3.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar3.requestFocus();
            return false;
        } else if (codeChar4.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar4.requestFocus();
            return false;
        } else if (codeChar5.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar5.requestFocus();
            return false;
        } else if (codeChar6.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar6.requestFocus();
            return false;
        }

        return true;

    }

    /**
     * Joins the boxes with no separator. It relies on checkInput having passed, otherwise the code
     * is shorter than six characters.
     */
    private String getCode() {
        return codeChar1.getText().toString().trim() +
                codeChar2.getText().toString().trim() +
                codeChar3.getText().toString().trim() +
                codeChar4.getText().toString().trim() +
                codeChar5.getText().toString().trim() +
                codeChar6.getText().toString().trim();
    }


    //---------------Service Methods

    private void getConferenceInfo() {

        // Validation runs before the loading check, so an empty box still shows its error even
        // while a request is pending.
        if (!checkInput()) return;
        if (isLoading()) return;

        String code = getCode();
        // The callbacks bracket the request: onPreExecute shows the spinner, and onPostExecute
        // hides it, which clears isLoading.
        new ShopServices.Builder().
                setShopCode(code).
                setOnGetShopInfo(new CallbackAdapter<CallbackResult<Shop>>() {
                    @Override
                    public void onPreExecute() {
                        showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        // A failure with no response body passes null, so getNullErrorMessage
                        // supplies the text to show.
                        onGetInfoFail(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        onGetInfoFail(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<Shop> response) {
                        super.onSuccess(response);
                        onGetInfoSuccess(response);
                    }

                    @Override
                    public void onPostExecute() {
                        showLoading(false);
                    }
                }).build().getShopInfo();
    }

    private void onGetInfoSuccess(CallbackResult<Shop> response) {
        // A delivered result can still report failure; its message is toasted and the user stays
        // on this screen.
        if (response.isSuccessful()) {
            getPrefManager().setShopName(response.getResult().getName());
            getPrefManager().setShopLogo(response.getResult().getLogo());
            goToAccountActivity();
        } else {
            toast(response.getMessage());
        }
    }

    private void onGetInfoFail(String message) {
        toast(message);
    }


    //---------------End Of Service Methods

    private void showLoading(boolean show) {
        // Toggles both views together, so the spinner replaces the next arrow while a request
        // runs.
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
        nextBtnImage.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private boolean isLoading() {
        // Loading state is read back from the spinner's visibility rather than kept in a field.
        return loading.getVisibility() == View.VISIBLE;
    }

    private void goToAccountActivity() {
        // The flag is saved before navigating, and finish removes this screen so Back does not
        // return to it.
        getPrefManager().setHasShopData(true);
        startActivity(LoginActivity.class);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        // The changed box is not passed in, so focus decides which box the text belongs to.
        String text = charSequence.toString();
        convertToUpperCase(text);

        // One character means a box was filled and focus advances. Any other length moves focus
        // back: for example, clearing box 3 leaves length 0, so box 2 gets focus.
        boolean isEntered = text.length() == 1;

        if (codeChar1.hasFocus()) {
            if (isEntered)
                codeChar2.requestFocus();
        } else if (codeChar2.hasFocus()) {
            if (isEntered)
                codeChar3.requestFocus();
            else
                codeChar1.requestFocus();
        } else if (codeChar3.hasFocus()) {
            if (isEntered)
                codeChar4.requestFocus();
            else
                codeChar2.requestFocus();
        } else if (codeChar4.hasFocus()) {
            if (isEntered)
                codeChar5.requestFocus();
            else
                codeChar3.requestFocus();
        } else if (codeChar5.hasFocus()) {
            if (isEntered)
                codeChar6.requestFocus();
            else
                codeChar4.requestFocus();
        } else if (codeChar6.hasFocus()) {
            // Filling the last box hides the keyboard instead of moving focus.
            if (isEntered)
                hideKeyboard();
            else
                codeChar5.requestFocus();
        }

    }

    /**
     * The listener is detached around setText so that rewriting the text does not re-enter
     * onTextChanged and move focus again. The cursor is then put at the end of the new text.
     */
    private void convertToUpperCase(String text) {
        AppCompatEditText editText = getSelectedEditText();
        if (!text.equals(text.toUpperCase())) {
            editText.removeTextChangedListener(GeneralAuthenticationActivity.this);
            editText.setText(text.toUpperCase());
            editText.setSelection(editText.length());
            editText.addTextChangedListener(GeneralAuthenticationActivity.this);
        }
    }

    /**
     * Falls back to the first box when none has focus.
     */
    private AppCompatEditText getSelectedEditText() {
        if (codeChar1.hasFocus())
            return codeChar1;
        if (codeChar2.hasFocus())
            return codeChar2;
        if (codeChar3.hasFocus())
            return codeChar3;
        if (codeChar4.hasFocus())
            return codeChar4;
        if (codeChar5.hasFocus())
            return codeChar5;
        if (codeChar6.hasFocus())
            return codeChar6;
        return codeChar1;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // With nothing focused, a throwaway view supplies the window token.
        if (v == null)
            v = new View(this);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // One press sends a key-down and a key-up: only the key-down moves back a box.
        if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Deleting in an already empty box changes no text, so onTextChanged never fires. This
            // clears the previous box and moves focus to it, with the listener detached so the
            // clear does not trigger another focus hop. The first box has no earlier box, so it
            // has no branch.
            if (codeChar2.hasFocus() && codeChar2.getText().toString().trim().equals("")) {
                codeChar1.removeTextChangedListener(GeneralAuthenticationActivity.this);
                codeChar1.setText("");
                codeChar1.addTextChangedListener(GeneralAuthenticationActivity.this);
                codeChar1.requestFocus();
            } else if (codeChar3.hasFocus() && codeChar3.getText().toString().trim().equals("")) {
                codeChar2.removeTextChangedListener(GeneralAuthenticationActivity.this);
                codeChar2.setText("");
                codeChar2.addTextChangedListener(GeneralAuthenticationActivity.this);
                codeChar2.requestFocus();
            } else if (codeChar4.hasFocus() && codeChar4.getText().toString().trim().equals("")) {
                codeChar3.removeTextChangedListener(GeneralAuthenticationActivity.this);
                codeChar3.setText("");
                codeChar3.addTextChangedListener(GeneralAuthenticationActivity.this);
                codeChar3.requestFocus();
            } else if (codeChar5.hasFocus() && codeChar5.getText().toString().trim().equals("")) {
                codeChar4.removeTextChangedListener(GeneralAuthenticationActivity.this);
                codeChar4.setText("");
                codeChar4.addTextChangedListener(GeneralAuthenticationActivity.this);
                codeChar4.requestFocus();
            } else if (codeChar6.hasFocus() && codeChar6.getText().toString().trim().equals("")) {
                codeChar5.removeTextChangedListener(GeneralAuthenticationActivity.this);
                codeChar5.setText("");
                codeChar5.addTextChangedListener(GeneralAuthenticationActivity.this);
                codeChar5.requestFocus();
            }
        }
        // Returning false leaves the key to the box's default handling, so normal deletion still
        // happens.
        return false;
    }

    //---------------End Of Normal Methods


    //---------------Override Methods


    @Override
    protected void onResume() {
        super.onResume();
        // The arrow is turned 180 degrees for English and left unrotated for any other saved
        // language.
        boolean isEn = getPrefManager().getLanguage().equals("en");
        if (nextBtnImage != null) {
            nextBtnImage.setRotation(isEn ? 180 : 0);
        }
    }

    @Override
    public void setLocale(boolean isEn) {
        // Applies the same rotation rule on a locale change; the null check covers calls made
        // before onCreate binds the view.
        if (nextBtnImage != null) {
            nextBtnImage.setRotation(isEn ? 180 : 0);
        }
    }

    private String getAppVersion() {
        // This fixed string is what the version label shows, through the version_text format.
        return "1.0.8";
    }

    //---------------End Of Override Methods
}
