/*
 * Parses both RSS dates on every comparison with one English-locale format kept per comparator,
 * then puts the newest first by comparing the second date to the first. Null or unparsable dates
 * count as missing: two missing dates compare equal, and a missing one sorts after any dated item.
 */
package com.sydarix.brazil.base.util;

import com.sydarix.objects.ObjectRssItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * News items newest first, by their RSS publication date; items whose date does not parse go last.
 */
public class NewsDateComparator implements Comparator<ObjectRssItem> {

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

	@Override
	public int compare(ObjectRssItem i1, ObjectRssItem i2) {
		Date d1 = parse(i1.getDate());
		Date d2 = parse(i2.getDate());
		if (d1 == null || d2 == null) {
			return d1 == d2 ? 0 : (d1 == null ? 1 : -1);
		}
		return d2.compareTo(d1);
	}

	private Date parse(String date) {
		if (date == null) {
			return null;
		}
		try {
			return dateFormat.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
