/*
 * Wraps one Activity and applies a paired enter and exit animation to its next transition through
 * overridePendingTransition. Call a method right after startActivity or finish on that same
 * Activity.
 */
package com.zalterio.airqualityly.util;

import android.app.Activity;

import com.zalterio.airqualityly.R;

/**
 * Activity动画
 */
public class AminActivity {

    /**
     * Held for the wrapper's lifetime; if it is null, every method throws NullPointerException.
     */
    private Activity mContext;

    public AminActivity(Activity context) {
        mContext = context;
    }

    /**
     * 向左滑动效果（结束）
     */
    public void EnderActivity() {
        mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 向右滑动效果（结束）
     */
    public void ExitActivity() {
        mContext.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 向上滑动
     */
    public void EnderActivityToTop() {
        mContext.overridePendingTransition(R.anim.from_bottom_to_top, R.anim.from_bottom_to_top_out);
    }

    /**
     * 向下滑动
     */
    public void ExitActivityToBottom() {
        mContext.overridePendingTransition(R.anim.from_top_to_bottom_in, R.anim.from_top_to_bottom);
    }

}
