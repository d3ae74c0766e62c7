/*
 * Drives a from/to date filter panel over an existing view tree: the Builder collects the root,
 * listeners and options, and the constructor copies them and wires the inputs in init. Finishing
 * the start date moves focus to the end field, and finishing the end date closes the keyboard. The
 * submit button checks both dates with PersianDate and, if they pass, gives the reformatted
 * strings to the submit listener and hides the panel. Unless built as a fixed view, the panel
 * starts gone, and show and hide fade the root and slide its main content, with isShow blocking
 * repeated calls and any drawer locked closed while it is shown.
 */
package com.drarevex.bookshop.ui.component.datefilter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.drawerlayout.widget.DrawerLayout;

import calendar.PersianDate;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.component.maskededittext.MaterialMaskedEditText;
import com.drarevex.bookshop.utilities.TextUtils;

public class DateFilter implements View.OnClickListener {

    private OnDateFilterSubmitButtonClickListener onDateFilterSubmitButtonClickListener;
    private OnDateFilterInputHasErrorListener onDateFilterInputHasErrorListener;

    private MaterialMaskedEditText fromDate;
    private MaterialMaskedEditText toDate;

    private PersianCalendar persianCalendar;
    private DrawerLayout drawerLayout;
    private ViewGroup mainContent;
    private ViewGroup root;

    private Context context;
    private long duration;
    private boolean isFixView;
    private boolean hasDefaultValue;

    /**
     * Set to true as soon as show starts and to false as soon as hide starts, before the
     * animations run; the hide end listener reads it to decide whether to make the root GONE.
     */
    private boolean isShow;

    /**
     * The fields are copied before init because init reads isFixView, hasDefaultValue and context.
     * The root must be non-null, because init looks up every child view on it.
     */
    private DateFilter(Builder builder) {
        context = builder.context;
        root = builder.root;
        duration = builder.duration;
        isFixView = builder.isFixView;
        hasDefaultValue = builder.hasDefaultValue;
        drawerLayout = builder.drawerLayout;
        onDateFilterInputHasErrorListener = builder.onDateFilterInputHasErrorListener;
        onDateFilterSubmitButtonClickListener = builder.onDateFilterSubmitButtonClickListener;

        init(root);
    }

    private void init(ViewGroup root) {

        // A non-fixed panel starts GONE; show makes it VISIBLE only when its animation starts.
        if (!isFixView)
            getRootView().setVisibility(View.GONE);

        fromDate = root.findViewById(R.id.date_from_input);
        fromDate.requestFocus();

        mainContent = root.findViewById(R.id.date_filter_main_root);
        toDate = root.findViewById(R.id.date_to_input);

        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);

        fromDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Eight raw characters is a complete date such as 14020105. The selection 0..10
                // spans the masked form 1402/01/05 in the end field, so the next typing replaces
                // it.
                if (fromDate.getRawText().length() == 8) {
                    toDate.requestFocus();
                    toDate.setSelection(0, 10);
                }
            }
        });

        toDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A complete end date closes the keyboard and clears the end field's focus.
                if (toDate.getRawText().length() == 8) {
                    hideKeyboardFrom(context, toDate);
                }
            }
        });

        // The two cancel views are used without a null check, so the layout must contain them;
        // only the action button is optional.
        View fromCancel = root.findViewById(R.id.cancel_date_from_img);
        View toCancel = root.findViewById(R.id.cancel_date_to_img);
        View search = root.findViewById(R.id.action_btn);

        fromCancel.setOnClickListener(this);
        toCancel.setOnClickListener(this);

        if (search != null)
            search.setOnClickListener(this);

        persianCalendar = new PersianCalendar();

        // Done on the end field hides the keyboard; returning true consumes the action so the
        // default handling does not also run.
        toDate.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboardFrom(context, getRootView());
                toDate.clearFocus();
                return true;
            }
            return false;
        });

        // Next on the start field moves focus to the end field and consumes the action.
        fromDate.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                fromDate.clearFocus();
                toDate.requestFocus();
                return true;
            }
            return false;
        });

        // Runs after persianCalendar is created just above, since setDefaultDate reads it.
        if (hasDefaultValue)
            setDefaultDate();
    }

    /**
     * Hides the keyboard using the given view's window token, then clears that view's focus.
     */
    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    private void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    private void setDefaultDate() {
        // Both fields get the same current date, so the default range is a single day.
        // isDateValid(from, to) accepts it because the two strings are equal.
        fromDate.setText(convertDateToString(persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay()));
        toDate.setText(convertDateToString(persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay()));
    }

    /**
     * The year keeps its four digits for the mask and the month gets +1 (read as zero-based).
     * For example, year 1402, month 0 and day 5 give "14020105".
     */
    private String convertDateToString(int year, int month, int day) {
        return TextUtils.getDate(year) + TextUtils.getDate(month + 1) + TextUtils.getDate(day);
    }

    public String getStartDate() {
        // The field text must split on "/" into at least three parts, or the index access throws.
        // A day part ending in d loses the d and gains a leading zero, so 1402/05/3d becomes
        // 1402/05/03.
        String[] splitDate = fromDate.getText().toString().trim().split("/");
        if (splitDate[2].endsWith("d"))
            splitDate[2] = "0" + splitDate[2].replace("d", "");
        return splitDate[0] + "/" + splitDate[1] + "/" + splitDate[2];
    }

    public String getEndDate() {
        // Same splitting and day rule as getStartDate, applied to the end field.
        String[] splitDate = toDate.getText().toString().trim().split("/");
        if (splitDate[2].endsWith("d"))
            splitDate[2] = "0" + splitDate[2].replace("d", "");
        return splitDate[0] + "/" + splitDate[1] + "/" + splitDate[2];
    }

    public void show() {

        // A fixed view is never animated, and a second show while shown does nothing.
        if (isFixView)
            return;

        if (isShow)
            return;

        isShow = true;

        // Before the content has been measured its height is 0, so a fixed -500 px start offset is
        // used instead. A measured height of 280 gives a slide from -280 to 0.
        int translation = -mainContent.getHeight();
        translation = translation == 0 ? -500 : translation;

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(getRootView(), "alpha", 0f, 1f);
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(mainContent, "translationY", translation, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeAnimator, slideAnimator);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getRootView().setVisibility(View.VISIBLE);
            }
        });

        animatorSet.start();

        // The drawer stays locked closed while the filter is shown so it cannot be swiped open
        // over it.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void hide() {

        if (isFixView)
            return;

        if (!isShow)
            return;
        isShow = false;

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(getRootView(), "alpha", 1f, 0f);
        // Slides the content up by its full height while fading out; the root becomes GONE only in
        // the end listener.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(mainContent, "translationY", 0, -mainContent.getHeight());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeAnimator, slideAnimator);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A show started before this hide ended keeps the filter visible.
                if (!isShow)
                    getRootView().setVisibility(View.GONE);
            }
        });
        animatorSet.start();

        // The drawer unlocks when the hide starts, not when its animation ends.
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public boolean isShow() {

        // A fixed panel always reports false, whatever isShow holds.
        if (isFixView)
            return false;

        return isShow;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each cancel button empties its own field, focuses it and asks for the keyboard.
            case R.id.cancel_date_from_img: {
                fromDate.setText("");
                fromDate.requestFocus();
                showKeyboard(context);
                break;
            }
            case R.id.cancel_date_to_img: {
                toDate.setText("");
                toDate.requestFocus();
                showKeyboard(context);
                break;
            }
            case R.id.action_btn: {
                hideKeyboardFrom(context, getRootView());

                // isDateOk runs first, so input errors are still reported when no submit listener
                // is set. The panel hides only after a successful submit.
                if (isDateOk() && onDateFilterSubmitButtonClickListener != null) {
                    onDateFilterSubmitButtonClickListener.onSubmitClick(getStartDate(), getEndDate());
                    hide();
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * The checks run in order: start format, then end format, then order. The first failure
     * reports its own message to the error listener, if one is set, and returns false.
     */
    private boolean isDateOk() {

        String from = fromDate.getText().toString().trim();
        String to = toDate.getText().toString().trim();

        if (!isDateValid(from)) {
            if (onDateFilterInputHasErrorListener != null)
                onDateFilterInputHasErrorListener.onDateFilterInputHasError("فرمت تاریخ شروع اشتباه است");
            return false;
        } else if (!isDateValid(to)) {
            if (onDateFilterInputHasErrorListener != null)
                onDateFilterInputHasErrorListener.onDateFilterInputHasError("فرمت تاریخ پایان اشتباه است");
            return false;
        } else if (!isDateValid(from, to)) {
            if (onDateFilterInputHasErrorListener != null)
                onDateFilterInputHasErrorListener.onDateFilterInputHasError("تاریخ پایان می بایست بعد از تاریخ شروع باشد");
            return false;
        }

        return true;
    }

    /**
     * A date is valid when PersianDate.valueOf returns a non-null value without throwing. Any
     * exception is printed and treated as invalid.
     */
    public boolean isDateValid(String date) {
        try {
            return PersianDate.valueOf(date) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both strings are parsed first, so an exception from either gives false. Identical strings
     * then count as a valid range; otherwise the end must fall strictly after the start.
     */
    public boolean isDateValid(String from, String to) {
        try {
            PersianDate fromPersianDate = PersianDate.valueOf(from);
            PersianDate toPersianDate = PersianDate.valueOf(to);
            if (from.equals(to)) {
                return true;
            }
            return fromPersianDate != null
                    && toPersianDate != null
                    && toPersianDate.after(fromPersianDate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when the parsed date prints the same as today's date or is earlier than now. A parse
     * failure is printed and gives false.
     */
    public boolean isDatesBeforeNow(String fromDate) {
        try {
            PersianDate nowDate = new PersianDate();
            PersianDate from = PersianDate.valueOf(fromDate);
            Log.d("TAG", "isDatesBeforeNow: " + from);
            if (from.toString().equals(nowDate.toString())) {
                return true;
            }
            return nowDate.after(from);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private ViewGroup getRootView() {
        return root;
    }

    public interface OnDateFilterSubmitButtonClickListener {
        void onSubmitClick(String fromDate, String endDate);
    }

    public interface OnDateFilterInputHasErrorListener {
        void onDateFilterInputHasError(String errorMsg);
    }

    /**
     * Defaults: a default date is filled in, animations last 300 ms and the panel is not fixed.
     * The drawer and both listeners may stay null, because every use of them is null-checked.
     */
    public static class Builder {

        private final Context context;

        private OnDateFilterSubmitButtonClickListener onDateFilterSubmitButtonClickListener;
        private OnDateFilterInputHasErrorListener onDateFilterInputHasErrorListener;

        private DrawerLayout drawerLayout;
        private ViewGroup root;

        private boolean hasDefaultValue = true;
        private boolean isFixView;
        private long duration = 300L;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRoot(ViewGroup root) {
            this.root = root;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setDrawerLayout(DrawerLayout drawerLayout) {
            this.drawerLayout = drawerLayout;
            return this;
        }

        public Builder setFixView(boolean fixView) {
            isFixView = fixView;
            return this;
        }

        public Builder setOnDateFilterSubmitButtonClickListener(OnDateFilterSubmitButtonClickListener onDateFilterSubmitButtonClickListener) {
            this.onDateFilterSubmitButtonClickListener = onDateFilterSubmitButtonClickListener;
            return this;
        }

        public Builder setOnDateFilterInputHasErrorListener(OnDateFilterInputHasErrorListener onDateFilterInputHasErrorListener) {
            this.onDateFilterInputHasErrorListener = onDateFilterInputHasErrorListener;
            return this;
        }

        public Builder setHasDefaultValue(boolean hasDefaultValue) {
            this.hasDefaultValue = hasDefaultValue;
            return this;
        }

        /**
         * setRoot must have been called before build, because the constructor immediately looks up
         * the filter's views on the root.
         */
        public DateFilter build() {
            return new DateFilter(this);
        }
    }
}
