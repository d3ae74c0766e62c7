/*
 * Runs the customer screen after a cart is filled on the book list, then checks what reaches the
 * test server. That covers the order lines, payment type, discount and amount, the stock left, any
 * email sent, and which customer record the order points at. Each test fills the cart and calls
 * checkout to reach the customer screen. It then picks a customer mode and fields, and waits for
 * the screen to finish before reading the server's orders and customers. The seed starts with four
 * customers, so a fifth appears only when a checkout creates one.
 */
package com.drarevex.bookshop.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.customer.CustomerMode;
import com.drarevex.bookshop.data.model.purchase.PaymentType;
import com.drarevex.bookshop.ui.activities.BooksListActivity;
import com.drarevex.bookshop.ui.activities.CustomerInfoActivity;
import com.drarevex.bookshop.ui.component.checkbox.MaterialCheckBox;
import com.drarevex.bookshop.ui.component.input.MaterialInput;
import com.drarevex.bookshop.ui.component.menu.discount.DiscountMenuView;

import org.junit.Test;

import stubs.server.Server;

/** Checkout of the cart on the customer screen, and the rules of its customer modes. */
public class CheckoutTest extends SellingTest {

    /** From the cart's Next button to the customer screen. */
    private static CustomerInfoActivity checkout(BooksListActivity books) {
        // next fetches the customer screen that the click started, and settle lets it lay out
        // before any fields are typed.
        click(books, R.id.next_btn_view);
        CustomerInfoActivity info = next(books, CustomerInfoActivity.class);
        settle();
        return info;
    }

    @Test
    public void checkoutSendsTheOrderClearsTheCartAndReloadsTheList() {
        BooksListActivity books = openBooks();
        // book 14 (890,000, stock 8) twice, book 4 (165,000, stock 15) once
        add(books, "آتش بدون دود");
        add(books, "آتش بدون دود");
        add(books, "بوستان");
        assertEquals("3", sheet(books, R.id.count_text));
        // row 0 of the discount menu is "no discount", row 1 the seed's discount 1 (10%)
        click(books, R.id.discount_root);
        // The menu appears asynchronously, so the test polls isShow before reading its rows.
        waitUntil(((DiscountMenuView) books.findViewById(R.id.discount_menu))::isShow);
        settle();
        assertEquals("دانشجویی", rowText(books, R.id.discount_recycler, 1, R.id.discount_text));
        row(books, R.id.discount_recycler, 1, R.id.btn_view).performClick();

        CustomerInfoActivity info = checkout(books);
        click(info, R.id.regular_customer_radio);
        // six digits look the customer up by phone; picking her fills the fields
        type(info, R.id.phone_number, "091212");
        row(info, R.id.customer_recycler, 0, R.id.customer_btn_view).performClick();
        assertEquals("sara@example.com", ((MaterialInput) info.findViewById(R.id.customer_email)).getStringText());
        // The card radio arrives as PaymentType.TRANSFER. The email flag makes the server record
        // one message to the picked customer's address.
        click(info, R.id.card_radio);
        click(info, R.id.send_to_email_btn);
        click(info, R.id.next_btn_view);
        // Waiting for the screen to finish before reading server.orders() keeps the assertions
        // from racing the send.
        waitUntil(info::isFinishing);

        Server.Order order = server.orders().get(0);
        assertEquals(1, order.customerId);
        assertEquals(PaymentType.TRANSFER, order.paymentType);
        assertEquals(14, order.lines.get(0).bookId);
        assertEquals(2, order.lines.get(0).count);
        assertEquals(4, order.lines.get(1).bookId);
        assertEquals(1, order.lines.get(1).count);
        assertEquals(1, order.discountId);
        // 1,945,000 is 2 × 890,000 + 165,000. The 10% discount takes 194,500, which leaves
        // 1,750,500.
        assertEquals(1945000 - 194500, order.amount);
        // Stock drops by the counts sold: 8 − 2 = 6 and 15 − 1 = 14.
        assertEquals(6, server.stock(14));
        assertEquals(14, server.stock(4));
        assertEquals("sara@example.com", server.outbox().get(0).to);

        // back on the list (request 1101): the cart is emptied and the first page reloaded with the new stock
        RecyclerView list = books.findViewById(R.id.book_list);
        // The reload replaces the adapter, so keeping the old one lets the wait notice the new
        // page.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // The shadow delivers the result as if the customer screen had returned RESULT_OK.
        shadowOf(books).receiveResult(info.getIntent(), Activity.RESULT_OK, null);
        settle();
        waitUntil(() -> list.getAdapter() != before);
        assertEquals("0", sheet(books, R.id.count_text));
        // The row is found by book name, and the assertion message prints the stock text if it
        // lacks the new figure of 6.
        String stock = rowText(books, R.id.book_list, rowOf(books, R.id.book_list, "آتش بدون دود"), R.id.inventory_count);
        assertTrue(stock, stock.contains("6"));
    }

