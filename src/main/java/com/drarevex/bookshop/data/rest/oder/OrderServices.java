/*
 * Places, lists, deletes and reports on orders through getOrderApi. The Builder collects a
 * payment, paging objects, an order id, a justUser flag and four listeners, and build copies them
 * into the service. Most request methods check the fields they need and throw
 * ServiceInfoNullException for the first one missing. They then write getEventId(context) into any
 * body object they send and pass the call, with getToken(context), to the inherited call.
 * addOrder, deleteOrder and sendOrderVoucher all report to the one Void listener, while list, book
 * and sales loads each have their own typed listener.
 */
package com.drarevex.bookshop.data.rest.oder;

import android.content.Context;

import com.drarevex.bookshop.data.model.body.Paging;
import com.drarevex.bookshop.data.model.body.SalesPaging;
import com.drarevex.bookshop.data.model.body.Search;
import com.drarevex.bookshop.data.model.exception.ServiceInfoNullException;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.order.CustomerOrderedBook;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.drarevex.bookshop.data.model.order.Payment;
import com.drarevex.bookshop.data.model.sales.SalesInfo;
import com.drarevex.bookshop.data.rest.BaseServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;

import java.util.List;

public class OrderServices extends BaseServices {

    private Context context;
    /**
     * Sent as the inverse getAll flag of the paging body. It is false by default, so lists ask for
     * all orders unless setJustUser(true) was called.
     */
    private boolean justUser;
    private Paging orderPaging;
    private Search orderSearchPaging;


    /**
     * Filled from the builder's onAddOrderListener field. It is shared by addOrder, deleteOrder
     * and sendOrderVoucher because each returns CallbackResult<Void>.
     */
    private AuthorizeCallbackAdapter<CallbackResult<Void>> onAddOrderOrVoidReturnListener;
    private AuthorizeCallbackAdapter<CallbackResult<List<OrderListItem>>> onLoadOrderListener;
    private Payment payment;
    /**
     * The Builder's -1 means unset, and getOrderBook and sendOrderVoucher reject it.
     */
    private int orderId;
    private AuthorizeCallbackAdapter<CallbackResult<CustomerOrderedBook>> onLoadBookListener;

    private AuthorizeCallbackAdapter<CallbackResult<SalesInfo>> onLoadSalesListener;

    private SalesPaging salesPaging;

    private OrderServices(Builder builder) {
        this.payment = builder.payment;
        this.context = builder.context;
        this.onAddOrderOrVoidReturnListener = builder.onAddOrderListener;
        this.onLoadSalesListener = builder.onLoadSalesListener;
        this.orderPaging = builder.orderPaging;
        this.onLoadOrderListener = builder.onLoadOrderListener;
        this.orderSearchPaging = builder.orderSearchPaging;
        this.onLoadBookListener = builder.onLoadBookListener;
        this.salesPaging = builder.salesPaging;
        this.orderId = builder.orderId;
        this.justUser = builder.justUser;
    }

