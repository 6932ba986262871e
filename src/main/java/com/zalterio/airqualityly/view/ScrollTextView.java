/*
 * A single-line TextView whose marquee keeps scrolling without real focus, because it always
 * reports itself focused.
 */
package com.zalterio.airqualityly.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行，无需获得焦点即滚动。
 */
public class ScrollTextView extends TextView {

	/**
	 * All three constructors call init, so views made in code and from XML behave the same.
	 */
	public ScrollTextView(Context context) {
		super(context);
		init();
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without limit.
		setMarqueeRepeatLimit(-1);
	}

	/** The marquee runs only while focused, so the view always says it is. */
	@Override
	public boolean isFocused() {
		return true;
	}
}
