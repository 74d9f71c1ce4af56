/*
 * Pulls frames from the core on a background thread and draws them on the main thread. run copies
 * the core's pixels into the shared screen bitmap and asks for a redraw, and onDraw stretches that
 * bitmap over the whole view. Start run on its own thread and call StopScreenThread to end it;
 * onLayout also publishes the view's position in static fields for other code.
 */
package com.hp.primecalculator.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows the calculator core's 320x240 LCD, scaled to the view. Run on its own thread, it refreshes
 * the screen from the core until StopScreenThread is called.
 */
public class VirtualLcdManager extends View implements Runnable {
    public static final int LCD_WIDTH = 320;
    public static final int LCD_HEIGHT = 240;

    /**
     * Where the LCD view was last laid out: its top and its right edge.
     */
    public static int ledTopMargin;
    public static int ledLeftMargin;

    /**
     * One int per LCD pixel, 320*240 = 76800, reused every frame.
     */
    public final int[] pixels = new int[LCD_WIDTH * LCD_HEIGHT];
    public final Bitmap screen = Bitmap.createBitmap(LCD_WIDTH, LCD_HEIGHT, Bitmap.Config.ARGB_8888);
    public final Rect destination = new Rect();

    /**
     * Each run ends at the stop that pairs with it, even when the stop comes before the thread
     * has started.
     */
    public final AtomicInteger runs = new AtomicInteger();
    public final AtomicInteger stops = new AtomicInteger();

    public VirtualLcdManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the core's screen into pixels, one ARGB value per LCD pixel, row by row.
     */
    public static native void GetLCDScreen(int[] pixels);

    @Override
    public void run() {
        // Example: the first run takes number 1 and loops while stops is 0; one StopScreenThread
        // raises stops to 1 and ends it. Had the stop come first, run 1 would never enter the
        // loop.
        int run = runs.incrementAndGet();
        while (stops.get() < run) {
            GetLCDScreen(pixels);
            screen.setPixels(pixels, 0, LCD_WIDTH, 0, 0, LCD_WIDTH, LCD_HEIGHT);
            // postInvalidate is used because this runs off the main thread.
            postInvalidate();
            try {
                // A 50 ms pause gives at most about 20 refreshes a second.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void StopScreenThread() {
        stops.incrementAndGet();
    }

    public static int getLEDTopMargin() {
        return ledTopMargin;
    }

    public static int getLEDLeftMargin() {
        return ledLeftMargin;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ledTopMargin = top;
        ledLeftMargin = right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        destination.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(screen, null, destination, null);
    }
}
