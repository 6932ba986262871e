/*
 * Opens the settings file once at startup into a static field that the request code reads. The
 * default server base and the error address are static too, so any class can read or replace them.
 */
package com.zalterio.airqualityly.util;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The Application: holds the app's settings (the "server" base among them) and the server addresses.
 */
public class MapApplication extends Application {

	/** The preferences file Constant.SYSTEM_SET, set in onCreate. */
	public static SharedPreferences systemSet;
	/** The default server base, used while "server" is unset. */
	public static String HTTPSERVER = Constant.SERVICE_HTTP;
	/** The error-log address the server hands out. */
	public static String ERROR_URL;

	@Override
	public void onCreate() {
		super.onCreate();
		systemSet = getSharedPreferences(Constant.SYSTEM_SET, MODE_PRIVATE);
	}
}
