/*
 * Loads the books stored for one draft order on a background thread and hands them to a listener
 * on the main thread. doInBackground calls getDraftBooks, and onPostExecute forwards the Callback
 * it returns.
 */
package com.drarevex.bookshop.data.database.online.task.draft;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.BookModel;

import java.util.List;

public class GetDraftBooks extends AsyncTask<Void, Void, Callback<List<BookModel>>> {

    private AppDatabase db;
    private long orderId;
    private OnTaskCompleteListener<List<BookModel>> callback;

    public GetDraftBooks(AppDatabase db, long orderId, OnTaskCompleteListener<List<BookModel>> callback) {
        this.db = db;
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    protected Callback<List<BookModel>> doInBackground(Void... voids) {
        return getDraftBooks();
    }

    @Override
    protected void onPostExecute(Callback<List<BookModel>> result) {
        // The listener is called with no null check, so it must not be null.
        callback.onTaskComplete(result);
    }

    private Callback<List<BookModel>> getDraftBooks() {
        Callback<List<BookModel>> callback = new Callback<>();
        try {
            // orderId is passed to the DAO unchanged and is not checked here. Whether an unknown
            // id gives null or an empty list decides which branch below runs: null means failure,
            // and an empty list means success.
            List<BookModel> bookModels = db.getBookDao().getDraftBooks(orderId);
            if (bookModels == null) {
                callback.setResults(null);
                callback.setMessage("draft books not found");
                callback.setSuccess(false);
            } else {
                callback.setResults(bookModels);
                callback.setSuccess(true);
                callback.setMessage("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.setResults(null);
            callback.setMessage(e.getMessage());
            callback.setSuccess(false);
        }
        return callback;
    }
}
