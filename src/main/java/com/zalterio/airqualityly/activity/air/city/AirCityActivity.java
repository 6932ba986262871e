/*
 * Hosts the city air-quality screen: a row of radio-button tabs swaps fragments into one frame,
 * while the city list and sub-site list come from a disk cache or, failing that, from server
 * requests run on a thread pool. Cities become "name@code" entries in category1, and sub-sites are
 * grouped under each city into category2; grouping needs category1, so ProcessingData runs the
 * sub-site step again once cities are in. The first fragment is added once the city list is ready,
 * either straight from cache or from the request callback that also dismisses the progress dialog.
 * Picker activities started for a result steer the return to the real-time or history tab, and
 * per-city levels stored in WRCD pick an animated background tint.
 */
package com.zalterio.airqualityly.activity.air.city;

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
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.city.fragment.CityForecastFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.CityHistoryFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.CityRankFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.RealTimeCityFragment;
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

public class AirCityActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Both paths are set to the same cache directory in init; the two caches differ only by file
	 * name ("citiescache" and "subsitechche").
	 */
	private static String CitiesCacheFile = null;
	private static String SubSiteCacheFile = null;
	
	private CityRankFragment rfragment;
	private CityHistoryFragment hfragment;
	private CityForecastFragment ffragment;
	private RealTimeCityFragment crtFragment;
	private MapFragment mapfragment;
	private MoreFragment mfragment;
	
	public RelativeLayout mainbackground;
	private RadioButton air_ss;
	private RadioButton air_ls;
	private RadioButton air_pm;
	private RadioButton air_yb;
	private RadioButton air_dt;
	private RadioButton air_gd;
	
	/**
	 * Static, so it is shared by every instance and can hold a value from an earlier one; one
	 * "name@code" string per city, in cityList order.
	 */
	public static String[] category1 = null;
	/**
	 * Row i starts with category1[i] itself, followed by one "enterprise@substation" string for
	 * each sub-site whose Stcode equals that city's code.
	 */
	public String[][] category2 = null;
	public FragmentTransaction ft;
	
	/**
	 * Region code that decides which picker the title bar opens in onClick; the real-time tab
	 * resets it to "371300", and it is also put into the history select broadcast.
	 */
	private String code = "371300";
	/**
	 * Tab key matching the onClick cases: "ss" real-time, "ls" history, "pm" rank, "yb" forecast,
	 * "dt" map, "gd" more.
	 */
	public String pageName = "ss";
	private int List_Page = 0;
	private List<CitysModel> cityList;
	private List<SubSiteModel> subSiteList;
	/**
	 * Level text per city index, written by setWRCD and read by onColorChanged; allocated in
	 * addFragmentView only when cityList is non-empty.
	 */
	private String[] WRCD;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_city);
		init();
	}

	private void init(){
		// The cache paths must be set before initEvent reads the cache files.
		CitiesCacheFile = DataCacheUtil.getCacheDir(AirCityActivity.this);
		SubSiteCacheFile = DataCacheUtil.getCacheDir(AirCityActivity.this);
		initView();
		initEvent();
	}
	
	private void initView(){
		
		air_ss = (RadioButton) findViewById(R.id.air_ss);
		air_ls = (RadioButton) findViewById(R.id.air_ls);
		air_ls.setVisibility(View.VISIBLE);
		air_pm = (RadioButton) findViewById(R.id.air_pm);
		air_yb = (RadioButton) findViewById(R.id.air_yb);
		air_dt = (RadioButton) findViewById(R.id.air_dt);
		air_gd = (RadioButton) findViewById(R.id.air_gd);
		mainbackground = (RelativeLayout)findViewById(R.id.mainbackground);
	}
	
	private void initEvent(){
		
		initClick();
		
		//获取服务器地址配置
		getNJDURL();
		
		DataCacheUtil dcUtil = new DataCacheUtil();
		// A non-empty cached city file builds the lists and shows the rank tab at once with no
		// request; otherwise progress dialog 257 stays up until CallBackListener removes it after
		// the fetch.
		if(dcUtil.readFileByChars(CitiesCacheFile, "citiescache").length()>0){
			ProcessingData(dcUtil.readFileByChars(CitiesCacheFile, "citiescache"));
			addFragmentView();
		}else{
			showDialog(257);
			DoHttpRequest do_getCityList = new DoHttpRequest(0,"/AirService/GetCitysModel",PostData("371300"),new CallBackListener(),this, new Operating(), null);
			ThreadPoolUtils.execute(do_getCityList);
		}
		
		// With a warm city cache, ProcessingData has already run this sub-site step once; with a
		// cold one, SiteProcessingData returns before grouping while category1 is still null, and
		// the step runs again when the city reply is processed.
		if(dcUtil.readFileByChars(SubSiteCacheFile, "subsitechche").length()>0){
			SiteProcessingData(dcUtil.readFileByChars(SubSiteCacheFile, "subsitechche"));
		}else{
			DoHttpRequest do_getEnterpriseList = new DoHttpRequest(0,"/AirService/GetCitySubList",PostData(null),
					null,this, new SiteOperating(), null);
			ThreadPoolUtils.execute(do_getEnterpriseList);
		}
		
	}
	
	/**
	 * Builds a one-pair form body "stcode"=code; the sub-site requests pass null as the value.
	 */
	private List<BasicNameValuePair> PostData(String code){
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("stcode", code));
		return postData;
	}
	
	/**
	 * Null or unparsable JSON becomes an empty list, so category1 ends up zero-length rather than
	 * null. Example: [{Name:"A",Code:"1"}] gives category1 = {"A@1"}. The sub-site step then
	 * reruns so category2 lines up with the new category1.
	 */
	private void ProcessingData(String result){
		Type type = new TypeToken<List<CitysModel>>() {}.getType();
		cityList = JsonHelper.parseObject(result, type);
		if (cityList==null) {
			cityList = new ArrayList<CitysModel>();
		}
		category1 = new String[cityList.size()];
		CitysModel city;
		for(int i=0;i<cityList.size();i++){
			city = cityList.get(i);
			category1[i] = city.Name+"@"+city.Code;
		}
		DataCacheUtil dcUtil = new DataCacheUtil();
		if(dcUtil.readFileByChars(SubSiteCacheFile, "subsitechche").length()>0){
			SiteProcessingData(dcUtil.readFileByChars(SubSiteCacheFile, "subsitechche"));
		}else{
			DoHttpRequest do_getEnterpriseList = new DoHttpRequest(0,"/AirService/GetCitySubList",PostData(null),
					null,this, new SiteOperating(), null);
			ThreadPoolUtils.execute(do_getEnterpriseList);
		}
	}
	
	/**
	 * Needs category1 from ProcessingData, which calls this again once the city list is in; each
	 * entry must contain "@" so index 1 exists.
	 */
	private void SiteProcessingData(String result){
		Type type = new TypeToken<List<SubSiteModel>>() {}.getType();
		subSiteList = JsonHelper.parseObject(result, type);
		if (subSiteList==null) {
			subSiteList = new ArrayList<SubSiteModel>();
		}
		if (category1 == null) {
			return;
		}
		// Example: category1 {"A@1"} with sub-sites (Stcode "1", Enterprise_name "S",
		// Substation_id "9") and (Stcode "2", …) gives row 0 = {"A@1", "S@9"}; the Stcode "2" site
		// is left out.
		ArrayList<ArrayList<String>> subArray = new ArrayList<ArrayList<String>>();
		//获取二级列表
		for(int i=0;i<category1.length;i++){
			String[] temp = category1[i].split("@");
			subArray.add(new ArrayList<String>());
			subArray.get(i).add(temp[0]+"@"+temp[1]);
			for(SubSiteModel sub:subSiteList){
				if(temp[1].equals(sub.Stcode)){
					subArray.get(i).add(sub.Enterprise_name+"@"+sub.Substation_id);
				}
			}
		}
		// Copies the lists into a jagged array; every row has at least one entry, the city itself.
		category2 = new String[category1.length][];
		for(int i=0;i<category1.length;i++){
			category2[i] = new String[subArray.get(i).size()];
			for(int j=0;j<subArray.get(i).size();j++){
				category2[i][j] = subArray.get(i).get(j);
			}
		}
	}
	
	/**
	 * The rank tab is shown first, so pageName becomes "pm" and air_pm is made unclickable until
	 * the next tap re-arms it through initClick.
	 */
	private void addFragmentView(){
		if(cityList!= null && cityList.size()>0){
			WRCD = new String[cityList.size()];
		}
		ft = getSupportFragmentManager().beginTransaction();
		pageName = "pm";
		rfragment = CityRankFragment.newInstance("");
		ft.replace(R.id.cen_frame, rfragment);
		ft.commit();
		air_pm.setClickable(false);
	}
	
	
	/**
	 * Ids 257, 258 and 259 map to progress dialogs with different message strings; each is shown
	 * here as it is created, and showDialog(257) in initEvent pairs with removeDialog(257) in
	 * CallBackListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 257:
			dialog = CustomDialog.createProgressDialog(AirCityActivity.this, getString(R.string.dialog_init));
			dialog.show();
			break;
		case 258:
			dialog = CustomDialog.createProgressDialog(AirCityActivity.this, getString(R.string.dialog_loadtubiao));
			dialog.show();
			break;
		case 259:
			dialog = CustomDialog.createProgressDialog(AirCityActivity.this, getString(R.string.dialog_loaddata));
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

	/*
	 * 点击事件
	 */
	public void onClick(View v) {
		// Each tab builds a fresh fragment and replaces whatever occupies cen_frame, with a slide
		// animation.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		Resources resources = getResources();
		Drawable btnDrawable = resources.getDrawable(R.drawable.bg);
		Drawable btnDrawable2 = resources.getDrawable(R.drawable.wallpaper_bg_3);
		
		// setOnClickListener makes each button clickable again, undoing the setClickable(false) of
		// the previously chosen tab; the case below then disables only the tapped tab.
		initClick();
		
		switch (v.getId()) {
		case R.id.air_pm:// 排名
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "pm";
			rfragment = CityRankFragment.newInstance("");
			transaction.replace(R.id.cen_frame, rfragment);
			transaction.commit();
			break;
		case R.id.air_ss:// 实时
			air_ss.setClickable(false);
			pageName = "ss";
			// Resetting code to "371300" makes a later title tap open the home-page site picker.
			code = "371300";
			mainbackground.setBackgroundDrawable(btnDrawable2);
			crtFragment = new RealTimeCityFragment(cityList, 0);
			transaction.replace(R.id.cen_frame, crtFragment);
			transaction.commit();
			break;
		case R.id.air_ls:// 历史
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "ls";
			List_Page = 0;
			air_ls.setClickable(false);
			hfragment = new CityHistoryFragment();
			transaction.replace(R.id.cen_frame, hfragment);
			transaction.commit();
			break;
		case R.id.air_yb:// 预报
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "yb";
			air_yb.setClickable(false);
			ffragment = new CityForecastFragment();
			transaction.replace(R.id.cen_frame, ffragment);
			transaction.commit();
			break;
		case R.id.air_dt:// 地图
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "dt";
			air_dt.setClickable(false);
			mapfragment = new MapFragment(Constant.PAGE_AIR);
			transaction.replace(R.id.cen_frame, mapfragment);
			transaction.commit();
			break;
		case R.id.air_gd:// 更多
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "gd";
			air_gd.setClickable(false);
			mfragment = new MoreFragment(Constant.PAGE_AIR);
			transaction.replace(R.id.cen_frame, mfragment);
			transaction.commit();
			break;
		// On the history tab a title tap is passed to its fragment by broadcast; elsewhere code
		// decides: "371300" opens the home-page site picker and "0" the state-controlled picker,
		// both for a result, and any other code opens the real-time site dialog with that code,
		// not for a result.
		case R.id.top_title:// ls-查询
		case R.id.top_dibiao:
			if(pageName!= null && pageName.equals("ls")){
				sendBroadcast(new Intent("com.lastTNT.history.title.action"));
			}
			else if(code!= null && code.equals("371300")){
				Intent intent = new Intent().setClass(this,
						CityHomePageSiteDialogActivity.class);
				startActivityForResult(intent, 0);
			}
			else if(code!= null && code.equals("0")){
				Intent intent = new Intent().setClass(this,
						CityStateControlledDialogActivity.class);//区域TAB
				startActivityForResult(intent, 0);
			}
			else if(code!= null){
				Intent intentdialog = new Intent();
				intentdialog.setClass(this,
						CityRealTimeSiteDialogActivity.class);
				intentdialog.putExtra("code", code);
				startActivity(intentdialog);
			}

			break;
		case R.id.home:
			// Home first returns to the real-time tab; only a press while already on it exits.
			if(pageName!= null && !pageName.equals("ss")){
				air_ss.performClick();
			}
			else{
				exit();
			}
			break;
		case R.id.update:
			// Refreshes the server URL settings, and on the real-time tab also broadcasts a
			// refresh request.
			getNJDURL();
			if(pageName!= null && pageName.equals("ss")){
				sendBroadcast(new Intent("com.lastTNT.realtime.action"));
			}
			break;
		case R.id.fenxiang:

			// 初始化文件路径
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyyMMddHHmmss", Locale.CHINA);
			// Name is "LYHJ" followed by 14 timestamp digits (yyyyMMddHHmmss); the full path is
			// rebuilt here from Constant.FUL_FILE_PATH plus ".png" so the file can be attached to
			// the share intent as a file Uri.
			String fileName = "LYHJ" + df.format(new Date());
			ScreenShot.shoot(AirCityActivity.this, fileName); // 截图，以文件名命名
			String strFileName = Constant.FUL_FILE_PATH + fileName + ".png";
			Toast.makeText(
					AirCityActivity.this,
					"截图已保存到" + strFileName,
					Toast.LENGTH_SHORT).show();

			Intent intentItem = new Intent(Intent.ACTION_SEND);// 调用系统自带分享功能
			intentItem.setType("image/*");
			File file = new File(strFileName);
			intentItem.putExtra(Intent.EXTRA_TEXT, "分享");
			intentItem.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intentItem
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intentItem, "分享"));

			break;
		}
	}
	
	/**
	 * 读取服务器地址配置
	 */
	public void getNJDURL(){
		// Only non-empty fields overwrite settings: the error-log URL goes into the static
		// MapApplication.ERROR_URL, and the province deploy URL is stored in shared preferences
		// under systemSet. The other callbacks ignore their input.
		TNTHttpRequest tnt = new TNTHttpRequest("/Version/getserverurl", null, new TNTHttpRequestCallBackListener(){
			public void Back(String result){
				ServerUrlModel url = JsonHelper.parseObject(result, ServerUrlModel.class);
				if(url != null){
					if(url.url_errorlog != null && !url.url_errorlog.equals("")){
						MapApplication.ERROR_URL = url.url_errorlog;
					}
					
					if(url.url_province_airdeploy != null && !url.url_province_airdeploy.equals("")){
						SharedPrefer sp = new SharedPrefer();
						sp.setString(MapApplication.systemSet, "url_province_airdeploy", url.url_province_airdeploy);
					}
				}
			}
			public void CacheBack(String result){}
			public void OperatingData(String result){}
			public void ErrorData(String result){}
		}, AirCityActivity.this, 0);
		ThreadPoolUtils.execute(tnt);
	}
	
	private void exit() {
		finish();
		new AminActivity(AirCityActivity.this).ExitActivity();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picked values are read only from results returned with RESULT_CANCELED and non-null
		// data; any other result code is ignored.
		if (resultCode == RESULT_CANCELED) {
			switch (resultCode) {
			case RESULT_CANCELED:
				if (data != null) {
					String pName = data.getExtras().getString("pName");// 点击item的名称
					String subid = data.getExtras().getString("subid");// 点击item的 编号
					List_Page = data.getExtras().getInt("page");// 页面栈数
					// Pages 3 and 4 both return to the real-time tab; any other page opens history
					// on the chosen site, passed on in the select broadcast.
					if(List_Page == 3){//历史：点击站点返回实时
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						air_ss.setClickable(false);
						pageName = "ss";
						crtFragment = new RealTimeCityFragment(cityList, 0);
						transaction.replace(R.id.cen_frame, crtFragment);
						transaction.commit();
						air_ss.setChecked(true);
						air_ls.setClickable(true);
					}
					else if(List_Page == 4){//站点：点击站点返回实时
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						air_ss.setClickable(false);
						pageName = "ss";
						crtFragment = new RealTimeCityFragment(cityList, 0);
						transaction.replace(R.id.cen_frame, crtFragment);
						transaction.commit();
						air_ss.setChecked(true);
						air_ls.setClickable(true);
					}
					else{
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						hfragment = new CityHistoryFragment();
						hfragment.setSelectSite(subid);
						transaction.replace(R.id.cen_frame, hfragment);
						transaction.commit();
						// Runs the replace now so the history fragment is attached before the
						// select broadcast goes out.
						getSupportFragmentManager().executePendingTransactions();
						
						Intent select = new Intent("com.lastTNT.history.select.action");
						// Example: code "371300", pName "S", subid "9" gives Constant.def_name +
						// "@371300:S@9".
						select.putExtra("citysite", Constant.def_name + "@" + code + ":" + pName + "@" + subid);
						sendBroadcast(select);
						pageName = "ls";
					    air_ls.setChecked(true);
					    air_ls.setClickable(false);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	private final Handler handler = new Handler();     
	private Drawable oldBackground = null;   
	
	/**
	 * Runs only above API 15 and layers the chosen colour over actionbar_bottom. The first call
	 * sets the layer directly; later calls cross-fade from the previous layer over 1000 ms. Below
	 * JELLY_BEAN_MR1 the drawable gets drawableCallback instead of being set, and its invalidation
	 * puts it on the background.
	 */
	@SuppressLint("NewApi")
	private void changeColor(int newDrawable) {
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			Drawable colorDrawable = getResources().getDrawable(newDrawable);
			Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
	        LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});

	        if (oldBackground == null) {
	        	if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
	        		ld.setCallback(drawableCallback);
	        		ld.invalidateSelf();
	        	}
	        	else{
	        		mainbackground.setBackgroundDrawable(ld);
	        	}
	        }
	        else {
	            TransitionDrawable td = new TransitionDrawable(new Drawable[]{oldBackground, ld});
	            if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
	            	td.setCallback(drawableCallback);
	            }
	            else{
	            	mainbackground.setBackgroundDrawable(td);
	            }
	            td.startTransition(1000);
	        }

	        // Kept as the starting layer of the next cross-fade.
	        oldBackground = ld;
		}
	}
	
	/**
	 * Sends each invalidation to the background view and hands the transition's animation frames
	 * to the handler created with the activity.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@SuppressLint("NewApi")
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
	
	/**
	 * A null level is stored as "一级", the first level; index must lie within WRCD, which exists
	 * only after addFragmentView found cities.
	 */
	public void setWRCD(String level,int index){
		if(level==null){
			level = "一级";
		}
		WRCD[index] = level;
	}
	
	/**
	 * Maps "一级" through "六级" to bg1 through bg6; any other non-null text keeps bg1, and a null
	 * entry leaves the background as it is. Any exception, such as an index outside WRCD, is
	 * swallowed and the background stays unchanged.
	 */
	public void onColorChanged(int index){
		try{
			String level = WRCD[index];
			if(level!=null){
				int color = R.drawable.bg1;
				if(level.equals("一级"))color = R.drawable.bg1;
				else if(level.equals("二级"))color = R.drawable.bg2;
				else if(level.equals("三级"))color = R.drawable.bg3;
				else if(level.equals("四级"))color = R.drawable.bg4;
				else if(level.equals("五级"))color = R.drawable.bg5;
				else if(level.equals("六级"))color = R.drawable.bg6;
				changeColor(color);
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Parses the city reply, then caches it only when it is neither null, empty nor "[]", so an
	 * empty reply is fetched again on the next start.
	 */
	private class Operating implements DoHttpRequest.OperatingDataListener{
		public void callOperatingData(String result) {
			ProcessingData(result);
			if(result!=null && !result.equals("") && !result.equals("[]")){
				DataCacheUtil dcUtil = new DataCacheUtil();
				dcUtil.create(CitiesCacheFile, "citiescache", result);
			}
		}
	} 
	
	/**
	 * Same pattern for sub-sites: parse, then cache only a non-empty, non-"[]" reply under
	 * "subsitechche".
	 */
	private class SiteOperating implements DoHttpRequest.OperatingDataListener{
		public void callOperatingData(String result) {
			SiteProcessingData(result);
			if(result!=null && !result.equals("") && !result.equals("[]")){
				DataCacheUtil dcUtil = new DataCacheUtil();
				dcUtil.create(SubSiteCacheFile, "subsitechche", result);
			}
		}
	} 

	/**
	 * Dismisses the startup progress dialog and shows the first tab once the city request reports
	 * back.
	 */
	private class CallBackListener implements DoHttpRequest.CallbackListener{
		public void callBack(String result) {
			removeDialog(257);
			addFragmentView();
		}
	} 
}
