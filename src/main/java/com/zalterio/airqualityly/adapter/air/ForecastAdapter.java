/*
 * Shows forecast entries in a list, one row per PredictionModel, and no row can be clicked.
 * getView reuses rows through a ViewHolder and formats each entry's date as month and day. It
 * prefixes the pollutant, level and category with fixed labels and picks a face drawable from the
 * level string. The inflater comes from the Context passed to the constructor.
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
import com.zalterio.airqualityly.model.PredictionModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class ForecastAdapter extends BaseAdapter {
	private Context context;// 上下文
	private List<PredictionModel> list;
	private LayoutInflater layoutInflater;// 视图容器
	/**
	 * The pattern yields a two-digit month and day with fixed characters after each; no year is
	 * shown.
	 */
	private SimpleDateFormat fomat=new SimpleDateFormat("MM月dd日");
	public ForecastAdapter(Context mContext,
			List<PredictionModel> predictionList) {
		context = mContext;
		list=predictionList;
		 layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		
		ViewHolder holder=null;
		if(convertView==null){
			// A new row is inflated only when no recycled view is offered; otherwise the holder
			// kept in the tag supplies the child views.
			convertView=layoutInflater.inflate(R.layout.air_forecast_list_item, null);
			holder=new ViewHolder();
			holder.img_face1=(ImageView) convertView.findViewById(R.id.img_face1);
			holder.txt_sywrw=(TextView) convertView.findViewById(R.id.txt_sywrw);
			holder.txt_zsjb=(TextView) convertView.findViewById(R.id.txt_zsjb);
			holder.txt_zslb=(TextView) convertView.findViewById(R.id.txt_zslb);
			holder.txt_jianyi=(TextView) convertView.findViewById(R.id.txt_jianyi);
			holder.txt_time1=(TextView) convertView.findViewById(R.id.txt_time1);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		PredictionModel pd = list.get(position);
		// SimpleDateFormat.format needs pd.date to be a non-null Date or Number, otherwise it
		// throws.
		holder.txt_time1.setText(fomat.format(pd.date));
		// Null or empty fields skip the setText call, so the view's existing text stays as it is.
		if(pd.firstWRW!=null&&!"".equals(pd.firstWRW)){
			holder.txt_sywrw.setText("首要污染物："+pd.firstWRW);
		}
		if(pd.level!=null&&!"".equals(pd.level)){
			holder.txt_zsjb.setText("指数级别："+pd.level);
		}
		if(pd.kind!=null&&!"".equals(pd.kind)){
			holder.txt_zslb.setText("指数类别："+pd.kind);
		}
		if(pd.remark!=null&&!"".equals(pd.remark)){
			holder.txt_jianyi.setText(pd.remark);
		}
		// Level strings must match exactly, including the space before the suffix. "I 级" maps to
		// face1 and "VI 级" to face6, and any other value leaves the image unchanged.
		if("I 级".equals(pd.level)){
			holder.img_face1.setImageResource(R.drawable.face1_province);
		}else if("II 级".equals(pd.level)){
			holder.img_face1.setImageResource(R.drawable.face2_province);
		}else if("III 级".equals(pd.level)){
			holder.img_face1.setImageResource(R.drawable.face3_province);
		}else if("IV 级".equals(pd.level)){
			holder.img_face1.setImageResource(R.drawable.face4_province);
		}else if("V 级".equals(pd.level)){
			holder.img_face1.setImageResource(R.drawable.face5_province);
		}else if("VI 级".equals(pd.level)){
			holder.img_face1.setImageResource(R.drawable.face6_province);
		}
		
		return convertView;
	}
	
	/**
	 * 是否可以点击
	 */
	@Override
	public boolean isEnabled(int position) {
        return false;
	}

	public static class ViewHolder{
		TextView txt_time1;//时间
		ImageView img_face1;//表情包
		TextView txt_sywrw;//首要污染物
		TextView txt_zsjb;//指数级别
		TextView txt_zslb;//指数类别
		TextView txt_jianyi;//建议
	}

}
