/*
 * Robolectric tests of No_cach, each started with an Intent whose vkm extra carries a byte count
 * as a decimal string. They check the megabyte countdown and the closing animation, the Intents
 * sent by the rate and share buttons, and that back finishes the activity.
 */
package com.dallaren.removal.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoCachTest {
    static No_cach launch(long bytes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), No_cach.class)
                .putExtra("vkm", String.valueOf(bytes));
        return Robolectric.buildActivity(No_cach.class, intent).setup().get();
    }

    @Test
    public void countsTheMegabytesDownThenPlaysTheDoneAnimation() throws Exception {
        // 3146728 bytes: the extra 1000 bytes do not reach another megabyte, so the countdown is
        // expected to start at 3MB.
        No_cach activity = launch(3 * 1024 * 1024 + 1000);
        TextView label = activity.findViewById(R.id.storage_junk);
        List<String> shown = new ArrayList<>();
        MainActivityTest.runUntil(() -> {
            String text = label.getText().toString();
            // Each distinct text is kept once, in the order it was first seen.
            if (!text.isEmpty() && !shown.contains(text)) {
                shown.add(text);
            }
            return text.equals("0MB");
        });
        // A slow machine may pass over a step between two looks, but never shows one out of order.
        List<String> countdown = new ArrayList<>(List.of("3MB", "2MB", "1MB", "0MB"));
        // If 2MB was never sampled, countdown becomes 3MB, 1MB, 0MB and must equal shown exactly,
        // which also fails on any unexpected text.
        countdown.retainAll(shown);
        assertEquals(countdown, shown);
        // After 0MB, 3.1 s of looper time must be enough for the progress views to hide and the
        // done animation to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.junk_progress).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.hide_junk).getVisibility());
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.circle_done).getBackground()).isRunning());
    }

    @Test
    public void rateOpensTheStoreOrSaysItCannot() {
        No_cach activity = launch(0);
        activity.findViewById(R.id.rateApp).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.dallaren.removal.junk", started.getDataString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the Intent, so the second click must fall back to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rateApp).performClick();
        assertEquals(" Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserWithTheShareText() {
        No_cach activity = launch(0);
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The actual share Intent travels inside the chooser under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Remove junk your phone :https://play.google.com/store/apps/details?id=com.dallaren.removal.junk",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @SuppressWarnings("removal")
    public void backFinishes() {
        No_cach activity = launch(0);
        // The System.exit that follows finish must not end the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
        } finally {
            // The manager is removed in finally, so later tests run without it even if
            // onBackPressed throws.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
    }
}
