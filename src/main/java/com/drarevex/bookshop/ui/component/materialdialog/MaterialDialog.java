/*
 * A full-screen overlay view that fades itself in, slides a content panel up from the bottom and
 * tints the status bar, then reverses all three to dismiss. Subclasses supply a layout through
 * build: the first call runs onCreateView, which inflates into the content container via
 * getLayout, and every call runs onBindView. show and hide share the isShow flag, so a repeated
 * call does nothing, and they lock or unlock an optional drawer. Tapping the outer backdrop hides
 * the dialog. The view stays INVISIBLE until the first show animation starts.
 */
package com.drarevex.bookshop.ui.component.materialdialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.drarevex.bookshop.R;

/**
 * Generic over its holder type so each subclass gets its own holder type back from getViewHolder
 * without casting. It listens to clicks on both the backdrop and the content panel.
 */
public abstract class MaterialDialog<V extends MaterialDialog.ViewHolder> extends RelativeLayout implements View.OnClickListener{

    /**
     * Created on the first build and reused afterwards, so later builds only rebind data into the
     * same views.
     */
    private V holder;
    private RelativeLayout root, mainContent;
    private DisplayMetrics metrics;
    /**
     * isSetToMax stops setMaxHeight from measuring again once a cap is applied, until
     * setDefaultHeight clears it. isShow is the open state that show and hide both test and flip.
     */
    private boolean isSetToMax, isShow;
    private DrawerLayout drawerLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    /**
     * Milliseconds, applied to the whole animator set in both show and hide.
     */
    private long duration = 200;
    private OnMaterialDialogDismissListener onMaterialDialogDismissListener;


    public MaterialDialog(Context context) {
        super(context);
        initRoot(context);
    }

