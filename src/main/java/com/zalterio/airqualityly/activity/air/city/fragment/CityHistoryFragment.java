/*
 * Fetches the air-quality history of a city or a single monitoring site from a remote service and
 * draws it as a chart. Three buttons pick the mode: hourly values (deepnum 1, span 48), daily AQI
 * (deepnum 3, span 30), or this month set against the same month a year earlier (deepnum 2). Each
 * fetch shows dialog 258 and runs a DoHttpRequest on ThreadPoolUtils. Its parsing listener fills
 * the shared fields valueNums, aqiNums, nums, dateTime or nums_list, and its callback draws what
 * they hold through huizhi or huizhiMulti. Picking a pollutant from the popup, or a city and site
 * by broadcast, triggers a new fetch in the current mode.
 */
package com.zalterio.airqualityly.activity.air.city.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.city.AirCityActivity;
import com.zalterio.airqualityly.model.AirHistoryDayModel;
import com.zalterio.airqualityly.model.AirHistoryHourModel;
import com.zalterio.airqualityly.util.CustomDialog;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.zalterio.airqualityly.util.UtilTool;
import com.zalterio.airqualityly.view.LineChartView;
import com.zalterio.airqualityly.view.MultiLineChartView;
import com.zalterio.airqualityly.view.PillarChartView;
import com.zalterio.airqualityly.view.TNTPopupWindow;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class CityHistoryFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Root view inflated in onCreateView; initView looks up every widget through it, so it must be
	 * set first.
	 */
	private View mView;
	private LinearLayout air_chart;
	private Button deep1;
	private Button deep3;
	private Button btn_compare;
	private RelativeLayout air_pollutants;
	private TextView air_pollutants_name;
	private ImageView char_change_view;
	/**
	 * True draws line charts and false draws pillar charts; char_change_view flips it and redraws.
	 */
	private boolean isLineChar = true;
	/**
	 * Current mode: 1 hourly, 3 daily, 2 comparison. The chart toggle and huizhi branch on it.
	 */
	private int deepnum = 1;
	/**
	 * Span passed to getData and to the chart views, 48 or 30; DeepButton sets it before any fetch
	 * runs.
	 */
	private int type;

	/**
	 * Each entry is "label-code": the part before "-" is shown, the part after is sent as itcode.
	 * Index 0 must stay the AQI entry, because onItemClick hides the unit label only for position
	 * 0.
	 */
	private String[] tipArray = { "AQI-air_aqi", "PM2.5浓度-601",
			"PM10浓度-107", "SO2浓度-101", "NO2浓度-141", "CO浓度-106", "O3浓度-108" };
	private View tipView;
	private PopupWindow mPopupWindow;
	private ListView wrwlist;
	private TextView mg_m3;
	/**
	 * Formats daily times in full; format2 is only used to read the current month.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);

	//图标的数据
	private Double[] nums;
	/**
	 * X-axis labels shared by all three modes; each parse replaces it, so it always matches the
	 * last loaded data.
	 */
	private String[] dateTime;

	/**
	 * Both are copied from AirCityActivity in initData and handed to the city and site selection
	 * dialog.
	 */
	public String[] category1 = null;
	public String[][] category2 = null;
	private TextView top_title;
	/**
	 * Hourly values and AQI, one entry per dateTime label, with -1 standing in for a missing
	 * reading.
	 */
	private Double[] valueNums;
	private Integer[] aqiNums;

    /**
     * Pollutant code sent with hourly requests; "air_aqi" also picks the AQI endpoint instead of
     * the quality one.
     */
    private String itcode="air_aqi";

	// top点击阑截
	private HistoryReciver hreciver;
	private List<AirHistoryHourModel> airhisList;
	private List<AirHistoryDayModel> airhisdayList;
	/**
	 * Equal codes mean a city-level query (type "1"); different codes mean a site query (type
	 * "2"). Both start equal, so the first load is city-level.
	 */
	private String selectCity = "371300";
	private String selectSite = "371300";

	//多图表
	private LinearLayout layout_compare;
	private TextView txt_time_now;
	private TextView txt_time_former;
	/**
	 * Holds the two comparison series; huizhiMulti reads it together with the three arrays below.
	 */
	private List<Double[]> nums_list = new ArrayList<Double[]>();
	private int[] line_bottom_colors =  new int[]{R.color.line_bottom_now,R.color.line_bottom_former};
	private int[] tips_point =  new int[]{R.drawable.point_now,R.drawable.point_former};
	private int[] tips_selected_num = new int[2];

	public String getSelectSite() {
		return selectSite;
	}

	public void setSelectSite(String selectSite) {
		this.selectSite = selectSite;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout attributes are not applied
		// from the container.
		mView = inflater.inflate(R.layout.air_history, null);
		((AirCityActivity) getActivity()).mainbackground.setBackgroundDrawable(getActivity()
		.getResources().getDrawable(R.drawable.pagerbg));
		// initView must come before initData, which writes the first title into top_title.
		initView();
		initData();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initEvent creates hreciver, so it must run before registerReceiver below; its
		// performClick also starts the first hourly load.
		initEvent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lastTNT.history.title.action");
		filter.addAction("com.lastTNT.history.select.action");
		// Both actions go to one receiver, which tells them apart by action string; onDestroy
		// unregisters it.
		getActivity().registerReceiver(hreciver, filter);
	}

	/**
	 * 初始换控件
	 */
	private void initView() {
		air_chart = (LinearLayout) mView.findViewById(R.id.air_chart);
		deep1 = (Button) mView.findViewById(R.id.deep1);
		deep3 = (Button) mView.findViewById(R.id.deep3);
		btn_compare = (Button) mView.findViewById(R.id.btn_compare);
		air_pollutants = (RelativeLayout) mView
				.findViewById(R.id.air_pollutants);
		air_pollutants_name = (TextView) mView
				.findViewById(R.id.air_pollutants_name);
		// The pollutant label starts on the first tipArray entry, matching the initial itcode.
		air_pollutants_name.setText(tipArray[0].split("-")[0]);
		char_change_view = (ImageView) mView.findViewById(R.id.char_change_view);

		mg_m3 = (TextView) mView.findViewById(R.id.mg_m3);
		top_title = (TextView) mView.findViewById(R.id.top_title);
		top_title.setOnClickListener(this);
		
		layout_compare = (LinearLayout) mView.findViewById(R.id.layout_compare);
		// Legend labels for the comparison: the current year and month, and the same month one
		// year earlier.
		SimpleDateFormat formatYearMonth = new SimpleDateFormat("yyyy年MM月",Locale.CHINA);
		txt_time_now = (TextView) mView.findViewById(R.id.txt_time_now);
		txt_time_now.setText(formatYearMonth.format(new Date()));
		txt_time_former = (TextView) mView.findViewById(R.id.txt_time_former);
		Calendar rightNow = Calendar.getInstance();
		rightNow.add(Calendar.YEAR, -1);
		txt_time_former.setText(formatYearMonth.format(rightNow.getTime()));
		
		// The popup content is inflated once here and reused each time the pollutant popup opens.
		tipView = LayoutInflater.from(getActivity()).inflate(
				R.layout.air_history_pop_list, null);

		SimpleAdapter adapter = new SimpleAdapter(getActivity(), getData(),
				R.layout.air_history_pop_list_item, new String[] { "con" },
				new int[] { R.id.searchlisttext });
		wrwlist = (ListView) tipView.findViewById(R.id.wrwlist);
		wrwlist.setAdapter(adapter);

		wrwlist.setOnItemClickListener(this);

	}
 
	/**
	 * Builds one row per tipArray entry under the key "con", which the adapter maps to
	 * R.id.searchlisttext, so list positions equal tipArray indexes.
	 */
	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < tipArray.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("con", tipArray[i].split("-")[0]);
			list.add(map);
		}
		return list;
	}

	/**
	 * 监听各种事件
	 */
	private void initEvent() {
		// The listener is set before performClick so the click runs DeepButton and the hourly
		// chart loads when the page opens.
		deep1.setOnClickListener(new DeepButton());
		deep1.performClick();
		deep3.setOnClickListener(new DeepButton());
		btn_compare.setOnClickListener(new DeepButton());
		air_pollutants.setOnClickListener(this);
		char_change_view.setOnClickListener(this);
		
		hreciver = new HistoryReciver();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// category1 is read as a static field of AirCityActivity, while category2 comes from the
		// activity instance.
		if(AirCityActivity.category1!=null){
			category1 = AirCityActivity.category1;
		}
		if(((AirCityActivity)getActivity()).category2 !=null){
			category2 = ((AirCityActivity)getActivity()).category2;
			// The title takes the part before "@" of the first category2 entry.
			top_title.setText(category2[0][0].split("@")[0]);
		}
	}

	private void getData(int timeSpan){
		// The dialog shown here is removed in huizhi once the callback draws.
		getActivity().showDialog(258);
		// Span 48 asks for hourly data, using the AQI endpoint when itcode is "air_aqi" and the
		// quality endpoint otherwise. Span 30 asks for daily data without itcode. Any other span
		// sends no request.
		if(timeSpan == 48){
			if(itcode.equals("air_aqi")){
				// A site query is made only when selectSite is set and differs from selectCity;
				// otherwise the city is queried.
				if(selectSite!=null&&!selectCity.equals(selectSite)){
						DoHttpRequest request = new DoHttpRequest(0,"/AirService/GetAirAQIHistoryByHour", PostDataSite(),new hisCallBack(), getActivity(), new hisOperating(),null);
						ThreadPoolUtils.execute(request);
				}else{
						DoHttpRequest request = new DoHttpRequest(0,"/AirService/GetAirAQIHistoryByHour", PostDataCity(),new hisCallBack(), getActivity(), new hisOperating(),null);
						ThreadPoolUtils.execute(request);
				}
			}else{
				if(selectSite!=null&&!selectCity.equals(selectSite)){
					DoHttpRequest request = new DoHttpRequest(0,"/AirService/GetAirQualityHistoryByHour", PostDataSite(),new hisCallBack(), getActivity(), new hisOperating(),null);
					ThreadPoolUtils.execute(request);
				}else {
					DoHttpRequest request = new DoHttpRequest(0,"/AirService/GetAirQualityHistoryByHour", PostDataCity(),new hisCallBack(), getActivity(), new hisOperating(),null);
					ThreadPoolUtils.execute(request);
				}
			}
		}else if(timeSpan == 30){
			if(selectCity.equals(selectSite)){
				DoHttpRequest request = new DoHttpRequest(0,"/AirService/GetAirQualityHistoryByDay", PostDataCityDay(),new hisCallBack(), getActivity(), new hisdayOperating(),null);
				ThreadPoolUtils.execute(request);
			}else{
				DoHttpRequest request = new DoHttpRequest(0,"/AirService/GetAirQualityHistoryByDay", PostDataSiteDay(),new hisCallBack(), getActivity(), new hisdayOperating(),null);
				ThreadPoolUtils.execute(request);
			}
		}
	}
	
	/**
	 * 市投数据
	 * @return
	 */
	private List<BasicNameValuePair> PostDataCity() {
		// City query: stcode is the city code and type is "1"; the daily variant below drops
		// itcode.
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("stcode", selectCity));
		postData.add(new BasicNameValuePair("itcode", itcode));
		postData.add(new BasicNameValuePair("type", "1"));
		return postData;
	}

	/**
	 * 市投数据按日查询
	 * @return
	 */
	private List<BasicNameValuePair> PostDataCityDay() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("stcode", selectCity));
		postData.add(new BasicNameValuePair("type", "1"));
		return postData;
	}
	/**
	 * 站点数据
	 * @return
	 */
	private List<BasicNameValuePair> PostDataSite() {
		// Site query: stcode is the site code and type is "2".
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("stcode", selectSite));
		postData.add(new BasicNameValuePair("itcode", itcode));
		postData.add(new BasicNameValuePair("type", "2"));
		return postData;
	}

	/**
	 * 站点数据按日查询
	 * @return
	 */
	private List<BasicNameValuePair> PostDataSiteDay() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("stcode", selectSite));
		postData.add(new BasicNameValuePair("type", "2"));
		return postData;
	}
	
	/**
	 * Handles the three mode buttons. Each click clears the old chart, resets all three buttons to
	 * time1, marks the pressed one with time2, and starts a fetch.
	 */
	private class DeepButton implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Removing the old chart keeps stale data off screen while the new request runs.
			if (air_chart.getChildCount() > 0) {
				air_chart.removeAllViews();
			}
			type = 48;
			deep1.setBackgroundResource(R.drawable.time1);
			deep3
					.setBackgroundResource(R.drawable.time1);
			btn_compare
					.setBackgroundResource(R.drawable.time1);
			String[] temp_deep1;
			switch (v.getId()) {
			case R.id.deep1:
				type = 48;
				deep1.setBackgroundResource(R.drawable.time2);
				temp_deep1 = tipArray[0].split("-");
				//多图表
				layout_compare.setVisibility(View.GONE);
				// When itcode is already AQI, the label and itcode are reset from tipArray[0] and
				// the unit is hidden. Otherwise the chosen pollutant is kept and its unit is
				// shown, so re-clicking the hourly button keeps the user's pollutant.
				if(itcode.equals("air_aqi")){
					air_pollutants_name.setText(temp_deep1[0]);
					itcode = temp_deep1[1];
					mg_m3.setVisibility(View.GONE);
				}else{
					mg_m3.setVisibility(View.VISIBLE);
				}
				air_pollutants.setClickable(true);
				deepnum = 1;
				getData(48);
				break;
			case R.id.deep3:
				// Daily mode shows only AQI, so itcode is forced back and the pollutant popup is
				// turned off.
				mg_m3.setVisibility(View.GONE);
				//多图表
				layout_compare.setVisibility(View.GONE);
				type = 30;
				deep3
						.setBackgroundResource(R.drawable.time2);
				air_pollutants_name.setText(R.string.aqi);
				air_pollutants.setClickable(false);
				itcode = "air_aqi";
				deepnum = 3;
				getData(30);
				break;
			case R.id.btn_compare:
				// Comparison mode is AQI-only too and loads through getCompareData instead of
				// getData.
				btn_compare.setBackgroundResource(R.drawable.time2);
				air_pollutants_name.setText(R.string.aqi);
				mg_m3.setVisibility(View.GONE);
				//多图表
				layout_compare.setVisibility(View.VISIBLE);
				air_pollutants.setClickable(false);
				itcode = "air_aqi";
				getCompareData();
				deepnum = 2;
				break;
			default:
				break;
			}
		}
	}

	private class hisCallBack implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String result) {
			// A failed request (null) brings no values, so the last ones are not drawn as its own.
			if(result==null){
				valueNums=null;
				aqiNums=null;
				nums=null;
			}
			// Drawing only while visible keeps a hidden or detached fragment from adding views;
			// huizhi also removes the dialog.
			if(isVisible()){
				huizhi();
			}
		}
	}

	/**
	 * Parses daily JSON into nums and dateTime. A null parse clears both, so huizhi falls through
	 * to the no-data toast.
	 */
	private class hisdayOperating implements DoHttpRequest.OperatingDataListener{
		@Override
		public void callOperatingData(String result) {
			Type type = new TypeToken<List<AirHistoryDayModel>>() {
			}.getType();
			airhisdayList = JsonHelper.parseObject(result, type);
			if (airhisdayList != null) {
				selectDayItcode(airhisdayList);
			}else{
				nums = null;
				dateTime = null;
			}
		}
	}
	/**
	 * Parses hourly JSON into valueNums, aqiNums and dateTime; a null parse clears all of them, so
	 * nothing stale is drawn.
	 */
	private class hisOperating implements DoHttpRequest.OperatingDataListener{

		@Override
		public void callOperatingData(String result) {
			Type type = new TypeToken<List<AirHistoryHourModel>>() {
			}.getType();
			airhisList = JsonHelper.parseObject(result, type);
			if (airhisList != null) {
				seleceItcode(airhisList);
			}else{
				nums = null;
				valueNums = null;
				aqiNums = null;
				dateTime = null;
			}
		}
	}

	/**
	 * All three arrays share the list's size, so index i always refers to the same hour.
	 */
	private void seleceItcode(List<AirHistoryHourModel> airhisList) {
		valueNums = new Double[airhisList.size()];
		aqiNums = new Integer[airhisList.size()];
		dateTime = new String[airhisList.size()];
		for (int i = 0; i < airhisList.size(); i++) {
			AirHistoryHourModel his = airhisList.get(i);
			// Value and AQI are used only when both are present; otherwise both become -1 and the
			// arrays stay aligned. Non-numeric text makes Integer.valueOf or Double.valueOf throw
			// NumberFormatException.
			if(his.value !=null && !his.value.equals("") && his.aqi !=null && !his.aqi.equals("")){
				aqiNums[i] = Integer.valueOf(his.aqi);
				valueNums[i] = Double.valueOf(his.value);
			}else{
				aqiNums[i] = -1;
				valueNums[i] = -1d;
			}
			if(his.time!=null && !his.time.equals("")){
				dateTime[i] = getFormatTime(his.time);
			}else{
				// A missing time is labelled "-" so the label array has no null entries.
				dateTime[i] = "-";
			}
		}
	}
	
	/**
	 * Fills nums with each day's AQI, or -1 when it is missing, and formats each time with the
	 * full date-time pattern, or "--" when absent.
	 */
	private void selectDayItcode(List<AirHistoryDayModel> list) {
		nums = new Double[list.size()];
		dateTime = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			AirHistoryDayModel his = list.get(i);
			if(his.aqi !=null && !his.aqi.equals("")){
				nums[i] = Double.valueOf(his.aqi);
			}else{
				nums[i] = -1d;
			}
			if(his.time!=null && !his.time.equals("")){
				dateTime[i] = format.format(his.time);
			}else{
				dateTime[i] = "--";
			}
		}
	}

	/**
	 * The label shows the hour plus one, zero-padded below 10. An entry at hour 8 gives the date
	 * followed by "09时00分00秒", and one at hour 23 gives "24时00分00秒".
	 */
	private String getFormatTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINA);
		int intHour = date.getHours()+1;
		String strHour = "";
		if (intHour <10){
			strHour = "0"+intHour;
		}else {
			strHour = ""+intHour;
		}		
		return format.format(date)+strHour+"时00分00秒";
	}

	private void huizhi() {

		if (air_chart.getChildCount() > 0) {
			air_chart.removeAllViews();
		}
		// Each mode draws only when its own arrays are non-empty. Any other case, comparison mode
		// included, shows the no-data toast instead.
		if (deepnum==1 && valueNums !=null && valueNums.length>0 && aqiNums !=null && aqiNums.length>0) {
			if (isLineChar) {
				air_chart.addView(new LineChartView(getActivity(), null, 30,
						valueNums,aqiNums,type,false,0D,dateTime,itcode,null,1,14,12));
			} else {
				air_chart.addView(new PillarChartView(getActivity(), null,
						40, 30, valueNums,aqiNums,type,false,0D,dateTime,itcode,null,1));
			}
		}else if(deepnum==3 && nums !=null && nums.length>0){
			if (isLineChar) {
				air_chart.addView(new LineChartView(getActivity(), null, 30,
						nums,type,false,0D,dateTime,itcode,null,1,14,12));
			} else {
				air_chart.addView(new PillarChartView(getActivity(), null,
						40, 30, nums,type,false,0D,dateTime,itcode,null,1));
			}
		}else {
			Toast.makeText(getActivity(), "暂无数据无法生成图表", Toast.LENGTH_SHORT).show();
		}
		// The dialog is removed on every path, chart or toast.
		getActivity().removeDialog(258);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.air_pollutants:
			// The popup is as wide as the pressed view. Its height is the view height plus
			// UtilTool.dip2px(4), once per tipArray entry: a 40 px view with dip2px returning 8
			// gives 48 × 7 = 336.
			mPopupWindow = TNTPopupWindow
					.makePopupWindow(getActivity(), air_pollutants,
							tipView, v.getWidth(), (v.getHeight() + UtilTool
									.dip2px(getActivity(), 4))
									* tipArray.length,
							R.color.windowpopbg);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Screen coordinates of the view place the popup right below it.
			mPopupWindow
					.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]
							+ v.getHeight());
			break;
		case R.id.top_title:
			CustomDialog.showSelectDialog(getActivity(), "请选择",category1,category2);
			break;
		case R.id.char_change_view:
			// The icon is switched before the flag flips, and then the current mode button is
			// clicked again, which refetches and redraws in the new chart type.
			if (isLineChar) {
				char_change_view
						.setBackgroundResource(R.drawable.zhexiantu);
			} else {
				char_change_view
						.setBackgroundResource(R.drawable.zhuzhuangtu);
			}
			isLineChar = !isLineChar;
			if (deepnum == 1) {
				deep1.performClick();
			} else if (deepnum == 3) {
				deep3.performClick();
			} else if (deepnum == 2) {
				btn_compare.performClick();
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Position 0 is AQI, which has no unit label. The chosen code then refetches in the current
	 * span; the popup can only open in hourly mode, since the other modes make it unclickable.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			mg_m3.setVisibility(View.GONE);
		} else {
			mg_m3.setVisibility(View.VISIBLE);
		}
		String[] temp = tipArray[position].split("-");
		air_pollutants_name.setText(temp[0]);
		itcode = temp[1];
		getData(type);
		mPopupWindow.dismiss();
	}

	private class HistoryReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.lastTNT.history.title.action")){
				CustomDialog.showSelectDialog(context, "请选择",category1, category2);
			}
			// The extra "citysite" must look like "name@code:name@code", city first. For example
			// "A@1:B@2" gives selectCity "1", selectSite "2" and the title "B". A value missing
			// ":" or "@" throws ArrayIndexOutOfBoundsException.
			if(intent.getAction().equals("com.lastTNT.history.select.action")){
				String[] temp = intent.getStringExtra("citysite").split(":");
				String[] city = temp[0].split("@");
				String[] site = temp[1].split("@");
				selectCity = city[1];
				selectSite = site[1];
				top_title.setText(site[0]);
				// The reload follows the current mode, so comparison stays a comparison.
				if(deepnum == 2){
					getCompareData();
				}else{
					getData(type);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// This pairs with the registerReceiver call in onActivityCreated.
		getActivity().unregisterReceiver(hreciver);
		// A chart still loading when the page goes is not drawn (see hisCallBack), so its dialog
		// goes here.
		getActivity().removeDialog(258);
		super.onDestroy();
	}
	
	/**
	 * 获取对比图表的数据
	 */
	private void getCompareData() {
		getActivity().showDialog(258);
		// Comparison data always uses PostDataCompare, whatever itcode holds.
		DoHttpRequest request = new DoHttpRequest(0,"/AirService/GetQualityHistoryDayAQI", PostDataCompare(),new hisCompareCallBack(), getActivity(), new hisCompareOperating(),null);
		ThreadPoolUtils.execute(request);
	}
	/**
	 * 对比图表的请求参数
	 * @return
	 */
	private List<BasicNameValuePair> PostDataCompare() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		// stcode is always selectSite, since it equals the city code when a whole city is chosen;
		// type still tells city ("1") from site ("2").
		postData.add(new BasicNameValuePair("stcode", selectSite));
		if(selectCity.equals(selectSite)){
			postData.add(new BasicNameValuePair("type", "1"));
		}else{
			postData.add(new BasicNameValuePair("type", "2"));
		}
		return postData;
	}
	
	private Calendar now = Calendar.getInstance();
	
	private class hisCompareCallBack implements DoHttpRequest.CallbackListener{

		@Override
		public void callBack(String result) {
			// A failed request brings no series: its dialog goes and no earlier comparison is drawn.
			if(result==null&&getActivity()!=null){
				getActivity().removeDialog(258);
				nums_list.clear();
			}
			if(isVisible()){
				huizhiMulti();
			}
		}
	}
	
	private class hisCompareOperating implements DoHttpRequest.OperatingDataListener{
		
		@Override
		public void callOperatingData(String result) {
			// The dialog goes as soon as the result arrives, before parsing.
			getActivity().removeDialog(258);
			Type type = new TypeToken<List<AirHistoryDayModel>>() {
			}.getType();
			airhisdayList = JsonHelper.parseObject(result, type);
			// A null parse becomes an empty list, so both series stay all -1 and the chart still
			// draws.
			if (airhisdayList == null) {
				airhisdayList = new ArrayList<AirHistoryDayModel>();
			}
				tips_selected_num[0] = 1;
				tips_selected_num[1] = 1;
				int nowDays = getDaysOfMonth(0);//获取当前月天数
				int lastDays = getDaysOfMonth(-1);//获取去年同月天数
				// The length is the longer of the two months: in a February where this year has 29
				// days and last year had 28, days is 29.
				int days = nowDays>lastDays?nowDays:lastDays;
				Double[] nums1 = new Double[days];
				Double[] nums2 = new Double[days];
				for (int i = 0; i < nums1.length; i++) {
					// Every day starts at -1, so days the response leaves out read as missing.
					nums1[i]=-1D;
					nums2[i]=-1D;
				}
				for (int i = 0; i < airhisdayList.size(); i++) {
					AirHistoryDayModel model = airhisdayList.get(i);
					// lev "0" fills this year's series and lev "1" last year's; other values are
					// ignored. The day of month picks the slot, so day 15 goes to index 14.
					// Non-numeric aqi makes parseDouble throw.
					if("0".equals(model.lev)){
						nums1[model.time.getDate()-1] = Double.parseDouble(model.aqi);
					}else if("1".equals(model.lev)){
						nums2[model.time.getDate()-1] = Double.parseDouble(model.aqi);
					}
				}
				// The current-year series always takes index 0 and last year's takes index 1. This
				// matches line_bottom_colors, tips_point and tips_selected_num, which are read by
				// the same index. The series of an earlier load are dropped first.
				nums_list.clear();
				nums_list.add(0, nums1);
				nums_list.add(1, nums2);
				dateTime = new String[days];
				// The month is read from format2's "yyyy-MM-dd" output, so labels read month, "月",
				// day, "日" for days 1 up to days.
				int month = Integer.parseInt(format2.format(new Date()).split("-")[1]);
				for (int i = 0; i < dateTime.length; i++) {
					dateTime[i] = month+"月"+(i+1)+"日";
				}
		}
	}
	
	private void huizhiMulti() {
		
		if (air_chart.getChildCount() > 0) {
			air_chart.removeAllViews();
		}
		// nums_list is never null. After a failed request it is empty, which leads to the toast.
		if (nums_list !=null && nums_list.size()>0) {
			// Only line mode draws a comparison; in pillar mode the chart area stays empty and no
			// toast is shown.
			if (isLineChar) {
				air_chart.addView(new MultiLineChartView(getActivity(), null, 30,
						nums_list,line_bottom_colors,tips_selected_num,tips_point,dateTime.length,false,0D,
						dateTime,itcode,null,14,12));
			}
		} else {
			Toast.makeText(getActivity(), "暂无数据无法生成图表", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 
	 * @param number 正数为往后几年，负数为往前几年的同一月份
	 * @return 该月的天数
	 */
	public int getDaysOfMonth(int number) {
		// Moves today's date by number years and returns that month's length: 0 gives the current
		// month, -1 the same month a year earlier.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, number);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
}
