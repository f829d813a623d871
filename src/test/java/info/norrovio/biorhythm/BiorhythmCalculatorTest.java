/*
 * Checks calculateDaysBetween on dates parsed by Utils.extractTimeFromString, under a zone with
 * clock changes. The old default zone is restored afterwards because other tests share the JVM.
 */
package info.norrovio.biorhythm;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Days between dates, on which every plotted value rests
 */
@RunWith(RobolectricTestRunner.class)
public class BiorhythmCalculatorTest {

	@Test
	public void daysBetweenAreWholeAcrossDaylightSavingAndLeapYears() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
		try {
			// The span holds the short day of the spring clock change, and 2000 is a leap year: 31
			// + 30 + 31 = 92.
			assertEquals(92, days("2000-03-01", "2000-06-01"));
			// The span holds the long day of the autumn clock change: 31 days.
			assertEquals(31, days("2026-10-01", "2026-11-01"));
			// 1 + 31 + 29 = 61, with 29 for February of the leap year 2000.
			assertEquals(61, days("1999-12-31", "2000-03-01"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static long days(String birth, String day) {
		return BiorhythmCalculator.calculateDaysBetween(Utils.extractTimeFromString(birth),
				Utils.extractTimeFromString(day));
	}
}
