/*
 * Loads every stored user off the main thread and delivers the list to a listener on the main
 * thread. doInBackground calls getUsers, which wraps the DAO result in a Callback with a success
 * flag and a message. AsyncTask then passes that Callback to onPostExecute. A null list from the
 * DAO and a thrown exception both give a failed Callback with null results.
 */
package com.drarevex.bookshop.data.database.online.task.user;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.UserModel;

import java.util.List;

public class GetUsers extends AsyncTask<Void, Void, Callback<List<UserModel>>> {

    private AppDatabase db;
    private OnTaskCompleteListener<List<UserModel>> callback;

    public GetUsers(AppDatabase db, OnTaskCompleteListener<List<UserModel>> callback) {
        this.db = db;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Callback<List<UserModel>> doInBackground(Void... voids) {
        return getUsers();
    }

    @Override
    protected void onPostExecute(Callback<List<UserModel>> result) {
        // The listener is called without a null check, so one must be passed to the constructor.
        callback.onTaskComplete(result);
    }

    @SuppressWarnings("unchecked")
    private Callback<List<UserModel>> getUsers() {
        Callback<List<UserModel>> callback = new Callback<>();

        try {
            List<UserModel> userModels = db.getUserDao().getAllUsers();
            // Only a null list counts as "no user found"; an empty list still takes the success
            // branch with zero results.
            if (userModels == null) {
                callback.setResults(null);
                callback.setMessage("no user found");
                callback.setSuccess(false);
            } else {
                callback.setResults(userModels);
                callback.setSuccess(true);
                callback.setMessage("users found");
            }

            return callback;
        } catch (Exception e) {
            e.printStackTrace();
            callback.setResults(null);
            callback.setMessage(e.getMessage());
            callback.setSuccess(false);

            return callback;
        }
    }
}
