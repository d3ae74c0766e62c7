/*
 * Loads an image string into an ImageView with Glide, centered inside. Null or empty input leaves
 * the view unchanged.
 */
package com.drarevex.bookshop.utilities;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImageUtils {

    public static void setImage(String image, ImageView view) {
        if (image != null && !image.equals("")) {
            Glide.with(view.getContext())
                    .load(image)
                    .centerInside()
                    .into(view);
        }
    }
}
