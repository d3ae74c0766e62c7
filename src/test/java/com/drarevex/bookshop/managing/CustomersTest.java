/*
 * Drives the customer list screen against the local test server. Customers are first created over
 * HTTP through orders, then the screen is opened to check paging as the scroller reaches its end,
 * then search, and finally an email edit in the edit dialog, verified both in the row and on the
 * server.
 */
package com.drarevex.bookshop.managing;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.CustomerListActivity;
import com.drarevex.bookshop.ui.component.input.MaterialInput;
import com.drarevex.bookshop.ui.component.materialdialog.CustomerEditDialog;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;

/** The customer list with paging and search, and editing a customer. */
public class CustomersTest extends ManagingTest {

    /**
     * The row helper waits until the position is bound before its TextView is read.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    @Test
    public void listsPagesSearchesAndEditsCustomers() throws Exception {
        // The admin token is read from preferences after openBooks and is used for the HTTP
        // orders.
        String admin = new PrefManager(openBooks()).getToken();
        // nine new customers from orders: 13 in all, the seed's first one last
        for (int i = 1; i <= 9; i++)
            addOrder(admin, "{\"fullName\":\"خریدار " + i + "\",\"phoneNumber\":\"0912000000" + i + "\",\"customerType\":0}", 7, 1);

        CustomerListActivity customers = start(CustomerListActivity.class);
        RecyclerView list = customers.findViewById(R.id.customer_list);
        // The first page holds 12 customers, newest first, so the ninth one added is at the top.
        waitUntil(() -> count(list) == 12);
        assertEquals("خریدار 9", text(list, 0, R.id.customer_name));
        scrollToEnd(customers, R.id.customer_nested_scroller);
        // Reaching the end loads the second page, which holds one customer: 12 + 1 = 13.
        waitUntil(() -> count(list) == 13);
        assertEquals("سارا احمدی", text(list, 12, R.id.customer_name));
        // the end again: an empty page, nothing more
        scrollToEnd(customers, R.id.customer_nested_scroller);
        // A third request returns an empty page; the test waits for the loader to hide, then
        // checks that the count has not grown.
        awaitLoaded(customers.findViewById(R.id.customer_list_loading));
        assertEquals(13, count(list));

        RecyclerView found = search(customers, R.id.customer_search, "مریم");
        assertEquals(1, count(found));
        assertEquals("مریم کریمی", text(found, 0, R.id.customer_name));
        // The back press closes the search overlay and returns to the main list.
        customers.onBackPressed();
        settle();

        // Position 12 holds the seed's first customer, whose email is the one edited here.
        row(list, 12, R.id.edit_btn_view).performClick();
        settle();
        CustomerEditDialog dialog = customers.findViewById(R.id.edit_dialog);
        MaterialInput email = dialog.findViewById(R.id.customer_email);
        assertEquals("sara@example.com", email.getStringText());
        // the email field checks the address: no tick for an incomplete one
        email.setText("sara@");
        // important_img is the validity tick, which stays hidden for an address with nothing after
        // the @.
        assertEquals(View.GONE, email.findViewById(R.id.important_img).getVisibility());
        email.setText("sara@new.example.com");
        dialog.findViewById(R.id.next_btn_root).performClick();
        // The test waits for the dialog to close after saving, then settles so the row can
        // refresh.
        waitUntil(() -> !dialog.isShow());
        settle();
        assertEquals("sara@new.example.com", text(list, 12, R.id.email_text));
        assertEquals("sara@new.example.com", server.customers().get(0).email);
        // The server record has the new email and still has the customer's phone number.
        assertEquals("09121234567", server.customers().get(0).phoneNumber);
    }
}
