/*
 * Confirmation dialog for a delete action. It shows one message, taken from a string resource
 * unless setMainText replaces it, with close, cancel and accept controls. onBindView copies the
 * stored message into the holder's text view. Close and cancel both hide the dialog. Accept only
 * notifies the registered listener and leaves hiding to the caller.
 */
package com.drarevex.bookshop.ui.component.materialdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.drarevex.bookshop.R;

public class DeleteDialog extends MaterialDialog<DeleteDialog.ViewHolder> {

    private String mainText;
    private OnDeleteAcceptClickListener onDeleteAcceptClickListener;

    public DeleteDialog(Context context) {
        super(context);
        init(context);
    }

    public DeleteDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeleteDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the superclass constructor and sets the default message, which setMainText can
     * later replace.
     */
    private void init(Context context) {
        mainText = context.getString(R.string.remove_draft_description);
    }

    @Override
    protected ViewHolder onCreateView(int layoutResId) {
        return new ViewHolder(getLayout(layoutResId));
    }

    @Override
    protected void onBindView(ViewHolder viewHolder) {
        viewHolder.setMainText(mainText);
    }

    public DeleteDialog setOnDeleteAcceptClickListener(OnDeleteAcceptClickListener onDeleteAcceptClickListener) {
        this.onDeleteAcceptClickListener = onDeleteAcceptClickListener;
        return this;
    }

    /**
     * Only stores the text. It reaches the screen the next time onBindView runs.
     */
    public DeleteDialog setMainText(String mainText) {
        this.mainText = mainText;
        return this;
    }

    @SuppressLint("InflateParams")
    public void build() {
        build(R.layout.material_dialog_delete);
    }


    class ViewHolder extends MaterialDialog.ViewHolder {

        private AppCompatTextView mainText;

        ViewHolder(View itemView) {
            super(itemView);
            mainText = itemView.findViewById(R.id.delete_main_text);
            View closeBtn = itemView.findViewById(R.id.delete_close_btn);
            View cancelBtn = itemView.findViewById(R.id.delete_cancel_text);
            View acceptText = itemView.findViewById(R.id.delete_accept_text);

            closeBtn.setOnClickListener(v -> hide());
            cancelBtn.setOnClickListener(v -> hide());
            // Accept does not hide the dialog. With no listener set, the tap does nothing.
            acceptText.setOnClickListener(v -> {
                if (onDeleteAcceptClickListener != null)
                    onDeleteAcceptClickListener.onDeleteClick();
            });

        }

        private void setMainText(String mainText) {
            this.mainText.setText(mainText);
        }
    }

    public interface OnDeleteAcceptClickListener {
        void onDeleteClick();
    }
}
