/*
 * Stores text as named files and reads it back. copy, the stream helper here, is also used by the
 * network classes to read response bodies.
 */
package com.zalterio.airqualityly.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cache files of downloaded text, by name in the app's cache directory, in UTF-8.
 */
public class DataCacheUtil {

	/** The cache directory, created if missing. */
	public static String getCacheDir(Context context) {
		File dir = context.getCacheDir();
		// The result of mkdirs is ignored, so a directory that already exists causes no error.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The file's text, or "" when it is missing or unreadable. */
	public String readFileByChars(String dir, String fileName) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(new FileInputStream(new File(dir, fileName)), out);
			// Bytes are decoded as UTF-8, matching the encoding used by create.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** Writes content over the file. */
	public void create(String dir, String fileName, String content) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			// Failures are swallowed, so a failed write can leave the file missing or partial
			// without the caller knowing.
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
		}
	}

	/** Copies in to out and closes both. */
	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Both streams are closed even when copying fails, so callers must hand over streams
			// they no longer need.
			in.close();
			out.close();
		}
	}
}
