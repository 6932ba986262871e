/*
 * Draws several series over the same dates. Each selected series is a line with a shaded area, a
 * drawable marker on every valid point and its values. Colours and markers are resolved from
 * resources once, in the constructor. The Y axis is scaled to the largest value among the selected
 * series only, so hiding a series can shrink the axis.
 */
package com.zalterio.airqualityly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.List;

/**
 * 多折线图：对比图中的多条折线，颜色和点图标来自资源。
 */
public class MultiLineChartView extends BaseChartView {

	private final Double[][] lines;
	private final int[] colors;
	private final int[] selected;
	private final Drawable[] points;

	/**
	 * One line per entry of lineColors: series.get(k) drawn in colour resource lineColors[k]
	 * (line and shaded area) with the drawable pointRes[k] on each point, when selected[k] is 1.
	 * The callers insert the new series at index 0, 1, ... so the first entries are the latest.
	 * labelSize and valueSize are dp of the axis and value texts.
	 */
	public MultiLineChartView(Context context, AttributeSet attrs, int subtitleSpace, List<Double[]> series,
			int[] lineColors, int[] selected, int[] pointRes, int pointCount, boolean showGuide, double guideValue,
			String[] dates, String itcode, String subtitle, int labelSize, int valueSize) {
		// Type 0 keeps the dates exactly as given.
		super(context, attrs, subtitleSpace, dates, 0, pointCount, showGuide, guideValue, subtitle, itcode,
				labelSize, valueSize);
		// Extra series or colours beyond the shorter list are ignored. selected and pointRes need
		// at least n entries.
		int n = Math.min(lineColors.length, series.size());
		lines = new Double[n][];
		colors = new int[n];
		points = new Drawable[n];
		this.selected = selected;
		double max = 0;
		for (int k = 0; k < n; k++) {
			lines[k] = series.get(k);
			colors[k] = getResources().getColor(lineColors[k]);
			points[k] = getResources().getDrawable(pointRes[k]);
			if (selected[k] == 1) {
				// An unselected series does not affect the scale, since it is never drawn.
				max = Math.max(max, max(lines[k]));
			}
		}
		setScale(max);
	}

	@Override
	protected void drawData(Canvas canvas) {
		for (int k = 0; k < lines.length; k++) {
			if (selected[k] != 1) {
				continue;
			}
			drawSeries(canvas, lines[k], colors[k], true);
			Drawable d = points[k];
			// Half the intrinsic size centres the marker on the point. A drawable with no
			// intrinsic size gets a 4 dp half-size, an 8 dp box.
			int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() / 2 : dp(4);
			int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() / 2 : dp(4);
			for (int i = 0; i < count && i < lines[k].length; i++) {
				if (valid(lines[k][i])) {
					int x = (int) xOf(i), y = (int) yOf(lines[k][i]);
					d.setBounds(x - w, y - h, x + w, y + h);
					d.draw(canvas);
					// The value goes above the marker's top edge rather than its centre.
					drawValue(canvas, i, lines[k][i], x, y - h);
				}
			}
		}
	}
}
