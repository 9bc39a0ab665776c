/*
 * Logs each host name, rejects a null host or session, and otherwise returns the result of the
 * platform's default HttpsURLConnection host name verifier.
 */
package com.lorvavex.wifiSafe.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NullHostNameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		HaboWiFiLog.e("Verifying certificate for " + hostname);
		if (hostname == null || session == null) {
			return false;
		}
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
