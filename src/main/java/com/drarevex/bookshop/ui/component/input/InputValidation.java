package com.drarevex.bookshop.ui.component.input;

/**
 * The last check of a MaterialInput and its error text. Valid until a check fails, since plain
 * text inputs are never checked here.
 */
public class InputValidation {

    private boolean isValid = true;
    private String message;

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
