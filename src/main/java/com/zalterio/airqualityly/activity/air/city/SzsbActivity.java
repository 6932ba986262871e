/*
 * Hosts the city air-quality screens in one frame, swapping a new fragment into cen_frame whenever
 * one of six radio buttons is tapped. onCreate reads the "flag" extra into the static Flag. Flag
 * decides whether the rank and real-time fragments get "FIVE" or "DOWN", whether the history
 * button is shown, and whether the substation list is fetched in the background into the static
 * category array. Each tap re-registers every listener, which makes all buttons clickable again,
 * then disables the chosen one so the current page is not rebuilt by tapping it again.
 * RealTimeToHistory stores a name and id, then triggers the history tab so the history fragment
 * receives them as arguments.
 */
package com.zalterio.airqualityly.activity.air.city;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.city.fragment.CityForecastFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.CityRankFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.CityRealTimeFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.NewCityHistoryFragment;
import com.zalterio.airqualityly.activity.common.fragment.MoreFragment;
import com.zalterio.airqualityly.activity.common.fragment.downtown.MapFragment;
import com.zalterio.airqualityly.model.SubSiteModel;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.CustomDialog;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/*
 * 用于城区空气质量的实时和历史查询
 * fragment容器
 */
@SuppressWarnings("deprecation")
public class SzsbActivity extends FragmentActivity implements View.OnClickListener {
	private RadioButton air_ss, air_pm, air_ls, air_yb, air_dt, air_gd;
	private CityRealTimeFragment crtFragment;
	private CityRankFragment rfragment;
	private NewCityHistoryFragment hisFragment;
	private CityForecastFragment ffragment;//air_yb
	private MapFragment mapfragment;//air_dt
	private MoreFragment mfragment;//air_gd
	public FragmentTransaction ft;
	/**
	 * Short code of the page now shown, set to "ss", "pm", "ls", "yb", "dt" or "gd" by the
	 * matching tab; it starts at "pm" because the rank page is loaded first.
	 */
	public String pageName = "pm";
	/**
	 * Empty until RealTimeToHistory sets them; they are then passed to every history fragment
	 * built afterwards.
	 */
	private String pName = "", subId = "";
	/**
	 * Static, so it can be read without a reference to this activity; onDestroy clears it.
	 */
	public static String Flag = "";	//底层推送过来的类型"FIVE"/"DOWN"
	public RelativeLayout mainbackground;//最外层背景
	/**
	 * btnDrawable is the background for the forecast, map and more tabs; btnDrawable2 is used for
	 * the real-time, rank and history tabs.
	 */
	private Drawable btnDrawable,btnDrawable2;
	private Resources resources;
	
