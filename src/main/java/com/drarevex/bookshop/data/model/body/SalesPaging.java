package com.drarevex.bookshop.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * The sales request; a null query asks for every book's sales.
 */
public class SalesPaging {

    @SerializedName("query")
    private String query;

    @SerializedName("eventId")
    private int eventId;

    public SalesPaging(String query) {
        this.query = query;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
