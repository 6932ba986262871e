/*
 * Binds AirRankingModel entries to ranking rows through a recycled ViewHolder, driven only by
 * page_index. Page 0 uses the first layout and shows the station name and a position-based rank
 * ball. Page 1 uses the second layout and shows the other name field without setting the ball. On
 * both pages, the AQI string sets the text and a JudgeAir-selected background, the pollutant
 * column names a pollutant unless the AQI is 50 or below, and the level text is copied as given.
 */
package com.zalterio.airqualityly.adapter.air;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.model.AirRankingModel;
import com.zalterio.airqualityly.util.UtilTool;

import java.util.List;

public class AQIRankingAdapter extends BaseAdapter{
	/**
	 * page_index selects from these two layouts, so only 0 or 1 is valid.
	 */
	private int[] layouts = { R.layout.air_provinceaqi_list_item,
			R.layout.air_cityaqi_list_item};
	/**
	 * Read only on page 0, at the row's position, so that page can list at most 17 rows.
	 */
	private int[] image_index_ids = { R.drawable.ball_1, R.drawable.ball_2,
			R.drawable.ball_3, R.drawable.ball_4, R.drawable.ball_5,
			R.drawable.ball_6, R.drawable.ball_7, R.drawable.ball_8,
			R.drawable.ball_9, R.drawable.ball_10, R.drawable.ball_11,
			R.drawable.ball_12, R.drawable.ball_13, R.drawable.ball_14,
			R.drawable.ball_15, R.drawable.ball_16,R.drawable.ball_17};

	/**
	 * Indexed by UtilTool.JudgeAir's result, which therefore must fall in 0 to 6; the 0 at index 0
	 * means no background.
	 */
	private int[] province_aqi = { 0, R.drawable.aqi_text_1,
		R.drawable.aqi_text_2, R.drawable.aqi_text_3,
		R.drawable.aqi_text_4, R.drawable.aqi_text_5,
		R.drawable.aqi_text_6 };
	
	private LayoutInflater inflater;
	private List<AirRankingModel> list;
	private int page_index;

	public AQIRankingAdapter(LayoutInflater inflater, List<AirRankingModel> list,
			int page_index) {
		this.inflater = inflater;
		this.list = list;
		this.page_index = page_index;
	}

	@Override
	public int getCount() {
		return list.size();
	}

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

		// Child views are looked up once per inflated row, and the holder travels with the row as
		// its tag.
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

		AirRankingModel model = list.get(position);
		if (model != null) {
			switch (page_index) {
			case 0:
				holder.txt_substation.setText(model.strStName);
				holder.image_index.setImageResource(image_index_ids[position]);
				break;
			case 1:
				holder.txt_substation.setText(model.strPName);
				break;
			
			}
			holder.txt_aqi.setText(model.strAQI);
			// Text other than "", "--" or an integer throws NumberFormatException. Without an AQI
			// the background a reused row may still carry is cleared.
			if(model.strAQI!=null&&!model.strAQI.equals("")&&!model.strAQI.equals("--")){
            holder.txt_aqi.setBackgroundResource(province_aqi[UtilTool
					.JudgeAir(Integer.parseInt(model.strAQI))]);
			}else{
				holder.txt_aqi.setBackgroundResource(0);
			}
			// The pollutant name set here is overwritten just below when the AQI parses to 50 or
			// less: strAQI "38" ends as "--", while "75" keeps the name, mapped to "PM10" for the
			// particulate label.
			if (model!=null&& model.strPollutants != null) {
				holder.txt_1stpollution.setText(model.strPollutants.trim().equals(
						"可吸入颗粒物") ? "PM10" : model.strPollutants);
			} else {
				holder.txt_1stpollution.setText("--");
			}
			if(model.strAQI!=null&&!"".equals(model.strAQI)&&!"--".equals(model.strAQI)&&Integer.parseInt(model.strAQI)<=50){
				holder.txt_1stpollution.setText("--");
			}
			// The level label comes straight from the model; no lookup from the AQI value happens
			// here.
			holder.txt_level.setText(model.strSTA);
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
