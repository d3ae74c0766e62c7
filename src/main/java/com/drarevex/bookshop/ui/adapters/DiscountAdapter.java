/*
 * Shows discounts as rows of a name and a percentage, binding each Discount from the shared list
 * into a holder with two text views.
 */
package com.drarevex.bookshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class DiscountAdapter extends BaseAdapter<Discount, DiscountAdapter.ViewHolder>{

    public DiscountAdapter(Context context, List<Discount> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Discount item = items.get(position);

        holder.setDiscount(item.getAmount());
        holder.setName(item.getName());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView name;
        private AppCompatTextView discount;

        /**
         * Both text views are looked up once per holder and reused across binds.
         */
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.discount_name);
            discount = itemView.findViewById(R.id.discount_amount);
        }

        private void setName(String name) {
            this.name.setText(name);
        }

        private void setDiscount(float amount) {
            // The text that TextUtils.getFloatText returns for the amount is followed by a literal
            // percent sign. The sign is written as %% because the formatter would otherwise read %
            // as the start of a conversion. Locale.US keeps the formatting independent of the
            // device locale.
            discount.setText(String.format(Locale.US, "%s%%", TextUtils.getFloatText(amount)));
        }
    }
}
