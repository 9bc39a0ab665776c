/*
 * A single process-wide record of one scan: public maps and lists that detection steps fill
 * directly, plus private fields reached through plain getters and setters. getInstance creates it
 * lazily, so every caller shares the same object for the life of the process. Nothing in this
 * class empties the collections; a step that refills one clears it itself, as DNSPortScan does
 * with its two port maps.
 */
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
	/**
	 * Keyed by DNS server address, each value holding that server's open port numbers as text; an
	 * empty list means the server was probed and nothing answered.
	 */
	public Map<String, ArrayList<String>> dnsOpenTCPPorts = new HashMap<String, ArrayList<String>>();
	public Map<String, ArrayList<String>> dnsOpenUDPPorts = new HashMap<String, ArrayList<String>>();
	// HTTPSScan's upload threads write this one at the same time.
	public Map<String, String> HttpsResults = new ConcurrentHashMap<String, String>();
	public Map<String, String> WebScan = new HashMap<String, String>();
	public List<String> RouterPwd = new ArrayList<String>();

	private String imei;
	private String scanTime;
	private String scanDuringTime;
	private double latitude;
	private double longitude;
	private double altitude;
	private String otherWiFi;
	private long scanStartTime;
	private long scanStopTime;

	private UploadInfo(){};
	/**
	 * synchronized so that two threads calling it first at the same moment cannot each create an
	 * instance.
	 */
	public static synchronized UploadInfo getInstance(){
		if(instance == null){
			instance = new UploadInfo();
		}
		return instance;
	}

	public String getIMEI() {
		return imei;
	}
	public void setIMEI(String imei) {
		this.imei = imei;
	}
	public String getScanTime() {
		return scanTime;
	}
	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}
	public String getScanDuringTime() {
		return scanDuringTime;
	}
	public void setScanDuringTime(String scanDuringTime) {
		this.scanDuringTime = scanDuringTime;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getAltitude() {
		return altitude;
	}
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	public String getOtherWiFi() {
		return otherWiFi;
	}
	public void setOtherWiFi(String otherWiFi) {
		this.otherWiFi = otherWiFi;
	}
	public long getScanStartTime() {
		return scanStartTime;
	}
	public void setScanStartTime(long scanStartTime) {
		this.scanStartTime = scanStartTime;
	}
	public long getScanStopTime() {
		return scanStopTime;
	}
	public void setScanStopTime(long scanStopTime) {
		this.scanStopTime = scanStopTime;
	}
}
