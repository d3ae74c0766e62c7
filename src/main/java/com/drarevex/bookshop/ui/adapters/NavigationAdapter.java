/*
 * Fills a navigation list where each row shows an icon, a name and an optional notification badge,
 * and forwards row taps to the inherited item click listener. onBindViewHolder copies each
 * NavigationItem's icon resource, name and count into the holder. The holder's btn_view is the
 * only clickable view, and it reports the list and the row's current adapter position.
 */
package com.drarevex.bookshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.general.NavigationItem;

import java.util.List;

public class NavigationAdapter extends BaseAdapter<NavigationItem, NavigationAdapter.ViewHolder> {

    public NavigationAdapter(Context context, List<NavigationItem> items, @LayoutRes int layout) {
        super(context, items, layout);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NavigationItem item = items.get(position);
        holder.setIcon(item.getIcon());
        holder.setName(item.getName());
        // Binding the count also decides whether the badge is shown.
        holder.setNotifCount(item.getNotifCount());
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView name, notifCount;
        private AppCompatImageView icon;

        ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            notifCount = itemView.findViewById(R.id.notif_count_text);

            View btnView = itemView.findViewById(R.id.btn_view);
            btnView.setOnClickListener(this);
        }

        private void setName(String title) {
            name.setText(title);
        }

        private void setIcon(int resId) {
            icon.setImageResource(resId);
        }

        /**
         * The badge shows only for a count above zero; for example 3 shows "3", while 0 or a
         * negative count hides it. The text is set either way, so a hidden badge still holds the
         * last value.
         */
        private void setNotifCount(int value) {
            showNotif(value > 0);

            notifCount.setText(String.valueOf(value));
        }

        private void showNotif(boolean show) {
            // GONE rather than INVISIBLE frees the badge's space when there is nothing to show.
            notifCount.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Only btn_view is routed; taps from any other view id fall through and do nothing.
            switch (v.getId()) {
                case R.id.btn_view:
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(items, getAdapterPosition());
                    }
                    break;
            }
        }
    }
}
