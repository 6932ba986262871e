/*
 * Stores one text setting and writes it to disk before returning, through commit.
 */
package com.zalterio.airqualityly.util;

import android.content.SharedPreferences;

/**
 * Writes settings.
 */
public class SharedPrefer {

	public void setString(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
