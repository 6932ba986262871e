/*
 * One bulletin row; MoreFragment hands its GUID and name to the bulletin screen, and its time is
 * parsed in JsonHelper's date format.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * An air bulletin and its PDF; field names match the JSON keys exactly.
 */
public class NotificationModel {
	@Expose
	public String C4531_GUID;
	@Expose
	public String C4531_NAME;
	@Expose
	public String C4531_MONTH;
	@Expose
	public String C4531_PATH;
	@Expose
	public String C4531_SIZE;
	@Expose
	public Date C4531_TIME;
}
