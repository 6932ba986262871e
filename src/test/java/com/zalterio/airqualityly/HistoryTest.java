/*
 * Exercises the history tab on SzsbActivity with flag DOWN, on AirDownActivity and on
 * AirCityActivity, comparing each drawn chart with the server's own answer. A test clicks a button
 * or picks a site, and waitForChart polls until the first child of air_chart is a view other than
 * the one before, because each load puts in a new chart view. assertChart then checks the chart's
 * class, reads its private "values" by reflection and draws it on a Robolectric canvas to count
 * circles or rects, one per value that is not -1. The failure tests point the shared server
 * preference elsewhere and set it back with pointAppAtServer.
 */
package com.zalterio.airqualityly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zalterio.airqualityly.activity.air.city.AirCityActivity;
import com.zalterio.airqualityly.activity.air.city.SzsbActivity;
import com.zalterio.airqualityly.activity.air.downtown.AirDownActivity;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.MapApplication;
import com.zalterio.airqualityly.view.LineChartView;
import com.zalterio.airqualityly.view.MultiLineChartView;
import com.zalterio.airqualityly.view.PillarChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The history tab: the 48-hour, daily and year-on-year charts of a site, and the site pickers. */
public class HistoryTest extends AppTestCase {

	private static final String AQI_HOURS = "/AirService/GetAirAQIHistoryByHour";

	@Test
	public void downHistoryTabDrawsHourlyPollutantAndDailyChartsAsBarsAndLines() throws Exception {
		Activity a = openDown();
		// Station entries are "name@code": site builds the form from the code, and the title shows
		// the name part.
		String first = SzsbActivity.category[0];
		clickShows(a, R.id.air_ls, PillarChartView.class, AQI_HOURS, site(first) + "&itcode=air_aqi&type=2", "value");
		assertEquals(first.split("@")[0], title(a).getText().toString());

		String hours = "/AirService/GetAirQualityHistoryByHour", pm25 = site(first) + "&itcode=132&type=2";
		// Read before the click, so assertChart can accept these or a later answer if the hour
		// turned during the load.
		Double[] before = answer(hours, pm25, "value");
		View old = chart(a);
		a.findViewById(R.id.air_pollutants).performClick();
		// The pollutant picker opens as a popup window, so its list is found in the latest popup's
		// content view.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.wrwlist);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("AQI", "PM2.5浓度", "PM10浓度", "SO2浓度", "NO2浓度", "CO浓度", "O3浓度"), texts(list));
		// Row 1 is PM2.5, whose expected answer was asked with itcode=132 above.
		shadowOf(list).performItemClick(1);
		waitForChart(a, old);
		assertEquals("PM2.5浓度", ((TextView) a.findViewById(R.id.air_pollutants_name)).getText().toString());
		assertChart(a, PillarChartView.class, before, hours, pm25, "value");

		// char_change_view toggles the same data between bars and lines; deep3 loads the daily
		// series keyed by aqi, and toggling again returns it to bars.
		clickShows(a, R.id.char_change_view, LineChartView.class, hours, pm25, "value");
		String days = "/AirService/GetAirQualityHistoryByDay";
		clickShows(a, R.id.deep3, LineChartView.class, days, site(first) + "&type=2", "aqi");
		clickShows(a, R.id.char_change_view, PillarChartView.class, days, site(first) + "&type=2", "aqi");
	}

