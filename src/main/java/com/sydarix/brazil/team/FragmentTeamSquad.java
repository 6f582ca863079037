/*
 * The squad tab of a team: an expandable list with one group per position and one row per player.
 * The adapter reads titles and groups straight from the fragment's fields, so setSquad only swaps
 * the lists, notifies and expands. setListShown switches between the progress bar and the list. It
 * remembers the requested state in listShown, so a view built later shows the same state. A player
 * row opens ActivityPlayer when the device is online. Refresh goes to ActivityMain or
 * ActivityTeam, whichever hosts the tab.
 */
package com.sydarix.brazil.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.brazil.base.util.ViewHolder;
import com.sydarix.brazil.player.ActivityPlayer;
import com.sydarix.objects.ObjectPlayer;

import java.util.ArrayList;

/**
 * The squad tab of a team: one group per position, a row per player with his name; a player opens
 * ActivityPlayer with his profile.
 */
public class FragmentTeamSquad extends Fragment_Parent {

	protected View rootView;
	protected ExpandableListView listView;
	protected ProgressBar progressBar;
	protected SwipeRefreshLayout swipeRefresh;
	/**
	 * Null until onCreateView; setSquad checks it to know whether a view exists.
	 */
	private SquadAdapter adapter;

	private ArrayList<String> titles;
	private ArrayList<ArrayList<ObjectPlayer>> groups;
	private String teamId;
	/**
	 * True once the list has faded in on the current view; reset per view so each new view fades
	 * in once.
	 */
	public boolean loaded = false;
	/**
	 * The last state asked of setListShown, kept across views.
	 */
	private boolean listShown = false;

	public static FragmentTeamSquad newInstance(ArrayList<String> titles, ArrayList<ArrayList<ObjectPlayer>> groups,
			String teamId, int leagueType) {
		return new FragmentTeamSquad(titles, groups, teamId);
	}

	public FragmentTeamSquad(ArrayList<String> titles, ArrayList<ArrayList<ObjectPlayer>> groups, String teamId) {
		this.titles = titles;
		this.groups = groups;
		this.teamId = teamId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.widget_list_view_expandable, container, false);
		listView = (ExpandableListView) rootView.findViewById(R.id.list);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		// A transparent selector keeps rows from showing a highlight on press.
		listView.setSelector(android.R.color.transparent);
		adapter = new SquadAdapter();
		listView.setAdapter(adapter);
		// Every group starts expanded.
		expandGroups();

		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400,
				R.color.material_teal_400);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The host must be ActivityMain or ActivityTeam; any other host makes the cast
				// below throw ClassCastException.
				if (getActivity() instanceof ActivityMain) {
					((ActivityMain) getActivity()).refreshTeam();
				} else {
					((ActivityTeam) getActivity()).refreshData();
				}
			}
		});

		// A squad that arrived before the view shows at once.
		loaded = false;
		// Replays the last requested state on the new view.
		setListShown(listShown);
		return rootView;
	}

	/** May be called before onCreateView or after the view is gone. */
	public void setRefreshing(boolean refreshing) {
		// swipeRefresh is null before onCreateView, so the call is then ignored.
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(refreshing);
		}
	}

	/** titles and groups are parallel: group i holds the players of the position titles.get(i). */
	public void setSquad(ArrayList<String> titles, ArrayList<ArrayList<ObjectPlayer>> groups) {
		this.titles = titles;
		this.groups = groups;
		// Without an adapter the new lists are only stored, and onCreateView's adapter reads them.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// Expanded again so that groups added by the new data are open too.
			expandGroups();
		}
	}

	/** Shows the list in place of the progress bar (fading in the first time), or the progress bar again. */
	public void setListShown(boolean shown) {
		listShown = shown;
		// Before the view exists, only listShown is recorded.
		if (listView == null) {
			return;
		}
		if (!shown) {
			listView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// Resetting loaded makes the next show fade in again.
			loaded = false;
		} else if (!loaded) {
			listView.startAnimation(helper.fadeIn(500));
			listView.setVisibility(View.VISIBLE);

			progressBar.startAnimation(helper.fadeOut(500));
			progressBar.setVisibility(View.GONE);
			loaded = true;
		}
	}

	private void expandGroups() {
		// titles drives the count, so groups must hold at least titles.size() lists.
		for (int i = 0; i < titles.size(); i++) {
			listView.expandGroup(i);
		}
	}

	private class SquadAdapter extends BaseExpandableListAdapter {

		/**
		 * Uses the activity, so the adapter must be created while the fragment is attached, as
		 * onCreateView does.
		 */
		private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getGroupCount() {
			return titles.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Indexes groups by the same position as titles, relying on the two lists being
			// parallel.
			return groups.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return titles.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, so hasStableIds returns false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are reused through the ViewHolder tag; a fresh view is inflated only when none
			// is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_fixture_parent, null);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.live_separator_layout);
				holder.textView = (TextView) convertView.findViewById(R.id.live_separator_country_textview);
				holder.text = (TextView) convertView.findViewById(R.id.live_match_separator);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// On tablets the row takes the helper's group layout params instead of the layout's
			// own.
			if (helper.isTablet(getActivity())) {
				holder.layout.setLayoutParams(helper.groupLayoutParams);
			}
			// the divider shows under expanded groups only
			holder.text.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			holder.textView.setText(titles.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_squad_player, null);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.squad_player_container);
				holder.textView = (TextView) convertView.findViewById(R.id.squad_player_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listener below keeps this row's player.
			final ObjectPlayer player = groups.get(groupPosition).get(childPosition);

			if (helper.isTablet(getActivity())) {
				holder.layout.setLayoutParams(helper.childLayoutParams);
			}
			holder.textView.setText(player.getNm());

			// A new listener on every bind, so a recycled row opens the player it now shows.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Offline, a message is shown instead of opening the profile.
					if (helper.isOnline(getActivity())) {
						Intent intent = new Intent(getActivity(), ActivityPlayer.class);
						// The player goes over as JSON through the inherited gson; the id goes as
						// a String.
						intent.putExtra("player", gson.toJson(player));
						intent.putExtra("team_id", teamId);
						intent.putExtra("player_id", String.valueOf(player.getId()));
						intent.putExtra("player_name", player.getNm());
						startActivity(intent);
					} else {
						helper.showOfflineMessage();
					}
				}
			});
			return convertView;
		}
	}
}
