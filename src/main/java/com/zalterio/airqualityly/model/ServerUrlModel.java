/*
 * Two addresses that the server reports, both kept as plain text.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

/**
 * The server's address settings; field names match the JSON keys exactly.
 */
public class ServerUrlModel {
	@Expose
	public String url_errorlog;
	@Expose
	public String url_province_airdeploy;
}
