/*
 * Each activity builds one of these with itself and passes it to its fragments. The constructor
 * opens the preferences and computes the centred layout params for tablets. The nested AsyncTasks
 * post subscriptions and download the team data through the activity's resources. Saved data is
 * Gson JSON in the preferences and is read again on every call. All helpers share one static
 * Twitter token. The remaining methods parse and format feed dates and turn feed codes into labels
 * and icons from string arrays.
 */
package com.sydarix.brazil.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydarix.brazil.R;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.objects.ObjectTeamNamesTwitterYoutube;
import com.sydarix.objects.ObjectTweet;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

/**
 * What the activities and fragments share: the server's address, the network check, the saved
 * favourite, notified and team data, the push subscriptions, sharing, Twitter, the feed's dates and
 * the labels and icons of codes from the feed.
 */
public class ActivityHelper {

	/** The time zone of the dates and times in the app's data ("dd.MM.yyyy HH:mm"). */
	public static final TimeZone FEED_TIME_ZONE = TimeZone.getTimeZone("UTC");
	/**
	 * Used by the parsers of convertDate, formatDate and formatTime.
	 */
	private static final String FEED_DATE_PATTERN = "dd.MM.yyyy HH:mm";

	// The app-only Twitter token, fetched on first use and again after a failed call.
	private static String twitterToken = null;

	/**
	 * Gives the resources, preferences, dialogs and activity starts that all methods use.
	 */
	private final Activity activity;
	private final Gson gson = new Gson();

	public SharedPreferences prefs;
	/**
	 * A single editor is reused for every save, and each save commits synchronously.
	 */
	public SharedPreferences.Editor prefsEditor;

	/**
	 * The width in pixels, read each time setupActivity runs.
	 */
	public int screenWidth;
	// On tablets content rows, group headers, cards and headers take three fifths of the width,
	// centred.
	public RelativeLayout.LayoutParams childLayoutParams;
	public RelativeLayout.LayoutParams groupLayoutParams;
	public RelativeLayout.LayoutParams cardLayoutParams;
	public RelativeLayout.LayoutParams headerLayoutParams;
	public LinearLayout.LayoutParams fullLayoutParams;
	public LinearLayout.LayoutParams includedLayoutParams;

	public ActivityHelper(Activity activity) {
		this.activity = activity;
		// Both run at construction, so the preferences and layout params exist before any fragment
		// attaches and reads them.
		refreshData();
		setupActivity();
	}

