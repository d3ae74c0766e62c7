/*
 * Deletes one draft by id on a background thread and reports to a listener on the main thread
 * whether a row was removed. doInBackground calls removeDraft, and onPostExecute forwards the
 * result.
 */
package com.drarevex.bookshop.data.database.online.task.draft;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;

public class RemoveDraft extends AsyncTask<Void, Void, Callback<Void>> {

    private long id;
    private AppDatabase db;
    private OnTaskCompleteListener<Void> callback;

    public RemoveDraft(AppDatabase db, long id, OnTaskCompleteListener<Void> callback) {
        this.id = id;
        this.db = db;
        this.callback = callback;
    }

    @Override
    protected Callback<Void> doInBackground(Void... voids) {
        return removeDraft();
    }

    @Override
    protected void onPostExecute(Callback<Void> result) {
        // The listener is called with no null check, so the constructor needs a non-null one.
        callback.onTaskComplete(result);
    }

    private Callback<Void> removeDraft() {
        Callback<Void> callback = new Callback<>();
        try {
            // The DAO returns the number of rows deleted. Zero means no draft had this id, which
            // is reported as failure with the message "draft not found". That message lets callers
            // tell a missing id apart from a database error, which carries the exception's message
            // instead.
            int affectedRows = this.db.getDraftDao().removeDraft(id);
            if (affectedRows > 0) {
                callback.setSuccess(true);
                callback.setMessage("");
            } else {
                callback.setSuccess(false);
                callback.setMessage("draft not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.setSuccess(false);
            callback.setMessage(e.getMessage());
        }
        return callback;
    }

}
