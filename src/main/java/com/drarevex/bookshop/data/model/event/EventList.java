package com.drarevex.bookshop.data.model.event;

import java.util.List;

/**
 * Carries the active events from the login screen to the event picker.
 */
public class EventList {

    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
