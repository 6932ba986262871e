/*
 * Lists real-time air readings per station, and the "mainMethod" argument ("DOWN", "FIVE" or
 * anything else) chooses the endpoint, the display names and the click action. Creating the view
 * starts a background request. `OperatingData` parses the reply into `realTimeList` and drops one
 * fixed entry. `Back` renames stations in "DOWN" mode, filters through `analyseList` and binds the
 * adapter. Row clicks filter the list the same way, so positions match, then either call the host
 * `SzsbActivity` or open `AirDownRealTimeActivity`. A second button saves a screenshot and offers
 * to share it.
 */
package com.zalterio.airqualityly.activity.air.city.fragment;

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
import com.zalterio.airqualityly.activity.air.city.SzsbActivity;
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

public class CityRealTimeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View mView;
    private CityRealTimeAdapter adapter;
    private ListView city_air_list;
    private Button btn_fenxiang;
    private Button btn_rank_more = null;
    private List<AirRealTimeModel> realTimeList;

    Dialog dialog = null;
    /**
     * Compared with "DOWN" and "FIVE"; any other value gives the default endpoint and click
     * behaviour.
     */
    String mainMethod = "";

    public static CityRealTimeFragment newInstance(String mainMethod) {
        CityRealTimeFragment cityRealTimeFragment = new CityRealTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mainMethod", mainMethod);
        cityRealTimeFragment.setArguments(bundle);
        return cityRealTimeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.city_air_real_time, null);
        // Falls back to an empty string so the `equals` checks below never run on a null field
        // when the fragment was made without `newInstance`.
        mainMethod = getArguments() != null ? getArguments().getString("mainMethod") : "";
        init();
        initData();
        return mView;
    }

    private void init() {
        initView();
        initEvent();
    }

    private void initView() {
        city_air_list = (ListView) mView.findViewById(R.id.city_air_list);
        btn_fenxiang = (Button) mView.findViewById(R.id.btn_fenxiang);
        btn_rank_more = (Button) mView.findViewById(R.id.btn_rank_more);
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
                // Anchors the popup to the button, and `Gravity.CENTER` with zero offsets centres
                // it.
                menuWindow.showAtLocation((View) mView.findViewById(R.id.btn_rank_more), Gravity.CENTER, 0, 0);
                break;
            case R.id.btn_fenxiang:
                // A timestamp to the second makes each screenshot name unique unless two are taken
                // within the same second.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                String fileName = "LYHJ" + df.format(new Date());
                ScreenShot.shoot(getActivity(), fileName);
                // The path is rebuilt from the same `fileName` given to `ScreenShot.shoot`, so it
                // must match where that call writes for the share to attach the image.
                String strFileName = Constant.FUL_FILE_PATH + fileName + ".png";
                Toast.makeText(getActivity(), "截图已保存到" + strFileName, Toast.LENGTH_SHORT).show();
                Intent intentItem = new Intent(Intent.ACTION_SEND);
                intentItem.setType("image/*");
                File file = new File(strFileName);
                intentItem.putExtra(Intent.EXTRA_TEXT, "分享");
                intentItem.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                // The chooser is started from a fragment, and the new-task flag lets the receiving
                // app open in its own task.
                intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intentItem, "分享"));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // `position` counts rows of the adapter's filtered list, so the list is filtered again
        // here to look up the same model.
        if (mainMethod.equals("DOWN")) {
            ((SzsbActivity) getActivity()).RealTimeToHistory(analyseList(realTimeList).get(position).pName, analyseList(realTimeList).get(position).SubID);
        } else {
            Intent intent = new Intent(getActivity(), AirDownRealTimeActivity.class);
            // The whole model is sent as a JSON string extra for the next activity to rebuild.
            intent.putExtra("model", new Gson().toJson(analyseList(realTimeList).get(position)));
            startActivity(intent);
        }
    }

    private void initData() {
        dialog = LoadDialog.createProgressDialog(getActivity(), "正在加载数据...");
        String url;
        // "DOWN" mode uses its own endpoint; every other mode uses the general real-time list.
        if (mainMethod.equals("DOWN")) {
            url = "/AirService/GetAirQualityByDown";
        } else {
            url = "/AirService/GetAirRealList";
        }
        TNTHttpRequest request = new TNTHttpRequest(url, PostData(), new RequestCallBackListener(), getActivity(), 0, dialog);
        ThreadPoolUtils.execute(request);
    }

    private List<BasicNameValuePair> PostData() {
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        // The station code is always sent as "0".
        postData.add(new BasicNameValuePair("stcode", "0"));
        return postData;
    }

    public class RequestCallBackListener implements TNTHttpRequestCallBackListener {

        @Override
        public void OperatingData(String result) {
            Type type = new TypeToken<List<AirRealTimeModel>>() {
            }.getType();
            realTimeList = JsonHelper.parseObject(result, type);
            // The loop stops at once if parsing gave null. `remove(i--)` steps back one place so
            // the element that moves into slot i is checked next; with matches at 2 and 3,
            // removing 2 moves the old 3 to 2, and that slot is checked again.
            for (int i = 0; realTimeList != null && i < realTimeList.size(); i++) {
                if (realTimeList.get(i).pName.equals("临沂城区")) {
                    realTimeList.remove(i--);
                }
            }
        }

        @Override
        public void ErrorData(String result) {

        }

        @Override
        public void CacheBack(String result) {

        }

        @Override
        public void Back(String result) {
            // Only touches views while visible; otherwise the dialog is not dismissed here and no
            // adapter is set.
            if (isVisible()) {
                LoadDialog.dissmis(dialog);
                if (realTimeList == null) {
                    realTimeList = new ArrayList<AirRealTimeModel>();
                }
                // Renames the models in place before binding, so both the adapter and later click
                // lookups see the display names.
                if (mainMethod.equals("DOWN")) {
                    getDetailPName(realTimeList);
                }
                // Built from `analyseList`, so in "FIVE" mode the rows are only the five district
                // entries, in the list's original order.
                adapter = new CityRealTimeAdapter(getActivity(), analyseList(realTimeList));
                city_air_list.setAdapter(adapter);
            }
        }
    }

    /**
     * Changes `pName` on the listed objects to a fixed display name for each known station; names
     * not matched are left as they are.
     */
    private void getDetailPName(List<AirRealTimeModel> list) {
        for (int i = 0; i < list.size(); i++) {
            AirRealTimeModel model = list.get(i);
            if (model.pName.equals("军分区")) {
                model.pName = "兰山金雀山";
            } else if (model.pName.equals("临沂大学")) {
                model.pName = "兰山街道";
            } else if (model.pName.equals("鲁南制药厂")) {
                model.pName = "兰山银雀山";
            } else if (model.pName.equals("河东区政府")) {
                model.pName = "河东九曲";
            } else if (model.pName.equals("新光毛纺厂")) {
                model.pName = "罗庄街道";
            } else if (model.pName.equals("临沂经济开发区")) {
                model.pName = "经济芝麻墩";
            } else if (model.pName.equals("洪福酒业")) {
                model.pName = "罗庄盛庄";
            } else if (model.pName.equals("南坛新区")) {
                model.pName = "兰山柳青";
            } else if (model.pName.equals("高新区翠湖嘉园")) {
                model.pName = "高新区驻地";
            } else if (model.pName.equals("高新区桑莱斯")) {
                model.pName = "高新马厂湖";
            }
        }
    }

    public List<AirRealTimeModel> analyseList(List<AirRealTimeModel> list) {
        // In "FIVE" mode, builds a new list with only the entries named after five districts. An
        // empty list, or any other mode, returns the same list object unchanged.
        if (mainMethod.equals("FIVE") && list.size() > 0) {
            List<AirRealTimeModel> tempList = new ArrayList<AirRealTimeModel>();
            for (AirRealTimeModel model : list) {
                if (model.pName.equals("兰山区") || model.pName.equals("罗庄区") || model.pName.equals("河东区") || model.pName.equals("经济区") || model.pName.equals("高新区")) {
                    tempList.add(model);
                }
            }
            list = tempList;
        }
        return list;
    }
}
