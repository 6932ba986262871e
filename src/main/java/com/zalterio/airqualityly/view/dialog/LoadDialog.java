/*
 * Creates and shows the progress dialog that a request keeps up, and dismisses it afterwards.
 * TNTHttpRequest calls dissmis once its callback has run.
 */
package com.zalterio.airqualityly.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zalterio.airqualityly.util.CustomDialog;

/**
 * A progress dialog that is shown as soon as it is made.
 */
public class LoadDialog {

	public static Dialog createProgressDialog(Context context, String message) {
		Dialog dialog = CustomDialog.createProgressDialog(context, message);
		// The dialog is already showing on return, and the same Dialog is what gets passed on for
		// dismissal.
		dialog.show();
		return dialog;
	}

	/** Dismisses a showing dialog; null or a gone window is ignored. */
	public static void dissmis(Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
}
