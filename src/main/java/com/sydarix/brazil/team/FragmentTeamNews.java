/*
 * Extends the news list with an optional header card that opens a single-choice dialog of news
 * sources. The chosen index is kept, its text shown on the card, and the index sent to the hosting
 * activity: to ActivityMain for the home section, or to ActivityTeam for the team section.
 */
package com.sydarix.brazil.team;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.a.fragment.FragmentNews;

public class FragmentTeamNews extends FragmentNews {

    boolean headerEnabled = false;
    /**
     * Index preselected when the dialog opens; reset to 0 each time the header is added.
     */
    int selectedNewsOption = 0;

    public FragmentTeamNews(int sectionType, int subType, boolean headerEnabled) {
        super(sectionType,subType);
        this.headerEnabled = headerEnabled;
    }

    public static FragmentTeamNews newInstance(int sectionType, int subType, boolean headerEnabled) {
        return new FragmentTeamNews(sectionType, subType, headerEnabled);
    }

    @Override
    public void setupCardView(){
        // With headerEnabled false the list gets no header card and no source dialog.
        if(headerEnabled) {
            addHeader();
        }
    }

    public void addHeader() {
        selectedNewsOption =0;
        // Inflated without a parent, so the card's own layout parameters are not applied.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        rootView.findViewById(R.id.cardViewTextView).setVisibility(View.VISIBLE);
        Log.e("addHeaderView","addHeaderView");

        // The header label is kept in cardText, and the dialog writes the chosen option's text
        // into it.
        cardText = (TextView) rootView.findViewById(R.id.cardViewTextView);
        cardText.setText(getResources().getString(R.string.news));
        cardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.dialog_news_team)
                        .itemsCallbackSingleChoice(selectedNewsOption, new MaterialDialog.ListCallback() {

                            @Override public void onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {

                                // Stored so the dialog reopens with this choice checked.
                                selectedNewsOption = which;
                                cardText.setText(text);

                                // The casts rely on the host activity matching sectionType; e.g.
                                // choosing index 2 in the team section calls
                                // ActivityTeam.onNewsOptionSelected(2). Other section types only
                                // change the label.
                                if (sectionType == AppConstants.SECTION_HOME) {
                                    ((ActivityMain) getActivity()).setTeamPosition(which);
                                }

                                if (sectionType == AppConstants.SECTION_TEAM) {
                                    ((ActivityTeam) getActivity()).onNewsOptionSelected(which);
                                }

                            }
                        }).show();
            }
        });
    }

}
