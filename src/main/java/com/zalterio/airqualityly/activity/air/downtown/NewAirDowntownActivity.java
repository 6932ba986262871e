/*
 * Hosts the downtown air screens as five tabs, swapping one fragment at a time into cen_frame.
 * onCreate sets the layout, then initView binds the radio buttons, the background layout and two
 * backgrounds, and initEvent wires the clicks and opens the rank tab. Each tab click starts a
 * fresh animated transaction, re-enables all tabs, disables the tapped one, sets the background
 * and pageName, and replaces the fragment with a new instance. onCreateDialog supplies progress
 * dialogs for ids 257 to 259.
 */
package com.zalterio.airqualityly.activity.air.downtown;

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
import com.zalterio.airqualityly.activity.air.downtown.fragment.DownForecastFragment;
import com.zalterio.airqualityly.activity.air.downtown.fragment.DownRankFragment;
import com.zalterio.airqualityly.activity.air.downtown.fragment.DownRealTimeFragment;
import com.zalterio.airqualityly.activity.common.fragment.MoreFragment;
import com.zalterio.airqualityly.activity.common.fragment.downtown.MapFragment;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.CustomDialog;

public class NewAirDowntownActivity extends FragmentActivity implements
		View.OnClickListener {

	private RadioButton air_ss;

	private RadioButton air_pm;

	private RadioButton air_yb;

	private RadioButton air_dt;

	private RadioButton air_gd;

	/**
	 * This instance's layout, whose background each tab sets.
	 */
	public RelativeLayout mainbackground;

	private Resources resources;

	/**
	 * Drawn behind the forecast, map and more tabs.
	 */
	private Drawable btnDrawable;

	/**
	 * Drawn behind the rank and real-time tabs.
	 */
	private Drawable btnDrawable2;

	/**
	 * Holds the current tab's key: pm, ss, yb, dt or gd.
	 */
	public String pageName = "pm";

	// 底部导航栏的五个Fragment
	private DownRealTimeFragment crtFragment;
	private DownForecastFragment ffragment;
	private DownRankFragment rfragment;
	private MapFragment mapfragment;
	private MoreFragment mfragment;
	/**
	 * Keeps the transaction that opened the first tab; tab clicks build their own local
	 * transaction.
	 */
	public FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_city);
		init();
	}

	// 设置View、Event
	private void init() {
		initView();
		// initView must run first, since initEvent uses the buttons it finds.
		initEvent();
	}

	private void initView() {
		air_ss = (RadioButton) findViewById(R.id.air_ss);
		air_pm = (RadioButton) findViewById(R.id.air_pm);
		air_yb = (RadioButton) findViewById(R.id.air_yb);
		air_dt = (RadioButton) findViewById(R.id.air_dt);
		air_gd = (RadioButton) findViewById(R.id.air_gd);

		mainbackground = (RelativeLayout) findViewById(R.id.mainbackground);

		resources = this.getResources();
		btnDrawable = resources.getDrawable(R.drawable.bg);
		btnDrawable2 = resources.getDrawable(R.drawable.wallpaper_bg_3_blur);

	}

	private void initEvent() {
		initClick();
		addFragmentView();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// This class never calls showDialog itself; each case builds a progress dialog with its
		// own text: 257 dialog_init, 258 dialog_loadtubiao, 259 dialog_loaddata.
		switch (id) {

		case 257:

			dialog = CustomDialog
					.createProgressDialog(this, getString(R.string.dialog_init));

			dialog.show();
			break;

		case 258:

			dialog = CustomDialog
					.createProgressDialog(this, getString(R.string.dialog_loadtubiao));

			dialog.show();
			break;

		case 259:

			dialog = CustomDialog
					.createProgressDialog(this, getString(R.string.dialog_loaddata));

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

	// 初始化所有点击事件
	private void initClick() {

		// setOnClickListener also marks each button clickable, which is how onClick undoes an
		// earlier setClickable(false).
		air_ss.setOnClickListener(this);
		air_pm.setOnClickListener(this);
		air_yb.setOnClickListener(this);
		air_dt.setOnClickListener(this);
		air_gd.setOnClickListener(this);

	}

	private void addFragmentView() {
		ft = this.getSupportFragmentManager().beginTransaction();

		// The rank fragment is the start page, matching pageName's initial value.
		pageName = "pm";
		rfragment = new DownRankFragment();
		ft.replace(R.id.cen_frame, rfragment);
		ft.commit();
		// Disabling the current tab stops a repeat tap from rebuilding the fragment already shown.
		air_pm.setClickable(false);

	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The slide animation applies only to tab switches; the first fragment from
		// addFragmentView appears without it.
		transaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_right);
		// 重新设置监听，使之前禁用的按钮恢复可点击
		initClick();

		// Only the five tab ids commit; for any other view the transaction is built but never
		// committed.
		switch (v.getId()) {

		case R.id.air_pm:
			mainbackground.setBackgroundDrawable(btnDrawable2);
			pageName = "pm";
			// A new DownRankFragment replaces the old one on each visit, so its state is not
			// carried over.
			rfragment = new DownRankFragment();
			air_pm.setClickable(false);
			transaction.replace(R.id.cen_frame, rfragment);
			transaction.commit();
			break;

		case R.id.air_ss:
			mainbackground.setBackgroundDrawable(btnDrawable2);
			air_ss.setClickable(false);
			pageName = "ss";
			crtFragment = new DownRealTimeFragment();
			transaction.replace(R.id.cen_frame, crtFragment);
			transaction.commit();
			break;

		case R.id.air_yb:
			// Forecast, map and more use the bg drawable, unlike rank and real-time, which use the
			// blurred one.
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
			// The map is opened on the air page, the same page given to MoreFragment.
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
}
