/*
 * Overrides only the count, so a null list shows zero rows; everything else comes from
 * HomePageSiteAdapter.
 */
package com.zalterio.airqualityly.adapter.air;

import android.content.Context;

import com.zalterio.airqualityly.model.AirRealTimeModel;

import java.util.List;

/**
 * Rows of the national-control site dialog: the home-page site rows, for a list that is null
 * when nothing was parsed.
 */
public class StateControlledDialogAdapter extends HomePageSiteAdapter {

	/**
	 * The same list given to the parent, kept only so it can be counted.
	 */
	private List<AirRealTimeModel> list;

	public StateControlledDialogAdapter(Context appContext,
			List<AirRealTimeModel> list) {
		super(appContext, list);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
}
