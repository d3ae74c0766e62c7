/*
 * Two Robolectric tests. One clones a list of a minimal CloneableModel subclass, changes the copy
 * and its elements, and then checks the originals. The other starts VibrateAsync with a
 * main-looper Handler and steps the paused looper's clock to watch the durations arrive in order.
 */
package com.drarevex.bookshop.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.drarevex.bookshop.data.model.general.CloneableModel;
import com.drarevex.bookshop.utilities.vibratephone.VibrateAsync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** cloneList gives copies that change independently of the originals; VibrateAsync plays its durations in turn. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * One mutable field is enough, because a rename made through a copy shows whether that copy
     * shares its object with the original.
     */
    public static class Item extends CloneableModel<Item> {
        String name;

        Item(String name) {
            this.name = name;
        }
    }

    @Test
    public void cloneListCopiesAreIndependent() {
        List<Item> items = new ArrayList<>();
        items.add(new Item("a"));
        items.add(new Item("b"));

        List<Item> copy = Utils.cloneList(items);

        assertEquals(2, copy.size());
        assertNotSame(items.get(0), copy.get(0));
        // The rename checks that elements are copied, and the remove and clear check that the list
        // is copied; the original must keep both items with their old names.
        copy.get(0).name = "changed";
        copy.remove(1);
        copy.clear();
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).name);
        assertEquals("b", items.get(1).name);
    }

    @Test
    public void vibratesPlaysEachDurationOneDelayAfterTheOneBefore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Once get() returns, only the first duration (10 ms) has played. The test expects each
        // later duration 100 ms after the one before, so each 100 ms idleFor on the main looper
        // must bring exactly the next one.
        new VibrateAsync(new Handler(Looper.getMainLooper()), 100, 10, 20, 30).execute(context).get();
        assertEquals(10, shadowOf(vibrator).getMilliseconds());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }
}
