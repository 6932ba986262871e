/*
 * Drives the air screen's More features from end to end. The 更多 popup leads to
 * HistroyDetailActivity, whose histogram is drawn into a shadow canvas and counted against the
 * server's hourly and monthly data. The More tab lists bulletins, which open
 * AirNotificationPdfActivity for download and deletion. The helpers build on each other:
 * openAirScreen sets szsb, openMoreTab sets bulletins, and openFirstBulletin sets opened and pdf,
 * so each field is valid only after its helper has run in the same test. Expected values come from
 * ask on the same paths, so the checks follow whatever data the server returns.
 */
package com.zalterio.airqualityly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalterio.airqualityly.activity.air.AirNotificationPdfActivity;
import com.zalterio.airqualityly.activity.air.CityOrDownActivity;
import com.zalterio.airqualityly.activity.air.HistroyDetailActivity;
import com.zalterio.airqualityly.activity.air.city.SzsbActivity;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.view.HourOrDayPillerView;
import com.zalterio.airqualityly.view.MonthPillerChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The "更多" popup and the city's statistics; the More tab and the air bulletins. */
public class MoreTest extends AppTestCase {
	private SzsbActivity szsb;
	private ListView bulletins;
	/**
	 * Holds the request the pdf screen was started with, so its result can later be delivered back
	 * to szsb under that same request.
	 */
	private ShadowActivity.IntentForResult opened;
	private AirNotificationPdfActivity pdf;

