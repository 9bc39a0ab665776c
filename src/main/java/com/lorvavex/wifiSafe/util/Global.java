/*
 * Shared constants: server endpoint URLs, the integer states that results carry, show flags, a
 * token lifetime, and text tables indexed by check number.
 */
package com.lorvavex.wifiSafe.util;

import android.content.res.Resources;

public class Global {
	public final static String BASEURL = "https://wifi.vendor.example/index.php/";
	public final static String Auth = "https://wifi.vendor.example/index.php/auth";
	public final static String UploadResults = "https://wifi.vendor.example/index.php/record";
	public final static String WiFiFinger = "https://wifi.vendor.example/index.php/fingerprint";
	public final static String DNSPARSE = "https://wifi.vendor.example/index.php/dns";
	public final static String isInternetHabo = "https://wifi.vendor.example/index.php/habo";
	public final static String UPLOADLOCATION = "https://wifi.vendor.example/index.php/edition";
	public final static String ROUTERPWD = "https://wifi.vendor.example/index.php/brand";

	/**
	 * State codes stored on FingerScanResult; WifiFindSame picks SAFE, DANGER or WARNING from the
	 * upload answer.
	 */
	public final static int SAFE = 1;
	public final static int DANGER = 2;
	public final static int WARNING = 3;
	public final static int DEFAULT = 0;
	
	public final static int SHOW = 1;
	public final static int NOSHOW = 0;
	
	public static final String SERVICE_RESULT = "SERVICE_RESULT";	
	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, which is 20 minutes.
	 */
	public static final long TOKEN_EXPIRED_TIME_MILLIS = 20 * 60 * 1000;

	/**
	 * DESCRIPTION and DANGER_DESCRIPTION line up by index, and index 5 is the Wi-Fi check that
	 * WifiFindSame uses.
	 */
	public static final String[] DESCRIPTION = {"Connected to internet", "Check Domain Name Service", "Check Domain Name System records", "Check Request Confidence", "Check Response Contents", "Check WI-FI Reliableness"};
	public static final String[] DANGER_DESCRIPTION = {"", "Risk of Man-in-the-middle attack", "Risk of Man-in-the-middle attack", "Risk of payment attack", "Risk of XXS attack or intrusive advertising", "Risk of phishing sites attack" };
	
	/**
	 * Labels for elapsed-time entries; WifiFindSame uses index 5.
	 */
	public static final String[] UPLOAD_DESCRIPTION = {"isInternet", "DNSPortScan", "DNSPARSE", "HTTPSAUTH", "WEBSCAN", "WIFIFINGER", "WIFIFINGER"};

	public static Resources sResources = null;
}
