/*
 * Shows a ranking of air readings across the city, switching between AQI and six single pollutants
 * and between three time windows. Two fields hold the selection: time_flag for the window and
 * item_index for the pollutant. The time buttons and the arc menu each change one of them, retitle
 * the list and call initData. initData hides the list, picks the AQI or item endpoint and posts
 * the current selection on a thread pool. The matching callback listener stores the parsed rows in
 * airrankingList and, while the fragment is visible, binds them to the matching adapter and closes
 * the loading dialog.
 */
package com.zalterio.airqualityly.activity.air.downtown.fragment;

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

/**
 * 排名
 */
public class DownRankingFragment extends Fragment implements View.OnClickListener {

    /**
     * Arc menu icons. Index i here is the item_index that menu item selects, so the order must
     * match itemnames and itemcodes.
     */
    private static final int[] ITEM_DRAWABLES = {
            R.drawable.aqi,R.drawable.pm10,R.drawable.pm25,
            R.drawable.o3,R.drawable.no2,
            R.drawable.so2,R.drawable.co
    };

    private View mView;
    private Button rank_btn_0tonow = null;
    private Button rank_btn_last1hour = null;
    private Button rank_btn_last24hour = null;
    private TextView rank_city_title = null;
    private LinearLayout aqi_title,item_title;
    private ListView list_city_ranking = null;

    /**
     * Indexed by time_flag + 1, so time_flag values -1, 0 and 1 map to positions 0, 1 and 2.
     */
    private String[] btnTitle = {"0点到当前", "最近1小时", "最近24小时"};
    /**
     * itemnames and itemcodes are parallel arrays indexed by item_index. Entry 0 is AQI, which
     * uses the AQI endpoint and sends no item code.
     */
    private String[] itemnames = { "AQI", "PM10", "PM2.5", "臭氧", "二氧化氮",
            "二氧化硫", "一氧化碳"};

    private final String[] itemcodes = { "0", "107", "132", "108", "141",
            "101", "106" };


    /**
     * Holds -1, 0 or 1 and is sent as strType. It starts at -1, the first button's window, so the
     * first load uses that window without a button press.
     */
    private int time_flag = -1;
    /**
     * 0 selects the AQI ranking and 1 to 6 a single pollutant. It also indexes itemnames,
     * itemcodes and ITEM_DRAWABLES.
     */
    private int item_index = 0;
    /**
     * Shared by both callbacks, since AQI and item responses parse into the same list type.
     */
    private Type type = new TypeToken<List<AirRankingModel>>() {}.getType();
    private LayoutInflater inflater = null;
    /**
     * Written by the callbacks on each response, and reset to an empty list by initData before
     * each request.
     */
    private List<AirRankingModel> airrankingList = null;
    private AQIRankingAdapter aqiRankingAdapter = null;
    private ItemRankingAdapter itemRankingAdapter = null;
    public AccelerateDecelerateInterpolator sInterpolator;

    Dialog dialog = null;
    RayMenu rayMenu = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so the adapters can use it later, when they are built in the callbacks.
		this.inflater = inflater;
		mView = inflater.inflate(R.layout.air_ranking_num2, null);
		initView();
		// Loads the default selection, AQI with time_flag -1, as soon as the view exists.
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

		rank_city_title = (TextView)mView.findViewById(R.id.rank_city_title);
		list_city_ranking = (ListView)mView.findViewById(R.id.list_city_ranking);
        aqi_title = (LinearLayout)mView.findViewById(R.id.aqi_title);
        item_title = (LinearLayout)mView.findViewById(R.id.item_title);

        rayMenu = (RayMenu) mView.findViewById(R.id.ray_menu);
        final int itemCount = ITEM_DRAWABLES.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(getActivity());
            item.setImageResource(ITEM_DRAWABLES[i]);
            // A final copy of i, so each menu item's listener keeps its own index.
            final int position = i;
            rayMenu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing the item already shown does nothing, so no repeat request is sent.
                    if (item_index != position) {
                        item_index = position;
                        // The title is set after item_index changes, so it names the new
                        // pollutant.
                        setCityTitle();
                        // AQI rows and pollutant rows use different header layouts, and exactly
                        // one of the two is shown.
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
		switch (v.getId()) {
		case R.id.rank_btn_0tonow://0点到当前
			// Each button acts only when its window is not already selected. It clears all three
			// backgrounds and marks itself before it updates time_flag, the title and the data.
			if(time_flag != -1) {
				resetButtonBg();
				rank_btn_0tonow.setBackgroundResource(R.drawable.btn_left_bg_s);
				time_flag = -1;
				setCityTitle();
				initData();
			}
			break;

		case R.id.rank_btn_last1hour://最近1小时
			if(time_flag != 0) {
				resetButtonBg();
				rank_btn_last1hour.setBackgroundResource(R.drawable.btn_center_bg_s);
				time_flag = 0;
				setCityTitle();
				initData();
			}
			break;

		case R.id.rank_btn_last24hour://最近24小时
			if(time_flag != 1) {
				resetButtonBg();
				rank_btn_last24hour.setBackgroundResource(R.drawable.btn_right_bg_s);
				time_flag = 1;
				setCityTitle();
				initData();
			}
			break;
		}
	}

