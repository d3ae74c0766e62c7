/*
 * A search panel for customers built on SearchLayout, sharing its item list with a CustomerAdapter
 * that build or the first clearing load creates. onLoadData takes the list out of a CallbackResult
 * and either replaces the held items or appends a page. Item changes reported by the adapter are
 * passed on to a listener supplied by the caller.
 */
package com.drarevex.bookshop.ui.component.search;

import android.content.Context;
import android.util.AttributeSet;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.customer.CustomerListItem;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.CustomerAdapter;

import java.util.List;

public class CustomerSearchLayout extends SearchLayout<CustomerListItem> implements BaseAdapter.OnEmptyRecyclerListener,
        CustomerAdapter.OnItemChangeListener {

    private CustomerAdapter adapter;
    private CustomerAdapter.OnItemChangeListener onItemClickListener;

    public CustomerSearchLayout(Context context) {
        super(context);
    }

    public CustomerSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * response.getResult() must be non-null, because its size is read at once. A result shorter
     * than 12 passes true to reachToEnd, whether the load clears or appends.
     */
    public void onLoadData(boolean isClear, CallbackResult<List<CustomerListItem>> response) {
        List<CustomerListItem> result = response.getResult();
        reachToEnd(result.size() < 12);
        if (isClear) {
            // A fresh load sets the end flag from its own page size and hides the empty view.
            reachToEnd(result.size() < 12);
            onEmpty(false);
            getItems().clear();
            setItems(result);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                // A clearing load that runs before build creates the adapter here, with the same
                // listeners build would set.
                adapter = new CustomerAdapter(getContext(), getItems(), R.layout.adapter_customer_list);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnItemChangeListener(this);
                getRecyclerView().setAdapter(adapter);
            }
        } else {
            // The append path needs the adapter from an earlier build or clearing load. The
            // inserted range starts at the previous size, so 24 held items plus 3 new ones report
            // positions 24 to 26.
            int startPosition = getItems().size();
            int itemCount = result.size();
            getItems().addAll(result);
            adapter.notifyItemRangeInserted(startPosition, itemCount);
        }
    }

    /**
     * The stored listener receives every onItemChange the adapter reports, with the adapter, list,
     * index and delete flag passed through unchanged.
     */
    public CustomerSearchLayout setOnItemClickListener(CustomerAdapter.OnItemChangeListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public void show(OnShowCompleteListener onShowCompleteListener) {
        setHint(getContext().getString(R.string.search_customer_name_or_phone_number_text));
        super.show(onShowCompleteListener);
    }

    /**
     * Repeat calls only refresh the existing adapter. Each call also passes false to reachToEnd
     * and sets the customer empty image and text.
     */
    public CustomerSearchLayout build(Context context) {
        if (adapter == null) {
            adapter = new CustomerAdapter(context, getItems(), R.layout.adapter_customer_list);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnItemChangeListener(this);
            getRecyclerView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        reachToEnd(false);
        setEmptyImage(R.drawable.ic_no_costumer).setEmptyText(context.getString(R.string.no_customer_text));
        return this;
    }

    @Override
    public void onEmpty(boolean isEmpty) {
        showEmpty(isEmpty);
    }

    @Override
    public void onItemChange(CustomerAdapter adapter, List<CustomerListItem> customers, int index, boolean isDelete) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemChange(adapter, customers, index, isDelete);
        }
    }
}
