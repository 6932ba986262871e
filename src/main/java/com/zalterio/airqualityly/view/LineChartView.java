/*
 * Plots one series as a plain line with a dot on every valid point. When levelColors is 1 each dot
 * takes its level colour; otherwise it is PLAIN. Values are written over the dots whose date label
 * is shown. The constructor scales the axis to the values' maximum. The daily form passes null
 * aqis, so the values colour their own dots.
 */
package com.zalterio.airqualityly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 折线图：一条折线，各点按空气质量级别着色，点数多时可横向滑动。
 */
public class LineChartView extends BaseChartView {

	private final Double[] values;
	private final Integer[] aqis;
	private final int levelColors;

	/**
	 * Hourly form: values are concentrations (or AQI for air_aqi), aqis the (I)AQI that colours each point.
	 * Trailing ints: levelColors 1 = colour points by AQI level (else one plain colour),
	 * labelSize dp of the axis texts, valueSize dp of the value texts.
	 */
	public LineChartView(Context context, AttributeSet attrs, int subtitleSpace, Double[] values, Integer[] aqis,
			int type, boolean showGuide, double guideValue, String[] dates, String itcode, String subtitle,
			int levelColors, int labelSize, int valueSize) {
		// count is values.length. A shorter dates array only leaves later points unlabelled, but a
		// given aqis must have at least values.length entries.
		super(context, attrs, subtitleSpace, dates, type, values.length, showGuide, guideValue, subtitle, itcode,
				labelSize, valueSize);
		this.values = values;
		this.aqis = aqis;
		this.levelColors = levelColors;
		// This runs after super, which has stored showGuide and guide for setScale to read.
		setScale(max(values));
	}

	/** Daily form: the values are AQI and colour their own points. */
	public LineChartView(Context context, AttributeSet attrs, int subtitleSpace, Double[] values, int type,
			boolean showGuide, double guideValue, String[] dates, String itcode, String subtitle, int levelColors,
			int labelSize, int valueSize) {
		this(context, attrs, subtitleSpace, values, null, type, showGuide, guideValue, dates, itcode, subtitle,
				levelColors, labelSize, valueSize);
	}

	@Override
	protected void drawData(Canvas canvas) {
		// The line is drawn first so the dots cover it.
		drawSeries(canvas, values, PLAIN, false);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < count; i++) {
			if (valid(values[i])) {
				float x = xOf(i), y = yOf(values[i]);
				paint.setColor(levelColor(values, aqis, i, levelColors));
				canvas.drawCircle(x, y, dp(4), paint);
				drawValue(canvas, i, values[i], x, y);
			}
		}
	}
}