    @Test
    public void aVoucherNeedsAPhoneAndACustomerWithoutInfoGetsNone() {
        BooksListActivity books = openBooks();
        add(books, "بوستان");
        CustomerInfoActivity info = checkout(books);
        MaterialCheckBox toPhone = info.findViewById(R.id.send_to_phone_btn);
        // With the phone field empty the tap is refused: the box stays unchecked and a toast names
        // the missing phone number.
        toPhone.performClick();
        assertFalse(toPhone.isCheck());
        assertEquals(info.getString(R.string.error_empty_phone_number), lastToast());

        type(info, R.id.phone_number, "09120000000");
        toPhone.performClick();
        assertTrue(toPhone.isCheck());
        // no-info mode sends the order without a customer and clears every send flag; it hides
        // the internet payment, so a chosen internet payment falls back to cash
        click(info, R.id.net_radio);
        click(info, R.id.no_info_customer_radio);
        settle();
        click(info, R.id.next_btn_view);
        waitUntil(info::isFinishing);

        Server.Order order = server.orders().get(0);
        // Customer id 0 marks an order sent without a customer. The amount is the plain 165,000
        // because no discount was picked in this test.
        assertEquals(0, order.customerId);
        assertEquals(PaymentType.Cash, order.paymentType);
        assertEquals(165000, order.amount);
        assertTrue(server.outbox().isEmpty());
        // Still only the four seeded customers: no-info mode creates none.
        assertEquals(4, server.customers().size());
    }

    @Test
    public void aPickedCustomerEditedAfterThePickIsSentAsTyped() {
        BooksListActivity books = openBooks();
        add(books, "بوستان");
        CustomerInfoActivity info = checkout(books);
        // a person (the first mode) picked by phone
        type(info, R.id.phone_number, "091212");
        row(info, R.id.customer_recycler, 0, R.id.customer_btn_view).performClick();
        // another number unlinks her: a new customer with the typed fields
        type(info, R.id.phone_number, "09127654321");
        type(info, R.id.customer_name, "سارا رضایی");
        click(info, R.id.next_btn_view);
        waitUntil(info::isFinishing);
        // A fifth customer is created instead of the picked one being updated, and the order
        // points at it by id.
        assertEquals(5, server.customers().size());
        Server.Customer added = server.customers().get(4);
        assertEquals(added.id, server.orders().get(0).customerId);
        assertEquals("09127654321", added.phoneNumber);
        assertEquals("سارا رضایی", added.name);
    }

    @Test
    public void aCompanyCustomerReachesTheServerWithItsCodesAndAddress() {
        BooksListActivity books = openBooks();
        add(books, "بوستان");
        CustomerInfoActivity info = checkout(books);
        // This radio maps to CustomerMode.NONE_REGULAR_CUSTOMER, the mode whose company fields are
        // typed below.
        click(info, R.id.none_regular_customer_radio);
        settle();
        type(info, R.id.phone_number, "09350000000");
        type(info, R.id.customer_name, "نشر نمونه");
        // the email field checks the address: no tick for an incomplete one
        type(info, R.id.customer_email, "info@");
        assertEquals(View.GONE, info.findViewById(R.id.customer_email).findViewById(R.id.important_img).getVisibility());
        type(info, R.id.customer_email, "info@sample.example.com");
        type(info, R.id.customer_national_id, "10100000001");
        type(info, R.id.customer_registration_number, "1234");
        type(info, R.id.customer_economic_code, "411100000000");
        type(info, R.id.customer_address, "تهران، خیابان آزادی");
        click(info, R.id.next_btn_view);
        waitUntil(info::isFinishing);

        // The company is the fifth customer. Each typed field arrives under the server's own name
        // for it, for example the national id as nationalCode and the economic code as
        // financialCode.
        Server.Customer company = server.customers().get(4);
        assertEquals(server.orders().get(0).customerId, company.id);
        assertEquals(CustomerMode.NONE_REGULAR_CUSTOMER, company.type);
        assertEquals("info@sample.example.com", company.email);
        assertEquals("10100000001", company.nationalCode);
        assertEquals("1234", company.registrationId);
        assertEquals("411100000000", company.financialCode);
        assertEquals("تهران، خیابان آزادی", company.address);
    }
}
