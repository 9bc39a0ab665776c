/*
 * Shows a four-row settings list built from ITEMS: two group titles that can't be clicked and two
 * clickable rows. Clicking the participation row flips the boolean stored under
 * Global.UPLOADLOCATION and redraws the list, so the switch image follows the stored value.
 * Clicking the update row starts an update check that also reports when the app is already newest.
 * The back button finishes the activity, and the version text is read from the package manager.
 */
package com.lorvavex.wifiSafe;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavex.wifiSafe.util.Global;
import com.lorvavex.wifiSafe.util.HaboWiFiLog;
import com.lorvavex.wifiSafe.util.Util;

/**
 * Settings: the participation switch (location is recorded during a scan only while it is on),
 * the update check and the version.
 */
public class SettingActivity extends Activity
{
	// rows: a group title, the participation switch, a group title, the update check
	private static final String[] ITEMS = {"Privacy", "Record location of unsafe Wi-Fi", "About", "Check for updates"};
	/**
	 * Positions in ITEMS; the adapter's isEnabled and getView and the click listener all depend on
	 * them, so reordering ITEMS means changing these too.
	 */
	private static final int PARTICIPATE = 1, CHECK_UPDATE = 3;
	ListView mSettingList;
	SettingAdapter mSettingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);

		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		try
		{
			// If this lookup fails, only the version text is left unset; the list below is still
			// set up.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView)findViewById(R.id.version)).setText("Version " + versionName);
		}
		catch (Exception e)
		{
			HaboWiFiLog.e("versionName", e);
		}
		mSettingList = findViewById(R.id.file_analyse_list_view);
		mSettingAdapter = new SettingAdapter();
		mSettingList.setAdapter(mSettingAdapter);
		mSettingList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// ListView does not deliver clicks for rows that isEnabled rejects, so only the
				// two action rows reach this listener.
				if (position == PARTICIPATE)
				{
					// Stores the opposite of the current value; with nothing stored, isParticipant
					// reads true, so the first click stores false.
					Util.setPreferences(SettingActivity.this, Global.UPLOADLOCATION, !isParticipant());
					// getView reads the preference again, so this redraw is what makes the switch
					// image show the new value.
					mSettingAdapter.notifyDataSetChanged();
				}
				else if (position == CHECK_UPDATE)
				{
					// Passing true makes checkUpdate show a toast when the installed version is
					// already the newest.
					UpdateManager.checkUpdate(SettingActivity.this, true);
				}
			}
		});
	}

	private boolean isParticipant()
	{
		// Defaults to true, so a user who has never touched the switch counts as participating.
		return Util.getPreferences(this, Global.UPLOADLOCATION, true);
	}

	class SettingAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return ITEMS.length;
		}

		@Override
		public Object getItem(int position)
		{
			return ITEMS[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public boolean isEnabled(int position)
		{
			// False for the title rows at 0 and 2; getView uses this same test to choose the group
			// layout.
			return position == PARTICIPATE || position == CHECK_UPDATE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// convertView is ignored and a new row is inflated on every call, so a recycled title
			// view is never filled as an action row.
			LayoutInflater inflater = LayoutInflater.from(SettingActivity.this);
			if (!isEnabled(position))
			{
				View view = inflater.inflate(R.layout.setting_group_item_layout, parent, false);
				((TextView)view.findViewById(R.id.setting_group_item_text)).setText(ITEMS[position]);
				return view;
			}
			View view = inflater.inflate(R.layout.setting_item_layout, parent, false);
			((TextView)view.findViewById(R.id.setting_item_text)).setText(ITEMS[position]);
			ImageView arrow = view.findViewById(R.id.setting_item_arrow);
			if (position == PARTICIPATE)
			{
				// Reads the preference on each draw; this is the only place the switch state is
				// shown.
				arrow.setImageResource(isParticipant() ? R.drawable.button_switch_on_ios7 : R.drawable.button_switch_off_ios7);
			}
			else
			{
				arrow.setImageResource(R.drawable.arrow_right);
			}
			return view;
		}
	}
}
