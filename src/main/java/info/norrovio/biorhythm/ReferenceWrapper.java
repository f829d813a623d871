/*
 * One process-wide slot: each set replaces the last, and get returns null before any set.
 */
package info.norrovio.biorhythm;

/**
 * Hands one object from an activity to the activity that it starts, where an intent extra cannot
 * carry it.
 */
public class ReferenceWrapper {

	private static Object object;

	public static void setObject(Object _object) {
		object = _object;
	}

	public static Object getObject() {
		return object;
	}
}
