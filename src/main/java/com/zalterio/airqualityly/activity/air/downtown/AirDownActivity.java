/*
 * Runs the downtown air-quality screen, where a row of radio-button tabs swaps fragments into
 * cen_frame and the rank page is shown first. At start it loads the city list and the substation
 * list. Each list comes from its cache file when that file is non-empty, or else from the service
 * on the thread pool. From them it builds category1 (one "Name@Code" per city) and category2 (each
 * city followed by its substations). Tapping the title opens a site-picking dialog activity, and
 * its cancelled result selects the realtime or history page. Per-city pollution levels stored
 * through setWRCD let onColorChanged cross-fade the background.
 */
package com.zalterio.airqualityly.activity.air.downtown;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.downtown.fragment.DownForecastFragment;
import com.zalterio.airqualityly.activity.air.downtown.fragment.DownHistoryFragment;
import com.zalterio.airqualityly.activity.air.downtown.fragment.DownRankFragment;
import com.zalterio.airqualityly.activity.air.downtown.fragment.RealTimeDownFragment;
import com.zalterio.airqualityly.activity.common.fragment.downtown.MapFragment;
import com.zalterio.airqualityly.activity.common.fragment.MoreFragment;
import com.zalterio.airqualityly.model.CitysModel;
import com.zalterio.airqualityly.model.ServerUrlModel;
import com.zalterio.airqualityly.model.SubSiteModel;
import com.zalterio.airqualityly.util.AminActivity;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.CustomDialog;
import com.zalterio.airqualityly.util.DataCacheUtil;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.MapApplication;
import com.zalterio.airqualityly.util.ScreenShot;
import com.zalterio.airqualityly.util.SharedPrefer;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.zalterio.airqualityly.util.http.TNTHttpRequest;
import com.zalterio.airqualityly.util.http.TNTHttpRequestCallBackListener;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class AirDownActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Both paths are set to the same cache directory in init, so the two lists are told apart only
	 * by the file names "citiescache" and "subsitechche"; being static, the paths are shared by
	 * every instance.
	 */
	private static String CitiesCacheFile = null;
	private static String SubSiteCacheFile = null;

	private List<SubSiteModel> subSiteList;
	private List<CitysModel> cityList;

	/**
	 * Holds one "Name@Code" entry per city in cityList order and is rebuilt by ProcessingData; it
	 * is static, so it keeps the value left by an earlier instance.
	 */
	public static String[] category1 = null;
	/**
	 * Row i starts with category1[i], followed by one "Enterprise_name@Substation_id" entry for
	 * each substation whose Stcode equals that city's code.
	 */
	public String[][] category2 = null;

	private RadioButton air_ss, air_ls, air_pm, air_yb, air_dt, air_gd;

	private String code = "371300"; // 首页定位城市左上方角标编码

	private int List_Page = 0; // 对话框返回的页面标记

	public FragmentTransaction ft;
	private RealTimeDownFragment crtFragment;
	private DownHistoryFragment hfragment;
	private DownForecastFragment ffragment;
	private DownRankFragment rfragment;
	private MoreFragment mfragment;
	/**
	 * Current tab: "ss" realtime, "ls" history, "pm" rank, "yb" forecast, "dt" map, "gd" more; the
	 * title, home and refresh handlers branch on it.
	 */
	public String pageName = "ss";

	public RelativeLayout mainbackground;

	/**
	 * One pollution level per city, index-aligned with cityList; it is allocated only in
	 * addFragmentView.
	 */
	private String[] WRCD;
	private MapFragment mapfragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_city);

		init();

	}

	private void init() {
		// The cache paths must be set before initEvent reads either cache.
		CitiesCacheFile = DataCacheUtil.getCacheDir(this);
		SubSiteCacheFile = DataCacheUtil.getCacheDir(this);
		initView();
		initEvent();
	}

	private void initView() {
		air_ss = (RadioButton) findViewById(R.id.air_ss);// 实况
		air_ls = (RadioButton) findViewById(R.id.air_ls);// 历史
		air_ls.setVisibility(View.VISIBLE);
		air_pm = (RadioButton) findViewById(R.id.air_pm);// 排名
		air_yb = (RadioButton) findViewById(R.id.air_yb);
		air_dt = (RadioButton) findViewById(R.id.air_dt); // 地图
		air_gd = (RadioButton) findViewById(R.id.air_gd); // 更多

		mainbackground = (RelativeLayout) this
				.findViewById(R.id.mainbackground);
	}

	private void initEvent() {
		initClick();
		getNJDURL();// 获取服务地址

		DataCacheUtil dcUtil = new DataCacheUtil();
		// With a non-empty city cache the first page appears without network or dialog; otherwise
		// dialog 257 stays up until CallBackListener removes it.
		if (dcUtil.readFileByChars(CitiesCacheFile, "citiescache")
				.length() > 0) {
			ProcessingData(dcUtil.readFileByChars(CitiesCacheFile,
					"citiescache"));
			addFragmentView();
		} else {
			showDialog(257);
			// Operating parses and caches the returned city list, and CallBackListener closes the
			// dialog and shows the first page.
			DoHttpRequest do_getCityList = new DoHttpRequest(
					0, "/AirService/GetCitysModel",
					PostData(code), new CallBackListener(), this,
					new Operating(), null);
			ThreadPoolUtils.execute(do_getCityList);
		}
		// The substation list is also loaded at the end of ProcessingData, so with both caches
		// filled SiteProcessingData runs twice; when the city list is still being fetched, this
		// run returns early because category1 is null.
		if (dcUtil.readFileByChars(SubSiteCacheFile,
				"subsitechche").length() > 0) {
			SiteProcessingData(dcUtil.readFileByChars(
					SubSiteCacheFile, "subsitechche"));
		} else {
			DoHttpRequest do_getEnterpriseList = new DoHttpRequest(
					0, "/AirService/GetCitySubList",
					PostData(null), null, this, new SiteOperating(), null);
			ThreadPoolUtils.execute(do_getEnterpriseList);
		}
	}

	/**
	 * For the substation request code is null, so stcode is sent with a null value.
	 */
	private List<BasicNameValuePair> PostData(String code) {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("stcode", code));
		return postData;
	}

	private class Operating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String result) {
			ProcessingData(result);

			// An empty or "[]" response is not written, so the next launch fetches again instead
			// of reading a cached empty list, which the length check would accept.
			if (result != null && !result.equals("") && !result.equals("[]")) {
				DataCacheUtil dcUtil = new DataCacheUtil();
				dcUtil.create(CitiesCacheFile, "citiescache", result);
			}
		}

	}

	/**
	 * A null or unparseable result becomes an empty list, leaving category1 with length 0.
	 */
	private void ProcessingData(String result) {
		Type type = new TypeToken<List<CitysModel>>() {
		}.getType();

		cityList = JsonHelper.parseObject(result, type);
		if (cityList == null) {
			cityList = new ArrayList<CitysModel>();
		}

		category1 = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			CitysModel city = cityList.get(i);
			// A city with Name "A" and Code "371300" gives "A@371300".
			category1[i] = city.Name + "@" + city.Code;
		}
		// Substations are processed again here so that category2 is built against the category1
		// just rebuilt.
		DataCacheUtil dcUtil = new DataCacheUtil();
		if (dcUtil.readFileByChars(SubSiteCacheFile,
				"subsitechche").length() > 0) {
			SiteProcessingData(dcUtil.readFileByChars(
					SubSiteCacheFile, "subsitechche"));
		} else {
			DoHttpRequest do_getEnterpriseList = new DoHttpRequest(
					0, "/AirService/GetCitySubList",
					PostData(null), null, this, new SiteOperating(), null);
			ThreadPoolUtils.execute(do_getEnterpriseList);
		}
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {

			removeDialog(257);
			addFragmentView();
		}
	}

	private class SiteOperating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String result) {
			SiteProcessingData(result);

			if (result != null && !result.equals("") && !result.equals("[]")) {
				DataCacheUtil dcUtil = new DataCacheUtil();
				dcUtil.create(SubSiteCacheFile, "subsitechche", result);
			}
		}

	}

	private void SiteProcessingData(String result) {
		Type type = new TypeToken<List<SubSiteModel>>() {
		}.getType();

		subSiteList = JsonHelper
				.parseObject(result, type);
		if (subSiteList == null) {
			subSiteList = new ArrayList<SubSiteModel>();
		}
		// 城市列表尚未加载时，由 ProcessingData 稍后再次调用
		if (category1 == null) {
			return;
		}

		ArrayList<ArrayList<String>> subArray = new ArrayList<ArrayList<String>>();
		for (int i = 0; i < category1.length; i++) {
			// temp[0] is the city name and temp[1] the city code that substations are matched
			// against.
			String[] temp = category1[i].split("@");
			subArray.add(new ArrayList<String>());

			subArray.get(i).add(temp[0] + "@" + temp[1]);

			// Every city scans the whole substation list; a substation whose Stcode matches no
			// city appears in no row.
			for (SubSiteModel sub : subSiteList) {
				if (temp[1].equals(sub.Stcode)) {
					subArray.get(i).add(
							sub.Enterprise_name + "@"
									+ sub.Substation_id);
				}
			}

		}
		// Example: category1 {"A@1","B@2"} and one substation X, id 10, Stcode "1" give row 0
		// {"A@1","X@10"} and row 1 {"B@2"}.
		category2 = new String[category1.length][];
		for (int i = 0; i < category1.length; i++) {
			category2[i] = new String[subArray.get(i).size()];
			for (int j = 0; j < subArray.get(i).size(); j++) {
				category2[i][j] = subArray.get(i).get(j);
			}

		}
	}

	private void addFragmentView() {
		// With an empty list WRCD keeps its earlier value, null on first run, so setWRCD would
		// then throw.
		if (cityList != null && cityList.size() > 0) {
			WRCD = new String[cityList.size()];
		}

		ft = getSupportFragmentManager().beginTransaction();

		// The rank page is the landing page; disabling air_pm stops a repeat tap from rebuilding
		// it until initClick re-enables the tabs.
		pageName = "pm";
		rfragment = new DownRankFragment();
		ft.replace(R.id.cen_frame, rfragment);
		ft.commit();
		air_pm.setClickable(false);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		// Progress dialog shown while the city list is fetched; removeDialog(257) closes it.
		case 257:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_init));
			dialog.show();
			break;
		case 258:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_loadtubiao));
			dialog.show();
			break;
		case 259:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_loaddata));
			dialog.show();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public void startOptional() {

	}

	public void stopOptional() {
	}

	private void initClick() {
		air_ss.setOnClickListener(this);
		air_ls.setOnClickListener(this);
		air_pm.setOnClickListener(this);
		air_yb.setOnClickListener(this);
		air_dt.setOnClickListener(this);
		air_gd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_right);
		Resources resources = getResources();
		Drawable btnDrawable = resources.getDrawable(R.drawable.bg);
		Drawable btnDrawable2 = resources.getDrawable(R.drawable.wallpaper_bg_3);
		// setOnClickListener also makes a view clickable, so this re-enables every tab disabled
		// earlier; each case below then disables the tab just chosen.
		initClick();

		switch (v.getId()) {
		case R.id.air_pm:
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "pm";
			rfragment = new DownRankFragment();
			transaction.replace(R.id.cen_frame, rfragment);
			transaction.commit();
			break;
		case R.id.air_ss:
			// 实况
			air_ss.setClickable(false);
			pageName = "ss";
			// Returning to realtime resets code to the home-city value, so a later title tap opens
			// the home-page site dialog.
			code = "371300";
			mainbackground.setBackgroundDrawable(btnDrawable2);
			crtFragment = new RealTimeDownFragment(cityList, 0);
			transaction.replace(R.id.cen_frame, crtFragment);
			transaction.commit();
			break;
		case R.id.air_ls:
			// 历史
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "ls";
			List_Page = 0;
			air_ls.setClickable(false);
			hfragment = new DownHistoryFragment();
			transaction.replace(R.id.cen_frame, hfragment);
			transaction.commit();
			break;
		case R.id.air_yb:
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "yb";
			air_yb.setClickable(false);
			ffragment = new DownForecastFragment();
			transaction.replace(R.id.cen_frame, ffragment);
			transaction.commit();
			break;
		case R.id.air_dt:
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "dt";
			air_dt.setClickable(false);
			mapfragment = new MapFragment(Constant.PAGE_AIR);
			transaction.replace(R.id.cen_frame, mapfragment);
			transaction.commit();
			break;
		case R.id.air_gd:
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "gd";
			air_gd.setClickable(false);
			mfragment = new MoreFragment(Constant.PAGE_AIR);
			transaction.replace(R.id.cen_frame, mfragment);
			transaction.commit();

			break;
		case R.id.top_title:
		case R.id.top_dibiao:
			// 标题与角标
			if (pageName != null && pageName.equals("ls")) {
				sendBroadcast(new Intent("com.lastTNT.history.title.action"));
			} else if (code != null && code.equals("371300")) {
				Intent intent = new Intent().setClass(this,
						DownHomePageSiteDialogActivity.class);
				startActivityForResult(intent, 0);
			} else if (code != null && code.equals("0")) {
				Intent intent = new Intent().setClass(this,
						DownStateControlledDialogActivity.class);
				startActivityForResult(intent, 0);
			} else if (code != null) {
				Intent intentdialog = new Intent();
				intentdialog.setClass(this, DownRealTimeSiteDialogActivity.class);
				intentdialog.putExtra("code", code);
				startActivity(intentdialog);
			}

			break;
		case R.id.home:
			// 返回实况，已在实况页则退出
			if (pageName != null && !pageName.equals("ss")) {
				// performClick routes through the air_ss case above, so a first back press returns
				// to realtime and a second one exits.
				air_ss.performClick();
			} else {
				exit();
			}
			break;
		case R.id.update:
			// 刷新
			getNJDURL();// 获取服务地址
			// Only the realtime page is told to reload; the other pages just get the server
			// addresses refreshed.
			if (pageName != null && pageName.equals("ss")) {

				sendBroadcast(new Intent("com.lastTNT.realtime.action"));
			}

			break;
		case R.id.fenxiang:
			// The name is "LYHJ" followed by 14 digits of yyyyMMddHHmmss, so shots taken in
			// different seconds do not share a name.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.CHINA);

			String fileName = "LYHJ" + df.format(new Date());
			ScreenShot.shoot(this, fileName);

			// The path is rebuilt here from the same name so that the file can be attached to the
			// share intent.
			String strFileName = Constant.FUL_FILE_PATH + fileName + ".png";
			Toast.makeText(this, "截图已保存到" + strFileName,
					Toast.LENGTH_SHORT).show();

			Intent intentItem = new Intent(Intent.ACTION_SEND);
			intentItem.setType("image/*");
			File file = new File(strFileName);
			intentItem.putExtra(Intent.EXTRA_TEXT, "分享");
			intentItem.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// NEW_TASK lets the chooser's target start in its own task.
			intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intentItem, "分享"));
			break;
		}
	}

	private class CacheBackListener implements TNTHttpRequestCallBackListener {
		@Override
		public void Back(String result) {

			// Only non-empty fields overwrite stored values, so a partial reply keeps earlier
			// addresses.
			ServerUrlModel url = JsonHelper.parseObject(
					result, ServerUrlModel.class);
			if (url != null) {
				if (url.url_errorlog != null && !url.url_errorlog.equals("")) {
					MapApplication.ERROR_URL = url.url_errorlog;
				}
				if (url.url_province_airdeploy != null
						&& !url.url_province_airdeploy.equals("")) {
					SharedPrefer sp = new SharedPrefer();
					sp.setString(MapApplication.systemSet,
							"url_province_airdeploy",
							url.url_province_airdeploy);
				}
			}
		}

		@Override
		public void OperatingData(String result) {

		}

		@Override
		public void ErrorData(String result) {

		}

		@Override
		public void CacheBack(String result) {

		}
	}

	/**
	 * Called at start and on each refresh; the result arrives through CacheBackListener.Back.
	 */
	public void getNJDURL() {
		TNTHttpRequest tnt = new TNTHttpRequest("/Version/getserverurl", null,
				new CacheBackListener(), this, 0);
		ThreadPoolUtils.execute(tnt);
	}

	private void exit() {
		this.finish();
		new AminActivity(this).ExitActivity();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_CANCELED is handled and requestCode is not checked, so any choice must come
		// back with that code.
		if (resultCode == RESULT_CANCELED) {
			switch (resultCode) {
			case RESULT_CANCELED:
				if (data != null) {
					String pName = data.getExtras().getString("pName");
					String subid = data.getExtras().getString("subid");
					List_Page = data.getExtras().getInt("page");
					// Pages 3 and 4 both return to realtime; any other value, including 0 when
					// "page" is absent because getInt defaults to 0, opens history for the chosen
					// site.
					if (List_Page == 3) {
						FragmentTransaction transaction = getSupportFragmentManager()
								.beginTransaction();
						air_ss.setClickable(false);
						pageName = "ss";
						crtFragment = new RealTimeDownFragment(cityList, 0);
						transaction.replace(R.id.cen_frame, crtFragment);
						transaction.commit();
						air_ss.setChecked(true);
						air_ls.setClickable(true);

					} else if (List_Page == 4) {
						FragmentTransaction transaction = getSupportFragmentManager()
								.beginTransaction();
						air_ss.setClickable(false);
						pageName = "ss";
						crtFragment = new RealTimeDownFragment(cityList, 0);
						transaction.replace(R.id.cen_frame, crtFragment);
						transaction.commit();
						air_ss.setChecked(true);
						air_ls.setClickable(true);
					} else {
						FragmentTransaction transaction = getSupportFragmentManager()
								.beginTransaction();
						hfragment = new DownHistoryFragment();

						// The history page receives the chosen site twice: through setSelectSite
						// and in the select broadcast.
						hfragment.setSelectSite(subid);

						transaction.replace(R.id.cen_frame, hfragment);
						transaction.commit();
						// Forces the replace to run now so the new history fragment is in place
						// before the select broadcast goes out.
						getSupportFragmentManager().executePendingTransactions();

						Intent intentex = new Intent("com.lastTNT.history.select.action");
						// With code "371300", pName "P" and subid "9" this sends Constant.def_name
						// + "@371300:P@9".
						intentex.putExtra("citysite", Constant.def_name + "@" + code + ":" + pName + "@" + subid);
						sendBroadcast(intentex);

						pageName = "ls";
						air_ls.setChecked(true);
						air_ls.setClickable(false);
					}
				}
				break;
			}
		}
	}

	/**
	 * Last layer applied by changeColor; the next call cross-fades from it.
	 */
	private Drawable oldBackground = null;

	private final Handler handler = new Handler();

	/**
	 * Used only on API 16: the drawable's redraw requests re-set it as the background, and its
	 * animation steps are posted on the main-thread handler at the given uptime.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		public void invalidateDrawable(Drawable who) {
			mainbackground.setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void changeColor(int newDrawable) {
		// Runs only from API 16 up; on older versions the background is left unchanged.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			Drawable[] arrayDrawable = new Drawable[2];
			Drawable colorDrawable = getResources().getDrawable(newDrawable);
			Drawable bottomDrawable = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			arrayDrawable[0] = colorDrawable;
			arrayDrawable[1] = bottomDrawable;
			// Layer 0 is the level colour and layer 1 the bottom-bar drawable drawn over it.
			LayerDrawable ld = new LayerDrawable(arrayDrawable);

			if (oldBackground == null) {
				// Only API 16 reaches this branch, where the layer is given the callback instead
				// of being set directly.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					ld.setCallback(drawableCallback);
				} else {
					mainbackground.setBackgroundDrawable(ld);
				}
			} else {
				// After the first call each change cross-fades from the previous layer to the new
				// one over 1000 ms.
				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						oldBackground, ld });

				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					td.setCallback(drawableCallback);
				} else {
					mainbackground.setBackgroundDrawable(td);
				}
				td.startTransition(1000);
			}
			oldBackground = ld;
		}
	}

	/**
	 * A null level is stored as "一级"; index must be below the city count and addFragmentView must
	 * already have allocated WRCD.
	 */
	public void setWRCD(String level, int index) {
		level = level == null ? "一级" : level;
		WRCD[index] = level;
	}

	public void onColorChanged(int index) {
		// Any exception, such as WRCD still being null or index out of range, is swallowed and
		// leaves the background unchanged.
		try {
			String level = WRCD[index];
			if (level != null) {
				// An unrecognised level keeps bg1; for example "三级" selects bg3 and "六级" selects
				// bg6.
				int color = R.drawable.bg1;
				if (level.equals("一级")) {
					color = R.drawable.bg1;
				} else if (level.equals("二级")) {
					color = R.drawable.bg2;
				} else if (level.equals("三级")) {
					color = R.drawable.bg3;
				} else if (level.equals("四级")) {
					color = R.drawable.bg4;
				} else if (level.equals("五级")) {
					color = R.drawable.bg5;
				} else if (level.equals("六级")) {
					color = R.drawable.bg6;
				}
				changeColor(color);
			}
		} catch (Exception e) {

		}
	}
}
