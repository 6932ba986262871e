/*
 * Runs one form POST as a pool task and hands the reply out in two steps. On the worker thread, a
 * successful body goes to the data listener for parsing; then on the main thread the callback gets
 * the same body, or null, and the loading dialog is closed. Callers rely on this order to store
 * parsed data in fields before the callback reads them, as MoreFragment does. The static open
 * helper is also used by the download helper to make its connection.
 */
package com.zalterio.airqualityly.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalterio.airqualityly.view.dialog.LoadDialog;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * POSTs a form to the "server" setting plus a path on a pool thread. The body goes to the
 * OperatingDataListener on that thread, then to the CallbackListener on the main thread (null on
 * failure, when OperatingData is skipped).
 */
public class DoHttpRequest implements Runnable {

	/** Runs on the main thread. */
	public interface CallbackListener {
		void callBack(String result);
	}

	/** Runs on the worker thread, before callBack. */
	public interface OperatingDataListener {
		void callOperatingData(String result);
	}

	/** Always 0: the base is the "server" setting. */
	private int server;
	private String path;
	private List<BasicNameValuePair> params;
	private CallbackListener callback;
	private Context context;
	private OperatingDataListener operating;
	private Dialog dialog;

	public DoHttpRequest(int server, String path, List<BasicNameValuePair> params,
			CallbackListener callback, Context context, OperatingDataListener operating, Dialog dialog) {
		this.server = server;
		this.path = path;
		this.params = params;
		this.callback = callback;
		this.context = context;
		this.operating = operating;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		String result = null;
		try {
			result = post(path, params);
		} catch (Exception e) {
		}
		if (result != null && operating != null) {
			try {
				operating.callOperatingData(result);
			} catch (Exception e) {
			}
		}
		final String body = result;
		// Posted even on failure, so the callback always runs and the dialog is always dismissed.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.callBack(body);
				}
				LoadDialog.dissmis(dialog);
			}
		});
	}

	/**
	 * POSTs params form-encoded in UTF-8 (a null value as "name=") to the server base plus path
	 * and returns the body; throws on a failure or an answer other than 200.
	 */
	public static String post(String path, List<BasicNameValuePair> params) throws IOException {
		// systemSet is null until MapApplication.onCreate has run, and then the default base is
		// used; with "server" unset, path "x" goes to HTTPSERVER + "x".
		String base = MapApplication.systemSet == null ? MapApplication.HTTPSERVER
				: MapApplication.systemSet.getString("server", MapApplication.HTTPSERVER);
		byte[] data = encode(params).getBytes("UTF-8");
		HttpURLConnection conn = open(base + path);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The length is known in advance, so the body is streamed without chunking.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// getResponseCode sends the request and waits for the status line.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataCacheUtil.copy(conn.getInputStream(), body);
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** Opens a connection with a 10 s connect and 20 s read timeout. */
	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String encode(List<BasicNameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (BasicNameValuePair p : params) {
				// For example, the pairs (a, "1") and (b, null) encode as "a=1&b=".
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}
}
