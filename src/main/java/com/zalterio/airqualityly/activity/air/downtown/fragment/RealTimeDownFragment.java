/*
 * Pages through per-city real-time views in a ViewPager, with a row of dot markers, one per city.
 * The city list arrives through the constructor or, after recreation, from the JSON argument read
 * in onCreate. Its size sets how many pages and markers initView builds. The selected position
 * lives in the static initNum: its marker is big and not clickable, and tapping another marker
 * moves the pager there. Each page change updates the markers and sends the host AirDownActivity
 * the city title and a colour index. The host must be an AirDownActivity, since it is cast to one.
 */
package com.zalterio.airqualityly.activity.air.downtown.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.downtown.AirDownActivity;
import com.zalterio.airqualityly.adapter.air.RealTimePagerAdapter;
import com.zalterio.airqualityly.model.CitysModel;
import com.zalterio.airqualityly.util.JsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时
 */
@SuppressLint("ValidFragment")
public class RealTimeDownFragment extends Fragment implements View.OnClickListener {

    private View mView;
    private ViewPager mViewPager;
    private RealTimePagerAdapter pagerAdapter;
    private LinearLayout markimg;
    /**
     * One page fragment per city, in cityList order.
     */
    private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
    /**
     * Marker i has view id i, so a tapped marker's id is the page to show.
     */
    private ArrayList<ImageView> imageItemList = new ArrayList<ImageView>();
    /**
     * Number of cities, and so of pages and markers.
     */
    private int PagerNum = 0;
    private List<CitysModel> cityList;
    /**
     * Static, so every instance shares it and it persists across recreation; the constructor
     * overwrites it with curpage. It must be below PagerNum whenever a non-empty view is built,
     * since it indexes imageItemList.
     */
    public static int initNum = 0;

    /**
     * The system recreates the fragment through this constructor, and onCreate reads the city list
     * back from the arguments.
     */
    public RealTimeDownFragment() {
    }

    /**
     * Takes its arguments through the constructor, which is why ValidFragment is suppressed above.
     * The list is also kept in the arguments as JSON. A null cityList leaves PagerNum at 0.
     */
    public RealTimeDownFragment(List<CitysModel> cityList, int curpage) {
        this.cityList = cityList;
        initNum = curpage;
        if (cityList != null) {
            PagerNum = cityList.size();
        }
        Bundle args = new Bundle();
        args.putString("cityList", new Gson().toJson(cityList));
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when the list was not handed in directly, as after the system used the empty
        // constructor.
        if (cityList == null && getArguments() != null) {
            cityList = JsonHelper.parseObject(getArguments().getString("cityList"),
                    new TypeToken<List<CitysModel>>() {}.getType());
            PagerNum = cityList == null ? 0 : cityList.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.air_real_time, null);
        init();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.mViewPager);
        markimg = (LinearLayout) mView.findViewById(R.id.markimg);
        // A view made again (e.g. back from the back stack) starts with no pages or markers.
        pagerItemList.clear();
        imageItemList.clear();
        // Each index gets a page built from that city's Code and Name, and a marker whose id is
        // the index.
        for (int i = 0; i < PagerNum; i++) {
            if (i < PagerNum) {
                pagerItemList.add(new RealTimeDownPagerFragment(cityList.get(i).Code, cityList.get(i).Name, i, 0));
            }

            ImageView markview = new ImageView(getActivity());
            markview.setId(i);
            markview.setImageResource(R.drawable.ico_smallball);
            markview.setPadding(5, 0, 5, 0);
            imageItemList.add(markview);
            markimg.addView(markview);
        }

        // Uses the child fragment manager, since the pages are fragments nested inside this one.
        pagerAdapter = new RealTimePagerAdapter(getChildFragmentManager(), pagerItemList);
        mViewPager.setAdapter(pagerAdapter);
        // With no cities there is no page or marker to select.
        if (PagerNum == 0) {
            return;
        }
        // Example: initNum 2 with three cities opens on the third page and enlarges the third
        // marker.
        mViewPager.setCurrentItem(initNum);
        imageItemList.get(initNum).setImageResource(R.drawable.ico_smallball);
        imageItemList.get(initNum).setImageResource(R.drawable.ico_bigball);

        // The title has the form Name-Code for the selected city.
        if (cityList != null && initNum < PagerNum) {
            CitysModel mCitysModel = cityList.get(initNum);
            ((AirDownActivity) getActivity()).setTitle(mCitysModel.Name + "-" + mCitysModel.Code);
        }

        ((AirDownActivity) getActivity()).stopOptional();
        ((AirDownActivity) getActivity()).onColorChanged(initNum);

        // initEvents makes the initNum marker the one that is not clickable.
        initEvents();
        imageItemList.get(initNum).setImageResource(R.drawable.ico_bigball);

        // The listener is set after the first setCurrentItem, so the code above handles the
        // opening selection rather than onPageSelected.
        mViewPager.setOnPageChangeListener(new RealTimePagerChangerListener());
    }

    /**
     * Every marker gets this fragment as its click listener, then the current one is disabled, so
     * tapping the page already shown does nothing.
     */
    private void initEvents() {
        for (int i = 0; i < imageItemList.size(); i++) {
            imageItemList.get(i).setOnClickListener(this);
        }
        imageItemList.get(initNum).setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // When the page changes, setCurrentItem also triggers onPageSelected, which resizes the
        // markers and updates the host. The lines after it re-enable the old marker and disable
        // the tapped one.
        mViewPager.setCurrentItem(v.getId());
        imageItemList.get(initNum).setClickable(true);
        imageItemList.get(v.getId()).setClickable(false);
        initNum = v.getId();
        initEvents();
    }

    private class RealTimePagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * The old marker is shrunk before initNum moves to the new position, so exactly one marker
         * is big, and only the new one is not clickable. The title and colour follow the selected
         * city.
         */
        @Override
        public void onPageSelected(int position) {
            imageItemList.get(initNum).setImageResource(R.drawable.ico_smallball);
            imageItemList.get(position).setImageResource(R.drawable.ico_bigball);
            initNum = position;
            initEvents();
            if (cityList != null && position < PagerNum) {
                CitysModel mCitysModel = cityList.get(position);
                ((AirDownActivity) getActivity()).setTitle(mCitysModel.Name + "-" + mCitysModel.Code);
            }

            ((AirDownActivity) getActivity()).stopOptional();
            initNum = position;

            ((AirDownActivity) getActivity()).onColorChanged(position);
        }
    }
}
