/*
 * Mutable pair of values under a fixed code: pID is set only by the constructor, while val1 and
 * val2 have setters so counts can grow in place, e.g. setVal1(getVal1() + 1).
 */
package com.sydarix.objects;

/**
 * A statistic with one value per team; pID is the statistic's code.
 */
public class ObjectStats2 {

	private String pID;
	private int val1;
	private int val2;

	public ObjectStats2(String pID, int val1, int val2) {
		this.pID = pID;
		this.val1 = val1;
		this.val2 = val2;
	}

	public String getpID() {
		return pID;
	}

	public int getVal1() {
		return val1;
	}

	public void setVal1(int val1) {
		this.val1 = val1;
	}

	public int getVal2() {
		return val2;
	}

	public void setVal2(int val2) {
		this.val2 = val2;
	}
}
