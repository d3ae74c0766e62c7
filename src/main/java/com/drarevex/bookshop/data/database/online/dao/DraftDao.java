package com.drarevex.bookshop.data.database.online.dao;

import com.drarevex.bookshop.data.database.online.model.OrderModel;

import java.util.List;

/**
 * Both getAllOrders overloads page by offset and limit per event; the second also takes a search
 * string.
 */
public interface DraftDao {

    long addOrder(OrderModel model);

    int updateOrder(OrderModel model);

    List<OrderModel> getOrder(long orderId);

    int removeDraft(long orderId);

    int getDraftCount(int eventId);

    List<OrderModel> getAllOrders(int eventId, int offset, int limit);

    List<OrderModel> getAllOrders(int eventId, int offset, int limit, String search);
}
