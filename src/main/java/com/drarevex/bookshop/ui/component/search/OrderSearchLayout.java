/*
 * Shows order search results in the shared search panel, loaded page by page. A caller first calls
 * build, which attaches an OrderAdapter over the shared item list and sets the empty-state image,
 * the empty-state text and a person-name keyboard. Each server response then goes to onLoadData,
 * which either replaces the list or appends a page and notifies the adapter. The adapter reports
 * item, remove and voucher taps back to this view, which passes each one to the caller's listener
 * if one is set. A page with fewer than 12 orders marks the list as finished for the scroll
 * helper.
 */
package com.drarevex.bookshop.ui.component.search;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.OrderAdapter;

import java.util.List;

public class OrderSearchLayout extends SearchLayout<OrderListItem> implements BaseAdapter.OnEmptyRecyclerListener,
        OnItemClickListener<OrderListItem>, OrderAdapter.OnRemoveOrderClickListener, OrderAdapter.OnSendVoucherClickListener {

    /**
     * Created once, either by build or by the first clearing load. It is then reused so that later
     * loads only need to notify it.
     */
    private OrderAdapter adapter;
    private OnItemClickListener<OrderListItem> onItemClickListener;
    private OrderAdapter.OnRemoveOrderClickListener onRemoveOrderClickListener;
    private OrderAdapter.OnSendVoucherClickListener onSendVoucherClickListener;

    public OrderSearchLayout(Context context) {
        super(context);
    }

    public OrderSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Use isClear true for a new search, which replaces all items, and false for the next page,
     * which appends. For example, 12 orders keep paging open, while 5 orders mark the end.
     */
    public void onLoadData(boolean isClear, CallbackResult<List<OrderListItem>> response) {

        List<OrderListItem> orders = response.getResult();

        //change reachEnd properties
        reachToEnd(orders.size() < 12);

        if (isClear) {

            // Repeats the end check so that the clear branch sets the flag itself.
            reachToEnd(orders.size() < 12);
            // Hides the empty view before the list is refilled. This branch never shows it, even
            // for an empty result.
            onEmpty(false);

            getItems().clear();
            // setItems refills the list object that getItems returns rather than replacing it, so
            // the list handed to the adapter is the one that changes.
            setItems(orders);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                // Covers the case where data arrives before build has run. The wiring matches
                // build so that taps and emptiness still reach this view.
                adapter = new OrderAdapter(getContext(), getItems(), R.layout.adapter_order);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnRemoveOrderClickListener(this);
                adapter.setOnSendVoucherClickListener(this);
                adapter.setOnItemClickListener(this);
                getRecyclerView().setAdapter(adapter);
            }
        } else {
            // This branch calls the adapter directly, so build or a clearing load must have run
            // first. With 12 items already shown and 12 new ones, it notifies positions 12 to 23.
            int startPosition = getItems().size();
            int itemCount = orders.size();
            getItems().addAll(orders);
            adapter.notifyItemRangeInserted(startPosition, itemCount);
        }

    }

    /**
     * Stores the caller's listener for the forwarding methods below. It returns this so that calls
     * can be chained.
     */
    public OrderSearchLayout setOnItemClickListener(OnItemClickListener<OrderListItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public OrderSearchLayout setOnRemoveOrderClickListener(OrderAdapter.OnRemoveOrderClickListener onRemoveOrderClickListener) {
        this.onRemoveOrderClickListener = onRemoveOrderClickListener;
        return this;
    }

    public OrderSearchLayout setOnSendVoucherClickListener(OrderAdapter.OnSendVoucherClickListener onSendVoucherClickListener) {
        this.onSendVoucherClickListener = onSendVoucherClickListener;
        return this;
    }

    /**
     * Sets the customer-name hint before the shared fade-in starts.
     */
    @Override
    public void show(OnShowCompleteListener listener) {
        setHint(getContext().getString(R.string.search_customer_name_text));
        super.show(listener);
    }

    /**
     * Reuses the adapter if one exists and only refreshes it. Resetting the end flag lets a fresh
     * search page again, and the chained setters fill in the empty state and the keyboard type.
     */
    public OrderSearchLayout build(Context context) {
        if (adapter == null) {
            adapter = new OrderAdapter(context, getItems(), R.layout.adapter_order);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnRemoveOrderClickListener(this);
            adapter.setOnSendVoucherClickListener(this);
            adapter.setOnItemClickListener(this);
            getRecyclerView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        reachToEnd(false);
        setEmptyImage(R.drawable.ic_no_order)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .setEmptyText(context.getString(R.string.no_order_found_text));
        return this;
    }

    /**
     * Called by the adapter when its content becomes empty or non-empty, and it toggles between
     * the list and the empty view.
     */
    @Override
    public void onEmpty(boolean isEmpty) {
        showEmpty(isEmpty);
    }

    @Override
    public void onItemClick(List<OrderListItem> orderList, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(orderList, position);
        }
    }

    @Override
    public void onRemoveOrderClick(List<OrderListItem> orders, int position) {
        if (onRemoveOrderClickListener != null) {
            onRemoveOrderClickListener.onRemoveOrderClick(orders, position);
        }
    }

    @Override
    public void onSendVoucherClick(int itemId) {
        if (onSendVoucherClickListener!=null){
            onSendVoucherClickListener.onSendVoucherClick(itemId);
        }
    }
}
