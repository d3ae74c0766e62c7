/*
 * Follows the push-messaging token and messages for a logged-in seller. After login, the token
 * from FirebaseMessaging must reach the server under that user. A new token passed to the service
 * replaces it there. A received data message with a title and body is posted as exactly one
 * notification carrying those texts.
 */
package com.drarevex.bookshop.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.drarevex.bookshop.AppTest;
import com.drarevex.bookshop.services.MyFirebaseMessagingService;
import com.drarevex.bookshop.utilities.PrefManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** The FCM token reaches the server after login and on a new token; a message becomes a notification. */
public class PushTest extends AppTest {

    @Test
    public void tokenIsSentAndMessageIsNotified() {
        PrefManager prefs = new PrefManager(logIn(enterShop(), "seller", "seller123"));
        // The token is sent in the background; the saved flag in preferences marks when that is
        // done.
        waitUntil(prefs::isFirebaseTokenSaved);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), server.fcmToken("seller"));

        // The service is built directly, so its callbacks can be called without a real push.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("new-device-token");
        waitUntil(() -> "new-device-token".equals(server.fcmToken("seller")));

        service.onMessageReceived(new RemoteMessage(Map.of("title", "سفارش جدید", "body", "سفارش ۱۲ ثبت شد")));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("سفارش جدید", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("سفارش ۱۲ ثبت شد", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
