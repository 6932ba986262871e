/*
 * Hosts the air-quality city screen, where five radio buttons switch the fragment shown in
 * cen_frame. onCreate runs initView, which looks up the buttons, the background layout and two
 * drawables, and then initEvent, which attaches the click listeners and commits a CityRankFragment
 * as the first page. Each click builds a new fragment for its tab, replaces cen_frame with a slide
 * animation, sets the background and pageName, and disables the pressed button so the current tab
 * can't be chosen again. Dialog ids 257 to 259 each map to a progress dialog with its own message.
 */
package com.zalterio.airqualityly.activity.air.city;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.city.fragment.CityForecastFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.CityRankFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.CityRealTimeFragment;
import com.zalterio.airqualityly.activity.common.fragment.downtown.MapFragment;
import com.zalterio.airqualityly.activity.common.fragment.MoreFragment;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.CustomDialog;

public class NewAirCityActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * This instance's layout, whose background each tab sets. It is assigned when initView runs.
	 */
	public RelativeLayout mainbackground;
	/**
	 * The tab buttons; the one whose page is on show is kept non-clickable.
	 */
	private RadioButton air_pm,air_ss
	,air_yb,air_dt,air_gd ;
	private CityRankFragment rfragment;
	private CityForecastFragment ffragment;
	private MapFragment mapfragment;
	private MoreFragment mfragment;
	private Resources resources;	
	private Drawable btnDrawable;
	private Drawable btnDrawable2;
	public FragmentTransaction ft;
	/**
	 * Key of the current tab: "pm", "ss", "yb", "dt" or "gd", set whenever a tab's fragment is
	 * committed.
	 */
	public String pageName ="pm";
	private CityRealTimeFragment crtFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_city);
		init();
	}
	private void init() {
		initView();
		// The order matters: initClick must run before addFragmentView, because setOnClickListener
		// makes a view clickable again and would undo the disabling of air_pm.
		initEvent();
	}
	private void initView() {
		air_ss = (RadioButton)findViewById(R.id.air_ss);
		air_pm = (RadioButton)findViewById(R.id.air_pm);
		air_yb = (RadioButton)findViewById(R.id.air_yb);
	    air_dt = (RadioButton)findViewById(R.id.air_dt);
	    air_gd = (RadioButton)findViewById(R.id.air_gd);
		
        mainbackground = (RelativeLayout) findViewById(R.id.mainbackground);
        
        resources = this.getResources();
        btnDrawable = resources.getDrawable(R.drawable.bg);//内框阴影
        btnDrawable2 = resources.getDrawable(R.drawable.wallpaper_bg_3_blur);//首页底色
	}
	private void initEvent() {
		initClick();
		addFragmentView();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 首次进入加载窗口
		case 257:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_init));
			dialog.show();
			break;
		// 加载图表
		case 258:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_loadtubiao));
			dialog.show();
			break;
		// 数据加载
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
	//初始化Button点击事件
	private void initClick(){
		air_ss.setOnClickListener(this);
		air_pm.setOnClickListener(this);
		air_yb.setOnClickListener(this);
		air_dt.setOnClickListener(this);
		air_gd.setOnClickListener(this);
	}
	
	//添加动态city Fragment
	private void addFragmentView(){
		// The first transaction is kept in the public ft field. Unlike onClick, it has no
		// animation and leaves the background as the layout defines it.
		ft = getSupportFragmentManager().beginTransaction();	
		    pageName="pm";
			
		rfragment = CityRankFragment.newInstance("");
		ft.replace(R.id.cen_frame, rfragment);
		ft.commit();
		air_pm.setClickable(false);
		
	}
	//Button点击事件
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {	
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_right);// 动画从左到右移动
		// Re-attaching the listeners re-enables every button, because setOnClickListener sets
		// clickable. The case below then disables only the chosen tab, which in effect re-enables
		// the tab being left.
		initClick();
		switch (v.getId()) {
		case R.id.air_pm://pm排行
		    // The pm and ss tabs use the blurred wallpaper drawable; the other three tabs use
		    // btnDrawable.
		    mainbackground.setBackgroundDrawable(btnDrawable2);
		    pageName="pm";
			rfragment = CityRankFragment.newInstance("");
		    air_pm.setClickable(false);
		    fragmentTransaction.replace(R.id.cen_frame, rfragment);
			fragmentTransaction.commit();
			break;

		case R.id.air_ss://pm实时
			mainbackground.setBackgroundDrawable(btnDrawable2);
			air_ss.setClickable(false);
			pageName = "ss";
			crtFragment = CityRealTimeFragment.newInstance("");
			fragmentTransaction.replace(R.id.cen_frame, crtFragment);
			fragmentTransaction.commit();
			break;

		case R.id.air_yb://预报
			mainbackground.setBackgroundDrawable(btnDrawable);
			pageName = "yb";
		    air_yb.setClickable(false);
		    // The forecast, map and more pages are created through constructors, while the first
		    // two tabs use newInstance with an empty argument.
		    ffragment = new CityForecastFragment();
		    fragmentTransaction.replace(R.id.cen_frame, ffragment);
		    fragmentTransaction.commit();
			break;

		case R.id.air_dt://地图
			mainbackground.setBackgroundDrawable(btnDrawable);
		    pageName="dt";
			air_dt.setClickable(false);
		    // The map and more fragments both receive Constant.PAGE_AIR.
		    mapfragment = new MapFragment(Constant.PAGE_AIR);
		    fragmentTransaction.replace(R.id.cen_frame, mapfragment);
		    fragmentTransaction.commit();
			break;

		case R.id.air_gd://更多
			mainbackground.setBackgroundDrawable(btnDrawable);
		    pageName="gd";
			air_gd.setClickable(false);
		    mfragment = new MoreFragment(Constant.PAGE_AIR);
		    fragmentTransaction.replace(R.id.cen_frame, mfragment);
		    fragmentTransaction.commit();
			break;

		default:
			break;
		}
	}

}
