/*
 * Inserts a user off the main thread and hands the outcome to a listener back on the main thread.
 * The constructor captures the database, the model and an optional listener. doInBackground calls
 * addUser, and AsyncTask passes the Callback it returns to onPostExecute. addUser asks the DAO to
 * remove the model before inserting it.
 */
package com.drarevex.bookshop.data.database.online.task.user;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.UserModel;

public class AddUser extends AsyncTask<Void, Void, Callback<UserModel>> {

    private UserModel model;
    private AppDatabase db;
    private OnTaskCompleteListener<UserModel> callback;

    public AddUser(AppDatabase db, UserModel model, OnTaskCompleteListener<UserModel> callback) {
        this.model = model;
        this.db = db;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Callback<UserModel> doInBackground(Void... voids) {
        return addUser(db, model);
    }

    @Override
    protected void onPostExecute(Callback<UserModel> result) {
        // The listener is optional here; when it is null the result is simply dropped.
        if (callback != null)
            callback.onTaskComplete(result);
    }

    @SuppressWarnings("unchecked")
    private Callback<UserModel> addUser(AppDatabase db, UserModel model) {
        Callback<UserModel> callback = new Callback<>();

        try {
            // Removal runs before the insert, so any row the DAO matches to this model is cleared
            // first; the removal count that RemoveUser checks is ignored here.
            db.getUserDao().removeUser(model);
            // The insert's return value becomes the model's id, so the listener gets back the
            // model with its stored id.
            model.setId(db.getUserDao().addUser(model));
            callback.setResults(model);
            callback.setSuccess(true);
            callback.setMessage("new user added");
            return callback;
        } catch (Exception e) {
            e.printStackTrace();
            callback.setSuccess(false);
            callback.setMessage(e.getMessage());
            callback.setResults(model);
            return callback;
        }


    }
}
