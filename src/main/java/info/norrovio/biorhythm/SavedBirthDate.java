package info.norrovio.biorhythm;

import android.text.format.Time;
import android.util.Pair;

/**
 * Class used to save descriptive label descriting a birth date 
 */
public class SavedBirthDate extends Pair<String, Time> {

	public SavedBirthDate(String first, Time second) {
		super(first, second);
	}
	
	@Override
	public String toString() {
		// Used as the row text by ArrayAdapter: the name, ": " and a date-only string.
		return first + ": " + second.format3339(true);
	}
	
	public String getName() {
		return first;
	}
	
	public Time getBirthDate() {
		return second;
	}
}
