/*
 * Holds one language choice: its code, the name to show and whether it is the selected one.
 */
package com.drarevex.bookshop.data.model.language;

public class LanguageItem {

    /**
     * The language code, "fa" or "en".
     */
    private String language;
    private String languageName;
    /**
     * Defaults to false, and nothing here clears the flag on other items when one is selected.
     */
    private boolean select;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
