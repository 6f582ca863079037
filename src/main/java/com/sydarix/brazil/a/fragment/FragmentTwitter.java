/*
 * Shows a list of tweets inside a fragment. updateTweets stores the list and shows it straight
 * away when the view exists; otherwise onCreateView shows it after building the view. TweetAdapter
 * fills the item_rss layout for each tweet with the avatar, the age of the tweet, the author line
 * and the text, and a click opens the tweet's link in ActivityWebView. A swipe calls the refresh
 * method of the host activity, chosen by sectionType and subType.
 */
package com.sydarix.brazil.a.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.base.util.AppConstants;
import com.sydarix.brazil.base.util.DurationFormatter;
import com.sydarix.brazil.base.util.ViewHolder;
import com.sydarix.brazil.news.ActivityWebView;
import com.sydarix.brazil.player.ActivityPlayer;
import com.sydarix.brazil.team.ActivityTeam;
import com.sydarix.image.ImageLoader;
import com.sydarix.objects.ObjectTweet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A list of tweets: the author, the text and how long ago it was sent; a tweet with a link opens
 * it. sectionType and subType tell the host that reloads on a swipe, as in FragmentNews.
 */
public class FragmentTwitter extends Fragment_Parent {

	protected View rootView;
	protected ListView listView;
	protected TextView cardText;
	protected ProgressBar progressBar;
	protected SwipeRefreshLayout swipeRefresh;

	/**
	 * Compared with AppConstants section values in onRefresh; the host activity must be the class
	 * that section casts to.
	 */
	protected int sectionType = 0;
	protected int subType = 0;
	/**
	 * Becomes true after the first fade-in; onCreateView resets it so that a rebuilt view fades in
	 * again.
	 */
	public boolean loaded = false;

	private TweetAdapter adapter;
	private ArrayList<ObjectTweet> tweets = new ArrayList<ObjectTweet>();
	/**
	 * Set once any list has arrived, so that onCreateView can show tweets that came before the
	 * view.
	 */
	private boolean tweetsReady = false;

	public FragmentTwitter(int sectionType, int subType) {
		this.sectionType = sectionType;
		this.subType = subType;
	}

	public static FragmentTwitter newInstance(int sectionType, int subType) {
		return new FragmentTwitter(sectionType, subType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.widget_list_view, container, false);
		listView = (ListView) rootView.findViewById(R.id.list);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		listView.setSelector(android.R.color.transparent);
		adapter = new TweetAdapter();
		// Subclass hook, before setAdapter.
		setupCardView();
		listView.setAdapter(adapter);

		if (helper.isTablet(getActivity()) && cardText != null) {
			cardText.setLayoutParams(helper.cardLayoutParams);
		}

		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400,
				R.color.material_teal_400);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Each section casts the host to the activity that owns it. Any other section, or
				// a main subType other than TAB_NEWS or MODE_TEAM, calls nothing.
				if (sectionType == AppConstants.SECTION_PLAYER) {
					((ActivityPlayer) getActivity()).refreshData();
				}
				if (sectionType == AppConstants.SECTION_TEAM) {
					((ActivityTeam) getActivity()).refreshData();
				}
				if (sectionType == AppConstants.SECTION_MAIN) {
					if (subType == AppConstants.TAB_NEWS) {
						((ActivityMain) getActivity()).refreshNews();
					}
					if (subType == AppConstants.MODE_TEAM) {
						((ActivityMain) getActivity()).refreshTeam();
					}
				}
			}
		});

		// Tweets that arrived before the view show at once.
		loaded = false;
		if (tweetsReady) {
			showTweets();
		}
		return rootView;
	}

	/** Adds a card above the tweets; runs in onCreateView before setAdapter. */
	public void setupCardView() {

	}

	/** May be called before onCreateView or after the view is gone. */
	public void setRefreshing(boolean refreshing) {
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(refreshing);
		}
	}

	public void updateTweets(ArrayList<ObjectTweet> tweets) {
		// A null list becomes an empty one, so getCount never reads null.
		this.tweets = tweets != null ? tweets : new ArrayList<ObjectTweet>();
		tweetsReady = true;
		// Before onCreateView the adapter is null; the stored list is shown later through
		// tweetsReady.
		if (adapter != null) {
			showTweets();
		}
	}

	/** Shows the tweets; the first time the list and the card fade in over the progress bar. */
	private void showTweets() {
		// The first call hides the progress bar even when the list is empty.
		adapter.notifyDataSetChanged();
		if (!loaded) {
			if (cardText != null) {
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

	private class TweetAdapter extends BaseAdapter {

		private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Twitter's created_at, with English day and month names whatever the device language
		private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

		@Override
		public int getCount() {
			return tweets.size();
		}

		@Override
		public Object getItem(int position) {
			return tweets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_rss, null);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.rss_main_container);
				holder.imageView = (ImageView) convertView.findViewById(R.id.rss_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ObjectTweet tweet = tweets.get(position);

			if (helper.isTablet(getActivity())) {
				holder.layout.setLayoutParams(helper.childLayoutParams);
			}
			// The listener is set on every bind because a recycled view may now show a different
			// tweet.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tweet without a link ignores clicks, even when the device is offline.
					if (tweet.getLink() == null) {
						return;
					}
					if (helper.isOnline(getActivity())) {
						Intent intent = new Intent(getActivity(), ActivityWebView.class);
						intent.putExtra("url", tweet.getLink());
						startActivity(intent);
					} else {
						helper.showOfflineMessage();
					}
				}
			});

			// The avatar is set to 40 dp square on every bind.
			holder.imageView.getLayoutParams().width = helper.dpToPx(40);
			holder.imageView.getLayoutParams().height = helper.dpToPx(40);
			holder.imageView.setVisibility(View.VISIBLE);
			// A null or empty image address shows the local avatar without calling the loader.
			if (tweet.getUserImage() != null && tweet.getUserImage().length() > 0) {
				ImageLoader.with(getActivity()).load(tweet.getUserImage())
						.placeholder(getResources().getDrawable(R.drawable.avatar_small))
						.error(getResources().getDrawable(R.drawable.avatar_small)).into(holder.imageView);
			} else {
				holder.imageView.setImageResource(R.drawable.avatar_small);
			}

			// the raw date stays if it does not parse
			holder.textView = (TextView) convertView.findViewById(R.id.rss_time);
			holder.textView.setText(tweet.getCreatedAt());
			try {
				if (tweet.getCreatedAt() != null) {
					// age is the number of milliseconds between now and the parsed send time, and
					// " ago" is appended to its formatted form.
					long age = System.currentTimeMillis() - dateFormat.parse(tweet.getCreatedAt()).getTime();
					holder.textView.setText(DurationFormatter.formatDuration(age) + " ago");
				}
			} catch (ParseException e) {

			}

			holder.textView = (TextView) convertView.findViewById(R.id.rss_text);
			// The author line is built as "Name @screen_name".
			holder.textView.setText(tweet.getUserName() + " @" + tweet.getScreenName());

			holder.textView = (TextView) convertView.findViewById(R.id.rss_desc);
			holder.textView.setText(tweet.getText());
			holder.textView.setVisibility(View.VISIBLE);
			return convertView;
		}
	}
}
