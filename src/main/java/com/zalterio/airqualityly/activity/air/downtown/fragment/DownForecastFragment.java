/*
 * Shows the downtown air-quality forecast. onCreateView labels the forecast's publish time, shows
 * loading dialog 259 and sends a GetPrediction request through the thread pool. The request's data
 * listener parses the JSON reply into predictionList. CallBack then calls setDate, which fills the
 * ListView with a ForecastAdapter from that field, or shows the empty view, and removes the
 * dialog. setDate reads whatever list the parse step left in predictionList.
 */
package com.zalterio.airqualityly.activity.air.downtown.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.adapter.air.ForecastAdapter;
import com.zalterio.airqualityly.model.PredictionModel;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

public class DownForecastFragment extends Fragment {

    View mView;
    /**
     * 发表时间
     */
    private TextView txt_publishtime = null;
    /**
     * 预报列表
     */
    private ListView yubaolist;

    private List<PredictionModel> predictionList;

    private ForecastAdapter forAdapter;

    LinearLayout emptyview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.air_forecast, null);

        Calendar calendar = Calendar.getInstance();
        txt_publishtime = (TextView) mView.findViewById(R.id.txt_publishtime);
        // The forecast is labelled as issued at 16:00, so before 16:00 the label names the
        // previous day's issue. For example, at 09:00 on 5 March it reads 3月4日16时发布, and at 17:00
        // on the same day it reads 3月5日16时发布.
        if(calendar.get(Calendar.HOUR_OF_DAY)<16)
        {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Calendar.MONTH counts from zero, so 1 is added to show the calendar month.
        txt_publishtime.setText((calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日16时发布");



        initView();
        initData();
        return mView;
    }

    private void initView() {
        yubaolist = (ListView) mView.findViewById(R.id.yubaolist);
        emptyview = (LinearLayout) mView.findViewById(R.id.emptyview);
    }

    private void initData() {
        // 加载中对话框
        getActivity().showDialog(259);
        DoHttpRequest request = new DoHttpRequest(
                0, "/AirService/GetPrediction", null,
                new CallBack(), getActivity(), new DoHttpRequest.OperatingDataListener() {
            @Override
            public void callOperatingData(String response) {
                // The TypeToken keeps the generic List<PredictionModel> type, so JsonHelper can
                // build a typed list rather than a raw one.
                Type type = new TypeToken<List<PredictionModel>>() {}.getType();
                predictionList = JsonHelper.parseObject(response, type);
            }
        },null);
        ThreadPoolUtils.execute(request);
    }
    /**
     * Fills the list only when callOperatingData left a non-empty predictionList. A null or empty
     * list shows the empty view instead, and the loading dialog is removed in both cases. A
     * fragment that is gone (the user left the screen) has no activity: its dialog went with the
     * activity or was cancelled, and nothing is filled.
     */
    private void setDate() {
        if (getActivity() == null) {
            return;
        }
        if(predictionList!=null&&predictionList.size()>0)
        {
            forAdapter =new ForecastAdapter(getActivity(), predictionList);
            yubaolist.setAdapter(forAdapter);
        }
        else
        {
            emptyview.setVisibility(View.VISIBLE);
        }
        getActivity().removeDialog(259);
    }

    /**
     * Converts dp to pixels by screen density and rounds half up. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, which becomes 5 px.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 预报返回值
     */
    private class CallBack implements DoHttpRequest.CallbackListener {

        @Override
        public void callBack(String response) {
                // The response argument is ignored; the data reaches setDate only through
                // predictionList, which the data listener sets.
                setDate();
        }
    }
}
