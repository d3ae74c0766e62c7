/*
 * Declares one authorized POST that lists discounts, sending an EventIdBody together with the
 * Authorization header.
 */
package com.drarevex.bookshop.listeners.interfaces.rest;

import com.drarevex.bookshop.data.model.body.EventIdBody;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.general.Discount;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DiscountApi {


    @POST("api/Discounts/List")
    Call<CallbackResult<List<Discount>>> getDiscounts(
            @Header("Authorization") String authorization,
            @Body EventIdBody body
    );

}
