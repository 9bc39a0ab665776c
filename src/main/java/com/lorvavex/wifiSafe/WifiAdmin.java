/*
 * Wraps the system WifiManager in a lazily created singleton that reads the current connection
 * (SSID, BSSID, network id, gateway) and can disconnect from or forget a network. Static helpers
 * open URL connections, tell whether Wi-Fi is connected, and check that a server answers. The
 * WifiManager comes from the application context, so the singleton holds no activity. When no
 * connection info is available, the readers return null or -1.
 */
package com.lorvavex.wifiSafe;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lorvavex.wifiSafe.util.Global;
import com.lorvavex.wifiSafe.util.NullHostNameVerifier;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * The connected Wi-Fi, read from and managed through WifiManager, and the connections to the
 * vendor's service.
 */
public class WifiAdmin {

	private static WifiAdmin instance;
	private WifiManager mWifiManager;

	private WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Only the context passed on the first call is used; later calls get the existing instance and
	 * their context is ignored.
	 */
	public static synchronized WifiAdmin getInstance(Context context) {
		if (instance == null) {
			instance = new WifiAdmin(context);
		}
		return instance;
	}

	/**
	 * Only creates the connection object; nothing is sent until the caller connects or asks for
	 * the response. HTTPS connections also get a NullHostNameVerifier.
	 */
	public static URLConnection getURL(String url) throws IOException {
		URLConnection conn = new URL(url).openConnection();
		if (conn instanceof HttpsURLConnection) {
			((HttpsURLConnection) conn).setHostnameVerifier(new NullHostNameVerifier());
		}
		return conn;
	}

	/**
	 * True when Wi-Fi is on and connected to a network.
	 */
	public static boolean isOpendWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// WifiInfo reports network id -1 when the device is not associated with any network.
		return wifiManager.isWifiEnabled() && info != null && info.getNetworkId() != -1;
	}

	/**
	 * True when the vendor's habo page answers 200.
	 */
	public static boolean ping(Context context) {
		try {
			HttpURLConnection urlConn = (HttpURLConnection) getURL(Global.isInternetHabo);
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(5000);
			// getResponseCode is what sends the request; a timeout or any other exception makes
			// ping return false.
			int code = urlConn.getResponseCode();
			urlConn.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The connected SSID without Android's quotes, null when none.
	 */
	public String getWifiName() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		// Android reports UNKNOWN_SSID when it withholds the name, so that case is treated like no
		// connection.
		if (info == null || info.getNetworkId() == -1 || info.getSSID() == null || info.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
			return null;
		}
		// Android wraps a UTF-8 SSID in double quotes; this removes one leading and one trailing
		// quote, so "\"HomeNet\"" becomes HomeNet.
		return info.getSSID().replaceAll("^\"|\"$", "");
	}

	public String getWifiMac() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		return info == null ? null : info.getBSSID();
	}

	public int getWifiId() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		return info == null ? -1 : info.getNetworkId();
	}

	public String getGateway() {
		DhcpInfo dhcp = mWifiManager.getDhcpInfo();
		return dhcp == null ? null : intToIp(dhcp.gateway);
	}

	/**
	 * A DhcpInfo address (first octet in the lowest byte) as dotted text.
	 */
	public static String intToIp(int ip) {
		// Example: 0x0101A8C0 gives 192.168.1.1. The signed shift does no harm because each octet
		// is masked with 0xff.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public String getSecurity(ScanResult result) {
		// Tested in this order, so a capabilities string naming both WEP and PSK counts as WEP; no
		// match, including null capabilities, gives OPEN.
		String capabilities = result.capabilities == null ? "" : result.capabilities;
		if (capabilities.contains("WEP")) {
			return "WEP";
		} else if (capabilities.contains("PSK")) {
			return "PSK";
		} else if (capabilities.contains("EAP")) {
			return "EAP";
		}
		return "OPEN";
	}

	public void disconnectWifi(int netId) {
		// Disabling the network first keeps the system from rejoining it right after the
		// disconnect.
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	public void forgetWifi(int netId) {
		mWifiManager.removeNetwork(netId);
		mWifiManager.saveConfiguration();
	}
}
