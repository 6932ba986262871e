/*
 * One row of a ranking list; the adapters choose which numbers to show and turn empty or null text
 * into "--".
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

/**
 * A ranking row; field names match the JSON keys exactly, and all values stay text.
 */
public class AirRankingModel {
	@Expose
	public String strStName;
	@Expose
	public String strPName;
	@Expose
	public String strAQI;
	@Expose
	public String strValue;
	@Expose
	public String strPollutants;
	@Expose
	public String strSTA;
}
