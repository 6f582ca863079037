/*
 * Read-only record of one fixture apart from dt, tm, T1i and T2i, which have setters so they can
 * be changed after the fixture is read. Scores and penalty goals stay strings so markers such as
 * "-" pass through unchanged, and callers must parse them themselves.
 */
package com.sydarix.objects;

/**
 * A fixture of the league files, a team's fixtures and a match's head-to-head or last matches. Scores are
 * strings: "-" means not played; T1p/T2p are the penalty shoot-out goals, null without a shoot-out.
 */
public class ObjectFixture {

	private long id;
	private String R;
	private String dt;
	private String tm;
	private String T1N;
	private String T2N;
	private String T1i;
	private String T2i;
	/**
	 * Compare with "-" before parsing as a number, since an unplayed fixture holds that marker.
	 */
	private String T1s;
	private String T2s;
	/**
	 * Test for null before showing a shoot-out score; a fixture decided without one has none.
	 */
	private String T1p;
	private String T2p;
	private long Ts_id;
	private String Ts_nm;
	private String Ts_countryFK;

	public long getId() {
		return id;
	}

	public String getR() {
		return R;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getT1N() {
		return T1N;
	}

	public String getT2N() {
		return T2N;
	}

	public String getT1i() {
		return T1i;
	}

	public void setT1i(String T1i) {
		this.T1i = T1i;
	}

	public String getT2i() {
		return T2i;
	}

	public void setT2i(String T2i) {
		this.T2i = T2i;
	}

	public String getT1s() {
		return T1s;
	}

	public String getT2s() {
		return T2s;
	}

	public String getT1p() {
		return T1p;
	}

	public String getT2p() {
		return T2p;
	}

	public long getTs_id() {
		return Ts_id;
	}

	public String getTs_nm() {
		return Ts_nm;
	}

	public String getTs_countryFK() {
		return Ts_countryFK;
	}
}
