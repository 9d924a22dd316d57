/*
 * Robolectric tests that drive MainActivity against a real CleanerService and real files under the
 * shadow external storage. setUp grants the storage permission and binds the service before each
 * test. installApp creates shadow packages and cache files, and runUntil lets the service's
 * background tasks work while the main looper runs their callbacks. The tests check the splash,
 * the permission request, the scan list and totals, the clean and its hand-off to No_cach, the
 * rate dialog and the header zoom.
 */
package com.dallaren.removal.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallaren.removal.junk.services.CleanerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * 3 MiB, shown as 3.0 MB; added to BETA_CACHE's 1536 KiB (1.5 MB), the total is 4718592 bytes,
     * shown as 4.5 MB.
     */
    static final long ALPHA_CACHE = 3 * 1024 * 1024;
    static final long BETA_CACHE = 1536 * 1024;

    // The phone's part: an installed app, with a cache of the given size unless it is 0.
    static void installApp(String packageName, String label, long cacheSize) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (cacheSize > 0) {
            // The file sits one folder below cache, so both the recursive size and the recursive
            // delete in CleanerService are exercised. The path must match
            // CleanerService.cacheDirOf, or the scan finds nothing.
            File dir = new File(cacheDir(packageName), "images");
            dir.mkdirs();
            try (RandomAccessFile file = new RandomAccessFile(new File(dir, "cached.bin"), "rw")) {
                // setLength makes the file exactly cacheSize bytes long without writing them.
                file.setLength(cacheSize);
            }
        }
    }

    static File cacheDir(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
    }

    // As Android does for bindService: creates CleanerService and hands its binder to the app.
    static void startCleanerService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, CleanerService.class);
        // Later bindService calls for this component receive this binder, so the activity talks to
        // the service instance made here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanerService.class),
                Robolectric.setupService(CleanerService.class).onBind(intent));
    }

    // Runs the main looper, while the service's background tasks work, until the condition holds.
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, each a 10 ms real sleep that gives the background thread time, plus 10
        // ms of looper time that runs the posted callbacks. That is about five seconds at most
        // before the final assert reports timed out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity scannedActivity() throws Exception {
        // Alpha and Beta get caches and Gamma gets none, so a scan should list two apps.
        installApp("com.example.alpha", "Alpha", ALPHA_CACHE);
        installApp("com.example.beta", "Beta", BETA_CACHE);
        installApp("com.example.gamma", "Gamma", 0);
        MainActivity activity = launch();
        // The test treats the clean button turning visible as the end of the scan; the extra 100
        // ms lets any remaining posted work run.
        runUntil(() -> activity.findViewById(R.id.cirularbutton).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startCleanerService();
    }

    @Test
    public void launchHidesTheSplashOnceTheRotationEndsAndTheInterstitialFails() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        View splash = controller.get().findViewById(R.id.rellla);
        assertEquals(View.VISIBLE, splash.getVisibility());
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.getVisibility());
        controller.pause().stop().destroy();
        // Destroying the activity must leave no service bound.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void aSecondWindowOpenedWhileTheCleanerStillScansHidesItsSplashToo() {
        // The first scan never ends, so the second activity finds the cleaner busy and sees no scan start.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        launch();
        MainActivity second = launch();
        // Five seconds of looper time lets every delayed main-thread step of the second launch
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, second.findViewById(R.id.rellla).getVisibility());
    }

    @Test
    public void storagePermissionIsAskedOnlyWhenNotGranted() {
        // setUp granted the permission, so the first launch asks for nothing; after the denial,
        // the second launch must ask for WRITE_EXTERNAL_STORAGE.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(launch()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void scanListsTheAppsWithCacheAndShowsTheirTotal() throws Exception {
        MainActivity activity = scannedActivity();
        ListView list = activity.findViewById(R.id.listview);
        // Two app rows plus one child ahead of them; Gamma has no cache and is not listed, so the
        // rows start at index 1.
        assertEquals(3, list.getChildCount());
        assertEquals("Alpha", text(list.getChildAt(1), R.id.app_name));
        assertEquals("3.0 MB", text(list.getChildAt(1), R.id.app_size));
        assertEquals("Beta", text(list.getChildAt(2), R.id.app_name));
        assertEquals("1.5 MB", text(list.getChildAt(2), R.id.app_size));
        // The header and chang_storage both carry the 4718592-byte total, one formatted and one
        // raw.
        assertEquals("4.5 MB", activity.total_storage.getText().toString());
        assertEquals(ALPHA_CACHE + BETA_CACHE, MainActivity.chang_storage);
        assertEquals(String.valueOf(activity.packages.get(activity.packages.size() - 1)),
                text(activity.getWindow().getDecorView(), R.id.directory));
    }

    @Test
    public void scanWithNoCacheOpensTheDoneScreenWithZero() throws Exception {
        installApp("com.example.gamma", "Gamma", 0);
        MainActivity activity = launch();
        // Expects the activity to start No_cach on its own, with vkm set to "0", and to keep the
        // clean button hidden.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(No_cach.class.getName(), started.getComponent().getClassName());
        assertEquals("0", started.getStringExtra("vkm"));
        assertEquals(View.GONE, activity.findViewById(R.id.cirularbutton).getVisibility());
    }

    @Test
    public void cleanEmptiesTheCachesAndOpensTheDoneScreenWithTheTotal() throws Exception {
        MainActivity activity = scannedActivity();
        activity.findViewById(R.id.cirularbutton).performClick();
        // No_cach is expected right on the click, with vkm holding the scanned total 4718592 as
        // text; runUntil below then waits for the storage label to be filled.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(No_cach.class.getName(), started.getComponent().getClassName());
        assertEquals(String.valueOf(ALPHA_CACHE + BETA_CACHE), started.getStringExtra("vkm"));

        runUntil(() -> text(activity.getWindow().getDecorView(), R.id.storage).length() > 0);
        assertEquals("4.5 MB", text(activity.getWindow().getDecorView(), R.id.storage));
        assertEquals("4.5 MB", activity.total_storage.getText().toString());
        // The adapter's count minus its one extra entry must be 0, so the list was emptied.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount() - 1);
        // The cache folders remain, because deleteContents keeps the folder itself, but they hold
        // nothing; list would return null if they were gone.
        assertEquals(0, cacheDir("com.example.alpha").list().length);
        assertEquals(0, cacheDir("com.example.beta").list().length);
    }

    @Test
    public void backAsksToRateAndNoFinishesWhileYesOpensTheStore() {
        MainActivity activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate Us", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        // The positive button must open the store page and leave the activity running; the
        // negative one, on a second back press, must finish it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.dallaren.removal.junk",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullingTheListPastItsTopZoomsTheHeaderUpToTwiceAndReleaseRestoresIt() throws Exception {
        MainActivity activity = scannedActivity();
        ListView list = activity.findViewById(R.id.listview);
        ImageView header = activity.mImageView;
        int height = header.getLayoutParams().height;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // 38 moves of 50 px take the touch from y 100 to 2000, a 1900 px pull, which is well past
        // the cap, so the height must stop at exactly twice its start.
        for (int y = 150; y <= 2000; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertEquals(2 * height, header.getLayoutParams().height);
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 2000, 0));
        // Lifting the finger restores the height that was read when the image was registered.
        assertEquals(height, header.getLayoutParams().height);
    }
}
