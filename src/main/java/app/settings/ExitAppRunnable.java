/*
 * Ends the process with System.exit, using the exit code from the app_exit_code integer resource
 * read through the application context.
 */
package app.settings;

import android.content.Context;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;

/**
 * A runnable which kills the application.
 */

public final class ExitAppRunnable implements Runnable {
	@Override
	public void run() {
		Context context = CalcApplication.getAppContext();
		int exitCode = context.getResources().getInteger(R.integer.app_exit_code);
		System.exit(exitCode);
	}
}
