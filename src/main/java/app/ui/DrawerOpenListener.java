/*
 * Opens the navigation drawer at the start edge, through the shared CalcApplication.drawerLayout,
 * whenever the attached view is clicked.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;

import com.hp.primecalculator.CalcApplication;

public class DrawerOpenListener implements View.OnClickListener
{
    public void onClick( View v ) {
        CalcApplication.drawerLayout.openDrawer( Gravity.START );
    }
    
    public DrawerOpenListener( MainFragment mainFragment ) {
        super();
    }
}
