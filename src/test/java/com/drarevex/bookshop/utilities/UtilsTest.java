package com.drarevex.bookshop.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.drarevex.bookshop.data.model.general.CloneableModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** cloneList gives copies that change independently of the originals. */
public class UtilsTest {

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
        copy.get(0).name = "changed";
        copy.remove(1);
        copy.clear();
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).name);
        assertEquals("b", items.get(1).name);
    }
}
