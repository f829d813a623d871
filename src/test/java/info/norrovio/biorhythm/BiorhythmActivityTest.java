/*
 * Drives BiorhythmActivity and BirthDatesListView under Robolectric through their widgets, as a
 * person would. Started activities are only recorded, so the helpers read the recorded intent and
 * build the next screen from it by hand. They also feed a finished list's result back to the
 * launcher. Each start() builds a new launcher over the preferences stored so far in the test, so
 * it checks what was kept. Date arguments count months from 0, as DatePicker does, so 5 is June.
 */
package info.norrovio.biorhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher screen and the saved birth dates, used as a person does, across restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class BiorhythmActivityTest {

	@Test
	public void chartedBirthDateIsShownAtNextStart() {
		BiorhythmActivity launcher = start();
		Calendar today = Calendar.getInstance();
		// Calendar also counts months from 0, so its fields match the picker directly.
		assertDate(launcher, R.id.main_forDatePicker, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));

		pick(launcher, R.id.main_birthDatePicker, 1985, 5, 20);
		pick(launcher, R.id.main_forDatePicker, 2026, 2, 1);
		// Reading the bar press's intent removes it from the record, so the next read returns the
		// graph press.
		launcher.findViewById(R.id.main_barButton).performClick();
		assertEquals("show_graph_type_bar",
				shadowOf(launcher).getNextStartedActivity().getStringExtra("show_graph_type_field"));
		launcher.findViewById(R.id.main_graphButton).performClick();
		Intent graph = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ShowBiorhythmGraph.class.getName(), graph.getComponent().getClassName());
		assertEquals("show_graph_type_graph", graph.getStringExtra("show_graph_type_field"));
		// Picker month 5 appears as 06 in the extra.
		assertEquals("1985-06-20", graph.getStringExtra("show_graph_birth_date_field"));
		assertEquals("2026-03-01", graph.getStringExtra("show_graph_for_date_field"));

		// A new launcher shows the birth date that the graph press stored, not today.
		assertDate(start(), R.id.main_birthDatePicker, 1985, 5, 20);
	}

	@Test
	public void savedNamesComeBackSortedAndTapLoadsDate() {
		BiorhythmActivity launcher = start();
		save(launcher, "carol", 1973, 10, 9);
		save(launcher, "Alice", 2005, 5, 13);
		save(launcher, "bob", 2007, 1, 9);

		BirthDatesListView list = openSaved(launcher);
		// Rows are ordered by name, not by save order. Month 10 shows as 11.
		assertEquals("[Alice: 2005-06-13, bob: 2007-02-09, carol: 1973-11-09]", rows(list));

		// A real tap at a point inside the second row, dispatched to the whole activity. This lets
		// the list's own touch handling turn it into a click.
		View row = list.getListView().getChildAt(1);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 10, 0));
		// Advances the paused main looper, so the delayed tap handling and the list's finish run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertLoaded(launcher, list, 2007, 1, 9);
	}

	@Test
	public void contextMenuLoadsAndDeleteRemovesForGood() {
		BiorhythmActivity launcher = start();
		save(launcher, "Alice", 2005, 5, 13);
		save(launcher, "Bob", 2007, 1, 9);
		save(launcher, "Carol", 1973, 10, 9);
		BirthDatesListView list = openSaved(launcher);

		// Positions count the rows shown, so row 0 is Alice.
		contextMenu(list, 0, "Delete");
		assertEquals("[Bob: 2007-02-09, Carol: 1973-11-09]", rows(list));
		// &cd holds the last screen name sent to the tracker, here the delete.
		assertEquals("/saved_remove", list.getDefaultTracker().get("&cd"));
		// After the delete, Carol is row 1.
		contextMenu(list, 1, "Load");
		assertLoaded(launcher, list, 1973, 10, 9);

		// A new launcher reads the list back, which shows that the delete was stored and not just
		// shown.
		BirthDatesListView restarted = openSaved(start());
		assertEquals("[Bob: 2007-02-09, Carol: 1973-11-09]", rows(restarted));
		// A left-to-right swipe closes the list without a result.
		ShowBiorhythmGraphTest.swipe(restarted, 50, 300);
		assertTrue(restarted.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(restarted).getResultCode());
		assertEquals("/saved_swipe_back", restarted.getDefaultTracker().get("&cd"));
	}

	@Test
	public void filteredListLoadsAndDeletesTheShownEntry() throws Exception {
		BiorhythmActivity launcher = start();
		save(launcher, "Alice", 2005, 5, 13);
		save(launcher, "Bob", 2007, 1, 9);
		save(launcher, "Carol", 1973, 10, 9);

		// With the filter on, Carol is row 0 although she is third in the full list. The delete
		// must remove the entry shown, not the one at that position in the full list.
		BirthDatesListView list = filter(openSaved(launcher), "Carol");
		contextMenu(list, 0, "Delete");
		assertEquals("[Alice: 2005-06-13, Bob: 2007-02-09]", rows(list));

		list = filter(openSaved(launcher), "Bob");
		// performItemClick skips touch handling and reports position 0 of the filtered adapter.
		list.getListView().performItemClick(list.getListView().getChildAt(0), 0, 0);
		assertLoaded(launcher, list, 2007, 1, 9);
	}

	@Test
	public void listOpensEmptyWithNothingSaved() {
		// With nothing saved, the list still opens and shows no rows.
		assertEquals("[]", rows(openSaved(start())));
	}

	private static BiorhythmActivity start() {
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(BiorhythmActivity.class).setup().get();
	}

	private static void pick(Activity activity, int pickerId, int year, int month, int day) {
		((DatePicker) activity.findViewById(pickerId)).updateDate(year, month, day);
	}

	private static void assertDate(Activity activity, int pickerId, int year, int month, int day) {
		DatePicker picker = (DatePicker) activity.findViewById(pickerId);
		assertEquals(year + "-" + month + "-" + day,
				picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
	}

	private static void save(BiorhythmActivity launcher, String name, int year, int month, int day) {
		((EditText) launcher.findViewById(R.id.main_nameEditText)).setText(name);
		pick(launcher, R.id.main_birthDatePicker, year, month, day);
		launcher.findViewById(R.id.main_saveButton).performClick();
	}

	private static BirthDatesListView openSaved(BiorhythmActivity launcher) {
		launcher.findViewById(R.id.main_savedButton).performClick();
		// Reading the recorded request also removes it, so each openSaved needs its own button
		// press.
		Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(BirthDatesListView.class, intent).setup().get();
	}

	private static BirthDatesListView filter(BirthDatesListView list, String text) throws Exception {
		list.getListView().setFilterText(text);
		// Filtering finishes asynchronously, so this polls until exactly one row is left.
		ShowBiorhythmGraphTest.waitFor(() -> list.getListAdapter().getCount() == 1);
		return list;
	}

	private static String rows(BirthDatesListView list) {
		ListAdapter adapter = list.getListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); ++i) {
			// Each row is its item's toString, e.g. Alice: 2005-06-13.
			rows.add(adapter.getItem(i).toString());
		}
		return rows.toString();
	}

	private static void contextMenu(BirthDatesListView list, int position, String title) {
		// The context menu appears as the latest AlertDialog, and its item is picked by title.
		list.getListView().showContextMenuForChild(list.getListView().getChildAt(position));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); ++i) {
			if (items.getItem(i).toString().equals(title)) {
				menu.getListView().performItemClick(null, i, i);
			}
		}
		// Runs the work that the menu choice posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The list closes with the row's date, which the launcher puts in its birth date picker
	 */
	private static void assertLoaded(BiorhythmActivity launcher, BirthDatesListView list, int year, int month, int day) {
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// Robolectric does not deliver results by itself. The list's result intent is passed to
		// the launcher, matched by the intent the list was started with.
		shadowOf(launcher).receiveResult(list.getIntent(), Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertDate(launcher, R.id.main_birthDatePicker, year, month, day);
	}
}
