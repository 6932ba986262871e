/*
 * A horizontal row of clickable item views sharing the width equally. Callers fill it with addItem
 * and empty it with deleteAllItem.
 */
package com.zalterio.airqualityly.view.arcmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 监测项选择菜单：一行图标，点击图标调用其监听器。
 */
public class RayMenu extends LinearLayout {

	public RayMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/** Adds the item at the end of the row; a click on it calls listener. */
	public void addItem(View item, View.OnClickListener listener) {
		item.setOnClickListener(listener);
		// Width 0 with weight 1 splits the row equally: four items get a quarter each.
		addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** Removes every item. */
	public void deleteAllItem() {
		removeAllViews();
	}
}
