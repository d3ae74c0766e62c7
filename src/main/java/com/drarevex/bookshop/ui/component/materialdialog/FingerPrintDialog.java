/*
 * Fingerprint prompt dialog with a normal state and a temporary error state. A message set through
 * setWarningText is consumed by the next onBindView: the holder shows the error for two seconds,
 * then returns to the normal state. onBindView resets warningText to empty right after using it,
 * so later binds show the normal state unless a new warning is set. hide() also clears the warning
 * and calls build() before the base hide.
 */
package com.drarevex.bookshop.ui.component.materialdialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.drarevex.bookshop.R;

public class FingerPrintDialog extends MaterialDialog<FingerPrintDialog.ViewHolder> {

    private String mainText;
    /**
     * An empty string selects the normal state in ViewHolder.setError; any other text selects the
     * error state.
     */
    private String warningText = "";

    public FingerPrintDialog(Context context) {
        super(context);
        init(context);
    }

    public FingerPrintDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FingerPrintDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mainText = context.getString(R.string.finger_print_description_text);
    }

    @Override
    protected ViewHolder onCreateView(int layoutResId) {
        return new ViewHolder(getLayout(layoutResId));
    }

    @Override
    protected void onBindView(ViewHolder viewHolder) {
        viewHolder.setMainText(mainText);
        viewHolder.setError(warningText);
        // Cleared after each bind so a warning is shown only once.
        warningText = "";
    }

    public FingerPrintDialog setMainText(String mainText) {
        this.mainText = mainText;
        return this;
    }

    public FingerPrintDialog setWarningText(String warningText) {
        this.warningText = warningText;
        return this;
    }


    @SuppressLint("InflateParams")
    public void build() {
        build(R.layout.material_dialog_finger_print);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void hide() {
        // Clears any pending warning and calls build() again before the base hide.
        setWarningText("").build();
        super.hide();
    }

    class ViewHolder extends MaterialDialog.ViewHolder {

        private AppCompatTextView mainText;
        private AppCompatTextView warningText;
        private AppCompatImageView fingerPrintImg;
        private ProgressBar progressBar;
        /**
         * Single timer per holder. It is cancelled before a new error starts, so an older timer's
         * onFinish cannot reset a newer error before its two seconds are up.
         */
        private CountDownTimer timer;
        private View errorCircle;

        ViewHolder(View itemView) {
            super(itemView);
            mainText = itemView.findViewById(R.id.main_text);
            warningText = itemView.findViewById(R.id.warning_text);
            progressBar = itemView.findViewById(R.id.finger_progress);
            errorCircle = itemView.findViewById(R.id.error_circle);
            RelativeLayout closeRoot = itemView.findViewById(R.id.close_btn_root);
            fingerPrintImg = itemView.findViewById(R.id.finger_print_img);

            closeRoot.setOnClickListener(v -> hide());
        }

        /**
         * An empty string shows the normal state at once and leaves any running timer alone.
         * Non-empty text shows the error state and restarts the two-second timer.
         */
        private void setError(String warningText) {
            if (warningText.equals("")) {
                info();
            } else {
                if (timer != null) timer.cancel();
                error(warningText);
                // show the error for two seconds, then return to the normal state
                timer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        info();
                    }
                }.start();
            }
        }

        private void error(String warningText) {
            // The progress bar becomes INVISIBLE, not GONE, so it keeps its space and the layout
            // does not shift.
            progressBar.setVisibility(View.INVISIBLE);
            errorCircle.setVisibility(View.VISIBLE);
            this.warningText.setText(warningText);
            setFingerPrintImageColor(true);
            animateText();
        }

        private void info() {
            progressBar.setVisibility(View.VISIBLE);
            setFingerPrintImageColor(false);
            errorCircle.setVisibility(View.INVISIBLE);
            warningText.setText("");
        }

        /**
         * The icon is tinted with SRC_IN: the error input color for the error state, the primary
         * color otherwise.
         */
        private void setFingerPrintImageColor(boolean error) {
            int color;
            if (error)
                color = ContextCompat.getColor(getContext(), R.color.error_input_color);
            else
                color = ContextCompat.getColor(getContext(), R.color.colorPrimary);

            fingerPrintImg.setColorFilter(
                    color, PorterDuff.Mode.SRC_IN);

        }

        /**
         * The text rises by 60% of its height and then bounces back. For a 50px view, animateSize
         * = 30, so it moves from 0 to -30 and back to 0. setDuration on the set applies 300ms to
         * each child, about 600ms in total. A view not yet laid out has height 0 and does not
         * move.
         */
        private void animateText() {
            float animateSize = warningText.getHeight() * 60 / 100f;
            ObjectAnimator riseAnimator
                    = ObjectAnimator.ofFloat(warningText, "translationY", 0, -animateSize);
            ObjectAnimator bounceAnimator
                    = ObjectAnimator.ofFloat(warningText, "translationY", -animateSize, 0);
            riseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            bounceAnimator.setInterpolator(new BounceInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(riseAnimator, bounceAnimator);
            animatorSet.setDuration(300);
            animatorSet.start();
        }

        private void setMainText(String mainText) {
            this.mainText.setText(mainText);
        }


    }
}
