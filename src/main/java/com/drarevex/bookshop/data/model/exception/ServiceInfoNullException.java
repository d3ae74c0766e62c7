/*
 * Both constructors throw a NullPointerException while constructing, so calling new never returns
 * an instance. The one-argument form builds the message "call set" + name + " first"; for example,
 * "Token" gives "call setToken first".
 */
package com.drarevex.bookshop.data.model.exception;

public class ServiceInfoNullException extends NullPointerException {

    public ServiceInfoNullException(String objectName) {
        throw new NullPointerException("call set" + objectName + " first");
    }

    /**
     * When isFullMessage is false, it constructs the one-argument form, which throws that
     * formatted message instead.
     */
    public ServiceInfoNullException(String objectName, boolean isFullMessage) {
        if (isFullMessage)
            throw new NullPointerException(objectName);
        else
            throw new ServiceInfoNullException(objectName);
    }
}
