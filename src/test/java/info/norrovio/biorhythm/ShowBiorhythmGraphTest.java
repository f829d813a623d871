/*
 * Runs ShowBiorhythmGraph against a local ChartService by routing the JVM's HTTP through it as a
 * proxy. It then checks the parameters the service last received and the image shown. The download
 * runs on a real background thread, so showChart polls, idling the main looper, until a bitmap
 * replaces the loading animation. swipe sends a finger move through the activity's window. The
 * next screen is built by hand from Robolectric's record of the started intent.
 */
package info.norrovio.biorhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import chartservice.ChartService;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The line and bar charts, fetched from the chart service stand-in, and the swipes on them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowBiorhythmGraphTest {

	/**
	 * One server for the whole run, started on a free port at the first test and never stopped.
	 */
	private static ChartService chartService;

	@Before
	public void pointAtChartService() throws Exception {
		if (chartService == null) {
			chartService = new ChartService(0);
		}
		// These properties are set again before every test because
		// failedDownloadKeepsTheLoadingAnimation changes the port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(chartService.getPort()));
	}

	@Test
	public void lineChartShowsFifteenDaysInPortrait() throws Exception {
		ShowBiorhythmGraph graph = showChart(chartIntent("show_graph_type_graph", "2000-01-01"));

		Map<String, String> params = chartService.getLastParams();
		assertEquals("lxy", params.get("cht"));
		// 480x300 is the portrait size, and the returned image must match it.
		assertEquals("480x300", params.get("chs"));
		// The line chart sends x,y pairs. The x series is 0..15, 16 days, and the physical series
		// follows: 0 at birth, then 100·sin(2π/23) ≈ 27.
		assertTrue(params.get("chd").startsWith("t:0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15|0,27,"));
		// The title covers 15 days after the start date.
		assertEquals("Biorhythm from: 2000-01-01 to: 2000-01-16", params.get("chtt"));
		// showChart has already waited, so the drawable holds the downloaded bitmap.
		Bitmap image = ((BitmapDrawable) graph.imgView.getDrawable()).getBitmap();
		assertEquals(480, image.getWidth());
		assertEquals(300, image.getHeight());
	}

	@Test
	@Config(qualifiers = "land")
	public void lineChartShowsThirtyDaysInLandscape() throws Exception {
		showChart(chartIntent("show_graph_type_graph", "2000-01-01"));

		Map<String, String> params = chartService.getLastParams();
		assertEquals("800x370", params.get("chs"));
		// In landscape the x series runs to 30, with the physical series right after it.
		assertTrue(params.get("chd").contains(",29,30|0,27,"));
	}

	@Test
	public void barChartShowsTheFourValuesOfOneDay() throws Exception {
		showChart(chartIntent("show_graph_type_bar", "2000-01-24"));

		Map<String, String> params = chartService.getLastParams();
		assertEquals("bvg", params.get("cht"));
		// 2000-01-24 is 23 days after birth: physical 0 for a full period, emotional -90,
		// intellectual -95, intuitive -61.
		assertEquals("t:0|-90|-95|-61", params.get("chd"));
		assertEquals("FF6666,80C65A,76A4FB,7777CC", params.get("chco"));
		assertEquals("Biorhythm for: 2000-01-24", params.get("chtt"));
		// The title colour and font size come from the graph parameters.
		assertEquals("676767,20", params.get("chts"));
	}

	@Test
	public void failedDownloadKeepsTheLoadingAnimation() throws Exception {
		// Pointing the proxy at port 1 makes the download fail.
		System.setProperty("http.proxyPort", "1");
		// Clears earlier logs, so the wait below sees only this test's warning.
		ShadowLog.clear();
		ShowBiorhythmGraph graph = Robolectric.buildActivity(ShowBiorhythmGraph.class,
				chartIntent("show_graph_type_graph", "2000-01-01")).setup().get();

		// The warning is logged before onPostExecute runs, and a null bitmap leaves the animation
		// in place.
		waitFor(() -> !ShadowLog.getLogsForTag("ImageDownloader").isEmpty());
		assertTrue(graph.imgView.getDrawable() instanceof AnimationDrawable);
	}

	@Test
	public void chartWithoutDatesOpensAndSwipesBack() {
		// Even without any extras, the chart must open and respond to a swipe.
		ShowBiorhythmGraph graph = Robolectric.buildActivity(ShowBiorhythmGraph.class).setup().windowFocusChanged(true).get();
		swipe(graph, 50, 300);
		assertTrue(graph.isFinishing());
	}

	@Test
	public void rightToLeftSwipeShowsNextWeekOrNextDay() throws Exception {
		ShowBiorhythmGraph graph = showChart(chartIntent("show_graph_type_graph", "2000-01-01"));
		// Swiping right to left from 300 to 50 starts the line chart a week later.
		swipe(graph, 300, 50);
		Intent next = shadowOf(graph).getNextStartedActivity();
		assertEquals("2000-01-08", next.getStringExtra("show_graph_for_date_field"));
		showChart(next);
		assertEquals("Biorhythm from: 2000-01-08 to: 2000-01-23", chartService.getLastParams().get("chtt"));

		// The bar chart moves one day, across a month end.
		ShowBiorhythmGraph bar = showChart(chartIntent("show_graph_type_bar", "2000-01-31"));
		swipe(bar, 300, 50);
		next = shadowOf(bar).getNextStartedActivity();
		assertEquals("2000-02-01", next.getStringExtra("show_graph_for_date_field"));
		showChart(next);
		assertEquals("Biorhythm for: 2000-02-01", chartService.getLastParams().get("chtt"));
	}

	@Test
	public void leftToRightSwipeClosesChartAndShortMoveDoesNothing() throws Exception {
		ShowBiorhythmGraph graph = showChart(chartIntent("show_graph_type_graph", "2000-01-01"));
		// This 30-pixel move is too short to count as a swipe, so nothing closes or starts.
		swipe(graph, 100, 130);
		assertFalse(graph.isFinishing());
		assertNull(shadowOf(graph).getNextStartedActivity());

		swipe(graph, 50, 300);
		assertTrue(graph.isFinishing());
		// &cd holds the last screen name sent to the tracker.
		assertEquals("/list_swipe_back", graph.getDefaultTracker().get("&cd"));
	}

	/**
	 * The birth date is fixed at 2000-01-01, so the days from birth equal the days after the first
	 * of January.
	 */
	static Intent chartIntent(String type, String forDate) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBiorhythmGraph.class);
		intent.putExtra("show_graph_type_field", type);
		intent.putExtra("show_graph_birth_date_field", "2000-01-01");
		intent.putExtra("show_graph_for_date_field", forDate);
		return intent;
	}

	static ShowBiorhythmGraph showChart(Intent intent) throws Exception {
		ShowBiorhythmGraph graph = Robolectric.buildActivity(ShowBiorhythmGraph.class, intent).setup().get();
		// The download runs on a real thread while the main looper stays paused, so this waits for
		// the bitmap.
		waitFor(() -> graph.imgView.getDrawable() instanceof BitmapDrawable);
		return graph;
	}

	static void waitFor(java.util.function.BooleanSupplier arrived) throws Exception {
		// Up to 200 tries, 25 ms apart, about five seconds in all. Each try runs posted
		// main-thread work such as onPostExecute, and the final assert fails the test if the
		// condition never came true.
		for (int i = 0; i < 200 && !arrived.getAsBoolean(); ++i) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(arrived.getAsBoolean());
	}

	/**
	 * A finger moving across the middle of the screen, dispatched through the window
	 */
	static void swipe(Activity activity, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		// A move event between down and up, as a real finger sends. y stays at 100, so only x
		// changes.
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 100, 0));
		// Runs the gesture's delayed handling, such as a finish or a start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
