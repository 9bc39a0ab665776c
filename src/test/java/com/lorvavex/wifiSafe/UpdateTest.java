/*
 * Covers the update check against the vendor server and what happens after a download finishes.
 * The vendor offers an APK with a version code and name. At launch, a newer code brings up a
 * CustomDialog whose OK enqueues a DownloadManager request and stores its id under DonwloadId. An
 * equal code stays quiet at launch and is reported only from Settings. A shadowed DownloadManager
 * reports a finished download, and an install intent follows only for this app's APK.
 */
package com.lorvavex.wifiSafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavex.wifiSafe.util.Util;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTest {

	/**
	 * The app's own APK, with its path read from the android.res.apk system property.
	 */
	static final File APK = new File(System.getProperty("android.res.apk"));

	/** The phone's download list, holding one finished download of FinishedDownload.path. */
	@Implements(DownloadManager.class)
	public static class FinishedDownload {
		/**
		 * The field is static so the test can change the reported file between broadcasts, and
		 * each query reads it afresh.
		 */
		static String path;

		@Implementation
		protected Cursor query(DownloadManager.Query query) {
			// Every query returns one successful row with the current path, whatever its filter.
			MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME});
			cursor.addRow(new Object[] {DownloadManager.STATUS_SUCCESSFUL, path});
			return cursor;
		}
	}

	@After
	public void offerNothing() {
		// The offer is reset after each test so that later tests see no update.
		vendor.offer(null, 0, null);
	}

	@Test
	public void newerVersionIsOfferedAndOkEnqueuesItsDownload() throws Exception {
		vendor.offer(APK, 2, "2.0");
		DeviceState.connectWifi(app, SSID, BSSID, DeviceState.LOOPBACK);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("2.0"));
		dialog.findViewById(R.id.positive_button).performClick();

		// The stored id finds the enqueued request, and its URI must end in the APK's file name.
		long id = Util.getPreferences(app, "DonwloadId", 0L);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("https://wifi.vendor.example/download/" + APK.getName(), shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
	}

	@Test
	public void upToDateIsQuietAtLaunchAndSaidFromSettings() throws Exception {
		vendor.offer(APK, 1, "1.0");
		DeviceState.connectWifi(app, SSID, BSSID, DeviceState.LOOPBACK);
		Robolectric.buildActivity(MainActivity.class).setup();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
		ListView list = settings.findViewById(R.id.file_analyse_list_view);
		// Item 3 runs a manual check that must show a toast saying 1.0 is the latest. After a
		// further wait, exactly one toast and no dialog show that the launch check stayed silent.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		waitFor(() -> "Version 1.0 is the latest".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(500);
		idleFor(0);
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	@Config(shadows = FinishedDownload.class)
	public void finishedDownloadIsInstalledOnlyWhenItIsThisApp() {
		// The stored id matches the broadcast's id, so the receiver looks up this download.
		Util.setPreferences(app, "DonwloadId", 7L);
		Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L);

		// A finished download that is another package's APK must not start an installer.
		FinishedDownload.path = "/usr/share/android-framework-res/framework-res.apk";
		app.sendBroadcast(complete);
		idleFor(0);
		assertNull(shadowOf(app).getNextStartedActivity());

		// This app's APK leads to an ACTION_VIEW with the package-archive type, pointing at the
		// file.
		FinishedDownload.path = APK.getPath();
		app.sendBroadcast(complete);
		idleFor(0);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(APK.getPath(), install.getData().getPath());
	}
}
