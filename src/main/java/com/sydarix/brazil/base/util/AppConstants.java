/*
 * Only static constants, with no behaviour: flags, section and sub type codes, player list codes
 * and competition ids. Many names share one value, so a receiver cannot tell which name a sender
 * used, and any switch on these codes must give equal codes the same meaning.
 */
package com.sydarix.brazil.base.util;

/**
 * The app's switches, the section and tab types that tell a shared fragment which host it is in,
 * the player list types and the ids of the popular competitions.
 */
public class AppConstants {

	// push registration and crash reporting
	public static final boolean enabled = true;
	// teams every new installation is subscribed to
	public static final String[] teamIds = { "1001", "1002" };

	/**
	 * Index of the tab shown first; it is 0, the same code as TAB_OVERVIEW.
	 */
	public static final int defaultTab = 0;

	// sections (host activities); a section type picks the host a fragment reloads through
	public static final int SECTION_MAIN = 0;
	/**
	 * SECTION_MAIN, SECTION_HOME and DEFAULT_SECTION are all 0. COMPETITION_TYPE and
	 * SECTION_COMP_LITE are both 3, and MATCH_OPTION and SECTION_MATCH are both 4, so each group
	 * names the same host.
	 */
	public static final int SECTION_HOME = 0;
	public static final int DEFAULT_SECTION = 0;
	public static final int SECTION_TEAM = 1;
	public static final int SECTION_PLAYER = 2;
	public static final int SECTION_COMP_LITE = 3;
	public static final int COMPETITION_TYPE = 3;
	public static final int SECTION_MATCH = 4;
	public static final int MATCH_OPTION = 4;

	// team dashboard hosts
	public static final int TYPE_MAIN = 0;
	public static final int TYPE_LEAGUE = 0;
	public static final int TYPE_TEAM = 1;

	// sub types: a shared fragment's second argument, and FragmentTeams's mode
	public static final int TAB_OVERVIEW = 0;
	/**
	 * Codes restart at 0 in each group: TAB_OVERVIEW, MODE_TEAM and MODE_NOTIFICATIONS are all 0,
	 * and DEFAULT_MODE equals TAB_NEWS, so a code means something only against the group its
	 * receiver expects.
	 */
	public static final int MODE_TEAM = 0;
	public static final int TAB_FIXTURES = 1;
	public static final int MODE_COMPETITION = 1;
	public static final int TAB_NEWS = 2;
	public static final int DEFAULT_MODE = 2;
	public static final int SUB_TYPE_PLAYER = 0;
	public static final int LEAGUE_TYPE = 0;
	public static final int TABLE_OPTION = 0;
	public static final int MODE_NOTIFICATIONS = 0;

	// top player lists, in the order of dialog_player_types
	public static final int TOP_GOALS = 0;
	public static final int TOP_PENALTY_GOALS = 1;
	public static final int TOP_PENALTIES_MISSED = 2;
	public static final int TOP_ASSISTS = 3;
	public static final int TOP_RED_CARDS = 4;
	public static final int TOP_YELLOW_CARDS = 5;
	public static final int TOP_SUB_IN = 6;
	public static final int TOP_SUB_OUT = 7;

	// player stat lists of a competition at a glance; same codes as the TOP_ lists
	public static final int STAT_GOALS = TOP_GOALS;
	/**
	 * Only five lists have STAT_ names, but each one is the TOP_ code itself, so either name can
	 * be passed where the other is expected.
	 */
	public static final int STAT_RED_CARDS = TOP_RED_CARDS;
	public static final int STAT_YELLOW_CARDS = TOP_YELLOW_CARDS;
	public static final int STAT_SUB_IN = TOP_SUB_IN;
	public static final int STAT_SUB_OUT = TOP_SUB_OUT;

	// matches of these are shown in the Popular tab: the category (country) and two tournaments
	public static final int POPULAR_CATEGORY_ID = 31;
	public static final int POPULAR_TOURNAMENT_ID = 325;
	public static final int SECOND_POPULAR_TOURNAMENT_ID = 373;
}
