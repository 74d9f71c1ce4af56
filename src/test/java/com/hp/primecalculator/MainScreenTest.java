/*
 * Checks the main screen's layout and its LCD refresh. The skin bitmap follows the orientation,
 * the LCD view is placed over the skin's screen rectangle scaled by the display scale, and the
 * title bar and its LEDs and icon stay shown with the window not fullscreen. A rotation is applied
 * by changing qualifiers and then calling configurationChange. The last test shows that the LCD
 * keeps repainting, that pause ends every refresh run and saves the core's state, and that resume
 * restarts painting.
 */
package com.hp.primecalculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.display.SkinLoader;
import app.model.Insets;
import app.ui.MainFragment;

import com.hp.primecalculator.activity.MainActivity;
import com.hp.primecalculator.manager.VirtualLcdManager;
import com.hp.primecalculator.manager.setting.SettingsItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The pixel colour the tests wait for to know that the core's screen was painted.
     */
    static final int LCD_COLOUR = 0xFFC4CFA1;

    @Test
    public void mainScreenShowsTheSkinLcdAndTitleBarAndRotationLaysItOutAgain() {
        AppDriver app = AppDriver.start();
        MainFragment fragment = app.activity().keyboardFragment;
        // 1 in portrait; after the rotation to landscape it becomes 0.
        assertEquals(1, CalcApplication.screenOrientation);
        assertSame(SkinLoader.portraitBitmap, ((BitmapDrawable) fragment.skinImage.getDrawable()).getBitmap());
        assertLcdOver(fragment, SkinLoader.portraitLayout.lcdBounds);
        assertTrue(fragment.titleBar.isShown());
        assertEquals("Calculator", fragment.titleText.getText().toString());
        assertTrue(fragment.ledRed.isShown() && fragment.ledGreen.isShown() && fragment.ledBlue.isShown());
        assertTrue(fragment.navIcon.isShown());
        assertEquals(0, app.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RuntimeEnvironment.setQualifiers("+land");
        app.main.configurationChange();
        AppDriver.idle(300);
        assertEquals(0, CalcApplication.screenOrientation);
        assertSame(SkinLoader.landscapeBitmap, ((BitmapDrawable) fragment.skinImage.getDrawable()).getBitmap());
        assertLcdOver(fragment, SkinLoader.landscapeLayout.lcdBounds);
        assertTrue(fragment.titleBar.isShown());
    }

    /**
     * The LCD view covers the skin's screen rectangle, scaled to the skin view.
     */
    static void assertLcdOver(MainFragment fragment, Insets lcd) {
        View skin = fragment.skinImage;
        VirtualLcdManager view = fragment.lcdManager;
        // Each edge is rounded separately, so left is the skin's left plus round(lcd.left times
        // scaleX).
        assertEquals(skin.getLeft() + Math.round(lcd.left * CalcApplication.displayScaleX), view.getLeft());
        assertEquals(skin.getTop() + Math.round(lcd.top * CalcApplication.displayScaleY), view.getTop());
        assertEquals(Math.round((lcd.right - lcd.left) * CalcApplication.displayScaleX), view.getWidth());
        assertEquals(Math.round((lcd.bottom - lcd.top) * CalcApplication.displayScaleY), view.getHeight());
    }

    @Test
    public void lcdIsPlacedByTheScale() {
        AppDriver app = AppDriver.start();
        MainFragment fragment = app.activity().keyboardFragment;
        CalcApplication.displayScaleX = 0.5f;
        CalcApplication.displayScaleY = 0.25f;
        // Applies the scale just set without a new layout pass of the skin.
        fragment.layoutVirtualLcd();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.lcdManager.getLayoutParams();
        // portrait screen rectangle 80,60 to 400,300
        assertEquals(fragment.skinImage.getLeft() + 40, params.leftMargin);
        assertEquals(fragment.skinImage.getTop() + 15, params.topMargin);
        assertEquals(160, params.width);
        assertEquals(60, params.height);
    }

    @Test
    public void lcdShowsTheCoreScreenAndPauseSavesAndStopsIt() throws Exception {
        AppDriver app = AppDriver.start();
        VirtualLcdManager lcd = app.activity().keyboardFragment.lcdManager;
        // Waits for the bottom-right corner of the 320 by 240 LCD to be painted.
        AppDriver.waitFor(() -> lcd.screen.getPixel(319, 239) == LCD_COLOUR);
        // it keeps refreshing
        lcd.screen.eraseColor(0);
        AppDriver.waitFor(() -> lcd.screen.getPixel(0, 0) == LCD_COLOUR);

        // a start of the core on this files folder, then typing
        MainActivity.nativeInit(CalcApplication.filesDirPath, CalcApplication.androidVersion);
        MainActivity.postText("12+3");
        app.main.pause();
        // Every refresh run that was started has also stopped.
        assertEquals(lcd.runs.get(), lcd.stops.get());
        Thread.sleep(200);
        // Clearing after a pause and waiting again leaves the pixel cleared, so nothing repaints
        // while paused.
        lcd.screen.eraseColor(0);
        Thread.sleep(200);
        assertEquals(0, lcd.screen.getPixel(0, 0));

        MainActivity.postText("4");
        // Typing still reaches the core during the pause, while the saved copy is the one taken at
        // pause time.
        assertEquals("12+34", SettingsItemClickListener.OnEditCopyNumber());
        // a new start of the core reads back what the pause saved
        MainActivity.nativeInit(CalcApplication.filesDirPath, CalcApplication.androidVersion);
        // Restarting reads back the state saved at pause, so "4" is gone.
        assertEquals("12+3", SettingsItemClickListener.OnEditCopyNumber());

        app.main.resume();
        AppDriver.waitFor(() -> lcd.screen.getPixel(0, 0) == LCD_COLOUR);
    }
}
