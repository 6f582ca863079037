/*
 * Shows the lineups of a match in an expandable list, with one group per title and a clickable
 * card at the top that picks which team is shown. onCreateView builds the list with an empty
 * adapter and binds team 0, so the list starts empty. The host activity is cast to ActivityMatch
 * and told about team changes and refresh requests. It later pushes data in through showLineup,
 * which fills the adapter, expands every group and, the first time only, fades the list in in
 * place of the progress bar. Tapping a player row opens ActivityPlayer for that player.
 */
package com.sydarix.brazil.match;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.ViewHolder;
import com.sydarix.brazil.a.fragment.Fragment_Parent;
import com.sydarix.brazil.player.ActivityPlayer;
import com.sydarix.objects.ObjectLineup;
import com.sydarix.objects.ObjectStringInt;
import com.sydarix.objects.ObjectTeam;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows both teams' lineups in an expandable list, with one group per lineup type. A header card
 * chooses the selected team.
 */
public class FragmentMatchLineup extends Fragment_Parent {

    /**
     * Index into teams of the team named on the card; the dialog preselects it, and player clicks
     * read the team id from it.
     */
    protected LineupAdapter adapter;
    protected TextView cardText;
    protected View rootView;
    protected ExpandableListView listView;
    protected SwipeRefreshLayout swipeRefresh;
    protected ProgressBar progressBar;
    protected ArrayList<ObjectTeam> teams;
    public int selectedTeam;
    /**
     * Set by the first showLineup call so that the fade-in animation runs only once.
     */
    public boolean loaded = false;

    public static FragmentMatchLineup newInstance(ArrayList<ObjectTeam> team) {
        return new FragmentMatchLineup(team);
    }

    /**
     * Only stores the list; cardText is still null here, so bindTeams must wait until onCreateView
     * has run.
     */
    public FragmentMatchLineup(ArrayList<ObjectTeam> teams) {
        this.teams = teams;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.widget_list_view_expandable, container, false);
        listView = (ExpandableListView) rootView.findViewById(R.id.list);
        // The adapter starts with no groups, so nothing but the header shows until showLineup
        // supplies data.
        adapter = new LineupAdapter(new ArrayList<String>(), new ArrayList<ArrayList<ObjectLineup>>());
        listView.setSelector(android.R.color.transparent);
        // The header is added before setAdapter, an order that older Android versions require for
        // list headers.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        cardText = (TextView) rootView.findViewById(R.id.cardViewTextView);
        listView.setAdapter(adapter);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        // On tablets the card text takes the shared card layout params.
        if (helper.isTablet(getActivity()))
            if (cardText != null)
                cardText.setLayoutParams(helper.cardLayoutParams);

        // Selects the first team by default; this needs cardText, so it comes after the card is
        // looked up.
        bindTeams(teams, 0);

