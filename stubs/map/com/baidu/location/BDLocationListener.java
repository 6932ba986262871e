// Stand-in for the Baidu location SDK class of this name (there is no location device here).
package com.baidu.location;

/**
 * Receives the positions a LocationClient reports.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
