/*
 * Requests event lists for the current token. The Builder gathers a context, paging objects and
 * one result adapter, and build copies them into the service. getEvents and getSearchEvents both
 * first require the adapter and throw ServiceInfoNullException if it is absent. Each then passes
 * its request from getEventApi(context) to the inherited call, so both deliver into the same
 * List<Event> callback.
 */
package com.drarevex.bookshop.data.rest.event;

import android.content.Context;

import com.drarevex.bookshop.data.model.body.Paging;
import com.drarevex.bookshop.data.model.body.Search;
import com.drarevex.bookshop.data.model.event.Event;
import com.drarevex.bookshop.data.model.exception.ServiceInfoNullException;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.rest.BaseServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;

import java.util.List;

/**
 * Loads events. getEvents sends only the token; getSearchEvents also sends the search as its body.
 */
public class EventServices extends BaseServices {

    private Context context;
    private Paging eventPaging;
    /**
     * Sent as the body of getSearchEvent exactly as the builder received it. Unlike the order and
     * customer paging objects, no event id is written into it first.
     */
    private Search eventSearchPaging;
    private AuthorizeCallbackAdapter<CallbackResult<List<Event>>> onGetEventsAdapter;

    private EventServices(Builder builder) {
        this.context = builder.context;
        this.onGetEventsAdapter = builder.onGetEventsAdapter;
        this.eventPaging = builder.eventPaging;
        this.eventSearchPaging = builder.eventSearchPaging;
    }

    public void getEvents() {
        if (onGetEventsAdapter == null)
            throw new ServiceInfoNullException("OnGetEventsAdapter");
        call(getEventApi(context).getEvent(getToken(context)), onGetEventsAdapter);
    }

    public void getSearchEvents() {
        if (onGetEventsAdapter == null)
            throw new ServiceInfoNullException("OnGetEventsAdapter");
        call(getEventApi(context).getSearchEvent(getToken(context), eventSearchPaging), onGetEventsAdapter);
    }

    public static class Builder {

        private Context context;
        private Paging eventPaging;
        private Search eventSearchPaging;
        private AuthorizeCallbackAdapter<CallbackResult<List<Event>>> onGetEventsAdapter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEventPaging(Paging eventPaging) {
            this.eventPaging = eventPaging;
            return this;
        }

        public Builder setEventSearchPaging(Search searchPaging) {
            this.eventSearchPaging = searchPaging;
            return this;
        }

        /**
         * Fills the single adapter that both getEvents and getSearchEvents require before they
         * send anything.
         */
        public Builder setOnGetEventAdapter(AuthorizeCallbackAdapter<CallbackResult<List<Event>>> onGetEventsAdapter) {
            this.onGetEventsAdapter = onGetEventsAdapter;
            return this;
        }

        public EventServices build() {
            return new EventServices(this);
        }

    }
}
