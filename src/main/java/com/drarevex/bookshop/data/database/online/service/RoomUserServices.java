/*
 * Wraps the stored-user tasks behind a builder: the caller gives the database, sets the user and
 * the list listener as needed, then calls an action. Each action starts a new task with the values
 * copied at build time.
 */
package com.drarevex.bookshop.data.database.online.service;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.online.model.UserModel;
import com.drarevex.bookshop.data.database.online.task.user.AddUser;
import com.drarevex.bookshop.data.database.online.task.user.GetUsers;
import com.drarevex.bookshop.data.database.online.task.user.RemoveUser;

import java.util.List;

/**
 * Runs the stored-user tasks in the background; each action hands its result to the listener set.
 */
public class RoomUserServices {

    private AppDatabase db;
    private UserModel user;
    /**
     * Receives the user list from both getAllUsers and removeUser; it stays null if the builder
     * never set it.
     */
    private OnTaskCompleteListener<List<UserModel>> arrayUserListener;

    private RoomUserServices(Builder builder) {
        this.db = builder.db;
        this.user = builder.user;
        this.arrayUserListener = builder.arrayUserListener;
    }

    public void addOrUpdateUser() {
        // Passes null as the listener, so no result comes back to the caller; without setUser,
        // null is passed as the user.
        new AddUser(db, user, null).execute();
    }

    public void getAllUsers() {
        new GetUsers(db, arrayUserListener).execute();
    }

    public void removeUser() {
        // Uses the same list listener as getAllUsers, so one listener serves both actions.
        new RemoveUser(db, user, arrayUserListener).execute();
    }

    public static class Builder {

        private final AppDatabase db;
        private UserModel user;
        private OnTaskCompleteListener<List<UserModel>> arrayUserListener;

        /**
         * The database is the only required value and cannot be changed once given.
         */
        public Builder(AppDatabase db) {
            this.db = db;
        }

        public Builder setUser(UserModel user) {
            this.user = user;
            return this;
        }

        public Builder setOnArrayUserTaskCompleteListener(OnTaskCompleteListener<List<UserModel>> arrayUserListener) {
            this.arrayUserListener = arrayUserListener;
            return this;
        }

        /**
         * Each build copies the builder's current values, so later setter calls leave an already
         * built service unchanged.
         */
        public RoomUserServices build() {
            return new RoomUserServices(this);
        }
    }
}
