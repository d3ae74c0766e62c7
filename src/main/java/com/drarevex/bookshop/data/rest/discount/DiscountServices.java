/*
 * Fetches the discount list. The Builder takes a context and a result adapter, and getDiscounts
 * wraps getEventId(context) in an EventIdBody and sends it, with getToken(context), through
 * getDiscountApi to the inherited call.
 */
package com.drarevex.bookshop.data.rest.discount;

import android.content.Context;

import com.drarevex.bookshop.data.model.body.EventIdBody;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.data.rest.BaseServices;
import com.drarevex.bookshop.listeners.adapters.rest.CallbackAdapter;

import java.util.List;

public class DiscountServices extends BaseServices {

    private CallbackAdapter<CallbackResult<List<Discount>>> adapter;
    private Context context;

    private DiscountServices(Builder builder) {
        this.adapter = builder.adapter;
        this.context = builder.context;
    }

    /**
     * Unlike the other services here, this one takes a plain CallbackAdapter rather than an
     * AuthorizeCallbackAdapter, and it runs no field checks before calling.
     */
    public void getDiscounts() {
        EventIdBody body = new EventIdBody();
        body.setEventId(getEventId(context));
        call(getDiscountApi(context).getDiscounts(getToken(context), body), adapter);
    }

    public static class Builder {

        private CallbackAdapter<CallbackResult<List<Discount>>> adapter;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(CallbackAdapter<CallbackResult<List<Discount>>> adapter) {
            this.adapter = adapter;
            return this;
        }

        public DiscountServices build() {
            return new DiscountServices(this);
        }

    }
}
