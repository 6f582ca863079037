/*
 * Orders competitions by name, then by id, both compared as strings. A null name or id compares as
 * the text "null", and ids compare character by character, so "10" sorts before "9".
 */
package com.sydarix.brazil.base.util;

import com.sydarix.objects.ObjectComepetition;

import java.util.Comparator;

/**
 * Competitions by name, equal names by id, so a position in the sorted list always names the same
 * competition.
 */
public class CompetitionComparator implements Comparator<ObjectComepetition> {

	@Override
	public int compare(ObjectComepetition c1, ObjectComepetition c2) {
		int byName = String.valueOf(c1.getName()).compareTo(String.valueOf(c2.getName()));
		if (byName != 0) {
			return byName;
		}
		return String.valueOf(c1.getId()).compareTo(String.valueOf(c2.getId()));
	}
}
