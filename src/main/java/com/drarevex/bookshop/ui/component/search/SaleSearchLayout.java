/*
 * Shows sales search results, with each response replacing the whole list instead of adding pages.
 * build attaches a SaleAdapter over the shared item list and sets the empty-state image and text.
 * onLoadData then swaps in the new sales and shows the empty view when there are none. A TotalInfo
 * object is kept alongside for callers and is created on first read.
 */
package com.drarevex.bookshop.ui.component.search;

import android.content.Context;
import android.util.AttributeSet;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.sales.Sale;
import com.drarevex.bookshop.data.model.sales.SalesInfo;
import com.drarevex.bookshop.data.model.sales.TotalInfo;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.SaleAdapter;

import java.util.List;

public class SaleSearchLayout extends SearchLayout<Sale> implements BaseAdapter.OnEmptyRecyclerListener {

    /**
     * Built once by build or by the first load, and only notified after that.
     */
    private SaleAdapter adapter;
    /**
     * Totals that the caller sets. This class only stores them.
     */
    private TotalInfo info;

    public SaleSearchLayout(Context context) {
        super(context);
    }

    public SaleSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaleSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty sales list shows the empty view, and any other size shows the list. The refill
     * keeps the same list object that the adapter was given.
     */
    public void onLoadData(CallbackResult<SalesInfo> response) {

        List<Sale> sales = response.getResult().getSales();
        onEmpty(sales.size() == 0);

        getItems().clear();
        setItems(sales);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // Covers a load that arrives before build. It registers this view for emptiness
            // callbacks.
            adapter = new SaleAdapter(getContext(), getItems(), R.layout.adapter_sale);
            adapter.setOnEmptyRecyclerListener(this);
            getRecyclerView().setAdapter(adapter);
        }
    }

    public void setTotalInfo(TotalInfo totalInfo) {
        this.info = totalInfo;
    }

    /**
     * Never returns null: the first read without a prior set creates an empty TotalInfo and keeps
     * it.
     */
    public TotalInfo getTotalInfo() {
        if (info == null) {
            info = new TotalInfo();
        }
        return info;
    }

    /**
     * Sets the book-name hint before the shared fade-in.
     */
    @Override
    public void show(OnShowCompleteListener listener) {
        setHint(getContext().getString(R.string.search_book_name_text));
        super.show(listener);
    }

    /**
     * Resets the end flag so that the scroll helper does not treat the list as finished. Only the
     * image and text are customised here, so the input keeps its inflated type.
     */
    public SaleSearchLayout build(Context context) {
        if (adapter == null) {
            adapter = new SaleAdapter(context, getItems(), R.layout.adapter_sale);
            adapter.setOnEmptyRecyclerListener(this);
            getRecyclerView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        reachToEnd(false);
        setEmptyImage(R.drawable.ic_no_book)
                .setEmptyText(context.getString(R.string.no_sale_fount_text));
        return this;
    }

    @Override
    public void onEmpty(boolean isEmpty) {
        showEmpty(isEmpty);
    }
}
