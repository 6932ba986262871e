/*
 * One day's point for the history charts; time is parsed in JsonHelper's date format and aqi stays
 * text.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * A daily AQI; lev is "0" for this year and "1" for last year in the year-on-year rows. Field
 * names match the JSON keys exactly.
 */
public class AirHistoryDayModel {
	@Expose
	public String aqi;
	@Expose
	public Date time;
	@Expose
	public String lev;
}
