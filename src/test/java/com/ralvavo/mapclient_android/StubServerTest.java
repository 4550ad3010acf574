/*
 * Checks the stub server against the app's request formats and parsers, using the request strings
 * in MapClient_Setting and the helpers of FeedParsingTest. setUp points the app at the one shared
 * stub server and fixes city, language and identifier before each test, because the requests below
 * are built from those settings. The first test drives a table of requests and their expected
 * summaries through download and summary, and compares all rows in a single assertion. The second
 * fetches what the detail screens read: review JSON, review pages, a filtered transaction list, a
 * video and an image. The third starts the server as a separate process.
 */
package com.ralvavo.mapclient_android;

import static com.ralvavo.mapclient_android.map.MapClient_Setting.*;
import static com.ralvavo.mapclient_android.xml.FeedParsingTest.download;
import static com.ralvavo.mapclient_android.xml.FeedParsingTest.enc;
import static com.ralvavo.mapclient_android.xml.FeedParsingTest.fmt;
import static com.ralvavo.mapclient_android.xml.FeedParsingTest.summary;
import static com.ralvavo.mapclient_android.xml.FeedParsingTest.tail;
import static com.ralvavo.mapclient_android.xml.FeedParsingTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvavo.mapclient_android.activity.Gi_Detail_Activity;
import com.ralvavo.mapclient_android.gi.GiDetail;
import com.ralvavo.mapclient_android.listof.ListOfGiDetail;
import com.ralvavo.mapclient_android.listof.ListOfMapTips;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

