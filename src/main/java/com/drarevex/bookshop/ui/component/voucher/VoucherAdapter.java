/*
 * Binds a list of OrderedBook entries into rows inflated from adapter_voucher. onCreateViewHolder
 * makes one ViewHolder per row, and onBindViewHolder hands the entry at that position to it. The
 * holder splits the entry into name, English name, unit price, line total, quantity and cover
 * image. Prices go through TextUtils.getPrice and the toman_value_text format string, and the
 * image goes through ImageUtils. The constructor's context is used both to inflate rows and to
 * read that format string.
 */
package com.drarevex.bookshop.ui.component.voucher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.order.OrderedBook;
import com.drarevex.bookshop.ui.component.adapter.Adapter;
import com.drarevex.bookshop.utilities.ImageUtils;
import com.drarevex.bookshop.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class VoucherAdapter extends Adapter<VoucherAdapter.ViewHolder> {

    private Context context;
    private List<OrderedBook> items;

    VoucherAdapter(Context context, List<OrderedBook> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing attachToRoot false applies the parent's layout params but leaves attaching the
        // row to whoever called onCreateViewHolder.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_voucher, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.setBookInfo(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound. onBindViewHolder relies on this
        // because it indexes items directly.
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends Adapter.ViewHolder {

        private AppCompatTextView bookName;
        private AppCompatTextView bookNameEn;
        private AppCompatTextView countText;
        private AppCompatTextView singlePrice;
        private AppCompatTextView totalPrice;
        private AppCompatImageView bookImage;

        ViewHolder(View itemView) {
            super(itemView);
            bookName = itemView.findViewById(R.id.book_name);
            bookNameEn = itemView.findViewById(R.id.book_name_en);
            countText = itemView.findViewById(R.id.count_value);
            singlePrice = itemView.findViewById(R.id.single_price_value);
            totalPrice = itemView.findViewById(R.id.final_price_value);
            bookImage = itemView.findViewById(R.id.book_image);
        }

        private void setBookInfo(OrderedBook orderedBook){
            setBookName(orderedBook.getBook().getName());
            setBookNameEn(orderedBook.getBook().getNameEnglish());
            setSinglePrice(orderedBook.getBook().getPrice());
            // The line total is unit price times count, computed in int before formatting; for
            // example 12000 × 3 = 36000.
            setFinalPrice(orderedBook.getBook().getPrice() * orderedBook.getCount());
            setCount(orderedBook.getCount());
            setImage(orderedBook.getBook().getBookImage());
        }

        private void setBookName(String name){
            bookName.setText(name);
        }

        private void setBookNameEn(String nameEn){
            bookNameEn.setText(nameEn);
        }

        private void setSinglePrice(int price){
            // Locale.US fixes the locale String.format uses, whatever the device language. The
            // amount text itself comes from TextUtils.getPrice.
            singlePrice.setText(String.format(Locale.US,
                    context.getString(R.string.toman_value_text),
                    TextUtils.getPrice(price)));
        }

        private void setFinalPrice(int price){
            totalPrice.setText(String.format(Locale.US,
                    context.getString(R.string.toman_value_text),
                    TextUtils.getPrice(price)));
        }

        private void setCount(int count){
            countText.setText(String.valueOf(count));
        }

        private void setImage(String image){
            ImageUtils.setImage(image, bookImage);
        }

    }
}
