/*
 * Draws a horizontally scrollable bar chart of integer readings, with one bar per entry in nums,
 * each bar colored by UtilTool.JudgeColor and labeled below with a time or day string. The
 * constructor fixes the content width from the bar width, gap and label count, reformats the label
 * strings through creatDate and takes the largest reading as the vertical scale. onDraw measures
 * the view once, on its first pass, and then paints the axis, bars, values and labels in content
 * coordinates. onTouchEvent drags the view with scrollBy and, on release, hands off to fling,
 * whose Scroller is advanced frame by frame in computeScroll.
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

import com.zalterio.airqualityly.util.UtilTool;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 按小时或按日显示的滑动柱状图
 */
public class HourOrDayPillerView extends View
{
    /**
     * View height from the latest onDraw; the axis line sits paddingBottom pixels above it.
     */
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

    /**
     * Current touch x, truncated to whole pixels in onTouchEvent.
     */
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

    private int paddingBottom = 25;

    /**
     * 顶部偏移量
     */
    private int paddingTop = 10;

    /**
     * X轴标注文字颜色
     */
    private int text_color = Color.rgb(254, 102, 1);

    /**
     * X轴标注文字大小
     */
    private float textSize = 20;

    /**
     * x轴刻度对应的文字大小
     */
    private float CalloutSize = 20;

    /**
     * 标记个数
     */
    private int lineNum = 0;

    /**
     * Y轴数值
     */
    private int[] nums = null;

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

    public static final int HOUR = 0;
    public static final int DAY = 1;

    /**
     * The lineNum argument is passed to creatDate as the label mode (HOUR or DAY), while the
     * stored bar count comes from startDate.length. Example: 24 labels with bar width 20 and gap
     * 10 give MAX_X = 30 * 24 = 720 pixels.
     */
    public HourOrDayPillerView(Context context, AttributeSet attrs, int piller_width, int piller_padding, int[] nums, int lineNum, String[] startDate)
    {
        super(context, attrs);
        Pillar_width = piller_width;
        Pillar_padding = piller_padding;
        // 数据有效值

        this.nums = nums;

        this.lineNum = lineNum;
        this.lineNum = startDate.length;

        paint.setAntiAlias(true); // 抗锯齿

        // X轴总像素由柱子个数决定

        MAX_X = (Pillar_width + Pillar_padding) * this.lineNum;

        dataStringValue = creatDate(startDate, lineNum);

        // nums must be non-empty, since getMax reads nums[0] first.
        MAX_Y = getMax(nums);
        init(context);
    }

    /**
     * Triggers a redraw so the new label spacing shows at once; onDraw reads this value as the
     * step between labeled bars.
     */
    public void setDiffPillerNums(int diffPillerNums)
    {
        this.diffPillerNums = diffPillerNums;

        invalidate();
    }

    /**
     * 获取数组里面的最大值
     */
    private Double getMax(int[] num)
    {
        // Starts from the first element, so an empty array throws ArrayIndexOutOfBoundsException;
        // the -1 no-data marker only becomes the maximum if every entry is negative.
        int temp = num[0];

        for (int i = 0; i < num.length; i++)
        {
            if (num[i] > temp)
            {
                temp = num[i];
            }
        }
        return (double) temp;
    }

    private void init(Context context)
    {
        // The Scroller holds fling state only; finger drags move the view directly through
        // scrollBy.
        mScroller = new Scroller(getContext());

        setFocusable(true);

        setWillNotDraw(false);

        final ViewConfiguration configuration = ViewConfiguration.get(context);

        mTouchSlop = configuration.getScaledTouchSlop();

        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        // Fling thresholds in pixels per second, scaled for screen density.
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void fling(int velocityX)
    {
        // Scrolls horizontally from the current offset, with the final position kept between 0 and
        // the content width plus MAX_X_Extend minus the view width. Example: MAX_X 720 and width
        // 480 give a right bound of 750 - 480 = 270.
        mScroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, (MAX_X + MAX_X_Extend) - width, 0, 0);

        awakenScrollBars(mScroller.getDuration());

        invalidate();
    }

