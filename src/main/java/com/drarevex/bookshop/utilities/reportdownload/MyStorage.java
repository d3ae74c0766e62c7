package com.drarevex.bookshop.utilities.reportdownload;

import android.os.Environment;

import com.drarevex.bookshop.listeners.interfaces.general.OnNeedRunTimePermissionListener;

import java.io.File;

/**
 * Folders the app writes its files to, under the root of the device's shared storage.
 */
public class MyStorage {

    /**
     * Asks the listener first: while it reports that permission is still needed nothing is created
     * and null is returned. Otherwise the folder (path relative to the storage root, sub folders
     * allowed) is created when missing and returned.
     */
    public static File MakeDirectoryInRoot(String path, OnNeedRunTimePermissionListener onNeedRunTimePermissionListener) {
        if (onNeedRunTimePermissionListener != null && onNeedRunTimePermissionListener.onNeedRunTimePermission())
            return null;
        File directory = new File(Environment.getExternalStorageDirectory(), path);
        if (!directory.exists())
            directory.mkdirs();
        return directory;
    }
}
