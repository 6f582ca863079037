/*
 * Builds the drawer list of ActivityMain and turns clicks on it into section changes. onCreateView
 * reads the competitions from two paired string arrays, builds the entries and sets the adapter.
 * The host then calls setup, which ties the drawer toggle to the toolbar and passes in the
 * favourite teams; these rebuild the entries. Entries come in a fixed order: live scores, a
 * competitions header, the competitions, an optional favourites header with its teams, then news,
 * settings and update teams. A click goes through openEntry, which stores the open entry for its
 * mark and calls the matching ActivityMain method, and goBack reuses openEntry with the first
 * entry.
 */
package com.sydarix.brazil.base.navigation;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.ViewHolder;
import com.sydarix.image.ImageLoader;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectTeam;

import java.util.ArrayList;

/**
 * The drawer of ActivityMain: live scores, the competitions, the favourite teams, news and
 * settings. A click opens the section through ActivityMain, which closes the drawer and sets the
 * title. The drawer keeps the open entry itself, for its mark and for back.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Header rows are disabled in the adapter and ignored by openEntry; the other types each pick
	 * one ActivityMain call in openEntry.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_LIVE = 1;
	private static final int TYPE_COMPETITION = 2;
	private static final int TYPE_TEAM = 3;
	private static final int TYPE_NEWS = 4;
	private static final int TYPE_SETTINGS = 5;
	private static final int TYPE_UPDATE_TEAMS = 6;

	private DrawerLayout drawerLayout;
	private View containerView;
	private ActionBarDrawerToggle drawerToggle;
	private ListView listView;
	private DrawerAdapter adapter;

	private ArrayList<ObjectComepetition> competitions = new ArrayList<ObjectComepetition>();
	private ArrayList<ObjectTeam> teams = new ArrayList<ObjectTeam>();
	/**
	 * Rebuilt whole by buildEntries; index 0 is always the live scores entry.
	 */
	private ArrayList<Entry> entries = new ArrayList<Entry>();

	// the open entry: its type and its competition slug or team id
	private int selectedType = TYPE_LIVE;
	/**
	 * Entries without a key use "", so live scores, news and settings match by type alone.
	 */
	private String selectedKey = "";

	private static class Entry {
		int type;
		String title;
		/**
		 * The competition's getNameDown value or the team id; "" for every other entry.
		 */
		String key;
		/**
		 * The competition or team that openEntry passes on to ActivityMain.
		 */
		Object item;

		Entry(int type, String title, String key, Object item) {
			this.type = type;
			this.title = title;
			this.key = key;
			this.item = item;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

		String[] names = getResources().getStringArray(R.array.drawer_competitions);
		String[] values = getResources().getStringArray(R.array.drawer_competitions_values);
		competitions = new ArrayList<ObjectComepetition>();
		// Names and values are paired by index, and the shorter array sets the count, so extra
		// names or values are dropped.
		for (int i = 0; i < names.length && i < values.length; i++) {
			ObjectComepetition comp = new ObjectComepetition();
			comp.setName(names[i]);
			comp.setNameDown(values[i]);
			competitions.add(comp);
		}

		adapter = new DrawerAdapter();
		buildEntries();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header views are added to this list, so the click position is the index in
				// entries.
				openEntry(entries.get(position));
			}
		});
		return listView;
	}

	/**
	 * Ties the drawer to the activity's DrawerLayout and toolbar (the toolbar's button opens and
	 * closes it) and shows the favourite teams.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, ArrayList<ObjectTeam> teams) {
		// The drawer view that closeDrawer and isDrawerOpen act on; both do nothing, or return
		// false, until setup has run.
		this.containerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		// syncState is posted, so it runs after the work the main thread is doing now rather than
		// during setup.
		drawerLayout.post(new Runnable() {

			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});
		updateTeams(teams);
	}

	/** Replaces the favourite teams (already sorted); the list shows them once it is built. */
	public void updateTeams(ArrayList<ObjectTeam> teams) {
		// A null list becomes an empty one; before onCreateView the teams are only stored and
		// appear when onCreateView builds the entries.
		this.teams = teams != null ? teams : new ArrayList<ObjectTeam>();
		if (adapter != null) {
			buildEntries();
			adapter.notifyDataSetChanged();
		}
	}

	private void buildEntries() {
		entries = new ArrayList<Entry>();
		entries.add(new Entry(TYPE_LIVE, getString(R.string.drawer_live_scores), "", null));
		entries.add(new Entry(TYPE_HEADER, getString(R.string.drawer_competitions_title), "", null));
		for (ObjectComepetition comp : competitions) {
			entries.add(new Entry(TYPE_COMPETITION, comp.getName(), comp.getNameDown(), comp));
		}
		// The favourites header appears only when there is at least one team.
		if (teams.size() > 0) {
			entries.add(new Entry(TYPE_HEADER, getString(R.string.teams_favorite), "", null));
			for (ObjectTeam team : teams) {
				entries.add(new Entry(TYPE_TEAM, team.getName(), team.getId(), team));
			}
		}
		entries.add(new Entry(TYPE_NEWS, getString(R.string.news), "", null));
		entries.add(new Entry(TYPE_SETTINGS, getString(R.string.settings), "", null));
		entries.add(new Entry(TYPE_UPDATE_TEAMS, getString(R.string.drawer_update_teams), "", null));
	}

	private void openEntry(Entry entry) {
		if (entry.type == TYPE_HEADER) {
			return;
		}
		if (entry.type == TYPE_UPDATE_TEAMS) {
			// not a section: downloads the team data again, the open section stays
			((ActivityMain) getActivity()).fetchTeamsData();
			// The open section and its mark are left as they are; only the drawer closes.
			closeDrawer();
			return;
		}
		// The new selection is recorded before ActivityMain switches, so the mark moves together
		// with the section.
		selectedType = entry.type;
		selectedKey = entry.key;
		adapter.notifyDataSetChanged();

		ActivityMain activity = (ActivityMain) getActivity();
		if (entry.type == TYPE_LIVE) {
			activity.showLiveScores();
		}
		if (entry.type == TYPE_COMPETITION) {
			activity.showCompetition((ObjectComepetition) entry.item);
		}
		if (entry.type == TYPE_TEAM) {
			activity.showTeam(((ObjectTeam) entry.item).getId(), ((ObjectTeam) entry.item).getName());
		}
		if (entry.type == TYPE_NEWS) {
			activity.showNews();
		}
		if (entry.type == TYPE_SETTINGS) {
			activity.showSettings();
		}
	}

	public void closeDrawer() {
		if (drawerLayout != null && containerView != null) {
			drawerLayout.closeDrawer(containerView);
		}
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null && containerView != null && drawerLayout.isDrawerOpen(containerView);
	}

	/** Back with the drawer closed: from any section to live scores, from live scores out of the app. */
	public void goBack() {
		if (selectedType != TYPE_LIVE) {
			// Entry 0 is always live scores, so back from a competition, team, news or settings
			// first returns to live scores.
			openEntry(entries.get(0));
		} else {
			getActivity().finish();
		}
	}

	private class DrawerAdapter extends BaseAdapter {

		private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows cannot be pressed or clicked.
			return entries.get(position).type != TYPE_HEADER;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_drawer, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.drawer_item_icon);
				holder.textView = (TextView) convertView.findViewById(R.id.drawer_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Entry entry = entries.get(position);
			boolean header = entry.type == TYPE_HEADER;
			// Both the type and the key must match, so only the open competition or team is marked
			// and not every entry of the same type.
			boolean selected = entry.type == selectedType && entry.key.equals(selectedKey);

			holder.textView.setText(entry.title);
			holder.textView.setTypeface(null, header || selected ? Typeface.BOLD : Typeface.NORMAL);
			holder.textView.setTextColor(getResources().getColor(header ? R.color.text_secondary : R.color.text_primary));
			convertView.setBackgroundResource(selected ? R.color.row_pressed : R.drawable.background_middle_selector);

			if (entry.type == TYPE_TEAM) {
				holder.imageView.setVisibility(View.VISIBLE);
				// The team logo uses the same address as the table rows: the base URL, then
				// url_img, then the team id and ".png".
				ImageLoader.with(getActivity())
						.load(((ActivityMain) getActivity()).activityHelper.getBaseUrl() + getString(R.string.url_img) + entry.key + ".png")
						.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
						.error(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.imageView);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
