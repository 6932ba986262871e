/*
 * Wraps one shared Gson so that any parse failure becomes a null result.
 */
package com.zalterio.airqualityly.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Parses the server's JSON; dates arrive as "yyyy-MM-dd HH:mm:ss".
 */
public class JsonHelper {

	/**
	 * Gson instances are thread-safe, so pool threads can parse at the same time.
	 */
	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/** Returns null for null, empty or unparsable text, or JSON of another shape. */
	public static <T> T parseObject(String json, Type type) {
		try {
			return GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
