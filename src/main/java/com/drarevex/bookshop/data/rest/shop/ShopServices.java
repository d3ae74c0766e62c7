/*
 * Fetches shop information by code with no authorization token. The Builder collects the code and
 * a CallbackAdapter, build() copies them, and getShopInfo passes ShopApi's getConferenceInfo call
 * for that code, together with the adapter, to the inherited call method.
 */
package com.drarevex.bookshop.data.rest.shop;

import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.shop.Shop;
import com.drarevex.bookshop.data.rest.BaseServices;
import com.drarevex.bookshop.listeners.adapters.rest.CallbackAdapter;

public class ShopServices extends BaseServices {

    private String conferenceCode;
    private CallbackAdapter<CallbackResult<Shop>> onGetConferenceInfo;

    private ShopServices(Builder builder) {
        this.conferenceCode = builder.conferenceCode;
        this.onGetConferenceInfo = builder.onGetConferenceInfo;
    }

    /**
     * Makes no input checks, unlike the report and user services, so the code and adapter go out
     * exactly as set, including null.
     */
    public void getShopInfo() {

        call(getShopApi().getConferenceInfo(conferenceCode), onGetConferenceInfo);

    }

    public static class Builder {

        private String conferenceCode;
        private CallbackAdapter<CallbackResult<Shop>> onGetConferenceInfo;

        public Builder setShopCode(String conferenceCode) {
            this.conferenceCode = conferenceCode;
            return this;
        }

        public Builder setOnGetShopInfo(CallbackAdapter<CallbackResult<Shop>> onGetConferenceInfo) {
            this.onGetConferenceInfo = onGetConferenceInfo;
            return this;
        }

        public ShopServices build() {
            return new ShopServices(this);
        }

    }
}
