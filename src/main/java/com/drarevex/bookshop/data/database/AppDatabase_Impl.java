/*
 * Defines the SQLite schema behind AppDatabase and hands out its four DAOs. createOpenHelper wraps
 * a delegate in a RoomOpenHelper, which Room's open path calls to build the tables on a fresh
 * file, to compare each existing table with the expected columns, keys and indices, and to switch
 * on foreign keys and start the invalidation tracker on every open. The DAO getters build each DAO
 * at most once per database instance and return the cached one afterwards. clearAllTables empties
 * all four tables in one transaction, then checkpoints and compacts the file.
 */
package com.drarevex.bookshop.data.database;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.drarevex.bookshop.data.database.online.dao.BookDao;
import com.drarevex.bookshop.data.database.online.dao.BookDao_Impl;
import com.drarevex.bookshop.data.database.online.dao.DiscountDao;
import com.drarevex.bookshop.data.database.online.dao.DiscountDao_Impl;
import com.drarevex.bookshop.data.database.online.dao.DraftDao;
import com.drarevex.bookshop.data.database.online.dao.DraftDao_Impl;
import com.drarevex.bookshop.data.database.online.dao.UserDao;
import com.drarevex.bookshop.data.database.online.dao.UserDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * The DAO caches are volatile so that the unlocked first null check in each getter sees an
     * instance that another thread fully built inside the synchronized block.
     */
    private volatile BookDao _bookDao;
    private volatile DiscountDao _discountDao;
    private volatile DraftDao _draftDao;
    private volatile UserDao _userDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate version 2 is the schema version; the two hash strings passed after the
        // delegate are what RoomOpenHelper checks against the hash stored in room_master_table to
        // decide whether the file on disk already has this schema.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every user column except id is nullable TEXT; id autoincrements, so each
                // inserted row gets a new key even when an older one was deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user-tbl` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `name` TEXT, `refreshToken` TEXT, `accessToken` TEXT, `userImage` TEXT, `roles` TEXT, `username` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `discount-tbl` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `discountId` INTEGER NOT NULL, `discountAmount` REAL NOT NULL, `discountName` TEXT)");
                // Order rows carry the price breakdown as separate columns; the integer and real
                // columns are NOT NULL, so writers must supply numbers, while names, time and date
                // may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `order-tbl` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerName` TEXT, `count` INTEGER NOT NULL, `time` TEXT, `date` TEXT, `totalPrice` INTEGER NOT NULL, `discountName` TEXT, `discountAmount` REAL NOT NULL, `discountPrice` INTEGER NOT NULL, `finalPrice` INTEGER NOT NULL, `discountId` INTEGER NOT NULL, `eventId` INTEGER NOT NULL)");
                // The validation step expects an index named exactly index_order-tbl_id on id, so
                // dropping or renaming it here makes the next open report a schema mismatch.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_order-tbl_id` ON `order-tbl` (`id`)");
                // Each book row belongs to one order through orderId; deleting that order row
                // deletes its book rows too, but SQLite only enforces this while foreign_keys is
                // on, which onOpen sets for each connection.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book-tbl` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookImage` TEXT, `bookName` TEXT, `bookPrice` INTEGER NOT NULL, `bookCount` INTEGER NOT NULL, `bookInventory` INTEGER NOT NULL, FOREIGN KEY(`orderId`) REFERENCES `order-tbl`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book-tbl_orderId` ON `book-tbl` (`orderId`)");
                // room_master_table holds one row with the fixed id 42, and INSERT OR REPLACE
                // keeps it at one row; its hash must equal the first hash string passed to
                // RoomOpenHelper or the next open sees a mismatch.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '681202421144f1a32cb5d5d581841256')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Dropping every table is the destructive path used when no migration covers a
                // version change; callbacks are told afterwards so they can react to the lost
                // data.
                _db.execSQL("DROP TABLE IF EXISTS `user-tbl`");
                _db.execSQL("DROP TABLE IF EXISTS `discount-tbl`");
                _db.execSQL("DROP TABLE IF EXISTS `order-tbl`");
                _db.execSQL("DROP TABLE IF EXISTS `book-tbl`");
                // mCallbacks is null when the builder registered no callbacks, so each
                // notification loop is guarded.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Callbacks' onCreate runs only after createAllTables has built the tables, so
                // they may write seed rows into them.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned before anything else so the invalidation tracker and the
                // callbacks below work on the connection that was just opened.
                AppDatabase_Impl.this.mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Any FTS sync triggers are dropped before a migration so the migration's table
                // changes are not blocked by them.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Each table is checked in turn: the expected TableInfo is built from column,
            // foreign-key and index sets, TableInfo.read loads what is actually in the file, and
            // the first table that differs ends the check with a message naming the table, its
            // model class, and the expected and found shapes.
            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsUserTbl = new HashMap<>(8);
                // Column arguments are name, type, not-null flag, primary-key position, default
                // and origin; id is the only key column at position 1, while every other column
                // passes 0 for not part of the key.
                _columnsUserTbl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsUserTbl.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                _columnsUserTbl.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsUserTbl.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, 1));
                _columnsUserTbl.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, 1));
                _columnsUserTbl.put("userImage", new TableInfo.Column("userImage", "TEXT", false, 0, null, 1));
                _columnsUserTbl.put("roles", new TableInfo.Column("roles", "TEXT", false, 0, null, 1));
                _columnsUserTbl.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysUserTbl = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesUserTbl = new HashSet<>(0);
                TableInfo _infoUserTbl = new TableInfo("user-tbl", _columnsUserTbl, _foreignKeysUserTbl, _indicesUserTbl);
                TableInfo _existingUserTbl = TableInfo.read(_db, "user-tbl");
                // Any difference, such as a missing column, a changed type or a column that lost
                // NOT NULL, makes equals return false and the open fails with this result.
                if (!_infoUserTbl.equals(_existingUserTbl)) {
                    return new RoomOpenHelper.ValidationResult(false, "user-tbl(com.drarevex.bookshop.data.database.online.model.UserModel).\n Expected:\n" + _infoUserTbl + "\n Found:\n" + _existingUserTbl);
                }
                HashMap<String, TableInfo.Column> _columnsDiscountTbl = new HashMap<>(4);
                _columnsDiscountTbl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // Not-null here mirrors the DDL: discountId and discountAmount are declared NOT
                // NULL, so they pass true while discountName passes false.
                _columnsDiscountTbl.put("discountId", new TableInfo.Column("discountId", "INTEGER", true, 0, null, 1));
                _columnsDiscountTbl.put("discountAmount", new TableInfo.Column("discountAmount", "REAL", true, 0, null, 1));
                _columnsDiscountTbl.put("discountName", new TableInfo.Column("discountName", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysDiscountTbl = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesDiscountTbl = new HashSet<>(0);
                TableInfo _infoDiscountTbl = new TableInfo("discount-tbl", _columnsDiscountTbl, _foreignKeysDiscountTbl, _indicesDiscountTbl);
                TableInfo _existingDiscountTbl = TableInfo.read(_db, "discount-tbl");
                if (!_infoDiscountTbl.equals(_existingDiscountTbl)) {
                    return new RoomOpenHelper.ValidationResult(false, "discount-tbl(com.drarevex.bookshop.data.database.online.model.DiscountModel).\n Expected:\n" + _infoDiscountTbl + "\n Found:\n" + _existingDiscountTbl);
                }
                HashMap<String, TableInfo.Column> _columnsOrderTbl = new HashMap<>(12);
                _columnsOrderTbl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsOrderTbl.put("customerName", new TableInfo.Column("customerName", "TEXT", false, 0, null, 1));
                _columnsOrderTbl.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                _columnsOrderTbl.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, 1));
                _columnsOrderTbl.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
                _columnsOrderTbl.put("totalPrice", new TableInfo.Column("totalPrice", "INTEGER", true, 0, null, 1));
                _columnsOrderTbl.put("discountName", new TableInfo.Column("discountName", "TEXT", false, 0, null, 1));
                _columnsOrderTbl.put("discountAmount", new TableInfo.Column("discountAmount", "REAL", true, 0, null, 1));
                _columnsOrderTbl.put("discountPrice", new TableInfo.Column("discountPrice", "INTEGER", true, 0, null, 1));
                _columnsOrderTbl.put("finalPrice", new TableInfo.Column("finalPrice", "INTEGER", true, 0, null, 1));
                _columnsOrderTbl.put("discountId", new TableInfo.Column("discountId", "INTEGER", true, 0, null, 1));
                _columnsOrderTbl.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysOrderTbl = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesOrderTbl = new HashSet<>(1);
                // The expected index is non-unique on id in ascending order, matching the CREATE
                // INDEX statement in createAllTables.
                _indicesOrderTbl.add(new TableInfo.Index("index_order-tbl_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                TableInfo _infoOrderTbl = new TableInfo("order-tbl", _columnsOrderTbl, _foreignKeysOrderTbl, _indicesOrderTbl);
                TableInfo _existingOrderTbl = TableInfo.read(_db, "order-tbl");
                if (!_infoOrderTbl.equals(_existingOrderTbl)) {
                    return new RoomOpenHelper.ValidationResult(false, "order-tbl(com.drarevex.bookshop.data.database.online.model.OrderModel).\n Expected:\n" + _infoOrderTbl + "\n Found:\n" + _existingOrderTbl);
                }
                HashMap<String, TableInfo.Column> _columnsBookTbl = new HashMap<>(8);
                _columnsBookTbl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsBookTbl.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 0, null, 1));
                _columnsBookTbl.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0, null, 1));
                _columnsBookTbl.put("bookImage", new TableInfo.Column("bookImage", "TEXT", false, 0, null, 1));
                _columnsBookTbl.put("bookName", new TableInfo.Column("bookName", "TEXT", false, 0, null, 1));
                _columnsBookTbl.put("bookPrice", new TableInfo.Column("bookPrice", "INTEGER", true, 0, null, 1));
                _columnsBookTbl.put("bookCount", new TableInfo.Column("bookCount", "INTEGER", true, 0, null, 1));
                _columnsBookTbl.put("bookInventory", new TableInfo.Column("bookInventory", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysBookTbl = new HashSet<>(1);
                // Arguments are the referenced table, the delete action CASCADE, the update action
                // NO ACTION, then orderId mapped to id; these must match the FOREIGN KEY clause in
                // the book-tbl DDL exactly.
                _foreignKeysBookTbl.add(new TableInfo.ForeignKey("order-tbl", "CASCADE", "NO ACTION", Arrays.asList("orderId"), Arrays.asList("id")));
                HashSet<TableInfo.Index> _indicesBookTbl = new HashSet<>(1);
                _indicesBookTbl.add(new TableInfo.Index("index_book-tbl_orderId", false, Arrays.asList("orderId"), Arrays.asList("ASC")));
                TableInfo _infoBookTbl = new TableInfo("book-tbl", _columnsBookTbl, _foreignKeysBookTbl, _indicesBookTbl);
                TableInfo _existingBookTbl = TableInfo.read(_db, "book-tbl");
                if (!_infoBookTbl.equals(_existingBookTbl)) {
                    return new RoomOpenHelper.ValidationResult(false, "book-tbl(com.drarevex.bookshop.data.database.online.model.BookModel).\n Expected:\n" + _infoBookTbl + "\n Found:\n" + _existingBookTbl);
                }
                // Reaching this line means all four tables matched, so the result is valid and
                // carries no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "681202421144f1a32cb5d5d581841256", "9b9877b015a58a6a965831c853c2f4e9");
        // The helper takes the context and file name from the database configuration, and
        // roomOpenHelper becomes the callback that drives create, upgrade and open.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(roomOpenHelper).build();
        // The configuration's factory decides which SQLite helper implementation is actually
        // built.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker gets no shadow-table or view mappings and watches the four tables by name;
        // these names must match the DDL or observers of a table will miss its changes.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "user-tbl", "discount-tbl", "order-tbl", "book-tbl");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        boolean _supportsDeferForeignKeys;
        // Calls from the main thread are rejected, since the deletes and VACUUM below can take a
        // long time.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            _supportsDeferForeignKeys = true;
        } else {
            _supportsDeferForeignKeys = false;
        }
        try {
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            _db.execSQL("DELETE FROM `user-tbl`");
            _db.execSQL("DELETE FROM `discount-tbl`");
            // Deleting order-tbl before book-tbl is allowed here because foreign-key checks are
            // either deferred or off for the duration of this transaction.
            _db.execSQL("DELETE FROM `order-tbl`");
            _db.execSQL("DELETE FROM `book-tbl`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, otherwise it rolls
            // back; it sits in finally so the transaction is closed and foreign keys are restored
            // even when a delete throws.
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A FULL checkpoint moves write-ahead log pages into the main file so VACUUM can
            // shrink it; the returned cursor is closed at once since only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when the caller still holds an
            // outer transaction open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO interface is mapped to the converter classes its implementation needs, so Room
        // can check at build time that every required converter was supplied.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(DiscountDao.class, DiscountDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(DraftDao.class, DraftDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(BookDao.class, BookDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are needed, so an empty set is returned.
        return new HashSet<>();
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations exist, so version changes depend on migrations registered elsewhere
        // or on the destructive path.
        return Arrays.asList(new Migration[0]);
    }

    @Override // com.drarevex.bookshop.data.database.AppDatabase
    public UserDao getUserDao() {
        UserDao userDao;
        // Fast path with no lock once the DAO exists; the second null check inside the lock stops
        // two racing threads from each building one, and the lock is this database instance.
        if (this._userDao != null) {
            return this._userDao;
        }
        synchronized (this) {
            if (this._userDao == null) {
                this._userDao = new UserDao_Impl(this);
            }
            userDao = this._userDao;
        }
        return userDao;
    }

    @Override // com.drarevex.bookshop.data.database.AppDatabase
    public DiscountDao getDiscountDao() {
        DiscountDao discountDao;
        // Same once-per-instance pattern as getUserDao, guarded by the same lock.
        if (this._discountDao != null) {
            return this._discountDao;
        }
        synchronized (this) {
            if (this._discountDao == null) {
                this._discountDao = new DiscountDao_Impl(this);
            }
            discountDao = this._discountDao;
        }
        return discountDao;
    }

    @Override // com.drarevex.bookshop.data.database.AppDatabase
    public DraftDao getDraftDao() {
        DraftDao draftDao;
        // Same once-per-instance pattern; DraftDao shares the lock on this instance with the other
        // getters.
        if (this._draftDao != null) {
            return this._draftDao;
        }
        synchronized (this) {
            if (this._draftDao == null) {
                this._draftDao = new DraftDao_Impl(this);
            }
            draftDao = this._draftDao;
        }
        return draftDao;
    }

    @Override // com.drarevex.bookshop.data.database.AppDatabase
    public BookDao getBookDao() {
        BookDao bookDao;
        // Same once-per-instance pattern; after the first call every caller gets the same BookDao.
        if (this._bookDao != null) {
            return this._bookDao;
        }
        synchronized (this) {
            if (this._bookDao == null) {
                this._bookDao = new BookDao_Impl(this);
            }
            bookDao = this._bookDao;
        }
        return bookDao;
    }
}
