/*
 * Drives the app's launch under Robolectric. start builds the splash activity, waits until it
 * starts the next activity, builds MainActivity from that intent and then starts the native core.
 * idle and waitFor run the main looper for tests whose work is posted to it.
 */
package com.hp.primecalculator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hp.primecalculator.activity.HPSplashScreenActivity;
import com.hp.primecalculator.activity.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does and runs its main thread, for the tests.
 */
public final class AppDriver {
    public ActivityController<HPSplashScreenActivity> splash;
    public ActivityController<MainActivity> main;

    /**
     * The launcher activity, its splash task, then MainActivity from the intent the splash started.
     */
    public static AppDriver start() {
        AppDriver driver = new AppDriver();
        driver.splash = Robolectric.buildActivity(HPSplashScreenActivity.class).setup();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it at once.
        waitFor(() -> (next[0] = shadowOf(driver.splash.get()).getNextStartedActivity()) != null);
        driver.main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        idle(300);
        // Each test is a new process to the app: its core starts on this test's files folder.
        MainActivity.nativeInit(CalcApplication.filesDirPath, CalcApplication.androidVersion);
        return driver;
    }

    public MainActivity activity() {
        return main.get();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main thread until the condition holds, for background tasks that post to it.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall time, after which the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // idle runs only the tasks already due.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
