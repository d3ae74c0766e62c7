package com.drarevex.bookshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.ui.activities.BooksListActivity;
import com.drarevex.bookshop.ui.activities.EventSelectActivity;
import com.drarevex.bookshop.ui.activities.GeneralAuthenticationActivity;
import com.drarevex.bookshop.ui.activities.LoginActivity;
import com.drarevex.bookshop.ui.component.input.MaterialInput;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import stubs.server.Server;

/**
 * Base of the job tests: a fresh backend stand-in on a loopback port for each test, the app pointed at
 * it, and a bounded wait that idles the main looper while the stand-in and the Room tasks answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String SHOP_CODE = "724615";

    protected Server server;

    @Before
    public void startServer() {
        server = Server.start();
        System.setProperty("bookshop.api.url", server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Server.setTokenLifetimeMillis(60 * 60 * 1000);
        // the database is one per process: the next test gets its own
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AppDatabase db = (AppDatabase) instance.get(null);
        if (db != null) db.close();
        instance.set(null, null);
    }

    /** The shop-code screen with the seed's shop code entered: the login screen it opens. */
    protected LoginActivity enterShop() {
        GeneralAuthenticationActivity activity = start(GeneralAuthenticationActivity.class);
        int[] boxes = {R.id.code_char_1, R.id.code_char_2, R.id.code_char_3, R.id.code_char_4, R.id.code_char_5, R.id.code_char_6};
        for (int i = 0; i < boxes.length; i++) type(activity, boxes[i], SHOP_CODE.substring(i, i + 1));
        click(activity, R.id.next_btn_view);
        return next(activity, LoginActivity.class);
    }

    /** Logs in on the login screen; the seed's shop has two active events, so the event picker opens. */
    protected EventSelectActivity logIn(LoginActivity login, String username, String password) {
        type(login, R.id.username_text, username);
        type(login, R.id.password_text, password);
        click(login, R.id.login_btn_view);
        return next(login, EventSelectActivity.class);
    }

    /** From the start to the book list of the first event, logged in as the seed's admin. */
    protected BooksListActivity openBooks() {
        EventSelectActivity events = logIn(enterShop(), "admin", "admin123");
        RecyclerView list = events.findViewById(R.id.event_recycler);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_select_btn).performClick();
        click(events, R.id.login_btn_view);
        // the list reads the discount cache when it opens: let the event's discounts arrive first
        waitUntil(() -> !query(db -> db.getDiscountDao().getDiscounts()).isEmpty());
        BooksListActivity books = next(events, BooksListActivity.class);
        waitUntil(() -> ((RecyclerView) books.findViewById(R.id.book_list)).getAdapter() != null);
        return books;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.yield();
        }
    }

    /** Runs a query on the app's database off the main thread (Room refuses the main thread). */
    protected static <T> T query(Function<AppDatabase, T> query) {
        FutureTask<T> task = new FutureTask<>(() -> query.apply(AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication())));
        new Thread(task).start();
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs delayed posts, layout passes and animations on the main looper's clock. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static <A extends Activity> A start(Class<A> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits for the activity to start another screen of the given type, and starts it. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(type.getName()))
                started[0] = intent;
            return started[0] != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a text view or one of the app's MaterialInput fields. */
    protected static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        if (view instanceof MaterialInput) ((MaterialInput) view).setText(text);
        else ((TextView) view).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast: the app's toasts are custom views with a text view R.id.text. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }
}
