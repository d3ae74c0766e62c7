/*
 * An event as the server sends it, plus a local selected flag, mapped from JSON by Gson and
 * extending CloneableModel.
 */
package com.drarevex.bookshop.data.model.event;

import com.drarevex.bookshop.data.model.general.CloneableModel;
import com.google.gson.annotations.SerializedName;

public class Event extends CloneableModel<Event> {

    /**
     * The keys match the server's JSON names, and the dates are kept as the strings sent,
     * unparsed.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    /**
     * Whether the event is marked in a picker; not sent by the server.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Defaults to false, and nothing here clears the flag on other events when one is selected.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
