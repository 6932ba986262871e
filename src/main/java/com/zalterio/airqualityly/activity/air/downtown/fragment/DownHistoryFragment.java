/*
 * Shows an air quality history chart for a city or monitoring site in one of three modes: hourly
 * readings for a chosen pollutant (type 48), daily AQI (type 30), or a comparison of daily AQI
 * between this month and the same month last year. A time button click or a broadcast picks the
 * mode and builds the form parameters, then hands a DoHttpRequest to ThreadPoolUtils. An operating
 * listener parses the JSON into shared arrays (valueNums, aqiNums, nums, nums_list, dateTime), and
 * a callback listener then redraws air_chart from them. Dialog 258 is shown before each request
 * and removed once its results are handled. The buttons, the pollutant popup, the chart toggle and
 * the receiver all share deepnum, type and itcode, so each one re-issues the query for the current
 * mode.
 */
package com.zalterio.airqualityly.activity.air.downtown.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.downtown.AirDownActivity;
import com.zalterio.airqualityly.model.AirHistoryDayModel;
import com.zalterio.airqualityly.model.AirHistoryHourModel;
import com.zalterio.airqualityly.util.CustomDialog;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.zalterio.airqualityly.util.UtilTool;
import com.zalterio.airqualityly.view.LineChartView;
import com.zalterio.airqualityly.view.MultiLineChartView;
import com.zalterio.airqualityly.view.PillarChartView;
import com.zalterio.airqualityly.view.TNTPopupWindow;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Handles clicks on the title, the pollutant bar and the chart toggle, and item clicks in the
 * pollutant list; the three time buttons each get a separate DeepButton instance.
 */
