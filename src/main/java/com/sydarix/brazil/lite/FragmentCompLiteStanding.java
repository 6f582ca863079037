package com.sydarix.brazil.lite;

import com.sydarix.brazil.a.fragment.FragmentStanding;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentCompLiteStanding extends FragmentStanding {

    public static FragmentCompLiteStanding newInstance(ArrayList<ObjectStanding> standings,ArrayList<ObjectStandingLastNext> lastNext, int sectionType, int subType, HashMap<String,String> teamNames) {
        return new FragmentCompLiteStanding(standings, lastNext, sectionType, subType, teamNames);
    }

    public FragmentCompLiteStanding(ArrayList<ObjectStanding> standings,ArrayList<ObjectStandingLastNext> lastNext, int sectionType, int subType, HashMap<String,String> teamNames) {
        super(standings,lastNext, sectionType, subType, teamNames);
    }

    /**
     * Refreshing assumes the host is ActivityCompLite. Any other host fails the cast.
     */
    @Override public void requestRefresh() {
        ((ActivityCompLite)getActivity()).refreshData();
    }

    /**
     * This swaps in new data and reloads through the inherited task. standingPositions maps a
     * team id to its row in the main table, for example id 42 at row 0 maps to 0.
     */
    public void updateData(ArrayList<ObjectStanding> standings, boolean liveTable, HashMap<String,String> teamNames, HashMap<Long,Integer> standingPositions) {
        this.standings = standings;
        this.liveTable = liveTable;
        this.teamNames = teamNames;
        this.standingPositions = standingPositions;
        new LoadStandingTask().execute();
    }
}
