/*
 * Shows an air-quality history chart for one monitoring site, either hourly values for a chosen
 * pollutant or daily AQI. The period buttons, the pollutant picker and the site broadcasts set
 * selectSite, itcode, type and deepnum, then call getData(int), which posts a request on the
 * thread pool. The hisOperating or hisdayOperating listener parses the JSON reply into shared
 * arrays (valueNums, aqiNums, nums, dateTime). hisCallBack then calls huizhi, which rebuilds the
 * one chart view in air_chart from those arrays. Setup order matters: initView, then initData,
 * then initEvent, then receiver registration.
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
import com.zalterio.airqualityly.activity.air.city.SzsbActivity;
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

/**
 * Handles clicks on the title, the pollutant picker and the chart-type icon itself, and row clicks
 * in the picker's popup list.
 */
public class NewCityHistoryFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View mView;
	private LinearLayout air_chart;
	private View tipView;
	private PopupWindow mPopupWindow;
	private ListView wrwlist;
	private ImageView char_change_view;
	private TextView top_title,air_pollutants_name;
	/**
	 * Starts false, so the first chart is a pillar chart; the char_change_view click flips it.
	 */
	private boolean isLineChar=false;
	/**
	 * Picks the arrays huizhi draws: 1 uses the hourly valueNums/aqiNums, 3 uses the daily nums.
	 */
	private int deepnum=1;
	private RelativeLayout air_pollutants;
	private Button deep1,deep3,btn_compare;
	/**
	 * Each entry is "label-itcode". Splitting "PM10浓度-107" at "-" gives the label "PM10浓度" for
	 * display and "107" as the itcode request value. Entry order matches the popup rows, so a
	 * clicked position indexes straight into this array.
	 */
	private String[] tipArray={"AQI-air_aqi","PM2.5浓度-132","PM10浓度-107","SO2浓度-101","NO2浓度-141","CO浓度-106","O3浓度-108"};
	private List<AirHistoryHourModel> airhisList;//小时历史模型list
	private List<AirHistoryDayModel> airhisdayList;//天模型list
	/**
	 * X-axis labels, rebuilt on each parse with the same length and order as the parsed list.
	 */
	private String[] dateTime;
	/**
	 * Holds 48 (hourly) or 30 (daily). It is passed back to getData(int) on reloads and to the
	 * chart views.
	 */
	private int type;//小时与天的标识
	private HistoryReciver hreciver;
	private LinearLayout layout_compare;
	/**
	 * line_bottom_colors, tips_point and tips_selected_num each hold two slots for the current and
	 * the former series in huizhiMulti.
	 */
	private int[] line_bottom_colors={R.color.line_bottom_now,R.color.line_bottom_former};
	private int[] tips_point={R.drawable.point_now,R.drawable.point_former};
	private int[] tips_selected_num=new int[2];

	public String getSelectSite() {
		return selectSite;
	}

	public void setSelectSite(String selectSite) {
		this.selectSite = selectSite;
	}

	private String mPname,mSubid; 

	public NewCityHistoryFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.air_history, null);
		((SzsbActivity) getActivity()).mainbackground.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.pagerbg));
		// Requires an arguments Bundle; a missing key yields null, which initData treats as "use
		// the default site".
		mPname = getArguments().getString("pname");
		mSubid = getArguments().getString("subid");

		// initView must run first because initData writes into top_title.
		initView();
		initData();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initEvent must come before registerReceiver because it creates hreciver. Its deep1 click
		// also sends the first request, after initData has already set selectSite.
		initEvent();
		IntentFilter hfilter = new IntentFilter();
		hfilter.addAction("com.lastTNT.history.title.action");
		hfilter.addAction("com.lastTNT.history.select.action");
		getActivity().registerReceiver(hreciver, hfilter);
	}

	private void initView() {
		air_chart=(LinearLayout)mView.findViewById(R.id.air_chart);
		deep1=(Button)mView.findViewById(R.id.deep1);
		deep3=(Button)mView.findViewById(R.id.deep3);
		btn_compare=(Button)mView.findViewById(R.id.btn_compare);
		air_pollutants=(RelativeLayout)mView.findViewById(R.id.air_pollutants);
		air_pollutants_name=(TextView)mView.findViewById(R.id.air_pollutants_name);
		air_pollutants_name.setText(tipArray[0].split("-")[0]);
		char_change_view=(ImageView)mView.findViewById(R.id.char_change_view);
		mg_m3=((TextView) mView.findViewById(R.id.mg_m3));
		top_title=(TextView)mView.findViewById(R.id.top_title);
		top_title.setOnClickListener(this);
		layout_compare=(LinearLayout)mView.findViewById(R.id.layout_compare);
		// The two legend labels show the current month and the same month one year earlier.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月",Locale.CHINA);
		txt_time_now=(TextView)mView.findViewById(R.id.txt_time_now);
		txt_time_now.setText(sdf.format(new Date()));
		txt_time_former=(TextView)mView.findViewById(R.id.txt_time_former);
		Calendar rightNow = Calendar.getInstance();
		rightNow.add(Calendar.YEAR,-1);//日期减1年
		txt_time_former.setText(sdf.format(rightNow.getTime()));
		// The popup content is inflated once here and reused each time the picker opens.
		tipView=LayoutInflater.from(getActivity()).inflate(R.layout.air_history_pop_list, null);
		SimpleAdapter adapter=new SimpleAdapter(getActivity(), getData(),R.layout.air_history_pop_list_item, new String[]{"con"}, new int[]{R.id.searchlisttext});
		wrwlist=(ListView)tipView.findViewById(R.id.wrwlist);
		wrwlist.setAdapter(adapter);
		wrwlist.setOnItemClickListener(this);
	}

	/**
	 * Builds one row map per tipArray entry under the key "con", which must match the
	 * SimpleAdapter "from" key.
	 */
	private List<Map<String,String>> getData(){
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		for(int i=0;i<tipArray.length;i++){
			Map<String,String> map=new HashMap<String, String>();
			map.put("con",tipArray[i].split("-")[0]);
			list.add(map);
		}
		return list;
	}

	private void initEvent() {
		deep1.setOnClickListener(new DeepButton());
		// Runs DeepButton at once: it sets type 48 and deepnum 1 and starts the first hourly
		// request, which is how the initial chart loads.
		deep1.performClick();
		deep3.setOnClickListener(new DeepButton());
		btn_compare.setOnClickListener(new DeepButton());
		air_pollutants.setOnClickListener(this);
		char_change_view.setOnClickListener(this);
		hreciver=new HistoryReciver();
	}

	/**
	 * Entries have the form "name@code"; index 0 of the split is the title and index 1 is the site
	 * code.
	 */
	public String[] category1=null;

	private void initData() {
		if(SzsbActivity.category!=null){
			category1 = SzsbActivity.category;
		}
		// Both arguments must be non-empty. Otherwise the first category entry is used, and if
		// there is none selectSite keeps its field default.
		if(mPname!=null&&!mPname.equals("")&&mSubid!=null&&!mSubid.equals("")){
			top_title.setText(mPname);
			selectSite = mSubid;
		}else{//默认
			if((category1 != null) && (category1.length>0)){
				top_title.setText(category1[0].split("@")[0]);
				selectSite = category1[0].split("@")[1];
			}
		}

	}
	private String selectSite="371300";//默认
	private String itcode="air_aqi";//默认
	/**
	 * timeSpan is the chart type: 48 requests hourly data and 30 requests daily data. Any other value
	 * sends no request.
	 */
	private void getData(int timeSpan){
		// Dialog 258 stays up until huizhi or onDestroy removes it with the same id.
		getActivity().showDialog(258);
		if(timeSpan == 48){
			// The AQI series uses its own hourly endpoint; any other pollutant goes to the quality
			// endpoint with itcode as a parameter.
			if(itcode.equals("air_aqi")){
				DoHttpRequest request=new DoHttpRequest(0,"/AirService/GetAirAQIHistoryByHour",  PostDataSite(), new hisCallBack(),getActivity(), new hisOperating(),null);
				ThreadPoolUtils.execute(request);
			}else{
				DoHttpRequest request=new DoHttpRequest(0,"/AirService/GetAirQualityHistoryByHour",  PostDataSite(), new hisCallBack(),getActivity(), new hisOperating(),null);
				ThreadPoolUtils.execute(request);
			}
		}else if(timeSpan == 30){
			// The daily request carries no itcode, so it always returns AQI, and hisdayOperating
			// parses it.
			DoHttpRequest request=new DoHttpRequest(0,"/AirService/GetAirQualityHistoryByDay",  PostDataSiteDay(), new hisCallBack(),getActivity(), new hisdayOperating(),null);
			ThreadPoolUtils.execute(request);
		}
	}

	//请求的参数
	private List<BasicNameValuePair> PostDataSite() {
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("stcode", selectSite));
		params.add(new BasicNameValuePair("itcode", itcode));
		params.add(new BasicNameValuePair("type", "2"));
		return params;
	}
	//请求的参数
	private List<BasicNameValuePair> PostDataSiteDay() {
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("stcode", selectSite));
		params.add(new BasicNameValuePair("type", "2"));
		return params;
	}

	//监测因子段值
	private void seleceItcode(List<AirHistoryHourModel> airhisList){
		// The three arrays are sized from the list, so index i of each comes from the same record.
		valueNums= new Double[airhisList.size()];
		aqiNums=new Integer[airhisList.size()];
		dateTime=new String[airhisList.size()];
		for(int i=0;i<airhisList.size();i++){
			AirHistoryHourModel airhishour=airhisList.get(i);
			// Both value and aqi must be present. If either is missing, both become -1 so the pair
			// stays aligned. A non-numeric string throws NumberFormatException.
			if(airhishour.value!=null&& !airhishour.value.equals("") && airhishour.aqi!=null&& !airhishour.aqi.equals("")){
				aqiNums[i]=Integer.valueOf(airhishour.aqi);
				valueNums[i]=Double.valueOf(airhishour.value);
			}else{
				aqiNums[i]=-1;
				valueNums[i]=-1.0;
			}
			if(airhishour.time!=null&&!airhishour.time.equals("")){
				dateTime[i]=getFormatTime(airhishour.time);
			}else{
				dateTime[i]="-";
			}

		}
	}
	private List<Double[]> nums_list=new ArrayList<Double[]>();
	private Double[] nums=null;
	private Double[] valueNums=null;
	private Integer[] aqiNums=null;

	/**
	 * Reads only aqi. An empty aqi gives -1.0, and a missing time gives the label "--" (the hourly
	 * labels use "-").
	 */
	private void selectDayItcode(List<AirHistoryDayModel> airhisList){
		nums= new Double[airhisList.size()];
		dateTime=new String[airhisList.size()];
		for(int i=0;i<airhisList.size();i++){
			AirHistoryDayModel airhisday=airhisList.get(i);
			if(airhisday.aqi!=null && !airhisday.aqi.equals("")){
				nums[i]=Double.valueOf(airhisday.aqi);
			}else{
				nums[i]=-1.0;
			}
			if(airhisday.time!=null&&!airhisday.time.equals("")){
				dateTime[i]=format.format(airhisday.time);
			}else{
				dateTime[i]="--";
			}
		}
	}
	private Calendar now=Calendar.getInstance();
	private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	private SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
	/**
	 * Pads the hour from getHours, in the default time zone, to two digits: 7 becomes "07", 15
	 * stays "15". Minutes and seconds are always written as 00.
	 */
	private String getFormatTime(Date date){
		SimpleDateFormat mformat=new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINA);
		int intHour=date.getHours();
		String strHour="";
		if(intHour<10){
			strHour="0"+intHour;
		}else{
			strHour=intHour+"";
		}
		return mformat.format(date)+strHour+"时00分00秒";
	}

	//解析小时浓度返回的数据
	private class hisOperating implements DoHttpRequest.OperatingDataListener{
		@Override
		public void callOperatingData(String result) {
			// TypeToken keeps the generic list type for parsing. A null parse clears every array,
			// so huizhi falls through to the no-data toast.
			Type listType = new TypeToken<List<AirHistoryHourModel>>(){}.getType();
			airhisList=JsonHelper.parseObject(result, listType);
			if(airhisList!=null){
				seleceItcode(airhisList);
			}else{
				nums=null;
				valueNums=null;
				aqiNums=null;
				dateTime=null;
			}

		}

	}
	//解析天浓度返回的数据
	private class hisdayOperating implements DoHttpRequest.OperatingDataListener{
		@Override
		public void callOperatingData(String result) {
			Type listType = new TypeToken<List<AirHistoryDayModel>>(){}.getType();
			// Only nums and dateTime are cleared here; huizhi in daily mode reads only those two.
			airhisdayList=JsonHelper.parseObject(result, listType);
			if(airhisdayList!=null){
				selectDayItcode(airhisdayList);
			}else{
				nums=null;
				dateTime=null;
			}
		}

	}
	//绘制web回调接口
	private class hisCallBack implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String result) {
			// A failed request (null) brings no values, so the last ones are not drawn as its own.
			if(result==null){
				valueNums=null;
				aqiNums=null;
				nums=null;
			}
			// Drawing is skipped while the fragment is not visible, for example after the user has
			// navigated away during the request; onDestroy has then removed the dialog.
			if(isVisible()){
				huizhi();
			}
		}

	}
	//绘制单单监测因子图表
	private void huizhi(){

		// Removes the previous chart so air_chart holds at most one.
		if(air_chart.getChildCount()>0){
			air_chart.removeAllViews();
		}
		// Hourly mode needs both arrays non-empty. Both chart classes get the value and the AQI
		// arrays.
		if(deepnum==1&&valueNums!=null&&valueNums.length>0&&aqiNums!=null&&aqiNums.length>0){
			int subtitle_space=30;
			if(isLineChar){
				air_chart.addView(new LineChartView(getActivity(),null,subtitle_space,valueNums,aqiNums,type,false,0.0,dateTime,itcode,null,1,14,12));
			}else{
				air_chart.addView(new PillarChartView(getActivity(),null,40,subtitle_space,valueNums,aqiNums,type,false,0.0,dateTime,itcode,null,1));
			}
		}else if(deepnum==3&&nums!=null&&nums.length>0){
			int subtitle_space=30;
			if(isLineChar){
				air_chart.addView(new LineChartView(getActivity(),null,subtitle_space,nums,type,false,0.0,dateTime,itcode,null,1,14,12));
			}else{
				air_chart.addView(new PillarChartView(getActivity(),null,40,subtitle_space,nums,type,false,0.0,dateTime,itcode,null,1));
			}
		}else{
			Toast.makeText(getActivity(),"暂无数据无法生成图表", Toast.LENGTH_SHORT).show();
		}
		// The dialog is removed on every path, including the toast.
		getActivity().removeDialog(258);
	}
	private TextView txt_time_now,txt_time_former;
	private TextView mg_m3;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.air_pollutants:
				// Popup height is (picker height + 4dp) × 7 entries, so every row fits. It opens
				// just below the picker, using its on-screen coordinates.
				mPopupWindow=TNTPopupWindow.makePopupWindow(getActivity(), air_pollutants, tipView, v.getWidth(), (v.getHeight()+UtilTool.dip2px(getActivity(), 4))*tipArray.length, R.color.windowpopbg);
				int[] location=new int[2];
				v.getLocationOnScreen(location);
				mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]+v.getHeight());
				break;
			case R.id.top_title:
				CustomDialog.showSelectDialog(getActivity(), "请选择",category1);
				break;
			case R.id.char_change_view:
				// The icon is chosen from the state before the flip.
				if (isLineChar) {
					char_change_view.setBackgroundResource(R.drawable.zhexiantu);
				} else {
					char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
				}
				isLineChar = !isLineChar;
				// Redraws by re-clicking the current period button, which sends a new request
				// rather than reusing the arrays already parsed.
				if(deepnum == 1){
					deep1.performClick();
				}else if(deepnum == 3){
					deep3.performClick();
				}else if(deepnum == 2){
					btn_compare.performClick();
				}
				break;
			default:
				break;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is AQI, which has no unit, so mg_m3 is hidden.
		if(position == 0){
			mg_m3.setVisibility(View.GONE);
		}else {
			mg_m3.setVisibility(View.VISIBLE);
		}
		String[] temp=tipArray[position].split("-");
		air_pollutants_name.setText(temp[0]);
		itcode=temp[1];
		// Reloads with the current type. The picker is made unclickable in daily mode, so this is
		// normally 48.
		getData(type);
		mPopupWindow.dismiss();
	}
	private class DeepButton implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			// Clears the chart, resets all three highlights and defaults type to 48, then
			// highlights only the clicked button.
			if(air_chart.getChildCount()>0){
				air_chart.removeAllViews();
			}
			type=48;
			deep1.setBackgroundResource(R.drawable.time1);
			deep3.setBackgroundResource(R.drawable.time1);
			btn_compare.setBackgroundResource(R.drawable.time1);
			switch (v.getId()) {
				case R.id.deep1:
					type = 48;
					deep1.setBackgroundResource(R.drawable.time2);
					String[] temp_deep1=tipArray[0].split("-");
					layout_compare.setVisibility(View.GONE);
					// A pollutant picked earlier is kept; only an AQI itcode resets the label.
					// Because deep3 forces air_aqi, returning from daily always shows AQI.
					if(itcode.equals("air_aqi")){
						air_pollutants_name.setText(temp_deep1[0]);
						itcode=temp_deep1[1];
						mg_m3.setVisibility(View.GONE);
					}else{
						mg_m3.setVisibility(View.VISIBLE);
					}
					air_pollutants.setClickable(true);
					deepnum=1;
					getData(48);
					break;
				case R.id.deep3:
					mg_m3.setVisibility(View.GONE);
					layout_compare.setVisibility(View.GONE);
					type = 30;
					deep3.setBackgroundResource(R.drawable.time2);
					air_pollutants_name.setText(R.string.aqi);
					// Daily mode is AQI only, so the picker is disabled and itcode is forced to
					// match.
					air_pollutants.setClickable(false);
					itcode="air_aqi";
					deepnum=3;
					getData(30);
					break;
				default:
					break;
			}
		}
	}
	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onActivityCreated.
		getActivity().unregisterReceiver(hreciver);
		getActivity().removeDialog(258);
		super.onDestroy();
	}

	private class HistoryReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.lastTNT.history.title.action")){
				CustomDialog.showSelectDialog(context, "请选择",category1);
			}
			if(intent.getAction().equals("com.lastTNT.history.select.action")){
				// Takes the part of "citysite" before ":" and splits it at "@": "X@123:y" gives
				// site "123" and title "X". A part without "@" throws
				// ArrayIndexOutOfBoundsException.
				String city_site[]=intent.getStringExtra("citysite").split(":");
				String site[]=city_site[0].split("@");
				selectSite=site[1];
				top_title.setText(site[0]);
				// Reloads the current period for the new site.
				getData(type);
			}
		}

	}
	//监测因子图表绘制方法
	private void huizhiMulti(){
		if(air_chart.getChildCount()>0){
			air_chart.removeAllViews();
		}
		// Draws only in line mode; in pillar mode nothing is added and no toast appears. dateTime
		// must be non-null because its length sets the point count.
		if(nums_list!=null&&nums_list.size()>0){
			if(isLineChar){
				int subtitle_space=30;
				air_chart.addView(new MultiLineChartView(getActivity(),null,subtitle_space,nums_list,line_bottom_colors,tips_selected_num,tips_point,dateTime.length,false,0.0,dateTime,itcode,null,14,12));
			}
		}else{
			Toast.makeText(getActivity(), "暂无数据无法生成图表", Toast.LENGTH_SHORT).show();
		}
	}
}
