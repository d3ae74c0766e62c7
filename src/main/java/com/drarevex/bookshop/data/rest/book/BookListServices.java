/*
 * Sends book requests through the inherited BaseServices helpers. A Builder collects paging, sort,
 * query, barcodes, a Capacity and two callbacks, and build copies them into the service. Each
 * public method checks what it needs and throws ServiceInfoNullException naming the first missing
 * piece. It then stamps getEventId(context) into its request body and passes the request from
 * getBookApi(context), together with getToken(context), to call with the matching callback. The
 * three list methods all send a BookFilter to the same getBooks endpoint and differ only in how
 * the filter is filled, while checkCapacity sends the Capacity to getCapacities.
 */
package com.drarevex.bookshop.data.rest.book;

import android.content.Context;

import com.drarevex.bookshop.data.model.body.BookFilter;
import com.drarevex.bookshop.data.model.body.Capacity;
import com.drarevex.bookshop.data.model.book.Book;
import com.drarevex.bookshop.data.model.book.BookCapacity;
import com.drarevex.bookshop.data.model.exception.ServiceInfoNullException;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.rest.BaseServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;

import java.util.List;

public class BookListServices extends BaseServices {

    private Context context;
    private AuthorizeCallbackAdapter<CallbackResult<List<Book>>> getBooksCallback;
    private AuthorizeCallbackAdapter<CallbackResult<List<BookCapacity>>> getCapacityCallback;
    /**
     * pageNumber and sortBy keep the Builder's -1 when their setters were never called, and
     * getBooks and getSearchBooks treat -1 as missing.
     */
    private int pageNumber;
    private int pageSize;
    private int sortBy;
    private String query;
    /**
     * Only searchByBarcode reads this list, and its size also becomes the page size.
     */
    private List<String> barcode;
    private Capacity capacity;

    private BookListServices(Builder builder) {
        this.context = builder.context;
        this.pageNumber = builder.pageNumber;
        this.getBooksCallback = builder.getBooksCallback;
        this.sortBy = builder.sortBy;
        this.pageSize = builder.pageSize;
        this.query = builder.query;
        this.barcode = builder.barCode;
        this.getCapacityCallback = builder.getCapacityCallback;
        this.capacity = builder.capacity;
    }

    public void getBooks() {
        // The checks run in this order, so the exception names the first gap: page number, then
        // sort, then callback.
        if (pageNumber == -1 )
            throw new ServiceInfoNullException("PageNumber");
        if (sortBy == -1)
            throw new ServiceInfoNullException("SortBy");
        if (getBooksCallback == null)
            throw new ServiceInfoNullException("GetBooksCallbackFirst");
        // pageSize is 12 unless the builder changed it. The query is not sent here, unlike in
        // getSearchBooks.
        BookFilter bookFilter = new BookFilter(pageNumber, pageSize, sortBy);
        bookFilter.setEventId(getEventId(context));
        call(getBookApi(context).getBooks(getToken(context), bookFilter), getBooksCallback);
    }
    public void searchByBarcode() {
        if (getBooksCallback == null)
            throw new ServiceInfoNullException("GetBooksCallbackFirst");
        if (barcode == null)
            throw new ServiceInfoNullException("call setBadCode first");
        // Asks for page 1 with one slot per barcode, so three barcodes give BookFilter(1, 3, 1).
        // An empty list passes the null check and gives a page size of 0.
        BookFilter bookFilter = new BookFilter(1, barcode.size(), 1);
        bookFilter.setBarcode(barcode);
        bookFilter.setEventId(getEventId(context));
        call(getBookApi(context).getBooks(getToken(context), bookFilter), getBooksCallback);
    }

    public void getSearchBooks() {
        if (pageNumber == -1 )
            throw new ServiceInfoNullException("PageNumber");
        if (sortBy == -1)
            throw new ServiceInfoNullException("SortBy");
        if (getBooksCallback == null)
            throw new ServiceInfoNullException("GetBooksCallback");
        // Runs the same checks as getBooks, but the filter also carries query, which is still null
        // if setQuery was never called.
        BookFilter bookFilter = new BookFilter(pageNumber, pageSize, query, sortBy);
        bookFilter.setEventId(getEventId(context));
        call(getBookApi(context).getBooks(getToken(context), bookFilter), getBooksCallback);
    }

    public void checkCapacity() {
        if (getCapacityCallback == null)
            throw new ServiceInfoNullException("GetCapacityCallback");
        if (capacity == null)
            throw new ServiceInfoNullException("Capacity");
        // Writes the event id into the caller's Capacity object itself, so the instance given to
        // the builder is changed by this call.
        capacity.setEventId(getEventId(context));
        call(getBookApi(context).getCapacities(getToken(context), capacity), getCapacityCallback);
    }

    public static class Builder {
        private final Context context;
        private AuthorizeCallbackAdapter<CallbackResult<List<Book>>> getBooksCallback;
        private AuthorizeCallbackAdapter<CallbackResult<List<BookCapacity>>> getCapacityCallback;
        /**
         * Defaults: -1 marks page number and sort as unset, page size falls back to 12, and
         * barCode stays null until setBarCode is called.
         */
        private int pageNumber = -1;
        private int sortBy = -1;
        private int pageSize = 12;
        private String query;
        private List<String> barCode = null;
        private Capacity capacity;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setGetBooksCallback(AuthorizeCallbackAdapter<CallbackResult<List<Book>>> getBooksCallback) {
            this.getBooksCallback = getBooksCallback;
            return this;
        }

        public Builder setGetCapacityCallback(AuthorizeCallbackAdapter<CallbackResult<List<BookCapacity>>> getCapacityCallback) {
            this.getCapacityCallback = getCapacityCallback;
            return this;
        }

        public Builder setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
            return this;
        }

        public Builder setSortBy(int sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setBarCode(List<String> barCode) {
            this.barCode = barCode;
            return this;
        }

        public Builder setCapacity(Capacity capacity) {
            this.capacity = capacity;
            return this;
        }

        /**
         * Field values are copied into the new service, so later setter calls on this builder do
         * not affect a service already built. Referenced objects such as the Capacity are shared,
         * not copied.
         */
        public BookListServices build() {
            return new BookListServices(this);
        }
    }
}
