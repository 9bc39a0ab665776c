/*
 * Stand-in for the location SDK's request: how often TencentLocationManager asks for a fix.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

	private long interval = 10000;
	private int requestLevel;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	/**
	 * The level of address detail; a fix here carries coordinates only.
	 */
	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}
}
