/*
 * One point shown on the map. Its position arrives as text in strLongitued and strLatitude and has
 * to be converted before use, and any field a row does not fill stays null.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

/**
 * A map point: item rows fill strItemName, strHourAvg and strValueAvg, AQI rows strAQI to
 * strLevel. Field names match the JSON keys exactly; strLongitued is spelled as the key.
 */
public class SubStationModel {
	@Expose
	public String strPName;
	@Expose
	public String strLongitued;
	@Expose
	public String strLatitude;
	@Expose
	public String strItemName;
	@Expose
	public String strHourAvg;
	@Expose
	public String strValueAvg;
	@Expose
	public String strAQI;
	@Expose
	public String strSTA;
	@Expose
	public String strPollutants;
	@Expose
	public String strLevel;
}
