/*
 * Launches MainActivity from the launcher intent while Wi-Fi is connected, then checks the resting
 * screen: the custom Application class, the connected SSID, an enabled Scan button, and the scan
 * animation standing still.
 */
package com.lorvavex.wifiSafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void launcherShowsConnectedWifiAndScanButtonAtRest() {
		DeviceState.connectWifi(app, SSID, BSSID, DeviceState.LOOPBACK);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

		assertTrue(activity.getApplication() instanceof HaboWiFiApplication);
		assertEquals(SSID, ((TextView) activity.findViewById(R.id.Wifi_connect)).getText().toString());
		Button scan = activity.findViewById(R.id.fuction_button);
		assertEquals("Scan", scan.getText().toString());
		assertTrue(scan.isEnabled());
		AnimationDrawable animation = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.function_animation)).getBackground();
		// At rest the animation must show its fourth frame (index 3); assertSame compares identity
		// because the frames are the drawable objects themselves.
		assertSame(animation.getFrame(3), animation.getCurrent());
	}
}
