/*
 * Scans nearby Wi-Fi networks and uploads a summary of them, together with the connected network,
 * to a server. The server's answer becomes a safe, danger or warning state on a FingerScanResult,
 * which is posted to the caller's Handler as message 4664. startScan registers the receiver,
 * starts a scan and arms a 20-second timeout. The receiver gathers results over two scan
 * broadcasts, then on the third it unregisters itself and uploads on a new thread. The receiver,
 * the timeout and the upload thread share lists, bundle and result, and isReceivebroadcast stops
 * the timeout from reporting once any broadcast has arrived.
 */
package com.lorvavex.wifiSafe.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvavex.wifiSafe.Authorize;
import com.lorvavex.wifiSafe.ConnectWIFI;
import com.lorvavex.wifiSafe.FingerScanResult;
import com.lorvavex.wifiSafe.R;
import com.lorvavex.wifiSafe.UploadInfo;
import com.lorvavex.wifiSafe.WifiAdmin;
import com.lorvavex.wifiSafe.util.Global;
import com.lorvavex.wifiSafe.util.HaboWiFiLog;
import com.lorvavex.wifiSafe.util.Util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiFindSame {
	ConnectWIFI connectWIFI;
	IntentFilter filter;
	WifiManager mWifiManager;
	MyWifiScanReceiver myWifiReceiver;
	Bundle bundle;
	FingerScanResult result;
	WifiAdmin mWifiAdmin = null;
	/**
	 * Networks from the merged scans, leaving out the connected one and any repeats; the receiver
	 * fills it and the upload thread clears it after each upload.
	 */
	ArrayList<ScanResult> lists = new ArrayList<ScanResult>();
	ArrayList<ScanResult> sameSsids = new ArrayList<ScanResult>();
	ArrayList<ScanResult> sameSsidsNotf = new ArrayList<ScanResult>();
	ArrayList<ScanResult> sameSsidSamef = new ArrayList<ScanResult>();
	/**
	 * Written by the receiver and read by the timeout Runnable; volatile makes the write visible
	 * across threads.
	 */
	public volatile boolean isReceivebroadcast = false;
	Handler handler;
	Context context;
	int presentation;
	Drawable drawableSafe;
	Drawable drawableDanger;
	Drawable drawableWarning;
	Drawable drawableDangerDesc;
	/**
	 * Counts scan broadcasts already handled in this cycle; the receiver resets it to 0 when the
	 * cycle ends.
	 */
	int scanNumbers;
	Runnable runnable;
	/**
	 * Start time given by the caller; the upload thread measures elapsed time from it.
	 */
	long startTime;
	
	public WifiFindSame(Context context, Handler handler, long start) {
		this.handler = handler;
		this.context = context;
		presentation = Global.SHOW;
		mWifiAdmin = WifiAdmin.getInstance(context);
		connectWIFI = ConnectWIFI.getInstance();
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		myWifiReceiver = new MyWifiScanReceiver();
		bundle = new Bundle();
		result = new FingerScanResult();
		// Index 5 of Global.DESCRIPTION is the text for this Wi-Fi check.
		result.setDescription(Global.DESCRIPTION[5]);
		drawableSafe = context.getResources().getDrawable(R.drawable.safe_icon);
		// A Drawable draws only inside its bounds, so each icon gets bounds equal to its minimum
		// size; with zero bounds it would not show.
		drawableSafe.setBounds(0, 0, drawableSafe.getMinimumWidth(), drawableSafe.getMinimumHeight());
		drawableDanger = context.getResources().getDrawable(R.drawable.danger_icon);
		drawableDanger.setBounds(0, 0, drawableDanger.getMinimumWidth(), drawableDanger.getMinimumHeight());
		drawableWarning = context.getResources().getDrawable(R.drawable.warn_icon);
		drawableWarning.setBounds(0, 0, drawableWarning.getMinimumWidth(), drawableWarning.getMinimumHeight());
		drawableDangerDesc = context.getResources().getDrawable(R.drawable.danger_desc);
		drawableDangerDesc.setBounds(0, 0, drawableDangerDesc.getMinimumWidth(), drawableDangerDesc.getMinimumHeight());
		result.setDescriptionImg(drawableDangerDesc);
		startTime = start;
	}

	public void startScan() {
		filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		// The receiver is registered before the scan request so that the results broadcast cannot
		// be missed.
		context.registerReceiver(myWifiReceiver, filter);
		mWifiManager.startScan();
		// 若超时仍未收到扫描广播，则报告警告状态
		runnable = new Runnable(){

			@Override
			public void run() {
				// The first broadcast sets this flag, so once any scan result arrives this timeout
				// sends nothing. Otherwise the receiver is unregistered, so that a late broadcast
				// can't send a second result.
				if(!isReceivebroadcast) {
					context.unregisterReceiver(myWifiReceiver);
					result.setState(Global.WARNING);
					result.setImg(drawableWarning);
					Message msg = new Message();
					msg.what = 4664; 
					bundle.putParcelable("Object",result);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
			
		};
		// 20000 ms, which is 20 seconds after the first scan request.
		handler.postDelayed(runnable, 20000);
	}

	public List<ScanResult> getScanWifi() {
		// Returns the results of the most recent scan the WifiManager finished.
		return mWifiManager.getScanResults();
	}

	//所有本地wifi获取完毕后，开始执行的操作
	public void afterScan() {
		handler.sendEmptyMessage(4665);
	}

	/**
	 * Returns 1 when the response body is exactly True and 0 when it is exactly False. Any other
	 * body, a non-200 status or an exception gives 2, and the receiver maps 1, 0 and 2 to SAFE,
	 * DANGER and WARNING.
	 */
	public int uploadScanResults() {
		try {
			HttpURLConnection urlConn = (HttpURLConnection) WifiAdmin.getURL(Global.WiFiFinger);
			urlConn.setConnectTimeout(10000);
			urlConn.setReadTimeout(10000);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("cookie", "token=" + Authorize.getToken());
			urlConn.setRequestProperty("Content-Type", "application/json");
			urlConn.connect();

			JSONObject jsonParam = new JSONObject();
			JSONObject surround = new JSONObject();
			JSONArray connWifi = new JSONArray();
			// SSIDs are URL-encoded as UTF-8, so a space becomes "+" and non-ASCII characters
			// become %XX escapes.
			connWifi.put(0, URLEncoder.encode(connectWIFI.getSsid(), "UTF-8"));
			// For "aa:bb:cc:dd:ee:ff" the replace gives "aa-bb-cc-dd-ee-ff", and substring(0, 8)
			// keeps "aa-bb-cc", the first three octets.
			connWifi.put(1, connectWIFI.getBssid().replace(":", "-").substring(0, 8));
			connWifi.put(2, connectWIFI.getSecurity());
			jsonParam.put("connectwifi",connWifi);
			// Both objects get the keys otherWifi0, otherWifi1, and so on.
			int index = 0;
			for(ScanResult sc : lists) {

				JSONArray otherWifi = new JSONArray();
				otherWifi.put(0, URLEncoder.encode(sc.SSID,"UTF-8"));
				otherWifi.put(1, sc.BSSID.replace(":", "-").substring(0, 8));
				otherWifi.put(2, mWifiAdmin.getSecurity(sc));
				
				String key = "otherWifi" + index++;
				jsonParam.put(key, otherWifi);
				surround.put(key, otherWifi);
			}

			// Keeps only the nearby networks, without the connectwifi entry.
			UploadInfo.getInstance().setOtherWiFi(surround.toString());
			DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
			// writeBytes writes only the low byte of each char; the URL-encoded SSIDs are plain
			// ASCII, so they pass through unchanged.
			printout.writeBytes(jsonParam.toString());
			printout.flush();
			printout.close();

			int code;
			try {
				// If reading the status fails, the method returns 2 here instead of reaching the
				// outer catch.
				code = urlConn.getResponseCode();
			} catch (IOException e) {
				return 2;
			}
			if(code == HttpURLConnection.HTTP_OK) {
				BufferedReader br;
				try {
					br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				} catch (IOException e) {
					return 2;
				}
				StringBuilder sb = new StringBuilder();
				String output;
				try {
					while ((output = br.readLine()) != null) {
						sb.append(output);
					}
					HaboWiFiLog.e(sb.toString());
					// Lines are joined with no separator, so "True" followed by a newline still
					// matches.
					if(sb.toString().equals("True")) {
						return 1;
					} else if(sb.toString().equals("False")) {
						return 0;
					} else {
						return 2;
					}
				} catch (IOException e) {
					HaboWiFiLog.e("WiFiPrintfinger readLine",e);
					return 2;
				}
				
			}
		} catch(Exception e) {
			HaboWiFiLog.e("WiFiPrintfinger",e);

		}
		// Reached on a non-200 status or after any exception caught by the outer catch.
		return 2;

	}

	

	//扫描结果广播的回调
	private class MyWifiScanReceiver extends BroadcastReceiver {
		/**
		 * Keys are hash codes of BSSID+SSID, so a network seen in both scans is added to lists
		 * only once. Two different pairs with the same hash also count as one.
		 */
		private Map<Integer, Integer> removeSame = new HashMap<Integer, Integer>();
		@Override
		public void onReceive(Context context, Intent intent) {
			isReceivebroadcast = true;
			// With scanNumbers at 0 and then 1, results are merged and a new scan is requested. At
			// the third broadcast it equals 2, so the cycle ends without reading that scan's
			// results.
			if(scanNumbers != 2) {
				List<ScanResult> temps = getScanWifi();
				for(ScanResult sr : temps) {
					// The connected network is never added to lists; only its security type is
					// stored on connectWIFI for the upload.
					if(sr.BSSID.equals(connectWIFI.getBssid())) {
						connectWIFI.setSecurity(mWifiAdmin.getSecurity(sr));
					} else {
						if(removeSame.containsKey((sr.BSSID + sr.SSID).hashCode())) {
							continue;
						} else {
							removeSame.put((sr.BSSID + sr.SSID).hashCode(), 1);
							lists.add(sr);
						}
					}
				}
				
				scanNumbers ++;
				// Requests the next scan, whose broadcast comes back into onReceive.
				mWifiManager.startScan();
				return;
			} else {
				// Resetting here lets a later startScan begin with an empty map and a count of 0.
				removeSame.clear();
				scanNumbers = 0;
			}
			// Unregistering before the upload stops any further broadcast from restarting the
			// cycle.
			context.unregisterReceiver(WifiFindSame.this.myWifiReceiver);
			final String wifiName = mWifiAdmin.getWifiName();
			mWifiAdmin.getWifiMac();
			// When wifiName is null, nothing is uploaded and the warning is sent at once.
			if (wifiName != null ) {
				// The network call runs on its own thread, and the Handler delivers the result
				// message on the Handler's thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						int state = uploadScanResults();
						// An elapsed-time entry is added only when eachScanTime already holds six
						// or more entries.
						if(UploadInfo.getInstance().eachScanTime.size() >= 6) {
							UploadInfo.getInstance().eachScanTime.add(Global.UPLOAD_DESCRIPTION[5] + ":" +Util.getDuringTime(startTime, System.currentTimeMillis()));
						}
						if(state == 0) {
							result.setState(Global.DANGER);
							result.setImg(drawableDanger);
						} else if(state == 1) {
							result.setState(Global.SAFE);
							result.setImg(drawableSafe);
						} else {
							result.setState(Global.WARNING);
							result.setImg(drawableWarning);
						}

						// Empties the gathered networks so that the next cycle starts fresh.
						lists.clear();
						Message msg = new Message();
						msg.what = 4664; 
						bundle.putParcelable("Object",result);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				result.setState(Global.WARNING);
				result.setImg(drawableWarning);
				Message msg = new Message();
				msg.what = 4664;
				bundle.putParcelable("Object",result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}

	}


}
