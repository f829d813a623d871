/*
 * Static arithmetic with no state. calculateDaysBetween turns two dates into a whole day count,
 * and each cycle method passes that count to calculate with its own period.
 */
package info.norrovio.biorhythm;

import android.text.format.DateUtils;
import android.text.format.Time;

/**
 * Computes the biorhythm cycles: each value is 100 * sin(2 * PI * days / period), rounded, so the
 * charts' range is -100..100.
 */
public class BiorhythmCalculator {

	static final int PHYSICAL_PERIOD     = 23;
	static final int EMOTIONAL_PERIOD    = 28;
	static final int INTELLECTUAL_PERIOD = 33;
	static final int INTUITIVE_PERIOD    = 38;

	public static long calculatePhysical(long days) {
		return calculate(days, PHYSICAL_PERIOD);
	}

	public static long calculateEmotional(long days) {
		return calculate(days, EMOTIONAL_PERIOD);
	}

	public static long calculateIntellectual(long days) {
		return calculate(days, INTELLECTUAL_PERIOD);
	}

	public static long calculateIntuitive(long days) {
		return calculate(days, INTUITIVE_PERIOD);
	}

	/**
	 * Whole days from birth to day. Both dates are taken as UTC midnights, so a daylight-saving
	 * change between them does not shorten or lengthen a day.
	 */
	public static long calculateDaysBetween(Time birth, Time day) {
		// UTC midnights are exact multiples of a day, so each division is exact. For example,
		// 2000-03-01 to 2000-06-01 gives 92 even across a spring clock change.
		return utcMidnight(day) / DateUtils.DAY_IN_MILLIS - utcMidnight(birth) / DateUtils.DAY_IN_MILLIS;
	}

	private static long calculate(long days, int period) {
		// Example: 23 days with the 28-day period gives 100 * sin(2π·23/28) ≈ -90.3, rounded to
		// -90. Any multiple of the period gives 0.
		return Math.round(100 * Math.sin(2 * Math.PI * days / period));
	}

	private static long utcMidnight(Time date) {
		Time utc = new Time(Time.TIMEZONE_UTC);
		// Only the calendar fields are copied, so the hour and zone of the given Time play no
		// part.
		utc.set(date.monthDay, date.month, date.year);
		return utc.toMillis(true);
	}
}
