/*
 * Builds a statistics dashboard for one team from fixture lists handed in through initData, and
 * lets the user toggle the team as a favorite and pick notification types for it. initData stores
 * the lists and starts a DashboardLoadTask, whose onPreExecute runs initDashboard on the UI thread
 * to rebuild every section: header and logo, scoreline counts, goal thresholds, result bars, goal
 * totals, averages, the next five and last five fixtures, and a five-icon form strip. teamType
 * chooses where favorite and notification state lives: for TYPE_MAIN it is read from and written
 * to maps on the ActivityMain host, and for TYPE_TEAM it is loaded and saved through helper, with
 * ActivityMain.reloadMaps raised after each save. Pull-to-refresh asks the host activity to
 * reload, and setRefreshing lets the host stop the spinner.
 */
package com.sydarix.brazil.team;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.image.ImageLoader;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.base.util.ResultsCountComparator;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.brazil.match.ActivityMatch;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStats2;
import com.sydarix.objects.ObjectStats3;
import com.sydarix.objects.ObjectStringInt;
import com.sydarix.objects.ObjectTeam;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * helper is not declared in this class, so it comes from Fragment_Parent; every layout size,
 * stored-team map, label and image URL below goes through it.
 */
public class FragmentTeamDashboard extends Fragment_Parent {

	private View rootView;
	/**
	 * Compared only with AppConstants.TYPE_MAIN and AppConstants.TYPE_TEAM. TYPE_MAIN casts the
	 * host to ActivityMain and edits its favoriteTeams and allTeams maps. TYPE_TEAM casts it to
	 * ActivityTeam for refresh and keeps the maps through helper. Any other value skips both
	 * branches, so the toggles then do nothing.
	 */
	private int teamType;
	/**
	 * Set in onCreateView from the activity's system service, not from the method parameter.
	 * initDashboard inflates every row with it, so onCreateView must run before any load.
	 */
	private LayoutInflater inflater;
	private ScrollView scrollContainer;
	private ProgressBar progressBar;
	private SwipeRefreshLayout swipeRefresh;
	private String teamId;
	private String teamName;
	
	/**
	 * The full list the statistics start from. initDashboard filters a copy, so this list is not
	 * modified.
	 */
	private ArrayList<ObjectFixture> fixtures;
	/**
	 * Only removed from the statistics copy. The last-five list reads fixtureGroups directly, so
	 * an excluded fixture can still appear there.
	 */
	private ArrayList<ObjectFixture> excludedFixtures;
	private ArrayList<String> filterLabels;
	/**
	 * Read only at positions offset and offset+4. Group offset+4 feeds the upcoming list and is
	 * subtracted from the statistics. Group offset+0 feeds the last-five list. The outer list
	 * needs at least offset+5 entries, or get throws.
	 */
	private ArrayList<ArrayList<ObjectFixture>> fixtureGroups;
	HashMap<Long, String> competitionNames;
	
	/**
	 * Base index into fixtureGroups; replaced by each initData call.
	 */
	int offset = 0;
	
	/**
	 * Used only for TYPE_TEAM. It is reloaded from helper.getFavoriteTeams() on each
	 * initDashboard, and the favorite click handler edits and saves this same map. Keys are
	 * String.valueOf(teamId).
	 */
	private HashMap<String, ObjectTeam> favoriteTeams = new HashMap<String, ObjectTeam>();
	/**
	 * Used only for TYPE_TEAM. It is refreshed from helper.getNotifiedTeams() in initDashboard,
	 * then read by showNotifDialog and updated by its Save handler, so the dialog sees the set
	 * from the latest load.
	 */
	private HashMap<String, ObjectTeam> notifTeams = new HashMap<String, ObjectTeam>();
	/**
	 * Becomes true after the first DashboardLoadTask fades the content in, so later reloads swap
	 * the data without repeating the fade.
	 */
	public boolean hasAnimated = false;

	/**
	 * The notification choices currently checked in the open dialog, as item positions 0, 1 and 2.
	 * showNotifDialog resets it, the multi-choice callback replaces it on each change, and
	 * onPositive reads it.
	 */
	private ArrayList<Integer> selectedNotifs = null;

	/**
	 * Keeps only the team's identity; no data is drawn until initData supplies fixtures.
	 */
	public FragmentTeamDashboard(int teamType, String teamId, String teamName) {
		this.teamType = teamType;
		this.teamId = teamId;
		this.teamName = teamName;
	}

