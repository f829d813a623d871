package info.norrovio.biorhythm;

import android.content.SharedPreferences;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Handles reading and saving of the biorhythm plugin properties 
 *
 */
public class BiorhythmPreferences {

	/**
	 * Saved entries are stored as saved_name_<i> and saved_date_<i> for i from 0 to saved_count -
	 * 1, kept as one unbroken block in name order.
	 */
	static final String PREF_NAME_DATE_OF_BIRTH = "curr_date_of_birth";
	static final String PREF_NAME_SAVED_NAME = "saved_name";
	static final String PREF_NAME_SAVED_DATE = "saved_date";
	static final String PREF_NAME_SAVED_COUNT = "saved_count";

	// Preferences
	private SharedPreferences sPrefs;
	/**
	 * All writes go through this editor and are committed synchronously with commit().
	 */
	private SharedPreferences.Editor sPrefEdit;

	// Variables holding biorhythm attributes
	private Time currBirthDate;
	/**
	 * Set by readBasic. readSavedDates reads exactly this many entries, so readBasic must run
	 * first or the list comes back empty.
	 */
	private int savedCount;
	
	// Array holding saved birth dates
	private ArrayList<SavedBirthDate> savedDates;

	public BiorhythmPreferences(SharedPreferences prefs, SharedPreferences.Editor prefEdit) {
		this.sPrefs = prefs;
		this.sPrefEdit = prefEdit;
		
		currBirthDate = new Time();
		savedCount = 0;
	}

	public int getSavedCount() {
		return savedCount;
	}

	/**
	 * Returns the live object, not a copy. Changes made through it are what saveBasic persists.
	 */
	public Time getCurrDateOfBirth() {
		return currBirthDate;
	}
	
	/**
	 * Loads the list on first use, then re-sorts and rewrites every key, so the new entry may
	 * shift others to higher indices. Duplicates are kept.
	 */
	public void addSavedDate(SavedBirthDate date) {
		if(savedDates == null)
			readSavedDates();
		savedDates.add(date);
		sortSavedDates();
		saveSavedDates();
	}

	/**
	 * Reads basic biorhythm properties from plugin preferences.
	 * Fills fields with appropriate values. 
	 */
	public void readBasic() {
		// Keys are checked first, so the fallback values are never used and absent keys leave the
		// fields unchanged.
		if (sPrefs.contains(PREF_NAME_DATE_OF_BIRTH)) {
			String birthDateStr = sPrefs.getString(PREF_NAME_DATE_OF_BIRTH,
					new Time().format3339(true));
			currBirthDate.parse3339(birthDateStr);
			currBirthDate.normalize(true);
		}
		if (sPrefs.contains(PREF_NAME_SAVED_COUNT)) {
			this.savedCount  = sPrefs.getInt(PREF_NAME_SAVED_COUNT, 0);
		}
	}

	/**
	 * Saves basic fields 
	 */
	public void saveBasic() {
		// Only the birth date is written here; the count is written by saveSavedDates.
		sPrefEdit.putString(PREF_NAME_DATE_OF_BIRTH,
				currBirthDate.format3339(true));
		sPrefEdit.commit();
	}
	
	/**
	 * Reads saved dates from plugin properties into a list
	 */
	public void readSavedDates() {
		savedDates = new ArrayList<SavedBirthDate>(savedCount);
		for(int i  = 0; i < this.savedCount; ++i) {
			String name = "";
			Time date = new Time();
			// A missing key leaves an empty name or an unparsed Time for that slot, but the slot
			// is still added.
			if (sPrefs.contains(PREF_NAME_SAVED_NAME + "_" + i)) {
				name = sPrefs.getString(PREF_NAME_SAVED_NAME + "_" + i, "");
			}
			if (sPrefs.contains(PREF_NAME_SAVED_DATE + "_" + i)) {
				String birthDateStr = sPrefs.getString(PREF_NAME_SAVED_DATE + "_" + i,
						new Time().format3339(true));
				date.parse3339(birthDateStr);
				date.normalize(true);
			}
			
			savedDates.add(new SavedBirthDate(name, date));
		}
		sortSavedDates();
		savedCount = savedDates.size();
	}
	
	/**
	 * Saves list of dates to plugin properties
	 */
	public void saveSavedDates() {
		for(int i  = 0; i < this.savedDates.size(); ++i) {
			sPrefEdit.putString(PREF_NAME_SAVED_NAME + "_" + i, savedDates.get(i).first);
			sPrefEdit.putString(PREF_NAME_SAVED_DATE + "_" + i,	savedDates.get(i).second.format3339(true));
		}
		savedCount = savedDates.size(); 
		sPrefEdit.putInt(PREF_NAME_SAVED_COUNT, savedCount);
		sPrefEdit.commit();
	}

	public SavedBirthDate[] getSavedDatesArray() {
		SavedBirthDate[] arr = new SavedBirthDate[savedDates.size()];
		savedDates.toArray(arr);
		return arr;
	}

	/**
	 * Deletes saved date in give position
	 * Enforces list to be in single "block"
	 * Sets savedCount and persists data
	 * 
	 * @param index
	 */
	public void deleteSavedDate(int index) {
		// Removes the highest index, because the list shrinks by one and indices 0..n-2 are
		// rewritten below. With 3 entries, deleting any one drops the _2 keys and rewrites _0 and
		// _1; the removals are committed with that rewrite.
		String idx = String.valueOf(savedDates.size() - 1);
		if(sPrefs.contains(PREF_NAME_SAVED_NAME + "_" + idx))
			sPrefEdit.remove(PREF_NAME_SAVED_NAME + "_" + idx);
		if(sPrefs.contains(PREF_NAME_SAVED_DATE + "_" + idx))
			sPrefEdit.remove(PREF_NAME_SAVED_DATE + "_" + idx);
		
		// index must be within 0..size-1.
		savedDates.remove(index);
		savedCount = savedDates.size();
		saveSavedDates();
	}
	
	/**
	 * Sorts list of saved dates given the name of a person 
	 */
	private void sortSavedDates() {
		Collections.sort(savedDates, new Comparator<SavedBirthDate>() {
			@Override
			public int compare(SavedBirthDate object1, SavedBirthDate object2) {
				// Case-insensitive by name. Collections.sort is stable, so equal names keep their
				// relative order.
				return object1.first.toUpperCase().compareTo(object2.first.toUpperCase());
			}
		});
	}

	/**
	 * Helper method used to provide some fake preferences to check display and play
	 * Should not be used in production code
	 */
	public void makeFakePreferences() {
		// Fills only the in-memory list and count; nothing is written to preferences. Months are
		// zero-based.
		savedDates = new ArrayList<SavedBirthDate>(4);
		Time day = new Time();
		day.set(13, 5, 2005);
		savedDates.add(new SavedBirthDate("Alice", day));

		Time day2 = new Time();
		day2.set(9, 1, 2007);
		savedDates.add(new SavedBirthDate("Bob", day2));
		
		Time day3 = new Time();
		day3.set(9, 10, 1973);
		savedDates.add(new SavedBirthDate("Carol", day3));		
		
		Time day4 = new Time();
		day4.set(30, 5, 1974);
		savedDates.add(new SavedBirthDate("Dave", day4));		
		
		savedCount = savedDates.size();
	}
}
