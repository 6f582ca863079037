/*
 * Adds a news header card to the shared news fragment. The card starts as the news label and opens
 * a dialog of news categories. The chosen category goes to ActivityMain through setNewsPosition,
 * and the card shows its label.
 */
package com.sydarix.brazil.news;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentNews;

public class FragmentNewsNews extends FragmentNews {

    public static FragmentNewsNews newInstance(int section_type, int sub_type) {
        return new FragmentNewsNews(section_type,sub_type);
    }

    public FragmentNewsNews(int section_type, int sub_type){super(section_type,sub_type);}

    /**
     * The index chosen last, preselected when the dialog opens again; it starts at the first
     * category.
     */
    int selected = 0;

    @Override
    public void setupCardView() {

        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        cardText = (TextView) rootView.findViewById(R.id.cardViewTextView);
        cardText.setText(getResources().getString(R.string.news));
        cardText.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.dialog_news_labels)
                        .itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                selected = which;
                                ((ActivityMain)getActivity()).setNewsPosition(which);
                                cardText.setText(text);
                            }
                        }
                        )
                        .show();
            }
        });
    }

}
