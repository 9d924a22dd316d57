/*
 * Runs a timed junk-cleaning screen. On creation it loads two banner ads and an interstitial ad,
 * reads a byte count from the launching Intent, and starts three animations that run in parallel.
 * A three-second CountDownTimer picks a new bubble animation pattern on each tick. When the timer
 * finishes, it hides the progress views, plays the done animation and tries to show the
 * interstitial. Meanwhile JunkScanTask counts that byte value down in megabytes on a background
 * thread and shows each step in storage_junk. The timer callbacks, the task and the lifecycle
 * methods all use fields set in onCreate, so onCreate must run first.
 */
package com.dallaren.removal.junk;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.util.Random;

public class No_cach extends AppCompatActivity {
    @BindView(R.id.pgrs_junk)
    ProgressBar progressBar;
    @BindView(R.id.junk_progress)
    FrameLayout junk_progress_hide;
    @BindView(R.id.hide_junk)
    FrameLayout hide_bubble;
    @BindView(R.id.img_junk)
    ImageView img_junk;
    @BindView(R.id.img1_junk)
    ImageView img1_junk;
    @BindView(R.id.img2_junk)
    ImageView img2_junk;
    @BindView(R.id.size_mb1)
    TextView size_set_txt;
    @BindView(R.id.storage_junk)
    TextView storage_junk;
    @BindView(R.id.circle_done)
    ImageView circledone;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.rateApp)
    ImageView rateApp;
    int counterVal = 1000;
    String extraValue;
    /**
     * Holds the byte count parsed from the "vkm" extra; JunkScanTask reads it to work out how many
     * megabyte steps to show.
     */
    Integer value = 0;
    Random random;
    AnimationDrawable rocketAnimation;
    /**
     * These three fields are reassigned on every moveImage call and hold the bubble animations
     * started most recently.
     */
    Animation animation, animation1, animation2;
    private AdView mAdView, mAdView2;
    private InterstitialAd mInterstitialAd;
    StartAppAd startAppAd;
    /**
     * Kept in a field so that onFinish can refer to its own timer.
     */
    CountDownTimer countDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_cach);
        // Binding must come after setContentView, because the generated binding looks each view up
        // in the inflated layout and fails if a view is absent.
        ButterKnife.bind(this);
        startAppAd = new StartAppAd(this);
        /////////////// 1st banner ad//////////////
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        /////////////// 2nd banner ads///////////////
        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 =
                new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);
        mAdView2.loadAd(adRequest2);
        //////////// next page call interattial ads at progress end///////////////
        loadInterstitialAd();
        ///////////////////////////get value from inent///////////////////////////
        Intent i = getIntent();
        extraValue = i.getStringExtra("vkm");
        // The "vkm" extra must be a decimal integer string that fits in an int. A missing extra or
        // non-numeric text makes parseInt throw NumberFormatException inside onCreate.
        value = Integer.parseInt(extraValue);
        random = new Random();
        progressbar_rot();
        //colors of progress bar
        int[] colors = new int[]{Color.parseColor("#6586F0"), Color.parseColor("#f24b4e")};
        // Fades the progress frame's background from blue to red over 3.5 s, half a second longer
        // than the countdown.
        animateBetweenColors(junk_progress_hide, colors[0], colors[1], 3500);
        // Ticks about once a second for three seconds. On each tick, random.nextInt(6) returns 0
        // to 5, which always matches one of the six cases in moveImage.
        countDown = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {
                moveImage(img_junk, img1_junk, img2_junk, random.nextInt(6));
                counterVal--;
            }

            @Override
            public void onFinish() {
                countDown.cancel();
                //// manage visibility
                storage_junk.setVisibility(View.INVISIBLE);
                junk_progress_hide.setVisibility(View.INVISIBLE);
                hide_bubble.setVisibility(View.INVISIBLE);
                // getBackground returns the drawable set on the line above, and the cast holds
                // only if that resource is a frame animation.
                circledone.setBackgroundResource(R.drawable.cril_anim);
                rocketAnimation = (AnimationDrawable) circledone.getBackground();
                rocketAnimation.start();
                rocketAnimation.setOneShot(true);
                // The interstitial is shown only if it finished loading during the countdown.
                showAds();
            }
        };
        countDown.start();
        /////////////////////// junk size countdown/////////////////
        new JunkScanTask().execute();
        ///////////click on rate us//////////////
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: scheme opens the store app. If the device has no handler for it,
                // startActivity throws ActivityNotFoundException, which is caught and shown as a
                // toast.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(No_cach.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //////////////////////share action//////////////////
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

    }


    ///////////////////////completion of progressbar interestitial ad call//////////////////////////
    private void loadInterstitialAd() {
        // Every call builds a fresh InterstitialAd and replaces the field, so showAds always
        // checks the newest instance.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getString(R.string.interstitial_ads_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Loading is asynchronous, and the listener below receives the result later.
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // After a failed load, another load starts at once with a new instance.
                loadInterstitialAd();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // A shown interstitial is not shown again, so a new one is loaded after each
                // close.
                loadInterstitialAd();
            }
        });
    }

    ///////////////////////////////show ads//////////////////////
    private void showAds() {
        // isLoaded is false while a load is still pending or after it has failed; in that case
        // nothing is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }


    @Override
    public void onPause() {
        // Banners are paused before the activity's own pause work, and in onResume they resume
        // after super.onResume, so the two calls mirror each other.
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
        // Banners are destroyed before super.onDestroy, while the activity still exists.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView2.destroy();
        }
        super.onDestroy();
    }

    //////////////////////////share app////////////////////////////////
    private void shareApp() {
        // The chooser makes the user pick a target on every share instead of reusing a remembered
        // default.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Remove junk your phone :" + "https://play.google.com/store/apps/details?id=" + this.getPackageName());
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "ChristmasPhotoFrame");
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    /////////////////////progress bar animation//////////////
    public void progressbar_rot() {
        // Animates the "progress" property through its setter from 0 to 500 each second and
        // repeats forever for the life of the activity.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 500);
        animation.setDuration(1000);
        animation.setRepeatCount(ObjectAnimator.INFINITE);
        animation.start();
    }

    // animation of bubbles///////////
    private void moveImage(ImageView img, ImageView img1, ImageView img2, int i) {
        hide_bubble.setVisibility(View.VISIBLE);
        // Each case assigns one animation to each of the three views. For example, i = 2 gives
        // img2 mm3, img mm1 and img1 mm4.
        switch (i) {

            case 0:
                animation = AnimationUtils.loadAnimation(this, R.anim.mm1);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.mm2);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.mm3);
                break;
            case 1:
                animation = AnimationUtils.loadAnimation(this, R.anim.mm2);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.mm6);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.mm3);
                break;
            case 2:
                animation = AnimationUtils.loadAnimation(this, R.anim.mm3);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.mm1);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.mm4);
                break;
            case 3:
                animation = AnimationUtils.loadAnimation(this, R.anim.mm4);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.mm1);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.mm2);
                break;
            case 4:
                animation = AnimationUtils.loadAnimation(this, R.anim.mm5);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.mm2);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.mm3);
                break;
            case 5:
                animation = AnimationUtils.loadAnimation(this, R.anim.mm6);
                animation1 = AnimationUtils.loadAnimation(this, R.anim.mm1);
                animation2 = AnimationUtils.loadAnimation(this, R.anim.mm4);
                break;
        }
        // repeat the animations continuously.
        animation.setRepeatCount(Animation.INFINITE);
        animation1.setRepeatCount(Animation.INFINITE);
        animation2.setRepeatCount(Animation.INFINITE);
        img2.startAnimation(animation);
        img.startAnimation(animation1);
        img1.startAnimation(animation2);
    }

    ////////////////////////////////////progress bar color animation//////////////////////
    public static void animateBetweenColors(final View viewToAnimateItBackground, int colorFrom, int colorTo, int durationInMs)
    {
        // ArgbEvaluator interpolates alpha, red, green and blue separately, so the in-between
        // frames blend the two colours smoothly.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            // One ColorDrawable is made per call and recoloured on every frame, instead of
            // allocating a new drawable for each update.
            ColorDrawable colorDrawable = new ColorDrawable(colorFrom);

            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                colorDrawable.setColor((Integer) animator.getAnimatedValue());
                viewToAnimateItBackground.setBackgroundDrawable(colorDrawable);
            }
        });
        // setDuration throws on a negative value, so a negative argument leaves the animator's
        // default duration in place.
        if(durationInMs >= 0) colorAnimation.setDuration(durationInMs);
        colorAnimation.start();
    }

    //////////////// junk memory calculator////////////////
    private class JunkScanTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Integer division truncates. For value 52428800, total is 50, so the loop publishes
            // 50 down to 0: 51 updates about 100 ms apart, roughly 5.1 s. Any value below 1048576
            // gives 0 and a single "0MB" update; a value of -1048576 or less gives a negative
            // total and no updates.
            int total = value / (1024 * 1024);
            for (int si = total; si >= 0; si--) {
                try {
                    Thread.sleep(100);
                    publishProgress(si);
                } catch (InterruptedException e) {
                    // An interrupt is only logged: that step is not published, and the loop moves
                    // on to the next value without sleeping.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // This runs on the UI thread, so changing the text here is allowed; each
            // publishProgress call passes exactly one value.
            storage_junk.setText(values[0] + "MB");
        }
    }
    /////////////////on back button press/////////////////


    @Override
    public void onBackPressed() {
            // Shows an ad, finishes, moves the task back, then ends the process.
            // super.onBackPressed is not called, and any exception from these steps is ignored.
            try {
               startAppAd.showAd();
                this.finish();
                moveTaskToBack(true);
                System.exit(0);
            } catch (Exception e) {
            }
    }
}
