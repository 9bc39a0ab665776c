/*
 * Resolves three fixed domains with the phone's current resolver and posts their addresses as JSON
 * to the service at Global.DNSPARSE. It then turns the text answer into a FingerScanResult state
 * and sends it to the given handler. The constructor prepares the result's description and icons.
 * scan blocks on DNS and HTTP, so it has to run off the main thread. Only an exact "True" counts
 * as safe and "False" as danger; any other answer, or none at all, gives a warning.
 */
package com.lorvavex.wifiSafe.detect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvavex.wifiSafe.Authorize;
import com.lorvavex.wifiSafe.FingerScanResult;
import com.lorvavex.wifiSafe.R;
import com.lorvavex.wifiSafe.WifiAdmin;
import com.lorvavex.wifiSafe.util.Global;
import com.lorvavex.wifiSafe.util.HaboWiFiLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resolves the sites that the scan visits and lets the vendor's service judge the addresses.
 */
public class DNSParse
{
	/**
	 * Each domain is resolved on its own; one that fails still goes into the request, with an
	 * empty address array.
	 */
	private static final String[] DOMAINS = { "www.baidu.com", "wx.qq.com", "web2.qq.com" };

	Context context;
	FingerScanResult result;
	Drawable drawableSafe, drawableDanger, drawableWarning, drawableDangerDesc;
	/**
	 * One Bundle per instance, reused by every scan call under the same "Object" key.
	 */
	Bundle bundle = new Bundle();

	public DNSParse(Context context)
	{
		this.context = context;
		result = new FingerScanResult();
		result.setDescription(Global.DESCRIPTION[2]);
		drawableSafe = context.getResources().getDrawable(R.drawable.safe_icon);
		// A drawable's bounds are empty until set; each icon here is set to its minimum size.
		drawableSafe.setBounds(0, 0, drawableSafe.getMinimumWidth(), drawableSafe.getMinimumHeight());
		drawableDanger = context.getResources().getDrawable(R.drawable.danger_icon);
		drawableDanger.setBounds(0, 0, drawableDanger.getMinimumWidth(), drawableDanger.getMinimumHeight());
		drawableWarning = context.getResources().getDrawable(R.drawable.warn_icon);
		drawableWarning.setBounds(0, 0, drawableWarning.getMinimumWidth(), drawableWarning.getMinimumHeight());
		drawableDangerDesc = context.getResources().getDrawable(R.drawable.danger_desc);
		drawableDangerDesc.setBounds(0, 0, drawableDangerDesc.getMinimumWidth(), drawableDangerDesc.getMinimumHeight());

		result.setDescriptionImg(drawableDangerDesc);
	}

	public void scan(Handler handler)
	{
		// Blocks for the three lookups plus up to ten seconds each for connect and read.
		String answer = checkDNS();
		// The comparison is exact and case-sensitive, so "true" or "True " falls through to the
		// warning branch.
		if ("True".equals(answer))
		{
			result.setState(Global.SAFE);
			result.setImg(drawableSafe);
		}
		else if ("False".equals(answer))
		{
			result.setState(Global.DANGER);
			result.setImg(drawableDanger);
		}
		else
		{
			result.setState(Global.WARNING);
			result.setImg(drawableWarning);
		}
		Message msg = new Message();
		msg.what = 4660;
		bundle.putParcelable("Object", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	// the service's answer ("True", "False" or another text), null when it can't be asked
	public String checkDNS()
	{
		try
		{
			JSONObject jsonParam = new JSONObject();
			for (String domain : DOMAINS)
			{
				JSONArray addresses = new JSONArray();
				try
				{
					// getAllByName can return several addresses, IPv4 and IPv6 alike, and each is
					// added as text.
					for (InetAddress address : InetAddress.getAllByName(domain))
					{
						addresses.put(address.getHostAddress());
					}
				}
				catch (Exception e)
				{
					HaboWiFiLog.e(domain + " not resolved");
				}
				jsonParam.put(domain, addresses);
			}
			HttpURLConnection urlConn = (HttpURLConnection) WifiAdmin.getURL(Global.DNSPARSE);
			urlConn.setConnectTimeout(10000);
			urlConn.setReadTimeout(10000);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("cookie", "token=" + Authorize.getToken());
			urlConn.setRequestProperty("Content-Type", "application/json");
			urlConn.connect();

			// writeBytes keeps only the low byte of each char, so the body has to be ASCII; the
			// fixed domain names and numeric addresses are.
			DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
			printout.writeBytes(jsonParam.toString());
			printout.flush();
			printout.close();
			// Any status other than 200 returns null, which scan treats as a warning.
			if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return null;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String output;
			while ((output = br.readLine()) != null)
			{
				sb.append(output);
			}
			HaboWiFiLog.e("DNSParse " + sb);
			return sb.toString();
		}
		catch (Exception e)
		{
			HaboWiFiLog.e("DNSParse", e);
			return null;
		}
	}
}
