/*
 * Read-only record of one match file: team ids and names, full-time, half-time and penalty scores,
 * status and date, two lineups, incidents and three fixture lists. The teams are numbered 1 and 2
 * throughout, so team1id, res1, lineup1 and lastMatches1 all belong to the same team. The list
 * getters return the stored lists, not copies, and a list never filled is null.
 */
package com.sydarix.objects;

import java.util.ArrayList;

/**
 * A match file: teams, result, status, lineups, incidents, head-to-head and the last matches of both
 * teams.
 */
public class ObjectMatch {

	private long team1id;
	private long team2id;
	private String team1name;
	private String team2name;
	/**
	 * Scores are strings as in ObjectFixture, so callers parse them.
	 */
	private String res1;
	private String res2;
	private String res1half;
	private String res2half;
	private String res1Pen;
	private String res2Pen;
	private String status;
	private String date;
	/**
	 * tsId is a string although ObjectFixture's Ts_id is a long, so comparing them needs a
	 * conversion.
	 */
	private String tsId;
	private ArrayList<ObjectLineup> lineup1;
	private ArrayList<ObjectLineup> lineup2;
	/**
	 * Each incident carries its own teamId, so one list serves both teams.
	 */
	private ArrayList<ObjectIncident> incidents;
	/**
	 * Earlier meetings are kept as plain fixtures, in the same form as the team fixture lists.
	 */
	private ArrayList<ObjectFixture> head2Head;
	private ArrayList<ObjectFixture> lastMatches1;
	private ArrayList<ObjectFixture> lastMatches2;

	public long getTeam1id() {
		return team1id;
	}

	public long getTeam2id() {
		return team2id;
	}

	public String getTeam1name() {
		return team1name;
	}

	public String getTeam2name() {
		return team2name;
	}

	public String getRes1() {
		return res1;
	}

	public String getRes2() {
		return res2;
	}

	public String getRes1half() {
		return res1half;
	}

	public String getRes2half() {
		return res2half;
	}

	public String getRes1Pen() {
		return res1Pen;
	}

	public String getRes2Pen() {
		return res2Pen;
	}

	public String getStatus() {
		return status;
	}

	public String getDate() {
		return date;
	}

	public String getTsId() {
		return tsId;
	}

	public ArrayList<ObjectLineup> getLineup1() {
		return lineup1;
	}

	public ArrayList<ObjectLineup> getLineup2() {
		return lineup2;
	}

	public ArrayList<ObjectIncident> getIncidents() {
		return incidents;
	}

	public ArrayList<ObjectFixture> getHead2Head() {
		return head2Head;
	}

	public ArrayList<ObjectFixture> getLastMatches1() {
		return lastMatches1;
	}

	public ArrayList<ObjectFixture> getLastMatches2() {
		return lastMatches2;
	}
}
