/*
 * Shows saved draft orders in a RecyclerView, one row per OrderListItem, and passes taps on each
 * row's buttons to listeners the caller sets. onBindViewHolder copies a draft's fields into the
 * ViewHolder, whose setters format counts, hours and prices before display. The ViewHolder is an
 * inner class, so it reads the adapter's inherited items list and context directly and finds the
 * tapped draft by its current adapter position. Listeners may be set at any time; a tap with no
 * listener set does nothing.
 */
package com.drarevex.bookshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.drarevex.bookshop.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class DraftAdapter extends BaseAdapter<OrderListItem, DraftAdapter.ViewHolder> {

    /**
     * Both listeners start null and stay optional; onClick checks each one before calling it.
     */
    private OnProceedButtonClickListener onProceedButtonClickListener;
    private OnRemoveDraftClickListener onRemoveDraftClickListener;

    public DraftAdapter(Context context, List<OrderListItem> items, @LayoutRes int layout) {
        super(context, items, layout);
    }

    public void setOnProceedButtonClickListener(OnProceedButtonClickListener onProceedButtonClickListener) {
        this.onProceedButtonClickListener = onProceedButtonClickListener;
    }

    public void setOnRemoveDraftClickListener(OnRemoveDraftClickListener onRemoveDraftClickListener) {
        this.onRemoveDraftClickListener = onRemoveDraftClickListener;
    }

    /**
     * Each holder wraps the row view that the inherited getLayout returns for this parent.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    /**
     * Every field is set on each bind, so no text from a draft shown earlier stays in the recycled
     * row.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderListItem draft = items.get(position);
        holder.setCustomerName(draft.getCustomerName());
        holder.setDate(draft.getDate());
        holder.setDiscountPercent(draft.getDiscountAmount());
        holder.setDiscountPrice(draft.getDiscountPrice());
        holder.setDiscountType(draft.getDiscountName());
        holder.setFinalPrice(draft.getTotalPrice());
        holder.setHour(draft.getTime());
        holder.setOrderCount(draft.getCount());
        holder.setTotalPrice(draft.getFinalPrice());
    }

    /**
     * Non-static inner class: it reads the enclosing adapter's items, context and listener fields
     * directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Looked up once in the constructor and reused for every later bind of this holder.
         */
        private AppCompatTextView customerName,
                orderCount,
                hour,
                date,
                totalPrice,
                discountType,
                discountPercent,
                discountPrice,
                finalPrice;

        ViewHolder(View itemView) {
            super(itemView);

            customerName = itemView.findViewById(R.id.draft_name);
            orderCount = itemView.findViewById(R.id.draft_count);
            hour = itemView.findViewById(R.id.hour_text);
            date = itemView.findViewById(R.id.date_text);
            totalPrice = itemView.findViewById(R.id.total_price_txt);
            discountType = itemView.findViewById(R.id.discount_name);
            discountPrice = itemView.findViewById(R.id.discount_price_txt);
            finalPrice = itemView.findViewById(R.id.final_price_txt);
            discountPercent = itemView.findViewById(R.id.discount_txt);

            // The proceed, more and remove views all share this holder as their click handler;
            // onClick tells them apart by view id.
            AppCompatTextView proceedBtn = itemView.findViewById(R.id.proceed_btn_text);
            proceedBtn.setOnClickListener(this);

            View moreBtn = itemView.findViewById(R.id.more_btn);
            moreBtn.setOnClickListener(this);

            View draftRemoveBtn = itemView.findViewById(R.id.draft_remove_view_btn);
            draftRemoveBtn.setOnClickListener(this);
        }

        private void setCustomerName(String text) {
            customerName.setText(text);
        }

        private void setOrderCount(int count) {
            // Locale.US makes String.format write the number with ASCII digits whatever the device
            // locale; the template comes from the book_count_text resource.
            orderCount.setText(String.format(Locale.US, context.getString(R.string.book_count_text), count));
        }

        private void setHour(String text) {
            // The hour text is placed into the hour_text template, again formatted under
            // Locale.US.
            hour.setText(String.format(Locale.US, context.getString(R.string.hour_text), text));
        }

        private void setDate(String text) {
            date.setText(text);
        }

        private void setTotalPrice(int value) {
            totalPrice.setText(TextUtils.getPrice(value));
        }

        /**
         * A null or empty discount name shows the no_discount_text resource instead of a blank
         * label.
         */
        private void setDiscountType(String text) {
            if (text == null || text.equals("")) {
                discountType.setText(context.getString(R.string.no_discount_text));
            } else
                discountType.setText(text);
        }

        /**
         * The value goes through TextUtils.abs and TextUtils.getFloatText, then the %s%% pattern
         * appends a literal percent sign after that text.
         */
        private void setDiscountPercent(float value) {
            discountPercent.setText(String.format(Locale.US, "%s%%", TextUtils.getFloatText(TextUtils.abs(value))));
        }

        /**
         * Like the percent, the discount price passes through TextUtils.abs before
         * TextUtils.getPrice formats it.
         */
        private void setDiscountPrice(int value) {
            discountPrice.setText(TextUtils.getPrice(TextUtils.abs(value)));
        }

        private void setFinalPrice(int value) {
            finalPrice.setText(TextUtils.getPrice(value));
        }

        /**
         * Proceed hands the draft itself to onProceedButtonClickListener, more hands the list and
         * position to the inherited onItemClickListener, and remove hands the list and position to
         * onRemoveDraftClickListener. The position is read with getAdapterPosition at tap time, so
         * it follows rows inserted or removed since the bind.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.proceed_btn_text:
                    if (onProceedButtonClickListener != null) {
                        onProceedButtonClickListener.OnProceed(items.get(getAdapterPosition()));
                    }
                    break;

                case R.id.more_btn:
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(items, getAdapterPosition());
                    }
                    break;

                case R.id.draft_remove_view_btn:
                    if (onRemoveDraftClickListener != null) {
                        onRemoveDraftClickListener.onRemoveDraftClick(items, getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Receives the single draft whose proceed button was tapped.
     */
    public interface OnProceedButtonClickListener {
        void OnProceed(OrderListItem draft);
    }

    /**
     * Receives the list the adapter reads from plus the tapped position, so the caller can look up
     * or change that entry.
     */
    public interface OnRemoveDraftClickListener {
        void onRemoveDraftClick(List<OrderListItem> items, int position);
    }
}
