/*
 * Read-only holder of four maps: three keyed by team id with string values, and mapAppVersions
 * keyed by package with Integer values, which throw NullPointerException when a missing package's
 * null is unboxed into an int.
 */
package com.sydarix.objects;

import java.util.HashMap;

/**
 * The app's team data: per team id the English (search) name, the Twitter name and the news
 * feed, and per app package the store's version code.
 */
public class ObjectTeamNamesTwitterYoutube {

	private HashMap<String, String> mapNames;
	private HashMap<String, String> mapTwitter;
	private HashMap<String, String> mapFeeds;
	private HashMap<String, Integer> mapAppVersions;

	public HashMap<String, String> getMapNames() {
		return mapNames;
	}

	public HashMap<String, String> getMapTwitter() {
		return mapTwitter;
	}

	public HashMap<String, String> getMapFeeds() {
		return mapFeeds;
	}

	public HashMap<String, Integer> getMapAppVersions() {
		return mapAppVersions;
	}
}
