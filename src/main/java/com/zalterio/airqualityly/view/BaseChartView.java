/*
 * Draws the shared frame of a horizontally scrollable chart: a fixed Y axis with grid lines and
 * tick values, a unit title, an optional red guide line, and date labels under the points.
 * Subclasses supply the points in drawData. The constructor fixes the labels and count, and each
 * subclass then calls setScale with its maximum. onSizeChanged derives left, top, bottom, step and
 * the label interval, which xOf, yOf, drawValue and onDraw all depend on. Drags and flings scroll
 * the whole view, so onDraw offsets the fixed parts by getScrollX. Null or -1 values are gaps
 * throughout.
 */
package com.zalterio.airqualityly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zalterio.airqualityly.util.UtilTool;

import java.text.DecimalFormat;

/**
 * 图表公共部分：Y轴刻度、X轴日期标注、单位标题和横向滑动。
 * The Y axis stays put while the points scroll under it; -1 marks a missing point.
 */
abstract class BaseChartView extends View {

	/**
	 * HOUR and DAY are type codes read only by shortLabel; any other type keeps dates as given.
	 */
	static final int HOUR = 48;
	static final int DAY = 30;
	static final int PLAIN = Color.rgb(70, 130, 180);
	private static final int TICKS = 5;
	private static final DecimalFormat FORMAT = new DecimalFormat("0.##");

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final int count;
	/**
	 * The narrowest spacing between points in px. It must be set before onSizeChanged, which reads
	 * it.
	 */
	protected int minStep;
	protected float step, left, top, bottom;
	private final String[] labels;
	private final String subtitle;
	private final int subtitleSpace, labelSize, valueSize;
	private final boolean showGuide;
	private final double guide;
	/**
	 * Starting at 1 keeps yOf from dividing by zero before setScale runs.
	 */
	private double yMax = 1;
	/**
	 * A label and a value text are drawn only at every n-th point; this is recomputed in
	 * onSizeChanged.
	 */
	private int every = 1;

	private final Scroller scroller;
	private VelocityTracker tracker;
	private float lastX;
	private final int minVelocity, maxVelocity;

	/**
	 * @param subtitleSpace dp above the chart for the unit text
	 * @param type HOUR or DAY picks the date label format, anything else keeps the texts
	 * @param subtitle text over the Y axis; null means the unit of itcode
	 */
	BaseChartView(Context context, AttributeSet attrs, int subtitleSpace, String[] dates, int type, int count,
			boolean showGuide, double guide, String subtitle, String itcode, int labelSize, int valueSize) {
		super(context, attrs);
		this.subtitleSpace = subtitleSpace;
		this.count = count;
		this.showGuide = showGuide;
		this.guide = guide;
		// An explicit subtitle wins. Otherwise the itcode picks the unit: "air_aqi" shows AQI,
		// "106" shows mg/m3, anything else shows μg/m3.
		this.subtitle = subtitle != null ? subtitle
				: "air_aqi".equals(itcode) ? "AQI" : "106".equals(itcode) ? "mg/m3" : "μg/m3";
		this.labelSize = dp(labelSize);
		this.valueSize = dp(valueSize);
		labels = new String[dates.length];
		for (int i = 0; i < dates.length; i++) {
			// Labels are shortened once here, so onSizeChanged measures the shortened widths.
			labels[i] = shortLabel(dates[i], type);
		}
		minStep = dp(24);
		scroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		minVelocity = conf.getScaledMinimumFlingVelocity();
		maxVelocity = conf.getScaledMaximumFlingVelocity();
		setMinimumHeight(dp(200));
	}

