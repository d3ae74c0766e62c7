package com.drarevex.bookshop.data.model.general;

/**
 * A sort tab: the id is the orderBy value sent with book requests.
 */
public class Sort {

    private int id;
    private String name;

    public Sort(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
