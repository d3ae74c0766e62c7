package com.drarevex.bookshop.data.model.order;

import com.drarevex.bookshop.data.model.book.Book;

import java.util.List;

/**
 * An order opened back into the cart: a draft, or a placed order to edit.
 */
public class DraftOrder {

    private OrderListItem order;
    private List<Book> books;

    public OrderListItem getOrder() {
        return order;
    }

    public void setOrder(OrderListItem order) {
        this.order = order;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }
}
