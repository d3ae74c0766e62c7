/*
 * Dialog for editing one customer held in a caller-owned list. The caller passes the list, an
 * index and a listener. show() binds that item into the inputs, and accept validates the phone,
 * writes every input back into the same list element and hands the list and index to the listener.
 * The customer mode of the bound item decides which inputs are visible and where the accept button
 * sits. hide() first dismisses an open soft keyboard and then delays the base hide through the
 * Handler from setHandler, so a handler must be set before hide can run with the keyboard open.
 */
package com.drarevex.bookshop.ui.component.materialdialog;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.customer.CustomerListItem;
import com.drarevex.bookshop.data.model.customer.CustomerMode;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;
import com.drarevex.bookshop.ui.component.input.MaterialInput;

import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

@SuppressLint("SetTextI18n")
public class CustomerEditDialog extends MaterialDialog<CustomerEditDialog.ViewHolder> {


    /**
     * Updated only by the keyboard listener, which is registered once, by the first show() after
     * setActivity, and released when the activity is destroyed.
     */
    private boolean isKeyboardOpen;
    private boolean isKeyboardListenerSet;
    private Activity activity;
    private Handler handler;
    /**
     * Index into items; it stays -1 until setOnItemClickListener supplies a real one.
     */
    private int position = -1;
    /**
     * The caller's list, not a copy. onAcceptButtonClick edits the element at position in place,
     * so the caller sees the edits through its own list.
     */
    private List<CustomerListItem> items;
    private OnItemClickListener<CustomerListItem> onItemClickListener;

    public CustomerEditDialog(@NonNull Context context) {
        super(context);
        build();
    }

