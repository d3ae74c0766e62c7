/*
 * Shows events as cards where one can be chosen, marked only by card color, with no selection
 * icons. The chosen event is kept in each Event's selected flag inside the items list, and
 * onBindViewHolder colors the card from it. A tap clears the old choice, marks the tapped event,
 * rebinds both rows and then passes the list and position to the inherited item click listener.
 */
package com.drarevex.bookshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.event.Event;

import java.util.List;
import java.util.Locale;

public class LoginEventAdapter extends BaseAdapter<Event, LoginEventAdapter.ViewHolder> {

    public LoginEventAdapter(Context context, List<Event> items, @LayoutRes int layout) {
        super(context, items, layout);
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

        /**
         * Card, name and date views, looked up once in the constructor.
         */
        private AppCompatTextView eventName;
        private CardView root;
        private AppCompatTextView eventDate;

        ViewHolder(View itemView) {
            super(itemView);

            eventName = itemView.findViewById(R.id.event_name);
            root = itemView.findViewById(R.id.event_card);
            eventDate = itemView.findViewById(R.id.event_date);

            View itemSelectBtn = itemView.findViewById(R.id.item_select_btn);
            itemSelectBtn.setOnClickListener(view -> onItemClick());
        }


        /**
         * unSelect comes first so that a tapped row earlier in the list than the old choice is not
         * the one cleared. Example: item 2 chosen, tap on item 0; row 2 is cleared and notified,
         * then item 0 is set and notified.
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
         * Breaks after the first match, which holds only while at most one event is selected.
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

        private void setEventDate(String startDate, String endDate) {
            // Start and end dates fill the from_to_text template in that order, under Locale.US.
            eventDate.setText(String.format(Locale.US, context.getString(R.string.from_to_text), startDate, endDate));
        }

        /**
         * Selection shows only as the card background: colorPrimary when chosen, white otherwise.
         */
        private void setSelected(boolean enable) {
            int color = ContextCompat.getColor(
                    context,
                    enable ? R.color.colorPrimary : R.color.white
            );
            root.setCardBackgroundColor(color);

        }
    }
}
