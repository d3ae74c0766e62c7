/*
 * Declares a GET with no Authorization header that puts the code in the path; for example, code
 * "abc" gives api/Store/abc.
 */
package com.drarevex.bookshop.listeners.interfaces.rest;

import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.shop.Shop;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ShopApi {

    @GET("api/Store/{code}")
    Call<CallbackResult<Shop>> getConferenceInfo(@Path("code") String code);

}
