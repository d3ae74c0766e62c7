package com.drarevex.bookshop.utilities.languages;

/**
 * Display names of the app languages, spelled as LanguageActivity lists them.
 */
public final class LanguageUtils {

    /**
     * Only "en" is English; any other code, like PrefManager's default "fa", is Farsi.
     */
    public static String getLanguage(String code) {
        return "en".equals(code) ? "English" : "فارسی";
    }
}
