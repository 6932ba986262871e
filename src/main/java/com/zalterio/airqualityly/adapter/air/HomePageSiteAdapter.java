/*
 * Builds the rows of a monitoring-site list. Each row shows a site name, a type label, the site
 * id, six pollutant readings and a summary of the worst sub-index. getView inflates a fresh row on
 * every call and wraps it in a new ViewHolder, whose constructor does the view lookups. The
 * summary takes the largest of six per-pollutant sub-index strings and keeps that pollutant's
 * name. It then maps the maximum to one of six level icons through ViewHolder.getPicByLev. Missing
 * readings show "--".
 */
package com.zalterio.airqualityly.adapter.air;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.model.AirRealTimeModel;

import java.util.List;

/**
 * 首页站点列表adapter
 * 
 */
public class HomePageSiteAdapter extends BaseAdapter {

	private List<AirRealTimeModel> list;
	private Context context;
	private LayoutInflater vInflater;
	/**
	 * Indexed by getPicByLev, which returns 1 to 6, so the -1 at index 0 is never read.
	 */
	private int[] levPics = { -1, R.drawable.ico_daily_1,
			R.drawable.ico_daily_2, R.drawable.ico_daily_3,
			R.drawable.ico_daily_4, R.drawable.ico_daily_5,
			R.drawable.ico_daily_6 };

	public HomePageSiteAdapter(Context applicationContext,
			List<AirRealTimeModel> list) {
		context = applicationContext;
		this.list = list;
		vInflater = (LayoutInflater) applicationContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// There is no convertView reuse: every call inflates the row and looks up its views anew,
		// so nothing carries over from an earlier row.
		View view = vInflater.inflate(
				R.layout.air_home_page_site_dialog_list_item, parent, false);
		HomePageSiteAdapter.ViewHolder holder = new HomePageSiteAdapter.ViewHolder(
				view);
		AirRealTimeModel model = list.get(position);
		if (model != null) {
			// The summary block runs when any of the seven sub-index strings is non-empty. Each
			// non-empty one compared below must parse as an integer, or Integer.valueOf throws.
			if ((model.PM2_5Iaqi != null && !model.PM2_5Iaqi.equals(""))
					|| (model.PM10Iaqi != null && !model.PM10Iaqi.equals(""))
					|| (model.SO2Iaqi != null && !model.SO2Iaqi.equals(""))
					|| (model.NO2Iaqi != null && !model.NO2Iaqi.equals(""))
					|| (model.COIaqi != null && !model.COIaqi.equals(""))
					|| (model.O3_1Iaqi != null && !model.O3_1Iaqi.equals(""))
					|| (model.O3_8Iaqi != null && !model.O3_8Iaqi.equals(""))) {
				// Starting at 0 means a sub-index of 0 or below never wins, which leaves maxAqi at
				// 0 and sywrw empty.
				int maxAqi = 0;
				String sywrw = "";
				// The strict < keeps the earlier pollutant on ties, in the order PM10, PM2.5, SO2,
				// NO2, CO, O3_1. For example, PM10 80 and PM2.5 80 keep the PM10 name with maxAqi
				// 80.
				if ((model.PM10Iaqi != null && !model.PM10Iaqi.equals(""))
						&& maxAqi < Integer.valueOf(model.PM10Iaqi)) {
					maxAqi = Integer.valueOf(model.PM10Iaqi);
					sywrw = model.AirPM10Name;
				}
				if ((model.PM2_5Iaqi != null && !model.PM2_5Iaqi.equals(""))
						&& maxAqi <  Integer.valueOf(model.PM2_5Iaqi)) {
					maxAqi = Integer.valueOf(model.PM2_5Iaqi);
					sywrw = model.AirPM2_5Name;
				}
				if ((model.SO2Iaqi != null && !model.SO2Iaqi.equals(""))
						&& maxAqi < Integer.valueOf(model.SO2Iaqi)) {
					maxAqi = Integer.valueOf(model.SO2Iaqi);
					sywrw = model.AirSO2Name;
				}
				if ((model.NO2Iaqi != null && !model.NO2Iaqi.equals(""))
						&& maxAqi < Integer.valueOf(model.NO2Iaqi)) {
					maxAqi = Integer.valueOf(model.NO2Iaqi);
					sywrw = model.AirNO2Name;
				}
				if ((model.COIaqi != null && !model.COIaqi.equals(""))
						&& maxAqi < Integer.valueOf(model.COIaqi)) {
					maxAqi = Integer.valueOf(model.COIaqi);
					sywrw = model.AirCOName;
				}
				if ((model.O3_1Iaqi != null && !model.O3_1Iaqi.equals(""))
						&& maxAqi < Integer.valueOf(model.O3_1Iaqi)) {
					maxAqi = Integer.valueOf(model.O3_1Iaqi);
					sywrw = model.AirO3_1Name;
				}
				// The index, icon and pollutant text are written only when PM2.5, PM10 or SO2 has
				// a value; otherwise those views keep what the freshly inflated layout gives them.
				if(((model.PM2_5Iaqi != null && !model.PM2_5Iaqi.equals(""))
						||(model.PM10Iaqi != null && !model.PM10Iaqi.equals(""))
						|| (model.SO2Iaqi != null && !model.SO2Iaqi.equals(""))
						)){
					holder.api.setText("" + maxAqi);
					holder.img.setImageResource(levPics[holder.getPicByLev(maxAqi)]);
					// At 50 or below no primary pollutant is named: maxAqi 42 shows the
					// placeholder, while 130 shows the winning pollutant's name.
					if (sywrw != null && !"".equals(sywrw) && maxAqi>50) {
						holder.sywrw.setText("首要污染物:" + sywrw);
					} else {
						holder.sywrw.setText("首要污染物:--");
					}
				}
			}
			holder.pname.setText(model.pName != null
					&& !"".equals(model.pName) ? model.pName : "--");
			// Site id "371" gets a fixed bracketed label whenever KZJB is set, instead of KZJB's
			// own text in brackets; an empty or null KZJB leaves the label blank in both branches.
			if("371".equals(model.SubID)){
				holder.kzjb.setText(model.KZJB != null   
						&& !"".equals(model.KZJB) ? "[清洁对照点]" : "");
			}else{
				holder.kzjb.setText(model.KZJB != null   
						&& !"".equals(model.KZJB) ? "["+model.KZJB+"]" : "");
			}
			
			// Each reading is shown as given, and null or empty values fall back to "--".
			holder.pm10.setText(model.PM10value != null
					&& !"".equals(model.PM10value) ? model.PM10value : "--");
			holder.pm2_5.setText(model.PM2_5value != null
					&& !"".equals(model.PM2_5value) ? model.PM2_5value : "--");
			holder.so2.setText(model.SO2value != null
					&& !"".equals(model.SO2value) ? model.SO2value : "--");
			holder.no2.setText(model.NO2value != null
					&& !"".equals(model.NO2value) ? model.NO2value : "--"); 
			holder.co.setText(model.COvalue != null
					&& !"".equals(model.COvalue) ? model.COvalue : "--");
			holder.o3.setText(model.O3_1value != null
					&& !"".equals(model.O3_1value) ? model.O3_1value : "--");
			holder.sub_id.setText(model.SubID != null
					&& !"".equals(model.SubID) ? model.SubID : "--"); 
			
		}
		return view;
	}

