/*
 * Launcher screen that links the two pickers to BiorhythmPreferences and to the screens it starts.
 * At creation it loads the stored settings and saved dates and shows the remembered birth date.
 * Each graph button first stores the picked birth date as the remembered one. It then starts
 * ShowBiorhythmGraph with the graph type and both dates as text extras. The list button hands this
 * same preferences object to BirthDatesListView through ReferenceWrapper, and the date chosen
 * there comes back through onActivityResult.
 */
package info.norrovio.biorhythm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

/**
 * Launcher screen: picks a birth date and a date to look at, shows their graphs and keeps the
 * saved birth dates.
 */
public class BiorhythmActivity extends SwipeActivity implements View.OnClickListener {

	/**
	 * Request code for the saved-dates list, matched again in onActivityResult.
	 */
	static final int REQUEST_SAVED_DATE = 1;

	private BiorhythmPreferences prefs;

	private DatePicker birthDatePicker;
	private DatePicker forDatePicker;
	private EditText nameEditText;

	/**
	 * Reads the preferences and shows the remembered birth date; the date to look at starts as
	 * today.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		this.birthDatePicker = (DatePicker) findViewById(R.id.main_birthDatePicker);
		this.forDatePicker = (DatePicker) findViewById(R.id.main_forDatePicker);
		this.nameEditText = (EditText) findViewById(R.id.main_nameEditText);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.prefs = new BiorhythmPreferences(sharedPrefs, sharedPrefs.edit());
		// Reading must come before the birth picker is set just below, because the picker takes
		// its date from what was read.
		this.prefs.readBasic();
		this.prefs.readSavedDates();
		setDate(this.birthDatePicker, this.prefs.getCurrDateOfBirth());

		// The date to look at is never restored: every start shows today.
		Time today = new Time();
		today.set(System.currentTimeMillis());
		setDate(this.forDatePicker, today);

		findViewById(R.id.main_graphButton).setOnClickListener(this);
		findViewById(R.id.main_barButton).setOnClickListener(this);
		findViewById(R.id.main_saveButton).setOnClickListener(this);
		findViewById(R.id.main_savedButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_graphButton:
			showGraph("show_graph_type_graph");
			break;
		case R.id.main_barButton:
			showGraph("show_graph_type_bar");
			break;
		case R.id.main_saveButton:
			// The birth picker's current date is saved under the typed name, whether or not a
			// graph has been shown.
			this.prefs.addSavedDate(new SavedBirthDate(this.nameEditText.getText().toString(),
					Utils.extractTimeFromDatePicker(this.birthDatePicker)));
			break;
		case R.id.main_savedButton:
			// The list edits this same object, so the reference is set just before the list
			// starts.
			ReferenceWrapper.setObject(this.prefs);
			startActivityForResult(new Intent(this, BirthDatesListView.class), REQUEST_SAVED_DATE);
			break;
		}
	}

	/**
	 * Sets the birth date picker to the date chosen in the saved list
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SAVED_DATE && resultCode == RESULT_OK) {
			// A cancelled list, or any other request, leaves the picker as it was.
			setDate(this.birthDatePicker, Utils.extractTimeFromString(data.getStringExtra("selected_date_field")));
		}
	}

	/**
	 * Remembers the picked birth date and starts the graph of the given type
	 */
	private void showGraph(String type) {
		Time birthDate = Utils.extractTimeFromDatePicker(this.birthDatePicker);
		// The remembered date is changed in place and then persisted by saveBasic, so the next
		// start shows this birth date.
		this.prefs.getCurrDateOfBirth().set(birthDate);
		this.prefs.saveBasic();

		Intent biorhythmIntent = new Intent(this, ShowBiorhythmGraph.class);
		biorhythmIntent.putExtra("show_graph_type_field", type);
		// Picker months count from 0, and format3339 writes them from 1. So picker values 1985, 5,
		// 20 become 1985-06-20.
		biorhythmIntent.putExtra("show_graph_birth_date_field", birthDate.format3339(true));
		biorhythmIntent.putExtra("show_graph_for_date_field",
				Utils.extractTimeFromDatePicker(this.forDatePicker).format3339(true));
		startActivity(biorhythmIntent);
	}

	private void setDate(DatePicker picker, Time date) {
		// Time.month also counts from 0, so it passes to the picker unchanged.
		picker.updateDate(date.year, date.month, date.monthDay);
	}
}
