/*
 * Adds a header card to the shared Twitter fragment. The card is labelled from a string array and
 * opens a dialog built from the same array. The chosen index goes to ActivityMain through
 * notifyNewsChanged, and the card shows the chosen label.
 */
package com.sydarix.brazil.news;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentTwitter;

public class FragmentNewsTwitter extends FragmentTwitter {

    public static FragmentNewsTwitter newInstance(int section_type, int sub_type) {
        return new FragmentNewsTwitter(section_type,sub_type);
    }

    public FragmentNewsTwitter(int section_type, int sub_type){super(section_type,sub_type);}

    /**
     * The chosen index, preselected in the dialog. It starts at 0 to match the first label shown
     * on the card.
     */
    int selected = 0;

    @Override
    public void setupCardView() {
        final String[] labels = getResources().getStringArray(R.array.dialog_twitter_labels);
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        cardText = (TextView) rootView.findViewById(R.id.cardViewTextView);
        // The card starts with the first label, so the array must not be empty.
        cardText.setText(labels[0]);
        cardText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.dialog_twitter_labels)
                        .itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                selected = which;
                                ((ActivityMain)getActivity()).notifyNewsChanged(selected);
                                cardText.setText(text);
                            }
                        }
                        )
                        .show();
            }
        });
    }


}
