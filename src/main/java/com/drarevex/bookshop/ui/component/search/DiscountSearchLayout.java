/*
 * A discount search panel that does not create its own adapter, unlike the other search layouts.
 * The caller supplies one through setAdapter and then calls build to attach it to the
 * RecyclerView.
 */
package com.drarevex.bookshop.ui.component.search;

import android.content.Context;
import android.util.AttributeSet;

import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.ui.adapters.DiscountAdapter;

import java.util.Objects;

public class DiscountSearchLayout extends SearchLayout<Discount> {

    private DiscountAdapter adapter;

    public DiscountSearchLayout(Context context) {
        super(context);
    }

    public DiscountSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DiscountSearchLayout setAdapter(DiscountAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public DiscountSearchLayout build() {
        // build throws NullPointerException if setAdapter has not been called first.
        Objects.requireNonNull(adapter, "call setAdapter first");
        getRecyclerView().setAdapter(adapter);
        return this;
    }
}
