/*
 * The table tab of a team, hosted by ActivityMain or ActivityTeam. The inherited selectedType is
 * reused as an index into the team's competitions, which setCompetitions may supply before the
 * view exists. The card first reads "table" and shows the selected competition's name once both
 * the view and the list are there. Picking another competition in the dialog updates the card and
 * tells the host; refresh requests also go to whichever activity hosts the tab.
 */
package com.sydarix.brazil.team;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentStanding;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The table tab of a team, in ActivityMain or ActivityTeam. Its card picks one of the team's
 * competitions; the team's own row is marked.
 */
public class FragmentTeamStanding extends FragmentStanding {

	/**
	 * Empty until setCompetitions, so the card's dialog lists nothing before then.
	 */
	private ArrayList<ObjectComepetition> competitions = new ArrayList<ObjectComepetition>();

	public static FragmentTeamStanding newInstance(ArrayList<ObjectStanding> standings,
			ArrayList<ObjectStandingLastNext> lastNext, int sectionType, int subType, HashMap<String, String> teamNames) {
		return new FragmentTeamStanding(standings, lastNext, sectionType, subType, teamNames);
	}

	public FragmentTeamStanding(ArrayList<ObjectStanding> standings, ArrayList<ObjectStandingLastNext> lastNext,
			int sectionType, int subType, HashMap<String, String> teamNames) {
		super(standings, lastNext, sectionType, subType, teamNames);
	}

	/** The team's competitions and the one shown; may come before the view exists. */
	public void setCompetitions(ArrayList<ObjectComepetition> competitions, int selected) {
		this.competitions = competitions;
		// selected must be non-negative; an index past the list end is kept but not shown.
		this.selectedType = selected;
		showCompetitionName();
	}

	private void showCompetitionName() {
		// Skips when there is no view yet or the index is past the list end, e.g. selectedType 2
		// with two competitions.
		if (cardText != null && selectedType < competitions.size()) {
			cardText.setText(competitions.get(selectedType).getName());
		}
	}

	@Override
	public void setupCardView() {
		listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
		cardText = (TextView) rootView.findViewById(R.id.cardViewTextView);
		// Default text, replaced on the next line if a competition name is available.
		cardText.setText(getResources().getString(R.string.table));
		showCompetitionName();

		cardText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The names are rebuilt on every click, so the dialog lists the latest
				// competitions.
				String[] names = new String[competitions.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = competitions.get(i).getName();
				}
				new MaterialDialog.Builder(getActivity())
						.title(R.string.select)
						.items(names)
						.itemsCallbackSingleChoice(selectedType, new MaterialDialog.ListCallback() {
							@Override
							public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
								selectedType = which;
								cardText.setText(text);
								// The host must be ActivityMain or ActivityTeam; anything else
								// makes the cast throw ClassCastException.
								if (getActivity() instanceof ActivityMain) {
									((ActivityMain) getActivity()).notifyTeamChanged(which);
								} else {
									((ActivityTeam) getActivity()).selectCompetition(which);
								}
							}
						})
						.show();
			}
		});
	}

	@Override
	public void requestRefresh() {
		if (getActivity() instanceof ActivityMain) {
			((ActivityMain) getActivity()).refreshTeam();
		} else {
			((ActivityTeam) getActivity()).refreshData();
		}
	}
}
