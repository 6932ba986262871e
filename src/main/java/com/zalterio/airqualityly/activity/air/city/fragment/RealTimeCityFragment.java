/*
 * Shows one real-time air quality page per area in a swipeable pager, with a row of dots under it
 * marking the current page. The areas come in through the constructor and are also stored as JSON
 * in the arguments, so onCreate can rebuild the list when the system recreates the fragment
 * through the empty constructor. onCreateView builds the pages and dots, then gives the host
 * activity the title and color for the current page. Taps on a dot and swipes both end in onClick
 * or onPageSelected, which keep initNum, the dot images, the dots' click state and the activity
 * title in step.
 */
package com.zalterio.airqualityly.activity.air.city.fragment;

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
import com.zalterio.airqualityly.activity.air.city.AirCityActivity;
import com.zalterio.airqualityly.adapter.air.RealTimePagerAdapter;
import com.zalterio.airqualityly.model.CitysModel;
import com.zalterio.airqualityly.util.JsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/***
 * 公众空气质量界面Fragment
 */
@SuppressLint("ValidFragment")
public class RealTimeCityFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private ViewPager mViewPager;

	private RealTimePagerAdapter pagerAdapter;
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private ArrayList<ImageView> imageItemList = new ArrayList<ImageView>();

	private LinearLayout markimg;
	/**
	 * Static, so every instance shares it; it holds the selected page index, and the no-argument
	 * constructor leaves it at whatever value was last set.
	 */
	public static int initNum = 0;
	/**
	 * Number of pages and of dots; it stays 0 when the list is null.
	 */
	private int PagerNum = 0;
	private List<CitysModel> cityList;

	/**
	 * For the system, when it recreates the tab: the areas come back from the arguments.
	 */
	public RealTimeCityFragment() {
	}

	/**
	 * curpage must lie within 0..size-1 of the list when it is not empty, since initView indexes
	 * the dot list with it.
	 */
	public RealTimeCityFragment(List<CitysModel> cityList, int curpage) {
		this.cityList = cityList;
		this.initNum = curpage;
		if (cityList != null) {
			PagerNum = cityList.size();
		}
		Bundle args = new Bundle();
		// Gson writes a null list as the text null.
		args.putString("cityList", new Gson().toJson(cityList));
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only when the list constructor was not used, as after the system recreates the
		// fragment, so the list and count come from the saved JSON.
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
		this.init();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void init() {
		/**
		 * 初始化当前界面控件
		 */
		initView();
	}

	private void initView() {

		mViewPager = (ViewPager) mView.findViewById(R.id.mViewPager);
		markimg = (LinearLayout) mView.findViewById(R.id.markimg);
		/**
		 * 初始化view
		 */
		for (int i = 0; i < PagerNum; i++) {
			if (i < PagerNum) {
				pagerItemList.add(new RealTimeCityPagerFragment(
						cityList.get(i).Code, cityList.get(i).Name, i, 0));
			}

			ImageView markview = new ImageView(getActivity());
			// The dot's id is its page index; onClick uses it to pick both the page and the dot,
			// so the ids must stay 0..size-1.
			markview.setId(i);
			markview.setImageResource(R.drawable.ico_smallball);
			markview.setPadding(5, 0, 5, 0);
			imageItemList.add(markview);
			markimg.addView(markview);
		}

		// Uses the child fragment manager because the pages are fragments nested inside this one.
		pagerAdapter = new RealTimePagerAdapter(getChildFragmentManager(),
				pagerItemList);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(initNum);
		// With no areas (the list did not load) there are no dots to mark.
		if (PagerNum == 0) {
			return;
		}
		imageItemList.get(initNum).setImageResource(R.drawable.ico_smallball);
		imageItemList.get(initNum).setImageResource(R.drawable.ico_bigball);

		if (cityList != null && initNum < PagerNum) {
			CitysModel mCitysModel = cityList.get(initNum);
			((AirCityActivity) getActivity()).setTitle(mCitysModel.Name + "-"
					+ mCitysModel.Code);
		}
		((AirCityActivity) getActivity()).stopOptional();
		((AirCityActivity) getActivity()).onColorChanged(initNum);

		this.initEvents();
		imageItemList.get(initNum).setImageResource(R.drawable.ico_bigball);
		mViewPager.setOnPageChangeListener(new RealTimePagerChangerListener());
	}

	private void initEvents() {
		for (int i = 0; i < imageItemList.size(); i++) {
			imageItemList.get(i).setOnClickListener(this);
		}
		// The current page's dot is left unclickable, so tapping it again does nothing.
		imageItemList.get(initNum).setClickable(false);
	}

	@Override
	public void onClick(View v) {

		// Because ids equal page indices, this opens the tapped dot's page; a change of page also
		// reaches onPageSelected, which swaps the dot images and sets the title.
		mViewPager.setCurrentItem(v.getId());
		imageItemList.get(initNum).setClickable(true);
		imageItemList.get(v.getId()).setClickable(false);
		initNum = v.getId();
		this.initEvents();
	}

	private class RealTimePagerChangerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// initNum still holds the previous page here, so its dot is shrunk before initNum
			// moves; for example, swiping from page 0 to page 1 shrinks dot 0 and enlarges dot 1.
			imageItemList.get(initNum)
					.setImageResource(R.drawable.ico_smallball);
			imageItemList.get(position)
					.setImageResource(R.drawable.ico_bigball);
			initNum = position;
			// Only the new page's dot is not clickable, as after a click on a dot.
			initEvents();

			// Skips the title when the list is missing or the position lies past its end.
			if (cityList != null && position < PagerNum) {
				CitysModel mCitysModel = cityList.get(position);
				((AirCityActivity) getActivity())
						.setTitle(mCitysModel.Name + "-" + mCitysModel.Code);
			}
			((AirCityActivity) getActivity()).stopOptional();
			initNum = position;
			((AirCityActivity) getActivity()).onColorChanged(position);

		}

	}

}