	public static FragmentTeamDashboard newInstance(int teamType, String teamId, String teamName) {

		return new FragmentTeamDashboard(teamType, teamId, teamName);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because initDashboard inflates rows long after this method returns.
		this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.frag_stats_team, container, false);
		// On tablets the eight section containers and the included block get helper's layout
		// params instead of the XML ones; phones keep the inflated params.
		if (helper.isTablet(getActivity())) {
			((RelativeLayout) rootView.findViewById(R.id.frag_stats_team_ll_1)).setLayoutParams(helper.fullLayoutParams);
			((LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_2)).setLayoutParams(helper.fullLayoutParams);
			((LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_3)).setLayoutParams(helper.fullLayoutParams);
			((LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_4)).setLayoutParams(helper.fullLayoutParams);
			((LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_5)).setLayoutParams(helper.fullLayoutParams);
			((LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_6)).setLayoutParams(helper.fullLayoutParams);
			((LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_7)).setLayoutParams(helper.fullLayoutParams);
			((LinearLayout) rootView.findViewById(R.id.frag_stats_team_ll_8)).setLayoutParams(helper.fullLayoutParams);
			((RelativeLayout) rootView.findViewById(R.id.frag_stats_team_ll_included)).setLayoutParams(helper.includedLayoutParams);
			
		}
		// Made visible, with a fade, by the first DashboardLoadTask. The progress bar is hidden at
		// that same moment.
		this.scrollContainer = (ScrollView) rootView.findViewById(R.id.include_teams_dashboard_maincontainer);
		this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.material_green_400,
				R.color.material_blue_light_400, R.color.material_teal_400);
		// Refresh is delegated to the host activity chosen by teamType. The cast throws
		// ClassCastException if the host does not match. The spinner keeps running until someone
		// calls setRefreshing(false).
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (teamType == AppConstants.TYPE_MAIN)
					((ActivityMain) getActivity()).refreshTeam();
				if (teamType == AppConstants.TYPE_TEAM)
					((ActivityTeam) getActivity()).refreshData();

			}
		});
		

		return rootView;
	}
	
	/**
	 * Before onCreateView, swipeRefresh is still null, so the call is ignored instead of throwing.
	 */
	public void setRefreshing(boolean isRefreshing) {
		if (swipeRefresh != null)
			swipeRefresh.setRefreshing(isRefreshing);
	}


	/**
	 * Overwrites teamId and teamName from the constructor as well as the data fields, then starts
	 * a new task on every call. The lists are kept by reference, so later changes by the caller
	 * are seen by the next initDashboard.
	 */
	public void initData(String teamId, String teamName,
			ArrayList<ObjectFixture> fixtures,
			ArrayList<ObjectFixture> excludedFixtures,
			ArrayList<String> filterLabels,
			ArrayList<ArrayList<ObjectFixture>> fixtureGroups, 
			int offset, HashMap<Long, String> competitionNames
			) {
		this.teamId = teamId;
		this.teamName = teamName;
		this.fixtures = fixtures;
		this.excludedFixtures = excludedFixtures;
		this.filterLabels = filterLabels;
		this.fixtureGroups = fixtureGroups;
		this.offset = offset;
		this.competitionNames = competitionNames;
		
		Log.e("FragmentTeamDashboard","initData");
		 new DashboardLoadTask().execute();
		
	}

	/**
	 * Only onPreExecute does work here; the rendering happens in it, on the UI thread, before the
	 * background step runs.
	 */
	private class DashboardLoadTask extends AsyncTask<InputStream, String, Boolean> {

	    @Override
	    protected void onPreExecute() {
	    	
	        
	        // isAdded() is false once the fragment is detached, when getActivity() can be null and
	        // the casts in initDashboard would fail. The whole render is skipped then.
	        if(isAdded()) {
	        Log.e("FragmentTeamDashboard","onPreExecute");
	        
	        	try {
	        		// Runs on the UI thread because it creates and edits views.
	        		initDashboard();
	        	} catch(Exception e) {}
        	
	        	
	        // The fade runs once per fragment instance. Later loads update the already visible
	        // container in place.
	        if (!hasAnimated) {
	        	scrollContainer.startAnimation(helper.fadeIn(500));
		        scrollContainer.setVisibility(View.VISIBLE);
		        progressBar.startAnimation(helper.fadeOut(500));
		        progressBar.setVisibility(View.GONE);
		        hasAnimated = true;
	        
	        }
	        
	        }
	    }

	    @Override
	    protected Boolean doInBackground(InputStream... params) {
	        Boolean success = loadDashboard(params);
	        return success;
	    }

	    @Override
	    protected void onPostExecute(Boolean success) {
	        onLoadFinished(success);
	    }

		protected Boolean loadDashboard(InputStream... params) {
			
			return false;
		}

		protected void onLoadFinished(Boolean success) {
			
		}
	}
	
	
	/**
	 * Writes the three strings exactly as given. rootView must already exist, so this only works
	 * after onCreateView.
	 */
	public void showPlayerMetrics(String weight, String height, String age) {
		((TextView)rootView.findViewById(R.id.player_metrics_weight_value)).setText(weight);
		((TextView)rootView.findViewById(R.id.player_metrics_height_value)).setText(height);
		((TextView)rootView.findViewById(R.id.player_metrics_age_value)).setText(age);
		
		
	}

	/**
	 * The header joins the two inputs as name + " ,#" + position; for example, "Cup" and "3" give
	 * "Cup ,#3". getW(), getD() and getL() fill the first three values. getGaGf() is split on ':'
	 * so that "31:18" fills the fourth value with 31 and the fifth with 18.
	 */
	public void showStandings(String competitionName, String teamPosition, ObjectStanding standing) {
		((TextView)rootView.findViewById(R.id.include_teams_dashboard_cometition)).setText(competitionName + " ," + "#" + teamPosition);
		((TextView)rootView.findViewById(R.id.match_stats_label_1)).setText(getResources().getString(R.string.str_label_stats) + " - " + competitionName);
		((TextView)rootView.findViewById(R.id.match_stats_textview1_value)).setText(String.valueOf(standing.getW()));
		((TextView)rootView.findViewById(R.id.match_stats_textview2_value)).setText(String.valueOf(standing.getD()));
		((TextView)rootView.findViewById(R.id.match_stats_textview3_value)).setText(String.valueOf(standing.getL()));
		((TextView)rootView.findViewById(R.id.match_stats_textview3_label)).setText(getResources().getString(R.string.str_leagues_defeits));
		// With no ':' in getGaGf(), the [1] lookup throws after the fourth value is already set,
		// and the catch leaves the fifth with its previous text. A null getGaGf() throws at once
		// and leaves both values unchanged.
		try {
		((TextView)rootView.findViewById(R.id.match_stats_textview4_value)).setText(String.valueOf(standing.getGaGf().split(":")[0]));
		((TextView)rootView.findViewById(R.id.match_stats_textview5_value)).setText(String.valueOf(standing.getGaGf().split(":")[1]));
		} catch (Exception e) {
			
		}
		((TextView)rootView.findViewById(R.id.match_stats_textview3_label)).setText(getResources().getString(R.string.str_leagues_defeits));
		((TextView)rootView.findViewById(R.id.match_stats_textview4_label)).setText(getResources().getString(R.string.str_leagues_goalsfor));
		((TextView)rootView.findViewById(R.id.match_stats_textview5_label)).setText(getResources().getString(R.string.str_leagues_goalsagainst));
		
	}

	/**
	 * Opens a multi-choice dialog pre-checked from the stored flags for this team. Save writes the
	 * new flag set, or removes the team when nothing is checked; Cancel changes nothing stored. v
	 * is the notification container, whose selected state mirrors whether the team is stored.
	 */
	public void showNotifDialog(final View v) {
		selectedNotifs = new ArrayList<Integer>();
		// A team that is not stored opens with nothing checked.
		Integer[] selected = new Integer[0];
		// For TYPE_MAIN, ActivityMain.allTeams is the store, so its key decides whether the team
		// currently has notifications.
		if (teamType == AppConstants.TYPE_MAIN) {
			if (!((ActivityMain) getActivity()).allTeams.containsKey(String.valueOf(teamId))) {
				 selected = new Integer[0];
				 
			} else {
				
				ObjectTeam team = ((ActivityMain) getActivity()).allTeams.get(String.valueOf(teamId));
				ArrayList<Integer> arrayList = new ArrayList<Integer>();
				// Positions 0, 1 and 2 index the items of R.array.dialog_notif, in that order.
				// Reordering that array would swap which flag each checkbox sets, here and in
				// onPositive.
				if (team.isNotifGoal)
					arrayList.add(0);
				if (team.isNotifStart)
					arrayList.add(1);
				if (team.isNotifStop)
					arrayList.add(2);
				selectedNotifs.addAll(arrayList);
				selected = arrayList.toArray(new Integer[arrayList.size()]);
			}
		}
		// For TYPE_TEAM, the map read is the one loaded by the last initDashboard, not a fresh
		// read from helper.
		if (teamType == AppConstants.TYPE_TEAM) {
			if (!notifTeams.containsKey(String.valueOf(teamId))) {
				selected = new Integer[0];
			} else {
				ObjectTeam team = notifTeams.get(String.valueOf(teamId));
				ArrayList<Integer> arrayList = new ArrayList<Integer>();
				if (team.isNotifGoal)
					arrayList.add(0);
				if (team.isNotifStart)
					arrayList.add(1);
				if (team.isNotifStop)
					arrayList.add(2);
				selectedNotifs.addAll(arrayList);
				selected = arrayList.toArray(new Integer[arrayList.size()]);
			}
		}
		// alwaysCallMultiChoiceCallback makes the library fire the callback on every check change,
		// not only on confirm. selectedNotifs therefore always holds the current checks when Save
		// is pressed.
		MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.select_notifications)
                .items(R.array.dialog_notif).alwaysCallMultiChoiceCallback()
                .itemsCallbackMultiChoice(selected, new MaterialDialog.ListCallbackMulti() {
                    @Override
                    public void onSelection(MaterialDialog dialog, Integer[] selected, CharSequence[] texts) {
                    	// The list is rebuilt from the array each time, so unchecking an item
                    	// drops it.
                    	selectedNotifs = new ArrayList<Integer>();
                    	for (int s = 0; s < selected.length; s++) {
                    		
                    		selectedNotifs.add(selected[s]);
                    	}
                    }
                });
		// Cancel leaves the stored maps alone. The dialog's edits to selectedNotifs are discarded
		// by the reset at the next showNotifDialog.
		dialog.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
             
                        // At least one check means store the team; none means remove it.
                        if (selectedNotifs.size() > 0){
                        	// A fresh ObjectTeam replaces any stored entry, and flags are only
                        	// ever set true in this loop. An item left unchecked therefore keeps
                        	// whatever a new ObjectTeam holds, not the previous stored value.
                        	ObjectTeam team = new ObjectTeam();
                        	team.setName(teamName);
                        	team.setId(teamId);
                        	for (int s = 0; s < selectedNotifs.size(); s++) {
                        		if (selectedNotifs.get(s) == 0) {
                        			team.isNotifGoal = true;
                        		}
                        		if (selectedNotifs.get(s) == 1) {
                        			team.isNotifStart = true;
                        		}
                        		if (selectedNotifs.get(s) == 2) {
                        			team.isNotifStop = true;
                        		}
                        	}
                        	if (teamType == AppConstants.TYPE_MAIN) {
                        		// The "ins" task runs only when the team was absent. Editing the
                        		// flags of an already stored team just overwrites the local entry
                        		// and saves.
                        		if (!((ActivityMain) getActivity()).allTeams.containsKey(String.valueOf(teamId))) {
                        			helper.new TeamStoreTask("ins", helper.getUserId(), String.valueOf(teamId), getResources().getString(R.string.app_package)).execute(new InputStream[0]);
                        		}
                        		((ActivityMain) getActivity()).allTeams.put(String.valueOf(teamId), team);
                        		((ActivityMain) getActivity()).saveAllTeams();
                        		
                        	}
                        	// Local state is saved before reloadMaps is set, so a reader reacting
                        	// to the flag sees the new set.
                        	if (teamType == AppConstants.TYPE_TEAM) {
                        		if (!notifTeams.containsKey(String.valueOf(teamId))) {
                        			helper.new TeamStoreTask("ins", helper.getUserId(), String.valueOf(teamId), getResources().getString(R.string.app_package)).execute(new InputStream[0]);
                        		}
                        		notifTeams.put(String.valueOf(teamId), team);
                        		helper.saveNotifTeams(notifTeams);
                        		// Team-scope changes are saved through helper and set
                        		// ActivityMain.reloadMaps. Main-scope changes go through
                        		// ActivityMain's saveAllTeams instead.
                        		ActivityMain.reloadMaps = true;
                        	}
                        	// The container's selected state tracks the stored state: true after a
                        	// store, false after a removal.
                        	v.setSelected(true);
                        }
                        else {
                        	// Removal and the "del" task happen only if the team was stored.
                        	// Saving an empty selection for an absent team only clears the
                        	// selected state.
                        	if (teamType == AppConstants.TYPE_MAIN) {
                        		if (((ActivityMain) getActivity()).allTeams.containsKey(String.valueOf(teamId))) {
                        			((ActivityMain) getActivity()).allTeams.remove(String.valueOf(teamId));
                        			((ActivityMain) getActivity()).saveAllTeams();
                        			// For TYPE_MAIN, the map is saved before the "del" task
                        			// starts. This mirrors the store path, where "ins" starts
                        			// before the put.
                        			helper.new TeamStoreTask("del", helper.getUserId(), String.valueOf(teamId), getResources().getString(R.string.app_package)).execute(new InputStream[0]);
                        		}
                        	}
                        	if (teamType == AppConstants.TYPE_TEAM) {
                        		if (notifTeams.containsKey(String.valueOf(teamId))) {
                        			notifTeams.remove(String.valueOf(teamId));
                        			helper.saveNotifTeams(notifTeams);
                        			ActivityMain.reloadMaps = true;
                        			helper.new TeamStoreTask("del", helper.getUserId(), String.valueOf(teamId), getResources().getString(R.string.app_package)).execute(new InputStream[0]);
                        		}
                        	}
                        	v.setSelected(false);
                        }
                    }

					@Override
					public void onNegative(MaterialDialog dialog) {
						
					}

                    
                }).positiveText(getResources().getString(R.string.save)).negativeText(getResources().getString(R.string.cancel)).show()
                ;
	}


	/**
	 * Rebuilds every dashboard section from the current fields and replaces the children of each
	 * container. Several sections are sized from the screen width. It needs onCreateView to have
	 * run, a non-null host activity, and non-null fixtures, excludedFixtures and fixtureGroups,
	 * with fixtureGroups holding index offset+4. It is called from DashboardLoadTask.onPreExecute.
	 */
	public void initDashboard() {
		Log.e("FragmentTeamDashboard","initDashBoardTeam");
		DisplayMetrics displaymetrics = new DisplayMetrics();
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    	// The base width for all bars is the screen width plus 20 px. On tablets it becomes three
    	// fifths in integer steps: 1080 gives 1100, then 1100 / 5 * 3 = 660.
    	int width = displaymetrics.widthPixels + 20;
    	if (helper.isTablet(getActivity())) {
    		width = width / 5 * 3;
    	}
		ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.include_teams_dashboard_maincontainer); scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		
		// The selected state is cleared first and then set only if the team is found, so a reload
		// after un-favoriting shows it off.
		RelativeLayout favorite = (RelativeLayout) rootView.findViewById(R.id.image_view_favorite_container);
		favorite.setSelected(false);
		if (teamType == AppConstants.TYPE_MAIN) {
			if (((ActivityMain) getActivity()).favoriteTeams.containsKey(String.valueOf(teamId)))
				favorite.setSelected(true);
		}
		if (teamType == AppConstants.TYPE_TEAM) {
			favoriteTeams = helper.getFavoriteTeams();
			if (favoriteTeams.containsKey(String.valueOf(teamId)))
				favorite.setSelected(true);
		}
		// The listener reads favoriteTeams at click time, so for TYPE_TEAM it edits the map loaded
		// just above.
		favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For TYPE_MAIN nothing is saved here; only ActivityMain's in-memory map changes,
				// and its drawer is refreshed to show it.
				if (teamType == AppConstants.TYPE_MAIN) {
					if (((ActivityMain) getActivity()).favoriteTeams.containsKey(String.valueOf(teamId))) {
						((ActivityMain) getActivity()).favoriteTeams.remove(String.valueOf(teamId));
						v.setSelected(false);
					}
					else {
						((ActivityMain) getActivity()).favoriteTeams.put(String.valueOf(teamId), new ObjectTeam(teamName, teamId));
						v.setSelected(true);
					}
					((ActivityMain) getActivity()).refreshTeamDrawer();
				}
				// For TYPE_TEAM, each click saves the whole map through helper and raises
				// ActivityMain.reloadMaps for other screens.
				if (teamType == AppConstants.TYPE_TEAM) {
					if (favoriteTeams.containsKey(String.valueOf(teamId))) {
						favoriteTeams.remove(String.valueOf(teamId));
						v.setSelected(false);
					}
					else {
						favoriteTeams.put(String.valueOf(teamId), new ObjectTeam(teamName, teamId));
						v.setSelected(true);
					}
					helper.saveFavoriteTeams(favoriteTeams);
					ActivityMain.reloadMaps = true;
				}
				
			}
			
		});
		// Declared final because the click listener below captures it.
		final RelativeLayout notif = (RelativeLayout) rootView.findViewById(R.id.image_view_notif_container);
		notif.setSelected(false);
		if (teamType == AppConstants.TYPE_MAIN) {
			if (((ActivityMain) getActivity()).allTeams.containsKey(String.valueOf(teamId))) {
				
				notif.setSelected(true);
			}
		}
		if (teamType == AppConstants.TYPE_TEAM) {
			// Reloaded on every initDashboard, so showNotifDialog works from this snapshot.
			notifTeams = helper.getNotifiedTeams();
			if (notifTeams.containsKey(String.valueOf(teamId))) {
				notif.setSelected(true);
			}
		}
		
		
		notif.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The dialog opens only when helper.canNotify allows it; otherwise helper's
				// permission dialog is shown and nothing is stored.
				if (helper.canNotify(getActivity())) {
					showNotifDialog(v);
				}
				else {
					helper.showNotifPermissionDialog();
				}
				
				
			}
			
		});
					
		
		
		TextView matchesPlayedHeader = (TextView) rootView.findViewById(R.id.include_teams_dashboard_matchesplayed_header);
		
		TextView matchesFutureHeader = (TextView) rootView.findViewById(R.id.include_teams_dashboard_matchesfuture_header);
		
		((TextView)rootView.findViewById(R.id.include_teams_dashboard_name)).setText(teamName);

		// The logo URL is helper.getBaseUrl() + the url_img string + teamId + ".png". The shield
		// drawable is shown while loading and on failure.
		ImageView image = (ImageView) rootView.findViewById(R.id.include_teams_dashboard_logo);
		ImageLoader.with(getActivity())
	      .load(helper.getBaseUrl() + this.getResources().getString(R.string.url_img) + teamId + ".png")
	      .error(this.getResources().getDrawable(R.drawable.ic_action_shield))
	      .placeholder(this.getResources().getDrawable(R.drawable.ic_action_shield))
	      .into(image);
		

		
		// Three result counters, labelled through helper.getStatLabel by these ids. Index 0 counts
		// every fixture, index 1 only fixtures whose getT1N() equals teamName, and index 2 all
		// others. val1 counts fixtures where this team's side value is higher, val2 equal values,
		// and val3 lower.
		ArrayList<ObjectStats3> matchStats = new ArrayList<ObjectStats3>();
		
		matchStats.add(new ObjectStats3("70", 0,0,0));
		
		matchStats.add(new ObjectStats3("71", 0,0,0)); 
		
		matchStats.add(new ObjectStats3("72", 0,0,0)); 
		
		
		// Sums split the same way: index 0 over all fixtures, 1 over fixtures where getT1N()
		// equals teamName, 2 over the rest. val1 adds this team's side value and val2 adds the
		// other side's.
		ArrayList<ObjectStats2> barStats = new ArrayList<ObjectStats2>();
		
		barStats.add(new ObjectStats2("80",0,0));
		
		barStats.add(new ObjectStats2("81",0,0)); 
		
		barStats.add(new ObjectStats2("82",0,0)); 
		
		
		// upcoming and excluded fixtures are left out of the statistics
		ArrayList<ObjectFixture> newfixtures = new ArrayList<ObjectFixture>();
		// A copy, so the removals below leave the fixtures field untouched.
		newfixtures.addAll(fixtures);
		// ArrayList.remove(Object) drops the first element equal to each argument under
		// ObjectFixture.equals. Arguments not in the copy are ignored, and duplicates in the copy
		// lose only one entry per call.
		for (int i = 0; i < fixtureGroups.get(offset + 4).size(); i++) {
			newfixtures.remove(fixtureGroups.get(offset + 4).get(i));
			
		  }
		  for (int i = 0; i < excludedFixtures.size(); i++) {
			  newfixtures.remove(excludedFixtures.get(i));
		  }
		
		  
		  int homeCleanSheets = 0;
		  int homeFailedToScore = 0;
		  int overallCleanSheets = 0;
		  int overallFailedToScore = 0;
		  int awayCleanSheets = 0;
		  int awayFailedToScore = 0;
		  int over25 = 0;
		  int over05 = 0;
		  int over15 = 0;
		  int over35 = 0;
		  int over45 = 0;
		  // Keys are scorelines with the higher value first. Values are how many fixtures ended
		  // that way, ignoring which side was which.
		  HashMap<String, Integer> scorelineCounts = new HashMap<String, Integer>();
		 String score = ""; 
		// Each pass adds exactly one to matchStats index 0, through one of the two branches below.
		// After the loop, that index's three counters therefore sum to newfixtures.size().
		for (int j = 0; j < newfixtures.size(); j++) {
			
			
				
				// The thresholds are cumulative over toInt(getT1s()) + toInt(getT2s()). A 2 and 1
				// fixture, total 3, counts in over05, over15 and over25 but not over35 or over45.
				if (helper.toInt(newfixtures.get(j).getT1s()) + helper.toInt(newfixtures.get(j).getT2s()) > 0)
					over05++;
				if (helper.toInt(newfixtures.get(j).getT1s()) + helper.toInt(newfixtures.get(j).getT2s()) > 1)
					over15++;
				if (helper.toInt(newfixtures.get(j).getT1s()) + helper.toInt(newfixtures.get(j).getT2s()) > 2)
					over25++;
				if (helper.toInt(newfixtures.get(j).getT1s()) + helper.toInt(newfixtures.get(j).getT2s()) > 3)
					over35++;
				if (helper.toInt(newfixtures.get(j).getT2s()) + helper.toInt(newfixtures.get(j).getT1s()) > 4)
					over45++;
				// The key puts the larger value first, so getT1s "1" with getT2s "3" becomes
				// "3-1". The comparison uses toInt, but the key joins the raw strings.
				if (helper.toInt(newfixtures.get(j).getT1s()) >  helper.toInt(newfixtures.get(j).getT2s())) {
					score = newfixtures.get(j).getT1s() + "-" + newfixtures.get(j).getT2s();
				}
				else if (helper.toInt(newfixtures.get(j).getT1s()) <  helper.toInt(newfixtures.get(j).getT2s())) {
					score = newfixtures.get(j).getT2s() + "-" + newfixtures.get(j).getT1s();
				}
				
				else {
					score = newfixtures.get(j).getT1s() + "-" + newfixtures.get(j).getT2s();
				}
				// Counts from 1 on a key's first sighting.
				if (scorelineCounts.containsKey(score)) {
					scorelineCounts.put(score, scorelineCounts.get(score) + 1);
				}
				else {
					scorelineCounts.put(score, 1);

				}
			
				// Only an exact String.equals match with teamName puts a fixture here and in
				// indexes 1. Any difference in spelling sends the fixture to the branch below.
				if (newfixtures.get(j).getT1N().equals(teamName)) {
					// These counters compare the raw string with "0", not toInt.
					if (newfixtures.get(j).getT1s().equals("0")) {
						homeFailedToScore++;
						overallFailedToScore++;
					}
					if (newfixtures.get(j).getT2s().equals("0")) {
						homeCleanSheets++;
						overallCleanSheets++;
					}
					// Indexes 0 and 1 both receive this fixture's values, so index 0 ends as the
					// sum of indexes 1 and 2.
					barStats.get(0).setVal1(barStats.get(0).getVal1() + helper.toInt(newfixtures.get(j).getT1s()));
					barStats.get(1).setVal1(barStats.get(1).getVal1() + helper.toInt(newfixtures.get(j).getT1s()));
					
					barStats.get(0).setVal2(barStats.get(0).getVal2() + helper.toInt(newfixtures.get(j).getT2s()));
					barStats.get(1).setVal2(barStats.get(1).getVal2() + helper.toInt(newfixtures.get(j).getT2s()));
					
					// The three comparisons are mutually exclusive, so each fixture adds one to
					// exactly one of val1, val3 or val2.
					if (helper.toInt(newfixtures.get(j).getT1s()) > helper.toInt(newfixtures.get(j).getT2s())) {
						
						matchStats.get(0).setVal1(matchStats.get(0).getVal1() + 1);
						matchStats.get(1).setVal1(matchStats.get(1).getVal1() + 1);
					}
					
					if (helper.toInt(newfixtures.get(j).getT1s()) < helper.toInt(newfixtures.get(j).getT2s())) {
						matchStats.get(0).setVal3(matchStats.get(0).getVal3() + 1);
						matchStats.get(1).setVal3(matchStats.get(1).getVal3() + 1);
					}
					
					if (helper.toInt(newfixtures.get(j).getT1s()) == helper.toInt(newfixtures.get(j).getT2s())) {
						matchStats.get(0).setVal2(matchStats.get(0).getVal2() + 1);
						matchStats.get(1).setVal2(matchStats.get(1).getVal2() + 1);
					}
				}
				// Here this team is the T2 side, so T1s is the opponent's score.
				if (!newfixtures.get(j).getT1N().equals(teamName)) {
					if (newfixtures.get(j).getT2s().equals("0")) {
						overallFailedToScore++;
						awayFailedToScore++;
					}
					if (newfixtures.get(j).getT1s().equals("0")) {
						overallCleanSheets++;
						awayCleanSheets++;
					}
					// The sides swap compared with the branch above: getT2s goes to val1, this
					// team's column, and getT1s to val2.
					barStats.get(0).setVal2(barStats.get(0).getVal2() + helper.toInt(newfixtures.get(j).getT1s()));
					barStats.get(2).setVal2(barStats.get(2).getVal2() + helper.toInt(newfixtures.get(j).getT1s()));
					
					barStats.get(0).setVal1(barStats.get(0).getVal1() + helper.toInt(newfixtures.get(j).getT2s()));
					barStats.get(2).setVal1(barStats.get(2).getVal1() + helper.toInt(newfixtures.get(j).getT2s()));
					
					// As above, exactly one counter per fixture, now judged from the getT2s side.
					if (helper.toInt(newfixtures.get(j).getT2s()) > helper.toInt(newfixtures.get(j).getT1s())) {
						matchStats.get(0).setVal1(matchStats.get(0).getVal1() + 1);
						matchStats.get(2).setVal1(matchStats.get(2).getVal1() + 1);
					}
					if (helper.toInt(newfixtures.get(j).getT2s()) < helper.toInt(newfixtures.get(j).getT1s())) {
						matchStats.get(0).setVal3(matchStats.get(0).getVal3() + 1);
						matchStats.get(2).setVal3(matchStats.get(2).getVal3() + 1);
					}
					
					if (helper.toInt(newfixtures.get(j).getT2s()) == helper.toInt(newfixtures.get(j).getT1s())) {
						matchStats.get(0).setVal2(matchStats.get(0).getVal2() + 1);
						matchStats.get(2).setVal2(matchStats.get(2).getVal2() + 1);
					}
				}
			
			
			
		}

		
				
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				1); 
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
		params.setMargins(margin, 0, margin, 0);
		LinearLayout resultsCountContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_resultscount_container);
        resultsCountContainer.removeAllViews();	
		ArrayList<ObjectStringInt> resultsCount = new ArrayList<ObjectStringInt>();
		
        // Flattened into a list so it can be sorted; entry order from the HashMap itself carries
        // no meaning.
        for (Map.Entry<String, Integer> entry : scorelineCounts.entrySet()) { 
        	resultsCount.add(new ObjectStringInt(entry.getKey(), entry.getValue()));
        }
        
        // scorelineCounts is a HashMap with no defined iteration order, so this sort alone fixes the row order.
        Collections.sort(resultsCount, new ResultsCountComparator());
        
        // Equals the number of counted fixtures (see the loop above).
        int max = (matchStats.get(0).getVal1() + matchStats.get(0).getVal2()) + matchStats.get(0).getVal3();

        // The zero case becomes 1 to avoid dividing by zero. With no fixtures there are no rows,
        // so the value only matters for barWidth.
        if (max == 0)
        	max = max + 1;
        // Integer pixels per occurrence: width 1100 and 12 fixtures give 550 / 12 = 45. A
        // scoreline seen 3 times then gets a 135 px bar.
        int barWidth = width / 2 / max;
        for (int rc = 0; rc < resultsCount.size(); rc++) {
        	LinearLayout resultCount = (LinearLayout) inflater.inflate(R.layout.item_stats_resultscount, null);
            TextView resultCountText = (TextView) resultCount.findViewById(R.id.stats_resultscount_text);
        	// The percentage uses integer division and truncates: 3 of 12 gives 25%, and 1 of 3
        	// gives 33%.
        	resultCountText.setText(resultsCount.get(rc).getmString() + "           ( " + String.valueOf(resultsCount.get(rc).getmInt()) + "x   "  + String.valueOf((resultsCount.get(rc).getmInt() * 100 / (max))) + "%)");
            ImageView resultCountBar = (ImageView) resultCount.findViewById(R.id.stats_resultscount_bar);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(resultCountBar.getLayoutParams());
            
			int margin1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
			int margin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
			params2.rightMargin = margin1; 
			params2.leftMargin = margin2;
			params2.addRule(RelativeLayout.RIGHT_OF, R.id.stats_resultscount_bar_starter);
			// The bar grows linearly with the count, up to about half the width when one scoreline
			// covers every fixture.
			params2.width = (int) (barWidth * resultsCount.get(rc).getmInt());
        	resultCountBar.setLayoutParams(params2);
        	resultsCountContainer.addView(resultCount);
        }
		
        // The same fixture total as max, recomputed for the goal-threshold bars.
        int max2 = (matchStats.get(0).getVal1() + matchStats.get(0).getVal2() + matchStats.get(0).getVal3());

        if (max2 == 0)
        	max2 = max2 + 1;
         
        // Kept as a double so the bars do not lose the integer remainder: 550 / 12 = 45.83 px per
        // fixture.
        double barWidth2 = (double) width / 2.0 / (double) max2;
		int margin1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
		int margin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
		
		LinearLayout statsGoalsCountContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_goalscount_container);
        statsGoalsCountContainer.removeAllViews();	
		String[] labels = new String[] { 
				getResources().getString(R.string.str_label_stats_goals_count_over05),
				getResources().getString(R.string.str_label_stats_goals_count_over15),
				getResources().getString(R.string.str_label_stats_goals_count_over25),
				getResources().getString(R.string.str_label_stats_goals_count_over35),
				getResources().getString(R.string.str_label_stats_goals_count_over45),
				};
		// Must stay in the same order as labels, since both are read by index i.
		int[] values = new int[] { 
				over05,
				over15,
				over25,
				over35,
				over45
				};
		for (int i = 0; i < labels.length; i++) {
        	LinearLayout bar = (LinearLayout) inflater.inflate(R.layout.item_stats_resultscount, null);
            TextView barText = (TextView) bar.findViewById(R.id.stats_resultscount_text);
        	// For example, 4 fixtures over 2.5 out of 10 gives "(4x 40%)", with the spacing shown,
        	// and a bar of 4 * 55.0 = 220 px at width 1100.
        	barText.setText(labels[i] + "   ( " + String.valueOf(values[i]) + "x      "  + String.valueOf((values[i] * 100 / max2)) + "%)");
            ImageView barBar = (ImageView) bar.findViewById(R.id.stats_resultscount_bar);
            
        	RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(barBar.getLayoutParams());
        	
        	params2.rightMargin = margin1;
        	params2.leftMargin =  margin2;
			params2.addRule(RelativeLayout.RIGHT_OF, R.id.stats_resultscount_bar_starter);
        	params2.width = (int) (values[i] * barWidth2);
        	barBar.setLayoutParams(params2);
        	statsGoalsCountContainer.addView(bar);
        }
       
		// Only the result bars below use the narrower width; it is restored after the loop.
		width -= 30;
		LinearLayout statsGamesCountContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_statsgames_container);
		statsGamesCountContainer.removeAllViews();	

		// One row per scope (all, getT1N match, other), each split into left, centre and right
		// bars for val1, val2 and val3.
		for (int i = 0; i < matchStats.size(); i++) {
        	RelativeLayout bar = (RelativeLayout) inflater.inflate(R.layout.item_stats_3_elements, null);
            TextView barText = (TextView) bar.findViewById(R.id.matchstats_text);
        	// The row title is the stat label plus the scope's fixture count in parentheses.
        	barText.setText(helper.getStatLabel(helper.toInt(matchStats.get(i).getpID())) + " (" + String.valueOf((matchStats.get(i).getVal1() + matchStats.get(i).getVal2()) + matchStats.get(i).getVal3()) + ")");
            TextView barText2 = (TextView) bar.findViewById(R.id.matchstats_text_left);
        	barText2.setText(String.valueOf(matchStats.get(i).getVal1()));
        	// Percentages are shown only when the scope has fixtures. An empty scope shows bare
        	// zeros and skips the division. Integer math: 5 of 10 gives 50%, and 2 of 3 gives 66%.
        	if (matchStats.get(i).getVal1() + matchStats.get(i).getVal2() + matchStats.get(i).getVal3() > 0) {
        		barText2.setText(barText2.getText() + " (" + String.valueOf(matchStats.get(i).getVal1() * 100 / (matchStats.get(i).getVal1() + matchStats.get(i).getVal2() + matchStats.get(i).getVal3())) + "%)");
        	}
        	TextView barText3 = (TextView) bar.findViewById(R.id.matchstats_text_right);
        	barText3.setText(String.valueOf(matchStats.get(i).getVal3()));
        	if (matchStats.get(i).getVal1() + matchStats.get(i).getVal2() + matchStats.get(i).getVal3() > 0) {
        		barText3.setText(barText3.getText() + " (" + String.valueOf(matchStats.get(i).getVal3() * 100 / (matchStats.get(i).getVal1() + matchStats.get(i).getVal2() + matchStats.get(i).getVal3())) + "%)");
        	}
        	TextView barText4 = (TextView) bar.findViewById(R.id.matchstats_text_center);
        	barText4.setText(String.valueOf(matchStats.get(i).getVal2()));
        	if ((matchStats.get(i).getVal1() + matchStats.get(i).getVal2() + matchStats.get(i).getVal3()) > 0) {
        		barText4.setText(barText4.getText() + " (" + String.valueOf(matchStats.get(i).getVal2() * 100 / (matchStats.get(i).getVal1() + matchStats.get(i).getVal2() + matchStats.get(i).getVal3())) + "%)");
        	}
    		// The scope total, raised to 1 when zero so the bar math never divides by zero.
    		int max3 = (matchStats.get(i).getVal1() + matchStats.get(i).getVal2()) + matchStats.get(i).getVal3();
    		if (max3 == 0)
    			max3 = max3 + 1;
      	    ImageView barBar1 = (ImageView) bar.findViewById(R.id.matchstats_bar1);
    	    barBar1.setImageResource(R.drawable.stats_bar_1);
    	    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(barBar1.getLayoutParams());
    	    int barMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
    		params3.leftMargin = barMargin;
    		params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    		params3.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
    		// Each bar takes its share of the width: width 1070 with 5, 2 and 3 out of 10 gives
    		// 535, 214 and 321 px.
    		params3.width = (int) ((double) width / (double) max3 * (double) matchStats.get(i).getVal1());
    		// With no fixtures in the scope, max3 is 1, so each of the three bars is set to the
    		// full width.
    		if (matchStats.get(i).getVal1() == 0 && matchStats.get(i).getVal2() == 0 && matchStats.get(i).getVal3()== 0)
    			params3.width = width / max3  * 1;
    	    barBar1.setLayoutParams(params3);
    	    ImageView barBar2 = (ImageView) bar.findViewById(R.id.matchstats_bar2);
    	    barBar2.setImageResource(R.drawable.stats_bar_middle);
    	    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(barBar2.getLayoutParams());
    		params4.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
    		params4.addRule(RelativeLayout.RIGHT_OF, R.id.matchstats_bar1);
    		params4.addRule(RelativeLayout.LEFT_OF, R.id.matchstats_bar3);
    		params4.width = (int) ((double) width / (double) max3 * (double) matchStats.get(i).getVal2());
    		if (matchStats.get(i).getVal2() == 0 && matchStats.get(i).getVal1() == 0 && matchStats.get(i).getVal3() == 0)
    			params4.width = width / max3 * 1;
    	    barBar2.setLayoutParams(params4); 
    	    ImageView barBar3 = (ImageView) bar.findViewById(R.id.matchstats_bar3);
    	    barBar3.setImageResource(R.drawable.stats_bar_2);
    	    RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(barBar3.getLayoutParams());
    		
   	    	int margin5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
    	    
    		params5.rightMargin = margin5;
    		params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    		params5.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
    		params5.width = (int) ((double) width / (double) max3 * (double) matchStats.get(i).getVal3());
    		if (matchStats.get(i).getVal2() == 0 && matchStats.get(i).getVal1() == 0 && matchStats.get(i).getVal3() == 0)
    			params5.width = width / max3 * 1;
    	    barBar3.setLayoutParams(params5);
        	
        	statsGamesCountContainer.addView(bar);
		}
		// Restores the width for the goal bars, which use the full value.
		width += 30;
		
		LinearLayout statsGoalsContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_statsgoals_container);
        statsGoalsContainer.removeAllViews();	
        // One row per goal-sum scope, with val1 drawn to the left of centre and val2 to the right.
        for (int i = 0; i < barStats.size(); i++) {
        		RelativeLayout bar = (RelativeLayout) inflater.inflate(R.layout.item_stats_matchdetails, null);
        		// The first row hides its upper separator, so only the rows between get one.
        		if (i == 0) {
        		TextView separator1 = (TextView) bar.findViewById(R.id.matchdetails_stats_separator_up);
        		separator1.setVisibility(View.INVISIBLE);
         }
        		 
            TextView barText = (TextView) bar.findViewById(R.id.matchstats_text);
        	barText.setText(helper.getStatLabel(helper.toInt(barStats.get(i).getpID())));
        	
            // The title count is val1 + val2, the scope's total of both sides' values.
            barText.setText(barText.getText() + " (" + String.valueOf(barStats.get(i).getVal2() + barStats.get(i).getVal1()) + ")");
            TextView barText2 = (TextView) bar.findViewById(R.id.matchstats_text_left);
        	barText2.setText(String.valueOf(barStats.get(i).getVal1()));
        	
        	if (barStats.get(i).getVal2() + barStats.get(i).getVal1() > 0)
            	barText2.setText(barText2.getText() + " (" + String.valueOf(barStats.get(i).getVal1() * 100 / (barStats.get(i).getVal2() + barStats.get(i).getVal1())) + "%)");
        	TextView barText3 = (TextView) bar.findViewById(R.id.matchstats_text_right);
        	barText3.setText(String.valueOf(barStats.get(i).getVal2()));
        	if (barStats.get(i).getVal2() + barStats.get(i).getVal1() > 0)
        		barText3.setText(barText3.getText() + " (" + String.valueOf(barStats.get(i).getVal2() * 100 / (barStats.get(i).getVal2() + barStats.get(i).getVal1())) + "%)");
    		
    		// Raised to 1 when zero to keep the bar width division defined.
    		int max5 = barStats.get(i).getVal1() + barStats.get(i).getVal2();
    		if (max5 == 0)
    			max5 = max5 + 1;
    		
      	    ImageView barBar1 = (ImageView) bar.findViewById(R.id.matchstats_bar1);
    	    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(barBar1.getLayoutParams());
    	    int barMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
    	    int margin5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
    		params3.rightMargin = margin5;
    		params3.leftMargin = barMargin;
    		params3.addRule(RelativeLayout.BELOW, R.id.matchstats_text);
    		params3.addRule(RelativeLayout.LEFT_OF, R.id.matchdetails_stats_bar1_starter);
    		// Both bars share half the width in proportion: width 1100 with 30 and 20 gives 1100 /
    		// 50 / 2 = 11 px per unit, so bars of 330 and 220 px.
    		params3.width = (int) ((double) width / (double) max5 / (double) 2 * barStats.get(i).getVal1());
    	
    		// When both sides are zero, each bar gets a fixed 5 sp width instead of 0, so the row
    		// still shows a stub.
    		if (barStats.get(i).getVal1() == 0 && barStats.get(i).getVal2() == 0)
    			params3.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
    	    barBar1.setLayoutParams(params3);
    	    ImageView barBar2 = (ImageView) bar.findViewById(R.id.matchstats_bar2);
    	    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(barBar2.getLayoutParams());
    	    params4.rightMargin = barMargin;
    		params4.leftMargin = margin5;
    		params4.addRule(RelativeLayout.BELOW, R.id.matchstats_text);
    		params4.addRule(RelativeLayout.RIGHT_OF, R.id.matchdetails_stats_bar2_starter);
    		params4.width = (int) ((double) width / (double) max5 / (double) 2 * barStats.get(i).getVal2());
    		
    		if (barStats.get(i).getVal2() == 0 && barStats.get(i).getVal1() == 0)
    			params4.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
    	    barBar2.setLayoutParams(params4); 
    	    
    	    statsGoalsContainer.addView(bar);
		}
		// Up to two decimals with trailing zeros dropped: 25 / 10 prints "2.5", and 7 / 3 prints
		// "2.33".
		DecimalFormat df = new DecimalFormat("#.##");
        TextView tv = (TextView) rootView.findViewById(R.id.val_overall1);
        // The average of both sides' values per fixture in each scope. A scope with no fixtures
        // leaves the view's existing text unchanged.
        if (matchStats.get(0).getVal1() + matchStats.get(0).getVal2() + matchStats.get(0).getVal3() > 0)
        	tv.setText(String.valueOf(df.format((double) (barStats.get(0).getVal1() + barStats.get(0).getVal2()) / (matchStats.get(0).getVal1() + matchStats.get(0).getVal2() + matchStats.get(0).getVal3()))));
        TextView tv2 = (TextView) rootView.findViewById(R.id.val_home1);
        if (matchStats.get(1).getVal1() + matchStats.get(1).getVal2() + matchStats.get(1).getVal3() > 0)
        	tv2.setText(String.valueOf(df.format((double) (barStats.get(1).getVal1() + barStats.get(1).getVal2()) / (matchStats.get(1).getVal1() + matchStats.get(1).getVal2() + matchStats.get(1).getVal3()))));
        TextView tv3 = (TextView) rootView.findViewById(R.id.val_away1);
        if (matchStats.get(2).getVal1() + matchStats.get(2).getVal2() + matchStats.get(2).getVal3() > 0)
        	tv3.setText(String.valueOf(df.format((double) (barStats.get(2).getVal1() + barStats.get(2).getVal2()) / (matchStats.get(2).getVal1() + matchStats.get(2).getVal2() + matchStats.get(2).getVal3()))));
        
        // This row averages only val1, this team's side, per fixture.
        TextView tv4 = (TextView) rootView.findViewById(R.id.val_overall2);
        if (matchStats.get(0).getVal1() + matchStats.get(0).getVal2() + matchStats.get(0).getVal3() > 0)
        	tv4.setText(String.valueOf(df.format((double) barStats.get(0).getVal1() / (matchStats.get(0).getVal1() + matchStats.get(0).getVal2() + matchStats.get(0).getVal3()))));
        TextView tv5 = (TextView) rootView.findViewById(R.id.val_home2);
        if (matchStats.get(1).getVal1() + matchStats.get(1).getVal2() + matchStats.get(1).getVal3() > 0)
        	tv5.setText(String.valueOf(df.format((double) barStats.get(1).getVal1() / (matchStats.get(1).getVal1() + matchStats.get(1).getVal2() + matchStats.get(1).getVal3()))));
        TextView tv6 = (TextView) rootView.findViewById(R.id.val_away2);
        if (matchStats.get(2).getVal1() + matchStats.get(2).getVal2() + matchStats.get(2).getVal3() > 0)
        	tv6.setText(String.valueOf(df.format((double) barStats.get(2).getVal1() / (matchStats.get(2).getVal1() + matchStats.get(2).getVal2() + matchStats.get(2).getVal3()))));
        
        
        // This row averages only val2, the other side, per fixture.
        TextView tv7 = (TextView) rootView.findViewById(R.id.val_overall3);
        if (matchStats.get(0).getVal1() + matchStats.get(0).getVal2() + matchStats.get(0).getVal3() > 0)
        	tv7.setText(String.valueOf(df.format((double) barStats.get(0).getVal2() / (matchStats.get(0).getVal1() + matchStats.get(0).getVal2() + matchStats.get(0).getVal3()))));
        TextView tv8 = (TextView) rootView.findViewById(R.id.val_home3);
        if (matchStats.get(1).getVal1() + matchStats.get(1).getVal2() + matchStats.get(1).getVal3() > 0)
        	tv8.setText(String.valueOf(df.format((double) barStats.get(1).getVal2() / (matchStats.get(1).getVal1() + matchStats.get(1).getVal2() + matchStats.get(1).getVal3()))));
        TextView tv9 = (TextView) rootView.findViewById(R.id.val_away3);
        if (matchStats.get(2).getVal1() + matchStats.get(2).getVal2() + matchStats.get(2).getVal3() > 0)
        	tv9.setText(String.valueOf(df.format((double) barStats.get(2).getVal2() / (matchStats.get(2).getVal1() + matchStats.get(2).getVal2() + matchStats.get(2).getVal3()))));
    
        // The count from the raw-string "0" checks, with the share of the scope's fixtures
        // truncated: 3 of 10 shows "3 (30%)".
        TextView tv10 = (TextView) rootView.findViewById(R.id.val_games_overall1);
        if (matchStats.get(0).getVal1() + matchStats.get(0).getVal2() + matchStats.get(0).getVal3() > 0)
        	tv10.setText(overallCleanSheets + " (" + String.valueOf((overallCleanSheets * 100 / (matchStats.get(0).getVal1() + matchStats.get(0).getVal2() + matchStats.get(0).getVal3()))) + "%)");
        TextView tv11 = (TextView) rootView.findViewById(R.id.val_games_home1);
        if (matchStats.get(1).getVal1() + matchStats.get(1).getVal2() + matchStats.get(1).getVal3() > 0)
        	tv11.setText(homeCleanSheets + " (" + String.valueOf((homeCleanSheets * 100 / (matchStats.get(1).getVal1() + matchStats.get(1).getVal2() + matchStats.get(1).getVal3()))) + "%)");
        TextView tv12 = (TextView) rootView.findViewById(R.id.val_games_away1);
        if (matchStats.get(2).getVal1() + matchStats.get(2).getVal2() + matchStats.get(2).getVal3() > 0)
        	tv12.setText(awayCleanSheets + " (" + String.valueOf((awayCleanSheets * 100 / (matchStats.get(2).getVal1() + matchStats.get(2).getVal2() + matchStats.get(2).getVal3()))) + "%)");
        
        // Same format as above, for the failed-to-score counters.
        TextView tv13 = (TextView) rootView.findViewById(R.id.val_games_overall2);
        if (matchStats.get(0).getVal1() + matchStats.get(0).getVal2() + matchStats.get(0).getVal3() > 0)
        	tv13.setText(overallFailedToScore + " (" + String.valueOf((overallFailedToScore * 100 / (matchStats.get(0).getVal1() + matchStats.get(0).getVal2() + matchStats.get(0).getVal3()))) + "%)");
        TextView tv14 = (TextView) rootView.findViewById(R.id.val_games_home2);
        if (matchStats.get(1).getVal1() + matchStats.get(1).getVal2() + matchStats.get(1).getVal3() > 0)
        	tv14.setText(homeFailedToScore + " (" + String.valueOf((homeFailedToScore * 100 / (matchStats.get(1).getVal1() + matchStats.get(1).getVal2() + matchStats.get(1).getVal3()))) + "%)");
        TextView tv15 = (TextView) rootView.findViewById(R.id.val_games_away2);
        if (matchStats.get(2).getVal1() + matchStats.get(2).getVal2() + matchStats.get(2).getVal3() > 0)
        	tv15.setText(awayFailedToScore + " (" + String.valueOf((awayFailedToScore * 100 / (matchStats.get(2).getVal1() + matchStats.get(2).getVal2() + matchStats.get(2).getVal3()))) + "%)");
        
        
        LinearLayout container1 = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_lastmatches_container);
        container1.removeAllViews();
		LinearLayout container2 = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_futurematches_container);
		container2.removeAllViews();
		// Shows at most the first five entries of group offset+4, in list order. The size check
		// skips the missing slots.
		for (int i = 0; i < 5; i++) {
			 if ((fixtureGroups.get(offset + 4).size() >= i + 1)) {
		    final ObjectFixture fixture = fixtureGroups.get(offset + 4).get(i);
		    RelativeLayout fixtureGroup = (RelativeLayout) inflater.inflate(R.layout.item_fixture, null);
		    // Form markers are hidden for fixtures in this list.
		    TextView form1 = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_team1_form);
		    form1.setVisibility(View.INVISIBLE);
		    TextView form2 = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_team2_form);
		    form2.setVisibility(View.INVISIBLE);
		    TextView team1 = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_team1_textview);
		    TextView team2 = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_team2_textview);
		    TextView date = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_date);
		    TextView time = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_time);
		    ImageView team1Image = (ImageView) fixtureGroup.findViewById(R.id.fixtures_child_team1logo);
		    ImageView team2Image = (ImageView) fixtureGroup.findViewById(R.id.fixtures_child_team2logo);
		    team1.setText(fixture.getT1N());
		    team2.setText(fixture.getT2N());
		    // Date and time both come from the same "dt tm" string, formatted separately by
		    // helper.
		    date.setText(helper.formatDate(fixture.getDt() + " " + fixture.getTm()));
		    time.setText(helper.formatTime(fixture.getDt() + " " + fixture.getTm()));
		    // A logo is loaded only when the id is non-null; otherwise the image keeps its layout
		    // size and visibility.
		    if (fixture.getT1i() != null) {
		    	team1Image.getLayoutParams().width = helper.dpToPx(40);
		    	team1Image.getLayoutParams().height = helper.dpToPx(40);
		    	  ImageLoader.with(getActivity())
	    	      .load(helper.getBaseUrl() + this.getResources().getString(R.string.url_img) + String.valueOf(fixture.getT1i()) + ".png")
	    	      .error(this.getResources().getDrawable(R.drawable.ic_action_shield))
	    	      .placeholder(this.getResources().getDrawable(R.drawable.ic_action_shield))
	    	      .into(team1Image);
	    		 team1Image.setVisibility(View.VISIBLE);
		    }
		    if (fixture.getT2i() != null) {
		    	team2Image.getLayoutParams().width = helper.dpToPx(40);
		    	team2Image.getLayoutParams().height = helper.dpToPx(40);
		    	  ImageLoader.with(getActivity())
	    	      .load(helper.getBaseUrl() + this.getResources().getString(R.string.url_img) + String.valueOf(fixture.getT2i()) + ".png")
	    	      .error(this.getResources().getDrawable(R.drawable.ic_action_shield))
	    	      .placeholder(this.getResources().getDrawable(R.drawable.ic_action_shield))
	    	      .into(team2Image);
	    		 team2Image.setVisibility(View.VISIBLE);
		    }
		
		    // The fixture is captured as final, so each row opens ActivityMatch for its own id,
		    // passed as a String extra "event_id".
		    fixtureGroup.setClickable(true);
    		fixtureGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ActivityMatch.class);
					intent.putExtra("event_id", String.valueOf(fixture.getId()));
    				startActivity(intent);
					
				}
    			
    		});
    		 
		    container2.addView(fixtureGroup);
		  }
		}
		
		// All five form icons are hidden here and reshown after the form list is built.
		ImageView bar0 = (ImageView) rootView.findViewById(R.id.last_games_match1);
		bar0.setVisibility(View.INVISIBLE);
		ImageView bar1 = (ImageView) rootView.findViewById(R.id.last_games_match2);
		bar1.setVisibility(View.INVISIBLE);
		ImageView bar2 = (ImageView) rootView.findViewById(R.id.last_games_match3);
		bar2.setVisibility(View.INVISIBLE);
		ImageView bar3 = (ImageView) rootView.findViewById(R.id.last_games_match4);
		bar3.setVisibility(View.INVISIBLE);
		ImageView bar4 = (ImageView) rootView.findViewById(R.id.last_games_match5);
		bar4.setVisibility(View.INVISIBLE);
		ArrayList<ImageView> bars = new ArrayList<ImageView>();
        bars.add(bar0);
        bars.add(bar1);
        bars.add(bar2);
        bars.add(bar3);
        bars.add(bar4);
        container1.removeAllViews();
		ArrayList<String> form = new ArrayList<String>();
	    // With n = size of group offset+0 minus size of group offset+4, the rows shown are the up
	    // to five entries just before position n, in list order.
	    for (int i = 0; i < 5; i++) {
	      // Slot i is used only when n > 4 - i. For example, n = 3 fills only slots 2, 3 and 4.
	      if (fixtureGroups.get(offset + 0).size() - fixtureGroups.get(offset + 4).size() > 4 - i  ) {
	    	// The index is n - (5 - i): with n = 12, slot 0 reads index 7 and slot 4 reads index
	    	// 11; with n = 3, slots 2 to 4 read indexes 0 to 2.
	    	final ObjectFixture fixture = fixtureGroups.get(offset + 0).get(fixtureGroups.get(offset + 0).size() - fixtureGroups.get(offset + 4).size() - (5 - i));
	    
	    	 
	        RelativeLayout fixtureGroup = (RelativeLayout) inflater.inflate(R.layout.item_fixture, null);
		    TextView team1 = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_team1_textview);
		    TextView team2 = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_team2_textview);
		    TextView date = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_date);
		    TextView time = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_time);
		    TextView t1p = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_penalty);
		   
	 	    ImageView team1Image = (ImageView) fixtureGroup.findViewById(R.id.fixtures_child_team1logo);
		    ImageView team2Image = (ImageView) fixtureGroup.findViewById(R.id.fixtures_child_team2logo);
		    team1.setText(fixture.getT1N());
		    team2.setText(fixture.getT2N());
		    date.setText(helper.formatDate(fixture.getDt() + " " + fixture.getTm()));
		    // In this list the time view shows the values "getT1s - getT2s" instead of a kick-off
		    // time.
		    time.setText(fixture.getT1s() + " - " + fixture.getT2s());
		    t1p.setVisibility(View.GONE);
			// When getT1p() is set, the extra view shows it and the first value becomes
			// toInt(getT1s()) - toInt(getT1p()): "4" and "3" give "1".
			if (fixture.getT1p() != null) {
				t1p.setVisibility(View.VISIBLE); 
				t1p.setText(fixture.getT1p());
				time.setText(String.valueOf(helper.toInt(fixture.getT1s()) - helper.toInt(fixture.getT1p())));
				}
			// Appends the getT2p side the same way, so "4"/"3" and "4"/"2" give "3 - 2" in the
			// extra view and "1 - 2" in the time view.
			if (fixture.getT2p() != null) {
				t1p.setVisibility(View.VISIBLE); 
				t1p.setText(t1p.getText() + " - " + fixture.getT2p());
				time.setText(time.getText() + " - " + String.valueOf(helper.toInt(fixture.getT2s()) - helper.toInt(fixture.getT2p())));
				}
		    if (fixture.getT1i() != null) {
		    	team1Image.getLayoutParams().width = helper.dpToPx(40);
		    	team1Image.getLayoutParams().height = helper.dpToPx(40);
		    	  ImageLoader.with(getActivity())
	    	      .load(helper.getBaseUrl() + this.getResources().getString(R.string.url_img) + String.valueOf(fixture.getT1i()) + ".png")
	    	      .error(this.getResources().getDrawable(R.drawable.ic_action_shield))
	    	      .placeholder(this.getResources().getDrawable(R.drawable.ic_action_shield))
	    	      .into(team1Image);
	    		 team1Image.setVisibility(View.VISIBLE);
		    }
		    if (fixture.getT2i() != null) {
		    	team2Image.getLayoutParams().width = helper.dpToPx(40);
		    	team2Image.getLayoutParams().height = helper.dpToPx(40);
		    	  ImageLoader.with(getActivity())
	    	      .load(helper.getBaseUrl() + this.getResources().getString(R.string.url_img) + String.valueOf(fixture.getT2i()) + ".png")
	    	      .error(this.getResources().getDrawable(R.drawable.ic_action_shield))
	    	      .placeholder(this.getResources().getDrawable(R.drawable.ic_action_shield))
	    	      .into(team2Image);
	    		 team2Image.setVisibility(View.VISIBLE);
		    }
		    TextView formTextView = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_team2_form);
            // A fixture whose getT1s() is "-" adds nothing to form. The three checks in this block
            // and the next are mutually exclusive, so each fixture adds at most one letter.
            if (!fixture.getT1s().equals("-") && (helper.toInt(fixture.getT2s()) > helper.toInt(fixture.getT1s()))) {
			 formTextView.setVisibility(View.VISIBLE);
			 // The letter depends on teamId equalling getT1i(): when getT2s is higher that gives
			 // "l", otherwise "w". The marker shown is on the side with the higher value.
			 if (teamId.equals(fixture.getT1i()))
			  form.add("l");
			 else 
				 form.add("w");  
			}
            
            formTextView = (TextView) fixtureGroup.findViewById(R.id.fixtures_child_team1_form);
            // Mirrors the block above for the getT1s side being higher. Draws add "d" and show
            // neither marker.
            if (!fixture.getT1s().equals("-")) {
			 if (helper.toInt(fixture.getT1s()) > helper.toInt(fixture.getT2s())) {
			  formTextView.setVisibility(View.VISIBLE);
			  if (teamId.equals(fixture.getT1i()))
				  form.add("w");
				 else 
					 form.add("l");  
			  }
			 if (helper.toInt(fixture.getT1s()) == helper.toInt(fixture.getT2s())) {
			  form.add("d");

			  }
			}
		    fixtureGroup.setClickable(true);
		    
    		fixtureGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ActivityMatch.class);
					intent.putExtra("event_id", String.valueOf(fixture.getId()));
    				startActivity(intent);
					
				}
    			
    		});
    		 
		    container1.addView(fixtureGroup);
    		

        
	  }
   }
	    // the most recent result is shown first
	    Collections.reverse(form);

	    // Icons are filled from the reversed form list. Slots past form.size() stay hidden, so
	    // fixtures without a letter shorten the strip from the right.
	    for (int i = 0; i < 5; i++) {
	     	bars.get(i).setVisibility(View.INVISIBLE);

	    	// "w" and "l" pick their icons; anything else, in practice "d", gets the draw icon.
	    	if (form != null && form.size() > i) {
		    	if (form.get(i).equals("w"))
		    		bars.get(i).setImageResource(R.drawable.ic_action_w);
		    	else if (form.get(i).equals("l"))
		    		bars.get(i).setImageResource(R.drawable.ic_action_l);
		    	else 
		    		bars.get(i).setImageResource(R.drawable.ic_action_d);
		    	bars.get(i).setVisibility(View.VISIBLE);
		    }
	    }
	}

}