	/** "yyyy年MM月dd日HH时.." → "dd日HH时", "yyyy-MM-dd HH:mm:ss" → "MM-dd"; "-", "--" and others unchanged. */
	static String shortLabel(String s, int type) {
		if (s == null) {
			return "";
		}
		int m = s.indexOf('月'), h = s.indexOf('时');
		// Keeps the text just after 月 up to and including 时. m > 0 needs a 月 that is not the first
		// character, and h > m needs a 时 after it.
		if (type == HOUR && m > 0 && h > m) {
			return s.substring(m + 1, h + 1);
		}
		// A dash at index 4 marks a year-dash prefix, and characters 5 to 9 are month-dash-day.
		// Shorter or other texts fall through unchanged.
		if (type == DAY && s.length() >= 10 && s.charAt(4) == '-') {
			return s.substring(5, 10);
		}
		return s;
	}

	static boolean valid(Double v) {
		return v != null && v.doubleValue() != -1;
	}

	/** Level colour of point i: from aqis, or from the value itself when it is an AQI; PLAIN unless levelColors is 1. */
	static int levelColor(Double[] values, Integer[] aqis, int i, int levelColors) {
		if (levelColors != 1) {
			return PLAIN;
		}
		// With aqis null, the value itself is rounded to an AQI: 74.6 becomes 75.
		return UtilTool.JudgeColor(aqis != null ? aqis[i] : (int) Math.round(values[i]));
	}

	/** Largest valid value, or 0 if there is none. */
	static double max(Double[] values) {
		double max = 0;
		for (Double v : values) {
			if (valid(v) && v > max) {
				max = v;
			}
		}
		return max;
	}

