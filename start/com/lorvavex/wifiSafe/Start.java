package com.lorvavex.wifiSafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sites.SiteServer;
import vendor.VendorServer;

/**
 * The start: the phone's part under Robolectric. It starts the vendor and site stand-ins, sets the device
 * state below, launches the app from its launcher, presses Scan, runs the upload the app started
 * and prints what the app shows and what the stand-in received. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	// the device state; change it here
	static final String SSID = "HomeNet", BSSID = "a4:56:02:11:22:33";
	static final String[][] NEARBY = {
		{SSID, BSSID, "[WPA2-PSK-CCMP][ESS]"},
		{SSID, "0c:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]"},
		{"Cafe", "10:20:30:40:50:60", "[ESS]"},
	};
	static final double LATITUDE = 22.5431, LONGITUDE = 114.0579;
	// the network the phone is on: it breaks into TLS (the sites present a certificate outside the
	// trust store), and it injects a script tag into every page
	static final boolean INTERCEPTING = false, INJECTING = false;
	static final String[] STATES = {"not scanned", "safe", "danger", "Scan failed"};

	MainActivity activity;

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 60_000_000_000L;
		while (!condition.getAsBoolean() && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void run() throws Exception {
		VendorServer vendor = VendorServer.shared();
		vendor.printRecords = true;
		SiteServer sites = SiteServer.shared();
		sites.intercepting = INTERCEPTING;
		sites.injecting = INJECTING;
		Application app = RuntimeEnvironment.getApplication();
		DeviceState.connectWifi(app, SSID, BSSID, DeviceState.LOOPBACK);
		android.net.wifi.ScanResult[] nearby = new android.net.wifi.ScanResult[NEARBY.length];
		for (int i = 0; i < NEARBY.length; i++) {
			nearby[i] = DeviceState.network(NEARBY[i][0], NEARBY[i][1], NEARBY[i][2]);
		}
		DeviceState.nearby(app, nearby);
		DeviceState.grantLocation(app);

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		System.out.println("Wi-Fi: " + text(R.id.Wifi_connect) + "  button: " + text(R.id.fuction_button));

		activity.findViewById(R.id.fuction_button).performClick();
		ListView list = activity.findViewById(R.id.report_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		DeviceState.locationFix(app, LATITUDE, LONGITUDE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> text(R.id.fuction_button).equals("Rescan"));
		for (FingerScanResult row : ((MyScanResultAdapter) list.getAdapter()).getFingerScanResults()) {
			System.out.println(row.getDescription() + ": " + STATES[row.getState()]);
		}
		System.out.println(text(R.id.scanresult_info_description_text) + "  button: " + text(R.id.fuction_button));

		int before = vendor.records().size();
		Intent upload = shadowOf(app).getNextStartedService();
		Robolectric.buildService(uploadService.class, upload).create().startCommand(0, 1);
		waitFor(() -> vendor.records().size() > before);
		if (vendor.records().size() == before) {
			System.out.println("the stand-in received no record");
		}
	}
}
