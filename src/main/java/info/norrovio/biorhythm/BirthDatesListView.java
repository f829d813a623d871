/*
 * Shows the saved birth dates held by the shared BiorhythmPreferences and returns one to the
 * calling activity. The list adapter is filled from a snapshot array, so each change must rebuild
 * it. A tap or the context menu's load item puts the chosen date, as an RFC 3339 date string, into
 * the result and closes the activity; the delete item removes and persists the entry, then
 * refreshes the list.
 */
package info.norrovio.biorhythm;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;

public class BirthDatesListView extends ListActivity implements ISwipeActivity {

	private Tracker tracker;
	private BiorhythmPreferences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must be set before displayListView, which reads the saved dates array; that array exists
		// only once the preferences have read or filled their list.
		mPrefs = (BiorhythmPreferences) ReferenceWrapper.getObject();

		displayListView();
		// Created after the list is shown; only the delete and swipe handlers use it, and they run
		// later.
		tracker = getDefaultTracker();
	}

	/**
	 * Configures ListActivity
	 */
	private void displayListView() {

		// Creates adapter mapping entries to views
		setListAdapter();

		// Enables search for input text in list
		ListView lv = getListView();
		// Typed text narrows the rows by the text each row shows, the name followed by the date.
		lv.setTextFilterEnabled(true);
		// Swipes on the list reach this activity's swipe callbacks.
		lv.setOnTouchListener(new ActivitySwipeDetector(this));

		// Initializes context menu
		registerForContextMenu(lv);
	}

	/**
	 * Creates appropriate ArrayAdapter
	 */
	private void setListAdapter() {
		ArrayAdapter<SavedBirthDate> dataAdapter = new ArrayAdapter<SavedBirthDate>(
				this, R.layout.list, mPrefs.getSavedDatesArray());
		setListAdapter(dataAdapter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem aItem) {

		boolean res = true;

		// info.position indexes the possibly filtered adapter; the adapter holds the same objects
		// as the saved list, so indexOf gives the entry's real index.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo(); 
				// A filtered list shows only some entries, so the shown one is found in the saved list.
				int index = Arrays.asList(mPrefs.getSavedDatesArray()).indexOf(getListAdapter().getItem(info.position));

		switch (aItem.getItemId()) {
		case R.id.context_menu_load:
			loadSelected(index);
			break;

		case R.id.context_menu_delete:
			Utils.trackPageView(tracker, "/saved_remove");
			deleteSelected(index);
			break;

		default:
			res = super.onContextItemSelected(aItem);
		}

		return res;
	}

	/**
	 * Returns selected birth date to parent
	 * 
	 * @param selected_index
	 */
	private void loadSelected(int selected_index) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("selected_date_field", mPrefs.getSavedDatesArray()[selected_index].second.format3339(true));
		// The result is set before finish so the caller receives it.
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.ListActivity#onListItemClick(android.widget.ListView,
	 * android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Same mapping from filtered position to saved index as in the context menu handler.
		loadSelected(Arrays.asList(mPrefs.getSavedDatesArray()).indexOf(getListAdapter().getItem(position)));
	}

	/**
	 * Deletes and updates ListView
	 * 
	 * @param selected_index
	 */
	private void deleteSelected(int selected_index) {
		// The adapter keeps a copy of the old array, so it is rebuilt after deletion to drop the
		// removed row.
		mPrefs.deleteSavedDate(selected_index);
		setListAdapter();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
	 * android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		getMenuInflater().inflate(R.menu.context_menu, menu);
	}

	@Override
	public void onLeftToRightSwipe() {
		// No result is set, so the caller gets the default canceled result.
		Utils.trackPageView(tracker, "/saved_swipe_back");
		finish();
	}

	@Override
	public void onRightToLeftSwipe() {
	}

	@Override
	public void onTopToBottomSwipe() {
	}

	@Override
	public void onBottomToTopSwipe() {
	}

	/**
	 * Lazily creates one tracker per activity instance.
	 */
	synchronized public Tracker getDefaultTracker() {
    	if (tracker == null) {
      		tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
    	}
    	return tracker;
  }
}
