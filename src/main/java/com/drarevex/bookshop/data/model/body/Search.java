package com.drarevex.bookshop.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * A page of a list filtered by the query text.
 */
public class Search extends Paging {

    @SerializedName("query")
    private String query;

    public Search(int pageNumber, int pageSize, String query) {
        super(pageNumber, pageSize);
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
