/*
 * Runs a Wi-Fi safety scan as one screen. A tap on the scan button checks that Wi-Fi is on and
 * starts an internet check on a worker thread. The result comes back through scanPortHandler,
 * which builds the result rows and starts BackgroudScan, whose detectors run in a fixed order and
 * post each row's result to the same handler. When the last row arrives, afterScan updates the
 * verdict, fills the shared UploadInfo and starts the upload service. WifiReceiver clears
 * isConnectedWiFi when the network drops, which stops the worker before its next step, and a
 * location fix is stored into UploadInfo while a scan runs.
 */
package com.lorvavex.wifiSafe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavex.wifiSafe.detect.DNSParse;
import com.lorvavex.wifiSafe.detect.DNSPortScan;
import com.lorvavex.wifiSafe.detect.HTTPSScan;
import com.lorvavex.wifiSafe.detect.InternetDetect;
import com.lorvavex.wifiSafe.detect.WebScan;
import com.lorvavex.wifiSafe.detect.WifiFindSame;
import com.lorvavex.wifiSafe.util.Global;
import com.lorvavex.wifiSafe.util.HaboWiFiLog;
import com.lorvavex.wifiSafe.util.Util;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements TencentLocationListener
{
	Button mFuctionButton;
	ViewGroup mSceneRoot,mTopContainer,mListContainer,mBottomContainer,mResultsShowContainer;
	ImageView mSettingButton,mFuctionImageView;
	AnimationDrawable mAnimationStartSearch=null;
	/**
	 * Result rows, one per scan step, indexed 0 to 5 by step order; handler messages and item
	 * clicks replace entries in place by that index.
	 */
	List<FingerScanResult> listResults=new ArrayList<FingerScanResult>();
	ListView mWifi_scanList; 
	MyScanResultAdapter myScanResultAdapter; 
	Animation rotateDangerDescription;
	WifiAdmin mWifiAdmin;
	Drawable unkown;
	TextView mWifi_connectTextView, scanresult_info_description_text,scanresult_info_description_Sencond_text;
	/**
	 * Snapshot of the connected network (BSSID, SSID, network id, gateway), refreshed by
	 * setConnectWiFi and by WifiReceiver, and read by mdisConnectWiFi.
	 */
	ConnectWIFI cwifi;
	/**
	 * Time of the last back press that showed the quit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime;
	/**
	 * isListShow records whether the result list is expanded and guards the collapse animation;
	 * isScanning blocks showServerResult from replacing rows during a live scan.
	 */
	private boolean isListShow=false,isScanning=false;
	/**
	 * Volatile because BackgroudScan reads it on its own thread while WifiReceiver writes it on
	 * the main thread.
	 */
	public volatile boolean isConnectedWiFi = false;

	/**
	 * Layout weights for the two layouts; each sums to 10 (8+0+2 and 5+4+1), so animating between
	 * them only moves space between the three containers.
	 */
	private static float TOP_CONTAINER_WEIGHT_SEARCH=8.0f,TOP_CONTAINER_WEIGHT_LIST=5.0f,LIST_CONTAINER_WEIGHT_SEARCH=0.0f,LIST_CONTAINER_WEIGHT_LIST=4.0f,BOTTOM_CONTAINER_WEIGHT_SEARCH=2.0f,BOTTOM_CONTAINER_WEIGHT_LIST=1.0f;
	Animation popListViewAnimation;
	WifiReceiver wifiReceiver;
	TencentLocationRequest request ;
	/**
	 * A new intent may carry stored scan results, which are shown the same way as at launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		showServerResult(intent);
		super.onNewIntent(intent);
	}
	// Each scan step reports here; the row index in the result list follows the step order.
	final Handler scanPortHandler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Carries the internet check result: on success the rows are built before preScan,
			// because preScan sets the transcript mode on the list that setupListContainer looks
			// up.
			if(msg.what==4657)
			{
				boolean isInternet = msg.getData().getBoolean("isInternet");
				if(isInternet)
				{
					setupListContainer(isInternet);
					preScan();
					// The one second delay runs on the main thread, so BackgroudScan starts only
					// after the rows and location request from preScan are in place.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							new BackgroudScan(true).start();
							startAnimation();
						}
					}, 1000);
					
					
				}
				else
				{
					// Frame 3 of the scanning animation is used as the idle picture whenever
					// scanning stops.
					mAnimationStartSearch.selectDrawable(3);
					mAnimationStartSearch.stop();
					mFuctionImageView.setBackgroundDrawable(mAnimationStartSearch);
					mFuctionButton.setText("Rescan");
					mFuctionButton.setEnabled(true);
					mFuctionButton.setClickable(true);
					mFuctionButton.setOnClickListener(mClickToScanAgain);
					setSolidButton(mFuctionButton);
					isListShow=false;
					Toast.makeText(getApplicationContext(), "Please connect internet first", Toast.LENGTH_SHORT).show();
				}
			}
			else if(msg.what==4658)
			{
				// Codes 4658 to 4662 fill rows 0 to 4 in turn; each refresh redraws the list with
				// the new row.
				FingerScanResult fsr = msg.getData().getParcelable("Object");
				setListResults(fsr, 0);
				myScanResultAdapter.notifyDataSetChanged();
			}
			else if(msg.what==4659)
			{
				FingerScanResult fsr = msg.getData().getParcelable("Object");
				setListResults(fsr, 1);
				myScanResultAdapter.notifyDataSetChanged();
			}
			else if(msg.what==4660)
			{
				FingerScanResult fsr = msg.getData().getParcelable("Object");
				setListResults(fsr, 2);
				myScanResultAdapter.notifyDataSetChanged();
			}
			else if(msg.what==4661)
			{
				FingerScanResult fsr = msg.getData().getParcelable("Object");
				setListResults(fsr, 3);
				myScanResultAdapter.notifyDataSetChanged();
			}
			else if(msg.what==4662)
			{
				FingerScanResult fsr = msg.getData().getParcelable("Object");
				setListResults(fsr, 4);
				myScanResultAdapter.notifyDataSetChanged();
			}
			else if(msg.what==4664)
			{
				// The row-5 result is the last one the scan posts, so it also ends the scan and
				// starts the upload.
				FingerScanResult fsr = msg.getData().getParcelable("Object");
				setListResults(fsr, 5);
				myScanResultAdapter.notifyDataSetChanged();
				afterScan();
			}
			else if(msg.what==4665)
			{
				
				// This resets the button without afterScan, so no upload is started.
				isScanning=false;
				mAnimationStartSearch.selectDrawable(3);
				mAnimationStartSearch.stop();
				mFuctionImageView.setBackgroundDrawable(mAnimationStartSearch);
				mFuctionButton.setText("Rescan");
				mFuctionButton.setEnabled(true);
				setSolidButton(mFuctionButton);
				mFuctionButton.setOnClickListener(mClickToScanAgain);
			}
		}
	};
	
	/**
	 * requestWindowFeature runs before setContentView, since window features can't be requested
	 * after content is added.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		Authorize.init(this);


		mWifiAdmin=WifiAdmin.getInstance(this.getApplicationContext());
		mFuctionButton=findViewById(R.id.fuction_button);
		mTopContainer=findViewById(R.id.top_container);
		mListContainer=findViewById(R.id.list_container);
		// The list stays hidden until startAnimation makes it visible.
		mListContainer.setVisibility(View.GONE);
		mBottomContainer=findViewById(R.id.bottom_container);

		mSceneRoot=findViewById(R.id.sceneRoot);
		mResultsShowContainer=findViewById(R.id.scanresult_info_description);
		mSettingButton=findViewById(R.id.setting_button);
		mSettingButton.setOnClickListener(mClickToSetting);
		mFuctionImageView=findViewById(R.id.function_animation);
		mWifi_connectTextView=findViewById(R.id.Wifi_connect);
		scanresult_info_description_text=findViewById(R.id.scanresult_info_description_text);
		scanresult_info_description_Sencond_text=findViewById(R.id.scanresult_info_description_Sencond_text);

		// Half-turn about the view centre; fill-after keeps the icon turned once the animation
		// ends.
		rotateDangerDescription= new RotateAnimation(0.0f, 180.0f,RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDangerDescription.setFillAfter(true);

		mAnimationStartSearch=(AnimationDrawable)getResources().getDrawable(R.drawable.animation_scanning);
		// Show the idle frame before any scan starts.
		mAnimationStartSearch.selectDrawable(3);
		mFuctionImageView.setBackgroundDrawable(mAnimationStartSearch);
		mFuctionButton.setText("Scan");
		setSolidButton(mFuctionButton);
		mFuctionButton.setEnabled(true);
		mFuctionButton.setClickable(true);
		mFuctionButton.setOnClickListener(mClickToScan);

		// Both weight animations are field initializers, so they already exist here; each switch
		// between layouts takes 500 ms.
		mAnimationList.setDuration(500);
		mAnimationSearch.setDuration(500);
		setConnectWiFi();

		UpdateManager.initLocalVersion(this);
		UpdateManager.checkUpdate(this, false);
		scanresult_info_description_Sencond_text.setVisibility(View.GONE);
		// Only network state changes are registered, so WifiReceiver handles connect and
		// disconnect events.
		IntentFilter filter=new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiReceiver= new WifiReceiver();
		registerReceiver(wifiReceiver, filter);
		// Runs last so all views, listeners and the adapter path are ready if the launching intent
		// carries results.
		showServerResult(getIntent());
	}
	/**
	 * Shows results handed in by an intent under Global.SERVICE_RESULT, but only a list of exactly
	 * six rows and only while no scan is running; otherwise nothing changes.
	 */
	private void showServerResult(Intent it)
	{
		List<FingerScanResult> list = null;
		if (it != null) {
			list = it.getParcelableArrayListExtra(Global.SERVICE_RESULT);
			if (!isScanning && list != null && list.size() == 6) {
				mResultsShowContainer.setOnClickListener(null);
				// Creates the adapter and list binding that afterScan needs, then the incoming
				// rows replace the placeholder rows.
				setupListContainer(true);
				listResults.clear();
				listResults.addAll(list);
				myScanResultAdapter.notifyDataSetChanged();
				// afterScan sets the verdict text and starts the upload service for these rows as
				// well.
				afterScan();
				// Expands the list and puts the button into its Rescan state only if the list
				// isn't already open.
				if (!isListShow) {
					startAnimation();
					mAnimationStartSearch.selectDrawable(3);
					mAnimationStartSearch.stop();
					mFuctionImageView
							.setBackgroundDrawable(mAnimationStartSearch);
					mFuctionButton.setText("Rescan");
					mFuctionButton.setEnabled(true);
					setSolidButton(mFuctionButton);
					mFuctionButton.setOnClickListener(mClickToScanAgain);
				}
			}
		}
	}


	/**
	 * Collapses the list back to the search layout; each weight moves from its list value to its
	 * search value, e.g. at interpolatedTime 0.5 the top is 5 + 3 × 0.5 = 6.5.
	 */
	private Animation mAnimationSearch = new Animation()
	{
		private float mLastInterpolatedTime = 0;

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				// mLastInterpolatedTime stays 0, so only frames with interpolatedTime below 0.05
				// are skipped.
				if (interpolatedTime-mLastInterpolatedTime<0.05)
					{
						return;
					}

				// Height 0 with a weight lets the parent LinearLayout share space purely by
				// weight.
				LinearLayout.LayoutParams topParams = new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						0, TOP_CONTAINER_WEIGHT_LIST + (TOP_CONTAINER_WEIGHT_SEARCH - TOP_CONTAINER_WEIGHT_LIST) * interpolatedTime
		        );
				mTopContainer.setLayoutParams(topParams);
				LinearLayout.LayoutParams listParams = new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						0, LIST_CONTAINER_WEIGHT_LIST + (LIST_CONTAINER_WEIGHT_SEARCH - LIST_CONTAINER_WEIGHT_LIST) * interpolatedTime
		        );
				mListContainer.setLayoutParams(listParams);
				LinearLayout.LayoutParams bottomParams = new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						0, BOTTOM_CONTAINER_WEIGHT_LIST + (BOTTOM_CONTAINER_WEIGHT_SEARCH - BOTTOM_CONTAINER_WEIGHT_LIST) * interpolatedTime
		        );
				mBottomContainer.setLayoutParams(bottomParams);

			}
	};

	/**
	 * Expands the list; at interpolatedTime 0.5 the weights are top 8 − 3 × 0.5 = 6.5, list 0 + 4
	 * × 0.5 = 2 and bottom 2 − 0.5 = 1.5, still summing to 10.
	 */
	private Animation mAnimationList = new Animation()
	{
		private float mLastInterpolatedTime = 0;

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				LinearLayout.LayoutParams topParams = new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						0, TOP_CONTAINER_WEIGHT_SEARCH + (TOP_CONTAINER_WEIGHT_LIST - TOP_CONTAINER_WEIGHT_SEARCH) * interpolatedTime
		        );
				mTopContainer.setLayoutParams(topParams);
				LinearLayout.LayoutParams listParams = new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						0, LIST_CONTAINER_WEIGHT_SEARCH + (LIST_CONTAINER_WEIGHT_LIST - LIST_CONTAINER_WEIGHT_SEARCH) * interpolatedTime
		        );
				mListContainer.setLayoutParams(listParams);
				LinearLayout.LayoutParams bottomParams = new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						0, BOTTOM_CONTAINER_WEIGHT_SEARCH + (BOTTOM_CONTAINER_WEIGHT_LIST - BOTTOM_CONTAINER_WEIGHT_SEARCH) * interpolatedTime
		        );
				mBottomContainer.setLayoutParams(bottomParams);
			}
	};

	/**
	 * Handles later scans: unlike mClickToScan it also collapses an open list, clears the old rows
	 * and resets the verdict text before the internet check.
	 */
	View.OnClickListener mClickToScanAgain=new View.OnClickListener()
	{
		public boolean isInternet=true;
		@Override
		public void onClick(View v)
			{
				// The disconnect action is removed so a tap on the verdict area does nothing while
				// scanning.
				mResultsShowContainer.setOnClickListener(null);
				boolean isOpendWifi=WifiAdmin.isOpendWifi(getApplication());

				if(isOpendWifi)
				{
					mFuctionButton.setText("Scanning");
					mFuctionButton.setEnabled(false);
					mFuctionButton.setClickable(false);
					setStrokButton(mFuctionButton);
					// Collapse only when the list is open, or the weights would jump from the
					// search layout.
					if(isListShow)
					{
						mSceneRoot.startAnimation(mAnimationSearch);
						isListShow=false;
				    }
					scanresult_info_description_text.setText("Scanning");
					scanresult_info_description_Sencond_text.setVisibility(View.GONE);
					mAnimationStartSearch.start();
					
					if(myScanResultAdapter!=null)
					{
						myScanResultAdapter.clear();
						myScanResultAdapter.notifyDataSetChanged();
					}
					// Clears the previous scan's step timings and stamps the new start time, which
					// afterScan uses for the duration.
					UploadInfo upinfo=UploadInfo.getInstance();
					upinfo.eachScanTime.clear();
					ConnectWIFI.getInstance().clear();
					setConnectWiFi();
					upinfo.setScanTime(Util.getCurrentTime());
					upinfo.setScanStartTime(System.currentTimeMillis());
					// The internet check runs off the main thread and reports back through
					// scanPortHandler.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							new InternetDetect(getApplication()).initialdetectInternet(scanPortHandler);
						}
					}).start();
				}
				else
				{
					isListShow=false;
					Toast.makeText(getApplicationContext(), "Please connect WIFI first", Toast.LENGTH_SHORT).show();
				}

			}
	};
	/**
	 * Handles the first scan: the same start-up as mClickToScanAgain but without collapsing or
	 * clearing a list, since none exists yet.
	 */
	View.OnClickListener mClickToScan=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mResultsShowContainer.setOnClickListener(null);
			boolean isOpendWifi=WifiAdmin.isOpendWifi(getApplication());
			if(isOpendWifi)
			{
				mFuctionButton.setText("Scanning");
				mFuctionButton.setEnabled(false);
				mFuctionButton.setClickable(false);
				setStrokButton(mFuctionButton);
				UploadInfo upinfo=UploadInfo.getInstance();
				upinfo.eachScanTime.clear();
				upinfo.setScanTime(Util.getCurrentTime());
				upinfo.setScanStartTime(System.currentTimeMillis());
				ConnectWIFI.getInstance().clear();
				setConnectWiFi();
				new Thread(new Runnable()
				{
					
					@Override
					public void run() {
						new InternetDetect(getApplication()).initialdetectInternet(scanPortHandler);
					}
				}).start();
				mAnimationStartSearch.start();

			}
			else
			{
				isListShow=false;
				Toast.makeText(getApplicationContext(), "Please connect WIFI first", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Attached to the verdict area only when afterScan finds a dangerous row.
	 */
	View.OnClickListener mdisConnectWiFi=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// Nothing happens while no network id is stored (-1). After confirmation the network
			// is disconnected and forgotten by that id.
			if(cwifi.getNetWorkid()!=-1)
			{
				Util.DialogYesNo(MainActivity.this,"Do you want disconnect this network",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mWifiAdmin.disconnectWifi(cwifi.getNetWorkid());
						mWifiAdmin.forgetWifi(cwifi.getNetWorkid());

					}
				}, null);
			}
		}
	};
	/**
	 * Toggles the detail of a DANGER or WARNING row: collapsed rows get the expanded icon and a
	 * second text, and expanded rows go back; rows in other states ignore clicks.
	 */
	AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			List<FingerScanResult> results=myScanResultAdapter.getFingerScanResults();
			FingerScanResult clickFsr = results.get(position);
			Drawable drawableDangerDesc;
			if (clickFsr.getState() == Global.DANGER)
			{
				if (clickFsr.getPresentation() == Global.NOSHOW)
				{
					drawableDangerDesc =getResources().getDrawable(R.drawable.danger_desc1);
					drawableDangerDesc.setBounds(0, 0,drawableDangerDesc.getMinimumWidth(), drawableDangerDesc.getMinimumHeight());
					clickFsr.setDescriptionImg(drawableDangerDesc);
					clickFsr.setPresentation(Global.SHOW);
					// Global.DANGER_DESCRIPTION is indexed by row position, so it must line up
					// with the order of Global.DESCRIPTION.
					clickFsr.setSecondDescription(Global.DANGER_DESCRIPTION[position]);
					setListResults(clickFsr, position);
					ImageView dangerDescriptionImageView=view.findViewById(R.id.each_scan_danger_description_imageview);
					rotateDangerDescription.setDuration(200);
					dangerDescriptionImageView.startAnimation(rotateDangerDescription);
					// The last row (position 5) sits at the bottom, so always-scroll brings its
					// expanded text into view; other rows turn scrolling off so the list stays
					// still.
					if(position==5)
					{
						mWifi_scanList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					}
					else
					{
						mWifi_scanList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					}
					// The redraw waits for the 200 ms rotation to finish, so the icon turns before
					// the row is rebuilt.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							myScanResultAdapter.notifyDataSetChanged();
						}
					}, rotateDangerDescription.getDuration());
				}
				else if (clickFsr.getPresentation() == Global.SHOW)
				{
					drawableDangerDesc =getResources().getDrawable(R.drawable.danger_desc);
					drawableDangerDesc.setBounds(0, 0,drawableDangerDesc.getMinimumWidth(), drawableDangerDesc.getMinimumHeight());
					clickFsr.setDescriptionImg(drawableDangerDesc);
					clickFsr.setPresentation(Global.NOSHOW);
					setListResults(clickFsr, position);
					ImageView dangerDescriptionImageView=view.findViewById(R.id.each_scan_danger_description_imageview);
					rotateDangerDescription.setDuration(200);
					dangerDescriptionImageView.startAnimation(rotateDangerDescription);
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							myScanResultAdapter.notifyDataSetChanged();
						}
					}, rotateDangerDescription.getDuration());
				}
			}
			// A separate if, not else, but a row has only one state, so at most one branch runs
			// per click.
			if (clickFsr.getState() == Global.WARNING)
			{
				if (clickFsr.getPresentation() == Global.NOSHOW) {
					drawableDangerDesc =getResources().getDrawable(R.drawable.danger_desc1);
					drawableDangerDesc.setBounds(0, 0,drawableDangerDesc.getMinimumWidth(), drawableDangerDesc.getMinimumHeight());
					clickFsr.setDescriptionImg(drawableDangerDesc);
					clickFsr.setPresentation(Global.SHOW);
					// Warning rows show a fixed text rather than a per-row description.
					clickFsr.setSecondDescription("Scan failed");
					setListResults(clickFsr, position);
					ImageView dangerDescriptionImageView=view.findViewById(R.id.each_scan_danger_description_imageview);
					rotateDangerDescription.setDuration(200);
					dangerDescriptionImageView.startAnimation(rotateDangerDescription);
					if(position==5)
					{
						mWifi_scanList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					}
					else
					{
						mWifi_scanList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					}
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							myScanResultAdapter.notifyDataSetChanged();
						}
					}, rotateDangerDescription.getDuration());
				}
				else if (clickFsr.getPresentation() == Global.SHOW)
				{
					drawableDangerDesc =getResources().getDrawable(R.drawable.danger_desc);
					drawableDangerDesc.setBounds(0, 0,drawableDangerDesc.getMinimumWidth(), drawableDangerDesc.getMinimumHeight());
					clickFsr.setDescriptionImg(drawableDangerDesc);
					clickFsr.setPresentation(Global.NOSHOW);
					setListResults(clickFsr, position);
					ImageView dangerDescriptionImageView=view.findViewById(R.id.each_scan_danger_description_imageview);
					rotateDangerDescription.setDuration(200);
					dangerDescriptionImageView.startAnimation(rotateDangerDescription);
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							myScanResultAdapter.notifyDataSetChanged();
						}
					}, rotateDangerDescription.getDuration());
				}
			}
		}
	};
	View.OnClickListener mClickToSetting=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent=new Intent(MainActivity.this,SettingActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Returning false keeps the options menu from being shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Two presses within 2000 ms exit: a press at 10000 ms shows the hint and a second at 11500 ms
	 * closes the screen, while a second at 12500 ms only shows the hint again.
	 */
	@Override
	public void onBackPressed() {
		if(System.currentTimeMillis()-exitTime>2000)
		{
			Util.Toast(getApplicationContext(),"Press back again to quit",Gravity.CENTER);
			exitTime=System.currentTimeMillis();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Unregisters the receiver and the location listener, since this activity is the listener
	 * passed to the location manager.
	 */
	@Override
	protected void onDestroy()
	{
		unregisterReceiverSafe(wifiReceiver);
		TencentLocationManager.getInstance(getApplication()).removeUpdates(this);
		super.onDestroy();
		HaboWiFiLog.e("activity destroy");
	}

	/**
	 * Replaces the row at position, which must already exist, as List.set throws for an index past
	 * the end.
	 */
	private void setListResults(FingerScanResult fsr,int position )
	{
		listResults.set(position, fsr);
	}


	/**
	 * Looks up the list, binds item clicks and builds a new adapter, then appends one placeholder
	 * row per Global.DESCRIPTION entry with no icon.
	 */
	private void setupListContainer(boolean isInternet)
	{
		mWifi_scanList=findViewById(R.id.report_list);
		mWifi_scanList.setOnItemClickListener(itemClick);
		myScanResultAdapter= new MyScanResultAdapter(getApplication());
		unkown=null;
		// With internet, only the first row starts expanded (SHOW).
		if(isInternet)
		{
			FingerScanResult temp1 = new FingerScanResult();
			temp1.setDescription(Global.DESCRIPTION[0]);
			temp1.setPresentation(Global.SHOW);
			temp1.setImg(unkown);
			listResults.add(temp1);
			for(int i=1;i<Global.DESCRIPTION.length;i++)
			{
				FingerScanResult temp=new FingerScanResult();
				temp.setDescription(Global.DESCRIPTION[i]);
				temp.setImg(unkown);
				listResults.add(temp);
			}
			myScanResultAdapter.setFingerScanResults(listResults);
			mWifi_scanList.setAdapter(myScanResultAdapter);
		}
		else
		{
			for(int i=0;i<Global.DESCRIPTION.length;i++)
			{
				FingerScanResult temp=new FingerScanResult();
				temp.setDescription(Global.DESCRIPTION[i]);
				temp.setImg(unkown);
				if(i!=0||i!=1)
				{
					temp.setPresentation(Global.NOSHOW);
				}
				listResults.add(temp);
			}
			myScanResultAdapter.setFingerScanResults(listResults);
			mWifi_scanList.setAdapter(myScanResultAdapter);
		}
	}


	/**
	 * Expands to the list layout and makes the list visible; isListShow tells later code to
	 * collapse it.
	 */
	public void startAnimation()
	{
		mSceneRoot.startAnimation(mAnimationList);
		isListShow=true;
		mListContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Solid style marks the button as clickable (Scan or Rescan).
	 */
	private void setSolidButton(Button button)
	{
		button.setBackgroundResource(R.drawable.button_solid_green);
		button.setTextColor(Color.rgb(255, 255, 255));	
	}
	/**
	 * Outline style marks the disabled Scanning state.
	 */
	private void setStrokButton(Button button)
	{
		button.setBackgroundResource(R.drawable.button_stroke_green);
		button.setTextColor(Color.rgb(34, 172, 94));	
	}

	/**
	 * Runs the detectors one after another off the main thread; each posts its own row through
	 * scanPortHandler and the time spent in each call is added to UploadInfo.eachScanTime.
	 */
	class BackgroudScan extends Thread
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		long start, end;
		private boolean isInternet;

		public BackgroudScan(boolean isInternet)
		{
			this.isInternet = isInternet;
		}

		@Override
		public void run()
		{
			if(isInternet)
			{
				new InternetDetect(getApplication()).detectInternet(isInternet, scanPortHandler);
				// Each later step runs only while isConnectedWiFi stays true, so a disconnect
				// between steps skips the rest and no further rows arrive.
				if(isConnectedWiFi)
				{

					start = System.currentTimeMillis();
					new DNSPortScan(getApplication()).scan(scanPortHandler);
					end = System.currentTimeMillis();
					// Entries take the form step name, colon, duration from Util.getDuringTime.
					UploadInfo.getInstance().eachScanTime.add("DNSPortScan:" + Util.getDuringTime(start, end));

					if (isConnectedWiFi)
					{
						start = System.currentTimeMillis();
						new DNSParse(getApplication()).scan(scanPortHandler);
						end = System.currentTimeMillis();
						UploadInfo.getInstance().eachScanTime.add("DNSPARSE:" + Util.getDuringTime(start, end));

						if(isConnectedWiFi)
						{
							start = System.currentTimeMillis();
							new HTTPSScan(getApplication()).scanHttps(scanPortHandler);
							end = System.currentTimeMillis();
							UploadInfo.getInstance().eachScanTime.add("HTTPSAUTH:" + Util.getDuringTime(start, end));

							if(isConnectedWiFi)
							{
								start = System.currentTimeMillis();
								new WebScan(getApplication()).scanWeb(scanPortHandler);
								end = System.currentTimeMillis();
								UploadInfo.getInstance().eachScanTime.add("WEBSCAN:" + Util.getDuringTime(start, end));

								if(isConnectedWiFi)
								{
									start = System.currentTimeMillis();
									// This step gets the start time and the handler, and no
									// duration is recorded here for it.
									new WifiFindSame(getApplication(), scanPortHandler, start).startScan();
								}

							}
							
						}
					}	
				}
			}
		}
	}
	/**
	 * Prepares the UI and UploadInfo just before BackgroudScan starts; requires setupListContainer
	 * to have set mWifi_scanList.
	 */
	private void preScan()
	{
		isScanning=true;
		// Set true here so BackgroudScan's checks pass until WifiReceiver reports a disconnect.
		isConnectedWiFi = true;
		mFuctionButton.setText("Scanning");
		mFuctionButton.setEnabled(false);
		mFuctionButton.setClickable(false);
		setStrokButton(mFuctionButton);
		// Normal transcript mode scrolls to the bottom on updates only when the last row is
		// already visible.
		mWifi_scanList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		// The preference defaults to true, so location is requested unless it was turned off.
		boolean isParticipant = Util.getPreferences(MainActivity.this, Global.UPLOADLOCATION, true);
		HaboWiFiLog.e("isParticipant:" + isParticipant);
		// Coordinates start at 0.0, which stays in UploadInfo if no fix arrives.
		UploadInfo.getInstance().setAltitude(0.0);
	
		UploadInfo.getInstance().setLongitude(0.0);
		UploadInfo.getInstance().setLatitude(0.0);
		if(isParticipant)
		{
			request = TencentLocationRequest.create();
			// Asks for updates every 3000 ms, but onLocationChanged removes the listener after the
			// first callback.
			request.setInterval(3000);
			
			request.setRequestLevel(3);
			TencentLocationManager locationManager = TencentLocationManager.getInstance(getApplication());
			int error=locationManager.requestLocationUpdates(request,this);
			HaboWiFiLog.e("error"+error);
		}
		
	}
	/**
	 * Ends a scan: resets the button to Rescan, sets the verdict from the adapter's rows, fills
	 * UploadInfo and starts the upload service; requires myScanResultAdapter to exist.
	 */
	private void afterScan()
	{

		isScanning=false;
		mAnimationStartSearch.selectDrawable(3);
		mAnimationStartSearch.stop();
		mFuctionImageView.setBackgroundDrawable(mAnimationStartSearch);
		mFuctionButton.setText("Rescan");
		mFuctionButton.setEnabled(true);
		mFuctionButton.setClickable(true);
		setSolidButton(mFuctionButton);
		mFuctionButton.setOnClickListener(mClickToScanAgain);
		HaboWiFiLog.e("Longitude:"+UploadInfo.getInstance().getLongitude());
		HaboWiFiLog.e("Latitude:"+UploadInfo.getInstance().getLatitude());
		HaboWiFiLog.e("Altitude:"+UploadInfo.getInstance().getAltitude());
		// Danger outranks warning: any dangerous row gives the unsafe verdict and enables the
		// disconnect action.
		if(myScanResultAdapter.existsDanger())
		{
			scanresult_info_description_text.setText("WiFi you connected is not safe!");
			scanresult_info_description_Sencond_text.setVisibility(View.VISIBLE);
			scanresult_info_description_Sencond_text.setText("Click to disconnect");
			mResultsShowContainer.setOnClickListener(mdisConnectWiFi);
		}
		else if(myScanResultAdapter.existsWarning())
		{
			scanresult_info_description_text.setText("Network unstable,please try later");
			// Only the danger case keeps the location fix; warning and safe results upload 0.0
			// coordinates.
			UploadInfo.getInstance().setAltitude(0.0);
			UploadInfo.getInstance().setLongitude(0.0);
			UploadInfo.getInstance().setLatitude(0.0);
		}
		else
		{
			scanresult_info_description_text.setText("Great\uff0cthe WiFi you connect is safe");
			UploadInfo.getInstance().setAltitude(0.0);
			UploadInfo.getInstance().setLongitude(0.0);
			UploadInfo.getInstance().setLatitude(0.0);
		}
		UploadInfo upinfo=UploadInfo.getInstance();
		// Row results go into UploadInfo before the stop time and duration are stamped.
		myScanResultAdapter.fillUpResults(upinfo);
		upinfo.setScanStopTime(System.currentTimeMillis());
		upinfo.setScanDuringTime(Util.getDuringTime(upinfo.getScanStartTime(), upinfo.getScanStopTime()));
		upinfo.setIMEI(Util.getDeviceId(getApplicationContext()));
		Intent intentService=new Intent();
		// Setting the package makes the service intent explicit, which startService requires on
		// newer Android releases.
		intentService.setAction("com.lorvavex.wifiSafe.uploadService");
		intentService.setPackage("com.lorvavex.wifiSafe");
		startService(intentService);
	}
	/**
	 * Copies the current network's details into the ConnectWIFI singleton and shows its name; when
	 * Wi-Fi is off, the label and cwifi are left unchanged.
	 */
	private void setConnectWiFi()
	{
		if(WifiAdmin.isOpendWifi(getApplication()))
		{
			HaboWiFiLog.e(mWifiAdmin.getWifiName());
				mWifi_connectTextView.setText(mWifiAdmin.getWifiName());
				cwifi=ConnectWIFI.getInstance();
				String mac=mWifiAdmin.getWifiMac();
				cwifi.setBssid(mac);
				String ssid=mWifiAdmin.getWifiName();
				cwifi.setSsid(ssid);
				int netWorkId=mWifiAdmin.getWifiId();
				cwifi.setNetWorkid(netWorkId);
				String gateway=mWifiAdmin.getGateway();
				cwifi.setGateWay(gateway);
		}
	}

	
	/**
	 * Reacts to network state broadcasts: a disconnect clears the label and stops a running scan,
	 * and a connect refreshes cwifi the same way setConnectWiFi does.
	 */
	public class WifiReceiver extends BroadcastReceiver
	{
		public int i=0;
		@Override
		public void onReceive(Context context, Intent intent)
		{
		    
			if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION))
			{
				
			}
			
			else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
			{
				// The NetworkInfo extra comes with NETWORK_STATE_CHANGED_ACTION; other states such
				// as CONNECTING change nothing.
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info.getState().equals(NetworkInfo.State.DISCONNECTED))
				{
					mWifi_connectTextView.setText("");
					// Dropping this stops BackgroudScan before its next step. During a scan or
					// with a shown list the button is reset, and a shown list is collapsed.
					isConnectedWiFi=false;
					if(isListShow||isScanning)
					{
						mAnimationStartSearch.selectDrawable(3);
						mAnimationStartSearch.stop();
						mFuctionImageView.setBackgroundDrawable(mAnimationStartSearch);
						mFuctionButton.setText("Rescan");
						mFuctionButton.setEnabled(true);
						mFuctionButton.setClickable(true);
						mFuctionButton.setOnClickListener(mClickToScanAgain);
						setSolidButton(mFuctionButton);
						isScanning=false;
						if(isListShow)
						{
							isListShow=false;
							mSceneRoot.startAnimation(mAnimationSearch);
						}
					}
				}
				else if (info.getState().equals(NetworkInfo.State.CONNECTED))
				{
					// Unlike setConnectWiFi there is no Wi-Fi-on check here, since the broadcast
					// already reports a connection.
					HaboWiFiLog.e(mWifiAdmin.getWifiName());
					mWifi_connectTextView.setText(mWifiAdmin.getWifiName());
					cwifi=ConnectWIFI.getInstance();
					String mac=mWifiAdmin.getWifiMac();
					cwifi.setBssid(mac);
					String ssid=mWifiAdmin.getWifiName();
					cwifi.setSsid(ssid);
					int netWorkId=mWifiAdmin.getWifiId();
					cwifi.setNetWorkid(netWorkId);
					String gateway=mWifiAdmin.getGateway();
					cwifi.setGateWay(gateway);

				}

			}
			else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
			{
			}
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered;
	 * catching it lets onDestroy go on to remove location updates.
	 */
	private void unregisterReceiverSafe(BroadcastReceiver receiver) {
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Takes a single fix: on success the coordinates go into UploadInfo, and updates are removed
	 * whether or not the fix succeeded.
	 */
	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		if (error == TencentLocation.ERROR_OK)
		{
			UploadInfo upinfo = UploadInfo.getInstance();
			upinfo.setLatitude(location.getLatitude());
			upinfo.setLongitude(location.getLongitude());
			upinfo.setAltitude(location.getAltitude());
			
			TencentLocationManager.getInstance(getApplication()).removeUpdates(this);
		} 
		else 
		{
			HaboWiFiLog.e("loaction failed");
			TencentLocationManager.getInstance(getApplication()).removeUpdates(this);
		}
	}

	/**
	 * Status changes from the location provider are ignored.
	 */
	@Override
	public void onStatusUpdate(String name, int status, String desc)
	{
		
	}

	
}
