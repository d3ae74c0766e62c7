/*
 * Implements BookDao on a Room database, keeping draft book rows in the book-tbl table keyed by
 * orderId. The constructor builds one insert adapter and one shared delete statement, and every
 * later call reuses them. Each write runs in its own transaction, and reads map each cursor row to
 * a new BookModel. All three methods run synchronously on the caller's thread.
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

import com.drarevex.bookshop.data.database.online.model.BookModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BookDao_Impl implements BookDao {
  /**
   * Database that supplies the connection and transactions for every statement below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookModel> __insertionAdapterOfBookModel;

  private final SharedSQLiteStatement __preparedStmtOfRemoveDraftBooks;

  public BookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookModel = new EntityInsertionAdapter<BookModel>(__db) {
      @Override
      public String createQuery() {
        // A zero id is inserted as NULL through nullif, letting the database assign the key, while
        // INSERT OR ABORT makes a conflicting key throw instead of replacing the row; for example,
        // a BookModel with id 0 gets a fresh key, but one with id 5 fails if row 5 already exists.
        return "INSERT OR ABORT INTO `book-tbl` (`id`,`orderId`,`bookId`,`bookImage`,`bookName`,`bookPrice`,`bookCount`,`bookInventory`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrderId());
        stmt.bindLong(3, value.getBookId());
        // A null image or name is bound as SQL NULL, since bindString does not accept null.
        if (value.getBookImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBookImage());
        }
        if (value.getBookName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBookName());
        }
        stmt.bindLong(6, value.getBookPrice());
        stmt.bindLong(7, value.getBookCount());
        stmt.bindLong(8, value.getBookInventory());
      }
    };
    this.__preparedStmtOfRemoveDraftBooks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from `book-tbl` where orderId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction: if any row throws, endTransaction runs without
   * setTransactionSuccessful and every row from this call is rolled back.
   */
  @Override
  public void addDraftBooks(final List<BookModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every draft row for the order; an orderId with no rows deletes nothing and does not
   * fail.
   */
  @Override
  public void removeDraftBooks(final long orderId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; release in finally returns it even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveDraftBooks.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, orderId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveDraftBooks.release(_stmt);
    }
  }

  /**
   * Returns every row for orderId as new BookModel objects in the order the database yields them;
   * an order with no rows gives an empty list, not null.
   */
  @Override
  public List<BookModel> getDraftBooks(final long orderId) {
    final String _sql = "select * from `book-tbl` where orderId = ?";
    // Pooled query sized for one bound argument, released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookImage = CursorUtil.getColumnIndexOrThrow(_cursor, "bookImage");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfBookPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "bookPrice");
      final int _cursorIndexOfBookCount = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCount");
      final int _cursorIndexOfBookInventory = CursorUtil.getColumnIndexOrThrow(_cursor, "bookInventory");
      // Presized to the row count so the list never grows while rows are added.
      final List<BookModel> _result = new ArrayList<BookModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookModel _item;
        _item = new BookModel();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpOrderId;
        _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
        _item.setOrderId(_tmpOrderId);
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        _item.setBookId(_tmpBookId);
        final String _tmpBookImage;
        // Keeps SQL NULL as Java null rather than reading it as a string.
        if (_cursor.isNull(_cursorIndexOfBookImage)) {
          _tmpBookImage = null;
        } else {
          _tmpBookImage = _cursor.getString(_cursorIndexOfBookImage);
        }
        _item.setBookImage(_tmpBookImage);
        final String _tmpBookName;
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _tmpBookName = null;
        } else {
          _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        }
        _item.setBookName(_tmpBookName);
        final int _tmpBookPrice;
        _tmpBookPrice = _cursor.getInt(_cursorIndexOfBookPrice);
        _item.setBookPrice(_tmpBookPrice);
        final int _tmpBookCount;
        _tmpBookCount = _cursor.getInt(_cursorIndexOfBookCount);
        _item.setBookCount(_tmpBookCount);
        final int _tmpBookInventory;
        _tmpBookInventory = _cursor.getInt(_cursorIndexOfBookInventory);
        _item.setBookInventory(_tmpBookInventory);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor before returning the query to the pool.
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
