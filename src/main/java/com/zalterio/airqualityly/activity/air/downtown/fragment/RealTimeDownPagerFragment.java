/*
 * Shows one station's real-time air quality page inside a pager: the highest IAQI with a grade,
 * colour, face and tip, six pollutant rows and a rotating needle. Data is first read from a cache
 * file named after the station code. An HTTP request is queued when there is no cache or the cache
 * is an hour or more old; Operating parses the reply into airRealTime and rewrites the cache, and
 * CallBackListener redraws through fillingDate. The refresh icon sends a broadcast that makes
 * every page with a registered receiver refetch; receivers are registered in onResume and removed
 * in onPause.
 */
package com.zalterio.airqualityly.activity.air.downtown.fragment;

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
import com.zalterio.airqualityly.activity.air.downtown.AirDownActivity;
import com.zalterio.airqualityly.activity.air.downtown.DownHomePageSiteDialogActivity;
import com.zalterio.airqualityly.activity.air.downtown.DownRealTimeSiteDialogActivity;
import com.zalterio.airqualityly.activity.air.downtown.DownStateControlledDialogActivity;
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

/**
 * Pages are built with the four-argument constructor, which also copies its values into the
 * arguments so that onCreate can restore them after the no-argument constructor runs.
 */
@SuppressLint("ValidFragment")
public class RealTimeDownPagerFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; every findViewById lookup goes through it.
	 */
	private View mView;
	/**
	 * Created in init during onCreateView, so it exists before onResume registers it and onPause
	 * unregisters it.
	 */
	private RealTimePagerReciver rreciver;
	private ImageView update;
	private LinearLayout city_name;
	private TextView city_name_text;
	/**
	 * code is sent as the "stcode" parameter, names the cache file and picks the city dialog; name
	 * is shown as the page title.
	 */
	private String code, name;
	// 缓存数据
	private String CachFilePath;
	/**
	 * Cache file name: "ariqu" followed by the station code, appended in the constructor, or in
	 * onCreate when a recreated page still has code null.
	 */
	private StringBuffer CacheFileCode = new StringBuffer("ariqu");
	/**
	 * Latest model, from the cache or from Operating; fillingDate draws nothing while it is null.
	 */
	private AirRealTimeModel airRealTime;
	/**
	 * Separator between the JSON and the time in the cache text written by saveCache and split by
	 * initData.
	 */
	private String fenge = "--";
	private TextView air_dengji;
	private TextView jibie;
	private TextView tip;
	private ImageView ion;
	private TextView aqi_title;
	private TextView showtip1, showcon1, showtip2, showcon2, showtip3,
			showcon3, showtip4, showcon4, showtip5, showcon5, showtip6,
			showcon6;
	private TextView shouyao;
	private ScrollTextView updatetime;
	/**
	 * Hour precision, shared by saveCache and initData: a cache written at 14:59 is stamped 14时
	 * and read back as 14:00.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时",
			Locale.CHINA);
	private ImageView iv_needle;
	private Button btn_iaqi;
	private Button btn_nongdu;
	private TextView update_tip;
	private ImageView fenxiang;
	/**
	 * The six beans are rebuilt by setDate on every fill that has data.
	 */
	private AirPollutants pm10poll;
	private AirPollutants pm2_5poll;
	private AirPollutants copoll;
	private AirPollutants so2poll;
	private AirPollutants no2poll;
	private AirPollutants o3_1poll;
	private int orderNum = 0; // RealTimeDownFragment中页面的位置
	private int pageflag = 0; // 页面所在区域
	/**
	 * true shows each row's IAQI, false shows its value with a unit; the field outlives the view,
	 * so initView applies the same mode when the view is rebuilt.
	 */
	private boolean isaqi = false;
	/**
	 * Highest IAQI from the last fill; it stays 0 until then, which keeps setUserVisibleHint from
	 * sweeping before any data exists.
	 */
	private int aqi = 0;
	/**
	 * Reset to false before each request and set to true by startAnimation, so fillingDate sweeps
	 * the needle once per load.
	 */
	private boolean isAnim = false;
	private boolean isUserVisible = false;
	/**
	 * Static, so all pages share it; it delays needle sweeps by 500 ms.
	 */
	private static Handler handler = new Handler();

	/**
	 * The system recreates the page through this constructor, and onCreate reads the values back
	 * from the arguments.
	 */
	public RealTimeDownPagerFragment() {
	}

	// 构造方法
	public RealTimeDownPagerFragment(String code, String name, int orderNum,
			int pageflag) {
		super();
		this.code = code;
		// code is non-null after this, so onCreate skips its own append and the name gets the code
		// only once.
		CacheFileCode.append(code);
		this.name = name;
		this.orderNum = orderNum;
		this.pageflag = pageflag;
		// The bundle lets a page recreated through the no-argument constructor restore the same
		// station in onCreate.
		Bundle args = new Bundle();
		args.putString("code", code);
		args.putString("name", name);
		args.putInt("orderNum", orderNum);
		args.putInt("pageflag", pageflag);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when the fields are still unset, which is the case only after the
		// no-argument constructor.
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
		// init must run after mView is set, because all lookups use it.
		mView = inflater.inflate(R.layout.air_real_time_pager, null);
		init();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData reads the cache file from this directory, so the path has to be set before that
		// call.
		this.CachFilePath = DataCacheUtil.getCacheDir(getActivity());
		// 初始化数据
		this.initData();
	}

	/**
	 * 初始化成员变量
	 */
	private void init() {
		this.initView();
		rreciver = new RealTimePagerReciver();
	}

	/**
	 * 初始化界面组件
	 */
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
		btn_nongdu = (Button) mView.findViewById(R.id.btn_nongdu);
		btn_iaqi = (Button) mView.findViewById(R.id.btn_iaqi);
		// Only one of the two buttons is visible: btn_nongdu while isaqi is false, btn_iaqi while
		// it is true.
		if (isaqi) {
			btn_iaqi.setVisibility(View.VISIBLE);
			btn_nongdu.setVisibility(View.INVISIBLE);
		} else {
			btn_iaqi.setVisibility(View.INVISIBLE);
			btn_nongdu.setVisibility(View.VISIBLE);
		}
		btn_nongdu = (Button) mView.findViewById(R.id.btn_nongdu);
		btn_iaqi = (Button) mView.findViewById(R.id.btn_iaqi);

		// Each button flips the mode, swaps which button shows and redraws from the current
		// airRealTime without a new request.
		btn_nongdu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_iaqi.setVisibility(View.VISIBLE);
				btn_nongdu.setVisibility(View.INVISIBLE);
				isaqi = true;
				fillingDate(isaqi);
			}
		});

		btn_iaqi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_iaqi.setVisibility(View.INVISIBLE);
				btn_nongdu.setVisibility(View.VISIBLE);
				isaqi = false;
				fillingDate(isaqi);
			}
		});

		showtip1 = (TextView) mView.findViewById(R.id.showtip1);
		showcon1 = (TextView) mView.findViewById(R.id.showcon1);
		showtip2 = (TextView) mView.findViewById(R.id.showtip2);
		showcon2 = (TextView) mView.findViewById(R.id.showcon2);
		showtip3 = (TextView) mView.findViewById(R.id.showtip3);
		showcon3 = (TextView) mView.findViewById(R.id.showcon3);
		showtip4 = (TextView) mView.findViewById(R.id.showtip4);
		showcon4 = (TextView) mView.findViewById(R.id.showcon4);
		showtip5 = (TextView) mView.findViewById(R.id.showtip5);
		showcon5 = (TextView) mView.findViewById(R.id.showcon5);
		showtip6 = (TextView) mView.findViewById(R.id.showtip6);
		showcon6 = (TextView) mView.findViewById(R.id.showcon6);
		shouyao = (TextView) mView.findViewById(R.id.shouyao);
		updatetime = (ScrollTextView) mView.findViewById(R.id.updatetime);
		tip = (TextView) mView.findViewById(R.id.tip);
		ion = (ImageView) mView.findViewById(R.id.ion);

	}

	@Override
	public void onPause() {
		// Pairs with the register in onResume; a paused page no longer reacts to refresh
		// broadcasts.
		getActivity().unregisterReceiver(rreciver);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Only resumed pages hold a registered receiver, so only they refetch when a refresh
		// broadcast is sent.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lastTNT.realtime.action");
		getActivity().registerReceiver(rreciver, filter);
		super.onResume();
	}

	/*****************************************************************************************************************************************
	 * 初始化实时数据
	 *****************************************************************************************************************************************/

	private void initData() {
		try {
			// The update and share icons stay hidden while loading. closeUpdate shows them again,
			// at once when the cache is fresh or cannot be read, or when the request calls back.
			update_tip.setVisibility(View.VISIBLE);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.GONE);
			// 缓存处理开始---------------------------------------------------------------------------------------//
			DataCacheUtil dcUtil = new DataCacheUtil();
			// 取出缓存内容
			String[] cachecon = null;
			// The file is read once to test for content and again to split it; an empty file
			// leaves cachecon null, which forces a request.
			if (dcUtil
					.readFileByChars(this.CachFilePath,
							this.CacheFileCode.toString()).length() > 0) {
				cachecon = dcUtil.readFileByChars(this.CachFilePath,
						this.CacheFileCode.toString()).split(fenge);
			}
			// Defaults to stale, so a request is sent unless a cache time is parsed.
			int hours = 1;
			// Whole hours come from dividing the millisecond gap by 3,600,000. For a cache stamped
			// 14时 (14:00), at 14:50 hours is 0 and only the cache is shown; at 15:05 hours is 1
			// and a request follows. A clock set back gives a negative gap, so no request is sent.
			if (cachecon != null) {
				// 计算缓存时效：当前时间减去上一次缓存中的时间
				Date nowDate = new Date();
				// The cache text is split on "--", and index 1 is read as the time. The cached
				// JSON itself must therefore not contain "--". Any exception here, such as an
				// unparsable date, ends initData in the catch: no request is sent, and the
				// refresh and share icons are shown again.
				Date oldDate = this.format.parse(cachecon[1]);
				// 相差小时 0就是1个小时内
				hours = (int) ((nowDate.getTime() - oldDate.getTime()) / (1000 * 60 * 60));

				// 把缓存内容转化成 实体类 并填入数据
				airRealTime = JsonHelper.parseObject(
						cachecon[0], AirRealTimeModel.class);
				// Cached data is drawn before the staleness decision, so old values stay on screen
				// while a refresh runs.
				this.fillingDate(isaqi);
			}
			// 缓存处理结束---------------------------------------------------------------------------------------//

			// 当不存在缓存或者最后时间和现在时间相差大于1 -- 进行网络请求

			if (cachecon == null || hours >= 1) {

				/**
				 * 请求地址，按 pageflag 选择
				 */
				String url = "/AirService/GetAirQuality";
				// pageflag 1 and 2 pick their own endpoints and any other value uses the default;
				// the receiver repeats this choice, so both must change together.
				if (pageflag == 1) {
					url = "/AirService/GetAirQualityBySubId";
				} else if (pageflag == 2) {
					url = "/AirService/GetAirQualityForPRC";
				}
				// Lets the fill that follows this response sweep the needle again.
				isAnim = false;
				DoHttpRequest request = new DoHttpRequest(
						0, url, PostData(),
						new CallBackListener(), getActivity(),
						new Operating(), null);
				// 请求队列
				ThreadPoolUtils.execute(request);
			} else {
				// Fresh cache: no request runs, so nothing else would restore the icons.
				closeUpdate();
			}
		} catch (Exception e) {
			closeUpdate();
		}
	}

	private List<BasicNameValuePair> PostData() {
		// The only parameter is the station code under "stcode".
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("stcode", code));
		return postData;
	}

	/**
	 * 把每个指标拆成一个bean
	 */
	private void setDate() {
		// PM10
		pm10poll = new AirPollutants();
		// The same pattern holds for the first five pollutants: an empty IAQI becomes "0" in iaqi,
		// so getMax can parse it, and "--" in iaqi_real for display; otherwise the raw IAQI goes
		// to both.
		if (airRealTime.PM10Iaqi != null && !airRealTime.PM10Iaqi.equals("")) {
			pm10poll.setIaqi_real(airRealTime.PM10Iaqi);
			pm10poll.setIaqi(airRealTime.PM10Iaqi);
		} else {
			pm10poll.setIaqi("0");
			pm10poll.setIaqi_real("--");
		}
		pm10poll.setId(airRealTime.AirPM10Id);
		pm10poll.setName("PM10");
		// A missing value is shown as "--"; in value mode the unit is still appended to it.
		if (airRealTime.PM10value == null || airRealTime.PM10value.equals("")) {
			pm10poll.setValue("--");
		} else {
			pm10poll.setValue(airRealTime.PM10value);
		}

		// PM2.5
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
		if (airRealTime.PM2_5value == null || airRealTime.PM2_5value.equals("")) {
			pm2_5poll.setValue("--");
		} else {
			pm2_5poll.setValue(airRealTime.PM2_5value);
		}
		// CO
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
		if (airRealTime.COvalue == null || airRealTime.COvalue.equals("")) {
			copoll.setValue("--");
		} else {
			copoll.setValue(airRealTime.COvalue);
		}
		// SO2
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
		if (airRealTime.SO2value == null || airRealTime.SO2value.equals("")) {
			so2poll.setValue("--");
		} else {
			so2poll.setValue(airRealTime.SO2value);
		}
		// NO2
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
		if (airRealTime.NO2value == null || airRealTime.NO2value.equals("")) {
			no2poll.setValue("--");
		} else {
			no2poll.setValue(airRealTime.NO2value);
		}
		// O3-1
		o3_1poll = new AirPollutants();
		// O3-1 differs: on an empty IAQI it writes "0" back into airRealTime.O3_1Iaqi itself, so
		// later fills of the same model see "0".
		o3_1poll.setIaqi_real(airRealTime.O3_1Iaqi);
		if (airRealTime.O3_1Iaqi == null || airRealTime.O3_1Iaqi.equals("")) {
			airRealTime.O3_1Iaqi = "0";
			o3_1poll.setIaqi_real("--");
		}
		o3_1poll.setIaqi(airRealTime.O3_1Iaqi);
		o3_1poll.setId(airRealTime.AirO3_1Id);
		o3_1poll.setName("O3-1");
		if (airRealTime.O3_1value == null || airRealTime.O3_1value.equals("")) {
			o3_1poll.setValue("--");
		} else {
			o3_1poll.setValue(airRealTime.O3_1value);
		}
	}

	/**
	 * 把bean填充值界面
	 * 
	 * @param isaqi
	 */
	@SuppressLint("ResourceAsColor")
	private void fillingDate(boolean isaqi) {
		if (airRealTime != null) {
			// 判断是数据为空则不进行绘图
			boolean isNotNull = (airRealTime.PM2_5Iaqi != null && !airRealTime.PM2_5Iaqi
					.equals(""))
					|| (airRealTime.PM10Iaqi != null && !airRealTime.PM10Iaqi
							.equals(""))
					|| (airRealTime.SO2Iaqi != null && !airRealTime.SO2Iaqi
							.equals(""))
					|| (airRealTime.NO2Iaqi != null && !airRealTime.NO2Iaqi
							.equals(""))
					|| (airRealTime.COIaqi != null && !airRealTime.COIaqi
							.equals(""))
					|| (airRealTime.O3_8Iaqi != null && !airRealTime.O3_8Iaqi
							.equals(""));

			// At least one listed IAQI must be non-empty for the rows to be drawn; otherwise only
			// the placeholder tip and face are set.
			if (isNotNull) {
				setDate();
				// 得到Max
				AirPollutants[] polliaqi = getMax(pm10poll, pm2_5poll, copoll,
						so2poll, no2poll, o3_1poll);

				// 首要污染物 填充
				boolean noneExist = (airRealTime.PM2_5Iaqi == null
						|| airRealTime.PM2_5Iaqi.equals("0") || airRealTime.PM2_5Iaqi
							.equals(""))
						&& (airRealTime.PM10Iaqi == null
								|| airRealTime.PM10Iaqi.equals("0") || airRealTime.PM10Iaqi
									.equals(""))
						&& (airRealTime.SO2Iaqi == null
								|| airRealTime.SO2Iaqi.equals("0") || airRealTime.SO2Iaqi
									.equals(""));
				// When PM2.5, PM10 and SO2 are each null, "" or "0", the title, grade, colour and
				// primary pollutant are left as they were, and only the placeholder tip and face
				// change.
				if (!noneExist) {
					aqi_title.setText(polliaqi[0].iaqi);
					// aqi feeds both the sweep below and the replay in setUserVisibleHint.
					aqi = Integer.parseInt(polliaqi[0].iaqi);
					// Sweeps only while the page is visible, no sweep has run since the last
					// request and aqi is positive.
					if (isUserVisible && (orderNum == 0 && !isAnim || !isAnim)
							&& aqi > 0) {
						// The new thread only posts to the static handler; startAnimation runs
						// from that handler 500 ms later.
						new Thread(new Runnable() {
							@Override
							public void run() {
								handler.postDelayed(new Runnable() {
									public void run() {
										startAnimation(aqi);
									}
								}, 500);
							}
						}).start();
					}
					// A "--" IAQI is graded as -1.
					String ariqudengji = UtilTool.JudgeAirQu(Integer
							.valueOf(polliaqi[0].iaqi.equals("--") ? "-1"
									: polliaqi[0].iaqi));
					jibie.setText(ariqudengji);

					// The host must be an AirDownActivity, or the casts fail. It receives the
					// grade with this page's position, and it gets onColorChanged(0) only while
					// RealTimeDownFragment.initNum is 0.
					String wentip = "温馨提示：";
					((AirDownActivity) getActivity()).setWRCD(ariqudengji,
							orderNum);
					if (RealTimeDownFragment.initNum == 0) {
						((AirDownActivity) getActivity()).onColorChanged(0);
					}
					// Each of the six known grades sets its own colour, label, Constant.tip entry
					// (0 to 5) and face; 无级 and any unknown grade get the "--" placeholders.
					if (ariqudengji.equals("无级")) {
						this.aqi_title.setTextColor(Color.rgb(255, 255, 255));
						this.air_dengji.setText("--");
						tip.setText(wentip + "--");
						ion.setImageResource(R.drawable.face7_province);
					} else if (ariqudengji.equals("一级")) {
						this.aqi_title.setTextColor(Color.rgb(25, 180, 27));
						this.air_dengji.setText("优");
						tip.setText(wentip + Constant.tip[0]);
						ion.setImageResource(R.drawable.face1_province);
					} else if (ariqudengji.equals("二级")) {
						this.aqi_title.setTextColor(Color.rgb(229, 210, 0));
						this.air_dengji.setText("良");
						tip.setText(wentip + Constant.tip[1]);
						ion.setImageResource(R.drawable.face2_province);
					} else if (ariqudengji.equals("三级")) {
						this.aqi_title.setTextColor(Color.rgb(228, 120, 51));
						this.air_dengji.setText("轻度污染");
						tip.setText(wentip + Constant.tip[2]);
						ion.setImageResource(R.drawable.face3_province);
					} else if (ariqudengji.equals("四级")) {
						this.aqi_title.setTextColor(Color.RED);
						this.air_dengji.setText("中度污染");
						tip.setText(wentip + Constant.tip[3]);
						ion.setImageResource(R.drawable.face4_province);
					} else if (ariqudengji.equals("五级")) {
						this.aqi_title.setTextColor(getActivity()
								.getResources().getColor(R.color.zise));
						this.air_dengji.setText("重度污染");
						tip.setText(wentip + Constant.tip[4]);
						ion.setImageResource(R.drawable.face5_province);
					} else if (ariqudengji.equals("六级")) {
						this.aqi_title.setTextColor(getActivity()
								.getResources().getColor(R.color.hehongse));
						this.air_dengji.setText("严重污染");
						tip.setText(wentip + Constant.tip[5]);
						ion.setImageResource(R.drawable.face6_province);
					} else {
						this.aqi_title.setTextColor(getActivity()
								.getResources().getColor(R.color.white));
						this.air_dengji.setText("--");
						tip.setText(wentip + "--");
						ion.setImageResource(R.drawable.face7_province);
					}
					// The primary pollutant is the name at index 0, except for the two lowest
					// grades, which show "--".
					this.shouyao
							.setText("首要污染物："
									+ (ariqudengji.equals("无级")
											|| ariqudengji.equals("一级") ? "--"
											: polliaqi[0].name));
				} else {
					tip.setText("温馨提示：--");
					ion.setImageResource(R.drawable.face7_province);
				}
				// 6要素
				String unit = "\u03bcg/m3";
				// Rows follow getMax's order: row 1 is always the highest IAQI, and the rest are
				// in swap order, not sorted.
				this.showtip1.setText(polliaqi[0].name);
				if (isaqi) {
					this.showcon1.setText(polliaqi[0].iaqi_real);
				} else {
					this.showcon1.setText(polliaqi[0].value + unit);
				}
				this.showtip2.setText(polliaqi[1].name);
				if (isaqi) {
					this.showcon2.setText(polliaqi[1].iaqi_real);
				} else {
					this.showcon2.setText(polliaqi[1].value + unit);
				}
				this.showtip3.setText(polliaqi[2].name);
				if (isaqi) {
					this.showcon3.setText(polliaqi[2].iaqi_real);
				} else {
					this.showcon3.setText(polliaqi[2].value + unit);
				}
				this.showtip4.setText(polliaqi[3].name);
				if (isaqi) {
					this.showcon4.setText(polliaqi[3].iaqi_real);
				} else {
					this.showcon4.setText(polliaqi[3].value + unit);
				}
				this.showtip5.setText(polliaqi[4].name);
				if (isaqi) {
					this.showcon5.setText(polliaqi[4].iaqi_real);
				} else {
					this.showcon5.setText(polliaqi[4].value + unit);
				}
				this.showtip6.setText(polliaqi[5].name);
				if (isaqi) {
					this.showcon6.setText(polliaqi[5].iaqi_real);
				} else {
					this.showcon6.setText(polliaqi[5].value + unit);
				}
			} else {
				tip.setText("温馨提示：--");
				ion.setImageResource(R.drawable.face7_province);
			}

			// 更新时间
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日",
					Locale.CHINA);
			// The hour is printed one higher than the stored time: 14:20 shows as "…15时".
			this.updatetime
					.setText(airRealTime.time == null ? "暂无时间记录" : "更新于"
							+ format.format(airRealTime.time)
							+ (airRealTime.time.getHours() + 1) + "时");
		}

	}

	/************************************************************************************************************************************
	 * 取得最大的AQI (6条数据)
	 ************************************************************************************************************************************/

	private AirPollutants[] getMax(AirPollutants iaqi1, AirPollutants iaqi2,
			AirPollutants iaqi3, AirPollutants iaqi4, AirPollutants iaqi5,
			AirPollutants iaqi6) {
		// A single pass that swaps any larger IAQI into slot 0. For 40, 90, 10, 120, 5, 60: i=1
		// gives 90,40,…; i=3 gives 120,40,10,90,5,60, so slot 0 holds the maximum.
		AirPollutants[] temp = { iaqi1, iaqi2, iaqi3, iaqi4, iaqi5, iaqi6 };
		for (int i = 0; i < temp.length; i++) {
			// A strict > keeps the earlier entry on ties. Integer.valueOf throws on non-numeric
			// text, which the "0" defaults from setDate avoid for empty values.
			if (Integer.valueOf(temp[i].iaqi) > Integer
					.valueOf(temp[0].iaqi)) {
				AirPollutants old = temp[0];
				temp[0] = temp[i];
				temp[i] = old;
			}
		}
		return temp;
	}

	/*********************************************************************************************************************************
	 * 请求结果处理
	 *********************************************************************************************************************************/

	private class CallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// A page that is gone (the user left the screen) has no activity to draw for.
			if (getActivity() == null) {
				return;
			}
			// The icons come back first. The redraw uses airRealTime as Operating left it, so new
			// data appears only once Operating has parsed it.
			closeUpdate();
			fillingDate(isaqi);
		}
		
	}

	private class Operating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String result) {
			// A "[]" reply still replaces the model, but only other non-null replies are written
			// to the cache file.
			airRealTime = JsonHelper.parseObject(result,
					AirRealTimeModel.class);
			if (result != null && !result.equals("[]")) {
				saveCache(result);
			}
		}

	}

	/**
	 * 保存缓存
	 */
	private void saveCache(String result) {
		DataCacheUtil dcUtil = new DataCacheUtil();
		// 存入缓存
		// The cache layout is JSON, then "--", then the hour-precision time. It must stay in step
		// with the split and parse in initData.
		String cachcon = result + fenge + format.format(new Date());
		// Written under the same directory and name that initData reads from.
		dcUtil.create(CachFilePath, CacheFileCode.toString(), cachcon);
	}

	/*********************************************************************************************************************************
	 * 广播刷新
	 *********************************************************************************************************************************/

	private class RealTimePagerReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The same action string is used by the filter in onResume and the broadcast in
			// onClick.
			if (intent.getAction().equals("com.lastTNT.realtime.action")) {
				/**
				 * 请求地址，按 pageflag 选择
				 */
				String url = "/AirService/GetAirQuality";
				if (pageflag == 1) {
					url = "/AirService/GetAirQualityBySubId";
				} else if (pageflag == 2) {
					url = "/AirService/GetAirQualityForPRC";
				}

				// Unlike initData, this path skips the cache check and always asks the network.
				isAnim = false;
				update_tip.setVisibility(View.VISIBLE);
				update.setVisibility(View.GONE);
				fenxiang.setVisibility(View.GONE);
				DoHttpRequest request = new DoHttpRequest(
						0, url, PostData(),
						new CallBackListener(), getActivity(), new Operating(),
						null);
				// 请求队列
				ThreadPoolUtils.execute(request);
			}
		}
	}

	protected void startAnimation(int d) {
		int begin = 0;
		int end = 0;

		// Each AQI band maps to 30 degrees: 0–50 → 0–30, up to 150–180 for 301–500. d=175 gives
		// 30*25/50+90 = 105 degrees; d=250 gives 135. Above 500 the end stays 0, so there is no
		// rotation.
		if (d <= 50) {
			end = (int) (30 * d * 1.0 / 50);
		} else if (d <= 100) {
			end = (int) (30 * (d - 50) * 1.0 / 50) + 30;
		} else if (d <= 150) {
			end = (int) (30 * (d - 100) * 1.0 / 50) + 60;
		} else if (d <= 200) {
			end = (int) (30 * (d - 150) * 1.0 / 50) + 90;
		} else if (d <= 300) {
			end = (int) (30 * (d - 200) * 1.0 / 100) + 120;
		} else if (d <= 500) {
			end = (int) (30 * (d - 300) * 1.0 / 200) + 150;
		}
		// Rotates about the centre of the needle image.
		Animation anim = new RotateAnimation(begin, end, RotateAnimation.RELATIVE_TO_SELF, 0.5f, // center
																								// of
																								// rotation
																								// x-
																								// coordinate
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);// center of rotation
														// y-coordinate
		anim.setInterpolator(new LinearInterpolator());
		// 180 degrees take 1000 ms: 105 degrees take 583 ms and 135 degrees take 750 ms.
		anim.setDuration(1000 * end / 180); // Time in milliseconds for how long
											// the animation should take.
		anim.setFillAfter(true);
		iv_needle.startAnimation(anim);
		// Blocks further sweeps from fillingDate until the next request resets the flag.
		isAnim = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each time the page becomes visible the sweep replays, whatever isAnim is; aqi > 0 skips
		// pages not yet filled.
		if (isVisibleToUser) {
			isUserVisible = true;
			if (aqi > 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.postDelayed(new Runnable() {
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

	/*********************************************************************************************************************************
	 * 触发事件处理
	 *********************************************************************************************************************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update:
			// 广播模式
			((AirDownActivity) getActivity()).getNJDURL();
			// Every page with a registered receiver refetches, this one included.
			getActivity().sendBroadcast(new Intent("com.lastTNT.realtime.action"));
			break;
		case R.id.city_name:
			// 选择城市
			if (code != null && code.equals("371300")) {
				Intent intent = new Intent().setClass(this.getActivity(),
						DownHomePageSiteDialogActivity.class);
				startActivityForResult(intent, 0);
			} else if (code != null && code.equals("0")) {
				Intent intent = new Intent().setClass(this.getActivity(),
						DownStateControlledDialogActivity.class);
				startActivityForResult(intent, 0);
			} else if (code != null) {
				Intent intentdialog = new Intent();
				intentdialog.setClass(this.getActivity(),
						DownRealTimeSiteDialogActivity.class);
				intentdialog.putExtra("code", code);
				this.startActivity(intentdialog);
			}
			break;
		case R.id.fenxiang:
			// 分享 暂时用着
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.CHINA);
			// The timestamp is to the second, so shots taken in the same second share a name.
			String fileName = "LYHJ" + df.format(new Date());
			ScreenShot.shoot(getActivity(), fileName);

			// The path is rebuilt from the same fileName, so it must match where ScreenShot.shoot
			// writes the image.
			String strFileName = Constant.FUL_FILE_PATH + fileName + ".png";
			Toast.makeText(getActivity(),
					"截图已保存到" + strFileName,
					Toast.LENGTH_SHORT).show();

			// Shares the PNG through a chooser as a file Uri with a short text.
			Intent intentItem = new Intent(Intent.ACTION_SEND);
			intentItem.setType("image/*");
			File file = new File(strFileName);
			intentItem.putExtra(Intent.EXTRA_TEXT, "分享");
			intentItem.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intentItem, "分享"));
			break;

		default:
			break;
		}

	}

	/*********************************************************************************************************************************
	 * 关闭更新图标显示
	 *********************************************************************************************************************************/
	private void closeUpdate() {
		// Undoes the loading state set by initData and by the receiver.
		update_tip.setVisibility(View.GONE);
		update.setVisibility(View.VISIBLE);
		fenxiang.setVisibility(View.VISIBLE);
	}
}
