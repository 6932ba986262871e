/*
 * Shows the sites for one area code in a list sized to fit all rows. The code comes from the
 * launching intent's "code" extra and is sent as stcode by the request that initEvent queues
 * behind progress dialog 258. Operating parses the reply into list and filters it, then
 * CallBackListener closes the dialog and binds list through RealTimeDialogAdapter.
 */
package com.zalterio.airqualityly.activity.air.downtown;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.BaseActivity;
import com.zalterio.airqualityly.adapter.air.RealTimeDialogAdapter;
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

public class DownRealTimeSiteDialogActivity extends BaseActivity {
	private List<AirRealTimeModel> list;
	private RealTimeDialogAdapter rtdAdapter;
	private String code;
	private ListView realtimesitelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Asks for a full-screen window before the content is set, so the whole list has room to
		// show.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);// 显示信息完整

		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_real_time_site_dialog);

		// code must be read before init, since init leads to initEvent, which posts it through
		// PostData.
		code = this.getIntent().getStringExtra("code");

		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void initView() {
		super.initView();

		realtimesitelist = (ListView) this.findViewById(R.id.realtimesitelist);

	}

	@Override
	public void initEvent() {
		super.initEvent();

		showDialog(258);
		DoHttpRequest request = new DoHttpRequest(
				0, "/AirService/GetAirQualityByArea",
				PostData(), new CallBackListener(),
				DownRealTimeSiteDialogActivity.this, new Operating(), null);

		ThreadPoolUtils.execute(request);
	}

	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		// The intent's value is passed through as is.
		postData.add(new BasicNameValuePair("stcode", code));
		return postData;
	}

	private class Operating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String result) {
			Type type = new TypeToken<List<AirRealTimeModel>>() {
			}.getType();
			list = JsonHelper.parseObject(result, type);
			
			// The inner if is the whole body of this null check, so filtering runs only when
			// parsing returned a list.
			if(list!=null)
			if(code.equals("370112")){
				for (int i = 0; i < list.size(); i++) {
					AirRealTimeModel model=list.get(i);
					if(model.SubID.equals("371")){
						// i-- undoes the loop's increment after a removal, so the element that
						// shifts into slot i is checked too; with SubIDs 371, 371, 5 both leading
						// entries go and 5 stays.
						list.remove(i--);
					}
				}
			}
			
		}
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {

			removeDialog(258);
			// A null list is replaced with an empty one, so the adapter is always given a list.
			if (list == null)
				list = new ArrayList<AirRealTimeModel>();

			rtdAdapter = new RealTimeDialogAdapter(
					DownRealTimeSiteDialogActivity.this, list);

			setListViewHeightBasedOnChildren(realtimesitelist, 400);
			realtimesitelist.setAdapter(rtdAdapter);

			
		}

	}

	/**
	 * 按子项数目和单项高度设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView,
			Integer itemHight) {
		// 获取listView里面的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is no row count, so the view keeps its current height.
		if (listAdapter == null) {
			return;
		}

		// Height is rows times the row height in pixels plus one divider per row; 3 rows of
		// itemHight 400 at density 2.0 with a 2 px divider give 3 × (800 + 2) = 2406 px.
		int totalHeight = 0;

		// listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < listAdapter.getCount(); i++) {
			totalHeight += Dp2Px(getApplicationContext(), itemHight)
			// 统计所有子项的总高度
					+ listView.getDividerHeight();
		}

		// The existing layout params are reused so only the height changes.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 10.5 dp at density 1.5 is 15.75,
		// which becomes 16 rather than 15.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {

		// Only dialog 258 is built here, with the dialog_load text; other ids go to the
		// superclass.
		case 258:

			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog.show();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

}
