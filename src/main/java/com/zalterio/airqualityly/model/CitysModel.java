/*
 * One area's code and display name, as the server lists them.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

/**
 * An area of the city; field names match the JSON keys exactly.
 */
public class CitysModel {
	@Expose
	public String Code;
	@Expose
	public String Name;
}
