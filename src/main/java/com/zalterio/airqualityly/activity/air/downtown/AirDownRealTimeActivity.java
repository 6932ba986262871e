/*
 * Shows one city's real-time air readings, a list of its area monitoring stations, and a chart
 * comparing this month's daily AQI with the same month last year. The readings arrive as JSON in
 * the launching Intent and fill the header straight away. Two background requests, both keyed by
 * that model's SubID, bring in the station list and the daily history. Each request pairs an
 * operating listener, which parses the response into a field, with a callback that reads that
 * field to build the list or the chart. The history callback also closes the loading dialog that
 * initData opens.
 */
package com.zalterio.airqualityly.activity.air.downtown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.model.AirHistoryDayModel;
import com.zalterio.airqualityly.model.AirRealTimeModel;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.CustomDialog;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ScreenShot;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.zalterio.airqualityly.util.UtilTool;
import com.zalterio.airqualityly.view.MultiLineChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * 市级实时数据
 */
public class AirDownRealTimeActivity extends Activity implements View.OnClickListener {
    /**
     * Both buttons are routed to this activity's own onClick: one saves and shares a screenshot,
     * the other closes the screen.
     */
    private Button btn_fenxiang, btn_fanhui;
    /**
     * Station rows parsed by airRealtimeAreaOperating. It stays null until that runs; the area
     * callback replaces null with an empty list so the adapter has something to show.
     */
    private List<AirRealTimeModel> list = null;
    private MyListAdapter myListAdapter;
    private ListView city_listview;
    private TextView city_name, update_time;
    /**
     * Header text views for the city's overall AQI, the per-pollutant values and the pollution
     * level label.
     */
    private TextView city_aqi, city_pm10, city_pm2_5, city_so2, city_no2, city_co, city_o3,city_wrdj;
    private TextView txt_time_now, txt_time_former;// 图例标识

    /**
     * One coloured bar per pollutant. Each is tinted from that pollutant's sub-index, or grey when
     * the sub-index is missing or "--".
     */
    private ImageView city_pm10_underline, city_pm2_5_underline, city_so2_underline, city_no2_underline,
            city_co_underline, city_o3_underline;// 表头下划线
    private LinearLayout air_chart;// 图表
    private LinearLayout top_title;// 列表头部类型选择
    private ScrollView layout_scroll;
    /**
     * Indexed by the value UtilTool.JudgeAir returns. Slot 0 holds 0 rather than a drawable, so
     * only results from 1 to 6 pick a level background.
     */
    private int[] province_aqi = new int[] { 0, R.drawable.aqi_text_1, R.drawable.aqi_text_2, R.drawable.aqi_text_3,
            R.drawable.aqi_text_4, R.drawable.aqi_text_5, R.drawable.aqi_text_6 };

    private List<AirHistoryDayModel> airhisdayList;
    private Typeface typeFace_Thin;// 字体

