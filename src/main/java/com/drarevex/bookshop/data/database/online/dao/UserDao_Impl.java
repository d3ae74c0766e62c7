/*
 * Stores and reads logged-in users in `user-tbl` through one RoomDatabase. addUser inserts a row
 * in its own transaction, removeUser deletes by userId through a shared statement, and getAllUsers
 * maps every row back to a UserModel. Writes commit only when setTransactionSuccessful is reached,
 * so a failing statement leaves the table unchanged.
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

import com.drarevex.bookshop.data.database.online.model.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserModel> __insertionAdapterOfUserModel;

  private final SharedSQLiteStatement __preparedStmtOfRemoveUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserModel = new EntityInsertionAdapter<UserModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite picks the id, and OR ABORT makes a clash on
        // an existing id throw. No uniqueness is declared on userId, so the same user can be
        // stored twice unless removeUser runs first.
        return "INSERT OR ABORT INTO `user-tbl` (`id`,`userId`,`name`,`refreshToken`,`accessToken`,`userImage`,`roles`,`username`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserModel value) {
        // Positions 1 to 8 match the INSERT column list one for one; the tokens, roles and image
        // go into TEXT columns as given.
        stmt.bindLong(1, value.getId());
        bindString(stmt, 2, value.getUserId());
        bindString(stmt, 3, value.getName());
        bindString(stmt, 4, value.getRefreshToken());
        bindString(stmt, 5, value.getAccessToken());
        bindString(stmt, 6, value.getUserImage());
        bindString(stmt, 7, value.getRoles());
        bindString(stmt, 8, value.getUsername());
      }
    };
    this.__preparedStmtOfRemoveUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on userId rather than the row id, so the id value carried by the passed model
        // plays no part in the delete.
        final String _query = "delete from `user-tbl` where userId = ?";
        return _query;
      }
    };
  }

  /**
   * A null field is bound as SQL NULL, because the statement's bindString rejects null.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public long addUser(final UserModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the new row; the passed model's id field is not set from it.
      long _result = __insertionAdapterOfUserModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int removeUser(final UserModel model) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveUser.acquire();
    // A null userId binds NULL, and userId = NULL matches no row, so the call returns 0.
    bindString(_stmt, 1, model.getUserId());
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released in finally after the transaction ends, so the shared statement is free for the
      // next call even after a failure.
      __preparedStmtOfRemoveUser.release(_stmt);
    }
  }

  @Override
  public List<UserModel> getAllUsers() {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them; callers
    // should not rely on that order.
    final String _sql = "select * from `user-tbl`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfUserImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userImage");
      final int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final List<UserModel> _result = new ArrayList<UserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserModel _item = new UserModel();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        // Each text column reads back as null when it holds SQL NULL, so a user saved with missing
        // fields reads back the same way.
        _item.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
        _item.setAccessToken(_cursor.isNull(_cursorIndexOfAccessToken) ? null : _cursor.getString(_cursorIndexOfAccessToken));
        _item.setUserImage(_cursor.isNull(_cursorIndexOfUserImage) ? null : _cursor.getString(_cursorIndexOfUserImage));
        _item.setRoles(_cursor.isNull(_cursorIndexOfRoles) ? null : _cursor.getString(_cursorIndexOfRoles));
        _item.setUsername(_cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No converters are needed, because every UserModel column is a long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