    public MaterialDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRoot(context);
    }

    public MaterialDialog(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRoot(context);
    }

    /**
     * content_root is the container that subclass layouts are inflated into, and main_content_root
     * is the panel that slides. The panel gets this listener too, so taps on it are consumed there
     * instead of reaching the backdrop; onClick hides only for dialog_root.
     */
    private void initRoot(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_dialog, this, true);
        root = findViewById(R.id.content_root);
        mainContent = findViewById(R.id.main_content_root);
        mainContent.setOnClickListener(this);
        findViewById(R.id.dialog_root).setOnClickListener(this);
        // Starts hidden so the dialog does not appear at full alpha before the fade-in begins.
        setVisibility(INVISIBLE);
    }

    protected abstract void onBindView(V holder);

    protected abstract V onCreateView(int layout);

    public MaterialDialog setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public MaterialDialog setOnMaterialDialogDismissListener(OnMaterialDialogDismissListener onMaterialDialogDismissListener) {
        this.onMaterialDialogDismissListener = onMaterialDialogDismissListener;
        return this;
    }

    /**
     * Once a holder exists, the layout argument is ignored and only onBindView runs again.
     */
    protected void build(int layout) {
        if (holder != null) {
            onBindView(holder);
            return;
        }

        holder = onCreateView(layout);
        onBindView(holder);
    }

    protected V getViewHolder() {
        return holder;
    }

    /**
     * The container is cleared first, so the new layout replaces any previous one. With
     * attachToRoot true, inflate returns the container itself, so a holder's itemView is root.
     */
    protected View getLayout(int layout) {
        root.removeAllViews();
        return LayoutInflater.from(getContext()).inflate(layout, root, true);
    }

    /**
     * Requires the context to be an Activity. Metrics are read again on every call into one reused
     * object, so the values follow rotation.
     */
    protected DisplayMetrics getMetrics() {
        if (metrics == null) metrics = new DisplayMetrics();

        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    /**
     * Caps the dialog height at the given percent of the device height
     */
    protected void setMaxHeight(final int percentOfDeviceHeight){
        if (isSetToMax) return;
        // Posted so that root has been laid out and getHeight is real. Example: on a 2000 px
        // screen at 80 percent, 2000 * 80 / 100 gives 1600. An 1800 px root is cut to 1600, while
        // a 1200 px root keeps WRAP_CONTENT. Multiplying before dividing stops small percents from
        // truncating to zero.
        root.post(() -> {
            int maxHeight = getMetrics().heightPixels * percentOfDeviceHeight / 100;
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (root.getHeight() > maxHeight) {
                params.height = maxHeight;
                isSetToMax = true;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            root.setLayoutParams(params);
        });
    }

    /**
     * Resets the dialog height to wrap its content
     */
    protected void setDefaultHeight() {
        // Clearing the flag lets the next setMaxHeight measure again.
        isSetToMax = false;
        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        root.setLayoutParams(params);
    }

    public void show() {
        if (isShow) return;

        isShow = true;

        // Before the first layout the panel height is 0, so 750 px is used as the slide distance.
        // After that, the panel starts exactly its own height below its resting place.
        int contentHeight = mainContent.getHeight() == 0 ? 750 : mainContent.getHeight();

        ObjectAnimator appearanceAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        ObjectAnimator slider = ObjectAnimator.ofFloat(mainContent, "translationY", contentHeight, 0f);
        ValueAnimator statusBarColor = null;
        // Window.setStatusBarColor exists only from API 21, so older devices get just the fade and
        // the slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = ((Activity) getContext()).getWindow();
            // An int animator with no target, running from white to the dim color. The update
            // listener pushes each value to the window.
            statusBarColor = ObjectAnimator.ofInt(new int[]{ContextCompat.getColor(getContext(), R.color.white), ContextCompat.getColor(getContext(), R.color.dialog_dim_color)});
            // ArgbEvaluator blends each color channel separately. Plain int interpolation would
            // pass through unrelated colors.
            statusBarColor.setEvaluator(new ArgbEvaluator());
            statusBarColor.addUpdateListener(animation -> {
                int color = (int) animation.getAnimatedValue();
                window.setStatusBarColor(color);
            });
        }

        // All animators run together with the same duration and the same decelerating curve.
        AnimatorSet set = new AnimatorSet();
        if (statusBarColor == null)
            set.playTogether(appearanceAnimator, slider);
        else
            set.playTogether(statusBarColor, appearanceAnimator, slider);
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

        // Keeps the drawer from being swiped open behind the overlay while the dialog is shown.
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        enableCollapsingToolbar(false);
    }

    /**
     * Works like show() but with a 1000 px fallback slide distance and a callback once the
     * entrance animation ends. The listener must not be null.
     */
    public void show(final OnShowCompleteListener listener) {
        if (isShow) return;
        isShow = true;

        int contentHeight = mainContent.getHeight() == 0 ? 1000 : mainContent.getHeight();

        ObjectAnimator appearanceAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        ObjectAnimator slider = ObjectAnimator.ofFloat(mainContent, "translationY", contentHeight, 0f);
        ValueAnimator statusBarColor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = ((Activity) getContext()).getWindow();
            statusBarColor = ObjectAnimator.ofInt(new int[]{ContextCompat.getColor(getContext(), R.color.white), ContextCompat.getColor(getContext(), R.color.dialog_dim_color)});
            statusBarColor.setEvaluator(new ArgbEvaluator());
            statusBarColor.addUpdateListener(animation -> {
                int color = (int) animation.getAnimatedValue();
                window.setStatusBarColor(color);
            });
        }

        AnimatorSet set = new AnimatorSet();
        if (statusBarColor == null)
            set.playTogether(appearanceAnimator, slider);
        else
            set.playTogether(statusBarColor, appearanceAnimator, slider);
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs after the panel has settled, so work done here sees the final layout.
                listener.onShowComplete();
            }
        });
        set.start();

        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        enableCollapsingToolbar(false);
    }

    public void hide() {
        if (!isShow) return;

        isShow = false;

        // Slides by the panel's current height, so it leaves completely below its resting place.
        ObjectAnimator appearanceAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        ObjectAnimator slider = ObjectAnimator.ofFloat(mainContent, "translationY", 0f, mainContent.getHeight());
        ValueAnimator statusBarColor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = ((Activity) getContext()).getWindow();
            statusBarColor = ObjectAnimator.ofInt(new int[]{ContextCompat.getColor(getContext(), R.color.dialog_dim_color), ContextCompat.getColor(getContext(), R.color.white)});
            statusBarColor.setEvaluator(new ArgbEvaluator());
            statusBarColor.addUpdateListener(animation -> {
                int color = (int) animation.getAnimatedValue();
                window.setStatusBarColor(color);
            });
        }

        AnimatorSet set = new AnimatorSet();
        if (statusBarColor == null)
            set.playTogether(appearanceAnimator, slider);
        else
            set.playTogether(statusBarColor, appearanceAnimator, slider);
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A show started before this hide ended keeps the dialog visible.
                if (!isShow)
                    setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The dismiss listener fires as the exit animation begins, not after the dialog is
                // invisible.
                if (onMaterialDialogDismissListener != null)
                    onMaterialDialogDismissListener.onDismiss();
            }
        });
        set.start();

        // Restores drawer swiping that show locked.
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        enableCollapsingToolbar(true);
    }

    public MaterialDialog handleNavigationDrawer(DrawerLayout navigationDrawer) {
        this.drawerLayout = navigationDrawer;
        return this;
    }

    public MaterialDialog handleToolbarScroll(CollapsingToolbarLayout layout) {
        this.collapsingToolbarLayout = layout;
        return this;
    }

    public MaterialDialog handleToolbarScroll(AppBarLayout layout) {
        this.appBarLayout = layout;
        return this;
    }

    private void enableCollapsingToolbar(boolean enable) {
    }

    /**
     * The app bar must be a CoordinatorLayout child, or the cast throws. An offset of 0 means
     * fully expanded, and any scroll makes it nonzero. Returns false when no AppBarLayout.Behavior
     * is attached.
     */
    public boolean isAppBarExpanded(AppBarLayout mAppBarLayout) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if(behavior instanceof AppBarLayout.Behavior)
            return ((AppBarLayout.Behavior)behavior).getTopAndBottomOffset() == 0;
        else
            return false;
    }

    public boolean isShow() {
        return isShow;
    }

    public interface OnShowCompleteListener {
        void onShowComplete();
    }

    public interface OnMaterialDialogDismissListener{
        void onDismiss();
    }

    /**
     * Not static, so subclass holders can read the owning dialog's fields and call hide.
     */
    public abstract class ViewHolder {
        protected View itemView;

        public ViewHolder(View itemView)
        {
            this.itemView = itemView;
        }
    }

    /**
     * Taps on the content panel also arrive here and are ignored; only the backdrop hides.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_root)
            hide();
    }
}
