/*
 * Robolectric tests of the city and downtown containers against the local server. Each test opens
 * a container and moves through its tabs, pager pages and site dialogs, then compares what the
 * views show with what the server answers to the same request. Dialog results are delivered back
 * to the container by hand with receiveResult. Helpers open the real-time tab and wait for its
 * first pages, reach a page's view, tap a dialog row and compute the expected AQI. All tests share
 * the app's cache directory, so some first clear or seed cache files.
 */
package com.zalterio.airqualityly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zalterio.airqualityly.activity.air.city.AirCityActivity;
import com.zalterio.airqualityly.activity.air.city.CityHomePageSiteDialogActivity;
import com.zalterio.airqualityly.activity.air.city.CityRealTimeSiteDialogActivity;
import com.zalterio.airqualityly.activity.air.city.CityStateControlledDialogActivity;
import com.zalterio.airqualityly.activity.air.city.NewAirCityActivity;
import com.zalterio.airqualityly.activity.air.city.fragment.CityForecastFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.CityHistoryFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.CityRankFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.CityRealTimeFragment;
import com.zalterio.airqualityly.activity.air.city.fragment.RealTimeCityFragment;
import com.zalterio.airqualityly.activity.air.downtown.AirDownActivity;
import com.zalterio.airqualityly.activity.air.downtown.DownHomePageSiteDialogActivity;
import com.zalterio.airqualityly.activity.air.downtown.NewAirDowntownActivity;
import com.zalterio.airqualityly.activity.air.downtown.fragment.DownForecastFragment;
import com.zalterio.airqualityly.activity.air.downtown.fragment.DownHistoryFragment;
import com.zalterio.airqualityly.activity.air.downtown.fragment.DownRankFragment;
import com.zalterio.airqualityly.activity.air.downtown.fragment.DownRealTimeFragment;
import com.zalterio.airqualityly.activity.air.downtown.fragment.RealTimeDownFragment;
import com.zalterio.airqualityly.activity.common.fragment.MoreFragment;
import com.zalterio.airqualityly.activity.common.fragment.downtown.MapFragment;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.DataCacheUtil;
import com.zalterio.airqualityly.util.MapApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * The containers AirCityActivity, AirDownActivity and their New* forms, started as their launcher
 * entries do.
 */
public class ContainerTest extends AppTestCase {

