/*
 * Shows an order's customer name, book count and book list in a dialog built on MaterialDialog,
 * with a spinner that gives way to an animated list once loading ends. Callers set fields through
 * the chained setters and call build(); onBindView, the hook this class gives MaterialDialog,
 * pushes every field into the ViewHolder. showLoading(false) rebuilds so the holder swaps the
 * spinner for the list, sized to the item count and grown from the spinner's height. hide() clears
 * the book data and turns loading back on, while editable, order item and listener are kept.
 */
package com.drarevex.bookshop.ui.component.materialdialog.orderinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.drarevex.bookshop.data.model.order.OrderedBook;
import com.drarevex.bookshop.ui.component.materialdialog.MaterialDialog;

import java.util.List;

public class OrderInfoDialog extends MaterialDialog<OrderInfoDialog.ViewHolder> {

    private List<OrderedBook> books;
    private boolean editable;
    private OrderListItem item;
    private String customerName;
    private int bookCount;
    // Starts on, as after hide, so the first open also starts from the spinner.
    private boolean showLoading = true;
    private OnEditOrderClickListener listener;

    public OrderInfoDialog(Context context) {
        super(context);
    }

    public OrderInfoDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderInfoDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewHolder onCreateView(int layout) {
        return new ViewHolder(getLayout(layout));
    }

    @Override
    protected void onBindView(ViewHolder holder) {
        holder.setBookCount(bookCount);
        holder.setCustomerName(customerName);
        // A null list counts as zero items, which setRecyclerHeight turns into a height of zero.
        holder.showLoading(showLoading, books == null ? 0 : books.size());
        // Runs after showLoading; with a null or empty list the recycler keeps whatever adapter it
        // already has.
        holder.setBookList(books);
        holder.setEditable(editable);
    }

    public OrderInfoDialog setBooks(List<OrderedBook> books) {
        this.books = books;
        return this;
    }

    public OrderInfoDialog setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public OrderInfoDialog setOrderListItem(OrderListItem item) {
        this.item = item;
        return this;
    }

