/*
 * Carries a list of book ids plus an event id. The list can be filled from Book objects through
 * the constructor or through createBookIds. The no-argument constructor leaves the list null.
 */
package com.drarevex.bookshop.data.model.body;

import com.drarevex.bookshop.data.model.book.Book;

import java.util.ArrayList;
import java.util.List;

public class Capacity {
    private List<Integer> bookIds;
    private int eventId;

    public Capacity(List<Book> books) {
        createBookIds(books);
    }

    public Capacity() {
    }

    public List<Integer> getBookIds() {
        return bookIds;
    }

    public void setBookIds(List<Integer> bookIds) {
        this.bookIds = bookIds;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void createBookIds(List<Book> books) {
        if (bookIds == null)
            bookIds = new ArrayList<>();
        else
            bookIds.clear();
        // Ids are added in list order and duplicates are kept; the old ids are cleared first, and
        // a null books list throws NullPointerException.
        for (Book book : books)
            bookIds.add(book.getId());
    }
}
