/*
 * Fixes a setup order for screens: views are prepared before events are attached, and both hooks
 * do nothing unless overridden.
 */
package com.zalterio.airqualityly.activity;

import android.app.Activity;

/**
 * Base of the start screen and the site dialogs. Subclasses call init() themselves once their
 * layout is set; it runs initView() and then initEvent().
 */
public class BaseActivity extends Activity {

	public void init() {
		initView();
		initEvent();
	}

	public void initView() {
	}

	public void initEvent() {
	}
}
