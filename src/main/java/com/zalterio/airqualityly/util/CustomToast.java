/*
 * Shows a short toast by posting it to the main looper, so pool threads such as request workers
 * can call this; the toast appears later, not before the call returns.
 */
package com.zalterio.airqualityly.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, callable from any thread.
 */
public class CustomToast {

	public static void showMessageShort(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
