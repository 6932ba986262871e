/*
 * One hour's reading; time is parsed in JsonHelper's date format, while value and aqi stay text.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * An hourly value and sub-index; field names match the JSON keys exactly.
 */
public class AirHistoryHourModel {
	@Expose
	public String value;
	@Expose
	public String aqi;
	@Expose
	public Date time;
}
