package com.drarevex.bookshop.data.model.order;

import com.drarevex.bookshop.data.model.book.Book;
import com.google.gson.annotations.SerializedName;

/**
 * A book of an order with the count ordered.
 */
public class OrderedBook extends OrderItem {

    @SerializedName("book")
    private Book book;

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }
}
