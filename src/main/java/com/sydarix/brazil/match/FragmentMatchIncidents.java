/*
 * The info tab of a match, on top of FragmentNews. A list header holds the match facts and the
 * incident timeline, and the news rows follow as FragmentNews shows them. Each setter stores its
 * data and binds it only when the views exist. onCreateView binds whatever was stored, so data
 * handed over before or after the view ends up shown. showList uses the inherited loaded flag so
 * that the first data to arrive, whether match or incidents, triggers the one updateItems call
 * that shows the list.
 */
package com.sydarix.brazil.match;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentNews;
import com.sydarix.objects.ObjectIncident;
import com.sydarix.objects.ObjectMatch;
import com.sydarix.objects.ObjectRssItem;

import java.util.ArrayList;

/**
 * The match's info tab: a list header with the match facts and the incident timeline, then the
 * match news as FragmentNews shows them. Data handed over before the view exists is kept and shown
 * when it is built.
 */
public class FragmentMatchIncidents extends FragmentNews {

	/**
	 * Set by the constructor and replaced by setIncidents.
	 */
	private ArrayList<ObjectIncident> incidents;
	private String team1Id;
	private String team2Id;
	private ObjectMatch match;
	private ArrayList<ObjectRssItem> news;
	/**
	 * Null until setupCardView finds it; bindIncidents checks it.
	 */
	private LinearLayout incidentsContainer;

	public FragmentMatchIncidents(ArrayList<ObjectIncident> incidents, int type) {
		// The second argument to FragmentNews is always 0 here.
		super(type, 0);
		this.incidents = incidents;
	}

	public static FragmentMatchIncidents newInstance(ArrayList<ObjectIncident> incidents, int type) {
		return new FragmentMatchIncidents(incidents, type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// a new view starts hidden again, so the first data shown fades it in
		loaded = false;
		// The superclass builds rootView, listView and swipeRefresh, which the lines below use.
		super.onCreateView(inflater, container, savedInstanceState);
		// Pull-to-refresh reloads the whole match through the activity, which must be an
		// ActivityMatch.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				((ActivityMatch) getActivity()).refresh();
			}
		});
		// Data stored while there was no view is bound to the new one here.
		bindIncidents();
		bindMatch();
		// News that came before the adapter existed is shown now.
		if (news != null)
			updateItems(news);
		return rootView;
	}

	/** Adds the header before FragmentNews sets the adapter. */
	@Override
	public void setupCardView() {
		listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.header_match_info, null));
		incidentsContainer = (LinearLayout) rootView.findViewById(R.id.match_incidents_container);
	}

	/**
	 * newestFirst is shown top down. An incident whose team id is team2Id goes on the away side, any
	 * other on the home side.
	 */
	public void setIncidents(ArrayList<ObjectIncident> newestFirst, String team1Id, String team2Id) {
		this.incidents = newestFirst;
		this.team1Id = team1Id;
		this.team2Id = team2Id;
		bindIncidents();
	}

	public void setMatch(ObjectMatch match) {
		this.match = match;
		bindMatch();
	}

	public void setNews(ArrayList<ObjectRssItem> news) {
		this.news = news;
		// Without an adapter the news is only kept, and onCreateView shows it later.
		if (adapter != null)
			updateItems(news);
	}

	private void bindIncidents() {
		// team1Id is set once the match is loaded; until then the list stays hidden
		if (incidentsContainer == null || team1Id == null)
			return;
		incidentsContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
		for (ObjectIncident incident : incidents) {
			View row = inflater.inflate(R.layout.item_incident, incidentsContainer, false);
			// team2Id is the receiver, so an incident with a null team id goes on the home side
			// instead of throwing.
			boolean away = team2Id.equals(incident.getTeamId());
			TextView player = (TextView) row.findViewById(away ? R.id.incident_player2 : R.id.incident_player1);
			ImageView icon = (ImageView) row.findViewById(away ? R.id.incident_icon2 : R.id.incident_icon1);
			player.setText(incident.getPlayer());
			icon.setImageResource(helper.incidentImage(incident.getInc_id()));
			icon.setVisibility(View.VISIBLE);
			((TextView) row.findViewById(R.id.incident_time)).setText(incident.getTime() + "'");
			incidentsContainer.addView(row);
		}
		((TextView) rootView.findViewById(R.id.match_incidents_title))
				.setText(incidents.isEmpty() ? R.string.match_no_incidents : R.string.match_incidents);
		showList();
	}

	/** Date (in the device's time zone), status, half-time result and, after a shoot-out, the penalties. */
	private void bindMatch() {
		if (rootView == null || match == null)
			return;
		Context context = rootView.getContext();
		// Each fact with a null source value is passed as null text and hidden by showFact.
		showFact(R.id.match_facts_date, match.getDate() == null ? null
				: context.getString(R.string.match_facts_date, helper.convertDate(match.getDate())));
		showFact(R.id.match_facts_status, match.getStatus() == null ? null
				: context.getString(R.string.match_facts_status, helper.getStatusText(match.getStatus())));
		showFact(R.id.match_facts_halftime, match.getRes1half() == null ? null
				: context.getString(R.string.match_facts_halftime, match.getRes1half(), match.getRes2half()));
		showFact(R.id.match_facts_penalties, match.getRes1Pen() == null ? null
				: context.getString(R.string.match_facts_penalties, match.getRes1Pen(), match.getRes2Pen()));
		showList();
	}

	/** A fact's line shows its text; one without text is hidden. */
	private void showFact(int viewId, String text) {
		TextView fact = (TextView) rootView.findViewById(viewId);
		fact.setText(text);
		// GONE rather than INVISIBLE, so hidden facts leave no gap.
		fact.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	/** The first match data fades the list in, with the news rows so far (none before they load). */
	private void showList() {
		if (!loaded)
			updateItems(news != null ? news : items);
	}
}
