/*
 * Checks the ranking lists shown by SzsbActivity in both of its modes and by AirDownActivity. Each
 * list's rows, rendered by the list's own adapter as a name and a value, must equal the server's
 * ranking in the server's order. Titles and column headers must follow the picked pollutant and
 * time span. Each click is followed by await, which waits for the ranking list to be visible,
 * before any rows are read. The last test calls the two rank adapters directly to check how a
 * reused row's colour is handled.
 */
package com.zalterio.airqualityly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airqualityly.activity.air.CityOrDownActivity;
import com.zalterio.airqualityly.activity.air.city.SzsbActivity;
import com.zalterio.airqualityly.activity.air.downtown.AirDownActivity;
import com.zalterio.airqualityly.adapter.air.AQIRankAdapter;
import com.zalterio.airqualityly.adapter.air.AQIRankingAdapter;
import com.zalterio.airqualityly.model.AirRankingModel;
import com.zalterio.airqualityly.model.RankModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankTest extends AppTestCase {

	/** Opens the air screen by a start-screen button and waits for the first ranking. */
	private static SzsbActivity open(int button) throws Exception {
		CityOrDownActivity start = Robolectric.setupActivity(CityOrDownActivity.class);
		start.findViewById(button).performClick();
		SzsbActivity air = Robolectric.buildActivity(SzsbActivity.class,
				shadowOf(start).getNextStartedActivity()).setup().get();
		// The activity is returned only once the first ranking list is showing.
		await(air);
		return air;
	}

	private static void await(final Activity activity) throws Exception {
		// The list must both exist and be visible for the wait to end.
		waitFor(() -> activity.findViewById(R.id.list_city_ranking) != null
				&& activity.findViewById(R.id.list_city_ranking).getVisibility() == View.VISIBLE);
	}

	private static void click(Activity activity, View view) throws Exception {
		view.performClick();
		await(activity);
	}

	private static View menuItem(Activity activity, int index) {
		// Returns a child of ray_menu by index. The tests use indices 1 and 3 to pick the
		// pollutants whose titles they assert.
		return ((ViewGroup) activity.findViewById(R.id.ray_menu)).getChildAt(index);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Name and value cell of every row the list's adapter makes. */
	private static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list_city_ranking);
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// The row's txt_substation and txt_aqi cells give its name and its value.
			out.add(((TextView) row.findViewById(R.id.txt_substation)).getText() + " "
					+ ((TextView) row.findViewById(R.id.txt_aqi)).getText());
		}
		return out;
	}

	/** The server's ranking as rows, names looked up in names when given, the value VAL or AQI. */
	private static List<String> expected(String path, String form, Map<String, String> names, boolean val)
			throws Exception {
		// Parses the body that ask returns into RankModel records, keeping the server's order.
		List<RankModel> ranks = new Gson().fromJson(ask(path, form), new TypeToken<List<RankModel>>() {
		}.getType());
		List<String> out = new ArrayList<String>();
		for (RankModel m : ranks) {
			// When names is given, each row's name is looked up by STCODE, so a code missing from
			// the map yields "null". The val flag picks VAL over AQI.
			out.add((names == null ? m.STNAME : names.get(m.STCODE)) + " " + (val ? m.VAL : m.AQI));
		}
		// An empty ranking fails here, so the comparison with the screen's rows can never pass
		// trivially on two empty lists.
		assertFalse(out.isEmpty());
		return out;
	}

	@Test
	public void fiveRanksTheDistrictsInTheServersOrderForAqiAndAPickedPollutant() throws Exception {
		SzsbActivity air = open(R.id.air_five);
		assertEquals(expected("/AirService/GetCityAQIRankOfHour", "type=area", null, false), rows(air));
		// The most recently created dialog must no longer be showing once the list is in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(air, menuItem(air, 1));
		assertEquals("城区实时PM2.5排名", text(air, R.id.rank_city_title));
		assertEquals(expected("/AirService/GetCityIAQIRankOfHour", "itcode=132", null, true), rows(air));
	}

	@Test
	public void downRanksTheRenamedStationsInTheServersOrderAndLoadsThePickerList() throws Exception {
		// category is static and outlives each test, so it is cleared first to make the wait below
		// depend on this run's load.
		SzsbActivity.category = null;
		SzsbActivity air = open(R.id.air_down);
		waitFor(() -> SzsbActivity.category != null);
		assertTrue(Arrays.asList(SzsbActivity.category).contains("兰山金雀山@2001"));
		Map<String, String> names = new HashMap<String, String>();
		for (String site : SzsbActivity.category) {
			// Each entry has the form name@code. The map goes from code to name because DOWN-mode
			// rows show the picker list's names instead of STNAME.
			names.put(site.split("@")[1], site.split("@")[0]);
		}
		assertEquals(expected("/AirService/GetSubAQIRankOfHour", "type=town", names, false), rows(air));

		click(air, menuItem(air, 3));
		assertEquals("城区镇街实时NO2排名", text(air, R.id.rank_city_title));
		assertEquals(expected("/AirService/GetSubIAQIRankOfHour", "itcode=141", names, true), rows(air));
	}

	@Test
	public void spanButtonsReloadTheLastMonthsCompositeIndexAndTheDay() throws Exception {
		SzsbActivity air = open(R.id.air_five);
		// As the asserted titles show, rank_btn_last24hour loads last month's composite ranking
		// and rank_btn_last1hour loads the 24-hour ranking.
		click(air, air.findViewById(R.id.rank_btn_last24hour));
		assertEquals("城区上月度综合指数排名", text(air, R.id.rank_city_title));
		assertEquals("综合指数", text(air, R.id.id_columnAqi));
		assertEquals(expected("/AirService/GetCityAQIRankOfMonthForTable", "type=area", null, false), rows(air));

		click(air, air.findViewById(R.id.rank_btn_last1hour));
		assertEquals("城区24小时AQI排名", text(air, R.id.rank_city_title));
		assertEquals(expected("/AirService/GetCityAQIRankOfDay", "type=area", null, false), rows(air));
	}

	@Test
	public void aPickedPollutantGetsItsHeaderBackAfterTheMonth() throws Exception {
		SzsbActivity air = open(R.id.air_five);
		click(air, menuItem(air, 1));
		// For each of two other spans, the month view must show aqi_title. Leaving the month view
		// must then hide aqi_title again and show item_title.
		for (int span : new int[] { R.id.rank_btn_0tonow, R.id.rank_btn_last1hour }) {
			click(air, air.findViewById(R.id.rank_btn_last24hour));
			assertEquals(View.VISIBLE, air.findViewById(R.id.aqi_title).getVisibility());
			click(air, air.findViewById(span));
			assertEquals(View.GONE, air.findViewById(R.id.aqi_title).getVisibility());
			assertEquals(View.VISIBLE, air.findViewById(R.id.item_title).getVisibility());
		}
	}

	@Test
	public void downRankFragmentRanksTheTownStationsInItsContainer() throws Exception {
		// Built without an intent, then read through the same list id and menu as SzsbActivity.
		AirDownActivity down = Robolectric.buildActivity(AirDownActivity.class).setup().get();
		await(down);
		assertEquals(expected("/AirService/Sub_Realtime", "", null, false), rows(down));

		click(down, menuItem(down, 1));
		assertEquals("全市实时PM2.5排名", text(down, R.id.rank_city_title));
		assertEquals(expected("/AirService/Sub_Realtime_Items", "p_Item_Code=132", null, true), rows(down));

		click(down, down.findViewById(R.id.rank_btn_last24hour));
		assertEquals("全市当月PM2.5排名", text(down, R.id.rank_city_title));
		assertEquals(expected("/AirService/Sub_RealtimeMonth_Items", "p_Item_Code=132", null, true), rows(down));
	}

	/** A row without an AQI ("--" or empty) shown in a reused row that had one keeps no level colour. */
	@Test
	public void aRowWithoutAqiClearsTheLevelColourOfTheRowItReuses() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		// One record has an AQI of 120 and one has none: "--" for RankModel and an empty string
		// for AirRankingModel.
		RankModel rank = new RankModel(), noRank = new RankModel();
		rank.AQI = "120";
		noRank.AQI = "--";
		AirRankingModel ranking = new AirRankingModel(), noRanking = new AirRankingModel();
		ranking.strAQI = "120";
		noRanking.strAQI = "";
		for (ListAdapter adapter : new ListAdapter[] { new AQIRankAdapter(inflater, Arrays.asList(rank, noRank), 1, 0),
				new AQIRankingAdapter(inflater, Arrays.asList(ranking, noRanking), 1) }) {
			// Row 0 is made fresh and must get a background for its AQI.
			View row = adapter.getView(0, null, null);
			assertNotNull(row.findViewById(R.id.txt_aqi).getBackground());
			// Row 1 is made by reusing row 0's view as convertView, and its AQI cell must end up
			// with no background.
			assertNull(adapter.getView(1, row, null).findViewById(R.id.txt_aqi).getBackground());
		}
	}
}
