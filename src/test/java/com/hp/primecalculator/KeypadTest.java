/*
 * Checks both input paths into the core. Touches on the skin are hit-tested against the key
 * rectangles, highlight the pressed key and give sound or vibration as set. Touches on the LCD are
 * scaled to LCD coordinates and tracked per pointer. Hardware keys either map to key ids through
 * CalcApplication.keyCodeToKeyIdMap, with Shift adding 1000 to the code, or are sent as text, with
 * Ctrl-C and Ctrl-V using the clipboard. Results are read back through the static fields of
 * TouchHandler, the skin view's highlight fields, and SettingsItemClickListener.OnEditCopyNumber,
 * which returns the text the core holds.
 */
package com.hp.primecalculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.display.SkinLoader;
import app.model.ViewMetrics;

import com.hp.primecalculator.activity.MainActivity;
import com.hp.primecalculator.manager.TouchHandler;
import com.hp.primecalculator.manager.setting.SettingsItemClickListener;
import com.hp.primecalculator.utility.SkinImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
    AppDriver app;
    MainActivity main;
    SkinImageView skin;
    /**
     * Sound effect ids in the order the app asked for them.
     */
    final List<Integer> sounds = new ArrayList<>();

    @Before
    public void startWithASoundRecorder() {
        app = AppDriver.start();
        main = app.activity();
        skin = main.keyboardFragment.skinImage;
        // Reset because it is static and could carry over from an earlier test.
        SettingsItemClickListener.clipboardManager = null;
        // Records each effect instead of playing it, so the test can check which clicks were
        // requested.
        CalcApplication.audioManager = new AudioManager(main) {
            @Override
            public void playSoundEffect(int effect) {
                sounds.add(effect);
            }
        };
    }

    /**
     * A key's rectangle on the skin view, in view pixels.
     */
    static RectF keyRect(int keyId) {
        // Key areas are in skin pixels; multiplying by the display scale gives view pixels. The
        // Enter area (left 6, top 590, 72 by 44) at scale 1 covers 6,590 to 78,634.
        ViewMetrics key = (ViewMetrics) SkinLoader.portraitLayout.keyAreas.get(keyId);
        return new RectF(key.left * CalcApplication.displayScaleX, key.top * CalcApplication.displayScaleY,
                (key.left + key.width) * CalcApplication.displayScaleX, (key.top + key.height) * CalcApplication.displayScaleY);
    }

    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with no meta state, down and event time both now.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    Vibrator vibrator() {
        return (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void touchingAKeyPressesItAndLiftingReleasesIt() {
        // 30 is the key id that KEYCODE_ENTER maps to.
        RectF enter = keyRect(30);
        assertTrue(skin.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, enter.centerX(), enter.centerY())));
        assertTrue(skin.regionEnabled);
        assertEquals(enter, skin.clipRect);
        // The highlight bitmap is cut to the key's width, with both edges truncated to whole
        // pixels.
        assertEquals((int) enter.right - (int) enter.left, SkinImageView.regionBitmap.getWidth());
        // vibration is on and sound off by default
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertEquals(30, shadowOf(vibrator()).getMilliseconds());
        assertTrue(sounds.isEmpty());

        // Lifting 100 pixels below the key still releases it; -1 marks no key pressed.
        skin.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, enter.centerX(), enter.centerY() + 100));
        assertFalse(skin.regionEnabled);
        assertEquals(-1, TouchHandler.pressedKeyId);
    }

    @Test
    public void soundAndVibrationFollowTheirSettings() {
        // Sound on and vibration off give exactly one key click and no vibration.
        CalcApplication.preferencesEditor.putBoolean("sound", true).putBoolean("vibrate", false).commit();
        RectF key = keyRect(7);
        skin.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, key.centerX(), key.centerY()));
        assertEquals(List.of(AudioManager.FX_KEY_CLICK), sounds);
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void aPointFallsOnTheKeyWhoseRectangleHoldsIt() {
        RectF first = keyRect(0);
        RectF last = keyRect(50);
        // the left and top edges belong to the key, the right and bottom edges do not
        assertTrue(TouchHandler.handleSkinTouch(first.left, first.top, MotionEvent.ACTION_DOWN, skin));
        assertEquals(0, TouchHandler.pressedKeyId);
        TouchHandler.handleSkinTouch(0, 0, MotionEvent.ACTION_UP, skin);
        assertTrue(TouchHandler.handleSkinTouch(last.right - 0.5f, last.bottom - 0.5f, MotionEvent.ACTION_DOWN, skin));
        assertEquals(50, TouchHandler.pressedKeyId);
        // Cancel releases the key just as an up does.
        TouchHandler.handleSkinTouch(0, 0, MotionEvent.ACTION_CANCEL, skin);
        assertFalse(skin.regionEnabled);
        // outside every key: on the LCD, and in the gap beside a key
        RectF lcdArea = new RectF(skin.getWidth() / 2f, 100 * CalcApplication.displayScaleY, 0, 0);
        assertFalse(TouchHandler.handleSkinTouch(lcdArea.left, lcdArea.top, MotionEvent.ACTION_DOWN, skin));
        // Half a pixel right of key 0 falls in the gap: the call returns false and nothing is
        // pressed.
        assertFalse(TouchHandler.handleSkinTouch(first.right + 0.5f, first.centerY(), MotionEvent.ACTION_DOWN, skin));
        assertEquals(-1, TouchHandler.pressedKeyId);
        assertFalse(skin.regionEnabled);
    }

    @Test
    public void lcdTouchesReachTheCoreAsLcdPoints() {
        android.view.View lcd = main.keyboardFragment.lcdManager;
        float midX = lcd.getWidth() / 2f;
        float midY = lcd.getHeight() / 2f;
        assertTrue(lcd.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, midX, midY)));
        // The middle of the LCD view maps to 160,120, so the LCD is 320 by 240 in core coordinates
        // whatever the view's size.
        assertEquals(160, TouchHandler.touchX, 0.01);
        assertEquals(120, TouchHandler.touchY, 0.01);
        assertEquals(1, TouchHandler.activePointers.size());

        // a second finger at the top left corner
        long now = SystemClock.uptimeMillis();
        // Pointer index 1 has id 1 and default coordinates 0,0; the action carries index 1 shifted
        // into the pointer-index bits.
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        at[0].x = midX;
        at[0].y = midY;
        lcd.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // After the second finger goes down the reported point is that finger's, hence x 0.
        assertEquals(0, TouchHandler.touchX, 0.01);
        assertEquals(2, TouchHandler.activePointers.size());
        lcd.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(1, TouchHandler.activePointers.size());

        lcd.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, midX, midY));
        assertTrue(TouchHandler.activePointers.isEmpty());
    }

    /**
     * A 640-pixel-wide view over a 320-wide LCD scales by 0.5, so view 200,100 becomes 100,50.
     */
    @Test
    public void dispatchTouchScalesToTheLcdAndSendsMovesOnlyForWholePixels() {
        // a 640x480 view is twice the LCD
        assertTrue(SkinLoader.dispatchTouch(touch(MotionEvent.ACTION_DOWN, 200, 100), 200, 100, 640, 480));
        assertEquals(100, TouchHandler.touchX, 0.01);
        assertEquals(50, TouchHandler.touchY, 0.01);
        SkinLoader.dispatchTouch(touch(MotionEvent.ACTION_MOVE, 202, 100), 202, 100, 640, 480);
        // Moving to 202 reaches whole pixel 101, so a move is sent and the first pointer records
        // 101,50.
        assertEquals(101, TouchHandler.firstPointerX);
        assertEquals(50, TouchHandler.firstPointerY);
        // half an LCD pixel further is the same whole pixel
        SkinLoader.dispatchTouch(touch(MotionEvent.ACTION_MOVE, 203, 100), 203, 100, 640, 480);
        // At 203 the point is 101.5, still pixel 101, so no move is sent; the pointer entry keeps
        // the view x, 203.
        assertEquals(101.5, TouchHandler.touchX, 0.01);
        assertEquals(101, TouchHandler.firstPointerX);
        assertEquals(203, TouchHandler.activePointers.get(0).x, 0.01);
        SkinLoader.dispatchTouch(touch(MotionEvent.ACTION_MOVE, 206, 100), 206, 100, 640, 480);
        // 206 becomes 103, a new whole pixel, so a move is sent.
        assertEquals(103, TouchHandler.firstPointerX);
        assertTrue(SkinLoader.dispatchTouch(touch(MotionEvent.ACTION_UP, 206, 100), 206, 100, 640, 480));
        // Up returns true and resets the first pointer; a cancel with no finger down returns
        // false.
        assertEquals(0, TouchHandler.firstPointerX);
        assertFalse(SkinLoader.dispatchTouch(touch(MotionEvent.ACTION_CANCEL, 206, 100), 206, 100, 640, 480));
    }

    void key(int action, int keyCode) {
        main.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    void press(int keyCode) {
        key(KeyEvent.ACTION_DOWN, keyCode);
        key(KeyEvent.ACTION_UP, keyCode);
    }

    @Test
    public void mappedKeysReachTheCoreAsKeyIds() {
        // While a mapped key is held its rectangle stays highlighted.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        assertTrue(skin.regionEnabled);
        assertEquals(keyRect(30), skin.clipRect);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        assertFalse(skin.regionEnabled);

        // Shift looks the key up at its code + 1000: Shift+8 is the multiply key, not 8
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
        // Shift+8 looks up 1015 (KEYCODE_8 is 15), which maps to key 34.
        assertEquals(keyRect(34), skin.clipRect);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
        assertFalse(skin.regionEnabled);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
        // Releasing Shift clears the flag, so 8 alone maps to key 25 again.
        assertFalse(main.shiftPressed);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
        assertEquals(keyRect(25), skin.clipRect);

        // Page Up and Page Down press and release key 41
        press(KeyEvent.KEYCODE_8);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN);
        // Page Down presses and releases at once: the rectangle is left on key 41 but the
        // highlight is already off.
        assertEquals(keyRect(41), skin.clipRect);
        assertFalse(skin.regionEnabled);

        // numpad Enter is Enter only on release
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_ENTER);
        assertFalse(skin.regionEnabled);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_NUMPAD_ENTER);
        assertFalse(skin.regionEnabled);
        // Mapped keys never add text, so the core's text is still empty.
        assertEquals("", SettingsItemClickListener.OnEditCopyNumber());
    }

    @Test
    public void otherPrintableKeysReachTheCoreAsText() {
        press(KeyEvent.KEYCODE_A);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_RIGHT);
        press(KeyEvent.KEYCODE_B);
        // Shift applies to unmapped keys too: b becomes B and 1 becomes !.
        press(KeyEvent.KEYCODE_1);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_RIGHT);
        press(KeyEvent.KEYCODE_SPACE);
        press(KeyEvent.KEYCODE_COMMA);
        press(KeyEvent.KEYCODE_EQUALS);
        assertEquals("aB! ,=", SettingsItemClickListener.OnEditCopyNumber());
        // Text keys never highlight a key.
        assertFalse(skin.regionEnabled);
    }

    @Test
    public void ctrlCCopiesCtrlVPastesAndNothingElseGoesThrough() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        press(KeyEvent.KEYCODE_X);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT);
        press(KeyEvent.KEYCODE_C);
        // Ctrl-C copies the core's current text, "x", to the system clipboard.
        assertEquals("x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "42"));
        // Ctrl-V pastes "42"; Ctrl-Y and Ctrl-Enter are swallowed, so no key is pressed and no y
        // is typed.
        press(KeyEvent.KEYCODE_V);
        press(KeyEvent.KEYCODE_Y);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        assertFalse(skin.regionEnabled);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT);
        assertFalse(main.ctrlPressed);
        assertEquals("x42", SettingsItemClickListener.OnEditCopyNumber());
        press(KeyEvent.KEYCODE_Y);
        assertEquals("x42y", SettingsItemClickListener.OnEditCopyNumber());

        // ctrl let go while shift is still held
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
        press(KeyEvent.KEYCODE_Y);
        assertEquals("x42yy", SettingsItemClickListener.OnEditCopyNumber());
    }
}
