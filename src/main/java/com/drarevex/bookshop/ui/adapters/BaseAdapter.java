/*
 * Shared base for the shop's RecyclerView adapters. It holds the context, the backing item list
 * and a layout resource, and inflates that layout for each row. It also reports the item count to
 * an optional empty-list listener. Subclasses supply their own view holders and binding, and use
 * the click listener stored here.
 */
package com.drarevex.bookshop.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;

import java.util.List;

public abstract class BaseAdapter <I, V extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<V>{

    private int layoutId;
    protected Context context;
    protected List<I> items;
    private DisplayMetrics displayMetrics;
    protected OnItemClickListener<I> onItemClickListener;
    private OnEmptyRecyclerListener onEmptyRecyclerListener;

    public void setOnItemClickListener(OnItemClickListener<I> onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public BaseAdapter(Context context, List<I> items, int layoutId){
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }
    public View getLayout(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public int getItemCount(){
        // A null list counts as zero items. RecyclerView calls this method often, so the
        // empty-list listener hears the current emptiness on every call, not only when it changes.
        int count = items == null ? 0 : items.size();
        if(onEmptyRecyclerListener != null)
            onEmptyRecyclerListener.onEmpty(count == 0);
        return count;
    }

    public void setOnEmptyRecyclerListener(OnEmptyRecyclerListener onEmptyRecyclerListener) {
        this.onEmptyRecyclerListener = onEmptyRecyclerListener;
    }

    DisplayMetrics getDisplayMetrics(){
        // The metrics are measured once and then cached. The context must be an Activity,
        // otherwise the cast throws ClassCastException.
        if(displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }

        return displayMetrics;
    }

    public interface OnEmptyRecyclerListener {
        void onEmpty(boolean empty);
    }
}
