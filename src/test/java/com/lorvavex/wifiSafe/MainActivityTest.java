/*
 * Drives MainActivity under Robolectric against a simulated Wi-Fi connection and nearby networks,
 * covering scan and rescan, row details, the disconnect dialog, results delivered in an Intent,
 * Wi-Fi drops during a scan, the back press, and keeping a location fix. launch sets the device
 * state before building the activity, so onCreate already sees the connection. The helpers read
 * the list's MyScanResultAdapter and the text views. The base class's waitFor and idleFor drain
 * the main looper until background work has posted.
 */
package com.lorvavex.wifiSafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavex.wifiSafe.util.Global;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	/**
	 * The controller is kept so later intents can be delivered to the same activity through
	 * newIntent.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;
	/**
	 * This is the id of the saved configuration, used to check that it is removed after the
	 * disconnect dialog.
	 */
	int netId;

	void launch(Intent intent) {
		netId = DeviceState.connectWifi(app, SSID, BSSID, DeviceState.LOOPBACK);
		// The nearby list holds the connected network, a second BSSID under the same SSID, and an
		// open network. It is set before the activity is built so the activity's scan sees it.
		DeviceState.nearby(app, DeviceState.network(SSID, BSSID, "[WPA2-PSK-CCMP][ESS]"),
				DeviceState.network(SSID, "0c:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]"),
				DeviceState.network("Cafe", "10:20:30:40:50:60", "[ESS]"));
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	MyScanResultAdapter rows() {
		return (MyScanResultAdapter) ((ListView) activity.findViewById(R.id.report_list)).getAdapter();
	}

	int state(int row) {
		return rows().getFingerScanResults().get(row).getState();
	}

	void scan() throws InterruptedException {
		scan(activity);
	}

	/** The row as the list shows it, tapped. */
	View tapRow(int row) {
		ListView list = activity.findViewById(R.id.report_list);
		// The row is built again after the click so the returned view shows the state the click
		// left. The 300 ms idle lets work posted by the click run first.
		list.performItemClick(rows().getView(row, null, list), row, 0);
		idleFor(300);
		return rows().getView(row, null, list);
	}

	static String secondLine(View row) {
		TextView second = row.findViewById(R.id.each_scan_second_description_textview);
		// A hidden second line returns null, so null means the row's details are collapsed.
		return second.getVisibility() == View.VISIBLE ? second.getText().toString() : null;
	}

	@Test
	public void scanFillsSixRowsSaysNotSafeAndUploads() throws Exception {
		launch(null);
		scan();
		// These are the expected states per row for the nearby list set in launch; rows 2 and 5
		// come out DANGER.
		int[] expected = {Global.SAFE, Global.SAFE, Global.DANGER, Global.SAFE, Global.SAFE, Global.DANGER};
		for (int row = 0; row < 6; row++) {
			assertEquals("row " + row, expected[row], state(row));
		}
		assertEquals("WiFi you connected is not safe!", text(R.id.scanresult_info_description_text));
		// A finished scan must also start the service with this action.
		assertEquals("com.lorvavex.wifiSafe.uploadService", shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void scanNeedsWifiAndInternet() throws Exception {
		launch(null);
		// With Wi-Fi off, the click only shows a toast and the button stays on Scan. With Wi-Fi on
		// but the vendor server stopped, the scan ends on Rescan with the internet toast and
		// starts no upload.
		DeviceState.wifi(app).setWifiEnabled(false);
		activity.findViewById(R.id.fuction_button).performClick();
		assertEquals("Please connect WIFI first", ShadowToast.getTextOfLatestToast());
		assertEquals("Scan", text(R.id.fuction_button));

		DeviceState.wifi(app).setWifiEnabled(true);
		vendor.stop();
		activity.findViewById(R.id.fuction_button).performClick();
		waitFor(() -> text(R.id.fuction_button).equals("Rescan"));
		assertEquals("Please connect internet first", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void rescanStartsFromEmptyRows() throws Exception {
		launch(null);
		scan();
		// Rescan empties the list at once and shows Scanning before any step reports. The six rows
		// then refill, and row 5 again reports DANGER.
		activity.findViewById(R.id.fuction_button).performClick();
		assertEquals(0, rows().getCount());
		assertEquals("Scanning", text(R.id.scanresult_info_description_text));
		waitFor(() -> rowCount(activity) == 6);
		idleFor(1000);
		waitFor(() -> text(R.id.fuction_button).equals("Rescan"));
		assertEquals(6, rows().getCount());
		assertEquals(Global.DANGER, state(5));
	}

	@Test
	public void tappingARowShowsAndHidesItsDetails() throws Exception {
		// With the sites unreachable, row 3 shows Scan failed while row 5 still shows its danger
		// text. A second tap on the same row hides it, and a safe row shows no second line.
		sitesUnreachable();
		launch(null);
		scan();
		assertEquals(Global.DANGER_DESCRIPTION[5], secondLine(tapRow(5)));
		assertNull(secondLine(tapRow(5)));
		assertEquals("Scan failed", secondLine(tapRow(3)));
		assertNull(secondLine(tapRow(0)));
	}

	@Test
	public void tappingTheSummaryAfterADangerDisconnects() throws Exception {
		launch(null);
		scan();
		// After a danger, a click on the summary opens a CustomDialog. Confirming it removes the
		// saved configuration for netId and dismisses the dialog.
		activity.findViewById(R.id.scanresult_info_description).performClick();
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want disconnect this network", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positive_button).performClick();
		assertNull(shadowOf(DeviceState.wifi(app)).getWifiConfiguration(netId));
		assertFalse(dialog.isShowing());
	}

	/**
	 * Builds an Intent whose Global.SERVICE_RESULT extra holds count results, with row 2 as DANGER
	 * and the rest SAFE.
	 */
	static Intent delivered(int count) {
		ArrayList<FingerScanResult> results = new ArrayList<FingerScanResult>();
		for (int i = 0; i < count; i++) {
			FingerScanResult result = new FingerScanResult();
			result.setDescription(Global.DESCRIPTION[i]);
			result.setState(i == 2 ? Global.DANGER : Global.SAFE);
			results.add(result);
		}
		return new Intent().putParcelableArrayListExtra(Global.SERVICE_RESULT, results);
	}

	@Test
	public void deliveredResultsAreShownAndUploaded() throws Exception {
		launch(delivered(6));
		assertEquals(6, rows().getCount());
		assertEquals(Global.DANGER, state(2));
		assertEquals("Rescan", text(R.id.fuction_button));
		assertEquals("com.lorvavex.wifiSafe.uploadService", shadowOf(app).getNextStartedService().getAction());

		// A delivery of five results starts no upload. A new delivery of six replaces the rows and
		// starts the upload again.
		controller.newIntent(delivered(5));
		assertNull(shadowOf(app).getNextStartedService());
		controller.newIntent(delivered(6));
		assertEquals(6, rows().getCount());
		assertEquals("com.lorvavex.wifiSafe.uploadService", shadowOf(app).getNextStartedService().getAction());
	}

	/**
	 * The weight of the list container shows whether the result list is expanded (4) or collapsed
	 * (0).
	 */
	float listWeight() {
		return ((LinearLayout.LayoutParams) activity.findViewById(R.id.list_container).getLayoutParams()).weight;
	}

	@Test
	public void wifiChangesCollapseTheListStopTheScanAndShowTheName() throws Exception {
		launch(delivered(6));
		idleFor(600);
		// The 600 ms idle before each weight check lets delayed layout changes finish.
		assertEquals(4.0f, listWeight(), 0.01f);
		DeviceState.networkState(app, NetworkInfo.State.DISCONNECTED);
		idleFor(600);
		assertEquals("", text(R.id.Wifi_connect));
		assertEquals(0.0f, listWeight(), 0.01f);

		// Reconnecting to another network must update both the shown name and the BSSID held by
		// ConnectWIFI.
		DeviceState.connectWifi(app, "Cafe", "10:20:30:40:50:60", DeviceState.LOOPBACK);
		DeviceState.networkState(app, NetworkInfo.State.CONNECTED);
		idleFor(0);
		assertEquals("Cafe", text(R.id.Wifi_connect));
		assertEquals("10:20:30:40:50:60", ConnectWIFI.getInstance().getBssid());

		// Started services are cleared so that the final null check covers only this scan.
		// Dropping Wi-Fi mid-scan must leave row 1 at DEFAULT and start no upload.
		shadowOf(app).clearStartedServices();
		activity.findViewById(R.id.fuction_button).performClick();
		waitFor(() -> rowCount(activity) == 6);
		DeviceState.networkState(app, NetworkInfo.State.DISCONNECTED);
		idleFor(1000);
		waitFor(() -> state(0) == Global.SAFE);
		// The real sleep gives background scan threads time to post before the looper is drained
		// once more.
		Thread.sleep(1500);
		idleFor(0);
		assertEquals(Global.DEFAULT, state(1));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void backTwiceQuits() {
		launch(null);
		// The first back press only shows a toast; the second one finishes the activity.
		activity.onBackPressed();
		assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void locationFixIsKeptOnlyWhenADangerWasFound() throws Exception {
		DeviceState.grantLocation(app);
		launch(null);
		activity.findViewById(R.id.fuction_button).performClick();
		waitFor(() -> rowCount(activity) == 6);
		// The fix is sent once all six rows exist. The latitude is stored within a second, and the
		// longitude is checked after the scan ends.
		DeviceState.locationFix(app, 22.54, 114.06);
		idleFor(1000);
		assertEquals(22.54, UploadInfo.getInstance().getLatitude(), 1e-9);
		waitFor(() -> text(R.id.fuction_button).equals("Rescan"));
		assertEquals(114.06, UploadInfo.getInstance().getLongitude(), 1e-9);

		// In the second round only the connected network is nearby and the sites are unreachable,
		// so no row reaches DANGER. The summary reports instability, and the stored latitude reads
		// 0.0, meaning the fix was not kept.
		DeviceState.nearby(app, DeviceState.network(SSID, BSSID, "[WPA2-PSK-CCMP][ESS]"));
		sitesUnreachable();
		activity.findViewById(R.id.fuction_button).performClick();
		waitFor(() -> rowCount(activity) == 6);
		DeviceState.locationFix(app, 22.54, 114.06);
		idleFor(1000);
		waitFor(() -> text(R.id.fuction_button).equals("Rescan"));
		assertNotEquals(Global.DANGER, state(5));
		assertEquals("Network unstable,please try later", text(R.id.scanresult_info_description_text));
		assertEquals(0.0, UploadInfo.getInstance().getLatitude(), 0);
	}
}
