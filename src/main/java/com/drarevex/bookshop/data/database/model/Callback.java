package com.drarevex.bookshop.data.database.model;

/**
 * Outcome of a database task: its results, whether it succeeded and a message.
 */
public class Callback<E> {

    private E results;
    private boolean success;
    private String message;

    public E getResults() {
        return results;
    }

    public void setResults(E results) {
        this.results = results;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
