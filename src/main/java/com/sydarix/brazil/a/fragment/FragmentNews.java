/*
 * Lists feed items, one row each with an image, how long ago the item was published, a title and a
 * plain-text description, and reloads through the host activity on swipe-to-refresh. onCreateView
 * attaches an adapter over an empty list and runs the empty setupCardView hook before attaching
 * it. updateItems later replaces the list in both the fragment and the adapter. Tapping a row
 * opens ActivityWebView with the item's link when the device is online.
 */
package com.sydarix.brazil.a.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.image.ImageLoader;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.base.util.DurationFormatter;
import com.sydarix.brazil.base.util.ViewHolder;
import com.sydarix.brazil.news.ActivityWebView;
import com.sydarix.brazil.player.ActivityPlayer;
import com.sydarix.brazil.team.ActivityTeam;
import com.sydarix.objects.ObjectRssItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentNews extends Fragment_Parent{
	
	protected View rootView;
	protected ListView listView;
	protected NewsAdapter adapter;
	protected ProgressBar progressBar;
	protected TextView cardText;
	
	/**
	 * sectionType and subType choose which host activity and which refresh method the swipe
	 * handler calls.
	 */
	protected int sectionType = 0;
	protected int subType = 0;
    public boolean loaded = false;

	protected SwipeRefreshLayout swipeRefresh;
	
	protected ArrayList<ObjectRssItem> items;
	
	public FragmentNews(int sectionType, int subType){
		this.sectionType = sectionType;
		this.subType = subType;
	}

	public static FragmentNews newInstance(int sectionType, int subType){
		return new FragmentNews(sectionType, subType);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.widget_list_view, container, false);
		listView = (ListView)rootView.findViewById(R.id.list);
		items = new ArrayList<ObjectRssItem>();
		adapter = new NewsAdapter(items);
		progressBar = (ProgressBar)rootView.findViewById(R.id.progress);
		listView.setSelector(android.R.color.transparent);
		setupCardView(); 
		listView.setAdapter(adapter);
		
		if(helper.isTablet(getActivity())){
			// cardText is never assigned here and is used only once a subclass sets it.
			if (cardText != null)
				cardText.setLayoutParams(helper.childLayoutParams);
		}
		
		swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.material_green_400,
                R.color.material_blue_light_400,
                R.color.material_teal_400);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

            	// Each branch casts the host to a specific activity type, so the fragment must
            	// live in the matching activity or the cast throws ClassCastException. Under
            	// SECTION_MAIN, only TAB_OVERVIEW and TAB_NEWS trigger a refresh.
            	if (sectionType==AppConstants.SECTION_PLAYER)
                    ((ActivityPlayer)getActivity()).refreshData();
            	if (sectionType ==AppConstants.SECTION_MAIN){
                    if (subType ==AppConstants.TAB_OVERVIEW)
                        ((ActivityMain)getActivity()).refreshTeam();
                    if (subType==AppConstants.TAB_NEWS)
                        ((ActivityMain)getActivity()).refreshNews();
                }
            	
            	if (sectionType ==AppConstants.SECTION_TEAM)
                    ((ActivityTeam)getActivity()).refreshData();
            }
        });
		
		return rootView;
	}
	
	public void setupCardView(){
		
	}
	
	public class NewsAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private ArrayList<ObjectRssItem> items;
		private Date pubDate;
		/**
		 * Parses RFC 822 style publish dates, always with English day and month names whatever the
		 * device locale.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
		private long ageMillis;
		
		public NewsAdapter(ArrayList<ObjectRssItem> items){
			this.items = items;
			inflater = (LayoutInflater)
					getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void updateItems(ArrayList<ObjectRssItem> items){
			this.items = items;
			notifyDataSetChanged();
		}
		
		@Override
		public int getViewTypeCount() {
			// Every row uses the single item_rss layout.
			return 1;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}
		
		public ObjectRssItem getItemAt(int position){
			return items.get(position);
		}


		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_rss, null);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

	        if (helper.isTablet(getActivity())){
				((RelativeLayout)convertView.findViewById(R.id.rss_main_container))
				.setLayoutParams(helper.childLayoutParams);
	        }

            ((RelativeLayout)convertView.findViewById(R.id.rss_main_container)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (helper.isOnline(getActivity())){
                        Intent intent = new Intent(getActivity(), ActivityWebView.class);
                        // position is captured at bind time and looked up in the adapter's current
                        // items when the row is tapped.
                        intent.putExtra("url", String.valueOf(items.get(position).getLink()));
                        startActivity(intent);
                    }else{
                        helper.showOfflineMessage();
                    }
                }
            });

			// The image is always shown at 40 dp. A null or empty image string sets the shield
			// drawable directly instead of loading anything.
			holder.imageView = (ImageView)convertView.findViewById(R.id.rss_image);
			holder.imageView.getLayoutParams().width = helper.dpToPx(40);
            holder.imageView.getLayoutParams().height = helper.dpToPx(40);
            holder.imageView.setVisibility(View.VISIBLE);
			if (items.get(position).getImage() != null && items.get(position).getImage().length() > 0){
				ImageLoader.with(getActivity())
				.load(items.get(position).getImage())
				.error(getResources().getDrawable(R.drawable.ic_action_shield))
				.placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(holder.imageView);	
			}else{
				holder.imageView.setImageResource(R.drawable.ic_action_shield);
			}
			
			
			holder.textView = (TextView)convertView.findViewById(R.id.rss_time);
			// The raw date string is set first so it stays visible if parsing fails. A publish
			// time two hours before now gives an ageMillis of 7200000, which DurationFormatter
			// formats and " ago" follows.
			holder.textView.setText(String.valueOf(items.get(position).getDate()));
			try {
				// pubDate and ageMillis (now minus pubDate) are scratch fields overwritten on every bind.
				pubDate = dateFormat.parse(items.get(position).getDate());
				ageMillis = System.currentTimeMillis() - pubDate.getTime();
				holder.textView.setText(DurationFormatter.formatDuration(ageMillis) + " ago");

			} catch (ParseException e) {

			}
			
			holder.textView = (TextView)convertView.findViewById(R.id.rss_text);
			holder.textView.setText(items.get(position).getTitle());
			
			holder.textView = (TextView)convertView.findViewById(R.id.rss_desc);
			// Html.fromHtml turns the description markup into styled text, and String.valueOf
			// flattens it to plain text, dropping the styling.
			holder.textView.setText((String.valueOf(Html.fromHtml(items.get(position).getDescription()))));
			
			holder.textView.setVisibility(View.VISIBLE);
			
			
			convertView.setTag(holder);
			// The row view's id is set to its list position.
			convertView.setId(position);
			
			return convertView;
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
	
	public void updateItems(ArrayList<ObjectRssItem> items){
		// After this call the fragment and the adapter hold the same list reference.
		this.items = items;
		adapter.updateItems(this.items);
		// The first call reveals the list and the optional card text and hides the progress bar.
		// Later calls only swap the data.
		if (!loaded){
			if (cardText != null){
				cardText.startAnimation(helper.fadeIn(500));
				cardText.setVisibility(View.VISIBLE);
			}
			listView.startAnimation(helper.fadeIn(500));
			listView.setVisibility(View.VISIBLE);
			
			progressBar.startAnimation(helper.fadeOut(500));
			progressBar.setVisibility(View.GONE);
			loaded = true;			
		}
	}
}
