/*
 * Contract for code that is handed a typed Callback once a database task finishes.
 */
package com.drarevex.bookshop.data.database.listener;

import com.drarevex.bookshop.data.database.model.Callback;

public interface OnTaskCompleteListener<E> {

    void onTaskComplete(Callback<E> callback);
}
