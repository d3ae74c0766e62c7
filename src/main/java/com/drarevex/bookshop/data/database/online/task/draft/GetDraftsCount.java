/*
 * Counts the stored drafts for one event on a background thread and delivers the number to a
 * listener on the main thread. doInBackground calls getDraftsCount, and onPostExecute forwards its
 * Callback.
 */
package com.drarevex.bookshop.data.database.online.task.draft;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;

public class GetDraftsCount extends AsyncTask<Void, Void, Callback<Integer>> {

    private AppDatabase db;
    private int eventId;
    private OnTaskCompleteListener<Integer> callback;

    public GetDraftsCount(AppDatabase db, int eventId, OnTaskCompleteListener<Integer> callback) {
        this.db = db;
        this.eventId = eventId;
        this.callback = callback;
    }

    @Override
    protected Callback<Integer> doInBackground(Void... voids) {
        return getDraftsCount();
    }

    @Override
    protected void onPostExecute(Callback<Integer> result) {
        callback.onTaskComplete(result);
    }

    private Callback<Integer> getDraftsCount() {
        Callback<Integer> callback = new Callback<>();
        try {
            // A successful query always yields a count, which may be 0, so there is no not-found
            // branch here.
            int count = db.getDraftDao().getDraftCount(eventId);
            callback.setResults(count);
            callback.setSuccess(true);
            callback.setMessage("");
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the result is null, so listeners must check the success flag before
            // unboxing it to an int.
            callback.setResults(null);
            callback.setMessage(e.getMessage());
            callback.setSuccess(false);
        }
        return callback;
    }

}
