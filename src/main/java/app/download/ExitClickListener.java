/*
 * Dialog button listener that ends the given activity. On click it stops the service named by the
 * intent that started the activity, cancels the dialog, then finishes the activity.
 */
package app.download;

import android.content.DialogInterface;

import com.hp.primecalculator.utility.HPAlertActivity;

public class ExitClickListener implements DialogInterface.OnClickListener {
        public final HPAlertActivity activity;
        public ExitClickListener(HPAlertActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.stopService(activity.getIntent());
            dialog.cancel();
            activity.finish();
        }
    }
