/*
 * Read-only table row with games, wins, draws, losses and points as ints and the goals as one
 * string.
 */
package com.sydarix.objects;

/**
 * A row of a league table. GaGf holds the goals as "for:against".
 */
public class ObjectStanding {

	private long id;
	private String name;
	private int Pg;
	private int W;
	private int D;
	private int L;
	/**
	 * Kept as one string, so a goal difference needs a split on ':' and two parses.
	 */
	private String GaGf;
	private int Pts;

	public ObjectStanding() {
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPg() {
		return Pg;
	}

	public int getW() {
		return W;
	}

	public int getD() {
		return D;
	}

	public int getL() {
		return L;
	}

	public String getGaGf() {
		return GaGf;
	}

	public int getPts() {
		return Pts;
	}
}
