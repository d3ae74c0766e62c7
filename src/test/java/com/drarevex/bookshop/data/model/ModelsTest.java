/*
 * Checks that draft rows and discounts convert to their other models and back without losing
 * fields, and that Gson reads the server's response envelope into CallbackResult. Each conversion
 * is checked in both directions on the same object, so a field dropped on either side fails the
 * test.
 */
package com.drarevex.bookshop.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.drarevex.bookshop.data.database.online.model.OrderModel;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.List;

/** The conversions and the envelope rule of the data models. */
public class ModelsTest {

    @Test
    public void draftRowConvertsBothWays() {
        // Each field gets a distinct value, so a swapped or dropped field shows up as a mismatch.
        OrderModel row = new OrderModel();
        row.setId(7);
        row.setCustomerName("Draft 1");
        row.setCount(3);
        row.setDate("1402/01/02");
        row.setTime("10:20");
        row.setTotalPrice(900);
        row.setDiscountId(4);
        row.setDiscountName("Spring");
        row.setDiscountAmount(10f);
        row.setDiscountPrice(100);
        row.setFinalPrice(1000);

        OrderListItem item = new OrderListItem();
        // The row id goes into draftId, while the item's own id stays 0.
        item.convertModel(row);
        assertEquals(7, item.getDraftId());
        assertEquals(0, item.getId());
        assertEquals("Draft 1", item.getCustomerName());
        assertEquals(900, item.getTotalPrice());
        assertEquals(1000, item.getFinalPrice());

        // convertToModel maps draftId back to the row id, so the round trip keeps 7.
        OrderModel back = item.convertToModel();
        assertEquals(7, back.getId());
        assertEquals("Draft 1", back.getCustomerName());
        assertEquals(3, back.getCount());
        assertEquals("1402/01/02", back.getDate());
        assertEquals("10:20", back.getTime());
        assertEquals(900, back.getTotalPrice());
        assertEquals(4, back.getDiscountId());
        assertEquals("Spring", back.getDiscountName());
        assertEquals(10f, back.getDiscountAmount(), 0f);
        assertEquals(100, back.getDiscountPrice());
        assertEquals(1000, back.getFinalPrice());
    }

    @Test
    public void discountConvertsBothWays() {
        // A new Discount starts with id -1, not the int default of 0.
        assertEquals(-1, new Discount().getId());

        Discount discount = new Discount();
        discount.setId(5);
        discount.setName("Spring");
        discount.setAmount(12.5f);
        DiscountModel row = discount.getDiscountModel();
        // The Discount id goes into discountId; the row's own id stays 0.
        assertEquals(0, row.getId());
        assertEquals(5, row.getDiscountId());
        assertEquals("Spring", row.getDiscountName());
        assertEquals(12.5f, row.getDiscountAmount(), 0f);

        // getDiscount is an instance method that returns a Discount filled from the row; here it
        // is called on a fresh one.
        Discount back = new Discount().getDiscount(row);
        assertEquals(5, back.getId());
        assertEquals("Spring", back.getName());
        assertEquals(12.5f, back.getAmount(), 0f);
    }

    @Test
    public void callbackResultReadsServerEnvelope() {
        // The TypeToken keeps the full generic type, so Gson builds Discount elements instead of
        // generic maps.
        Type type = new TypeToken<CallbackResult<List<Discount>>>() {
        }.getType();
        CallbackResult<List<Discount>> ok = new Gson().fromJson(
                "{\"isSuccess\":true,\"statusCode\":200,\"message\":\"\",\"result\":[{\"id\":2,\"name\":\"A\",\"amount\":5,\"hide\":true}]}",
                type);
        // isSuccessful is read from the isSuccess key; the integer amount and the hide flag are
        // parsed as well.
        assertTrue(ok.isSuccessful());
        assertEquals(2, ok.getResult().get(0).getId());
        assertTrue(ok.getResult().get(0).isHide());

        // A failed envelope with a null result still parses, and its message carries the server's
        // reason.
        CallbackResult<List<Discount>> failed = new Gson().fromJson(
                "{\"isSuccess\":false,\"statusCode\":400,\"message\":\"no event\",\"result\":null}", type);
        assertFalse(failed.isSuccessful());
        assertEquals("no event", failed.getMessage());
    }
}
