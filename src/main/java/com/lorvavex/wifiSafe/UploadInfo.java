package com.lorvavex.wifiSafe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The record of one scan, filled by the steps and sent by uploadService.
 */
public class UploadInfo {

	private static UploadInfo instance;

	public Map<String, String> uploadScanResults = new HashMap<String, String>();
	public List<String> eachScanTime = new ArrayList<String>();
	public Map<String, ArrayList<String>> dnsOpenTCPPorts = new HashMap<String, ArrayList<String>>();
	public Map<String, ArrayList<String>> dnsOpenUDPPorts = new HashMap<String, ArrayList<String>>();
	// HTTPSScan's upload threads write this one at the same time.
	public Map<String, String> HttpsResults = new ConcurrentHashMap<String, String>();
	public Map<String, String> WebScan = new HashMap<String, String>();
	public List<String> RouterPwd = new ArrayList<String>();

	private String IMEI;
	private String ScanTime;
	private String ScanDuringTime;
	private double Latitude;
	private double Longitude;
	private double Altitude;
	private String OtherWiFi;
	private long ScanStartTime;
	private long ScanStopTime;

	private UploadInfo(){};
	public static synchronized UploadInfo getInstance(){
		if(instance == null){
			instance = new UploadInfo();
		}
		return instance;
	}

	public String getIMEI() {
		return IMEI;
	}
	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}
	public String getScanTime() {
		return ScanTime;
	}
	public void setScanTime(String scanTime) {
		ScanTime = scanTime;
	}
	public String getScanDuringTime() {
		return ScanDuringTime;
	}
	public void setScanDuringTime(String scanDuringTime) {
		ScanDuringTime = scanDuringTime;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public double getAltitude() {
		return Altitude;
	}
	public void setAltitude(double altitude) {
		Altitude = altitude;
	}
	public String getOtherWiFi() {
		return OtherWiFi;
	}
	public void setOtherWiFi(String otherWiFi) {
		OtherWiFi = otherWiFi;
	}
	public long getScanStartTime() {
		return ScanStartTime;
	}
	public void setScanStartTime(long scanStartTime) {
		ScanStartTime = scanStartTime;
	}
	public long getScanStopTime() {
		return ScanStopTime;
	}
	public void setScanStopTime(long scanStopTime) {
		ScanStopTime = scanStopTime;
	}
}
