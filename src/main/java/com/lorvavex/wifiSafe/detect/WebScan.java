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

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebScan
{

	Context context;
	FingerScanResult result;
	WifiAdmin mWifiAdmin;
	Drawable drawableSafe, drawableDanger, drawableWarning, drawableDangerDesc;
	Bundle bundle = new Bundle();

	public WebScan(Context context)
	{
		this.context = context;
		result = new FingerScanResult();
		result.setDescription(Global.DESCRIPTION[4]);
		drawableSafe = context.getResources().getDrawable(R.drawable.safe_icon);
		drawableSafe.setBounds(0, 0, drawableSafe.getMinimumWidth(), drawableSafe.getMinimumHeight());
		drawableDanger = context.getResources().getDrawable(R.drawable.danger_icon);
		drawableDanger.setBounds(0, 0, drawableDanger.getMinimumWidth(), drawableDanger.getMinimumHeight());
		drawableWarning = context.getResources().getDrawable(R.drawable.warn_icon);
		drawableWarning.setBounds(0, 0, drawableWarning.getMinimumWidth(), drawableWarning.getMinimumHeight());
		drawableDangerDesc = context.getResources().getDrawable(R.drawable.danger_desc);
		drawableDangerDesc.setBounds(0, 0, drawableDangerDesc.getMinimumWidth(), drawableDangerDesc.getMinimumHeight());

		result.setDescriptionImg(drawableDangerDesc);
		UploadInfo.getInstance().WebScan.clear();
	}

	public void scanWeb(Handler handler)
	{
		int sameTag = parseHTML(new String[] { "iframe", "script" }, new String[] { "https://www.baidu.com", "http://web2.qq.com" });
		if (sameTag == 0)
		{
			result.setState(Global.SAFE);
			result.setImg(drawableSafe);
		}
		else if (sameTag == 1)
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
		msg.what = 4662;
		bundle.putParcelable("Object", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	// 1: the same tag appears on different sites, 2: too many pages failed to load, 0: otherwise
	public int parseHTML(String[] tags, String[] urls)
	{
		int[] state = new int[tags.length * urls.length];
		HashMap<Integer, Integer> results = new HashMap<Integer, Integer>();
		HashSet<Integer> set = new HashSet<Integer>();
		int i = 0;
		for (String tag : tags)
		{
			results.clear();
			for (String url : urls)
			{
				set.clear();
				Document d;
				try
				{
					d = Jsoup.connect(url).timeout(12000).get();
					Document content = Jsoup.parse(d.toString());
					Elements scrips = content.select(tag);
					for (Element script : scrips)
					{
						String scriptText = script.toString();
						int hash = scriptText.hashCode();
						set.add(hash);
					}
					for (Iterator<Integer> it = set.iterator(); it.hasNext();)
					{
						int hash = it.next();
						if (results.containsKey(hash))
						{
							for (Element script : scrips)
							{
								String scriptText = script.toString();
								if (scriptText.hashCode() == hash)
								{
									UploadInfo.getInstance().WebScan.put(tag, script.toString());
									break;
								}
							}
							HaboWiFiLog.e(tag + " has the same flag");
							return 1;
						}
						else
						{
							results.put(hash, 1);
						}
					}
				}
				catch (IOException e)
				{
					state[i] = 2;
				}
				i++;
			}
		}
		if (sum(state) > tags.length * urls.length)
		{
			return 2;
		}
		return 0;
	}

	public int sum(int[] state)
	{
		int sum = 0;
		for (int i = 0; i < state.length; i++)
		{
			sum += state[i];
		}
		return sum;
	}

}
