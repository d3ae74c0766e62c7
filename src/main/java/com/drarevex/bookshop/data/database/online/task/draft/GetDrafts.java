/*
 * Reads one page of draft orders for an event on a background thread, either as a plain listing or
 * filtered by a text query. The constructor chosen fixes the mode. getDrafts then works out the
 * row offset from that mode's page fields and calls the matching DAO overload. The result goes to
 * the listener in onPostExecute.
 */
package com.drarevex.bookshop.data.database.online.task.draft;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.OrderModel;
import com.drarevex.bookshop.data.model.body.Paging;
import com.drarevex.bookshop.data.model.body.Search;

import java.util.List;

public class GetDrafts extends AsyncTask<Void, Void, Callback<List<OrderModel>>> {

    private Paging paging;
    private Search search;
    private AppDatabase db;
    private OnTaskCompleteListener<List<OrderModel>> callback;
    /**
     * Set only by the constructors. When true, search is set and paging is null; when false, the
     * reverse holds. getDrafts reads only the object that matches.
     */
    private boolean isSearch;

    public GetDrafts(AppDatabase db, Paging paging, OnTaskCompleteListener<List<OrderModel>> callback) {
        this.db = db;
        this.paging = paging;
        this.callback = callback;
        this.isSearch = false;
    }

    public GetDrafts(AppDatabase db, Search search, OnTaskCompleteListener<List<OrderModel>> callback) {
        this.db = db;
        this.search = search;
        this.callback = callback;
        this.isSearch = true;
    }

    @Override
    protected Callback<List<OrderModel>> doInBackground(Void... voids) {
        return getDrafts();
    }

    @Override
    protected void onPostExecute(Callback<List<OrderModel>> result) {
        callback.onTaskComplete(result);
    }

    private Callback<List<OrderModel>> getDrafts() {
        Callback<List<OrderModel>> callback = new Callback<>();
        try {
            int offset;
            List<OrderModel> orderModels = null;
            if (isSearch) {
                // Page numbers start at 1. For example, page 3 with size 20 gives offset (3-1)*20
                // = 40, and page 1 gives 0. Page 0 would give a negative offset of -20.
                offset = (search.getPageNumber() - 1) * search.getPageSize();
                // The query is wrapped in % wildcards, the SQL LIKE pattern for a match anywhere
                // in the text; for example, "tol" becomes "%tol%". A null query becomes "%null%"
                // through string concatenation.
                orderModels = db.getDraftDao().getAllOrders(search.getEventId(), offset, search.getPageSize(), "%" + search.getQuery() + "%");
            } else {
                offset = (paging.getPageNumber() - 1) * paging.getPageSize();
                // Without a search this overload takes no pattern, so every draft of the event
                // within the page is returned.
                orderModels = db.getDraftDao().getAllOrders(paging.getEventId(), offset, paging.getPageSize());
            }
            if (orderModels == null) {
                callback.setResults(null);
                callback.setMessage("draft not found");
                callback.setSuccess(false);
            } else {
                callback.setResults(orderModels);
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
