/*
 * Shows the air-quality forecast list. onCreateView inflates the layout, writes a publish-time
 * label, and starts a background request to /AirService/GetPrediction. The request's data listener
 * parses the JSON reply into predictionList. CallBack then runs setDate, which fills the ListView
 * through ForecastAdapter or shows the empty view, and closes progress dialog 259, which initData
 * opened on the host activity.
 */
package com.zalterio.airqualityly.activity.air.city.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.adapter.air.ForecastAdapter;
import com.zalterio.airqualityly.model.PredictionModel;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

/*空气质量预报
 * 纵向ListView
 */
public class CityForecastFragment extends Fragment {
	View mView;
	private ListView yubaolist;
	private ForecastAdapter forAdapter; 
	LinearLayout emptyview;
	private TextView txt_publishtime = null;
	
	private List<PredictionModel> predictionList;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.air_forecast, null);
		Calendar calendar = Calendar.getInstance();
		txt_publishtime = (TextView) mView.findViewById(R.id.txt_publishtime);
		// Before 16:00 the label names the previous day; for example, at 09:30 on 1 March the date
		// rolls back to the last day of February, and the month is printed as 2 because
		// Calendar.MONTH counts from zero.
		if (calendar.get(Calendar.HOUR_OF_DAY) < 16)
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		txt_publishtime.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH)+"日16时发布");
		initView();
		initData();

		return mView;
	}

	private void initView() {
		yubaolist = (ListView) mView.findViewById(R.id.yubaolist);
		emptyview = (LinearLayout) mView.findViewById(R.id.emptyview);
	}

	private void initData() {
		// The dialog is opened here and closed in setDate once the callback has run.
		getActivity().showDialog(259);
		DoHttpRequest request = new DoHttpRequest(0, "/AirService/GetPrediction",
				null, new CallBack(), getActivity(),new DoHttpRequest.OperatingDataListener() {

					@Override
					public void callOperatingData(String result) {
						Type type = new TypeToken<List<PredictionModel>>(){}.getType();
						predictionList = JsonHelper.parseObject(result, type);
					}
				} , null);

		ThreadPoolUtils.execute(request);
	}

	// ListView数据的加载
	private void setDate() {
		// A null or empty list shows emptyview instead of attaching an adapter.
		if (predictionList != null && predictionList.size() > 0) {
			forAdapter = new ForecastAdapter(getActivity(), predictionList);
			yubaolist.setAdapter(forAdapter);
		} else{
			emptyview.setVisibility(View.VISIBLE);
		}

		getActivity().removeDialog(259);
	}

	/**
	 * Converts dp to pixels and rounds to the nearest pixel; for example, 10 dp at density 1.5
	 * gives 15 + 0.5 = 15.5, which truncates to 15.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private class CallBack implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			// An answer that comes after the tab has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			setDate();
		}
	}

}