public class DownHistoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View mView;
    private LinearLayout air_chart;
    private TextView top_title, air_pollutants_name, txt_time_now, txt_time_former;
    private Button deep1, deep3, btn_compare;
    private RelativeLayout air_pollutants;
    private LinearLayout layout_compare;
    //曲线与柱状图转换
    private ImageView char_change_view;
    private boolean isLineChar = true;

    private TextView mg_m3 = null;//单位

    // 新建PopupWindow
    private PopupWindow mPopupWindow;

    private int deepnum = 1;//时间类型,1:48小时，2：月度对比,3:按日
    /**
     * Each entry is "label-code": the text before the dash is shown in the pollutant bar and the
     * popup list, and the part after it becomes itcode; index 0 is AQI, which is why onItemClick
     * hides the unit label for position 0.
     */
    private String[] tipArray = {"AQI-air_aqi", "PM2.5浓度-601", "PM10浓度-107", "SO2浓度-101", "NO2浓度-141", "CO浓度-106", "O3浓度-108"};
    private View tipView;
    private ListView wrwlist;
    // 历史空气质量查询
    private int type;
    /**
     * Axis labels for whichever chart was parsed last; each parse rebuilds it and a failed parse
     * sets it to null.
     */
    private String[] dateTime;
    private List<AirHistoryHourModel> airhisList;
    private List<AirHistoryDayModel> airhisdayList;
    private HistoryReciver hreciver;//广播接收器

    //折线图底部颜色
    private int[] line_bottom_colors = {R.color.line_bottom_now, R.color.line_bottom_former};
    //提示图例
    private int[] tips_point = {R.drawable.point_now, R.drawable.point_former};
    //各条折线的选中标记
    private int[] tips_selected_num = new int[2];

    /**
     * Filled from AirDownActivity in initData and passed to CustomDialog.showSelectDialog; the
     * name part of category2[0][0], before its "@", becomes the initial title.
     */
    public String[] category1 = null;
    public String[][] category2 = null;

    /**
     * Both start with the same code, so queries go out at city level (type 1) until the receiver
     * sets a different site.
     */
    private String selectCity = "371300";
    private String selectSite = "371300";

    /**
     * Sent as itcode; "air_aqi" selects the AQI endpoint for hourly data, and the daily and
     * comparison modes force it back to "air_aqi".
     */
    private String itcode = "air_aqi";
    //折线图需要数据
    private List<Double[]> nums_list = new ArrayList<Double[]>();
    /**
     * Daily AQI series for deepnum 3; the hourly mode uses valueNums and aqiNums instead, so
     * huizhi reads a different set of arrays in each mode.
     */
    private Double[] nums = null;
    private Double[] valueNums = null;//浓度值数据
    private Integer[] aqiNums = null;//aqi值

    public String getSelectSite() {
        return selectSite;
    }

    public void setSelectSite(String selectSite) {
        this.selectSite = selectSite;
    }

    /**
     * 时间格式化
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Used only to read the current month number for the comparison labels.
     */
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private Calendar now = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so container supplies no layout params; the activity's
        // shared background is then switched for this page.
        mView = inflater.inflate(R.layout.air_history, null);
        ((AirDownActivity) getActivity()).mainbackground.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.pagerbg));
        // initView must run before initData, because initData writes the title into the top_title
        // it looks up.
        initView();
        initData();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initEvent creates hreciver, so it has to run before registerReceiver; it also clicks
        // deep1, which starts the first hourly load.
        initEvent();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lastTNT.history.title.action");
        filter.addAction("com.lastTNT.history.select.action");
        // The receiver stays registered until onDestroy, so broadcasts are handled even while the
        // fragment is hidden; both chart callbacks draw only when isVisible is true.
        getActivity().registerReceiver(hreciver, filter);
    }

    private void initView() {
        air_chart = (LinearLayout) mView.findViewById(R.id.air_chart);
        deep1 = (Button) mView.findViewById(R.id.deep1);
        deep3 = (Button) mView.findViewById(R.id.deep3);
        btn_compare = (Button) mView.findViewById(R.id.btn_compare);

        air_pollutants = (RelativeLayout) mView.findViewById(R.id.air_pollutants);
        air_pollutants_name = (TextView) mView.findViewById(R.id.air_pollutants_name);
        // Shows the label half of tipArray[0], which matches the default itcode.
        air_pollutants_name.setText(tipArray[0].split("-")[0]);
        char_change_view = (ImageView) mView.findViewById(R.id.char_change_view);
        mg_m3 = (TextView) mView.findViewById(R.id.mg_m3);
        top_title = (TextView) mView.findViewById(R.id.top_title);
        top_title.setOnClickListener(this);

        layout_compare = (LinearLayout) mView.findViewById(R.id.layout_compare);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        txt_time_now = (TextView) mView.findViewById(R.id.txt_time_now);
        // Legend labels for the comparison: the current year and month, and below it the same
        // month one year earlier.
        txt_time_now.setText(sdf.format(new Date()));

        txt_time_former = (TextView) mView.findViewById(R.id.txt_time_former);
        Calendar rightNow = Calendar.getInstance();
        rightNow.add(Calendar.YEAR, -1);
        txt_time_former.setText(sdf.format(rightNow.getTime()));

        // 查询列表
        tipView = LayoutInflater.from(getActivity()).inflate(R.layout.air_history_pop_list, null);

        // tipView is inflated once and reused by every popup that onClick creates; the list rows
        // follow tipArray order, so onItemClick can index tipArray by position.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), getData(),
                R.layout.air_history_pop_list_item, new String[]{"con"},
                new int[]{R.id.searchlisttext});
        wrwlist = (ListView) tipView.findViewById(R.id.wrwlist);
        wrwlist.setAdapter(adapter);
        wrwlist.setOnItemClickListener(this);
    }

    // 查询列表数据
    private List<Map<String, String>> getData() {
        // Builds one map per tipArray entry, with key "con" holding the label part; SimpleAdapter
        // binds that key to searchlisttext.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < tipArray.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("con", tipArray[i].split("-")[0]);
            list.add(map);
        }
        return list;
    }

    private void initEvent() {
        deep1.setOnClickListener(new DeepButton());
        // The listener has to be set before performClick, which runs DeepButton's deep1 branch
        // straight away and sends the first request.
        deep1.performClick();

        deep3.setOnClickListener(new DeepButton());
        btn_compare.setOnClickListener(new DeepButton());

        air_pollutants.setOnClickListener(this);
        char_change_view.setOnClickListener(this);


        hreciver = new HistoryReciver();
    }


    private void initData() {
        // category1 comes from a static field of AirDownActivity and category2 from the activity
        // instance; a null value leaves the field null and the title unchanged.
        if (AirDownActivity.category1 != null) {
            category1 = AirDownActivity.category1;
        }
        if (((AirDownActivity) getActivity()).category2 != null) {
            category2 = ((AirDownActivity) getActivity()).category2;
            top_title.setText(category2[0][0].split("@")[0]);
        }
    }

    //按时间类型查询历史数据
    private void getData(int timeSpan) {
        // Shown before any request; huizhi removes it after drawing or after showing the no-data
        // toast.
        getActivity().showDialog(258);
        // Hourly mode picks the endpoint by itcode (AQI or another pollutant) and the parameters
        // by location: site parameters are used only when selectSite is non-null and differs from
        // selectCity, otherwise the city code is sent.
        if (timeSpan == 48) {
            if (itcode.equals("air_aqi")) {
                if (selectSite != null && !selectCity.equals(selectSite)) {
                    DoHttpRequest request = new DoHttpRequest(
                            0, "/AirService/GetAirAQIHistoryByHour",
                            PostDataSite(), new hisCallBack(), getActivity(),
                            new hisOperating(), null);
                    ThreadPoolUtils.execute(request);
                } else {
                    DoHttpRequest request = new DoHttpRequest(
                            0, "/AirService/GetAirAQIHistoryByHour",
                            PostDataCity(), new hisCallBack(), getActivity(),
                            new hisOperating(), null);
                    ThreadPoolUtils.execute(request);
                }
            } else {
                if (selectSite != null && !selectCity.equals(selectSite)) {
                    DoHttpRequest request = new DoHttpRequest(
                            0, "/AirService/GetAirQualityHistoryByHour",
                            PostDataSite(), new hisCallBack(), getActivity(),
                            new hisOperating(), null);
                    ThreadPoolUtils.execute(request);
                } else {
                    DoHttpRequest request = new DoHttpRequest(
                            0, "/AirService/GetAirQualityHistoryByHour",
                            PostDataCity(), new hisCallBack(), getActivity(),
                            new hisOperating(), null);
                    ThreadPoolUtils.execute(request);
                }
            }
        } else if (timeSpan == 30) {
            if (selectCity.equals(selectSite)) {
                DoHttpRequest request = new DoHttpRequest(
                        0, "/AirService/GetAirQualityHistoryByDay",
                        PostDataCityDay(), new hisCallBack(), getActivity(),
                        new hisdayOperating(), null);
                ThreadPoolUtils.execute(request);
            } else {
                DoHttpRequest request = new DoHttpRequest(
                        0, "/AirService/GetAirQualityHistoryByDay",
                        PostDataSiteDay(), new hisCallBack(), getActivity(),
                        new hisdayOperating(), null);
                ThreadPoolUtils.execute(request);
            }
        }
    }

    /**
     * City-level hourly parameters: stcode is selectCity, type is "1", and the current itcode is
     * added.
     */
    private List<BasicNameValuePair> PostDataCity() {
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("stcode", selectCity));
        postData.add(new BasicNameValuePair("itcode", itcode));
        postData.add(new BasicNameValuePair("type", "1"));
        return postData;
    }

    /**
     * The daily parameters carry no itcode; selectDayItcode reads only aqi from the daily rows.
     */
    private List<BasicNameValuePair> PostDataCityDay() {
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("stcode", selectCity));
        postData.add(new BasicNameValuePair("type", "1"));
        return postData;
    }

    /**
     * Site-level hourly parameters: stcode is selectSite and type is "2".
     */
    private List<BasicNameValuePair> PostDataSite() {
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("stcode", selectSite));
        postData.add(new BasicNameValuePair("itcode", itcode));
        postData.add(new BasicNameValuePair("type", "2"));
        return postData;
    }

    private List<BasicNameValuePair> PostDataSiteDay() {
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("stcode", selectSite));
        postData.add(new BasicNameValuePair("type", "2"));
        return postData;
    }

    /**
     * Handles two actions: the title action reopens the category dialog, and the select action
     * carries a "citysite" extra that resets the city and site and reloads the current mode.
     */
    private class HistoryReciver extends BroadcastReceiver {// 广播接收器

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lastTNT.history.title.action")) {
                // 标题栏作为一级label选择
                CustomDialog.showSelectDialog(context, "请选择", category1, category2);
            }
            if (intent.getAction().equals("com.lastTNT.history.select.action"))// 地图界面选择启动空气质量
            {
                // Expects "cityName@cityCode:siteName@siteCode"; for example,
                // "CityA@371300:SiteB@371301" gives selectCity 371300, selectSite 371301 and the
                // title "SiteB". A value with no ":" or no "@" throws
                // ArrayIndexOutOfBoundsException at the index access.
                String[] temp = intent.getStringExtra("citysite").split(":");
                String[] city = temp[0].split("@");
                String[] site = temp[1].split("@");
                selectCity = city[1];
                selectSite = site[1];
                top_title.setText(site[0]);
                // Comparison mode has its own request; the other modes reuse type, which holds 48
                // or 30 when deepnum is 1 or 3.
                if (deepnum == 2) {
                    getCompareData();
                } else {
                    getData(type);
                }
            }
        }
    }

    /**
     * Converts hourly models into three parallel arrays of the list's length. An entry missing
     * either value or aqi gets -1 in both number arrays, and a missing time becomes "-", so every
     * index stays aligned with dateTime.
     */
    private void seleceItcode(List<AirHistoryHourModel> list) {
        valueNums = new Double[list.size()];
        aqiNums = new Integer[list.size()];
        dateTime = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            AirHistoryHourModel his = list.get(i);
            if (his.value != null && !his.value.equals("") && his.aqi != null && !his.aqi.equals("")) {
                aqiNums[i] = Integer.valueOf(his.aqi);
                valueNums[i] = Double.valueOf(his.value);
            } else {
                aqiNums[i] = -1;
                valueNums[i] = -1.0;
            }

            if (his.time != null && !his.time.equals("")) {
                dateTime[i] = getFormatTime(his.time);
            } else {
                dateTime[i] = "-";
            }
        }
    }

    /**
     * Daily counterpart of seleceItcode: only aqi is read, a missing aqi becomes -1.0 and a
     * missing time becomes "--", and a present time is formatted with the full date-time pattern
     * in format.
     */
    private void selectDayItcode(List<AirHistoryDayModel> list) {
        nums = new Double[list.size()];
        dateTime = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            AirHistoryDayModel his = list.get(i);
            if (his.aqi != null && !his.aqi.equals("")) {
                nums[i] = Double.valueOf(his.aqi);
            } else {
                nums[i] = -1.0;
            }
            if (his.time != null && !his.time.equals("")) {
                dateTime[i] = format.format(his.time);
            } else {
                dateTime[i] = "--";
            }
        }
    }


    /**
     * Labels an hour by its end. The date uses a Chinese year-month-day pattern, and the hour is
     * getHours()+1, zero-padded below 10: a time at 08:xx gives "…日09时00分00秒", and one at 23:xx
     * gives "24时".
     */
    private String getFormatTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.CHINA);
        String strHour;
        int intHour = (date.getHours() + 1);
        if (intHour < 10) {
            strHour = "0" + intHour;
        } else {
            strHour = "" + intHour;
        }
        return format.format(date) + strHour
                + "时00分00秒";
    }

    /**
     * Used by the hourly and daily requests; drawing, and the dialog removal inside huizhi, happen
     * only while the fragment is visible.
     */
    private class hisCallBack implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String result) {
            // A failed request (null) brings no values, so the last ones are not drawn as its own.
            if (result == null) {
                valueNums = null;
                aqiNums = null;
                nums = null;
            }
            if (isVisible()) {
                huizhi();
            }
        }
    }

    /**
     * Parses the hourly JSON into airhisList; a null parse clears every chart array, so huizhi
     * shows the no-data toast instead of redrawing older data.
     */
    private class hisOperating implements DoHttpRequest.OperatingDataListener {
        @Override
        public void callOperatingData(String result) {
            Type type = new TypeToken<List<AirHistoryHourModel>>() {
            }.getType();
            airhisList = JsonHelper.parseObject(result, type);
            if (airhisList != null) {
                seleceItcode(airhisList);
            } else {
                nums = null;
                valueNums = null;
                aqiNums = null;
                dateTime = null;
            }
        }
    }


    /**
     * Parses the daily JSON into airhisdayList; a null parse clears nums and dateTime.
     */
    private class hisdayOperating implements DoHttpRequest.OperatingDataListener {
        @Override
        public void callOperatingData(String result) {
            Type type = new TypeToken<List<AirHistoryDayModel>>() {
            }.getType();
            airhisdayList = JsonHelper.parseObject(result, type);
            if (airhisdayList != null) {
                selectDayItcode(airhisdayList);
            } else {
                nums = null;
                dateTime = null;
            }
        }
    }

    /**
     * 画图工具
     */
    private void huizhi() {
        // Clearing first means air_chart holds at most one chart view at a time.
        if (air_chart.getChildCount() > 0) {
            air_chart.removeAllViews();
        }
        // Hourly mode needs both valueNums and aqiNums non-empty, and daily mode needs nums; every
        // other case, including deepnum 2, shows the no-data toast. isLineChar picks the line view
        // or the pillar view.
        if (deepnum == 1 && (valueNums != null && valueNums.length > 0 && aqiNums != null && aqiNums.length > 0)) {
            if (isLineChar) {
                air_chart.addView(new LineChartView(getActivity(), null, 30, valueNums, aqiNums, type, false,
                        0.0d, dateTime, itcode, null, 1, 14, 12));
            } else {
                air_chart.addView(new PillarChartView(getActivity(), null, 40, 30, valueNums, aqiNums, type, false,
                        0.0d, dateTime, itcode, null, 1));
            }
        } else if (deepnum == 3 && nums != null && nums.length > 0) {
            if (isLineChar) {
                air_chart.addView(new LineChartView(getActivity(), null, 30, nums, type, false, 0.0d, dateTime, itcode, null, 1, 14, 12));
            } else {
                air_chart.addView(new PillarChartView(getActivity(), null, 40, 30, nums, type, false, 0.0d, dateTime, itcode, null, 1));
            }
        } else {
            Toast.makeText(getActivity(), "暂无数据无法生成图表", Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, including the no-data toast.
        getActivity().removeDialog(258);
    }

    /**
     * Clears the chart, resets all three button backgrounds to time1 and highlights only the
     * clicked one with time2, then sets deepnum, type and itcode for that mode and issues its
     * request.
     */
    private class DeepButton implements View.OnClickListener {//时间类型按钮操作

        @Override
        public void onClick(View v) {
            if (air_chart.getChildCount() > 0) {
                air_chart.removeAllViews();
            }
            // Set before the switch, so the comparison branch leaves type at 48.
            type = 48;
            deep1.setBackgroundResource(R.drawable.time1);
            deep3.setBackgroundResource(R.drawable.time1);
            btn_compare.setBackgroundResource(R.drawable.time1);
            switch (v.getId()) {
                case R.id.deep1:
                    type = 48;
                    deep1.setBackgroundResource(R.drawable.time2);
                    String[] temp_deep1 = tipArray[0].split("-");
                    layout_compare.setVisibility(View.GONE);
                    // When AQI is already selected, the label and itcode are rewritten from
                    // tipArray[0] and no unit is shown; a pollutant chosen earlier is kept and its
                    // unit stays visible.
                    if (itcode.equals("air_aqi")) {
                        air_pollutants_name.setText(temp_deep1[0]);
                        itcode = temp_deep1[1];
                        mg_m3.setVisibility(View.GONE);
                    } else {
                        mg_m3.setVisibility(View.VISIBLE);
                    }
                    air_pollutants.setClickable(true);
                    deepnum = 1;
                    getData(48);
                    break;
                case R.id.deep3:
                    mg_m3.setVisibility(View.GONE);
                    layout_compare.setVisibility(View.GONE);
                    type = 30;
                    deep3.setBackgroundResource(R.drawable.time2);
                    air_pollutants_name.setText(R.string.aqi);
                    // Daily mode is AQI-only, so the pollutant bar is disabled and itcode is
                    // forced to "air_aqi"; the deep1 branch enables the bar again.
                    air_pollutants.setClickable(false);
                    itcode = "air_aqi";
                    deepnum = 3;
                    getData(30);
                    break;
                case R.id.btn_compare:

                    btn_compare.setBackgroundResource(R.drawable.time2);
                    air_pollutants_name.setText(R.string.aqi);
                    mg_m3.setVisibility(View.GONE);
                    layout_compare.setVisibility(View.VISIBLE);
                    air_pollutants.setClickable(false);
                    itcode = "air_aqi";
                    //月度对比
                    getCompareData();
                    // Set after the comparison request is built; PostDataCompare does not read
                    // deepnum.
                    deepnum = 2;
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 配置指标
            case R.id.air_pollutants:
                // The popup height gives one row per tipArray entry, each row being the bar's
                // height plus UtilTool.dip2px(4.0F); for example, a 40 px bar and a result of 8
                // give (40 + 8) * 7 = 336 px.
                mPopupWindow = TNTPopupWindow.makePopupWindow(getActivity(),
                        air_pollutants,
                        tipView,
                        v.getWidth(),
                        (v.getHeight() + UtilTool.dip2px(getActivity(), 4.0F)) * tipArray.length, R.color.windowpopbg);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Anchors the popup just below the bar, using the bar's position on screen.
                mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
                break;
            case R.id.char_change_view:
                // The icon is chosen from the old value of isLineChar, before the flag flips.
                if (isLineChar) {
                    char_change_view.setBackgroundResource(R.drawable.zhexiantu);
                } else {
                    char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
                }
                // Re-clicking the active time button then refetches the data and redraws it in the
                // new style.
                isLineChar = !isLineChar;

                /**
                 * 改变趋图样式刷新页面
                 */
                if (deepnum == 1) {
                    deep1.performClick();
                } else if (deepnum == 3) {
                    deep3.performClick();
                } else if (deepnum == 2) {
                    btn_compare.performClick();
                }

                break;

            case R.id.top_title:
                CustomDialog.showSelectDialog(getActivity(), "请选择", category1, category2);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the AQI entry, which has no concentration unit.
        if (position == 0) {
            mg_m3.setVisibility(View.GONE);
        } else {
            mg_m3.setVisibility(View.VISIBLE);
        }
        // item被点击
        String[] temp = tipArray[position].split("-");
        // For example, position 2 ("PM10浓度-107") sets the label "PM10浓度" and itcode "107", then
        // reloads with the current type.
        air_pollutants_name.setText(temp[0]);
        itcode = temp[1];
        getData(type);
        // mPopupWindow is created in onClick before the list can be shown, so it exists by the
        // time an item is clicked.
        mPopupWindow.dismiss();// 关闭PopupWindow
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated.
        getActivity().unregisterReceiver(hreciver);
        super.onDestroy();
    }

    /**
     * 获取某月的天数
     *
     * @param number 0.今年当月，-1.去年同月
     * @return 该月天数
     */
    public int getDaysOfMonth(int number) {
        // Moves today's date by number years and returns the length of that month; in February of
        // a leap year, 0 gives 29 and -1 gives 28.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, number);
        return cal.getActualMaximum(Calendar.DATE);
    }

    /**
     * The comparison always uses the daily AQI endpoint, and its own listeners fill nums_list
     * rather than nums.
     */
    private void getCompareData() {
        getActivity().showDialog(258);
        DoHttpRequest request = new DoHttpRequest(
                0, "/AirService/GetQualityHistoryDayAQI",
                PostDataCompare(), new hisCompareCallBack(), getActivity(),
                new hisCompareOperating(), null);
        ThreadPoolUtils.execute(request);
    }

    /**
     * stcode is selectSite in both branches; when it equals selectCity, the code is sent as a city
     * with type 1.
     */
    private List<BasicNameValuePair> PostDataCompare() {
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("stcode", selectSite));
        // 城市为1，站点为2
        if (selectCity.equals(selectSite)) {
            postData.add(new BasicNameValuePair("type","1"));
        } else {
            postData.add(new BasicNameValuePair("type","2"));
        }
        return postData;
    }

    private class hisCompareCallBack implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String result) {
            // A failed request brings no series: its dialog goes and no earlier comparison is drawn.
            if (result == null && getActivity() != null) {
                getActivity().removeDialog(258);
                nums_list.clear();
            }
            // When the request succeeds, dialog 258 has already been removed in
            // hisCompareOperating.
            if (isVisible()) {
                huizhiMulti();
            }
        }
    }

    private class hisCompareOperating implements DoHttpRequest.OperatingDataListener {
        @Override
        public void callOperatingData(String result) {
            // Removed before parsing, so the dialog goes even when the parse yields no rows.
            getActivity().removeDialog(258);
            Type type = new TypeToken<List<AirHistoryDayModel>>() {
            }.getType();
            airhisdayList = JsonHelper.parseObject(result, type);
            // A null parse becomes an empty list, which gives two series of -1 placeholders rather
            // than null.
            if (airhisdayList == null) {
                airhisdayList = new ArrayList<AirHistoryDayModel>();
            }

            tips_selected_num[0] = 1;
            tips_selected_num[1] = 1;

            //折线图需要的数据

            int nowDays = getDaysOfMonth(0);

            int lastDays = getDaysOfMonth(-1);

            // Both series take the longer of the two months, so each year's last day has a slot;
            // February with 29 and 28 days gives 29 slots.
            int days = nowDays > lastDays ? nowDays : lastDays;


            Double[] nums = new Double[days];
            Double[] nums2 = new Double[days];

            // -1.0 marks a day with no reading, the same placeholder the hourly and daily arrays
            // use.
            for (int i = 0; i < nums.length; i++) {
                nums[i] = -1.0d;
                nums2[i] = -1.0d;
            }

            for (int i = 0; i < airhisdayList.size(); i++) {

                AirHistoryDayModel model = airhisdayList.get(i);

                // Rows with lev "0" go to the first series, drawn with the "now" color and point;
                // rows with lev "1" go to the second, "former" series; any other lev is skipped.
                // Each row is placed by its day of month, so day 15 lands at index 14, and a later
                // row for the same day overwrites an earlier one.
                if ("0".equals(model.lev)) {
                    nums[model.time.getDate() - 1] = Double.parseDouble(model.aqi);
                } else if ("1".equals(model.lev)) {
                    nums2[model.time.getDate() - 1] = Double.parseDouble(model.aqi);
                }
            }

            // The last comparison's two series are dropped first, so the list holds only these.
            nums_list.clear();
            nums_list.add(0, nums);
            nums_list.add(1, nums2);

            dateTime = new String[days];

            // Reads the month from "yyyy-MM-dd": "05" parses to 5, so a 31-slot series gets labels
            // from "5月1日" to "5月31日".
            int month = Integer.parseInt(format2.format(new Date()).split("-")[1]);

            for (int i = 0; i < dateTime.length; i++) {
                dateTime[i] = month + "月" + (i + 1) + "日";
            }
        }
    }

    /**
     * Draws the two comparison series in line style only; dateTime.length gives the number of
     * x-axis points.
     */
    private void huizhiMulti() {
        if (air_chart.getChildCount() > 0) {
            air_chart.removeAllViews();
        }
        // nums_list is cleared when a request fails, so an empty list shows the no-data toast.
        if (nums_list != null && nums_list.size() > 0) {
            if (isLineChar) {
                air_chart.addView(new MultiLineChartView(getActivity(), null, 30, nums_list, line_bottom_colors, tips_selected_num, tips_point, dateTime.length, false, 0.0d, dateTime, itcode, null, 14, 12));
            }
        } else {
            Toast.makeText(getActivity(), "暂无数据无法生成图表", Toast.LENGTH_SHORT).show();
        }
    }
}
