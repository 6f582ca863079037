/*
 * Turns a league table, or each team's last result or next match, into a list with a row of column
 * titles above it. showStandings stores the table and its flags and starts a LoadStandingTask. The
 * task copies those fields in onPreExecute, builds StandingRow texts in doInBackground, and in
 * onPostExecute keeps the rows together with the mode they were built for. showRows binds the
 * column titles into the header view and refreshes StandingAdapter, which binds each row with
 * bindRow, loads the team logo and opens ActivityTeam on a click. Rows that finish before
 * onCreateView are kept and shown once the view exists, and the first display fades the list in
 * over the progress bar.
 */
package com.sydarix.brazil.a.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.ViewHolder;
import com.sydarix.brazil.team.ActivityTeam;
import com.sydarix.image.ImageLoader;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A league table below a row of column titles: the normal, live, home or away table, or each
 * team's last result or next match. The teams whose ids are keys of teamNames are marked; on a live
 * table (liveTable) the teams now playing, the keys of standingPositions (team id to row in the main
 * table), are marked with their move. Subclasses add a card above the table (setupCardView) and the
 * host's reload (requestRefresh).
 */
public class FragmentStanding extends Fragment_Parent {

	// the row's texts, in the order of StandingRow.columns
	private static final int[] COLUMN_IDS = { R.id.standing_position, R.id.standing_move, R.id.standing_name,
			R.id.standing_played, R.id.standing_won, R.id.standing_drawn, R.id.standing_lost, R.id.standing_goals,
			R.id.standing_points, R.id.standing_info };
	/**
	 * INFO is the index of the last COLUMN_IDS entry, the last-result or next-match text. bindRow
	 * shows it only in last/next mode, and in that mode it hides the number columns 3 to 8.
	 */
	private static final int INFO = 9;

	protected View rootView;
	protected ListView listView;
	protected TextView cardText;
	protected ProgressBar progressBar;
	protected SwipeRefreshLayout swipeRefresh;
	private StandingAdapter adapter;
	private View columnsView;

	protected ArrayList<ObjectStanding> standings;
	protected ArrayList<ObjectStandingLastNext> lastNext;
	/**
	 * Set by showStandings; a row gets the live mark only when this is true and standingPositions
	 * holds the team's id.
	 */
	protected boolean liveTable = false;
	/**
	 * The keys are team ids as strings, because newRow compares them with String.valueOf(id).
	 */
	protected HashMap<String, String> teamNames;
	/**
	 * showStandings clears this map, and LoadStandingTask reads it only in onPreExecute.
	 */
	protected HashMap<Long, Integer> standingPositions;
	/** The table shows lastNext instead of standings: the last results (showLast) or the next matches. */
	protected boolean showLastNext = false;
	protected boolean showLast = true;
	protected int selectedType = 0;
	/**
	 * Becomes true after the first fade-in; onCreateView resets it so that a rebuilt view fades in
	 * again.
	 */
	public boolean loaded = false;

	// the rows of the last LoadStandingTask, kept for a view built after it finished
	private ArrayList<StandingRow> rows = new ArrayList<StandingRow>();
	/**
	 * These flags are copied from the task that built rows, so bindRow follows the mode of the
	 * rows on screen rather than fields changed since.
	 */
	private boolean rowsLastNext = false, rowsLast = true, rowsLive = false, rowsReady = false;

	/** One row as shown: the texts of COLUMN_IDS and its marks. */
	protected static class StandingRow {
		long id;
		/**
		 * Indexed like COLUMN_IDS; entries a mode does not fill stay null.
		 */
		String[] columns = new String[COLUMN_IDS.length];
		/**
		 * When both are set, highlighted wins the background in bindRow.
		 */
		boolean highlighted, live;
	}

	/**
	 * Only the lists and teamNames are kept; nothing is built until a LoadStandingTask runs.
	 */
	public FragmentStanding(ArrayList<ObjectStanding> standings, ArrayList<ObjectStandingLastNext> lastNext,
			int sectionType, int subType, HashMap<String, String> teamNames) {
		this.standings = standings;
		this.lastNext = lastNext;
		this.teamNames = teamNames;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.widget_list_view, container, false);
		listView = (ListView) rootView.findViewById(R.id.list);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		listView.setSelector(android.R.color.transparent);
		// Subclass hook: the card header goes above the column titles, before setAdapter.
		setupCardView();
		columnsView = inflater.inflate(R.layout.item_standing, null);
		// The column titles are a header that cannot be selected and carries no data, so adapter
		// positions start at the first team.
		listView.addHeaderView(columnsView, null, false);
		adapter = new StandingAdapter();
		listView.setAdapter(adapter);

