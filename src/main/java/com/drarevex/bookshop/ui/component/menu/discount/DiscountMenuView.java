/*
 * A pop-up card that lists discounts in a scrollable vertical list and fades and scales in and out
 * together with a separate cover view. setDiscounts must run first. It stores the cover that show
 * and hide toggle, makes sure a "no discount" placeholder leads the list, builds the adapter from
 * the items that are not hidden, and caps the card height. Visibility is the only shown/hidden
 * state: the view starts GONE, and show does nothing while the view is VISIBLE.
 */
package com.drarevex.bookshop.ui.component.menu.discount;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DiscountMenuView extends RelativeLayout {

    public DiscountMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DiscountMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscountMenuView(Context context) {
        super(context);
        init(context);
    }

    private RecyclerView recyclerView;
    private View cover;
    private CardView mainCard;

    private void init(Context context) {
        // attachToRoot is true, so the ids looked up below are found among this view's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_discount_menu, this, true);
        // Starts hidden. show makes the view visible when its animation begins.
        setVisibility(GONE);
        mainCard = findViewById(R.id.main_card);
        recyclerView = findViewById(R.id.discount_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Keep the parent from stealing scroll gestures from the list
        recyclerView.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // The event is passed to the list itself and reported as consumed, so no other touch
            // listener on the list runs.
            v.onTouchEvent(event);
            return true;
        });
    }

    public void setDiscounts(View cover, List<Discount> discounts, OnItemClickListener<Discount> onItemClickListener) {
        // Make sure a "no discount" entry (id -1) is always first
        if (discounts.size() == 0) {
            Discount discount = new Discount();
            discount.setId(-1);
            discount.setName(getContext().getString(R.string.no_discount_text));
            discount.setAmount(0);
            // The placeholder is added to the caller's own list. A later call with the same list
            // finds id -1 at index 0 and adds no second placeholder.
            discounts.add(discount);
        } else if (discounts.get(0).getId() != -1) {
            Discount discount = new Discount();
            discount.setId(-1);
            discount.setName(getContext().getString(R.string.no_discount_text));
            discount.setAmount(0);
            discounts.add(0, discount);
        }

        this.cover = cover;
        // Hidden items are filtered out before they reach the adapter. The filter runs again for
        // setMaxHeight, so the height follows the visible count and not the full list.
        DiscountAdapter adapter = new DiscountAdapter(getContext(), getFinalDiscounts(discounts), R.layout.adapter_discount);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);
        setMaxHeight(getFinalDiscounts(discounts));
    }

    private List<Discount> getFinalDiscounts(List<Discount> items) {
        // Builds a new list and leaves the input untouched. It keeps, in their original order, the
        // items whose isHide is false.
        List<Discount> newItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isHide()) {
                newItems.add(items.get(i));
            }
        }
        return newItems;
    }

    public void show() {
        // VISIBLE also covers a menu that is still fading out, because hide sets GONE only when
        // its animation ends. In either case a second show is skipped.
        if (isShow()) return;
        // Alpha is set to zero before onAnimationStart makes the view visible, so the view does
        // not appear at full opacity before the first frame.
        setAlpha(0);
        ObjectAnimator animationX =
                ObjectAnimator.ofFloat(this, "scaleX", 0.5f, 1f);
        ObjectAnimator animationY =
                ObjectAnimator.ofFloat(this, "scaleY", 0.5f,1f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.playTogether(animationX,animationY,alphaAnim);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(250);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // cover must already have been set by setDiscounts. Menu and cover become visible
                // together as the 250 ms scale-up from half size and the fade-in begin.
                setVisibility(VISIBLE);
                cover.setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
    }

    public void hide() {
        // Mirrors show: scales down to half size and fades out over 250 ms. It runs whether or not
        // the menu is currently shown.
        ObjectAnimator animationX =
                ObjectAnimator.ofFloat(this, "scaleX",  1f, 0.5f);
        ObjectAnimator animationY =
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.5f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.playTogether(animationX,animationY, alphaAnim);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(250);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Visibility changes only when the fade ends, so the menu and cover stay in place
                // for the whole animation.
                setVisibility(GONE);
                cover.setVisibility(GONE);
            }
        });
        animatorSet.start();
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    // Limit the card to three and a half rows when there are more than three items
    private void setMaxHeight(List<Discount> items) {
        int height = getResources().getDimensionPixelSize(R.dimen.discount_height_2);
        // The cast assumes the card's parent is a RelativeLayout, since LayoutParams here resolves
        // to RelativeLayout.LayoutParams.
        LayoutParams layoutParams = (LayoutParams) mainCard.getLayoutParams();
        if (items.size() > 3) {
            // For example, with discount_height_2 at 100 px and eight_dp at 16 px, four or more
            // items give 300 + 50 + 16 = 366 px. Half of the fourth row then shows.
            layoutParams.height = (height * 3) + (height / 2) + getResources().getDimensionPixelSize(R.dimen.eight_dp);
        } else {
            // With three or fewer rows, the card sizes itself to its content.
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }
        mainCard.setLayoutParams(layoutParams);
    }
}
