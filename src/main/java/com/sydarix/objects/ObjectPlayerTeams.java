/*
 * Read-only career entry; the dates stay strings, so an open period is found by comparing with
 * "0000-00-00" rather than parsing, and Act is a string compared with "yes".
 */
package com.sydarix.objects;

/**
 * A team of a player's career: Df and Dt are the dates from and to ("0000-00-00" when open),
 * Act is "yes" for the current team.
 */
public class ObjectPlayerTeams {

	private long tID;
	private String tNm;
	private String Df;
	private String Dt;
	private String Act;

	public long gettID() {
		return tID;
	}

	public String gettNm() {
		return tNm;
	}

	public String getDf() {
		return Df;
	}

	public String getDt() {
		return Dt;
	}

	public String getAct() {
		return Act;
	}
}
