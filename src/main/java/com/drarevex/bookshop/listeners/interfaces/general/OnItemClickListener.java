/*
 * Passes the whole list and the clicked index, so a handler reads the item with
 * items.get(position).
 */
package com.drarevex.bookshop.listeners.interfaces.general;

import java.util.List;

public interface OnItemClickListener<I> {
    void onItemClick(List<I> items, int position);
}
