// Stand-in for the Baidu location SDK class of this name (there is no location device here).
package com.baidu.location;

import android.content.Context;

/**
 * Reports the position set by the system properties map.latitude and map.longitude (default near
 * the centre of Linyi) to its listener, on start() and on each requestLocation() while started.
 */
public class LocationClient {

	private static final float RADIUS = 30f;

	private BDLocationListener listener;
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	/**
	 * Reports once, synchronously; the option's scan span is ignored, unlike the Baidu SDK, which
	 * repeats reports at that interval.
	 */
	public void start() {
		if (!started) {
			started = true;
			report();
		}
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (started) {
			report();
		}
	}

	private void report() {
		if (listener != null) {
			listener.onReceiveLocation(new BDLocation(
					Double.parseDouble(System.getProperty("map.latitude", "35.05")),
					Double.parseDouble(System.getProperty("map.longitude", "118.35")),
					RADIUS));
		}
	}
}
