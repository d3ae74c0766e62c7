/*
 * Replaces every stored discount with a given list on a background thread and hands the outcome to
 * a listener on the main thread. The constructor keeps the database, the list and the listener.
 * doInBackground delegates to addDiscounts, and the Callback it builds goes to onPostExecute. The
 * task must be started with execute, and the list is read only inside the transaction.
 */
package com.drarevex.bookshop.data.database.online.task.discount;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;

import java.util.List;

public class AddDiscounts extends AsyncTask<Void, Void, Callback<Void>> {

    private AppDatabase appDatabase;
    private OnTaskCompleteListener<Void> listener;
    private List<DiscountModel> discounts;

    public AddDiscounts(AppDatabase appDatabase, List<DiscountModel> discounts, OnTaskCompleteListener<Void> listener) {
        this.appDatabase = appDatabase;
        this.listener = listener;
        this.discounts = discounts;
    }

    @Override
    protected Callback<Void> doInBackground(Void... voids) {
        return addDiscounts();
    }

    @Override
    protected void onPostExecute(Callback<Void> callback) {
        super.onPostExecute(callback);
        // With a null listener the task still runs, and the Callback is dropped.
        if (listener != null)
            listener.onTaskComplete(callback);
    }

    /**
     * The Callback carries only a flag and a message, never a result, since its type is Void. It
     * reports success with an empty message once the transaction returns, or failure with the
     * exception message.
     */
    private Callback<Void> addDiscounts() {
        Callback<Void> callback = new Callback<>();
        try {
            // Runs before addAll so that discounts absent from the new list are not kept alongside
            // it; one transaction, so a failed insert keeps the old discounts.
            appDatabase.runInTransaction(() -> {
                appDatabase.getDiscountDao().removeAll();
                appDatabase.getDiscountDao().addAll(this.discounts);
            });
            callback.setSuccess(true);
            callback.setMessage("");
        } catch (Exception e) {
            e.printStackTrace();
            callback.setSuccess(false);
            // Throwable.getMessage can be null, so listeners should not rely on the message being
            // set.
            callback.setMessage(e.getMessage());
        }
        return callback;
    }
}
