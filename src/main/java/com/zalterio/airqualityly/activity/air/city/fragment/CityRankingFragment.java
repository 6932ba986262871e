/*
 * Shows a city-wide ranking list of air readings for a time range picked with three buttons and a
 * measure picked from a radial menu. The two selections live in `time_flag` and `item_index`.
 * Every change of either one rebuilds the title, hides the list and starts a background HTTP
 * request built from both values. The request's callback parses the JSON reply into the shared
 * `airrankingList`, and its `Back` step binds that list to an AQI-style or item-style adapter.
 * Item 0 uses one endpoint, adapter and header row, and items 1 to 6 share a second set.
 */
package com.zalterio.airqualityly.activity.air.city.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.adapter.air.AQIRankingAdapter;
import com.zalterio.airqualityly.adapter.air.ItemRankingAdapter;
import com.zalterio.airqualityly.model.AirRankingModel;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.zalterio.airqualityly.util.http.TNTHttpRequest;
import com.zalterio.airqualityly.util.http.TNTHttpRequestCallBackListener;
import com.zalterio.airqualityly.view.arcmenu.RayMenu;
import com.zalterio.airqualityly.view.dialog.LoadDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CityRankingFragment extends Fragment implements View.OnClickListener {
    private View mView;

    private Button rank_btn_0tonow = null;
    private Button rank_btn_last1hour = null;
    private Button rank_btn_last24hour = null;
    private TextView rank_city_title = null;
    private ListView list_city_ranking = null;

    private LinearLayout aqi_title;
    private LinearLayout item_title;


    /**
     * `btnTitle` is indexed by `time_flag + 1`; `itemnames`, `itemcodes` and `ITEM_DRAWABLES` are
     * indexed by `item_index`, so the last three must stay in the same order.
     */
    private String[] btnTitle = {"0点到当前", "最近1小时", "最近24小时"};
    private String[] itemnames = new String[]{"AQI", "PM10", "PM2.5", "臭氧", "二氧化氮", "二氧化硫", "一氧化碳"};
    private final String[] itemcodes = new String[]{"0", "107", "132", "108", "141", "101", "106"};
    /**
     * Holds -1, 0 or 1 for the three range buttons in layout order, and is sent unchanged as
     * `strType`. Starting at -1 means the first load uses the first button's range.
     */
    private int time_flag = -1;
    /**
     * 0 selects the AQI endpoint, adapter and header row; 1 to 6 select the per-item endpoint,
     * adapter and header row.
     */
    private int item_index = 0;
    /**
     * The Gson `TypeToken` keeps the generic element type, so the reply parses into
     * `AirRankingModel` objects rather than untyped maps. Both callbacks share it.
     */
    private Type type = new TypeToken<List<AirRankingModel>>() {
    }.getType();
    private LayoutInflater inflater = null;
    /**
     * `initData` replaces this with a new empty list before each request, `OperatingData`
     * overwrites it with the parsed reply, and the `set*Date` methods read it when binding.
     */
    private List<AirRankingModel> airrankingList = null;
    private AQIRankingAdapter aqiRankingAdapter = null;
    private ItemRankingAdapter itemRankingAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the adapters created later in the callbacks can inflate their rows.
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.air_ranking_num2, null);
        initView();
        // Loads the default selection (range -1, item 0) as soon as the view exists, without
        // waiting for a click.
        initData();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        rank_btn_0tonow = (Button) mView.findViewById(R.id.rank_btn_0tonow);
        rank_btn_0tonow.setOnClickListener(this);
        rank_btn_last1hour = (Button) mView.findViewById(R.id.rank_btn_last1hour);
        rank_btn_last1hour.setOnClickListener(this);
        rank_btn_last24hour = (Button) mView.findViewById(R.id.rank_btn_last24hour);
        rank_btn_last24hour.setOnClickListener(this);
        rank_city_title = (TextView) mView.findViewById(R.id.rank_city_title);
        list_city_ranking = (ListView) mView.findViewById(R.id.list_city_ranking);

        aqi_title = (LinearLayout) mView.findViewById(R.id.aqi_title);
        item_title = (LinearLayout) mView.findViewById(R.id.item_title);

        rayMenu = (RayMenu) mView.findViewById(R.id.ray_menu);
        // Adds one menu entry per drawable. The loop index is copied into a final local so each
        // listener remembers which entry it belongs to.
        final int itemCount = ITEM_DRAWABLES.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(getActivity());
            item.setImageResource(ITEM_DRAWABLES[i]);

            final int position = i;
            rayMenu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking the entry that is already selected does nothing, which avoids a
                    // repeated request.
                    if (item_index != position) {
                        item_index = position;
                        setCityTitle();
                        // Shows the header row that matches the adapter `initData` will use for
                        // this item.
                        switch (item_index) {
                            case 0:
                                aqi_title.setVisibility(View.VISIBLE);
                                item_title.setVisibility(View.GONE);
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                aqi_title.setVisibility(View.GONE);
                                item_title.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Runs after `item_index` and the title are updated, so the request
                        // parameters use the new item.
                        initData();
                    }
                }
            });
        }
    }

    /**
     * Its order defines the menu positions, and so the `item_index` values the other arrays rely
     * on.
     */
    private static final int[] ITEM_DRAWABLES = {R.drawable.aqi, R.drawable.pm10, R.drawable.pm25, R.drawable.o3, R.drawable.no2, R.drawable.so2, R.drawable.co};

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rank_btn_0tonow:
                // Each button acts only if its range is not already active. It resets all three
                // backgrounds before marking its own, so only one button looks selected.
                if (time_flag != -1) {
                    resetButtonBg();
                    rank_btn_0tonow.setBackgroundResource(R.drawable.btn_left_bg_s);
                    time_flag = -1;
                    setCityTitle();
                    initData();
                }
                break;
            case R.id.rank_btn_last1hour:
                if (time_flag != 0) {
                    resetButtonBg();
                    rank_btn_last1hour.setBackgroundResource(R.drawable.btn_center_bg_s);
                    time_flag = 0;
                    setCityTitle();
                    initData();
                }
                break;
            case R.id.rank_btn_last24hour:
                if (time_flag != 1) {
                    resetButtonBg();
                    rank_btn_last24hour.setBackgroundResource(R.drawable.btn_right_bg_s);
                    time_flag = 1;
                    setCityTitle();
                    initData();
                }
                break;
        }
    }

    private void resetButtonBg() {
        rank_btn_0tonow.setBackgroundResource(R.drawable.btn_left_bg_n);
        rank_btn_last1hour.setBackgroundResource(R.drawable.btn_center_bg_n);
        rank_btn_last24hour.setBackgroundResource(R.drawable.btn_right_bg_n);
    }

    private void setCityTitle() {
        // Example: with `time_flag` 0 and `item_index` 2, the title joins `btnTitle[1]` and
        // `itemnames[2]` ("PM2.5") between the fixed prefix and suffix.
        String title = "全市" + btnTitle[time_flag + 1] + itemnames[item_index] + "排序";
        rank_city_title.setText(title);
    }

    private void initData() {
        // Both branches clear the list and hide the ListView until the reply is bound; only the
        // endpoint differs. An `item_index` outside 0 to 6 would start no request.
        switch (item_index) {
            case 0:
                airrankingList = new ArrayList<AirRankingModel>();
                list_city_ranking.setVisibility(View.INVISIBLE);
                initAQIData("/AirService/GetAirDeployAQIQuality");
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                airrankingList = new ArrayList<AirRankingModel>();
                list_city_ranking.setVisibility(View.INVISIBLE);
                initItemData("/AirService/GetAirDeployItemIAQI");
                break;
        }
    }

    private void initAQIData(String URL) {
        // A new dialog is stored in the shared field so the callback's `Back` can dismiss it; it
        // is also passed to the request.
        dialog = LoadDialog.createProgressDialog(getActivity(), "正在加载数据...");
        TNTHttpRequest do_getAQIList = new TNTHttpRequest(URL, PostDataAQI(), new AQIRequestCallBackListener(), getActivity(), 0, dialog);
        // Runs the request on the thread pool so the UI thread is not blocked.
        ThreadPoolUtils.execute(do_getAQIList);
    }

    private List<BasicNameValuePair> PostDataAQI() {
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        // The city code is always sent as "0"; only the time range varies.
        postData.add(new BasicNameValuePair("strCity", "0"));
        postData.add(new BasicNameValuePair("strType", String.valueOf(time_flag)));
        return postData;
    }

    /**
     * 显示aqi的数据
     */
    private void setaqiDate() {
        // Falls back to an empty list so the adapter is never built from null.
        if (airrankingList == null) {
            airrankingList = new ArrayList<AirRankingModel>();
        }
        aqiRankingAdapter = new AQIRankingAdapter(inflater, airrankingList, 1);
        list_city_ranking.setAdapter(aqiRankingAdapter);
        list_city_ranking.setVisibility(View.VISIBLE);
    }

    public class AQIRequestCallBackListener implements TNTHttpRequestCallBackListener {

        @Override
        public void OperatingData(String result) {
            // Only stores the parsed reply; views are updated in `Back`.
            airrankingList = JsonHelper.parseObject(result, type);
        }

        @Override
        public void ErrorData(String result) {

        }

        @Override
        public void CacheBack(String result) {

        }

        @Override
        public void Back(String result) {
            // Views are touched only while the fragment is visible. Otherwise the list stays
            // hidden and the dialog is not dismissed here.
            if (isVisible()) {
                setaqiDate();
                LoadDialog.dissmis(dialog);
            }
        }
    }

    /**
     * 获取item的数据
     */
    private void initItemData(String URL) {
        dialog = LoadDialog.createProgressDialog(getActivity(), "正在加载数据...");
        TNTHttpRequest do_getitemList = new TNTHttpRequest(URL, PostDataItem(), new ItemRequestCallBackListener(), getActivity(), 0, dialog);
        ThreadPoolUtils.execute(do_getitemList);
    }

    private List<BasicNameValuePair> PostDataItem() {
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("strCityCode", "0"));
        // Example: `item_index` 2 sends `itemcodes[2]`, "132", together with the current
        // `time_flag`.
        postData.add(new BasicNameValuePair("strItemCode", itemcodes[item_index]));
        postData.add(new BasicNameValuePair("strType", String.valueOf(time_flag)));
        return postData;
    }

    public class ItemRequestCallBackListener implements TNTHttpRequestCallBackListener {
        @Override
        public void OperatingData(String result) {
            // Parses with the same shared type as the AQI reply, since both endpoints fill the
            // same list.
            airrankingList = JsonHelper.parseObject(result, type);
        }

        @Override
        public void ErrorData(String result) {
        }

        @Override
        public void CacheBack(String result) {

        }

        @Override
        public void Back(String result) {
            if (isVisible()) {
                setitemDate();
                LoadDialog.dissmis(dialog);
            }
        }
    }

    /**
     * 显示各项指标的数据
     */
    private void setitemDate() {
        if (airrankingList == null) {
            airrankingList = new ArrayList<AirRankingModel>();
        }
        // Pairs with the `item_title` header made visible by the menu listener for items 1 to 6.
        itemRankingAdapter = new ItemRankingAdapter(inflater, airrankingList, 1);
        list_city_ranking.setAdapter(itemRankingAdapter);
        list_city_ranking.setVisibility(View.VISIBLE);
    }

    /**
     * Shared between the request starters and the callbacks' `Back`; each new request replaces it.
     */
    Dialog dialog = null;
    RayMenu rayMenu = null;
    public AccelerateDecelerateInterpolator sInterpolator;
}
