/*
 * Adds an empty onUnAuthorize to CallbackAdapter's empty defaults, so subclasses override only the
 * events they handle.
 */
package com.drarevex.bookshop.listeners.adapters.rest;

import com.drarevex.bookshop.listeners.interfaces.rest.AuthorizeCallbackListener;

public abstract class AuthorizeCallbackAdapter<T> extends CallbackAdapter<T>
        implements AuthorizeCallbackListener<T> {

    @Override
    public void onUnAuthorize() {
    }
}
