package com.drarevex.bookshop.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a list request. Page numbers start at 1.
 */
public class Paging {

    @SerializedName("pageNumber")
    private int pageNumber;

    @SerializedName("pageSize")
    private int pageSize;

    @SerializedName("eventId")
    private int eventId;

    /**
     * Orders only: true lists every user's orders, false only the caller's.
     */
    @SerializedName("getAll")
    private boolean getAll;

    public Paging(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setGetAll(boolean getAll) {
        this.getAll = getAll;
    }
}
