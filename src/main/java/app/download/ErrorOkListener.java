package app.download;

import android.content.DialogInterface;

/**
 * Used when no PDF viewer exists; pressing it only dismisses the dialog.
 */
public final class ErrorOkListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // We can't view the PDF file, so just do nothing
        }
    }
