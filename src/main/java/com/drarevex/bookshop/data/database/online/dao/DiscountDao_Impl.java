/*
 * Implements DiscountDao on a Room database over the discount-tbl table, treating its rows as one
 * set: addAll inserts a batch, getDiscounts reads every row and removeAll empties the table. The
 * insert and delete statements are built once in the constructor and reused on every call, and
 * each write runs in its own transaction.
 */
package com.drarevex.bookshop.data.database.online.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drarevex.bookshop.data.database.online.model.DiscountModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DiscountDao_Impl implements DiscountDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DiscountModel> __insertionAdapterOfDiscountModel;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public DiscountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDiscountModel = new EntityInsertionAdapter<DiscountModel>(__db) {
      @Override
      public String createQuery() {
        // A zero id becomes NULL so the database can assign a key; a conflicting id aborts the
        // insert with an exception.
        return "INSERT OR ABORT INTO `discount-tbl` (`id`,`discountId`,`discountAmount`,`discountName`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DiscountModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDiscountId());
        // The float amount is widened to double for binding and read back with getFloat, so a
        // value such as 0.15f comes back as the same float.
        stmt.bindDouble(3, value.getDiscountAmount());
        // A null name is stored as SQL NULL and read back as null.
        if (value.getDiscountName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDiscountName());
        }
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from `discount-tbl`";
        return _query;
      }
    };
  }

  /**
   * Every model goes in one transaction, so a failure on any row rolls back the whole batch.
   */
  @Override
  public void addAll(final List<DiscountModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDiscountModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row with no filter; on an empty table it has no effect.
   */
  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // Shared compiled statement with no arguments, returned to its pool in finally even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  /**
   * Reads every discount row with no filter or ordering; an empty table gives an empty list.
   */
  @Override
  public List<DiscountModel> getDiscounts() {
    final String _sql = "select * from `discount-tbl`";
    // The argument count is zero because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once, and a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDiscountId = CursorUtil.getColumnIndexOrThrow(_cursor, "discountId");
      final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "discountAmount");
      final int _cursorIndexOfDiscountName = CursorUtil.getColumnIndexOrThrow(_cursor, "discountName");
      final List<DiscountModel> _result = new ArrayList<DiscountModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DiscountModel _item;
        _item = new DiscountModel();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDiscountId;
        _tmpDiscountId = _cursor.getInt(_cursorIndexOfDiscountId);
        _item.setDiscountId(_tmpDiscountId);
        final float _tmpDiscountAmount;
        _tmpDiscountAmount = _cursor.getFloat(_cursorIndexOfDiscountAmount);
        _item.setDiscountAmount(_tmpDiscountAmount);
        final String _tmpDiscountName;
        if (_cursor.isNull(_cursorIndexOfDiscountName)) {
          _tmpDiscountName = null;
        } else {
          _tmpDiscountName = _cursor.getString(_cursorIndexOfDiscountName);
        }
        _item.setDiscountName(_tmpDiscountName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor first, then returns the query to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because every column maps to a number or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
