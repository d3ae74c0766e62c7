package com.drarevex.bookshop.data.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The books of one order, as api/Order/{id} returns them.
 */
public class CustomerOrderedBook {

    @SerializedName("books")
    private List<OrderedBook> books;

    public List<OrderedBook> getBooks() {
        return books;
    }

    public void setBooks(List<OrderedBook> books) {
        this.books = books;
    }
}
