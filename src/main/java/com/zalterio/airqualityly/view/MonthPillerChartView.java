/*
 * Draws a horizontally scrollable stacked bar chart in which each bar splits a period's day count
 * across six levels, read from the keys jibie1 to jibie6 of one map per bar. Each stack is scaled
 * so that its segments together fill the plot height, whatever the total number of days. Labels
 * are taken from startDate unchanged and drawn under every diffPillerNums-th bar. Scrolling works
 * as in HourOrDayPillerView: onTouchEvent drags with scrollBy, then fling starts the Scroller that
 * computeScroll advances each frame.
 */
package com.zalterio.airqualityly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.List;
import java.util.Map;

public class MonthPillerChartView extends View
{
    private int diff_Y;

    int mTouchSlop;

    int mMinimumVelocity;

    int mMaximumVelocity;

    // Instances

    Scroller mScroller;

    VelocityTracker mVelocityTracker;

    /**
     * 上一次X坐标
     */
    private float init_x = 0;

    private float mov_x; // 移动的X坐标

    // 表整体宽高

    private int width = 0;

    private int height = 0;

    // 柱宽

    private int Pillar_width = 0;

    // 柱间距

    private int Pillar_padding = 0;

    /**
     * 整体内容与最左侧的距离
     */
    private int init_left = 0;

    // 轴心颜色

    private int color_xy = Color.rgb(255, 255, 255);

    // 轴心宽度

    private int width_xy = 4;

    // 柱默认颜色

    private int pillar_xy = Color.rgb(225, 104, 1);

    // X轴总像素

    private int MAX_X = 2000;

    /**
     * 额外添加x轴的宽度
     */
    private int MAX_X_Extend = 30;

    // 底端Y轴距离底部距离

    private int paddingBottom = 20;

    /**
     * 顶部偏移量
     */
    private int paddingTop = 5;

    /**
     * 指南线数值
     */
    private Double Guides_line = 0.0;

    /**
     * x轴刻度对应的文字大小
     */
    private float CalloutSize = 20;

    /**
     * 标记个数
     */
    private int lineNum = 0;


    /**
     * Y轴数据最大值
     */
    private Double MAX_Y = 0.0;

    /**
     * Y轴方格纵向间隔
     */
    private Double lineInterval_y = 0.0;

    /**
     * X轴数据值
     */

    private String[] dataStringValue = null;

    /**
     * x轴多少个柱子显示一个label
     */
    private int diffPillerNums = 2;
    private Paint paint = new Paint();

    public static final int HOUR = 24;
    public static final int DAY = 48;
    public static final int MONTH = 30;

    private List<Map<String,Integer>> monthDatas = null;

    /**
     * monthDatas gives one bar per element, and startDate supplies both the bar count used for
     * MAX_X and one label per bar, so it needs an entry for every labeled bar.
     */
    public MonthPillerChartView(Context context, AttributeSet attrs, int piller_width, int piller_padding, List<Map<String,Integer>> monthDatas, int lineNum, String[] startDate)
    {
        super(context, attrs);
        Pillar_width = piller_width;
        Pillar_padding = piller_padding;

        this.monthDatas = monthDatas;
        this.lineNum = lineNum;
        this.lineNum = startDate.length;

        paint.setAntiAlias(true); // 抗锯齿

        // X轴总像素由柱子个数决定

        MAX_X = (Pillar_width + Pillar_padding) * this.lineNum;

        // Labels are shown as given, without the date reformatting that HourOrDayPillerView
        // applies.
        dataStringValue = startDate;

        // MAX_Y is fixed at 30, so the first-draw scale is height / 30, because Guides_line stays
        // 0.0 and never exceeds it; onDraw then replaces that scale for each bar.
        MAX_Y = (double)MONTH;

        init(context);
    }

    /**
     * Redraws at once; onDraw uses this value as the step between labeled bars.
     */
    public void setDiffPillerNums(int diffPillerNums)
    {
        this.diffPillerNums = diffPillerNums;

        invalidate();
    }

