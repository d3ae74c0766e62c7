/*
 * Binds each ordered book in an order to a row showing its cover, name, line total and quantity.
 * onCreateViewHolder inflates the row through the base adapter's getLayout and wraps it in a
 * ViewHolder. onBindViewHolder then calls that holder's private setters for the item at its
 * position. The holder reads the adapter's context for the price template and the adapter's item
 * count to hide the last divider.
 */
package com.drarevex.bookshop.ui.component.materialdialog.orderinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.order.OrderedBook;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.utilities.ImageUtils;
import com.drarevex.bookshop.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class OrderInfoAdapter extends BaseAdapter<OrderedBook, OrderInfoAdapter.ViewHolder> {

    OrderInfoAdapter(Context context, List<OrderedBook> items, int viewLayout) {
        super(context, items, viewLayout);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderedBook orderedBook = items.get(position);

        holder.setBookImage(orderedBook.getBook().getBookImage());
        holder.setBookName(orderedBook.getBook().getName());
        // Passes both unit price and quantity so that the row shows the line total, not the unit
        // price.
        holder.setBookPrice(orderedBook.getBook().getPrice(), orderedBook.getCount());
        holder.setCount(orderedBook.getCount());
        holder.setDividerVisibility();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView bookImage;
        private AppCompatTextView bookName, bookPrice, bookCount;
        private View divider;

        ViewHolder(View itemView) {
            super(itemView);
            bookImage = itemView.findViewById(R.id.book_image);
            bookName = itemView.findViewById(R.id.book_name);
            bookPrice = itemView.findViewById(R.id.book_price);
            divider = itemView.findViewById(R.id.divider);
            bookCount = itemView.findViewById(R.id.count);
        }

        private void setBookImage(String url) {
            ImageUtils.setImage(url, bookImage);
        }

        private void setBookName(String name) {
            bookName.setText(name);
        }

        /**
         * For a price of 25000 and a count of 3, TextUtils.getPrice receives 75000 and its result
         * fills the toman template. Locale.US fixes the locale String.format uses instead of the
         * device default.
         */
        private void setBookPrice(int price, int count) {
            bookPrice.setText(String.format(Locale.US, context.getString(R.string.toman_value_text), TextUtils.getPrice(price * count)));
        }

        private void setDividerVisibility() {
            // With three items, the row at position 2 hides its divider and rows 0 and 1 show it,
            // so no line sits under the last book.
            divider.setVisibility(getItemCount() - 1 == getAdapterPosition() ? View.GONE : View.VISIBLE);
        }

        private void setCount(int count) {
            bookCount.setText(String.valueOf(count));
        }
    }
}
