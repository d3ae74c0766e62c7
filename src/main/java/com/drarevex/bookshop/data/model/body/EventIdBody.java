/*
 * A request body carrying only the event id, 0 until setEventId runs.
 */
package com.drarevex.bookshop.data.model.body;

import com.google.gson.annotations.SerializedName;

public class EventIdBody {

    @SerializedName("eventId")
    private int eventId;

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
