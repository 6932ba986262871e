/*
 * Fills the rows of a ranking list from RankModel entries, using a ViewHolder so that recycled
 * rows skip the child-view lookups. The constructor's page_index picks one of three row layouts,
 * and flag switches the row style. When flag is 2, the row uses the alternate rank-ball images,
 * gets no AQI background and hides the pollutant and level columns. Any other flag shows those
 * columns. Each row's rank image comes from its list position, and the AQI string drives both the
 * background drawable and whether a primary pollutant is named.
 */
package com.zalterio.airqualityly.adapter.air;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.model.RankModel;
import com.zalterio.airqualityly.util.UtilTool;

import java.util.List;

public class AQIRankAdapter extends BaseAdapter {

	/**
	 * Indexed by page_index, so the constructor argument must be 0, 1 or 2.
	 */
	private int[] layouts = { R.layout.air_provinceaqi_list_item,
			R.layout.air_cityaqi_list_item, R.layout.air_downtown_list_item };
	/**
	 * Rank badges indexed by list position; with 35 entries, position must stay below 35.
	 */
	private int[] image_index_ids = { R.drawable.ball_1, R.drawable.ball_2,
			R.drawable.ball_3, R.drawable.ball_4, R.drawable.ball_5,
			R.drawable.ball_6, R.drawable.ball_7, R.drawable.ball_8,
			R.drawable.ball_9, R.drawable.ball_10, R.drawable.ball_11,
			R.drawable.ball_12, R.drawable.ball_13, R.drawable.ball_14,
			R.drawable.ball_15, R.drawable.ball_16, R.drawable.ball_17,
			R.drawable.ball_18, R.drawable.ball_19, R.drawable.ball_20,
			R.drawable.ball_21, R.drawable.ball_22, R.drawable.ball_23,
			R.drawable.ball_24, R.drawable.ball_25, R.drawable.ball_26,
			R.drawable.ball_27, R.drawable.ball_28, R.drawable.ball_29,
			R.drawable.ball_30, R.drawable.ball_31, R.drawable.ball_32,
			R.drawable.ball_33, R.drawable.ball_34, R.drawable.ball_35 };
	/**
	 * Used only when flag is 2; only the first three entries differ from image_index_ids, and the
	 * rest are the same drawables.
	 */
	private int[] image_index_ids_forlastmonth = { R.drawable.ball_1_last,
			R.drawable.ball_2_last, R.drawable.ball_3_last,
			R.drawable.ball_4, R.drawable.ball_5,
			R.drawable.ball_6, R.drawable.ball_7, R.drawable.ball_8,
			R.drawable.ball_9, R.drawable.ball_10, R.drawable.ball_11,
			R.drawable.ball_12, R.drawable.ball_13, R.drawable.ball_14,
			R.drawable.ball_15, R.drawable.ball_16, R.drawable.ball_17,
			R.drawable.ball_18, R.drawable.ball_19, R.drawable.ball_20,
			R.drawable.ball_21, R.drawable.ball_22, R.drawable.ball_23,
			R.drawable.ball_24, R.drawable.ball_25, R.drawable.ball_26,
			R.drawable.ball_27, R.drawable.ball_28, R.drawable.ball_29,
			R.drawable.ball_30, R.drawable.ball_31, R.drawable.ball_32,
			R.drawable.ball_33, R.drawable.ball_34, R.drawable.ball_35 };
	/**
	 * Indexed by the result of UtilTool.JudgeAir, so that result must lie in 0 to 6; index 0 holds
	 * 0, which setBackgroundResource treats as removing the background.
	 */
	private int[] province_aqi = { 0, R.drawable.aqi_text_1,
			R.drawable.aqi_text_2, R.drawable.aqi_text_3,
			R.drawable.aqi_text_4, R.drawable.aqi_text_5,
			R.drawable.aqi_text_6 };

	private LayoutInflater inflater;
	private List<RankModel> list;
	private int page_index;
	private int flag ;

	public AQIRankAdapter(LayoutInflater inflater, List<RankModel> list,
			int page_index, int flag) {
		this.inflater = inflater;
		this.list = list;
		this.page_index = page_index;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself rather than the RankModel, so callers that need the model must
	 * read it from their own list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a freshly inflated row looks up its child views; the holder stored as the view's
		// tag lets a recycled row reuse those references.
		if (convertView == null) {
			convertView = inflater.inflate(layouts[page_index], null);
			holder = new ViewHolder();
			holder.txt_substation = (TextView) convertView
					.findViewById(R.id.txt_substation);
			holder.image_index = (ImageView) convertView
					.findViewById(R.id.image_index);
			holder.txt_aqi = (TextView) convertView.findViewById(R.id.txt_aqi);
			holder.txt_1stpollution = (TextView) convertView
					.findViewById(R.id.txt_1stpollution);
			holder.txt_level = (TextView) convertView
					.findViewById(R.id.txt_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RankModel model = list.get(position);
		if (model != null) {
			holder.txt_substation.setText(model.STNAME);
			if(flag==2){
				holder.image_index
				.setImageResource(image_index_ids_forlastmonth[position]);
			}else{
				holder.image_index
				.setImageResource(image_index_ids[position]);
			}
			
            holder.txt_aqi.setText(model.AQI);
		  // Stays 0 when flag is 2 or AQI is empty or "--", which forces the pollutant column to
		  // "--" and clears the AQI background a reused row may still carry.
		  int judgeAqiValue = 0;
			if(flag!=2&&model.AQI!=null&&!model.AQI.equals("")&&!model.AQI.equals("--")){
			  judgeAqiValue = Integer.parseInt(model.AQI);
			holder.txt_aqi.setBackgroundResource(province_aqi[UtilTool
					.JudgeAir(judgeAqiValue)]);
			}else{
				holder.txt_aqi.setBackgroundResource(0);
			}
			// A pollutant is named only when the AQI is above 50: AQI "45" shows "--", while "120"
			// with the particulate name in POL shows "PM10". The trim lets that name match even
			// with surrounding spaces.
			if (model.POL != null&&judgeAqiValue>50) {
				holder.txt_1stpollution.setText(model.POL.trim().equals(
						"可吸入颗粒物") ? "PM10" : model.POL);
			} else {
				holder.txt_1stpollution.setText("--");
			}
			holder.txt_level.setText(UtilTool.JudgeAirLevel(model.AQI));
		}
		// Runs even when the model is null, so a recycled row always ends with the visibility that
		// matches flag.
		if(flag ==2){
			holder.txt_1stpollution.setVisibility(View.GONE);
			holder.txt_level.setVisibility(View.GONE);
		}else{
			holder.txt_1stpollution.setVisibility(View.VISIBLE);
			holder.txt_level.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView image_index;
		TextView txt_substation;
		TextView txt_aqi;
		TextView txt_1stpollution;
		TextView txt_level;

	}
}
