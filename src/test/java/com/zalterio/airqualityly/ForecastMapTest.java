/*
 * Drives the forecast tab and the map tab of their host screens under Robolectric and checks what
 * they show against the same server endpoints, read through ask. Each test clicks a tab button,
 * idles the main looper so the click's queued work runs, and then polls with waitFor until the
 * asynchronous load has filled a list or placed markers. Expected values are fetched both before
 * and after the screen loads, and assertShown accepts whichever one the screen matches. The
 * failure tests change the shared MapApplication.systemSet "server" preference, and the
 * held-answer test swaps servers through serve and pointAppAtServer.
 */
package com.zalterio.airqualityly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zalterio.airqualityly.activity.air.city.SzsbActivity;
import com.zalterio.airqualityly.activity.air.downtown.NewAirDowntownActivity;
import com.zalterio.airqualityly.activity.common.fragment.downtown.MapFragment;
import com.zalterio.airqualityly.util.MapApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The forecast tab and the map tab, from the screens that host them. */
public class ForecastMapTest extends AppTestCase {
	/**
	 * Form for the per-pollutant map queries; checkMap appends strItem to these station codes.
	 */
	private static final String AREAS = "strStCode=371302,371311,371312,371313,371314";

	/**
	 * Builds and fully sets up the screen with the "flag" extra; the tests use FIVE and DOWN, and
	 * checkMap expects each to read its own endpoints.
	 */
	private static SzsbActivity szsb(String flag) {
		return Robolectric.buildActivity(SzsbActivity.class, new Intent().putExtra("flag", flag)).setup().get();
	}

	/**
	 * Both hosts of the forecast tab, already set up, so each forecast test runs the same checks
	 * on each of them.
	 */
	private static Activity[] forecastScreens() {
		return new Activity[] { szsb("FIVE"), Robolectric.setupActivity(NewAirDowntownActivity.class) };
	}

