/*
 * Compares times as text, which is chronological only for zero-padded "HH:mm" values ("09:30"
 * before "10:00"). A null time compares as "null", and ties go to the smaller event id.
 */
package com.sydarix.brazil.base.util;

import com.sydarix.objects.ObjectLiveMatch;

import java.util.Comparator;

/**
 * Live matches by kick-off time ("HH:mm"), equal times by event id.
 */
public class MatchComparator implements Comparator<ObjectLiveMatch> {

	@Override
	public int compare(ObjectLiveMatch m1, ObjectLiveMatch m2) {
		int byTime = String.valueOf(m1.getTime()).compareTo(String.valueOf(m2.getTime()));
		if (byTime != 0) {
			return byTime;
		}
		return Long.compare(m1.geteID(), m2.geteID());
	}
}
