/*
 * Connects touches to the native calculator core. handleSkinTouch finds the key under a finger
 * with two helpers: currentKeyAreas picks the skin layout from the shared screen orientation, and
 * keyRect scales the key's skin pixels to view pixels. It then records the key in pressedKeyId and
 * calls handleKey, which sends the native key event and draws or clears the inverted key region.
 * When the finger lifts or the gesture is cancelled, the key up reuses pressedKeyId, so each key
 * down gets one matching key up.
 */
package com.hp.primecalculator.manager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.MotionEvent;

import app.display.SkinLoader;
import app.model.ViewMetrics;
import app.resources.KeyAction;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.utility.SkinImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes keypad and LCD touches to the calculator core and shows the pressed key on the skin.
 */
public class TouchHandler {
    /**
     * The last LCD point, in 320x240 LCD coordinates.
     */
    public static float touchX;
    public static float touchY;

    /**
     * Raw view positions of the fingers on the LCD, by pointer id.
     */
    public static Map<Integer, PointF> activePointers = new HashMap<Integer, PointF>();

    /**
     * The whole-pixel LCD points last sent as moves; 0 means none is stored.
     */
    public static int firstPointerX;
    public static int firstPointerY;
    public static int secondPointerX;
    public static int secondPointerY;

    public static boolean suspended;

    /**
     * The key that the last touch on the skin pressed, or -1.
     */
    public static int pressedKeyId = -1;

    public static native void OnLCDButtonDown(float x, float y, int index);

    public static native void OnLCDButtonUp(float x, float y, int index);

    public static native void OnLCDButtonMove(float x, float y, int index);

    public static native void OnKeyDown(int keyId);

    public static native void OnKeyUp(int keyId);

    /**
     * The key areas of the skin for the current orientation: the portrait skin's in either
     * portrait orientation.
     */
    public static List currentKeyAreas() {
        // Any other value, reverse landscape (8) included, gives the landscape key areas.
        if (CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || CalcApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
            return SkinLoader.portraitLayout.keyAreas;
        return SkinLoader.landscapeLayout.keyAreas;
    }

    /**
     * A key's rectangle on the skin view, in view pixels.
     */
    public static RectF keyRect(ViewMetrics key) {
        // Example: a key at left 100 with width 40 and displayScaleX 1.5 spans 150 to 210 in view
        // pixels.
        return new RectF(key.left * CalcApplication.displayScaleX, key.top * CalcApplication.displayScaleY,
                (key.left + key.width) * CalcApplication.displayScaleX, (key.top + key.height) * CalcApplication.displayScaleY);
    }

    /**
     * Sends a key down or up to the core. A key down shows the key inverted on the skin, with the
     * click sound and vibration when they are enabled; a key up clears it.
     */
    public static void handleKey(int keyId, SkinImageView skinImage, KeyAction action) {
        if (action == KeyAction.KEYDOWN) {
            OnKeyDown(keyId);
            // If no key area has this id, the core still gets the key down but nothing is
            // highlighted; vibration and sound follow either way.
            for (Object item : currentKeyAreas()) {
                ViewMetrics key = (ViewMetrics) item;
                if (key.keyId == keyId) {
                    // layoutSkin drops the cached skin; take it again from what the view shows.
                    if (CalcApplication.cachedBitmap == null)
                        CalcApplication.keyboardFragment.reloadSkin();
                    skinImage.setSkinRegion(keyRect(key), true, CalcApplication.cachedBitmap);
                    skinImage.invalidate();
                    break;
                }
            }
            if (CalcApplication.isVibrateEnabled())
                ((Vibrator) CalcApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            if (CalcApplication.isSoundEnabled())
                CalcApplication.audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        } else {
            OnKeyUp(keyId);
            // A key up clears the highlight without checking which key it shows.
            skinImage.clearRegion();
            skinImage.invalidate();
        }
    }

    /**
     * Presses the key under a touch on the skin image, in view pixels, and releases it when the
     * finger lifts. A touch outside every key does nothing.
     */
    public static boolean handleSkinTouch(float x, float y, int action, SkinImageView view) {
        // Keys are tried in list order, and the first rectangle containing the point wins.
        if (action == MotionEvent.ACTION_DOWN) {
            for (Object item : currentKeyAreas()) {
                ViewMetrics key = (ViewMetrics) item;
                if (keyRect(key).contains(x, y)) {
                    // The key is remembered at down time, so the finger may slide off it and the
                    // same key is still released.
                    pressedKeyId = key.keyId;
                    handleKey(key.keyId, view, KeyAction.KEYDOWN);
                    return true;
                }
            }
            // Returning false for a down leaves the gesture unconsumed, so the view gets no
            // further events for it.
            return false;
        }
        // Moves are ignored, and an up or cancel with no pressed key sends nothing.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pressedKeyId >= 0) {
            handleKey(pressedKeyId, view, KeyAction.KEYUP);
            // The field is reset so a second up or cancel cannot release the key twice.
            pressedKeyId = -1;
        }
        return true;
    }
}