    /**
     * Legend points for the two chart lines. Index 0 goes with nums_list[0] (lev "0") and index 1
     * with nums_list[1] (lev "1").
     */
    private int[] tips_point = new int[] { R.drawable.point_now, R.drawable.point_former };
    /**
     * Line colours in the same order as tips_point: current period first, then the period a year
     * earlier.
     */
    private int[] line_bottom_colors = new int[] { R.color.line_bottom_now, R.color.line_bottom_former };
    private String itcode = "air_aqi";
    /**
     * Both slots are set to 1 once history is parsed, so both lines start selected when the chart
     * is built.
     */
    private int[] tips_selected_num = new int[2];// 2条线的选中标识
    /**
     * Two daily AQI series for the chart, one Double per day of the month. Days with no data hold
     * -1.0.
     */
    private List<Double[]> nums_list = new ArrayList<Double[]>();
    /**
     * X-axis labels, one per chart point. Its length is the point count passed to the chart.
     */
    private String[] dateTime;
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private List<TextView> textviews = null;
    /**
     * Tab captions in the order MyListAdapter's switch expects: 0 AQI, 1 PM2.5, 2 PM10, 3 NO2, 4
     * SO2, 5 CO, 6 O3.
     */
    private String[] itemnames = new String[] { "AQI", "PM2.5", "PM10", "NO2", "SO2", "CO", "O3" };
    public String subid;// 城市id
    /**
     * Reading shown in the header. onCreate sets it from the Intent JSON before
     * airRealTimeCallBack reads it.
     */
    private AirRealTimeModel realTime;
    public String strCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Loaded before the views are set up because initView applies this typeface to the AQI and
        // pollutant values.
        typeFace_Thin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        setContentView(R.layout.downtown_air_real_time_dialog);
        // The caller passes the city's AirRealTimeModel serialized as JSON under "model". Gson
        // turns it back into the object, and its SubID becomes the station code for both requests.
        String strJson = getIntent().getStringExtra("model");
        Gson gson = new Gson();
        AirRealTimeModel model = gson.fromJson(strJson, AirRealTimeModel.class);            
        subid = model.SubID;
        strCityName = model.pName;
        realTime = model;
        init();
    }

    /**
     * Views must be bound before listeners are attached or requests started, because the callbacks
     * write into these views.
     */
    private void init() {
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        btn_fenxiang = (Button) this.findViewById(R.id.btn_fenxiang);
        btn_fanhui = (Button) this.findViewById(R.id.btn_fanhui);
        city_name = (TextView) this.findViewById(R.id.city_name);
        update_time = (TextView) this.findViewById(R.id.update_time);
        city_aqi = (TextView) this.findViewById(R.id.city_aqi);
        city_aqi.setTypeface(typeFace_Thin);
        city_wrdj = (TextView) this.findViewById(R.id.city_wrdj);

        city_pm2_5 = (TextView) this.findViewById(R.id.city_pm2_5);
        city_pm2_5.setTypeface(typeFace_Thin);
        city_pm2_5_underline = (ImageView) this.findViewById(R.id.city_pm2_5_underline);

        city_pm10 = (TextView) this.findViewById(R.id.city_pm10);
        city_pm10.setTypeface(typeFace_Thin);
        city_pm10_underline = (ImageView) this.findViewById(R.id.city_pm10_underline);

        city_o3 = (TextView) this.findViewById(R.id.city_o3);
        city_o3.setTypeface(typeFace_Thin);
        city_o3_underline = (ImageView) this.findViewById(R.id.city_o3_underline);

        city_so2 = (TextView) this.findViewById(R.id.city_so2);
        city_so2.setTypeface(typeFace_Thin);
        city_so2_underline = (ImageView) this.findViewById(R.id.city_so2_underline);

        city_no2 = (TextView) this.findViewById(R.id.city_no2);
        city_no2.setTypeface(typeFace_Thin);
        city_no2_underline = (ImageView) this.findViewById(R.id.city_no2_underline);

        city_co = (TextView) this.findViewById(R.id.city_co);
        city_co.setTypeface(typeFace_Thin);
        city_co_underline = (ImageView) this.findViewById(R.id.city_co_underline);

        air_chart = (LinearLayout) this.findViewById(R.id.air_chart);
        top_title = (LinearLayout) this.findViewById(R.id.top_title);

        // Must run after top_title is looked up, since the generated tab views are added to it.
        creatHorizontalList();
        city_listview = (ListView) this.findViewById(R.id.city_listview);     
        
        // The two legend captions show the current year and month, and the same month one year
        // earlier. This matches the two periods getDaysOfMonth(0) and getDaysOfMonth(-1) cover.
        SimpleDateFormat formatYearMonth = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        txt_time_now = (TextView) findViewById(R.id.txt_time_now);
        txt_time_now.setText(formatYearMonth.format(new Date()));
        txt_time_former = (TextView) findViewById(R.id.txt_time_former);
        Calendar rightNow = Calendar.getInstance();
        rightNow.add(Calendar.YEAR, -1);
        txt_time_former.setText(formatYearMonth.format(rightNow.getTime()));
        
        layout_scroll = (ScrollView) findViewById(R.id.layout_scroll);
    }

    /**
     * Only the two header buttons get this listener. The pollutant tabs get their own
     * MyOnClickListener in creatHorizontalList.
     */
    private void initEvent() {
        btn_fenxiang.setOnClickListener(this);
        btn_fanhui.setOnClickListener(this);
    }

    private void initData() {
        // Opened here and removed only in hisCompareCallBack. The dialog follows the history
        // request, not the station-list request.
        showDialog(DIALOG_LOAD_DATA);

        // Station list request: airRealtimeAreaOperating parses the response into list, and
        // airRealtimeAreaCallBack then binds it to the ListView.
        DoHttpRequest do_getrealtime_area = new DoHttpRequest(0, 
                                "/AirService/GetAirQualityByArea", PostDataSubID(), new airRealtimeAreaCallBack(), this,
                                new airRealtimeAreaOperating(), null);
        ThreadPoolUtils.execute(do_getrealtime_area);
        
        // The header needs no request because realTime already holds the Intent data. Calling the
        // callback directly renders it at once on the UI thread.
        new airRealTimeCallBack().callBack("");

        // 获取同比数据
        DoHttpRequest do_getHisCompare = new DoHttpRequest(0, "/AirService/GetQualityHistoryDayAQI",
                PostDataCompare(), new hisCompareCallBack(), this, new hisCompareOperating(), null);
        // History request: hisCompareOperating builds the chart series and labels, and
        // hisCompareCallBack draws them and closes the dialog.
        ThreadPoolUtils.execute(do_getHisCompare);
    }

    /**
     * Station-list parameters: only stcode, taken from the Intent model's SubID.
     */
    private List<BasicNameValuePair> PostDataSubID() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("stcode", subid));
        return params;
    }
    

    /**
     * 同比数据请求参数
     */
    private List<BasicNameValuePair> PostDataCompare() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("stcode", subid));
        // A second parameter beside stcode selects which history the server returns. The code
        // below expects day records tagged lev "0" and "1" for the two periods.
        params.add(new BasicNameValuePair("type", "2"));
        return params;
    }

    /**
     * 区域站点列表
     */
    private class airRealtimeAreaCallBack implements DoHttpRequest.CallbackListener {
        /**
         * Always starts on the AQI tab (index 0), matching the tab creatHorizontalList highlights
         * first.
         */
        public void callBack(String result) {
            if (list == null) {
                list = new ArrayList<AirRealTimeModel>();
            }
            // A new adapter is built rather than updating the old one, so the ListView picks up
            // the list object airRealtimeAreaOperating just assigned.
            myListAdapter = new MyListAdapter(AirDownRealTimeActivity.this,list,0);
            city_listview.clearFocus();
            city_listview.setAdapter(myListAdapter);
            // Scrolls back to the top because the ListView sits inside layout_scroll and setting
            // it can move the scroll position.
            layout_scroll.scrollTo(0,0);
            // 计算ListView高度
            setListViewHeightBasedOnChildren(city_listview);
            
        }
    }

    private class airRealtimeAreaOperating implements DoHttpRequest.OperatingDataListener {
        /**
         * Runs before airRealtimeAreaCallBack, which depends on list already being set. A parse
         * that yields null is handled there by using an empty list.
         */
        public void callOperatingData(String result) {
            Type type = new TypeToken<List<AirRealTimeModel>>() {
            }.getType();
            list = JsonHelper.parseObject(result, type);
            
        }
    }

    /**
     * Fills the header from realTime: the overall AQI is the highest usable sub-index, and each
     * pollutant shows its raw value with a bar coloured by its sub-index.
     */
    private class airRealTimeCallBack implements DoHttpRequest.CallbackListener{
        public void callBack(String result){
            if(realTime!=null){
                // Stays 0 when no sub-index can be parsed. That leaves the AQI text and level
                // label as they were.
                int maxAqi = 0;
                // Enters when at least one sub-index is non-empty. O3_8Iaqi counts here but is
                // never compared below, so an 8-hour ozone value alone leaves maxAqi at 0.
                if ((realTime.PM2_5Iaqi != null && !realTime.PM2_5Iaqi.equals("")) ||
                        ((realTime.PM10Iaqi != null) && !realTime.PM10Iaqi.equals("")) ||
                        ((realTime.SO2Iaqi != null) && !realTime.SO2Iaqi.equals("")) ||
                        ((realTime.NO2Iaqi != null) && !realTime.NO2Iaqi.equals(""))||
                        ((realTime.COIaqi != null) && !realTime.COIaqi.equals(""))||
                        ((realTime.O3_1Iaqi != null) && !realTime.O3_1Iaqi.equals(""))||
                        ((realTime.O3_8Iaqi != null) && !realTime.O3_8Iaqi.equals(""))) {
                    // Holds the name of the pollutant with the highest sub-index so far. Example:
                    // PM10 80, PM2.5 120, SO2 "--", NO2 30 give maxAqi 120 and the PM2.5 name.
                    // Each comparison is a strict "<", so on a tie the earlier pollutant wins.
                    String maxPollutant = "";
                    // "--" sub-indices are skipped here, as in the list rows. Any other non-empty
                    // value must be an integer string. PM10 is checked first and never sets
                    // maxPollutant.
                    if (realTime.PM10Iaqi != null && !realTime.PM10Iaqi.equals("")) {
                        if (!realTime.PM10Iaqi.equals("--") && maxAqi < Integer.valueOf(realTime.PM10Iaqi)) {
                            maxAqi = Integer.valueOf(realTime.PM10Iaqi);
                        }
                    }
                    if (realTime.PM2_5Iaqi != null && !realTime.PM2_5Iaqi.equals("")) {
                        if (!realTime.PM2_5Iaqi.equals("--") && maxAqi < Integer.valueOf(realTime.PM2_5Iaqi)) {
                            maxAqi = Integer.valueOf(realTime.PM2_5Iaqi);
                            maxPollutant = realTime.AirPM2_5Name;
                        }
                    }
                    if (realTime.SO2Iaqi != null && !realTime.SO2Iaqi.equals("")) {
                        if (!realTime.SO2Iaqi.equals("--") && maxAqi < Integer.valueOf(realTime.SO2Iaqi)) {
                            maxAqi = Integer.valueOf(realTime.SO2Iaqi);
                            maxPollutant = realTime.AirSO2Name;
                        }
                    }
                    if (realTime.NO2Iaqi != null && !realTime.NO2Iaqi.equals("")) {
                        if (!realTime.NO2Iaqi.equals("--") && maxAqi < Integer.valueOf(realTime.NO2Iaqi)) {
                            maxAqi = Integer.valueOf(realTime.NO2Iaqi);
                            maxPollutant = realTime.AirNO2Name;
                        }
                    }
                    if (realTime.COIaqi != null && !realTime.COIaqi.equals("")) {
                        if (!realTime.COIaqi.equals("--") && maxAqi < Integer.valueOf(realTime.COIaqi)) {
                            maxAqi = Integer.valueOf(realTime.COIaqi);
                            maxPollutant = realTime.AirCOName;
                        }
                    }
                    if (realTime.O3_1Iaqi != null && !realTime.O3_1Iaqi.equals("")) {
                        if (!realTime.O3_1Iaqi.equals("--") && maxAqi < Integer.valueOf(realTime.O3_1Iaqi)) {
                            maxAqi = Integer.valueOf(realTime.O3_1Iaqi);
                            maxPollutant = realTime.AirO3_1Name;
                        }
                    }
                    
                    // Only a positive maximum is shown, so a reading where every sub-index is "--"
                    // or 0 does not overwrite the AQI or level views.
                    if (maxAqi > 0) {
                        city_aqi.setText(maxAqi + "");
                        city_wrdj.setText(UtilTool.JudgeAirLevel(maxAqi+""));
                        // The level background comes from province_aqi through JudgeAir's index.
                        // The label text comes from JudgeAirLevel on the same value.
                        city_wrdj.setBackgroundResource(province_aqi[UtilTool.JudgeAir(maxAqi)]);
                    }
                }
                
                // Null or empty values show "--". Any other text, including a server "--", is
                // shown as received.
                city_pm10.setText((realTime.PM10value != null && !"".equals(realTime.PM10value)) ? realTime.PM10value
                        : "--");
                // The bar colour needs a parsable integer, so null, empty and "--" fall back to
                // grey. Each pollutant below repeats this rule for its own view pair.
                if (realTime.PM10Iaqi != null && !realTime.PM10Iaqi.equals("") && !realTime.PM10Iaqi.equals("--")) {
                    city_pm10_underline.setBackgroundColor(UtilTool.JudgeAirColor(Integer.valueOf(realTime.PM10Iaqi)));
                } else {
                    city_pm10_underline.setBackgroundColor(getResources().getColor(
                            R.color.grey_line));
                }
                city_pm2_5.setText((realTime.PM2_5value != null && !"".equals(realTime.PM2_5value)) ? realTime.PM2_5value
                        : "--");
                if (realTime.PM2_5Iaqi != null && !realTime.PM2_5Iaqi.equals("") && !realTime.PM2_5Iaqi.equals("--")) {
                    city_pm2_5_underline.setBackgroundColor(UtilTool.JudgeAirColor(Integer
                            .valueOf(realTime.PM2_5Iaqi)));
                } else {
                    city_pm2_5_underline.setBackgroundColor(getResources().getColor(
                            R.color.grey_line));
                }
                city_so2.setText((realTime.SO2value != null && !"".equals(realTime.SO2value)) ? realTime.SO2value
                        : "--");
                if (realTime.SO2Iaqi != null && !realTime.SO2Iaqi.equals("") && !realTime.SO2Iaqi.equals("--")) {
                    city_so2_underline.setBackgroundColor(UtilTool.JudgeAirColor(Integer.valueOf(realTime.SO2Iaqi)));
                } else {
                    city_so2_underline.setBackgroundColor(getResources().getColor(
                            R.color.grey_line));
                }
                city_no2.setText((realTime.NO2value != null && !"".equals(realTime.NO2value)) ? realTime.NO2value
                        : "--");
                if (realTime.NO2Iaqi != null && !realTime.NO2Iaqi.equals("") && !realTime.NO2Iaqi.equals("--")) {
                    city_no2_underline.setBackgroundColor(UtilTool.JudgeAirColor(Integer.valueOf(realTime.NO2Iaqi)));
                } else {
                    city_no2_underline.setBackgroundColor(getResources().getColor(
                            R.color.grey_line));
                }
                city_co.setText((realTime.COvalue != null && !"".equals(realTime.COvalue)) ? realTime.COvalue
                        : "--");
                if (realTime.COIaqi != null && !realTime.COIaqi.equals("") && !realTime.COIaqi.equals("--")) {
                    city_co_underline.setBackgroundColor(UtilTool.JudgeAirColor(Integer.valueOf(realTime.COIaqi)));
                } else {
                    city_co_underline.setBackgroundColor(getResources().getColor(
                            R.color.grey_line));
                }
                city_o3.setText((realTime.O3_1value != null && !"".equals(realTime.O3_1value)) ? realTime.O3_1value
                        : "--");
                if (realTime.O3_1Iaqi != null && !realTime.O3_1Iaqi.equals("") && !realTime.O3_1Iaqi.equals("--")) {
                    city_o3_underline.setBackgroundColor(UtilTool.JudgeAirColor(Integer.valueOf(realTime.O3_1Iaqi)));
                } else {
                    city_o3_underline.setBackgroundColor(getResources().getColor(
                            R.color.grey_line));
                }
                
                // One specific city name is replaced by a fixed district label in the header.
                // Every other name is shown as received.
                city_name.setText(strCityName.equals("临沂")?"市城区":strCityName);
                // Moves focus to the header, which helps keep the scroll view from jumping to the
                // ListView after the list is set.
                city_name.requestFocus();
                // 获取数据的系统时间
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时", Locale.CHINA);
                // Shows the device's current time to the hour, not a timestamp from the reading.
                update_time.setText(format.format(new Date()));
            }
        }
    }

    /**
     * Parses a single AirRealTimeModel into realTime. initData does not pass it to any request;
     * the header data comes from the Intent instead.
     */
    private class airRealTimeOperating implements DoHttpRequest.OperatingDataListener{

       @Override
        public void callOperatingData(String result) {
           Type type_airrealtime_defaultitems = new TypeToken<AirRealTimeModel>() {
           }.getType();
           realTime = JsonHelper.parseObject(result,
                           type_airrealtime_defaultitems);
        }
        
    }
    
    /**
     * 历史对比
     */
    private class hisCompareCallBack implements DoHttpRequest.CallbackListener {
        /**
         * Runs after hisCompareOperating has filled nums_list and dateTime. Closing the dialog
         * here ends the loading state even when the history list is empty.
         */
        public void callBack(String result) {
            removeDialog(DIALOG_LOAD_DATA);
            huizhiMulti();
        }
    }

    private class hisCompareOperating implements DoHttpRequest.OperatingDataListener {
        /**
         * Turns the day records into two fixed-length series, one per lev value, indexed by day of
         * month. It also builds one date label per slot.
         */
        public void callOperatingData(String result) {
            Type type = new TypeToken<List<AirHistoryDayModel>>() {
            }.getType();
            airhisdayList = JsonHelper.parseObject(result, type);
            // A null parse becomes an empty list. Both series are then all -1.0, but nums_list is
            // still filled, so the chart is drawn anyway.
            if (airhisdayList == null) {
                airhisdayList = new ArrayList<AirHistoryDayModel>();
            }
            tips_selected_num[0] = 1;
            tips_selected_num[1] = 1;

            // Sized for the longer of this month and the same month last year. Example: February
            // in a leap year gives 29 and 28, so 29 slots, and day 29 of either year still fits.
            int nowDays = getDaysOfMonth(0);
            int lastDays = getDaysOfMonth(-1);
            int days;
            if (nowDays > lastDays) {
                days = nowDays;
            } else {
                days = lastDays;
            }

            // Every slot starts at -1.0 so days with no record can be told apart from a real AQI
            // of 0.
            Double[] nums = new Double[days];
            Double[] nums2 = new Double[days];
            for (int i = 0; i < nums.length; i++) {
                nums[i] = -1.0;
                nums2[i] = -1.0;
            }
            for (int i = 0; i < airhisdayList.size(); i++) {
                AirHistoryDayModel model = airhisdayList.get(i);
                // lev "0" records go into the first series and lev "1" into the second. Records
                // with any other lev are ignored. Day d is stored at index d-1, and a second
                // record for the same day overwrites the first.
                if ("0".equals(model.lev)) {
                    nums[model.time.getDate() - 1] = Double.parseDouble(model.aqi);
                } else if ("1".equals(model.lev)) {
                    nums2[model.time.getDate() - 1] = Double.parseDouble(model.aqi);
                }
            }

            // Series positions must match tips_point and line_bottom_colors: index 0 for the
            // current period, index 1 for the earlier one.
            nums_list.add(0, nums);
            nums_list.add(1, nums2);

            dateTime = new String[days];
            // The month is read from the "yyyy-MM-dd" string: "03" parses to 3. Labels then run
            // from 3月1日 to 3月days日, one per series slot.
            int month = Integer.parseInt(format2.format(new Date()).split("-")[1]);
            for (int i = 0; i < dateTime.length; i++) {
                dateTime[i] = month + "月" + (i + 1) + "日";
            }
        }
    }

    /**
     * 合并图表
     */
    private void huizhiMulti() {
        // Clears any earlier chart so a new draw replaces it instead of adding a second one.
        if (air_chart.getChildCount() > 0) {
            air_chart.removeAllViews();
        }

        // dateTime is used only in this branch, and hisCompareOperating fills it together with
        // nums_list, so it is set whenever the list is non-empty.
        if (nums_list != null && nums_list.size() > 0) {
            // dateTime.length is passed as the point count so the chart and its labels have the
            // same length as each series.
            MultiLineChartView line = new MultiLineChartView(AirDownRealTimeActivity.this, null, 30, nums_list,
                    line_bottom_colors, tips_selected_num, tips_point, dateTime.length, false, 0.0d, dateTime,
                    itcode, null, 14, 12);
            air_chart.addView(line);
        } else {
            // Shown only if nums_list is empty, meaning hisCompareOperating never ran.
            Toast.makeText(AirDownRealTimeActivity.this, "暂无数据无法生成图表", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取月天
     * 
     * @param number
     *            年份偏移
     * @return 当月所有天数
     */
    public int getDaysOfMonth(int number) {
        // The argument shifts the year, not the month: 0 gives the length of the current month,
        // and -1 gives the length of the same month one year earlier.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, number);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 水平类型列表
     */
    @SuppressWarnings("deprecation")
    private void creatHorizontalList() {
        // Builds one clickable caption per entry in itemnames. The position of each caption
        // becomes the adapter index its click selects.
        textviews = new ArrayList<TextView>();
        for (int i = 0; i < itemnames.length; i++) {
            String name = itemnames[i];
            TextView name_text = new TextView(this);
            name_text.setTag(name);
            name_text.setText(name);
            name_text.setTextSize(18);
            // The first caption starts highlighted because both adapters created on load use index
            // 0.
            if (i == 0) {
                name_text.setBackgroundResource(R.drawable.icon_item);
                name_text.setTextColor(getResources().getColor(R.color.black));
            } else {
                name_text.setBackgroundResource(R.drawable.icon_item_n);
                name_text.setTextColor(getResources().getColor(R.color.white));
            }
            name_text.setGravity(Gravity.CENTER);
            name_text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            top_title.addView(name_text);

            // The listener keeps this tab's position, which MyListAdapter uses to pick which value
            // each row shows.
            name_text.setOnClickListener(new MyOnClickListener(i));
            textviews.add(name_text);
        }
    }

    /**
     * 点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        /**
         * Resets every caption to the normal style, then highlights the one clicked. The list is
         * rebuilt with this tab's index, reusing the station rows already loaded.
         */
        public void onClick(View view) {
            // 选择指标处理
            for (int i = 0; i < textviews.size(); i++) {
                textviews.get(i).setBackgroundResource(R.drawable.icon_item_n);
                textviews.get(i).setTextColor(getResources().getColor(R.color.white));
            }
            ((TextView) view).setBackgroundResource(R.drawable.icon_item);
            ((TextView) view).setTextColor(getResources().getColor(R.color.black));

            // Passes the activity's list field, which is null until the station request's
            // operating listener has run. getCount returns 0 for null, so an early tap shows an
            // empty list.
            myListAdapter = new MyListAdapter(AirDownRealTimeActivity.this, list, index);
            city_listview.setAdapter(myListAdapter);

        }
    }    

    /**
     * 内部类 主要提供数据 设置适配器
     */
    public class MyListAdapter extends BaseAdapter {
        /**
         * The list reference given by the caller. Rows read it directly on every getView call.
         */
        private List<AirRealTimeModel> list = null;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Which value each row shows, following the itemnames order. Only indexes 0 to 6 have a
         * case, so any other index leaves the value text unset.
         */
        private int index = 1;

        public MyListAdapter(Context context, List<AirRealTimeModel> list, int index) {
            this.list = list;
            this.context = context;
            this.index = index;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Returns the position itself, not the station model.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view with a ViewHolder kept in its tag. Each row shows the station name
         * and the value for the chosen tab, with a level background when a sub-index is available.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.city_air_real_time_dialog_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AirRealTimeModel model = list.get(position);
            holder.city_site_name.setText((model.pName != null && !"".equals(model.pName)) ? model.pName : "--");
            switch (index) {
            // Row AQI is the highest parsable sub-index, using the same rules as the header but
            // without tracking the pollutant name. A result of 0 is shown as "--" and leaves the
            // background unchanged.
            case 0:
                int maxAqi = 0;
                if ((model.PM2_5Iaqi != null && !model.PM2_5Iaqi.equals("")) ||
                        ((model.PM10Iaqi != null) && !model.PM10Iaqi.equals("")) ||
                        ((model.SO2Iaqi != null) && !model.SO2Iaqi.equals("")) ||
                        ((model.NO2Iaqi != null) && !model.NO2Iaqi.equals(""))||
                        ((model.COIaqi != null) && !model.COIaqi.equals(""))||
                        ((model.O3_1Iaqi != null) && !model.O3_1Iaqi.equals(""))||
                        ((model.O3_8Iaqi != null) && !model.O3_8Iaqi.equals(""))) {
                    if (model.PM10Iaqi != null && !model.PM10Iaqi.equals("")) {
                        if (!model.PM10Iaqi.equals("--") && maxAqi < Integer.valueOf(model.PM10Iaqi)) {
                            maxAqi = Integer.valueOf(model.PM10Iaqi);
                        }
                    }
                    if (model.PM2_5Iaqi != null && !model.PM2_5Iaqi.equals("")) {
                        if (!model.PM2_5Iaqi.equals("--") && maxAqi < Integer.valueOf(model.PM2_5Iaqi)) {
                            maxAqi = Integer.valueOf(model.PM2_5Iaqi);
                        }
                    }
                    if (model.SO2Iaqi != null && !model.SO2Iaqi.equals("")) {
                        if (!model.SO2Iaqi.equals("--") && maxAqi < Integer.valueOf(model.SO2Iaqi)) {
                            maxAqi = Integer.valueOf(model.SO2Iaqi);
                        }
                    }
                    if (model.NO2Iaqi != null && !model.NO2Iaqi.equals("")) {
                        if (!model.NO2Iaqi.equals("--") && maxAqi < Integer.valueOf(model.NO2Iaqi)) {
                            maxAqi = Integer.valueOf(model.NO2Iaqi);
                        }
                    }
                    if (model.COIaqi != null && !model.COIaqi.equals("")) {
                        if (!model.COIaqi.equals("--") && maxAqi < Integer.valueOf(model.COIaqi)) {
                            maxAqi = Integer.valueOf(model.COIaqi);
                        }
                    }
                    if (model.O3_1Iaqi != null && !model.O3_1Iaqi.equals("")) {
                        if (!model.O3_1Iaqi.equals("--") && maxAqi < Integer.valueOf(model.O3_1Iaqi)) {
                            maxAqi = Integer.valueOf(model.O3_1Iaqi);
                        }
                    }
                }
                holder.city_site_value.setText(maxAqi == 0 ? "--" : maxAqi + "");
                if(maxAqi>0){
                    holder.city_site_value.setBackgroundResource(province_aqi[UtilTool.JudgeAir(maxAqi)]);
                }
                break;
            // Cases 1 to 6 show the raw concentration for one pollutant. The background is set
            // only when that pollutant's sub-index is a parsable integer, so "--", empty or null
            // leave it as it was.
            case 1:
                holder.city_site_value.setText((model.PM2_5value != null && !"".equals(model.PM2_5value)) ? model.PM2_5value : "--");
                if (model.PM2_5Iaqi != null && !model.PM2_5Iaqi.equals("")&&!model.PM2_5Iaqi.equals("--")) {
                    holder.city_site_value.setBackgroundResource(province_aqi[UtilTool.JudgeAir(Integer.parseInt(model.PM2_5Iaqi))]);
                }
                break;
            case 2:
                holder.city_site_value.setText((model.PM10value != null && !"".equals(model.PM10value)) ? model.PM10value : "--");
                if (model.PM10Iaqi != null && !model.PM10Iaqi.equals("")&&!model.PM10Iaqi.equals("--")) {
                    holder.city_site_value.setBackgroundResource(province_aqi[UtilTool.JudgeAir(Integer.parseInt(model.PM10Iaqi))]);
                }
                break;
            case 3:
                holder.city_site_value.setText((model.NO2value != null && !"".equals(model.NO2value)) ? model.NO2value : "--");
                if (model.NO2Iaqi != null && !model.NO2Iaqi.equals("")&&!model.NO2Iaqi.equals("--")) {
                    holder.city_site_value.setBackgroundResource(province_aqi[UtilTool.JudgeAir(Integer.parseInt(model.NO2Iaqi))]);
                }
                break;
            case 4:
                holder.city_site_value.setText((model.SO2value != null && !"".equals(model.SO2value)) ? model.SO2value : "--");
                if (model.SO2Iaqi != null && !model.SO2Iaqi.equals("")&&!model.SO2Iaqi.equals("--")) {
                    holder.city_site_value.setBackgroundResource(province_aqi[UtilTool.JudgeAir(Integer.parseInt(model.SO2Iaqi))]);
                }
                break;
            case 5:
                holder.city_site_value.setText((model.COvalue != null && !"".equals(model.COvalue)) ? model.COvalue : "--");
                if (model.COIaqi != null && !model.COIaqi.equals("")&&!model.COIaqi.equals("--")) {
                    holder.city_site_value.setBackgroundResource(province_aqi[UtilTool.JudgeAir(Integer.parseInt(model.COIaqi))]);
                }
                break;
            case 6:
                holder.city_site_value.setText((model.O3_1value != null && !"".equals(model.O3_1value)) ? model.O3_1value : "--");
                if (model.O3_1Iaqi != null && !model.O3_1Iaqi.equals("")&&!model.O3_1Iaqi.equals("--")) {
                    holder.city_site_value.setBackgroundResource(province_aqi[UtilTool.JudgeAir(Integer.parseInt(model.O3_1Iaqi))]);
                }
                break;
            }
            return convertView;
        }

        /**
         * Caches the two row text views so a recycled row does not look them up again.
         */
        public class ViewHolder {
            TextView city_site_name, city_site_value;

            public ViewHolder(View view) {
                city_site_name = (TextView) view.findViewById(R.id.city_site_name);               
                city_site_value = (TextView) view.findViewById(R.id.city_site_value);
            }
        }
    }

    /**
     * 解决ScrollView和ListView的冲突
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        // The ListView sits inside a ScrollView, so it is given a fixed height equal to all rows
        // plus dividers, and the outer view does all the scrolling.
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each row reports its
                // natural height without constraints.
                listItem.measure(0, 0); // 计算子项View 的宽高

                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers fall only between rows, hence count-1 of them. Example: 5 rows of 60 px
            // with a 2 px divider give 300 + 4×2 = 308 px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度

            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
            // 将滚动位置重置到顶部
            layout_scroll.scrollTo(0, 0);
        }
    }
    
    
    /**
     * Handles the two header buttons. The pollutant tabs use MyOnClickListener instead.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_fenxiang:
            // 截取屏幕截图
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            // The file name is a fixed prefix plus the time to the second, so two shares in the
            // same second get the same name.
            String fileName = "LYHJ" + df.format(new Date());
            ScreenShot.shoot(this, fileName);
            // The path is rebuilt here from the same name, so it has to match the folder and
            // ".png" extension that ScreenShot.shoot writes to.
            String strFileName = Constant.FUL_FILE_PATH + fileName + ".png";
            Toast.makeText(this, "截图已保存到" + strFileName, Toast.LENGTH_SHORT).show();
            Intent intentItem = new Intent(Intent.ACTION_SEND);
            intentItem.setType("image/*");
            File file = new File(strFileName);
            intentItem.putExtra(Intent.EXTRA_TEXT, "分享");
            intentItem.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intentItem, "分享"));
            break;
        case R.id.btn_fanhui:
            this.finish();
            break;
        }
    }

    /**
     * IDs passed to showDialog and removeDialog. onCreateDialog builds a matching progress dialog
     * for each.
     */
    private static final int DIALOG_INIT = 0X101;
    private static final int DIALOG_LOAD_MAPLIST = 0X102;
    private static final int DIALOG_LOAD_DATA = 0X103;

    /**
     * 新建一个窗口
     */
    @Override
    protected Dialog onCreateDialog(int type) {
        // Called by the framework the first time showDialog is used with an ID. Each known ID gets
        // a progress dialog with its own message string, and any other ID goes to the default
        // implementation.
        Dialog dialog = null;
        switch (type) {
        case DIALOG_INIT:
            dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_init));
            dialog.show();
            break;
        case DIALOG_LOAD_MAPLIST:
            dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_loadtubiao));
            dialog.show();
            break;
        case DIALOG_LOAD_DATA:
            dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_loaddata));
            dialog.show();
            break;
        default:
            dialog = super.onCreateDialog(type);
            break;
        }
        return dialog;
    }
}
