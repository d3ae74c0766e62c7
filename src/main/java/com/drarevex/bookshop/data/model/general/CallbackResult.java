package com.drarevex.bookshop.data.model.general;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope around every result. Keys match those ErrorBody reads from the same
 * server. BaseServices.syncCall also writes its local codes into status (1 succeeded, 2 timed
 * out, 3 host unreachable, 0 failed).
 */
public class CallbackResult<T> {

    @SerializedName("isSuccess")
    private boolean isSuccess;

    @SerializedName("message")
    private String message;

    @SerializedName("statusCode")
    private int status;

    @SerializedName("result")
    private T result;

    public boolean isSuccessful() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
