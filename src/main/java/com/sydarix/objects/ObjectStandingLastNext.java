/*
 * Read-only row pairing a team id and name with the strings last and next, which this class holds
 * as given without any parsing.
 */
package com.sydarix.objects;

/**
 * A team's row of the last/next table: its last result and its next match.
 */
public class ObjectStandingLastNext {

	private long id;
	private String name;
	private String last;
	private String next;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLast() {
		return last;
	}

	public String getNext() {
		return next;
	}
}
