/*
 * Gathers static helpers used across the app. loadProperties reads an asset file through the
 * application context. The two network checks differ only in whether a connection that is still
 * being set up counts. updateOrientation derives an ActivityInfo orientation constant from the
 * display and writes it to CalcApplication.screenOrientation, the shared field that getOrientation
 * and other orientation checks read. After a rotation, updateOrientation must run before those
 * reads are current.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.hp.primecalculator.CalcApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Static helpers for logging, assets, the network, permissions and the screen orientation.
 */
public class AppUtils {
    /**
     * Set by callers that need the application for its selected language.
     */
    public static CalcApplication calcApp;

    public static void log(String tag, String message) {
        // String.valueOf turns a null message, such as a null exception message, into the text
        // "null" before it is logged.
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Reads a properties file from the app's assets. A missing or unreadable file gives an empty
     * set, so the caller's first lookup returns null.
     */
    public static Properties loadProperties(String assetName) {
        Properties properties = new Properties();
        // The stream is closed on every path, and a load failure is logged rather than thrown, so
        // callers always get a Properties object.
        try (InputStream input = CalcApplication.getAppContext().getAssets().open(assetName)) {
            properties.load(input);
        } catch (IOException e) {
            logError(AppUtils.class.getName(), e.getMessage());
        }
        return properties;
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo gives null when there is no active network, and the null check
        // turns that into false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is connected or about to be.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Runtime permissions exist only from API 23; below that the manifest grant is enough.
     */
    public static boolean hasStoragePermission(Context context) {
        // The || short-circuits, so checkSelfPermission, itself added in API 23, is never called
        // on older devices.
        return Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Works out the screen orientation (ActivityInfo's 0 landscape, 1 portrait, 8 reverse landscape,
     * 9 reverse portrait) from the display's rotation and size, and stores it in
     * CalcApplication.screenOrientation, where every orientation check reads it.
     */
    public static int updateOrientation() {
        Display display = ((WindowManager) CalcApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int rotation = display.getRotation();
        boolean upright = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        // A device whose natural position is portrait is taller than wide when upright.
        boolean naturalPortrait = upright == (metrics.heightPixels > metrics.widthPixels);
        int orientation;
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_90:
                orientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_180:
                orientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                // Only ROTATION_270 is left for the default case.
                orientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
        }
        // The value is stored before returning, so the shared field and the result always agree.
        CalcApplication.screenOrientation = orientation;
        return orientation;
    }

    /**
     * The orientation that updateOrientation last stored.
     */
    public static int getOrientation() {
        return CalcApplication.screenOrientation;
    }
}
