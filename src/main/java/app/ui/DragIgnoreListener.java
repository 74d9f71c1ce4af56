/*
 * Returns false for every drag event, so its view declines drags and receives no further events.
 */
package app.ui;

import android.view.DragEvent;
import android.view.View;

import com.hp.primecalculator.activity.MainActivity;

public class DragIgnoreListener implements View.OnDragListener
{
    public boolean onDrag( View v, DragEvent event ) {
        return false;
    }

    public DragIgnoreListener( MainActivity main_activity ) {
        super();
    }
}
