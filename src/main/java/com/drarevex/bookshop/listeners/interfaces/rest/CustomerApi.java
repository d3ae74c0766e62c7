/*
 * Declares the customer endpoints, each sending the token in the Authorization header. The paths
 * have no leading "/", so Retrofit appends them to the base URL's path.
 */
package com.drarevex.bookshop.listeners.interfaces.rest;

import com.drarevex.bookshop.data.model.body.Paging;
import com.drarevex.bookshop.data.model.body.Search;
import com.drarevex.bookshop.data.model.customer.Customer;
import com.drarevex.bookshop.data.model.customer.CustomerListItem;
import com.drarevex.bookshop.data.model.general.CallbackResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CustomerApi {

    /**
     * Both methods here POST to api/Customers/list; only the body type, Paging or Search, differs,
     * so one endpoint serves both plain paging and search.
     */
    @POST("api/Customers/list")
    Call<CallbackResult<List<CustomerListItem>>> getCustomers(@Header("Authorization") String authorization,
                                                              @Body Paging paging);

    @POST("api/Customers/list")
    Call<CallbackResult<List<CustomerListItem>>> getSearchCustomers(@Header("Authorization") String authorization,
                                                              @Body Search search);

    /**
     * The query goes into the URL path, and Retrofit URL-encodes path values by default, so spaces
     * or "/" in the query are escaped rather than splitting the path.
     */
    @GET("api/Order/customers/{query}")
    Call<CallbackResult<List<Customer>>> searchCustomers(@Header("Authorization") String authorization,
                                                   @Path("query") String query);

    /**
     * Sends the customer as the body and its id as a query parameter; for example, id 7 gives
     * api/Customers?id=7.
     */
    @PUT("api/Customers")
    Call<CallbackResult<CustomerListItem>> editCustomer(@Header("Authorization") String authorization,
                                                  @Body CustomerListItem customer,
                                                  @Query("id") int id);
}
