package com.sydarix.brazil.lite;

import com.sydarix.brazil.a.fragment.FragmentStanding;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentCompLiteStanding extends FragmentStanding {

    public static FragmentCompLiteStanding newInstance(ArrayList<ObjectStanding> standings,ArrayList<ObjectStandingLastNext> last_next_standings, int competition_type, int league_type, HashMap<String,String> team_names) {
        return new FragmentCompLiteStanding(standings, last_next_standings, competition_type, league_type, team_names);
    }

    public FragmentCompLiteStanding(ArrayList<ObjectStanding> standings,ArrayList<ObjectStandingLastNext> last_next_standings, int competition_type, int league_type, HashMap<String,String> team_names) {
        super(standings,last_next_standings, competition_type, league_type, team_names);
    }

    /**
     * Refreshing assumes the host is ActivityCompLite. Any other host fails the cast.
     */
    @Override public void requestRefresh() {
        ((ActivityCompLite)getActivity()).refreshData();
    }

    /**
     * This swaps in new data and reloads through the inherited task. standing_positions maps a
     * team id to its row in the main table, for example id 42 at row 0 maps to 0.
     */
    public void updateData(ArrayList<ObjectStanding> standings, boolean liveTable, HashMap<String,String> team_names, HashMap<Long,Integer> standing_positions) {
        this.standings = standings;
        this.liveTable = liveTable;
        this.teamNames = team_names;
        this.standingPositions = standing_positions;
        new FragmentStanding.LoadStandingTask().execute(new InputStream[0]);
    }
}