    public CustomerEditDialog(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public CustomerEditDialog(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    @Override
    protected ViewHolder onCreateView(int layoutResId) {
        return new ViewHolder(getLayout(layoutResId));
    }

    @Override
    protected void onBindView(ViewHolder viewHolder) {
        // With no list supplied, a fresh CustomerListItem is bound instead, so the inputs show
        // that object's default values.
        CustomerListItem item = new CustomerListItem();
        if (items != null) item = items.get(position);
        // The text setters post to their views, so the text lands on a later UI pass.
        // setCustomerMode at the end applies visibility and hints immediately.
        viewHolder.setEmail(item.getEmail());
        viewHolder.setName(item.getName());
        viewHolder.setPhoneNumber(item.getPhoneNumber());
        viewHolder.setRegistrationId(item.getRegistrationId());
        viewHolder.setAddress(item.getAddress());
        viewHolder.setEconomicCode(item.getEconomicCode());
        viewHolder.setNationalId(item.getNationalId());
        viewHolder.setCustomerMode(item.getCustomerMode());
    }

    /**
     * Closes the soft keyboard using the view's window token and clears focus, so no input keeps
     * the cursor.
     */
    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    @Override
    public void show() {
        // setMaxHeight posts to the same rootLayout queue first. Its height change therefore runs
        // before the posted base show.
        setMaxHeight();
        // The base show is deferred until rootLayout's queue runs. The Runnable handed to it
        // configures the inputs (first time only) and then rebinds the current item.
        getViewHolder().rootLayout.post(()->super.show(() -> {
            getViewHolder().configInputs();
            notifyDataChanged();
        }));
        // Registering the keyboard listener needs an Activity, so it happens only if setActivity
        // was called before this show.
        if (activity != null && !isKeyboardListenerSet) {
            isKeyboardListenerSet = true;
            KeyboardVisibilityEvent.setEventListener(
                    activity,
                    isOpen -> isKeyboardOpen = isOpen);
        }
    }

    @Override
    public void hide() {
        // With the keyboard open, it is dismissed from the root view first, and the base hide goes
        // through the handler. This path requires setHandler to have been called.
        if (isKeyboardOpen) {
            hideKeyboardFrom(getContext(), getRootView());
            // let the keyboard close before the dialog hides
            handler.postDelayed(super::hide, 500);
        } else {
            super.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click routed here is passed to the base handler and then closes the dialog.
        super.onClick(v);
        hide();
    }

    public CustomerEditDialog setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Stores the list, index and listener together. The index must be valid for the list before
     * show, because onBindView calls items.get(position) whenever a list is set.
     */
    public CustomerEditDialog setOnItemClickListener(List<CustomerListItem> items, int position, OnItemClickListener<CustomerListItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.position = position;
        this.items = items;
        return this;
    }

    public CustomerEditDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @SuppressLint("InflateParams")
    public void build() {
        build(R.layout.material_dialog_edit_customer);
    }

    /**
     * Does nothing until the view holder exists. The height itself is applied on a later pass of
     * rootLayout's queue, and only once per holder.
     */
    public void setMaxHeight() {
        if (getViewHolder() != null)
            getViewHolder().rootLayout.post(() -> getViewHolder().setMaxHeight());
    }

    public void showLoading(boolean isVisible) {
        if (getViewHolder() != null)
            getViewHolder().showLoading(isVisible);
    }

    /**
     * Rebinds synchronously from the current list item. This overwrites whatever the user typed
     * once the posted setText calls run.
     */
    public CustomerEditDialog notifyDataChanged() {
        onBindView(getViewHolder());
        return this;
    }

    @SuppressLint("SetTextI18n")
    class ViewHolder extends MaterialDialog.ViewHolder {

        private boolean isInfoSet;
        private boolean isMaxHeightSet;

        private MaterialInput phoneEdt;
        private MaterialInput nameEdt;
        private MaterialInput emailEdt;
        private MaterialInput nationalId;
        private MaterialInput registrationId;
        private MaterialInput economicCode;
        private MaterialInput address;
        private RelativeLayout acceptBtn;
        private ProgressBar loading;
        private AppCompatImageView editBtnImg;
        private RelativeLayout rootLayout;


        ViewHolder(View itemView) {
            super(itemView);

            phoneEdt = itemView.findViewById(R.id.phone_number);
            rootLayout = itemView.findViewById(R.id.edit_main_root);
            nameEdt = itemView.findViewById(R.id.customer_name);
            emailEdt = itemView.findViewById(R.id.customer_email);
            editBtnImg = itemView.findViewById(R.id.edit_btn_img);
            nationalId = itemView.findViewById(R.id.customer_national_id);
            registrationId = itemView.findViewById(R.id.customer_registration_number);
            economicCode = itemView.findViewById(R.id.customer_economic_code);
            address = itemView.findViewById(R.id.customer_address);

            acceptBtn = itemView.findViewById(R.id.next_btn_root);
            loading = itemView.findViewById(R.id.edit_btn_loading);

            acceptBtn.setOnClickListener(v -> onAcceptButtonClick());

            // Starts in the idle state: edit icon shown, progress bar gone.
            showLoading(false);

            AppCompatImageView close = itemView.findViewById(R.id.edit_close_btn);
            // Closing goes through the dialog's own hide, so the keyboard-dismiss path applies
            // here too.
            close.setOnClickListener(v -> hide());
        }

        private void setMaxHeight() {
            // Fixed only once. Later shows keep the first computed height even if the mode
            // changes.
            if (isMaxHeightSet) return;
            isMaxHeightSet = true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            params.height = getMaxHeight();
            rootLayout.setLayoutParams(params);
        }

        /**
         * The height is the close icon + two 16dp paddings + three times the phone input's
         * measured height + four 8dp margins + the button height. With, say, icon 24px, 16dp =
         * 16px, phone 56px, 8dp = 8px and button 48px, that is 24 + 32 + 168 + 32 + 48 = 304px.
         * The phone height is 0 before measurement, which is why callers post this.
         */
        private int getMaxHeight() {
            int closeHeight = getResources().getDimensionPixelSize(R.dimen.icon_size);
            int paddingHeight = 2 * getResources().getDimensionPixelSize(R.dimen.sixteen_dp);
            int buttonHeight = getResources().getDimensionPixelSize(R.dimen.button_height);
            int phoneHeight = phoneEdt.getMeasuredHeight() * 3;
            int margins = 4 * getResources().getDimensionPixelSize(R.dimen.eight_dp);
            return closeHeight + paddingHeight + phoneHeight + margins + buttonHeight;
        }

        private void configInputs() {
            if (isInfoSet) return;
            isInfoSet = true;

            // Deferred to rootLayout's queue, so it runs after pending bindings and the visibility
            // check below sees the mode already applied.
            rootLayout.post(() -> {
                phoneEdt.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                nameEdt.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                // This runs after the first mode binding: email keeps done in the short form,
                // where the address is hidden and email is the last field.
                emailEdt.setOnlyImeOption(address.getVisibility() == View.GONE ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
                nationalId.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);

                // Phone input is capped at 11 characters.
                phoneEdt.setMaxLength(11);

                registrationId.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                economicCode.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);

                address.setOnlyImeOption(EditorInfo.IME_ACTION_DONE);

                phoneEdt.setInputType(
                        InputType.TYPE_CLASS_PHONE);
                nameEdt.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                emailEdt.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                nationalId.setInputType(
                        InputType.TYPE_CLASS_NUMBER);
                registrationId.setInputType(
                        InputType.TYPE_CLASS_NUMBER);
                economicCode.setInputType(
                        InputType.TYPE_CLASS_NUMBER);
                address.setInputType(
                        InputType.TYPE_CLASS_TEXT);
            });
        }

        /**
         * REGULAR_CUSTOMER and NO_INFO_CUSTOMER share the short form: name, phone and email only,
         * with the button under email. NONE_REGULAR_CUSTOMER shows the four extra fields and moves
         * the button under address. Any other value leaves views, hints and the button as they
         * were.
         */
        private void setCustomerMode(int customerMode) {
            switch (customerMode) {
                case CustomerMode.REGULAR_CUSTOMER:
                case CustomerMode.NO_INFO_CUSTOMER:
                    configAcceptButton(false);
                    nationalId.setVisibility(View.GONE);
                    registrationId.setVisibility(View.GONE);
                    economicCode.setVisibility(View.GONE);
                    address.setVisibility(View.GONE);
                    nameEdt.setOnlyHint(getContext().getString(R.string.full_name));
                    phoneEdt.setOnlyHint(getContext().getString(R.string.phone_number_text));
                    emailEdt.setOnlyHint(getContext().getString(R.string.email_address));
                    emailEdt.setOnlyImeOption(EditorInfo.IME_ACTION_DONE);
                    break;
                case CustomerMode.NONE_REGULAR_CUSTOMER:
                    configAcceptButton(true);
                    nationalId.setVisibility(View.VISIBLE);
                    registrationId.setVisibility(View.VISIBLE);
                    economicCode.setVisibility(View.VISIBLE);
                    address.setVisibility(View.VISIBLE);
                    nameEdt.setOnlyHint(getContext().getString(R.string.interface_name));
                    phoneEdt.setOnlyHint(getContext().getString(R.string.interface_phone_number));
                    // In mode 1 the email input holds the company's email address and is no longer
                    // the last field.
                    emailEdt.setOnlyHint(getContext().getString(R.string.company_address));
                    emailEdt.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                    break;
            }
        }

        /**
         * isLegal true anchors the button below address; false anchors it below email. The old
         * BELOW rule is removed first so the previous anchor is replaced, not combined with the
         * new one.
         */
        private void configAcceptButton(boolean isLegal) {
            RelativeLayout.LayoutParams params
                    = (RelativeLayout.LayoutParams) acceptBtn.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            if (isLegal) {
                params.addRule(RelativeLayout.BELOW, address.getId());
            } else {
                params.addRule(RelativeLayout.BELOW, emailEdt.getId());
            }
        }

        /**
         * Only the phone is checked. An empty phone gets its own message; otherwise the input's
         * validation object decides and supplies the error. The first failure stops the check.
         */
        private boolean isValid() {
            if (phoneEdt.getStringText().equals("")) {
                phoneEdt.setError(getContext().getString(R.string.error_phone_number_cannot_empty));
                return false;
            }
            if (!phoneEdt.getValidation().isValid()) {
                phoneEdt.setError(phoneEdt.getValidation().getMessage());
                return false;
            }
            return true;
        }

        private void showLoading(boolean isVisible) {
            editBtnImg.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            loading.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        /**
         * Invalid input leaves the list item untouched. On success, all seven inputs are copied,
         * including the legal fields hidden in the short form. The dialog is not hidden here; the
         * listener gets the whole list and the index.
         */
        private void onAcceptButtonClick() {

            if (!isValid()) return;

            items.get(position).setName(nameEdt.getStringText());
            items.get(position).setPhoneNumber(phoneEdt.getStringText());
            items.get(position).setEmail(emailEdt.getStringText());
            items.get(position).setAddress(address.getStringText());
            items.get(position).setNationalId(nationalId.getStringText());
            items.get(position).setRegistrationId(registrationId.getStringText());
            items.get(position).setEconomicCode(economicCode.getStringText());

            if (onItemClickListener != null)
                onItemClickListener.onItemClick(items, position);

        }

        /**
         * Each setter posts its setText to the input's own queue rather than setting the text
         * immediately.
         */
        private void setPhoneNumber(String phoneNumber) {
            phoneEdt.post(() -> phoneEdt.setText(phoneNumber));
        }

        private void setName(String name) {
            nameEdt.post(() -> nameEdt.setText(name));
        }

        private void setEmail(String email) {
            emailEdt.post(() -> emailEdt.setText(email));
        }

        private void setNationalId(String id) {
            nationalId.post(() -> nationalId.setText(id));
        }

        private void setRegistrationId(String id) {
            registrationId.post(() -> registrationId.setText(id));
        }

        private void setEconomicCode(String id) {
            economicCode.post(() -> economicCode.setText(id));
        }

        private void setAddress(String address) {
            this.address.post(() -> this.address.setText(address));
        }
    }
}
