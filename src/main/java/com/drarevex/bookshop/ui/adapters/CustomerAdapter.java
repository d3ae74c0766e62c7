/*
 * Lists customers with their purchase details, showing or hiding the contact and company sections
 * according to each customer's mode. Rows are bound from CustomerListItem values, and the ID and
 * count labels are built from localized format strings. The edit button passes the adapter, its
 * list and the row position to the item-change listener, so the host can act on that row.
 */
package com.drarevex.bookshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.customer.CustomerListItem;
import com.drarevex.bookshop.data.model.customer.CustomerMode;
import com.drarevex.bookshop.utilities.PrefManager;

import java.util.List;
import java.util.Locale;

public class CustomerAdapter extends BaseAdapter<CustomerListItem, CustomerAdapter.ViewHolder>{

    private OnItemChangeListener onItemChangeListener;

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    public CustomerAdapter(Context context, List<CustomerListItem> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CustomerListItem item = items.get(position);

        holder.setCount(item.getCount());
        holder.setDate(item.getDate());
        holder.setEmail(item.getEmail());
        holder.setName(item.getName());
        holder.setPhoneNumber(item.getPhoneNumber());
        holder.setTime(item.getTime());
        // setCustomerMode runs after the text setters, so every field is filled even when its
        // section is then hidden.
        holder.setCustomerMode(item.getCustomerMode());
        holder.setNationalId(item.getNationalId());
        holder.setRegistrationId(item.getRegistrationId());
    }

    public interface OnItemChangeListener {
        /**
         * isUndone is always false when called from this adapter.
         */
        void onItemChange(CustomerAdapter adapter, List<CustomerListItem> items, int position, boolean isUndone);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView count;
        private AppCompatTextView time;
        private AppCompatTextView date;
        private AppCompatTextView phoneNumber;
        private AppCompatTextView email;
        private AppCompatTextView name;
        private AppCompatTextView customerModeText;
        private RelativeLayout companyInfoRoot;
        private RelativeLayout customerInfoRoot;
        private View dot;
        private AppCompatTextView nationalId;
        private AppCompatTextView registrationId;

        /**
         * Looks up all row views once and adjusts the dot margin for the current language before
         * any binding happens.
         */
        ViewHolder(View itemView) {
            super(itemView);

            nationalId = itemView.findViewById(R.id.national_id_text);
            registrationId = itemView.findViewById(R.id.registration_id_text);
            customerModeText = itemView.findViewById(R.id.customer_mode_text);

            customerInfoRoot = itemView.findViewById(R.id.customer_contact_info_root);
            name = itemView.findViewById(R.id.customer_name);

            companyInfoRoot = itemView.findViewById(R.id.company_info_root);
            email = itemView.findViewById(R.id.email_text);

            phoneNumber = itemView.findViewById(R.id.phone_number);
            time = itemView.findViewById(R.id.hour_text);
            date = itemView.findViewById(R.id.date_text);
            count = itemView.findViewById(R.id.count_text);
            dot = itemView.findViewById(R.id.dot);


            View editBtn = itemView.findViewById(R.id.edit_btn_view);

            setDotMargin();
            editBtn.setOnClickListener(this);
        }

        private void setDotMargin() {
            // The bottom margin is zero in English and six_dp otherwise, while the left, top and
            // right margins are kept. The params object returned by getLayoutParams is changed in
            // place, without a setLayoutParams call.
            int margin = context.getResources().getDimensionPixelSize(R.dimen.six_dp);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dot.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, isEnglish() ? 0 : margin);
        }

        private boolean isEnglish(){
            return new PrefManager(context).getLanguage().equals("en");
        }

        private void setCustomerMode(int mode){
            // REGULAR_CUSTOMER shows the contact section with the phone number and hides the
            // company section. NONE_REGULAR_CUSTOMER shows both sections but hides the phone
            // number. NO_INFO_CUSTOMER hides the phone number and both sections, leaving only the
            // mode label.
            switch (mode) {
                case CustomerMode.REGULAR_CUSTOMER:
                    customerModeText.setText(context.getString(R.string.real_text));
                    phoneNumber.setVisibility(View.VISIBLE);
                    companyInfoRoot.setVisibility(View.GONE);
                    customerInfoRoot.setVisibility(View.VISIBLE);
                    break;
                case CustomerMode.NONE_REGULAR_CUSTOMER:
                    customerModeText.setText(context.getString(R.string.legal_text));
                    companyInfoRoot.setVisibility(View.VISIBLE);
                    phoneNumber.setVisibility(View.GONE);
                    customerInfoRoot.setVisibility(View.VISIBLE);
                    break;

                case CustomerMode.NO_INFO_CUSTOMER:
                    customerModeText.setText(context.getString(R.string.title_no_name));
                    phoneNumber.setVisibility(View.GONE);
                    customerInfoRoot.setVisibility(View.GONE);
                    companyInfoRoot.setVisibility(View.GONE);
                    break;
            }
        }

        private void setNationalId(String nationalId) {
            // Locale.US keeps any digits produced by the format in ASCII form whatever the device
            // locale; the ID string itself is inserted unchanged.
            this.nationalId.setText(String.format(Locale.US, context.getString(R.string.national_id_text), nationalId));
        }

        private void setRegistrationId(String registrationId) {
            this.registrationId.setText(String.format(Locale.US, context.getString(R.string.registered_number_text), registrationId));
        }

        private void setName(String name) {
            this.name.setText(name);
        }

        private void setEmail(String email) {
            this.email.setText(email);
        }

        private void setPhoneNumber(String phoneNumber){
            this.phoneNumber.setText(phoneNumber);
        }

        private void setTime(String time){
            this.time.setText(time);
        }

        private void setDate(String date){
            this.date.setText(date);
        }

        private void setCount(int count){
            // Counts above one use the book_count2_text format, and all others, including 0 and 1,
            // use book_count_text. For example, 3 picks book_count2_text and 1 picks
            // book_count_text.
            this.count.setText(String.format(Locale.US, context.getString(count > 1 ? R.string.book_count2_text : R.string.book_count_text), count));
        }

        @Override
        public void onClick(View view) {
            // Only the edit button is registered with this listener in the constructor, so any
            // other id does nothing.
            switch (view.getId()){
                case R.id.edit_btn_view:
                    editBtnClick();
                    break;
            }
        }

        private void editBtnClick(){
            // Without a listener the click does nothing. The position is read at click time, so it
            // reflects any earlier changes to the list.
            if(onItemChangeListener != null)
                onItemChangeListener.onItemChange(CustomerAdapter.this, items, getAdapterPosition(), false);
        }
    }
}
