/*
 * Holds the date range and event id posted as the report request body, under the JSON keys shown.
 */
package com.drarevex.bookshop.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * The report request: a Jalali date range of one event.
 */
public class DateFilter {

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    /**
     * Stays 0 unless setEventId is called.
     */
    @SerializedName("eventId")
    private int eventId;

    public DateFilter(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
