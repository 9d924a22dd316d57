// Stand-in for the Google Mobile Ads interstitial, which is not served here: it never fills. Each
// load reports onAdFailedToLoad, a second later on the main looper, to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static final int ERROR_CODE_NO_FILL = 3;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        }, 1000);
    }

    /**
     * Always false; the real ad reports true after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing, unlike the real interstitial.
     */
    public void show() {
    }
}
