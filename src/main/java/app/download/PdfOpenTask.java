/*
 * Runnable that opens a PDF by file name through the content-URI prefix, using PdfUtils.app as
 * context; the receiver argument is not stored.
 */
package app.download;

import android.net.Uri;

import com.hp.primecalculator.fileprovider.FileProvider;

public class PdfOpenTask implements Runnable {
    public final String fileName;

    public PdfOpenTask(DownloadCompleteReceiver receiver, String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void run() {
        PdfUtils.openPdf(PdfUtils.app, Uri.parse(FileProvider.contentUriPrefix + fileName));
    }
}
