/*
 * Reads and writes draft orders in `order-tbl` through one RoomDatabase. The constructor prepares
 * an insert adapter, an update adapter and a shared delete statement, and both adapters fill their
 * first twelve parameters through bindOrder. Each write runs in its own transaction, which commits
 * only when setTransactionSuccessful is reached, so a throwing statement rolls back. Reads acquire
 * a pooled RoomSQLiteQuery, bind it and hand it to query, which maps the rows and releases the
 * cursor and statement.
 */
package com.drarevex.bookshop.data.database.online.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drarevex.bookshop.data.database.online.model.OrderModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room data-access class for `order-tbl`. Drafts belong to an event; lists are newest first.
 */
public final class DraftDao_Impl implements DraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OrderModel> __insertionAdapterOfOrderModel;

  private final EntityDeletionOrUpdateAdapter<OrderModel> __updateAdapterOfOrderModel;

  private final SharedSQLiteStatement __preparedStmtOfRemoveDraft;

  public DraftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderModel = new EntityInsertionAdapter<OrderModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the id; a non-zero id is
        // inserted as given, and OR ABORT makes a duplicate id throw instead of replacing the row.
        // Example: a fresh OrderModel with id 0 gets id 8 when 7 is the highest id ever used.
        return "INSERT OR ABORT INTO `order-tbl` (`id`,`customerName`,`count`,`time`,`date`,`totalPrice`,`discountName`,`discountAmount`,`discountPrice`,`finalPrice`,`discountId`,`eventId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderModel value) {
        bindOrder(stmt, value);
      }
    };
    this.__updateAdapterOfOrderModel = new EntityDeletionOrUpdateAdapter<OrderModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `order-tbl` SET `id` = ?,`customerName` = ?,`count` = ?,`time` = ?,`date` = ?,`totalPrice` = ?,`discountName` = ?,`discountAmount` = ?,`discountPrice` = ?,`finalPrice` = ?,`discountId` = ?,`eventId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderModel value) {
        bindOrder(stmt, value);
        // Parameter 13 is the WHERE id, bound from the same getter as parameter 1, so an update
        // keeps the row at its id.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfRemoveDraft = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement is compiled once and reused, so removeDraft must release it after each use
        // for the next call to acquire it.
        final String _query = "delete from `order-tbl` where id = ?";
        return _query;
      }
    };
  }

  /**
   * Positions 1 to 12 follow the column order of both the INSERT and the UPDATE, so a new column
   * must be added to both queries and here at the same position. discountAmount goes through
   * bindDouble; widening a float to double is exact, so reading it back with getFloat gives the
   * same value.
   */
  private static void bindOrder(SupportSQLiteStatement stmt, OrderModel value) {
    stmt.bindLong(1, value.getId());
    bindString(stmt, 2, value.getCustomerName());
    stmt.bindLong(3, value.getCount());
    bindString(stmt, 4, value.getTime());
    bindString(stmt, 5, value.getDate());
    stmt.bindLong(6, value.getTotalPrice());
    bindString(stmt, 7, value.getDiscountName());
    stmt.bindDouble(8, value.getDiscountAmount());
    stmt.bindLong(9, value.getDiscountPrice());
    stmt.bindLong(10, value.getFinalPrice());
    stmt.bindLong(11, value.getDiscountId());
    stmt.bindLong(12, value.getEventId());
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public long addOrder(final OrderModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the new row, or the model's own id when it was non-zero; the model
      // object is not updated with it.
      long _result = __insertionAdapterOfOrderModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateOrder(final OrderModel model) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed: 1 for a stored draft, and 0 when no row has
      // that id, in which case nothing is written.
      _total += __updateAdapterOfOrderModel.handle(model);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int removeDraft(final long orderId) {
    __db.assertNotSuspendingTransaction();
    // The foreign key of `book-tbl` cascades this delete to the draft's books.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveDraft.acquire();
    _stmt.bindLong(1, orderId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction and even when the delete throws, so the shared statement
      // is not left held.
      __preparedStmtOfRemoveDraft.release(_stmt);
    }
  }

  /**
   * Returns a list rather than one model: it is empty when no draft has orderId, and otherwise
   * holds one element because id is the primary key.
   */
  @Override
  public List<OrderModel> getOrder(final long orderId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from `order-tbl` where id = ?", 1);
    _statement.bindLong(1, orderId);
    return query(_statement);
  }

  @Override
  public int getDraftCount(final int eventId) {
    // count(*) always yields one row, so an event with no drafts gives 0; the moveToFirst check
    // also maps an empty cursor to 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from `order-tbl` where eventId = ?", 1);
    _statement.bindLong(1, eventId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OrderModel> getAllOrders(final int eventId, final int offset, final int limit) {
    // Drafts come newest first, by descending id. The SQL takes limit before offset, so parameter
    // 2 is limit and 3 is offset, the reverse of the argument order. Example: ids 1 to 35, offset
    // 20 and limit 10 return ids 15 down to 6.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from `order-tbl` where eventId = ? order by id desc limit ? offset ?", 3);
    _statement.bindLong(1, eventId);
    _statement.bindLong(2, limit);
    _statement.bindLong(3, offset);
    return query(_statement);
  }

  @Override
  public List<OrderModel> getAllOrders(final int eventId, final int offset, final int limit, final String search) {
    // search is matched with LIKE exactly as passed, so the caller must add % wildcards for a
    // partial match; SQLite's LIKE ignores case only for ASCII letters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from `order-tbl` where eventId = ? and customerName like ? order by id desc limit ? offset ?", 4);
    _statement.bindLong(1, eventId);
    // A null search binds NULL, and customerName LIKE NULL is never true, so no rows come back.
    if (search == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, search);
    }
    _statement.bindLong(3, limit);
    _statement.bindLong(4, offset);
    return query(_statement);
  }

  /**
   * Shared row mapper for the list queries. It closes the cursor and releases the pooled statement
   * in finally, so a statement must not be used again once passed in.
   */
  private List<OrderModel> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once per query; a missing column throws
      // IllegalArgumentException rather than reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPrice");
      final int _cursorIndexOfDiscountName = CursorUtil.getColumnIndexOrThrow(_cursor, "discountName");
      final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "discountAmount");
      final int _cursorIndexOfDiscountPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "discountPrice");
      final int _cursorIndexOfFinalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "finalPrice");
      final int _cursorIndexOfDiscountId = CursorUtil.getColumnIndexOrThrow(_cursor, "discountId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final List<OrderModel> _result = new ArrayList<OrderModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OrderModel _item = new OrderModel();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setCustomerName(_cursor.isNull(_cursorIndexOfCustomerName) ? null : _cursor.getString(_cursorIndexOfCustomerName));
        _item.setCount(_cursor.getInt(_cursorIndexOfCount));
        _item.setTime(_cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getString(_cursorIndexOfTime));
        _item.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
        _item.setTotalPrice(_cursor.getInt(_cursorIndexOfTotalPrice));
        _item.setDiscountName(_cursor.isNull(_cursorIndexOfDiscountName) ? null : _cursor.getString(_cursorIndexOfDiscountName));
        _item.setDiscountAmount(_cursor.getFloat(_cursorIndexOfDiscountAmount));
        _item.setDiscountPrice(_cursor.getInt(_cursorIndexOfDiscountPrice));
        _item.setFinalPrice(_cursor.getInt(_cursorIndexOfFinalPrice));
        _item.setDiscountId(_cursor.getInt(_cursorIndexOfDiscountId));
        _item.setEventId(_cursor.getInt(_cursorIndexOfEventId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because every OrderModel column is a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
