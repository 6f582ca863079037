/*
 * Read-only row of a top-players list; Ppt is an int, so rows can be sorted or compared by it
 * without parsing.
 */
package com.sydarix.objects;

/**
 * A row of a top-players list: player, team and points.
 */
public class ObjectTopPlayer {

	private long pID;
	private String pNM;
	private long Tid;
	private String tNM;
	private int Ppt;

	public long getpID() {
		return pID;
	}

	public String getpNM() {
		return pNM;
	}

	public long getTid() {
		return Tid;
	}

	public String gettNM() {
		return tNM;
	}

	public int getPpt() {
		return Ppt;
	}
}
