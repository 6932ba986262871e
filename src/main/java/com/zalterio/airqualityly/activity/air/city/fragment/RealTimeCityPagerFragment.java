/*
 * Shows one page of real-time air quality for a city, sub-station or national code: a dial needle,
 * a grade with colour, face and advice text, and six pollutant readings. On start it reads a
 * per-code cache file that holds the JSON reply and the hour it was saved. It always renders the
 * cache, and only skips the network when the cache is under one hour old; otherwise a
 * DoHttpRequest runs on the thread pool. Operating parses the reply into airRealTime and caches
 * it, while CallBackListener brings back the refresh and share icons and calls fillingDate.
 * fillingDate builds the pollutant objects with setDate, puts the highest IAQI first with getMax
 * and paints the view. A refresh broadcast, received only between onResume and onPause, repeats
 * the request.
 */
package com.zalterio.airqualityly.activity.air.city.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.city.AirCityActivity;
import com.zalterio.airqualityly.activity.air.city.CityHomePageSiteDialogActivity;
import com.zalterio.airqualityly.activity.air.city.CityRealTimeSiteDialogActivity;
import com.zalterio.airqualityly.activity.air.city.CityStateControlledDialogActivity;
import com.zalterio.airqualityly.model.AirPollutants;
import com.zalterio.airqualityly.model.AirRealTimeModel;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.DataCacheUtil;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ScreenShot;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.zalterio.airqualityly.util.UtilTool;
import com.zalterio.airqualityly.view.ScrollTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/***
 * 实时页
 */
