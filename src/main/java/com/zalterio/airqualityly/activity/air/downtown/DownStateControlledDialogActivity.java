/*
 * Lists sites from the GetAirQualityByAreaForPRC endpoint and hands the tapped one back to the
 * caller, using StateControlledDialogAdapter for the rows. BaseActivity's init runs initView to
 * find the list and buttons, then initEvent to attach listeners, show progress dialog 258 and
 * queue the request. Operating parses the reply into the list field, and CallBackListener closes
 * the dialog and binds that list. A row tap ends with page 2 and the row's values, while home and
 * Back end with page 4 and empty values.
 */
package com.zalterio.airqualityly.activity.air.downtown;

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

public class DownStateControlledDialogActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	ListView pListview;
	StateControlledDialogAdapter adapter;
	ImageView home, update;
	private List<AirRealTimeModel> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_state_controlled_dialog);
		// Must follow setContentView, because initView finds its views in this layout.
		super.init();
	}

	@Override
	public void initView() {

		pListview = (ListView) this.findViewById(R.id.list_sub_home_page);

		home = (ImageView) this.findViewById(R.id.home);

		update = (ImageView) this.findViewById(R.id.update);

	}

	@Override
	public void initEvent() {

		// Listeners are attached here rather than in initView, so every refresh through initEvent
		// attaches them again before fetching.
		pListview.setOnItemClickListener(this);
		home.setOnClickListener(this);
		update.setOnClickListener(this);

		showDialog(258);
		DoHttpRequest request = new DoHttpRequest(
				0, "/AirService/GetAirQualityByAreaForPRC",
				PostData(), new CallBackListener(),
				DownStateControlledDialogActivity.this, new Operating(), null);

		// Runs on the thread pool; list stays as it was until the listeners fire.
		ThreadPoolUtils.execute(request);

	}

	// 设置服务器需要的参数
	private List<BasicNameValuePair> PostData() {

		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		// stcode is sent as the fixed string "0".
		postData.add(new BasicNameValuePair("stcode", "0"));

		return postData;

	}

	private void exit() {
		Intent intent = new Intent();
		intent.putExtra("subid", "");
		intent.putExtra("pName", "");
		intent.putExtra("page", 4);
		// Empty subid and pName with page 4 tell the caller no row was picked; the result code
		// alone cannot, since picks also use RESULT_CANCELED.
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}

		// false is returned after exit, so the key event is not marked as handled.
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home:
			exit();
			break;

		case R.id.update:
			// Refresh repeats the whole load, including a new dialog and a new adapter.
			initEvent();
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The values come from the tapped row's views, so they match what
		// StateControlledDialogAdapter shows.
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

			dialog = CustomDialog
					.createProgressDialog(this, getString(R.string.dialog_init));

			dialog.show();
			break;

		// 258 is the loading dialog that initEvent opens and CallBackListener removes.
		case 258:

			dialog = CustomDialog
					.createProgressDialog(this, getString(R.string.dialog_loaddata));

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

	private class Operating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String result) {

			Type type = new TypeToken<List<AirRealTimeModel>>() {
			}.getType();
			// Stores the parsed reply in the field that CallBackListener hands to the adapter.
			list = JsonHelper.parseObject(result, type);

		}

	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {

			// removeDialog also forgets the dialog, so the next showDialog(258) rebuilds it
			// through onCreateDialog.
			removeDialog(258);

			// Each reply gets a new adapter over whatever Operating stored in list.
			adapter = new StateControlledDialogAdapter(getApplicationContext(),
					list);
			pListview.setAdapter(adapter);

		}
	}

}
