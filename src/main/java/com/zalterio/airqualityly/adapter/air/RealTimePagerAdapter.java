/*
 * Serves pager pages straight from a fragment list built by the caller. Positions map one-to-one
 * onto list indexes, and the list is kept as given rather than copied.
 */
package com.zalterio.airqualityly.adapter.air;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per area fragment of the real-time pager.
 */
public class RealTimePagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public RealTimePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
