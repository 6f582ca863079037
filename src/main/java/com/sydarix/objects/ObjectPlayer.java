/*
 * Read-only record of a squad player: personal details as strings plus two lists, playerStats with
 * one entry per statistic and season and playerTeams with the teams of his career. Each getter
 * returns the stored list itself.
 */
package com.sydarix.objects;

import java.util.ArrayList;

/**
 * A player of a squad file, with his season statistics and career teams.
 */
public class ObjectPlayer {

	private long id;
	private String nm;
	private String pos;
	private String dob;
	private String w;
	private String h;
	private String cnm;
	private ArrayList<ObjectPlayerStats> playerStats;
	private ArrayList<ObjectPlayerTeams> playerTeams;

	public long getId() {
		return id;
	}

	public String getNm() {
		return nm;
	}

	public String getPos() {
		return pos;
	}

	public String getDob() {
		return dob;
	}

	public String getW() {
		return w;
	}

	public String getH() {
		return h;
	}

	public String getCnm() {
		return cnm;
	}

	public ArrayList<ObjectPlayerStats> getPlayerStats() {
		return playerStats;
	}

	public ArrayList<ObjectPlayerTeams> getPlayerTeams() {
		return playerTeams;
	}
}
