/*
 * A focusable popup built from rank_more_popup with two actions. The statistics action starts
 * HistroyDetailActivity for the area code and name held in Constant; cancel only closes. Every
 * click dismisses the popup.
 */
package com.zalterio.airqualityly.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.HistroyDetailActivity;
import com.zalterio.airqualityly.util.Constant;

/**
 * 更多操作界面: further operations of the ranking and real-time tabs. It offers the city's AQI
 * statistics and closes after a pick or a touch outside.
 */
public class RankMorePopupWindow extends PopupWindow implements View.OnClickListener {
	private Activity context;

	public RankMorePopupWindow(Activity context) {
		// The layout is inflated with no parent, since a popup has none. WRAP_CONTENT sizes the
		// popup to the layout, and true makes it focusable.
		super(context.getLayoutInflater().inflate(R.layout.rank_more_popup, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		getContentView().findViewById(R.id.more_statistics).setOnClickListener(this);
		getContentView().findViewById(R.id.more_cancel).setOnClickListener(this);
		// A translucent black background, alpha 0xcc, goes behind the two actions.
		setBackgroundDrawable(new ColorDrawable(0xcc000000));
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.more_statistics) {
			Intent intent = new Intent(context, HistroyDetailActivity.class);
			// The values are read from Constant at click time, so they follow the area currently
			// chosen.
			intent.putExtra("cityId", Constant.AIR_AREA_CODE);
			intent.putExtra("cityName", Constant.def_name);
			context.startActivity(intent);
		}
		// Dismissal runs for both buttons, after the activity has been started.
		dismiss();
	}
}
