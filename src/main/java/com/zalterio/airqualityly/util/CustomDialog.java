/*
 * Builds the progress dialog and the one-level and two-level pickers, which show only the name
 * part of each entry but deliver the full entry. A pick returns no value: it goes out as a
 * broadcast, so a receiver registered for that action must act on it. The two-level picker opens
 * the child list from the group click and reuses the same title.
 */
package com.zalterio.airqualityly.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * The progress dialog and the site pickers; a pick is broadcast as Constant.HISTORY_SELECT_ACTION
 * with extra "citysite".
 */
public class CustomDialog {

	/** Builds, without showing, a progress dialog with the message. */
	public static Dialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}

	/** Lists "name@id" items by name; a pick sends the item itself. */
	public static void showSelectDialog(final Context context, String title, final String[] items) {
		showList(context, title, items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendSelect(context, items[which]);
			}
		});
	}

	/** Picks a group, then one of its children; sends group + ":" + child. */
	public static void showSelectDialog(final Context context, final String title, final String[] groups,
			final String[][] children) {
		showList(context, title, groups, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String group = groups[which];
				// A group with no children, either a missing array or an index past its end, opens
				// nothing, because showList returns on null.
				final String[] sites = children != null && which < children.length ? children[which] : null;
				showList(context, title, sites, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The group keeps its full entry; for example, group "A@1" and site "B@2"
						// send "A@1:B@2".
						sendSelect(context, group + ":" + sites[which]);
					}
				});
			}
		});
	}

	/** Shows the part of each item before "@"; nothing for no items. */
	private static void showList(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		if (items == null || items.length == 0) {
			return;
		}
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			// split takes a regular expression, and an item without the delimiter is shown whole.
			names[i] = items[i].split(Constant.Delimiter)[0];
		}
		new AlertDialog.Builder(context).setTitle(title).setItems(names, listener).show();
	}

	private static void sendSelect(Context context, String citysite) {
		Intent intent = new Intent(Constant.HISTORY_SELECT_ACTION);
		intent.putExtra("citysite", citysite);
		context.sendBroadcast(intent);
	}
}
