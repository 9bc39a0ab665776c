package com.lorvavex.wifiSafe.detect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvavex.wifiSafe.FingerScanResult;
import com.lorvavex.wifiSafe.R;
import com.lorvavex.wifiSafe.UploadInfo;
import com.lorvavex.wifiSafe.WifiAdmin;
import com.lorvavex.wifiSafe.util.Global;
import com.lorvavex.wifiSafe.util.HaboWiFiLog;
import com.lorvavex.wifiSafe.util.MyX509TrustManager;

import java.net.URL;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HTTPSScan
{
	WifiAdmin mWifiAdmin;
	Context context;
	FingerScanResult result;
	Drawable drawableSafe, drawableDanger, drawableWarning, drawableDangerDesc;
	Bundle bundle = new Bundle();

	public HTTPSScan(Context context)
	{

		this.context = context;
		result = new FingerScanResult();
		result.setDescription(Global.DESCRIPTION[3]);
		drawableSafe = context.getResources().getDrawable(R.drawable.safe_icon);
		drawableSafe.setBounds(0, 0, drawableSafe.getMinimumWidth(), drawableSafe.getMinimumHeight());
		drawableDanger = context.getResources().getDrawable(R.drawable.danger_icon);
		drawableDanger.setBounds(0, 0, drawableDanger.getMinimumWidth(), drawableDanger.getMinimumHeight());
		drawableWarning = context.getResources().getDrawable(R.drawable.warn_icon);
		drawableWarning.setBounds(0, 0, drawableWarning.getMinimumWidth(), drawableWarning.getMinimumHeight());
		drawableDangerDesc = context.getResources().getDrawable(R.drawable.danger_desc);
		drawableDangerDesc.setBounds(0, 0, drawableDangerDesc.getMinimumWidth(), drawableDangerDesc.getMinimumHeight());

		result.setDescriptionImg(drawableDangerDesc);

		UploadInfo.getInstance().HttpsResults.clear();
	}

	public void scanHttps(Handler handler)
	{
		int baidu = checkHttps(context, "https://www.baidu.com");
		int wxqq = checkHttps(context, "https://wx.qq.com");
		if (baidu == 0 && wxqq == 0)
		{
			result.setState(Global.SAFE);
			result.setImg(drawableSafe);
		}
		else if (baidu == 1 || wxqq == 1)
		{
			result.setState(Global.DANGER);
			result.setImg(drawableDanger);
			if (baidu == 1)
			{
				new UploadHttps("https://www.baidu.com").start();
			}
			if (wxqq == 1)
			{
				new UploadHttps("https://wx.qq.com").start();
			}
		}
		else
		{
			result.setState(Global.WARNING);
			result.setImg(drawableWarning);
		}
		Message msg = new Message();
		msg.what = 4661;
		bundle.putParcelable("Object", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	// 0: handshake ok, 1: handshake failed, 2: other connection failure
	public int checkHttps(Context context, String url)
	{
		int flag = 0;
		String defaulthost = android.net.Proxy.getDefaultHost();
		HaboWiFiLog.e("ProxyHost:" + defaulthost);
		int defaultport = android.net.Proxy.getDefaultPort();
		HaboWiFiLog.e("Proxyport:" + defaultport);
		if (defaulthost != null && defaultport != -1)
		{
			System.setProperty("https.proxySet", "true");
			System.setProperty("https.proxyHost", defaulthost);
			System.setProperty("https.proxyPort", "" + defaultport);
			HaboWiFiLog.e("System.setProperty");
		}
		try
		{
			URL destinationURL = new URL(url);
			HttpsURLConnection conn = (HttpsURLConnection) destinationURL.openConnection();
			conn.setConnectTimeout(5000);
			// set the read timeout to 5 seconds
			conn.setReadTimeout(5000);
			conn.setUseCaches(false);
			conn.connect();
		}
		catch (Exception e)
		{
			if (e instanceof SSLHandshakeException)
			{
				HaboWiFiLog.e(url + " 1: SSLException");
				flag = 1;
			}
			else
			{
				HaboWiFiLog.e(url + " 2: failed");
				flag = 2;
			}
			return flag;
		}
		HaboWiFiLog.e(url + " 0: good");
		return 0;
	}

	class UploadHttps extends Thread
	{
		String httpsurl;

		public UploadHttps(String httpsurl)
		{
			this.httpsurl = httpsurl;
		}

		@Override
		public void run()
		{
			uploadhttps(httpsurl);
		}

		// Accepts the server's certificate so the presented chain can be recorded
		public void uploadhttps(String url)
		{
			try
			{
				TrustManager[] tm = { new MyX509TrustManager() };
				SSLContext sslContext = SSLContext.getInstance("SSL");
				sslContext.init(null, tm, new java.security.SecureRandom());
				SSLSocketFactory ssf = sslContext.getSocketFactory();
				URL destinationURL = new URL(url);
				HttpsURLConnection conn = (HttpsURLConnection) destinationURL.openConnection();
				conn.setSSLSocketFactory(ssf);
				conn.connect();
				Certificate[] certs = conn.getServerCertificates();
				StringBuilder sb = new StringBuilder();
				for (Certificate cert : certs)
				{
					HaboWiFiLog.e("Certificate is: " + cert);
					sb.append(cert);
				}
				UploadInfo.getInstance().HttpsResults.put(url, sb.toString());
			}
			catch (Exception e)
			{
				HaboWiFiLog.e("Certificate is: failed");
			}
		}

	}

}
