/*
 * An immutable record that TaskScan builds for each app with a non-empty cache.
 * RublishMemoryAdapter reads it for the row and the total, and TaskClean uses only its package
 * name to find the folder to empty.
 */
package com.dallaren.removal.junk.utils;

import android.graphics.drawable.Drawable;

/**
 * One installed app whose cache the scan found: its package, label, icon and cache size in bytes.
 */
public class CacheListItem {
    private final String mPackageName;
    private final String mApplicationName;
    private final Drawable mApplicationIcon;
    /**
     * The bytes measured at scan time; the value is not updated after a clean.
     */
    private final long mCacheSize;

    public CacheListItem(String packageName, String applicationName, Drawable applicationIcon, long cacheSize) {
        mPackageName = packageName;
        mApplicationName = applicationName;
        mApplicationIcon = applicationIcon;
        mCacheSize = cacheSize;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public Drawable getApplicationIcon() {
        return mApplicationIcon;
    }

    public long getCacheSize() {
        return mCacheSize;
    }
}
