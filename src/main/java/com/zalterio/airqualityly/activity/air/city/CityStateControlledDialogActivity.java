/*
 * Offers a pick-list of sites loaded from /AirService/GetAirQualityByAreaForPRC and returns the
 * chosen one to the caller. initEvent wires the row and button listeners, shows dialog 258 and
 * runs a DoHttpRequest on ThreadPoolUtils. Operating parses the JSON into list, and
 * CallBackListener closes the dialog and binds a StateControlledDialogAdapter to it. Every exit
 * path calls setResult with RESULT_CANCELED, so callers tell outcomes apart by the "page" extra: 2
 * for a picked site, 4 for home or back. Pressing update calls initEvent again, which re-sets the
 * same listeners and reloads.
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
import com.zalterio.airqualityly.adapter.air.StateControlledDialogAdapter;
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

public class CityStateControlledDialogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ListView pListview;

	ImageView home;
	ImageView update;
	StateControlledDialogAdapter adapter;
	/**
	 * Assigned only by Operating; CallBackListener passes it on as it stands.
	 */
	private List<AirRealTimeModel> list = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_state_controlled_dialog);
		super.init();
	}

	@Override
	public void initView() {
		// This method only looks up views. The listeners are set in initEvent, so these fields
		// must be assigned before initEvent runs.
		pListview = (ListView) findViewById(R.id.list_sub_home_page);
		home = (ImageView) findViewById(R.id.home);
		update = (ImageView) findViewById(R.id.update);
	}

	@Override
	public void initEvent() {
		pListview.setOnItemClickListener(this);

		home.setOnClickListener(this);
		update.setOnClickListener(this);
		showDialog(258);
		DoHttpRequest request = new DoHttpRequest(
				0, "/AirService/GetAirQualityByAreaForPRC",
				PostData(), new CallBackListener(), this, new Operating(),
				null);
		ThreadPoolUtils.execute(request);
	}

	/**
	 * Posts a constant stcode of "0"; the same body is used for the home-page site list, and only
	 * the endpoint differs.
	 */
	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> posData = new ArrayList<BasicNameValuePair>();
		posData.add(new BasicNameValuePair("stcode", "0"));
		return posData;
	}
	private void exit() {
		Intent intent = new Intent();
		intent.putExtra("subid", "");
		intent.putExtra("pName", "");
		// page 4 tells the caller the user left without picking; subid and pName are empty
		// strings.
		intent.putExtra("page", 4);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
			initEvent();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the values from the tapped row's own views, so the adapter's row layout must
		// contain sub_id and air_home_page_site_name, or findViewById returns null.
		TextView subidText = (TextView) view.findViewById(R.id.sub_id);
		TextView pNameText = (TextView) view
				.findViewById(R.id.air_home_page_site_name);

		Intent intent = new Intent();
		intent.putExtra("subid", subidText.getText().toString());
		intent.putExtra("pName", pNameText.getText().toString());
		intent.putExtra("page", 2);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 257:
			dialog = CustomDialog.createProgressDialog(CityStateControlledDialogActivity.this,
					getString(R.string.dialog_init));
			dialog.show();
			break;
		case 258:
			dialog = CustomDialog.createProgressDialog(CityStateControlledDialogActivity.this,
					getString(R.string.dialog_loaddata));
			dialog.show();
			break;
		case 259:
			dialog = CustomDialog.createProgressDialog(CityStateControlledDialogActivity.this,
					getString(R.string.dialog_loaddata));
			dialog.show();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private class Operating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String data) {
			Type type = new TypeToken<List<AirRealTimeModel>>() {
			}.getType();
			list = JsonHelper.parseObject(data, type);
		}
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			removeDialog(258);
			// There is no empty-list fallback here: list reaches the adapter as Operating left it,
			// which is null if no parse has assigned it.
			adapter = new StateControlledDialogAdapter(getApplicationContext(), list);
			pListview.setAdapter(adapter);
		}
	}
}
