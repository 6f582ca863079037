/*
 * Mutable bean for the count of one statistic type, tied to a competition season and a team
 * through Ts_id and Ts_nm, season, C_id and T_id and T_nm. Each type is a separate object, so
 * several statistics of one season arrive as several entries that share those keys and differ in
 * type.
 */
package com.sydarix.objects;

/**
 * One statistic (type and count) of a player in a competition's season.
 */
public class ObjectPlayerStats {

	private long Ts_id;
	private String Ts_nm;
	private String season;
	private int C_id;
	private long T_id;
	private String T_nm;
	private int type;
	private int count;

	/**
	 * The empty constructor and the setters allow building an entry one field at a time.
	 */
	public ObjectPlayerStats() {
	}

	public long getTs_id() {
		return Ts_id;
	}

	public void setTs_id(long Ts_id) {
		this.Ts_id = Ts_id;
	}

	public String getTs_nm() {
		return Ts_nm;
	}

	public void setTs_nm(String Ts_nm) {
		this.Ts_nm = Ts_nm;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public int getC_id() {
		return C_id;
	}

	public void setC_id(int C_id) {
		this.C_id = C_id;
	}

	public long getT_id() {
		return T_id;
	}

	public void setT_id(long T_id) {
		this.T_id = T_id;
	}

	public String getT_nm() {
		return T_nm;
	}

	public void setT_nm(String T_nm) {
		this.T_nm = T_nm;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
