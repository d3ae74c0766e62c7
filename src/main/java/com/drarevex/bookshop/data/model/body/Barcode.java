/*
 * Holds a list of barcode strings. The getter creates an empty list whenever the field is null, so
 * it never returns null.
 */
package com.drarevex.bookshop.data.model.body;

import java.util.ArrayList;
import java.util.List;

public class Barcode {
    private List<String> barcode;

    public List<String> getBarcode() {
        if (barcode == null)
            barcode = new ArrayList<>();
        return barcode;
    }

    public void setBarcode(List<String> barcode) {
        this.barcode = barcode;
    }

}
