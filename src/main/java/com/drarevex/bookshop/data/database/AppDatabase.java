/*
 * Defines the Room database over the user, discount, order and book tables and hands out one
 * shared instance through a synchronized lazy getter. Room fills in the four abstract DAO getters,
 * and services reach their DAOs through the instance returned here.
 */
package com.drarevex.bookshop.data.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.drarevex.bookshop.data.database.online.dao.BookDao;
import com.drarevex.bookshop.data.database.online.dao.DiscountDao;
import com.drarevex.bookshop.data.database.online.dao.DraftDao;
import com.drarevex.bookshop.data.database.online.dao.UserDao;
import com.drarevex.bookshop.data.database.online.model.BookModel;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.drarevex.bookshop.data.database.online.model.OrderModel;
import com.drarevex.bookshop.data.database.online.model.UserModel;

/**
 * One database per process; Room finds its generated AppDatabase_Impl by name.
 */
@Database(entities = {UserModel.class, DiscountModel.class, OrderModel.class, BookModel.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract UserDao getUserDao();

    public abstract DiscountDao getDiscountDao();

    public abstract DraftDao getDraftDao();

    public abstract BookDao getBookDao();

    public static synchronized AppDatabase getAppDatabase(Context context) {
        // The first call builds the database file "bookshop-db" from the application context, so
        // no Activity is kept alive by the static field. Later calls return that same instance,
        // whatever context they pass.
        if (instance == null)
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "bookshop-db").build();
        return instance;
    }
}
