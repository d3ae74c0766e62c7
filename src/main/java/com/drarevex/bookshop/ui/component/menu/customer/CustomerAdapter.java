/*
 * Lists customers as rows of name and phone number, each with a button that reports the whole list
 * and the row's position to the base adapter's item click listener. onBindViewHolder fills the
 * holder for each position, logs the bound name and hides the divider under the last row. Holders
 * are created from the layout the adapter was built with.
 */
package com.drarevex.bookshop.ui.component.menu.customer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.customer.Customer;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;

import java.util.List;

public class CustomerAdapter extends BaseAdapter<Customer, CustomerAdapter.ViewHolder> {

    CustomerAdapter(Context context, List<Customer> items, int viewLayout) {
        super(context, items, viewLayout);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Customer customer = items.get(position);
        holder.setCustomerName(customer.getName());
        holder.setCustomerPhoneNumber(customer.getPhoneNumber());
        Log.d("CustomerTag", "name is:" + customer.getName());
        holder.setDividerVisibility();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView customerName, customerPhoneNumber;
        private View divider;

        ViewHolder(View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.customer_name);
            customerPhoneNumber = itemView.findViewById(R.id.customer_phone_number);
            divider = itemView.findViewById(R.id.divider);
            itemView.findViewById(R.id.customer_btn_view).setOnClickListener(this);
        }

        private void setCustomerName(String name) {
            customerName.setText(name);
        }

        private void setCustomerPhoneNumber(String number) {
            customerPhoneNumber.setText(number);
        }

        private void setDividerVisibility() {
            // For five customers, only the row at position 4 hides its divider.
            divider.setVisibility(getItemCount() - 1 == getAdapterPosition() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // Only the row's button view is registered with this listener, so the id check passes
            // for those clicks.
            if (view.getId() == R.id.customer_btn_view) {
                if (onItemClickListener != null) {
                    // Passes the full item list with the position rather than one customer, so the
                    // receiver picks the item itself, as CustomerMenuView's onItemClick does.
                    onItemClickListener.onItemClick(items, getAdapterPosition());
                }
            }
        }
    }
}
