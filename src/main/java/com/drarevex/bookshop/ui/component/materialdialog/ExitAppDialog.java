/*
 * Confirmation dialog shared by exit, logout and leave-store actions. The displayed message
 * defaults to a string resource and can be replaced with setMessage. The chosen mode is stored and
 * passed back unchanged to the listener when accept is tapped. Close and cancel hide the dialog;
 * accept does not hide it. onBindView pushes the stored message into the holder's text view.
 */
package com.drarevex.bookshop.ui.component.materialdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.drarevex.bookshop.R;

public class ExitAppDialog extends MaterialDialog<ExitAppDialog.ViewHolder> {

    /**
     * Mode values are only stored and handed to the listener. The dialog itself never branches on
     * them.
     */
    public static final int EXIT_APP_MODE = 0;
    public static final int LOGOUT_MODE = 1;
    public static final int EXIT_STORE_MODE = 2;

    private String message;
    /**
     * Defaults to EXIT_APP_MODE when setMode is never called.
     */
    private int mode = EXIT_APP_MODE;
    private OnExitAcceptClickListener onExitAcceptClickListener;

    /**
     * Each constructor loads the same default message after calling super.
     */
    public ExitAppDialog(Context context) {
        super(context);
        message = context.getResources().getString(R.string.exit_app_description);
    }

    public ExitAppDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        message = context.getResources().getString(R.string.exit_app_description);
    }

    public ExitAppDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        message = context.getResources().getString(R.string.exit_app_description);
    }

    @Override
    protected ViewHolder onCreateView(int layoutResId) {
        return new ViewHolder(getLayout(layoutResId));
    }

    @Override
    protected void onBindView(ViewHolder viewHolder) {
        viewHolder.setMessage(message);
    }

    /**
     * The new message shows only after the next onBindView.
     */
    public ExitAppDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Accepts any int. The value is not checked against the three constants.
     */
    public ExitAppDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ExitAppDialog setOnExitAcceptClickListener(OnExitAcceptClickListener onExitAcceptClickListener) {
        this.onExitAcceptClickListener = onExitAcceptClickListener;
        return this;
    }

    @SuppressLint("InflateParams")
    public void build() {
        build(R.layout.material_dialog_exit_app);
    }


    class ViewHolder extends MaterialDialog.ViewHolder {

        private AppCompatTextView message;

        ViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.exit_dialog_delete_main_text);
            View closeBtn = itemView.findViewById(R.id.exit_dialog_close_btn);
            View cancelBtn = itemView.findViewById(R.id.exit_app_dialog_cancel_text);
            View acceptText = itemView.findViewById(R.id.exit_app_dialog_accept_text);

            closeBtn.setOnClickListener(v -> hide());
            cancelBtn.setOnClickListener(v -> hide());
            // Reports the mode current at tap time, so a setMode call after showing still affects
            // the callback. With no listener, the tap does nothing.
            acceptText.setOnClickListener(v -> {
                if (onExitAcceptClickListener != null)
                    onExitAcceptClickListener.onExitAppClick(mode);
            });
        }

        private void setMessage(String message) {
            this.message.setText(message);
        }
    }

    public interface OnExitAcceptClickListener {
        void onExitAppClick(int mode);
    }
}
