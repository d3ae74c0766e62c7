/*
 * A search panel for events built on SearchLayout, sharing its item list with an EventAdapter that
 * build or the first clearing load creates. onLoadData takes the list out of a CallbackResult and
 * either replaces the held items or extends them. Taps on an event are forwarded to a listener set
 * by the caller.
 */
package com.drarevex.bookshop.ui.component.search;

import android.content.Context;
import android.util.AttributeSet;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.event.Event;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;
import com.drarevex.bookshop.ui.adapters.EventAdapter;

import java.util.List;

public class EventSearchLayout extends SearchLayout<Event> implements BaseAdapter.OnEmptyRecyclerListener,
        OnItemClickListener<Event> {

    private EventAdapter adapter;
    private OnItemClickListener<Event> onItemClickListener;

    public EventSearchLayout(Context context) {
        super(context);
    }

    public EventSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The result list is read straight from the response, so it must be non-null. Fewer than 12
     * events passes true to reachToEnd on both the clearing and the appending path.
     */
    public void onLoadData(boolean isClear, CallbackResult<List<Event>> response) {
        List<Event> result = response.getResult();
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
                // two listeners build sets.
                adapter = new EventAdapter(getContext(), getItems(), R.layout.adapter_event);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnItemClickListener(this);
                getRecyclerView().setAdapter(adapter);
            }
        } else {
            // Appending requires the adapter to exist already. With 36 events held and 4 new,
            // positions 36 to 39 are reported as inserted.
            int startPosition = getItems().size();
            int itemCount = result.size();
            getItems().addAll(result);
            adapter.notifyItemRangeInserted(startPosition, itemCount);
        }
    }

    public EventSearchLayout setOnItemClickListener(OnItemClickListener<Event> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public void show(OnShowCompleteListener onShowCompleteListener) {
        setHint(getContext().getString(R.string.search_event_name_text));
        super.show(onShowCompleteListener);
    }

    /**
     * Later calls refresh the existing adapter instead of replacing it. Every call passes false to
     * reachToEnd and sets the event empty text, using the same empty image as the draft panel.
     */
    public EventSearchLayout build(Context context) {
        if (adapter == null) {
            adapter = new EventAdapter(context, getItems(), R.layout.adapter_event);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnItemClickListener(this);
            getRecyclerView().setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }

        reachToEnd(false);
        setEmptyImage(R.drawable.ic_no_order).setEmptyText(context.getString(R.string.no_event_found_text));
        return this;
    }

    @Override
    public void onEmpty(boolean isEmpty) {
        showEmpty(isEmpty);
    }

    @Override
    public void onItemClick(List<Event> events, int index) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(events, index);
        }
    }
}
