package com.lorvavex.wifiSafe;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.lorvavex.wifiSafe.util.Global;
import com.lorvavex.wifiSafe.util.HaboWiFiLog;
import com.lorvavex.wifiSafe.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class uploadService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;

	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Authorize.init(this);
		HaboWiFiLog.i("uploadService is created");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		HaboWiFiLog.i("uploadService is onStartCommand");
		new HttpRequestTask().execute(intent);
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		HaboWiFiLog.e("Service destroy");
	}

	class HttpRequestTask extends AsyncTask<Intent, String, Intent>
	{

		protected void onPreExecute()
		{

		}

		protected Intent doInBackground(Intent... params)
		{
			Intent intent = params[0];
			JSONObject myUploadJson = new JSONObject();
			Map<String, String> uploadScanResults = new HashMap<String, String>(UploadInfo.getInstance().uploadScanResults);
			ArrayList<String> eachScanTime = new ArrayList<String>(UploadInfo.getInstance().eachScanTime);
			HashMap<String, ArrayList<String>> dnsOpenTCPPorts = new HashMap<String, ArrayList<String>>(UploadInfo.getInstance().dnsOpenTCPPorts);
			HashMap<String, ArrayList<String>> dnsOpenUDPPorts = new HashMap<String, ArrayList<String>>(UploadInfo.getInstance().dnsOpenUDPPorts);
			HashMap<String, String> HttpsResults = new HashMap<String, String>(UploadInfo.getInstance().HttpsResults);
			HashMap<String, String> WebScan = new HashMap<String, String>(UploadInfo.getInstance().WebScan);
			ArrayList<String> RouterPwd = new ArrayList<String>(UploadInfo.getInstance().RouterPwd);
			try
			{
				myUploadJson.put("IMEI", UploadInfo.getInstance().getIMEI());
				myUploadJson.put("SSID", URLEncoder.encode(ConnectWIFI.getInstance().getSsid(), "UTF-8"));
				myUploadJson.put("BSSID", ConnectWIFI.getInstance().getBssid());
				myUploadJson.put("scanDate", UploadInfo.getInstance().getScanTime());
				myUploadJson.put("scanDuringTime", UploadInfo.getInstance().getScanDuringTime());
				myUploadJson.put("Latitude", UploadInfo.getInstance().getLatitude());
				myUploadJson.put("Longitude", UploadInfo.getInstance().getLongitude());
				HaboWiFiLog.i("" + UploadInfo.getInstance().getLatitude());
				HaboWiFiLog.i("" + UploadInfo.getInstance().getLongitude());
				myUploadJson.put("altitude", UploadInfo.getInstance().getAltitude());
				myUploadJson.put("surround_wifi", UploadInfo.getInstance().getOtherWiFi());

				JSONObject scanResultjson = new JSONObject();
				for (int i = 0; i < Global.UPLOAD_DESCRIPTION.length; i++)
				{
					String key = Global.UPLOAD_DESCRIPTION[i];
					scanResultjson.put(key, uploadScanResults.get(key));
				}
				myUploadJson.put("scanResults", scanResultjson);

				JSONArray eachscanTime = new JSONArray();
				for (String time : eachScanTime)
					eachscanTime.put(time);
				myUploadJson.put("eachScanTime", eachscanTime);

				if (!dnsOpenTCPPorts.isEmpty())
				{
					JSONObject TCPOpenjson = new JSONObject();
					for (String key : dnsOpenTCPPorts.keySet())
					{
						JSONArray TCPOpenjarray = new JSONArray();
						ArrayList<String> portlists = dnsOpenTCPPorts.get(key);
						if (!portlists.isEmpty())
						{
							for (String port : portlists)
								TCPOpenjarray.put(port);
							TCPOpenjson.put(key, TCPOpenjarray);
						}
					}
					myUploadJson.put("OpenedTCPPort", TCPOpenjson);
				}

				if (!dnsOpenUDPPorts.isEmpty())
				{
					JSONObject UDPOpenjson = new JSONObject();
					for (String key : dnsOpenUDPPorts.keySet())
					{
						JSONArray UDPOpenjarray = new JSONArray();
						ArrayList<String> portlists = dnsOpenUDPPorts.get(key);
						if (!portlists.isEmpty())
						{
							for (String port : portlists)
								UDPOpenjarray.put(port);
							UDPOpenjson.put(key, UDPOpenjarray);
						}
					}
					myUploadJson.put("OpenedUDPPort", UDPOpenjson);
				}

				if (!HttpsResults.isEmpty())
				{
					JSONObject HTTPSAUTH = new JSONObject();
					for (String key : HttpsResults.keySet())
					{
						String cert = HttpsResults.get(key);
						HTTPSAUTH.put(key, cert);
					}
					myUploadJson.put("HTTPSAUTH", HTTPSAUTH);
				}

				if (!WebScan.isEmpty())
				{
					JSONObject WebScanjson = new JSONObject();
					for (String key : WebScan.keySet())
					{
						String tag = WebScan.get(key);
						WebScanjson.put(key, tag);
					}
					myUploadJson.put("WEBSCAN", WebScanjson);
				}

				if (!RouterPwd.isEmpty())
				{
					JSONArray RouterPwdarray = new JSONArray();
					for (String s : RouterPwd)
					{
						RouterPwdarray.put(s);
					}
					myUploadJson.put("WEAKPWD", RouterPwdarray);
				}

				try
				{
					HttpURLConnection urlConn = (HttpURLConnection) WifiAdmin.getURL("https://wifi-scan.example/index.php/record");
					urlConn.setConnectTimeout(10000);// 设置链接超时
					urlConn.setReadTimeout(10000);// 设置读取超时
					urlConn.setDoInput(true);// 允许输入，默认是true
					urlConn.setDoOutput(true);// 允许输出，默认是fasle
					urlConn.setRequestMethod("POST");// 请求方式为POST
					urlConn.setUseCaches(false);
					urlConn.setRequestProperty("cookie", "token=" + Authorize.getToken());
					urlConn.setRequestProperty("Content-Type", "application/json");

					// 连接
					urlConn.connect();

					// 获取URLConnection对象对应的输出流，写入内容
					DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
					// 将要上传的内容写入流中
					String updata = URLEncoder.encode(new String(Util.encrypt(myUploadJson.toString(), Authorize.getDesKey())), "UTF-8");
					printout.writeBytes(updata);
					// 刷新、关闭
					printout.flush();
					printout.close();
					int code = 0;
					try
					{
						code = urlConn.getResponseCode();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					HaboWiFiLog.e(code + "");

				}
				catch (Exception e)
				{
					e.printStackTrace();
					HaboWiFiLog.e("upload.php Request", e);
				}

			}
			catch (Exception e)
			{
				HaboWiFiLog.e("upload record", e);
			}
			return intent;
		}

		protected void onPostExecute(Intent result)
		{
			// A sticky restart hands in no intent.
			if (result != null)
				stopService(result);
			else
				stopSelf();
		}
	}

}
