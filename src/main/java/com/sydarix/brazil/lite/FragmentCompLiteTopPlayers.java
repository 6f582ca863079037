package com.sydarix.brazil.lite;

import android.view.View;

import com.a.a.b_2;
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
     * The label starts as goals, which matches the tab fragment's default STAT_GOALS.
     */
    @Override public void prepareViews() {
        cardViewText.setText(getResources().getString(R.string.goals));
        cardViewText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                new b_2.a_2(getActivity())
                        .a(R.string.select)
                        .d(R.array.dialog_player_types_lite)
                        .a(sortType, new b_2.c_2() {
                            // The chosen label text is passed on, and setStatType matches it
                            // against string resources. The entries in dialog_player_types_lite
                            // must equal those strings. sortType keeps the choice so the dialog
                            // opens with it preselected.
                            @Override public void a(b_2 dialog, View itemView, int which, CharSequence text) {
                                sortType = which;
                                ((ActivityCompLite)getActivity()).applyStatFilter(text.toString());
                                cardViewText.setText(text);
                            }
                        })
                        .c();
            }
        });
    }

    @Override public void onRefresh() {
        ((ActivityCompLite)getActivity()).refreshData();
    }
}
