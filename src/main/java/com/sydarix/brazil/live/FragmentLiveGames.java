/*
 * Shows a list of live matches in an expandable list, with one group per inner list of the nested
 * list it is given, and each child row is one match. updateMatches takes new data: it copies the
 * outer list, gathers every match of a favorite team into an extra leading group, and passes the
 * result to the inner adapter. It then re-expands the groups if they were left expanded.
 * Pull-to-refresh asks ActivityMain for new data, and setRefreshing stops the spinner. The
 * fragment and adapter share hasFavorites, which decides whether group 0 is drawn as the favorites
 * header.
 */
package com.sydarix.brazil.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.image.ImageLoader;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.MatchComparator;
import com.sydarix.brazil.base.util.ViewHolder;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.brazil.lite.ActivityCompLite;
import com.sydarix.brazil.match.ActivityMatch;
import com.sydarix.objects.ObjectLiveMatch;
import com.sydarix.objects.ObjectTeam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FragmentLiveGames extends Fragment_Parent {

	private ExpandableListView listView;
	private LiveGamesAdapter adapter;
	private ProgressBar progressBar;
	private SwipeRefreshLayout refreshLayout;
	
	/**
	 * Records the last choice passed to setAllGroupsExpanded so that updateMatches can re-expand
	 * after new data arrives; it starts true, so the first load opens every group.
	 */
	private boolean groupsExpanded = true;
	/**
	 * Once true, later updates skip the fade-in, so the list fades in and the spinner fades out at
	 * most once per fragment instance.
	 */
	public boolean animationShown = false;
	private ArrayList<ArrayList<ObjectLiveMatch>> matches;
	/**
	 * True only while matches starts with the favorites group; getGroupView reads it to draw group
	 * 0 with the favorites title and star instead of a league header.
	 */
	public boolean hasFavorites = false;

	/**
	 * The list is kept by reference, and the adapter built in onCreateView reads it, so before the
	 * first updateMatches there is no favorites group and hasFavorites is false.
	 */
	public FragmentLiveGames(ArrayList<ArrayList<ObjectLiveMatch>> matches) {
		this.matches = matches;
	}

	public static FragmentLiveGames newInstance(
			ArrayList<ArrayList<ObjectLiveMatch>> matches) {
		return new FragmentLiveGames(matches);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain the list, progress and swipe-refresh ids; a missing id makes
		// findViewById return null and a later call on it fails.
		View view = inflater.inflate(R.layout.widget_list_view_expandable,
				container, false);
		listView = (ExpandableListView) view.findViewById(R.id.list);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		adapter = new LiveGamesAdapter(matches);
		listView.setAdapter(adapter);
		listView.setSelector(android.R.color.transparent);
		refreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.activity_main_swipe_refresh_layout);
		// Scheme colors for animation
        refreshLayout.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);
        // The host is cast to ActivityMain on every pull, so this fragment only works inside that
        // activity; any other host throws ClassCastException.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				((ActivityMain)getActivity()).refreshLive();
			}
		});
		return view;
	}
	
	/**
	 * The null check lets this be called before onCreateView has created the refresh layout, in
	 * which case nothing happens.
	 */
	public void setRefreshing(boolean value){
		if(refreshLayout!=null){
			refreshLayout.setRefreshing(value);
		}
	}

	/**
	 * Loops over matches.size(), which after updateMatches counts the favorites group too;
	 * listView must exist, so call this only after onCreateView.
	 */
	public void setAllGroupsExpanded(boolean expanded) {
		if (expanded) {
			for (int i = 0; i < matches.size(); i++) {
				listView.expandGroup(i);
			}
			groupsExpanded = true;
		} else {
			for (int i = 0; i < matches.size(); i++) {
				listView.collapseGroup(i);
			}
			groupsExpanded = false;
		}
	}

	/**
	 * The parameter shadows the field, and the next line replaces it with a shallow copy: only the
	 * outer list is new, and the inner lists and match objects are shared. Example: 3 league
	 * groups with two matches of a favorite team gives 4 groups; group 0 holds those two, and they
	 * stay in their league groups as well.
	 */
	public void updateMatches(ArrayList<ArrayList<ObjectLiveMatch>> matches,
			boolean skipAnimation) {
		matches = new ArrayList<ArrayList<ObjectLiveMatch>>(matches);
		this.matches = matches;
		hasFavorites = false;
		ArrayList<ObjectLiveMatch> favoriteMatches = new ArrayList<ObjectLiveMatch>();
		// A match joins the favorites group when either team id, turned into a string, is a key of
		// the favorite teams map.
		HashMap<String, ObjectTeam> favoriteTeams = helper.getFavoriteTeams();
		for (int i = 0; i < matches.size(); i++) {
			for (int j = 0; j < matches.get(i).size(); j++) {
				if (favoriteTeams.containsKey(String.valueOf(matches.get(i)
						.get(j).getT1ID()))
						|| favoriteTeams.containsKey(String.valueOf(matches
								.get(i).get(j).getT2ID()))) {
					favoriteMatches.add(matches.get(i).get(j));
				}
			}
		}
		// Matches of favorite teams are shown as an extra first group
		if (favoriteMatches.size() > 0) {
			Collections.sort(favoriteMatches, new MatchComparator());
			// This inserts into the copy made above, so the caller's list, shown again on the next
			// filter change, never gains a second favorites group; the other groups move down by one.
			matches.add(0, favoriteMatches);
			hasFavorites = true;
		}
		adapter.updateMatches(matches);
		// Every index is expanded again so that groups added by this update, such as the leading
		// favorites group, open like the rest.
		if (groupsExpanded) {
			for (int i = 0; i < matches.size(); i++) {
				listView.expandGroup(i);
			}
		}
		// With skipAnimation true, the progress bar and the list visibility stay as they are until
		// a later call that does not skip.
		if (!animationShown && !skipAnimation) {
			listView.startAnimation(helper.fadeIn(500));
			listView.setVisibility(View.VISIBLE);
			animationShown = true;
			progressBar.startAnimation(helper.fadeOut(500));
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads rows from its own matches field, which updateMatches replaces, while hasFavorites
	 * comes from the enclosing fragment.
	 */
	public class LiveGamesAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;
		public ArrayList<ArrayList<ObjectLiveMatch>> matches;
		/**
		 * Reloaded on every updateMatches, so the bell icons follow the current notification
		 * settings after each data refresh.
		 */
		private HashMap<String, ObjectTeam> notifiedTeams;

		public LiveGamesAdapter(ArrayList<ArrayList<ObjectLiveMatch>> matches) {
			this.matches = matches;
			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Not the favorite teams of the favorites group, so bell icons and that group can differ.
			notifiedTeams = helper.getNotifiedTeams();
		}

		public void updateMatches(ArrayList<ArrayList<ObjectLiveMatch>> matches) {
			this.matches = matches;
			notifiedTeams = helper.getNotifiedTeams();
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return matches.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions, which fits hasStableIds returning false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return matches.get(groupPosition).size();
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled row brings back its holder from the tag, but each field is still looked
			// up again below, because the holder only keeps the last view assigned.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_live_match, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (helper.isTablet(getActivity())) {
				((RelativeLayout) convertView
						.findViewById(R.id.live_match_holder))
						.setLayoutParams(helper.childLayoutParams);
			}
			((RelativeLayout) convertView.findViewById(R.id.live_match_holder))
					.setClickable(true);
			((RelativeLayout) convertView.findViewById(R.id.live_match_holder))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// When offline, no screen opens and a message is shown instead.
							if (helper.isOnline(getActivity())) {
								Intent intent = new Intent(getActivity(),
										ActivityMatch.class);
								intent.putExtra("event_id",
										String.valueOf(matches.get(groupPosition).get(childPosition).geteID()));
								startActivity(intent);
							} else {
								helper.showOfflineMessage();
							}
						}
					});
			((RelativeLayout) convertView.findViewById(R.id.live_match_holder))
					.setBackgroundResource(R.drawable.background_middle_selector);
			if (isLastChild) {
				((RelativeLayout) convertView
						.findViewById(R.id.live_match_holder))
						.setBackgroundResource(R.drawable.background_middle_selector);
			}
			holder.textView = (TextView) convertView
					.findViewById(R.id.live_match_home_textview);
			holder.textView.setText(matches.get(groupPosition)
					.get(childPosition).getT1NM());
			holder.textView = (TextView) convertView
					.findViewById(R.id.live_match_away_textview);
			holder.textView.setText(matches.get(groupPosition)
					.get(childPosition).getT2NM());
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.live_match_notif_home);
			// Each bell icon is reset to INVISIBLE before the check, because a recycled row would
			// otherwise keep the bell from a different match.
			holder.imageView.setVisibility(View.INVISIBLE);
			if (notifiedTeams.containsKey(String.valueOf(matches
					.get(groupPosition).get(childPosition).getT1ID()))) {
				holder.imageView.setVisibility(View.VISIBLE);
			}
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.live_match_notif_away);
			holder.imageView.setVisibility(View.INVISIBLE);
			if (notifiedTeams.containsKey(String.valueOf(matches
					.get(groupPosition).get(childPosition).getT2ID()))) {
				holder.imageView.setVisibility(View.VISIBLE);
			}
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.live_match_team1logo);
			holder.imageView.setVisibility(View.VISIBLE);
			// The logo URL is the base URL, then the url_img35 string, then the team id, then
			// ".png". For team id 42 it ends in "42.png". The shield icon shows while loading and
			// on failure.
			ImageLoader.with(getActivity())
				.load(helper.getBaseUrl()
						+ getResources().getString(R.string.url_img35)
						+ String.valueOf(matches.get(groupPosition)
								.get(childPosition).getT1ID()) + ".png")
				.error(getResources()
						.getDrawable(R.drawable.ic_action_shield))
					.placeholder(getResources()
						.getDrawable(R.drawable.ic_action_shield))
					.into(holder.imageView);
			// The logo is forced to 20dp square whatever size the layout gives it.
			holder.imageView.getLayoutParams().width = helper.dpToPx(20);
			holder.imageView.getLayoutParams().height = helper.dpToPx(20);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.live_match_team2logo);
			holder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.with(getActivity())
				.load(helper.getBaseUrl()
						+ getResources().getString(R.string.url_img35)
						+ String.valueOf(matches.get(groupPosition)
								.get(childPosition).getT2ID()) + ".png")
					.error(getResources()
						.getDrawable(R.drawable.ic_action_shield))
					.placeholder(getResources()
						.getDrawable(R.drawable.ic_action_shield))
					.into(holder.imageView);
			holder.imageView.getLayoutParams().width = helper.dpToPx(20);
			holder.imageView.getLayoutParams().height = helper.dpToPx(20);
			// An empty status string marks a match with no score to show yet: the kickoff time
			// appears, and the score and status views are hidden.
			if (matches.get(groupPosition).get(childPosition).getSts().equals("")) {
				holder.textView = (TextView) convertView
						.findViewById(R.id.live_match_time);
				holder.textView.setVisibility(View.VISIBLE);
				// formatTime gets selectedDate, a space, and the match time; any exception falls
				// back to showing the raw time text.
				try {
					holder.textView.setText(helper.formatTime(ActivityMain.selectedDate
							+ " "
							+ matches.get(groupPosition).get(childPosition).getTime()));
				} catch (Exception e) {
					holder.textView.setText(matches.get(groupPosition).get(childPosition).getTime());
				}
				holder.textView = (TextView) convertView
						.findViewById(R.id.live_match_score_diviner);
				holder.textView.setVisibility(View.INVISIBLE);
				holder.textView = (TextView) convertView
						.findViewById(R.id.live_match_status);
				holder.textView.setVisibility(View.GONE);
			} else {
				// The score reads home result, " - ", away result; for example "2" and "1" give "2
				// - 1".
				holder.textView = (TextView) convertView
						.findViewById(R.id.live_match_score_diviner);
				holder.textView.setText(matches.get(groupPosition).get(childPosition).getT1R());
				holder.textView.setText(holder.textView.getText() + " - "+ matches.get(groupPosition).get(childPosition).getT2R());
				holder.textView.setVisibility(View.VISIBLE);
				holder.textView = (TextView) convertView
						.findViewById(R.id.live_match_time);
				holder.textView.setVisibility(View.GONE);
				holder.textView = (TextView) convertView
						.findViewById(R.id.live_match_status);
				holder.textView.setVisibility(View.VISIBLE);
				// Statuses in this list are shown as their raw code in grey. "HT" is shown as is
				// in green. Any other status is treated as a minute and gets an apostrophe, so
				// "67" shows "67'" in green.
				if (matches.get(groupPosition).get(childPosition).getSts().equals("FT")
						|| matches.get(groupPosition).get(childPosition).getSts().equals("AET")
						|| matches.get(groupPosition).get(childPosition).getSts().equals("CA")
						|| matches.get(groupPosition).get(childPosition).getSts().equals("PP")
						|| matches.get(groupPosition).get(childPosition).getSts().equals("")
						|| matches.get(groupPosition).get(childPosition).getSts().equals("AB")) {
					holder.textView.setTextColor(getResources().getColor(R.color.text_secondary));
					holder.textView.setText(matches.get(groupPosition)
							.get(childPosition).getSts());
				} else {
					if (matches.get(groupPosition).get(childPosition).getSts()
							.equals("HT")) {
						holder.textView.setText(matches.get(groupPosition)
								.get(childPosition).getSts());
					} else {
						holder.textView
								.setText(matches.get(groupPosition)
										.get(childPosition).getSts() + "'");
					}
					holder.textView.setTextColor(getResources().getColor(
							R.color.font_green_54));
				}
				// Recolors FT, AET, PP and AB red after the grey set above, so of that set only CA
				// stays grey.
				if (matches.get(groupPosition).get(childPosition).getSts().equals("FT")
						|| matches.get(groupPosition).get(childPosition).getSts().equals("AET")
						|| matches.get(groupPosition).get(childPosition).getSts().equals("PP")
						|| matches.get(groupPosition).get(childPosition).getSts()
								.equals("AB")) {
					holder.textView.setTextColor(getResources().getColor(
							R.color.font_red_54));
				}
			}
			// The penalty line is hidden first so a recycled row does not keep it. With a home
			// penalty value, the score line is rewritten to the home result minus that value.
			holder.textView = (TextView) convertView
					.findViewById(R.id.live_match_score_penalty_diviner);
			holder.textView.setVisibility(View.GONE);
			if (matches.get(groupPosition).get(childPosition).getT1Pen() != null) {
				holder.textView.setVisibility(View.VISIBLE);
				holder.textView.setText(matches.get(groupPosition)
						.get(childPosition).getT1Pen());
				holder.textView = (TextView) convertView
						.findViewById(R.id.live_match_score_diviner);
				// Example: home result "4", penalty "3", so the score line becomes "1". The away
				// part below then appends its own difference.
				holder.textView.setText(String.valueOf(helper
						.toInt(matches.get(groupPosition).get(childPosition).getT1R())
						- helper.toInt(matches.get(groupPosition)
								.get(childPosition).getT1Pen())));
			}
			holder.textView = (TextView) convertView
					.findViewById(R.id.live_match_score_penalty_diviner);
			// The away part adds " - " and its value to the text the home part just wrote. So home
			// 4/3 and away 3/2 give a penalty line of "3 - 2" and a score line of "1 - 1".
			if (matches.get(groupPosition).get(childPosition).getT2Pen() != null) {
				holder.textView.setVisibility(View.VISIBLE);
				holder.textView.setText(holder.textView.getText() + " - "
						+ matches.get(groupPosition).get(childPosition).getT2Pen());
				holder.textView = (TextView) convertView
						.findViewById(R.id.live_match_score_diviner);
				holder.textView.setText(holder.textView.getText()
						+ " - "
						+ String.valueOf(helper.toInt(matches.get(groupPosition)
								.get(childPosition).getT2R())
								- helper.toInt(matches.get(groupPosition)
										.get(childPosition).getT2Pen())));
			}
			// Storing the holder lets the recycling path above get it back with getTag.
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return matches.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return matches.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * The header text and flag come from the first match of the group, so every group must
		 * hold at least one match or get(0) throws.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.item_live_parent, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (helper.isTablet(getActivity())) {
				((RelativeLayout) convertView
						.findViewById(R.id.live_separator_layout))
						.setLayoutParams(helper.groupLayoutParams);
			}
			// The separator text is shown only while the group is expanded; the background is the
			// same in both states.
			if (isExpanded) {
				((RelativeLayout) convertView
						.findViewById(R.id.live_separator_layout))
						.setBackgroundResource(R.drawable.background_middle_selector);
				((TextView) convertView.findViewById(R.id.live_match_separator))
						.setVisibility(View.VISIBLE);
			} else {
				((RelativeLayout) convertView
						.findViewById(R.id.live_separator_layout))
						.setBackgroundResource(R.drawable.background_middle_selector);
				((TextView) convertView.findViewById(R.id.live_match_separator))
						.setVisibility(View.GONE);
			}
			holder.textView = (TextView) convertView
					.findViewById(R.id.live_separator_country_textview);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.live_separator_flag_imageview);
			// Without favorites every group is a league header. If cFK is not 11, the title is
			// "country-tournament"; if it is 11, the title is only the tournament name. The flag
			// file name is derived from cFK.
			if (!hasFavorites) {
				if (matches.get(groupPosition).get(0).getcFK() != 11) {
					holder.textView.setText(matches.get(groupPosition).get(0)
							.getcNM()
							+ "-"
							+ matches.get(groupPosition).get(0)
									.getTsNm());
				}
				if (matches.get(groupPosition).get(0).getcFK() == 11) {
					holder.textView.setText(matches.get(groupPosition).get(0)
							.getTsNm());
				}
				holder.imageView.getLayoutParams().width = helper.dpToPx(25);
				holder.imageView.getLayoutParams().height = helper.dpToPx(25);
				ImageLoader.with(getActivity())
						.load(helper.getBaseUrl()
								+ getResources().getString(
										R.string.url_img_flags)
								+ helper.getFlagFileName(matches.get(groupPosition).get(
										0).getcFK()))
							.into(holder.imageView);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.live_separator_league_click);
				holder.imageView.setVisibility(View.VISIBLE);
				// The menu listener gets the group's first match, whose tournament id and name are
				// used to open the table.
				holder.imageView.setOnClickListener(new LeagueMenuListener(matches
						.get(groupPosition).get(0)));
			} else {
				// With favorites, group 0 shows the favorites title and star, and its menu button
				// is hidden. Every other group is drawn like a league header.
				if (groupPosition == 0) {
					holder.textView.setText(getResources().getString(
							R.string.teams_favorite));
					holder.imageView.getLayoutParams().width = helper.dpToPx(25);
					holder.imageView.getLayoutParams().height = helper.dpToPx(25);
					holder.imageView.setImageResource(R.drawable.ic_action_star_full);
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.live_separator_league_click);
					holder.imageView.setVisibility(View.INVISIBLE);
				} else {
					if (matches.get(groupPosition).get(0).getcFK() != 11) {
						holder.textView.setText(matches.get(groupPosition)
								.get(0).getcNM()
								+ "-"
								+ matches.get(groupPosition).get(0)
										.getTsNm());
					}
					if (matches.get(groupPosition).get(0).getcFK() == 11) {
						holder.textView.setText(matches.get(groupPosition)
								.get(0).getTsNm());
					}
					holder.imageView.getLayoutParams().width = helper.dpToPx(25);
					holder.imageView.getLayoutParams().height = helper.dpToPx(25);
					ImageLoader.with(getActivity())
							.load(helper.getBaseUrl()
									+ getResources().getString(
											R.string.url_img_flags)
									+ helper.getFlagFileName(matches.get(groupPosition).get(0).getcFK()))
								.into(holder.imageView);
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.live_separator_league_click);
					holder.imageView.setVisibility(View.VISIBLE);
					holder.imageView.setOnClickListener(new LeagueMenuListener(matches
							.get(groupPosition).get(0)));
				}
			}
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions that shift when the favorites group is inserted, so they are not
			// reported as stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Opens the menu_live_3dots popup for one league header. Only the show_table item does
	 * anything: it opens ActivityCompLite with the tournament id and name as string extras.
	 */
	private class LeagueMenuListener implements View.OnClickListener {

		private ObjectLiveMatch match;
		
		public LeagueMenuListener(ObjectLiveMatch match) {
			this.match = match;
		}

		@Override
		public void onClick(final View v) {
			PopupMenu popup = new PopupMenu(getActivity(), v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_live_3dots, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == R.id.show_table){
						Intent intent= new Intent(getActivity(),ActivityCompLite.class);
						intent.putExtra("ts_id",String.valueOf(match.getTsID()));
						intent.putExtra("ts_nm",String.valueOf(match.getTsNm()));
						startActivity(intent);
					}
					// Returns true for every item, so each menu click counts as handled, including
					// items that do nothing.
					return true;
				}
			});
			popup.show();
		}
		
	}

}