	/** The start screen's 五区 button opens the air screen on its ranking tab. */
	private void openAirScreen() {
		CityOrDownActivity start = Robolectric.setupActivity(CityOrDownActivity.class);
		start.findViewById(R.id.air_five).performClick();
		// The activity is built from the intent the click started, so SzsbActivity receives the
		// same flag extra it would get in the app.
		szsb = Robolectric.buildActivity(SzsbActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
	}

	/** The More tab, once its list has loaded. */
	private void openMoreTab() throws Exception {
		openAirScreen();
		szsb.findViewById(R.id.air_gd).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is looked up again on every poll because findViewById may return null
				// until the tab's view is in place. The wait ends only once the list has an
				// adapter.
				bulletins = (ListView) szsb.findViewById(R.id.more_list);
				return bulletins != null && bulletins.getAdapter() != null;
			}
		});
	}

	/** The list's rows as "name|month". */
	private List<String> rows() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < bulletins.getAdapter().getCount(); i++) {
			// Each row is made fresh with no view to reuse. The first two texts found in it are
			// taken as the name and the month.
			List<String> t = texts(bulletins.getAdapter().getView(i, null, bulletins));
			out.add(t.get(0) + "|" + t.get(1));
		}
		return out;
	}

	/**
	 * Builds the same name|month strings from the server's JSON, so the two lists compare
	 * directly. A bulletin missing either field makes this throw.
	 */
	private static List<String> rows(JsonArray list) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : list) {
			out.add(e.getAsJsonObject().get("C4531_NAME").getAsString() + "|"
					+ e.getAsJsonObject().get("C4531_MONTH").getAsString());
		}
		return out;
	}

	private static JsonArray serverList() throws Exception {
		// Reads the list as the server holds it at the moment of the call, so it reflects any
		// deletion made earlier in the test.
		return JsonParser.parseString(ask(Constant.AIR_GET_NOTIFICATIONList, "")).getAsJsonArray();
	}

	/** Taps the first row of the More tab and starts the bulletin screen it asks for. */
	private JsonObject openFirstBulletin() throws Exception {
		openMoreTab();
		// Clicks position 0 with a null view. The item click is what starts the bulletin screen
		// for a result.
		bulletins.performItemClick(null, 0, 0);
		// The screen was started for a result, so its intent is taken from the for-result queue
		// and kept in opened for the delete test.
		opened = shadowOf(szsb).getNextStartedActivityForResult();
		pdf = Robolectric.buildActivity(AirNotificationPdfActivity.class, opened.intent).setup().get();
		final TextView title = (TextView) pdf.findViewById(R.id.notice_time_pdf);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once the title text ends in 月报, which is taken as the sign that
				// the bulletin's details have been filled in.
				return title.getText().toString().endsWith("月报");
			}
		});
		// Returns the server's first bulletin, which is the one at position 0 that was tapped.
		return serverList().get(0).getAsJsonObject();
	}

	/** Taps 删除 and confirms with the password. */
	private void deleteWith(String password) {
		pdf.findViewById(R.id.delete_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txt_password)).setText(password);
		// The password is typed into the dialog's EditText before the positive button is clicked,
		// so the given text is what gets checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Draws the histogram's chart and returns what it drew. */
	private static ShadowCanvas draw(View chart) {
		// The bitmap takes the chart's current size. A zero width or height makes createBitmap
		// throw, so the chart must already be laid out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return shadowOf(canvas);
	}

	private static List<String> drawnTexts(ShadowCanvas canvas) {
		List<String> out = new ArrayList<String>();
		// ShadowCanvas records every text drawn, and the texts are returned in drawing order.
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			out.add(canvas.getDrawnTextEvent(i).text);
		}
		return out;
	}

	@Test
	public void morePopupOpensTheStatisticsWithHourAndMonthCharts() throws Exception {
		openAirScreen();
		szsb.findViewById(R.id.btn_rank_more).performClick();
		// The application's shadow returns the popup window shown most recently, which is the 更多
		// popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.more_statistics).performClick();
		// Picking the statistics item also closes the popup.
		assertFalse(popup.isShowing());
		Intent intent = shadowOf(szsb).getNextStartedActivity();
		assertEquals(HistroyDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Constant.AIR_AREA_CODE, intent.getStringExtra("cityId"));

		HistroyDetailActivity stats = Robolectric.buildActivity(HistroyDetailActivity.class, intent).setup().get();
		assertEquals(Constant.def_name, ((TextView) stats.findViewById(R.id.top_title_history)).getText().toString());
		final FrameLayout histogram = (FrameLayout) stats.findViewById(R.id.histogram);
		// The histogram's first child becoming HourOrDayPillerView is what marks the hourly data
		// as loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return histogram.getChildAt(0) instanceof HourOrDayPillerView;
			}
		});
		JsonArray hours = JsonParser.parseString(ask("/AirService/GetMonthAQIForHour", "stcode=371300"))
				.getAsJsonArray();
		ShadowCanvas drawn = draw(histogram.getChildAt(0));
		// One rectangle is drawn per hourly record, so for example 24 records give 24 bars.
		assertEquals(hours.size(), drawn.getRectPaintHistoryCount());
		// The first record's DateTime, in the form yyyy/MM/dd HH:mm:ss, must appear among the
		// drawn labels reformatted as MM-dd HH时.
		String first = hours.get(0).getAsJsonObject().get("DateTime").getAsString();
		assertTrue(drawnTexts(drawn).contains(new SimpleDateFormat("MM-dd HH时")
				.format(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(first))));

		stats.findViewById(R.id.switch_time).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.switch_list)).performItemClick(null, 2, 2);
		assertEquals("月数据", ((TextView) stats.findViewById(R.id.switch_time)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return histogram.getChildAt(0) instanceof MonthPillerChartView;
			}
		});
		JsonArray months = JsonParser.parseString(ask("/AirService/GetYearAQIForMonth", "stcode=371300"))
				.getAsJsonArray();
		drawn = draw(histogram.getChildAt(0));
		// Six rectangles are drawn per monthly record, so 12 records would give 72. Month labels
		// are drawn exactly as DateTime gives them, with no reformatting.
		assertEquals(6 * months.size(), drawn.getRectPaintHistoryCount());
		assertTrue(drawnTexts(drawn).contains(months.get(0).getAsJsonObject().get("DateTime").getAsString()));

		stats.findViewById(R.id.back_history).performClick();
		assertTrue(stats.isFinishing());
	}

	/** The city's statistics screen, once its histogram shows the chart of the type (pick 2: 月数据). */
	private static View statsChart(int pick, final Class<? extends View> type) throws Exception {
		HistroyDetailActivity stats = Robolectric.buildActivity(HistroyDetailActivity.class, new Intent()
				.putExtra("cityId", Constant.AIR_AREA_CODE).putExtra("cityName", Constant.def_name)).setup().get();
		final FrameLayout histogram = (FrameLayout) stats.findViewById(R.id.histogram);
		// The first (hourly) answer is in before another span is picked, as in the screen's own test.
		waitFor(() -> histogram.getChildAt(0) instanceof HourOrDayPillerView);
		// A pick of 0 keeps the hourly chart, so the span is not switched.
		if (pick > 0) {
			stats.findViewById(R.id.switch_time).performClick();
			((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.switch_list)).performItemClick(null, pick, pick);
		}
		// With a pick of 0 the type is HourOrDayPillerView, so this wait ends at once.
		waitFor(() -> type.isInstance(histogram.getChildAt(0)));
		return histogram.getChildAt(0);
	}

	@Test
	public void hourChartLabelsEveryBarWhenAskedAndShowsATimeInAnotherPatternAsGiven() throws Exception {
		JsonArray hours = JsonParser.parseString(ask("/AirService/GetMonthAQIForHour", "stcode=371300")).getAsJsonArray();
		JsonObject second = hours.get(1).getAsJsonObject();
		// The second record's slashes become dashes, so its time no longer fits yyyy/MM/dd
		// HH:mm:ss and the chart is expected to show it exactly as given.
		second.addProperty("DateTime", second.get("DateTime").getAsString().replace('/', '-'));
		List<String> labels = new ArrayList<String>();
		for (JsonElement e : hours) {
			String time = e.getAsJsonObject().get("DateTime").getAsString();
			// Builds the expected labels: a time containing a dash is kept as it is, and every
			// other time is reformatted to MM-dd HH时.
			labels.add(time.contains("-") ? time : new SimpleDateFormat("MM-dd HH时")
					.format(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time)));
		}
		// A separate server that answers every path with the altered list, so the chart draws that
		// data. It is stopped in finally.
		HttpServer fixed = serve((path, form) -> hours.toString());
		try {
			HourOrDayPillerView chart = (HourOrDayPillerView) statsChart(0, HourOrDayPillerView.class);
			// With 1 passed in, every record's label is expected among the drawn texts, not only
			// some of them.
			chart.setDiffPillerNums(1);
			assertTrue(drawnTexts(draw(chart)).containsAll(labels));
		} finally {
			fixed.stop(0);
		}
	}

	private static void touch(View chart, int action, float x) {
		// Each event gets the current uptime, a down time of 0 and a fixed y of 10, so only the
		// action and x differ between calls.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
	}

	/** After a fling has stopped, a slow drag past the chart's start springs back to it on release. */
	@Test
	public void monthChartDraggedPastItsStartAfterAFlingSpringsBack() throws Exception {
		View chart = statsChart(2, MonthPillerChartView.class);
		draw(chart);
		touch(chart, MotionEvent.ACTION_DOWN, 200);
		// Four moves of 5 px each, 10 ms apart from x 200 down to 180, make a leftward drag quick
		// enough to fling on release.
		for (int x = 195; x >= 180; x -= 5) {
			SystemClock.sleep(10);
			touch(chart, MotionEvent.ACTION_MOVE, x);
		}
		touch(chart, MotionEvent.ACTION_UP, 180);
		// Five seconds of main-looper time let the fling run out, and computeScroll is then called
		// to take up the final position. The drag alone covers 20 px, so a result above 20 shows
		// that the fling carried the chart further.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		chart.computeScroll();
		int stopped = chart.getScrollX();
		assertTrue(stopped > 20);

		// A new gesture starts here: a down at 0 and one jump to stopped + 100 drag rightward by
		// more than the current scroll, which takes the chart past its start.
		touch(chart, MotionEvent.ACTION_DOWN, 0);
		touch(chart, MotionEvent.ACTION_MOVE, stopped + 100);
		// The 500 ms pause makes the release slow, so it is not a fling. After release the chart
		// must spring back to scroll 0.
		SystemClock.sleep(500);
		touch(chart, MotionEvent.ACTION_UP, stopped + 100);
		chart.computeScroll();
		assertEquals(0, chart.getScrollX());
	}

	@Test
	public void moreTabListsTheServersBulletins() throws Exception {
		openMoreTab();
		// The adapter's rows and the server's list must match entry for entry, in order.
		assertEquals(rows(serverList()), rows());
	}

	@Test
	public void bulletinShowsItsDetailsAndDownloadsItsPdf() throws Exception {
		JsonObject b = openFirstBulletin();
		String title = b.get("C4531_MONTH").getAsString() + b.get("C4531_NAME").getAsString();
		assertEquals(title, ((TextView) pdf.findViewById(R.id.notice_time_pdf)).getText().toString());
		assertEquals("文件大小：" + b.get("C4531_SIZE").getAsString(),
				((TextView) pdf.findViewById(R.id.size_pdf)).getText().toString());
		assertEquals("上传时间：" + b.get("C4531_TIME").getAsString(),
				((TextView) pdf.findViewById(R.id.upload_time_pdf)).getText().toString());

		// The file is named month plus name under Constant.FUL_FILE_PATH. It is deleted first, so
		// the click has to download it again.
		File file = new File(Constant.FUL_FILE_PATH + title + ".pdf");
		file.delete();
		pdf.findViewById(R.id.read_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Any started intent that is not ACTION_VIEW is taken off the queue and ignored,
				// and the wait ends once an ACTION_VIEW intent is next.
				Intent next = shadowOf(pdf).peekNextStartedActivity();
				if (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
					shadowOf(pdf).getNextStartedActivity();
					return false;
				}
				return next != null;
			}
		});
		// The saved file, read as US-ASCII, must equal the body that ask returns for /upload/ plus
		// C4531_PATH.
		assertEquals(ask("/upload/" + b.get("C4531_PATH").getAsString(), ""),
				new String(Files.readAllBytes(file.toPath()), "US-ASCII"));
		// The ACTION_VIEW intent must point at the downloaded file's path.
		assertEquals(file.getPath(), shadowOf(pdf).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void wrongPasswordDeletesNothing() throws Exception {
		JsonObject b = openFirstBulletin();
		deleteWith("wrong");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// After a wrong password the toast must read 密码不正确, the screen stays open, and the
		// server's first bulletin is unchanged.
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(pdf.isFinishing());
		assertEquals(b, serverList().get(0));
	}

	@Test
	public void rightPasswordDeletesTheBulletinAndTheListDropsIt() throws Exception {
		JsonObject b = openFirstBulletin();
		final List<String> before = rows();
		// The right password is whatever ask returns for Constant.AIR_GET_PASSWORD.
		deleteWith(ask(Constant.AIR_GET_PASSWORD, ""));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pdf.isFinishing();
			}
		});
		// The screen must finish with RESULT_CODE and an isDelete extra of true, and the server
		// must no longer list the bulletin.
		assertEquals(AirNotificationPdfActivity.RESULT_CODE, shadowOf(pdf).getResultCode());
		Intent result = shadowOf(pdf).getResultIntent();
		assertTrue(result.getBooleanExtra("isDelete", false));
		assertFalse(serverList().contains(b));

		// The result is delivered to szsb by hand and matched to the request through
		// opened.intent. The list then reloads and must have exactly one row fewer.
		shadowOf(szsb).receiveResult(opened.intent, AirNotificationPdfActivity.RESULT_CODE, result);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bulletins.getAdapter().getCount() == before.size() - 1;
			}
		});
		assertFalse(rows().contains(b.get("C4531_NAME").getAsString() + "|" + b.get("C4531_MONTH").getAsString()));
	}
}
