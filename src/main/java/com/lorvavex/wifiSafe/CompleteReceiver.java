/*
 * Reacts to the system download-complete broadcast. When the finished download is the one whose id
 * is saved in preferences under DonwloadId, it looks the download up in DownloadManager. A
 * successful download is checked with ApkPaser and handed to the package installer only if its
 * package name matches this app's package. For a failed download, only the reason is logged.
 */
package com.lorvavex.wifiSafe;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lorvavex.wifiSafe.util.HaboWiFiLog;
import com.lorvavex.wifiSafe.util.Util;

import java.io.File;

public class CompleteReceiver extends BroadcastReceiver {

    private DownloadManager downloadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        HaboWiFiLog.e("CompleteReceiver");
        if (action != null && action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            //get DownId
            long myDownId = Util.getPreferences(context, "DonwloadId", 0L); 
            // Comparing this id with the saved one makes the receiver ignore broadcasts for any
            // other download.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (downloadId == myDownId) {
                DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
                myDownloadQuery.setFilterById(downloadId);
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor myDownload = downloadManager.query(myDownloadQuery);
                // The query filters on a single id, so only the first row matters. An empty cursor
                // goes straight to close.
                if (myDownload.moveToFirst()) {
                    int status = myDownload.getInt(myDownload.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String apkPath = myDownload.getString(myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        String packageName = ApkPaser.getPackageName(context, apkPath);
                        // Checking the package name keeps the receiver from offering to install an
                        // archive that is not this app.
                        if (packageName != null && packageName.equals("com.lorvavex.wifiSafe")) {
                            //install apk
                            Intent installintent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                            // NEW_TASK is required because a BroadcastReceiver context is not an
                            // Activity.
                            installintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(installintent);
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        int downloadReson = myDownload.getInt(myDownload.getColumnIndex(DownloadManager.COLUMN_REASON));
                        HaboWiFiLog.e("downloadReson" + downloadReson);
                    }
                }
                // The cursor is closed whatever status the row had, including when there was no
                // row.
                myDownload.close();
            }
        }
    }
}