@SuppressLint("ValidFragment")
public class RealTimeCityPagerFragment extends Fragment implements
		android.view.View.OnClickListener {
	/**
	 * Root view inflated in onCreateView; every findViewById in initView reads from it, so
	 * initView must run after inflation.
	 */
	private View mView;
	// 实时反回参数的model
	private AirRealTimeModel airRealTime;
	private TextView air_dengji;
	private TextView aqi_title;
	private ImageView ion;
	// 首要污染物
	private TextView shouyao;
	/**
	 * Rebuilt by setDate on each fillingDate call and handed to getMax in the order PM10, PM2.5,
	 * CO, SO2, NO2, O3-1.
	 */
	private AirPollutants pm10poll;
	private AirPollutants no2poll;
	private AirPollutants o3_1poll;
	private AirPollutants so2poll;
	private AirPollutants pm2_5poll;
	private AirPollutants copoll;
	/**
	 * Row pairs filled in getMax order: each showtipN gets a pollutant name and its showconN gets
	 * that pollutant's IAQI or concentration.
	 */
	private TextView showtip1 ;
	private TextView showcon1 ;
	private TextView showtip2 ;
	private TextView showcon2 ;
	private TextView showtip3 ;
	private TextView showcon3 ;
	private TextView showtip4 ;
	private TextView showcon4;
	private TextView showtip5 ;
	private TextView showcon5 ;
	private TextView showtip6 ;
	private TextView showcon6 ;
	/**
	 * Only one of the two buttons is visible at a time; tapping the visible one switches the
	 * reading mode and shows the other.
	 */
	private Button btn_iaqi,btn_nongdu;
	private ScrollTextView updatetime;
	private TextView tip;
	// 实时界面接收刷新广播，重新请求数据
	private class RealTimePagerReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The same action string is used when registering in onResume and when sending from
			// the update button.
			if (intent.getAction().equals("com.lastTNT.realtime.action")) {
				// pageflag picks the endpoint: 0 (default) is the plain city query, 1 the
				// sub-station query, 2 the national query.
				String url = "/AirService/GetAirQuality";
				if (pageflag == 1) {
					url = "/AirService/GetAirQualityBySubId";
				} else if (pageflag == 2) {
					url = "/AirService/GetAirQualityForPRC";
				}
				// Cleared so the needle animates again once the new data is painted.
				isAnim = false;
				// 显示更新界面
				update_tip.setVisibility(View.VISIBLE);
				// The refresh and share icons stay hidden until closeUpdate runs in
				// CallBackListener.
				update.setVisibility(View.GONE);
				fenxiang.setVisibility(View.GONE);
				// 请求参数
				DoHttpRequest request = new DoHttpRequest(
						0, url, PostData(),
						new CallBackListener(), getActivity(),
						new Operating(), null);
				// 创建异步任务
				ThreadPoolUtils.execute(request);
			}
		}
	}

	// 刷新广播接收器
	private RealTimePagerReciver rreciver;
	private TextView jibie;
	private TextView update_tip;
	private LinearLayout city_name;
	private TextView city_name_text;
	private ImageView update;
	private ImageView fenxiang;
	/**
	 * Set in onActivityCreated, before initData reads the cache, because it needs the activity.
	 */
	private String CachFilePath;
	/**
	 * File name of this page's cache: "ariqu" followed by the code, appended exactly once, either
	 * in the argument constructor or in onCreate.
	 */
	private StringBuffer CacheFileCode = new StringBuffer("ariqu");
	/**
	 * Separator between the JSON reply and the save time in the cache file; initData splits on it
	 * and saveCache joins with it.
	 */
	private String fenge = "--";
	// 指针动画
	private ImageView iv_needle;
	/**
	 * Static, so all pages of this class post their delayed needle animations through the same
	 * handler.
	 */
	private static Handler handler = new Handler();
	/**
	 * saveCache writes with this pattern and initData parses with it, so both must match; the
	 * stored time only has hour resolution.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时",Locale.CHINA);

	/**
	 * For the system, when it recreates the page: the values come back from the arguments.
	 */
	public RealTimeCityPagerFragment() {
	}

	/***
	 * 构造函数
	 * 
	 * @param code
	 *            城市的 code 或者其他页面code
	 */
	public RealTimeCityPagerFragment(String code, String name, int orderNum,
			int pageflag) {
		// The code is appended to the cache file name here, so onCreate skips its restore when
		// code is already set.
		this.code = code;
		CacheFileCode.append(code);
		this.name = name;
		this.orderNum = orderNum;
		this.pageflag = pageflag;
		// The same values go into the arguments, so a page re-created through the empty
		// constructor gets them back in onCreate.
		Bundle args = new Bundle();
		args.putString("code", code);
		args.putString("name", name);
		args.putInt("orderNum", orderNum);
		args.putInt("pageflag", pageflag);
		setArguments(args);
	}

	/**
	 * Index of this page; it is passed to the activity with the grade in fillingDate.
	 */
	private int orderNum = 0;
	// 页面 的 标识：普通城市、所属子站 还是 国家级
	private int pageflag = 0;
	// 城市或站点的 code
	private String code ;
	// 页面名字
	private String name ;
	/**
	 * false shows concentrations with units, true shows IAQI values; fillingDate reads it for the
	 * six rows.
	 */
	private boolean isaqi = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// code is null only when the empty constructor was used, so the arguments are read once
		// and the cache name gets the code exactly once.
		if (code == null && getArguments() != null) {
			code = getArguments().getString("code");
			CacheFileCode.append(code);
			name = getArguments().getString("name");
			orderNum = getArguments().getInt("orderNum");
			pageflag = getArguments().getInt("pageflag");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager attaches the returned view.
		mView = inflater.inflate(R.layout.air_real_time_pager, null);
		init();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cache path has to be known before initData reads the cache or starts a request.
		CachFilePath = DataCacheUtil.getCacheDir(getActivity());
		initData();
	}

	/***
	 * 初始化
	 */
	private void init() {
		initView();
		// Created here but registered only in onResume and unregistered in onPause.
		rreciver = new RealTimePagerReciver();
	}

	// 初始化view
	private void initView() {
		update_tip = (TextView) mView.findViewById(R.id.update_tip);
		city_name = (LinearLayout) mView.findViewById(R.id.city_name);
		city_name.setOnClickListener(this);
		city_name_text = (TextView) mView.findViewById(R.id.city_name_text);
		city_name_text.setText(name);
		update = (ImageView) mView.findViewById(R.id.update);
		update.setOnClickListener(this);
		fenxiang = (ImageView) mView.findViewById(R.id.fenxiang);
		fenxiang.setOnClickListener(this);
		aqi_title = (TextView) mView.findViewById(R.id.aqi_title);
		air_dengji = (TextView) mView.findViewById(R.id.air_dengji);
		jibie = (TextView) mView.findViewById(R.id.jibie);
		iv_needle = (ImageView) mView.findViewById(R.id.iv_needle);
		btn_nongdu = (Button)mView.findViewById(R.id.btn_nongdu);
		btn_iaqi = (Button)mView.findViewById(R.id.btn_iaqi);
		// Initial button state mirrors isaqi, which starts false, so the concentration view is
		// shown first.
		if (isaqi) {
			this.btn_iaqi.setVisibility(View.VISIBLE);
			this.btn_nongdu.setVisibility(View.INVISIBLE);
		} else {
			this.btn_iaqi.setVisibility(View.INVISIBLE);
			this.btn_nongdu.setVisibility(View.VISIBLE);
		}
		btn_nongdu = (Button)mView.findViewById(R.id.btn_nongdu);
		btn_iaqi = (Button)mView.findViewById(R.id.btn_iaqi);
		// Switches to IAQI mode and repaints from the data already held, without a new request.
		btn_nongdu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RealTimeCityPagerFragment.this.btn_iaqi.setVisibility(View.VISIBLE);
				RealTimeCityPagerFragment.this.btn_nongdu.setVisibility(View.INVISIBLE);
				RealTimeCityPagerFragment.this.isaqi = true;
				fillingDate( RealTimeCityPagerFragment.this.isaqi);
			}
		});
		// Switches back to concentration mode, again repainting only from the held data.
		btn_iaqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RealTimeCityPagerFragment.this.btn_iaqi.setVisibility(View.INVISIBLE);
				RealTimeCityPagerFragment.this.btn_nongdu.setVisibility(View.VISIBLE);
				RealTimeCityPagerFragment.this.isaqi = false;
				fillingDate( RealTimeCityPagerFragment.this.isaqi);
			}
		});
		showtip1 = (TextView)mView.findViewById(R.id.showtip1);
		showcon1 = (TextView) mView.findViewById(R.id.showcon1);
		showtip2 = (TextView)mView.findViewById(R.id.showtip2);
		showcon2 = (TextView) mView.findViewById(R.id.showcon2);
		showtip3 = (TextView)mView.findViewById(R.id.showtip3);
		showcon3 = (TextView) mView.findViewById(R.id.showcon3);
		showtip4 = (TextView)mView.findViewById(R.id.showtip4);
		showcon4 = (TextView) mView.findViewById(R.id.showcon4);
		showtip5 = (TextView)mView.findViewById(R.id.showtip5);
		showcon5 = (TextView) mView.findViewById(R.id.showcon5);
		showtip6= (TextView)mView.findViewById(R.id.showtip6);
		showcon6= (TextView) mView.findViewById(R.id.showcon6);
		shouyao = (TextView) mView.findViewById(R.id.shouyao);
		updatetime = (ScrollTextView) mView.findViewById(R.id.updatetime);
		tip = (TextView) mView.findViewById(R.id.tip);
		ion = (ImageView) mView.findViewById(R.id.ion);
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume; refresh broadcasts sent while paused are not
		// received.
		getActivity().unregisterReceiver(rreciver);
		super.onPause();
	}

	@Override
	public void onResume() {
		// 注册更新广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lastTNT.realtime.action");

		// Registered on every resume and removed on every pause, so the receiver is never
		// registered twice.
		getActivity().registerReceiver(rreciver, filter);
		super.onResume();
	}

	private void initData() {
		try {
			update_tip.setVisibility(View.VISIBLE);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.GONE);
			DataCacheUtil dcUtil = new DataCacheUtil();
			String[] cachecon = null;
			// An empty cache file leaves cachecon null, which sends control to the request path.
			if (dcUtil.readFileByChars(CachFilePath, CacheFileCode.toString()).length() > 0) {
				cachecon = dcUtil.readFileByChars(CachFilePath, CacheFileCode.toString()).split(fenge);
			}
			// Starts at 1 so that a missing cache counts as stale.
			int hours = 1;
			if (cachecon != null) {
				try {
					Date nowDate = new Date();
					Date oldDate = format.parse(cachecon[1]);
					// Whole hours by integer division. Example: saved at 10:50 it is stored as
					// hour 10, so at 11:05 the gap is 65 minutes, hours is 1 and a request is
					// made; at 10:59 it is 0.
					hours = (int) ((nowDate.getTime() - oldDate.getTime()) / (1000 * 60 * 60));
					airRealTime = JsonHelper.parseObject(cachecon[0], AirRealTimeModel.class);
					// The cache is painted before the age check, so even a stale cache fills the
					// screen while the new request runs.
					fillingDate(isaqi);
				} catch (Exception e) {
					// A cache that cannot be read counts as none, so the data is requested.
					cachecon = null;
				}
			}
			// 缓存不足一小时则不再请求
			if (cachecon != null && hours < 1) {
				// No request runs on this path, so the icons are restored here instead of in the
				// callback.
				closeUpdate();
			} else {
				// Same endpoint choice as the refresh receiver.
				String url = "/AirService/GetAirQuality";
				if (pageflag == 1) {
					url = "/AirService/GetAirQualityBySubId";
				} else if (pageflag == 2) {
					url = "/AirService/GetAirQualityForPRC";
				}
				isAnim = false;
				DoHttpRequest request = new DoHttpRequest(
						0, url, PostData(),
						new CallBackListener(), getActivity(),
						new Operating(), null);
				// 创建异步任务
				ThreadPoolUtils.execute(request);
			}
		} catch (Exception e) {
		}
	}

	/*
	 * Postdata 参数集合.
	 */
	private List<BasicNameValuePair> PostData() {
		// The only parameter sent is stcode, holding this page's code.
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("stcode", code));
		return postData;
	}

	/*** 设置各个污染物 */
	private void setDate() {

		// For each pollutant a missing IAQI becomes "0" for ranking and "--" for display, and a
		// missing concentration becomes "--".
		pm10poll = new AirPollutants();
		if (airRealTime.PM10Iaqi != null && !airRealTime.PM10Iaqi.equals("")) {
			pm10poll.setIaqi_real(airRealTime.PM10Iaqi);
			pm10poll.setIaqi(airRealTime.PM10Iaqi);
		} else {
			pm10poll.setIaqi("0");
			pm10poll.setIaqi_real("--");
		}
		pm10poll.setId(airRealTime.AirPM10Id);
		pm10poll.setName("PM10");
		if (airRealTime.PM10value != null && !airRealTime.PM10value.equals("")) {
			pm10poll.setValue(airRealTime.PM10value);
		} else {
			pm10poll.setValue("--");
		}

		pm2_5poll = new AirPollutants();
		if (airRealTime.PM2_5Iaqi != null && !airRealTime.PM2_5Iaqi.equals("")) {
			pm2_5poll.setIaqi_real(airRealTime.PM2_5Iaqi);
			pm2_5poll.setIaqi(airRealTime.PM2_5Iaqi);

		} else {
			pm2_5poll.setIaqi("0");
			pm2_5poll.setIaqi_real("--");
		}
		pm2_5poll.setId(airRealTime.AirPM2_5Id);
		pm2_5poll.setName("PM2.5");
		if (airRealTime.PM2_5value != null && !airRealTime.PM2_5value.equals("")) {
			pm2_5poll.setValue(airRealTime.PM2_5value);
		} else {
			pm2_5poll.setValue("--");
		}

		copoll = new AirPollutants();
		
		if (airRealTime.COIaqi != null && !airRealTime.COIaqi.equals("")) {
			copoll.setIaqi_real(airRealTime.COIaqi);
			copoll.setIaqi(airRealTime.COIaqi);

		} else {
			copoll.setIaqi("0");
			copoll.setIaqi_real("--");
		}
		copoll.setId(airRealTime.AirCOId);
		copoll.setName("CO");

		if (airRealTime.COvalue != null && !airRealTime.COvalue.equals("")) {
			copoll.setValue(airRealTime.COvalue);
		} else {
			copoll.setValue("--");
		}

		so2poll = new AirPollutants();
		if (airRealTime.SO2Iaqi != null && !airRealTime.SO2Iaqi.equals("")) {
			so2poll.setIaqi_real(airRealTime.SO2Iaqi);
			so2poll.setIaqi(airRealTime.SO2Iaqi);
		} else {
			so2poll.setIaqi("0");
			so2poll.setIaqi_real("--");
		}
		so2poll.setId(airRealTime.AirSO2Id);
		so2poll.setName("SO2");

		if (airRealTime.SO2value != null && !airRealTime.SO2value.equals("")) {
			so2poll.setValue(airRealTime.SO2value);
		} else {
			so2poll.setValue("--");
		}
		no2poll = new AirPollutants();
		if (airRealTime.NO2Iaqi != null && !airRealTime.NO2Iaqi.equals("")) {
			no2poll.setIaqi_real(airRealTime.NO2Iaqi);
			no2poll.setIaqi(airRealTime.NO2Iaqi);
		} else {
			no2poll.setIaqi("0");
			no2poll.setIaqi_real("--");
		}
		no2poll.setId(airRealTime.AirNO2Id);
		no2poll.setName("NO2");

		if (airRealTime.NO2value != null && !airRealTime.NO2value.equals("")) {
			no2poll.setValue(airRealTime.NO2value);
		} else {
			no2poll.setValue("--");
		}
		o3_1poll = new AirPollutants();
		// O3-1 copies the raw IAQI first and then overrides it. A missing value is written back
		// into airRealTime as "0", so later repaints see "0" instead of null.
		o3_1poll.setIaqi_real(airRealTime.O3_1Iaqi);
		if (airRealTime.O3_1Iaqi == null || airRealTime.O3_1Iaqi.equals("")) {
			airRealTime.O3_1Iaqi = "0";
			o3_1poll.setIaqi_real("--");
		}
		o3_1poll.setIaqi(airRealTime.O3_1Iaqi);
		o3_1poll.setId(airRealTime.AirO3_1Id);
		o3_1poll.setName("O3-1");

		if (airRealTime.O3_1value != null && !airRealTime.O3_1value.equals("")) {
			o3_1poll.setValue(airRealTime.O3_1value);
		} else {
			o3_1poll.setValue("--");
		}

	}

	/***
	 * 填充数据
	 * 判断aqi的级别 及显示
	 * aqi值大于0才执行动画
	 */
	private int aqi = 0;
	private boolean isAnim = false;

	private boolean isUserVisible = false;

	@SuppressLint("ResourceAsColor")
	private void fillingDate(boolean isaqi) {
		// Nothing has been loaded from the cache or the network yet.
		if (airRealTime == null) {
			return;
		}
		String wentip = "温馨提示：";
		// The pollutant section is painted if any one of the six IAQI fields in this test is
		// non-empty; otherwise only the empty advice and face are shown.
		if ((airRealTime.PM2_5Iaqi != null && !airRealTime.PM2_5Iaqi.equals(""))
				|| (airRealTime.PM10Iaqi != null && !airRealTime.PM10Iaqi
						.equals(""))
				|| (airRealTime.SO2Iaqi != null && !airRealTime.SO2Iaqi
						.equals(""))
				|| (airRealTime.NO2Iaqi != null && !airRealTime.NO2Iaqi
						.equals(""))
				|| (airRealTime.COIaqi != null && !airRealTime.COIaqi
						.equals(""))
				|| (airRealTime.O3_8Iaqi != null && !airRealTime.O3_8Iaqi
						.equals(""))) {
			// setDate must run first, because getMax reads the objects it creates.
			setDate();
			AirPollutants[] polliaqi = this.getMax(pm10poll, pm2_5poll, copoll, so2poll,
					no2poll, o3_1poll);
			// The headline number, grade and needle are set only when PM2.5, PM10 or SO2 has a
			// non-empty, non-"0" IAQI.
			if ((airRealTime.PM2_5Iaqi != null && !airRealTime.PM2_5Iaqi
					.equals("0") && !airRealTime.PM2_5Iaqi.equals(""))
					|| (airRealTime.PM10Iaqi != null
							&& !airRealTime.PM10Iaqi.equals("0") && !airRealTime.PM10Iaqi
							.equals(""))
					|| (airRealTime.SO2Iaqi != null
							&& !airRealTime.SO2Iaqi.equals("0") && !airRealTime.SO2Iaqi
							.equals(""))) {
				aqi_title.setText(polliaqi[0].iaqi);
				// Kept in the field so setUserVisibleHint can replay the needle for this value
				// later.
				aqi = Integer.parseInt(polliaqi[0].iaqi);
				
				// Because (orderNum == 0 && !isAnim || !isAnim) equals !isAnim, this reduces to:
				// page visible, not yet animated, and aqi above zero.
				if (isUserVisible && (orderNum == 0 && !isAnim || !isAnim)
						&& aqi > 0) {// 是否需要动画

					// The animation is posted through the shared handler with a 500 ms delay.
					new Thread(new Runnable() {
						@Override
						public void run() {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									startAnimation(aqi);
								}
							}, 500);
						}
					}).start();
				}	
				
				// A "--" IAQI is passed as -1 to the grade lookup.
				String ariqudengji = UtilTool.JudgeAirQu(Integer
						.valueOf(polliaqi[0].iaqi.equals("--") ? "-1" : polliaqi[0].iaqi));
				 jibie.setText(ariqudengji);
				((AirCityActivity) getActivity()).setWRCD(ariqudengji, orderNum);
				// onColorChanged(0) is called only while RealTimeCityFragment.initNum is 0.
				if (RealTimeCityFragment.initNum  == 0) {
					((AirCityActivity) getActivity()).onColorChanged(0);
				}
				
				// Each grade sets the number's colour, the grade label, one of Constant.tip[0..5]
				// and a face image; an unmatched grade is shown like "无级".
				if (ariqudengji.equals("无级")) {
					aqi_title.setTextColor(Color.rgb(255, 255, 255));
					air_dengji.setText("--");
					tip.setText(wentip+ "--");
					ion.setImageResource(R.drawable.face7_province);
				} else if (ariqudengji.equals("一级")) {
					aqi_title.setTextColor(Color.rgb(25, 180, 27));
					air_dengji.setText("优");
					tip.setText(wentip+ Constant.tip[0]);
					ion.setImageResource(R.drawable.face1_province);
				} else if (ariqudengji.equals("二级")) {
					aqi_title.setTextColor(Color.rgb(229, 210, 0));
					air_dengji.setText("良");
					tip.setText(wentip+ Constant.tip[1]);
					ion.setImageResource(R.drawable.face2_province);
				} else if (ariqudengji.equals("三级")) {
					aqi_title.setTextColor(Color.rgb(228, 120, 51));
					air_dengji.setText("轻度污染");	
					tip.setText(wentip +  Constant.tip[2]);
					ion.setImageResource(R.drawable.face3_province);
				} else if (ariqudengji.equals("四级")) {
					aqi_title.setTextColor(Color.RED);
					air_dengji.setText("中度污染");
					tip.setText(wentip+ Constant.tip[3]);
					ion.setImageResource(R.drawable.face4_province);
				} else if (ariqudengji.equals("五级")) {
					aqi_title.setTextColor(getActivity().getResources().getColor(R.color.zise));
					air_dengji.setText("重度污染");
					tip.setText(wentip + Constant.tip[4]);
					ion.setImageResource(R.drawable.face5_province);
				} else if (ariqudengji.equals("六级")) {
					aqi_title.setTextColor(getActivity().getResources().getColor(R.color.hehongse));
					air_dengji.setText("严重污染");
					tip.setText(wentip + Constant.tip[5]);
					ion.setImageResource(R.drawable.face6_province);
				} else {
					aqi_title.setTextColor(getActivity().getResources().getColor(R.color.white));
					air_dengji.setText("--");
					tip.setText(wentip + "--");
					ion.setImageResource(R.drawable.face7_province);
				}
				// No primary pollutant is named for the grades "无级" and "一级".
				shouyao.setText("首要污染物："+(ariqudengji.equals("无级")||ariqudengji.equals("一级") ? "--" : polliaqi[0].name));
			} else {
				// IAQI data exists but none of PM2.5, PM10 or SO2 qualifies, so the headline views
				// keep their earlier text and only the advice and face are reset.
				tip.setText("温馨提示：--");
				ion.setImageResource(R.drawable.face7_province);
			}
			String unit = "μg/m3";
			showtip1.setText(polliaqi[0].name);
			// A missing concentration still gets the unit appended, showing "--μg/m3".
			if (isaqi) {
				showcon1.setText(polliaqi[0].iaqi_real);
			} else {
				showcon1.setText(polliaqi[0].value + unit );
			}
			showtip2.setText(polliaqi[1].name);
			if (isaqi) {
				showcon2.setText(polliaqi[1].iaqi_real );
			} else {
				showcon2.setText(polliaqi[1].value + unit);
			}
			showtip3.setText(polliaqi[2].name);
			if (isaqi) {
				showcon3.setText(polliaqi[2].iaqi_real );
			} else {
				showcon3.setText(polliaqi[2].value + unit);
			}
			showtip4.setText(polliaqi[3].name);
			if (isaqi) {
				showcon4.setText(polliaqi[3].iaqi_real );
			} else {
				showcon4.setText(polliaqi[3].value + unit);
			}
			showtip5.setText(polliaqi[4].name);
			if (isaqi) {
				showcon5.setText(polliaqi[4].iaqi_real );
			} else {
				showcon5.setText(polliaqi[4].value + unit);
			}
			showtip6.setText(polliaqi[5].name);
			if (isaqi) {
				showcon6.setText(polliaqi[5].iaqi_real);
			} else {
				showcon6.setText(polliaqi[5].value + unit);
			}
		} else {
			// No IAQI field in the test above is filled; the pollutant rows keep whatever they
			// showed before.
			tip.setText("温馨提示：--");
			ion.setImageResource(R.drawable.face7_province);
		}
	
		//更新时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINA);
		// The date part comes from the pattern and the hour is added as getHours()+1, so a record
		// at hour 14 shows "15时".
		updatetime.setText(airRealTime.time == null ? "暂无时间记录" : "更新于"
				+ format.format(airRealTime.time) 
				+(airRealTime.time.getHours()+1)+"时");
	}

	/**
	 * 得到该城市的最差污染物也就是首要污染物
	 * */
	private AirPollutants[] getMax(AirPollutants iaqi1, AirPollutants iaqi2,
			AirPollutants iaqi3, AirPollutants iaqi4, AirPollutants iaqi5,
			AirPollutants iaqi6) {
		// Only moves the largest IAQI to index 0; the other five keep whatever order the swaps
		// leave. Each iaqi must parse as an integer, which setDate makes sure of for missing
		// values by storing "0".
		AirPollutants[] temp = { iaqi1, iaqi2, iaqi3, iaqi4, iaqi5, iaqi6 };
		// Example with IAQIs 30, 80, 0, 50, 20, 10: at i=1 80 beats 30 and they swap, and no later
		// value beats 80, so PM2.5 ends first and PM10 moves to index 1.
		for (int i = 0; i < temp.length; i++) {
			if (Integer.valueOf(temp[i].iaqi) > Integer
					.valueOf(temp[0].iaqi)) {
				AirPollutants old = temp[0];
				temp[0] = temp[i];
				temp[i] = old;
			}
		}
		return temp;
	}
	/**
	 * 保存数据
	 * */
	private void saveCache(String result) {
		DataCacheUtil dcUtil = new DataCacheUtil();
		// Stored as the raw JSON, then the separator, then the current time to the hour, which
		// initData splits apart again.
		String cachcon = result + fenge+format.format(new Date());
		dcUtil.create(CachFilePath, CacheFileCode.toString(), cachcon);
	}

	/***
	 * 处理正常需关闭更新
	 */
	private void closeUpdate() {
		// Ends the loading state: hides the updating text and shows the refresh and share icons.
		update_tip.setVisibility(View.GONE);
		update.setVisibility(View.VISIBLE);
		fenxiang.setVisibility(View.VISIBLE);
	}

	/**
	 * 回调函数
	 */
	private class CallBackListener implements
			DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// An answer that comes after the page has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			// 关闭更新
			closeUpdate();
			// Repaints with whichever reading mode is active when the reply arrives.
			fillingDate(isaqi);
		}
	}

	/**
	 * 回调函数
	 */
	private class Operating implements
			DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String result) {
			// Replaces the held model; fillingDate in CallBackListener renders whatever
			// airRealTime holds.
			airRealTime = JsonHelper.parseObject(result,
					AirRealTimeModel.class);
			// An empty-array reply is not written, so an existing cache is not overwritten with
			// it.
			if (result != null && !result.equals("[]")) {
				saveCache(result);
			}
		}

	}

	/***
	 * 处理动画 d为aqi值，按分段换算为指针旋转角度
	 */
	protected void startAnimation(int d) {
		// The needle always starts from 0 degrees.
		int begin = 0, end = 0;
		// Piecewise mapping: 0–50, 50–100, 100–150 and 150–200 each cover 30 degrees, 200–300
		// covers 30, and 300–500 covers 30, up to 180. Example: d=75 gives 25*30/50+30 = 45
		// degrees.
		if (d <= 50) {
			end = (int) (d * 30 / 50D);
		} else if (d <= 100) {
			end = (int) ((d - 50) * 30 / 50D) + 30;
		} else if (d <= 150) {
			end = (int) ((d - 100) * 30 / 50D) + 60;
		} else if (d <= 200) {
			end = (int) ((d - 150) * 30 / 50D) + 90;
		} else if (d <= 300) {
			end = (int) ((d - 200) * 30 / 100D) + 120;
		} else if (d <= 500) {
			// Values above 500 leave end at 0, so the needle does not turn.
			end = (int) ((d - 300) * 30 / 200D) + 150;
		}
		Animation anim = new RotateAnimation(begin, end,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setInterpolator(new LinearInterpolator());
		// The needle moves at 180 degrees per second: 45 degrees takes 250 ms, and 180 degrees
		// takes 1000 ms.
		anim.setDuration(((end * 1000) / 180));
		// Keeps the needle at its end angle after the animation finishes.
		anim.setFillAfter(true);
		iv_needle.startAnimation(anim);
		// Stops the fillingDate path from replaying the animation until a new request clears this
		// flag.
		isAnim = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Called when the pager shows or hides this page; the flag gates the animation in
		// fillingDate.
		if (isVisibleToUser) {
			isUserVisible = true;
			// Unlike fillingDate this does not check isAnim, so the needle replays every time the
			// page comes into view with a value above zero.
			if (aqi > 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								startAnimation(aqi);
							}
						}, 500);
					}
				}).start();
			}
		} else {
			isUserVisible = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
		// The update icon refreshes, the city name opens a site dialog, and the share icon
		// screenshots and shares.
		switch (v.getId()) {
		// 更新查询
		case R.id.update:
			((AirCityActivity) this.getActivity()).getNJDURL();
			// Goes to every registered receiver for this action, including this page's own, which
			// starts the request.
			this.getActivity().sendBroadcast(new Intent("com.lastTNT.realtime.action"));
			break;
		case R.id.city_name:
			// Code "371300" and code "0" each open their own dialog for a result; any other
			// non-null code opens the site dialog with the code as an extra.
			if (code != null && code.equals("371300")) {
				Intent intent = new Intent().setClass(getActivity(),
						CityHomePageSiteDialogActivity.class);
				this.startActivityForResult(intent, 0);
			} else if (code != null && code.equals("0")) {
				Intent intent = new Intent().setClass(this.getActivity(),
						CityStateControlledDialogActivity.class);
				this.startActivityForResult(intent, 0);
			} else if (code != null) {
				Intent intentdialog = new Intent();
				intentdialog.setClass(this.getActivity(),
						CityRealTimeSiteDialogActivity.class);
				intentdialog.putExtra("code", code);
				startActivity(intentdialog);
			}
			break;
		//分享
		case R.id.fenxiang:
			// 实例化SimpleDateFormat对象
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
			// The timestamp to the second keeps successive screenshots from sharing a name.
			String fileName = "LYHJ" + df.format(new Date());
			ScreenShot.shoot(getActivity(), fileName);
			// 获取文件路径
			String strFileName = Constant.FUL_FILE_PATH+fileName + ".png";
			Toast.makeText(getActivity(),
					"截图已保存到" + strFileName,
					Toast.LENGTH_SHORT).show();
			Intent intentItem = new Intent(Intent.ACTION_SEND);
			intentItem.setType("image/*");// 分享图片
			File file = new File(strFileName);
			intentItem.putExtra(Intent.EXTRA_TEXT, "分享");// 添加分享内容
			intentItem.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// NEW_TASK is set on the share intent before it is wrapped in a chooser.
			intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intentItem, "分享"));
			break;
		default:
			break;
		}
	}
}
