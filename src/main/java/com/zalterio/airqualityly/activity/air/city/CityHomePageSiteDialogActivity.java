/*
 * Shows a pick-list of monitoring sites loaded from /AirService/GetAirQualityByArea and hands the
 * chosen site back to the caller. initEvent opens loading dialog 258 and runs a DoHttpRequest on
 * ThreadPoolUtils. Its Operating listener parses the JSON reply into the shared list field, and
 * CallBackListener closes the dialog and binds that list to the ListView. Tapping a row, the home
 * button or the back key all finish the activity through setResult with RESULT_CANCELED, so
 * callers tell outcomes apart only by the "page" extra: 1 for a picked site, 3 for leaving. The
 * update button repeats initEvent to reload.
 */
package com.zalterio.airqualityly.activity.air.city;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.BaseActivity;
import com.zalterio.airqualityly.adapter.air.HomePageSiteAdapter;
import com.zalterio.airqualityly.model.AirRealTimeModel;
import com.zalterio.airqualityly.util.CustomDialog;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CityHomePageSiteDialogActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	ListView pListview;

	ImageView home;
	ImageView update;
	HomePageSiteAdapter adapter;
	/**
	 * Written by Operating and read by CallBackListener; it stays null until a parse assigns it.
	 */
	private List<AirRealTimeModel> list = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_home_page_site_dialog);
		super.init();
	}

	@Override
	public void initView() {
		pListview = (ListView) findViewById(R.id.list_sub_home_page);
		home = (ImageView) findViewById(R.id.home);
		update = (ImageView) findViewById(R.id.update);
		// Listeners are attached here rather than in initEvent, so a refresh through initEvent
		// does not set them again.
		pListview.setOnItemClickListener(this);
		home.setOnClickListener(this);
		update.setOnClickListener(this);
	}

	@Override
	public void initEvent() {
		showDialog(258);
		DoHttpRequest request = new DoHttpRequest(0, "/AirService/GetAirQualityByArea",
				PostData(), new CallBackListener(), this, new Operating(),
				null);
		ThreadPoolUtils.execute(request);
	}

	/**
	 * Fixed request body: a single stcode pair with the constant value "0", unlike the real-time
	 * dialog, which posts the area code it receives.
	 */
	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> posData = new ArrayList<BasicNameValuePair>();
		posData.add(new BasicNameValuePair("stcode", "0"));
		return posData;
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// removeDialog dismisses and discards dialog 258, so the next showDialog(258) builds a
			// fresh one through onCreateDialog.
			removeDialog(258);
			// Falls back to an empty list when nothing was parsed, so the adapter never receives
			// null and the view simply shows no rows.
			if (list == null) {
				list = new ArrayList<AirRealTimeModel>();
			}
			adapter = new HomePageSiteAdapter(getApplicationContext(), list);
			pListview.setAdapter(adapter);
		}
	}

	private class Operating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String data) {
			Type type = new TypeToken<List<AirRealTimeModel>>() {
			}.getType();
			list = JsonHelper.parseObject(data, type);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The values are read from the tapped row's TextViews rather than from list at position,
		// so the result matches what the adapter put into sub_id and the site-name view.
		TextView subidText = (TextView) view.findViewById(R.id.sub_id);
		TextView pNameText = (TextView) view
				.findViewById(R.id.air_home_page_site_name);

		Intent intent = new Intent();
		intent.putExtra("subid", subidText.getText().toString());
		intent.putExtra("pName", pNameText.getText().toString());
		// page 1 marks a site pick; exit sends page 3 with empty strings under the same keys.
		intent.putExtra("page", 1);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	private void exit() {
		Intent intent = new Intent();
		intent.putExtra("subid", "");
		intent.putExtra("pName", "");
		intent.putExtra("page", 3);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on, and every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home:
			exit();
			break;
		case R.id.update:
			// Refresh re-runs the whole request, which replaces list and the adapter when the
			// callback fires.
			initEvent();
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 257:
			dialog = CustomDialog.createProgressDialog(CityHomePageSiteDialogActivity.this,
					getString(R.string.dialog_init));
			dialog.show();
			break;
		case 258:
			dialog = CustomDialog.createProgressDialog(CityHomePageSiteDialogActivity.this,
					getString(R.string.dialog_loaddata));
			dialog.show();
			break;
		case 259:
			dialog = CustomDialog.createProgressDialog(CityHomePageSiteDialogActivity.this,
					getString(R.string.dialog_loaddata));
			dialog.show();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
