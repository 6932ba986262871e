/*
 * Runs both HTTP request helpers through the thread pool and checks which of their callbacks fire,
 * in what order and on which thread. Every callback appends a prefixed string to the shared seen
 * list. Each test compares those entries with the body that ask returns for the same path and
 * form. The first test covers a working server and the second covers one stopped with
 * server.stop().
 */
package com.zalterio.airqualityly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.zalterio.airqualityly.util.http.TNTHttpRequest;
import com.zalterio.airqualityly.util.http.TNTHttpRequestCallBackListener;
import com.zalterio.airqualityly.view.dialog.LoadDialog;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpRequestTest extends AppTestCase {
	/**
	 * Both the pool's worker thread and the main looper's callbacks write to this list, so it is
	 * synchronized. Each test clears it between its two requests, because the waits only look at
	 * its size.
	 */
	private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Builds a cities request with one form pair. Its ui callback asserts that it runs on the main
	 * looper and its worker callback asserts that it does not, so each entry also records which
	 * thread handled the body.
	 */
	private DoHttpRequest request(Activity activity) {
		List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
		form.add(new BasicNameValuePair("stcode", "371300"));
		return new DoHttpRequest(0, "/AirService/GetCitysModel", form,
				new DoHttpRequest.CallbackListener() {
					public void callBack(String result) {
						assertSame(Looper.getMainLooper(), Looper.myLooper());
						seen.add("ui:" + result);
					}
				}, activity, new DoHttpRequest.OperatingDataListener() {
					public void callOperatingData(String result) {
						assertNotSame(Looper.getMainLooper(), Looper.myLooper());
						seen.add("worker:" + result);
					}
				}, null);
	}

	/**
	 * A request with no form whose four callbacks only record which one fired. The dialog is
	 * passed in so the test can check afterwards whether it is still showing.
	 */
	private TNTHttpRequest tntRequest(Activity activity, Dialog dialog) {
		return new TNTHttpRequest("/AirService/GetPrediction", null, new TNTHttpRequestCallBackListener() {
			public void Back(String result) {
				seen.add("back:" + result);
			}
			public void CacheBack(String result) {
				seen.add("cache");
			}
			public void OperatingData(String result) {
				seen.add("operating:" + result);
			}
			public void ErrorData(String result) {
				seen.add("error");
			}
		}, activity, 0, dialog);
	}

	@Test
	public void bothRequestsHandTheServersBodyToTheirCallbacks() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		String cities = ask("/AirService/GetCitysModel", "stcode=371300");
		ThreadPoolUtils.execute(request(activity));
		// Two entries are expected, with the worker callback's entry first and the ui callback's
		// second.
		waitFor(() -> seen.size() == 2);
		assertEquals("worker:" + cities, seen.get(0));
		assertEquals("ui:" + cities, seen.get(1));

		seen.clear();
		Dialog dialog = LoadDialog.createProgressDialog(activity, "…");
		String forecast = ask("/AirService/GetPrediction", "");
		ThreadPoolUtils.execute(tntRequest(activity, dialog));
		waitFor(() -> seen.size() == 2);
		assertEquals("operating:" + forecast, seen.get(0));
		assertEquals("back:" + forecast, seen.get(1));
		// Once both callbacks have run, the progress dialog given to the request must no longer be
		// showing.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aFailedRequestStillReachesTheUiCallbacks() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// With the server stopped, DoHttpRequest still reaches the ui callback, with a null
		// result. The worker callback is not reached, so only one entry is awaited.
		server.stop();
		try {
			ThreadPoolUtils.execute(request(activity));
			waitFor(() -> seen.size() == 1);
			assertEquals("ui:null", seen.get(0));

			seen.clear();
			Dialog dialog = LoadDialog.createProgressDialog(activity, "…");
			ThreadPoolUtils.execute(tntRequest(activity, dialog));
			// This wait is on the dialog closing rather than on seen. After it, seen must hold
			// exactly the error callback and nothing else.
			waitFor(() -> !dialog.isShowing());
			assertEquals("[error]", seen.toString());
		} finally {
			// Cleared in finally, so the stopped server is not left in the field whether the
			// assertions pass or fail.
			server = null;
		}
	}
}
