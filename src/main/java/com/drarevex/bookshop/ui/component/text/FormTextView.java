/*
 * Text view that chooses its typeface pair from the stored app language and hands both faces to a
 * FormsView, which applies them to this view. When PrefManager reports "en" it loads the
 * fonts/robotobold.ttf and fonts/robotomedium.ttf assets, and otherwise fonts/iransfb.ttf and
 * fonts/iransfm.ttf. The one-argument constructor always passes false as the bold flag. The
 * attribute constructors first read that flag from the FormsTextView styleable.
 */
package com.drarevex.bookshop.ui.component.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.utilities.PrefManager;

import m.pedram.formview.FormsView;
import m.pedram.formview.textview.FormsTextView;

public class FormTextView extends FormsTextView {

    private boolean isBold = false;

    public FormTextView(Context context) {
        super(context);
        init(context);
    }

    public FormTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context) {
        new FormsView.Builder(context)
                .setBold(Typeface.createFromAsset(context.getAssets(), "fonts/" + ((isEnglish(context)) ? "robotobold" : "iransfb") + ".ttf"))
                .setNormal(Typeface.createFromAsset(context.getAssets(), "fonts/" + ((isEnglish(context)) ? "robotomedium" : "iransfm") + ".ttf"))
                .setIsBold(false)
                .build()
                .setFont(this);
    }

    protected boolean isBold() {
        return isBold;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads index 0 of the FormsTextView styleable and keeps the current false when the
            // attribute is absent. recycle() hands the TypedArray back to the framework, so it
            // must come after the read.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FormsTextView, 0, 0);
            isBold = a.getBoolean(0, isBold);
            a.recycle();
        }
        new FormsView.Builder(context)
                .setBold(Typeface.createFromAsset(context.getAssets(), "fonts/" + ((isEnglish(context)) ? "robotobold" : "iransfb") + ".ttf"))
                .setNormal(Typeface.createFromAsset(context.getAssets(), "fonts/" + ((isEnglish(context)) ? "robotomedium" : "iransfm") + ".ttf"))
                .setIsBold(isBold)
                .build()
                .setFont(this);
    }

    /**
     * Builds a fresh PrefManager on each call, and each init calls this twice. Any stored language
     * other than "en", including the default "fa", selects the non-English fonts.
     */
    private boolean isEnglish(Context context) {
        PrefManager prefManager = new PrefManager(context);
        return prefManager.getLanguage().equals("en");
    }
}
