/*
 * Masked text input whose typeface follows the app language stored in preferences. Each
 * constructor calls setFont after the superclass constructor, so the font is picked once, when the
 * view is created. The language is `"en"` → the Roboto Medium asset; any other language → the
 * second asset font.
 */
package com.drarevex.bookshop.ui.component.maskededittext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.drarevex.bookshop.utilities.PrefManager;

public class MaterialMaskedEditText extends MaskedEditText {


    public MaterialMaskedEditText(@NonNull Context context) {
        super(context);
        setFont(context);
    }

    public MaterialMaskedEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public MaterialMaskedEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont(context);
    }

    private void setFont(@NonNull Context context){
        if (isEnglish(context)){
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/robotomedium.ttf"));

        } else {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iransfm.ttf"));

        }
    }

    /**
     * Creates a new PrefManager on each call and compares the stored language with exactly `"en"`.
     * Any other value, including a variant such as `"en-US"`, selects the non-English font.
     */
    private boolean isEnglish(Context context){
        PrefManager prefManager = new PrefManager(context);
        return prefManager.getLanguage().equals("en");
    }
}
