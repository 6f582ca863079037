/*
 * Shows a ranked list of players under a card header, each row with team logo, player name, team
 * name, a points value and an icon chosen by the current sort mode. The fragment is meant to be
 * extended: onCreateView calls the empty hooks prepareViews and onRefresh, which subclasses can
 * fill. Data arrives through showPlayers, which hands the list and sort mode to TopPlayerAdapter
 * and, on the first call only, fades the header and list in and the progress bar out. Tapping a
 * row opens the player screen when online.
 */
package com.sydarix.brazil.a.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.image.ImageLoader;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.ViewHolder;
import com.sydarix.brazil.player.ActivityPlayer;
import com.sydarix.objects.ObjectTopPlayer;

import java.util.ArrayList;

public class FragmentTopPlayers extends Fragment_Parent {

	protected TopPlayerAdapter adapter;
	protected ArrayList<ObjectTopPlayer> players;
	protected ListView listView;
	protected TextView cardViewText;
	public int sortType;
	/**
	 * Sort mode from the last showPlayers call; a new adapter copies it when created.
	 */
	protected int sortMode = 0;
	public boolean loaded = false;
	protected ProgressBar progressBar;
	protected SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Keeps the caller's list itself; it must be non-null, since the adapter reads its size.
	 */
	public FragmentTopPlayers(ArrayList<ObjectTopPlayer> plist) {
		players = plist;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.widget_list_view, container, false);
		listView = (ListView) v.findViewById(R.id.list);

