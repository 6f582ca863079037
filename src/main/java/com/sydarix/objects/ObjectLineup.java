/*
 * Read-only lineup entry with an int type code; which team it belongs to follows from whether
 * ObjectMatch's lineup1 or lineup2 holds it.
 */
package com.sydarix.objects;

/**
 * A player of a match lineup; type is the lineup part (starting eleven, substitutes, coach).
 */
public class ObjectLineup {

	private long pId;
	private String name;
	private int shirt;
	private int type;

	public long getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public int getShirt() {
		return shirt;
	}

	public int getType() {
		return type;
	}
}
