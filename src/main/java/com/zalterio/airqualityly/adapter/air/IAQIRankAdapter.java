/*
 * Reuses the parent's row inflation and holder, then overwrites two texts of each row.
 */
package com.zalterio.airqualityly.adapter.air;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalterio.airqualityly.model.RankModel;

import java.util.List;

/**
 * Single-pollutant ranking rows: AQIRankAdapter's rows, where txt_aqi shows the concentration VAL
 * (coloured by the sub-index) and txt_1stpollution shows the sub-index held in AQI.
 */
public class IAQIRankAdapter extends AQIRankAdapter {

	/**
	 * The same list given to the parent, kept here so the rows can be read by position.
	 */
	private List<RankModel> list;

	public IAQIRankAdapter(LayoutInflater inflater, List<RankModel> list,
			int page_index) {
		super(inflater, list, page_index, 0);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent fills the row and its colour first, so only the two texts are replaced here;
		// a null or empty value shows "--".
		View view = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		RankModel model = list.get(position);
		if (model != null) {
			holder.txt_aqi.setText(model.VAL != null && !"".equals(model.VAL) ? model.VAL : "--");
			holder.txt_1stpollution.setText(model.AQI != null && !"".equals(model.AQI) ? model.AQI : "--");
		}
		return view;
	}
}
