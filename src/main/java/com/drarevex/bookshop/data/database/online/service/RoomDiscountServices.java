/*
 * Runs discount reads and writes as tasks over a given AppDatabase. The Builder gathers the
 * database, the list to store and one listener per operation, and build copies these into the
 * service. Each call then starts a new task object with those values.
 */
package com.drarevex.bookshop.data.database.online.service;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.listener.OnTaskCompleteListener;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.drarevex.bookshop.data.database.online.task.discount.AddDiscounts;
import com.drarevex.bookshop.data.database.online.task.discount.GetDiscounts;

import java.util.List;

/**
 * Replaces and reads the cached discounts in the background.
 */
public class RoomDiscountServices {

    private AppDatabase db;
    /**
     * Null unless setDiscounts was called; it is handed to AddDiscounts as it stands.
     */
    private List<DiscountModel> discounts;
    /**
     * Either listener is null when its setter was not called.
     */
    private OnTaskCompleteListener<Void> addListener;
    private OnTaskCompleteListener<List<DiscountModel>> getListener;

    private RoomDiscountServices(Builder builder) {
        this.db = builder.db;
        this.discounts = builder.discounts;
        this.addListener = builder.addListener;
        this.getListener = builder.getListener;
    }

    public void addDiscounts() {
        // Each call creates and executes a fresh AddDiscounts, so calling it twice runs two
        // separate tasks.
        new AddDiscounts(db, discounts, addListener).execute();
    }

    public void getDiscounts() {
        new GetDiscounts(db, getListener).execute();
    }

    public static class Builder {

        /**
         * The only required value, fixed by the Builder constructor. This service never opens the
         * database itself, while RoomDraftServices fetches it from a Context.
         */
        private final AppDatabase db;
        private List<DiscountModel> discounts;
        private OnTaskCompleteListener<Void> addListener;
        private OnTaskCompleteListener<List<DiscountModel>> getListener;

        public Builder(AppDatabase db) {
            this.db = db;
        }

        public Builder setDiscounts(List<DiscountModel> discounts) {
            this.discounts = discounts;
            return this;
        }

        public Builder setOnAddTaskCompleteListener(OnTaskCompleteListener<Void> addListener) {
            this.addListener = addListener;
            return this;
        }

        public Builder setOnGetTaskCompleteListener(OnTaskCompleteListener<List<DiscountModel>> getListener) {
            this.getListener = getListener;
            return this;
        }

        public RoomDiscountServices build() {
            return new RoomDiscountServices(this);
        }
    }
}
