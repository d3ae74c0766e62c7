/*
 * Saves one draft order on a background thread and returns the saved model to an optional listener
 * on the main thread. doInBackground passes the stored database and model to addOrder, whose
 * Callback goes to onPostExecute.
 */
package com.drarevex.bookshop.data.database.online.task.draft;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.OrderModel;

public class AddDraft extends AsyncTask<Void, Void, Callback<OrderModel>> {

    private OrderModel model;
    private AppDatabase db;
    /**
     * This is the listener; inside addOrder a local Callback with the same name shadows it.
     */
    private OnTaskCompleteListener<OrderModel> callback;

    public AddDraft(AppDatabase db, OrderModel model, OnTaskCompleteListener<OrderModel> callback) {
        this.model = model;
        this.db = db;
        this.callback = callback;
    }

    @Override
    protected Callback<OrderModel> doInBackground(Void... voids) {
        return addOrder(db, model);
    }

    @Override
    protected void onPostExecute(Callback<OrderModel> result) {
        if (callback != null)
            callback.onTaskComplete(result);
    }

    private Callback<OrderModel> addOrder(AppDatabase db, OrderModel model) {
        Callback<OrderModel> callback = new Callback<>();
        try {
            // A positive id is treated as an existing draft: its row is removed before the insert,
            // so saving again does not keep the old row beside the new one. An id of 0 means a
            // plain insert.
            if (model.getId() > 0)
                db.getDraftDao().removeDraft(model.getId());
            // The id returned by addOrder is written into the caller's own model object, so the
            // caller's instance changes too.
            model.setId(db.getDraftDao().addOrder(model));
            callback.setResults(model);
            callback.setSuccess(true);
            callback.setMessage("");
        } catch (Exception e) {
            e.printStackTrace();
            callback.setSuccess(false);
            callback.setMessage(e.getMessage());
            // On failure the listener still gets the model. Its id is unchanged, because setId
            // runs only after addOrder returns.
            callback.setResults(model);
        }
        return callback;
    }
}