		adapter = new TopPlayerAdapter(players);
		listView.setSelector(android.R.color.transparent);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		listView.addHeaderView(getActivity().getLayoutInflater().inflate(
				R.layout.widget_card_view, null));
		cardViewText = (TextView) v.findViewById(R.id.cardViewTextView);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);

		// Runs after the views are found but before the adapter is attached, so subclasses can
		// adjust the header and list first.
		prepareViews();

		listView.setAdapter(adapter);

		// On tablets the header text takes the helper's card layout params instead of its own.
		if (helper.isTablet(getActivity())) {
			if (cardViewText != null) {
				cardViewText.setLayoutParams(helper.cardLayoutParams);

			}
		}

		swipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.activity_main_swipe_refresh_layout);

		swipeRefreshLayout.setColorSchemeResources(R.color.material_green_400,
				R.color.material_blue_light_400, R.color.material_teal_400);

		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Delegates to the overridable onRefresh; the base version does nothing, so the
				// spinner keeps turning until setRefreshing(false).
				FragmentTopPlayers.this.onRefresh();
			}

		});

		return v;
	}

	public void onRefresh() {

	}

	public void prepareViews() {

	}

	public void setRefreshing(boolean r) {

		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(r);

		}
	}

	/**
	 * Needs onCreateView to have run, since cardViewText is used without a null check.
	 */
	public void showPlayers(ArrayList<ObjectTopPlayer> players,
			int sortMode) {
		this.players = players;
		this.sortMode = sortMode;

		cardViewText.setVisibility(View.VISIBLE);

		if (adapter != null) {
			// The adapter gets the new sort mode as well, so every row's icon changes with it.
			adapter.updateData(players, sortMode);
		}

		if (!loaded) {
			cardViewText.startAnimation(helper.fadeIn(500));
			cardViewText.setVisibility(View.VISIBLE);

			listView.startAnimation(helper.fadeIn(500));
			listView.setVisibility(View.VISIBLE);

			progressBar.startAnimation(helper.fadeOut(500));
			progressBar.setVisibility(View.GONE);
			loaded = true;
		}

	}

	public class TopPlayerAdapter extends BaseAdapter {
		private ArrayList<ObjectTopPlayer> players;
		private LayoutInflater inflater;
		/**
		 * Starts as the fragment's last sortMode, so a recreated view keeps its icon.
		 */
		private int sortMode = FragmentTopPlayers.this.sortMode;

		public TopPlayerAdapter(ArrayList<ObjectTopPlayer> players) {
			this.players = players;
			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Replaces the list and sort mode together, then redraws every visible row.
		 */
		public void updateData(ArrayList<ObjectTopPlayer> players, int sm) {
			sortMode = sm;
			this.players = players;
			notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getCount() {
			return players.size();
		}

		@Override
		public Object getItem(int position) {
			return getPlayer(position);
		}

		public ObjectTopPlayer getPlayer(int position) {
			return players.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			View v;

			if (convertView == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.item_top_player, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
				v = convertView;
			}

			// On tablets each row gets a fresh copy of helper.childLayoutParams, which the margin
			// changes below then edit.
			if (helper.isTablet(getActivity())) {
				((RelativeLayout) v.findViewById(R.id.topplayer_main_holder))
						.setLayoutParams(new RelativeLayout.LayoutParams(helper.childLayoutParams));
			}

			((RelativeLayout) v.findViewById(R.id.topplayer_main_holder))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							if (helper.isOnline(getActivity())) {
								// open the selected player

								Intent intent = new Intent();
								// ActivityPlayer gets an empty "player" extra plus team id, player
								// id and player name, all as strings.
								intent.setClass(getActivity(),
										ActivityPlayer.class);
								intent.putExtra("player", "");
								intent.putExtra("team_id",
										String.valueOf(players.get(position)
												.getTid()));
								intent.putExtra("player_id",
										String.valueOf(players.get(position)
												.getpID()));
								intent.putExtra("player_name",
										String.valueOf(players.get(position)
												.getpNM()));
								startActivity(intent);
							} else {
								helper.showOfflineMessage();

							}
						}

					});

			RelativeLayout mainHolder = (RelativeLayout) v
					.findViewById(R.id.topplayer_main_holder);
			holder.container = mainHolder;

			((RelativeLayout.LayoutParams) mainHolder.getLayoutParams()).topMargin = 0;
			((RelativeLayout.LayoutParams) mainHolder.getLayoutParams()).bottomMargin = 0;

			// Margins were reset just above because rows are recycled; only the first row gets 7dp
			// on top and only the last 7dp below.
			if (position == 0) {
				((RelativeLayout.LayoutParams) mainHolder.getLayoutParams()).topMargin = helper
						.dpToPx(7);
			}

			if (position == players.size() - 1) {
				((RelativeLayout.LayoutParams) mainHolder.getLayoutParams()).bottomMargin = helper
						.dpToPx(7);
			}

			ImageView imgIncident = (ImageView) v
					.findViewById(R.id.topplayer_incident_image);
			// Every row shows the same icon, chosen by helper.topListIcon from the current sort
			// mode.
			imgIncident.setImageResource(helper.topListIcon(sortMode));
			holder.image = imgIncident;

			ImageView imgLogo = (ImageView) v
					.findViewById(R.id.topplayer_teamlogo);
			imgLogo.getLayoutParams().width = helper.dpToPx(40);
			imgLogo.getLayoutParams().height = helper.dpToPx(40);
			imgLogo.setVisibility(View.VISIBLE);
			holder.image = imgLogo;
			try {
				// The logo URL ends in the player's team id and ".png", with the shield shown
				// while loading and on error; exceptions are ignored.
				ImageLoader.with(getActivity())
						.load(helper.getBaseUrl()
								+ getResources().getString(R.string.url_img)
								+ players.get(position).getTid() + ".png")
						.error(getResources().getDrawable(
								R.drawable.ic_action_shield))
						.placeholder(getResources().getDrawable(
								R.drawable.ic_action_shield)).into(imgLogo);

			} catch (Exception e) {

			}

			ImageView imgFlag = (ImageView) v.findViewById(R.id.topplayer_flag);

			// The flag is hidden in every row.
			imgFlag.setVisibility(View.GONE);

			TextView txtName = (TextView) v.findViewById(R.id.topplayer_name);
			txtName.setText(players.get(position).getpNM());
			holder.text = txtName;

			TextView txtTeam = (TextView) v.findViewById(R.id.topplayer_team);
			txtTeam.setText(players.get(position).gettNM());
			holder.text = txtTeam;

			TextView txtPts = (TextView) v
					.findViewById(R.id.topplayer_topscorers_pts);
			// Points are converted to text with String.valueOf before display.
			txtPts.setText(String.valueOf(players.get(position).getPpt()));
			holder.text = txtPts;

			v.setTag(holder);
			return v;

		}

	}
}
