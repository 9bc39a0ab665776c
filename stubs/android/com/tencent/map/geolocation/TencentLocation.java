/*
 * Stand-in for the location SDK's TencentLocation: one fix from Android's LocationManager.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {

	int ERROR_OK = 0;

	double getLatitude();

	double getLongitude();

	double getAltitude();
}
