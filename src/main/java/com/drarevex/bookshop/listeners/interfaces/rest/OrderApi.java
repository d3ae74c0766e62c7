/*
 * Declares the authorized order endpoints: listing, fetching one order, adding, sending a voucher
 * email, deleting and reading sales. Each takes the token as an Authorization header. Most paths
 * begin with "/" and resolve from the host root, while api/Order/sales has no leading slash and
 * resolves below the base URL's path.
 */
package com.drarevex.bookshop.listeners.interfaces.rest;

import com.drarevex.bookshop.data.model.body.Paging;
import com.drarevex.bookshop.data.model.body.SalesPaging;
import com.drarevex.bookshop.data.model.body.Search;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.order.CustomerOrderedBook;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.drarevex.bookshop.data.model.order.Payment;
import com.drarevex.bookshop.data.model.sales.SalesInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OrderApi {

    /**
     * This and the next method are overloads of getOrderList that post to the same path; Java
     * picks one by argument type, Paging or Search, and Retrofit serializes whichever body is
     * given.
     */
    @POST("/api/Order/list")
    Call<CallbackResult<List<OrderListItem>>> getOrderList(@Header("Authorization") String authorization,
                                                           @Body Paging paging);

    @POST("/api/Order/list")
    Call<CallbackResult<List<OrderListItem>>> getOrderList(@Header("Authorization") String authorization,
                                                           @Body Search search);

    /**
     * The id fills the path; for example, 42 gives /api/Order/42.
     */
    @GET("/api/Order/{id}")
    Call<CallbackResult<CustomerOrderedBook>> getOrderedBook(@Header("Authorization") String authorization,
                                                             @Path("id") int id);

    @POST("/api/Order/Add")
    Call<CallbackResult<Void>> addOrder(@Header("Authorization") String authorization,
                                        @Body Payment payment);

    /**
     * Returns no payload, only the CallbackResult wrapper typed Void, so a caller learns just
     * whether the request succeeded.
     */
    @GET("/api/Order/SendOrderEmail/{orderId}")
    Call<CallbackResult<Void>> sendOrderVoucher(@Header("Authorization") String authorization,
                                                @Path("orderId") int orderId);

    /**
     * Deletes with a GET that carries the id in the path and sends no body; for example, 5 gives
     * /api/Order/delete/5.
     */
    @GET("/api/Order/delete/{id}")
    Call<CallbackResult<Void>> deleteOrder(@Header("Authorization") String authorization,
                                                                      @Path("id") int id);
    /**
     * Takes a SalesPaging body rather than Paging and returns a single SalesInfo instead of a
     * list.
     */
    @POST("api/Order/sales")
    Call<CallbackResult<SalesInfo>> getSales(@Header("Authorization") String authorization,
                                                                        @Body SalesPaging paging);
}
