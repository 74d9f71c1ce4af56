/*
 * Passes each touch to SkinLoader.dispatchTouch with the event coordinates and the LCD view's
 * current size, and returns its consumed flag to Android.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import app.display.SkinLoader;

public class SkinTouchListener implements View.OnTouchListener
{
    public boolean onTouch( View v, MotionEvent ev ) {
        return SkinLoader.dispatchTouch( ev, ev.getX(), ev.getY(), mainFragment.lcdManager.getWidth(), mainFragment.lcdManager.getHeight() );
    }

    public SkinTouchListener( MainFragment mainFragment ) {
        this.mainFragment = mainFragment;
    }

    public final MainFragment mainFragment;
}
