/*
 * Tests the login form and the event picker that follows it. Two helpers read a laid-out row's
 * event name and a MaterialInput's error text. The tests log in and check the event list, the
 * session in preferences and the single stored user row. Further tests restart from the shop-code
 * screen with a stored session, pick an event to reach the book list, and confirm that bad input
 * leaves no session behind.
 */
package com.drarevex.bookshop.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.AppTest;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.drarevex.bookshop.data.database.online.model.UserModel;
import com.drarevex.bookshop.ui.activities.BooksListActivity;
import com.drarevex.bookshop.ui.activities.EventSelectActivity;
import com.drarevex.bookshop.ui.activities.GeneralAuthenticationActivity;
import com.drarevex.bookshop.ui.activities.LoginActivity;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** Log in, start again with a stored session, pick the working event; login errors. */
public class LoginTest extends AppTest {

    private static String eventName(RecyclerView list, int position) {
        // Only rows already laid out have a view holder; for any other position the lookup gives
        // null and this line throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.event_name)).getText().toString();
    }

    private static String inputError(Activity activity, int input) {
        // The error text sits inside the input's own layout, so it is looked up under the input
        // view.
        return ((TextView) activity.findViewById(input).findViewById(R.id.error_text)).getText().toString();
    }

    @Test
    public void loginStoresSessionAndOpensEventPicker() {
        EventSelectActivity events = logIn(enterShop(), "admin", "admin123");
        RecyclerView list = events.findViewById(R.id.event_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("نمایشگاه کتاب تهران", eventName(list, 0));
        assertEquals("جشنواره کتاب کودک", eventName(list, 1));

        PrefManager prefs = new PrefManager(events);
        assertTrue(prefs.isLoginButNotSelect());
        assertEquals("مدیر فروشگاه", prefs.getFullName());
        List<UserModel> users = query(db -> db.getUserDao().getAllUsers());
        assertEquals(1, users.size());
        assertEquals("admin", users.get(0).getUsername());
        // Both tokens held in preferences must match the stored user row.
        assertEquals(prefs.getRefreshToken(), users.get(0).getRefreshToken());
        assertEquals(prefs.getToken(), users.get(0).getAccessToken());
    }

    @Test
    public void storedSessionSkipsLoginAndReloadsEvents() {
        PrefManager prefs = new PrefManager(logIn(enterShop(), "admin", "admin123"));
        String token = prefs.getToken();

        // With a session stored, the login screen opens the events by itself, and no form is
        // filled.
        LoginActivity login = next(start(GeneralAuthenticationActivity.class), LoginActivity.class);
        EventSelectActivity events = next(login, EventSelectActivity.class);
        assertEquals(2, ((RecyclerView) events.findViewById(R.id.event_recycler)).getAdapter().getItemCount());
        // The token is unchanged, so the reload used the stored session rather than a new login.
        assertEquals(token, prefs.getToken());

        // with the backend out of reach the reload fails: the loading cover goes, the form is usable
        System.setProperty("bookshop.api.url", "http://127.0.0.1:1/");
        // The start below tries to reach port 1 on the loopback address, where nothing listens, so
        // its reload fails to connect.
        LoginActivity offline = next(start(GeneralAuthenticationActivity.class), LoginActivity.class);
        waitUntil(() -> offline.getString(R.string.error_general).equals(lastToast()));
        assertEquals(View.GONE, offline.findViewById(R.id.login_loading_root).getVisibility());
    }

    @Test
    public void pickedEventOpensItsBooksAndCachesItsDiscounts() {
        EventSelectActivity events = logIn(enterShop(), "admin", "admin123");
        RecyclerView list = events.findViewById(R.id.event_recycler);
        // Position 1 is the second event; its select button marks it and the login button then
        // confirms the choice.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_select_btn).performClick();
        click(events, R.id.login_btn_view);
        BooksListActivity books = next(events, BooksListActivity.class);

        // The second event carries id 2, which becomes the stored working event.
        assertEquals(2, new PrefManager(books).getEventId());
        // Discounts are cached in the background, so the test waits for the table to fill before
        // reading it.
        waitUntil(() -> !query(db -> db.getDiscountDao().getDiscounts()).isEmpty());
        assertEquals(List.of("خانواده"), query(db -> db.getDiscountDao().getDiscounts()).stream()
                .map(DiscountModel::getDiscountName).collect(Collectors.toList()));
        RecyclerView bookList = books.findViewById(R.id.book_list);
        // The adapter may still be unset right after the activity opens, hence the null check
        // before counting rows.
        waitUntil(() -> bookList.getAdapter() != null && bookList.getAdapter().getItemCount() == 3);
    }

    @Test
    public void emptyUsernameOrWrongPasswordStaysOnLogin() {
        LoginActivity login = enterShop();
        click(login, R.id.login_btn_view);
        // With the username empty, the message joins the field name and the empty text with one
        // space.
        assertEquals(login.getString(R.string.user_name) + " " + login.getString(R.string.empty_text),
                inputError(login, R.id.username_text));

        type(login, R.id.username_text, "admin");
        type(login, R.id.password_text, "wrong");
        click(login, R.id.login_btn_view);
        // The password error comes from the server's reply, so it arrives later and is waited for.
        waitUntil(() -> "نام کاربری یا رمز عبور اشتباه است".equals(inputError(login, R.id.password_text)));
        // No started activity and an empty token show that the failed login stayed on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", new PrefManager(login).getToken());
        assertFalse(new PrefManager(login).isLoginButNotSelect());
    }
}
