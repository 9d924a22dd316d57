/*
 * scanCache and cleanCache each start a fresh AsyncTask whose start, progress and end callbacks
 * run on the main thread, while the file work runs in the background. TaskScan measures every
 * installed package's folder and keeps the non-empty ones in mCacheListItems. TaskClean empties
 * exactly those folders, so it relies on a finished scan. A bound client gets the instance through
 * CleanerServiceBinder and sets the listener.
 */
package com.dallaren.removal.junk.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.dallaren.removal.junk.utils.CacheListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed apps that keep a cache on external storage
 * (Android/data/<package>/cache) and empties those caches, reporting each step to its listener.
 */
public class CleanerService extends Service {

    /**
     * A scan calls started, then zero or more progress updates, then completed; a clean calls
     * started, then completed. Each call passes this service as the context.
     */
    public interface OnActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<CacheListItem> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    public class CleanerServiceBinder extends Binder {
        public CleanerService getService() {
            return CleanerService.this;
        }
    }

    private final CleanerServiceBinder mBinder = new CleanerServiceBinder();
    private OnActionListener mOnActionListener;
    /**
     * This is true from the moment scanCache is called until the scan's result is delivered on the
     * main thread. It stays true if the background part never finishes.
     */
    private boolean mIsScanning = false;
    /**
     * This holds the latest finished scan's result and is the only input of cleanCache; before any
     * scan it is empty, so a clean then frees 0 bytes.
     */
    private List<CacheListItem> mCacheListItems = new ArrayList<CacheListItem>();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    public void scanCache() {
        new TaskScan().execute();
    }

    public void cleanCache() {
        new TaskClean().execute();
    }

    private static File cacheDirOf(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
    }

    /**
     * A plain file gives its length, and a directory gives the sum over its descendants, so
     * Alpha's cache/images/cached.bin of 3145728 bytes yields 3145728. A missing path has no
     * children and length 0, which is how apps without a cache folder score 0.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    // Deletes everything under dir, keeping dir itself, and returns the bytes of the deleted files.
    private static long deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        long freed = 0;
        for (File child : children) {
            // Children are emptied first because File.delete returns false on a non-empty
            // directory. The length is read before the delete, since a deleted file reports 0. For
            // Alpha, cached.bin is counted as 3145728 and removed, then images is removed with 0
            // counted, which leaves the empty cache folder.
            freed += deleteContents(child);
            long length = child.isFile() ? child.length() : 0;
            if (child.delete()) {
                freed += length;
            }
        }
        return freed;
    }

    private class TaskScan extends AsyncTask<Void, Integer, List<CacheListItem>> {
        private int mAppCount;

        @Override
        protected void onPreExecute() {
            mIsScanning = true;
            if (mOnActionListener != null) {
                mOnActionListener.onScanStarted(CleanerService.this);
            }
        }

        @Override
        protected List<CacheListItem> doInBackground(Void... params) {
            PackageManager pm = getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            mAppCount = apps.size();
            List<CacheListItem> items = new ArrayList<CacheListItem>();
            for (int i = 0; i < apps.size(); i++) {
                // Progress is zero-based and is sent before the app is measured, so with 3 apps
                // the listener sees 0, 1 and 2 out of 3.
                publishProgress(i);
                ApplicationInfo app = apps.get(i);
                long cacheSize = sizeOf(cacheDirOf(app.packageName));
                if (cacheSize > 0) {
                    items.add(new CacheListItem(app.packageName, app.loadLabel(pm).toString(),
                            app.loadIcon(pm), cacheSize));
                }
            }
            return items;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mOnActionListener != null) {
                mOnActionListener.onScanProgressUpdated(CleanerService.this, values[0], mAppCount);
            }
        }

        @Override
        protected void onPostExecute(List<CacheListItem> result) {
            mCacheListItems = result;
            mIsScanning = false;
            if (mOnActionListener != null) {
                mOnActionListener.onScanCompleted(CleanerService.this, result);
            }
        }
    }

    private class TaskClean extends AsyncTask<Void, Void, Long> {
        @Override
        protected void onPreExecute() {
            if (mOnActionListener != null) {
                mOnActionListener.onCleanStarted(CleanerService.this);
            }
        }

        @Override
        protected Long doInBackground(Void... params) {
            long freed = 0;
            for (CacheListItem item : mCacheListItems) {
                freed += deleteContents(cacheDirOf(item.getPackageName()));
            }
            return freed;
        }

        @Override
        protected void onPostExecute(Long freed) {
            if (mOnActionListener != null) {
                mOnActionListener.onCleanCompleted(CleanerService.this, freed);
            }
        }
    }
}
