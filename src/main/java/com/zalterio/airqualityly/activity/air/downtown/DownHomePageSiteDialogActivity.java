/*
 * Shows a list of sites fetched from the server and returns the tapped one to the calling
 * activity. BaseActivity's init drives initView, which binds the list and the two buttons, and
 * then initEvent, which shows progress dialog 258 and queues a DoHttpRequest on the thread pool.
 * Operating parses the reply into the shared list field. CallBackListener closes the dialog and
 * binds that list to a new adapter, so the adapter only sees what Operating stored. Tapping a row,
 * the home button or Back each finish the activity with subid, pName and page extras.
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

public class DownHomePageSiteDialogActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	ListView pListview;
	HomePageSiteAdapter adapter;
	ImageView home, update;
	private List<AirRealTimeModel> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_home_page_site_dialog);
		// init is called after setContentView because initView looks up its views in that layout.
		super.init();
	}

	@Override
	public void initView() {
		pListview = (ListView) this.findViewById(R.id.list_sub_home_page);

		home = (ImageView) this.findViewById(R.id.home);

		update = (ImageView) this.findViewById(R.id.update);

		pListview.setOnItemClickListener(this);
		home.setOnClickListener(this);
		update.setOnClickListener(this);

	}

	@Override
	public void initEvent() {

		showDialog(258);
		DoHttpRequest request = new DoHttpRequest(
				0, "/AirService/GetAirQualityByArea",
				PostData(), new CallBackListener(), DownHomePageSiteDialogActivity.this,
				new Operating(), null);

		// The request runs off the UI thread, so this method returns at once and the list is
		// filled later by the listeners.
		ThreadPoolUtils.execute(request);

	}

	// 设置服务器需要的参数
	private List<BasicNameValuePair> PostData() {

		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		// stcode is sent as the fixed string "0" from this screen.
		postData.add(new BasicNameValuePair("stcode", "0"));

		return postData;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The id and name are read back from the tapped row's own text views, so they match what
		// the adapter put on screen.
		TextView subidText = (TextView) view.findViewById(R.id.sub_id);
		TextView pNameText = (TextView) view
				.findViewById(R.id.air_home_page_site_name);

		Intent intent = new Intent();
		intent.putExtra("subid", subidText.getText().toString());
		intent.putExtra("pName", pNameText.getText().toString());
		intent.putExtra("page", 1);
		// The result code is RESULT_CANCELED on both a pick and an exit; only the page extra, 1
		// here and 3 in exit, tells them apart.
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	private void exit() {
		Intent intent = new Intent();
		// Empty subid and pName mark that no site was chosen.
		intent.putExtra("subid", "");
		intent.putExtra("pName", "");
		intent.putExtra("page", 3);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}

		// false is returned after exit, so the key is not reported as consumed.
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home:
			exit();
			break;
		case R.id.update:
			// Refresh reruns the whole fetch: a new dialog, a new request and, on reply, a new
			// adapter.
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

			dialog = CustomDialog
					.createProgressDialog(this, getString(R.string.dialog_init));

			dialog.show();
			break;

		// 258 is the id that initEvent shows and CallBackListener removes; it carries the
		// dialog_loaddata text.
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
			// Writes the activity's list field; a null parse result is later swapped for an empty
			// list by CallBackListener.
			list = JsonHelper.parseObject(result, type);

		}

	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {

			// removeDialog also forgets the cached dialog, so the next showDialog(258) builds a
			// fresh one through onCreateDialog.
			removeDialog(258);

			// An empty list keeps the adapter from being handed null when parsing produced
			// nothing.
			if (list == null)
				list = new ArrayList<AirRealTimeModel>();

			adapter = new HomePageSiteAdapter(getApplicationContext(), list);
			pListview.setAdapter(adapter);

		}
	}

}
