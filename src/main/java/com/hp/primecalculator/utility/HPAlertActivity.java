/*
 * Shows a warning dialog that cannot be cancelled, taking its title and message from the launching
 * intent's "alert_title" and "alert" extras. Its single button is labelled in the selected
 * language and hands this activity to ExitClickListener.
 */
package com.hp.primecalculator.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import app.download.ExitClickListener;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;

/**
   HPAlertActivity is shown to the user in case of an alert message.
*/
public class HPAlertActivity extends Activity
{
  public CalcApplication app;
		
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The cast assumes the manifest's application class is CalcApplication; its language index
    // picks the button label.
    app = (CalcApplication) getApplication();
		
    Intent intent = getIntent();
    String alert = intent.getStringExtra("alert");
    String title = intent.getStringExtra("alert_title");
				
    ContextThemeWrapper wrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    
    AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
    builder.setTitle(title);
    builder.setIcon(R.drawable.ic_warning);
    // Back presses and outside taps do nothing, so only the neutral button can close the dialog.
    builder.setMessage(alert)
           .setCancelable(false)
           .setNeutralButton(CalcApplication.okButtonLabels[app.getSelectedLanguage()], new ExitClickListener(this));
			
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }
}
