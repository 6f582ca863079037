/*
 * Checks the app's comparators and its date and duration helpers directly. sorted sorts a copy of
 * the given items with one comparator and maps each item to a label, so each expected list shows
 * the order with its tie-breaks. The date checks switch the JVM zone to Sao Paulo to see feed
 * times in UTC moved to device time, and restore the zone afterwards.
 */
package com.sydarix.brazil.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.base.util.ActivityHelper;
import com.sydarix.brazil.base.util.CompetitionComparator;
import com.sydarix.brazil.base.util.DurationFormatter;
import com.sydarix.brazil.base.util.MatchComparator;
import com.sydarix.brazil.base.util.NewsDateComparator;
import com.sydarix.brazil.base.util.ResultsCountComparator;
import com.sydarix.brazil.base.util.TeamComparator;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectLiveMatch;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectStringInt;
import com.sydarix.objects.ObjectTeam;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.stream.Collectors;

/** The orders, durations and dates the screens rest on. */
public class UtilRulesTest extends AppTestBase {

	@SafeVarargs
	private static <T> List<String> sorted(Comparator<T> order, Function<T, String> label, T... items) {
		// The items are copied into an ArrayList so the sort works on a list of its own.
		List<T> list = new ArrayList<>(Arrays.asList(items));
		list.sort(order);
		return list.stream().map(label).collect(Collectors.toList());
	}

	private static ObjectComepetition competition(String id, String name) {
		ObjectComepetition competition = new ObjectComepetition();
		competition.setId(id);
		competition.setName(name);
		return competition;
	}

	private static ObjectRssItem news(String date) {
		ObjectRssItem item = new ObjectRssItem();
		item.setDate(date);
		return item;
	}

	/**
	 * Each check feeds its items out of order. The two Flamengo teams fall back to ids 0999 then
	 * 1001, and "botafogo" leads because case is ignored. The two Serie A entries fall back to
	 * 4001 then 5001.
	 */
	@Test
	public void comparatorsOrderAsTheScreensShow() {
		// favourite teams in the drawer and competition teams: by name ignoring case, nameless last, then by id
		assertEquals(List.of("botafogo 1009", "Flamengo 0999", "Flamengo 1001", "Palmeiras 1002", "null 1003"),
				sorted(new TeamComparator(), t -> t.getName() + " " + t.getId(), new ObjectTeam("Palmeiras", "1002"),
						new ObjectTeam(null, "1003"), new ObjectTeam("Flamengo", "1001"), new ObjectTeam("botafogo", "1009"),
						new ObjectTeam("Flamengo", "0999")));
		// the favourites group of the live tabs: by kick-off, then by event id
		Gson gson = new Gson();
		// Event ids break ties as numbers, so 7 comes before 11 where text order would put "11"
		// first. For results, 0-0 precedes 2-1 at count 2. In news, 11:00 +0200 is 09:00 GMT, so
		// the 10:00 GMT item is newer and leads.
		assertEquals(List.of("18:30 12", "20:00 7", "20:00 11"), sorted(new MatchComparator(), m -> m.getTime() + " " + m.geteID(),
				gson.fromJson("{eID:11,time:'20:00'}", ObjectLiveMatch.class),
				gson.fromJson("{eID:12,time:'18:30'}", ObjectLiveMatch.class),
				gson.fromJson("{eID:7,time:'20:00'}", ObjectLiveMatch.class)));
		// the results count of the dashboards: most frequent first, then by scoreline
		assertEquals(List.of("1-0 3", "0-0 2", "2-1 2", "3-3 1"), sorted(new ResultsCountComparator(),
				r -> r.getmString() + " " + r.getmInt(), new ObjectStringInt("2-1", 2), new ObjectStringInt("3-3", 1),
				new ObjectStringInt("1-0", 3), new ObjectStringInt("0-0", 2)));
		// the team's competition picker: by name, then by id
		assertEquals(List.of("Copa do Brasil 5002", "Serie A 4001", "Serie A 5001"), sorted(new CompetitionComparator(),
				c -> c.getName() + " " + c.getId(), competition("5001", "Serie A"), competition("5002", "Copa do Brasil"),
				competition("4001", "Serie A")));
		// news: newest first whatever the zone it is given in, dates that do not parse last
		assertEquals(List.of("Wed, 16 Dec 2026 10:00:00 GMT", "Wed, 16 Dec 2026 11:00:00 +0200", "yesterday"),
				sorted(new NewsDateComparator(), ObjectRssItem::getDate, news("yesterday"),
						news("Wed, 16 Dec 2026 11:00:00 +0200"), news("Wed, 16 Dec 2026 10:00:00 GMT")));
	}

	@Test
	public void durationsAndFeedDatesInTheDeviceZone() {
		// -5000 gives 0 seconds, and 119000 ms (1 min 59 s) gives 1 minute. 3 h 59 min gives 3
		// hours, because only the largest whole unit is shown, rounded down.
		assertEquals(List.of("0 seconds", "1 minute", "3 hours"), List.of(DurationFormatter.formatDuration(-5000),
				DurationFormatter.formatDuration(119_000), DurationFormatter.formatDuration(3 * 3600_000L + 59 * 60_000)));

		// ActivityHelper is built on a bare created Activity, with no app screen behind it.
		ActivityHelper helper = new ActivityHelper(Robolectric.buildActivity(Activity.class).create().get());
		TimeZone deviceZone = TimeZone.getDefault();
		// In this zone the clock is three hours behind UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
		try {
			// the feed's UTC moved to the device's zone, across midnight
			assertEquals("15.12.2026 22:30", helper.convertDate("16.12.2026 01:30"));
			assertEquals("15.12.2026", helper.toLocalDate("16.12.2026 01:30"));
			assertEquals("22:30", helper.toLocalTime("16.12.2026 01:30"));
			// Text that does not parse comes back unchanged.
			assertEquals("no date", helper.convertDate("no date"));
			// display of values already in the device's zone: no second move
			assertEquals("22:30", helper.formatTime("15.12.2026 22:30"));
			// formatTime accepts both the dd.MM.yyyy form and the yyyy-MM-dd form and keeps the
			// clock time as given.
			assertEquals("18:00", helper.formatTime("2026-12-16 18:00"));
		} finally {
			TimeZone.setDefault(deviceZone);
		}
		// toInt trims the spaces around 7, and "-" gives 0.
		assertEquals(List.of(7, 0), List.of(helper.toInt(" 7 "), helper.toInt("-")));
	}
}
