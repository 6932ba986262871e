// Stand-in for the Baidu location SDK class of this name (there is no location device here).
package com.baidu.location;

/**
 * Location settings: GPS on, coordinate type, report interval in ms.
 */
public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public String getCoorType() {
		return coorType;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
