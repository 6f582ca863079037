/*
 * Shows teams in a pull-to-refresh list, where each row opens the team screen, toggles the team as
 * a favorite and, in notification mode, opens a dialog to pick which alerts to get for that team.
 * The fragment holds the team list, and TeamAdapter draws each row and writes favorite and
 * notification choices into maps kept by ActivityMain, keyed by team id. Data arrives through
 * updateTeams, which swaps the adapter's list and, on its first call only, fades the list in and
 * the progress bar out. A swipe asks ActivityMain to reload, and setRefreshing lets the caller
 * stop the spinner.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.image.ImageLoader;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.base.util.ViewHolder;
import com.sydarix.brazil.team.ActivityTeam;
import com.sydarix.objects.ObjectTeam;

import java.util.ArrayList;

public class FragmentTeams extends Fragment_Parent {

	private ListView listView;
	private ArrayList<ObjectTeam> teams;
	private TeamAdapter adapter;
	/**
	 * Only AppConstants.MODE_NOTIFICATIONS wires the notification icon and lets the dialog store or
	 * sync choices; any other value leaves that icon inert.
	 */
	private int mode = 0;
	/**
	 * Stays false until the first updateTeams call, so the fade from progress bar to list happens
	 * once.
	 */
	public boolean loaded = false;
	/**
	 * Checked dialog indices, where 0 is goal, 1 is start and 2 is stop; rebuilt each time the
	 * dialog opens and on every toggle.
	 */
	private ArrayList<Integer> selectedNotifs = null;
	private ProgressBar progressBar;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show once
	 * the adapter redraws.
	 */
	public FragmentTeams(ArrayList<ObjectTeam> teamsList, int mode) {
		teams = teamsList;
		this.mode = mode;

	}

	public static FragmentTeams create(ArrayList<ObjectTeam> teamsList,
			int mode) {
		return new FragmentTeams(teamsList, mode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.widget_list_view, container, false);
		listView = (ListView) v.findViewById(R.id.list);

		// teams must be non-null here, because getCount reads its size as soon as the list lays
		// out.
		adapter = new TeamAdapter(teams);
		listView.setAdapter(adapter);
		listView.setSelector(android.R.color.transparent);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);

		swipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.activity_main_swipe_refresh_layout);

		swipeRefreshLayout.setColorSchemeResources(R.color.material_green_400,
				R.color.material_blue_light_400, R.color.material_teal_400);

		// The listener only asks ActivityMain to reload; the spinner keeps turning until
		// setRefreshing(false) is called.
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				((ActivityMain) getActivity()).refreshCompetition();
			}
		});

		return v;
	}

	/**
	 * The null check lets callers use this before onCreateView has run without failing.
	 */
	public void setRefreshing(boolean r) {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(r);

		}
	}

	public class TeamAdapter extends BaseAdapter {
		private ArrayList<ObjectTeam> teams;
		private LayoutInflater inflater;

		public TeamAdapter(ArrayList<ObjectTeam> teams) {
			this.teams = teams;
			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setTeams(ArrayList<ObjectTeam> teams) {
			this.teams = teams;
			notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getCount() {
			return teams.size();
		}

		@Override
		public Object getItem(int position) {
			return getTeam(position);
		}

		public ObjectTeam getTeam(int position) {
			return teams.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			final View v;

			// A recycled row brings its holder back through its tag, which was stored at the end
			// of the previous getView call.
			if (convertView == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.item_team, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
				v = convertView;
			}

			// On tablets the row gets its own copy of helper.childLayoutParams; the margins below
			// are set on that copy.
			if (helper.isTablet(getActivity())) {
				((RelativeLayout) v.findViewById(R.id.container))
						.setLayoutParams(new RelativeLayout.LayoutParams(helper.childLayoutParams));
			}

			RelativeLayout mainHolder = (RelativeLayout) v
					.findViewById(R.id.container);
			// Both margins are reset first because a recycled row may earlier have been first or
			// last; then position 0 gets 7dp on top and the last row 7dp below, so a one-team list
			// gets both.
			holder.container = mainHolder;

			((RelativeLayout.LayoutParams) mainHolder.getLayoutParams()).topMargin = 0;
			((RelativeLayout.LayoutParams) mainHolder.getLayoutParams()).bottomMargin = 0;

			if (position == 0) {
				((RelativeLayout.LayoutParams) mainHolder.getLayoutParams()).topMargin = helper
						.dpToPx(7);
			}

			if (position == teams.size() - 1) {
				((RelativeLayout.LayoutParams) mainHolder.getLayoutParams()).bottomMargin = helper
						.dpToPx(7);
			}

			// The listener reads teams.get(position) at click time and passes id and name as
			// strings to ActivityTeam; when offline it only shows the offline message.
			mainHolder
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							if (helper.isOnline(getActivity())) {
								// open the selected team
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										ActivityTeam.class);
								intent.putExtra("team_id", String
										.valueOf(teams.get(position).getId()));
								intent.putExtra("team_name", String
										.valueOf(teams.get(position).getName()));
								startActivity(intent);
							} else {
								helper.showOfflineMessage();

							}

						}

					});

			ImageView imgLogo = (ImageView) v.findViewById(R.id.imageView);
			imgLogo.getLayoutParams().width = helper.dpToPx(40);
			imgLogo.getLayoutParams().height = helper.dpToPx(40);
			imgLogo.setVisibility(View.VISIBLE);
			holder.image = imgLogo;
			// The logo URL is the base URL, then the url_img string, then the team id and ".png",
			// so id 42 ends in "42.png"; the shield shows while loading and on error, and any
			// exception is swallowed so the row still draws.
			try {

				ImageLoader.with(getActivity())
						.load(helper.getBaseUrl()
								+ getResources().getString(R.string.url_img)
								+ teams.get(position).getId() + ".png")
						.error(getResources().getDrawable(
								R.drawable.ic_action_shield))
						.placeholder(getResources().getDrawable(
								R.drawable.ic_action_shield)).into(imgLogo);

			} catch (Exception e) {

			}

			TextView txtName = (TextView) v.findViewById(R.id.textView);
			txtName.setText(teams.get(position).getName());
			holder.text = txtName;

			imgLogo = (ImageView) v.findViewById(R.id.imageViewFavorite);

			// The star's selected state mirrors whether ActivityMain.favoriteTeams holds this
			// team's id.
			if (((ActivityMain) getActivity()).favoriteTeams
					.containsKey(teams.get(position).getId())) {
				imgLogo.setSelected(true);
			} else {
				imgLogo.setSelected(false);
			}
			// A tap removes or adds the team under its id, flips the star, redraws all rows and
			// refreshes the activity's team drawer.
			imgLogo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// toggle the favorite state

					if (((ActivityMain) getActivity()).favoriteTeams
							.containsKey(teams.get(position).getId())) {
						((ActivityMain) getActivity()).favoriteTeams
								.remove(teams.get(position).getId());
						view.setSelected(false);

					} else {
						((ActivityMain) getActivity()).favoriteTeams.put(teams
								.get(position).getId(), teams.get(position));
						view.setSelected(true);

					}

					notifyDataSetChanged();
					((ActivityMain) getActivity()).refreshTeamDrawer();
				}

			});
			holder.image = imgLogo;

			imgLogo = (ImageView) v.findViewById(R.id.imageViewNotif);

			// Outside notification mode this icon gets no listener and its selected state is not
			// set here.
			if (mode == AppConstants.MODE_NOTIFICATIONS) {
				if (((ActivityMain) getActivity()).allTeams
						.containsKey(teams.get(position).getId())) {
					imgLogo.setSelected(true);
				} else {
					imgLogo.setSelected(false);
				}
				imgLogo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (helper.isOnline(getActivity())) {
							// The dialog is only opened when online, since saving may send a store
							// request.
							showNotifDialog(view, teams.get(position));

						} else {
							helper.showOfflineMessage();

						}

					}

				});
			}

			holder.image = imgLogo;

			v.setTag(holder);
			return v;
		}
	}

	/**
	 * onCreateView must have run before the first call, since listView and progressBar are used
	 * without null checks while loaded is false.
	 */
	public void updateTeams(ArrayList<ObjectTeam> teams) {
		this.teams = teams;
		if (adapter != null) {
			adapter.setTeams(this.teams);
		}

		if (!loaded) {
			listView.startAnimation(helper.fadeIn(500));
			listView.setVisibility(View.VISIBLE);

			progressBar.startAnimation(helper.fadeOut(500));
			progressBar.setVisibility(View.GONE);
			loaded = true;
		}
	}

	/**
	 * Opens a multi-choice dialog for one team, where item 0 means goal, 1 start and 2 stop; v is
	 * the row's notification icon, whose selected state afterwards shows whether any alert is on.
	 */
	public void showNotifDialog(final View v, final ObjectTeam team) {

		// Reset before preselecting, so choices from a dialog for another team do not carry over.
		selectedNotifs = new ArrayList<Integer>();
		// An empty preselection is used for teams with nothing stored or outside notification
		// mode.
		Integer[] existing = {};

		if (mode == AppConstants.MODE_NOTIFICATIONS) {
			// preselect the team's current notification settings

			if (((ActivityMain) getActivity()).allTeams.containsKey(team
					.getId())) {

				ObjectTeam localTeam = ((ActivityMain) getActivity()).allTeams
						.get(String.valueOf(team.getId()));

				ArrayList<Integer> temp = new ArrayList<Integer>();

				// For example, a stored team with goal and stop on gives the indices {0, 2}.
				if (localTeam.isNotifGoal) {
					temp.add(0);
				}

				if (localTeam.isNotifStart) {
					temp.add(1);
				}

				if (localTeam.isNotifStop) {
					temp.add(2);
				}
				// selectedNotifs starts equal to the preselection, so pressing save without
				// touching anything keeps the current settings.
				selectedNotifs.addAll(temp);

				existing = temp.toArray(new Integer[temp.size()]);

			}
		}

		new MaterialDialog.Builder(getActivity())
				.title(R.string.select_notifications).items(R.array.dialog_notif)
				.alwaysCallMultiChoiceCallback().itemsCallbackMultiChoice(existing, new MaterialDialog.ListCallbackMulti() {
					@Override
					public void onSelection(MaterialDialog dialog, Integer[] which,
							CharSequence[] text) {
						// The whole list is replaced with the dialog's current selection rather
						// than edited in place.
						selectedNotifs = new ArrayList<Integer>();
						for (int i = 0; i < which.length; i++) {
							selectedNotifs.add(which[i]);
						}

					}
				}).callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						// At least one choice: a fresh ObjectTeam is built carrying only name, id
						// and the chosen flags.
						if (selectedNotifs.size() > 0) {
							ObjectTeam t = new ObjectTeam();

							t.setName(team.getName());
							t.setId(team.getId());

							for (int i = 0; i < selectedNotifs.size(); i++) {
								if (selectedNotifs.get(i) == 0) {
									t.isNotifGoal = true;
								}
								if (selectedNotifs.get(i) == 1) {
									t.isNotifStart = true;
								}
								if (selectedNotifs.get(i) == 2) {
									t.isNotifStop = true;
								}
							}

							if (mode == AppConstants.MODE_NOTIFICATIONS) {
								// The "ins" request is sent only for a team not yet in allTeams; a
								// team already there is just replaced locally and saved.
								if (!((ActivityMain) getActivity()).allTeams
										.containsKey(String.valueOf(team
												.getId()))) {
									helper.new TeamStoreTask(
											"ins",
											helper.getUserId(),
											String.valueOf(team.getId()),
											getResources().getString(
													R.string.app_package))
											.execute();
								}
								((ActivityMain) getActivity()).allTeams.put(
										String.valueOf(team.getId()), t);
								((ActivityMain) getActivity())
										.saveAllTeams();
							}
							v.setSelected(true);
						} else {

							// No choice: a stored team is removed, saved and sent as "del"; an
							// unstored team only gets its icon cleared.
							if (mode == AppConstants.MODE_NOTIFICATIONS) {
								if (((ActivityMain) getActivity()).allTeams
										.containsKey(String.valueOf(team
												.getId()))) {
									((ActivityMain) getActivity()).allTeams
											.remove(String.valueOf(team.getId()));
									((ActivityMain) getActivity())
											.saveAllTeams();

									helper.new TeamStoreTask(
											"del",
											helper.getUserId(),
											String.valueOf(team.getId()),
											getResources().getString(
													R.string.app_package))
											.execute();

								}
							}
							v.setSelected(false);
						}

					}

					// Cancel leaves stored settings and the icon as they were.
					@Override
					public void onNegative(MaterialDialog dialog) {
					}
				}).positiveText(getResources().getString(R.string.save))
				.negativeText(getResources().getString(R.string.cancel)).show();
	}
}
