/*
 * Implements every CallbackListener method with an empty body, so a subclass overrides only the
 * events it needs; the class is abstract, so it must be subclassed to be used.
 */
package com.drarevex.bookshop.listeners.adapters.rest;

import com.drarevex.bookshop.data.rest.ErrorBody;
import com.drarevex.bookshop.listeners.interfaces.rest.CallbackListener;

public abstract class CallbackAdapter<T> implements CallbackListener<T> {

    @Override
    public void onPreExecute() {
    }
    @Override
    public void onSuccess(T result) {
    }
    @Override
    public void onFailed() {
    }
    @Override
    public void onResponseFailed(ErrorBody response) {
    }
    @Override
    public void onPostExecute() {
    }

}
