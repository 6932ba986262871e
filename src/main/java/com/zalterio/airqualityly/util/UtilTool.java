/*
 * Turns an AQI number into one of seven levels and gives that level's grade text, quality text or
 * colour. All three come from arrays indexed by the same level, so the arrays must keep seven
 * entries in level order. It also converts dp to pixels for the chart views.
 */
package com.zalterio.airqualityly.util;

import android.content.Context;
import android.graphics.Color;

/**
 * Sizes and the AQI levels: level 0 is no value (0 or below), levels 1 to 6 end at
 * Constant.AIR_LEVEL_1 to AIR_LEVEL_5.
 */
public class UtilTool {

	private static final String[] GRADES = {"无级", "一级", "二级", "三级", "四级", "五级", "六级"};
	private static final String[] LEVELS = {"--", "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
	private static final int[] COLORS = {Color.LTGRAY, Color.rgb(0, 228, 0), Color.rgb(225, 225, 0),
			Color.rgb(225, 126, 0), Color.rgb(225, 0, 0), Color.rgb(153, 0, 76), Color.rgb(126, 0, 35)};

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel rather than down: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5 px rather than 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The level 0 to 6. */
	public static int JudgeAir(int aqi) {
		if (aqi <= 0) {
			return 0;
		}
		int[] bounds = {Constant.AIR_LEVEL_1, Constant.AIR_LEVEL_2, Constant.AIR_LEVEL_3,
				Constant.AIR_LEVEL_4, Constant.AIR_LEVEL_5};
		// The bounds are checked lowest first, so an aqi equal to a bound belongs to the lower
		// level. Anything above AIR_LEVEL_5 falls through to level 6.
		for (int i = 0; i < bounds.length; i++) {
			if (aqi <= bounds[i]) {
				return i + 1;
			}
		}
		return 6;
	}

	/** "无级" or "一级" to "六级". */
	public static String JudgeAirQu(int aqi) {
		return GRADES[JudgeAir(aqi)];
	}

	/** "优" to "严重污染", or "--" for no number. */
	public static String JudgeAirLevel(String aqi) {
		try {
			// Trimming lets padded text parse. Null, empty or non-numeric text throws into the
			// catch, and "0" also yields "--" through level 0.
			return LEVELS[JudgeAir(Integer.parseInt(aqi.trim()))];
		} catch (Exception e) {
			return "--";
		}
	}

	/** The level colour of a sub-index. */
	public static int JudgeAirColor(int iaqi) {
		return JudgeColor(iaqi);
	}

	/** The level colour of an AQI. */
	public static int JudgeColor(int aqi) {
		return COLORS[JudgeAir(aqi)];
	}
}
