/*
 * Stand-in for the location SDK's TencentLocationManager, working over Android's own
 * LocationManager: each fix of an enabled provider reaches the listener as a TencentLocation.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {

	public static final int ERROR_NO_PERMISSION = 1;
	public static final int ERROR_NO_PROVIDER = 2;

	private static TencentLocationManager instance;
	private final LocationManager mLocationManager;
	private final Map<TencentLocationListener, LocationListener> mListeners = new HashMap<TencentLocationListener, LocationListener>();

	private TencentLocationManager(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager(context);
		}
		return instance;
	}

	/**
	 * 0 when registered, ERROR_NO_PERMISSION or ERROR_NO_PROVIDER otherwise.
	 */
	public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		LocationListener androidListener = new LocationListener() {
			@Override
			public void onLocationChanged(final Location location) {
				// In this stub, every fix reaches the listener with ERROR_OK and reason "OK", and
				// onStatusUpdate is never called. The location SDK's own manager, by contrast,
				// reports location errors through these arguments and provider status changes
				// through onStatusUpdate.
				listener.onLocationChanged(new TencentLocation() {
					public double getLatitude() {
						return location.getLatitude();
					}

					public double getLongitude() {
						return location.getLongitude();
					}

					public double getAltitude() {
						return location.getAltitude();
					}
				}, TencentLocation.ERROR_OK, "OK");
			}
		};
		boolean registered = false;
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					mLocationManager.requestLocationUpdates(provider, request.getInterval(), 0, androidListener, Looper.getMainLooper());
					registered = true;
				}
			}
		} catch (SecurityException e) {
			mLocationManager.removeUpdates(androidListener);
			return ERROR_NO_PERMISSION;
		}
		if (!registered) {
			return ERROR_NO_PROVIDER;
		}
		mListeners.put(listener, androidListener);
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		LocationListener androidListener = mListeners.remove(listener);
		if (androidListener != null) {
			mLocationManager.removeUpdates(androidListener);
		}
	}
}