		// On tablets the card and the title row take the centred width from the helper.
		if (helper.isTablet(getActivity())) {
			if (cardText != null) {
				cardText.setLayoutParams(helper.cardLayoutParams);
			}
			columnsView.findViewById(R.id.standing_container).setLayoutParams(helper.childLayoutParams);
		}

		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400,
				R.color.material_teal_400);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestRefresh();
			}
		});

		// A table that arrived before the view shows at once.
		loaded = false;
		// rowsReady stays true after any task has finished, so a view rebuilt later shows the last
		// rows at once.
		if (rowsReady) {
			showRows();
		}
		return rootView;
	}

	/** Adds the card above the table; runs in onCreateView before setAdapter. */
	public void setupCardView() {

	}

	/** Pull-to-refresh: the host reloads the table. */
	public void requestRefresh() {

	}

	/** May be called before onCreateView or after the view is gone. */
	public void setRefreshing(boolean refreshing) {
		// swipeRefresh is null until onCreateView has run.
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(refreshing);
		}
	}

	/** Shows a table; live tells a live table, which marks no teams without standingPositions. */
	public void showStandings(ArrayList<ObjectStanding> standings, boolean live, HashMap<String, String> teamNames) {
		this.standings = standings;
		this.liveTable = live;
		this.teamNames = teamNames;
		// The live marks are dropped here; they come back only if standingPositions is set again
		// before a task takes its copy.
		this.standingPositions = null;
		// This leaves last/next mode, so the normal number columns come back.
		this.showLastNext = false;
		// Every call starts its own task, and the task that finishes last decides the rows shown.
		new LoadStandingTask().execute();
	}

	/**
	 * Builds the rows of the current fields off the main thread, then shows them; the first table
	 * fades in over the progress bar.
	 */
	public class LoadStandingTask extends AsyncTask<InputStream, Void, ArrayList<StandingRow>> {

		private ArrayList<ObjectStanding> table;
		private ArrayList<ObjectStandingLastNext> lastNextTable;
		private HashMap<String, String> highlighted;
		private HashMap<Long, Integer> positions;
		private boolean live, lastNextRows, lastRows;

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread. doInBackground reads only these copies, so
			// later changes to the fields do not affect this run.
			table = standings;
			lastNextTable = lastNext;
			highlighted = teamNames;
			positions = standingPositions;
			live = liveTable;
			lastNextRows = showLastNext;
			lastRows = showLast;
		}

		@Override
		protected ArrayList<StandingRow> doInBackground(InputStream... params) {
			ArrayList<StandingRow> result = new ArrayList<StandingRow>();
			// In last/next mode only the position, the name and INFO are filled.
			if (lastNextRows) {
				for (int i = 0; lastNextTable != null && i < lastNextTable.size(); i++) {
					ObjectStandingLastNext team = lastNextTable.get(i);
					StandingRow row = newRow(team.getId(), i, team.getName());
					row.columns[INFO] = lastRows ? team.getLast() : team.getNext();
					result.add(row);
				}
				return result;
			}
			// A null or empty table gives an empty list and an empty table on screen.
			for (int i = 0; table != null && i < table.size(); i++) {
				ObjectStanding team = table.get(i);
				StandingRow row = newRow(team.getId(), i, team.getName());
				row.columns[3] = String.valueOf(team.getPg());
				row.columns[4] = String.valueOf(team.getW());
				row.columns[5] = String.valueOf(team.getD());
				row.columns[6] = String.valueOf(team.getL());
				row.columns[7] = team.getGaGf();
				row.columns[8] = String.valueOf(team.getPts());
				if (live && positions != null && positions.containsKey(team.getId())) {
					row.live = true;
					// rows gained (up) or lost (down) against the main table
					int move = positions.get(team.getId()) - i;
					row.columns[1] = move > 0 ? "\u25B2" + move : move < 0 ? "\u25BC" + (-move) : "";
				}
				result.add(row);
			}
			return result;
		}

		private StandingRow newRow(long id, int index, String name) {
			StandingRow row = new StandingRow();
			row.id = id;
			// The position column is the 1-based list index, so index 0 shows "1".
			row.columns[0] = String.valueOf(index + 1);
			row.columns[2] = name;
			// Ids are matched against teamNames' string keys.
			row.highlighted = highlighted != null && highlighted.containsKey(String.valueOf(id));
			return row;
		}

		@Override
		protected void onPostExecute(ArrayList<StandingRow> result) {
			rows = result;
			rowsLastNext = lastNextRows;
			rowsLast = lastRows;
			// The move column and live marks count only when the positions map existed, so a live
			// table without positions shows like a normal one.
			rowsLive = live && positions != null;
			rowsReady = true;
			// The adapter is null before onCreateView, and isAdded is false after detach; in both
			// cases the rows are kept for onCreateView.
			if (adapter != null && isAdded()) {
				showRows();
			}
		}
	}

	private void showRows() {
		String[] titles = getResources().getStringArray(R.array.standing_columns);
		StandingRow columns = new StandingRow();
		// The move column has no title. titles[1] to titles[7] label the name through points
		// columns, and INFO takes titles[8] for last results or titles[9] for next matches.
		columns.columns = new String[] { titles[0], "", titles[1], titles[2], titles[3], titles[4], titles[5], titles[6],
				titles[7], rowsLast ? titles[8] : titles[9] };
		bindRow(columnsView, columns);
		// This runs after bindRow because bindRow always sets a row background, which this
		// replaces with the group colour.
		columnsView.findViewById(R.id.standing_container).setBackgroundResource(R.color.group_background);
		// INVISIBLE keeps the logo's space, so the titles line up with the team rows.
		columnsView.findViewById(R.id.standing_logo).setVisibility(View.INVISIBLE);
		adapter.notifyDataSetChanged();

		// Only the first display fades in; later tables just refresh the list.
		if (!loaded) {
			if (cardText != null) {
				cardText.startAnimation(helper.fadeIn(500));
				cardText.setVisibility(View.VISIBLE);
			}
			listView.startAnimation(helper.fadeIn(500));
			listView.setVisibility(View.VISIBLE);

			progressBar.startAnimation(helper.fadeOut(500));
			progressBar.setVisibility(View.GONE);
			loaded = true;
		}
	}

	/** Fills a row or the column titles: the number columns for a table, the info column for last/next. */
	private void bindRow(View view, StandingRow row) {
		View container = view.findViewById(R.id.standing_container);
		if (row.highlighted || row.live) {
			container.setBackgroundResource(row.highlighted ? R.color.standing_highlight : R.color.standing_live);
		} else {
			container.setBackgroundResource(R.drawable.background_middle_selector);
		}
		for (int i = 0; i < COLUMN_IDS.length; i++) {
			TextView text = (TextView) view.findViewById(COLUMN_IDS[i]);
			text.setText(row.columns[i]);
			text.setTypeface(null, row.highlighted ? Typeface.BOLD : Typeface.NORMAL);
			// The move column is shown only for rows built as a live table with positions.
			if (i == 1) {
				text.setVisibility(rowsLive ? View.VISIBLE : View.GONE);
			}
			if (i >= 3) {
				// From column 3 on, exactly one group is visible. With rowsLastNext true, i = 9
				// gives true == true, so INFO shows, while i = 5 gives false == true, so that
				// column is hidden; without last/next mode it is the other way round.
				text.setVisibility((i == INFO) == rowsLastNext ? View.VISIBLE : View.GONE);
			}
		}
	}

	private class StandingAdapter extends BaseAdapter {

		private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			// rows is replaced whole in onPostExecute and then the adapter is notified, so the
			// count and the items always come from the same list.
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row view keeps its holder in its tag, so only new views are inflated and
			// searched.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_standing, null);
				holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.standing_container);
				holder.imageView = (ImageView) convertView.findViewById(R.id.standing_logo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final StandingRow row = rows.get(position);

			if (helper.isTablet(getActivity())) {
				holder.linearLayout.setLayoutParams(helper.childLayoutParams);
			}
			bindRow(convertView, row);

			// The logo address is the base URL, then url_img, then the team id and ".png"; the
			// shield shows while loading and on error.
			ImageLoader.with(getActivity())
					.load(helper.getBaseUrl() + getResources().getString(R.string.url_img) + row.id + ".png")
					.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
					.error(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.imageView);

			// The listener is set on every bind because a recycled view may now show a different
			// team.
			holder.linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (helper.isOnline(getActivity())) {
						Intent intent = new Intent(getActivity(), ActivityTeam.class);
						// The team id goes as a string and the name is taken from the row's name
						// column.
						intent.putExtra("team_id", String.valueOf(row.id));
						intent.putExtra("team_name", row.columns[2]);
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