	@Test
	public void pickingAnotherStationReloadsItsChartWithItsName() throws Exception {
		Activity a = openDownHistory();
		String picked = SzsbActivity.category[3];
		Double[] before = answer(AQI_HOURS, site(picked) + "&itcode=air_aqi&type=2", "value");
		View old = chart(a);
		title(a).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The picker offers every station in SzsbActivity.category.
		assertEquals(SzsbActivity.category.length, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(3);
		waitForChart(a, old);
		assertEquals(picked.split("@")[0], title(a).getText().toString());
		assertChart(a, PillarChartView.class, before, AQI_HOURS, site(picked) + "&itcode=air_aqi&type=2", "value");
	}

	@Test
	public void anEmptyAnswerShowsTheToastAndNoChart() throws Exception {
		Activity a = openDownHistory();
		// The broadcast picks a site the server has no data for, and the tab must answer with the
		// toast and leave air_chart without children.
		a.sendBroadcast(new Intent(Constant.HISTORY_SELECT_ACTION).putExtra("citysite", "无站点@9999"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The toast is the only sign this load has finished.
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("暂无数据无法生成图表", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.air_chart)).getChildCount());
	}

	@Test
	public void cityHistoryComparesThisMonthWithTheSameMonthLastYear() throws Exception {
		AirCityActivity a = openHistory(AirCityActivity.class);
		String form = "stcode=371300&type=1";
		String before = ask("/AirService/GetQualityHistoryDayAQI", form);
		View old = chart(a);
		a.findViewById(R.id.btn_compare).performClick();
		waitForChart(a, old);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_compare).getVisibility());
		// The comparison chart keeps one series per year in its private lines field.
		Double[][] lines = (Double[][]) field(chart(a), MultiLineChartView.class, "lines");
		assertEquals(2, lines.length);
		// If the lines do not match the answer fetched before, they are checked against a fresh
		// one, in case the data changed during the load.
		String answer = matches(lines, before) ? before : ask("/AirService/GetQualityHistoryDayAQI", form);
		assertTrue(matches(lines, answer));
	}

	@Test
	public void anAnswerThatCannotBeReadOrFailsShowsTheToastAndNotTheLastChart() throws Exception {
		badAnswers(openDownHistory(), R.id.deep1, R.id.deep3);
		badAnswers(openHistory(AirDownActivity.class), R.id.deep1, R.id.deep3);
		badAnswers(openHistory(AirCityActivity.class), R.id.deep1);
	}

	/**
	 * For each button: after a chart of its own, an answer that does not parse and then a failed
	 * request each show the toast and no chart.
	 */
	private void badAnswers(Activity a, int... buttons) throws Exception {
		// Every request to this server is answered with text that does not parse; serve leaves the
		// stored server pointing at it, so the first failing entry is the unparseable server and
		// the second a path with no answer.
		HttpServer bad = serve((path, form) -> "bad");
		String[] failing = { MapApplication.systemSet.getString("server", null), server.base() + "/gone" };
		for (int button : buttons) {
			for (String at : failing) {
				// Each round starts from the working server so the button first draws a chart of
				// its own; the failing load must then remove it rather than leave it in place.
				pointAppAtServer();
				View old = chart(a);
				a.findViewById(button).performClick();
				waitForChart(a, old);
				MapApplication.systemSet.edit().putString("server", at).commit();
				// The toast is reset so the wait sees only the toast of the failing load.
				ShadowToast.reset();
				a.findViewById(button).performClick();
				waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals("暂无数据无法生成图表", ShadowToast.getTextOfLatestToast());
				assertNull(chart(a));
			}
		}
		bad.stop(0);
		pointAppAtServer();
	}

	@Test
	public void aComparisonOpenedAgainKeepsTwoSeriesAndAFailedOneDrawsNone() throws Exception {
		for (FragmentActivity a : Arrays.asList(openHistory(AirCityActivity.class), openHistory(AirDownActivity.class))) {
			// Comparing again (as the chart-style toggle does) keeps the two years' series, not four.
			for (int i = 0; i < 2; i++) {
				View old = chart(a);
				a.findViewById(R.id.btn_compare).performClick();
				waitForChart(a, old);
			}
			Object history = a.getSupportFragmentManager().findFragmentById(R.id.cen_frame);
			// The fragment's nums_list holds one entry per year, so it must still have two after
			// comparing twice.
			assertEquals(2, ((List<?>) field(history, history.getClass(), "nums_list")).size());
			MapApplication.systemSet.edit().putString("server", server.base() + "/gone").commit();
			ShadowToast.reset();
			a.findViewById(R.id.btn_compare).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertNull(chart(a));
			// After the failed comparison, loading dialog 258 must be gone as well.
			assertNull(shadowOf(a).getDialogById(258));
			pointAppAtServer();
		}
	}

	@Test
	public void cityHistoryTwoLevelPickerReloadsForTheSite() throws Exception {
		AirCityActivity a = openHistory(AirCityActivity.class);
		// category2 lists each city's sites, and the test picks site 1 of city 1.
		String site = a.category2[1][1];
		String form = site(site) + "&itcode=air_aqi&type=2";
		Double[] before = answer(AQI_HOURS, form, "value");
		View old = chart(a);
		title(a).performClick();
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(AirCityActivity.category1.length, cities.getListView().getAdapter().getCount());
		shadowOf(cities).clickOnItem(1);
		// Idling lets the second-level dialog open once a city is picked.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog sites = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.category2[1].length, sites.getListView().getAdapter().getCount());
		shadowOf(sites).clickOnItem(1);
		waitForChart(a, old);
		assertEquals(site.split("@")[0], title(a).getText().toString());
		assertChart(a, LineChartView.class, before, AQI_HOURS, form, "value");
	}

	/** SzsbActivity for DOWN, once its station list is in. */
	private static Activity openDown() throws Exception {
		// The static list is cleared so the wait below ends on this activity's own station load,
		// not on a list left by an earlier test.
		SzsbActivity.category = null;
		final Activity a = Robolectric.buildActivity(SzsbActivity.class, new Intent().putExtra("flag", "DOWN"))
				.setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SzsbActivity.category != null;
			}
		});
		return a;
	}

	private static Activity openDownHistory() throws Exception {
		Activity a = openDown();
		a.findViewById(R.id.air_ls).performClick();
		// With old null, any chart ends the wait.
		waitForChart(a, null);
		return a;
	}

	/** A container on its history tab, with the city's chart drawn. */
	private static <T extends FragmentActivity> T openHistory(Class<T> container) throws Exception {
		T a = start(container);
		a.findViewById(R.id.air_ls).performClick();
		waitForChart(a, null);
		return a;
	}

	/** The history tab's own title (the container has one of the same id). */
	private static TextView title(Activity a) {
		// The search starts in cen_frame so it returns the fragment's title, not the container's.
		return (TextView) a.findViewById(R.id.cen_frame).findViewById(R.id.top_title);
	}

	private static View chart(Activity a) {
		ViewGroup air_chart = (ViewGroup) a.findViewById(R.id.air_chart);
		// Null when the tab's container is absent or holds no chart.
		return air_chart == null || air_chart.getChildCount() == 0 ? null : air_chart.getChildAt(0);
	}

	private static void waitForChart(final Activity a, final View old) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compared by identity: a reload must put in a new view, not reuse the old one.
				return chart(a) != null && chart(a) != old;
			}
		});
	}

	/** Clicks the view and checks the chart it loads against the server's answer. */
	private static void clickShows(Activity a, int id, Class<? extends View> type, String path, String form,
			String key) throws Exception {
		Double[] before = answer(path, form, key);
		View old = chart(a);
		a.findViewById(id).performClick();
		waitForChart(a, old);
		assertChart(a, type, before, path, form, key);
	}

	private static String site(String nameAtId) {
		// "A@12" gives "stcode=12"; an entry without '@' throws.
		return "stcode=" + nameAtId.split("@")[1];
	}

	/** The numbers under key in the server's list answer. */
	private static Double[] answer(String path, String form, String key) throws Exception {
		List<Double> out = new ArrayList<Double>();
		for (JsonElement row : JsonParser.parseString(ask(path, form)).getAsJsonArray()) {
			// Values arrive as JSON strings and go through Double.valueOf, so a non-numeric value
			// throws.
			out.add(Double.valueOf(row.getAsJsonObject().get(key).getAsString()));
		}
		return out.toArray(new Double[0]);
	}

	/**
	 * The chart in air_chart is of the type, was given the server's values (asked before the
	 * load, or now if an hour began in between) and draws one point or bar per value.
	 */
	private static void assertChart(Activity a, Class<? extends View> type, Double[] before, String path,
			String form, String key) throws Exception {
		View chart = chart(a);
		assertEquals(type, chart.getClass());
		Double[] values = (Double[]) field(chart, type, "values");
		// If the chart holds the earlier answer that is expected; otherwise a fresh answer is.
		assertArrayEquals(Arrays.equals(values, before) ? before : answer(path, form, key), values);
		int points = 0;
		for (Double v : values) {
			// -1 marks a missing value that draws nothing, so values {20, -1, 35} count 2 points.
			points += v != -1 ? 1 : 0;
		}
		assertTrue(points > 0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// The shadow canvas records every circle and rect drawn; line charts draw one circle per
		// point, and bar charts one rect per bar.
		assertEquals(points, type == LineChartView.class ? drawn.getCirclePaintHistoryCount()
				: drawn.getRectPaintHistoryCount());
	}

	/** Each row of the year-on-year answer is the point of its day in line lev (0 this year, 1 last). */
	private static boolean matches(Double[][] lines, String answer) {
		int rows = 0, points = 0;
		for (JsonElement e : JsonParser.parseString(answer).getAsJsonArray()) {
			JsonObject row = e.getAsJsonObject();
			// Characters 8–9 of time are the day of the month, so day 1 is index 0 of the line
			// picked by lev.
			int dayOfMonth = Integer.parseInt(row.get("time").getAsString().substring(8, 10));
			Double v = lines[Integer.parseInt(row.get("lev").getAsString())][dayOfMonth - 1];
			if (!Double.valueOf(row.get("aqi").getAsString()).equals(v)) {
				return false;
			}
			rows++;
		}
		for (Double[] line : lines) {
			for (Double v : line) {
				points += v != -1 ? 1 : 0;
			}
		}
		// Each row matched its point, and the row count must equal all non-missing points, so the
		// chart has no points the answer lacks; an empty answer fails.
		return rows > 0 && rows == points;
	}

	private static Object field(Object o, Class<?> type, String name) throws Exception {
		// The field is looked up on the given type, not on the object's class, so fields declared
		// there can be read from a subclass instance as well.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
