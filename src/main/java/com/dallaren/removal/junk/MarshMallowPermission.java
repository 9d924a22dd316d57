/*
 * Wraps the storage permission check and request for one activity: the caller first asks
 * checkPermissionForExternalStorage whether WRITE_EXTERNAL_STORAGE is still missing, and only then
 * calls requestPermissionForExternalStorage, whose answer arrives later in that activity's own
 * permission result callback.
 */
package com.dallaren.removal.junk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the storage permission that the cache scan and clean need, on API 23 and up.
 */
public class MarshMallowPermission {
    /**
     * The activity's permission result callback receives this code together with the answer to
     * this request.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    private final Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    // True when WRITE_EXTERNAL_STORAGE is not granted yet, so the caller asks for it.
    public boolean checkPermissionForExternalStorage() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForExternalStorage() {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }
}
