/*
 * Adapts the shared top-players list to the lightweight competition screen. A tappable label opens
 * a single-choice dialog of stat types, and the choice is sent to
 * ActivityCompLite.applyStatFilter, which refetches the list. A pull-to-refresh also goes back to
 * the activity, so the whole set of tabs reloads.
 */
package com.sydarix.brazil.lite;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentTopPlayers;
import com.sydarix.objects.ObjectTopPlayer;

import java.util.ArrayList;

public class FragmentCompLiteTopPlayers extends FragmentTopPlayers {
    public static FragmentCompLiteTopPlayers newInstance(ArrayList<ObjectTopPlayer> players) {
        return new FragmentCompLiteTopPlayers(players);
    }

    public FragmentCompLiteTopPlayers(ArrayList<ObjectTopPlayer> players) {
        super(players);
    }

    /**
     * The label shows the last chosen type; it starts as goals, which matches the tab fragment's
     * default STAT_GOALS.
     */
    @Override public void prepareViews() {
        // sortType indexes the same string array the dialog lists, so it must stay within that
        // array's length.
        cardViewText.setText(getResources().getStringArray(R.array.dialog_player_types_lite)[sortType]);
        cardViewText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.dialog_player_types_lite)
                        .itemsCallbackSingleChoice(sortType, new MaterialDialog.ListCallback() {
                            @Override public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Stored so the dialog opens with the current choice preselected,
                                // and so the label reads correctly when prepareViews runs again.
                                sortType = which;
                                ((ActivityCompLite)getActivity()).applyStatFilter(text.toString());
                                cardViewText.setText(text);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Reloads all four tabs through the activity, not just this list.
     */
    @Override public void onRefresh() {
        ((ActivityCompLite)getActivity()).refreshData();
    }
}
