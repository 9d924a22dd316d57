/*
 * Runs a cache-cleaning screen. A rotating splash image plays while a bound CleanerService scans
 * the installed apps. When the rotation ends an interstitial ad loads, and the splash hides once
 * the ad loads or fails. Once the service connects, it reports back through the OnActionListener
 * callbacks: scan start drives timed image animations and a background colour fade, progress shows
 * an installed package, and completion fills the parallax list and shows the clean button. Cleaned
 * byte counts build up in the static storage_data and chang_storage, and chang_storage is handed
 * to No_cach as the "vkm" extra.
 */
package com.dallaren.removal.junk;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.dallaren.removal.junk.adapter.RublishMemoryAdapter;
import com.dallaren.removal.junk.services.CleanerService;
import com.dallaren.removal.junk.storage_calculater.StorageUtil;
import com.dallaren.removal.junk.utils.CacheListItem;
import com.dallaren.removal.junk.utils.ParallaxScollListView;
import com.dallaren.removal.junk.utils.vkminterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements CleanerService.OnActionListener, OnDismissCallback, vkminterface {
    ImageView img, img1, img2;
    FrameLayout frameLayout;
    Context context;
    ImageView mImageView;
    StartAppAd startAppAd;
    private ActivityManager activityManager;
    private ParallaxScollListView listView;
    CircleButton circleButton;
    TextView path_directory, storage;
    private CleanerService mCleanerService;
    Animation animation;
    Animation animation1;
    Animation animation2, rotateAnimation;
    Random random;
    RublishMemoryAdapter rublishMemoryAdapter;
    /**
     * Installed applications read once in onCreate; onScanProgressUpdated indexes this list with
     * the scan's current position.
     */
    List<ApplicationInfo> packages;

    RelativeLayout relativeLayout, splashLayout;

    ArrayList<Long> cleanedTotals;
    PackageManager pm;
    CountDownTimer countDown;

    Banner banner;
    private AdView mAdView;
    /**
     * mAlreadyScanned is read in onServiceConnected, where true stops a new scan from starting
     * when the service connects.
     */
    private boolean mAlreadyScanned = false, mAlreadyCleaned = false;
    private AdView mAdView2;
    /**
     * Static, so the value outlives this activity instance; it holds the latest total from
     * onCleanCompleted or from the adapter's exchangeValue callback, and the clean button passes
     * it on as text.
     */
    public static long chang_storage;
    /**
     * Running sum of every cacheSize given to onCleanCompleted; onCreate resets it to 0, so each
     * new instance counts from zero.
     */
    public static long storage_data = 0;
    private InterstitialAd mInterstitialAd;

    /**
     * The binder is cast to CleanerService.CleanerServiceBinder, so the bound service must return
     * that type. A scan starts on connect only if the service is not already scanning and
     * mAlreadyScanned is false.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCleanerService = ((CleanerService.CleanerServiceBinder) service).getService();
            mCleanerService.setOnActionListener(MainActivity.this);
            if (!mCleanerService.isScanning() && !mAlreadyScanned) {
                mCleanerService.scanCache();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the listener before dropping the reference stops callbacks reaching this
            // activity after disconnect.
            mCleanerService.setOnActionListener(null);
            mCleanerService = null;
        }
    };
    public TextView total_storage;
    /**
     * The adapter is built on this same list instance, so the scan and clean callbacks change it
     * in place and then call notifyDataSetChanged rather than swapping lists.
     */
    List<CacheListItem> mCacheListItem = new ArrayList<CacheListItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ImageView rotateImage = findViewById(R.id.imageView);
        // The interstitial is only requested when this rotation ends, so the splash stays on
        // screen at least for one full run of the rotate animation.
        rotateAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate);
        rotateImage.startAnimation(rotateAnimation);
        splashLayout = findViewById(R.id.rellla);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadInterstitialAd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().
                addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        mAdView.loadAd(adRequest);
        mAdView2.loadAd(adRequest2);

        // A VM policy built with no detections replaces any VM policy set earlier, so no VM-level
        // StrictMode checks stay active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        random = new Random();
        storage_data = 0;
        frameLayout = findViewById(R.id.hide);
        img = findViewById(R.id.img);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        cleanedTotals = new ArrayList<Long>();

        relativeLayout = findViewById(R.id.activity_main);
        path_directory = findViewById(R.id.directory);
        circleButton = findViewById(R.id.cirularbutton);
        storage = findViewById(R.id.storage);
        listView = findViewById(R.id.listview);
        // The header carries both the parallax image and the total_storage count;
        // setZoomRatio(2.0) and setParallaxImageView must refer to this header's image view for
        // the zoom effect to track it.
        View header = LayoutInflater.from(this).inflate(R.layout.listview_header, null);
        mImageView = header.findViewById(R.id.layout_header_image);
        total_storage = header.findViewById(R.id.total_storage);
        listView.setZoomRatio(2.0);
        listView.setParallaxImageView(mImageView);
        listView.addHeaderView(header);
        context = this;
        Intent serviceIntent = new Intent(context, CleanerService.class);
        // BIND_AUTO_CREATE creates the service if needed, and the scan only begins later in
        // onServiceConnected, not here.
        bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);


        rublishMemoryAdapter = new RublishMemoryAdapter(context, mCacheListItem);
        listView.setAdapter(rublishMemoryAdapter);
        pm = getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        permissionchecker();

    }

    private void loadInterstitialAd() {
        // The ad unit id comes from a string resource. The listener is attached right after
        // loadAd, and its onAdLoaded shows the ad and hides the splash.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ads_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                splashLayout.setVisibility(View.GONE);
                // animation1 is whichever animation the latest moveImage call assigned to img, and
                // null if this activity saw no scan start; hiding splashLayout on load or failure
                // keeps the overlay from staying up.
                if (animation1 != null) animation1.cancel();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                splashLayout.setVisibility(View.GONE);
                if (animation1 != null) animation1.cancel();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

    }

    @Override
    public void onPause() {
        // Both banners come from the same layout in onCreate, so checking mAdView alone guards the
        // pair.
        if (mAdView != null) {
            mAdView.pause();
            mAdView2.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
            mAdView2.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView2.destroy();
        }
        if (countDown != null) {
            // Cancelling the timer stops onTick from restarting animations on views of a destroyed
            // activity; the service is then unbound, which pairs with bindService in onCreate.
            countDown.cancel();
        }
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    private void permissionchecker() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(this);
        // Only API levels above LOLLIPOP_MR1 use runtime permissions; there the request is made
        // when checkPermissionForExternalStorage returns true.
        if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (marshMallowPermission.checkPermissionForExternalStorage()) {
                marshMallowPermission.requestPermissionForExternalStorage();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    /**
     * The parameters shadow the fields of the same names. With the call in onTick, imageView is
     * img2 and gets animation, img gets animation1, and img1 gets animation2. Each value of s from
     * 0 to 5 picks one set of three animation resources, and onTick always passes
     * random.nextInt(6), so one case is always taken. All three repeat without end and are
     * replaced on the next call.
     */
    private void moveImage(final ImageView img, final ImageView img1, final ImageView imageView, int s) {

        switch (s) {
            case 0:
                animation = AnimationUtils.loadAnimation(this, R.anim.m1);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.m2);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.m3);
                break;
            case 1:
                animation = AnimationUtils.loadAnimation(this, R.anim.m2);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.m6);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.m3);
                break;
            case 2:
                animation = AnimationUtils.loadAnimation(this, R.anim.m3);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.m1);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.m4);
                break;
            case 3:
                animation = AnimationUtils.loadAnimation(this, R.anim.m4);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.m1);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.m2);
                break;
            case 4:
                animation = AnimationUtils.loadAnimation(this, R.anim.m5);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.m2);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.m3);
                break;
            case 5:
                animation = AnimationUtils.loadAnimation(this, R.anim.m6);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.m1);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.m4);
                break;
        }
        animation.setRepeatCount(Animation.INFINITE);
        animation1.setRepeatCount(Animation.INFINITE);
        animation2.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(animation);
        img.startAnimation(animation1);
        img1.startAnimation(animation2);


    }

    @Override
    public void onScanStarted(Context context) {
        int[] colors = {Color.parseColor("#6586F0"), Color.parseColor("#f24b4e"), Color.parseColor("#6586F0")};
        animateBetweenColors(relativeLayout, colors[0], colors[1], 3500, mImageView);
        // The length is fixed when the timer is built: with counterVal at 1000 it runs 1000 * 1000
        // + 1000 = 1,001,000 ms, ticking once a second. Decrementing counterVal in onTick only
        // shortens a timer that a later onScanStarted builds. onScanCompleted and onDestroy cancel
        // it early.
        countDown = new CountDownTimer(counterVal * 1000 + 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Each tick picks a fresh random animation set, so the three images change their
                // motion once per second while the scan runs.
                moveImage(img, img1, img2, random.nextInt(6));
                counterVal--;
            }

            public void onFinish() {
                countDown.cancel();
            }
        };
        countDown.start();
    }

    int counterVal = 1000;


    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
        try {
            // current is used as an index into the installed-package list; if it is outside that
            // list, the exception is caught and only printed, and the path text keeps its last
            // value.
            path_directory.setText(String.valueOf(packages.get(current)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScanCompleted(Context context, List<CacheListItem> apps) {
        // The scan is over, so the animation timer is stopped before the result is shown.
        if (countDown != null) {
            countDown.cancel();
        }
        if (apps.size() > 0) {
            // Clearing before addAll keeps one copy of each result in the list even if the scan
            // completes more than once.
            mCacheListItem.clear();
            mCacheListItem.addAll(apps);
            img.setVisibility(View.INVISIBLE);
            frameLayout.setVisibility(View.INVISIBLE);
            rublishMemoryAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            // storage_data is still 0 unless a clean has already completed in this process;
            // exchangeValue from the adapter may overwrite this text later.
            total_storage.setText(StorageUtil.convertStorage(storage_data));
            circleButton.setVisibility(View.VISIBLE);
            circleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cleanCache is only asked for here. The flags start No_cach in a new task
                    // that replaces the current one, carrying the chang_storage value at click
                    // time.
                    mCleanerService.cleanCache();
                    Intent in = new Intent(MainActivity.this, No_cach.class);
                    in.putExtra("vkm", String.valueOf(chang_storage));
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);

                }
            });
        } else {
            // With no cache items found, No_cach opens with "0" as the amount; startAppAd shows
            // only if it has been set.
            Intent i = new Intent(this, No_cach.class);
            if (startAppAd != null) {
                startAppAd.showAd();
            }
            i.putExtra("vkm", String.valueOf(0));
            startActivity(i);
        }
    }


    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
        // Example: two completions of 10 MB then 5 MB leave storage showing 15 MB and
        // cleanedTotals holding 10 MB and 15 MB. After the second call the header shows only the 5
        // MB of that call.
        storage_data += cacheSize;
        chang_storage = storage_data;
        storage.setText(StorageUtil.convertStorage(storage_data));
        cleanedTotals.add(storage_data);
        mCacheListItem.clear();
        rublishMemoryAdapter.notifyDataSetChanged();
        total_storage.setText(StorageUtil.convertStorage(cacheSize));


    }

    /**
     * ArgbEvaluator blends each colour channel from colorFrom to colorTo. One ColorDrawable is
     * reused and recoloured on every frame, and the same instance is set on both views, so they
     * always show the same colour. A negative duration leaves the animator's default length in
     * place. onScanStarted fades from #6586F0 to #f24b4e over 3500 ms.
     */
    public static void animateBetweenColors(final View viewToAnimateItBackground, final int colorFrom, final int colorTo, final int durationInMs, final ImageView mImageView) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            ColorDrawable colorDrawable = new ColorDrawable(colorFrom);

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                colorDrawable.setColor((Integer) animator.getAnimatedValue());
                viewToAnimateItBackground.setBackgroundDrawable(colorDrawable);
                mImageView.setBackgroundDrawable(colorDrawable);
            }
        });
        if (durationInMs >= 0) colorAnimation.setDuration(durationInMs);
        colorAnimation.start();
    }

    @Override
    public void onDismiss(@NonNull ViewGroup listView, @NonNull int[] reverseSortedPositions) {

    }

    @Override
    public void exchangeValue(long val) {
        chang_storage = val;
        // The adapter calls this back with the listed total, which the header count shows.
        total_storage.setText(StorageUtil.convertStorage(chang_storage));
    }

    @Override
    public void exchangeText(String text) {

    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Rate Us")
                .setMessage("Did you liked the app? Please Provide Feedback. You want to Rate this app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // The market: URI opens the store page for this app's own package name, taken
                    // at run time.
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(i);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the "No" button ends the activity. Pressing back just shows this
                        // dialog, and choosing "Yes" leaves the activity open under the store
                        // page.
                        finish();
                    }
                }).show();
    }
}
