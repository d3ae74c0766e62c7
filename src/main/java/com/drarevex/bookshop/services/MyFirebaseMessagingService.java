/*
 * Receives Firebase Cloud Messaging data messages and token refreshes. A message's "title" and
 * "body" entries are posted as one notification, and on Android 8.0+ the channel it needs is
 * created first if it does not exist. A new registration token is sent to the backend through
 * UserServices, and PrefManager records it as saved only when the server reports success.
 */
package com.drarevex.bookshop.services;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.rest.user.UserServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.utilities.PrefManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Group key set on every notification built here, so the system can bundle them together.
     */
    private static final String GROUP_KEY_NOTIFICATION = "com.drarevex.notification";

    /**
     * One channel id is used both to build notifications and to create the channel, so the two
     * must match for messages to appear on Android 8.0+.
     */
    private static final String CHANNEL_ID = "com.drarevex.android.notif.channel";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Context context = getApplicationContext();
        String notifBody = "";
        String notifTitle = "";
        // Only the data payload is read; a missing key gives null from the map, not an exception.
        // If reading throws, the body falls back to an empty string and the title keeps whatever
        // was read before the failure.
        try {
            notifBody = remoteMessage.getData().get("body");
            notifTitle = remoteMessage.getData().get("title");
        } catch (Exception ignored) {
            notifBody = "";
        }

        sendNotification(context, notifTitle, notifBody);
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token is sent on every refresh. Failed or unauthorised responses leave the saved
        // flag as it was.
        new UserServices.Builder(this)
                .setFirebaseToken(token)
                .setOnSaveFirebaseTokenCallback(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                    }

                    @Override
                    public void onSuccess(CallbackResult<Void> response) {
                        super.onSuccess(response);

                        if (response.isSuccessful())
                            new PrefManager(MyFirebaseMessagingService.this).setFirebaseTokenSaved();
                    }
                }).build().sendFirebaseToken();
    }

    private void sendNotification(Context context, String messageTitle, String messageBody) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // BigTextStyle lets a long body expand past one line, while setContentText fills the
        // collapsed view; auto-cancel removes the notification when it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notif_logo)
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentTitle(messageTitle)
                .setGroup(GROUP_KEY_NOTIFICATION)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        // The channel must exist before notify runs, because on Android 8.0+ a notification for an
        // unknown channel is not shown.
        if (isAndroidOOrHigher())
            createChannel(notificationManagerCompat);

        // The fixed id 1101 means each new message replaces the one already shown instead of
        // adding another.
        notificationManagerCompat.notify(1101, notificationBuilder.build());
    }

    /**
     * Creates the channel only when no channel with this id exists. Android keeps a channel's
     * importance, lights and vibration once it is created, so edits here only take effect where
     * the channel is created anew.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(NotificationManagerCompat mNotificationManager) {

        if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            CharSequence name = getApplicationContext().getString(R.string.book_shop_text);
            String description = getApplicationContext().getString(R.string.notif_book_shop);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(true);
            // Values alternate off and on times in milliseconds, starting with a 100 ms pause.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * NotificationChannel exists only from API 26 (Android 8.0).
     */
    private boolean isAndroidOOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

}
