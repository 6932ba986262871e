/*
 * Robolectric tests of the real-time tab and the city-level screen, each comparing what a screen
 * shows with rows the test fetches itself through ask and rows. A test opens the screen the way
 * the app does: through a start-screen button via air, through a launcher intent, or from the
 * intent a list click recorded. It then waits with waitFor until the asynchronous load has filled
 * the views, and reads the texts back through shown, siteColumn or view lookups. expected turns
 * server rows into the same shape, using RENAMED for station names and VALUES for column order.
 */
package com.zalterio.airqualityly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalterio.airqualityly.activity.air.CityOrDownActivity;
import com.zalterio.airqualityly.activity.air.city.NewAirCityActivity;
import com.zalterio.airqualityly.activity.air.city.SzsbActivity;
import com.zalterio.airqualityly.activity.air.city.fragment.NewCityHistoryFragment;
import com.zalterio.airqualityly.activity.air.downtown.AirDownRealTimeActivity;
import com.zalterio.airqualityly.activity.air.downtown.NewAirDowntownActivity;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.UtilTool;
import com.zalterio.airqualityly.view.RankMorePopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

/** The real-time tab (CityRealTimeFragment, DownRealTimeFragment) and the city-level view. */
public class RealTimeTest extends AppTestCase {
	/** Station names as the server sends them, each followed by the name the DOWN list shows. */
	private static final List<String> RENAMED = Arrays.asList("军分区", "兰山金雀山", "临沂大学", "兰山街道", "鲁南制药厂",
			"兰山银雀山", "河东区政府", "河东九曲", "新光毛纺厂", "罗庄街道", "临沂经济开发区", "经济芝麻墩", "洪福酒业", "罗庄盛庄",
			"南坛新区", "兰山柳青", "高新区翠湖嘉园", "高新区驻地", "高新区桑莱斯", "高新马厂湖");
	/**
	 * The order matches the six concentration columns at the end of a list row and the city_*
	 * header views; replacing "value" with "Iaqi" gives each one's sub-index key, for example
	 * PM2_5value to PM2_5Iaqi.
	 */
	private static final String[] VALUES = { "PM2_5value", "PM10value", "SO2value", "NO2value", "COvalue",
			"O3_1value" };

	/**
	 * Gson type for the flat row that a click puts into the "model" extra as JSON.
	 */
	private static final Type MAP = new TypeToken<Map<String, String>>() {
	}.getType();

	/**
	 * Parses the JSON that ask returns for an endpoint and form string into one string map per
	 * row.
	 */
	private static List<Map<String, String>> rows(String path, String form) throws Exception {
		return new Gson().fromJson(ask(path, form), new TypeToken<List<Map<String, String>>>() {
		}.getType());
	}

	/** The screen shows the server's answer from before or after it loaded (the hour may turn in between). */
	private static <T> void assertShown(Callable<T> server, Callable<T> screen) throws Exception {
		// The server is asked before and after the screen loads, and the test passes if the screen
		// matches either answer. Example: the screen loads 10:00 data, but the second call falls
		// in 11:00; that comparison fails, yet the first answer still matches. A screen matching
		// neither answer fails against the first.
		T before = server.call(), shown = screen.call();
		if (!shown.equals(server.call())) {
			assertEquals(before, shown);
		}
	}

	/** The largest of the six sub-indexes, as the list and the header show the AQI. */
	private static String aqi(Map<String, String> r) {
		// max starts at 0 and every key must hold an integer, so a "--" sub-index throws
		// NumberFormatException. Example: sub-indexes 45, 78, 12, 30, 8 and 60 give "78".
		int max = 0;
		for (String k : new String[] { "PM2_5Iaqi", "PM10Iaqi", "SO2Iaqi", "NO2Iaqi", "COIaqi", "O3_1Iaqi" }) {
			max = Math.max(max, Integer.parseInt(r.get(k)));
		}
		return String.valueOf(max);
	}

	/** The container's real-time tab, once its list has loaded. */
	private static ListView realTimeTab(Activity activity) throws Exception {
		// The list and its adapter appear only after the tab's fragment has loaded, so the wait
		// checks both before the cast.
		activity.findViewById(R.id.air_ss).performClick();
		waitFor(() -> activity.findViewById(R.id.city_air_list) != null
				&& ((ListView) activity.findViewById(R.id.city_air_list)).getAdapter() != null);
		return (ListView) activity.findViewById(R.id.city_air_list);
	}

