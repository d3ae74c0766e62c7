/*
 * Every touch and nested-scroll entry point checks the locked flag before handing over to the
 * material bottom sheet behaviour. While the flag is set, the parent class is never given the
 * event, so the sheet keeps its current state. Clearing the flag restores normal handling from the
 * next gesture on.
 */
package com.drarevex.bookshop.utilities.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet behaviour that ignores drags and nested scrolls while locked, so an open menu keeps
 * the sheet where it is. Named in the cart's layout through app:layout_behavior.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Starts false, so a new sheet drags normally until setLocked(true) is called.
     */
    private boolean locked;

    /**
     * CoordinatorLayout uses this context and attributes constructor when it creates the behaviour
     * named in a layout.
     */
    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // The check short-circuits, so while locked the parent's drag tracking sees none of the
        // gesture, not even its first event.
        return !locked && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return !locked && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return !locked && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
