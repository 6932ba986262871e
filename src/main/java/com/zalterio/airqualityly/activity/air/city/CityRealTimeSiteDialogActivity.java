/*
 * Lists live air readings for the sub-area whose code arrives in the "code" intent extra.
 * initEvent shows dialog 258 and posts that code as stcode to /AirService/GetAirQualityByArea on
 * ThreadPoolUtils. Operating parses the reply into list and, for one area code, drops rows with a
 * given SubID. CallBackListener then closes the dialog, sizes the ListView and attaches a
 * RealTimeDialogAdapter over list.
 */
package com.zalterio.airqualityly.activity.air.city;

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

public class CityRealTimeSiteDialogActivity extends BaseActivity {
	private ListView realtimesitelist;//实时站点
	private RealTimeDialogAdapter rtdAdapter;
	private List<AirRealTimeModel> list;
	private String code;//分站点区域编码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT); // 设置宽和高
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_real_time_site_dialog);
		// PostData sends this value and Operating compares it against "370112"; a missing extra
		// leaves it null.
		code = getIntent().getStringExtra("code");
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void initView() {
		super.initView();
		realtimesitelist = (ListView) findViewById(R.id.realtimesitelist);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		showDialog(258);
		DoHttpRequest request = new DoHttpRequest(
				0, "/AirService/GetAirQualityByArea", PostData(),
				new CallBackListener(), this, new Operating(), null);
		ThreadPoolUtils.execute(request);
	}

	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> posData = new ArrayList<BasicNameValuePair>();
		posData.add(new BasicNameValuePair("stcode", code));
		return posData;
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			removeDialog(258);
			// The empty-list fallback keeps the adapter off null when no parse assigned list.
			if (list == null) {
				list = new ArrayList<AirRealTimeModel>();
			}
			rtdAdapter = new RealTimeDialogAdapter(CityRealTimeSiteDialogActivity.this, list);
			// This runs before setAdapter, so the height is computed from whatever adapter the
			// ListView held at that moment.
			setListViewHeightBasedOnChildren(realtimesitelist, 400);
			realtimesitelist.setAdapter(rtdAdapter);
		}
	}

	/**
	 * Sets the list's height to itemHight dp per adapter item plus one divider each; with no
	 * adapter it leaves the height as it was. Example: 3 items at 400 dp, density 2.0 and a 1 px
	 * divider give 3 × (800 + 1) = 2403 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, Integer itemHight) {
		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				totalHeight += Dp2Px(getApplicationContext(), itemHight) + listView.getDividerHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			listView.setLayoutParams(params);
		}
	}
	
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public int Dp2Px(Context context, float dp) {  
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5.0 and casts to 5.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dp * scale + 0.5f);  
    } 
	
	
	private class Operating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String data) {
			Type type = new TypeToken<List<AirRealTimeModel>>() {
			}.getType();
			list = JsonHelper.parseObject(data, type);
			// A null parse result skips the filter and leaves list null for CallBackListener's
			// fallback.
			if(list!=null){
					if(code.equals("370112")){
						for(int i = 0;i< list.size();i++){
							AirRealTimeModel rtmodel = list.get(i);
							if(rtmodel.SubID.equals("371")){
								// i-- after the removal re-checks the slot the next element
								// shifted into, so adjacent matches are all dropped; SubIDs [371,
								// 371, 5] end as [5].
								list.remove(i--);
							}
						}
					}
			}
			
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == 258) {
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog.show();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
