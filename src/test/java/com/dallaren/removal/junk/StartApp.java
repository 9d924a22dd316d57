/*
 * Drives the app end to end from system properties. It installs the listed apps with real cache
 * files, binds CleanerService and starts whatever activity the manifest names as launcher. It then
 * waits for the scan to settle and prints the permission, splash, list and total, optionally taps
 * clean, and follows the started No_cach screen through its countdown. Finally it prints how many
 * bytes each app's cache still holds.
 */
package com.dallaren.removal.junk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallaren.removal.junk.storage_calculater.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (not part of the test run): runs the launcher activity as a phone would and prints
 * what the screens show. -Dapps=package:label:cacheBytes,... installs the apps; -Dclean=true taps
 * the clean button. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    @Test
    public void run() throws Exception {
        List<String> packages = new ArrayList<>();
        // With no property, the split gives one empty string, which is skipped. Each entry needs
        // at least three colon-separated fields with a numeric size, so a label cannot contain a
        // colon.
        for (String app : System.getProperty("apps", "").split(",")) {
            if (!app.isEmpty()) {
                String[] field = app.split(":");
                MainActivityTest.installApp(field[0], field[1], Long.parseLong(field[2]));
                packages.add(field[0]);
            }
        }
        MainActivityTest.startCleanerService();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View button = main.findViewById(R.id.cirularbutton);
        // The wait stops on either outcome: a visible clean button after a scan that found caches,
        // or a started activity when nothing was found.
        MainActivityTest.runUntil(() -> button.getVisibility() == View.VISIBLE
                || shadowOf(main).peekNextStartedActivity() != null);
        View screen = main.getWindow().getDecorView();
        System.out.println("storage permission asked: " + (shadowOf(main).getLastRequestedPermission() != null));
        System.out.println("splash overlay: " + shown(main.findViewById(R.id.rellla)));
        System.out.println("directory: " + MainActivityTest.text(screen, R.id.directory));
        ListView list = main.findViewById(R.id.listview);
        // Index 0 is skipped because it is not an app row, matching the layout the tests expect.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("row: " + MainActivityTest.text(row, R.id.app_name) + " | " + MainActivityTest.text(row, R.id.app_size));
        }
        System.out.println("header total: " + MainActivityTest.text(screen, R.id.total_storage));
        System.out.println("clean button: " + shown(button));

        if (button.getVisibility() == View.VISIBLE && Boolean.getBoolean("clean")) {
            button.performClick();
        }
        // Started Intents without a component are passed over until the first explicit one or
        // none; none means no screen was opened, so the run ends.
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        if (next == null) {
            return;
        }
        System.out.println("opens " + next.getComponent().getShortClassName() + " with vkm=" + next.getStringExtra("vkm"));
        Activity done = Robolectric.buildActivity(No_cach.class, next).setup().get();
        TextView label = done.findViewById(R.id.storage_junk);
        String last = "";
        // There is no time limit: the loop exits only once the label reads 0MB.
        while (!last.equals("0MB")) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (!label.getText().toString().equals(last)) {
                last = label.getText().toString();
                System.out.println("storage_junk: " + last);
            }
        }
        for (String name : packages) {
            File cache = MainActivityTest.cacheDir(name);
            long left = 0;
            if (cache.exists()) {
                // Sums the files left under each cache folder; a folder that no longer exists
                // counts as 0.
                left = Files.walk(cache.toPath()).map(java.nio.file.Path::toFile).filter(File::isFile)
                        .mapToLong(File::length).sum();
            }
            System.out.println("cache left on disk: " + name + " " + StorageUtil.convertStorage(left));
        }
    }
}
