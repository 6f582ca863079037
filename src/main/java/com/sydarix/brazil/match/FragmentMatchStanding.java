/*
 * Adapts the shared standings fragment for the match screen. Its header card starts as the table
 * label and opens a dialog of match table types, which sends the choice to ActivityMatch.
 * Pull-to-refresh is passed on to ActivityMatch, and reload swaps in new standings data and starts
 * LoadStandingTask again.
 */
package com.sydarix.brazil.match;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentStanding;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMatchStanding extends FragmentStanding {

    public static  FragmentMatchStanding newInstance(ArrayList<ObjectStanding> items,ArrayList<ObjectStandingLastNext> lastNext, int sectionType, int subType, HashMap<String, String> teamNames) {
        return new FragmentMatchStanding(items,lastNext,sectionType,subType,teamNames);
    }

    public FragmentMatchStanding(ArrayList<ObjectStanding> items,ArrayList<ObjectStandingLastNext> lastNext, int sectionType, int subType, HashMap<String, String> teamNames){super(items,lastNext,sectionType,subType,teamNames);}

    /**
     * Replaces the base card setup and uses the inherited listView, rootView, cardText and
     * selectedType.
     */
    @Override
    public void setupCardView() {

        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        cardText = (TextView) rootView.findViewById(R.id.cardViewTextView);
        cardText.setText(getResources().getString(R.string.table));

        cardText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.dialog_table_types_match)
                        .itemsCallbackSingleChoice(selectedType, new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        // The chosen index is stored in selectedType so the dialog
                                        // preselects it next time; then ActivityMatch gets the
                                        // choice, and the card shows its label.
                                        selectedType = which;
                                        ((ActivityMatch) getActivity()).selectTableType(selectedType);
                                        cardText.setText(text);
                                    }
                                }
                        )
                        .show();
            }
        });
    }

    @Override
    public void requestRefresh() {
        ((ActivityMatch) getActivity()).refresh();
    }

    /**
     * All inherited fields are set before LoadStandingTask starts. The teamIds map is stored as
     * teamNames.
     */
    public void reload(ArrayList<ObjectStanding> standings, boolean live, HashMap<String, String> teamIds, HashMap<Long,Integer> standingPositions) {
        this.standings = standings;
        liveTable = live;
        teamNames = teamIds;
        this.standingPositions = standingPositions;
        new LoadStandingTask().execute();
    }

}