/**
 * The stub server against the app: every Handler1 fun, asked as its caller formats the request,
 * reads through XMLAsync into the records asked for, and into the client's "nothing" case when the
 * request names nothing (an unknown id, an empty search, a place with no data); the other calls the
 * screens make, read as they read them.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

	@Before
	public void setUp() throws Exception {
		// server() starts the stub at most once per JVM but sets serverAddress on every call, so
		// each test reaches that server even if an earlier test changed the address.
		AppTestSupport.server();
		// The expected records below are those the stub holds for city hk, and each request passes
		// city and lang into fmt, so changing either changes what the table must expect.
		MapClient_Setting.setCity("hk");
		MapClient_Setting.lang = "zh-Hant";
		// The test copies this into uid, so detail and log requests carry an empty identifier.
		MapClient_Setting.uniqueIdentifier = "";
	}

	@Test
	public void everyFunAnswersTheRecordsAskedForAndNothingForAHarmlessMistake() throws Exception {
		// sea is sent as both coordinates in the StreetView mistake request, which expects
		// ListOfStreetView[null], a place with no data.
		String uid = uniqueIdentifier, sea = "0.0";
		// Filter arguments for glist (9 values), glistcis (7) and gtran (9); each row passes the
		// same array to its request and its mistake, so only the window differs between the two.
		Object[] filters = {"0", "0", "", "", "", "", "", "", "0"}, cisFilters = {"0", "0", "", "", "", "", "0"},
				tranFilters = {"0", "", "", "", "", "", "", "", ""};
		// Summaries read as the list class, the list size in brackets (or null), then the row-0
		// fields named in column 1 joined by "|", e.g. "ListOfGtranAItem[1] T3001|1座|12樓A室" for
		// memorial, cy_axis and cx_axis; some mistakes expect "NO". A null fifth column means the
		// row has no mistake request.
		Object[][] table = {
			// category, fields of row 0, request, expected, request with a mistake (or null), expected
			{"mapSource", "zoomlevel", fmt(mapSoruce_data_feed, city, tail(), CatVersion), "ListOfMapScaleAndTileSource[12] 0", null, null},
			{"mapcounter", "success added", fmt(Map_Counter_Point_Counter_Url, "5", "12", city, tail()), "ListOfMapClientSuccess[1] 1|17",
				fmt(Map_Counter_Point_Counter_Url, "", "12", city, tail()), "ListOfMapClientSuccess[1] 0|12"},
			{"glist", "id", fmt(glist_data_feed, window(836150, 815650), filters, lang, tail()), "ListOfGlistAItem[1] L1004",
				fmt(glist_data_feed, window(860000, 845000), filters, lang, tail()), "ListOfGlistAItem[0]"},
			{"glistcis", "RefNo", fmt(glistcis_data_feed, window(836050, 815750), cisFilters, lang, tail()), "ListOfGlistcisAItem[1] C2003",
				fmt(glistcis_data_feed, window(860000, 845000), cisFilters, lang, tail()), "ListOfGlistcisAItem[0]"},
			{"gtran", "memorial cy_axis cx_axis", fmt(gtran_data_feed, window(833000, 816500), tranFilters, lang, tail()), "ListOfGtranAItem[1] T3001|1座|12樓A室",
				fmt(gtran_data_feed, window(860000, 845000), tranFilters, lang, tail()), "ListOfGtranAItem[0]"},
			{"gbus", "rid msg1", fmt(gbus_data_feed, "gbus", "0", window(832200, 813500), lang, tail()), "ListOfGbusAItem[1] R2|薄扶林",
				fmt(gbus_data_feed, "gbus", "0", window(860000, 845000), lang, tail()), "ListOfGbusAItem[0]"},
			{"gcensus", "id ordcol2 ordcol3", fmt(gcensus_data_feed, "mi_2", 5, 836000, 815600, 835900, 815700, 836100, 815500, lang, tail()),
				"ListOfGcensusAItem[1] WC01|28000|27000",
				fmt(gcensus_data_feed, "mi_2", 5, 860000, 845000, 859900, 845100, 860100, 844900, lang, tail()), "ListOfGcensusAItem[0]"},
			{"cent", "id", fmt(gi_data_feed, "cent", "cent", window(836080, 815680), lang, tail()), "ListOfGiAItem[1] CENT002",
				fmt(gi_data_feed, "cent", "ricabranch", window(836080, 815680), lang, tail()), "ListOfGiAItem[0]"},
			{"Gcensus_Detail_Activity", "code_id T_POP", fmt(gcensus_detail, "", "CW01", lang, tail()), "ListOfGcensusDetail[1] CW01|12400",
				fmt(gcensus_detail, "", "XX99", lang, tail()), "ListOfGcensusDetail[null]"},
			{"GiFilteringCategory", "CATID", fmt(gi_category_data_feed, "cent", lang, tail()), "ListOfGiFilteringItem[4] cent",
				fmt(gi_category_data_feed, "", lang, tail()), "NO"},
			{"GbusFilteringCategory", "CATID", fmt(gbus_category_data_feed, lang, tail()), "ListOfGbusFilteringItem[22] gbus", null, null},
			{"Gbus_Detail_Activity", "id route_no", fmt(gbus_routeinfo_data_feed, "R1", "0", lang, tail()), "ListOfGbusRouteDetailAndStop[1] R1|1",
				fmt(gbus_routeinfo_data_feed, "R9", "0", lang, tail()), "NO"},
			{"Glist_Detail", "id license", fmt(glist_searchbyid_full, "L1003", lang, uid, "RICA", library, platform, versionString),
				"ListOfGlistDetail[1] L1003|E-100003", fmt(glist_searchbyid_full, "L9999", lang, uid, "AGT", library, platform, versionString),
				"ListOfGlistDetail[null]"},
			{"Glistcis_Detail", "RefNo license", fmt(glistcis_searchbyid, "C2004", lang, uid, "AGT", library, platform, versionString),
				"ListOfGlistcisDetail[1] C2004|E-200004", fmt(glistcis_searchbyid, "C9999", lang, uid, "AGT", library, platform, versionString),
				"ListOfGlistcisDetail[null]"},
			{"Gi_Detail", "id namec", fmt(gi_searchbyid, "centbranch", "CENT002", lang, uid, "cent", library, platform, versionString),
				"ListOfGiDetail[1] CENT002|灣仔分行", fmt(gi_searchbyid, "centbranch", "CENT999", lang, uid, "cent", library, platform, versionString),
				"ListOfGiDetail[null]"},
			{"Gtran_Detail", "memorial elocation4", fmt(gtran_detail, uid, "T3005", "", library, platform, versionString),
				"ListOfGtranAItem[1] T3005|Harbour Res", fmt(gtran_detail, uid, "T9999", "", library, platform, versionString), "NO"},
			{"Gtran_Log", "success", fmt(gtran_log, uid, "T3005", "", library, platform, versionString), "ListOfMapClientSuccess[1] 1",
				fmt(gtran_log, uid, "", "", library, platform, versionString), "ListOfMapClientSuccess[1] 0"},
			{"AllCatePage_Log", "success", fmt(allcatpage_log, uid, "", "", library, platform, versionString), "ListOfMapClientSuccess[1] 1", null, null},
			{"Log_ListAll", "success", fmt(Log_ListAll_DataFeed, lang, tail()), "ListOfMapClientSuccess[1] 1",
				fmt(Log_ListAll_DataFeed, "", tail()), "ListOfMapClientSuccess[1] 0"},
			{"maplogger_call", "success", fmt(MapLogger_Data_Feed_Header, library, platform, versionString, "CENT002", "", "Call", "cent",
				"836080", "815680", uid, "", "2024-01-01%2010:00:00"), "ListOfMapClientSuccess[1] 1",
				fmt(MapLogger_Data_Feed_Header, library, platform, versionString, "CENT002", "", "Call", "", "836080", "815680", uid, "",
				"2024-01-01%2010:00:00"), "ListOfMapClientSuccess[1] 0"},
			{"MapTips", "tips_order", fmt(MapTips_Data_Feed, city, "glist", lang, tail()), "ListOfMapTips[3] 1",
				fmt(MapTips_Data_Feed, city, "nosuchcategory", lang, tail()), "ListOfMapTips[2] 1"},
			{"AreaStat", "catmain cnt", fmt(MapStat_Data_Feed, "'gbus','glist','gocfood00'", 1, -2, 5, 5, city, lang, tail()), "ListOfAreaStat[3] gbus|5",
				fmt(MapStat_Data_Feed, "'gbus','glist','gocfood00'", 1, 50, 50, 5, city, lang, tail()), "ListOfAreaStat[null]"},
			{"GetXYByTypeCode", "name lpt_x lpt_y", fmt(GetXYByTypeCode_Data_Feed, "gbus", "R2", uid, city, library, platform, versionString),
				"ListOfMapTypeCode[1] 上環|832900|816650", fmt(GetXYByTypeCode_Data_Feed, "gbus", "R9", uid, city, library, platform, versionString),
				"ListOfMapTypeCode[null]"},
			{"StreetView", "MAPINFO_ID text", fmt(StreetView_Data_Feed, "836300", "818200", uid, platform), "ListOfStreetView[1] G06|尖沙咀",
				fmt(StreetView_Data_Feed, sea, sea, uid, platform), "ListOfStreetView[null]"},
			{"mapClientDisclaimer", "Disclaimer", fmt(mapDisclaimer_all_data_feed, uid, city, library, platform, versionString), "ListOfMapClientDisclaimer[1] 本程式資料只供參考。",
				fmt(mapDisclaimer_all_data_feed, uid, "xx", library, platform, versionString), "NO"},
			{"Gcensus_Intro", "name", mapGcensus_intro_data_feed, "ListOfMapClientGcensusIntro[2] intro1", null, null},
			{"NearestPlace", "displayname", fmt(Addbookmark_Getnearestplace_DataFeed, 837120.0, 814480.0, 3, lang, tail()), "ListOfSearchResult[1] 跑馬地",
				fmt(Addbookmark_Getnearestplace_DataFeed, 0.0, 0.0, 3, lang, tail()), "ListOfSearchResult[0]"},
			{"SearchSuggest", "georefno", fmt(SearchBox_Suggest_with_x_y_Data_Feed, "maponly", enc("灣仔"), "-999", "-999", tail()),
				"ListOfSearchSuggest[5] G03", fmt(SearchBox_Suggest_with_x_y_Data_Feed, "maponly", "", "-999", "-999", tail()), "ListOfSearchSuggest[0]"},
			{"SearchResult", "georefno", fmt(SearchBox_Result_Data_Feed, "maponly", enc("Causeway"), "-999", "-999", tail()),
				"ListOfSearchResult[2] G04", fmt(SearchBox_Result_Data_Feed, "maponly", "", "-999", "-999", tail()), "ListOfSearchResult[0]"},
			{"SearchHotpot", "georefno", fmt(SearchBox_Suggest_Search_Stat_Data_Feed, -3, 4, 6, tail()), "ListOfSearchHotpot[3] G01",
				fmt(SearchBox_Suggest_Search_Stat_Data_Feed, 50, 50, 6, tail()), "ListOfSearchHotpot[0]"},
			{"SearchHotpotGlist", "displayname rank", fmt(SearchBox_Suggest_Glist_Item_Stat_Data_Feed, -3, 4, 6, tail()), "ListOfSearchHotpotGlist[2] 海景花園|2",
				fmt(SearchBox_Suggest_Glist_Item_Stat_Data_Feed, 50, 50, 6, tail()), "ListOfSearchHotpotGlist[0]"},
			{"SearchHotpotGlistcis", "displayname rank", fmt(SearchBox_Suggest_Glistcis_Item_Stat_Data_Feed, -3, 4, 6, tail()),
				"ListOfSearchHotpotGlistcis[1] 港灣商業大廈|2", fmt(SearchBox_Suggest_Glistcis_Item_Stat_Data_Feed, 50, 50, 6, tail()),
				"ListOfSearchHotpotGlistcis[0]"},
			{"SearchHotpotGtran", "displayname rank", fmt(SearchBox_Suggest_Gtran_Item_Stat_Data_Feed, -3, 4, 6, tail()), "ListOfSearchHotpotGtran[2] 海景花園|2",
				fmt(SearchBox_Suggest_Gtran_Item_Stat_Data_Feed, 50, 50, 6, tail()), "ListOfSearchHotpotGtran[0]"},
			{"SearchHotpotGi", "id", fmt(SearchBox_Suggest_Gi_Item_Stat_Data_Feed, -3, 4, 6, "gocfood00", tail()), "ListOfSearchHotpotGi[2] GOCFOOD10001",
				fmt(SearchBox_Suggest_Gi_Item_Stat_Data_Feed, 50, 50, 6, "gocfood00", tail()), "ListOfSearchHotpotGi[0]"},
			{"SearchHotspotGbus", "id", fmt(SearchBox_Suggest_Gbus_Item_Stat_Data_Feed, -3, 4, 6, tail()), "ListOfSearchSuggestOrResultGbus[2] R1",
				fmt(SearchBox_Suggest_Gbus_Item_Stat_Data_Feed, 50, 50, 6, tail()), "ListOfSearchSuggestOrResultGbus[0]"},
			{"SearchSuggestGi", "namec", fmt(GI_SearchByStringSuggest_Data_Feed, "gocfood00", enc("海"), "-999", "-999", lang, tail()),
				"ListOfSearchSuggestGi[2] 海港茶餐廳", fmt(GI_SearchByStringSuggest_Data_Feed, "gocfood00", "", "-999", "-999", lang, tail()),
				"ListOfSearchSuggestGi[0]"},
			{"SearchResultGi", "id", fmt(GI_SearchByStringResult_Data_Feed, "cent", enc("銅鑼灣"), "-999", "-999", lang, tail()),
				"ListOfSearchResultGi[1] CENT003", fmt(GI_SearchByStringResult_Data_Feed, "cent", "", "-999", "-999", lang, tail()),
				"ListOfSearchResultGi[0]"},
			{"SearchSuggestGbus", "id", fmt(Bus_RouteInfo_Suggest_Data_Feed, "1", lang, tail()), "ListOfSearchSuggestOrResultGbus[1] R1",
				fmt(Bus_RouteInfo_Suggest_Data_Feed, "", lang, tail()), "ListOfSearchSuggestOrResultGbus[0]"},
			{"SearchResultGbus", "id", fmt(Bus_RouteInfo_Result_Data_Feed, enc("香港仔"), lang, tail()), "ListOfSearchSuggestOrResultGbus[1] R2",
				fmt(Bus_RouteInfo_Result_Data_Feed, "", lang, tail()), "ListOfSearchSuggestOrResultGbus[0]"},
		};
		// Both sides are built line by line in the same order, so the one assertEquals at the end
		// shows every row that differs instead of stopping at the first.
		StringBuilder want = new StringBuilder(), got = new StringBuilder();
		for (Object[] row : table) {
			// Visits column 2 and then column 4, stopping at a null: the mapSource row runs one
			// request, the mapcounter row runs two.
			for (int i = 2; i < 6 && row[i] != null; i += 2) {
				want.append(row[0]).append(": ").append(row[i + 1]).append('\n');
				// download takes the category from column 0 and the request from column i, and
				// summary reads the fields named in column 1 from the first record.
				got.append(row[0]).append(": ").append(summary(download((String) row[0], (String) row[i]), (String) row[1])).append('\n');
			}
		}
		// A failure message names each category, so a changed stub answer or parser shows up as a
		// single line in the diff.
		assertEquals(want.toString(), got.toString());
	}

	/**
	 * Checks the calls the restaurant and transaction screens make, reading the answers as those
	 * screens read them.
	 */
	@Test
	public void reviewsReviewPagesTheMonthFilterAndTheMediaAnswerAsTheScreensReadThem() throws Exception {
		// each restaurant: whether the detail screen reads a review, and its C254H page ("more comments")
		StringBuilder restaurants = new StringBuilder();
		// Four restaurant ids: the expected string says two have a review (10001, 10003) and two
		// have none, and all four have a page naming the restaurant.
		for (String poi : new String[] {"10001", "10002", "10003", "10004"}) {
			// fetch has already checked for a 200 answer and the exact JSON content type before
			// the body is parsed.
			JSONObject answer = new JSONObject(new String(fetch("/openrice/shopcomment.ashx?poiid=" + poi, "application/json; charset=utf-8"), StandardCharsets.UTF_8));
			// list.get(0) throws if the stub returns no record for an id, so a missing restaurant
			// fails here rather than in the assertion.
			GiDetail record = ((ListOfGiDetail) download("Gi_Detail", fmt(gi_searchbyid, "gocfood0001", "GOCFOOD" + poi, lang, uniqueIdentifier,
					"gocfood00", library, platform, versionString))).list.get(0);
			// C254H is a full URL, which fetch uses as given; the page must contain the record's
			// namec.
			String page = new String(fetch(record.C254H, "text/html; charset=utf-8"), StandardCharsets.UTF_8);
			// OpenRiceReview is an inner class, so it needs an enclosing Gi_Detail_Activity; a
			// plain new instance serves, and IsNotNull decides between " review " and " none ".
			restaurants.append(poi).append(new Gi_Detail_Activity().new OpenRiceReview(answer).IsNotNull() ? " review " : " none ")
					.append(page.contains(record.namec)).append('\n');
		}
		assertEquals("10001 review true\n10002 none true\n10003 review true\n10004 none true\n", restaurants.toString());

		// "1 month" keeps the transactions within a month of the newest (2024-04-12): not the rent of 2024-03-02
		assertEquals("ListOfGtranAItem[0]", summary(download("gtran", fmt(gtran_data_feed, window(833000, 816500), "1", "", "0", "", "", "", "", "", "",
				lang, tail())), ""));
		// Same window as the call above, differing only in the third filter value ("1" instead of
		// "0"); the stub then returns one record, T3002, summarised by memorial.
		assertEquals("ListOfGtranAItem[1] T3002", summary(download("gtran", fmt(gtran_data_feed, window(833000, 816500), "1", "", "1", "", "", "", "", "",
				"", lang, tail())), "memorial"));

		// the listing's 360 video and the pinch image
		byte[] clip = fetch("/video/L1001.mp4", "video/mp4");
		// An MP4 file starts with a 4-byte box size followed by the box type "ftyp", so bytes 4 to
		// 7 identify the container.
		assertEquals("ftyp", new String(clip, 4, 4, StandardCharsets.US_ASCII));
		// ImageIO reads the image whatever the path's extension says; the stub serves this one as
		// image/png, and the check is its height of 120 pixels.
		assertEquals(120, ImageIO.read(new ByteArrayInputStream(fetch("/postimage/AF/56/7D387F664BCE847213F254AE1FB7-1.jpg", "image/png"))).getHeight());
	}

	/** The body of the stub's answer to a GET of the URL or path, checked to be a 200 of that content type. */
	private static byte[] fetch(String url, String type) throws Exception {
		// Paths starting with "/" get the stub's address in front; full URLs such as C254H are
		// used unchanged.
		HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("/") ? AppTestSupport.server().address() + url : url).openConnection();
		// HttpURLConnection's getInputStream throws for an error status, so a 4xx or 5xx answer
		// fails here with an IOException before the status assertion runs.
		try (InputStream in = c.getInputStream()) {
			assertEquals(url, 200, c.getResponseCode());
			// The content type is compared as a whole string, charset included, so "text/html"
			// alone would not match.
			assertEquals(url, type, c.getContentType());
			// readAllBytes reads the body to the end, and try-with-resources closes the stream
			// even when an assertion fails.
			return in.readAllBytes();
		}
	}

	/**
	 * Shows that the stub runs as a standalone program, outside Robolectric and the test
	 * classpath.
	 */
	@Test
	public void serverRunsByItself() throws Exception {
		// Runs the server's source file with the current JDK's java launcher and port 0; error
		// output is merged into the same stream, so a failure to start appears as the line read
		// below.
		Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/server/stubserver/MapServer.java", "0").redirectErrorStream(true).start();
		try {
			// Only the first output line is read; it must announce the address the server is
			// listening on.
			String line = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
			// String.valueOf turns a null line, from a process that ended without output, into
			// "null", so the matcher gets a string and the assertion fails with that line as its
			// message.
			Matcher address = Pattern.compile("listening on (http://\\S+)").matcher(String.valueOf(line));
			assertTrue(line, address.find());
			// Asks the standalone server for the glist tips of city hk and parses the answer with
			// Simple XML's Persister directly; 3 tips matches the MapTips row of the table.
			try (InputStream answer = new URL(address.group(1) + "/iPhoneMap/Handler1.ashx?fun=maptips&city=hk&category=glist").openStream()) {
				assertEquals(3, new Persister().read(ListOfMapTips.class, answer).list.size());
			}
		} finally {
			// destroy followed by waitFor makes sure the server process has ended before the test
			// returns, even after a failed assertion.
			server.destroy();
			server.waitFor();
		}
	}
}
