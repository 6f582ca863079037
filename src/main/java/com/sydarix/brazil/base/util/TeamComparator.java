/*
 * Orders teams by name ignoring case, with nameless teams after named ones. When both names are
 * null, or equal ignoring case, the ids decide as strings, so "10" sorts before "9" and a null id
 * reads as "null".
 */
package com.sydarix.brazil.base.util;

import com.sydarix.objects.ObjectTeam;

import java.util.Comparator;

/**
 * Teams by name, ignoring case, nameless teams last; equal names by id.
 */
public class TeamComparator implements Comparator<ObjectTeam> {

	@Override
	public int compare(ObjectTeam t1, ObjectTeam t2) {
		if (t1.getName() == null || t2.getName() == null) {
			if (t1.getName() != t2.getName()) {
				return t1.getName() == null ? 1 : -1;
			}
		} else {
			int byName = t1.getName().compareToIgnoreCase(t2.getName());
			if (byName != 0) {
				return byName;
			}
		}
		return String.valueOf(t1.getId()).compareTo(String.valueOf(t2.getId()));
	}
}
