/*
 * Binds each current reading of an area or site to a row, working out the shown AQI and primary
 * pollutant from the six pollutant sub-indexes instead of reading a stored AQI. Rows are recycled
 * through a ViewHolder kept in the view's tag. The level text and badge picture are looked up
 * through UtilTool from that worked-out value.
 */
package com.zalterio.airqualityly.adapter.air.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.model.AirRealTimeModel;
import com.zalterio.airqualityly.util.UtilTool;

import java.util.List;

/**
 * Current readings per area or site: name, AQI (the largest sub-index) with its level badge and
 * text, the primary pollutant above 50, and the six concentrations.
 */
public class CityRealTimeAdapter extends BaseAdapter {

	/**
	 * Indexed by the result of UtilTool.JudgeAir; slot 0 holds 0, which as a background resource
	 * means no picture.
	 */
	private int[] province_aqi = { 0, R.drawable.aqi_text_1,
			R.drawable.aqi_text_2, R.drawable.aqi_text_3,
			R.drawable.aqi_text_4, R.drawable.aqi_text_5,
			R.drawable.aqi_text_6 };

	private List<AirRealTimeModel> list;
	private LayoutInflater inflater;

	public CityRealTimeAdapter(Context context, List<AirRealTimeModel> list) {
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives the position, not the model, so a caller that needs the reading must index the
		// list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row gets its holder stored in the tag, and a recycled row reuses it, so
		// findViewById runs once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_air_real_time_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AirRealTimeModel model = list.get(position);
		// The largest sub-index wins, in HomePageSiteAdapter's order (ties keep the earlier one);
		// empty and "--" sub-indexes are skipped, and O3_8 is not compared.
		String[] iaqis = { model.PM10Iaqi, model.PM2_5Iaqi, model.SO2Iaqi,
				model.NO2Iaqi, model.COIaqi, model.O3_1Iaqi };
		String[] names = { model.AirPM10Name, model.AirPM2_5Name, model.AirSO2Name,
				model.AirNO2Name, model.AirCOName, model.AirO3_1Name };
		// Starting at 0 means that all-missing or all-zero sub-indexes leave maxAqi at 0, which
		// shows as "--" with no badge.
		int maxAqi = 0;
		String sywrw = "";
		// Example: PM10 "80", PM2.5 "120", SO2 "--" gives 80 with PM10's name, then 120 with
		// PM2.5's name, and SO2 is skipped, so the row shows 120 and PM2.5's name.
		for (int i = 0; i < iaqis.length; i++) {
			// Every other value must be an integer string, because Integer.parseInt throws on
			// anything else.
			if (iaqis[i] != null && !"".equals(iaqis[i]) && !"--".equals(iaqis[i])
					&& maxAqi < Integer.parseInt(iaqis[i])) {
				maxAqi = Integer.parseInt(iaqis[i]);
				sywrw = names[i];
			}
		}
		holder.name.setText(text(model.pName));
		holder.aqi.setText(maxAqi == 0 ? "--" : "" + maxAqi);
		holder.aqi.setBackgroundResource(maxAqi > 0 ? province_aqi[UtilTool.JudgeAir(maxAqi)] : 0);
		// The level is judged from the shown text, so it is judged from "--" when no sub-index was
		// found.
		holder.level.setText(UtilTool.JudgeAirLevel(holder.aqi.getText().toString()));
		// A maximum of 50 shows "--" as the primary pollutant, while 51 shows the winning
		// pollutant's name.
		holder.sywrw.setText("首要污染物:" + (maxAqi > 50 ? text(sywrw) : "--"));
		holder.pm2_5.setText(text(model.PM2_5value));
		holder.pm10.setText(text(model.PM10value));
		holder.so2.setText(text(model.SO2value));
		holder.no2.setText(text(model.NO2value));
		holder.co.setText(text(model.COvalue));
		holder.o3.setText(text(model.O3_1value));
		return convertView;
	}

	/**
	 * Missing or empty text shows "--".
	 */
	private static String text(String value) {
		return value != null && !"".equals(value) ? value : "--";
	}

	public static class ViewHolder {
		TextView name, aqi, level, sywrw, pm2_5, pm10, so2, no2, co, o3;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.city_real_time_name);
			aqi = (TextView) view.findViewById(R.id.city_real_time_aqi);
			level = (TextView) view.findViewById(R.id.city_real_time_level);
			sywrw = (TextView) view.findViewById(R.id.city_real_time_sywrw);
			pm2_5 = (TextView) view.findViewById(R.id.city_real_time_pm2_5);
			pm10 = (TextView) view.findViewById(R.id.city_real_time_pm10);
			so2 = (TextView) view.findViewById(R.id.city_real_time_so2);
			no2 = (TextView) view.findViewById(R.id.city_real_time_no2);
			co = (TextView) view.findViewById(R.id.city_real_time_co);
			o3 = (TextView) view.findViewById(R.id.city_real_time_o3);
		}
	}
}
