/*
 * Shows a player's profile and per-season statistics in an expandable list with a profile header.
 * When a player is bound, buildStats splits the player's stat rows into runs of equal Ts_id and
 * collapses each run into summed category entries, StatsAdapter renders those runs as groups, and
 * bindProfile fills the header with name, metrics, age and a clickable list of teams. The
 * statsGroups list is shared by reference with the adapter, so it is rebuilt in place and the
 * adapter is then notified. Pull-to-refresh asks the hosting ActivityPlayer to reload its data.
 */
package com.sydarix.brazil.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.image.ImageLoader;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.brazil.base.util.DurationFormatter;
import com.sydarix.brazil.base.util.ViewHolder;
import com.sydarix.brazil.team.ActivityTeam;
import com.sydarix.objects.ObjectPlayer;
import com.sydarix.objects.ObjectPlayerStats;
import com.sydarix.objects.ObjectPlayerTeams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentPlayerDashboard extends Fragment_Parent {

	// view
	private View 									rootView;
	private ProgressBar 							progressBar;
	private LinearLayout 							profileHolder;
	private ExpandableListView 						listView;
	/**
	 * One inner list per group of stats; the outer list object is handed to StatsAdapter, so it is
	 * cleared and refilled rather than replaced.
	 */
	private ArrayList<ArrayList<ObjectPlayerStats>> statsGroups;
	private StatsAdapter 							adapter;
	
	// data
	public boolean 				animated = false;
	/**
	 * May be null when the fragment is created without a parsed profile; onCreateView then binds
	 * nothing.
	 */
	private ObjectPlayer 		player;
	
	private SwipeRefreshLayout	swipeRefresh;

    public static FragmentPlayerDashboard newInstance(ObjectPlayer ply){
		return new FragmentPlayerDashboard(ply);
    }
	
	/**
	 * Stores the player as given, null included; onCreateView only builds stats and the profile
	 * when it is not null.
	 */
	public FragmentPlayerDashboard(ObjectPlayer ply){
		player = ply;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		statsGroups = new ArrayList<ArrayList<ObjectPlayerStats>>();
		rootView = inflater.inflate(R.layout.widget_list_view_expandable, container, false);
		listView = (ExpandableListView) rootView.findViewById(R.id.list);
		// The profile header is added before setAdapter, the order older Android list views
		// require for header views.
		listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.frag_stats_player_info, null));
		profileHolder = (LinearLayout) rootView.findViewById(R.id.player_profile_main_holder);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		
		adapter = new StatsAdapter(statsGroups);
		if(helper.isTablet(getActivity())){
			RelativeLayout statsProfileL1 = (RelativeLayout) rootView.findViewById(R.id.frag_stats_profile_ll_1);
			statsProfileL1.setLayoutParams(helper.headerLayoutParams);
		}
		listView.setAdapter(adapter);
		listView.setSelector(android.R.color.transparent);
		
		for(int i = 0; i < statsGroups.size(); i++){
			listView.expandGroup(i);
		}
		
		// swipe layout group
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.material_green_400, 
				R.color.material_blue_light_400, R.color.material_teal_400);
		// The cast assumes the host activity is ActivityPlayer; any other host would throw
		// ClassCastException on a swipe.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				((ActivityPlayer) getActivity()).refreshData();
			}
		});
		
		// With a null player nothing is bound here and the views stay as inflated until bindPlayer
		// is called.
		if(player != null){
			buildStats();
			bindPlayer(player);
		}
		return rootView;
	}
	
	/** 
	 * set swipe layout refreshing state 
	 * */
	public void setRefreshing(boolean refreshing){
    	// Guards calls that arrive before onCreateView has found the swipe layout.
    	if(swipeRefresh != null)
    		swipeRefresh.setRefreshing(refreshing);
	}
	 
	/**
	 * Rebuilds statsGroups from the player's stats in two passes and requires a non-null player.
	 * The first pass splits rows into runs of consecutive equal Ts_id, so rows must arrive ordered
	 * by that id: ids 5,5,8,5 give three groups [5,5], [8] and [5]. The second pass replaces each
	 * run with at most eight summed entries.
	 */
	public void buildStats(){
		// Clearing first makes repeated calls, such as the one in onCreateView followed by the one
		// inside bindPlayer, rebuild the groups rather than append duplicates.
		statsGroups.clear();
		ArrayList<ObjectPlayerStats> stats = new ArrayList<ObjectPlayerStats>();
		for(int i = 0; i < player.getPlayerStats().size(); i++){
			if(i == 0){
				stats.add(player.getPlayerStats().get(i));
			}else{
				// Each row is compared with the last row of the current run; a different Ts_id
				// closes that run and starts a new one.
				if(stats.get(stats.size() - 1).getTs_id() == player.getPlayerStats().get(i).getTs_id()){
					stats.add(player.getPlayerStats().get(i));
				}else{
					statsGroups.add(stats);
					stats = new ArrayList<ObjectPlayerStats>();
					stats.add(player.getPlayerStats().get(i));
				}
			}
		}
		// The loop never closes the final run, so it is added here; an empty stats list leaves
		// statsGroups empty.
		if(stats.size() > 0)
			statsGroups.add(stats);
		
		// sum the counts of related stat types into one entry per category
		for(int i = 0; i < statsGroups.size(); i++){
			// The first row is captured before the group is cleared so its competition, season,
			// team and Ts fields can be copied onto each new summary entry.
			ObjectPlayerStats pStat = statsGroups.get(i).get(0);
			int shotTotal = 0;
			int shotsOnTarget = 0;
			int penalties = 0;
			int pass = 0;
			int yellows = 0;
			int reds = 0;
			int tackles = 0;
			int accuratePasses = 0;
			// For a run holding type 7 count 2, type 18 count 1 and type 15 count 1, shotTotal
			// becomes 3, yellows 1 and reds 1, since type 15 adds to both counters; the rebuilt
			// group then holds types 7 (3), 16 (1) and 14 (1).
			for(int j = 0; j < statsGroups.get(i).size(); j++){
				// shots
				if(statsGroups.get(i).get(j).getType() == 7 || statsGroups.get(i).get(j).getType() == 18)
					shotTotal += statsGroups.get(i).get(j).getCount();
				// shots on target
				if(statsGroups.get(i).get(j).getType() == 12 
						|| statsGroups.get(i).get(j).getType() == 8
						|| statsGroups.get(i).get(j).getType() == 28)
					shotsOnTarget += statsGroups.get(i).get(j).getCount();
				// penalties
				if(statsGroups.get(i).get(j).getType() == 9 
						|| statsGroups.get(i).get(j).getType() == 11
						|| statsGroups.get(i).get(j).getType() == 19)
					penalties += statsGroups.get(i).get(j).getCount();
				// pass
				if(statsGroups.get(i).get(j).getType() == 34)
					pass += statsGroups.get(i).get(j).getCount();
				// yellow
				if(statsGroups.get(i).get(j).getType() == 16 
						|| statsGroups.get(i).get(j).getType() == 15)
					yellows += statsGroups.get(i).get(j).getCount();
				// 2nd yellow + red
				if(statsGroups.get(i).get(j).getType() == 14 
						|| statsGroups.get(i).get(j).getType() == 15)
					reds += statsGroups.get(i).get(j).getCount();	
				// tackles
				if(statsGroups.get(i).get(j).getType() == 32)
					tackles += statsGroups.get(i).get(j).getCount();
				// accurate pass
				if(statsGroups.get(i).get(j).getType() == 20)
					accuratePasses += statsGroups.get(i).get(j).getCount();
			}
			// The raw rows are dropped; only categories with a positive total are added back, in
			// the fixed order below, so a run with no matching types ends as an empty group that
			// the adapter still counts.
			statsGroups.get(i).clear();
			
			// Each summary entry is given one type from its category, and the adapter later maps
			// that type to a title and icon.
			if(shotTotal > 0){
				ObjectPlayerStats newStat = new ObjectPlayerStats();
				newStat.setC_id(pStat.getC_id());
				newStat.setSeason(pStat.getSeason());
				newStat.setT_id(pStat.getT_id());
				newStat.setT_nm(pStat.getT_nm());
				newStat.setTs_id(pStat.getTs_id());
				newStat.setTs_nm(pStat.getTs_nm());
				newStat.setCount(shotTotal);
				newStat.setType(7);
				statsGroups.get(i).add(newStat);
			}
			if(shotsOnTarget > 0){
				ObjectPlayerStats newStat = new ObjectPlayerStats();
				newStat.setC_id(pStat.getC_id());
				newStat.setSeason(pStat.getSeason());
				newStat.setT_id(pStat.getT_id());
				newStat.setT_nm(pStat.getT_nm());
				newStat.setTs_id(pStat.getTs_id());
				newStat.setTs_nm(pStat.getTs_nm());
				newStat.setCount(shotsOnTarget);
				newStat.setType(12);
				statsGroups.get(i).add(newStat);
			}
			if(penalties > 0){
				ObjectPlayerStats newStat = new ObjectPlayerStats();
				newStat.setC_id(pStat.getC_id());
				newStat.setSeason(pStat.getSeason());
				newStat.setT_id(pStat.getT_id());
				newStat.setT_nm(pStat.getT_nm());
				newStat.setTs_id(pStat.getTs_id());
				newStat.setTs_nm(pStat.getTs_nm());
				newStat.setCount(penalties);
				newStat.setType(9);
				statsGroups.get(i).add(newStat);
			}
			if(pass > 0){
				ObjectPlayerStats newStat = new ObjectPlayerStats();
				newStat.setC_id(pStat.getC_id());
				newStat.setSeason(pStat.getSeason());
				newStat.setT_id(pStat.getT_id());
				newStat.setT_nm(pStat.getT_nm());
				newStat.setTs_id(pStat.getTs_id());
				newStat.setTs_nm(pStat.getTs_nm());
				newStat.setCount(pass);
				newStat.setType(34);
				statsGroups.get(i).add(newStat);
			}
			if(yellows > 0){
				ObjectPlayerStats newStat = new ObjectPlayerStats();
				newStat.setC_id(pStat.getC_id());
				newStat.setSeason(pStat.getSeason());
				newStat.setT_id(pStat.getT_id());
				newStat.setT_nm(pStat.getT_nm());
				newStat.setTs_id(pStat.getTs_id());
				newStat.setTs_nm(pStat.getTs_nm());
				newStat.setCount(yellows);
				newStat.setType(16);
				statsGroups.get(i).add(newStat);
			}
			if(reds > 0){
				ObjectPlayerStats newStat = new ObjectPlayerStats();
				newStat.setC_id(pStat.getC_id());
				newStat.setSeason(pStat.getSeason());
				newStat.setT_id(pStat.getT_id());
				newStat.setT_nm(pStat.getT_nm());
				newStat.setTs_id(pStat.getTs_id());
				newStat.setTs_nm(pStat.getTs_nm());
				newStat.setCount(reds);
				newStat.setType(14);
				statsGroups.get(i).add(newStat);
			}
			if(tackles > 0){
				ObjectPlayerStats newStat = new ObjectPlayerStats();
				newStat.setC_id(pStat.getC_id());
				newStat.setSeason(pStat.getSeason());
				newStat.setT_id(pStat.getT_id());
				newStat.setT_nm(pStat.getT_nm());
				newStat.setTs_id(pStat.getTs_id());
				newStat.setTs_nm(pStat.getTs_nm());
				newStat.setCount(tackles);
				newStat.setType(32);
				statsGroups.get(i).add(newStat);
			}
			if(accuratePasses > 0){
				ObjectPlayerStats newStat = new ObjectPlayerStats();
				newStat.setC_id(pStat.getC_id());
				newStat.setSeason(pStat.getSeason());
				newStat.setT_id(pStat.getT_id());
				newStat.setT_nm(pStat.getT_nm());
				newStat.setTs_id(pStat.getTs_id());
				newStat.setTs_nm(pStat.getTs_nm());
				newStat.setCount(accuratePasses);
				newStat.setType(20);
				statsGroups.get(i).add(newStat);
			}
		}
	}
	
	/**
	 * Replaces the bound player, rebuilds and redisplays the groups, expands them and refills the
	 * header. The fade from progress bar to list and profile runs only on the first call, tracked
	 * by animated; later calls rebind without animation.
	 */
	public void bindPlayer(ObjectPlayer p){
		player = p;
		
		buildStats();
		adapter.setGroups(statsGroups);
		
		// A rebuild can change the number of groups, so every current position is expanded again
		// after the adapter is notified.
		for(int i = 0; i < statsGroups.size(); i++)
			listView.expandGroup(i);
		
		bindProfile();
		if(!animated){
			Animation anim = helper.fadeOut(500);
			progressBar.startAnimation(anim);
			progressBar.setVisibility(View.GONE);
			
    		anim = helper.fadeIn(500);
    		listView.startAnimation(anim);
    		listView.setVisibility(View.VISIBLE);
    		
    		anim = helper.fadeIn(500);
    		profileHolder.startAnimation(anim);
    		profileHolder.setVisibility(View.VISIBLE);
    		
    		animated = true;
		}
	}
	
	/**
	 * Fills the header views from player; both player and its getDob value must be non-null,
	 * because the birth date is used before the try block.
	 */
	public void bindProfile(){
		// name
		TextView name = (TextView) rootView.findViewById(R.id.player_profile_name);
		name.setText(player.getNm());
		// position
		TextView position = (TextView) rootView.findViewById(R.id.player_profile_position);
		position.setText(helper.getPositionName(player.getPos()));
		// dob
		TextView dob = (TextView) rootView.findViewById(R.id.player_profile_dob);
		// The stored yyyy-MM-dd text is shown with slashes in place of dashes.
		dob.setText(player.getDob().replace("-", "/"));
		
		// image
		ImageView image = (ImageView) rootView.findViewById(R.id.player_profile_image);
		// The image URL is the base URL, a resource path, the player id and ".jpg"; avatar_small
		// is shown if loading fails.
		String playerImageUrl = helper.getBaseUrl() + getResources().getString(R.string.url_team_sq_img_full) + player.getId() + ".jpg";
		ImageLoader.with(getActivity())
				.load(playerImageUrl)
				.error(getResources().getDrawable(R.drawable.avatar_small))
				.into(image);
		
		// metrics weight
		TextView metricsWeight = (TextView) rootView.findViewById(R.id.player_metrics_weight_value);
		metricsWeight.setText(player.getW() + " kg");
		// metrics height
		TextView metricsHeight = (TextView) rootView.findViewById(R.id.player_metrics_height_value);
		metricsHeight.setText(player.getH() + " cm");
		// metrics country
		TextView metricsCountry = (TextView) rootView.findViewById(R.id.player_metrics_country_value);
		metricsCountry.setText(player.getCnm());
		// age
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			Date birthdate = dateFormat.parse(player.getDob());
			Date now = new Date();
			// Age is the milliseconds between the parsed birth date and now, formatted by
			// DurationFormatter; a parse failure is caught and the age view keeps its previous
			// text.
			long diff = now.getTime() - birthdate.getTime();
			TextView metricsAge = (TextView) rootView.findViewById(R.id.player_metrics_age_value);
			metricsAge.setText(DurationFormatter.formatDuration(diff));
		}catch(Exception e){
			e.printStackTrace();
		}
		// teams
		LinearLayout teamsHolder = (LinearLayout) rootView.findViewById(R.id.player_profile_teams);
		// Clearing the holder first stops repeated binds from stacking duplicate team rows.
		teamsHolder.removeAllViews();
		for(int i = 0; i < player.getPlayerTeams().size(); i++){
			View teamChild = getActivity().getLayoutInflater().inflate(R.layout.item_player_teams, null);
			teamChild.setOnClickListener(new TeamClickListener(player.getPlayerTeams().get(i)));
			// team name
			TextView teamName = (TextView) teamChild.findViewById(R.id.player_team);
			teamName.setText(player.getPlayerTeams().get(i).gettNm());
			// team dates
			TextView teamDates = (TextView) teamChild.findViewById(R.id.player_dates);
			String dates = "";
			// A null or "0000-00-00" start or end leaves that side blank, so a spell with no end
			// shows the start date, " - " and nothing after.
			if(player.getPlayerTeams().get(i).getDf() != null && !player.getPlayerTeams().get(i).getDf().equals("0000-00-00")){
				dates+= player.getPlayerTeams().get(i).getDf().replace("-", "/") ;
			}
			dates +=" - ";
			if(player.getPlayerTeams().get(i).getDt() != null && !player.getPlayerTeams().get(i).getDt().equals("0000-00-00")){
				dates+=player.getPlayerTeams().get(i).getDt().replace("-", "/");
			}
			teamDates.setText(dates);
			// active
			ImageView active = (ImageView) teamChild.findViewById(R.id.player_active);
			active.setImageResource(R.drawable.ic_action_active_not);
			// The inactive icon is the default and is replaced only when getAct is exactly "yes";
			// getAct must not be null here.
			if(player.getPlayerTeams().get(i).getAct().equals("yes")){
				active.setImageResource(R.drawable.ic_action_active);
			}
			// team logo
			ImageView logo = (ImageView) teamChild.findViewById(R.id.player_logo);
			final String url = helper.getBaseUrl() + getResources().getString(R.string.url_img) + player.getPlayerTeams().get(i).gettID() + ".png";
			ImageLoader.with(getActivity())
				.load(url)
				.error(getResources().getDrawable(R.drawable.ic_action_shield))
				.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
                .into(logo);
			// separator
			if(i != 0){
				// When a row's active flag differs from the previous row's, the height in the
				// separator's layout params is set to 5 pixels, marking the boundary between rows
				// of each kind.
				if(!player.getPlayerTeams().get(i).getAct().equals(player.getPlayerTeams().get(i-1).getAct())){
					TextView separatorUp = (TextView) teamChild.findViewById(R.id.player_separator_up);
					ViewGroup.LayoutParams params = separatorUp.getLayoutParams();
					params.height = 5;
				}
			}
			// add to view
			teamsHolder.addView(teamChild);
		}
	}
	
	/**
	 * Holds one team per row so a tap opens ActivityTeam with that team's id and name passed as
	 * string extras.
	 */
	public class TeamClickListener implements View.OnClickListener{

		private ObjectPlayerTeams team;
		
		public TeamClickListener(ObjectPlayerTeams t){
			team = t;
		}
		
		@Override
		public void onClick(View v) {
			// show team
			Intent teamActivity = new Intent(getActivity(), ActivityTeam.class);
			teamActivity.putExtra("team_id", String.valueOf(team.gettID()));
			teamActivity.putExtra("team_name", String.valueOf(team.gettNm()));
	   		startActivity(teamActivity);
		}
		
	}
	
	/**
	 * Adapts statsGroups for the expandable list: each group header shows the competition name,
	 * season, flag and team logo taken from its first entry, and each child shows one summary
	 * stat's title, icon and count. Ids are plain positions and hasStableIds reports false, so the
	 * list does not rely on ids surviving a data change.
	 */
	public class StatsAdapter extends BaseExpandableListAdapter {
	    public ArrayList<ArrayList<ObjectPlayerStats>> groups;
	    private LayoutInflater inflater;
	    
	    public StatsAdapter(ArrayList<ArrayList<ObjectPlayerStats>> groups) {
	        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        this.groups = groups;
	    }

	    /**
	     * bindPlayer passes the same list object it already holds; notifyDataSetChanged makes the
	     * list re-read group counts and redraw its rows.
	     */
	    public void setGroups(ArrayList<ArrayList<ObjectPlayerStats>> groups){
	        this.groups = groups;
	        notifyDataSetChanged();
	    }
	    
	    @Override
	    public Object getChild(int groupPosition, int childPosition) {
	        return groups.get(groupPosition).get(childPosition);
	    }

	    @Override
	    public long getChildId(int groupPosition, int childPosition) {
	        return childPosition;
	    }

	    @Override
	    public int getChildrenCount(int groupPosition) {
	        return groups.get(groupPosition).size();
	    }

	    @Override
	    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	        // A recycled view carries the ViewHolder stored in its tag at the end of this method;
	        // a newly inflated view gets a fresh holder.
	        if (convertView == null) {
	        	holder = new ViewHolder();
	        	convertView = inflater.inflate(R.layout.item_player_history_child, null);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        if(helper.isTablet(getActivity())){
	        	RelativeLayout childLayout = (RelativeLayout) convertView.findViewById(R.id.player_stats_layout);
	        	childLayout.setLayoutParams(helper.childLayoutParams);
	        }
	        
	        // clickable
	        ((RelativeLayout) convertView.findViewById(R.id.player_stats_layout)).setClickable(true);
	        ((RelativeLayout) convertView.findViewById(R.id.player_stats_layout)).setBackgroundResource(R.drawable.background_middle_selector);
	        if(isLastChild){
	        	((RelativeLayout) convertView.findViewById(R.id.player_stats_layout)).setBackgroundResource(R.drawable.background_middle_selector);
	        }
	        
	        // title and icon
	        holder.text = (TextView) convertView.findViewById(R.id.textView1);
	        // Title and icon come from helper lookups keyed by the summary type that buildStats
	        // assigned.
	        holder.text.setText(helper.getStatTitle(groups.get(groupPosition).get(childPosition).getType()));
	        holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
	        holder.image.setImageResource(helper.getStatIcon(groups.get(groupPosition).get(childPosition).getType()));
	        // count
	        holder.text = (TextView) convertView.findViewById(R.id.textView2);
	        holder.text.setText(String.valueOf(groups.get(groupPosition).get(childPosition).getCount()));
	        
	        convertView.setTag(holder);
	        return convertView;
	    }

	    @Override
	    public Object getGroup(int groupPosition) {
	        return groups.get(groupPosition);
	    }

	    @Override
	    public int getGroupCount() {
	        return groups.size();
	    }

	    @Override
	    public long getGroupId(int groupPosition) {
	        return groupPosition;
	    }

	    @Override
	    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
	    	
	    	ViewHolder holder;
	    	if (convertView == null) {
	        	holder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.item_player_history_parent, null);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	    	
	    	if(helper.isTablet(getActivity())){
	    		RelativeLayout parentLayout = (RelativeLayout) convertView.findViewById(R.id.player_stats_parent_layout);
	        	parentLayout.setLayoutParams(helper.headerLayoutParams);
	    	}
	    	
	    	// Only non-empty groups get their text and images set; an empty group produced by
	    	// buildStats keeps whatever the view already shows.
	    	if(groups.get(groupPosition) != null && groups.get(groupPosition).size() > 0){
	    		
	    		if (isExpanded){
	    			RelativeLayout parentLayout = (RelativeLayout) convertView.findViewById(R.id.player_stats_parent_layout);
	    			parentLayout.setBackgroundResource(R.drawable.background_middle_selector);
	    			TextView separator = (TextView) convertView.findViewById(R.id.live_match_separator);
	    			separator.setVisibility(View.VISIBLE);
	    		} else {
	    			RelativeLayout parentLayout = (RelativeLayout) convertView.findViewById(R.id.player_stats_parent_layout);
	    			parentLayout.setBackgroundResource(R.drawable.background_middle_selector);
	    			TextView separator = (TextView) convertView.findViewById(R.id.live_match_separator);
	    			separator.setVisibility(View.GONE);
	    		}

	    		// season title
		        holder.text = (TextView) convertView.findViewById(R.id.textView1);
		        // The header reads the first entry's Ts_nm, then " - ", then its season.
		        String seasonTitle = groups.get(groupPosition).get(0).getTs_nm() + " - " + groups.get(groupPosition).get(0).getSeason();
		        holder.text.setText(seasonTitle);
		        // country flag
		        holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
		        // Both header images are forced to a 25dp square, converted by helper.dpToPx,
		        // before the image is loaded.
		        holder.image.getLayoutParams().width = helper.dpToPx(25);
		        holder.image.getLayoutParams().height = helper.dpToPx(25);
		        String flagUrl = helper.getBaseUrl() + getResources().getString(R.string.url_img_flags);
		        // The flag URL is the base URL, a flags path and the code that getFlagFileName
		        // returns for the competition's C_id.
		        String flag = helper.getFlagFileName(groups.get(groupPosition).get(0).getC_id());
		        ImageLoader.with(getActivity())
	            	.load(flagUrl + flag)
	            	.into(holder.image);

		        // team name
		        holder.text = (TextView) convertView.findViewById(R.id.textView2);
		        holder.text.setText(groups.get(groupPosition).get(0).getT_nm());
		        // team logo
		        holder.image = (ImageView) convertView.findViewById(R.id.imageView2);
		        holder.image.getLayoutParams().width = helper.dpToPx(25);
		        holder.image.getLayoutParams().height = helper.dpToPx(25);
		        // The team logo URL follows the same pattern as the logos in bindProfile: base
		        // URL, url_img path, team id and ".png".
		        final String url_logo = helper.getBaseUrl() + getResources().getString(R.string.url_img) + groups.get(groupPosition).get(0).getT_id() + ".png";
		        ImageLoader.with(getActivity())
	            	.load(url_logo)
	            	.into(holder.image);
	    	}
	        
	        convertView.setTag(holder);
	        return convertView;
	    }

	    @Override
	    public boolean hasStableIds() {
	        return false;
	    }

	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
	    }
	}
	
}
