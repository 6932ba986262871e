/*
 * Draws one bar per valid value, coloured by AQI level when levelColors is 1 and plain otherwise,
 * with the value over the bars whose label is shown. The bar width sets the minimum spacing
 * between bars, so many bars make the chart scroll. The daily form passes null aqis, so the values
 * colour their own bars.
 */
package com.zalterio.airqualityly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 柱状图：每个值一根柱，按空气质量级别着色，柱多时可横向滑动。
 */
public class PillarChartView extends BaseChartView {

	private final Double[] values;
	private final Integer[] aqis;
	private final int levelColors;
	private final int pillarWidth;

	/**
	 * Hourly form: pillarWidth in dp; aqis colour the bars.
	 * Trailing int levelColors: 1 = colour bars by AQI level, else one plain colour.
	 */
	public PillarChartView(Context context, AttributeSet attrs, int pillarWidth, int subtitleSpace, Double[] values,
			Integer[] aqis, int type, boolean showGuide, double guideValue, String[] dates, String itcode,
			String subtitle, int levelColors) {
		super(context, attrs, subtitleSpace, dates, type, values.length, showGuide, guideValue, subtitle, itcode,
				14, 12);
		this.values = values;
		this.aqis = aqis;
		this.levelColors = levelColors;
		this.pillarWidth = dp(pillarWidth);
		// This replaces the base minimum before onSizeChanged uses it, leaving a 10 dp gap between
		// bars: a 20 dp bar at density 2 needs 40 + 20 = 60 px per slot.
		minStep = this.pillarWidth + dp(10);
		setScale(max(values));
	}

	/** Daily form: the values are AQI and colour their own bars. */
	public PillarChartView(Context context, AttributeSet attrs, int pillarWidth, int subtitleSpace, Double[] values,
			int type, boolean showGuide, double guideValue, String[] dates, String itcode, String subtitle,
			int levelColors) {
		this(context, attrs, pillarWidth, subtitleSpace, values, null, type, showGuide, guideValue, dates, itcode,
				subtitle, levelColors);
	}

	@Override
	protected void drawData(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < count; i++) {
			if (valid(values[i])) {
				float x = xOf(i), y = yOf(values[i]);
				paint.setColor(levelColor(values, aqis, i, levelColors));
				// Each bar is centred in its slot and runs from the value's height down to the
				// axis. A value of 0 gives a flat bar, but its text is still drawn.
				canvas.drawRect(x - pillarWidth / 2f, y, x + pillarWidth / 2f, bottom, paint);
				drawValue(canvas, i, values[i], x, y);
			}
		}
	}
}
