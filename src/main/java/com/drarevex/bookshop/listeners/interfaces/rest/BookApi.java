/*
 * Declares two book endpoints, each a POST with a filter body and an Authorization header that
 * returns a CallbackResult list. The paths start with "/", so Retrofit resolves them from the host
 * root rather than below the base URL's path.
 */
package com.drarevex.bookshop.listeners.interfaces.rest;

import com.drarevex.bookshop.data.model.body.BookFilter;
import com.drarevex.bookshop.data.model.body.Capacity;
import com.drarevex.bookshop.data.model.book.Book;
import com.drarevex.bookshop.data.model.book.BookCapacity;
import com.drarevex.bookshop.data.model.general.CallbackResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface BookApi {

    @POST("/api/Books/List")
    Call<CallbackResult<List<Book>>> getBooks(
            @Header("Authorization") String authorization,
            @Body BookFilter filter
    );

    @POST("/api/Books/Capacities")
    Call<CallbackResult<List<BookCapacity>>> getCapacities(
            @Header("Authorization") String authorization,
            @Body Capacity filter
    );

}
