package app.download;

import android.content.DialogInterface;

/**
 * The button only dismisses the dialog, with no state change.
 */
public final class InfoOkListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Just a simple OK for the info dialog
        }
    }
