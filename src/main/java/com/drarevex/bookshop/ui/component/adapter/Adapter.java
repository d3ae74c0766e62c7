/*
 * Builds every item view at once into a plain ViewGroup, using the create, bind and count hooks of
 * a RecyclerView adapter but with no recycling. setAdapter clears the root and, for each position,
 * creates a holder, stores its position, binds it and appends its view. notifyDataSetChanged
 * reruns this with the saved root and direction, so setAdapter must come first.
 */
package com.drarevex.bookshop.ui.component.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class Adapter<V extends Adapter.ViewHolder> {
    private ViewGroup root;
    private boolean isReverse;
    /**
     * Holds only the newest holder; setViewHolderAdapterPosition acts on it, so it must follow the
     * assignment.
     */
    private V viewHolder;

    private void setViewHolderAdapterPosition(int position) {
        viewHolder.setAdapterPosition(position);
    }

    public void setAdapter(ViewGroup root, boolean isReverse) {
        this.isReverse = isReverse;
        root.removeAllViews();
        this.root = root;
        for (int i = 0; i < getItemCount(); i++) {
            // In reverse, step i uses position n-1-i: with 3 items, positions 2, 1, 0 are added,
            // so the last item appears first.
            viewHolder = onCreateViewHolder(root, getItemViewType(isReverse ? getItemCount() - i - 1 : i));
            setViewHolderAdapterPosition(isReverse ? getItemCount() - i - 1 : i);
            onBindViewHolder(viewHolder, isReverse ? getItemCount() - i - 1 : i);
            root.addView(viewHolder.getView());
        }
    }

    /**
     * Adds items in list order, and so does a later notifyDataSetChanged.
     */
    public void setAdapter(ViewGroup root) {
        this.isReverse = false;
        root.removeAllViews();
        this.root = root;
        for (int i = 0; i < getItemCount(); i++) {
            viewHolder = onCreateViewHolder(root, getItemViewType(i));
            setViewHolderAdapterPosition(i);
            onBindViewHolder(viewHolder, i);
            root.addView(viewHolder.getView());
        }
    }

    public void notifyDataSetChanged() {
        // root is null until setAdapter runs, so calling this earlier throws NullPointerException.
        root.removeAllViews();
        setAdapter(root, isReverse);
    }

    public abstract V onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(@NonNull V holder, int position);

    public abstract int getItemCount();

    public int getItemViewType(int position) {
        // Returns the position itself, so each item gets its own view type unless overridden.
        return position;
    }

    /**
     * an inner class that use to create view holder of adapter
     */
    public class ViewHolder {
        public ViewHolder(View v) {
            itemView = v;
        }

        private int adapterPosition;

        /**
         * get item view of view holder
         *
         * @return view
         */
        View getView() {
            return itemView;
        }

        private View itemView;

        /**
         * set adapter position
         *
         * @param position position
         */
        void setAdapterPosition(int position) {
            adapterPosition = position;
        }

        /**
         * get adapter position
         *
         * @return adapter position
         */
        public int getAdapterPosition() {
            return adapterPosition;
        }
    }
}
