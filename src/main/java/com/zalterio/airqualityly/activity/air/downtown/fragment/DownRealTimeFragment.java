/*
 * Lists real-time air readings returned by the server, loaded when the view is created, with a
 * share button and a more-ranking popup. initData posts a fixed request on a thread pool behind a
 * loading dialog. The callback stores the parsed rows in realTimeList and, while the fragment is
 * visible, closes the dialog and binds the rows to a CityRealTimeAdapter. Tapping a row passes
 * that row's model as JSON to AirDownRealTimeActivity. The share button saves a screenshot under a
 * timestamped name and offers it through a send chooser.
 */
package com.zalterio.airqualityly.activity.air.downtown.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.downtown.AirDownRealTimeActivity;
import com.zalterio.airqualityly.adapter.air.city.CityRealTimeAdapter;
import com.zalterio.airqualityly.model.AirRealTimeModel;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ScreenShot;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.zalterio.airqualityly.util.http.TNTHttpRequest;
import com.zalterio.airqualityly.util.http.TNTHttpRequestCallBackListener;
import com.zalterio.airqualityly.view.RankMorePopupWindow;
import com.zalterio.airqualityly.view.dialog.LoadDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * 实时
 */
public class DownRealTimeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View mView;
    private ListView city_air_list;
    private CityRealTimeAdapter adapter;
    /**
     * Null until the first response. Back replaces a null parse with an empty list, and
     * onItemClick indexes into this list.
     */
    private List<AirRealTimeModel> realTimeList;

    private Button btn_fenxiang;
    private Button btn_rank_more = null;

    Dialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.city_air_real_time, null);
		init();
		// Data is fetched on every view creation, so coming back to this fragment with a new view
		// reloads it.
		initData();
		return mView;
	}

	private void init() {
		initView();
		initEvent();
	}

	private void initView() {
		city_air_list = (ListView)mView.findViewById(R.id.city_air_list);
		btn_fenxiang = (Button)mView.findViewById(R.id.btn_fenxiang);
		btn_rank_more = (Button)mView.findViewById(R.id.btn_rank_more);
	}

	private void initEvent() {
		btn_fenxiang.setOnClickListener(this);
		city_air_list.setOnItemClickListener(this);
        btn_rank_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		    case R.id.btn_rank_more:
                RankMorePopupWindow menuWindow = new RankMorePopupWindow(getActivity());
                // The popup is centred in the window, and the button's view serves only as the
                // anchor for showing it.
                menuWindow.showAtLocation((View) mView.findViewById(R.id.btn_rank_more), Gravity.CENTER, 0, 0);
                break;

            case R.id.btn_fenxiang:
                // The 14-digit timestamp keeps screenshot names distinct down to the second: LYHJ
                // followed by year, month, day, hour, minute and second.
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyyMMddHHmmss", Locale.CHINA);
                String fileName = "LYHJ" + df.format(new Date());
                ScreenShot.shoot(getActivity(), fileName);

                // Rebuilt from Constant.FUL_FILE_PATH and the same fileName plus .png, so the
                // toast and the shared stream both name what was handed to ScreenShot.shoot.
                String strFileName = Constant.FUL_FILE_PATH + fileName
                        + ".png";
                Toast.makeText(getActivity(), "截图已保存到" + strFileName, Toast.LENGTH_SHORT).show();

                // A generic image send. Wrapping it in createChooser lets the user pick the target
                // app each time.
                Intent intentItem = new Intent(Intent.ACTION_SEND);
                intentItem.setType("image/*");
                File file = new File(strFileName);
                intentItem.putExtra(Intent.EXTRA_TEXT, "分享");
                intentItem.putExtra(
                        Intent.EXTRA_STREAM,
                        Uri.fromFile(file));
                intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intentItem, "分享"));
                break;
            default:
                break;
        }
	}

    /**
     * position is the row position in realTimeList. The model is passed as JSON under "model", and
     * AirDownRealTimeActivity reads it from there.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), AirDownRealTimeActivity.class);
        // realTimeList is the list the adapter was given, so the row position indexes the same
        // model.
        intent.putExtra("model",new Gson().toJson(realTimeList.get(position)));
        startActivity(intent);
    }

    private void initData() {
        dialog = LoadDialog.createProgressDialog(getActivity(),
                "正在加载数据...");
        TNTHttpRequest request = new TNTHttpRequest("/AirService/Sub_RealtimeVal_List",
                PostData(), new RequestCallBackListener(), getActivity(), 0, dialog);
        ThreadPoolUtils.execute(request);
    }

    private List<BasicNameValuePair> PostData() {
        List<BasicNameValuePair> PostData = new ArrayList<BasicNameValuePair>();
        // stcode is always 0 here, so the list does not depend on any selection.
        PostData.add(new BasicNameValuePair("stcode", "0"));
        return PostData;
    }

    public class RequestCallBackListener implements TNTHttpRequestCallBackListener {

        @Override
        public void OperatingData(String result) {
            // The parse may return null, and Back substitutes an empty list.
            Type type = new TypeToken<List<AirRealTimeModel>>() {}.getType();
            realTimeList = JsonHelper.parseObject(result, type);
        }

        @Override
        public void ErrorData(String result) {
        }

        @Override
        public void CacheBack(String result) {
        }

        @Override
        public void Back(String result) {
            // Only a visible fragment closes the dialog and binds the list.
            if (DownRealTimeFragment.this.isVisible()) {
                LoadDialog.dissmis(dialog);
            if (realTimeList == null)
                realTimeList = new ArrayList<AirRealTimeModel>();
            adapter = new CityRealTimeAdapter(getActivity(), realTimeList);
            city_air_list.setAdapter(adapter);
            }
        }
    }
}
