package com.drarevex.bookshop.data.model.general;

public class CloneableModel<I> implements Cloneable {
    @SuppressWarnings("unchecked")
    @Override
    public I clone() throws CloneNotSupportedException {
        return (I) super.clone();
    }
}
