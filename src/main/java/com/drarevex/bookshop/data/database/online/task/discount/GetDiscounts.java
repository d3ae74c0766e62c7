/*
 * Reads all stored discounts on a background thread and delivers them in a Callback to a listener
 * on the main thread. doInBackground calls getDiscounts, which always returns a Callback and never
 * throws. onPostExecute then forwards that Callback.
 */
package com.drarevex.bookshop.data.database.online.task.discount;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;

import java.util.List;

public class GetDiscounts extends AsyncTask<Void, Void, Callback<List<DiscountModel>>> {

    private AppDatabase appDatabase;
    private OnTaskCompleteListener<List<DiscountModel>> listener;

    public GetDiscounts(AppDatabase appDatabase, OnTaskCompleteListener<List<DiscountModel>> listener) {
        this.appDatabase = appDatabase;
        this.listener = listener;
    }

    @Override
    protected Callback<List<DiscountModel>> doInBackground(Void... voids) {
        return getDiscounts();
    }

    @Override
    protected void onPostExecute(Callback<List<DiscountModel>> result) {
        super.onPostExecute(result);
        // The listener is called with no null check, so the constructor needs a non-null one.
        listener.onTaskComplete(result);
    }

    /**
     * Only a null list from the DAO counts as failure. An empty list is success with zero entries,
     * so callers that need at least one discount must check the size.
     */
    private Callback<List<DiscountModel>> getDiscounts() {
        Callback<List<DiscountModel>> callback = new Callback<>();
        try {
            List<DiscountModel> discounts = appDatabase.getDiscountDao().getDiscounts();
            if (discounts == null) {
                callback.setResults(null);
                callback.setMessage("no discount found");
                callback.setSuccess(false);
            } else {
                callback.setResults(discounts);
                callback.setSuccess(true);
                callback.setMessage("discount founds");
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
