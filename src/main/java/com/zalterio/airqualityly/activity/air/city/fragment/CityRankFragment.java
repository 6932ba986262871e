/*
 * Shows a ranked table of air-quality readings for one of three scopes, chosen by the "mainMethod"
 * argument ("DOWN", "FIVE", or anything else for the whole city), over three time spans and seven
 * measures. The three time buttons set time_index and dataflag, and the radial menu sets
 * item_index. Each change calls initData, which empties and hides the list and then sends either
 * the overall-index request or the per-measure request through ThreadPoolUtils, using the endpoint
 * for the scope at time_index. A parse callback fills airrankingList, and a display callback
 * builds the adapter only while the fragment is visible. The indices, airrankingList and dialog
 * are shared by the click handlers and those callbacks.
 */
package com.zalterio.airqualityly.activity.air.city.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zalterio.airqualityly.util.DoHttpRequest;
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

public class CityRankFragment extends Fragment implements OnClickListener{

    //arcMenu 中ITme资源图片
    private final static int[] ITEM_DRAWABLES = { R.drawable.aqi, R.drawable.pm25,
            R.drawable.pm10, R.drawable.no2, R.drawable.so2, R.drawable.co,
            R.drawable.o3 };
    /**
     * Icon set used instead of ITEM_DRAWABLES when dataflag is 2. initRayMenu loops over
     * ITEM_DRAWABLES.length and indexes this array with the same counter, so it must hold at least
     * as many entries.
     */
    private final static int[] ITEM_DRAWABLES_Five = {  R.drawable.zhzs,R.drawable.pm25,
        R.drawable.pm10, R.drawable.no2, R.drawable.so2, R.drawable.co,
        R.drawable.o8 };
    private View mView;
    //实时，24小时，上月按钮
    private Button rank_btn_0tonow = null;
    private Button rank_btn_last1hour = null;
    private Button rank_btn_last24hour = null;
    //更多按钮
    private Button btn_rank_more = null;
    //修改更新时间
    private TextView update_time;
    //城区排名
    private TextView rank_city_title = null;
    //列表
    private ListView list_city_ranking = null;
    private LinearLayout aqi_title;
    private LinearLayout item_title;
    private TextView mShowName;
    private TextView mShowItemName;
    /**
     * Indexed by time_index (0 to 2) in setCityTitle, so its order must match the three time
     * buttons.
     */
    private String[] btnTitle = { "实时", "24小时", "上月度" };
    /**
     * itemnames, itemnamesForFive and itemcodes are all indexed by item_index (0 to 6), which
     * comes from the radial menu position. Keep their order aligned with the icon arrays.
     */
    private String[] itemnames = { "AQI", "PM2.5", "PM10", "NO2", "SO2", "CO",
            "O3" };
    private String[] itemnamesForFive = { "综合指数", "PM2.5", "PM10", "NO2", "SO2", "CO",
    "O3-8"};
    /**
     * Entry 0 pairs with the overall index. initData sends the overall request for item_index 0,
     * so the per-measure request only sends entries 1 to 6 as "itcode".
     */
    private final String[] itemcodes = { "0", "132", "107", "141", "101",
            "106", "108" };
    // 接口1：AQI总排名
    private String[] aqi_urls = { "/AirService/GetCityAQIRankOfHour",
            "/AirService/GetCityAQIRankOfDay",
            "/AirService/GetCityAQIRankOfMonthForTable" };
    // 接口2：AQI单项排名
    private String[] iaqi_urls = { "/AirService/GetCityIAQIRankOfHour",
            "/AirService/GetCityIAQIRankOfDay",
            "/AirService/GetCityIAQIRankOfMonth" };
    // 接口1：AQI总排名
    private String[] aqi_urls_five = { "/AirService/GetCityAQIRankOfHour",
            "/AirService/GetCityAQIRankOfDay",
            "/AirService/GetCityAQIRankOfMonthForTable" };
    // 接口2：AQI单项排名
    private String[] iaqi_urls_five = { "/AirService/GetCityIAQIRankOfHour",
            "/AirService/GetCityIAQIRankOfDay",
            "/AirService/GetCityIAQIRankOfMonthForFive" };
    // 接口1：站点AQI总排名
    private String[] aqi_urls_down = { "/AirService/GetSubAQIRankOfHour",
            "/AirService/GetSubAQIRankOfDay",
            "/AirService/GetCityAQIRankOfMonthForTable" };
    // 接口2：站点AQI单项排名
    private String[] iaqi_urls_down = { "/AirService/GetSubIAQIRankOfHour",
            "/AirService/GetSubIAQIRankOfDay",
            "/AirService/GetSubIAQIRankOfMonth" };
    //是实时，24小时，还是上月度
    private int time_index = 0;
    //AQI,PM2.5,PM10....
    private int item_index = 0;
    /**
     * An anonymous TypeToken subclass keeps the full List<RankModel> generic type despite erasure,
     * so JsonHelper.parseObject can build a typed list. The callbacks read this field. initAQIData
     * declares a local String with the same name, which only affects code inside that method.
     */
    private Type type = new TypeToken<List<RankModel>>() {
    }.getType();
    private LayoutInflater inflater = null;
    /**
     * Written by the parse callbacks and read by setaqiDate and setitemDate. initData replaces it
     * with an empty list before each request.
     */
    private List<RankModel> airrankingList = null;
    private AQIRankAdapter aqiRankingAdapter = null;
    private IAQIRankAdapter itemRankingAdapter = null;
    /**
     * Holds the loading dialog of the latest request. Each new request overwrites it, and the
     * display callbacks dismiss whichever dialog is current.
     */
    Dialog dialog = null;
    /**
     * 0 for live, 1 for 24 hours, 2 for last month, set by the three time buttons. It selects the
     * icon set, the measure names, the column headers and the mode passed to AQIRankAdapter.
     */
    private int dataflag = 0;
    RayMenu rayMenu = null;
    public AccelerateDecelerateInterpolator sInterpolator;

