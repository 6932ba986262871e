/*
 * Downloads one file on the pool, then on the main thread closes the progress dialog, reports the
 * outcome by toast and asks the system to open the saved file as a PDF. download returns only a
 * success flag.
 */
package com.zalterio.airqualityly.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalterio.airqualityly.view.dialog.LoadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Downloads a file to storage (Constant.SDCARD_PATH + dir + name) with a progress dialog, then
 * opens it as a PDF.
 */
public class HttpDownLoadHelper {

	private Context context;
	private String url;
	private String dir;
	private String fileName;

	public HttpDownLoadHelper(Context context, String url, String dir, String fileName) {
		this.context = context;
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
	}

	public void showDownloadDialog() {
		// Created before the task is queued; only the step posted back to the main thread
		// dismisses it.
		final Dialog dialog = LoadDialog.createProgressDialog(context, "正在下载...");
		final File file = new File(Constant.SDCARD_PATH + dir + fileName);
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				final boolean saved = download(file);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						LoadDialog.dissmis(dialog);
						if (!saved) {
							CustomToast.showMessageShort(context, "下载失败");
							return;
						}
						CustomToast.showMessageShort(context, "文件已保存到" + file.getPath());
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/pdf");
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							CustomToast.showMessageShort(context, "没有可以打开PDF的应用");
						}
					}
				});
			}
		});
	}

	/** GETs url (spaces and non-ASCII encoded) into file; false on any failure. */
	private boolean download(File file) {
		try {
			URL u = new URL(url);
			// Rebuilding the URL through URI's multi-argument constructor quotes illegal
			// characters, so a space in the path becomes %20, and toASCIIString turns non-ASCII
			// characters into UTF-8 escapes.
			String encoded = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(),
					u.getQuery(), null).toASCIIString();
			HttpURLConnection conn = DoHttpRequest.open(encoded);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				// Creates the storage folder on the first download.
				file.getParentFile().mkdirs();
				DataCacheUtil.copy(conn.getInputStream(), new FileOutputStream(file));
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
		}
		// Reached only after an exception, so a partly written file is removed; a status other
		// than 200 returns before any file is opened.
		file.delete();
		return false;
	}
}
