/*
 * The id and code of a site arrive as text; a name field missing from the JSON stays null.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

/**
 * A monitoring site; field names match the JSON keys exactly, and each list fills only its own
 * name key.
 */
public class SubSiteModel {
	@Expose
	public String Substation_id;
	@Expose
	public String Enterprise_name;
	@Expose
	public String Pname;
	@Expose
	public String Stcode;
}
