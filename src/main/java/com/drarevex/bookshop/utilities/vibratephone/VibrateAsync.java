/*
 * Runs phone vibration from an AsyncTask, either as one pulse of a set length or as a series of
 * pulses spaced by a fixed delay. The constructor that is used sets the mode flag. doInBackground
 * checks that flag and calls one of two vibratePhone overloads. The series overload plays its
 * first pulse directly and schedules the rest on the given Handler, each through the single-pulse
 * overload.
 */
package com.drarevex.bookshop.utilities.vibratephone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrateAsync extends AsyncTask<Context, Void, Void> {
    private boolean isSingleVibrate;
    private Handler handler;
    private long duration;
    private long delay;
    private long[] durations;

    public VibrateAsync(Handler handler, long delay, long... durations) {
        this.durations = durations;
        this.delay = delay;
        this.handler = handler;
        isSingleVibrate = false;
    }

    public VibrateAsync(long duration) {
        this.duration = duration;
        isSingleVibrate = true;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        // Only the first Context passed to execute is used, so execute needs at least one.
        if (isSingleVibrate)
            vibratePhone(contexts[0], duration);
        else
            vibratePhone(contexts[0], delay, durations);
        return null;
    }

    private void vibratePhone(Context context, long duration) {
        @SuppressLint("ServiceCast") Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // If there is no vibrator service, the request is dropped without any vibration.
        if (v == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            // Deprecated in API 26
            v.vibrate(duration);
        }
    }

    private void vibratePhone(final Context context, long delay, long... durations) {
        // Empty durations do nothing. The first plays at once and each later one a delay after the
        // one before. A handler is needed when there are two or more.
        for (int i = 0; i < durations.length; i++) {
            if (i == 0)
                vibratePhone(context, durations[0]);
            else {
                final int index = i;
                // The offsets count from when the loop posts them: with delay 300 and durations
                // {100, 200, 150}, the second pulse is posted for 300 ms and the third for 600 ms.
                handler.postDelayed(() -> vibratePhone(context, durations[index]), delay * index);
            }
        }
    }

}
