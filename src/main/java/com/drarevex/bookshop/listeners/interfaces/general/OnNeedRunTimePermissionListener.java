/*
 * Single-method callback that answers, with a boolean, whether a runtime permission is needed.
 */
package com.drarevex.bookshop.listeners.interfaces.general;

public interface OnNeedRunTimePermissionListener {
    boolean onNeedRunTimePermission();
}
