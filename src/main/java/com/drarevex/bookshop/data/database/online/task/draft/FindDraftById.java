/*
 * Loads the draft order rows for one id on a background thread and passes them in a Callback to a
 * listener on the main thread. doInBackground calls getDrafts, and onPostExecute forwards its
 * Callback.
 */
package com.drarevex.bookshop.data.database.online.task.draft;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.OrderModel;

import java.util.List;

public class FindDraftById extends AsyncTask<Void, Void, Callback<List<OrderModel>>> {

    private long id;
    private AppDatabase db;
    private OnTaskCompleteListener<List<OrderModel>> callback;
    private int eventId;

    public FindDraftById(AppDatabase db, long id, int eventId, OnTaskCompleteListener<List<OrderModel>> callback) {
        this.db = db;
        this.callback = callback;
        this.id = id;
        this.eventId = eventId;
    }

    @Override
    protected Callback<List<OrderModel>> doInBackground(Void... voids) {
        return getDrafts();
    }

    @Override
    protected void onPostExecute(Callback<List<OrderModel>> result) {
        // The listener is called with no null check, so the constructor needs a non-null one.
        callback.onTaskComplete(result);
    }

    /**
     * The DAO returns a list for the id. Only null is reported as "draft not found"; an empty list
     * is success with no entries, so callers should check the size to tell whether the draft
     * exists.
     */
    private Callback<List<OrderModel>> getDrafts() {
        Callback<List<OrderModel>> callback = new Callback<>();
        try {
            List<OrderModel> models = db.getDraftDao().getOrder(this.id);
            if (models == null) {
                callback.setResults(null);
                callback.setMessage("draft not found");
                callback.setSuccess(false);
            } else {
                callback.setResults(models);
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
