/*
 * Adds nothing to HomePageSiteAdapter: rows, count and views all come from the parent, which is
 * given the same context and list.
 */
package com.zalterio.airqualityly.adapter.air;

import android.content.Context;

import com.zalterio.airqualityly.model.AirRealTimeModel;

import java.util.List;

/**
 * Rows of one area's site dialog: the same site rows as the home-page site dialog (name, AQI with
 * level picture, primary pollutant, six concentrations).
 */
public class RealTimeDialogAdapter extends HomePageSiteAdapter {

	public RealTimeDialogAdapter(Context context, List<AirRealTimeModel> list) {
		super(context, list);
	}
}
