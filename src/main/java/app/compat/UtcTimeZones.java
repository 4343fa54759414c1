/*
 * Returns the ICU time zone for UTC.
 */
package app.compat;

import android.icu.util.TimeZone;

public abstract class UtcTimeZones {
	public static TimeZone getUtc() {
		return TimeZone.getTimeZone("UTC");
	}
}
