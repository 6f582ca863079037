/*
 * Like ObjectStats2 with a third value: pID is fixed by the constructor and val1, val2 and val3
 * can each be updated, so totals are built in place, e.g. a win raising val1 from 2 to 3 with
 * setVal1(getVal1() + 1).
 */
package com.sydarix.objects;

/**
 * A statistic with three values (wins, draws and defeats); pID is the statistic's code.
 */
public class ObjectStats3 {

	private String pID;
	private int val1;
	private int val2;
	private int val3;

	public ObjectStats3(String pID, int val1, int val2, int val3) {
		this.pID = pID;
		this.val1 = val1;
		this.val2 = val2;
		this.val3 = val3;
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

	public int getVal3() {
		return val3;
	}

	public void setVal3(int val3) {
		this.val3 = val3;
	}
}
