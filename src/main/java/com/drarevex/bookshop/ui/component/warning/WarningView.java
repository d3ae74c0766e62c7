package com.drarevex.bookshop.ui.component.warning;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * Banner that slides a given layout in from its top edge and fades it in. It starts INVISIBLE and
 * is visible only from the start of a show animation to the end of the next hide animation.
 */
public class WarningView extends RelativeLayout {

    private View layout;
    private long duration = 200;
    private boolean isShow;
    private boolean isBuilt;
    private final Runnable hideRunnable = this::hide;

    public WarningView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    public WarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public WarningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(INVISIBLE);
    }

    /**
     * The layout is usually inflated without a parent, so build() gives it full width.
     */
    public WarningView setLayout(View layout) {
        this.layout = layout;
        return this;
    }

    /**
     * Takes effect on the next show or hide.
     */
    public WarningView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Replaces any earlier content with the layout. A shown banner stays shown. The content is
     * shown until the banner is hidden: a later show needs a new build.
     */
    public void build() {
        removeAllViews();
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        isBuilt = true;
    }

    /**
     * Shows nothing when nothing was built since the banner was last hidden.
     */
    public void show() {
        removeCallbacks(hideRunnable);
        if (isShow || !isBuilt) return;
        isShow = true;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(this, "translationY", -getHeight(), 0f));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }
        });
        set.start();
    }

    /**
     * Shows the banner and hides it again after the given milliseconds. A later show or hide
     * cancels that pending hide.
     */
    public void show(long time) {
        show();
        postDelayed(hideRunnable, time);
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        isBuilt = false;
        if (!isShow) return;
        isShow = false;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(this, "translationY", 0f, -getHeight()));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A show started meanwhile keeps the banner visible.
                if (!isShow) setVisibility(INVISIBLE);
            }
        });
        set.start();
    }

    public boolean isShow() {
        return isShow;
    }
}
