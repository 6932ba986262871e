/*
 * Shows the bulletin list of the More tab through two chained POSTs on the pool, one for a
 * password and then one for the list. Each reply is parsed on the worker thread and applied on the
 * main thread. The list and password fields are shared between those callbacks and the click
 * handler, which passes the row's GUID, the row's name, the password and the page flag to the
 * bulletin screen. A delete reported back from that screen runs the whole chain again.
 */
package com.zalterio.airqualityly.activity.common.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.AirNotificationAdapter;
import com.zalterio.airqualityly.activity.air.AirNotificationPdfActivity;
import com.zalterio.airqualityly.model.NotificationModel;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多: the More tab. On the air page (Constant.PAGE_AIR) it lists the air bulletins; a row opens
 * the bulletin, and a bulletin deleted there reloads the list.
 */
@SuppressLint("ValidFragment")
public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * With the no-argument constructor the flag keeps this default, so that fragment loads the
	 * list.
	 */
	private int pageFlag = Constant.PAGE_AIR;
	private ListView more_list;
	private List<NotificationModel> list;
	/**
	 * Stays empty until the password request succeeds, because callOperatingData only runs on a
	 * non-null body.
	 */
	private String password = "";

	public MoreFragment() {
	}

	public MoreFragment(int pageFlag) {
		this.pageFlag = pageFlag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_fragment, null);
		more_list = (ListView) view.findViewById(R.id.more_list);
		more_list.setOnItemClickListener(this);
		// Any other page flag leaves the list with no adapter and sends no request.
		if (pageFlag == Constant.PAGE_AIR) {
			loadData();
		}
		return view;
	}

	/** The password first, so that a row opened from the list carries it; then the list. */
	private void loadData() {
		ThreadPoolUtils.execute(new DoHttpRequest(0, Constant.AIR_GET_PASSWORD, null,
				new DoHttpRequest.CallbackListener() {
					public void callBack(String result) {
						// Runs on the main thread even when the password request failed, so the
						// list still loads and rows then carry an empty password.
						loadList();
					}
				}, getActivity(), new DoHttpRequest.OperatingDataListener() {
					public void callOperatingData(String result) {
						password = result;
					}
				}, null));
	}

	private void loadList() {
		ThreadPoolUtils.execute(new DoHttpRequest(0, Constant.AIR_GET_NOTIFICATIONList, null,
				new DoHttpRequest.CallbackListener() {
					public void callBack(String result) {
						// On a failed request callOperatingData is skipped and the previous list
						// stays; an unparsable body makes parseObject give null, which becomes an
						// empty list here.
						if (list == null) {
							list = new ArrayList<NotificationModel>();
						}
						// The reply can arrive after the fragment is detached, when getActivity()
						// gives no context for the adapter.
						if (isAdded()) {
							more_list.setAdapter(new AirNotificationAdapter(getActivity(), list,
									String.valueOf(pageFlag)));
						}
					}
				}, getActivity(), new DoHttpRequest.OperatingDataListener() {
					public void callOperatingData(String result) {
						list = JsonHelper.parseObject(result,
								new TypeToken<List<NotificationModel>>() {
								}.getType());
					}
				}, null));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the same list the adapter was built from, so rows and models line up.
		NotificationModel model = list.get(position);
		Intent intent = new Intent(getActivity(), AirNotificationPdfActivity.class);
		intent.putExtra("password", password);
		intent.putExtra("GUID", model.C4531_GUID);
		intent.putExtra("pageflag", String.valueOf(pageFlag));
		intent.putExtra("fileName_true", model.C4531_NAME);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the bulletin screen returns its own result code with isDelete true; a
		// plain back press changes nothing.
		if (resultCode == AirNotificationPdfActivity.RESULT_CODE && data != null
				&& data.getBooleanExtra("isDelete", false)) {
			loadData();
		}
	}
}
