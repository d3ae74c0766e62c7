/*
 * Lists books in a bottom sheet, with each row showing an image, name, count and total price, plus
 * controls to add one, remove one or delete the row. The click handlers change the Book objects in
 * the items list in place, moving units between count and inventory. They then refresh the row and
 * report the change to the OnDataChangeListener with a code of 1, 0 or 2. A count change sets a
 * flag on the Book, so the next bind animates the price from the shown total to the new one
 * instead of setting it directly.
 */
package com.drarevex.bookshop.utilities.bottomsheet;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.book.Book;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.utilities.ImageUtils;
import com.drarevex.bookshop.utilities.TextUtils;

import java.util.List;

public class BottomSheetBookAdapter extends BaseAdapter<Book, BottomSheetBookAdapter.ViewHolder> {


    private OnDataChangeListener onDataChangeListener;

    BottomSheetBookAdapter(Context context, List<Book> items, int layout) {
        super(context, items, layout);
    }

    /**
     * Without a listener, the list still changes but nothing outside the adapter is told.
     */
    void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView bookName, price, count;
        private AppCompatImageView bookImage;
        private View divider;

        ViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            bookName = itemView.findViewById(R.id.book_name);
            count = itemView.findViewById(R.id.count_txt);
            price = itemView.findViewById(R.id.price_text);
            bookImage = itemView.findViewById(R.id.book_image);

            final RelativeLayout deleteRoot = itemView.findViewById(R.id.delete_root);
            final AppCompatImageView add = itemView.findViewById(R.id.add_btn);
            final AppCompatImageView remove = itemView.findViewById(R.id.remove_btn);

            add.setOnClickListener(this);
            remove.setOnClickListener(this);
            deleteRoot.setOnClickListener(this);
        }

        /*****
         * hides the divider of the last item
         */
        private void setDividerVisibility() {
            // getItemCount here is the adapter's, so with 3 items the row at position 2 hides its
            // divider and the others show it; INVISIBLE keeps the row's height unchanged.
            divider.setVisibility(getItemCount() - 1 == getAdapterPosition() ? View.INVISIBLE : View.VISIBLE);
        }

        private void setBookName(String bookName) {
            this.bookName.setText(bookName);
        }

        private void setBookImage(String bookImage) {
            ImageUtils.setImage(bookImage, this.bookImage);
        }

        private void setCount(int count) {
            this.count.setText(String.valueOf(count));
        }

        private void setPrice(Book book) {
            if (!book.isBookCountChange()) {
                // Shows price times count; for example, 15000 times 2 gives "30,000".
                price.setText(TextUtils.getPrice(book.getPrice() * book.getCount()));
            } else {
                // The flag is cleared first so that a later rebind of the same book sets the price
                // directly instead of animating again.
                book.setBookCountChange(false);
                // The start value is parsed back from the displayed text with its commas removed,
                // so it depends on that text being a plain getPrice result. With price 10000 and
                // the count going from 2 to 3, it counts up from 20000 to 30000 over 300 ms.
                ValueAnimator va = ObjectAnimator.ofInt(Integer.parseInt(price.getText().toString().replace(",", "").trim()), book.getPrice() * book.getCount());
                va.setDuration(300);
                va.setInterpolator(new AccelerateInterpolator());
                va.addUpdateListener(animation -> price.setText(TextUtils.getPrice((Integer) animation.getAnimatedValue())));
                va.start();
            }
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is no longer bound to an adapter item, for example during
            // its removal, so the click is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            switch (v.getId()) {

                case R.id.add_btn:
                    onAddButtonClick();
                    break;
                case R.id.remove_btn:
                    onRemoveButtonClick();
                    break;
                case R.id.delete_root:
                    onDeleteButtonClick();
                    break;
            }
        }

        private void onAddButtonClick() {
            int pos = getAdapterPosition();

            // Adding one moves a unit from inventory to count; the flag makes the rebind from
            // notifyItemChanged animate the price.
            items.get(pos).setCount(items.get(pos).getCount() + 1);
            items.get(pos).setInventory(items.get(pos).getInventory() - 1);
            items.get(pos).setBookCountChange(true);

            notifyItemChanged(pos);
            if (onDataChangeListener != null)
                onDataChangeListener.onDataChange(items, pos, 1);
        }

        private void onRemoveButtonClick() {

            // This button never takes the count below 1; removing the last unit needs the delete
            // control.
            if (isOne()) {
                return;
            }


            int pos = getAdapterPosition();
            items.get(pos).setCount(items.get(pos).getCount() - 1);
            items.get(pos).setInventory(items.get(pos).getInventory() + 1);
            items.get(pos).setBookCountChange(true);

            notifyItemChanged(pos);
            if (onDataChangeListener != null)
                onDataChangeListener.onDataChange(items, pos, 0);


        }

        private void onDeleteButtonClick() {

            int pos = getAdapterPosition();

            // All units held by the row return to inventory before the count is zeroed.
            items.get(pos).setInventory(items.get(pos).getInventory() + items.get(pos).getCount());

            items.get(pos).setCount(0);

            items.get(pos).setBuyStatus(3);

            // The listener is told before the item is removed, so items.get(position) still
            // returns the deleted book inside the callback.
            if (onDataChangeListener != null) {
                onDataChangeListener.onDataChange(items, pos, 2);
            }

            items.remove(pos);

            notifyItemRemoved(pos);
            // The row before a removed last row becomes the last one and must hide its divider.
            if (pos > 0 && pos == items.size())
                notifyItemChanged(pos - 1);
        }

        private boolean isOne() {
            return items.get(getAdapterPosition()).getCount() == 1;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Book book = items.get(position);
        holder.setBookImage(book.getBookImage());
        holder.setBookName(book.getName());
        holder.setCount(book.getCount());
        holder.setPrice(book);
        holder.setDividerVisibility();
    }

    public interface OnDataChangeListener {
        /*******
         * this listener called in add, remove or delete events
         * @param books : current book list
         * @param position : current book position in list
         * @param whatHappened : equals 0 if user decreases book count,
         *                     1 if user increases book count and 2 if user deletes an item
         */
        public void onDataChange(List<Book> books, int position, int whatHappened);
    }
}
