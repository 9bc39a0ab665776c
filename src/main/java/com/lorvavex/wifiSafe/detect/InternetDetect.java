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
import com.lorvavex.wifiSafe.util.Util;

public class InternetDetect
{

	/*
	 * This class first detect Wi-Fi connectivity, then show it!
	 */

	Context context;
	FingerScanResult result;
	Drawable drawableSafe, drawableDanger;
	Bundle bundle = new Bundle();

	@SuppressWarnings("static-access")
	public InternetDetect(Context context)
	{
		this.context = context;
		result = new FingerScanResult();
		drawableSafe = context.getResources().getDrawable(R.drawable.safe_icon);
		drawableSafe.setBounds(0, 0, drawableSafe.getMinimumWidth(), drawableSafe.getMinimumHeight());
		drawableDanger = context.getResources().getDrawable(R.drawable.danger_icon);
		drawableDanger.setBounds(0, 0, drawableDanger.getMinimumWidth(), drawableDanger.getMinimumHeight());
		result.setDescription(Global.DESCRIPTION[0]);
	}

	public void detectInternet(boolean isInternet, Handler handler)
	{

		if (isInternet)
		{
			result.setState(Global.SAFE);
			result.setImg(drawableSafe);
		}
		else
		{
			result.setState(Global.DANGER);
			result.setImg(drawableDanger);
		}
		Message msg = new Message();
		msg.what = 4658;
		bundle.putParcelable("Object", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public boolean initialdetectInternet(Handler handler)
	{
		boolean isInternet = WifiAdmin.ping(context);
		String scanIsInternetTime = Util.getDuringTime(UploadInfo.getInstance().getScanStartTime(), System.currentTimeMillis());
		UploadInfo.getInstance().eachScanTime.add("isInternet:" + scanIsInternetTime);
		if (isInternet)
		{
			Message msg = new Message();
			msg.what = 4657;
			bundle.putBoolean("isInternet", true);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		else
		{
			Message msg = new Message();
			msg.what = 4657;
			bundle.putBoolean("isInternet", false);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		return isInternet;
	}
}
