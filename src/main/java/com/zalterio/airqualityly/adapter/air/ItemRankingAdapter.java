/*
 * Reuses the parent's row inflation and holder, then overwrites two texts of each row.
 */
package com.zalterio.airqualityly.adapter.air;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalterio.airqualityly.model.AirRankingModel;

import java.util.List;

/**
 * Per-pollutant ranking rows: AQIRankingAdapter's rows, where txt_aqi shows the concentration
 * strValue (coloured by the sub-index) and txt_1stpollution shows the sub-index strAQI.
 */
public class ItemRankingAdapter extends AQIRankingAdapter {

	/**
	 * The same list given to the parent, kept here so the rows can be read by position.
	 */
	private List<AirRankingModel> list;

	public ItemRankingAdapter(LayoutInflater inflater, List<AirRankingModel> list,
			int page_index) {
		super(inflater, list, page_index);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent fills the row and its colour first, so only the two texts are replaced here;
		// a null or empty value shows "--".
		View view = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		AirRankingModel model = list.get(position);
		if (model != null) {
			holder.txt_aqi.setText(model.strValue != null && !"".equals(model.strValue) ? model.strValue : "--");
			holder.txt_1stpollution.setText(model.strAQI != null && !"".equals(model.strAQI) ? model.strAQI : "--");
		}
		return view;
	}
}
