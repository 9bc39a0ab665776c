/*
 * Compares the installed versionCode with the version a server's JSON reports and, when the
 * server's is higher, asks whether to download the newer build through DownloadManager.
 * initLocalVersion has to run first to fill sVersionCode and sVersionName; until then they stay 0
 * and empty. The request runs on a new thread, and its parsed answer is posted to the main looper,
 * where the dialog or toast is shown. The id that DownloadManager returns is stored in preferences
 * under "DonwloadId".
 */
package com.lorvavex.wifiSafe;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.lorvavex.wifiSafe.util.Global;
import com.lorvavex.wifiSafe.util.HaboWiFiLog;
import com.lorvavex.wifiSafe.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Asks the vendor's edition page for the newest version and, when it is newer, offers to
 * download it. CompleteReceiver installs the finished download.
 */
public class UpdateManager {

	/**
	 * Filled by initLocalVersion; stays 0 and "" if the package lookup fails.
	 */
	private static int sVersionCode = 0;
	private static String sVersionName = "";

	public static void initLocalVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sVersionCode = info.versionCode;
			sVersionName = info.versionName;
		} catch (Exception e) {
			HaboWiFiLog.e("initLocalVersion", e);
		}
	}

	public static void checkUpdate(final Context context, final boolean tellIfLatest) {
		// Bound to the main looper whatever thread calls checkUpdate, so the posted runnable may
		// show a dialog or toast.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection urlConn = (HttpURLConnection) WifiAdmin.getURL(Global.UPLOADLOCATION);
					// Ten seconds each for connect and read; a timeout ends in the catch below and
					// is only logged, with nothing shown to the user.
					urlConn.setConnectTimeout(10000);
					urlConn.setReadTimeout(10000);
					// A non-200 answer is logged and dropped without any message, even when
					// tellIfLatest is set.
					if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						HaboWiFiLog.e("checkUpdate " + urlConn.getResponseCode());
						return;
					}
					BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String output;
					// Lines are joined without their line breaks, which the JSON parser does not
					// need.
					while ((output = br.readLine()) != null) {
						sb.append(output);
					}
					final JSONObject edition = new JSONObject(sb.toString());
					handler.post(new Runnable() {
						@Override
						public void run() {
							// optInt gives 0 for a missing or non-numeric "version", which never
							// exceeds a versionCode of 0 or more. Example: server 12 against
							// installed 11 asks to update; 11 against 11 toasts only when
							// tellIfLatest.
							if (edition.optInt("version") > sVersionCode) {
								askUpdate(context, edition.optString("name"), edition.optString("url"));
							} else if (tellIfLatest) {
								Util.Toast(context, "Version " + sVersionName + " is the latest", Gravity.CENTER);
							}
						}
					});
				} catch (Exception e) {
					HaboWiFiLog.e("checkUpdate", e);
				}
			}
		}).start();
	}

	private static void askUpdate(final Context context, String name, final String url) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTile("Update");
		dialog.setMessage("Version " + name + " is available. Update now?");
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				// The file is named after the URL's last path segment and placed in the app's
				// external downloads folder.
				request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Util.setPreferences(context, "DonwloadId", downloadManager.enqueue(request));
			}
		});
		dialog.setNegativeButton("Cancel", null);
		dialog.show();
	}
}
