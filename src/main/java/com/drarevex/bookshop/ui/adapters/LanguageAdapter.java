/*
 * Lists languages as cards and lets the user pick one, reporting the pick to the inherited item
 * click listener. Which language is chosen is stored in each LanguageItem's select flag within the
 * items list, and onBindViewHolder draws the icon and card color from that flag. A tap clears the
 * previous choice, sets the tapped item and rebinds both changed rows.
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
import com.drarevex.bookshop.data.model.language.LanguageItem;

import java.util.List;

public class LanguageAdapter extends BaseAdapter<LanguageItem, LanguageAdapter.ViewHolder> {

    public LanguageAdapter(Context context, List<LanguageItem> items, @LayoutRes int layout) {
        super(context, items, layout);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageItem languageItem = items.get(position);
        holder.setLanguageName(languageItem.getLanguageName());
        holder.setSelected(languageItem.isSelect());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private CardView root;
        /**
         * Overlapping icons, one visible at a time, chosen by setSelected.
         */
        private AppCompatImageView selected, unSelected;
        private AppCompatTextView languageName;

        ViewHolder(View itemView) {
            super(itemView);

            languageName = itemView.findViewById(R.id.language_name);
            root = itemView.findViewById(R.id.language_card);
            selected = itemView.findViewById(R.id.selected_img);
            unSelected = itemView.findViewById(R.id.un_selected_selected_img);

            View itemSelectBtn = itemView.findViewById(R.id.item_select_btn);
            itemSelectBtn.setOnClickListener(view -> onItemClick());
        }


        /**
         * Clearing before setting matters when the tapped row comes earlier than the old choice;
         * the reverse order would let unSelect clear the new one. Tapping the already chosen
         * language clears and resets it, so it stays chosen and the listener still fires.
         */
        private void onItemClick() {
            unSelect();
            items.get(getAdapterPosition()).setSelect(true);
            notifyItemChanged(getAdapterPosition());

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(items, getAdapterPosition());
            }
        }

        /**
         * Stops at the first selected item, so only one item may hold the select flag; any further
         * selected items would stay set.
         */
        private void unSelect() {
            for (int i = 0; i < getItemCount(); i++) {
                if (items.get(i).isSelect()) {
                    items.get(i).setSelect(false);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        private void setLanguageName(String text) {
            languageName.setText(text);
        }

        /**
         * A chosen row shows the selected icon on a colorPrimary card, any other row the
         * unselected icon on white.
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
