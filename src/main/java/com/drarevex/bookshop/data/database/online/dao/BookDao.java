/*
 * Stores draft book rows grouped by order id: bulk insert, fetch for one order, and delete for one
 * order.
 */
package com.drarevex.bookshop.data.database.online.dao;

import com.drarevex.bookshop.data.database.online.model.BookModel;

import java.util.List;

public interface BookDao {

    void addDraftBooks(List<BookModel> books);

    List<BookModel> getDraftBooks(long orderId);

    void removeDraftBooks(long orderId);
}
