/*
 * One point on the waste-gas map with its value and standard; the coordinates and the date arrive
 * as text, so callers must parse them.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

/**
 * A waste-gas map point; field names match the JSON keys exactly, and all values stay text.
 */
public class WasteForMapModel {
	@Expose
	public String pname;
	@Expose
	public String longitude;
	@Expose
	public String latitude;
	@Expose
	public String value;
	@Expose
	public String standard;
	@Expose
	public String date;
}
