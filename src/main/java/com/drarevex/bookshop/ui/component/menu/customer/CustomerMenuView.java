/*
 * Drops down a card listing customers by animating its height from zero to one row height per
 * customer and back. Callers supply the list with setCustomers and then call build(), which binds
 * a CustomerAdapter to that same list; updateCustomer later refills the list in place and resizes
 * the open card. Item clicks pass through this view, which remembers the chosen customer before
 * forwarding them, and hide hands that customer to an OnHideListener once the collapse ends.
 * isShow keeps show and hide from running twice in a row.
 */
package com.drarevex.bookshop.ui.component.menu.customer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.customer.Customer;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CustomerMenuView extends RelativeLayout implements OnItemClickListener<Customer> {

    private RecyclerView recyclerView;
    private CustomerAdapter adapter;
    private CardView rootCard;
    private List<Customer> customers;
    /**
     * Last clicked customer. It is not cleared on hide, so a later hide without a new click
     * reports the earlier customer.
     */
    private Customer customer;
    private OnItemClickListener<Customer> onItemClickListener;
    private boolean isShow;

    public CustomerMenuView(Context context) {
        super(context);
        init(context);
    }

    public CustomerMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomerMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_customer_menu, this, true);
        recyclerView = findViewById(R.id.customer_recycler);
        rootCard = findViewById(R.id.customer_root_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The card starts collapsed, so nothing shows until show animates it open.
        setRootCardHeight(0);
        customers = new ArrayList<>();
    }

    private void setRootCardHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootCard.getLayoutParams();
        layoutParams.height = height;
        rootCard.setLayoutParams(layoutParams);
    }

    public CustomerMenuView setCustomers(List<Customer> customers) {
        this.customers = customers;
        return this;
    }

    /**
     * Clears and refills the list the adapter holds instead of replacing it, so
     * notifyDataSetChanged sees the new customers without a new adapter.
     */
    public CustomerMenuView updateCustomer(List<Customer> customers) {
        this.customers.clear();
        this.customers.addAll(customers);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateLayoutHeight();
        return this;
    }

    public CustomerMenuView setOnItemClickListener(OnItemClickListener<Customer> listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public void build() {
        adapter = new CustomerAdapter(getContext(), customers, R.layout.adapter_customer);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void show(Handler handler) {
        if (isShow || !hasCustomer()) return;
        // Set before the animation is posted, so another show call is ignored even before the card
        // starts growing.
        isShow = true;
        handler.post(() -> {
            // Grows to one customer_item_height per customer; with a 48 px row and five customers,
            // the card ends at 240 px.
            ValueAnimator animator = ObjectAnimator.ofInt(0, getResources().getDimensionPixelSize(R.dimen.customer_item_height) * customers.size());
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(animation -> setRootCardHeight((Integer) animation.getAnimatedValue()));
            animator.setDuration(200);
            animator.start();
        });
    }

    private void updateLayoutHeight() {
        int currentHeight = rootCard.getHeight();
        // A collapsed card has height zero, so updates while the menu is closed change the data
        // but leave the card shut.
        if (currentHeight == 0) return;
        ValueAnimator animator = ObjectAnimator.ofInt(currentHeight, getResources().getDimensionPixelSize(R.dimen.customer_item_height) * customers.size());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> CustomerMenuView.this.setRootCardHeight((Integer) animation.getAnimatedValue()));
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Collapses from the full list height, not the current height, down to zero. The listener runs
     * only after the animation ends and gets the last clicked customer and whether an item was
     * chosen.
     */
    public void hide(boolean isItemSelected, OnHideListener listener) {
        // When the menu is already hidden the call returns at once, and the listener is never
        // called.
        if (!isShow) return;
        isShow = false;
        ValueAnimator animator = ObjectAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.customer_item_height) * customers.size(), 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> setRootCardHeight((Integer) animation.getAnimatedValue()));
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onHide(customer, isItemSelected);
                }
            }
        });
        animator.start();
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean hasCustomer() {
        return this.customers != null && this.customers.size() > 0;
    }

    /**
     * Returns false after closing an open menu, consuming the back press, and true when there was
     * nothing to close.
     */
    public boolean onBackPressed() {
        if (isShow) {
            hide(false, null);
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(List<Customer> items, int position) {
        // Stored before forwarding so that a later hide can report this customer.
        this.customer = items.get(position);
        if (onItemClickListener != null) onItemClickListener.onItemClick(items, position);
    }

    public interface OnHideListener {
        void onHide(Customer customer, boolean isItemSelected);
    }
}
