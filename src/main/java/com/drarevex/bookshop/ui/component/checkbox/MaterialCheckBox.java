/*
 * A custom check box that inflates an image view and a text view into this layout and keeps its
 * state in isCheck and text. Every change of state or text goes through setView and setCheck(),
 * which rebuild the image's icon, background tint, icon tint, padding and width from isCheck. A
 * click on any part of the view flips the state, restyles it and notifies an optional listener.
 * The three-argument constructors take the initial text and state from XML attributes.
 */
package com.drarevex.bookshop.ui.component.checkbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.drarevex.bookshop.R;

public class MaterialCheckBox extends RelativeLayout implements View.OnClickListener {

    /**
     * The only record of the checked state; setCheck() reads it each time it restyles, so it must
     * be updated before setView or setCheck() is called.
     */
    private boolean isCheck;
    private String text;
    private OnCheckChangeListener onCheckChangeListener;

    private AppCompatImageView checkBox;
    private AppCompatTextView checkBoxText;

    public MaterialCheckBox(Context context) {
        super(context);
        init(context);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The attributes are read before init(context) runs, because setView inside it styles the view
     * from text and isCheck. Reading them afterwards would leave the first drawing without the XML
     * values.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaterialCheckBox, 0, 0);

        // styleable indices: 3 = text, 2 = checked state
        text = a.getString(3);
        isCheck = a.getBoolean(2, false);

        // The TypedArray is recycled once both values are copied out, so it must not be read after
        // this line.
        a.recycle();

        init(context);
    }

    private void init(Context context) {
        // The layout is attached directly to this view, so the findViewById lookups below only
        // work after this inflate.
        LayoutInflater.from(context).inflate(R.layout.view_check_box, this, true);
        checkBox = findViewById(R.id.check_box);
        checkBoxText = findViewById(R.id.check_box_text);

        // The whole compound view is the click target, not just the image.
        setOnClickListener(this);

        setView();

        invalidate();
        requestLayout();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    /**
     * Restyles the check image as well as setting the text, because setView always runs
     * setCheck().
     */
    public void setCheckBoxText(String checkBoxText) {
        text = checkBoxText;
        setView();
    }

    /**
     * Changes the state without calling the listener; only onClick notifies it.
     */
    public void setCheck(boolean check) {
        isCheck = check;
        setView();
    }

    public boolean isCheck() {
        return isCheck;
    }

    private void setView() {
        checkBoxText.setText(text);
        setCheck();
    }

    /**
     * Checked gives the tick icon on a colorPrimary-tinted count background with a white icon
     * tint. Unchecked gives the empty-box icon on a transparent background with a colorPrimary
     * icon tint. Width and padding are taken from different dimensions for each state.
     */
    private void setCheck() {
        int width = getResources().getDimensionPixelSize(isCheck ? R.dimen.check_box_height : R.dimen.check_box_width);
        int padding = getResources().getDimensionPixelSize(isCheck ? R.dimen.check_box_check_padding : R.dimen.check_box_uncheck_padding);
        int src = isCheck ? R.drawable.ic_tick : R.drawable.ic_check_box_un_select_copy;
        int background = isCheck ? R.drawable.ic_count_background : R.color.transparent;
        int color = ContextCompat.getColor(getContext(), isCheck ? R.color.colorPrimary : R.color.transparent);
        int textColor = ContextCompat.getColor(getContext(), isCheck ? R.color.white : R.color.colorPrimary);

        checkBox.setImageResource(src);
        checkBox.setBackgroundResource(background);
        checkBox.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        checkBox.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        checkBox.setPadding(padding, padding, padding, padding);

        // The image's layout params are edited in place and set back, so the new width takes
        // effect in a new layout pass.
        LayoutParams layoutParams = (LayoutParams) checkBox.getLayoutParams();
        layoutParams.width = width;

        checkBox.setLayoutParams(layoutParams);

    }

    @Override
    public void onClick(View v) {
        // The new state is flipped before setCheck, so the listener receives the value now shown.
        isCheck = !isCheck;
        setCheck(isCheck);
        if (onCheckChangeListener != null)
            onCheckChangeListener.onCheckChange(this, isCheck);
    }

    private static final class CheckStatus {

        private static final int UN_CHECK = 0;
        private static final int CHECK = 1;
        private static final int UN_CHECK_TO_CHECK = 2;
        private static final int CHECK_TO_UN_CHECK = 3;
    }

    public interface OnCheckChangeListener {
        void onCheckChange(MaterialCheckBox checkBox, boolean isCheck);
    }
}
