/*
 * Adds a separate onUnAuthorize event to the five request events of CallbackListener.
 */
package com.drarevex.bookshop.listeners.interfaces.rest;

public interface AuthorizeCallbackListener<T> extends CallbackListener<T> {
    void onUnAuthorize();
}
