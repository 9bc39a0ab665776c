/*
 * Tests uploadService and Authorize. A started service sends the collected UploadInfo, encrypted,
 * to the vendor server and then stops itself. startUpload resolves the service by action within
 * this package and runs one start command. The token test moves Authorize's private timestamp back
 * to show that a token under twenty minutes old is reused and an older one is replaced.
 */
package com.lorvavex.wifiSafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.lorvavex.wifiSafe.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UploadTest extends AppTest {

	/** The intent MainActivity's afterScan starts the service with. */
	Intent startUpload() {
		Intent intent = new Intent("com.lorvavex.wifiSafe.uploadService").setPackage(app.getPackageName());
		// Fails early if no service in the manifest answers this action.
		assertNotNull(app.getPackageManager().resolveService(intent, 0));
		Robolectric.buildService(uploadService.class, intent).create().startCommand(0, 1);
		return intent;
	}

	@Test
	public void serviceSendsTheRecordEncryptedWithTheSessionKey() throws Exception {
		ConnectWIFI.getInstance().setSsid(SSID);
		ConnectWIFI.getInstance().setBssid(BSSID);
		UploadInfo info = UploadInfo.getInstance();
		// Each map gets one entry, and each must reappear under its own key in the record.
		info.uploadScanResults.put("isInternet", "safe");
		info.uploadScanResults.put("WIFIFINGER", "danger");
		info.dnsOpenTCPPorts.put("127.0.0.1", new ArrayList<String>(Arrays.asList("445")));
		info.HttpsResults.put("https://wx.qq.com", "[Subject: CN=www.baidu.com]");
		info.WebScan.put("script", "<script src=\"ad.js\"></script>");
		int before = vendor.records().size();
		Intent intent = startUpload();
		// before counts the earlier records, so the new record sits at index before.
		waitFor(() -> vendor.records().size() > before);
		JSONObject record = new JSONObject(vendor.records().get(before));
		assertEquals(SSID, record.getString("SSID"));
		assertEquals(BSSID, record.getString("BSSID"));
		assertEquals("danger", record.getJSONObject("scanResults").getString("WIFIFINGER"));
		assertEquals("445", record.getJSONObject("OpenedTCPPort").getJSONArray("127.0.0.1").getString(0));
		assertEquals("[Subject: CN=www.baidu.com]", record.getJSONObject("HTTPSAUTH").getString("https://wx.qq.com"));
		assertEquals("<script src=\"ad.js\"></script>", record.getJSONObject("WEBSCAN").getString("script"));
		// The service must stop itself once the send is done.
		waitFor(() -> intent.filterEquals(shadowOf(app).getNextStoppedService()));
	}

	@Test
	public void serviceRestartedWithoutAnIntentStopsItself() throws Exception {
		uploadService service = Robolectric.buildService(uploadService.class).create().get();
		// A null intent, as on a restart with the retry flag, must end with the service stopping
		// itself.
		service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void tokenIsKeptForTwentyMinutes() throws Exception {
		Authorize.init(app);
		String token = Authorize.getToken();
		assertNotNull(Authorize.getDesKey());
		// At 19 minutes old the same instance is returned; at 21 minutes old a new token is
		// fetched.
		reset(Authorize.class, "sTimeStamp", System.currentTimeMillis() - 19 * 60 * 1000);
		assertSame(token, Authorize.getToken());
		reset(Authorize.class, "sTimeStamp", System.currentTimeMillis() - 21 * 60 * 1000);
		assertNotEquals(token, Authorize.getToken());
	}

	@Test
	public void refusedAuthLeavesNoTokenAndTheUploadFailsQuietly() throws Exception {
		// With authorization refused, no token or DES key is kept and no record arrives, yet the
		// service still stops.
		Util.setPreferences(app, "randomDeviceId", "");
		ConnectWIFI.getInstance().setSsid(SSID);
		int before = vendor.records().size();
		Intent intent = startUpload();
		waitFor(() -> intent.filterEquals(shadowOf(app).getNextStoppedService()));
		assertNull(Authorize.getToken());
		assertNull(Authorize.getDesKey());
		assertEquals(before, vendor.records().size());
	}
}