	/** SzsbActivity as the start screen's button opens it. */
	private static SzsbActivity air(int button) {
		// Robolectric records the button's intent instead of launching it, so the activity is
		// built from that intent and keeps the extras the button set.
		CityOrDownActivity start = Robolectric.setupActivity(CityOrDownActivity.class);
		start.findViewById(button).performClick();
		return Robolectric.buildActivity(SzsbActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
	}

	private static <T extends Activity> T launcher(Class<T> type) {
		// The same intent a home-screen launch gives, for activities that are entry points
		// themselves.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Name, AQI and the six concentrations of each list row. */
	private static List<List<String>> shown(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		// getView with a null convertView inflates a fresh row for every adapter position, so rows
		// not laid out on screen are read too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> t = texts(list.getAdapter().getView(i, null, list));
			// Keeps the first two texts (name, AQI) and the last six (concentrations) and drops
			// any between them; the split assumes at least eight texts.
			List<String> row = new ArrayList<String>(t.subList(0, 2));
			row.addAll(t.subList(t.size() - 6, t.size()));
			out.add(row);
		}
		return out;
	}

	/** The rows as the list should show them (renamed stations). */
	private static List<List<String>> expected(List<Map<String, String>> rows) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (Map<String, String> r : rows) {
			// RENAMED holds pairs, so a server name found at index k is shown as the entry at k+1.
			// Example: the name at index 0 is expected as the one at index 1. Names that are not
			// listed are kept as sent.
			int k = RENAMED.indexOf(r.get("pName"));
			List<String> row = new ArrayList<String>(Arrays.asList(k >= 0 ? RENAMED.get(k + 1) : r.get("pName"),
					aqi(r)));
			for (String v : VALUES) {
				row.add(r.get(v));
			}
			out.add(row);
		}
		return out;
	}

	@Test
	public void theListShowsTheServersRowsForEachFlag() throws Exception {
		// The five-area list leaves out the row carrying the city-wide pName, so that row is
		// dropped before the expectation is built.
		Callable<List<List<String>>> areas = () -> {
			List<Map<String, String>> rows = rows("/AirService/GetAirRealList", "stcode=0");
			rows.removeIf(r -> r.get("pName").equals("临沂城区"));
			return expected(rows);
		};
		// The start screen's five-area button and a launcher start of NewAirCityActivity must show
		// the same rows; the DOWN button reads another endpoint.
		assertShown(areas, () -> shown(realTimeTab(air(R.id.air_five))));
		assertShown(areas, () -> shown(realTimeTab(launcher(NewAirCityActivity.class))));
		assertShown(() -> expected(rows("/AirService/GetAirQualityByDown", "stcode=0")),
				() -> shown(realTimeTab(air(R.id.air_down))));
	}

