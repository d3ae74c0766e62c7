/*
 * A dialog for naming a draft order. Its constructors build the holder before any model exists, so
 * setModel must be followed by notifyDataChanged to show the current customer name. On accept, the
 * entered name is validated, written back into the same OrderModel as its customer name and passed
 * to the listener. Keyboard state, tracked once the show animation ends, lets hide close the soft
 * keyboard first and delay the exit animation.
 */
package com.drarevex.bookshop.ui.component.materialdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.online.model.OrderModel;
import com.drarevex.bookshop.data.model.exception.ServiceInfoNullException;
import com.drarevex.bookshop.ui.component.input.MaterialInput;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class SaveToDraftDialog extends MaterialDialog<SaveToDraftDialog.ViewHolder>{

    private OnSaveDraftAcceptClickListener onSaveDraftAcceptClickListener;
    private OrderModel model;
    private Activity activity;
    /**
     * Updated by the keyboard listener registered in show. It stays false when no activity was
     * set.
     */
    private boolean isKeyboardOpen;
    /**
     * Used only by hide when the keyboard is open, so it must be set through setHandler before
     * that can happen.
     */
    private Handler handler;

    public SaveToDraftDialog(Context context) {
        super(context);
        build();
    }

    public SaveToDraftDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public SaveToDraftDialog(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    @Override
    protected SaveToDraftDialog.ViewHolder onCreateView(int layout) {
        return new SaveToDraftDialog.ViewHolder(getLayout(layout));
    }

    @Override
    protected void onBindView(SaveToDraftDialog.ViewHolder holder) {
        // The model is still null when build runs from a constructor, so nothing is bound until
        // setModel and notifyDataChanged.
        if (model == null) return;

        holder.setDraftName(model.getCustomerName());
    }

    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    @Override
    public void show() {
        // Input options and the keyboard listener are applied only after the entrance animation
        // ends.
        super.show(() -> {
            getViewHolder().configInputs();
            if (activity != null) {
                KeyboardVisibilityEvent.setEventListener(
                        activity,
                        isOpen -> isKeyboardOpen = isOpen);
            }
        });
    }

    @Override
    public void hide() {
        if (isKeyboardOpen) {
            // The keyboard is dismissed first, and the 500 ms delay lets it close before the panel
            // slides out.
            hideKeyboardFrom(getContext(), getRootView());
            handler.postDelayed(() -> SaveToDraftDialog.super.hide(), 500);
        } else {
            super.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click routed here hides the dialog, including taps on the content panel that the
        // base class ignores. A backdrop tap reaches hide twice, and the second call finds isShow
        // already false.
        super.onClick(v);
        hide();
    }

    public interface OnSaveDraftAcceptClickListener {
        void onAcceptClick(OrderModel orderModel);
    }

    public SaveToDraftDialog setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }


    public SaveToDraftDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SaveToDraftDialog setOnSaveDraftAcceptClickListener(OnSaveDraftAcceptClickListener onSaveDraftAcceptClickListener) {
        this.onSaveDraftAcceptClickListener = onSaveDraftAcceptClickListener;
        return this;
    }

    public SaveToDraftDialog setModel(OrderModel order) {
        this.model = order;
        return this;
    }

    public void build() {
        // Because build reuses an existing holder, later calls only rebind.
        build(R.layout.material_dialog_draft);
    }

    public void showLoading(boolean isLoading) {
        // Guards against a call made before any holder exists.
        if (getViewHolder() != null)
            getViewHolder().showLoading(isLoading);
    }

    class ViewHolder extends MaterialDialog.ViewHolder {
        private MaterialInput draftName;
        private ProgressBar loading;
        private AppCompatImageView editBtnImg;

        ViewHolder(View itemView) {
            super(itemView);
            draftName = itemView.findViewById(R.id.draft_name);
            editBtnImg = itemView.findViewById(R.id.save_draft_btn_img);
            loading = itemView.findViewById(R.id.save_draft_btn_loading);
            // Starts with the edit icon shown and the spinner hidden.
            showLoading(false);

            RelativeLayout acceptButton = itemView.findViewById(R.id.save_draft_btn_root);
            AppCompatImageView closeButton = itemView.findViewById(R.id.draft_close_btn);

            acceptButton.setOnClickListener(v -> onAcceptButtonClick());
            closeButton.setOnClickListener(v -> hide());
        }

        private void configInputs()
        {
            // Posted so the options are applied through the view's message queue after pending
            // layout work.
            draftName.post(() -> draftName.setImeOption(EditorInfo.IME_ACTION_DONE));
            draftName.post(() -> draftName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME));
        }

        /**
         * An empty name is checked first and shows its own message, which needs activity to be
         * set. Otherwise the input's own validation decides, and its message is shown.
         */
        private boolean isValid() {
            if (draftName.getStringText().equals("")) {
                draftName.setError(activity.getString(R.string.error_empty_draft_name));
                return false;
            } else if (!draftName.getValidation().isValid()) {
                draftName.setError(draftName.getValidation().getMessage());
                return false;
            }

            return true;
        }

        private void showLoading(boolean isLoading)
        {
            editBtnImg.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        private void onAcceptButtonClick() {
            if (!isValid())
                return;

            // Reached only after validation passes.
            if (model == null)
                throw new ServiceInfoNullException("Model");

            // Changes the object passed to setModel in place, so the listener receives that same
            // instance.
            model.setCustomerName(draftName.getStringText());

            if (onSaveDraftAcceptClickListener != null)
                onSaveDraftAcceptClickListener.onAcceptClick(model);
        }

        private void setDraftName(String draftName) {
            // Posted for the same reason as configInputs, so the text lands after the input view
            // is ready.
            this.draftName.post(() -> this.draftName.setText(draftName));
        }
    }

    public SaveToDraftDialog notifyDataChanged() {
        // Rebinds the current model into the holder that the constructor built.
        onBindView(getViewHolder());
        return this;
    }
}