	/** Rounds the top of the Y axis up to TICKS steps of 1, 2 or 5 × 10^n. */
	protected void setScale(double max) {
		// Raising max to the guide keeps the red line inside the chart.
		if (showGuide && guide > max) {
			max = guide;
		}
		if (max <= 0) {
			max = 1;
		}
		// Worked example: max 230 gives raw 46, mag 10 and n 4.6, which rounds up to 5, so yMax =
		// 5·10·5 = 250 and the ticks are 0, 50 … 250. Max 0.3 gives raw 0.06, mag 0.01 and n 6,
		// which goes to 10, so yMax is 0.5.
		double raw = max / TICKS, mag = Math.pow(10, Math.floor(Math.log10(raw))), n = raw / mag;
		yMax = (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * mag * TICKS;
	}

	protected int dp(float v) {
		return UtilTool.dip2px(getContext(), v);
	}

	protected float xOf(int i) {
		// Each point sits in the middle of its step-wide slot.
		return left + step * (i + 0.5f);
	}

	protected float yOf(double v) {
		// Maps 0 to bottom and yMax to top linearly.
		return bottom - (float) (v / yMax * (bottom - top));
	}

	/** Draws the points of the chart; the canvas is clipped to the right of the Y axis. */
	protected abstract void drawData(Canvas canvas);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		left = dp(40);
		top = dp(subtitleSpace);
		bottom = h - labelSize - dp(10);
		// step stretches to fill the width when the points fit; otherwise it stays at minStep and
		// the content becomes wider than the view. For example, at density 3 with width 1080 and
		// 48 points, (1080 − 120 − 30) / 48 = 19.4 is below a 72 px minStep, so 72 is used.
		// max(count, 1) avoids dividing by zero when there are no points.
		step = Math.max(minStep, (w - left - dp(10)) / (float) Math.max(count, 1));
		text.setTextSize(labelSize);
		float widest = 0;
		for (String s : labels) {
			widest = Math.max(widest, text.measureText(s));
		}
		// The smallest interval at which labels, with 6 dp between them, cannot overlap: a widest
		// label of 100 px plus 18 px over a 72 px step gives ceil(1.64) = 2.
		every = Math.max(1, (int) Math.ceil((widest + dp(6)) / step));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The canvas is already shifted by the scroll, so the fixed parts are drawn at sx +
		// offsets.
		float sx = getScrollX(), right = sx + getWidth();
		text.setColor(Color.DKGRAY);
		text.setTextSize(labelSize);
		text.setTextAlign(Paint.Align.RIGHT);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.LTGRAY);
		for (int i = 0; i <= TICKS; i++) {
			double v = yMax * i / TICKS;
			canvas.drawLine(sx + left, yOf(v), right, yOf(v), paint);
			// labelSize / 3 drops the baseline so the text sits roughly centred on its grid line.
			canvas.drawText(FORMAT.format(v), sx + left - dp(4), yOf(v) + labelSize / 3, text);
		}
		text.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(subtitle, sx + dp(4), top - labelSize + dp(1), text);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(dp(1));
		canvas.drawLine(sx + left, top, sx + left, bottom, paint);
		canvas.drawLine(sx + left, bottom, right, bottom, paint);
		if (showGuide) {
			paint.setColor(Color.RED);
			canvas.drawLine(sx + left, yOf(guide), right, yOf(guide), paint);
		}
		canvas.save();
		// The clip keeps scrolled points and labels from overdrawing the tick texts left of the
		// axis. restore removes the clip.
		canvas.clipRect(sx + left, 0, right, getHeight());
		for (int i = 0; i < count && i < labels.length; i += every) {
			// Labels start at the left edge of their slot, using the LEFT alignment set above.
			canvas.drawText(labels[i], left + step * i, bottom + labelSize + dp(4), text);
		}
		drawData(canvas);
		canvas.restore();
	}

	/** Writes the value over a point whose X label is shown. */
	protected void drawValue(Canvas canvas, int i, double v, float x, float y) {
		// Using the same interval as the labels keeps the value texts from crowding.
		if (i % every == 0) {
			text.setColor(Color.DKGRAY);
			text.setTextSize(valueSize);
			text.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(FORMAT.format(v), x, y - dp(5), text);
		}
	}

	/** Draws the line through the valid points, broken at -1; fill also shades the area under it. */
	protected void drawSeries(Canvas canvas, Double[] values, int color, boolean fill) {
		Path line = new Path(), area = new Path();
		boolean open = false;
		float lastX = 0;
		// The loop runs one step past the last point, as an extra gap, so a segment still open at
		// the end gets its area closed.
		for (int i = 0; i <= count; i++) {
			boolean ok = i < count && i < values.length && valid(values[i]);
			if (ok) {
				float x = xOf(i), y = yOf(values[i]);
				// After a gap, a new subpath starts. The area starts on the bottom line so its
				// fill reaches the axis.
				if (!open) {
					line.moveTo(x, y);
					area.moveTo(x, bottom);
				}
				line.lineTo(x, y);
				area.lineTo(x, y);
				lastX = x;
			} else if (open) {
				// Drops the area back to the bottom under the last valid point before closing the
				// shape.
				area.lineTo(lastX, bottom);
				area.close();
			}
			open = ok;
		}
		paint.setColor(color);
		if (fill) {
			paint.setStyle(Paint.Style.FILL);
			// Alpha is set after setColor, which resets it, and is restored to 255 for the stroke.
			paint.setAlpha(48);
			canvas.drawPath(area, paint);
			paint.setAlpha(255);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(2));
		canvas.drawPath(line, paint);
	}

	private int maxScroll() {
		// The content width minus the view width, or 0 when everything fits.
		return Math.max(0, (int) (left + step * count + dp(10)) - getWidth());
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each call moves the scroll one step along a running fling.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running fling so the finger takes over.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Content moves the opposite way to the finger, clamped to 0 through maxScroll.
			scrollTo(Math.max(0, Math.min(maxScroll(), getScrollX() + (int) (lastX - event.getX()))), 0);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in px per second, capped at maxVelocity. The fling uses the negated
			// velocity, matching the drag direction.
			tracker.computeCurrentVelocity(1000, maxVelocity);
			int velocity = (int) tracker.getXVelocity();
			if (Math.abs(velocity) > minVelocity) {
				scroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScroll(), 0, 0);
				invalidate();
			}
			// The tracker is released after each gesture and obtained again on the next event.
			tracker.recycle();
			tracker = null;
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
