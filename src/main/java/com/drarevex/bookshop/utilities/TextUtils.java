/*
 * Static helpers that format numbers as text: prices with US comma grouping, floats with at most
 * one decimal, two-digit day or month values, and absolute values for each primitive number type.
 */
package com.drarevex.bookshop.utilities;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * this util class converts a price to a string with commas (,) separator
 * and holds a few other number formatting helpers
 */

public final class TextUtils {

    public static String getPrice(int price) {
        DecimalFormat formatter = (DecimalFormat)
                NumberFormat.getInstance(Locale.US);
        // The pattern groups digits in threes with Locale.US commas, so 1234567 becomes
        // "1,234,567" whatever the device locale is.
        formatter.applyPattern("#,###,###,###");
        return formatter.format(price);
    }

    public static String getPrice(long price) {
        DecimalFormat formatter = (DecimalFormat)
                NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("#,###,###,###");
        return formatter.format(price);
    }

    public static String getFloatText(float value) {
        // Whole values drop the decimal point, so 2.0f gives "2"; other values keep one decimal,
        // so 3.14f gives "3.1".
        return value == Math.round(value) ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value);
    }

    public static String getDate(int i) {
        // Pads single digits with a leading zero: 7 gives "07", and 12 stays "12".
        return i < 10 ? ("0" + i) : String.valueOf(i);
    }

    public static double abs(double x) {
        return x < 0 ? -x : x;
    }

    public static float abs(float x) {
        return x < 0 ? -x : x;
    }

    public static int abs(int x) {
        return x < 0 ? -x : x;
    }

    public static long abs(long x) {
        return x < 0 ? -x : x;
    }
}
