/*
 * Shows each discount as a row with its name, a percentage when the amount is not zero, and a
 * divider under every row except the last. Tapping a row's button passes the whole item list and
 * the row's position to the click listener held by BaseAdapter. Rows are inflated from the layout
 * id given to the constructor.
 */
package com.drarevex.bookshop.ui.component.menu.discount;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class DiscountAdapter extends BaseAdapter<Discount, DiscountAdapter.ViewHolder> {

    DiscountAdapter(Context context, List<Discount> items, int resId) {
        super(context, items, resId);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // items comes from BaseAdapter. Amount, name and divider are set again on every bind
        // because a recycled holder still shows the previous row.
        Discount discount = items.get(position);
        holder.setDiscountAmount(discount.getAmount());
        holder.setDiscountName(discount.getName());
        holder.setDividerVisibility();
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView discountName, discountAmount;
        private View divider;

        ViewHolder(final View itemView) {
            super(itemView);
            discountAmount = itemView.findViewById(R.id.discount_amount);
            discountName = itemView.findViewById(R.id.discount_text);
            divider = itemView.findViewById(R.id.divider);
            itemView.findViewById(R.id.btn_view).setOnClickListener(this);
        }

        private void setDiscountName(String name) {
            discountName.setText(name);
        }

        private void setDiscountAmount(float amount){
            // The text is the TextUtils.getFloatText output followed by one literal percent sign,
            // which "%%" in the format string produces.
            discountAmount.setText(String.format(Locale.US, "%s%%", TextUtils.getFloatText(amount)));
            // A zero amount, as on the "no discount" entry, hides the percentage, and GONE also
            // frees its space.
            discountAmount.setVisibility(amount == 0 ? View.GONE : View.VISIBLE);
        }

        // The last row has no divider below it
        private void setDividerVisibility() {
            // INVISIBLE hides the divider but keeps its space in the row's layout.
            divider.setVisibility(getItemCount() - 1 == getAdapterPosition() ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // The listener gets the adapter's full list, not the single item, so it must index
            // that list with the given position.
            if (v.getId() == R.id.btn_view && onItemClickListener != null) {
                onItemClickListener.onItemClick(items, getAdapterPosition());
            }
        }
    }
}
