/*
 * Static wrappers over android.util.Log that tag every message "wifisafe"; the two-argument e also
 * logs the exception's stack trace.
 */
package com.lorvavex.wifiSafe.util;

import android.util.Log;

public class HaboWiFiLog {  
	private final static String TAG = "wifisafe";  
	private final static String DEBUG = "DEBUG";  
	private final static String INFO = "INFO";  
	private final static String ERROR = "ERROR";    

	public static void d(String log){  
		Log.d(TAG,log);  
	}  
	
	public static void e(String log){  
		Log.e(TAG,log);  
	}  
	
	public static void i(String log){  
		Log.i(TAG,log);  
	} 
	
	public static void e(String log, Exception e){  
		Log.e(TAG,log,e);  
	}  

}