    public OrderInfoDialog setOnEditOrderClickListener(OnEditOrderClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only stores the list. Unlike showLoading it does not call build, so the new books reach the
     * view the next time onBindView runs.
     */
    public void updateBooks(List<OrderedBook> books) {
        this.books = books;
    }

    public OrderInfoDialog setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public OrderInfoDialog setBookCount(int bookCount) {
        this.bookCount = bookCount;
        return this;
    }

    /**
     * Stores the flag and then calls build() with the order layout, because onBindView is where
     * the flag and the current books are handed to the holder.
     */
    public void showLoading(boolean show) {
        this.showLoading = show;
        build();
    }

    @Override
    public void hide() {
        // Clears only the per-order data and forces loading back on; editable, item and listener
        // survive for the next opening.
        books = null;
        customerName = "";
        bookCount = 0;
        showLoading = true;
        super.hide();
    }

    class ViewHolder extends MaterialDialog.ViewHolder {

        private AppCompatTextView customerName, bookCount, bookLabel;
        private RecyclerView bookRecycler;
        private ProgressBar loading;
        private boolean isLoading;
        private RelativeLayout editOrderRoot;

        ViewHolder(View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.customer_name);
            bookCount = itemView.findViewById(R.id.book_count);
            bookRecycler = itemView.findViewById(R.id.order_info_book_list);
            loading = itemView.findViewById(R.id.order_book_loading);
            editOrderRoot = itemView.findViewById(R.id.edit_order_root);
            bookLabel = itemView.findViewById(R.id.book_label);
            // Each new holder starts in the loading state (no adapter, list gone, spinner
            // visible), matching isLoading.
            bookRecycler.setAdapter(null);
            bookRecycler.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            isLoading = true;
            // Both click handlers act on the enclosing dialog, so they see its item, books and
            // listener as they are at click time.
            itemView.findViewById(R.id.edit_order_btn_view).setOnClickListener(view -> onEditBtnClick());
            itemView.findViewById(R.id.close_btn_root).setOnClickListener(v -> OrderInfoDialog.this.hide());
        }

        private void onEditBtnClick() {
            // Passes the dialog's stored order item and books; with no listener set, the click
            // does nothing.
            if (OrderInfoDialog.this.listener != null) {
                OrderInfoDialog.this.listener.onEditOrderClick(OrderInfoDialog.this.item, OrderInfoDialog.this.books);
            }
        }

        private void setEditable(boolean editable) {
            // The label's layout params are edited in place and then set back so that the changed
            // rules take effect.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bookLabel.getLayoutParams();
            if (editable) {
                editOrderRoot.setVisibility(View.VISIBLE);
                // In edit mode the label ends where the edit button begins. ALIGN_PARENT_END is
                // removed so that the two rules don't both apply.
                layoutParams.addRule(RelativeLayout.START_OF, R.id.edit_order_root);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                bookLabel.setLayoutParams(layoutParams);
            } else {
                // Otherwise the label is pinned to the parent's end, and the edit button leaves
                // the layout through GONE.
                layoutParams.removeRule(RelativeLayout.START_OF);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                bookLabel.setLayoutParams(layoutParams);
                editOrderRoot.setVisibility(View.GONE);
            }
        }

        private void setCustomerName(String customerName) {
            this.customerName.setText(customerName);
        }

        private void setBookCount(int bookCount) {
            this.bookCount.setText(String.valueOf(bookCount));
        }

        /**
         * isLoading records that the spinner is up. Turning loading off animates only once per
         * loading phase, and repeated calls with false do nothing.
         */
        private void showLoading(boolean show, int itemsCount) {
            if (!show) {
                if (!isLoading) return;
                isLoading = false;
                // setRecyclerHeight writes the final height first and returns it as the animation
                // target.
                animateToShow(setRecyclerHeight(itemsCount));
                return;
            }
            loading.setVisibility(View.VISIBLE);
            bookRecycler.setVisibility(View.GONE);
            isLoading = true;
        }

        private void setBookList(List<OrderedBook> books) {
            if (books == null || books.size() <= 0) return;
            bookRecycler.setLayoutManager(new LinearLayoutManager(OrderInfoDialog.this.getContext(), RecyclerView.VERTICAL, false));
            OrderInfoAdapter adapter = new OrderInfoAdapter(OrderInfoDialog.this.getContext(), books, R.layout.adapter_order_info_book_list);
            bookRecycler.setAdapter(adapter);
        }

        private void animateToShow(int totalHeight) {
            // Starts the list at loading_size plus sixteen_dp and grows it to totalHeight. Each
            // frame writes the animated value into the recycler's layout params, overriding the
            // height setRecyclerHeight just set.
            ValueAnimator heightAnimator = ObjectAnimator.ofInt(OrderInfoDialog.this.getResources().getDimensionPixelSize(R.dimen.sixteen_dp) + OrderInfoDialog.this.getResources().getDimensionPixelSize(R.dimen.loading_size), totalHeight);
            heightAnimator.addUpdateListener(animator -> {
                ViewGroup.LayoutParams params = bookRecycler.getLayoutParams();
                params.height = (Integer) animator.getAnimatedValue();
                bookRecycler.setLayoutParams(params);
            });
            // Fades from half to full opacity over the same 300 ms as the height change.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(bookRecycler, "alpha", 0.5f, 1f);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(heightAnimator, alpha);
            set.setInterpolator(new DecelerateInterpolator());
            set.setDuration(300);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The list appears and the spinner goes away as soon as the animation starts,
                    // not when it ends.
                    bookRecycler.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                }
            });

            set.start();
        }

        private int setRecyclerHeight(int itemListSize) {
            ViewGroup.LayoutParams params = bookRecycler.getLayoutParams();
            int itemHeight = OrderInfoDialog.this.getResources().getDimensionPixelSize(R.dimen.order_info_item_height);
            // Lists of more than four books get four and a half rows of height, so the fifth row
            // is half shown and the rest are reached by scrolling. For a 60 px item height, six
            // books give 60 * 4 + 30 = 270 px, three books give 180 px and zero books give 0.
            if (itemListSize > 4) {
                params.height = itemHeight * 4 + itemHeight / 2;
            } else {
                params.height = itemHeight * itemListSize;
            }
            bookRecycler.setLayoutParams(params);
            return params.height;
        }
    }

    public interface OnEditOrderClickListener {
        void onEditOrderClick(OrderListItem item, List<OrderedBook> books);
    }

    /**
     * Builds with the order info layout, which onCreateView inflates through getLayout.
     */
    public void build() {
        build(R.layout.material_dialog_order_info);
    }
}