    private void init(Context context)
    {
        mScroller = new Scroller(getContext());

        setFocusable(true);

        setWillNotDraw(false);

        final ViewConfiguration configuration = ViewConfiguration.get(context);

        mTouchSlop = configuration.getScaledTouchSlop();

        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void fling(int velocityX)
    {
        // The right bound is the content width plus MAX_X_Extend minus the view width, and
        // Scroller.fling keeps the final offset between 0 and that bound.
        mScroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, (MAX_X + MAX_X_Extend) - width, 0, 0);

        awakenScrollBars(mScroller.getDuration());

        invalidate();
    }

    public void computeScroll()
    {
        // Called by the framework during drawing; while the fling runs, each frame scrolls to the
        // Scroller's position and requests the next frame.
        if (mScroller.computeScrollOffset())
        {
            int x = mScroller.getCurrX();

            int y = mScroller.getCurrY();

            scrollTo(x, y);

            postInvalidate();
        }
    }

    private void obtainVelocityTracker(MotionEvent event)
    {
        if (mVelocityTracker == null)
        {
            // Created lazily for each gesture and recycled on ACTION_UP.
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker()
    {
        if (mVelocityTracker != null)
        {
            mVelocityTracker.recycle();

            mVelocityTracker = null;
        }
    }

    protected void onDraw(Canvas canvas)
    {
        if (init_left == 0)
        {
            init_left = getLeft();
        }

        if (width == 0)
        {
            width = getRight() - getLeft();

            // No room is kept for value text, since this chart prints no values above its bars.
            height = getBottom() - getTop() - paddingBottom - paddingTop;

            if (MAX_Y != 0.0)
            {
                if (MAX_Y < Guides_line)
                {
                    lineInterval_y = height / Guides_line;
                }
                else
                {
                    lineInterval_y = height / MAX_Y;
                }
            }
            else
            {
                lineInterval_y = 0.0;
            }
        }

        diff_Y = getBottom() - getTop(); // 上下位置不会变化

        // 画X轴

        paint.setColor(color_xy);
        paint.setStrokeWidth(width_xy);

        // The axis line is drawn in content coordinates across the full scrollable width.
        canvas.drawLine(0, diff_Y - paddingBottom, MAX_X + MAX_X_Extend, diff_Y - paddingBottom, paint);

        // 每个柱按六个级别的天数比例分段堆叠

        for (int i = 1; i <= monthDatas.size(); i++)
        {
            Map<String,Integer> dataMap = monthDatas.get(i - 1);

            // Every map needs all six keys; a missing one throws NullPointerException when its
            // Integer is unboxed.
            int countDays = dataMap.get("jibie1") + dataMap.get("jibie2") + dataMap.get("jibie3") + dataMap.get("jibie4") + dataMap.get("jibie5") + dataMap.get("jibie6");

            // Pixels per day for this bar only, so each stack's segments add up to height.
            // Example: height 200 and counts 10, 5, 5, 5, 3, 2 total 30 days, about 6.67 pixels
            // per day; level 1 fills from 200 up to 133.3, level 2 up to 100, and the last segment
            // ends at 0.
            lineInterval_y = height / (double)countDays;

            if (dataMap != null && dataMap.size() > 0)
            {
                // Same horizontal slot as in the other chart: Pillar_padding plus (Pillar_width +
                // Pillar_padding) for each preceding bar, and Pillar_width wide.
                int startX = Pillar_padding + 0 + (Pillar_width + Pillar_padding) * (i - 1);
                int endX = Pillar_padding + Pillar_width + (Pillar_width + Pillar_padding) * (i - 1);

                int color = Color.rgb(0, 228, 0);

                int d1 = dataMap.get("jibie1");

                double endY = lineInterval_y * d1;

                paint.setColor(color);

                paint.setStyle(Paint.Style.FILL);

                // Segments stack upward from y = height, which lies paddingTop pixels above the
                // axis line at diff_Y - paddingBottom.
                canvas.drawRect(startX, (float)(height - endY), endX, height, paint);

                int d2 = dataMap.get("jibie2");

                double endY2 = lineInterval_y * d2;

                color = Color.rgb(225, 225, 0);

                paint.setColor(color);

                // Each later segment's bottom is the previous segment's top, found by subtracting
                // the running sum of segment heights from height.
                canvas.drawRect(startX, (float)(height - endY - endY2), endX, (float)(height - endY), paint);

                int d3 = dataMap.get("jibie3");

                double endY3 = lineInterval_y * d3;

                color = Color.rgb(225, 126, 0);

                paint.setColor(color);

                canvas.drawRect(startX, (float)(height - endY - endY2 - endY3), endX, (float)(height - endY - endY2), paint);

                int d4 = dataMap.get("jibie4");

                double endY4 = lineInterval_y * d4;

                color = Color.rgb(225, 0, 0);

                paint.setColor(color);

                canvas.drawRect(startX, (float)(height - endY - endY2 - endY3 - endY4), endX, (float)(height - endY - endY2 - endY3), paint);

                int d5 = dataMap.get("jibie5");

                double endY5 = lineInterval_y * d5;

                color = Color.rgb(153, 0, 76);

                paint.setColor(color);

                canvas.drawRect(startX, (float)(height - endY - endY2 - endY3 - endY4 - endY5), endX, (float)(height - endY - endY2 - endY3 - endY4), paint);

                int d6 = dataMap.get("jibie6");

                double endY6 = lineInterval_y * d6;

                color = Color.rgb(126, 0, 35);

                paint.setColor(color);

                // The sixth segment's top is height minus the whole scaled total, which comes to
                // 0, up to rounding, whenever the day counts are non-zero.
                canvas.drawRect(startX, (float)(height - endY - endY2 - endY3 - endY4 - endY5 - endY6), endX, (float)(height - endY - endY2 - endY3 - endY4 - endY5), paint);

                // Same label rule: with the default 2, bars 1, 3, 5… get labels; 1 labels every bar
                // and 0 throws. dataStringValue needs an entry for each bar.
                if((i - 1) % diffPillerNums == 0)
                {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(CalloutSize);
                    paint.setTextScaleX(1);

                    // dataStringValue[i - 1] is read only for labeled bars; the label sits 20
                    // pixels below the axis, beside a gray tick of the same length.
                    canvas.drawText(dataStringValue[i - 1], Pillar_padding + (Pillar_width + Pillar_padding) * (i - 1) + 5, diff_Y - paddingBottom + 20, paint);

                    paint.setColor(Color.GRAY);

                    canvas.drawLine(Pillar_padding + (Pillar_width + Pillar_padding) * (i - 1) + 2, diff_Y - paddingBottom, Pillar_padding + (Pillar_width + Pillar_padding) * (i - 1) + 2, diff_Y - paddingBottom + 20, paint);
                }
            }
        }
    }
    public boolean onTouchEvent(MotionEvent event)
    {
        // 从边缘开始的按下事件不处理

        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0)
        {
            // Declining ACTION_DOWN means the rest of that gesture is not delivered here.
            return false;
        }

        // Current touch x, truncated to whole pixels; ACTION_MOVE scrolls by how much it changed
        // since the previous event.
        mov_x = (int) event.getX();

        // 添加手势检测用于后面速度检测

        obtainVelocityTracker(event);


        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished())
                {
                    mScroller.abortAnimation();
                }

                init_x = event.getX();

                break;
            case MotionEvent.ACTION_MOVE:
                // A leftward finger movement gives a positive difference and moves the content
                // with the finger; the drag is not bounded.
                int diff_left = (int) (init_x - mov_x);

                init_x = mov_x;

                scrollBy(diff_left, 0); // 滚动偏移量
                break;
            case MotionEvent.ACTION_UP:
                VelocityTracker velocityTracker = mVelocityTracker;

                // Velocity here is in pixels per second, capped at the system maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

                int initialVelocity = (int) velocityTracker.getXVelocity();

                // A slow release at or past either end also flings, so the Scroller's bounds limit
                // where it stops. The edge checks read the dragged scrollX, not the Scroller's
                // last position.
                if (Math.abs(initialVelocity) > mMinimumVelocity)
                {
                    // Negated since the scroll offset rises as the finger moves left.
                    fling(-initialVelocity);
                }
                else if (getScrollX() >= (0 + MAX_X + MAX_X_Extend) - width)
                {
                    fling(-initialVelocity);
                }
                else if (getScrollX() <= 0)
                {
                    fling(-initialVelocity);
                }

                releaseVelocityTracker();

                break;
        }

        return true;
    }
}
