/*
 * Edit text that applies one of two font pairs from the assets through the form library's builder.
 * The pair depends on whether the stored language preference equals "en". The constructors that
 * take attributes also read a bold flag and pass it to the builder; the code-only constructor
 * always builds with bold off. Fonts are chosen once, during construction, so a later language
 * change does not restyle a view that already exists.
 */
package com.drarevex.bookshop.ui.component.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.utilities.PrefManager;

import m.pedram.formview.FormsView;
import m.pedram.formview.edittext.FormsEditText;

public class FormEditText extends FormsEditText {

    private boolean isBold;

    public FormEditText(Context context) {
        super(context);
        init(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Used only by the code-only constructor, which has no attributes to read, so bold is passed
     * as a literal false rather than taken from isBold.
     */
    private void init(Context context) {
        new FormsView.Builder(context)
                .setBold(Typeface.createFromAsset(context.getAssets(), "fonts/" + (isEnglish(context) ? "robotobold.ttf" : "iransfb.ttf")))
                .setNormal(Typeface.createFromAsset(context.getAssets(), "fonts/" + (isEnglish(context) ? "robotomedium.ttf" : "iransfm.ttf")))
                .setIsBold(false)
                .build()
                .setFont(this);
    }

    protected boolean isBold() {
        return isBold;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FormsTextView, 0, 0);
            // Index 0 of the FormsTextView styleable is read as the bold flag, with the field's
            // default false as the fallback when the attribute is absent.
            isBold = a.getBoolean(0, isBold);
            a.recycle();
        }
        new FormsView.Builder(context)
                .setBold(Typeface.createFromAsset(context.getAssets(), "fonts/" + (isEnglish(context) ? "robotobold.ttf" : "iransfb.ttf")))
                .setNormal(Typeface.createFromAsset(context.getAssets(), "fonts/" + (isEnglish(context) ? "robotomedium.ttf" : "iransfm.ttf")))
                .setIsBold(isBold)
                .build()
                .setFont(this);
    }

    /**
     * A new PrefManager is created on each call, and each init calls this four times; any saved
     * language other than exactly "en" selects the non-English fonts.
     */
    private boolean isEnglish(Context context) {
        PrefManager prefManager = new PrefManager(context);
        return prefManager.getLanguage().equals("en");
    }
}
