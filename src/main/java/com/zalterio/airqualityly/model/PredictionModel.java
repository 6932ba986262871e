/*
 * One forecast day; only date is parsed into a Date, in JsonHelper's format, and the other fields
 * stay text.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * A forecast day; field names match the JSON keys exactly.
 */
public class PredictionModel {
	@Expose
	public Date date;
	@Expose
	public String firstWRW;
	@Expose
	public String level;
	@Expose
	public String kind;
	@Expose
	public String remark;
}
