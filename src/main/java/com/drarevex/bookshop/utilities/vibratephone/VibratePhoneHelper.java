/*
 * Collects vibration settings through a Builder and starts a fresh VibrateAsync task on each
 * request. build copies the builder's values without checking them, so any field left unset stays
 * 0 or null. vibrate uses only duration, while vibrates uses delay, durations and handler.
 */
package com.drarevex.bookshop.utilities.vibratephone;

import android.content.Context;
import android.os.Handler;

public class VibratePhoneHelper {
    private Context context;
    private long delay;
    private long duration;
    private long[] durations;
    private Handler handler;

    private VibratePhoneHelper(Builder builder) {
        this.context = builder.context;
        this.delay = builder.delay;
        this.duration = builder.duration;
        this.durations = builder.durations;
        this.handler = builder.handler;
    }

    /**
     * single vibrate
     */
    public void vibrate() {
        // A new task is made on each call because an AsyncTask instance can run only once.
        new VibrateAsync(duration).execute(context);
    }

    /**
     * one vibrate for each of the durations
     */
    public void vibrates() {
        // Needs setDurations beforehand, and also setHandler when there are two or more durations.
        new VibrateAsync(handler, delay, durations).execute(context);
    }

    public static class Builder {
        /**
         * The context is the only value the builder requires; it is later passed to each task's
         * execute.
         */
        private final Context context;
        private long delay;
        private long duration;
        private long[] durations;
        private Handler handler;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDurations(long[] durations) {
            this.durations = durations;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public VibratePhoneHelper build() {
            return new VibratePhoneHelper(this);
        }
    }
}
