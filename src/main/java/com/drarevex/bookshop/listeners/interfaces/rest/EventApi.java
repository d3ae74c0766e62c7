/*
 * Reads active events for an authorized user, either all at once or filtered by a Search body;
 * both forms return a CallbackResult holding a list of Event.
 */
package com.drarevex.bookshop.listeners.interfaces.rest;

import com.drarevex.bookshop.data.model.body.Search;
import com.drarevex.bookshop.data.model.event.Event;
import com.drarevex.bookshop.data.model.general.CallbackResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface EventApi {

   /**
    * Same path as getSearchEvent, but with GET and no body.
    */
   @GET("/api/Events/actives")
   Call<CallbackResult<List<Event>>> getEvent(@Header("Authorization") String authorization);

   @POST("/api/Events/actives")
   Call<CallbackResult<List<Event>>> getSearchEvent(@Header("Authorization") String authorization,
                                                    @Body Search search);

}
