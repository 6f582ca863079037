/*
 * Read-only incident record; teamId is a string while ObjectMatch keeps its team ids as long, so
 * matching them needs a conversion.
 */
package com.sydarix.objects;

/**
 * An incident of a match: minute, player, incident id and the id of the player's team.
 */
public class ObjectIncident {

	private String time;
	private String player;
	private int inc_id;
	private String teamId;

	public String getTime() {
		return time;
	}

	public String getPlayer() {
		return player;
	}

	public int getInc_id() {
		return inc_id;
	}

	public String getTeamId() {
		return teamId;
	}
}
