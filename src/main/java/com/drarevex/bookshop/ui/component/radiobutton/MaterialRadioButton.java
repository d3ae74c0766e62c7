/*
 * A custom view that inflates a layout holding an image and a label and acts as a radio button
 * that a click can only turn on. The checked flag and the label text live in fields. Every setter
 * writes its field and then calls setView, which copies both values onto the inflated child views,
 * so the fields decide what is shown. Clicks are handled by the view itself and passed to an
 * optional listener along with the state after the click.
 */
package com.drarevex.bookshop.ui.component.radiobutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.drarevex.bookshop.R;

public class MaterialRadioButton extends RelativeLayout implements View.OnClickListener {
    private String text;
    private boolean isCheck;

    private AppCompatImageView checkBox;
    private AppCompatTextView checkBoxText;

    private OnCheckChangeListener onCheckChangeListener;

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public MaterialRadioButton(Context context) {
        super(context);
        init(context);
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public MaterialRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Attribute values must be read before the one-argument init runs, because that init calls
     * setView, which pushes text and isCheck onto the children. The array is recycled once both
     * values have been copied out.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.MaterialRadioButton, 0, 0);
        // Values are read by position in the styleable array. A missing checked attribute falls
        // back to false, and a missing text leaves text null.
        text = typedArray.getString(2);
        isCheck = typedArray.getBoolean(1, false);
        typedArray.recycle();

        init(context);
    }

    private void init(Context context) {
        // Attaching the inflated layout to this view lets findViewById find the two children next.
        // setView must not run before both are assigned, or it would use null fields.
        LayoutInflater.from(context).inflate(R.layout.view_material_radio_button, this, true);
        checkBox = findViewById(R.id.check_box);
        checkBoxText = findViewById(R.id.check_box_text);

        this.setOnClickListener(this);
        setView();

        invalidate();
        requestLayout();
    }

    public void setCheckBoxText(String text) {
        this.text = text;
        setView();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public void setCheck(boolean check) {
        isCheck = check;
        setView();
    }

    public boolean isCheck() {
        return isCheck;
    }

    private void setView() {
        checkBoxText.setText(text);
        setButtonCheck();
    }

    private void setButtonCheck() {
        // The unchecked state loads a transparent color resource in place of the checked drawable.
        checkBox.setImageResource(isCheck ? R.drawable.ic_count_background : R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // A radio button only becomes checked on click; it is never unchecked here
        if (!this.isCheck) {
            isCheck = true;
            setCheck(true);
        }

        // The listener is called on every click, including a click on a button that is already
        // checked. It always receives true, because onClick never unchecks.
        if (onCheckChangeListener != null) {
            onCheckChangeListener.onCheckChange(this, this.isCheck);
        }
    }

    /**
     * Receives the clicked button and its state after the click.
     */
    public interface OnCheckChangeListener {
        void onCheckChange(MaterialRadioButton materialRadioButton, boolean isCheck);
    }

    private static final class CheckStatus {
        private static final int UN_CHECK = 0;
        private static final int CHECK = 1;
        private static final int UN_CHECK_TO_CHECK = 2;
        private static final int CHECK_TO_UN_CHECK = 3;
    }
}
