/*
 * Builds date-range report requests and sends them to four report endpoints, all of which deliver
 * a CallbackResult<String> to one shared adapter. A caller fills the nested Builder with a
 * Context, a start date, an end date and the adapter, calls build(), and then calls one of the
 * four get methods. Each get method checks the same three inputs. It then wraps the dates in a
 * DateFilter, stamps it with the event id read through the Context, and passes the Retrofit call
 * and the adapter to the inherited call method.
 */
package com.drarevex.bookshop.data.rest.report;

import android.content.Context;

import com.drarevex.bookshop.data.model.body.DateFilter;
import com.drarevex.bookshop.data.model.exception.ServiceInfoNullException;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.rest.BaseServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;

public class ReportServices extends BaseServices {

    /**
     * Passed to the inherited getEventId, getToken and getReportApi helpers; none of the get
     * methods checks it for null.
     */
    private Context context;
    private String startDate;
    private String endDate;
    /**
     * Receives the result of whichever report method runs; the builder field that feeds it is
     * named onGetBooksSalesAdapter, but it serves all four methods.
     */
    private AuthorizeCallbackAdapter<CallbackResult<String>> onGetLinkAdapter;

    /**
     * Private, so instances come only from Builder.build(); it copies the builder's fields, so
     * later setter calls on the same builder do not change an instance that is already built.
     */
    private ReportServices(Builder builder) {
        context = builder.context;
        startDate = builder.startDate;
        endDate = builder.endDate;
        onGetLinkAdapter = builder.onGetBooksSalesAdapter;
    }

    /**
     * The checks run before any request is built, so bad input throws straight to the caller and
     * never reaches the adapter; for example, startDate "" throws with "StartDate", and endDate is
     * not checked.
     */
    public void getBooksSales() {
        if (startDate == null || startDate.equals(""))
            throw new ServiceInfoNullException("StartDate");
        if (endDate == null || endDate.equals(""))
            throw new ServiceInfoNullException("EndDate");
        if (onGetLinkAdapter == null)
            throw new ServiceInfoNullException("OnGetBOokSalesAdapter");

        DateFilter body = new DateFilter(startDate, endDate);
        // The event id is set after construction because the DateFilter constructor shown takes
        // only the two dates.
        body.setEventId(getEventId(context));

        call(getReportApi(context).getBooksSales(getToken(context), body), onGetLinkAdapter);

    }
    /**
     * Same checks and body as getBooksSales; only the ReportApi method differs, which posts to
     * /api/report/sales.
     */
    public void getSales() {
        if (startDate == null || startDate.equals(""))
            throw new ServiceInfoNullException("StartDate");
        if (endDate == null || endDate.equals(""))
            throw new ServiceInfoNullException("EndDate");
        if (onGetLinkAdapter == null)
            throw new ServiceInfoNullException("OnGetBOokSalesAdapter");

        DateFilter body = new DateFilter(startDate, endDate);
        body.setEventId(getEventId(context));

        call(getReportApi(context).getSales(getToken(context), body), onGetLinkAdapter);
    }
    /**
     * ReportApi maps this method to /api/report/inventory, not to a path named after daily sales.
     */
    public void getDailyBooksSales() {
        if (startDate == null || startDate.equals(""))
            throw new ServiceInfoNullException("StartDate");
        if (endDate == null || endDate.equals(""))
            throw new ServiceInfoNullException("EndDate");
        if (onGetLinkAdapter == null)
            throw new ServiceInfoNullException("OnGetBOokSalesAdapter");

        DateFilter body = new DateFilter(startDate, endDate);
        body.setEventId(getEventId(context));

        call(getReportApi(context).getDailyBooksSales(getToken(context), body), onGetLinkAdapter);
    }
    /**
     * Posts to /api/Report/orders through ReportApi.getReportListSales, with the same checks and
     * body as the other three methods.
     */
    public void getReportListSales() {
        if (startDate == null || startDate.equals(""))
            throw new ServiceInfoNullException("StartDate");
        if (endDate == null || endDate.equals(""))
            throw new ServiceInfoNullException("EndDate");
        if (onGetLinkAdapter == null)
            throw new ServiceInfoNullException("OnGetBOokSalesAdapter");

        DateFilter body = new DateFilter(startDate, endDate);
        body.setEventId(getEventId(context));

        call(getReportApi(context).getReportListSales(getToken(context), body), onGetLinkAdapter);
    }

    /**
     * build() requires nothing, so an incomplete builder still builds; missing dates or a missing
     * adapter only fail when a get method is called.
     */
    public static class Builder {

        private Context context;
        private String startDate;
        private String endDate;
        private AuthorizeCallbackAdapter<CallbackResult<String>> onGetBooksSalesAdapter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStartDate(String startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setEndDate(String endDate) {
            this.endDate = endDate;
            return this;
        }

        /**
         * Despite its name, this sets the adapter that all four report methods use.
         */
        public Builder setOnGetBookSalesAdapter(AuthorizeCallbackAdapter<CallbackResult<String>> adapter) {
            this.onGetBooksSalesAdapter = adapter;
            return this;
        }

        public ReportServices build() {
            return new ReportServices(this);
        }

    }
}
