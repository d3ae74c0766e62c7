/*
 * Drives the settings screen into its sub-screens and checks what each one changes. Picking an
 * event stores its id and swaps the discounts offered, and the event search narrows the list.
 * Choosing a language stores it and reopens the screen in that language. Accepting the online-mode
 * dialog flips the stored flag and the check mark. Each test opens the settings through
 * openSettings, which sets the shared field that discounts and the next calls work from.
 */
package com.drarevex.bookshop.managing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.DiscountListActivity;
import com.drarevex.bookshop.ui.activities.EventListActivity;
import com.drarevex.bookshop.ui.activities.LanguageActivity;
import com.drarevex.bookshop.ui.activities.SettingsActivity;
import com.drarevex.bookshop.ui.activities.SyncInfoActivity;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;

/** The settings screens: event switch and search, discount list, language, online mode. */
public class SettingsTest extends ManagingTest {

    /**
     * Set only by openSettings. The discounts helper clicks on this screen and starts from it, so
     * openSettings must be called first.
     */
    private SettingsActivity settings;

    /**
     * Returns the started screen and also stores it in the field, so a caller can chain a click on
     * the result.
     */
    private SettingsActivity openSettings() {
        openBooks();
        return settings = start(SettingsActivity.class);
    }

    /**
     * Overload of the inherited text for list rows: reads the TextView with the given id inside
     * the row at that position.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /** The names the discount list shows, in order. */
    private String discounts() {
        // Each call clicks the discount entry again, so the list reflects whatever event was
        // chosen since the last call. It waits for a first row, then joins every row's name with
        // commas and no spaces.
        click(settings, R.id.discount_view);
        RecyclerView list = next(settings, DiscountListActivity.class).findViewById(R.id.customer_list);
        waitUntil(() -> count(list) > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count(list); i++) names.append(i == 0 ? "" : ",").append(text(list, i, R.id.discount_name));
        return names.toString();
    }

    @Test
    public void switchingTheEventChangesTheDiscountList() {
        openSettings();
        assertEquals("دانشجویی,ویژه نمایشگاه", discounts());
        // The event list has two entries. Picking row 1 stores event id 2, and the next discounts
        // call then shows only that event's single discount.
        click(settings, R.id.event_view);
        RecyclerView events = next(settings, EventListActivity.class).findViewById(R.id.event_list);
        waitUntil(() -> count(events) == 2);
        assertEquals("جشنواره کتاب کودک", text(events, 1, R.id.event_name));
        row(events, 1, R.id.item_select_btn).performClick();
        assertEquals(2, new PrefManager(settings).getEventId());
        assertEquals("خانواده", discounts());
    }

    @Test
    public void eventSearchReturnsOnlyMatchingEvents() {
        // Only one of the two events matches the query, and it is the same event that sits in row
        // 1 of the full list.
        click(openSettings(), R.id.event_view);
        EventListActivity events = next(settings, EventListActivity.class);
        RecyclerView found = search(events, R.id.event_search, "کودک");
        assertEquals(1, count(found));
        assertEquals("جشنواره کتاب کودک", text(found, 0, R.id.event_name));
    }

    @Test
    public void languageSwitchRedrawsTheScreens() {
        click(openSettings(), R.id.language_view);
        LanguageActivity language = next(settings, LanguageActivity.class);
        String[] names = {"فارسی", "English"}, titles = {"زبان", "Language"}, books = {"کتاب‌ها", "Books"};
        // Switches to row 1 (English), then back to row 0. Each pick finishes the current screen
        // and a new language screen opens, so the variable is moved to that screen before checking
        // the stored code, the title, the drawer's first entry and the list.
        for (int to : new int[]{1, 0}) {
            row(language.findViewById(R.id.language_list), to, R.id.item_select_btn).performClick();
            assertTrue(language.isFinishing());
            language = next(language, LanguageActivity.class);
            assertEquals(to == 1 ? "en" : "fa", new PrefManager(language).getLanguage());
            assertEquals(titles[to], text(language, R.id.title_txt));
            assertEquals(books[to], text(language.findViewById(R.id.navigation_list), 0, R.id.name));
            // Row 1 reads the same in both rounds, so the language names themselves are not
            // translated.
            assertEquals(names[1], text(language.findViewById(R.id.language_list), 1, R.id.language_name));
        }
    }

    @Test
    public void onlineModeTurnsOffAndBackOn() {
        click(openSettings(), R.id.sync_view);
        SyncInfoActivity sync = next(settings, SyncInfoActivity.class);
        PrefManager prefs = new PrefManager(sync);
        assertTrue(prefs.isOnlineMode());
        // Online mode starts on; the first round turns it off and the second turns it back on.
        // Each round opens the dialog, accepts it, and checks the stored flag and whether the
        // check box has a drawable.
        for (boolean online : new boolean[]{false, true}) {
            click(sync, R.id.online_mode_view);
            settle();
            sync.findViewById(R.id.online_dialog).findViewById(R.id.tow_action_accept_text).performClick();
            settle();
            assertEquals(online, prefs.isOnlineMode());
            assertEquals(online, ((android.widget.ImageView) sync.findViewById(R.id.online_mode_check_box)).getDrawable() != null);
        }
        assertFalse(sync.findViewById(R.id.online_dialog).isShown());
    }
}
