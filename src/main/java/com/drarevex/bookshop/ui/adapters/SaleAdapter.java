/*
 * Fills a RecyclerView with one row per Sale. onCreateViewHolder wraps the row view from the
 * inherited getLayout, and onBindViewHolder passes the sale's image, name, count and three prices
 * to the holder's private setters. The holder attaches no click handlers of its own.
 */
package com.drarevex.bookshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.sales.Sale;
import com.drarevex.bookshop.utilities.ImageUtils;
import com.drarevex.bookshop.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class SaleAdapter extends BaseAdapter<Sale, SaleAdapter.ViewHolder> {

    public SaleAdapter(Context context, List<Sale> items, int layoutId) {
        super(context, items, layoutId);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each setter overwrites its view on every bind, so a recycled holder keeps nothing from
        // the sale it showed before.
        Sale sale = items.get(position);
        holder.setBookImage(sale.getBookImage());
        holder.setBookName(sale.getBookName());
        holder.setCount(sale.getCount());
        holder.setDiscountPrice(sale.getDiscountPrice());
        holder.setOriginalPrice(sale.getPrice());
        holder.setTotalPrice(sale.getTotalPrice());
    }

    /**
     * Inner class, so the setters can reach the adapter's context to load string resources.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView bookImage;
        private AppCompatTextView bookName, bookCount, originalPrice, discountPrice, totalPrice;

        ViewHolder(@NonNull View itemView) {
            // Views are found once per holder; findViewById gives null for an id missing from the
            // layout, and the matching setter would then throw.
            super(itemView);
            bookImage = itemView.findViewById(R.id.book_image);
            bookName = itemView.findViewById(R.id.book_name);
            bookCount = itemView.findViewById(R.id.book_count_text);
            originalPrice = itemView.findViewById(R.id.original_price_text);
            discountPrice = itemView.findViewById(R.id.discount_price_text);
            totalPrice = itemView.findViewById(R.id.total_price_text);
        }

        /**
         * set book image for sale
         *
         * @param bookImage book image
         */
        private void setBookImage(String bookImage) {
            // Passes the sale's image string and the target view to ImageUtils.setImage.
            ImageUtils.setImage(bookImage, this.bookImage);
        }

        /**
         * set book name for sale
         *
         * @param bookName book name
         */
        private void setBookName(String bookName) {
            this.bookName.setText(bookName);
        }

        /**
         * set book count for sale
         *
         * @param count book count
         */
        private void setCount(int count) {
            // The count fills the placeholder in cover_text; Locale.US keeps the digits Western
            // regardless of device locale.
            this.bookCount.setText(String.format(Locale.US, context.getString(R.string.cover_text), count));
        }

        /**
         * set original price for sale
         *
         * @param originalPrice original price
         */
        private void setOriginalPrice(int originalPrice) {
            // TextUtils.getPrice formats the int, and its result fills the placeholder in
            // toman_value_text.
            this.originalPrice.setText(String.format(Locale.US, context.getString(R.string.toman_value_text), TextUtils.getPrice(originalPrice)));
        }

        /**
         * set discount price for sale
         *
         * @param discountPrice discount price
         */
        private void setDiscountPrice(int discountPrice) {
            // Uses the same template as the original price, so both values read in the same form.
            this.discountPrice.setText(String.format(Locale.US, context.getString(R.string.toman_value_text), TextUtils.getPrice(discountPrice)));
        }

        /**
         * set total price for sale
         *
         * @param totalPrice total price
         */
        private void setTotalPrice(int totalPrice) {
            // Same toman_value_text template, so all three prices on the row match in form.
            this.totalPrice.setText(String.format(Locale.US, context.getString(R.string.toman_value_text), TextUtils.getPrice(totalPrice)));
        }
    }
}
