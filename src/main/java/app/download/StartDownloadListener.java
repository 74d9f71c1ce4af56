/*
 * Handles Yes on the download confirmation. With storage permission, it registers the shared
 * completion receiver, builds the URL and file name from the update parser, and enqueues a
 * DownloadManager request saved to the public Downloads folder. The request id goes into
 * pendingItems for the receiver. Without permission, it shows a warning dialog built from the
 * noNetwork label arrays, with a do-nothing OK button.
 */
package app.download;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;

import app.util.AppUtils;

/**
 * isQuickStartGuide picks the quick-start document (qsg) over the user guide (ug).
 */
public final class StartDownloadListener implements DialogInterface.OnClickListener {
        public final Context context;
        public final boolean isQuickStartGuide;

        public StartDownloadListener(Context context, boolean isQuickStartGuide) {
            this.context = context;
            this.isQuickStartGuide = isQuickStartGuide;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            if (AppUtils.hasStoragePermission(context)) {
                // Registered before enqueue so that the completion broadcast has a listener when
                // it arrives. The receiver unregisters itself after one broadcast.
                context.registerReceiver(PdfUtils.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                //request the download
                String url = "https://";
                if (isQuickStartGuide)
                    url = url + PdfUtils.app.startupTask.updateParser.getQsgUrl();
                else
                    url = url + PdfUtils.app.startupTask.updateParser.getUgUrl();

                String fileName;
                if (isQuickStartGuide)
                    fileName = PdfUtils.app.startupTask.updateParser.getQsgFileName();
                else
                    fileName = PdfUtils.app.startupTask.updateParser.getUgFileName();

                final Uri URI = Uri.parse(url);
                // Earlier ids are cleared, so after this click the list holds only the new
                // download's id until the receiver removes it.
                PdfUtils.app.pendingItems.clear();
                DownloadManager.Request req = new DownloadManager.Request(URI);
                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                ApplicationInfo appInfo = context.getApplicationInfo();

                int labelRelId = appInfo.labelRes;
                // A labelRes of 0 means the app label is a plain string in nonLocalizedLabel
                // rather than a string resource.
                if (labelRelId == 0) {
                    req.setTitle(appInfo.nonLocalizedLabel.toString());
                } else {
                    req.setTitle(context.getString(labelRelId));
                }
                req.setDescription(fileName);
                req.setVisibleInDownloadsUi(true);
                // The file lands in public Downloads under the parser's file name. The receiver
                // then copies it into the app's docs folder and deletes this copy.
                req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                // enqueue returns the download id that the completion broadcast carries in
                // EXTRA_DOWNLOAD_ID.
                PdfUtils.app.pendingItems.add(Long.valueOf(CalcApplication.downloadManager.enqueue(req)));
            } else {
                AlertDialog.Builder alertDialogBuilder;

                alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
                alertDialogBuilder.setIcon(R.drawable.ic_warning);
                alertDialogBuilder.setTitle(CalcApplication.noNetworkTitles[PdfUtils.app.getSelectedLanguage()]);
                alertDialogBuilder.setMessage(CalcApplication.noNetworkMessages[PdfUtils.app.getSelectedLanguage()]);
                alertDialogBuilder.setPositiveButton(CalcApplication.okButtonLabels[PdfUtils.app.getSelectedLanguage()], new NoOpClickListener(this));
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
    }
