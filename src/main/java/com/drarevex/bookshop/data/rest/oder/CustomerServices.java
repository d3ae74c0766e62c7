/*
 * Runs customer lookups and edits over getCustomerApi. The Builder, created with or without a
 * Context, collects a free-text query, a Paging or a Search, the customer to edit and three
 * listeners, and build copies them into the service. Each request method checks the fields it
 * uses, then passes the API call and getToken(context) to the inherited call with the listener for
 * that result type. getCustomerList and getSearchCustomerList share one listener for
 * List<CustomerListItem>, while searchCustomer returns List<Customer> and editCustomer returns a
 * single CustomerListItem.
 */
package com.drarevex.bookshop.data.rest.oder;

import android.content.Context;

import com.drarevex.bookshop.data.model.body.Paging;
import com.drarevex.bookshop.data.model.body.Search;
import com.drarevex.bookshop.data.model.customer.Customer;
import com.drarevex.bookshop.data.model.customer.CustomerListItem;
import com.drarevex.bookshop.data.model.exception.ServiceInfoNullException;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.rest.BaseServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.listeners.interfaces.rest.CustomerApi;

import java.util.List;
import java.util.Objects;

public class CustomerServices extends BaseServices {

    private Context context;
    private AuthorizeCallbackAdapter<CallbackResult<List<Customer>>> onSearchCustomerListener;
    private AuthorizeCallbackAdapter<CallbackResult<List<CustomerListItem>>> onLoadCustomersItemListener;

    private Paging customerPaging;
    private Search customerSearchPaging;

    /**
     * The Builder defaults this to an empty string, so searchCustomer sends "" when no query was
     * set.
     */
    private String searchQuery;
    private CustomerListItem editableCustomer;

    private AuthorizeCallbackAdapter<CallbackResult<CustomerListItem>> onEditCustomerListener;

    private CustomerServices(Builder builder) {

        this.context = builder.context;
        this.onSearchCustomerListener = builder.onSearchCustomerListener;
        this.customerPaging = builder.customerPaging;
        this.onLoadCustomersItemListener = builder.onLoadCustomersItemListener;
        this.searchQuery = builder.searchQuery;
        this.editableCustomer = builder.editableCustomer;
        this.customerSearchPaging = builder.customerSearchPaging;
        this.onEditCustomerListener = builder.onEditCustomerListener;
    }

    public void searchCustomer() {

        // A missing listener raises ServiceInfoNullException, but a missing context raises
        // NullPointerException from requireNonNull, so callers see two exception types from this
        // method.
        if (onSearchCustomerListener == null)
            throw new ServiceInfoNullException("OnSearchCustomerListener");

        Objects.requireNonNull(context, "use Context base constructor");

        call(getCustomerApi(context).searchCustomers(getToken(context), searchQuery), onSearchCustomerListener);
    }

    public void getCustomerList() {
        if (customerPaging == null)
            throw new ServiceInfoNullException("CustomerPaging");

        if (onLoadCustomersItemListener == null)
            throw new ServiceInfoNullException("OnLoadCustomersItemListener");

        // Context is checked after the paging object and the listener, so a builder made with the
        // no-argument constructor fails here only once the other two are set.
        if (context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        // Writes event id 0 into the caller's Paging object in place, rather than the getEventId
        // value that the order and book services use.
        customerPaging.setEventId(0);
        call(getCustomerApi(context).getCustomers(getToken(context), customerPaging), onLoadCustomersItemListener);
    }

    public void getSearchCustomerList() {
        if (customerSearchPaging == null)
            throw new ServiceInfoNullException("CustomerPaging");

        if (onLoadCustomersItemListener == null)
            throw new ServiceInfoNullException("OnLoadCustomersItemListener");

        if (context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        // Follows the same flow as getCustomerList but uses the Search object, which is changed
        // the same way and reports to the same listener.
        customerSearchPaging.setEventId(0);
        call(getCustomerApi(context).getSearchCustomers(getToken(context), customerSearchPaging), onLoadCustomersItemListener);
    }

    public void editCustomer() {

        // Each requireNonNull throws NullPointerException with its message, checking listener,
        // then context, then customer.
        Objects.requireNonNull(onEditCustomerListener, "call setOnEditCustomerListener first");

        Objects.requireNonNull(context, "use Context base constructor");

        Objects.requireNonNull(editableCustomer, "call setEditableCustomer first");

        CustomerApi customerApi = getCustomerApi(context);

        String token = getToken(context);

        // The customer is sent both as the request body and, through getId(), as a separate id
        // argument.
        call(customerApi.editCustomer(token, editableCustomer, editableCustomer.getId()), onEditCustomerListener);
    }

    public static class Builder {

        private Context context;
        private AuthorizeCallbackAdapter<CallbackResult<List<Customer>>> onSearchCustomerListener;
        private AuthorizeCallbackAdapter<CallbackResult<List<CustomerListItem>>> onLoadCustomersItemListener;

        private Paging customerPaging;
        private Search customerSearchPaging;

        private String searchQuery = "";
        private CustomerListItem editableCustomer;

        private AuthorizeCallbackAdapter<CallbackResult<CustomerListItem>> onEditCustomerListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Leaves context null, which every request method rejects before it calls getCustomerApi.
         */
        public Builder() {
        }

        public Builder setOnSearchCustomerListener(AuthorizeCallbackAdapter<CallbackResult<List<Customer>>> onSearchCustomerListener) {
            this.onSearchCustomerListener = onSearchCustomerListener;
            return this;
        }

        public Builder setOnLoadCustomersItemListener(AuthorizeCallbackAdapter<CallbackResult<List<CustomerListItem>>> onLoadCustomersItemListener) {
            this.onLoadCustomersItemListener = onLoadCustomersItemListener;
            return this;
        }

        public Builder setCustomerPaging(Paging customerPaging) {
            this.customerPaging = customerPaging;
            return this;
        }

        /**
         * Overload of the Paging setter, chosen by the argument's declared type. It fills
         * customerSearchPaging, which only getSearchCustomerList reads.
         */
        public Builder setCustomerPaging(Search customerSearchPaging) {
            this.customerSearchPaging = customerSearchPaging;
            return this;
        }

        public Builder setSearchQuery(String searchQuery) {
            this.searchQuery = searchQuery;
            return this;
        }

        public Builder setEditableCustomer(CustomerListItem editableCustomer) {
            this.editableCustomer = editableCustomer;
            return this;
        }

        public Builder setOnEditCustomerListener(AuthorizeCallbackAdapter<CallbackResult<CustomerListItem>> onEditCustomerListener) {
            this.onEditCustomerListener = onEditCustomerListener;
            return this;
        }

        public CustomerServices build(){
            return new CustomerServices(this);
        }
    }
}
