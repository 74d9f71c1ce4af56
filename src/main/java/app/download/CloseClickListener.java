/*
 * Dialog click listener whose handler does nothing for any button.
 */
package app.download;

import android.content.DialogInterface;

public final class CloseClickListener implements DialogInterface.OnClickListener {
        public CloseClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
