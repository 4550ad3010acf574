/*
 * Drives the app's download-and-parse path: download calls XMLAsync.XMLAsync_download with a
 * callback, waits for it and returns what the callback got. Each feed URL is built by fmt from a
 * MapClient_Setting format string, with Object[] helpers such as window() and tail() spread into
 * the argument list. summary reduces any result to one comparable string: a String such as "NO" as
 * it stands, otherwise the class name, the size of its public list field and chosen fields of the
 * first row, read by reflection. setUp fixes city, lang and an empty uniqueIdentifier, which
 * tail() and the lang arguments pass into every URL.
 */
package com.ralvavo.mapclient_android.xml;

import static com.ralvavo.mapclient_android.map.MapClient_Setting.*;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.AppTestSupport;
import com.ralvavo.mapclient_android.listof.ListOfGbusRouteDetailAndStop;
import com.ralvavo.mapclient_android.listof.ListOfGiDetail;
import com.ralvavo.mapclient_android.listof.ListOfGlistDetail;
import com.ralvavo.mapclient_android.listof.ListOfMapScaleAndTileSource;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.map.MapTileSource;

import java.io.File;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MapServer;

/**
 * The parse layer as the app joins it: XMLAsync downloads a feed from the stub server and hands the
 * result to XMLDownloaded, read by XMLHandler (SAX) or by a listof/ root (Persister).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest {

	/**
	 * Set in setUp from AppTestSupport.server(); its address appears in the expected photo URLs,
	 * and count shows which requests were made.
	 */
	private MapServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		MapClient_Setting.setCity("hk");
		MapClient_Setting.lang = "zh-Hant";
		// Empty, so "uniqueIdentifier=" goes out with no value in every feed built with tail().
		MapClient_Setting.uniqueIdentifier = "";
	}

	@Test
	public void mapPointFeedsFillEachCategorysOwnItem() throws Exception {
		// The window is centred on one listing, so the answer holds a single row; fields missing
		// from the XML stay null, as rentprice does for this sold listing.
		assertEquals("ListOfGlistAItem[1] L1004|AGT|836150|815650|5600000|null|12444|" + server.address() + "/photo/L1004.png",
				summary(download("glist", fmt(glist_data_feed, window(836150, 815650), "0", "0", "", "", "", "", "", "", "0", lang, tail())),
						"id adtype lpt_x lpt_y soldprice rentprice uprice img1"));
		assertEquals("ListOfGlistcisAItem[1] C2003|RICA|24444|灣仔中心|null",
				summary(download("glistcis", fmt(glistcis_data_feed, window(836050, 815750), "0", "0", "", "", "", "", "0", lang, tail())),
						"RefNo adtype_comp avguprice namec rentprice"));
		assertEquals("ListOfGtranAItem[1] T3004|12000|S|5/F D|Main|Bay View|null",
				summary(download("gtran", fmt(gtran_data_feed, window(836150, 815650), "0", "", "", "", "", "", "", "", "", lang, tail())),
						"memorial int_uprice elocation1 elocation2 elocation3 elocation4 name2c"));
		assertEquals("ListOfGbusAItem[1] R2|2|5M|832200|813500|薄扶林",
				summary(download("gbus", fmt(gbus_data_feed, "gbus", "0", window(832200, 813500), lang, tail())), "rid ord msg2b x y msg1"));
		assertEquals("ListOfGiAItem[1] GOCFOOD10003|gocfood0001|836120|815720|1|null",
				summary(download("gocfood00", fmt(gi_data_feed, "gocfood00", "gocfood00", window(836120, 815720), lang, tail())),
						"id cat x y reviewCnt photolink"));
		// gcensus rows come as <Table>, the other map feeds' as <t>
		assertEquals("ListOfGcensusAItem[1] WC01|836000|815600|25000|0|灣仔區",
				summary(download("gcensus", fmt(gcensus_data_feed, "mi_2", 5, 836000, 815600, 835900, 815700, 836100, 815500, lang, tail())),
						"id x y ordcol rate DB_C"));
	}

	@Test
	public void searchFeedsFillEachCategorysOwnItem() throws Exception {
		// The two field lists are shared by the search feeds below; the suggest feed adds rank at
		// the end.
		String place = "georefno displayname lpt_x lpt_y z", hot = "displayname lpt_x lpt_y z rank";
		assertEquals("ListOfSearchResult[4] G01|中環|833900|816300|2", summary(download("SearchResult",
				fmt(SearchBox_Result_Data_Feed, "maponly", enc("中環"), "-999", "-999", tail())), place));
		assertEquals("ListOfSearchSuggest[4] G01|中環|833900|816300|2|1", summary(download("SearchSuggest",
				fmt(SearchBox_Suggest_with_x_y_Data_Feed, "maponly", enc("中環"), "-999", "-999", tail())), place + " rank"));
		// the hotspot feeds cover 3x3 tiles from (-3,4) at zoom index 5: Central, Admiralty, Sheung Wan
		assertEquals("ListOfSearchHotpot[3] G01|中環|833900|816300|2", summary(download("SearchHotpot",
				fmt(SearchBox_Suggest_Search_Stat_Data_Feed, -3, 4, 6, tail())), place));
		assertEquals("ListOfSearchHotpotGlist[2] 海景花園|833000|816500|1|2", summary(download("SearchHotpotGlist",
				fmt(SearchBox_Suggest_Glist_Item_Stat_Data_Feed, -3, 4, 6, tail())), hot));
		assertEquals("ListOfSearchHotpotGlistcis[1] 港灣商業大廈|833850|816250|1|2", summary(download("SearchHotpotGlistcis",
				fmt(SearchBox_Suggest_Glistcis_Item_Stat_Data_Feed, -3, 4, 6, tail())), hot));
		assertEquals("ListOfSearchHotpotGtran[2] 海景花園|833000|816500|1|2", summary(download("SearchHotpotGtran",
				fmt(SearchBox_Suggest_Gtran_Item_Stat_Data_Feed, -3, 4, 6, tail())), hot));
		assertEquals("ListOfSearchHotpotGi[2] GOCFOOD10001|gocfood0001|海港茶餐廳", summary(download("SearchHotpotGi",
				fmt(SearchBox_Suggest_Gi_Item_Stat_Data_Feed, -3, 4, 6, "gocfood00", tail())), "id cat namec"));
		assertEquals("ListOfSearchSuggestGi[2] 海港茶餐廳", summary(download("SearchSuggestGi",
				fmt(GI_SearchByStringSuggest_Data_Feed, "gocfood00", enc("海"), "-999", "-999", lang, tail())), "namec"));
		assertEquals("ListOfSearchResultGi[1] GOCFOOD10003|gocfood0001|836120|815720|灣仔麵家|灣仔道88號", summary(download("SearchResultGi",
				fmt(GI_SearchByStringResult_Data_Feed, "gocfood00", enc("灣仔"), "-999", "-999", lang, tail())), "id cat x y namec addrc"));
		assertEquals("ListOfSearchSuggestOrResultGbus[1] R2|5M|上環|香港仔|CL", summary(download("SearchSuggestGbus",
				fmt(Bus_RouteInfo_Suggest_Data_Feed, "5M", lang, tail())), "id route_no fnamec tnamec com"));
	}

	@Test
	public void emptyNewDataSetGivesEmptySaxListNullOptionalListAndNoForRequiredList() throws Exception {
		// Windows and search texts with no matching data give an empty list ([0]), not null.
		assertEquals("ListOfGlistAItem[0]", summary(download("glist",
				fmt(glist_data_feed, window(860000, 845000), "0", "0", "", "", "", "", "", "", "0", lang, tail())), ""));
		assertEquals("ListOfSearchResult[0]", summary(download("SearchResult",
				fmt(SearchBox_Result_Data_Feed, "maponly", "zzz", "-999", "-999", tail())), ""));
		// An unknown id leaves both lists null instead of empty.
		ListOfGlistDetail unknown = (ListOfGlistDetail) download("Glist_Detail",
				fmt(glist_searchbyid_full, "L9999", lang, uniqueIdentifier, "AGT", library, platform, versionString));
		assertNull(unknown.list);
		assertNull(unknown.list1);
		// summary prints "[null]" when the root's list field is null.
		assertEquals("ListOfGiDetail[null]", summary(download("Gi_Detail",
				fmt(gi_searchbyid, "gocfood0001", "GOCFOOD99999", lang, uniqueIdentifier, "gocfood00", library, platform, versionString)), ""));
		// Routes, categories and transaction details with no data come back as the String "NO"
		// instead of a root object.
		assertEquals("NO", download("Gbus_Detail_Activity", fmt(gbus_routeinfo_data_feed, "R9", "1", lang, tail())));
		assertEquals("NO", download("GiFilteringCategory", fmt(gi_category_data_feed, "xx00", lang, tail())));
		assertEquals("NO", download("Gtran_Detail", fmt(gtran_detail, uniqueIdentifier, "T9999", "", library, platform, versionString)));
	}

	@Test
	public void detailRootsReadEachOfTheirInlineLists() throws Exception {
		ListOfGiDetail gi = (ListOfGiDetail) download("Gi_Detail",
				fmt(gi_searchbyid, "gocfood0001", "GOCFOOD10001", lang, uniqueIdentifier, "gocfood00", library, platform, versionString));
		assertEquals("ListOfGiDetail[1] GOCFOOD10001|gocfood0001|833920|816320|2345 6789|奶茶|null",
				summary(gi, "id cat x y tel C50B C254E"));
		// list1 keeps one entry per field in the order the feed lists them.
		assertEquals(asList("addrc", "tel", "C50B", "C50C"), gi.list1.stream().map(f -> f.giField).collect(toList()));

		ListOfGlistDetail sale = (ListOfGlistDetail) download("Glist_Detail",
				fmt(glist_searchbyid_full, "L1001", lang, uniqueIdentifier, "AGT", library, platform, versionString));
		assertEquals("ListOfGlistDetail[1] L1001|E-100001|8200000|null|12615", summary(sale, "id license soldprice rentprice usoldprice"));
		// The floor-plan path includes the server address, which is why it is compared against
		// server.address().
		assertEquals(server.address() + "/photo/fp_L1001.png", sale.list1.get(0).path2);
		ListOfGlistDetail rent = (ListOfGlistDetail) download("Glist_Detail",
				fmt(glist_searchbyid_full, "L1002", lang, uniqueIdentifier, "RICA", library, platform, versionString));
		assertEquals("ListOfGlistDetail[1] L1002|null|25000|36", summary(rent, "id soldprice rentprice urentprice"));
		// The rental listing has no floor-plan list, so list1 stays null.
		assertNull(rent.list1);

		ListOfGbusRouteDetailAndStop route = (ListOfGbusRouteDetailAndStop) download("Gbus_Detail_Activity",
				fmt(gbus_routeinfo_data_feed, "R2", "1", lang, tail()));
		assertEquals("ListOfGbusRouteDetailAndStop[1] R2|5M|上環|香港仔", summary(route, "id route_no fnamec tnamec"));
		// The stops keep the feed's order, from the start of the route to its end.
		assertEquals(asList("上環", "中環", "薄扶林", "香港仔"), route.list2.stream().map(s -> s.namec1).collect(toList()));
		assertNull(route.list1);
	}

	@Test
	public void mapSourceIsSavedAsMapScaleXmlAndReadFromIt() throws Exception {
		File saved = new File(Appli.getContext().getFilesDir(), MapScaleFileName);
		// Deleted first, so the assertion below can pass only if this download writes the file
		// again.
		saved.delete();
		ListOfMapScaleAndTileSource source = (ListOfMapScaleAndTileSource) download("mapSource",
				fmt(mapSoruce_data_feed, city, tail(), CatVersion));
		// Twelve scale rows; the first has 0.21183 as both scalex and scaley, and the last (index
		// 11) has scalex 83.1473.
		assertEquals("ListOfMapScaleAndTileSource[12] 0.21183|0.21183", summary(source, "scalex scaley"));
		assertEquals("83.1473", source.list.get(11).scalex);
		MapTileSource hk = source.list1.get(0);
		assertEquals(asList("hk", "836195", "821952", "5", "800000", "870000", "1"),
				asList(hk.city, hk.pointcenterx, hk.pointcentery, hk.userzoomlevel, hk.cityminx, hk.citymaxx, hk.saveday));
		// later launches read the saved copy instead of asking again
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("<city>hk</city>"));
	}

	@Test
	public void unhandledCategoryAndUnreachableServerGiveNo() throws Exception {
		// Taken before the request, to prove that one more request arrives even though the answer
		// is "NO".
		int sent = server.count("maplogger_gps");
		assertEquals("NO", download("maplogger_gps", fmt(MapLogger_GPS_Data_Feed_Header, library, platform, versionString,
				uniqueIdentifier, "", "GPSButtonClicked", "maponly", "114.158000", "22.281000", uniqueIdentifier, "2024-01-01%2010:00:00")));
		assertEquals(sent + 1, server.count("maplogger_gps"));

		int closedPort;
		// Binding to port 0 takes a free port; once it is closed nothing listens there, so
		// connecting to it fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		MapClient_Setting.serverAddress = "http://127.0.0.1:" + closedPort;
		try {
			assertEquals("NO", download("glist", fmt(glist_data_feed, window(836150, 815650), "0", "0", "", "", "", "", "", "", "0", lang, tail())));
			assertEquals("NO", download("MapTips", fmt(MapTips_Data_Feed, city, "glist", lang, tail())));
		} finally {
			AppTestSupport.server();
		}
	}

	/** Runs the download as the app does (XMLAsync_download) and returns what XMLDownloaded gets. */
	public static Object download(String category, String link) {
		// One array shared with the lambda: slot 0 holds the result and slot 1 holds whether the
		// callback ran, so a null result can be told apart from no answer yet.
		Object[] got = {null, false};
		new XMLAsync().XMLAsync_download((result, cat) -> {
			got[0] = result;
			got[1] = true;
		}, category, link);
		// Fails with the feed link in the message if the callback never runs within waitFor's
		// time.
		assertTrue("no answer for " + link, AppTestSupport.waitFor(() -> (Boolean) got[1]));
		return got[0];
	}

	/** "NO", "ListOfX[null]", "ListOfX[n]", and for n > 0 the named fields of the first row, joined by "|". */
	public static String summary(Object result, String fields) throws ReflectiveOperationException {
		if (result == null || result instanceof String) {
			// A null result gives "null" and a String such as "NO" comes back unchanged.
			return String.valueOf(result);
		}
		// Every root type passed here must have a public field named list; any other type throws
		// NoSuchFieldException.
		List<?> list = (List<?>) result.getClass().getField("list").get(result);
		String head = result.getClass().getSimpleName() + "[" + (list == null ? "null" : list.size()) + "]";
		// An empty fields string, as the empty-result checks pass, gives just the head such as
		// "ListOfGlistAItem[0]".
		if (list == null || list.isEmpty() || fields.isEmpty()) {
			return head;
		}
		StringJoiner row = new StringJoiner("|", head + " ", "");
		for (String field : fields.split(" ")) {
			// String.valueOf turns a missing field into "null". For example, "rid ord" on the bus
			// row gives "R2|2" after the head.
			row.add(String.valueOf(list.get(0).getClass().getField(field).get(list.get(0))));
		}
		return row.toString();
	}

	/** String.format(feed, ...) with Object[] parts spread out, the way the callers list their arguments. */
	public static String fmt(String feed, Object... parts) {
		List<Object> args = new ArrayList<>();
		for (Object part : parts) {
			// Only Object[] parts are spread. For example, fmt(feed, window(x, y), "0") passes x,
			// y, 5, 100, 100, 180, 320, "4.49016", "0".
			if (part instanceof Object[]) {
				args.addAll(Arrays.asList((Object[]) part));
			} else {
				args.add(part);
			}
		}
		return String.format(feed, args.toArray());
	}

	/** uniqueIdentifier, library, platform, version: the end of most feeds. */
	public static Object[] tail() {
		// Read on each call, so it carries the values setUp set for the current test.
		return new Object[] {uniqueIdentifier, library, platform, versionString};
	}

	/** ax ay az arx ary asx asy ascale of MapClientView.getDataPoint: 100 m each way around x,y at zoom index 5. */
	public static Object[] window(int x, int y) {
		return new Object[] {x, y, 5, 100, 100, 180, 320, "4.49016"};
	}

	/** Search text as SearchableActivity sends it. */
	public static String enc(String text) throws Exception {
		// Encodes the text as UTF-8 for use in a query string, so non-ASCII characters become
		// percent-escaped bytes.
		return URLEncoder.encode(text, "utf8");
	}
}
