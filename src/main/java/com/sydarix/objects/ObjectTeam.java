/*
 * Team bean with private id and name behind accessors and three public notification flags that
 * callers set directly; both constructors leave the flags false.
 */
package com.sydarix.objects;

/**
 * A team as the app keeps it: favourites and notified teams are maps of these keyed by the id.
 * The notification flags say which pushes the user chose for the team.
 */
public class ObjectTeam {

	private String id;
	private String name;
	public boolean isNotifGoal;
	public boolean isNotifStart;
	public boolean isNotifStop;

	public ObjectTeam() {
	}

	/**
	 * The arguments come as name then id, the reverse of the field order.
	 */
	public ObjectTeam(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