	public static class ViewHolder {
		TextView pname; // 站点名称
		ImageView img; // 级别图片
		TextView sywrw; // 首要污染物
		TextView api; // 首要污染物指数api
		TextView pm10; // pm10
		TextView pm2_5; // pm2.5
		TextView so2; // so2
		TextView no2; // no2
		TextView co; // co
		TextView o3; // o3
		TextView sub_id;//站点id
		TextView kzjb;//站点类别

		/**
		 * Resolves every child view once, right after inflation; getView builds a new holder per
		 * row, so these references belong to that row only.
		 */
		public ViewHolder(View view) {
			pname = (TextView) view
					.findViewById(R.id.air_home_page_site_name);
			img = (ImageView) view
					.findViewById(R.id.air_home_page_site_img);
			sywrw = (TextView) view
					.findViewById(R.id.air_home_page_site_sywrw);
			api = (TextView) view.findViewById(R.id.air_home_page_site_api);
			pm10 = (TextView) view.findViewById(R.id.air_home_page_site_pm10);
			pm2_5 = (TextView) view
					.findViewById(R.id.air_home_page_site_pm2_5);
			so2 = (TextView) view.findViewById(R.id.air_home_page_site_so2);
			no2 = (TextView) view.findViewById(R.id.air_home_page_site_no2);
			co = (TextView) view.findViewById(R.id.air_home_page_site_co);
			o3 = (TextView) view.findViewById(R.id.air_home_page_site_o3);
			sub_id = (TextView) view.findViewById(R.id.sub_id);
			kzjb =  (TextView) view.findViewById(R.id.air_home_page_site_kzjb);
		}
		
		/**
		 * Maps an index to 1 to 6. Up to 50 gives 1, the bands ending at 100, 150, 200 and 300
		 * give 2 to 5, and anything above 300 gives 6; for example, 120 gives 3. Zero and negative
		 * values also give 1.
		 */
		private int getPicByLev(int maxaqi) {
			int num = 1;
			if(maxaqi > 50){
				if(maxaqi<=100)
				// ＞50 <=100
				{
					num = 2;
				} else if(maxaqi<=150){

					// ＞100 <=150
					num = 3;
				}  else if(maxaqi<=200){

					// ＞150 <=200
					num = 4;
				}  else if(maxaqi<=300){

					// ＞200 <=300
					num = 5;
				}  else if(maxaqi > 300){

					// ＞300
					num = 6;
				}
			}
			return num;
		}
	}
}
