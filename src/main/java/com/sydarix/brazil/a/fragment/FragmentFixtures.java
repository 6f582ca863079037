/*
 * Shows fixtures in an expandable list, with one heading per group and one row per fixture, and
 * reloads through the host activity on swipe-to-refresh. onCreateView attaches an empty adapter,
 * so rows appear only once updateFixtures supplies the names and grouped lists. updateFixtures
 * replaces the fragment's and the adapter's data together, and on its first call it swaps the
 * progress bar for the list. The expanded flag, set by setAllExpanded, decides whether each update
 * re-expands every group. Tapping a row opens ActivityMatch for that fixture's id when the device
 * is online.
 */
package com.sydarix.brazil.a.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.image.ImageLoader;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.base.util.ViewHolder;
import com.sydarix.brazil.lite.ActivityCompLite;
import com.sydarix.brazil.match.ActivityMatch;
import com.sydarix.brazil.team.ActivityTeam;
import com.sydarix.objects.ObjectFixture;

import java.util.ArrayList;

public class FragmentFixtures extends Fragment_Parent{
	
	protected View rootView;
	protected ExpandableListView listView;
	protected FixturesAdapter adapter;
	protected ProgressBar progressBar;
	
	/**
	 * sectionType and subType choose which host activity and which refresh method the swipe
	 * handler calls.
	 */
	protected int sectionType = 0;
	protected int subType = 0;
	protected boolean expanded = true;
	/**
	 * This is the group to scroll to after an update or a full expand. setAllExpanded(false)
	 * selects group 0 instead and leaves this value unchanged.
	 */
	protected int selectedGroup = 0;
	/**
	 * Stays false until the first updateFixtures call has revealed the list.
	 */
	public boolean loaded = false;
	protected SwipeRefreshLayout swipeRefresh;
	
	/**
	 * groupNames must hold at least as many entries as groupedFixtures, because getGroupView looks
	 * up a name for every group position the adapter reports.
	 */
	protected ArrayList<String> groupNames;
	protected ArrayList<ArrayList<ObjectFixture>> groupedFixtures;
	
	/**
	 * The lists passed here are kept in the fields but not given to the adapter, which starts
	 * empty.
	 */
	public FragmentFixtures(ArrayList<String> groupNames, ArrayList<ArrayList<ObjectFixture>> groupedFixtures, int type, int subType){
		this.groupNames = groupNames;
		this.subType = subType;
		this.groupedFixtures = groupedFixtures;
		this.sectionType = type;
	}

