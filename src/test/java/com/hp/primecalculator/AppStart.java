/*
 * Launches the app under Robolectric and reports on the main screen. Both activities are found by
 * class name from their intents rather than named in the test. The report reads the views that
 * CalcApplication.keyboardFragment holds, and the picture is drawn from the main window's decor
 * view.
 */
package com.hp.primecalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.ui.MainFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, as a user would from the launcher: the README's
 * start command runs it. It prints what is showing and saves a picture of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launch intent, so a changed launcher activity is
        // picked up without editing the test.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher activity: " + splash.getClass().getName());
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Class<? extends Activity> nextClass = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(nextClass, next[0]).setup().get();
        // 500 ms of main-looper time lets posted layout and startup work run before the views are
        // read.
        AppDriver.idle(500);

        MainFragment fragment = CalcApplication.keyboardFragment;
        System.out.println("Showing: " + main.getClass().getName() + " with " + fragment.getClass().getName());
        // Orientation values 1 and 9 are portrait and reverse portrait; every other value is
        // reported as landscape.
        System.out.println("  skin: " + describe(fragment.skinImage) + ", image " + fragment.skinBitmap.getWidth() + "x" + fragment.skinBitmap.getHeight()
                + (CalcApplication.screenOrientation == 1 || CalcApplication.screenOrientation == 9 ? " (portrait)" : " (landscape)"));
        System.out.println("  LCD: " + describe(fragment.lcdManager));
        System.out.println("  title bar: " + describe(fragment.titleBar) + ", text \"" + fragment.titleText.getText() + "\"");
        System.out.println("  LEDs: " + describe(fragment.ledRed) + "; " + describe(fragment.ledGreen) + "; " + describe(fragment.ledBlue));
        System.out.println("  drawer icon: " + describe(fragment.navIcon));

        View decor = main.getWindow().getDecorView();
        // The native graphics mode makes decor.draw render real pixels. The decor must already be
        // laid out, because a zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the main screen: " + png.getAbsolutePath());
    }

    static String describe(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return (view.isShown() ? "shown" : "hidden") + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight();
    }
}
