package com.drarevex.bookshop.utilities;

import android.content.Context;

import com.drarevex.bookshop.data.model.general.CloneableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Small view and list helpers shared by the screens.
 */
public final class Utils {

    public static float convertPxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int abs(int x) {
        return TextUtils.abs(x);
    }

    public static float abs(float x) {
        return TextUtils.abs(x);
    }

    /**
     * Each item is cloned, so changing the copy's items or order leaves the original list as it is.
     */
    @SuppressWarnings("unchecked")
    public static <I extends CloneableModel<?>> List<I> cloneList(List<I> list) {
        List<I> clone = new ArrayList<>();
        try {
            for (I item : list)
                clone.add((I) item.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * 0 when the system defines no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
