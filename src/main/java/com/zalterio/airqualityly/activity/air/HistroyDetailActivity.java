/*
 * Draws an AQI histogram for the city id and name passed in the intent, in hourly, daily or
 * monthly mode. mTimeIndex chooses the endpoint, the parse type and the chart view, and a popup
 * list of switchItem sets it. Each load runs in this order: initData posts the request,
 * SurfaceHisOperating parses the reply into nums and dateTime or into monthDatas and dateTime,
 * then hisCallBack calls huizhi, which draws the chart and closes the loading dialog. The data
 * reloads on every onResume.
 */
package com.zalterio.airqualityly.activity.air;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.model.HistoryDetailModel;
import com.zalterio.airqualityly.model.HistoryDetailMonth;
import com.zalterio.airqualityly.util.AminActivity;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.zalterio.airqualityly.util.UtilTool;
import com.zalterio.airqualityly.view.HourOrDayPillerView;
import com.zalterio.airqualityly.view.MonthPillerChartView;
import com.zalterio.airqualityly.view.TNTPopupWindow;
import com.zalterio.airqualityly.view.dialog.LoadDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class HistroyDetailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView topTitleHistory;
	private ImageView backHistory;
	private String mCityId;
	private String mCityName;
	private TextView switchTime;
	private FrameLayout histogram;
	private Dialog mDialog;
	/**
	 * 0 means hourly, 1 daily and 2 monthly, matching the positions in switchItem.
	 */
	private int mTimeIndex = 0;
	private List<HistoryDetailModel> mHourOrDayList;
	private List<HistoryDetailMonth> mMonthList;
	/**
	 * The order of these labels must match the mTimeIndex values, because onItemClick uses the
	 * clicked position as the index.
	 */
	private String[] switchItem = { "小时数据", "日数据", "月数据" };
	private PopupWindow mPopupWindow;
	private View mView;
	private ListView mSwitchListView;
	/**
	 * Holds one AQI value per hourly or daily point, with -1 where the AQI was blank.
	 */
	private int[] nums = null;
	/**
	 * Axis labels shared by every mode; null or empty means huizhi draws no chart.
	 */
	private String[] dateTime;
	/**
	 * Holds one map per month, keyed "jibie1" to "jibie6", and is set to null after an empty
	 * monthly reply.
	 */
	private List<Map<String, Integer>> monthDatas = new ArrayList<Map<String, Integer>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_histroy_detail);
		mCityId = getIntent().getStringExtra("cityId");
		mCityName = getIntent().getStringExtra("cityName");
		initView();
		initEvent();
	}

	private void initEvent() {
		backHistory.setOnClickListener(this);
		switchTime.setOnClickListener(this);
	}

	private void initView() {
		findViews();
		topTitleHistory.setText(mCityName);

		// The popup content is built once here and reused each time switchTime is tapped.
		mView = getLayoutInflater().inflate(R.layout.switch_time_history, null);
		mSwitchListView = (ListView) mView.findViewById(R.id.switch_list);
		mSwitchListView.setAdapter(new SimpleAdapter(this, getData(),
				R.layout.air_history_pop_list_item, new String[] { "con" },
				new int[] { R.id.searchlisttext }));
		mSwitchListView.setOnItemClickListener(this);
	}

	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < switchItem.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("con", switchItem[i]);
			list.add(map);
		}
		return list;
	}

	private void findViews() {
		backHistory = (ImageView) findViewById(R.id.back_history);

		topTitleHistory = (TextView) findViewById(R.id.top_title_history);
		switchTime = (TextView) findViewById(R.id.switch_time);

		histogram = (FrameLayout) findViewById(R.id.histogram);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume fetches fresh data for the current mTimeIndex each time the screen
		// returns.
		initData();
	}

	/**
	 * 根据不同的请求显示不同的数据
	 * 
	 */
	private void initData() {
		// This dialog is closed at the end of huizhi, after the request's callback.
		mDialog = LoadDialog.createProgressDialog(this, "正在加载,请稍侯...");
		String url;
		// The index picks the endpoint: 0 gives GetMonthAQIForHour, 1 gives GetYearAQIForDay, and
		// anything else gives GetYearAQIForMonth.
		if (mTimeIndex == 0) {
			url = "/AirService/GetMonthAQIForHour";
		} else if (mTimeIndex == 1) {
			url = "/AirService/GetYearAQIForDay";
		} else {
			url = "/AirService/GetYearAQIForMonth";
		}
		DoHttpRequest request = new DoHttpRequest(0,
				url, PostData(mCityId), new hisCallBack(),
				HistroyDetailActivity.this, new SurfaceHisOperating(), null);
		ThreadPoolUtils.execute(request);
	}

	private class SurfaceHisOperating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String result) {
			Type type;
			// The parse type has to match the endpoint chosen in initData, which is why it also
			// branches on mTimeIndex.
			if (mTimeIndex == 2) {
				type = new TypeToken<List<HistoryDetailMonth>>() {
				}.getType();
				mMonthList = JsonHelper.parseObject(result, type);
				if (mMonthList != null && mMonthList.size() > 0) {
					processMonthList(mMonthList);
				} else {
					// After an empty or unparsed reply dateTime is cleared, so huizhi draws
					// nothing but still closes the dialog.
					monthDatas = null;
					dateTime = null;
				}
			} else {
				type = new TypeToken<List<HistoryDetailModel>>() {
				}.getType();
				mHourOrDayList = JsonHelper.parseObject(result, type);
				if (mHourOrDayList != null && mHourOrDayList.size() > 0) {
					processHourOrDayList(mHourOrDayList);
				} else {
					nums = null;
					dateTime = null;
				}
			}

		}

	}

	/**
	 * 构造请求参数
	 */
	private List<BasicNameValuePair> PostData(String cityId) {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		// The city id is sent under the key "stcode".
		postData.add(new BasicNameValuePair("stcode", cityId));
		return postData;
	}

	private class hisCallBack implements DoHttpRequest.CallbackListener {
		/**
		 * 绘制直方图
		 */
		@Override
		public void callBack(String result) {
			huizhi();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_history:
			backActivity();
			break;
		case R.id.switch_time:
			// The width is switchTime's width plus dip2px(3), and the height is (switchTime's
			// height plus dip2px(5)) times switchItem.length, so a 40px height with a 5px pad
			// gives (40+5)*3 = 135px.
			mPopupWindow = TNTPopupWindow.makePopupWindow(HistroyDetailActivity.this, switchTime, mView,
					switchTime.getWidth()
							+ UtilTool.dip2px(HistroyDetailActivity.this, 3),
					(switchTime.getHeight()
							+ UtilTool.dip2px(HistroyDetailActivity.this, 5)) * switchItem.length,
					R.color.windowpopbg);

			// 显示悬浮框
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Placed at the tapped view's screen x, one switchTime height below its top, so the
			// popup opens just under the label.
			mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
					location[1] + switchTime.getHeight());
			break;

		default:
			break;
		}

	}

	/**
	 * 绘制直方图
	 */
	private void huizhi() {
		// Old charts are removed first, so only the chart for the latest load is shown.
		if (histogram.getChildCount() > 0) {
			histogram.removeAllViews();
		}
		if (mTimeIndex == 0) {
			if (dateTime != null && dateTime.length > 0) {
				// Hourly and daily data share HourOrDayPillerView, and mTimeIndex is passed in to
				// tell the two modes apart.
				HourOrDayPillerView pillarChartView = new HourOrDayPillerView(
						this, null, 30, 10, nums, mTimeIndex, dateTime);
				pillarChartView.setDiffPillerNums(8);
				histogram.addView(pillarChartView);
			}

		} else if (mTimeIndex == 1) {
			if (dateTime != null && dateTime.length > 0) {
				HourOrDayPillerView pillarChartView = new HourOrDayPillerView(
						this, null, 30, 10, nums, mTimeIndex, dateTime);
				pillarChartView.setDiffPillerNums(8);
				histogram.addView(pillarChartView);
			}

		} else {
			if (dateTime != null && dateTime.length > 0) {
				// Monthly data goes to MonthPillerChartView, built from monthDatas instead of
				// nums.
				MonthPillerChartView pillarChartView = new MonthPillerChartView(
						this, null, 45, 10, monthDatas, mTimeIndex, dateTime);
				pillarChartView.setDiffPillerNums(3);
				histogram.addView(pillarChartView);
			}

		}
		// The dialog closes even when no chart was added.
		LoadDialog.dissmis(mDialog);
	}

	/**
	 * 小时或日数据
	 * 
	 * @param mHourOrDayList
	 */
	private void processHourOrDayList(List<HistoryDetailModel> mHourOrDayList) {
		nums = new int[mHourOrDayList.size()];
		dateTime = new String[mHourOrDayList.size()];
		for (int i = 0; i < mHourOrDayList.size(); i++) {
			HistoryDetailModel model = mHourOrDayList.get(i);
			// A blank AQI becomes -1, so the values "85" and "" give nums of [85, -1].
			if (model.AQI != null && !model.AQI.equals("")) {
				nums[i] = Integer.valueOf(model.AQI);
			} else {
				nums[i] = -1;
			}
			if (model.DateTime != null && !model.DateTime.equals("")) {
				dateTime[i] = model.DateTime;
			} else {
				// A blank time becomes "-", so each label slot always has text.
				dateTime[i] = "-";
			}
		}
	}

	/**
	 * 月份
	 * 
	 * @param mMonthList
	 */
	private void processMonthList(List<HistoryDetailMonth> mMonthList) {
		dateTime = new String[mMonthList.size()];
		// monthDatas may be null after an empty monthly reply, so it is recreated here, and
		// otherwise it is cleared so that months from an earlier load do not pile up.
		if (monthDatas == null) {
			monthDatas = new ArrayList<Map<String, Integer>>();
		} else if (monthDatas.size() > 0) {
			monthDatas.clear();
		}
		for (int i = 0; i < mMonthList.size(); i++) {
			HistoryDetailMonth month = mMonthList.get(i);
			if (month.DateTime != null && !month.DateTime.equals("")) {
				dateTime[i] = month.DateTime;
			} else {
				dateTime[i] = "-";
			}
			Map<String, Integer> monthData = new HashMap<String, Integer>();
			// A blank level leaves its key out instead of storing zero, so level1 "3" with level2
			// "" gives the map {jibie1=3}.
			if (month.level1 != null && !month.level1.equals("")) {
				monthData.put("jibie1",
						Integer.valueOf(month.level1));
			}
			if (month.level2 != null && !month.level2.equals("")) {
				monthData.put("jibie2",
						Integer.valueOf(month.level2));
			}
			if (month.level3 != null && !month.level3.equals("")) {
				monthData.put("jibie3",
						Integer.valueOf(month.level3));
			}
			if (month.level4 != null && !month.level4.equals("")) {
				monthData.put("jibie4",
						Integer.valueOf(month.level4));
			}
			if (month.level5 != null && !month.level5.equals("")) {
				monthData.put("jibie5",
						Integer.valueOf(month.level5));
			}
			if (month.level6 != null && !month.level6.equals("")) {
				monthData.put("jibie6",
						Integer.valueOf(month.level6));
			}
			monthDatas.add(monthData);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position becomes the new mode, the label is updated to match it, and the
		// data for that mode is reloaded.
		mTimeIndex = position;
		if (mTimeIndex == 0) {
			switchTime.setText("小时数据");
		} else if (mTimeIndex == 1) {
			switchTime.setText("日数据");
		} else {
			switchTime.setText("月数据");
		}
		initData();
		mPopupWindow.dismiss();
	}

	/**
	 * 返回
	 */
	private void backActivity() {
		HistroyDetailActivity.this.finish();
		// Runs on this activity after finish() has already been called.
		new AminActivity(HistroyDetailActivity.this).ExitActivity();
	}
}