	/** Opens the app's preferences again, with a new editor. */
	public void refreshData() {
		prefs = activity.getSharedPreferences(activity.getString(R.string.shared_name), Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	/** Reads the screen width and makes the tablet layout params from it. */
	public void setupActivity() {
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// Three fifths in integer pixels: for example, 1080 × 3 / 5 gives 648.
		int width = screenWidth * 3 / 5;
		childLayoutParams = centered(width);
		groupLayoutParams = centered(width);
		cardLayoutParams = centered(width);
		headerLayoutParams = centered(width);
		// These are LinearLayout versions with the same width, centred with gravity instead of a
		// RelativeLayout rule.
		fullLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		fullLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		includedLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		includedLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
	}

	private static RelativeLayout.LayoutParams centered(int width) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params;
	}

	// --------------------------------------------------------------------------------------------
	// NETWORK AND SERVER
	// --------------------------------------------------------------------------------------------

	/** Whether a network is connected; a null context (a detached fragment) uses the activity. */
	public boolean isOnline(Context context) {
		// A null context falls back to the activity, so a fragment whose getActivity() is null can
		// still check.
		ConnectivityManager manager = (ConnectivityManager) (context != null ? context : activity)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which is treated as
		// offline.
		return network != null && network.isConnected();
	}

	public void showOfflineMessage() {
		// Toasts need the main thread, so this may be called from worker threads.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, R.string.no_connection, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The data server's root, ending with "/". */
	public String getBaseUrl() {
		return activity.getString(R.string.base_url);
	}

	/** The live feed's folder below the base URL, ending with "/". */
	public String getLivePath() {
		return activity.getString(R.string.url_live);
	}

	/**
	 * Reads until end of stream, closes the stream and decodes the whole body as UTF-8 in memory.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * Subscribes ("ins") or unsubscribes ("del") a push registration to a team's notifications on the
	 * app's server; team "-1" is the app itself.
	 */
	public class TeamStoreTask extends AsyncTask<InputStream, Void, Boolean> {
		private final String action, userId, teamId, appPackage;

		public TeamStoreTask(String action, String userId, String teamId, String appPackage) {
			this.action = action;
			this.userId = userId;
			this.teamId = teamId;
			this.appPackage = appPackage;
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				// Every value is URL-encoded, so characters such as & or = in an id cannot break
				// the form.
				String form = "action=" + URLEncoder.encode(action, "UTF-8") + "&reg_id=" + URLEncoder.encode(userId, "UTF-8")
						+ "&team_id=" + URLEncoder.encode(teamId, "UTF-8") + "&app=" + URLEncoder.encode(appPackage, "UTF-8");
				HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl()
						+ activity.getString(R.string.url_store)).openConnection();
				// Sending a body makes this request a POST.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
				// Only an HTTP 200 counts as success; any exception, including a failed
				// connection, gives false.
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/** Downloads the team data (names, Twitter names, feeds, app versions) and saves it. */
	public class FetchTask extends AsyncTask<InputStream, Void, Boolean> {
		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				// The ".gz" file is unzipped while it is read and then parsed into the team data
				// that saveTeamData stores.
				URL url = new URL(getBaseUrl() + activity.getString(R.string.url_teams_data) + ".gz");
				String json = read(new GZIPInputStream(url.openConnection().getInputStream()));
				saveTeamData(gson.fromJson(json, ObjectTeamNamesTwitterYoutube.class));
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/** Opens the app's store page so the user can rate it. */
	public class RateTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Nothing runs in the background; openStore runs in onPostExecute on the main thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			openStore();
		}
	}

	/** The store app's page of this app, or the store's web page when no store app is there. */
	public void openStore() {
		String appPackage = activity.getPackageName();
		try {
			// The market: scheme is handled by a store app; when none is installed, the
			// ActivityNotFoundException falls back to the web page.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
					+ appPackage)));
		}
	}

	/** Offers the text to the apps that can send it. */
	public void share(Context context, String subject, String text, View root, boolean screenshot) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, subject);
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the chooser.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	// --------------------------------------------------------------------------------------------
	// SAVED DATA
	// --------------------------------------------------------------------------------------------

	private HashMap<String, ObjectTeam> getTeams(String key) {
		// A missing key reads "{}" and gives an empty map; a stored "null" parses to null and is
		// replaced by an empty map.
		HashMap<String, ObjectTeam> teams = gson.fromJson(prefs.getString(key, "{}"),
				new TypeToken<HashMap<String, ObjectTeam>>() {
				}.getType());
		return teams != null ? teams : new HashMap<String, ObjectTeam>();
	}

	private void saveTeams(String key, HashMap<String, ObjectTeam> teams) {
		prefsEditor.putString(key, gson.toJson(teams));
		prefsEditor.commit();
	}

	/** The favourite teams by id, read from the preferences on every call. */
	public HashMap<String, ObjectTeam> getFavoriteTeams() {
		// Favourites and notified teams are stored under separate keys, each as a map from team id
		// to team.
		return getTeams("favorite_teams");
	}

	public void saveFavoriteTeams(HashMap<String, ObjectTeam> teams) {
		saveTeams("favorite_teams", teams);
	}

	/** The teams with match notifications by id, with the chosen notifications. */
	public HashMap<String, ObjectTeam> getNotifiedTeams() {
		return getTeams("notif_teams");
	}

	public void saveNotifTeams(HashMap<String, ObjectTeam> teams) {
		saveTeams("notif_teams", teams);
	}

	/** The push registration id, "" before registration. */
	public String getUserId() {
		// GCMRegistrar returns "" while the app is not registered.
		return GCMRegistrar.getRegistrationId(activity);
	}

	/** Notifications can be chosen once the app is registered for pushes. */
	public boolean canNotify(Context context) {
		return getUserId().length() > 0;
	}

	public void showNotifPermissionDialog() {
		new AlertDialog.Builder(activity).setTitle(R.string.select_notifications)
				.setMessage(R.string.notifications_unavailable).setPositiveButton(android.R.string.ok, null).show();
	}

	/** The number of news items to load, as chosen in the settings. */
	public String getNewsCount() {
		// The default is the first entry of the settings array.
		return prefs.getString("num_results_news", activity.getResources().getStringArray(R.array.array_results_size)[0]);
	}

	/** The number of tweets to load, as chosen in the settings. */
	public String getTweetCount() {
		return prefs.getString("num_results_twitter",
				activity.getResources().getStringArray(R.array.array_results_size_twitter)[0]);
	}

	public void saveTeamData(ObjectTeamNamesTwitterYoutube teamData) {
		prefsEditor.putString("team_data", gson.toJson(teamData));
		prefsEditor.commit();
	}

	/** A value of the saved team data's map, null when the data or the team is unknown. */
	private String getTeamValue(String teamId, int map) {
		// The whole saved team data is parsed again on every lookup.
		ObjectTeamNamesTwitterYoutube teamData = gson.fromJson(prefs.getString("team_data", "{}"),
				ObjectTeamNamesTwitterYoutube.class);
		if (teamData == null) {
			return null;
		}
		// map 0 selects names, 1 selects Twitter names, and any other value selects feeds.
		HashMap<String, String> values = map == 0 ? teamData.getMapNames() : map == 1 ? teamData.getMapTwitter()
				: teamData.getMapFeeds();
		return values != null ? values.get(teamId) : null;
	}

	/** The team's name for news and Twitter searches. */
	public String getEnglishTeamName(String teamId) {
		return getTeamValue(teamId, 0);
	}

	public String getTeamTwitterName(String teamId) {
		return getTeamValue(teamId, 1);
	}

	public String getTeamFeedUrl(String teamId) {
		return getTeamValue(teamId, 2);
	}

	// --------------------------------------------------------------------------------------------
	// TWITTER
	// --------------------------------------------------------------------------------------------

	/**
	 * GETs a Twitter API 1.1 address with the app's bearer token, fetching the token first if needed.
	 * Runs on a worker thread; null when anything fails.
	 */
	public String fetchTwitterJson(String url) {
		try {
			// The token is static, so one fetch serves every helper until a failure clears it.
			if (twitterToken == null) {
				// Each credential is URL-encoded, the two are joined with ":" and the result is
				// sent Base64-encoded in the Basic header.
				String credentials = URLEncoder.encode(activity.getString(R.string.twitter_consumer_key), "UTF-8") + ":"
						+ URLEncoder.encode(activity.getString(R.string.twitter_consumer_secret), "UTF-8");
				HttpURLConnection post = (HttpURLConnection) new URL("https://api.twitter.com/oauth2/token").openConnection();
				post.setDoOutput(true);
				post.setRequestProperty("Authorization",
						"Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
				post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = post.getOutputStream();
				out.write("grant_type=client_credentials".getBytes("UTF-8"));
				out.close();
				// Only the "access_token" field of the answer is kept.
				twitterToken = JsonParser.parseString(read(post.getInputStream())).getAsJsonObject().get("access_token")
						.getAsString();
			}
			HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
			get.setRequestProperty("Authorization", "Bearer " + twitterToken);
			return read(get.getInputStream());
		} catch (Exception e) {
			// a refused (e.g. expired) token is fetched again by the next call
			twitterToken = null;
			return null;
		}
	}

	/**
	 * The tweets of a user timeline (an array) or of a search (an object with "statuses"); an empty
	 * list for anything else.
	 */
	public ArrayList<ObjectTweet> parseTweets(String json) {
		ArrayList<ObjectTweet> tweets = new ArrayList<ObjectTweet>();
		try {
			// Null or malformed input throws inside the try and gives the empty list.
			JsonElement root = JsonParser.parseString(json);
			if (root.isJsonObject()) {
				// A search answer without "statuses" gives null here, which fails below and also
				// gives the empty list.
				root = root.getAsJsonObject().get("statuses");
			}
			for (JsonElement tweet : root.getAsJsonArray()) {
				tweets.add(gson.fromJson(tweet, ObjectTweet.class));
			}
		} catch (Exception e) {
			// not an answer of the Twitter API: no tweets
		}
		return tweets;
	}

	// --------------------------------------------------------------------------------------------
	// NUMBERS, DATES AND ANIMATIONS
	// --------------------------------------------------------------------------------------------

	/** A number of the feed; "", "-", null or anything else that is not a number gives 0. */
	public int toInt(String value) {
		try {
			// Spaces are trimmed first, so " 12 " gives 12.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int dpToPx(int dp) {
		// Rounded to the nearest pixel: 40 dp at density 1.5 gives 60, and at 2.625 gives 105.
		return Math.round(dp * activity.getResources().getDisplayMetrics().density);
	}

	public boolean isTablet(Context context) {
		// Large and extra-large screens count as tablets.
		return (activity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public Animation fadeIn(int millis) {
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(millis);
		return animation;
	}

	public Animation fadeOut(int millis) {
		Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(millis);
		return animation;
	}

	/** A feed date and time ("dd.MM.yyyy HH:mm") moved to the device's time zone; unchanged if it does not parse. */
	public String convertDate(String dateTime) {
		// The input is read as UTC, and the second formatter writes it in the device's default
		// zone. For example, 20:00 UTC on a device three hours behind gives 17:00, and 01:00 UTC
		// moves to 22:00 on the previous day.
		SimpleDateFormat feed = new SimpleDateFormat(FEED_DATE_PATTERN, Locale.ENGLISH);
		feed.setTimeZone(FEED_TIME_ZONE);
		try {
			return new SimpleDateFormat(FEED_DATE_PATTERN, Locale.ENGLISH).format(feed.parse(dateTime));
		} catch (ParseException e) {
			return dateTime;
		}
	}

	/** The date part ("dd.MM.yyyy") of a feed date and time in the device's time zone. */
	public String toLocalDate(String dateTime) {
		// Takes what comes before the first space; a string that could not be parsed is split in
		// the same way.
		return convertDate(dateTime).split(" ")[0];
	}

	/** The time part ("HH:mm") of a feed date and time in the device's time zone. */
	public String toLocalTime(String dateTime) {
		String[] parts = convertDate(dateTime).split(" ");
		// The last part after a space; a string without a space is returned whole.
		return parts[parts.length - 1];
	}

	/** The date of a "dd.MM.yyyy HH:mm" string for a fixture row, e.g. "Sat 12.06.2014". */
	public String formatDate(String dateTime) {
		try {
			// Parse and format both use the device's default zone, so the date is not shifted.
			return new SimpleDateFormat("EEE dd.MM.yyyy", Locale.ENGLISH).format(new SimpleDateFormat(FEED_DATE_PATTERN,
					Locale.ENGLISH).parse(dateTime));
		} catch (ParseException e) {
			// When the string cannot be parsed, its part before the first space is returned.
			return dateTime.split(" ")[0];
		}
	}

	/** The time ("HH:mm") of a "dd.MM.yyyy HH:mm" string; the part after the space if it does not parse. */
	public String formatTime(String dateTime) {
		try {
			return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new SimpleDateFormat(FEED_DATE_PATTERN,
					Locale.ENGLISH).parse(dateTime));
		} catch (ParseException e) {
			String[] parts = dateTime.split(" ");
			return parts[parts.length - 1];
		}
	}

	// --------------------------------------------------------------------------------------------
	// LABELS AND ICONS OF FEED CODES
	// --------------------------------------------------------------------------------------------

	/** "G", "D", "M" or "F" as a position's name; other codes unchanged. */
	public String getPositionName(String position) {
		// String.valueOf turns null into "null" before indexOf, and the length check stops
		// multi-letter codes such as "GD" that indexOf would also find.
		int index = "GDMF".indexOf(String.valueOf(position));
		if (position == null || position.length() != 1 || index < 0) {
			return position;
		}
		// The code's place in "GDMF" indexes position_names: for example, "D" gives the second
		// name.
		return activity.getResources().getStringArray(R.array.position_names)[index];
	}

	/** The flag image of a country (category) id, below the flags folder. */
	public String getFlagFileName(int countryId) {
		// Gives just the id with ".png"; the caller adds the folder.
		return countryId + ".png";
	}

	/** The title of a lineup part: 1 starting eleven, 2 substitutes, 3 coach. */
	public String getLineupTypeName(int type) {
		String[] names = activity.getResources().getStringArray(R.array.lineup_type_names);
		// Type 1 gives names[0]; anything outside 1 to names.length gives "".
		return type >= 1 && type <= names.length ? names[type - 1] : "";
	}

	/** The text shown for a match status of the feed; unknown statuses as they are. */
	public String getStatusText(String status) {
		String[] values = activity.getResources().getStringArray(R.array.match_status_values);
		for (int i = 0; i < values.length; i++) {
			// Statuses are compared ignoring case, and the label at the same index of
			// match_status_labels is returned.
			if (values[i].equalsIgnoreCase(status)) {
				return activity.getResources().getStringArray(R.array.match_status_labels)[i];
			}
		}
		return status;
	}

	/**
	 * The label of a statistic code: 70-72 matches and 80-82 goals (overall, home, away); in the
	 * head-to-head and last-games codes the first digit 1-3 (overall, home, away) goes with 1 wins,
	 * 0 draws, 2 defeats, and 40-42 / 50-52 are goals for / against (overall, home, away).
	 */
	public String getStatLabel(int code) {
		String[] splits = activity.getResources().getStringArray(R.array.stat_splits);
		if (code >= 70) {
			// For codes of 70 and above only the last digit picks the split: 71 gives splits[1]
			// and 82 gives splits[2].
			return splits[code % 10];
		}
		String[] kinds = activity.getResources().getStringArray(R.array.stat_kinds);
		if (code >= 40) {
			// For codes 40 to 69 the tens digit picks the kind and the last digit picks the split:
			// 41 gives kinds[3] with splits[1], and 52 gives kinds[4] with splits[2].
			return kinds[code / 10 - 1] + " (" + splits[code % 10] + ")";
		}
		// Below 40 the digits are used the other way round: 21 gives kinds[1] with splits[1], and
		// 30 gives kinds[0] with splits[2].
		return kinds[code % 10] + " (" + splits[code / 10 - 1] + ")";
	}

	/**
	 * PLAYER_STAT_TYPES[i] pairs with PLAYER_STAT_ICONS[i] and with entry i of player_stat_titles.
	 */
	private static final int[] PLAYER_STAT_TYPES = { 7, 12, 9, 34, 16, 14, 32, 20 };
	private static final int[] PLAYER_STAT_ICONS = { R.drawable.ic_stat_shots, R.drawable.ic_stat_shots,
			R.drawable.ic_penalty_goal, R.drawable.ic_stat_passes, R.drawable.ic_card_yellow, R.drawable.ic_card_red,
			R.drawable.ic_stat_tackles, R.drawable.ic_stat_passes };

	/**
	 * A linear search over the types; -1 means the type is not listed.
	 */
	private int playerStatIndex(int type) {
		for (int i = 0; i < PLAYER_STAT_TYPES.length; i++) {
			if (PLAYER_STAT_TYPES[i] == type) {
				return i;
			}
		}
		return -1;
	}

	/** The name of a player statistic total: shots, on target, penalties, passes, yellow, red, tackles, accurate passes. */
	public String getStatTitle(int type) {
		int index = playerStatIndex(type);
		// An unlisted type has no title and gives "".
		return index < 0 ? "" : activity.getResources().getStringArray(R.array.player_stat_titles)[index];
	}

	public int getStatIcon(int type) {
		int index = playerStatIndex(type);
		// An unlisted type falls back to the shots icon.
		return index < 0 ? R.drawable.ic_stat_shots : PLAYER_STAT_ICONS[index];
	}

	/** The icon of a top-player list (AppConstants.TOP_ codes). */
	public int topListIcon(int code) {
		int[] icons = { R.drawable.ic_goal, R.drawable.ic_penalty_goal, R.drawable.ic_penalty_missed, R.drawable.ic_assist,
				R.drawable.ic_card_red, R.drawable.ic_card_yellow, R.drawable.ic_sub_in, R.drawable.ic_sub_out };
		// The code is used directly as the index; a code out of range gets the goal icon.
		return code >= 0 && code < icons.length ? icons[code] : R.drawable.ic_goal;
	}

	/**
	 * The icon of a match incident: 1 goal, 2 penalty goal, 3 own goal, 4 missed penalty, 5 yellow,
	 * 6 second yellow, 7 red, 8 substitution in, 9 substitution out.
	 */
	public int incidentImage(int incidentId) {
		int[] icons = { R.drawable.ic_goal, R.drawable.ic_penalty_goal, R.drawable.ic_own_goal,
				R.drawable.ic_penalty_missed, R.drawable.ic_card_yellow, R.drawable.ic_card_yellow_red, R.drawable.ic_card_red,
				R.drawable.ic_sub_in, R.drawable.ic_sub_out };
		// Incident ids are 1-based, so 5 gives icons[4], the yellow card; ids out of range get the
		// goal icon.
		return incidentId >= 1 && incidentId <= icons.length ? icons[incidentId - 1] : R.drawable.ic_goal;
	}
}
