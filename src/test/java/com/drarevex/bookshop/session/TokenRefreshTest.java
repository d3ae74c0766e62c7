/*
 * Checks that a call made with an expired access token is refreshed and retried, and that a
 * refused refresh ends the session but keeps the shop. Expired tokens come from logging in through
 * UserServices while Server issues tokens with a negative lifetime. They are then written into
 * preferences, and the app restarts from the shop-code screen so the stored session reloads the
 * events.
 */
package com.drarevex.bookshop.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.AppTest;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.user.User;
import com.drarevex.bookshop.data.rest.user.UserServices;
import com.drarevex.bookshop.listeners.adapters.rest.CallbackAdapter;
import com.drarevex.bookshop.ui.activities.EventSelectActivity;
import com.drarevex.bookshop.ui.activities.GeneralAuthenticationActivity;
import com.drarevex.bookshop.ui.activities.LoginActivity;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;

import stubs.server.Server;

/** A call with an expired token is refreshed and retried once; a refused refresh logs out. */
public class TokenRefreshTest extends AppTest {

    /** Tokens the stand-in issues while their lifetime is negative: the access token has already expired. */
    private static User expiredTokens() {
        Server.setTokenLifetimeMillis(-1);
        // A one-slot array lets the anonymous callback hand its result back to this method.
        User[] user = new User[1];
        new UserServices.Builder().setUsername("admin").setPassword("admin123")
                .setLoginCallbackAdapter(new CallbackAdapter<User>() {
                    @Override
                    public void onSuccess(User result) {
                        user[0] = result;
                    }
                }).build().login();
        waitUntil(() -> user[0] != null);
        // The lifetime goes back to one hour, 60 * 60 * 1000 = 3,600,000 ms, so tokens issued from
        // here on are valid.
        Server.setTokenLifetimeMillis(60 * 60 * 1000);
        return user[0];
    }

    @Test
    public void expiredTokenIsRefreshedAndRefusedRefreshLogsOut() {
        PrefManager prefs = new PrefManager(logIn(enterShop(), "admin", "admin123"));
        User expired = expiredTokens();
        prefs.setToken(expired.getAccessToken());
        prefs.setRefreshToken(expired.getRefreshToken());

        // the stored session reloads the events with the expired token
        LoginActivity login = next(start(GeneralAuthenticationActivity.class), LoginActivity.class);
        EventSelectActivity events = next(login, EventSelectActivity.class);
        assertEquals(2, ((RecyclerView) events.findViewById(R.id.event_recycler)).getAdapter().getItemCount());
        // Both tokens changed, so a refresh happened and its new pair was stored.
        assertNotEquals(expired.getAccessToken(), prefs.getToken());
        assertNotEquals(expired.getRefreshToken(), prefs.getRefreshToken());

        prefs.setToken(expired.getAccessToken());
        // This refresh token is expected to be refused, so the retried reload ends in a logout.
        prefs.setRefreshToken("refused");
        login = next(start(GeneralAuthenticationActivity.class), LoginActivity.class);
        // After the refused refresh, the login screen starts another login screen rather than the
        // event picker.
        next(login, LoginActivity.class);
        assertEquals("", prefs.getToken());
        assertFalse(prefs.isLoginButNotSelect());
        assertEquals("کتاب‌فروشی نمونه", prefs.getShopName());
    }
}
