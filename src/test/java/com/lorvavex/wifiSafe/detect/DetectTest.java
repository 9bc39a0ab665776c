/*
 * Runs each detection step on its own and checks the verdict it posts: DNSPortScan, DNSParse,
 * HTTPSScan, WebScan and WifiFindSame. result passes the step a main-looper Handler, drains the
 * looper, checks the message code and unpacks the FingerScanResult stored under Object. Each step
 * is pushed to SAFE, DANGER or WARNING by changing the local sockets, the site server's behaviour
 * or the Wi-Fi state. Its findings are then checked in UploadInfo.
 */
package com.lorvavex.wifiSafe.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.DhcpInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavex.wifiSafe.AppTest;
import com.lorvavex.wifiSafe.Authorize;
import com.lorvavex.wifiSafe.DeviceState;
import com.lorvavex.wifiSafe.FingerScanResult;
import com.lorvavex.wifiSafe.UploadInfo;
import com.lorvavex.wifiSafe.util.Global;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;

import sites.SiteServer;

public class DetectTest extends AppTest {

	/** The step's result as MainActivity's handler receives it. */
	static FingerScanResult result(int what, Consumer<Handler> step) {
		Message[] received = new Message[1];
		step.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				received[0] = Message.obtain(msg);
			}
		});
		// Draining the looper delivers whatever message the step has posted by now.
		idleFor(0);
		assertEquals(what, received[0].what);
		return received[0].getData().getParcelable("Object");
	}

	@Test
	public void dnsPortScanFindsOpenPortsOnTheDnsServer() throws Exception {
		DeviceState.connectWifi(app, SSID, BSSID, DeviceState.LOOPBACK);
		try (ServerSocket remoteDesktop = new ServerSocket(3389, 1, InetAddress.getByName("127.0.0.1"))) {
			FingerScanResult open = result(4659, handler -> new DNSPortScan(app).scan(handler));
			assertEquals(Global.DANGER, open.getState());
			assertEquals(Arrays.asList("3389"), UploadInfo.getInstance().dnsOpenTCPPorts.get("127.0.0.1"));
		}
		assertEquals(Global.SAFE, result(4659, handler -> new DNSPortScan(app).scan(handler)).getState());
		assertEquals(Arrays.asList(), UploadInfo.getInstance().dnsOpenTCPPorts.get("127.0.0.1"));

		// An empty DhcpInfo leaves no DNS server address, which yields WARNING.
		shadowOf(DeviceState.wifi(app)).setDhcpInfo(new DhcpInfo());
		assertEquals(Global.WARNING, result(4659, handler -> new DNSPortScan(app).scan(handler)).getState());
	}

	@Test
	public void dnsParseAsksTheServiceAboutTheResolvedAddresses() throws Exception {
		Authorize.init(app);
		// Authorize.init runs first so the step can query the service; with the sites unreachable
		// the verdict turns to WARNING.
		assertEquals(Global.DANGER, result(4660, handler -> new DNSParse(app).scan(handler)).getState());
		sitesUnreachable();
		assertEquals(Global.WARNING, result(4660, handler -> new DNSParse(app).scan(handler)).getState());
	}

	@Test
	public void httpsScanFindsACertificateOutsideTheTrustStore() throws Exception {
		assertEquals(Global.SAFE, result(4661, handler -> new HTTPSScan(app).scanHttps(handler)).getState());
		assertTrue(UploadInfo.getInstance().HttpsResults.isEmpty());

		sites.intercepting = true;
		// With interception on, the sites present a certificate outside the trust store. One
		// site's entry then carries another host's subject.
		assertEquals(Global.DANGER, result(4661, handler -> new HTTPSScan(app).scanHttps(handler)).getState());
		// Recording can finish after the verdict is posted, so the test waits for both entries.
		waitFor(() -> UploadInfo.getInstance().HttpsResults.size() == 2);
		assertTrue(UploadInfo.getInstance().HttpsResults.get("https://wx.qq.com").contains("CN=www.baidu.com"));

		sitesUnreachable();
		assertEquals(Global.WARNING, result(4661, handler -> new HTTPSScan(app).scanHttps(handler)).getState());
	}

	@Test
	public void webScanFindsATagThatEverySiteCarries() throws Exception {
		assertEquals(Global.SAFE, result(4662, handler -> new WebScan(app).scanWeb(handler)).getState());
		assertTrue(UploadInfo.getInstance().WebScan.isEmpty());

		sites.injecting = true;
		// With injection on, the tag found is stored under script.
		assertEquals(Global.DANGER, result(4662, handler -> new WebScan(app).scanWeb(handler)).getState());
		assertEquals(SiteServer.INJECTED, UploadInfo.getInstance().WebScan.get("script"));

		sitesUnreachable();
		assertEquals(Global.WARNING, result(4662, handler -> new WebScan(app).scanWeb(handler)).getState());
	}

	@Test
	public void wifiFindSameAnswersWhenTheConnectedNameCannotBeRead() {
		// Nearby networks answer the scans, but no network is connected any more.
		DeviceState.nearby(app, DeviceState.network("Cafe", "10:20:30:40:50:60", "[ESS]"));
		// With no readable connected name, the step reports WARNING rather than SAFE or DANGER.
		assertEquals(Global.WARNING, result(4664, handler -> new WifiFindSame(app, handler, 0).startScan()).getState());
	}
}
