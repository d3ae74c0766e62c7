/*
 * Shows a list of orders in a RecyclerView, one row per OrderListItem, and passes taps on each
 * row's buttons to listeners the host sets. onCreateViewHolder wraps the row view from the
 * inherited getLayout in a ViewHolder, and onBindViewHolder copies one item's fields into that
 * holder through its private setters. Each ViewHolder looks up its views once and sets the dot
 * margin once from the saved language. It then routes taps on the more, remove and send-voucher
 * buttons to onItemClickListener, onRemoveOrderClickListener or onSendVoucherClickListener,
 * reading each field at tap time, so listeners may be set before or after binding.
 */
package com.drarevex.bookshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.drarevex.bookshop.data.model.purchase.PaymentType;
import com.drarevex.bookshop.utilities.PrefManager;
import com.drarevex.bookshop.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class OrderAdapter extends BaseAdapter<OrderListItem, OrderAdapter.ViewHolder> {

    /**
     * Stays null until setOnRemoveOrderClickListener is called; until then onClick ignores taps on
     * the remove button.
     */
    private OnRemoveOrderClickListener onRemoveOrderClickListener;
    /**
     * Stays null until set; until then taps on the send-voucher button do nothing.
     */
    private OnSendVoucherClickListener onSendVoucherClickListener;

    public OrderAdapter(Context context, List<OrderListItem> items, int layoutId) {
        super(context, items, layoutId);
    }

    /**
     * set listener for click on remove order button
     *
     * @param onRemoveOrderClickListener Listener
     */
    public void setOnRemoveOrderClickListener(OnRemoveOrderClickListener onRemoveOrderClickListener) {
        this.onRemoveOrderClickListener = onRemoveOrderClickListener;
    }

    /**
     * set listener for click on send voucher button
     *
     * @param onSendVoucherClickListener Listener
     */
    public void setOnSendVoucherClickListener(OnSendVoucherClickListener onSendVoucherClickListener) {
        this.onSendVoucherClickListener = onSendVoucherClickListener;
    }

    /**
     * interface for remove order listener
     */
    public interface OnRemoveOrderClickListener {
        /**
         * Receives the adapter's item list together with the tapped position, so the listener gets
         * both the list and the index into it.
         */
        void onRemoveOrderClick(List<OrderListItem> items, int position);
    }

    public interface OnSendVoucherClickListener {
        /**
         * Receives the tapped order's id from getId, not its position.
         */
        void onSendVoucherClick(int orderId);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every setter below writes its view on each bind, so a recycled holder never keeps text
        // from the order it showed before.
        OrderListItem orderListItem = items.get(position);
        holder.setCustomerName(orderListItem.getCustomerName());
        holder.setDate(orderListItem.getDate());
        holder.setDiscountPercent(orderListItem.getDiscountAmount());
        holder.setDiscountPrice(orderListItem.getDiscountPrice());
        holder.setDiscountType(orderListItem.getDiscountName());
        holder.setFinalPrice(orderListItem.getTotalPrice());
        holder.setHour(orderListItem.getTime());
        holder.setOrderCount(orderListItem.getCount());
        holder.setPaymentType(orderListItem.getPaymentType());
        holder.setTotalPrice(orderListItem.getFinalPrice());
    }

    /**
     * Non-static inner class, so it reads the adapter's inherited context, items and listener
     * fields directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View dot;
        private AppCompatTextView customerName, orderCount, paymentType, hour, date, discountTomanLabel,
                totalPrice, discountType, discountPrice, finalPrice, discountPercent;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Lookups run once per holder; findViewById returns null for an id missing from the
            // row layout, and the matching setter would then throw.
            customerName = itemView.findViewById(R.id.customer_name);
            orderCount = itemView.findViewById(R.id.order_count);
            paymentType = itemView.findViewById(R.id.check_box_text);
            hour = itemView.findViewById(R.id.hour_text);
            date = itemView.findViewById(R.id.date_text);
            discountTomanLabel = itemView.findViewById(R.id.discount_toman_label);
            totalPrice = itemView.findViewById(R.id.total_price_txt);
            discountType = itemView.findViewById(R.id.discount_name);
            discountPrice = itemView.findViewById(R.id.discount_price_txt);
            finalPrice = itemView.findViewById(R.id.final_price_txt);
            discountPercent = itemView.findViewById(R.id.discount_txt);
            dot = itemView.findViewById(R.id.dot);

            View moreBtn = itemView.findViewById(R.id.more_btn);
            View removeBtn = itemView.findViewById(R.id.remove_btn_view);
            View sendVoucher = itemView.findViewById(R.id.send_voucher_btn);

            // Runs only in the constructor, so holders already built keep their margin if the
            // saved language changes later.
            setDotMargin();

            // All three buttons share this holder as listener; onClick tells them apart by view
            // id.
            sendVoucher.setOnClickListener(this);
            removeBtn.setOnClickListener(this);
            moreBtn.setOnClickListener(this);
        }

        private void setDotMargin() {
            // The bottom margin is six_dp in pixels, or minus half of it for English; integer
            // division rounds toward zero, so 18 px gives -9 and 7 px gives -3.
            int defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.six_dp);
            int negativeMargin = -(defaultMargin / 2);

            // The cast needs the dot's parent to be a RelativeLayout; setMargins then edits the
            // existing params in place and keeps the left, top and right margins.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dot.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, isEnglish() ? negativeMargin : defaultMargin);
        }

        private boolean isEnglish() {
            // Matches only the exact string "en"; any other saved value counts as not English.
            return new PrefManager(context).getLanguage().equals("en");
        }

        /**
         * set customer name in order
         *
         * @param customerName customer name
         */
        private void setCustomerName(String customerName) {
            this.customerName.setText(customerName);
        }

        /**
         * set order count in order
         *
         * @param orderCount order count
         */
        private void setOrderCount(int orderCount) {
            // Locale.US keeps Western digits whatever the device locale; the count fills the
            // placeholder in book_count_text.
            this.orderCount.setText(String.format(Locale.US, context.getString(R.string.book_count_text), orderCount));
        }

        /**
         * set payment type in order
         *
         * @param paymentType payment type
         */
        private void setPaymentType(int paymentType) {
            // Starts empty so an unmatched payment type shows blank text instead of the previous
            // row's label.
            String type = "";
            switch (paymentType) {
                case PaymentType.POS:
                    type = context.getString(R.string.pos);
                    break;

                case PaymentType.TRANSFER:
                    type = context.getString(R.string.transfer);
                    break;

                case PaymentType.Gateway:
                    type = context.getString(R.string.internet);
                    break;

                case PaymentType.Cash:
                    type = context.getString(R.string.cash);
                    break;
            }
            this.paymentType.setText(type);
        }

        /**
         * set hour in order
         *
         * @param hour hour
         */
        private void setHour(String hour) {
            this.hour.setText(String.format(Locale.US, context.getString(R.string.hour_text), hour));
        }

        /**
         * set date in order
         *
         * @param date date
         */
        private void setDate(String date) {
            this.date.setText(date);
        }

        /**
         * set total price in order
         *
         * @param totalPrice total price
         */
        private void setTotalPrice(int totalPrice) {
            this.totalPrice.setText(TextUtils.getPrice(totalPrice));
        }

        /**
         * set discount type
         *
         * @param discountType discount type
         */
        private void setDiscountType(String discountType) {
            // Null and empty names both show no_discount_text.
            this.discountType.setText(discountType == null || discountType.equals("") ?
                    context.getString(R.string.no_discount_text) : discountType);
        }

        /**
         * set discount percent
         *
         * @param discountPercent discount percent
         */
        private void setDiscountPercent(float discountPercent) {
            // The %% writes a literal percent sign, so a getFloatText result of "15" shows as
            // "15%".
            this.discountPercent.setText(String.format(Locale.US, "%s%%", TextUtils.getFloatText(discountPercent)));
        }

        private void setDiscountPrice(int discountPrice) {
            // Zero hides the amount and puts no_discount_text in the toman label; the else branch
            // restores both, which a recycled holder needs after showing a zero-discount order.
            if (discountPrice == 0) {
                this.discountPrice.setVisibility(View.GONE);
                discountTomanLabel.setText(context.getString(R.string.no_discount_text));
            } else {
                discountTomanLabel.setText(context.getString(R.string.toman_text));
                this.discountPrice.setVisibility(View.VISIBLE);
                this.discountPrice.setText(TextUtils.getPrice(discountPrice));
            }
        }

        private void setFinalPrice(int finalPrice) {
            this.finalPrice.setText(TextUtils.getPrice(finalPrice));
        }

        @Override
        public void onClick(View v) {
            // Position comes from getAdapterPosition at tap time, so it reflects inserts or
            // removals made since the row was bound.
            switch (v.getId()) {
                // The more button reports through the inherited onItemClickListener with the list
                // and position.
                case R.id.more_btn:
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(items, getAdapterPosition());
                    break;

                case R.id.remove_btn_view:
                    if (onRemoveOrderClickListener != null)
                        onRemoveOrderClickListener.onRemoveOrderClick(items, getAdapterPosition());
                    break;

                // Looks up the order at the current position and passes only its id.
                case R.id.send_voucher_btn:
                    if (onSendVoucherClickListener != null)
                        onSendVoucherClickListener.onSendVoucherClick(items.get(getAdapterPosition()).getId());
                    break;
            }
        }
    }
}