    /**
     * The scope is stored in the arguments Bundle rather than a field, so the framework restores
     * it if the fragment is recreated.
     */
    public static CityRankFragment newInstance(String mainMethod) {
        CityRankFragment f = new CityRankFragment();
        Bundle args = new Bundle();
        args.putString("mainMethod", mainMethod);
        f.setArguments(args);
        return f;
    }
    String mainMethod = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Falls back to an empty string when no arguments were set, so the later equals checks on
        // mainMethod select the whole-city branch.
        mainMethod = getArguments() != null ? getArguments().getString("mainMethod"): "" ;
        this.inflater = inflater;
        // The DOWN scope inflates its own layout. Both layouts must contain every view ID that
        // initView and setaqiDate look up.
        if(mainMethod.equals("DOWN")){
            // 初始化页面
            mView = inflater.inflate(R.layout.down_rank, null);
        }else{
            // 初始化页面
            mView = inflater.inflate(R.layout.city_rank, null);
        }
        // initView must run first because initData writes to list_city_ranking. With time_index
        // and item_index both 0, the first load is the live overall ranking.
        initView();
        initData();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    private void initView() {
        // 修改更新时间
        update_time = (TextView) mView.findViewById(R.id.update_time);
        // Stamps the current hour. The time buttons later replace it with a date that matches
        // their span.
        update_time.setText(new SimpleDateFormat("yyyy年MM月dd日HH时")
                .format(new Date()));

        // 三个button
        rank_btn_0tonow = (Button) mView.findViewById(R.id.rank_btn_0tonow);
        rank_btn_0tonow.setOnClickListener(this);
        rank_btn_last1hour = (Button) mView
                .findViewById(R.id.rank_btn_last1hour);
        rank_btn_last1hour.setOnClickListener(this);
        rank_btn_last24hour = (Button) mView
                .findViewById(R.id.rank_btn_last24hour);
        // In both the FIVE and DOWN scopes the third button is relabelled for the monthly view.
        // The whole-city scope keeps the layout's label.
        if(mainMethod.equals("FIVE")||mainMethod.equals("DOWN")){
            rank_btn_last24hour.setText("上月度空气质量");
        }
        rank_btn_last24hour.setOnClickListener(this);

        btn_rank_more = (Button) mView.findViewById(R.id.btn_rank_more);
        btn_rank_more.setOnClickListener(this);
        //修改排名标题
        rank_city_title = (TextView) mView.findViewById(R.id.rank_city_title);
        if(mainMethod.equals("FIVE")){
            rank_city_title.setText("城区实时AQI排名");
        }else if(mainMethod.equals("DOWN")){
            rank_city_title.setText("城区镇街实时AQI排名");
        }
        //列表listview
        list_city_ranking = (ListView) mView.findViewById(R.id.list_city_ranking);
        mShowName = (TextView) mView.findViewById(R.id.show_name);
        aqi_title = (LinearLayout) mView.findViewById(R.id.aqi_title);
        item_title = (LinearLayout) mView.findViewById(R.id.item_title);
        mShowItemName = (TextView) mView.findViewById(R.id.show_item_name);
        // The DOWN scope ranks monitoring stations, so both header variants get the station-name
        // label.
        if(mainMethod.equals("DOWN")){
            mShowName.setText("站点名称");
            mShowItemName.setText("站点名称");
        }
        // 中间的轮盘
        rayMenu = (RayMenu) mView.findViewById(R.id.ray_menu);
        initRayMenu();
    }
    /**
     * Rebuilds the radial menu items. The time buttons call it again, so it first deletes existing
     * items to avoid adding seven more each time. In both branches the alternate icons are chosen
     * only when dataflag is 2.
     */
    private void initRayMenu() {
        final int itemCount = ITEM_DRAWABLES.length;
        if(rayMenu.getChildCount() > 0){
            rayMenu.deleteAllItem();
        }

        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(getActivity());
            if(mainMethod.equals("FIVE") || mainMethod.equals("DOWN")){
                if(dataflag != 2){
                    item.setImageResource(ITEM_DRAWABLES[i]);
                }else{
                    item.setImageResource(ITEM_DRAWABLES_Five[i]);
                }
            }else{
                if(dataflag == 2){
                    item.setImageResource(ITEM_DRAWABLES_Five[i]);
                }else{
                    item.setImageResource(ITEM_DRAWABLES[i]);
                }
            }

            // Copies the loop counter into a final local so each click listener keeps its own
            // position.
            final int position = i;
            rayMenu.addItem(item, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the measure that is already selected does nothing, which avoids a
                    // second identical request.
                    if(item_index != position){
                        item_index = position;
                        setCityTitle();
                        // Position 0 is the overall index and uses the AQI header row. Positions 1
                        // to 6 are single measures and use the item header row.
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
                        initData();
                    }
                }
            });
        }

    }
    @Override
    public void onClick(View v) {
        // Each time button first sets dataflag and rebuilds the menu icons, even when tapped
        // again. Only a change of time_index moves the highlight, resets the title and headers,
        // reloads data and updates the time stamp.
        switch (v.getId()) {
            case R.id.btn_rank_more:
                // 更多操作界面
                RankMorePopupWindow menuWindow = new RankMorePopupWindow(
                        getActivity());
                menuWindow.showAtLocation(
                        (View) mView.findViewById(R.id.btn_rank_more), Gravity.CENTER,
                        0, 0);
                break;
            case R.id.rank_btn_0tonow:
                // dataflag must be set before initRayMenu, because it picks the icon set.
                dataflag = 0;
                initRayMenu();
                rayMenu.setVisibility(View.VISIBLE);
                if (time_index != 0) {
                    resetButtonBg();
                    rank_btn_0tonow
                            .setBackgroundResource(R.drawable.btn_left_bg_s);
                    time_index = 0;
                    setCityTitle();
                    // The monthly view may have forced the AQI header over a picked pollutant.
                    aqi_title.setVisibility(item_index == 0 ? View.VISIBLE : View.GONE);
                    item_title.setVisibility(item_index == 0 ? View.GONE : View.VISIBLE);
                    initData();
                    // 修改更新时间
                    update_time.setText(new SimpleDateFormat(
                            "yyyy年MM月dd日HH时").format(new Date()));

                }
                break;
            case R.id.rank_btn_last1hour:
                dataflag = 1;
                initRayMenu();
                rayMenu.setVisibility(View.VISIBLE);
                if (time_index != 1) {
                    resetButtonBg();
                    rank_btn_last1hour
                            .setBackgroundResource(R.drawable.btn_center_bg_s);
                    time_index = 1;
                    setCityTitle();
                    aqi_title.setVisibility(item_index == 0 ? View.VISIBLE : View.GONE);
                    item_title.setVisibility(item_index == 0 ? View.GONE : View.VISIBLE);
                    initData();
                    // The 24-hour view stamps yesterday's date. For example, a tap on the 5th of a
                    // month shows the 4th, and a tap on the 1st rolls back into the previous
                    // month.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -1); //先算一天
                    // 修改更新时间
                    update_time.setText(new SimpleDateFormat("yyyy年MM月dd日")
                            .format(cal.getTime()));

                }
                break;
            case R.id.rank_btn_last24hour:
                dataflag = 2;
                initRayMenu();
                // In the monthly view the menu is hidden but keeps its layout space (INVISIBLE,
                // not GONE). item_index keeps its value, but initData always sends the overall
                // request when time_index is 2.
                rayMenu.setVisibility(View.INVISIBLE);
                if (time_index != 2) {
                    resetButtonBg();
                    rank_btn_last24hour
                            .setBackgroundResource(R.drawable.btn_right_bg_s);
                    time_index = 2;
                    // The title is set here instead of through setCityTitle, because the monthly
                    // ranking is always the overall index whatever item_index holds.
                    if(mainMethod.equals("FIVE")){
                        rank_city_title.setText("城区上月度综合指数排名");
                    }else if(mainMethod.equals("DOWN")){
                        rank_city_title.setText("城区镇街上月度综合指数排名");
                    }else{
                        rank_city_title.setText("全市上月度综合指数排名");
                    }
                    // The AQI header is forced regardless of item_index. The other two time
                    // buttons restore the header from item_index when switching back.
                    aqi_title.setVisibility(View.VISIBLE);
                    item_title.setVisibility(View.GONE);
                    initData();
                    // 修改更新时间
                    update_time.setText(new SimpleDateFormat("yyyy年MM月").format(getLastDate(new Date())));
                }
                break;
        }
    }

    /**
     * Calendar.add moves one month back and rolls the year when needed, so a date in January gives
     * December of the previous year. A day that the earlier month lacks is clamped to that month's
     * last day. Only the year and month are displayed.
     */
    private static Date getLastDate(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, -1);
        return cal.getTime();
    }

    /**
     * Returns all three buttons to their normal background so that only the newly selected one is
     * highlighted afterwards.
     */
    private void resetButtonBg() {
        rank_btn_0tonow.setBackgroundResource(R.drawable.btn_left_bg_n);
        rank_btn_last1hour.setBackgroundResource(R.drawable.btn_center_bg_n);
        rank_btn_last24hour.setBackgroundResource(R.drawable.btn_right_bg_n);
    }

    /**
     * Builds scope prefix + btnTitle[time_index] + measure name + suffix. The measure name comes
     * from itemnamesForFive when dataflag is 2 and from itemnames otherwise. For example, the
     * whole-city scope with time_index 1, item_index 1 and dataflag 1 gives "全市" + "24小时" +
     * "PM2.5" + "排名". Both indices must be in range or the lookup throws.
     */
    private void setCityTitle() {
        String title = "";
        if(mainMethod.equals("FIVE") ){
            if(dataflag != 2){
                title = "城区" + btnTitle[time_index] + itemnames[item_index] + "排名";
            }else{
                title = "城区" + btnTitle[time_index] + itemnamesForFive[item_index] + "排名";
            }
        }else if(mainMethod.equals("DOWN")){
            if(dataflag != 2){
                title = "城区镇街" + btnTitle[time_index]
                        + itemnames[item_index] + "排名";
            }else{
                title = "城区镇街" + btnTitle[time_index]
                        + itemnamesForFive[item_index] + "排名";
            }
        }else{
            if(dataflag == 2){
                title = "全市" + btnTitle[time_index] + itemnamesForFive[item_index] + "排名";
            }else{
                title = "全市" + btnTitle[time_index] + itemnames[item_index] + "排名";
            }
        }
        rank_city_title.setText(title);
    }
    /**
     * The list is emptied and hidden before each request, so old rows don't show while new data
     * loads. The display callbacks make it visible again.
     */
    private void initData() {
        // The monthly view only has an overall ranking, so item_index is ignored here.
        if (time_index == 2) {
            airrankingList = new ArrayList<RankModel>();
            list_city_ranking.setVisibility(View.INVISIBLE);
            initAQIData();
        }else{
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
    }

    /**
     * Picks the endpoint from the scope's overall-index URL array at time_index, and sends the
     * matching "type" value (town, area or city). Operating parses the response and
     * CallBackListener displays it.
     */
    private void initAQIData() {
        dialog = LoadDialog.createProgressDialog(getActivity(), "正在加载数据...");
        String url = null;
        String type = null;
        if(mainMethod.equals("DOWN")){
            url = aqi_urls_down[time_index];
            type = "town";
        }else if(mainMethod.equals("FIVE")){
            url = aqi_urls_five[time_index];
            type = "area";
        }else{
            url = aqi_urls[time_index];
            type = "city";
        }
        DoHttpRequest  do_getAQIList = new DoHttpRequest(0,
                url, PostData(type), new CallBackListener(), getActivity(), new Operating(),null);
        ThreadPoolUtils.execute(do_getAQIList);
    }

    /**
     * Builds the single form field "type" sent with the overall-index request.
     */
    private List<BasicNameValuePair> PostData(String type) {
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("type", type));
        return postData;
    }
    // 只保留五个城区
    public List<RankModel> analyseList(List<RankModel> list){
        if(mainMethod.equals("FIVE") && list.size() > 0){
            List<RankModel> tempList = new ArrayList<RankModel>();
            for (RankModel model : list) {
                if(model.STNAME.equals("兰山区")||model.STNAME.equals("罗庄区")||model.STNAME.equals("河东区")||model.STNAME.equals("经济区")||model.STNAME.equals("高新区")){
                    tempList.add(model);
                }
            }
            return tempList;
        }
        return list;
    }
    /**
     * Replaces a null list with an empty one so the adapter always gets a list. With dataflag 2
     * the value column is relabelled and the first-pollutant and level columns are hidden. Other
     * values restore them, because the same header views are reused across views.
     */
    private void setaqiDate() {
        if (airrankingList == null) {
            airrankingList = new ArrayList<RankModel>();
        }
        if(dataflag == 2){
            ((TextView) mView.findViewById(R.id.id_columnAqi)).setText("综合指数");
            ((TextView) mView.findViewById(R.id.id_columnFirstPoll)).setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.id_columnLevel)).setVisibility(View.GONE);

        }else{
            ((TextView) mView.findViewById(R.id.id_columnAqi)).setText("AQI");
            ((TextView) mView.findViewById(R.id.id_columnFirstPoll)).setVisibility(View.VISIBLE);
            ((TextView) mView.findViewById(R.id.id_columnLevel)).setVisibility(View.VISIBLE);
        }
        // In the DOWN scope, station names are rewritten in place before the adapter is built. The
        // adapter gets mode 2 for DOWN and 1 for the other scopes.
        if(mainMethod.equals("DOWN")){
            getDetailPName(airrankingList);
        }
        if(mainMethod.equals("DOWN")){
            aqiRankingAdapter = new AQIRankAdapter(inflater, analyseList(airrankingList),2,dataflag);
        }else{
            aqiRankingAdapter = new AQIRankAdapter(inflater, analyseList(airrankingList),1,dataflag);
        }
        list_city_ranking.setAdapter(aqiRankingAdapter);
        list_city_ranking.setVisibility(View.VISIBLE);
    }
    /**
     * Renames, in place, each row whose STNAME matches one of ten fixed station names to its
     * display name, and leaves other rows unchanged. None of the new names is itself a key, so
     * running it twice over the same list changes nothing more.
     */
    private void getDetailPName(List<RankModel> list){
        for(int i = 0;i<list.size();i++){
            RankModel model = list.get(i);
            if(model.STNAME.equals("军分区")){
                model.STNAME = "兰山金雀山";
            }else if(model.STNAME.equals("临沂大学")){
                model.STNAME = "兰山街道";
            }else if(model.STNAME.equals("鲁南制药厂")){
                model.STNAME = "兰山银雀山";
            }else if(model.STNAME.equals("河东区政府")){
                model.STNAME = "河东九曲";
            }else if(model.STNAME.equals("新光毛纺厂")){
                model.STNAME = "罗庄街道";
            }else if(model.STNAME.equals("临沂经济开发区")){
                model.STNAME = "经济芝麻墩";
            }else if(model.STNAME.equals("洪福酒业")){
                model.STNAME = "罗庄盛庄";
            }else if(model.STNAME.equals("南坛新区")){
                model.STNAME = "兰山柳青";
            }else if(model.STNAME.equals("高新区翠湖嘉园")){
                model.STNAME = "高新区驻地";
            }else if(model.STNAME.equals("高新区桑莱斯")){
                model.STNAME = "高新马厂湖";
            }
        }
    }

    /**
     * Picks the per-measure endpoint for the scope at time_index. initData only calls this with
     * time_index 0 or 1. Unlike the overall request, the dialog is passed into TNTHttpRequest
     * together with ItemRequestCallBackListener.
     */
    private void initItemData() {
        dialog = LoadDialog.createProgressDialog(getActivity(), "正在加载数据...");
        String url = null;
        if(mainMethod.equals("DOWN")){
            url = iaqi_urls_down[time_index];
        }else if(mainMethod.equals("FIVE")){
            url = iaqi_urls_five[time_index];
        }else{
            url = iaqi_urls[time_index];
        }
        TNTHttpRequest do_getitemList = new TNTHttpRequest(url,
                PostDataItem(), new ItemRequestCallBackListener(),
                getActivity(), 0, dialog);
        ThreadPoolUtils.execute(do_getitemList);
    }

    /**
     * Sends the code for the selected measure as "itcode". For example, item_index 1 sends "132".
     */
    private List<BasicNameValuePair> PostDataItem() {
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("itcode", itemcodes[item_index]));
        return postData;
    }

    /**
     * Same flow as setaqiDate, but the per-measure adapter takes no dataflag and the column
     * headers are left unchanged.
     */
    private void setitemDate() {
        if (airrankingList == null) {
            airrankingList = new ArrayList<RankModel>();
        }
        if(mainMethod.equals("DOWN")){
            getDetailPName(airrankingList);
        }
        if(mainMethod.equals("DOWN")){
            itemRankingAdapter = new IAQIRankAdapter(inflater, analyseList(airrankingList),2);
        }else{
            itemRankingAdapter = new IAQIRankAdapter(inflater, analyseList(airrankingList),1);
        }
        list_city_ranking.setAdapter(itemRankingAdapter);
        list_city_ranking.setVisibility(View.VISIBLE);
    }

    /*************************************************** 因子排名部分 *****************************************************/
    public class ItemRequestCallBackListener implements
            TNTHttpRequestCallBackListener {
        @Override
        public void OperatingData(String result) {
            // Replaces the shared list with the parsed response. Back then reads it to build the
            // table.
            airrankingList = JsonHelper.parseObject(result, type);
        }

        @Override
        public void ErrorData(String result) {

        }

        @Override
        public void CacheBack(String result) {
            // 不使用缓存
        }

        @Override
        public void Back(String result) {
            // The table is only updated while the fragment is visible, so no views are touched
            // after the user has left it.
            if(CityRankFragment.this.isVisible()){
                setitemDate();
                LoadDialog.dissmis(dialog);
            }
        }
    }

    /*************************************************** AQI排名部分 *****************************************************/
    public class AQIRequestCallBackListener implements
            TNTHttpRequestCallBackListener {
        @Override
        public void OperatingData(String result) {
            airrankingList = JsonHelper.parseObject(result, type);
            // After a removal, i is decremented so the element that shifted into slot i is checked
            // too. For example, in [A, X, B] with X matching, X is removed at i=1, i drops to 0
            // and then returns to 1, where B now sits. The null test in the loop condition covers
            // a parse that returned null.
            for(int i = 0;airrankingList != null && i<airrankingList.size();i++){
                if(airrankingList.get(i).STNAME.equals("临沂城区")){
                    airrankingList.remove(i--);
                }
            }
        }

        @Override
        public void ErrorData(String result) {

        }

        @Override
        public void CacheBack(String result) {
            // 不使用缓存
        }

        @Override
        public void Back(String result) {
            if(CityRankFragment.this.isVisible()){
                setaqiDate();
                LoadDialog.dissmis(dialog);
            }
        }
    }

    //AQI 排名请求回调
    private class CallBackListener implements DoHttpRequest.CallbackListener{

        /**
         * Display callback for DoHttpRequest. It runs setaqiDate and dismisses the dialog only
         * while the fragment is visible.
         */
        @Override
        public void callBack(String content) {
            //设置数据显示
            if(CityRankFragment.this.isVisible()){
                setaqiDate();
                LoadDialog.dissmis(dialog);
            }

        }

    }

    //AQI 排名数据解析
    private class Operating implements DoHttpRequest.OperatingDataListener{

        @Override
        public void callOperatingData(String content) {
            // Parses the overall ranking and drops rows whose STNAME matches a fixed city-wide
            // name, so only sub-areas are ranked. It uses the same index-rewind loop as
            // AQIRequestCallBackListener.
            airrankingList = JsonHelper.parseObject(content, type);
            for(int i = 0;airrankingList != null && i<airrankingList.size();i++){
                if(airrankingList.get(i).STNAME.equals("临沂城区")){
                    airrankingList.remove(i--);
                }
            }
        }

    }

}
