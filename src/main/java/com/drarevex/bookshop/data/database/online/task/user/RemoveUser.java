/*
 * Deletes one user off the main thread and replies with the list of users that remain.
 * doInBackground calls removeUser, and AsyncTask passes its Callback to onPostExecute, which calls
 * the listener with no null check. The DAO's removal count decides success, and the full user list
 * is reloaded on both branches.
 */
package com.drarevex.bookshop.data.database.online.task.user;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class RemoveUser extends AsyncTask<Void, Void, Callback<List<UserModel>>> {

    private UserModel model;
    private AppDatabase db;
    private OnTaskCompleteListener<List<UserModel>> callback;

    public RemoveUser(AppDatabase db, UserModel model, OnTaskCompleteListener<List<UserModel>> callback) {
        this.model = model;
        this.db = db;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Callback<List<UserModel>> doInBackground(Void... voids) {
        return removeUser(db, model);
    }

    @Override
    protected void onPostExecute(Callback<List<UserModel>> result) {
        callback.onTaskComplete(result);
    }

    @SuppressWarnings("unchecked")
    private Callback<List<UserModel>> removeUser(AppDatabase db, UserModel model) {
        // Starts as an empty list so that the failure path still returns a non-null list if an
        // exception occurs before a reload.
        List<UserModel> list = new ArrayList<>();
        Callback<List<UserModel>> callback = new Callback<>();

        try {
            // A count above zero means at least one row was deleted; zero means nothing matched
            // the model.
            if (db.getUserDao().removeUser(model) > 0) {
                list = db.getUserDao().getAllUsers();
                callback.setResults(list);
                callback.setSuccess(true);
                callback.setMessage("user removed");
            } else {
                // The list is reloaded even when nothing was removed, so the listener always gets
                // the current users along with the failure flag.
                list = db.getUserDao().getAllUsers();
                callback.setResults(list);
                callback.setSuccess(false);
                callback.setMessage("user not found");
            }

            return callback;
        } catch (Exception e) {
            e.printStackTrace();
            callback.setSuccess(false);
            callback.setMessage(e.getMessage());
            callback.setResults(list);
            return callback;
        }
    }
}
