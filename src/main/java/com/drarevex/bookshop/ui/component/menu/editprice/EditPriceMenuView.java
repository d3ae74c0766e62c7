/*
 * A collapsible panel for editing a price. It offers three rounding choices (down to a multiple of
 * 1000, down to a multiple of 500, or none), a text field and a save button. Callers chain the
 * setters, call build to write the original price into the field, and then call show, which grows
 * the panel from zero to its measured height while fading it in. roundStatus is shared: the
 * rounding buttons set it and animate the field to the rounded price, while the text watcher
 * re-detects it from the typed number. Saving reports a changed price and hides the panel, which
 * waits for the keyboard to close and then resets all state.
 */
package com.drarevex.bookshop.ui.component.menu.editprice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.utilities.TextUtils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class EditPriceMenuView extends RelativeLayout implements View.OnClickListener {

    public EditPriceMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EditPriceMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditPriceMenuView(Context context) {
        super(context);
        init(context);
    }

    private AppCompatTextView topRound, botRound, notRound;
    private View cover;
    private RelativeLayout acceptRoot, root, botRoundRoot, topRoundRoot, noRoundRoot;
    private AppCompatEditText input;
    private AppCompatTextView acceptText;
    private AppCompatImageView acceptImg;
    private View notRoundLine;
    /**
     * isShow flips when show or hide starts, not when the animation ends, so it can differ from
     * the view's visibility during an animation.
     */
    private boolean isShow;
    /**
     * The price the panel opened with. Every rounding option is computed from this value, not from
     * the field's text.
     */
    private long originalPrice;
    private boolean isKeyboardOpen;
    private boolean isKeyboardListenerSet;
    /**
     * Holds one of the RoundStatus values. Every edit made while the watcher is attached sets
     * CUSTOM, which lasts only while the field is empty because checkInput replaces it otherwise.
     */
    private int roundStatus;
    private Activity activity;
    private OnSaveButtonClickListener onSaveButtonClickListener;
    /**
     * hide uses this handler to retry while the keyboard is open.
     */
    private Handler handler;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_edit_price_menu, this, true);
        topRound = findViewById(R.id.top_round_text);
        acceptRoot = findViewById(R.id.draft_root);
        botRound = findViewById(R.id.bot_round_text);
        topRoundRoot = findViewById(R.id.top_round_root);
        botRoundRoot = findViewById(R.id.bot_round_root);
        noRoundRoot = findViewById(R.id.no_round_root);
        input = findViewById(R.id.final_price_edit_text);
        root = findViewById(R.id.edit_price_root);
        acceptText = findViewById(R.id.edit_price_save_btn_text);
        acceptImg = findViewById(R.id.edit_price_save_btn_img);
        notRound = findViewById(R.id.no_round_text);
        notRoundLine = findViewById(R.id.not_round_line);

        findViewById(R.id.edit_price_save_btn_view).setOnClickListener(this);
        topRound.setOnClickListener(this);
        botRound.setOnClickListener(this);
        notRound.setOnClickListener(this);
        input.addTextChangedListener(watcher);
        // The length limit counts every character, including any commas left in the formatted
        // price.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        setVisibility(GONE);
        // init ends fully reset: hidden, at zero height, with the text "0" and "no rounding"
        // selected.
        reset();
    }

    private void reset() {
        originalPrice = 0;
        // The watcher is detached around setText so the reset text neither sets CUSTOM nor re-runs
        // rounding detection.
        input.removeTextChangedListener(watcher);
        input.setText("0");
        input.addTextChangedListener(watcher);
        // Zero height keeps the panel collapsed, so show can grow it from nothing.
        setHeight(0);
        roundStatus = RoundStatus.NO_ROUND;
        change500(false);
        change1000(false);
        // changeNotRound runs last, so its call to changeAcceptRootColor decides the save button's
        // look, which here is the plain draft style.
        changeNotRound(true);
    }

    public EditPriceMenuView setOnSaveButtonClickListener(OnSaveButtonClickListener onSaveButtonClickListener) {
        this.onSaveButtonClickListener = onSaveButtonClickListener;
        return this;
    }

    /**
     * Only stores the value. build must follow to put it into the field.
     */
    public EditPriceMenuView setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
        return this;
    }

    public EditPriceMenuView build() {
        input.removeTextChangedListener(watcher);
        // The price is written with the watcher off, so the status stays NO_ROUND from reset even
        // for a round price such as 20000.
        input.setText(TextUtils.getPrice(originalPrice));
        input.addTextChangedListener(watcher);
        return this;
    }

    public void show() {
        if (isShow) return;
        // isKeyboardOpen only ever changes through this listener, so without an activity hide
        // never waits for the keyboard. It is registered once and released when the activity is
        // destroyed.
        if (activity != null && !isKeyboardListenerSet) {
            isKeyboardListenerSet = true;
            KeyboardVisibilityEvent.setEventListener(
                    activity,
                    isOpen -> isKeyboardOpen = isOpen);
        }
        // Set before the animation starts so that a second show during the fade-in returns at the
        // guard.
        isShow = true;
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        // The target height is measured on demand because the root's own layout height is zero
        // while the panel is collapsed.
        ValueAnimator heightAnim = ObjectAnimator.ofInt(0, getRootHeight());
        // Each frame writes the animated value into the root's layout height.
        heightAnim.addUpdateListener(animation -> setHeight((int) animation.getAnimatedValue()));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnim, heightAnim);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
                // The cover is optional. Without setCover, only the panel itself appears.
                if (cover != null)
                    cover.setVisibility(VISIBLE);
            }
        });
        animatorSet.start();

    }

    public boolean isShow() {
        return isShow;
    }

    public EditPriceMenuView setCover(View cover) {
        this.cover = cover;
        return this;
    }

    public EditPriceMenuView setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public EditPriceMenuView setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void hide() {
        if (!isShow) return;
        // Close the keyboard first and retry once it has gone
        if (isKeyboardOpen) {
            hideKeyboardFrom(getContext(), getRootView());
            // The retry repeats every 500 ms for as long as the keyboard listener reports the
            // keyboard open, so setHandler must have been called before this branch can run.
            handler.postDelayed(this::hide, 500);
            return;
        }
        // Marked hidden before the animation starts, so a show during the fade-out passes its
        // guard and runs.
        isShow = false;
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        ValueAnimator heightAnim = ObjectAnimator.ofInt(getRootHeight(), 0);
        heightAnim.addUpdateListener(animation -> setHeight((int) animation.getAnimatedValue()));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnim, heightAnim);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A show started before this hide ended keeps the view and its price.
                if (isShow) return;
                setVisibility(GONE);
                if (cover != null)
                    cover.setVisibility(GONE);
                // reset clears originalPrice and the field, so setOriginalPrice and build must be
                // called again before the next show.
                reset();
            }
        });
        animatorSet.start();
    }


    private void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.height = height;
        root.setLayoutParams(layoutParams);
    }

    private int getRootHeight() {
        // UNSPECIFIED in both directions lets the root report the height its content needs,
        // ignoring the zero or partial height that setHeight set.
        root.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return root.getMeasuredHeight();
    }

    private void onTopRoundClick() {
        // Each rounding handler returns early when its option is already chosen, so repeated taps
        // start no animation.
        if (isTo1000()) return;
        roundStatus = RoundStatus.TO_1000;
        change500(false);
        change1000(true);
        changeNotRound(false);
        changeAcceptRootColor(true);
        // The field animates to originalPrice rounded down. The watcher is detached during the
        // animation, so the status set above survives it.
        setInput(calculateRound());
    }

    private void onBotRoundClick() {
        if (isTo500()) return;
        roundStatus = RoundStatus.TO_500;
        change500(true);
        change1000(false);
        changeNotRound(false);
        setInput(calculateRound());
    }

    private void onNotRoundClick() {
        if (isNotRound()) return;
        roundStatus = RoundStatus.NO_ROUND;
        change500(false);
        change1000(false);
        changeNotRound(true);
        setInput(calculateRound());
    }

    private void change500(boolean isSelected) {
        // A selected option gets white text on a filled background. An unselected one gets blue
        // text in an outline.
        botRound.setTextColor(ContextCompat.getColor(getContext(), isSelected ? R.color.white : R.color.color_blue));
        botRoundRoot.setBackgroundResource(isSelected ? R.drawable.selected_round : R.drawable.stroke_un_selected_round);
        changeAcceptRootColor(isSelected);
    }

    private void change1000(boolean isSelected) {
        topRound.setTextColor(ContextCompat.getColor(getContext(), isSelected ? R.color.white : R.color.color_blue));
        topRoundRoot.setBackgroundResource(isSelected ? R.drawable.selected_round : R.drawable.stroke_un_selected_round);
        changeAcceptRootColor(isSelected);

    }

    private void changeNotRound(boolean isSelected) {
        notRound.setTextColor(ContextCompat.getColor(getContext(), isSelected ? R.color.white : R.color.not_selected_color));
        noRoundRoot.setBackgroundResource(isSelected ? R.drawable.selected_round : R.drawable.stroke_no_round);
        notRoundLine.setBackgroundResource(isSelected ? R.color.white : R.color.not_selected_color);
        // Each change method also sets the save button's colors, so whichever runs last decides
        // them. A chosen rounding ends green, and no rounding ends in the draft style, which is
        // why the argument here is inverted.
        changeAcceptRootColor(!isSelected);
    }

    private void changeAcceptRootColor(boolean isDiscounted) {
        acceptRoot.setBackgroundResource(isDiscounted ? R.drawable.rounded_green : R.drawable.draft_btn_background);
        acceptText.setTextColor(ContextCompat.getColor(getContext(), isDiscounted ? R.color.white : R.color.colorPrimary));
        acceptImg.setImageResource(isDiscounted ? R.drawable.ic_tick_white : R.drawable.ic_tick);
    }

    // Animates the shown price from the current text to the given value
    private void setInput(long value) {
        // The watcher is detached for the whole animation so each intermediate setText does not
        // mark the status CUSTOM and re-detect rounding. It is reattached when the animation ends.
        // An empty field animates from zero.
        String current = input.getText().toString().trim().replace(",", "");
        // Commas are removed before parsing, so a formatted value such as 12,500 reads as 12500.
        // Both ends are cast to int, so the animation runs in int range.
        ValueAnimator animator = ObjectAnimator.ofInt(current.isEmpty() ? 0 : Integer.parseInt(current), (int) value);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                input.addTextChangedListener(watcher);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                input.removeTextChangedListener(watcher);

            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        // Every frame writes a formatted value into the field, which is why the watcher must be
        // off for the whole animation.
        animator.addUpdateListener(animation -> input.setText(TextUtils.getPrice((int) animation.getAnimatedValue())));
        animator.start();
    }

    private long calculateRound() {
        switch (roundStatus) {
            case RoundStatus.NO_ROUND:
                return originalPrice;
            case RoundStatus.TO_500:
                // For example, a price of 12750 becomes 12750 - 250 = 12500.
                return originalPrice - originalPrice % 500;
            case RoundStatus.TO_1000:
                // For example, a price of 12750 becomes 12750 - 750 = 12000.
                return originalPrice - originalPrice % 1000;
        }
        // CUSTOM has no case and falls through to the unrounded price.
        return originalPrice;
    }


    private boolean isCustom() {
        return roundStatus == RoundStatus.CUSTOM;
    }

    private boolean isTo500() {
        return roundStatus == RoundStatus.TO_500;
    }

    private boolean isTo1000() {
        return roundStatus == RoundStatus.TO_1000;
    }

    private boolean isNotRound() {
        return roundStatus == RoundStatus.NO_ROUND;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bot_round_text:
                onBotRoundClick();
                break;
            case R.id.edit_price_save_btn_view:
                onSaveButtonClick();
                break;
            case R.id.no_round_text:
                onNotRoundClick();
                break;
            case R.id.top_round_text:
                onTopRoundClick();
                break;
        }
    }

    private void onSaveButtonClick() {
        // Commas are stripped so the formatted text parses as a plain number.
        String text = input.getText().toString().trim().replace(",", "");
        // An empty field keeps the original price. The listener fires only for a changed price,
        // but the menu hides either way.
        long value = text.isEmpty() ? originalPrice : Long.parseLong(text);
        if (value != originalPrice) {
            if (onSaveButtonClickListener != null) {
                onSaveButtonClickListener.onSaveButtonClick(value);
            }
        }
        hide();
    }


    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit made while the watcher is attached lands here first and marks the status
            // CUSTOM. checkInput replaces that status unless the field is empty.
            roundStatus = RoundStatus.CUSTOM;
            // Detach while reformatting so setText does not re-trigger this watcher
            input.removeTextChangedListener(this);
            // An emptied field keeps CUSTOM and leaves every button as it was.
            if (s.toString().trim().equals("")) {
                input.addTextChangedListener(this);
                return;
            }
            // The text is parsed as an int after the commas are dropped, then rewritten in the
            // TextUtils.getPrice format.
            long number = Integer.parseInt(s.toString().trim().replace(",", ""));
            input.setText(TextUtils.getPrice(number));
            // Reformatting can change the text's length, so the cursor is moved to the end of the
            // new text.
            input.setSelection(input.getText().toString().trim().length());
            // checkInput reattaches this watcher as its last step.
            checkInput(number);
        }
    };

    private void checkInput(long number) {
        // The 1000 test comes first because every multiple of 1000 is also a multiple of 500. For
        // example, 25000 gives TO_1000, 2500 gives TO_500 and 2300 gives NO_ROUND, while 0 counts
        // as TO_1000.
        if (number % 1000 == 0) {
            roundStatus = RoundStatus.TO_1000;
            change500(false);
            change1000(true);
            changeNotRound(false);
        } else if (number % 500 == 0) {
            roundStatus = RoundStatus.TO_500;
            change500(true);
            change1000(false);
            changeNotRound(false);
        } else {
            roundStatus = RoundStatus.NO_ROUND;
            change500(false);
            change1000(false);
            changeNotRound(true);
        }
        // The watcher was detached by afterTextChanged, and this is where it is attached again.
        input.addTextChangedListener(watcher);
    }

    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard for the given view's window and then clears that view's focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    private final class RoundStatus {

         /**
          * Plain int codes compared with ==. No button ever chooses CUSTOM; only the watcher sets
          * it.
          */
         private final static int NO_ROUND = 0, TO_500 = 1, TO_1000 = 2, CUSTOM = 3;

    }

    public interface OnSaveButtonClickListener {
        /**
         * Receives the price parsed from the field, and only when it differs from the original
         * price.
         */
        void onSaveButtonClick(long finalPrice);
    }
}