	/**
	 * 重置button背景
	 */
	private void resetButtonBg() {
		rank_btn_0tonow.setBackgroundResource(R.drawable.btn_left_bg_n);
		rank_btn_last1hour.setBackgroundResource(R.drawable.btn_center_bg_n);
		rank_btn_last24hour.setBackgroundResource(R.drawable.btn_right_bg_n);
	}

    private void setCityTitle() {
        // Example: time_flag 0 and item_index 2 give 全市 + 最近1小时 + PM2.5 + 排序. A time_flag outside
        // -1..1 or an item_index outside 0..6 would index past the arrays.
        String title = "全市" + btnTitle[time_flag + 1] + itemnames[item_index] + "排序";
        rank_city_title.setText(title);
    }

    private void initData() {
        // Both branches clear the list and hide the ListView until a callback shows the new rows.
        // An item_index outside 0 to 6 loads nothing.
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
        // A new dialog is made for each request and stored in the field; the callback's Back
        // dismisses it.
        dialog = LoadDialog.createProgressDialog(getActivity(),
                "正在加载数据...");
        TNTHttpRequest do_getAQIList = new TNTHttpRequest(URL, PostDataAQI(),
                new AQIRequestCallBackListener(), getActivity(), 0, dialog);
        // The request runs on the pool rather than on the calling thread.
        ThreadPoolUtils.execute(do_getAQIList);
    }

    private List<BasicNameValuePair> PostDataAQI() {
        List<BasicNameValuePair> PostData = new ArrayList<BasicNameValuePair>();
        // The city value is sent as a fixed 0; only strType follows the selected time window.
        PostData.add(new BasicNameValuePair("strCity", "0"));
        PostData.add(new BasicNameValuePair("strType", String.valueOf(time_flag)));
        return PostData;
    }

    public class AQIRequestCallBackListener implements TNTHttpRequestCallBackListener {

        @Override
        public void OperatingData(String result) {
            // Parsing may yield null, and setaqiDate replaces that with an empty list.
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
            // Only a visible fragment binds the list and dismisses the dialog.
            if (DownRankingFragment.this.isVisible()) {
                setaqiDate();
                LoadDialog.dissmis(dialog);
            }
        }
    }

    private void setaqiDate() {
        if (airrankingList == null)
            airrankingList = new ArrayList<AirRankingModel>();
        // A new adapter is built for each response rather than the old one being refreshed.
        aqiRankingAdapter = new AQIRankingAdapter(inflater, airrankingList, 1);
        list_city_ranking.setAdapter(aqiRankingAdapter);
        // Undoes the INVISIBLE that initData set before the request.
        list_city_ranking.setVisibility(View.VISIBLE);
    }

    private void initItemData(String URL) {
        dialog = LoadDialog.createProgressDialog(getActivity(),
                "正在加载数据...");
        TNTHttpRequest do_getitemList = new TNTHttpRequest(URL, PostDataItem(),
                new ItemRequestCallBackListener(), getActivity(), 0, dialog);
        ThreadPoolUtils.execute(do_getitemList);
    }

    private List<BasicNameValuePair> PostDataItem() {
        List<BasicNameValuePair> PostData = new ArrayList<BasicNameValuePair>();
        PostData.add(new BasicNameValuePair("strCityCode", "0"));
        // Example: item_index 3 sends itemcodes[3], that is 108, as strItemCode.
        PostData.add(new BasicNameValuePair("strItemCode", itemcodes[item_index]));
        PostData.add(new BasicNameValuePair("strType", String.valueOf(time_flag)));
        return PostData;
    }

    public class ItemRequestCallBackListener implements TNTHttpRequestCallBackListener {

        @Override
        public void OperatingData(String result) {
            // Parses the same way as the AQI listener. Only Back differs: it binds an
            // ItemRankingAdapter.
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
            if (DownRankingFragment.this.isVisible()) {
                setitemDate();
                LoadDialog.dissmis(dialog);
            }
        }
    }

    private void setitemDate() {
        if (airrankingList == null)
            airrankingList = new ArrayList<AirRankingModel>();
        itemRankingAdapter = new ItemRankingAdapter(inflater, airrankingList, 1);
        list_city_ranking.setAdapter(itemRankingAdapter);
        list_city_ranking.setVisibility(View.VISIBLE);
    }
}
