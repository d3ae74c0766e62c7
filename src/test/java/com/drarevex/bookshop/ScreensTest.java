/*
 * Three independent checks run under Robolectric against the local server that AppTest starts. The
 * first scans the main sources for layout names and inflates each one. The second drives the
 * sign-in flow for five screens and starts the other eleven directly. Each screen must be resumed
 * and hold every view with an id from its layout, and together they must match the manifest's
 * activities. The third renders the launcher with native graphics and compares pixels with key
 * views shown and hidden.
 */
package com.drarevex.bookshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.ui.activities.*;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Every layout the code names inflates, every screen resumes with its layout, the launcher draws. */
public class ScreensTest extends AppTest {

    @Test
    public void everyLayoutTheCodeUsesInflates() throws Exception {
        Set<String> names = new TreeSet<>();
        // Only source text is scanned, so a layout reached only from XML, such as through an
        // include, is not counted.
        for (Object file : Files.walk(Paths.get("src/main/java")).filter(p -> p.toString().endsWith(".java")).toArray()) {
            // The pattern captures the name after R.layout., e.g. R.layout.activity_login yields
            // activity_login; the TreeSet drops repeats.
            Matcher m = Pattern.compile("R\\.layout\\.(\\w+)").matcher(new String(Files.readAllBytes((java.nio.file.Path) file), "UTF-8"));
            while (m.find()) names.add(m.group(1));
        }
        // This is a fixed count, so adding or removing a distinct layout reference in the code
        // means updating the number.
        assertEquals(53, names.size());
        Activity screen = start(GeneralAuthenticationActivity.class);
        for (String name : names) {
            RelativeLayout parent = new RelativeLayout(screen); // every <merge> layout's host is a RelativeLayout
            // The id is read by reflection from the generated R.layout class, so a name with no
            // matching field throws NoSuchFieldException and fails the test.
            screen.getLayoutInflater().inflate(R.layout.class.getField(name).getInt(null), parent, true);
            // Attaching to a parent lets merge layouts inflate, and an inflation that adds nothing
            // shows up as zero children.
            assertTrue(name, parent.getChildCount() > 0);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyManifestActivityResumesWithItsLayout() throws Exception {
        // Full class names of every screen that passed check, compared with the manifest at the
        // end.
        Set<String> resumed = new TreeSet<>();
        check(start(GeneralAuthenticationActivity.class), R.layout.activity_general_authentication, resumed);
        // These five screens are reached by driving the app, each one built from the intent the
        // previous screen fired.
        LoginActivity login = enterShop();
        check(login, R.layout.activity_login, resumed);
        EventSelectActivity events = logIn(login, "admin", "admin123");
        check(events, R.layout.activity_event_select, resumed);
        RecyclerView eventList = events.findViewById(R.id.event_recycler);
        // Selects the first event row, then confirms with the event screen's own login_btn_view
        // button.
        eventList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_select_btn).performClick();
        click(events, R.id.login_btn_view);
        BooksListActivity books = next(events, BooksListActivity.class);
        check(books, R.layout.activity_books_list, resumed);
        // checkout of one book hands CustomerInfoActivity its order
        RecyclerView bookList = books.findViewById(R.id.book_list);
        // findViewHolderForAdapterPosition returns null for a row not yet laid out, so the test
        // waits for both the data and the first bound row.
        waitUntil(() -> bookList.getAdapter().getItemCount() > 0 && bookList.findViewHolderForAdapterPosition(0) != null);
        bookList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_btn).performClick();
        click(books, R.id.next_btn_view);
        check(next(books, CustomerInfoActivity.class), R.layout.activity_customer_info, resumed);
        // The remaining eleven screens are started directly with a default intent carrying no
        // extras.
        Object[][] rest = {
                {CustomerListActivity.class, R.layout.activity_customer_list},
                {DiscountListActivity.class, R.layout.activity_discount_list},
                {DraftActivity.class, R.layout.activity_draft},
                {EventListActivity.class, R.layout.activity_event_list},
                {LanguageActivity.class, R.layout.activity_language},
                {OrderListActivity.class, R.layout.activity_order_list},
                {ReportDownloadActivity.class, R.layout.activity_report_download},
                {SalesListActivity.class, R.layout.activity_sales_list},
                {SettingsActivity.class, R.layout.activity_settings},
                {SyncInfoActivity.class, R.layout.activity_sync_info},
                {ZXingScannerActivity.class, R.layout.activity_barcode_scanner}};
        for (Object[] screen : rest)
            check(start((Class<? extends Activity>) screen[0]), (Integer) screen[1], resumed);

        ActivityInfo[] declared = books.getPackageManager()
                .getPackageInfo(books.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Set equality: a declared activity that never resumed, or a resumed class that is not
        // declared, fails here.
        assertEquals(Arrays.stream(declared).map(a -> a.name).collect(Collectors.toCollection(TreeSet::new)), resumed);
        // Sixteen is the five screens reached through the flow plus the eleven in rest.
        assertEquals(16, resumed.size());
    }

    /** Resumed, not finishing, and holding every view with an id of the given layout. */
    private static void check(Activity activity, int layout, Set<String> resumed) {
        String name = activity.getClass().getSimpleName();
        // A screen that finished early or threw during start-up would not be in the RESUMED state.
        assertEquals(name, Lifecycle.State.RESUMED, ((LifecycleOwner) activity).getLifecycle().getCurrentState());
        assertFalse(name, activity.isFinishing());
        // A fresh copy of the layout gives the ids the screen should contain; each one is then
        // searched for in the activity's real view tree.
        RelativeLayout expected = new RelativeLayout(activity);
        activity.getLayoutInflater().inflate(layout, expected, true);
        walk(expected, v -> {
            // Views without an id are skipped; the recursive walk still reaches their children.
            if (v.getId() != View.NO_ID)
                assertNotNull(name + " lacks " + activity.getResources().getResourceEntryName(v.getId()), activity.findViewById(v.getId()));
        });
        resumed.add(activity.getClass().getName());
    }

    /**
     * Depth first, with each parent visited before its children.
     */
    private static void walk(View view, Consumer<View> action) {
        action.accept(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), action);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherScreenShowsSixCodeBoxesAndTheButton() {
        GeneralAuthenticationActivity activity = start(GeneralAuthenticationActivity.class);
        View root = activity.getWindow().getDecorView();
        int[] ids = {R.id.code_char_1, R.id.code_char_2, R.id.code_char_3, R.id.code_char_4, R.id.code_char_5,
                R.id.code_char_6, R.id.next_btn_view};
        // Two renders of the same decor view, before and after hiding the seven views. A pixel
        // that changes inside a view's bounds was drawn by that view or its children.
        Bitmap shown = draw(root);
        // INVISIBLE keeps each view's size and position, so the second render has the same layout
        // as the first; GONE would shift the others.
        for (int id : ids) activity.findViewById(id).setVisibility(View.INVISIBLE);
        Bitmap hidden = draw(root);
        for (int id : ids) {
            View view = activity.findViewById(id);
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            // Window coordinates match bitmap coordinates because the bitmap is the size of the
            // decor view and is drawn from its origin.
            view.getLocationInWindow(at);
            int differing = 0;
            for (int x = at[0]; x < at[0] + view.getWidth(); x++)
                for (int y = at[1]; y < at[1] + view.getHeight(); y++)
                    if (shown.getPixel(x, y) != hidden.getPixel(x, y)) differing++;
            // A count of zero means the view's area looks the same whether the view is shown or
            // hidden, so it draws nothing visible.
            assertNotEquals(activity.getResources().getResourceEntryName(id) + " draws nothing", 0, differing);
        }
    }

    private static Bitmap draw(View root) {
        // Real pixels come only from the NATIVE graphics mode set on the test.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