	public void startOptional(){}
	public void stopOptional(){}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {// 初始化事件
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_city);
		// Flag must be set before init, because initView and addFragmentView both branch on it.
		Flag = getIntent().getStringExtra("flag");
		if (Flag.equals("DOWN")) {
			initData();//获取底层分站站点列表
		}
		init();
	}
	
	/*底层分站站点列表*/
	private List<SubSiteModel> subSiteList;
	/**
	 * Stays null until the substation request answers; each entry then has the form name@id.
	 */
	public static String[] category = null;
	private void initData() {//获取底层分站站点列表
	  // Sends stcode with a null value; SiteOperating handles the reply, and the work runs on the
	  // thread pool, so onCreate goes on to init without waiting.
	  DoHttpRequest do_getEnterpriseList = new DoHttpRequest(0, "/AirService/GetCitySubListForDown",
			  PostData(null), null, this, new SiteOperating(), null);
	  ThreadPoolUtils.execute(do_getEnterpriseList);
	}
	
	/**
	 * Builds a single-entry parameter list with the given code as stcode.
	 */
	private List<BasicNameValuePair> PostData(String code) {
		List<BasicNameValuePair> datas = new ArrayList<BasicNameValuePair>();
		datas.add(new BasicNameValuePair("stcode", code));
		return datas;
	}
	
	private class SiteOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String result) {
			// The TypeToken keeps the generic List<SubSiteModel> type so JsonHelper can build
			// typed elements.
			Type type = new TypeToken<List<SubSiteModel>>(){}.getType();
			subSiteList = JsonHelper.parseObject(result, type);
			// A null parse result becomes an empty list, so category ends up as a zero-length
			// array instead of staying null.
			if (subSiteList == null)
				subSiteList = new ArrayList<SubSiteModel>();
			// Renaming runs before category is filled, so entries carry the display names; for
			// example, an unrenamed site with Pname A and Substation_id 12 gives "A@12".
			getDetailPName(subSiteList);//更改名称
			category = new String[subSiteList.size()];
			for (int i = 0; i < subSiteList.size(); i++) {
				SubSiteModel mSubSiteModel = subSiteList.get(i);
				category[i] = mSubSiteModel.Pname+"@"+mSubSiteModel.Substation_id;
			}
		}
	}
	
	/*更改分站名称*/
	private void getDetailPName(List<SubSiteModel> mList) {
		SubSiteModel model;
		// Replaces known Pname values in place, editing the models held in subSiteList; names with
		// no matching case are left unchanged.
		for (int i = 0; i < mList.size(); i++) {
			model = mList.get(i);
			if (model.Pname.equals("军分区"))
				model.Pname = "兰山金雀山";
			else if (model.Pname.equals("临沂大学"))
				model.Pname = "兰山街道";
			else if (model.Pname.equals("鲁南制药厂"))
				model.Pname = "兰山银雀山";
			else if (model.Pname.equals("河东区政府"))
				model.Pname = "河东九曲";
			else if (model.Pname.equals("新光毛纺厂"))
				model.Pname = "罗庄街道";
			else if (model.Pname.equals("临沂经济开发区"))
				model.Pname = "经济芝麻墩";
			else if (model.Pname.equals("洪福酒业"))
				model.Pname = "罗庄盛庄";
			else if (model.Pname.equals("南坛新区"))
				model.Pname = "兰山柳青";
			else if (model.Pname.equals("高新区翠湖嘉园"))
				model.Pname = "高新区驻地";
			else if (model.Pname.equals("高新区桑莱斯"))
				model.Pname = "高新马厂湖";
		}
	}
	
	private void init(){
		initView();
		initEvent();
	}
	
	private void initView(){
		air_ss = (RadioButton) findViewById(R.id.air_ss);
		air_pm = (RadioButton) findViewById(R.id.air_pm);
		air_ls = (RadioButton) findViewById(R.id.air_ls);
		// Only the DOWN flag makes the history tab visible; otherwise it keeps whatever visibility
		// the layout gives it.
		if (Flag.equals("DOWN"))
			air_ls.setVisibility(View.VISIBLE);
		air_yb = (RadioButton) findViewById(R.id.air_yb);
		air_dt = (RadioButton) findViewById(R.id.air_dt);
		air_gd = (RadioButton) findViewById(R.id.air_gd);
		mainbackground = (RelativeLayout)findViewById(R.id.mainbackground);
		resources = getResources();
        btnDrawable = resources.getDrawable(R.drawable.bg);
        btnDrawable2 = resources.getDrawable(R.drawable.wallpaper_bg_3_blur);
	}
	
	private void initEvent(){
		initClick();
		addFragmentView();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 257, 258 and 259 each build and show a progress dialog with their own message;
		// fragments open one with showDialog and close it with removeDialog using the same id, and
		// any other id falls through to the default handling.
		Dialog dialogs = null;
		switch (id) {
		case 257:
			dialogs = CustomDialog.createProgressDialog(this,
			getString(R.string.dialog_init));
			dialogs.show();
			break;
		case 258:
			dialogs = CustomDialog.createProgressDialog(this,
			getString(R.string.dialog_loadtubiao));
			dialogs.show();
			break;
		case 259:
			dialogs = CustomDialog.createProgressDialog(this,
			getString(R.string.dialog_loaddata));
			dialogs.show();
			break;
		default:
				dialogs = super.onCreateDialog(id);
			break;
		}
		return dialogs;
	}
	
	/*初始化各按钮跳转*/
	private void initClick(){
		// setOnClickListener also marks a view clickable, so calling this again re-enables buttons
		// that onClick disabled earlier.
		air_ss.setOnClickListener(this);
		air_pm.setOnClickListener(this);
		air_ls.setOnClickListener(this);
		air_yb.setOnClickListener(this);
		air_dt.setOnClickListener(this);
		air_gd.setOnClickListener(this);
	}
	
	/*初始化默认第一个页面*/
	private void addFragmentView(){
		// The first page is always the rank fragment; the transaction is kept in the public ft
		// field.
		ft = getSupportFragmentManager().beginTransaction();
		pageName = "pm";
		// Any flag other than "FIVE" is passed on as "DOWN".
		if (Flag.equals("FIVE"))
			rfragment = CityRankFragment.newInstance(Flag);//FIVE
		else
			rfragment = CityRankFragment.newInstance("DOWN");
		ft.replace(R.id.cen_frame, rfragment);
		ft.commit();
		// Disabling the button keeps a tap on the page already shown from rebuilding it.
		air_pm.setClickable(false);//当前页面按钮禁止点击
	}
	
	/*从实时跳转到历史*/
	public void RealTimeToHistory(String pname, String subid) {
		pName = pname;
		subId = subid;
		// performClick calls onClick with air_ls, so the history case runs with the values just
		// stored.
		air_ls.performClick();
	}
	
	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A new transaction is started for each tap, and the slide animations apply to its
		// replace.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		// Re-enables all six buttons first; the chosen case then disables only its own button.
		initClick();
		switch (v.getId()) {
		case R.id.air_ss:
			mainbackground.setBackgroundDrawable(btnDrawable2);
			air_ss.setClickable(false);
			pageName = "ss";
			if (Flag.equals("FIVE"))
				crtFragment = CityRealTimeFragment.newInstance(Flag);
			else
				crtFragment = CityRealTimeFragment.newInstance("DOWN");
			transaction.replace(R.id.cen_frame, crtFragment);
			transaction.commit();
			break;
		case R.id.air_pm:
			mainbackground.setBackgroundDrawable(btnDrawable2);
			pageName = "pm";
			if (Flag.equals("FIVE"))
				rfragment = CityRankFragment.newInstance(Flag);
			else
				rfragment = CityRankFragment.newInstance("DOWN");
			air_pm.setClickable(false);
			transaction.replace(R.id.cen_frame, rfragment);
			transaction.commit();
			break;
		case R.id.air_ls:
			mainbackground.setBackgroundDrawable(btnDrawable2);
			air_ls.setClickable(false);
			pageName = "ls";
			// A new history fragment is built on each visit; its arguments are empty strings until
			// RealTimeToHistory has run, and after that they keep the last values it stored.
			hisFragment = new NewCityHistoryFragment();
			Bundle bundle = new Bundle();
			bundle.putString("pname", pName);
			bundle.putString("subid", subId);
			hisFragment.setArguments(bundle);
			transaction.replace(R.id.cen_frame, hisFragment);
			transaction.commit();
			break;
		case R.id.air_yb:
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "yb";
			air_yb.setClickable(false);
			ffragment = new CityForecastFragment();
			transaction.replace(R.id.cen_frame, ffragment);
			transaction.commit();
			break;
		case R.id.air_dt:
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "dt";
			air_dt.setClickable(false);
			// The map and more fragments both receive Constant.PAGE_AIR through their
			// constructors.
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
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static flag so the value from this screen is not left behind after it is
		// destroyed.
		Flag = "";
	}
	
}