        if (helper.isTablet(getActivity()))
            if (cardText != null)
                cardText.setLayoutParams(helper.cardLayoutParams);


        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.material_green_400,
                R.color.material_blue_light_400,
                R.color.material_teal_400);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRefresh();
            }
        });

        return rootView;
    }

    /**
     * Builds the dialog's names array in the same order as teams, so a dialog index is also an
     * index into teams. The card text changes only when team is in range and that entry is
     * non-null; for example, with two teams and team = 2 the card keeps its old text. Each call
     * replaces the click listener, so the dialog always lists the names from the latest call.
     */
    public void bindTeams(ArrayList<ObjectTeam> teams, final int team) {
        this.teams = teams;
        this.selectedTeam = team;
        final String[] names = new String[teams.size()];
        for (int i = 0; i < teams.size(); i++)
            names[i] = teams.get(i).getName();
        if (teams.size() > team)
            if (teams.get(team) != null)
                cardText.setText(teams.get(team).getName());
        cardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(names)
                        .itemsCallbackSingleChoice(selectedTeam, new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Updates the local index before notifying ActivityMatch, so later
                                // player clicks use the newly chosen team.
                                selectedTeam = which;
                                cardText.setText(text.toString());
                                ((ActivityMatch) getActivity()).selectTeam(which);
                            }
                        }
                        )
                        .show();


            }
        });


    }

    /**
     * The host activity must be an ActivityMatch; any other host makes the cast throw.
     */
    public void requestRefresh() {
        ((ActivityMatch) getActivity()).refresh();
    }

    public void setRefreshing(boolean visibility) {
        // The null check lets this run before onCreateView has created the refresh layout.
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(visibility);
    }

    /**
     * groupTitles and lineups are parallel: group i is titled groupTitles.get(i) and lists
     * lineups.get(i), so lineups needs at least as many entries as groupTitles. incidents is keyed
     * by player name.
     */
    public void showLineup(ArrayList<String> groupTitles,ArrayList<ArrayList<ObjectLineup>> lineups,HashMap<String, ArrayList<ObjectStringInt>> incidents) {
        // Makes the card visible on every call, not just the first.
        cardText.setVisibility(View.VISIBLE);
        // adapter is only created in onCreateView, so the check covers calls that come before the
        // view exists.
        if (adapter != null)
            adapter.update(groupTitles, lineups,incidents);
        // Expands every group on each call, so groups the user collapsed open again after each
        // update.
        for (int i = 0; i < groupTitles.size(); i++)
            listView.expandGroup(i);
        // The first data arrival swaps the progress bar for the card and list with 500 ms fades;
        // later calls only refresh the contents.
        if(!loaded)
        {
            cardText.startAnimation(helper.fadeIn(500));
            cardText.setVisibility(View.VISIBLE);
            listView.startAnimation(helper.fadeIn(500));
            listView.setVisibility(View.VISIBLE);
            progressBar.startAnimation(helper.fadeOut(500));
            progressBar.setVisibility(View.GONE);
            loaded = true;
        }
    }

    /**
     * Each group is a lineup title and its children are the ObjectLineup entries in the list with
     * the same index.
     */
    public class LineupAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> groupNames;
        private ArrayList<ArrayList<ObjectLineup>> lineups;
        /**
         * Starts as an empty map so getChildView can call containsKey before the first update.
         */
        private HashMap<String,ArrayList<ObjectStringInt>> incidents = new HashMap<>();

        public LineupAdapter(ArrayList<String> groupNames, ArrayList<ArrayList<ObjectLineup>> lineups) {
            this.groupNames = groupNames;
            this.lineups = lineups;
            inflater = (LayoutInflater) getActivity().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces all three data sets and then calls notifyDataSetChanged, so the list redraws
         * with the new groups and rows.
         */
        public void update(ArrayList<String> groupNames, ArrayList<ArrayList<ObjectLineup>> lineups,HashMap<String, ArrayList<ObjectStringInt>> incidents) {
            this.incidents = incidents;
            this.groupNames = groupNames;
            this.lineups = lineups;
            this.notifyDataSetChanged();

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return lineups.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which is why hasStableIds reports false.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Needs lineups to have an entry for every group index given by groupNames.
            return lineups.get(groupPosition).size();
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A new row inflates its layout; a recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_match_lineup, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });

            if(helper.isTablet(getActivity()))
                ((RelativeLayout)convertView.findViewById(R.id.container)).setLayoutParams(helper.childLayoutParams);


            // Opens the player screen. team_id comes from teams.get(selectedTeam) at click time,
            // and player_id is the player's getpId value turned into a string.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(),
                            ActivityPlayer.class);
                    i.putExtra("player", "");
                    i.putExtra("team_id",teams.get(selectedTeam).getId());
                    i.putExtra("player_id", String.valueOf(lineups.get(groupPosition).get(childPosition).getpId()));
                    i.putExtra("player_name", String.valueOf(lineups.get(groupPosition).get(childPosition).getName()));
                    startActivity(i);

                }
            });
            // The holder's textView field is reused for each text view in turn, so afterwards it
            // holds whichever view was assigned last.
            holder.textView = (TextView) convertView
                    .findViewById(R.id.fragment_teams_squad_item_name);
            holder.textView.setText(lineups.get(groupPosition).get(childPosition)
                    .getName());

            holder.textView = (TextView) convertView
                    .findViewById(R.id.fragment_teams_squad_item_lineup_shirt);

                holder.textView.setText(String.valueOf(lineups.get(groupPosition).get(childPosition)
                        .getShirt()));
                holder.textView.setVisibility(View.VISIBLE);

            holder.linearLayout =
                    (LinearLayout) convertView.findViewById(R.id.fragment_teams_squad_incidents_holder);
            // Recycled rows can still hold incident views from the player shown before, so they
            // are cleared before new ones are added.
            holder.linearLayout.removeAllViews();
            // Incidents are found by player name. Each one adds a small view with an icon from
            // helper.incidentImage(getmInt()) and the text getmString() followed by an apostrophe;
            // for example, "45" becomes "45' ".
            if(incidents.containsKey(lineups.get(groupPosition).get(childPosition).getName()))

            for(int i = 0; i < incidents.get(lineups.get(groupPosition).get(childPosition).getName()).size(); i++)
            {
                holder.itemView = inflater.inflate(R.layout.item_match_lineup_incindet, null);

                holder.imageView = (ImageView) holder.itemView.findViewById(R.id.lineup_incident_image);

                holder.imageView.setImageResource(helper.incidentImage(incidents.get(lineups.get(groupPosition).get(childPosition).getName()).get(i).getmInt()));
                holder.textView = (TextView) holder.itemView.findViewById(R.id.lineup_incident_time);
                holder.textView.setText(incidents.get(lineups.get(groupPosition).get(childPosition).getName()).get(i).getmString()+"' ");
                holder.linearLayout.addView(holder.itemView);

            }
                // Stores the holder only after the row is filled, so a recycled row can find it
                // again through getTag.
                convertView.setTag(holder);

            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupNames.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_fixture_parent, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if(helper.isTablet(getActivity()))
                ((RelativeLayout)convertView.findViewById(R.id.live_separator_layout)).setLayoutParams(helper.groupLayoutParams);

            // The separator shows only while the group is expanded.
            if (isExpanded)
                ((TextView)convertView.findViewById(R.id.live_match_separator)).setVisibility(View.VISIBLE);
            else
                ((TextView)convertView.findViewById(R.id.live_match_separator)).setVisibility(View.GONE);
            holder.textView = (TextView) convertView.findViewById(R.id.live_separator_country_textview);
            holder.textView.setText(groupNames.get(groupPosition));
            // The holder is stored so a recycled group view can reuse it through getTag.
            convertView.setTag(holder);
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition,
                                         int childPosition) {
            // Children must be selectable for the row click listeners to take taps.
            return true;
        }
    }

}
