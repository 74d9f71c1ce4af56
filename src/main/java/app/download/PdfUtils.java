/*
 * Shows a help PDF, or offers to download it. showPdfOrDownload first checks that some activity
 * can view PDFs. If the file is already in the app's docs folder, it is opened after a delay.
 * Otherwise DownloadManager is searched for a matching download: a confirm dialog hands off to
 * StartDownloadListener, while a download already in progress gets an info dialog. The shared
 * downloadReceiver later copies the finished file with copyFile and opens it through openPdf. The
 * static app field is set here and read by those other classes.
 */
package app.download;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class PdfUtils {

    /**
     * One shared receiver instance. StartDownloadListener registers it on each Yes, and it
     * unregisters itself after handling one completion broadcast.
     */
    public static BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver();
    /**
     * Set from CalcApplication.instance on every showPdfOrDownload call. StartDownloadListener,
     * DownloadCompleteReceiver and PdfOpenTask read it, so they rely on this method having run
     * first.
     */
    public static CalcApplication app;
    // Function to view or download the appropriate PDF
    public static void showPdfOrDownload(Context context, String fileName, boolean isQuickStartGuide) {
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("application/pdf");
        // The probe intent has a type but no URI; MATCH_DEFAULT_ONLY limits the result to
        // activities that accept implicit intents. An empty list means no viewer.
        List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean pdfSupported = list.size() > 0;

        if (pdfSupported) {
            app = CalcApplication.instance;
            // The receiver writes to "/docs//" plus the name, which File normalizes to this same
            // path.
            File file = new File(CalcApplication.filesDirPath + "/docs/" + fileName);
            if (!file.exists()) {
                // The local check above uses the caller's fileName, but the download search uses
                // the parser's file name. An invalid parser gives "".
                String fullFileName = "";
                if (isQuickStartGuide)
                    fullFileName = app.startupTask.updateParser.getQsgFileName();
                else
                    fullFileName = app.startupTask.updateParser.getUgFileName();

                // A Query with no filter returns every download that DownloadManager reports to
                // this app.
                DownloadManager.Query req = new DownloadManager.Query();
                Cursor c = CalcApplication.downloadManager.query(req);
                // Check if the user has already requested this download
                boolean alreadyRequested = false;
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    // Search for the URI in the collection and get the status
                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // This is a substring match. An empty fullFileName, from a parser that is not
                    // valid, matches any non-null URI. A failed download can be requested again.
                    if (uri != null && uri.contains(fullFileName)
                            && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_FAILED) {
                        alreadyRequested = true;
                        break;
                    }
                }
                c.close();

                AlertDialog.Builder alertDialogBuilder;

                // Ask for download confirmation if the user hasn't requested the file already. Storage
                // permission is asked for now if needed, and Yes checks it again.
                if (!alreadyRequested) {
                    app.ensureStoragePermission();
                    alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
                    alertDialogBuilder.setIcon(R.drawable.ic_info);
                    // Every label array is indexed by getSelectedLanguage(), so that index must
                    // lie within each array.
                    alertDialogBuilder.setTitle(CalcApplication.helpNotAvailableTitles[app.getSelectedLanguage()]);
                    alertDialogBuilder.setMessage(CalcApplication.fileConfirmDownloadLabels[app.getSelectedLanguage()]);
                    alertDialogBuilder.setNegativeButton(CalcApplication.noButtonLabels[app.getSelectedLanguage()], null);
                    // No has a null listener, so it only closes the dialog. Yes registers the
                    // receiver and enqueues the download through StartDownloadListener.
                    alertDialogBuilder.setPositiveButton(CalcApplication.yesButtonLabels[app.getSelectedLanguage()], new StartDownloadListener(context, isQuickStartGuide));
                } else {
                    // Otherwise, just show info dialog
                    alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
                    alertDialogBuilder.setIcon(R.drawable.ic_info);
                    alertDialogBuilder.setTitle(CalcApplication.downloadProgressTitles[app.getSelectedLanguage()]);
                    alertDialogBuilder.setMessage(CalcApplication.downloadProgressMessages[app.getSelectedLanguage()]);
                    alertDialogBuilder.setPositiveButton(CalcApplication.okButtonLabels[app.getSelectedLanguage()], new InfoOkListener());
                }
                // The message view exists only after show(), so findViewById must come after it.
                // The cast requires that view's parent to use FrameLayout layout params.
                AlertDialog dialog = alertDialogBuilder.show();
                TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                params.setMargins(20, 0, 10, 0);
                messageText.setLayoutParams(params);
                messageText.setGravity(Gravity.LEFT);
                messageText.setGravity(Gravity.FILL_HORIZONTAL);
                messageText.setPadding(10, 10, 10, 10);
                messageText.setTextSize(18);
                dialog.show();
            } else {
                // The file is already on the device. It is opened 300 ms later through the drawer
                // layout's handler, so the call runs on that view's thread.
                CalcApplication.drawerLayout.postDelayed(new DelayedPdfOpen(context, fileName), 300);
            }
        } else {
            // No PDF viewer is installed, so an error dialog is shown instead; openPdf would throw
            // here.
            app = CalcApplication.instance;
            AlertDialog.Builder alertDialogBuilder;
            alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
            alertDialogBuilder.setIcon(R.drawable.ic_error);
            alertDialogBuilder.setTitle(CalcApplication.unableToOpenTitles[app.getSelectedLanguage()]);
            alertDialogBuilder.setMessage(CalcApplication.pdfReaderUnavailableMessages[app.getSelectedLanguage()]);
            alertDialogBuilder.setPositiveButton(CalcApplication.okButtonLabels[app.getSelectedLanguage()], new ErrorOkListener());
            AlertDialog dialog = alertDialogBuilder.show();
            TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText.getLayoutParams();
            params.setMargins(20, 0, 10, 0);
            messageText.setLayoutParams(params);
            messageText.setGravity(Gravity.LEFT);
            messageText.setGravity(Gravity.FILL_HORIZONTAL);
            messageText.setPadding(10, 10, 10, 10);
            messageText.setTextSize(18);
            dialog.show();
        }

    }

    /**
     * startActivity throws ActivityNotFoundException when nothing handles PDFs, which is why
     * callers check for a viewer first. A new task lets PdfOpenTask open from the application.
     */
    public static final void openPdf(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType is used because setData and setType each clear the other.
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The source is deleted only after the read loop finishes without an IOException. On failure
     * the source stays, the output may be partial, and false is returned.
     */
    public static boolean copyFile(final File inputFile, final File outputFile) {

        // Becomes true only once the read loop has run to end of stream.
        boolean copied = false;
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new BufferedInputStream(new FileInputStream(inputFile));
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            // 1 MiB buffer; each read may return fewer bytes, and only those read bytes are
            // written.
            byte[] buffer = new byte[1024 * 1024];
            int read;
            int total = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
            }
            // The result of delete is not checked, so true is returned whether or not the source
            // is gone.
            inputFile.delete();
            copied = true;
            Log.d("PDFTools", "Copied bytes: " + total);
        } catch (final IOException error) {
            Log.e("PDFTools", error.toString());
        } finally {
            // in is closed before out. Closing out flushes its buffer, and a failure there is only
            // logged; it leaves copied as set. If in.close throws, out.close is skipped.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {

                Log.e("PDFTools", e.toString());
            }
        }
        return copied;
    }
}
