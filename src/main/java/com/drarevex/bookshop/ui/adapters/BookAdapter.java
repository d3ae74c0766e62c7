/*
 * Shows books as cart rows whose add and remove buttons change each book's purchase count and its
 * remaining inventory, editing the shared item list in place. A click edits the Book, calls
 * notifyItemChanged, and then tells the data-change listener. When the count crosses between zero
 * and one, it also tells the buy-status listener. The buy status doubles as an animation flag: a
 * click stores 2 or 3, the rebind plays the show or hide animation, and the animation method
 * stores the settled value 1 or 0 so later binds only set alpha.
 */
package com.drarevex.bookshop.ui.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.book.Book;
import com.drarevex.bookshop.utilities.ImageUtils;
import com.drarevex.bookshop.utilities.PrefManager;
import com.drarevex.bookshop.utilities.TextUtils;
import com.drarevex.bookshop.utilities.Utils;

import java.util.List;
import java.util.Locale;

public class BookAdapter extends BaseAdapter<Book, BookAdapter.ViewHolder>{

    private OnDataChangeListener listener;
    private OnBuyStatusChangeListener onBuyStatusChangeListener;

    public BookAdapter(Context context, List<Book> items, int layoutId) {
        super(context, items, layoutId);
    }

    public void setOnBuyStatusChangeListener(OnBuyStatusChangeListener onBuyStatusChangeListener) {
        this.onBuyStatusChangeListener = onBuyStatusChangeListener;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener){
        this.listener = onDataChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Book book = items.get(position);

        holder.setBookCategory(book.getCategory());
        holder.setBookImage(book.getBookImage());
        holder.setBookName(book.getName());
        holder.setBookNameEnglish(book.getNameEnglish());
        holder.setBookPrice(book.getPrice());
        holder.setCount(book.getCount());
        // Status 2 or 3 starts an animation during this bind and rewrites the book's stored status
        // to 1 or 0.
        holder.setBookBuyStatus(book.getBuyStatus());
        holder.setInventoryCount(book.getInventory());
        // Width and height are reset on every bind to a square sized from the screen width.
        holder.setBookImageSize();
    }

        /**
         * isAdd is true for an add-button click and false for a remove-button click; position is
         * the row that changed.
         */
        public interface OnDataChangeListener {
        void onDataChange(List<Book> books, int position, boolean isAdd);
    }

    /**
     * Fired only when a book's count moves from zero to one or from one to zero, and it receives
     * the whole list.
     */
    public interface OnBuyStatusChangeListener {
        void onBuyStatusChange(List<Book> books);
    }

    /**
     * Caches the row's views and handles the add and remove buttons, using the outer adapter's
     * items, context and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private AppCompatTextView bookName;
        private AppCompatTextView inventoryCount;
        private AppCompatTextView bookNameEnglish;
        private AppCompatTextView bookCategory;
        private AppCompatImageView bookImage;
        private AppCompatTextView bookPrice;
        private AppCompatImageView removeBtn;
        private AppCompatTextView countTxt;

        ViewHolder(View itemView) {
            super(itemView);
            bookImage = itemView.findViewById(R.id.book_image);
            bookName = itemView.findViewById(R.id.book_name);
            bookNameEnglish = itemView.findViewById(R.id.book_name_en);
            bookCategory = itemView.findViewById(R.id.book_category);
            bookPrice = itemView.findViewById(R.id.price_text);
            removeBtn = itemView.findViewById(R.id.remove_btn);
            countTxt = itemView.findViewById(R.id.count_txt);
            inventoryCount = itemView.findViewById(R.id.inventory_count);

            removeBtn.setOnClickListener(this);
            AppCompatImageView addBtn = itemView.findViewById(R.id.add_btn);
            addBtn.setOnClickListener(this);
        }

        private void setBookImageSize() {
            // The side is 20 percent of the screen width in integer pixels. For example, a
            // 1080-pixel-wide screen gives 1080 * 20 / 100 = 216. Multiplying before dividing
            // keeps the integer result exact.
            int size = getDisplayMetrics().widthPixels * 20 / 100;

            ViewGroup.LayoutParams params = bookImage.getLayoutParams();
            params.width = size;
            params.height = size;

            bookImage.setLayoutParams(params);
        }

        private void setInventoryCount(int count){
            // In English a non-negative count shows as Utils.abs(count) followed by " stock", and
            // a negative count shows as just "-". Other languages pass Utils.abs(count) and a sign
            // marker ("" or "-") to the available_text format.
            if(isEnglish())
                inventoryCount.setText(count >= 0 ? Utils.abs(count) + " stock" : "-");
            else
                inventoryCount.setText(String.format(Locale.US,context.getString(R.string.available_text), Utils.abs(count), count >= 0 ? "" : "-"));
        }

        private void setBookName(String name){
            bookName.setText(name);
        }

        private void setBookNameEnglish(String nameEnglish) {
            bookNameEnglish.setText(nameEnglish);
        }

        private void setBookCategory(String category){
            bookCategory.setText(category);
        }

        private void setBookImage(String url){
            ImageUtils.setImage(url,bookImage);
        }

        private void setBookPrice(int price){
            bookPrice.setText(TextUtils.getPrice(price));
        }

        private void setCount(int count){
            countTxt.setText(String.valueOf(count));
        }

        /**
         * Status 0 hides the views and 1 shows them at once. Statuses 2 and 3 are transitions set
         * by the click handlers and are animated. Any other value leaves the views as they were.
         */
        private void setBookBuyStatus(int status){
            switch (status){
                case 0:
                    invisible();
                    break;
                case 1:
                    visible();
                    break;
                case 2:
                    animateToVisible();
                    break;
                case 3:
                    animateToInvisible();
                    break;
            }
        }

