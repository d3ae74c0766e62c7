/*
 * Writes a list of books for drafts on a background thread and tells an optional listener on the
 * main thread whether it worked. doInBackground calls addBooks, and its Callback is passed on in
 * onPostExecute.
 */
package com.drarevex.bookshop.data.database.online.task.draft;

import android.os.AsyncTask;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.model.Callback;
import com.drarevex.bookshop.data.database.online.model.BookModel;

import java.util.ArrayList;
import java.util.List;

public class AddDraftBooks extends AsyncTask<Void, Void, Callback<List<BookModel>>> {

    private List<BookModel> books;
    private AppDatabase db;
    private OnTaskCompleteListener<List<BookModel>> callback;

    public AddDraftBooks(AppDatabase db, List<BookModel> books, OnTaskCompleteListener<List<BookModel>> callback) {
        this.books = books;
        this.db = db;
        this.callback = callback;
    }

    @Override
    protected Callback<List<BookModel>> doInBackground(Void... voids) {
        return addBooks();
    }

    @Override
    protected void onPostExecute(Callback<List<BookModel>> result) {
        if (callback != null)
            callback.onTaskComplete(result);
    }

    /**
     * Nothing is read back after the write. The result is a new empty list in both outcomes, so
     * only the success flag and the message carry information. The local Callback shadows the
     * listener field of the same name.
     */
    private Callback<List<BookModel>> addBooks() {
        Callback<List<BookModel>> callback = new Callback<>();
        try {
            db.getBookDao().addDraftBooks(books);
            callback.setResults(new ArrayList<>());
            callback.setSuccess(true);
            callback.setMessage("");
        } catch (Exception e) {
            e.printStackTrace();
            callback.setSuccess(false);
            callback.setMessage(e.getMessage());
            callback.setResults(new ArrayList<>());
        }
        return callback;
    }

}
