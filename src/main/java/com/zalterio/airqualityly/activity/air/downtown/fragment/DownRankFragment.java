/*
 * Shows a city-wide ranking for one time range and one measure. The three time buttons set
 * time_index (with dataflag), and the ray-menu icons set item_index (AQI or one of six
 * pollutants). Each change rebuilds the title and calls initData, which hides the list and starts
 * a TNTHttpRequest on the thread pool with a progress dialog. AQI uses aqi_urls with no post data,
 * while pollutants use iaqi_urls plus an item code. The listener's OperatingData parses the reply
 * into airrankingList, and Back builds the matching adapter and shows the list. Both indexes pick
 * entries from parallel arrays, so the arrays must stay the same length and order.
 */
package com.zalterio.airqualityly.activity.air.downtown.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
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
import com.zalterio.airqualityly.adapter.air.AQIRankAdapter;
import com.zalterio.airqualityly.adapter.air.IAQIRankAdapter;
import com.zalterio.airqualityly.model.RankModel;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.zalterio.airqualityly.util.http.TNTHttpRequest;
import com.zalterio.airqualityly.util.http.TNTHttpRequestCallBackListener;
import com.zalterio.airqualityly.view.RankMorePopupWindow;
import com.zalterio.airqualityly.view.arcmenu.RayMenu;
import com.zalterio.airqualityly.view.dialog.LoadDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DownRankFragment extends Fragment implements View.OnClickListener {
    /**
     * 实时/前一日/当月按钮
     */
    private Button rank_btn_0tonow, rank_btn_last1hour, rank_btn_last24hour;

    /**
     * 更多按钮
     */
    private Button btn_rank_more;

    /**
     * 排名标题
     */
    private TextView rank_city_title;
    /**
     * 城市监测排行列表
     */
    private ListView list_city_ranking;
    /**
     * 更新时间
     */
    private TextView update_time;
    /**
     * 显示数据 0：展示实时 1：前一日 2：当月
     */
    private int dataflag = 0;

    /**
     * aqi_title is the list header for AQI (item_index 0), and item_title is the header for
     * pollutants. The ray-menu click shows exactly one of them.
     */
    private LinearLayout aqi_title;
    private LinearLayout item_title;

    /**
     * 时间按钮标题
     */
    private String[] btnTitle = { "实时", "24小时", "当月" };
    /**
     * Indexed by item_index, in step with itemcodes and ITEM_DRAWABLES. For example, index 1 gives
     * "PM2.5", code "132" and the pm25 icon.
     */
    private String[] itemnames = { "AQI", "PM2.5", "PM10", "NO2", "SO2", "CO",
            "O3" };
    /**
     * Sent as p_Item_Code only for indexes 1 to 6. Index 0 (AQI) goes through initAQIData, which
     * posts no data, so "0" is never sent.
     */
    private final String[] itemcodes = { "0", "132", "107", "141", "101",
            "106", "108" };

    /**
     * Indexed by time_index (0 realtime, 1 the 24-hour button, 2 month), in step with iaqi_urls
     * and btnTitle.
     */
    private String[] aqi_urls = { "/AirService/Sub_Realtime",
            "/AirService/Sub_Realtime24", "/AirService/Sub_RealtimeMonth" };
    private String[] iaqi_urls = { "/AirService/Sub_Realtime_Items",
            "/AirService/Sub_Realtime24_Items", "/AirService/Sub_RealtimeMonth_Items" };
    /**
     * 时间选择 0：实时 1：前一日 2：当月
     */
    private int time_index = 0;
    /**
     * 项目选择 0：aqi 1：pm2.5...
     */
    private int item_index = 0;
    /**
     * One parse type is shared by both listeners, because AQI and pollutant replies both decode to
     * a List<RankModel>.
     */
    private Type type = new TypeToken<List<RankModel>>() {}.getType();

    /**
     * Kept from onCreateView because the adapters are built later, in the request callbacks, and
     * need it to inflate rows.
     */
    private LayoutInflater inflater = null;
    /**
     * 项目排名listview数据
     */
    private List<RankModel> airrankingList = null;
    private AQIRankAdapter aqiRankingAdapter = null;
    private IAQIRankAdapter itemRankingAdapter = null;
    /**
     * Shared by both request paths. Each initData call replaces it with a new progress dialog, and
     * Back dismisses whichever one is current.
     */
    Dialog dialog = null;

    RayMenu rayMenu=null;
    public AccelerateDecelerateInterpolator sInterpolator;
    private View mView;
    /**
     * Each drawable becomes one ray-menu icon, and its array position becomes the item_index
     * chosen on click.
     */
    private static final int[] ITEM_DRAWABLES = {R.drawable.aqi,R.drawable.pm25,R.drawable.pm10,R.drawable.no2,R.drawable.so2,R.drawable.co,R.drawable.o3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.downtown_rank, null);
        initView();
        initData();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {

        update_time = (TextView) mView.findViewById(R.id.update_time);
        // Realtime is the default range, so the label starts at the current hour.
        update_time.setText(new SimpleDateFormat("yyyy年MM月dd日HH时")
                .format(new Date()));

        rank_btn_0tonow = (Button) mView.findViewById(R.id.rank_btn_0tonow);
        rank_btn_0tonow.setOnClickListener(this);

        rank_btn_last1hour = (Button) mView
                .findViewById(R.id.rank_btn_last1hour);
        rank_btn_last1hour.setOnClickListener(this);

        rank_btn_last24hour = (Button) mView
                .findViewById(R.id.rank_btn_last24hour);
        rank_btn_last24hour.setOnClickListener(this);

        btn_rank_more = (Button) mView.findViewById(R.id.btn_rank_more);
        btn_rank_more.setOnClickListener(this);
        rank_city_title = (TextView) mView.findViewById(R.id.rank_city_title);

        list_city_ranking = (ListView) mView
                .findViewById(R.id.list_city_ranking);

        aqi_title = (LinearLayout) mView.findViewById(R.id.aqi_title);
        item_title = (LinearLayout) mView.findViewById(R.id.item_title);

        rayMenu=(RayMenu)mView.findViewById(R.id.ray_menu);
        final int itemCount = ITEM_DRAWABLES.length;
        for (int i = 0; i < itemCount; i++)
        {
            ImageView item = new ImageView(getActivity());
            item.setImageResource(ITEM_DRAWABLES[i]);
            // A final copy of the loop index is needed so each anonymous listener keeps its own
            // position.
            final int position = i;
            rayMenu.addItem(item, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the icon that is already selected does nothing, so no repeat request
                    // is sent.
                    if (item_index != position) {
                        item_index = position;
                        setCityTitle();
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
                        // Runs after the header and title change, so the new request uses the new
                        // item_index.
                        initData();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_rank_more:
                RankMorePopupWindow menuWindow = new RankMorePopupWindow(getActivity());
                menuWindow.showAtLocation((View) mView.findViewById(R.id.btn_rank_more),
                        Gravity.CENTER, 0, 0);
                break;
            case R.id.rank_btn_0tonow:
                // Each time button acts only when its range is not already selected. It resets all
                // three backgrounds, highlights itself, sets dataflag and time_index to the same
                // value, then reloads.
                if (time_index != 0) {
                    dataflag = 0;
                    resetButtonBg();
                    rank_btn_0tonow.setBackgroundResource(R.drawable.btn_left_bg_s);
                    time_index = 0;
                    setCityTitle();
                    initData();
                    update_time.setText(new SimpleDateFormat("yyyy年MM月dd日HH时")
                            .format(new Date()));
                }
                break;
            case R.id.rank_btn_last1hour:
                if (time_index != 1) {
                    dataflag = 1;
                    resetButtonBg();
                    rank_btn_last1hour
                            .setBackgroundResource(R.drawable.btn_center_bg_s);
                    time_index = 1;
                    setCityTitle();
                    initData();
                    // The 24-hour range is labelled with yesterday's date only. For example, on 5
                    // March the label reads the 4th, with no hour.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    update_time.setText(new SimpleDateFormat("yyyy年MM月dd日")
                            .format(cal.getTime()));

                }
                break;
            case R.id.rank_btn_last24hour:
                if (time_index != 2) {
                    dataflag = 2;
                    resetButtonBg();
                    rank_btn_last24hour
                            .setBackgroundResource(R.drawable.btn_right_bg_s);
                    time_index = 2;
                    setCityTitle();
                    initData();
                    // The month range is labelled with just year and month.
                    update_time.setText(new SimpleDateFormat("yyyy年MM月")
                            .format(new Date()));
                }
                break;
        }
    }

    /**
     * 重置时间按钮背景
     */
    private void resetButtonBg() {
        rank_btn_0tonow.setBackgroundResource(R.drawable.btn_left_bg_n);
        rank_btn_last1hour.setBackgroundResource(R.drawable.btn_center_bg_n);
        rank_btn_last24hour.setBackgroundResource(R.drawable.btn_right_bg_n);
    }

    /**
     * 设置头部标题
     */
    private void setCityTitle() {
        // For example, time_index 1 and item_index 1 give 全市24小时PM2.5排名.
        String title = "全市" + btnTitle[time_index] + itemnames[item_index]
                + "排名";
        rank_city_title.setText(title);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both branches empty the list and hide the ListView until a Back callback shows it again.
        // An item_index outside 0 to 6 would start no request.
        switch (item_index) {
            case 0:
                airrankingList = new ArrayList<RankModel>();
                list_city_ranking.setVisibility(View.INVISIBLE);
                initAQIData();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                airrankingList = new ArrayList<RankModel>();
                list_city_ranking.setVisibility(View.INVISIBLE);
                initItemData();
                break;
        }
    }

    /**
     * 加载aqi数据
     */
    private void initAQIData() {
        // The AQI ranking posts no data; only the URL chosen by time_index changes.
        dialog = LoadDialog.createProgressDialog(getActivity(), "正在加载数据...");
        TNTHttpRequest do_getAQIList = new TNTHttpRequest(
                aqi_urls[time_index], null, new AQIRequestCallBackListener(),
                getActivity(), 0, dialog);
        ThreadPoolUtils.execute(do_getAQIList);
    }

    private void setaqiDate() {
        // If parsing left the field null, an empty list is used so the adapter is never given
        // null.
        if (airrankingList == null) {
            airrankingList = new ArrayList<RankModel>();
        }
        // dataflag passes the chosen time range to the AQI adapter. The pollutant adapter gets no
        // such value.
        aqiRankingAdapter = new AQIRankAdapter(inflater, airrankingList, 2,dataflag);
        list_city_ranking.setAdapter(aqiRankingAdapter);
        list_city_ranking.setVisibility(View.VISIBLE);
    }

    /**
     * 加载iaqi数据
     */
    private void initItemData() {
        dialog = LoadDialog.createProgressDialog(getActivity(), "正在加载数据...");
        TNTHttpRequest do_getitemList = new TNTHttpRequest(
                iaqi_urls[time_index], PostDataItem(),
                new ItemRequestCallBackListener(), getActivity(),
                0, dialog);
        ThreadPoolUtils.execute(do_getitemList);
    }

    /**
     * Builds the single POST pair for pollutant requests. For example, item_index 4 sends
     * p_Item_Code=101 (SO2).
     */
    private List<BasicNameValuePair> PostDataItem() {
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("p_Item_Code",
                itemcodes[item_index]));
        return postData;
    }

    private void setitemDate() {
        if (airrankingList == null) {
            airrankingList = new ArrayList<RankModel>();
        }
        itemRankingAdapter = new IAQIRankAdapter(inflater, airrankingList, 2);
        list_city_ranking.setAdapter(itemRankingAdapter);
        list_city_ranking.setVisibility(View.VISIBLE);
    }

    public class AQIRequestCallBackListener implements TNTHttpRequestCallBackListener {

        /**
         * CacheBack and ErrorData do nothing here. After an error the ListView stays invisible, as
         * initData left it.
         */
        @Override
        public void CacheBack(String responseInfo) {

        }

        @Override
        public void ErrorData(String errorData) {

        }

        @Override
        public void Back(String responseInfo) {
            // Back is skipped while the fragment is not visible. In that case the list is not
            // rebuilt, and this listener does not dismiss the dialog.
            if (isVisible()) {
                setaqiDate();
                LoadDialog.dissmis(dialog);
            }
        }

        @Override
        public void OperatingData(String responseInfo) {

            // Stores the parsed ranking in the shared field that the Back step reads.
            airrankingList = JsonHelper.parseObject(responseInfo, type);
        }
    }

    public class ItemRequestCallBackListener implements
            TNTHttpRequestCallBackListener {

        @Override
        public void Back(String responseInfo) {

            // Same visibility rule as the AQI listener: nothing is shown or dismissed here unless
            // the fragment is visible.
            if (isVisible()) {
                setitemDate();
                LoadDialog.dissmis(dialog);
            }
        }

        @Override
        public void OperatingData(String responseInfo) {
            // Replaces airrankingList with the pollutant ranking, for setitemDate to read.
            airrankingList = JsonHelper.parseObject(responseInfo, type);

        }

        @Override
        public void ErrorData(String errorData) {

        }

        @Override
        public void CacheBack(String responseInfo) {

        }

    }

}
