/*
 * Dialog button listener whose click does nothing; the constructor does not keep the
 * StartDownloadListener it receives.
 */
package app.download;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
            public NoOpClickListener(StartDownloadListener startDownloadListener) {
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NO OP
            }
        }
