/*
 * Tests the six-box shop-code screen. A valid code, taken through openBooks, stores the shop name
 * and reaches a filled book list with a token. An incomplete code is refused on the device. A
 * complete but unknown code gets the server's message, and no screen is opened and no shop data
 * saved. The test also checks how the delete key moves between boxes.
 */
package com.drarevex.bookshop.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.AppTest;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.BooksListActivity;
import com.drarevex.bookshop.ui.activities.GeneralAuthenticationActivity;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;

/** The shop code; the path to the book list that the other job tests start from. */
public class ShopCodeTest extends AppTest {

    @Test
    public void shopCodeStoresShopAndLoginReachesBooks() {
        BooksListActivity books = openBooks();
        assertEquals("کتاب‌فروشی نمونه", new PrefManager(books).getShopName());
        waitUntil(() -> ((RecyclerView) books.findViewById(R.id.book_list)).getAdapter().getItemCount() > 0);
        assertNotNull(new PrefManager(books).getToken());
    }

    /** An incomplete code is refused on the screen; an unknown one shows the server's message. */
    @Test
    public void incompleteOrUnknownCodeStaysWithAToast() {
        GeneralAuthenticationActivity activity = start(GeneralAuthenticationActivity.class);
        type(activity, R.id.code_char_1, "7");
        click(activity, R.id.next_btn_view);
        // Only the first box is filled, so the code is refused on the device and the toast is
        // already there.
        assertEquals(activity.getString(R.string.error_code_defects), lastToast());
        // one delete in the empty third box clears the second and goes back there, no further
        type(activity, R.id.code_char_2, "2");
        View third = activity.findViewById(R.id.code_char_3);
        third.requestFocus();
        // Both the down and the up events are sent, as a hardware delete key would send them.
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("", text(activity, R.id.code_char_2));
        assertEquals("7", text(activity, R.id.code_char_1));
        // The delete went back one box only: the first box keeps its 7 and focus lands on the
        // second.
        assertTrue(activity.findViewById(R.id.code_char_2).hasFocus());

        int[] boxes = {R.id.code_char_2, R.id.code_char_3, R.id.code_char_4, R.id.code_char_5, R.id.code_char_6};
        // Boxes two to six each get 9, making the complete code 799999.
        for (int box : boxes) type(activity, box, "9");
        click(activity, R.id.next_btn_view);
        // The unknown code goes to the server, so the test waits for the toast from its reply.
        waitUntil(() -> "فروشگاهی با این کد پیدا نشد".equals(lastToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new PrefManager(activity).isAuthenticationDataExist());
    }
}
