/*
 * Handles discount rows as one whole set: bulk insert, read all, and delete all.
 */
package com.drarevex.bookshop.data.database.online.dao;

import com.drarevex.bookshop.data.database.online.model.DiscountModel;

import java.util.List;

public interface DiscountDao {

    void addAll(List<DiscountModel> models);

    List<DiscountModel> getDiscounts();

    void removeAll();
}
