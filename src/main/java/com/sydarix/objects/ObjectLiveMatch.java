/*
 * Read-only record of one live-feed match; ids are numbers while scores, penalty goals and the
 * status are strings, so a status test is a string comparison such as "FT".equals(getSts()).
 */
package com.sydarix.objects;

/**
 * One match of the live feed. Sts is "" before kick-off, the minute or HT while live, and FT, AET,
 * PP, CA or AB at the end.
 */
public class ObjectLiveMatch {

	private long eID;
	private int cFK;
	private String cNM;
	private int TtID;
	private long TsID;
	private String TsNm;
	private String time;
	/**
	 * An empty string is a real state here, so test isEmpty and not only null.
	 */
	private String Sts;
	private String StsG;
	private long T1ID;
	private long T2ID;
	private String T1NM;
	private String T2NM;
	private String T1R;
	private String T2R;
	/**
	 * Like ObjectFixture, the penalty goals are strings and are null when no shoot-out took place.
	 */
	private String T1Pen;
	private String T2Pen;

	public long geteID() {
		return eID;
	}

	public int getcFK() {
		return cFK;
	}

	public String getcNM() {
		return cNM;
	}

	public int getTtID() {
		return TtID;
	}

	public long getTsID() {
		return TsID;
	}

	public String getTsNm() {
		return TsNm;
	}

	public String getTime() {
		return time;
	}

	public String getSts() {
		return Sts;
	}

	public String getStsG() {
		return StsG;
	}

	public long getT1ID() {
		return T1ID;
	}

	public long getT2ID() {
		return T2ID;
	}

	public String getT1NM() {
		return T1NM;
	}

	public String getT2NM() {
		return T2NM;
	}

	public String getT1R() {
		return T1R;
	}

	public String getT2R() {
		return T2R;
	}

	public String getT1Pen() {
		return T1Pen;
	}

	public String getT2Pen() {
		return T2Pen;
	}
}