	@Test
	public void aFiveRowOpensTheCityLevelViewOfThatArea() throws Exception {
		SzsbActivity air = air(R.id.air_five);
		ListView list = realTimeTab(air);
		// getChildAt needs the row laid out, which the wait in realTimeTab ensures; the clicked
		// row's first text must equal the pName in the "model" extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(air).getNextStartedActivity();
		Map<String, String> area = new Gson().fromJson(intent.getStringExtra("model"), MAP);
		assertEquals(texts(list.getChildAt(1)).get(0), area.get("pName"));

		// Sites and days are fetched before the activity loads its own. If the site list then
		// differs, the hour has turned, so both are fetched again to match the hour the screen
		// used.
		String site = "stcode=" + area.get("SubID");
		List<Map<String, String>> sites = rows("/AirService/GetAirQualityByArea", site);
		List<Map<String, String>> days = rows("/AirService/GetQualityHistoryDayAQI", site + "&type=2");
		AirDownRealTimeActivity city = Robolectric.buildActivity(AirDownRealTimeActivity.class, intent).setup().get();
		ViewGroup chart = (ViewGroup) city.findViewById(R.id.air_chart);
		ListView siteList = (ListView) city.findViewById(R.id.city_listview);
		waitFor(() -> chart.getChildCount() > 0 && siteList.getAdapter() != null);
		if (!siteColumn(siteList).equals(siteColumn(sites, null))) {
			sites = rows("/AirService/GetAirQualityByArea", site);
			days = rows("/AirService/GetQualityHistoryDayAQI", site + "&type=2");
		}

		assertEquals(area.get("pName"), ((TextView) city.findViewById(R.id.city_name)).getText().toString());
		assertEquals(aqi(area), ((TextView) city.findViewById(R.id.city_aqi)).getText().toString());
		TextView level = (TextView) city.findViewById(R.id.city_wrdj);
		// JudgeAir of the header AQI picks the level background, so a result of 3 expects the
		// drawable named aqi_text_3.
		int l = UtilTool.JudgeAir(Integer.parseInt(aqi(area)));
		assertEquals(UtilTool.JudgeAirLevel(aqi(area)), level.getText().toString());
		assertEquals(city.getResources().getIdentifier("aqi_text_" + l, "drawable", city.getPackageName()),
				shadowOf(level.getBackground()).getCreatedFromResId());
		int[] values = { R.id.city_pm2_5, R.id.city_pm10, R.id.city_so2, R.id.city_no2, R.id.city_co, R.id.city_o3 };
		int[] lines = { R.id.city_pm2_5_underline, R.id.city_pm10_underline, R.id.city_so2_underline,
				R.id.city_no2_underline, R.id.city_co_underline, R.id.city_o3_underline };
		// Each concentration must equal the model value, and its underline must take JudgeAirColor
		// of that pollutant's sub-index.
		for (int i = 0; i < 6; i++) {
			assertEquals(area.get(VALUES[i]), ((TextView) city.findViewById(values[i])).getText().toString());
			int iaqi = Integer.parseInt(area.get(VALUES[i].replace("value", "Iaqi")));
			assertEquals(UtilTool.JudgeAirColor(iaqi),
					((ColorDrawable) city.findViewById(lines[i]).getBackground()).getColor());
		}

		// The site list starts as name plus computed AQI; a click on the title bar's second child
		// must switch the second column to PM2_5value.
		assertEquals(siteColumn(sites, null), siteColumn(siteList));
		((ViewGroup) city.findViewById(R.id.top_title)).getChildAt(1).performClick();
		assertEquals(siteColumn(sites, "PM2_5value"), siteColumn(siteList));

		// The chart draws this month's line and last year's, each with its first day's AQI.
		List<String> drawn = new ArrayList<String>();
		// The chart's first child is drawn onto a bare Canvas whose legacy shadow records each
		// path paint and text, so colours and labels can be read without pixels.
		Canvas canvas = new Canvas();
		chart.getChildAt(0).draw(canvas);
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
		for (int i = 0; i < shadow.getPathPaintHistoryCount(); i++) {
			drawn.add("line " + shadow.getDrawnPathPaint(i).getColor());
		}
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			drawn.add(shadow.getDrawnTextEvent(i).text);
		}
		List<String> expected = new ArrayList<String>(Arrays.asList(
				"line " + city.getResources().getColor(R.color.line_bottom_now),
				"line " + city.getResources().getColor(R.color.line_bottom_former)));
		// Days whose time is a month's first midnight give the first-day AQI of the two lines.
		// Exactly two are expected, making four entries with the two line colours. containsAll
		// ignores order and any other drawing.
		for (Map<String, String> d : days) {
			if (d.get("time").endsWith("-01 00:00:00")) {
				expected.add(d.get("aqi"));
			}
		}
		assertEquals(4, expected.size());
		assertTrue(drawn.toString(), drawn.containsAll(expected));
	}

	@Test
	public void aDashSubIndexIsLeftOutOfTheCityLevelHeader() throws Exception {
		// Row 1 is used as the model directly, with no list click. Because aqi cannot parse "--",
		// the expected value is computed with PM10Iaqi at "0", and only then is the dash put in.
		Map<String, String> area = rows("/AirService/GetAirRealList", "stcode=0").get(1);
		area.put("PM10Iaqi", "0");
		String max = aqi(area);
		area.put("PM10Iaqi", "--");
		area.remove("time");
		AirDownRealTimeActivity city = Robolectric.buildActivity(AirDownRealTimeActivity.class,
				new Intent().putExtra("model", new Gson().toJson(area))).setup().get();
		// The header must show the largest of the other five sub-indexes, and the PM10 underline
		// must take grey_line.
		assertEquals(max, ((TextView) city.findViewById(R.id.city_aqi)).getText().toString());
		assertEquals(city.getResources().getColor(R.color.grey_line),
				((ColorDrawable) city.findViewById(R.id.city_pm10_underline).getBackground()).getColor());
	}

	@Test
	public void aDownRowOpensTheHistoryTabOnThatStation() throws Exception {
		SzsbActivity air = air(R.id.air_down);
		ListView list = realTimeTab(air);
		// Row 0 of the server's DOWN answer is taken as the station behind the first list row.
		Map<String, String> station = rows("/AirService/GetAirQualityByDown", "stcode=0").get(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The click swaps the fragment in cen_frame within the same activity instead of starting
		// another one, so the test waits for the history fragment there.
		waitFor(() -> air.getSupportFragmentManager().findFragmentById(R.id.cen_frame) instanceof NewCityHistoryFragment);
		NewCityHistoryFragment history = (NewCityHistoryFragment) air.getSupportFragmentManager()
				.findFragmentById(R.id.cen_frame);
		assertTrue(((RadioButton) air.findViewById(R.id.air_ls)).isChecked());
		// The title shows the displayed, possibly renamed, name, while the selected site is the
		// server's SubID.
		assertEquals(texts(list.getChildAt(0)).get(0),
				((TextView) history.getView().findViewById(R.id.top_title)).getText().toString());
		assertEquals(station.get("SubID"), history.getSelectSite());
	}

	@Test
	public void theTabsButtonsShareThePictureAndOpenTheMorePopup() throws Exception {
		SzsbActivity air = air(R.id.air_five);
		realTimeTab(air);
		air.findViewById(R.id.btn_rank_more).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(more instanceof RankMorePopupWindow && more.isShowing());
		more.dismiss();
		air.findViewById(R.id.btn_fenxiang).performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		// The expected toast is the fixed prefix, then Constant.FUL_FILE_PATH quoted as a literal,
		// then "LYHJ", fourteen digits and ".png"; the file path is cut from the toast after the
		// prefix.
		assertTrue(toast, toast.matches("截图已保存到" + Pattern.quote(Constant.FUL_FILE_PATH) + "LYHJ\\d{14}\\.png"));
		File file = new File(toast.substring("截图已保存到".length()));
		assertTrue(file.length() > 0);
		// Sharing starts a chooser that wraps the send intent, whose stream must be the saved
		// file's Uri.
		Intent chooser = shadowOf(air).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		file.delete();
	}

	@Test
	public void theTownListOfNewAirDowntownActivityOpensTheCityLevelView() throws Exception {
		NewAirDowntownActivity down = launcher(NewAirDowntownActivity.class);
		// A one-element array lets the lambda hand the loaded ListView back, since a lambda cannot
		// assign a local variable.
		ListView[] list = new ListView[1];
		assertShown(() -> expected(rows("/AirService/Sub_RealtimeVal_List", "stcode=0")),
				() -> shown(list[0] = realTimeTab(down)));
		// The first town row must start AirDownRealTimeActivity carrying the server's first row,
		// checked by SubID against a fresh fetch.
		list[0].performItemClick(list[0].getChildAt(0), 0, 0);
		Intent intent = shadowOf(down).getNextStartedActivity();
		assertEquals(AirDownRealTimeActivity.class.getName(), intent.getComponent().getClassName());
		Map<String, String> picked = new Gson().fromJson(intent.getStringExtra("model"), MAP);
		assertEquals(rows("/AirService/Sub_RealtimeVal_List", "stcode=0").get(0).get("SubID"), picked.get("SubID"));
	}

	/**
	 * "name value" strings for comparison; a null key means the computed AQI, otherwise that
	 * field's text.
	 */
	private static List<String> siteColumn(List<Map<String, String>> rows, String key) {
		List<String> out = new ArrayList<String>();
		for (Map<String, String> r : rows) {
			out.add(r.get("pName") + " " + (key == null ? aqi(r) : r.get(key)));
		}
		return out;
	}

	/**
	 * The same strings read from the list: the first and second texts of each adapter row.
	 */
	private static List<String> siteColumn(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> t = texts(list.getAdapter().getView(i, null, list));
			out.add(t.get(0) + " " + t.get(1));
		}
		return out;
	}
}
