/*
 * A static factory for drop-down popups. It keeps no state, and each call builds a new PopupWindow
 * around the caller's content view.
 */
package com.zalterio.airqualityly.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉选择弹出框的生成工具。
 */
public class TNTPopupWindow {

	/**
	 * Builds a focusable popup of the given size around contentView, with the colour resource bgColorRes
	 * as background, dismissed by a touch outside. The caller shows it (at anchor).
	 */
	public static PopupWindow makePopupWindow(Context context, View anchor, View contentView, int width, int height,
			int bgColorRes) {
		// The same content view is reused for every new popup.
		if (contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		// Passing true makes the popup focusable, so it takes key input while shown.
		PopupWindow popup = new PopupWindow(contentView, width, height, true);
		// getColor resolves the colour resource id into the actual colour for the background.
		popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(bgColorRes)));
		popup.setOutsideTouchable(true);
		return popup;
	}
}
