/*
 * A search panel for draft orders built on SearchLayout, sharing its item list with a DraftAdapter
 * that build or the first clearing load creates. onLoadData replaces or extends that list page by
 * page, and notifyItemRemoved drops one entry and updates only that row. The adapter's item,
 * proceed and remove-draft events are routed through this view to listeners the caller sets with
 * the chained setters. An event whose listener is unset is dropped.
 */
package com.drarevex.bookshop.ui.component.search;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.DraftAdapter;

import java.util.List;

public class DraftSearchLayout extends SearchLayout<OrderListItem> implements BaseAdapter.OnEmptyRecyclerListener,
        OnItemClickListener<OrderListItem>, DraftAdapter.OnProceedButtonClickListener,
        DraftAdapter.OnRemoveDraftClickListener {

    private DraftAdapter adapter;

    private OnItemClickListener<OrderListItem> onItemClickListener;
    private DraftAdapter.OnProceedButtonClickListener onProceedButtonClickListener;
    private DraftAdapter.OnRemoveDraftClickListener onRemoveDraftClickListener;

    public DraftSearchLayout(Context context) {
        super(context);
    }

    public DraftSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraftSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every call compares the page size with 12 and passes true to reachToEnd when fewer came
     * back, so a page of 12 passes false and a page of 11 or fewer passes true.
     */
    public void onLoadData(boolean isClear, List<OrderListItem> result) {
        this.reachToEnd(result.size() < 12);
        if (isClear) {
            // A fresh load sets the end flag from its own page size and hides the empty view.
            this.reachToEnd(result.size() < 12);
            this.onEmpty(false);
            this.getItems().clear();
            this.setItems(result);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                // This adapter is created only when a clearing load runs before build. It receives
                // all four listeners, so it behaves the same as the one build creates.
                adapter = new DraftAdapter(getContext(), getItems(), R.layout.adapter_draft);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnItemClickListener(this);
                adapter.setOnRemoveDraftClickListener(this);
                adapter.setOnProceedButtonClickListener(this);
                getRecyclerView().setAdapter(adapter);
            }
        } else {
            // Appending relies on the adapter from build or from an earlier clearing load. The
            // range starts at the old size: 12 held plus 12 new reports positions 12 to 23.
            int startPosition = getItems().size();
            int itemCount = result.size();
            getItems().addAll(result);
            adapter.notifyItemRangeInserted(startPosition, itemCount);
        }
    }

    /**
     * Each setter stores the listener that the matching callback below forwards to, and returns
     * this so setup can be chained before build.
     */
    public DraftSearchLayout setOnItemClickListener(OnItemClickListener<OrderListItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public DraftSearchLayout setOnProceedButtonClickListener(DraftAdapter.OnProceedButtonClickListener onProceedButtonClickListener) {
        this.onProceedButtonClickListener = onProceedButtonClickListener;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public DraftSearchLayout setOnRemoveDraftClickListener(DraftAdapter.OnRemoveDraftClickListener onRemoveDraftClickListener) {
        this.onRemoveDraftClickListener = onRemoveDraftClickListener;
        return this;
    }

    @Override
    public void show(OnShowCompleteListener onShowCompleteListener) {
        // The draft hint is set on every show, before the base class shows the panel.
        setHint(getContext().getString(R.string.search_draft_name_text));
        super.show(onShowCompleteListener);
    }

    /**
     * A second call keeps the adapter and only refreshes it. Each call passes false to reachToEnd
     * and, through the chained setters, sets the empty image, a text input type for person names,
     * and the empty text.
     */
    public DraftSearchLayout build(Context context) {
        if (adapter == null) {
            adapter = new DraftAdapter(context, getItems(), R.layout.adapter_draft);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnItemClickListener(this);
            adapter.setOnProceedButtonClickListener(this);
            adapter.setOnRemoveDraftClickListener(this);
            getRecyclerView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        reachToEnd(false);
        setEmptyImage(R.drawable.ic_no_order).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME).setEmptyText(context.getString(R.string.no_draft_found_text));
        return this;
    }

    /**
     * Removes the entry at index only when index is below the list size, and only then tells the
     * adapter about that single position, so only that row is updated.
     */
    public void notifyItemRemoved(int index) {
        if (getItems().size() > index) {
            getItems().remove(index);

            // The entry is removed from the shared list before the adapter is notified, so the
            // adapter's item count already reflects the removal it is told about.
            if (adapter != null) {
                adapter.notifyItemRemoved(index);
            }
        }
    }

    @Override
    public void onEmpty(boolean isEmpty) {
        // Adapter emptiness is mirrored onto the base layout's empty view.
        showEmpty(isEmpty);
    }

    @Override
    public void onItemClick(List<OrderListItem> drafts, int index) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(drafts, index);
        }
    }

    @Override
    public void OnProceed(OrderListItem item) {
        if (onProceedButtonClickListener != null) {
            onProceedButtonClickListener.OnProceed(item);
        }
    }

    @Override
    public void onRemoveDraftClick(List<OrderListItem> drafts, int index) {
        if (onRemoveDraftClickListener != null) {
            onRemoveDraftClickListener.onRemoveDraftClick(drafts, index);
        }
    }
}
