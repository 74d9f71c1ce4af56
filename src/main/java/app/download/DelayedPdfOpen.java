/*
 * Runnable that opens a PDF already stored on the device. run() appends the stored file name to
 * FileProvider.contentUriPrefix and passes the resulting content URI to PdfUtils.openPdf, using
 * the stored context.
 */
package app.download;

import android.content.Context;
import android.net.Uri;

import com.hp.primecalculator.fileprovider.FileProvider;

public final class DelayedPdfOpen implements Runnable {
        public final Context context;
        public final String fileName;

        public DelayedPdfOpen(Context context, String fileName) {
            this.context = context;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            PdfUtils.openPdf(context, Uri.parse(FileProvider.contentUriPrefix + fileName));
        }
    }
