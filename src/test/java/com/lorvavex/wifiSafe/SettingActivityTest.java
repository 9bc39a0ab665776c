/*
 * Checks that the gear button starts SettingActivity and that its second list item toggles whether
 * a scan registers for location updates. flipParticipation taps the item in a new SettingActivity
 * and then leaves it, so the choice must outlast that activity. Each scan then counts the
 * listeners on the shadow LocationManager.
 */
package com.lorvavex.wifiSafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTest {

	/** Taps the participation switch in a new SettingActivity and leaves it. */
	void flipParticipation() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = settings.findViewById(R.id.file_analyse_list_view);
		// Position 1 is the participation item; the click passes the view that getView builds for
		// it.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		settings.findViewById(R.id.back_button).performClick();
		assertTrue(settings.isFinishing());
	}

	int locationRequestsDuringScan(MainActivity activity) throws InterruptedException {
		scan(activity);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// This counts the listeners still registered after the scan, which is zero while
		// participation is off.
		return shadowOf(locationManager).getLocationUpdateListeners().size();
	}

	@Test
	public void gearOpensSettingsWhoseSwitchTurnsTheLocationRequestOffAndOn() throws Exception {
		DeviceState.grantLocation(app);
		DeviceState.connectWifi(app, SSID, BSSID, DeviceState.LOOPBACK);
		DeviceState.nearby(app, DeviceState.network(SSID, BSSID, "[ESS]"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.setting_button).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

		// Participation starts on, so the first flip turns it off and the second turns it back on.
		flipParticipation();
		assertEquals(0, locationRequestsDuringScan(activity));
		flipParticipation();
		assertTrue(locationRequestsDuringScan(activity) > 0);
	}
}