    public void computeScroll()
    {
        // The framework calls this while drawing; each step moves to the Scroller's current
        // position and requests another frame until the animation ends.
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
            // Created lazily on the first event of a gesture and recycled on ACTION_UP.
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


    /**
     * 
     * 根据标注点截取对应日期或者具体时间
     */

    public String[] creatDate(String[] startDate, int lineNim)
    {
        SimpleDateFormat dateformat;

        // The result has the same length as the input. Entries stay null if the mode is neither
        // HOUR nor DAY. A time that does not match the pattern is kept as given.
        String[] date = new String[startDate.length];
        try
        {
            dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH时");

            SimpleDateFormat formatday = new SimpleDateFormat("yy-MM-dd");

            switch (lineNim)
            {
                case HOUR:
                {
                    for (int i = 0; i < startDate.length; i++)
                    {
                        // "-" marks a slot with no time and is kept as its own label.
                        if(startDate[i].equals("-"))
                        {
                            date[i] = startDate[i];
                        }else
                        {
                            // With a ParsePosition, a string that does not match yields null
                            // instead of throwing, so a bad entry falls back to its raw text.
                            Date d = dateformat.parse(startDate[i], new ParsePosition(0));
                            // A time matching yyyy/MM/dd HH:mm:ss becomes month, day and hour in
                            // the MM-dd HH时 pattern.
                            date[i] = d == null ? startDate[i] : format.format(d);
                        }
                    }
                    break;
                }
                case DAY:
                {
                    for (int i = 0; i < startDate.length; i++)
                    {
                        if(startDate[i].equals("-"))
                        {
                            date[i] = startDate[i];
                        }else
                        {
                            Date d = dateformat.parse(startDate[i], new ParsePosition(0));

                            // Day mode drops the time and the first two year digits, following the
                            // yy-MM-dd pattern.
                            date[i] = d == null ? startDate[i] : formatday.format(d);
                        }

                    }
                    break;
                }
            }
        }
        catch (Exception e)
        {

        }
        // Any exception, such as a null entry in startDate, ends the loop early, and the array is
        // returned with its remaining slots null.
        return date;
    }

    protected void onDraw(Canvas canvas)
    {
        // init_left is recorded once, and width and the vertical scale are likewise fixed on the
        // first draw, so later size changes do not rescale the chart.
        if (init_left == 0)
        {
            init_left = getLeft();
        }

        if (width == 0)
        {
            width = getRight() - getLeft();

            // Plot height leaves room for the bottom axis padding, the top padding and one line of
            // value text. Example: a 300-pixel view gives 300 - 25 - 10 - 20 = 245, and with MAX_Y
            // 49 each unit is 5 pixels tall.
            height = getBottom() - getTop() - paddingBottom - paddingTop - (int) textSize;

            if (MAX_Y != 0.0)
            {
                lineInterval_y = height / MAX_Y;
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

        // Coordinates are in content space and scrolling shifts the canvas, so the axis spans the
        // full MAX_X + MAX_X_Extend.
        canvas.drawLine(0, diff_Y - paddingBottom, MAX_X + MAX_X_Extend, diff_Y - paddingBottom, paint);

        for (int i = 1; i <= nums.length; i++)
        {
            // -1 marks a missing reading: no bar, value or label is drawn for it, though its slot
            // still takes space.
            if (nums[i - 1] != -1)
            {
                int color = UtilTool.JudgeColor(nums[i - 1]);

                paint.setColor(color);

                paint.setStyle(Paint.Style.FILL);

                // Bar i spans from Pillar_padding + (Pillar_width + Pillar_padding) * (i - 1) to
                // that plus Pillar_width and rises from the axis by the reading times
                // lineInterval_y. Example: width 20, gap 10 and i = 3 give x from 70 to 90, and a
                // reading of 20 at 5 pixels per unit stands 100 pixels tall.
                canvas.drawRect(Pillar_padding + 0 + (Pillar_width + Pillar_padding) * (i - 1), diff_Y - paddingBottom - Float.valueOf(lineInterval_y.toString()).floatValue() * Float.valueOf(String.valueOf(nums[i - 1])).floatValue(), Pillar_padding + Pillar_width + (Pillar_width + Pillar_padding) * (i - 1), diff_Y - paddingBottom, paint);

                // 显示每个柱的顶部数字值

                paint.setColor(Color.BLACK);
                paint.setTextSize(textSize);
                paint.setTextScaleX(1);

                String value = String.valueOf(nums[i - 1]);

                // Values are printed only over odd-numbered bars (1, 3, 5…), 5 pixels above each
                // bar's top.
                if (i % 2 == 1)
                {
                    canvas.drawText(value, Pillar_padding + (Pillar_width + Pillar_padding) * (i - 1) - 2, diff_Y - paddingBottom - Float.valueOf(lineInterval_y.toString()).floatValue() * Float.valueOf(String.valueOf(nums[i - 1])).floatValue() - 5, paint);
                }

                // With the default 2, bars 1, 3, 5… get labels; with 3, bars 1, 4, 7…; with 1,
                // every bar. 0 throws ArithmeticException. dataStringValue needs an entry for
                // every bar.
                if((i - 1) % diffPillerNums == 0)
                {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(CalloutSize);
                    paint.setTextScaleX(1);

                    // The label sits 20 pixels below the axis, beside a short gray tick of the
                    // same length just inside the bar's left edge.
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
            // Returning false here leaves the whole gesture to other handlers.
            return false;
        }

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
                // A finger moving left makes init_x - mov_x positive, so the content follows the
                // finger; the drag itself is not held within the content bounds.
                int diff_left = (int) (init_x - mov_x);

                init_x = mov_x;

                scrollBy(diff_left, 0); // 滚动偏移量
                break;
            case MotionEvent.ACTION_UP:
                VelocityTracker velocityTracker = mVelocityTracker;

                // Velocity is measured in pixels per 1500 ms, capped at the system maximum, and
                // then compared with mMinimumVelocity below.
                velocityTracker.computeCurrentVelocity(1500, mMaximumVelocity);

                int initialVelocity = (int) velocityTracker.getXVelocity();

                // A slow release at or past either end also flings, so the Scroller's min and max
                // bound where it stops. These edge checks read the dragged scrollX, since scrollBy
                // does not update the Scroller's last position.
                if (Math.abs(initialVelocity) > mMinimumVelocity)
                {
                    // Negated because the scroll offset grows as the finger moves left, which is
                    // the opposite sign of the finger's x velocity.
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
