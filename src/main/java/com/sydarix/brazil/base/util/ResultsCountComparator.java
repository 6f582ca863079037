/*
 * The higher count sorts first, compared without subtraction. Equal counts fall back to plain
 * string order, so with two matches each "1-0" precedes "2-1", and a null scoreline compares as
 * "null".
 */
package com.sydarix.brazil.base.util;

import com.sydarix.objects.ObjectStringInt;

import java.util.Comparator;

/**
 * Scorelines by how often they occurred, most frequent first; equal counts by the scoreline.
 */
public class ResultsCountComparator implements Comparator<ObjectStringInt> {

	@Override
	public int compare(ObjectStringInt r1, ObjectStringInt r2) {
		if (r1.getmInt() != r2.getmInt()) {
			return r2.getmInt() > r1.getmInt() ? 1 : -1;
		}
		return String.valueOf(r1.getmString()).compareTo(String.valueOf(r2.getmString()));
	}
}
