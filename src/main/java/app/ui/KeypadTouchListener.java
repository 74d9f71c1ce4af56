/*
 * Forwards each touch on the skin to SkinLoader.handleTouch with the event's view coordinates,
 * masked action and the fragment's skin image, and returns that call's result as the consumed
 * flag.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import app.display.SkinLoader;

/**
 * Passes touches on the skin image, in its own pixels, to the keypad.
 */
public class KeypadTouchListener implements View.OnTouchListener
{
    public boolean onTouch( View v, MotionEvent ev ) {
        return SkinLoader.handleTouch( ev.getX(), ev.getY(), ev.getActionMasked(), mainFragment.skinImage );
    }

    public KeypadTouchListener( MainFragment mainFragment ) {
        this.mainFragment = mainFragment;
    }

    public final MainFragment mainFragment;
}
