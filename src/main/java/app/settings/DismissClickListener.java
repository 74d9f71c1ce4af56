/*
 * Keeps the dialog passed at construction and dismisses it on every click of the view the listener
 * is attached to.
 */
package app.settings;

import android.app.Dialog;
import android.view.View;

import com.hp.primecalculator.manager.setting.SettingsItemClickListener;

/** 
 * Dismisses the given dialog when clicked.
 */

public class DismissClickListener implements android.view.View.OnClickListener {
	
	public final Dialog dialog;

	public DismissClickListener(SettingsItemClickListener settingsItemClickListener, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