	public static FragmentFixtures newInstance(ArrayList<String> groupNames, ArrayList<ArrayList<ObjectFixture>> groupedFixtures, int type, int subType){
		return new FragmentFixtures(groupNames, groupedFixtures, type, subType);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.widget_list_view_expandable, container, false);
		listView = (ExpandableListView)rootView.findViewById(R.id.list);
		adapter = new FixturesAdapter(new ArrayList<ArrayList<ObjectFixture>>(), new ArrayList<String>());
		progressBar = (ProgressBar)rootView.findViewById(R.id.progress);
		listView.setSelector(android.R.color.transparent);
		// loadData is an empty hook for subclasses. It runs after the adapter is built but before
		// the adapter is attached to the list.
		loadData();
		listView.setAdapter(adapter);
		
		
	    swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.material_green_400,
                R.color.material_blue_light_400,
                R.color.material_teal_400);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Each check casts the host to a specific activity type, so the fragment must live
                // in the matching activity or the cast throws ClassCastException. Under
                // SECTION_MAIN, a subType other than TAB_FIXTURES or TAB_OVERVIEW triggers no
                // refresh.
                if (sectionType == AppConstants.SECTION_MAIN){
                    if (subType == AppConstants.TAB_FIXTURES){
                        ((ActivityMain)getActivity()).refreshCompetition();
                    }
                    if (subType == AppConstants.TAB_OVERVIEW){
                        ((ActivityMain)getActivity()).refreshTeam();
                    }
                }
                if (sectionType ==AppConstants.SECTION_TEAM){
                    ((ActivityTeam)getActivity()).refreshData();
                }
                
                if (sectionType == AppConstants.SECTION_COMP_LITE){
                    ((ActivityCompLite)getActivity()).refreshData();
                }

                if (sectionType == AppConstants.SECTION_MATCH){
                    ((ActivityMatch)getActivity()).refreshData();
                }
            }
        });
		
		return rootView;
	}
	
	public void loadData(){
		
	}
	
			
	public class FixturesAdapter extends BaseExpandableListAdapter{
		/**
		 * These are the adapter's own references, replaced only through updateData.
		 */
		public ArrayList<ArrayList<ObjectFixture>> groupedFixtures;
		private ArrayList<String> groupNames;
		private LayoutInflater inflater;
		
		public FixturesAdapter(ArrayList<ArrayList<ObjectFixture>> items, ArrayList<String> groupNames){
			this.groupedFixtures = items;
			this.groupNames = groupNames;
			inflater = (LayoutInflater)
					getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Swaps both lists and notifies the list view so it rebinds every visible group and row.
		 */
		public void updateData(ArrayList<ArrayList<ObjectFixture>> items, ArrayList<String> groupNames){
			this.groupedFixtures = items;
			this.groupNames = groupNames;
			notifyDataSetChanged();		
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupedFixtures.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupedFixtures.get(groupPosition).size();
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			ViewHolder holder;

			// A new row gets a fresh holder. A recycled row reuses the holder stored by setTag at
			// the end of its previous bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_fixture, null);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.fixtures_child_main_holder);



            // On tablets the row takes the shared childLayoutParams width from helper.
            if (helper.isTablet(getActivity())){
                ((RelativeLayout)convertView.findViewById(R.id.fixtures_child_main_holder)).setLayoutParams(helper.childLayoutParams);
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // groupPosition and childPosition are captured at bind time but read against
                    // groupedFixtures only when the row is tapped. The "event_id" sent is
                    // therefore that of whichever fixture sits at those positions at that moment.
                    if (helper.isOnline(getActivity())){
                        Intent intent = new Intent(getActivity(), ActivityMatch.class);
                        intent.putExtra("event_id",
                                String.valueOf(groupedFixtures.get(groupPosition).get(childPosition).getId()));
                        startActivity(intent);
                    }else{
                        helper.showOfflineMessage();
                    }


                }
            });
			
			holder.textView = (TextView)convertView.findViewById(R.id.fixtures_child_team1_textview);
			holder.textView.setText(groupedFixtures.get(groupPosition).get(childPosition).getT1N());

			// Each form indicator is hidden first and shown only for the team with the higher
			// score. A team-1 score of "-" counts as unplayed for both indicators. With scores "2"
			// and "1" only team 1's bar shows; with "1" and "1" neither does.
			holder.textView = (TextView)convertView.findViewById(R.id.fixtures_child_team1_form);
			holder.textView.setBackgroundColor(Color.TRANSPARENT);
			holder.textView.setVisibility(View.GONE);
			if (!groupedFixtures.get(groupPosition).get(childPosition).getT1s().equals("-")){
				if (helper.toInt(groupedFixtures.get(groupPosition).get(childPosition).getT1s())
						> helper.toInt(groupedFixtures.get(groupPosition).get(childPosition).getT2s())){
					holder.textView.setBackgroundResource(R.drawable.stats_bar_2);
					holder.textView.setVisibility(View.VISIBLE);
				}
			}
			holder.textView = (TextView)convertView.findViewById(R.id.fixtures_child_team2_textview);
			holder.textView.setText(groupedFixtures.get(groupPosition).get(childPosition).getT2N());
			holder.textView.setBackgroundColor(Color.TRANSPARENT);

			holder.textView = (TextView)convertView.findViewById(R.id.fixtures_child_team2_form);
			holder.textView.setBackgroundColor(Color.TRANSPARENT);
			holder.textView.setVisibility(View.GONE);
			if (!groupedFixtures.get(groupPosition).get(childPosition).getT1s().equals("-")){
				if (helper.toInt(groupedFixtures.get(groupPosition).get(childPosition).getT2s())
						> helper.toInt(groupedFixtures.get(groupPosition).get(childPosition).getT1s())){
					holder.textView.setBackgroundResource(R.drawable.stats_bar_2);
					holder.textView.setVisibility(View.VISIBLE);
				}
			}
			
			// Date and time are both built from the same "date time" string joined from getDt and
			// getTm. helper.formatDate and helper.formatTime then format that string for the two
			// views.
			holder.textView = (TextView)convertView.findViewById(R.id.fixtures_child_date);
			holder.textView.setText(helper.formatDate(new StringBuilder()
            .append(groupedFixtures.get(groupPosition).get(childPosition).getDt()).append(" ")
            .append(groupedFixtures.get(groupPosition).get(childPosition).getTm()).toString()));

            holder.textView = (TextView)convertView.findViewById(R.id.fixtures_child_time);
			holder.textView.setText(helper.formatTime(new StringBuilder()
					.append(groupedFixtures.get(groupPosition).get(childPosition).getDt()).append(" ")
					.append(groupedFixtures.get(groupPosition).get(childPosition).getTm()).toString()));
			
			
			// For a played fixture the time slot shows the score instead, so scores "2" and "1"
			// display "2 - 1".
			if (groupedFixtures.get(groupPosition).get(childPosition).getT1s()!= null
					&& !groupedFixtures.get(groupPosition).get(childPosition).getT1s().equals("-")){
				holder.textView.setText(new StringBuilder()
                .append(groupedFixtures.get(groupPosition).get(childPosition).getT1s()).append(" - ")
                .append(groupedFixtures.get(groupPosition).get(childPosition).getT2s()).toString());
			}
			
			holder.textView = (TextView)convertView.findViewById(R.id.fixtures_child_penalty);
			holder.textView.setVisibility(View.GONE);
			
			// When penalty values exist, the penalty view shows them and the time slot becomes
			// each score minus its penalty value. Scores "4" and "3" with penalties "3" and "2"
			// give a penalty text of "3 - 2" and a time text of "1 - 1". Any exception from the
			// subtraction is swallowed, and the time text stays as it was.
			if (groupedFixtures.get(groupPosition).get(childPosition).getT1p() != null){
				holder.textView.setVisibility(View.VISIBLE);
				holder.textView.setText(groupedFixtures.get(groupPosition).get(childPosition).getT1p());
				
				holder.textView = (TextView)convertView.findViewById(R.id.fixtures_child_time);
				try{
				holder.textView.setText(String.valueOf(helper.toInt(groupedFixtures.get(groupPosition).get(childPosition).getT1s())
						- helper.toInt(groupedFixtures.get(groupPosition).get(childPosition).getT1p())));
				}catch(Exception e){
					
				}	
			}
			holder.textView = (TextView)convertView.findViewById(R.id.fixtures_child_penalty);
			
			// The team-2 values are appended to whatever the penalty and time views already hold,
			// so the team-1 branch must run first to produce "3 - 2" and "1 - 1".
			if(groupedFixtures.get(groupPosition).get(childPosition).getT2p() != null){
				holder.textView.setVisibility(View.VISIBLE);
				holder.textView.setText(holder.textView.getText() + " - " 
						+ groupedFixtures.get(groupPosition).get(childPosition).getT2p());
				holder.textView = (TextView)convertView.findViewById(R.id.fixtures_child_time);
				try{
					holder.textView.setText(holder.textView.getText() + " - " 
							+ String.valueOf(helper.toInt(groupedFixtures.get(groupPosition).get(childPosition).getT2s())
									- helper.toInt(groupedFixtures.get(groupPosition).get(childPosition).getT2p())));
					}catch(Exception e){
						
					}
				
			}

			
			// The logo URL is the base URL, the url_img string, the team id and ".png". The shield
			// drawable shows while loading and on error. A logo with no id is hidden, and a shown
			// logo is sized to 40 dp.
			holder.imageView=(ImageView)convertView.findViewById(R.id.fixtures_child_team1logo);
			if (groupedFixtures.get(groupPosition).get(childPosition).getT1i() != null){
                holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.getLayoutParams().width = helper.dpToPx(40);
	            holder.imageView.getLayoutParams().height = helper.dpToPx(40);
				ImageLoader.with(getActivity())
				.load(new StringBuilder()
				.append(helper.getBaseUrl())
				.append(getResources().getString(R.string.url_img))
				.append(String.valueOf(groupedFixtures.get(groupPosition).get(childPosition).getT1i())).append(".png").toString())
				.error(getResources().getDrawable(R.drawable.ic_action_shield))
				.placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.imageView);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
			
			holder.imageView=(ImageView)convertView.findViewById(R.id.fixtures_child_team2logo);
			if (groupedFixtures.get(groupPosition).get(childPosition).getT2i() != null){
                holder.imageView.setVisibility(View.VISIBLE);
				ImageLoader.with(getActivity())
				.load(new StringBuilder()
				.append(helper.getBaseUrl())
				.append(getResources().getString(R.string.url_img))
				.append(String.valueOf(groupedFixtures.get(groupPosition).get(childPosition).getT2i())).append(".png").toString())
				.error(getResources().getDrawable(R.drawable.ic_action_shield))
				.placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.imageView);
				
				holder.imageView.getLayoutParams().width = helper.dpToPx(40);
	            holder.imageView.getLayoutParams().height = helper.dpToPx(40);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
			
			// Storing the holder lets the next recycle of this view take the else branch above.
			convertView.setTag(holder);
			
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupedFixtures.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupedFixtures.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_fixture_parent, null);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

	        if (helper.isTablet(getActivity())){
	        	((RelativeLayout)convertView.findViewById(R.id.live_separator_layout)).setLayoutParams(helper.groupLayoutParams);
	        }
			// The separator under a heading shows only while its group is expanded.
			if (isExpanded)
				((TextView)convertView.findViewById(R.id.live_match_separator)).setVisibility(View.VISIBLE);
			else
				((TextView)convertView.findViewById(R.id.live_match_separator)).setVisibility(View.GONE);
			
			// The heading text comes from groupNames at the same index as the group's fixture
			// list.
			holder.textView = (TextView)convertView.findViewById(R.id.live_separator_country_textview);
			holder.textView.setText(groupNames.get(groupPosition));
			
			convertView.setTag(holder);
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	/**
	 * Does nothing until onCreateView has created swipeRefresh.
	 */
	public void setRefreshing(boolean value){
		if (swipeRefresh != null){
			swipeRefresh.setRefreshing(value);
		}
	}
	
	/**
	 * The flag is stored so later updateFixtures calls keep the same state. Expanding scrolls to
	 * selectedGroup, and collapsing scrolls to group 0. The loops run over the fragment's
	 * groupedFixtures, which matches the adapter once updateFixtures has run.
	 */
	public void setAllExpanded(boolean expanded){
		if (expanded){
			for (int i=0 ; i<groupedFixtures.size() ; i++){
				listView.expandGroup(i);
			}
			this.expanded = true;
			listView.setSelectedGroup(selectedGroup);
		}else{
			for (int i=0 ; i<groupedFixtures.size() ; i++){
				listView.collapseGroup(i);
			}	
			this.expanded = false;
			listView.setSelectedGroup(0);
		}
	}
	
	/**
	 * Collapses every group, then expands just the requested one. Any exception from expanding or
	 * selecting is swallowed, which leaves all groups collapsed.
	 */
	public void expandGroupOnly(int groupPosition){
		for (int i=0 ; i<groupedFixtures.size() ; i++){
			listView.collapseGroup(i);
		}
		try {
			listView.expandGroup(groupPosition);
			listView.setSelectedGroup(groupPosition);
		}catch (Exception e){
			
		}


	}
	
	/**
	 * The fragment fields and the adapter receive the same list references. Expansion runs after
	 * updateData, so the loop covers the new set of groups.
	 */
	public void updateFixtures(ArrayList<String> groupNames, ArrayList<ArrayList<ObjectFixture>> groupedFixtures, int selectedGroup){
		this.groupNames = groupNames;
		this.groupedFixtures = groupedFixtures;
		this.selectedGroup = selectedGroup;
		this.adapter.updateData(groupedFixtures, groupNames);
		
		if (expanded == true){
			for (int i=0 ; i<groupedFixtures.size() ; i++){
				listView.expandGroup(i);
			}
		}
		
		listView.setSelectedGroup(selectedGroup);
		
		// Only the first update fades the list in and the progress bar out. Later updates only
		// refresh the data, the expansion and the selection.
		if (loaded == false){
			listView.startAnimation(helper.fadeIn(500));
			listView.setVisibility(View.VISIBLE);
			loaded = true;
			
			progressBar.startAnimation(helper.fadeOut(500));
			progressBar.setVisibility(View.GONE);
		}
	}
	
}