        /**
         * Reads the language preference anew on every call rather than caching it.
         */
        private boolean isEnglish(){
            return new PrefManager(context).getLanguage().equals("en");
        }

        private void animateToVisible(){
            // Storing 1 here makes the next rebind of this row show it statically instead of
            // replaying the animation.
            items.get(getAdapterPosition()).setBuyStatus(1);

            // The slide direction follows the language, positive for English and negative
            // otherwise. The distance is the twenty_dp and icon_size2 dimensions added together,
            // in pixels.
            int translation = isEnglish() ? 1 : -1;
            translation = translation * (context.getResources().getDimensionPixelSize(R.dimen.twenty_dp) + context.getResources().getDimensionPixelSize(R.dimen.icon_size2));

            // The remove button slides from that offset to its place while it and the count text
            // fade in together, over 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(removeBtn,"translationX", translation,0);
            ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(removeBtn, "alpha", 0f, 1f);

            ObjectAnimator countAlphaAnimation = ObjectAnimator.ofFloat(countTxt, "alpha", 0f, 1f);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator, alphaAnimation, countAlphaAnimation);

            set.setDuration(300);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // onAnimationEnd also runs when the animation is cancelled, so the button is
                    // always left at zero offset.
                    removeBtn.setTranslationX(0);
                }
            });
            set.start();
        }
        private void animateToInvisible(){
            // Storing 0 keeps a later rebind hidden without replaying the fade-out.
            items.get(getAdapterPosition()).setBuyStatus(0);
            int translation = isEnglish() ? 1 : -1;
            translation = translation * (context.getResources().getDimensionPixelSize(R.dimen.twenty_dp) + context.getResources().getDimensionPixelSize(R.dimen.icon_size2));

            // This mirrors the show animation: the button slides out to the offset and fades with
            // the count text. Afterwards its offset returns to zero, so it stays hidden by alpha
            // alone.
            ObjectAnimator animator = ObjectAnimator.ofFloat(removeBtn,"translationX", 0, translation);
            ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(removeBtn, "alpha", 1f, 0f);
            ObjectAnimator countAlphaAnimation = ObjectAnimator.ofFloat(countTxt, "alpha", 1f, 0f);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator, alphaAnimation, countAlphaAnimation);

            set.setDuration(300);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    removeBtn.setTranslationX(0);
                }
            });
            set.start();
        }

        private void visible(){
            // Only alpha changes here; the views keep their layout space.
            countTxt.setAlpha(1f);
            removeBtn.setAlpha(1f);
        }

        private void invisible(){
            countTxt.setAlpha(0f);
            removeBtn.setAlpha(0f);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.add_btn:
                    onAddButtonClick();
                    break;

                case R.id.remove_btn:
                    onRemoveButtonClick();
                    break;
            }
        }

        private void onAddButtonClick(){
            // NO_POSITION means the row is not currently bound to an adapter position, so the
            // click is ignored.
            int position = getAdapterPosition();
            if(position == RecyclerView.NO_POSITION)
                return;

            // On the first copy of a book, status 2 makes the rebind from notifyItemChanged
            // animate the remove button and count in. For example, count 0 and inventory 5 become
            // count 1 and inventory 4.
            if(isZero(position)){
                items.get(position).setBuyStatus(2);
                items.get(position).setCount(items.get(position).getCount() + 1);
                items.get(position).setInventory(items.get(position).getInventory() - 1);

                // Rebinds this row through onBindViewHolder, which reads the new count, inventory
                // and status.
                notifyItemChanged(position);

                if(listener != null)
                    listener.onDataChange(items, position, true);

                if(onBuyStatusChangeListener != null)
                    onBuyStatusChangeListener.onBuyStatusChange(items);
            }else{
                // Later copies only change the numbers. Inventory is decremented with no lower
                // bound, and a negative value is shown in setInventoryCount's negative form.
                items.get(position).setCount(items.get(position).getCount() + 1);
                items.get(position).setInventory(items.get(position).getInventory() - 1);

                notifyItemChanged(position);

                if(listener != null)
                    listener.onDataChange(items, position, true);
            }
        }

        private void onRemoveButtonClick(){
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            // At zero there is nothing to remove, so no count, inventory or listener change
            // happens.
            if(isZero(position))
                return;

            // On the last copy, the count returns to 0, the inventory gains one, and status 3
            // makes the rebind fade the remove button and count out.
            if(isOne(position)){
                items.get(position).setBuyStatus(3);
                items.get(position).setCount(items.get(position).getCount() - 1);
                items.get(position).setInventory(items.get(position).getInventory() + 1);

                notifyItemChanged(position);

                if(listener != null)
                    listener.onDataChange(items, position, false);

                if(onBuyStatusChangeListener != null)
                    onBuyStatusChangeListener.onBuyStatusChange(items);
            }else{
                // Above one the row stays shown, so only the numbers change and only the data
                // listener is told.
                items.get(position).setCount(items.get(position).getCount() - 1);
                items.get(position).setInventory(items.get(position).getInventory() + 1);

                notifyItemChanged(position);

                if(listener != null)
                    listener.onDataChange(items, position, false);
            }
        }

        private boolean isZero(int position){
            return items.get(position).getCount() == 0;
        }

        private boolean isOne(int position){
            return items.get(position).getCount() == 1;
        }
    }
}
