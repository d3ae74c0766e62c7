/*
 * Gson target for server error bodies, also built locally as a fallback by ErrorUtils. Gson keys
 * are case-sensitive, so "message" and "Message" fill separate fields, and status accepts four
 * spellings. Because a no-argument constructor exists, Gson runs it, so the default message and
 * empty debugMessage remain when the JSON omits those keys.
 */
package com.drarevex.bookshop.data.rest;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.drarevex.bookshop.R;

public class ErrorBody {

    @SerializedName(value = "message")
    private String message;

    @SerializedName(value = "Message")
    private String debugMessage = "";

    @SerializedName(value = "statusCode", alternate = {"StatusCode", "status", "Status"})
    private int status;

    @SerializedName(value = "isSuccess", alternate = {"IsSuccess"})
    private boolean isSuccess;

    public ErrorBody() {
        message = "خطایی رخ داد. با پشتیبانی تماس بگیرید";
    }

    /**
     * Used by ErrorUtils when the error body is missing or cannot be read.
     */
    public ErrorBody(int status, String message) {
        this.message = message;
        this.status = status;
    }

    public ErrorBody(Context context) {
        message = context.getString(R.string.error_general);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public void setDebugMessage(String debugMessage) {
        this.debugMessage = debugMessage;
    }
}
