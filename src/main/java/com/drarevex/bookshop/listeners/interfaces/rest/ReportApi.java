/*
 * All four endpoints POST a DateFilter with the Authorization header and return a
 * CallbackResult<String>; ReportServices calls each one with the same checked body. The method
 * names do not all match their paths: getDailyBooksSales posts to /api/report/inventory, and
 * getReportListSales posts to /api/Report/orders with a capital R.
 */
package com.drarevex.bookshop.listeners.interfaces.rest;

import com.drarevex.bookshop.data.model.body.DateFilter;
import com.drarevex.bookshop.data.model.general.CallbackResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ReportApi {

    @POST("/api/report/booksSales")
   Call<CallbackResult<String>> getBooksSales(@Header("Authorization") String authorization,
                                              @Body DateFilter body);
    @POST("/api/report/sales")
   Call<CallbackResult<String>> getSales(@Header("Authorization") String authorization,
                                              @Body DateFilter body);
    @POST("/api/report/inventory")
   Call<CallbackResult<String>> getDailyBooksSales(@Header("Authorization") String authorization,
                                                      @Body DateFilter body);
    @POST("/api/Report/orders")
   Call<CallbackResult<String>> getReportListSales(@Header("Authorization") String authorization,
                                                      @Body DateFilter body);

}
