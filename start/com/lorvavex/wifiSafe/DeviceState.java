package com.lorvavex.wifiSafe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The phone's part, set on Robolectric's shadows: the connected Wi-Fi, the networks nearby, a
 * location fix, and the broadcasts the system sends. Used by the start and by the tests.
 */
public class DeviceState {

	/** 127.0.0.1 as DhcpInfo holds it (first octet in the lowest byte). */
	public static final int LOOPBACK = 0x0100007f;

	public static WifiManager wifi(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Connects to a newly saved network (the first one saved has id 0) and returns its network id;
	 * gateway and DNS server are dhcpAddress.
	 */
	public static int connectWifi(Context context, String ssid, String bssid, int dhcpAddress) {
		WifiManager wifiManager = wifi(context);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		int netId = wifiManager.addNetwork(config);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setNetworkId(netId);
		shadowOf(wifiManager).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = dhcpAddress;
		dhcp.dns1 = dhcpAddress;
		shadowOf(wifiManager).setDhcpInfo(dhcp);
		return netId;
	}

	public static ScanResult network(String ssid, String bssid, String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		return result;
	}

	public static void nearby(Context context, ScanResult... results) {
		shadowOf(wifi(context)).setScanResults(new ArrayList<ScanResult>(Arrays.asList(results)));
	}

	/** What the system sends when the Wi-Fi connects or drops. */
	public static void networkState(Context context, NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, state);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
	}

	public static void grantLocation(Application app) {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** A fix from every location provider. */
	public static void locationFix(Context context, double latitude, double longitude) {
		LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getAllProviders()) {
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setTime(System.currentTimeMillis());
			shadowOf(locationManager).simulateLocation(location);
		}
	}
}
