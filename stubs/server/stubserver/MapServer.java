/*
 * Stand-in for the map client's real backend, for local runs and tests only. Plain JDK; every answer
 * is computed from the request and the data set in stubs/server/data.txt (-Dmapserver.data=PATH):
 * Handler1.ashx?fun=... XML feeds, /gm/maptile.aspx tiles, /photo/<name> and /postimage/<path> images,
 * /h5 census pages, /review/<poi id> review pages, /video/<id>.mp4 (stubs/server/placeholder.mp4),
 * shopcomment.ashx and Detail.json JSON, Enquiry.ashx (kept in enquiries()); every request is
 * counted by fun, or by last path segment (count(), lastQuery()).
 * Run from the repository root: java stubs/server/stubserver/MapServer.java [port]  (8089; 0 = any)
 * Tests: MapServer s = MapServer.start(0); ... s.address() ... s.stop();
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

public final class MapServer {
	public static final int DEFAULT_PORT = 8089;
	static final String TXT = "text/plain; charset=utf-8", XML = "text/xml; charset=utf-8", JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
	/** Rows per point feed; the client shows "max" at 100. */
	static final int MAX_ROWS = 100;
	/** Zoom index from which gcensus answers districts instead of small areas. */
	static final int DISTRICT_ZOOM = 8;
	/** Months back from the newest transaction for gtran aregdate 0..3 (the filter's MapClient_DateRange1-4). */
	static final int[] REGDATE_MONTHS = {1, 3, 6, 12};
	static final Set<String> LOGS = Set.of("maplogger_call", "maplogger_gps", "allcatpage_log", "gtran_log", "log_listall", "mapcounter");
	// WGS84 <-> HK80 grid, linear around the grid origin (good to a few metres here).
	static final double LAT0 = 22.312133, LON0 = 114.178556, E0 = 836694.05, N0 = 819069.80, M_LAT = 110757, M_LON = 102994;

	private final HttpServer http;
	private final ExecutorService pool;
	private final Data d;
	private final Path clip;
	private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
	private final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
	private final List<Map<String, String>> enquiries = new CopyOnWriteArrayList<>();

	private MapServer(int port, Path data) throws IOException {
		System.setProperty("java.awt.headless", "true");
		d = new Data(data);
		clip = shipped("placeholder.mp4");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "mapserver"); t.setDaemon(true); return t; });
		http.setExecutor(pool);
		http.createContext("/", this::exchange);
		http.start();
	}

	/** Starts on 127.0.0.1:port (0 = any free port) with the default data file. */
	public static MapServer start(int port) throws IOException { return start(port, dataPath()); }

	public static MapServer start(int port, Path data) throws IOException { return new MapServer(port, data); }

	public int port() { return http.getAddress().getPort(); }

	public String address() { return "http://127.0.0.1:" + port(); }

	public void stop() { http.stop(0); pool.shutdownNow(); }

	/** Enquiries received so far: the query parameters plus "path" and "status" (200 or 400). */
	public List<Map<String, String>> enquiries() { return List.copyOf(enquiries); }

	/** Requests seen for a Handler1 fun (e.g. "maplogger_call") or a path's last segment (e.g. "maptile.aspx"). */
	public int count(String fun) { AtomicInteger n = counts.get(fun); return n == null ? 0 : n.get(); }

	/** Query parameters of the last request counted under that name, or null. */
	public Map<String, String> lastQuery(String fun) { return last.get(fun); }

	public static void main(String[] args) throws IOException {
		MapServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("MapServer listening on " + s.address() + " (data " + dataPath().toAbsolutePath().normalize() + ")");
	}

	static Path dataPath() {
		String p = System.getProperty("mapserver.data");
		return p != null ? Paths.get(p) : shipped("data.txt");
	}

	/** A file shipped in stubs/server, found from the repository root, a folder beside it or stubs/server itself. */
	static Path shipped(String name) {
		for (String dir : new String[]{"stubs/server/", "../stubs/server/", ""})
			if (Files.exists(Paths.get(dir + name))) return Paths.get(dir + name);
		return Paths.get("stubs/server/" + name);
	}

	// ---------------------------------------------------------------- data

	/** Records by kind, in file order. A record is an ordered key -> value map. */
	static final class Data {
		final Map<String, List<Map<String, String>>> kinds = new HashMap<>();
		final double[] scales;
		final Map<String, String> hk;

		Data(Path file) throws IOException {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				line = line.strip();
				if (line.isEmpty() || line.startsWith("#")) continue;
				String[] parts = line.split("\\|");
				Map<String, String> r = new LinkedHashMap<>();
				for (int i = 1; i < parts.length; i++) {
					int e = parts[i].indexOf('=');
					if (e > 0) r.put(parts[i].substring(0, e), parts[i].substring(e + 1));
				}
				kinds.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(Collections.unmodifiableMap(r));
			}
			scales = Arrays.stream(all("scales").get(0).get("v").split(",")).mapToDouble(Double::parseDouble).toArray();
			hk = find("city", "city", "hk");
		}

		List<Map<String, String>> all(String kind) { return kinds.getOrDefault(kind, List.of()); }

		Map<String, String> find(String kind, String key, String value) {
			if (value == null || value.isEmpty()) return null;
			return all(kind).stream().filter(r -> value.equalsIgnoreCase(r.get(key))).findFirst().orElse(null);
		}

		List<Map<String, String>> where(String kind, String key, String value) {
			return all(kind).stream().filter(r -> value.equalsIgnoreCase(g(r, key))).collect(Collectors.toList());
		}
	}

	static String g(Map<String, String> r, String k) { String v = r.get(k); return v == null ? "" : v; }

	static double num(String s) { try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return Double.NaN; } }

	static double n(Map<String, String> r, String k) { double v = num(g(r, k)); return Double.isNaN(v) ? 0 : v; }

	static String fmt(double v) { return v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : Double.toString(v); }

	static double px(Map<String, String> r) { return n(r, r.containsKey("lpt_x") ? "lpt_x" : "x"); }

	static double py(Map<String, String> r) { return n(r, r.containsKey("lpt_y") ? "lpt_y" : "y"); }

	/** Copy of r with extra key/value pairs (a null value removes the key). */
	static Map<String, String> plus(Map<String, String> r, String... kv) {
		Map<String, String> m = new LinkedHashMap<>(r);
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] == null) m.remove(kv[i]); else m.put(kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, String> m(String... kv) { return plus(Map.of(), kv); }

	/** min <= v <= max; an empty or unparsable bound is no bound. */
	static boolean range(double v, String min, String max) {
		double lo = num(min), hi = num(max);
		return (Double.isNaN(lo) || v >= lo) && (Double.isNaN(hi) || v <= hi);
	}

	// ---------------------------------------------------------------- geometry

	record Box(double x0, double x1, double y0, double y1) {
		boolean has(Map<String, String> r) { double x = px(r), y = py(r); return x >= x0 && x <= x1 && y >= y0 && y <= y1; }
	}

	/** Map window of the point feeds: centre ax,ay and half-extents arx,ary (or asx/asy px times ascale). */
	static Box window(Req q) {
		double ax = q.d("ax"), ay = q.d("ay"), sc = q.d("ascale");
		double rx = q.has("arx") ? q.d("arx") : q.d("asx") * sc, ry = q.has("ary") ? q.d("ary") : q.d("asy") * sc;
		if (!(rx > 0 && ry > 0)) return new Box(1, 0, 1, 0); // empty
		return new Box(ax - rx, ax + rx, ay - ry, ay + ry);
	}

	/** n x n map tiles from tile (tx,ty) at zoom index z; tile (0,0) is centred on the city's pointcenter, y grows south. */
	Box tiles(int tx, int ty, int count, int z) {
		z = Math.max(0, Math.min(d.scales.length - 1, z));
		double s = 240 * d.scales[z], cx = n(d.hk, "pointcenterx"), cy = n(d.hk, "pointcentery");
		return new Box(cx + (tx - 0.5) * s, cx + (tx + count - 0.5) * s, cy - (ty + count - 0.5) * s, cy - (ty - 0.5) * s);
	}

	boolean inCity(double x, double y) {
		return x >= n(d.hk, "cityminx") && x <= n(d.hk, "citymaxx") && y >= n(d.hk, "cityminy") && y <= n(d.hk, "citymaxy");
	}

	static double[] toWgs(double x, double y) { return new double[]{LAT0 + (y - N0) / M_LAT, LON0 + (x - E0) / M_LON}; }

	/** Records inside the box, nearest to (cx,cy) first, at most MAX_ROWS. */
	static List<Map<String, String>> inBox(List<Map<String, String>> src, Box b, double cx, double cy) {
		return src.stream().filter(b::has)
				.sorted(Comparator.comparingDouble(r -> Math.hypot(px(r) - cx, py(r) - cy)))
				.limit(MAX_ROWS).collect(Collectors.toList());
	}

	Map<String, String> nearestPlace(double x, double y) {
		return d.all("place").stream().min(Comparator.comparingDouble(r -> Math.hypot(px(r) - x, py(r) - y))).orElse(null);
	}

	// ---------------------------------------------------------------- HTTP plumbing

	static final class Req {
		final String path, host;
		final Map<String, String> q = new LinkedHashMap<>();

		Req(String path, String rawQuery, String host) {
			this.path = path;
			this.host = host;
			if (rawQuery != null) for (String pair : rawQuery.split("&")) {
				int e = pair.indexOf('=');
				String k = dec(e < 0 ? pair : pair.substring(0, e)), v = e < 0 ? "" : dec(pair.substring(e + 1));
				q.putIfAbsent(k, v); // first wins (the enquiry URL repeats ID)
			}
		}

		static String dec(String s) { try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (RuntimeException e) { return s; } }

		String s(String k) { return g(q, k).trim(); }
		boolean has(String k) { return !s(k).isEmpty(); }
		double d(String k) { double v = num(s(k)); return Double.isNaN(v) ? 0 : v; }
		int i(String k, int def) { double v = num(s(k)); return Double.isNaN(v) ? def : (int) Math.round(v); }
		boolean any(String k) { String v = s(k); return v.isEmpty() || v.equals("0") || v.equalsIgnoreCase("all"); }
	}

	record Resp(int code, String type, byte[] body) {
		static Resp of(int code, String type, String body) { return new Resp(code, type, body.getBytes(StandardCharsets.UTF_8)); }
	}

	private void exchange(HttpExchange ex) throws IOException {
		Resp resp;
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			Req r = new Req(ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(), host == null ? "127.0.0.1:" + port() : host);
			resp = route(r);
		} catch (RuntimeException e) {
			resp = Resp.of(500, TXT, "stub error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", resp.type());
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(resp.code(), head ? -1 : resp.body().length);
		try (OutputStream o = ex.getResponseBody()) { if (!head) o.write(resp.body()); }
	}

	private void hit(String key, Req r) {
		counts.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
		last.put(key, Collections.unmodifiableMap(new LinkedHashMap<>(r.q)));
	}

	private Resp route(Req r) {
		String p = r.path;
		if (p.endsWith("/Handler1.ashx")) {
			String fun = r.s("fun");
			hit(fun, r);
			String body = handler(fun, r);
			return body == null ? Resp.of(400, XML, new Xml(r).done())
					: Resp.of(200, XML, body);
		}
		hit(p.substring(p.lastIndexOf('/') + 1), r);
		if (p.endsWith("maptile.aspx")) return tile(r);
		if (p.startsWith("/photo/")) return photo(p.substring(7));
		if (p.startsWith("/postimage/")) return photo(p.substring(11));
		if (p.startsWith("/video/")) return video(p.substring(7));
		if (p.startsWith("/review/")) return reviewPage(p.substring(8));
		if (p.equals("/h5")) return h5(r);
		if (p.endsWith("/shopcomment.ashx")) return reviews(r);
		if (p.endsWith("/Detail.json")) return videos(r);
		if (p.endsWith("/Enquiry.ashx")) return enquiry(r);
		if (p.endsWith("/template.aspx") || p.endsWith("/personal_info_android.htm")) // the enquiry's personal information statement (DisclaimerWebActivity)
			return Resp.of(200, HTML, "<html><body><p>" + Xml.esc(g(d.find("disclaimer", "city", "hk"), "Privacy_Policy")) + "</p></body></html>");
		return Resp.of(404, TXT, "not served by the stub: " + p);
	}

	/** NewDataSet writer. Values starting with "/" become http://<Host>/...; empty values are left out. */
	static final class Xml {
		final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<NewDataSet>");
		final String host;

		Xml(Req r) { host = r.host; }

		/** One row; with no field list, every key not starting with "_". */
		Xml row(String tag, Map<String, String> r, String... fields) {
			sb.append('<').append(tag).append('>');
			for (String k : fields.length > 0 ? Arrays.asList(fields) : r.keySet()) {
				String v = r.get(k);
				if (v == null || v.isEmpty() || k.startsWith("_")) continue;
				if (v.startsWith("/")) v = "http://" + host + v;
				sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>');
			}
			sb.append("</").append(tag).append('>');
			return this;
		}

		Xml rows(String tag, Collection<Map<String, String>> rs, String... fields) { rs.forEach(r -> row(tag, r, fields)); return this; }

		String done() { return sb.append("</NewDataSet>").toString(); }

		static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
	}

	// ---------------------------------------------------------------- Handler1.ashx

	static final String[] GLIST_T = "id lpt_x lpt_y cx cy cdisp garea soldprice listtype img1 uprice adtype narea nsoldprice rentprice mkttype HOSprice".split(" ");
	static final String[] GLISTCIS_T = "numoflist avguprice adtype_comp id RefNo lpt_x lpt_y cdisp garea soldprice rentprice usoldprice urentprice listtype adtype namec namee bldgage lastupdate img1".split(" ");
	static final String[] PLACE = "georefno displayname displayaddr namec namee lpt_x lpt_y z rank".split(" ");
	static final String[] HOT = "displayname lpt_x lpt_y z rank".split(" ");
	static final String[] GBUS_SEARCH = "id route_no namec fnamec tnamec farea farena jtime com rank".split(" ");

	private String handler(String fun, Req q) {
		if (LOGS.contains(fun)) return ack(fun, q);
		if (isGi(fun)) return giPoints(fun, q);
		switch (fun) {
			case "mapscale": return mapscale(q);
			case "glist": return glist(q);
			case "glistcis": return glistcis(q);
			case "gtran": return gtran(q);
			case "gbus": return gbus(q);
			case "gcensus": return gcensus(q);
			case "gcensus_detail": return gcensusDetail(q);
			case "gi_category": return new Xml(q).rows("Table", d.where("gicat", "_main", q.s("awhere")), "CATID", "NAMEC", "code", "type", "cattype", "ck").done();
			case "gbus_category": return new Xml(q).rows("Table", q.s("awhere").equals("gbus") ? d.all("gbuscat") : List.of(), "CATID", "NAMEC", "type", "cattype", "ck", "rmk").done();
			case "routeinfo": return routeinfo(q);
			case "glist_searchbyid_full": return glistDetail(q);
			case "glistcis_searchbyid": return glistcisDetail(q);
			case "gi_searchbyid": return giDetail(q);
			case "gtran_detail": return gtranDetail(q);
			case "maptips": return maptips(q);
			case "area_stat_catlist": return areaStat(q);
			case "getxybytypecode": return typeCode(q);
			case "streetview": return streetview(q);
			case "disclaimer_all": case "disclaimer": return disclaimer(q);
			case "spm_gcensus_intro": return new Xml(q).rows("Table", d.where("intro", "city", q.s("city")), "name", "name_display").done();
			case "addbookmark_getnearestplace": return nearest(q);
			case "searchboxsuggest": return search(q, 10);
			case "searchboxresult": return search(q, MAX_ROWS);
			case "search_stat": return hotPlaces(q);
			case "glist_item_stat": return hotGroups(q, "glist", "cdisp");
			case "glistcis_item_stat": return hotGroups(q, "glistcis", "namec");
			case "gtran_item_stat": return hotGroups(q, "gtran", "name1c");
			case "gi_item_stat": return hotGi(q);
			case "gbus_item_stat": return hotBus(q);
			case "gi_searchbystringsuggest": return giSearch(q, true);
			case "gi_searchbystringresult": return giSearch(q, false);
			case "routesearch": case "routesearchresult": return routeSearch(q);
			default: return null;
		}
	}

	static boolean isGi(String fun) {
		return Set.of("ca00", "gocfood00", "ac00", "ka00", "cent", "ta00", "tb000", "ab00", "ga00", "bb00", "sa00",
				"ma00", "ma1000", "da04", "da00", "ja00", "na00").contains(fun);
	}

	/** Acknowledgement of the log/counter calls: success 1 when the call carries its key parameter; added = calls so far (mapcounter: cnt+pointcnt). */
	private String ack(String fun, Req q) {
		String need = switch (fun) {
			case "maplogger_call", "allcatpage_log" -> "contentCategory";
			case "maplogger_gps" -> "GPSLat";
			case "gtran_log" -> "ID";
			case "log_listall" -> "lang";
			default -> "cnt";
		};
		int added = fun.equals("mapcounter") ? q.i("cnt", 0) + q.i("pointcnt", 0) : count(fun);
		return new Xml(q).row("Table", m("success", q.has(need) ? "1" : "0", "added", String.valueOf(added))).done();
	}

	private String mapscale(Req q) {
		Xml x = new Xml(q);
		for (int i = 0; i < d.scales.length; i++) {
			String s = Double.toString(d.scales[i]);
			x.row("t", m("scalex", s, "scaley", s, "zoomlevel", String.valueOf(i)));
		}
		double lat = num(q.s("GPSLat")), lon = num(q.s("GPSLong"));
		for (Map<String, String> c : d.all("city")) {
			if (!Double.isNaN(lat) && !Double.isNaN(lon) && lat != -999 && lon != -999) { // start at the user's GPS fix when it is in the city
				double ux = E0 + (lon - LON0) * M_LON, uy = N0 + (lat - LAT0) * M_LAT;
				if (c == d.hk && inCity(ux, uy)) c = plus(c, "pointuserx", fmt(Math.round(ux)), "pointusery", fmt(Math.round(uy)));
			}
			x.row("t1", c);
		}
		return x.done();
	}

	private String glist(Req q) {
		boolean rent = q.s("alisttype").equals("1");
		String priceKey = rent ? "rentprice" : "soldprice", ad = q.s("aadtype"), lat = q.s("listingAdType");
		Box b = window(q);
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : inBox(d.all("glist"), b, q.d("ax"), q.d("ay"))) {
			double price = n(r, priceKey), area = n(r, "garea");
			if (price <= 0 || !range(price, q.s("aminprice"), q.s("amaxprice")) || !range(area, q.s("amingarea"), q.s("amaxgarea"))
					|| !range(n(r, "bldgage"), q.s("aminbldgage"), q.s("amaxbldgage")) || !company(r.get("adtype"), ad)
					|| !(q.any("listingAdType") || lat.equalsIgnoreCase(r.get("adtype")))) continue;
			out.add(plus(r, "listtype", rent ? "1" : "0", "uprice", area > 0 ? fmt(Math.round(price / area)) : "0"));
		}
		return new Xml(q).rows("t", out, GLIST_T).done();
	}

	/** Branch filter: "1" = company 1 (not RICA), "2" = company 2 (RICA), else all. */
	static boolean company(String adtype, String filter) {
		boolean rica = "RICA".equalsIgnoreCase(adtype == null ? "" : adtype.trim());
		return filter.equals("1") ? !rica : !filter.equals("2") || rica;
	}

	/** Sell prices are filtered in units of HK$10,000, rents by HK$ per ft2 (the client's slider bands). */
	private String glistcis(Req q) {
		boolean rent = q.s("alisttype").equals("1");
		String use = q.s("aadtype").equals("1") ? "C" : q.s("aadtype").equals("2") ? "I" : "";
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : inBox(d.all("glistcis"), window(q), q.d("ax"), q.d("ay"))) {
			double price = n(r, rent ? "rentprice" : "soldprice"), area = n(r, "garea"), unit = area > 0 ? Math.round(price / area) : 0;
			if (price <= 0 || !range(rent ? unit : price / 10000, q.s("aminprice"), q.s("amaxprice"))
					|| !range(area, q.s("amingarea"), q.s("amaxgarea")) || !(use.isEmpty() || use.equals(r.get("adtype")))
					|| !company(r.get("adtype_comp"), q.s("listingCISAdType"))) continue;
			out.add(plus(r, "listtype", rent ? "1" : "0", "avguprice", fmt(unit), "usoldprice", unitPrice(r, "soldprice"), "urentprice", unitPrice(r, "rentprice")));
		}
		for (Map<String, String> r : out) // listings in the same building
			r.put("numoflist", String.valueOf(out.stream().filter(o -> px(o) == px(r) && py(o) == py(r)).count()));
		return new Xml(q).rows("t", out, GLISTCIS_T).done();
	}

	static String unitPrice(Map<String, String> r, String priceKey) {
		double p = n(r, priceKey), a = n(r, "garea");
		return p > 0 && a > 0 ? fmt(Math.round(p / a)) : null;
	}

	static boolean isRent(Map<String, String> t) { String e = g(t, "elocation1").trim(); return e.equals("B") || e.equals("T"); }

	static Map<String, String> gtranRow(Map<String, String> t) {
		double c = n(t, "consider"), a = n(t, "int_garea"), na = n(t, "rft_narea");
		return plus(t, "int_uprice", a > 0 ? fmt(Math.round(c / a)) : "0", "rft_uprice", na > 0 ? fmt(Math.round(c / na)) : null);
	}

	/** atxtype 0 sale / 1 rent; amkttype 0 second-hand / 1 first-hand; aregdate 0..3 = REGDATE_MONTHS back from the newest transaction. */
	private String gtran(Req q) {
		LocalDate newest = d.all("gtran").stream().map(t -> LocalDate.parse(g(t, "reg_date").substring(0, 10))).max(Comparator.naturalOrder()).orElse(LocalDate.now());
		int rd = q.i("aregdate", -1);
		LocalDate from = rd >= 0 && rd < REGDATE_MONTHS.length ? newest.minusMonths(REGDATE_MONTHS[rd]) : LocalDate.MIN;
		String tx = q.s("atxtype"), mk = q.s("amkttype");
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> t : inBox(d.all("gtran"), window(q), q.d("ax"), q.d("ay"))) {
			if ((tx.equals("0") && isRent(t)) || (tx.equals("1") && !isRent(t)) || !((!mk.equals("0") && !mk.equals("1")) || mk.equals(t.get("_mkt")))
					|| LocalDate.parse(g(t, "reg_date").substring(0, 10)).isBefore(from) || !range(n(t, "consider"), q.s("aminprice"), q.s("amaxprice"))
					|| !range(n(t, "int_garea"), q.s("amingarea"), q.s("amaxgarea")) || !range(n(t, "int_blgage"), q.s("aminbldgage"), q.s("amaxbldgage"))) continue;
			out.add(gtranRow(t));
		}
		return new Xml(q).rows("t", out).done();
	}

	/** gbus_category CATID filter: gbus/header = all, com_X, db_X (stop district), type_X (route type). */
	private boolean busMatch(Map<String, String> route, Map<String, String> stop, String where, String busType) {
		if (!busType.isEmpty() && !busType.equals("0") && !busType.equalsIgnoreCase(route.get("_type"))) return false;
		int u = where.indexOf('_');
		if (u < 0) return true;
		String f = where.substring(0, u), v = where.substring(u + 1);
		return f.equals("com") ? v.equalsIgnoreCase(route.get("com")) : f.equals("db") ? v.equalsIgnoreCase(stop.get("db"))
				: !f.equals("type") || v.equalsIgnoreCase(route.get("_type"));
	}

	private String gbus(Req q) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> s : inBox(d.all("stop"), window(q), q.d("ax"), q.d("ay"))) {
			Map<String, String> rt = d.find("route", "id", s.get("_rid"));
			if (rt == null || !busMatch(rt, s, q.s("awhere"), q.s("abustype"))) continue;
			// ord: the stop's zero-based row in the route's stop list, which the client highlights.
			rows.add(m("rid", rt.get("id"), "ord", fmt(n(s, "step") - 1), "geoid", rt.get("id") + "-" + s.get("step"), "x", s.get("x"), "y", s.get("y"),
					"msg1", s.get("namec1"), "msg1a", s.get("namec2"), "msg1b", rt.get("tnamec"), "msg2b", rt.get("route_no"),
					"farea", rt.get("farea"), "farena", rt.get("farena"), "jtime", rt.get("jtime"), "com", rt.get("com")));
		}
		return new Xml(q).rows("t", rows).done();
	}

	/** Census field value: the record's FIELD or FIELD_A (districts), NaN if it has neither. */
	static double censusValue(Map<String, String> r, String field) {
		String f = field.toUpperCase(Locale.ROOT);
		return num(r.containsKey(f) ? g(r, f) : g(r, f + "_A"));
	}

	/** A census value as the list rows read it: the number, or " - " when there is none. */
	static String censusText(Map<String, String> r, String field) {
		double v = r == null ? Double.NaN : censusValue(r, field);
		return Double.isNaN(v) ? " - " : fmt(v);
	}

	/**
	 * Small areas (or districts from zoom index DISTRICT_ZOOM) in the box; ordcol = field value, rate = its percentile at that level,
	 * ordcol2 = the value of the area's district (by DB_C), ordcol3 = the whole city's (citycensus).
	 */
	private String gcensus(Req q) {
		boolean districts = q.i("az", 0) >= DISTRICT_ZOOM;
		String field = q.s("gcensus_field");
		List<Map<String, String>> level = d.all("census").stream().filter(r -> r.containsKey("_district") == districts).collect(Collectors.toList());
		double[] sorted = level.stream().mapToDouble(r -> censusValue(r, field)).filter(v -> !Double.isNaN(v)).sorted().toArray();
		double x0 = q.d("topLeftX"), x1 = q.d("bottomRightX"), y0 = q.d("bottomRightY"), y1 = q.d("topLeftY");
		Box b = new Box(Math.min(x0, x1), Math.max(x0, x1), Math.min(y0, y1), Math.max(y0, y1));
		String city = censusText(d.find("citycensus", "city", "hk"), field);
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : inBox(level, b, q.d("ax"), q.d("ay"))) {
			double v = censusValue(r, field);
			int below = (int) Arrays.stream(sorted).filter(s -> s < v).count();
			String rate = Double.isNaN(v) ? null : fmt(sorted.length < 2 ? 50 : Math.round(100.0 * below / (sorted.length - 1)));
			Map<String, String> district = d.where("census", "DB_C", g(r, "DB_C")).stream().filter(c -> c.containsKey("_district")).findFirst().orElse(null);
			out.add(plus(r, "ordcol", Double.isNaN(v) ? null : fmt(v), "rate", rate, "ordcol2", censusText(district, field), "ordcol3", city));
		}
		return new Xml(q).rows("Table", out, "id", "x", "y", "rate", "ordcol", "ordcol2", "ordcol3", "DB_C", "short_c1").done();
	}

	private String gcensusDetail(Req q) {
		Map<String, String> r = d.find("census", "id", q.s("code"));
		Xml x = new Xml(q);
		if (r != null) x.row("Table", plus(r, "id", null, "code_id", r.get("id"), "isDistrict", r.containsKey("_district") ? "1" : null,
				"H5Url", "/h5?code=" + r.get("id")));
		return x.done();
	}

	private String giPoints(String main, Req q) {
		String where = q.s("awhere");
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> p : inBox(d.where("poi", "_main", main), window(q), q.d("ax"), q.d("ay"))) {
			if (!(where.isEmpty() || where.equals(main) || g(p, "cat").startsWith(where))) continue;
			out.add(plus(p, "reviewCnt", String.valueOf(d.where("review", "_id", p.get("id")).size()),
					"c50a", p.get("C50A"), "c50b", p.get("C50B"), "c50c", p.get("C50C")));
		}
		return new Xml(q).rows("t", out, "id", "cat", "x", "y", "namec", "namee", "addrc", "tel", "c50a", "c50b", "c50c", "photolink", "reviewCnt").done();
	}

	private String routeinfo(Req q) {
		Map<String, String> rt = d.find("route", "id", q.s("rid"));
		Xml x = new Xml(q);
		if (rt != null) {
			x.row("t", rt);
			d.where("stop", "_rid", rt.get("id")).stream().sorted(Comparator.comparingDouble(s -> n(s, "step"))).forEach(s -> x.row("t2", s));
		}
		return x.done();
	}

	private String glistDetail(Req q) {
		Map<String, String> r = d.find("glist", "id", q.s("ID"));
		Xml x = new Xml(q);
		if (r != null) {
			x.row("Table", plus(r, "usoldprice", unitPrice(r, "soldprice"), "urentprice", unitPrice(r, "rentprice")));
			x.rows("Table1", d.where("fp", "_id", r.get("id")));
		}
		return x.done();
	}

	private String glistcisDetail(Req q) {
		Map<String, String> r = d.find("glistcis", "RefNo", q.s("RefNo"));
		Xml x = new Xml(q);
		if (r != null) x.row("Table", plus(r, "usoldprice", unitPrice(r, "soldprice"), "urentprice", unitPrice(r, "rentprice")));
		return x.done();
	}

	private String giDetail(Req q) {
		Map<String, String> p = d.find("poi", "id", q.s("ID"));
		Xml x = new Xml(q);
		if (p != null) x.row("Table", p).rows("Table1", d.where("gifield", "_main", p.get("_main")));
		return x.done();
	}

	private String gtranDetail(Req q) {
		Map<String, String> t = d.find("gtran", "memorial", q.s("ID"));
		Xml x = new Xml(q);
		if (t != null) x.row("t", gtranRow(t));
		return x.done();
	}

	private String maptips(Req q) {
		String cat = q.s("category");
		List<Map<String, String>> rows = d.where("tip", "city", q.s("city")).stream()
				.filter(t -> t.get("category").equals("all") || t.get("category").equals(cat))
				.sorted(Comparator.comparingDouble(t -> n(t, "tips_order"))).collect(Collectors.toList());
		return new Xml(q).rows("Table", rows, "tips", "tips_order", "tips_update").done();
	}

	/** Items of one client category inside a box (gbus: stops; gcensus: small areas; gi codes: POIs). */
	private List<Map<String, String>> itemsOf(String cat, Box b) {
		List<Map<String, String>> src = switch (cat) {
			case "glist", "glistcis", "gtran" -> d.all(cat);
			case "gbus" -> d.all("stop");
			case "gcensus" -> d.all("census").stream().filter(r -> !r.containsKey("_district")).collect(Collectors.toList());
			default -> d.where("poi", "_main", cat);
		};
		return src.stream().filter(b::has).collect(Collectors.toList());
	}

	/** Counts per category over the screen's tiles: tileCase 1/4/5/6 = 3/5/7/9 tiles a side, starting one left/up of tileX/tileY. */
	private String areaStat(Req q) {
		int side = switch (q.i("tileCase", 1)) { case 4 -> 5; case 5 -> 7; case 6 -> 9; default -> 3; };
		Box b = tiles(q.i("tileX", 0) - 1, q.i("tileY", 0) - 1, side, q.i("az", 0));
		Xml x = new Xml(q);
		for (String cat : q.s("catlist").replace("'", "").split(",")) {
			if (cat.isBlank()) continue;
			int c = itemsOf(cat.trim(), b).size();
			if (c > 0) x.row("Table", m("catmain", cat.trim(), "cnt", String.valueOf(c)));
		}
		return x.done();
	}

	/** Search-screen area: 3x3 tiles from tileX/tileY; az is one-based there (the client sends topLeftTileZ + 1). */
	private Box searchArea(Req q) { return tiles(q.i("tileX", 0), q.i("tileY", 0), 3, q.i("az", 1) - 1); }

	private String hotPlaces(Req q) {
		Box b = searchArea(q);
		List<Map<String, String>> rows = d.all("place").stream().filter(b::has).sorted(Comparator.comparingDouble(r -> n(r, "rank")))
				.map(this::placeRow).collect(Collectors.toList());
		return new Xml(q).rows("Table", rows, PLACE).done();
	}

	/** Listing/transaction hotspots: the items in the area grouped by building; rank = items in it. */
	private String hotGroups(Req q, String kind, String nameKey) {
		Map<String, List<Map<String, String>>> groups = itemsOf(kind, searchArea(q)).stream()
				.collect(Collectors.groupingBy(r -> g(r, nameKey), LinkedHashMap::new, Collectors.toList()));
		List<Map<String, String>> rows = groups.values().stream().sorted(Comparator.comparingInt(l -> -l.size()))
				.map(l -> m("displayname", g(l.get(0), nameKey), "lpt_x", fmt(px(l.get(0))), "lpt_y", fmt(py(l.get(0))), "z", "1", "rank", String.valueOf(l.size())))
				.collect(Collectors.toList());
		return new Xml(q).rows("Table", rows, HOT).done();
	}

	private String hotGi(Req q) {
		return new Xml(q).rows("Table", itemsOf(q.s("category"), searchArea(q)), "id", "cat", "namec").done();
	}

	private String hotBus(Req q) {
		Box b = searchArea(q);
		List<Map<String, String>> rows = d.all("route").stream().filter(rt -> d.where("stop", "_rid", rt.get("id")).stream().anyMatch(b::has))
				.collect(Collectors.toList());
		return new Xml(q).rows("Table", rows, GBUS_SEARCH).done();
	}

	Map<String, String> placeRow(Map<String, String> p) { return plus(p, "displayname", p.get("namec"), "displayname2", p.get("namee")); }

	static Predicate<Map<String, String>> textMatch(String text, String... keys) {
		String t = text.toLowerCase(Locale.ROOT);
		return r -> Arrays.stream(keys).anyMatch(k -> g(r, k).toLowerCase(Locale.ROOT).contains(t));
	}

	/** Places, then POIs of any category, whose names or address contain the search text. */
	private String search(Req q, int limit) {
		String text = q.s("search");
		List<Map<String, String>> rows = new ArrayList<>();
		if (!text.isEmpty()) {
			d.all("place").stream().filter(textMatch(text, "namec", "namee", "displayaddr")).map(this::placeRow).forEach(rows::add);
			d.all("poi").stream().filter(textMatch(text, "namec", "namee", "addrc")).map(p -> m("georefno", p.get("id"), "displayname", p.get("namec"),
					"displayname2", p.get("namee"), "displayaddr", p.get("addrc"), "namec", p.get("namec"), "namee", p.get("namee"),
					"lpt_x", p.get("x"), "lpt_y", p.get("y"), "z", "1", "rank", "99")).forEach(rows::add);
		}
		return new Xml(q).rows("Table", rows.stream().limit(limit).collect(Collectors.toList()), PLACE).done();
	}

	private String giSearch(Req q, boolean suggest) {
		String text = q.s("search");
		List<Map<String, String>> rows = text.isEmpty() ? List.of() : d.where("poi", "_main", q.s("CAT")).stream()
				.filter(textMatch(text, "namec", "namee", "addrc")).collect(Collectors.toList());
		return suggest ? new Xml(q).rows("Table", rows, "namec").done()
				: new Xml(q).rows("Table", rows, "id", "cat", "namec", "addrc", "tel", "x", "y").done();
	}

	private String routeSearch(Req q) {
		String text = q.s("search").toLowerCase(Locale.ROOT);
		List<Map<String, String>> rows = text.isEmpty() ? List.of() : d.all("route").stream()
				.filter(rt -> g(rt, "route_no").toLowerCase(Locale.ROOT).startsWith(text) || textMatch(text, "namec", "fnamec", "tnamec").test(rt))
				.collect(Collectors.toList());
		return new Xml(q).rows("Table", rows, GBUS_SEARCH).done();
	}

	/** Location of a record: type place (georefno), glist, glistcis, gtran, gbus (route: first stop), gcensus, or a gi code (POI id). */
	private String typeCode(Req q) {
		String type = q.s("type"), code = q.s("code");
		Map<String, String> r = switch (type) {
			case "glist" -> d.find("glist", "id", code);
			case "glistcis" -> d.find("glistcis", "RefNo", code);
			case "gtran" -> d.find("gtran", "memorial", code);
			case "gcensus" -> d.find("census", "id", code);
			case "gbus" -> d.where("stop", "_rid", code).stream().min(Comparator.comparingDouble(s -> n(s, "step"))).orElse(null);
			default -> isGi(type) ? d.find("poi", "id", code) : d.find("place", "georefno", code);
		};
		Xml x = new Xml(q);
		if (r != null) {
			String name = Stream.of("namec", "cdisp", "name1c", "namec1", "short_c1").map(r::get).filter(Objects::nonNull).findFirst().orElse("");
			x.row("Table", m("name", name, "lpt_x", fmt(px(r)), "lpt_y", fmt(py(r))));
		}
		return x.done();
	}

	/** WGS84 of the point, nearest place as text, heading towards it and distance to it. */
	private String streetview(Req q) {
		double x = q.d("ax"), y = q.d("ay");
		Xml out = new Xml(q);
		Map<String, String> p = nearestPlace(x, y);
		if (inCity(x, y) && p != null) {
			double[] w = toWgs(x, y);
			double dx = px(p) - x, dy = py(p) - y, heading = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
			out.row("Table", m("MAPINFO_ID", p.get("georefno"), "lat", String.format(Locale.ROOT, "%.6f", w[0]), "lon", String.format(Locale.ROOT, "%.6f", w[1]),
					"Type", "point", "text", p.get("namec"), "x", fmt(Math.round(x)), "y", fmt(Math.round(y)),
					"RotationAngle", fmt(Math.round(heading)), "distance", fmt(Math.round(Math.hypot(dx, dy)))));
		}
		return out.done();
	}

	/** The texts of the city named by the city parameter. */
	private String disclaimer(Req q) {
		Map<String, String> r = d.find("disclaimer", "city", q.s("city"));
		Xml x = new Xml(q);
		if (r != null) x.row("Table", r, "Disclaimer", "Copyright", "Privacy_Policy", "Disclaimer_gcensus", "Disclaimer_gcensus_iprn");
		return x.done();
	}

	private String nearest(Req q) {
		double x = q.d("mlpt_x"), y = q.d("mlpt_y");
		Map<String, String> p = inCity(x, y) ? nearestPlace(x, y) : null;
		Xml out = new Xml(q);
		if (p != null) out.row("Table", placeRow(p), PLACE);
		return out.done();
	}

	// ---------------------------------------------------------------- other calls

	/** 240x240 PNG: colour from x,y,z, a grid border, the data points that fall in the tile, and the tile address. */
	private Resp tile(Req q) {
		int x = q.i("x", Integer.MIN_VALUE), y = q.i("y", Integer.MIN_VALUE), z = q.i("z", -1);
		if (x == Integer.MIN_VALUE || y == Integer.MIN_VALUE || z < 0 || z >= d.scales.length)
			return Resp.of(404, TXT, "no tile for x=" + q.s("x") + " y=" + q.s("y") + " z=" + q.s("z"));
		BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D gr = img.createGraphics();
		gr.setColor(Color.getHSBColor((z * 0.083f) % 1f, ((x + y) & 1) == 0 ? 0.10f : 0.18f, 0.96f));
		gr.fillRect(0, 0, 240, 240);
		gr.setColor(new Color(160, 160, 160));
		gr.drawRect(0, 0, 239, 239);
		Box b = tiles(x, y, 1, z);
		double upp = (b.x1() - b.x0()) / 240; // map units per pixel
		Map<String, Color> kinds = Map.of("place", Color.DARK_GRAY, "glist", Color.BLUE, "glistcis", Color.MAGENTA, "gtran", Color.ORANGE, "poi", Color.RED, "stop", new Color(0, 140, 0));
		kinds.forEach((kind, colour) -> {
			gr.setColor(colour);
			for (Map<String, String> r : d.all(kind))
				if (b.has(r)) gr.fillOval((int) ((px(r) - b.x0()) / upp) - 3, (int) ((b.y1() - py(r)) / upp) - 3, 7, 7);
		});
		try { gr.setColor(Color.GRAY); gr.drawString("z" + z + " " + x + "," + y, 6, 16); } catch (Throwable noFonts) { /* plain tile */ }
		gr.dispose();
		return png(img);
	}

	static Resp png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return new Resp(200, "image/png", out.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 160x120 PNG whose colours come from the file name. */
	private Resp photo(String name) {
		if (name.isEmpty()) return Resp.of(404, TXT, "no photo name");
		int h = name.hashCode();
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D gr = img.createGraphics();
		gr.setColor(Color.getHSBColor((h & 0xff) / 255f, 0.35f, 0.9f));
		gr.fillRect(0, 0, 160, 120);
		gr.setColor(Color.getHSBColor(((h >> 8) & 0xff) / 255f, 0.6f, 0.6f));
		gr.fillRect(20, 60, 120, 40);
		gr.fillOval(110, 12, 30, 30);
		gr.dispose();
		return png(img);
	}

	/** Census page opened by the client from H5Url (+ "&field=<f>&platform=Android"). */
	private Resp h5(Req q) {
		Map<String, String> r = d.find("census", "id", q.s("code"));
		if (r == null) return Resp.of(404, HTML, "<html><body>no record</body></html>");
		String f = q.s("field"), v = f.isEmpty() || Double.isNaN(censusValue(r, f)) ? "-" : fmt(censusValue(r, f));
		return Resp.of(200, HTML, "<html><body><h3>" + Xml.esc(g(r, "short_c1")) + " (" + Xml.esc(r.get("id")) + ")</h3><p>"
				+ Xml.esc(f) + ": " + Xml.esc(v) + "</p></body></html>");
	}

	static String json(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c)); // ASCII only: Volley misses the charset in the JDK server's "Content-type"
			else b.append(c);
		}
		return b.append('"').toString();
	}

	String abs(Req q, String v) { return v.startsWith("/") ? "http://" + q.host + v : v; }

	/** Reviews of the gocfood00 POI whose id is GOCFOOD<poiid>, oldest first (the client shows the last); status 404 when there are none. */
	private Resp reviews(Req q) {
		int poi = q.i("poiid", -1);
		Map<String, String> p = d.where("poi", "_main", "gocfood00").stream().filter(r -> g(r, "id").length() > 7 && num(g(r, "id").substring(7)) == poi).findFirst().orElse(null);
		String keys = "UserName ReviewTitle ReviewBody PhotoUrl ReviewUrl SubmitTime";
		String result = p == null ? "" : d.where("review", "_id", p.get("id")).stream().sorted(Comparator.comparing(r -> g(r, "SubmitTime")))
				.map(r -> Arrays.stream(keys.split(" ")).map(k -> json(k) + ":" + json(abs(q, g(r, k)))).collect(Collectors.joining(",", "{", "}")))
				.collect(Collectors.joining(","));
		return Resp.of(200, JSON, "{\"status\":\"" + (result.isEmpty() ? "404" : "200") + "\",\"result\":[" + result + "]}");
	}

	/** A restaurant's review page (its C254H link): its name and every review, newest first. */
	private Resp reviewPage(String id) {
		Map<String, String> p = d.find("poi", "id", id);
		if (p == null || !g(p, "_main").equals("gocfood00")) return Resp.of(404, HTML, "<html><body>no record</body></html>");
		String rows = d.where("review", "_id", p.get("id")).stream().sorted(Comparator.comparing((Map<String, String> r) -> g(r, "SubmitTime")).reversed())
				.map(r -> "<p><b>" + Xml.esc(g(r, "UserName")) + "</b> " + Xml.esc(g(r, "SubmitTime")) + "<br>" + Xml.esc(g(r, "ReviewTitle")) + ": "
						+ Xml.esc(g(r, "ReviewBody")) + "</p>").collect(Collectors.joining());
		return Resp.of(200, HTML, "<html><body><h3>" + Xml.esc(g(p, "namec")) + "</h3>" + (rows.isEmpty() ? "<p>暫無食評</p>" : rows) + "</body></html>");
	}

	/** Agent videos of a glist listing (one for listings with _video=1); 404 for an unknown id. */
	private Resp videos(Req q) {
		Map<String, String> r = d.find("glist", "id", q.s("id"));
		String v = r != null && r.containsKey("_video") ? "{\"VdoThumbnailURL\":" + json(abs(q, "/photo/video_" + r.get("id") + ".png"))
				+ ",\"Vdo360URL\":" + json(abs(q, "/video/" + r.get("id") + ".mp4")) + "}" : "";
		return Resp.of(r == null ? 404 : 200, JSON, "{\"AgentVideos\":[" + v + "]}");
	}

	/** The 360 video of a listing with _video=1 (its Vdo360URL, /video/<id>.mp4): the placeholder clip. */
	private Resp video(String name) {
		Map<String, String> r = name.endsWith(".mp4") ? d.find("glist", "id", name.substring(0, name.length() - 4)) : null;
		if (r == null || !r.containsKey("_video")) return Resp.of(404, TXT, "no video " + name);
		try {
			return new Resp(200, "video/mp4", Files.readAllBytes(clip));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Resp enquiry(Req q) {
		boolean ok = q.has("name") && q.has("email") && q.has("detail");
		Map<String, String> e = new LinkedHashMap<>(q.q);
		e.put("path", q.path);
		e.put("status", ok ? "200" : "400");
		enquiries.add(Collections.unmodifiableMap(e));
		return Resp.of(ok ? 200 : 400, TXT, ok ? "OK" : "name, email and detail are required");
	}
}
