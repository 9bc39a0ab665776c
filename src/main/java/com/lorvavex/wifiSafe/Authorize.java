/*
 * Obtains and caches an authorization token and a DES key from a remote server. init must run
 * first because it keeps the Context that is later used to derive the key, and it loads or creates
 * a random device id kept in preferences. getToken wraps that id and a timestamp as JSON, encrypts
 * it and POSTs it. decodeJsonResult then takes the token and the key from the reply. All state is
 * static and is shared by every caller.
 */
package com.lorvavex.wifiSafe;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lorvavex.wifiSafe.util.Global;
import com.lorvavex.wifiSafe.util.HaboWiFiLog;
import com.lorvavex.wifiSafe.util.Util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Authorize {
	private static String mKey = "YOUR_ENCRYPTION_KEY";
	private static String sDeviceId = "";
	/**
	 * Cached token; it stays null until a reply arrives with status 1.
	 */
	private static String sToken = null;
	private static String DESkey = null;
	private static long sTimeStamp = 0; //for token update
	private static Context appContext = null;

	public static void init(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		appContext = context;
		if (null == tm) {
			HaboWiFiLog.e("TelephonyManager Null");
		} else {
			// The value "default" marks that no id is stored yet. On the first run an id is
			// generated and saved, so it stays the same across launches.
			sDeviceId = Util.getPreferences(context, "randomDeviceId", "default");
			if (sDeviceId.equals("default")) {
				sDeviceId = Util.randomDeviceId();
				Util.setPreferences(context, "randomDeviceId", sDeviceId);
			}
			HaboWiFiLog.i("sDeviceId:" + sDeviceId);
		}
	}

	public static String getToken() {
		// token expires
		if (sToken == null || System.currentTimeMillis() - sTimeStamp > Global.TOKEN_EXPIRED_TIME_MILLIS) {
			// A refresh happens only when there is no token yet or the last request is older than
			// Global.TOKEN_EXPIRED_TIME_MILLIS. Otherwise the cached token is returned with no
			// network access.
			String info = getDeviceInfo();
			byte[] infoByte = Util.encrypt(info, mKey);
			try {
				HttpURLConnection urlConn = (HttpURLConnection) WifiAdmin.getURL("https://auth-server.example/index.php/auth");
				urlConn.setConnectTimeout(10000);
				urlConn.setReadTimeout(10000);
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);

				urlConn.setRequestMethod("POST");
				urlConn.setUseCaches(false);
				urlConn.connect();

				DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
				// The encrypted bytes become a String using the platform charset and are then
				// URL-encoded, so they travel as form-safe text in the body.
				printout.writeBytes(URLEncoder.encode(new String(infoByte),"UTF-8"));
				printout.flush();
				printout.close();

				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader((urlConn.getInputStream())));
					StringBuilder sb = new StringBuilder();
					String output;
					while ((output = br.readLine()) != null) {
						sb.append(output);
					}
					// decode result
					sToken = decodeJsonResult(sb.toString());
				}
				// The timestamp is set after any request that reached a response. A non-200 reply
				// therefore waits for the expiry before another attempt, while an exception skips
				// this line and the next call tries again.
				sTimeStamp = System.currentTimeMillis();

			} catch (Exception e) {
				HaboWiFiLog.e("HaboWiFi Auth failed");
				e.printStackTrace();
			}
		}
		return sToken;
	}

	public static String getDeviceInfo() {
		// The value is in seconds, not milliseconds. Example: id abc at 1234 s gives
		// {"DeviceId":"abc","TimeStamp":"1234"}, with the timestamp quoted as a string.
		long timestamp = System.currentTimeMillis() / 1000;
		// information to be sent
		String info = String.format("{\"DeviceId\":\"%s\",\"TimeStamp\":\"%d\"}", sDeviceId, timestamp);

		return info;
	}

	public static String decodeJsonResult(String str) {
		String info = null;
		try {
			JSONObject jsonObj = new JSONObject(str);
			// Only status 1 yields a token and refreshes DESkey. Any other status, or malformed
			// JSON, returns null, and getToken stores that null as sToken.
			if (jsonObj.getInt("status") == 1) {
				DESkey = Util.getDESKey(appContext, jsonObj.getString("key"));
				HaboWiFiLog.e("DESkey received");
				info = jsonObj.getString("info");
			}
		} catch (JSONException e) {
			HaboWiFiLog.e("Authorize decodeJsonResult JSONException", e);
		}
		return info;
	}

	/**
	 * Returns null until decodeJsonResult has succeeded once.
	 */
	public static String getDesKey() {
		return DESkey;
	}
}
