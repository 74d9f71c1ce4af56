package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.hp.primecalculator.CalcApplication;

import java.io.File;

public final class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager refDownloadManager = (DownloadManager)
                context.getSystemService(Context.DOWNLOAD_SERVICE);

        // A missing extra gives -1, which matches no download, so moveToFirst fails below.
        long downloadId = intent.getLongExtra(DownloadManager
                .EXTRA_DOWNLOAD_ID, -1);
        // Removed before checking status, so failed downloads also leave the pending list.
        PdfUtils.app.pendingItems.remove(Long.valueOf(downloadId));

        DownloadManager.Query query = new DownloadManager.Query();
        //set the query filter to our previously Enqueued download
        query.setFilterById(downloadId);

        //Query the download manager about downloads that have been requested.
        Cursor cursor = refDownloadManager.query(query);

        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

        if(cursor.moveToFirst()) {
            if (cursor.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                // The local URI column can be null even when the download succeeded.
                String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (uriString != null) {
                    Uri result = Uri.parse(uriString);
                    File file = new File(result.getPath());
                    String filePath = file.getAbsolutePath();
                    String fileName = file.getName();
                    try {
                        // java.io.File collapses the doubled slash, so the target is the docs
                        // folder.
                        File outputFile = new File(CalcApplication.filesDirPath + "/docs//" + fileName);
                        File inputFile = new File(filePath);
                        // copyFile deletes the downloaded source after a complete copy.
                        // Opened 300 ms later through the drawer layout's handler, after the copy
                        // has finished, and only if it did.
                        if (PdfUtils.copyFile(inputFile, outputFile))
                            CalcApplication.drawerLayout.postDelayed(new PdfOpenTask(this, fileName), 300);
                    } catch (Exception err) {
                    }
                }
            }
        }
        // Unregisters after every completion, so each download request must register the receiver
        // again.
        context.unregisterReceiver(this);
        cursor.close();
    }
}
