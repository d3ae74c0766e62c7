package com.drarevex.bookshop.data.model.body;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The book list request: a page in the given sort order (1 to 5, the Sort tab ids), optionally
 * narrowed by query text or by barcodes.
 */
public class BookFilter extends Search {

    @SerializedName("sortBy")
    private int sortBy;

    @SerializedName("barcode")
    private List<String> barcode;

    public BookFilter(int pageNumber, int pageSize, int sortBy) {
        this(pageNumber, pageSize, null, sortBy);
    }

    public BookFilter(int pageNumber, int pageSize, String query, int sortBy) {
        super(pageNumber, pageSize, query);
        this.sortBy = sortBy;
    }

    public void setBarcode(List<String> barcode) {
        this.barcode = barcode;
    }
}
