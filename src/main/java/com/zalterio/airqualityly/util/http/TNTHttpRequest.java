/*
 * Performs one POST on whatever thread runs it and hands the outcome back on the main thread.
 * run() calls DoHttpRequest.post and passes a non-null body to OperatingData on the calling
 * thread. It then posts one task to the main looper, which calls Back with the body, or ErrorData
 * with the exception text, and only after that dismisses the optional dialog.
 */
package com.zalterio.airqualityly.util.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.view.dialog.LoadDialog;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * The same POST as DoHttpRequest with one listener; the dialog, if given, is dismissed after Back
 * or ErrorData.
 */
public class TNTHttpRequest implements Runnable {

	private String path;
	private List<BasicNameValuePair> params;
	private TNTHttpRequestCallBackListener listener;
	private Context context;
	/** Always 0: no cache. */
	private int mode;
	private Dialog dialog;

	public TNTHttpRequest(String path, List<BasicNameValuePair> params,
			TNTHttpRequestCallBackListener listener, Context context, int mode) {
		this(path, params, listener, context, mode, null);
	}

	public TNTHttpRequest(String path, List<BasicNameValuePair> params,
			TNTHttpRequestCallBackListener listener, Context context, int mode, Dialog dialog) {
		this.path = path;
		this.params = params;
		this.listener = listener;
		this.context = context;
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		String result = null;
		String error = null;
		try {
			result = DoHttpRequest.post(path, params);
		} catch (Exception e) {
			error = e.toString();
		}
		if (result != null) {
			try {
				// An exception from OperatingData is swallowed, so Back still receives the raw
				// body.
				listener.OperatingData(result);
			} catch (Exception e) {
			}
		}
		// Final copies are needed because the anonymous Runnable can only capture final locals.
		final String body = result;
		final String message = error;
		// A Handler on the main looper moves the callbacks to the UI thread, whichever thread ran
		// the request.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (body != null) {
					listener.Back(body);
				} else {
					// If post returned null without throwing, message is still null and ErrorData
					// gets null.
					listener.ErrorData(message);
				}
				// The dismissal comes after the callback, so the dialog stays up while Back
				// updates the views. dissmis ignores a null dialog.
				LoadDialog.dissmis(dialog);
			}
		});
	}
}
