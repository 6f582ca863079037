/*
 * Holds one competition's league data with read access to every list and a setter only for
 * listTeams. The tables come in two shapes: tableNormal and tableLive hold several tables, one
 * inner list of rows per table, while home, away and last/next are single tables. Every getter
 * returns the stored list itself rather than a copy, so callers share and can change it, and any
 * list never filled stays null.
 */
package com.sydarix.objects;

import java.util.ArrayList;

/**
 * A competition's league file: fixtures, tables, top-player lists; listTeams is filled from the
 * fixtures by the app.
 */
public class LeagueAppObject {

	private ArrayList<ObjectFixture> games;
	/**
	 * The only field with a setter; the other lists are never assigned in this class.
	 */
	private ArrayList<ObjectTeam> listTeams;
	/**
	 * Each inner list is one complete table of rows, so several tables can exist for one
	 * competition.
	 */
	private ArrayList<ArrayList<ObjectStanding>> tableNormal;
	private ArrayList<ArrayList<ObjectStanding>> tableLive;
	private ArrayList<ObjectStanding> tableHome;
	private ArrayList<ObjectStanding> tableAway;
	private ArrayList<ObjectStandingLastNext> tableLastNext;
	private ArrayList<ObjectTopPlayer> topScorers;
	private ArrayList<ObjectTopPlayer> topScorersPenalty;
	/**
	 * getTopScorersPenaltyMissed reads this field although the case of the p differs.
	 */
	private ArrayList<ObjectTopPlayer> topScorerspenaltyMissed;
	private ArrayList<ObjectTopPlayer> topAssist;
	private ArrayList<ObjectTopPlayer> topRed;
	private ArrayList<ObjectTopPlayer> topYellow;
	private ArrayList<ObjectTopPlayer> topSubIn;
	private ArrayList<ObjectTopPlayer> topSubOut;

	public ArrayList<ObjectFixture> getGames() {
		return games;
	}

	public ArrayList<ObjectTeam> getListTeams() {
		return listTeams;
	}

	public void setListTeams(ArrayList<ObjectTeam> listTeams) {
		this.listTeams = listTeams;
	}

	public ArrayList<ArrayList<ObjectStanding>> getTableNormal() {
		return tableNormal;
	}

	public ArrayList<ArrayList<ObjectStanding>> getTableLive() {
		return tableLive;
	}

	public ArrayList<ObjectStanding> getTableHome() {
		return tableHome;
	}

	public ArrayList<ObjectStanding> getTableAway() {
		return tableAway;
	}

	public ArrayList<ObjectStandingLastNext> getTableLastNext() {
		return tableLastNext;
	}

	public ArrayList<ObjectTopPlayer> getTopScorers() {
		return topScorers;
	}

	public ArrayList<ObjectTopPlayer> getTopScorersPenalty() {
		return topScorersPenalty;
	}

	public ArrayList<ObjectTopPlayer> getTopScorersPenaltyMissed() {
		return topScorerspenaltyMissed;
	}

	public ArrayList<ObjectTopPlayer> getTopAssist() {
		return topAssist;
	}

	public ArrayList<ObjectTopPlayer> getTopRed() {
		return topRed;
	}

	public ArrayList<ObjectTopPlayer> getTopYellow() {
		return topYellow;
	}

	public ArrayList<ObjectTopPlayer> getTopSubIn() {
		return topSubIn;
	}

	public ArrayList<ObjectTopPlayer> getTopSubOut() {
		return topSubOut;
	}
}
