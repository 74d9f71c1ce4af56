/*
 * Runnable that opens HPAlertActivity with the no-network message and title, each taken from
 * CalcApplication's arrays at the owner's selected language index, and starts it from the owner's
 * context.
 */
package app.settings;

import android.content.Intent;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.manager.setting.SettingsItemClickListener;
import com.hp.primecalculator.utility.HPAlertActivity;

public class AlertLauncher implements Runnable {
	public final SettingsItemClickListener owner;

	public AlertLauncher(SettingsItemClickListener settingsItemClickListener) {
		owner = settingsItemClickListener;
	}

	@Override
	public void run() {
		Intent intent = new Intent(owner.context, HPAlertActivity.class);
		// The selected language index must be within both arrays or run throws.
		intent.putExtra("alert", CalcApplication.noNetworkMessages[owner.calcApp.getSelectedLanguage()]);
		intent.putExtra("alert_title", CalcApplication.noNetworkTitles[owner.calcApp.getSelectedLanguage()]);
		owner.context.startActivity(intent); 			
	}
}
