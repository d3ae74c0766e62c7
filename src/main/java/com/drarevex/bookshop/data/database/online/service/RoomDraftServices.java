/*
 * Gives callers one object for draft work. The Builder collects a Context, the order, books,
 * paging, search, draft id, event id and one listener per operation; build copies them into the
 * service, and each public method starts one new task from them. Only the inputs an operation
 * reads need to be set, and the shared AppDatabase is fetched in the constructor. Both list
 * queries and findDraftById report through getOrdersListener.
 */
package com.drarevex.bookshop.data.database.online.service;

import android.content.Context;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.online.model.BookModel;
import com.drarevex.bookshop.data.database.online.model.OrderModel;
import com.drarevex.bookshop.data.database.online.task.draft.AddDraft;
import com.drarevex.bookshop.data.database.online.task.draft.AddDraftBooks;
import com.drarevex.bookshop.data.database.online.task.draft.FindDraftById;
import com.drarevex.bookshop.data.database.online.task.draft.GetDraftBooks;
import com.drarevex.bookshop.data.database.online.task.draft.GetDrafts;
import com.drarevex.bookshop.data.database.online.task.draft.GetDraftsCount;
import com.drarevex.bookshop.data.database.online.task.draft.RemoveDraft;
import com.drarevex.bookshop.data.model.body.Paging;
import com.drarevex.bookshop.data.model.body.Search;
import com.drarevex.bookshop.utilities.DateTimeUtils;

import java.util.List;

/**
 * Saves, lists, counts and removes the drafts of an event and their books in the background.
 */
public class RoomDraftServices {

    private AppDatabase db;
    private OrderModel order;
    private List<BookModel> books;
    private Paging paging;
    private Search search;
    private long draftId;
    private int eventId;
    private OnTaskCompleteListener<OrderModel> addOrderListener;
    private OnTaskCompleteListener<List<OrderModel>> getOrdersListener;
    private OnTaskCompleteListener<List<BookModel>> getDraftBooksListener;
    private OnTaskCompleteListener<Void> removeDraftListener;
    private OnTaskCompleteListener<Integer> getDraftCountListener;

    private RoomDraftServices(Builder builder) {
        // Uses the process-wide instance, so services built from different contexts share one
        // database.
        this.db = AppDatabase.getAppDatabase(builder.context);
        this.order = builder.order;
        this.books = builder.books;
        this.paging = builder.paging;
        this.search = builder.search;
        this.draftId = builder.draftId;
        this.eventId = builder.eventId;
        this.addOrderListener = builder.addOrderListener;
        this.getOrdersListener = builder.getOrdersListener;
        this.getDraftBooksListener = builder.getDraftBooksListener;
        this.removeDraftListener = builder.removeDraftListener;
        this.getDraftCountListener = builder.getDraftCountListener;
    }

    public void addOrderToDraft() {
        // "yyyy-MM-dd HH:mm:ss" in the Persian calendar, split into the date and time the list shows.
        String[] dateTime = DateTimeUtils.getJalaliDate(DateTimeUtils.getCurrentDateTime()).split(" ");
        // The split relies on exactly one space: index 0 is the date and index 1 the time, and a
        // string without a space would throw on dateTime[1].
        order.setDate(dateTime[0]);
        order.setTime(dateTime[1]);
        // The caller's order object is changed in place before the task starts, so the caller's
        // object keeps the stamped date and time.
        new AddDraft(db, order, addOrderListener).execute();
    }

    public void addDraftBooks() {
        // No listener is passed, so the caller is not told whether the book insert finished or
        // failed. Book rows reference their draft through orderId, so the draft must already be
        // stored.
        new AddDraftBooks(db, books, null).execute();
    }

    /**
     * Uses the same task class as the search variant, chosen by the Paging or Search argument;
     * both report to getOrdersListener, so one listener receives both kinds of result.
     */
    public void getAllDraftOrders() {
        new GetDrafts(db, paging, getOrdersListener).execute();
    }

    public void getAllDraftOrdersBySearch() {
        new GetDrafts(db, search, getOrdersListener).execute();
    }

    /**
     * Passes both draftId and eventId, so both must be set; the result arrives as a list on
     * getOrdersListener.
     */
    public void findDraftById() {
        new FindDraftById(db, draftId, eventId, getOrdersListener).execute();
    }

    public void getDraftBooks() {
        // Reads only the id of the order set on the Builder; calling this without setOrder throws
        // a NullPointerException.
        new GetDraftBooks(db, order.getId(), getDraftBooksListener).execute();
    }

    public void getDraftCount() {
        new GetDraftsCount(db, eventId, getDraftCountListener).execute();
    }

    public void removeDraft() {
        new RemoveDraft(db, draftId, removeDraftListener).execute();
    }

    /**
     * Only the Context is required. Every setter returns the Builder for chaining, and values left
     * unset stay null or 0.
     */
    public static class Builder {

        /**
         * Used only to reach the shared AppDatabase, which itself keeps the application context.
         */
        private final Context context;
        private OrderModel order;
        private List<BookModel> books;
        private Paging paging;
        private Search search;
        private long draftId;
        private int eventId;
        private OnTaskCompleteListener<OrderModel> addOrderListener;
        private OnTaskCompleteListener<List<OrderModel>> getOrdersListener;
        private OnTaskCompleteListener<List<BookModel>> getDraftBooksListener;
        private OnTaskCompleteListener<Void> removeDraftListener;
        private OnTaskCompleteListener<Integer> getDraftCountListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOrder(OrderModel order) {
            this.order = order;
            return this;
        }

        public Builder setBooks(List<BookModel> books) {
            this.books = books;
            return this;
        }

        public Builder setPaging(Paging paging) {
            this.paging = paging;
            return this;
        }

        public Builder setSearch(Search search) {
            this.search = search;
            return this;
        }

        public Builder setDraftId(long draftId) {
            this.draftId = draftId;
            return this;
        }

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setOnAddOrderTaskCompleteListener(OnTaskCompleteListener<OrderModel> addOrderListener) {
            this.addOrderListener = addOrderListener;
            return this;
        }

        public Builder setOnGetOrdersTaskCompleteListener(OnTaskCompleteListener<List<OrderModel>> getOrdersListener) {
            this.getOrdersListener = getOrdersListener;
            return this;
        }

        public Builder setOnGetDraftBooksCompleteListener(OnTaskCompleteListener<List<BookModel>> getDraftBooksListener) {
            this.getDraftBooksListener = getDraftBooksListener;
            return this;
        }

        public Builder setOnRemoveDraftCompleteListener(OnTaskCompleteListener<Void> removeDraftListener) {
            this.removeDraftListener = removeDraftListener;
            return this;
        }

        public Builder setOnGetDraftCountCompleteListener(OnTaskCompleteListener<Integer> getDraftCountListener) {
            this.getDraftCountListener = getDraftCountListener;
            return this;
        }

        /**
         * Each build makes a new service holding the values set so far; later setter calls do not
         * change a service that is already built.
         */
        public RoomDraftServices build() {
            return new RoomDraftServices(this);
        }
    }
}
