/*
 * Tries the units from year down to second and returns the first with a count of at least one,
 * truncated and pluralised: 5,400,000 ms gives "1 hour" and 45 days gives "1 month" (months are 30
 * days). Anything below one second, or negative, gives "0 seconds".
 */
package com.sydarix.brazil.base.util;

/**
 * Turns a duration into its largest whole unit, e.g. "3 hours" or "24 years".
 */
public class DurationFormatter {

	private static final long[] UNIT_MILLIS = { 365L * 24 * 3600 * 1000, 30L * 24 * 3600 * 1000, 24L * 3600 * 1000,
			3600L * 1000, 60L * 1000, 1000L };
	private static final String[] UNIT_NAMES = { "year", "month", "day", "hour", "minute", "second" };

	public static String formatDuration(long millis) {
		for (int i = 0; i < UNIT_MILLIS.length; i++) {
			long count = millis / UNIT_MILLIS[i];
			if (count > 0) {
				return count + " " + UNIT_NAMES[i] + (count == 1 ? "" : "s");
			}
		}
		return "0 seconds";
	}
}
