/*
 * Lists strings in a RecyclerView, one text row per item, using the row layout given to the
 * constructor.
 */
package com.drarevex.bookshop.utilities.warning;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.adapters.BaseAdapter;

import java.util.List;

public class WarningAdapter extends BaseAdapter<String, WarningAdapter.ViewHolder> {

    public WarningAdapter(Context context, List<String> items, int layout) {
        super(context, items, layout);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each row shows the string at the same index in the items list held by the base adapter.
        holder.setText(items.get(position));
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView text;

        ViewHolder(View view) {
            super(view);
            // The row layout must contain a view with id text; it is looked up once here and
            // reused on each bind.
            text = view.findViewById(R.id.text);
        }

        private void setText(String text) {
            this.text.setText(text);
        }
    }
}