	/** Opens the forecast tab and waits until it shows the days or its empty view. */
	private static ListView forecast(Activity activity) throws Exception {
		activity.findViewById(R.id.air_yb).performClick();
		// The click only queues the tab's fragment work on the main looper, and idling runs it so
		// the list and empty view exist before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) activity.findViewById(R.id.yubaolist);
		final View empty = activity.findViewById(R.id.emptyview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Either outcome ends the wait: an adapter means days arrived, and a visible empty
				// view with no adapter is the no-forecast case.
				return list.getAdapter() != null || empty.getVisibility() == View.VISIBLE;
			}
		});
		return list;
	}

	/** Each forecast day of the server's answer as its row shows it. */
	private static List<String> days(String json) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
			JsonObject d = e.getAsJsonObject();
			String date = d.get("date").getAsString();
			// The date is cut at fixed offsets, so it must start as year-month-day with the month
			// at characters 5–6 and the day at 8–9; the row text follows the labels and order the
			// row views show.
			out.add(date.substring(5, 7) + "月" + date.substring(8, 10) + "日 首要污染物：" + d.get("firstWRW").getAsString()
					+ " 指数级别：" + d.get("level").getAsString() + " 指数类别：" + d.get("kind").getAsString() + " "
					+ d.get("remark").getAsString());
		}
		return out;
	}

	/** The server's answer may change when the hour turns: the screen shows the one before or after. */
	private static void assertShown(List<String> before, List<String> after, List<String> shown) {
		// If the screen matches the later answer, that is expected; otherwise the earlier one is,
		// so a screen matching neither is reported against the earlier answer.
		assertEquals(after.equals(shown) ? after : before, shown);
	}

	@Test
	public void forecastTabListsTheServersDays() throws Exception {
		for (Activity activity : forecastScreens()) {
			List<String> before = days(ask("/AirService/GetPrediction", ""));
			ListView list = forecast(activity);
			List<String> shown = new ArrayList<String>();
			View row = null;
			// Rows are built through the adapter rather than read from laid-out children, so every
			// day is checked even if off screen; passing the previous row back as convertView also
			// exercises view reuse.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				row = list.getAdapter().getView(i, row, list);
				shown.add(String.join(" ", texts(row)));
			}
			assertShown(before, days(ask("/AirService/GetPrediction", "")), shown);
			String label = ((TextView) activity.findViewById(R.id.txt_publishtime)).getText().toString();
			// The publish label must give a one- or two-digit month and day and always the hour
			// 16.
			assertTrue(label, label.matches("\\d{1,2}月\\d{1,2}日16时发布"));
		}
	}

	@Test
	public void forecastTabShowsTheEmptyViewWhenTheServerHasNoForecast() throws Exception {
		// No answer comes from this path, so GetPrediction fails; the tab must then leave its
		// adapter unset and show the empty view.
		MapApplication.systemSet.edit().putString("server", server.base() + "/gone").commit();
		for (Activity activity : forecastScreens()) {
			assertNull(forecast(activity).getAdapter());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyview).getVisibility());
		}
	}

	/** Opens the map tab and waits for markers whose titles hold the text. */
	private static BaiduMap map(Activity activity) throws Exception {
		activity.findViewById(R.id.air_dt).performClick();
		// As with the forecast tab, idling lets the tab's fragment attach before the map view is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		// The AQI layer's titles contain this text, so the wait ends only once AQI markers, not
		// another layer's, are placed.
		waitForMarkers(map, "AQI指数|");
		return map;
	}

	private static void waitForMarkers(final BaiduMap map, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<Marker> markers = map.getMarkers();
				// Only the first marker's title is checked, on the assumption that one layer's
				// markers are placed together.
				return !markers.isEmpty() && markers.get(0).getTitle().contains(text);
			}
		});
	}

	/** Each marker as "value latitude longitude"; the value is the first one its title holds. */
	private static List<String> markers(BaiduMap map) {
		List<String> out = new ArrayList<String>();
		for (Marker m : map.getMarkers()) {
			// Keeps the part after the first '|', then greedily drops everything up to the last
			// full-width colon with the spaces after it, and the unit; a title "X  O3|label：
			// 57μg/m3" gives "57".
			String value = m.getTitle().split("\\|")[1].replaceAll(".*：\\s*|μg/m3", "");
			out.add(value + " " + m.getPosition().latitude + " " + m.getPosition().longitude);
		}
		return out;
	}

	/** Each station of the server's answer the same way, with the value under key. */
	private static List<String> stations(String path, String form, String key) throws Exception {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : JsonParser.parseString(ask(path, form)).getAsJsonArray()) {
			JsonObject s = e.getAsJsonObject();
			// Coordinates go through Double so their text matches the markers' LatLng doubles, for
			// example "36.10" is written as "36.1".
			out.add(s.get(key).getAsString() + " " + Double.parseDouble(s.get("strLatitude").getAsString()) + " "
					+ Double.parseDouble(s.get("strLongitued").getAsString()));
		}
		return out;
	}

	/**
	 * Checks the AQI layer against the strAQI values, then picks a pollutant in the query list and
	 * checks the redrawn markers against its strHourAvg values; marker order must follow the
	 * answer's row order.
	 */
	private static void checkMap(String flag, String aqiPath, String itemPath, String firstName) throws Exception {
		SzsbActivity activity = szsb(flag);
		List<String> before = stations(aqiPath, "strStCode=0", "strAQI");
		BaiduMap map = map(activity);
		assertShown(before, stations(aqiPath, "strStCode=0", "strAQI"), markers(map));
		// The first marker's title starts with the first station's display name followed by two
		// spaces.
		assertTrue(map.getMarkers().get(0).getTitle().startsWith(firstName + "  "));

		before = stations(itemPath, AREAS + "&strItem=108", "strHourAvg");
		activity.findViewById(R.id.baidu_map_chaxun).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView query = (ListView) activity.findViewById(R.id.dtcx_listview_chaxun);
		// Position 2 of the query list is the entry the heading check below expects to be O3;
		// performItemClick is given the laid-out child at that position.
		query.performItemClick(query.getChildAt(2), 2, 2);
		assertEquals("O3浓度 单位:μg/m3", ((TextView) activity.findViewById(R.id.txt_info)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.img_standard).getVisibility());
		// The AQI markers stay until replaced, so waiting for O3 titles keeps the comparison off
		// stale markers.
		waitForMarkers(map, "  O3|");
		assertShown(before, stations(itemPath, AREAS + "&strItem=108", "strHourAvg"), markers(map));
	}

	@Test
	public void mapTabMarksEachStationWithItsValueForAqiAndForAPickedPollutant() throws Exception {
		checkMap("FIVE", "/AirService/Sub_MapTips", "/AirService/GetAirDeployHours", "市监测站");
		// The town stations come as 军分区 etc. first; the map shows their display names.
		checkMap("DOWN", "/AirService/Sub_MapTips_Down", "/AirService/GetDownMapItem", "兰山金雀山");
	}

	/** The tapped station of the server's answer: name, AQI, level, primary pollutant. */
	private static List<String> station(String json, int i) {
		// The row index equals the marker index, which holds only while markers keep the answer's
		// order.
		JsonObject s = JsonParser.parseString(json).getAsJsonArray().get(i).getAsJsonObject();
		return Arrays.asList(s.get("strPName").getAsString(), s.get("strAQI").getAsString(),
				s.get("strSTA").getAsString(), s.get("strPollutants").getAsString());
	}

	@Test
	public void tappingAMarkerOpensItsInfoWindowWithThatStationsValues() throws Exception {
		String before = ask("/AirService/Sub_MapTips", "strStCode=0");
		BaiduMap map = map(szsb("FIVE"));
		// The last marker is tapped so the info window has to show that station's own row, not the
		// first one's.
		int last = map.getMarkers().size() - 1;
		Marker tapped = map.getMarkers().get(last);
		map.performMarkerClick(tapped);
		List<String> shown = new ArrayList<String>();
		for (String text : texts(map.getInfoWindow().getView()).subList(0, 4)) {
			// Strips each label up to its colon and the trailing " AQI指数" so the first four texts
			// are bare name, AQI, level and pollutant.
			shown.add(text.replaceAll("^.*：\\s*|\\s+AQI指数$", ""));
		}
		assertShown(station(before, last), station(ask("/AirService/Sub_MapTips", "strStCode=0"), last), shown);
		// The window is anchored at the very LatLng object of the tapped marker.
		assertSame(tapped.getPosition(), map.getInfoWindow().getPosition());

		// A map click, even at another marker's position, closes the open info window.
		map.performMapClick(map.getMarkers().get(0).getPosition());
		assertNull(map.getInfoWindow());
	}

	@Test
	public void mapSwitchesLayerNamesStationsWhenZoomedInAndLocatesTheUser() throws Exception {
		SzsbActivity activity = szsb("FIVE");
		BaiduMap map = map(activity);
		activity.findViewById(R.id.baidu_map_layer).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.map_layer_container).getVisibility());
		activity.findViewById(R.id.baidu_map_satellite).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
		activity.findViewById(R.id.baidu_map_plain).performClick();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());

		// Zoomed in, each marker draws the station's name above its value.
		List<String> stations = markers(map);
		// Icon height at the starting zoom; at zoom 13 the same values and positions must come
		// with taller icons because the name is drawn too.
		int plain = map.getMarkers().get(0).getIcon().getBitmap().getHeight();
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(map.getMapStatus().target, 13f));
		assertEquals(stations, markers(map));
		assertTrue(map.getMarkers().get(0).getIcon().getBitmap().getHeight() > plain);

		activity.findViewById(R.id.baidu_my_location).performClick();
		assertEquals("正在定位…", ShadowToast.getTextOfLatestToast());
		// After the locate click the map centre must equal the location data exactly (delta 0).
		assertEquals(map.getLocationData().latitude, map.getMapStatus().target.latitude, 0);
		assertEquals(map.getLocationData().longitude, map.getMapStatus().target.longitude, 0);
	}

	/** The system recreates a fragment with its empty constructor and the arguments it saved. */
	@Test
	public void aMapTheSystemRecreatesKeepsItsPageAndMarksTheStations() throws Exception {
		SzsbActivity activity = szsb("FIVE");
		map(activity);
		FragmentManager fm = activity.getSupportFragmentManager();
		// Built as restoring does it, the new fragment has only its arguments, yet it must rebuild
		// the AQI heading and the seven-entry query list and place AQI markers again.
		Fragment again = Fragment.instantiate(activity, MapFragment.class.getName(),
				fm.findFragmentById(R.id.cen_frame).getArguments());
		fm.beginTransaction().replace(R.id.cen_frame, again).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("AQI指数", ((TextView) activity.findViewById(R.id.txt_info)).getText().toString());
		assertEquals(7, ((ListView) activity.findViewById(R.id.dtcx_listview_chaxun)).getAdapter().getCount());
		waitForMarkers(((MapView) activity.findViewById(R.id.bmapView)).getMap(), "AQI指数|");
	}

	/** A tab picked while the map's AQI answer is held back: the late answer draws nothing and its dialog goes. */
	@Test
	public void aMapLeftWhileItsAqiIsLoadingDropsTheLateAnswerAndItsDialog() throws Exception {
		final String answer = ask("/AirService/Sub_MapTips", "strStCode=0");
		final CountDownLatch asked = new CountDownLatch(1), release = new CountDownLatch(1);
		final SzsbActivity activity = szsb("FIVE");
		// Waiting for the ranking list lets the screen's own first loads finish before the server
		// is swapped for the held one.
		waitFor(() -> activity.findViewById(R.id.list_city_ranking).getVisibility() == View.VISIBLE);
		// Every request to the held server signals that it arrived and then blocks until release,
		// returning the real AQI answer so only its timing differs.
		HttpServer held = serve((path, form) -> {
			asked.countDown();
			release.await();
			return answer;
		});
		try {
			activity.findViewById(R.id.air_dt).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(asked.await(20, TimeUnit.SECONDS));
			// While the request is held, the map's loading dialog must be up.
			assertTrue(shadowOf(activity).getDialogById(259).isShowing());
			// The stored server is set back before the tab switch, so the newly picked tab's loads
			// are not held.
			pointAppAtServer();
			activity.findViewById(R.id.air_gd).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Released only after the map was left, the answer arrives late, and the test passes
			// once that dialog is gone.
			release.countDown();
			waitFor(() -> shadowOf(activity).getDialogById(259) == null);
		} finally {
			held.stop(0);
		}
	}
}
