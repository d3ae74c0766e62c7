package com.drarevex.bookshop.selling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.AppTest;
import com.drarevex.bookshop.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Helpers of the selling job tests: rows of a list, the cart sheet's texts, the clock for animations. */
abstract class SellingTest extends AppTest {

    /** The host's part: Robolectric plays only media it is told about (the scan beeps are R.raw sounds). */
    @Before
    public void knowTheSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }


    /** A view of a list row, once the row is laid out. */
    static View row(Activity activity, int listId, int position, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    static String rowText(Activity activity, int listId, int position, int viewId) {
        return ((TextView) row(activity, listId, position, viewId)).getText().toString();
    }

    /** The position of the row showing the given name. */
    static int rowOf(Activity activity, int listId, String name) {
        int count = ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++)
            if (rowText(activity, listId, i, R.id.book_name).equals(name)) return i;
        throw new AssertionError("no row " + name);
    }

    /** Adds one copy of the named book with the row's add button. */
    static void add(Activity activity, String name) {
        row(activity, R.id.book_list, rowOf(activity, R.id.book_list, name), R.id.add_btn).performClick();
    }

    /** A text of the cart sheet (its rows reuse some ids, so count_text and final_price_text are the totals). */
    static String sheet(Activity activity, int id) {
        settle();
        return ((TextView) activity.findViewById(R.id.book_list_bottom_sheet).findViewById(id)).getText().toString();
    }
}
