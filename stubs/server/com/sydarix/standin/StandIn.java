package com.sydarix.standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToIntFunction;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the four servers the app talks to (none of which can be had here), in this JVM, on the data of
 * stubs/data: the app's data server (http://localhost:8089/brazil/, with its images), Google News
 * (http://news.google.com/news), the Twitter API 1.1 (https://api.twitter.com) and the news feeds
 * (http://feeds.example-news.com/, with their pictures). Routed by local port, Host header and path. Relies on the
 * surefire argLine: stubs/hosts maps the names to 127.0.0.1, and javax.net.ssl.trustStore* is the keytool PKCS12
 * file, which also holds this server's key.
 * Dates in the data are tokens relative to now (DATE_TOKEN), so the sample days are always yesterday, today and
 * tomorrow.
 */
public final class StandIn implements AutoCloseable {
	/** The bearer token oauth2/token issues for the app's credentials. */
	public static final String TOKEN = "stand-in-bearer-token";
	private static final String JSON = "application/json; charset=UTF-8", RSS = "application/rss+xml; charset=UTF-8",
			TEXT = "text/plain; charset=UTF-8";
	/** Live statuses that are not live: upcoming and finished (the app's own rule). */
	private static final Set<String> NOT_LIVE = Set.of("", "FT", "AET", "CA", "PP");
	/**
	 * Date tokens of the data files, filled relative to now in the feed's zone (UTC): @D+1@ is the date ("dd.MM.yyyy")
	 * one day from today; @T-2@ the time ("HH:mm"), @N+2@ the date and time, @R-3@ an RSS pubDate and @W-1@ a tweet's
	 * created_at, that many hours from this hour.
	 */
	private static final Pattern DATE_TOKEN = Pattern.compile("@([DTNRW])([+-]\\d+)@");
	private static final Map<String, DateTimeFormatter> DATE_FORMATS = Map.of(
			"D", DateTimeFormatter.ofPattern("dd.MM.yyyy"),
			"T", DateTimeFormatter.ofPattern("HH:mm"),
			"N", DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"),
			"R", DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH),
			"W", DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH));
	/** The data server's top-player paths and the league file's lists they serve. */
	private static final Map<String, String> TOP_LISTS = Map.of("ts", "topScorers", "ts_rc", "topRed",
			"ts_yc", "topYellow", "ts_sin", "topSubIn", "ts_sout", "topSubOut");

	/** One "METHOD host port path?query" line per request (host = Host header without its port). */
	public final List<String> log = Collections.synchronizedList(new ArrayList<>());
	/** The app's subscribe / unsubscribe calls: "ins|del reg_id team_id app". */
	public final List<String> subscriptions = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, String> replaced = new ConcurrentHashMap<>();
	private final File dir = new File(System.getProperty("basedir", "."), "stubs/data");
	private final List<HttpServer> servers = new ArrayList<>();

	private record Reply(int status, String type, byte[] body) {
		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(UTF_8));
		}
	}

	public static StandIn start() throws Exception {
		StandIn s = new StandIn();
		try {
			s.listen(HttpServer.create(), 80);
			HttpsServer tls = HttpsServer.create();
			tls.setHttpsConfigurator(new HttpsConfigurator(serverTls()));
			s.listen(tls, 443);
			s.listen(HttpServer.create(), 8089);
			return s;
		} catch (Exception e) {
			s.close(); // the dispatcher threads are not daemons: a half-started stand-in would keep the JVM alive
			throw e;
		}
	}

	/**
	 * Serves content instead of the data server's file at path ("data/teams", "live/2026-12-16": the path
	 * below the base URL without ".gz"); date tokens are filled in it too.
	 */
	public void put(String path, String content) {
		replaced.put(path, content);
	}

	private void listen(HttpServer server, int port) throws IOException {
		try {
			server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (BindException e) {
			throw new BindException("stand-in cannot bind 127.0.0.1:" + port + ": " + e.getMessage()
					+ " (port taken? `ss -ltnp`; ports < 1024 need root or CAP_NET_BIND_SERVICE)");
		}
		server.createContext("/", this::handle);
		server.start();
		servers.add(server);
	}

	/** TLS via Conscrypt, never SunJSSE: SunJSSE breaks for the whole JVM if first used while Robolectric's
	 *  Conscrypt is security provider #1. */
	private static SSLContext serverTls() throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS", Conscrypt.newProvider());
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void handle(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		int port = ex.getLocalAddress().getPort();
		String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
		String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		String line = method + " " + host + " " + port + " " + ex.getRequestURI();
		log.add(line);
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		Reply reply = null;
		try {
			if (port == 8089 && host.equals("localhost") && path.startsWith("/brazil/")) {
				reply = data(method, path.substring(8), form(body));
			} else if (port == 80 && host.equals("news.google.com") && path.equals("/news")) {
				reply = googleNews(query);
			} else if (port == 80 && host.equals("feeds.example-news.com")) {
				String feed = path.startsWith("/i/") ? null : read("feeds" + path);
				reply = feed == null ? file("feeds" + path) : new Reply(200, RSS, fill(feed));
			} else if (port == 443 && host.equals("api.twitter.com")) {
				reply = twitter(method, path, query, auth, body);
			}
		} catch (Exception e) {
			reply = new Reply(500, TEXT, "stand-in: " + e);
		}
		if (reply == null) reply = new Reply(404, TEXT, "stand-in: no such file or route: " + line);
		ex.getResponseHeaders().set("Content-Type", reply.type());
		// no kept-alive connections: a client must not reuse one into a stand-in started again for the next class
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(reply.status(), reply.body().length);
		ex.getResponseBody().write(reply.body());
		ex.close();
	}

	/** A file below the base URL: "<path>.gz" gzipped (no Content-Encoding), an image, or the push subscriptions. */
	private Reply data(String method, String path, Map<String, String> form) throws IOException {
		if (path.startsWith("img/")) return file(path);
		if (path.equals("push/store")) {
			String action = form.get("action");
			if (!method.equals("POST") || !("ins".equals(action) || "del".equals(action))) {
				return new Reply(400, TEXT, "action=ins|del expected");
			}
			subscriptions.add(action + " " + form.get("reg_id") + " " + form.get("team_id") + " " + form.get("app"));
			return new Reply(200, TEXT, "OK");
		}
		String json = path.endsWith(".gz") ? dataFile(path.substring(0, path.length() - 3)) : null;
		if (json == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(json.getBytes(UTF_8));
		}
		return new Reply(200, "application/x-gzip", out.toByteArray());
	}

	/** The JSON of a data file, null when there is none. Tables, fixtures and top players come from the league files. */
	private String dataFile(String path) throws IOException {
		if (replaced.containsKey(path)) return fill(replaced.get(path));
		String folder = path.substring(0, path.indexOf('/') + 1), name = path.substring(folder.length());
		if (folder.equals("live/")) {
			if (!name.matches("\\d{4}-\\d\\d-\\d\\d")) return null;
			String day = read("live/" + ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(name)) + ".json");
			return day == null ? "[]" : fill(day);
		}
		if (folder.equals("league/")) {
			JsonObject league = leagues().get(name);
			return league == null ? null : withTables(league).toString();
		}
		if (folder.equals("team_fix/")) {
			JsonArray fixtures = new JsonArray();
			games(true).stream().filter(g -> plays(g, name)).forEach(fixtures::add);
			return fixtures.size() == 0 ? null : fixtures.toString();
		}
		if (folder.equals("ev/")) {
			String match = read(path + ".json");
			return match == null ? null : withHistory(JsonParser.parseString(fill(match)).getAsJsonObject(), name).toString();
		}
		String list = folder.equals("stan/") ? (name.endsWith("_lt") ? "tableLive" : "tableNormal")
				: folder.equals("fix/") ? "games" : TOP_LISTS.get(folder.replace("/", ""));
		if (list != null) {
			String tsId = name.replace("_lt", "");
			for (JsonObject league : leagues().values()) {
				if (league.get("Ts_id").getAsString().equals(tsId)) {
					JsonElement value = withTables(league).get(list);
					return (list.startsWith("table") ? value.getAsJsonArray().get(0) : value).toString();
				}
			}
			return null;
		}
		String file = read(path + ".json");
		return file == null ? null : fill(file);
	}

	/** All league files (current seasons and "_yyyy" past ones) by slug, dates filled. */
	private Map<String, JsonObject> leagues() throws IOException {
		Map<String, JsonObject> leagues = new TreeMap<>();
		for (File f : new File(dir, "league").listFiles()) {
			leagues.put(f.getName().replace(".json", ""),
					JsonParser.parseString(fill(Files.readString(f.toPath()))).getAsJsonObject());
		}
		return leagues;
	}

	/** The games of all league files (or of the current seasons), each with its competition, by date. */
	private List<JsonObject> games(boolean currentSeasons) throws IOException {
		List<JsonObject> games = new ArrayList<>();
		for (Map.Entry<String, JsonObject> league : leagues().entrySet()) {
			if (currentSeasons && league.getKey().matches(".*_\\d{4}")) continue;
			for (JsonElement e : league.getValue().getAsJsonArray("games")) {
				JsonObject g = e.getAsJsonObject();
				for (String key : new String[] { "Ts_id", "Ts_nm", "Ts_countryFK" }) g.add(key, league.getValue().get(key));
				games.add(g);
			}
		}
		games.sort(Comparator.comparing(StandIn::when));
		return games;
	}

	/** "dd.MM.yyyy" + "HH:mm" as a sortable "yyyyMMddHH:mm". */
	private static String when(JsonObject g) {
		String dt = g.get("dt").getAsString();
		return dt.substring(6) + dt.substring(3, 5) + dt.substring(0, 2) + g.get("tm").getAsString();
	}

	private static boolean plays(JsonObject g, String teamId) {
		return g.get("T1i").getAsString().equals(teamId) || g.get("T2i").getAsString().equals(teamId);
	}

	private static boolean played(JsonObject g) {
		return !g.get("T1s").getAsString().equals("-");
	}

	/** A match file with its head-to-head and the last five matches of both teams, from all seasons. */
	private JsonObject withHistory(JsonObject match, String matchId) throws IOException {
		List<JsonObject> past = new ArrayList<>(games(false));
		past.removeIf(g -> !played(g) || g.get("id").getAsString().equals(matchId));
		Collections.reverse(past);
		Set<String> names = Set.of(match.get("team1name").getAsString(), match.get("team2name").getAsString());
		JsonArray h2h = new JsonArray();
		past.stream().filter(g -> names.equals(Set.of(g.get("T1N").getAsString(), g.get("T2N").getAsString())))
				.forEach(h2h::add);
		match.add("head2Head", h2h);
		for (int t = 1; t <= 2; t++) {
			String teamId = match.get("team" + t + "id").getAsString();
			JsonArray last = new JsonArray();
			past.stream().filter(g -> plays(g, teamId)).limit(5).forEach(last::add);
			match.add("lastMatches" + t, last);
		}
		return match;
	}

	/**
	 * A league file with its tables computed from its played games, as a real data server keeps them: normal,
	 * live (with today's live scores of this season), home, away, and last/next.
	 */
	private JsonObject withTables(JsonObject league) throws IOException {
		List<JsonObject> played = new ArrayList<>();
		for (JsonElement g : league.getAsJsonArray("games")) played.add(g.getAsJsonObject());
		List<JsonObject> all = new ArrayList<>(played);
		played.removeIf(g -> !played(g));
		List<JsonObject> live = new ArrayList<>(played);
		String today = read("live/0.json");
		Map<String, JsonObject> feed = new HashMap<>();
		for (JsonElement m : today == null ? new JsonArray() : JsonParser.parseString(today).getAsJsonArray()) {
			feed.put(m.getAsJsonObject().get("eID").getAsString(), m.getAsJsonObject());
		}
		for (JsonObject g : all) { // a game being played counts with its live score
			JsonObject m = feed.get(g.get("id").getAsString());
			if (m != null && !NOT_LIVE.contains(m.get("Sts").getAsString())) {
				JsonObject now = g.deepCopy();
				now.add("T1s", m.get("T1R"));
				now.add("T2s", m.get("T2R"));
				live.add(now);
			}
		}
		JsonArray normal = table(all, played, 0);
		league.add("tableNormal", wrap(normal));
		league.add("tableLive", wrap(table(all, live, 0)));
		league.add("tableHome", table(all, played, 1));
		league.add("tableAway", table(all, played, 2));
		JsonArray lastNext = new JsonArray();
		for (JsonElement e : normal) {
			JsonObject row = e.getAsJsonObject(), ln = new JsonObject();
			String id = row.get("id").getAsString();
			ln.add("id", row.get("id"));
			ln.add("name", row.get("name"));
			for (JsonObject g : all) {
				if (!plays(g, id)) continue;
				int side = g.get("T1i").getAsString().equals(id) ? 1 : 2;
				String other = g.get(side == 1 ? "T2N" : "T1N").getAsString();
				if (played(g)) {
					int own = goals(g, side), against = goals(g, 3 - side);
					ln.addProperty("last", (own > against ? "W " : own == against ? "D " : "L ") + own + "-" + against + " " + other);
				} else if (!ln.has("next")) {
					ln.addProperty("next", other + (side == 1 ? " (H)" : " (A)"));
				}
			}
			lastNext.add(ln);
		}
		league.add("tableLastNext", lastNext);
		return league;
	}

	private static JsonArray wrap(JsonArray table) {
		JsonArray tables = new JsonArray();
		tables.add(table);
		return tables;
	}

	/** A team's goals in a game without the shoot-out's (scores hold them, as T1p / T2p say). */
	private static int goals(JsonObject g, int side) {
		JsonElement pens = g.get("T" + side + "p");
		return Integer.parseInt(g.get("T" + side + "s").getAsString()) - (pens == null ? 0 : pens.getAsInt());
	}

	/** Table rows of every team of the season from the given results (side 0 all, 1 home, 2 away). */
	private static JsonArray table(List<JsonObject> season, List<JsonObject> results, int side) {
		Map<String, int[]> rows = new LinkedHashMap<>(); // played, won, drawn, lost, for, against
		Map<String, String> names = new HashMap<>();
		for (JsonObject g : season) {
			for (int s = 1; s <= 2; s++) {
				rows.putIfAbsent(g.get("T" + s + "i").getAsString(), new int[6]);
				names.put(g.get("T" + s + "i").getAsString(), g.get("T" + s + "N").getAsString());
			}
		}
		for (JsonObject g : results) {
			for (int s = 1; s <= 2; s++) {
				if (side != 0 && side != s) continue;
				int[] row = rows.get(g.get("T" + s + "i").getAsString());
				int own = goals(g, s), against = goals(g, 3 - s);
				row[0]++;
				row[own > against ? 1 : own == against ? 2 : 3]++;
				row[4] += own;
				row[5] += against;
			}
		}
		List<String> ids = new ArrayList<>(rows.keySet());
		ids.sort(Comparator.comparing((String id) -> -(rows.get(id)[1] * 3 + rows.get(id)[2]))
				.thenComparing(id -> -(rows.get(id)[4] - rows.get(id)[5])).thenComparing(id -> -rows.get(id)[4])
				.thenComparing(names::get));
		JsonArray table = new JsonArray();
		for (String id : ids) {
			int[] r = rows.get(id);
			table.add(JsonParser.parseString(String.format("{\"id\":%s,\"name\":\"%s\",\"Pg\":%d,\"W\":%d,\"D\":%d,\"L\":%d,"
					+ "\"GaGf\":\"%d:%d\",\"Pts\":%d}", id, names.get(id), r[0], r[1], r[2], r[3], r[4], r[5], r[1] * 3 + r[2])));
		}
		return table;
	}

	/** The stored news items that hold words of q (of two letters or more), most matching first, at most num. */
	private Reply googleNews(Map<String, String> query) throws IOException {
		String q = query.getOrDefault("q", "");
		Set<String> words = words(q);
		words.removeIf(w -> w.length() < 2);
		ToIntFunction<JsonObject> found = item -> {
			Set<String> in = words(item.get("title").getAsString() + " " + item.get("text").getAsString());
			in.retainAll(words);
			return in.size();
		};
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement item : JsonParser.parseString(fill(read("news.json"))).getAsJsonArray()) hits.add(item.getAsJsonObject());
		hits.removeIf(item -> found.applyAsInt(item) == 0);
		hits.sort(Comparator.comparingInt(item -> -found.applyAsInt(item)));
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
				.append(esc(q)).append(" - Google News</title><link>http://news.google.com/news</link>");
		for (JsonObject item : hits.subList(0, Math.min(hits.size(), count(query.get("num"), 10)))) {
			String link = item.get("link").getAsString(), title = item.get("title").getAsString(), src = item.get("src").getAsString();
			// Google's description: picture in the first div; in the second the source, then the text (third font)
			String html = "<div><a href=\"" + link + "\"><img src=\"" + item.get("img").getAsString() + "\"></a></div><div><a href=\""
					+ link + "\"><b>" + title + "</b></a><br><font><b><font>" + src + "</font></b></font><br><font>"
					+ item.get("text").getAsString() + "</font></div>";
			rss.append("<item><title>").append(esc(title + " - " + src)).append("</title><link>").append(esc(link))
					.append("</link><pubDate>").append(item.get("date").getAsString()).append("</pubDate><description>")
					.append(esc(html)).append("</description></item>");
		}
		return new Reply(200, RSS, rss.append("</channel></rss>").toString());
	}

	/** App-only auth for the stored credentials, then a user's timeline or a search, at most count tweets. */
	private Reply twitter(String method, String path, Map<String, String> query, String auth, String body) throws IOException {
		JsonObject data = JsonParser.parseString(fill(read("twitter.json"))).getAsJsonObject();
		if (path.equals("/oauth2/token")) {
			String basic = "Basic " + Base64.getEncoder().encodeToString((URLEncoder.encode(data.get("key").getAsString(), "UTF-8")
					+ ":" + URLEncoder.encode(data.get("secret").getAsString(), "UTF-8")).getBytes(UTF_8));
			return method.equals("POST") && auth.equals(basic) && body.trim().equals("grant_type=client_credentials")
					? new Reply(200, JSON, "{\"token_type\":\"bearer\",\"access_token\":\"" + TOKEN + "\"}")
					: new Reply(403, JSON, "{\"errors\":[{\"code\":99,\"message\":\"Unable to verify your credentials\"}]}");
		}
		boolean timeline = path.equals("/1.1/statuses/user_timeline.json");
		if (!timeline && !path.equals("/1.1/search/tweets.json")) return null;
		if (!auth.equals("Bearer " + TOKEN)) {
			return new Reply(401, JSON, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		}
		// q is cut into lowercase words at every non-word character, and every word must occur in
		// the tweet's text or its user's name. So a leading # or @ and Twitter's operators such as
		// OR or a minus sign mean nothing here. An empty or missing q matches every tweet, while
		// Twitter's search requires q.
		Set<String> words = words(query.getOrDefault("q", ""));
		JsonArray tweets = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("tweets")) {
			JsonObject user = e.getAsJsonObject().getAsJsonObject("user");
			boolean hit = timeline ? user.get("screen_name").getAsString().equalsIgnoreCase(query.get("screen_name"))
					: words(e.getAsJsonObject().get("text").getAsString() + " " + user.get("name").getAsString()).containsAll(words);
			// No upper limit is put on count, unlike Twitter, which caps it (100 for a search, 200
			// for a user timeline); a count that is not all digits falls back to the default.
			if (hit && tweets.size() < count(query.get("count"), timeline ? 20 : 15)) tweets.add(e);
		}
		// A search reply holds only statuses; Twitter's search reply also carries a
		// search_metadata object, which this stub leaves out.
		return new Reply(200, JSON, timeline ? tweets.toString() : "{\"statuses\":" + tweets + "}");
	}

	/** The data files' date tokens filled relative to now, all in one place (see DATE_TOKEN). */
	public static String fill(String text) {
		ZonedDateTime hour = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS);
		return DATE_TOKEN.matcher(text).replaceAll(m -> {
			int n = Integer.parseInt(m.group(2));
			return (m.group(1).equals("D") ? hour.plusDays(n) : hour.plusHours(n)).format(DATE_FORMATS.get(m.group(1)));
		});
	}

	/** A stored file as it is (the images), typed by its extension; null when there is none. */
	private Reply file(String name) throws IOException {
		File f = new File(dir, name);
		return f.isFile() ? new Reply(200, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(f.toPath())) : null;
	}

	private String read(String name) throws IOException {
		File f = new File(dir, name);
		return f.isFile() ? Files.readString(f.toPath()) : null;
	}

	/** "a=1&b=x+y" decoded, "+" being a space. */
	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return fields;
	}

	private static Set<String> words(String text) {
		Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("\\W+")));
		words.remove("");
		return words;
	}

	private static int count(String value, int fallback) {
		return value != null && value.matches("\\d+") ? Integer.parseInt(value) : fallback;
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public void close() {
		for (HttpServer s : servers) s.stop(0);
		servers.clear();
	}
}
