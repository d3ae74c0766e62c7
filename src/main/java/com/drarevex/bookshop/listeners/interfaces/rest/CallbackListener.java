/*
 * Lists the five events of one request; the services pass an implementation to the inherited call
 * method with each Retrofit call.
 */
package com.drarevex.bookshop.listeners.interfaces.rest;

import com.drarevex.bookshop.data.rest.ErrorBody;

public interface CallbackListener<T> {

    void onPreExecute();

    void onSuccess(T result);

    void onFailed();

    void onResponseFailed(ErrorBody response);

    void onPostExecute();

}
