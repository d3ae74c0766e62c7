/*
 * A confirm-or-cancel dialog whose three texts and integer action id are set by chained setters.
 * Its constructors do not build, so build must run before show to inflate the layout and bind the
 * texts. A later build rebinds new texts into the existing views. Submit reports the action id to
 * the listener and then hides; cancel and close only hide.
 */
package com.drarevex.bookshop.ui.component.materialdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.drarevex.bookshop.R;

public class TowActionDialog extends MaterialDialog<TowActionDialog.ViewHolder>{

    private OnSubmitAcceptClickListener onSubmitAcceptClickListener;
    private String mainText, cancelText, submitText;
    /**
     * Returned unchanged to the listener on submit, for example one of the TowActionDialogMode
     * values.
     */
    private int id;

    public TowActionDialog(Context context) {
        super(context);
    }

    public TowActionDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TowActionDialog(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewHolder onCreateView(int layout) {
        return new TowActionDialog.ViewHolder(getLayout(layout));
    }

    @Override
    protected void onBindView(ViewHolder holder) {
        // Runs on every build, so the current field values are pushed into the views each time.
        holder.setMainText(mainText);
        holder.setCancelText(cancelText);
        holder.setSubmitText(submitText);
    }

    public interface OnSubmitAcceptClickListener {
        void onSubmitAcceptClick(int actionId);
    }

    public TowActionDialog setOnSubmitAcceptClickListener(OnSubmitAcceptClickListener onSubmitAcceptClickListener) {
        this.onSubmitAcceptClickListener = onSubmitAcceptClickListener;
        return this;
    }

    public TowActionDialog setMainText(String mainText) {
        this.mainText = mainText;
        return this;
    }

    public TowActionDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TowActionDialog setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public TowActionDialog setActionId(int id) {
        this.id = id;
        return this;
    }

    public void build() {
        build(R.layout.material_dialog_tow_action);
    }

    /**
     * Values meant for setActionId, so the listener can tell which action was confirmed.
     */
    public class TowActionDialogMode {
        public final static int GO_OFFLINE_ID = 1;
        public final static int GO_ONLINE_AND_NO_INTERNET_ID = 2;
        public final static int GO_ONLINE_SYNC_ID = 3;
    }

    class ViewHolder extends MaterialDialog.ViewHolder {
        private AppCompatTextView mainText, cancelText, submitText;

        ViewHolder(View itemView) {
            super(itemView);
            mainText = itemView.findViewById(R.id.tow_action_main_text);
            View closeButton = itemView.findViewById(R.id.tow_action_close_btn);
            cancelText = itemView.findViewById(R.id.tow_action_cancel_text);
            submitText = itemView.findViewById(R.id.tow_action_accept_text);

            closeButton.setOnClickListener(v -> hide());
            cancelText.setOnClickListener(v -> hide());
            // The listener runs before the exit animation starts, and hide follows even without a
            // listener.
            submitText.setOnClickListener(v -> {
                if (onSubmitAcceptClickListener != null)
                    onSubmitAcceptClickListener.onSubmitAcceptClick(id);

                hide();
            });
        }

        private void setCancelText(String cancelText) {
            // A null or empty value leaves the label from the layout in place.
            if (cancelText != null && !cancelText.equals(""))
                this.cancelText.setText(cancelText);
        }

        private void setSubmitText(String submitText) {
            if (submitText != null && !submitText.equals(""))
                this.submitText.setText(submitText);
        }

        private void setMainText(String mainText) {
            // Applied even when null or empty, unlike the cancel and submit labels.
            this.mainText.setText(mainText);
        }
    }
}
