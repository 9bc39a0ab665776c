/*
 * Checks how WifiAdmin formats the gateway address and which security label it gives each
 * capability string.
 */
package com.lorvavex.wifiSafe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WifiAdminTest extends AppTest {

	@Test
	public void gatewayIsReadFirstOctetFirst() {
		// The int holds the first octet in its lowest byte: 0xc0=192, 0xa8=168, 0x01=1, 0x01=1,
		// giving 192.168.1.1.
		DeviceState.connectWifi(app, SSID, BSSID, 0x0101a8c0);
		assertEquals("192.168.1.1", WifiAdmin.getInstance(app).getGateway());
	}

	@Test
	public void securityIsToldFromTheCapabilities() {
		WifiAdmin admin = WifiAdmin.getInstance(app);
		assertEquals("WEP", admin.getSecurity(DeviceState.network(SSID, BSSID, "[WEP][ESS]")));
		// Mixed WPA and WPA2 PSK gives PSK, while plain [ESS] gives OPEN.
		assertEquals("PSK", admin.getSecurity(DeviceState.network(SSID, BSSID, "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]")));
		assertEquals("EAP", admin.getSecurity(DeviceState.network(SSID, BSSID, "[WPA2-EAP-CCMP][ESS]")));
		assertEquals("OPEN", admin.getSecurity(DeviceState.network(SSID, BSSID, "[ESS]")));
	}
}
