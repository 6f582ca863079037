/*
 * The table tab of a competition, built on FragmentStanding. setupCardView adds a card header that
 * names the selected table type and opens a single-choice dialog over the same string array. The
 * choice is stored in the inherited selectedType and passed to
 * ActivityMain.setCompetitionPosition. showLastNext swaps in new last/next data and reloads the
 * table, and refresh requests go to ActivityMain.refreshCompetition, so the host activity must be
 * an ActivityMain.
 */
package com.sydarix.brazil.competition;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentStanding;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The table tab of a competition. Its card picks the table type (dialog_table_types, in the order
 * of FragmentComp_Tab.setStandingsType) through ActivityMain.
 */
public class FragmentCompStanding extends FragmentStanding {

	public static FragmentCompStanding newInstance(ArrayList<ObjectStanding> standings,
			ArrayList<ObjectStandingLastNext> lastNext, int sectionType, int subType, HashMap<String, String> teamNames) {
		return new FragmentCompStanding(standings, lastNext, sectionType, subType, teamNames);
	}

	public FragmentCompStanding(ArrayList<ObjectStanding> standings, ArrayList<ObjectStandingLastNext> lastNext,
			int sectionType, int subType, HashMap<String, String> teamNames) {
		super(standings, lastNext, sectionType, subType, teamNames);
	}

	@Override
	public void setupCardView() {
		listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
		cardText = (TextView) rootView.findViewById(R.id.cardViewTextView);
		// selectedType indexes dialog_table_types, so it must lie between 0 and the array's length
		// minus one, or the lookup throws ArrayIndexOutOfBoundsException.
		cardText.setText(getResources().getStringArray(R.array.dialog_table_types)[selectedType]);

		cardText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(getActivity())
						.title(R.string.select)
						.items(R.array.dialog_table_types)
						.itemsCallbackSingleChoice(selectedType, new MaterialDialog.ListCallback() {
							@Override
							public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
								// Storing the choice here means the next dialog opens with it
								// checked.
								selectedType = which;
								((ActivityMain) getActivity()).setCompetitionPosition(which);
								cardText.setText(text);
							}
						})
						.show();
			}
		});
	}

	/** Shows each team's last result (last) or next match. */
	public void showLastNext(ArrayList<ObjectStandingLastNext> lastNext, boolean last) {
		// The data and both flags are replaced before the inherited LoadStandingTask starts, so
		// the reload begins with all three already set.
		this.lastNext = lastNext;
		this.showLastNext = true;
		this.showLast = last;
		new LoadStandingTask().execute();
	}

	@Override
	public void requestRefresh() {
		((ActivityMain) getActivity()).refreshCompetition();
	}
}
