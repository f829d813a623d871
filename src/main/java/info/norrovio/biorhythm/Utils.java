package info.norrovio.biorhythm;

import android.text.format.Time;
import android.widget.DatePicker;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * A number of static methods which are frequently used.
 * 
 */
public class Utils {

	/**
	 * Extracts date selected in a DatePicker into a Time structure 
	 * 
	 * @param datePicker
	 */
	public static Time extractTimeFromDatePicker(DatePicker datePicker) {
		Time day = new Time();
		// DatePicker months are zero-based like Time, so the values pass straight through.
		day.set(datePicker.getDayOfMonth(), datePicker.getMonth(),
				datePicker.getYear());
		// normalize(true) ignores the DST flag when recomputing fields.
		day.normalize(true);
		return day;
	}

	/**
	 * Extracts time label describing date into a Time 
	 * 
	 * @param dateFieldStr
	 */
	public static Time extractTimeFromString(String dateFieldStr) {
		Time day = new Time();
		day.parse3339(dateFieldStr);
		day.normalize(true);
		
		return day;
	}

	/**
	 * Registers events in an external page tracker
	 */
	static void trackPageView(Tracker tracker, String pageUrl) {
		// tracker must not be null. The screen name stays set on the tracker for later hits too.
		tracker.setScreenName(pageUrl);
    	tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
