/*
 * Shows events as selectable cards and keeps a single selection, reporting each tapped event to
 * the inherited item click listener. The selection lives in each Event's own selected flag inside
 * the items list; onBindViewHolder reads that flag to choose the icon and card color. A tap clears
 * the old selection, marks the tapped event and asks the RecyclerView to rebind both rows, which
 * then redraw through setSelected.
 */
package com.drarevex.bookshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.event.Event;

import java.util.List;
import java.util.Locale;

public class EventAdapter extends BaseAdapter<Event, EventAdapter.ViewHolder> {

    public EventAdapter(Context context, List<Event> eventList, @LayoutRes int layout) {
        super(context, eventList, layout);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Event event = items.get(position);
        holder.setEventDate(event.getStartDate(), event.getEndDate());
        holder.setEventName(event.getName());
        holder.setSelected(event.isSelected());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView eventName;
        private CardView root;
        private AppCompatTextView eventDate;
        /**
         * Two overlapping images; setSelected makes exactly one of them visible.
         */
        private AppCompatImageView selected, unSelected;

        ViewHolder(View itemView) {
            super(itemView);

            eventName = itemView.findViewById(R.id.event_name);
            root = itemView.findViewById(R.id.event_card);
            eventDate = itemView.findViewById(R.id.event_date);
            selected = itemView.findViewById(R.id.selected_img);
            unSelected = itemView.findViewById(R.id.un_selected_selected_img);

            View itemSelectBtn = itemView.findViewById(R.id.item_select_btn);
            itemSelectBtn.setOnClickListener(view -> onItemClick());
        }


        /**
         * unSelect must run before the tapped item is marked: if the tapped item came earlier in
         * the list than the old selection, marking first would let the loop clear the tapped item
         * and leave the old one. Example: item 1 selected, tap on item 3; unSelect clears 1 and
         * notifies row 1, then item 3 is set and row 3 notified, and the listener gets the list
         * and 3.
         */
        private void onItemClick() {
            unSelect();
            items.get(getAdapterPosition()).setSelected(true);
            notifyItemChanged(getAdapterPosition());

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(items, getAdapterPosition());
            }
        }

        /**
         * Clears only the first selected event it finds and stops, so it relies on at most one
         * event being selected at a time.
         */
        private void unSelect() {
            for (int i = 0; i < getItemCount(); i++) {
                if (items.get(i).isSelected()) {
                    items.get(i).setSelected(false);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        private void setEventName(String text) {
            eventName.setText(text);
        }

        /**
         * from_to_text takes the start date then the end date, in that order.
         */
        private void setEventDate(String startDate, String endDate) {
            eventDate.setText(String.format(Locale.US, context.getString(R.string.from_to_text), startDate, endDate));
        }

        /**
         * INVISIBLE keeps the hidden icon's space, so the row layout does not shift when the
         * selection changes.
         */
        private void setSelected(boolean enable) {
            selected.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            unSelected.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);

            int color = ContextCompat.getColor(
                    context,
                    enable ? R.color.colorPrimary : R.color.white
            );
            root.setCardBackgroundColor(color);

        }
    }
}
