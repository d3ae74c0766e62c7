/*
 * Checks two ways out. Logging out from the book list's drawer keeps the shop and returns to
 * login. Leaving the store, from the login screen or from Settings, opens the shop-code screen
 * with preferences and the user and discount tables cleared. assertStoreLeft holds those shared
 * checks.
 */
package com.drarevex.bookshop.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.drarevex.bookshop.AppTest;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.BooksListActivity;
import com.drarevex.bookshop.ui.activities.GeneralAuthenticationActivity;
import com.drarevex.bookshop.ui.activities.LoginActivity;
import com.drarevex.bookshop.ui.activities.SettingsActivity;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;

/** Log out from the drawer; leave the store from the login screen or Settings. */
public class LogoutTest extends AppTest {

    /** Leaving the store clears the preferences and every table, and opens the shop-code screen. */
    private void assertStoreLeft(Activity from) {
        next(from, GeneralAuthenticationActivity.class);
        PrefManager prefs = new PrefManager(from);
        assertFalse(prefs.isAuthenticationDataExist());
        assertEquals("", prefs.getShopName());
        // The tables are cleared in the background, so the test waits until both are empty.
        waitUntil(() -> query(db -> db.getUserDao().getAllUsers().isEmpty() && db.getDiscountDao().getDiscounts().isEmpty()));
    }

    @Test
    public void drawerLogoutThenLeaveStoreFromLogin() {
        BooksListActivity books = openBooks();
        // Waiting for discounts first means the later empty-table check proves a clear, not a
        // table that was never filled.
        waitUntil(() -> !query(db -> db.getDiscountDao().getDiscounts()).isEmpty());
        click(books, R.id.logout_btn);
        click(books, R.id.exit_app_dialog_accept_text);
        LoginActivity login = next(books, LoginActivity.class);
        PrefManager prefs = new PrefManager(login);
        assertEquals("", prefs.getToken());
        assertFalse(prefs.isLogin());
        // The shop name is still shown after logout, since only the session was dropped.
        assertEquals("کتاب‌فروشی نمونه", text(login, R.id.store_name));

        click(login, R.id.exit_store_view);
        assertStoreLeft(login);
    }

    @Test
    public void leaveStoreFromSettings() {
        logIn(enterShop(), "admin", "admin123");
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.store_view);
        click(settings, R.id.exit_app_dialog_accept_text);
        assertStoreLeft(settings);
    }
}