    public void addOrder() {

        if (onAddOrderOrVoidReturnListener == null)
            throw new ServiceInfoNullException("OnAddOrderListener");

        // The context check is the only one that passes true as a second argument.
        if (context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        if (payment == null)
            throw new ServiceInfoNullException("Payment");


        // The Payment given to the builder is changed in place with the event id before it is
        // sent.
        payment.setEventId(getEventId(context));
        call(getOrderApi(context).addOrder(getToken(context), payment), onAddOrderOrVoidReturnListener);
    }

    public void getOrderList() {

        if (onLoadOrderListener == null)
            throw new ServiceInfoNullException("OnLoadOrderListener");

        if (context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        if (orderPaging == null)
            throw new ServiceInfoNullException("OrderPaging");

        orderPaging.setEventId(getEventId(context));
        // For example, setJustUser(true) sends getAll false, and the default false sends getAll
        // true.
        orderPaging.setGetAll(!justUser);
        call(getOrderApi(context).getOrderList(getToken(context), orderPaging), onLoadOrderListener);

    }

    public void deleteOrder() {
        // Sends orderId and reports through the shared Void listener.
        call(getOrderApi(context).deleteOrder(getToken(context), orderId), onAddOrderOrVoidReturnListener);
    }

    public void getSearchOrderList() {

        if (onLoadOrderListener == null)
            throw new ServiceInfoNullException("OnLoadOrderListener");

        if (context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        if (orderSearchPaging == null)
            throw new ServiceInfoNullException("OrderSearchPaging");

        orderSearchPaging.setEventId(getEventId(context));
        orderSearchPaging.setGetAll(!justUser);
        // The Search body goes through the same getOrderList endpoint as the Paging one, with the
        // same event id and getAll handling and the same listener.
        call(getOrderApi(context).getOrderList(getToken(context), orderSearchPaging), onLoadOrderListener);
    }

    public void getOrderBook(){

        if (orderId == -1)
            throw new ServiceInfoNullException("OrderId");

        if (context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        if (onLoadBookListener == null)
            throw new ServiceInfoNullException("OnLoadBookListener");

        // Looks up the ordered book for orderId and returns a single CustomerOrderedBook.
        call(getOrderApi(context).getOrderedBook(getToken(context), orderId), onLoadBookListener);
    }

    public void sendOrderVoucher() {

        if (orderId == -1)
            throw new ServiceInfoNullException("OrderId");

        if (context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        // Like deleteOrder, this reports through the Void listener shared with addOrder.
        call(getOrderApi(context).sendOrderVoucher(getToken(context), orderId), onAddOrderOrVoidReturnListener);
    }
    public void getSales() {
        // Unlike the other methods, this one checks context first, before salesPaging and the
        // listener.
        if (context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);
        if (salesPaging == null)
            throw new ServiceInfoNullException("SalesPaging");

        if (onLoadSalesListener == null)
            throw new ServiceInfoNullException("OnLoadSalesListener");

        // The caller's SalesPaging receives the event id in place before the request.
        salesPaging.setEventId(getEventId(context));
        call(getOrderApi(context).getSales(getToken(context), salesPaging), onLoadSalesListener);
    }

    public static class Builder {

        private Context context;
        private AuthorizeCallbackAdapter<CallbackResult<Void>> onAddOrderListener;
        private AuthorizeCallbackAdapter<CallbackResult<List<OrderListItem>>> onLoadOrderListener;
        private AuthorizeCallbackAdapter<CallbackResult<CustomerOrderedBook>> onLoadBookListener;
        private AuthorizeCallbackAdapter<CallbackResult<SalesInfo>> onLoadSalesListener;
        private Payment payment;
        private Paging orderPaging;
        private Search orderSearchPaging;

        private SalesPaging salesPaging;

        private int orderId = -1;

        private boolean justUser;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the listener that the service stores as onAddOrderOrVoidReturnListener.
         */
        public Builder setOnAddOrderOrVoidReturnListener(AuthorizeCallbackAdapter<CallbackResult<Void>> onAddOrderListener) {
            this.onAddOrderListener = onAddOrderListener;
            return this;
        }

        public Builder setPayment(Payment payment) {
            this.payment = payment;
            return this;
        }

        public Builder setOrderPaging(Paging orderPaging) {
            this.orderPaging = orderPaging;
            return this;
        }

        /**
         * Overload chosen by the argument's declared type: a Search goes into orderSearchPaging
         * for getSearchOrderList, and a Paging goes into orderPaging for getOrderList.
         */
        public Builder setOrderPaging(Search orderSearchPaging) {
            this.orderSearchPaging = orderSearchPaging;
            return this;
        }

        public Builder setOnLoadOrderListener(AuthorizeCallbackAdapter<CallbackResult<List<OrderListItem>>> onLoadOrderListener) {
            this.onLoadOrderListener = onLoadOrderListener;
            return this;
        }

        public Builder setOrderId(int orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setJustUser(boolean justUser) {
            this.justUser = justUser;
            return this;
        }

        public Builder setOnLoadBookListener(AuthorizeCallbackAdapter<CallbackResult<CustomerOrderedBook>> onLoadBookListener) {
            this.onLoadBookListener = onLoadBookListener;
            return this;
        }

        public Builder setOnLoadSalesListener(AuthorizeCallbackAdapter<CallbackResult<SalesInfo>> onLoadSalesListener) {
            this.onLoadSalesListener = onLoadSalesListener;
            return this;
        }

        public Builder setSalesPaging(SalesPaging salesPaging) {
            this.salesPaging = salesPaging;
            return this;
        }

        /**
         * Copies the current field values, but reference fields such as the payment and paging
         * objects are shared with the built service, which later changes them.
         */
        public OrderServices build() {
            return new OrderServices(this);
        }
    }
}
