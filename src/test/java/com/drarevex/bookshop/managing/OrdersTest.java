/*
 * Drives the order list screen against the local test server: the admin-only list and the full
 * list with paging and search, the details dialog, sending a voucher email, and deletion that
 * returns stock. It also covers deleting from search results and a voucher the server refuses.
 * Orders are created over HTTP before the screen opens, so its first load already includes them.
 */
package com.drarevex.bookshop.managing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.OrderListActivity;
import com.drarevex.bookshop.ui.component.materialdialog.orderinfo.OrderInfoDialog;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The order list (mine/all, paging, search, details, voucher, delete) and a refused voucher. */
public class OrdersTest extends ManagingTest {

    /**
     * Reads a row's customer name, waiting until the row is bound.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position, R.id.customer_name)).getText().toString();
    }

    @Test
    public void listsMineThenAllWithPagingAndSearch() throws Exception {
        String admin = new PrefManager(openBooks()).getToken();
        // The admin adds 1 + 12 = 13 orders and the seller adds 1, for 14 in total.
        addOrder(admin, "{\"id\":1}", 7, 1);
        for (int i = 1; i <= 12; i++)
            addOrder(admin, "{\"fullName\":\"خریدار " + i + "\",\"phoneNumber\":\"091200000" + (10 + i) + "\",\"customerType\":0}", 7, 1);
        addOrder(token("seller", "seller123"), "{\"id\":2}", 7, 1);

        OrderListActivity orders = start(OrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.order_list);
        // The first list shows only the admin's 13 orders: a page of 12, newest first.
        waitUntil(() -> count(list) == 12);
        assertEquals("خریدار 12", name(list, 0));
        scrollToEnd(orders, R.id.order_nested_scroller);
        waitUntil(() -> count(list) == 13);
        // The second page holds the oldest admin order, the one for customer 1.
        assertEquals("سارا احمدی", name(list, 12));

        RecyclerView.Adapter<?> mine = list.getAdapter();
        click(orders, R.id.just_me_root);
        settle();
        // The toggle swaps in a new adapter, so a different adapter instance signals that the
        // reload happened.
        waitUntil(() -> list.getAdapter() != mine);
        // The full list's first page again holds 12 of the 14 orders, and the seller's order for
        // customer 2 is the newest.
        assertEquals(12, count(list));
        assertEquals("علی رضایی", name(list, 0));

        RecyclerView found = search(orders, R.id.order_search, "سارا");
        assertEquals(1, count(found));
        assertEquals("سارا احمدی", name(found, 0));
    }

    @Test
    public void showsDetailsResendsVoucherAndDeletesWithStockBack() throws Exception {
        addOrder(new PrefManager(openBooks()).getToken(), "{\"id\":1}", 7, 2);
        // An order of 2 copies takes book 7's stock from 25 to 23; deleting the order brings it
        // back to 25.
        assertEquals(23, server.stock(7));
        OrderListActivity orders = start(OrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.order_list);
        waitUntil(() -> count(list) == 1);

        row(list, 0, R.id.more_btn).performClick();
        settle();
        View dialog = orders.findViewById(R.id.order_info_dialog);
        RecyclerView books = dialog.findViewById(R.id.order_info_book_list);
        // The dialog loads its books separately, so the test waits for its list to fill.
        waitUntil(() -> count(books) == 1);
        assertEquals("پیرمرد و دریا", ((TextView) row(books, 0, R.id.book_name)).getText().toString());
        orders.onBackPressed();
        settle();

        row(list, 0, R.id.send_voucher_btn).performClick();
        settle();
        orders.findViewById(R.id.send_voucher_dialog).findViewById(R.id.tow_action_accept_text).performClick();
        // The server's outbox records the mail sent to the customer; the success toast arrives
        // after that.
        waitUntil(() -> server.outbox().size() == 1);
        assertEquals("sara@example.com", server.outbox().get(0).to);
        waitUntil(() -> orders.getString(R.string.voucher_sent_successfully).equals(lastToast()));

        row(list, 0, R.id.remove_btn_view).performClick();
        settle();
        orders.findViewById(R.id.order_delete_dialog).findViewById(R.id.delete_accept_text).performClick();
        waitUntil(() -> count(list) == 0);
        assertTrue(server.orders().isEmpty());
        assertEquals(25, server.stock(7));
    }

    @Test
    public void freshDetailsDialogShowsItsListWhenLoadingEnds() {
        // The dialog is built on a bare activity; calling showLoading(false) before any load still
        // shows the list and hides the spinner.
        OrderInfoDialog dialog = new OrderInfoDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.showLoading(false);
        settle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.order_info_book_list).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.order_book_loading).getVisibility());
    }

    @Test
    public void deletingASearchResultRemovesItsRowAndLeavesTheMainListInPlace() throws Exception {
        String admin = new PrefManager(openBooks()).getToken();
        addOrder(admin, "{\"id\":1}", 7, 1);
        // Two orders are added, one for customer 1 and one for customer 2; customer 2's order is
        // newer and sits at the top.
        addOrder(admin, "{\"id\":2}", 1, 1);
        OrderListActivity orders = start(OrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.order_list);
        waitUntil(() -> count(list) == 2);
        assertEquals("علی رضایی", name(list, 0));

        RecyclerView found = search(orders, R.id.order_search, "سارا");
        assertEquals(1, count(found));
        row(found, 0, R.id.remove_btn_view).performClick();
        settle();
        orders.findViewById(R.id.order_delete_dialog).findViewById(R.id.delete_accept_text).performClick();
        // The search list empties and shows its empty view, and the server keeps one order, while
        // the main list still shows customer 2's order at the top.
        waitUntil(() -> count(found) == 0);
        settle();
        assertEquals(1, server.orders().size());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.order_search).findViewById(R.id.search_empty_root).getVisibility());
        assertEquals("علی رضایی", name(list, 0));
    }

    @Test
    public void refusedVoucherShowsTheServersMessage() throws Exception {
        // Voucher sending for customer 2's order is refused; the toast must match the server's
        // message text exactly, and no mail is sent.
        addOrder(new PrefManager(openBooks()).getToken(), "{\"id\":2}", 7, 1);
        OrderListActivity orders = start(OrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.order_list);
        waitUntil(() -> count(list) == 1);
        row(list, 0, R.id.send_voucher_btn).performClick();
        settle();
        orders.findViewById(R.id.send_voucher_dialog).findViewById(R.id.tow_action_accept_text).performClick();
        waitUntil(() -> "مشتری این سفارش ایمیل ندارد".equals(lastToast()));
        assertTrue(server.outbox().isEmpty());
    }
}