	@Test
	public void areaPagesShowTheAreasAndSwipingRetitles() throws Exception {
		String before = aqi("371300");
		AirCityActivity a = start(AirCityActivity.class);
		String cache = DataCacheUtil.getCacheDir(a);
		// The cached area and sub-site lists must equal the server's answers exactly, so the app
		// stores the responses as received.
		assertEquals(ask("/AirService/GetCitysModel", "stcode=371300"),
				new DataCacheUtil().readFileByChars(cache, "citiescache"));
		assertEquals(ask("/AirService/GetCitySubList", "stcode="),
				new DataCacheUtil().readFileByChars(cache, "subsitechche"));

		final ViewPager pager = realTimeTab(a, RealTimeCityFragment.class);
		final View page = page(pager, 0);
		// Either reading may match, since the page may have loaded on either side of the hour.
		assertTrue(Arrays.asList(before, aqi("371300")).contains(text(page, R.id.aqi_title)));
		// The title joins the area name and code with a dash.
		assertEquals("临沂城区-371300", a.getTitle());
		// The update time needs a four-digit year, two-digit month and day, and an hour of one or
		// more digits.
		assertTrue(text(page, R.id.updatetime).matches("更新于\\d{4}年\\d\\d月\\d\\d日\\d+时"));
		waitFor(() -> {
			// idleFor advances the looper clock by 100 ms so delayed posts, such as the needle
			// rotation, get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return page.findViewById(R.id.iv_needle).getAnimation() instanceof RotateAnimation;
		});
		assertTrue(text(page, R.id.showcon1).endsWith("μg/m3"));
		// The btn_nongdu button switches the readings to a form that no longer ends with the μg/m3
		// unit.
		page.findViewById(R.id.btn_nongdu).performClick();
		assertFalse(text(page, R.id.showcon1).endsWith("μg/m3"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_iaqi).getVisibility());

		pager.setCurrentItem(1);
		assertEquals("兰山区-371302", a.getTitle());
		int[] colours = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
				R.drawable.bg6 };
		// Each grade is two characters long, so its index divided by 2 gives the level: "三级" at
		// index 4 gives 2, which selects bg3.
		int level = "一级二级三级四级五级六级".indexOf(text(page(pager, 1), R.id.jibie)) / 2;
		// The background is a TransitionDrawable whose second layer belongs to the current page.
		LayerDrawable shown = (LayerDrawable) ((TransitionDrawable) a.mainbackground.getBackground())
				.getDrawable(1);
		// Drawables are compared by ConstantState, since getDrawable returns new instances that
		// share the loaded state.
		assertSame(a.getResources().getDrawable(colours[level]).getConstantState(),
				shown.getDrawable(0).getConstantState());
		// A fresh activity, built now that the cache holds the list, must show the same number of
		// areas.
		assertEquals(a.category2.length, Robolectric.setupActivity(AirCityActivity.class).category2.length);
	}

	@Test
	public void aPageWhoseCacheDoesNotParseAsksTheServer() throws Exception {
		String dir = DataCacheUtil.getCacheDir(RuntimeEnvironment.getApplication());
		// The per-area cache files for 371300 and 371302 are seeded with contents that do not
		// yield a page. The page must then fetch from the server instead of failing.
		new DataCacheUtil().create(dir, "ariqu371300", "{}");
		new DataCacheUtil().create(dir, "ariqu371302", "{}--no time");
		String before = aqi("371300");
		View page = page(realTimeTab(start(AirCityActivity.class), RealTimeCityFragment.class), 0);
		assertTrue(Arrays.asList(before, aqi("371300")).contains(text(page, R.id.aqi_title)));
	}

	@Test
	public void theRealTimeTabSurvivesTheActivityBeingRecreated() throws Exception {
		ActivityController<AirCityActivity> c = Robolectric.buildActivity(AirCityActivity.class).setup();
		realTimeTab(start(c.get()), RealTimeCityFragment.class);
		// Recreating the activity rebuilds its fragments, and the real-time tab must open and load
		// again afterwards.
		c.recreate();
		realTimeTab(start(c.get()), RealTimeCityFragment.class);
	}

	@Test
	public void leavingATabBeforeItLoadsKeepsTheAppRunning() throws Exception {
		// Covers both containers and, in each, the real-time (air_ss) and forecast (air_yb) tabs.
		for (FragmentActivity a : Arrays.asList(start(AirCityActivity.class), start(AirDownActivity.class))) {
			// Both containers' pages cache under the same names: with none fresh, each page asks.
			for (File cached : new File(DataCacheUtil.getCacheDir(a)).listFiles()) {
				cached.delete();
			}
			for (int tab : new int[] { R.id.air_ss, R.id.air_yb }) {
				final CountDownLatch gate = new CountDownLatch(1);
				// Every request is held until the gate opens, so the tab is left before any answer
				// arrives.
				HttpServer held = held(gate);
				a.findViewById(tab).performClick();
				idle();
				// Switches to the rank tab while the first tab's requests are still pending.
				a.findViewById(R.id.air_pm).performClick();
				idle();
				gate.countDown();
				// The new rank tab asked last, so its list shows once the left tab has its answers too.
				waitFor(() -> a.findViewById(R.id.list_city_ranking).getVisibility() == View.VISIBLE);
				// The sleep and idle let the left tab's late callbacks run. A crash in them fails
				// the test.
				Thread.sleep(300);
				idle();
				// stop(0) shuts the held server without waiting, and the app is then pointed back
				// at the main server.
				held.stop(0);
				pointAppAtServer();
			}
		}
	}

	@Test
	public void anOfflineFirstStartOpensAnEmptyRealTimeTab() throws Exception {
		for (Class<? extends FragmentActivity> container : Arrays.asList(AirCityActivity.class, AirDownActivity.class)) {
			// With the base URL moved to /gone, the first start gets no area list. start() is not
			// used here because it waits for category2.
			MapApplication.systemSet.edit().putString("server", server.base() + "/gone").commit();
			final FragmentActivity a = Robolectric.setupActivity(container);
			waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.cen_frame) != null);
			a.findViewById(R.id.air_ss).performClick();
			idle();
			// The tab still opens, with an empty pager.
			assertEquals(0, ((ViewPager) a.findViewById(R.id.mViewPager)).getAdapter().getCount());
		}
	}

	@Test
	public void areaNameOpensTheSiteDialogOfItsCode() throws Exception {
		AirCityActivity a = start(AirCityActivity.class);
		ViewPager pager = realTimeTab(a, RealTimeCityFragment.class);
		// The first area's name opens the home-page site dialog; other areas open the real-time
		// site dialog for their own code.
		page(pager, 0).findViewById(R.id.city_name).performClick();
		assertEquals(CityHomePageSiteDialogActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		page(pager, 1).findViewById(R.id.city_name).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals("371302", started.getStringExtra("code"));
		// Robolectric only records the started intent, so the dialog is built from that intent by
		// hand.
		Activity d = Robolectric.buildActivity(CityRealTimeSiteDialogActivity.class, started).setup().get();
		ListView sites = (ListView) d.findViewById(R.id.realtimesitelist);
		waitFor(() -> sites.getAdapter() != null);
		JsonArray expected = JsonParser.parseString(ask("/AirService/GetAirQualityByArea", "stcode=371302"))
				.getAsJsonArray();
		// The dialog lists one row per site the server returns for that code.
		assertEquals(expected.size(), sites.getAdapter().getCount());
	}

	@Test
	public void provincePageListsTheStateControlledSitesAndAPickOpensHistory() throws Exception {
		AirCityActivity a = start(AirCityActivity.class);
		final ViewPager pager = realTimeTab(a, RealTimeCityFragment.class);
		JsonArray areas = JsonParser.parseString(ask("/AirService/GetCitysModel", "stcode=371300")).getAsJsonArray();
		int i = 0;
		// Finds the province's page index from the server's own area order. It throws if the code
		// is absent.
		while (!areas.get(i).getAsJsonObject().get("Code").getAsString().equals(Constant.AIR_AREA_PROVINCE_CODE)) {
			i++;
		}
		final int province = i;
		pager.setCurrentItem(province);
		waitFor(() -> loaded(pager, province));
		page(pager, province).findViewById(R.id.city_name).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(CityStateControlledDialogActivity.class.getName(), started.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(CityStateControlledDialogActivity.class, started).setup().get();
		ListView sites = (ListView) d.findViewById(R.id.list_sub_home_page);
		waitFor(() -> sites.getAdapter() != null);
		JsonArray prc = JsonParser.parseString(ask("/AirService/GetAirQualityByAreaForPRC", "stcode=0"))
				.getAsJsonArray();
		// Every row must show the site name the server gives, in the same order.
		assertEquals(prc.size(), sites.getAdapter().getCount());
		for (int s = 0; s < prc.size(); s++) {
			assertEquals(prc.get(s).getAsJsonObject().get("pName").getAsString(),
					text(sites.getAdapter().getView(s, null, sites), R.id.air_home_page_site_name));
		}
		pick(sites, 1);
		// The default of 0 makes a missing page extra fail the check.
		assertEquals(2, shadowOf(d).getResultIntent().getIntExtra("page", 0));
		// Delivering the dialog's result must switch the container to its history tab on the
		// picked site.
		shadowOf(a).receiveResult(started, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		idle();
		Fragment history = a.getSupportFragmentManager().findFragmentById(R.id.cen_frame);
		assertTrue(history instanceof CityHistoryFragment);
		assertEquals(prc.get(1).getAsJsonObject().get("SubID").getAsString(),
				((CityHistoryFragment) history).getSelectSite());
	}

	@Test
	public void refreshReloadsThePage() throws Exception {
		AirCityActivity a = start(AirCityActivity.class);
		View page = page(realTimeTab(a, RealTimeCityFragment.class), 0);
		final TextView shown = (TextView) page.findViewById(R.id.aqi_title);
		// Covers both the title-bar and the in-page update buttons.
		for (View update : new View[] { a.findViewById(R.id.update), page.findViewById(R.id.update) }) {
			String before = aqi("371300");
			// Clearing the text lets the wait detect a fresh load.
			shown.setText("");
			update.performClick();
			waitFor(() -> shown.length() > 0);
			assertTrue(Arrays.asList(before, aqi("371300")).contains(shown.getText().toString()));
		}
	}

	@Test
	public void titleOpensTheSiteDialogAndAPickOpensHistoryOnIt() throws Exception {
		AirCityActivity a = start(AirCityActivity.class);
		a.findViewById(R.id.top_title).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(CityHomePageSiteDialogActivity.class.getName(), started.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(CityHomePageSiteDialogActivity.class, started).setup().get();
		final ListView sites = (ListView) d.findViewById(R.id.list_sub_home_page);
		waitFor(() -> sites.getAdapter() != null);
		final ListAdapter first = sites.getAdapter();
		d.findViewById(R.id.update).performClick();
		// A refresh installs a new adapter instance, so waiting for a different object detects it.
		waitFor(() -> sites.getAdapter() != first);
		JsonObject site = JsonParser.parseString(ask("/AirService/GetAirQualityByArea", "stcode=0"))
				.getAsJsonArray().get(1).getAsJsonObject();
		pick(sites, 1);
		shadowOf(a).receiveResult(started, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		idle();

		Fragment history = a.getSupportFragmentManager().findFragmentById(R.id.cen_frame);
		assertTrue(history instanceof CityHistoryFragment);
		assertEquals(site.get("SubID").getAsString(), ((CityHistoryFragment) history).getSelectSite());
		// The history tab shows the picked site's name in its title, and the history radio button
		// becomes checked.
		assertEquals(site.get("pName").getAsString(), text(history.getView(), R.id.top_title));
		assertTrue(((RadioButton) a.findViewById(R.id.air_ls)).isChecked());
		// On the history tab, a title click must open a dialog in place rather than start an
		// activity.
		a.findViewById(R.id.top_title).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingTheDialogReturnsToTheRealTimeTab() throws Exception {
		AirCityActivity a = start(AirCityActivity.class);
		a.findViewById(R.id.top_title).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		Activity d = Robolectric.buildActivity(CityHomePageSiteDialogActivity.class, started).setup().get();
		// Home in the dialog finishes it. The container, given that result, returns to the
		// real-time tab and checks air_ss.
		d.findViewById(R.id.home).performClick();
		assertTrue(d.isFinishing());
		shadowOf(a).receiveResult(started, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.cen_frame) instanceof RealTimeCityFragment);
		assertTrue(((RadioButton) a.findViewById(R.id.air_ss)).isChecked());
	}

	@Test
	public void homeAndShareInTheTitleBar() throws Exception {
		AirCityActivity a = start(AirCityActivity.class);
		// After start the real-time tab is in place, so the first home click keeps it.
		a.findViewById(R.id.home).performClick();
		idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.cen_frame) instanceof RealTimeCityFragment);

		View pageShare = page((ViewPager) a.findViewById(R.id.mViewPager), 0).findViewById(R.id.fenxiang);
		for (View fenxiang : new View[] { a.findViewById(R.id.fenxiang), pageShare }) {
			fenxiang.performClick();
			// The toast text minus its prefix is the saved screenshot's path. The file must be
			// under FUL_FILE_PATH and not empty.
			String saved = ShadowToast.getTextOfLatestToast().replace("截图已保存到", "");
			assertTrue(saved.startsWith(Constant.FUL_FILE_PATH) && new File(saved).length() > 0);
			// The started intent wraps the share intent in EXTRA_INTENT, and the share intent
			// streams that file's URI.
			Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Uri.fromFile(new File(saved)), share.getParcelableExtra(Intent.EXTRA_STREAM));
		}

		// A second home click finishes the container.
		a.findViewById(R.id.home).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void downContainerShowsItsAreasAndAPickOpensHistory() throws Exception {
		String before = aqi("371300");
		AirDownActivity a = start(AirDownActivity.class);
		ViewPager pager = realTimeTab(a, RealTimeDownFragment.class);
		assertTrue(Arrays.asList(before, aqi("371300")).contains(text(page(pager, 0), R.id.aqi_title)));
		pager.setCurrentItem(1);
		assertEquals("兰山区-371302", a.getTitle());
		// After moving to page 1, the wait is for page 2 as the neighbour to finish loading.
		waitFor(() -> loaded(pager, 2));

		a.findViewById(R.id.top_title).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(DownHomePageSiteDialogActivity.class.getName(), started.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(DownHomePageSiteDialogActivity.class, started).setup().get();
		ListView sites = (ListView) d.findViewById(R.id.list_sub_home_page);
		waitFor(() -> sites.getAdapter() != null);
		pick(sites, 2);
		shadowOf(a).receiveResult(started, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		idle();
		Fragment history = a.getSupportFragmentManager().findFragmentById(R.id.cen_frame);
		assertTrue(history instanceof DownHistoryFragment);
		// The history title must equal the name shown on the row that was tapped.
		assertEquals(text(sites.getAdapter().getView(2, null, sites), R.id.air_home_page_site_name),
				text(history.getView(), R.id.top_title));
	}

	@Test
	public void downRealTimeTabBackFromTheBackStackOrRecreatedKeepsOnePagePerArea() throws Exception {
		ActivityController<AirDownActivity> c = Robolectric.buildActivity(AirDownActivity.class).setup();
		AirDownActivity a = start(c.get());
		int areas = realTimeTab(a, RealTimeDownFragment.class).getAdapter().getCount();
		Bundle args = a.getSupportFragmentManager().findFragmentById(R.id.cen_frame).getArguments();
		// An empty fragment is put over the real-time tab on the back stack, then popped. This
		// checks that coming back neither duplicates pages nor drops them.
		a.getSupportFragmentManager().beginTransaction().replace(R.id.cen_frame, new Fragment()).addToBackStack(null)
				.commit();
		idle();
		a.getSupportFragmentManager().popBackStack();
		idle();
		assertEquals(areas, ((ViewPager) a.findViewById(R.id.mViewPager)).getAdapter().getCount());
		// The markimg group must hold one child per area.
		assertEquals(areas, ((ViewGroup) a.findViewById(R.id.markimg)).getChildCount());
		c.recreate();
		a = c.get();
		// After recreation the container opens on its rank tab.
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.cen_frame) instanceof DownRankFragment);
		a.getSupportFragmentManager().beginTransaction()
				.replace(R.id.cen_frame, Fragment.instantiate(a, RealTimeDownFragment.class.getName(), args)).commitNow();
		assertEquals(areas, ((ViewPager) a.findViewById(R.id.mViewPager)).getAdapter().getCount());
	}

	@Test
	public void newContainersOpenWithTheirTabs() throws Exception {
		// The two five-tab containers are checked with their own rank, real-time and forecast
		// fragments.
		tabs(NewAirCityActivity.class, CityRankFragment.class, CityRealTimeFragment.class,
				CityForecastFragment.class);
		tabs(NewAirDowntownActivity.class, DownRankFragment.class, DownRealTimeFragment.class,
				DownForecastFragment.class);
	}

	/** Opens each tab of a five-tab container and waits for it to show what it loads. */
	private void tabs(Class<? extends FragmentActivity> container, Class<?> rank, Class<?> realTime,
			Class<?> forecast) throws Exception {
		final FragmentActivity a = Robolectric.buildActivity(container).setup().get();
		// Five-tab containers hide the history tab.
		assertEquals(View.GONE, a.findViewById(R.id.air_ls).getVisibility());
		// An id of 0 means no click, so the opening tab is checked first. The final air_pm click
		// must return to the rank tab.
		int[] tabs = { 0, R.id.air_ss, R.id.air_yb, R.id.air_dt, R.id.air_gd, R.id.air_pm };
		Class<?>[] shown = { rank, realTime, forecast, MapFragment.class, MoreFragment.class, rank };
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] != 0) {
				a.findViewById(tabs[i]).performClick();
			}
			idle();
			final Fragment tab = a.getSupportFragmentManager().findFragmentById(R.id.cen_frame);
			assertTrue(shown[i].isInstance(tab));
			// Waits until the tab shows what it loaded, not just until the fragment exists.
			waitFor(() -> shows(tab.getView()));
		}
	}

	/** Whether a tab shows what it loaded: the map its markers, any other tab rows in a list. */
	private static boolean shows(View view) {
		// The map tab counts once its map has markers. Other tabs count once any ListView under
		// them has rows.
		MapView map = (MapView) view.findViewById(R.id.bmapView);
		if (map != null) {
			return !map.getMap().getMarkers().isEmpty();
		}
		if (view instanceof ListView) {
			return ((ListView) view).getAdapter() != null && !((ListView) view).getAdapter().isEmpty();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** Opens the real-time tab and waits for its first two pages to load. */
	private static ViewPager realTimeTab(FragmentActivity a, Class<?> tab) throws Exception {
		// Opens the real-time tab, then waits for both the current page and its preloaded
		// neighbour.
		a.findViewById(R.id.air_ss).performClick();
		idle();
		assertTrue(tab.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.cen_frame)));
		final ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
		waitFor(() -> loaded(pager, 0) && loaded(pager, 1));
		return pager;
	}

	private static boolean loaded(ViewPager pager, int i) {
		View page = page(pager, i);
		// The update tip hides once the page has loaded. A page with no view yet counts as not
		// loaded.
		return page != null && page.findViewById(R.id.update_tip).getVisibility() == View.GONE;
	}

	private static View page(ViewPager pager, int i) {
		// Returns null until the fragment from getItem has a view.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** Taps a row of a site dialog. */
	private static void pick(ListView sites, int i) {
		// The row index serves as both the position and the id.
		sites.performItemClick(sites.getAdapter().getView(i, null, sites), i, i);
	}

	/**
	 * The server's AQI of an area now: the largest sub-index. Tests ask before and after a page
	 * loads, since the hour (and so the reading) may turn in between.
	 */
	private static String aqi(String code) throws Exception {
		JsonObject o = JsonParser.parseString(ask("/AirService/GetAirQuality", "stcode=" + code)).getAsJsonObject();
		// max starts at 0, so six sub-indices of 35, 80, 12, 20, 5 and 40 give "80".
		int max = 0;
		for (String k : new String[] { "PM2_5Iaqi", "PM10Iaqi", "SO2Iaqi", "NO2Iaqi", "COIaqi", "O3_1Iaqi" }) {
			max = Math.max(max, o.get(k).getAsInt());
		}
		return String.valueOf(max);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// idle runs only tasks already due and never waits for pool threads; waitFor is used for
		// that.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
