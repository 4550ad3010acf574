/*
 * Robolectric tests drive the bus route, census area and point-of-interest detail screens against
 * the stub server. Each test first sets static MapClient_Setting fields to choose the item, then
 * builds the screen, because the screen reads those fields when it starts. The test then waits for
 * the stub server's reply to fill the list. Checks go through visible texts, row views built
 * straight from the adapter, intents recorded by the activity shadow, and the queries the server
 * logged. The settings are static and survive between tests, so setUp resets them before each one.
 */
package com.ralvavo.mapclient_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavo.mapclient_android.AppTestSupport;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.GcensusAItem;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.gbus.GbusAItem;
import com.ralvavo.mapclient_android.gi.GiAItem;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.twowaygridview.TwoWayGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MapServer;

/** The bus route, census area and point-of-interest detail screens, run against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PoiBusCensusDetailTest {
	/**
	 * Shared stub server; lastQuery and count tell which request parameters the screens sent and
	 * how often.
	 */
	private MapServer server;

	@Before
	public void setUp() throws Exception {
		// The settings below are static, so each test would otherwise inherit the map category,
		// census field and street view flag left by an earlier test.
		server = AppTestSupport.server();
		MapClient_Setting.setCity("hk"); // done by the main map's view before any detail screen opens
		MapClient_Setting.mapCategory = "maponly";
		MapClient_Setting.gcensus_field = "mi_2";
		MapClient_Setting.hasInstalledStreetPackage = false;
		MapClient_Setting.MapCurrentPushViewCategory = null;
		// Emptying the bookmarks lets the bookmark tests read their own record at index 0.
		MapClient_Setting.removeAllBookmark();
	}

	// ---- helpers

	private static <T extends Activity> T open(Class<T> screen, int listId) {
		// setup() takes the screen through create, start and resume, but the adapter is set only
		// once the server reply arrives, so the helper polls for it.
		T a = Robolectric.buildActivity(screen).setup().get();
		assertTrue(AppTestSupport.waitFor(() -> ((ListView) a.findViewById(listId)).getAdapter() != null));
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview1);
	}

	private static List<String> texts(Activity a) {
		return AppTestSupport.texts(a.getWindow().getDecorView());
	}

	private static View row(Activity a, int position) {
		// A null convertView makes the adapter build a fresh row, so rows scrolled out of view can
		// be inspected just as visible ones can.
		return list(a).getAdapter().getView(position, null, list(a));
	}

	/** The texts of every row of the screen's list, scrolled into view or not. */
	private static List<String> rowTexts(Activity a) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list(a).getCount(); i++) {
			out.addAll(AppTestSupport.texts(row(a, i)));
		}
		return out;
	}

	/** A tap on the list row at that position (the row view the screen's adapter builds). */
	private static void tapRow(Activity a, int position) {
		// The row's position is passed as the id as well.
		list(a).performItemClick(row(a, position), position, position);
	}

	private static Intent next(Activity a) {
		// Robolectric removes the intent from its queue on read, so a second call returns null
		// unless something new was started; the assertNull checks rely on this.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Depth-first search that returns the first Button whose text matches exactly, or null when
	 * none does.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = button(((ViewGroup) view).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** The item views a one-row grid shows. */
	private static ViewGroup items(Activity a, int gridId) {
		return (ViewGroup) ((TwoWayGridView) a.findViewById(gridId)).getChildAt(0);
	}

	// ---- bus route

	@Test
	@Config(qualifiers = "w360dp-h400dp-xhdpi") // a small phone: not every stop fits
	public void busRouteShowsFaresTimesAndStopsScrolledToTheAskedStop() {
		// from the main map's list: the gbus point of route 1's fifth stop (ord is its zero-based row)
		MapClient_Setting.gbusAItem = new GbusAItem("R1", "4", "1");
		// ord "4" is the zero-based row of the fifth stop and is sent to routeinfo unchanged.
		Gbus_Detail_Activity a = open(Gbus_Detail_Activity.class, R.id.listview1);
		assertEquals("4", server.lastQuery("routeinfo").get("ord"));
		List<String> t = texts(a);
		for (String s : new String[] {"1" + a.getString(R.string.MapClient_NumberBus), "HB", "中環碼頭 > 銅鑼灣", "$6.4", "$5.8", "06:00-23:30", "07:00-23:00", "5. 銅鑼灣"}) {
			assertTrue(s + " in " + t, t.contains(s));
		}
		// Row 0 is scrolled off this short screen, so it is found only through rowTexts, which
		// builds every row.
		assertTrue(rowTexts(a).contains("1. 中環碼頭"));
		// The list opens scrolled so that the asked row 4 is in view while row 2 is the first
		// visible row.
		assertEquals(2, list(a).getFirstVisiblePosition());
		// Only the asked row gets a colour drawable; its neighbour has no background at all.
		assertEquals(0xFFFFF3C0, ((ColorDrawable) row(a, 4).getBackground()).getColor()); // the asked stop stands out
		assertNull(row(a, 3).getBackground());

		// from search: no stop asked
		MapClient_Setting.gbusAItem = new GbusAItem("R2", "", "5M");
		// An empty ord means no stop was asked, so the list of four stops starts at the top.
		Gbus_Detail_Activity b = open(Gbus_Detail_Activity.class, R.id.listview1);
		t = texts(b);
		for (String s : new String[] {"5M", "上環 > 香港仔", "小巴", "$9.8", "1. 上環"}) {
			assertTrue(s + " in " + t, t.contains(s));
		}
		assertEquals(4, list(b).getCount());
		assertEquals(0, list(b).getFirstVisiblePosition());
	}

	@Test
	public void busStopPhotoStreetViewMoreAndBookmark() {
		MapClient_Setting.gbusAItem = new GbusAItem("R2", "0", "5M");
		Gbus_Detail_Activity a = open(Gbus_Detail_Activity.class, R.id.listview1);

		// Row 0 has a photo, so tapping it starts the image viewer with the photo's URL on the
		// stub server.
		tapRow(a, 0);
		Intent photo = next(a);
		assertEquals(Custom_ImageView_Activity.class.getName(), photo.getComponent().getClassName());
		assertEquals(server.address() + "/photo/b_R2_1.png", photo.getStringExtra("url"));
		tapRow(a, 1); // a stop with no photo
		assertNull(next(a));

		row(a, 2).findViewById(R.id.button1).performClick(); // street view, without the street view app
		assertEquals(a.getString(R.string.MapClient_No_StreetView), ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		// With the flag set, the same button opens street view and passes the stop's coordinates
		// as strings.
		MapClient_Setting.hasInstalledStreetPackage = true;
		row(a, 2).findViewById(R.id.button1).performClick();
		Intent street = next(a);
		assertEquals(StreetView_Activity.class.getName(), street.getComponent().getClassName());
		assertEquals("832200", street.getStringExtra("x"));
		assertEquals("813500", street.getStringExtra("y"));

		a.findViewById(R.id.button1).performClick(); // "More"
		assertEquals(Gbus_Detail_More_Activity.class.getName(), next(a).getComponent().getClassName());
		// A started intent is only recorded, not launched, so the test builds the More screen
		// itself.
		Gbus_Detail_More_Activity more = open(Gbus_Detail_More_Activity.class, R.id.listview1);
		List<String> t = texts(more);
		for (String s : new String[] {more.getString(R.string.MapClient_Remarks), "小巴", more.getString(R.string.MapClient_ServiceTime), "中環、薄扶林"}) {
			assertTrue(s + " in " + t, t.contains(s));
		}
		// The service times are matched as substrings because they may share one text view with
		// other words.
		assertTrue(t.toString(), t.toString().contains("06:30-23:00") && t.toString().contains("07:30-22:00"));

		// The button is found by its label because no id is used here.
		button(a.getWindow().getDecorView(), "Bookmark").performClick();
		assertEquals(Bookmark_Success_Activity.class.getName(), next(a).getComponent().getClassName());
		// setUp emptied the bookmarks, so index 0 is the record this tap saved: route id, stop
		// ord, route number and category.
		BookmarkRecord b = MapClient_Setting.readBookmark().get(0);
		assertEquals("R2", b.id);
		assertEquals("0", b.ord);
		assertEquals("5M", b.msg2b);
		assertEquals("gbus", b.cat);
	}

	// ---- census area

	@Test
	public void censusAreaShowsFiguresTopicsGroupsAndItsPage() {
		GcensusAItem area = new GcensusAItem();
		area.id = "CW01";
		MapClient_Setting.gcensusAItem = area;
		Gcensus_Detail_Activity a = open(Gcensus_Detail_Activity.class, R.id.gcensus_detail_listView1);
		// The detail panel becomes visible only after the reply for the area has been shown, so
		// the test waits for that before it reads any text.
		assertTrue(AppTestSupport.waitFor(() -> a.findViewById(R.id.rl_gcensus).getVisibility() == View.VISIBLE));
		assertEquals("CW01", server.lastQuery("gcensus_detail").get("code"));
		List<String> t = texts(a);
		for (String s : new String[] {a.getString(R.string.MapClient_gcensus_detail_header) + "CW01", "中環", "12,400 人", "12%", "工作人口每月主要職業收入", "$ 32,000"}) {
			assertTrue(s + " in " + t, t.contains(s));
		}

		// The topic grid holds five items; choosing one fills the group grid below it.
		ViewGroup topics = items(a, R.id.gcensus_detail_gridView2);
		assertEquals(5, topics.getChildCount());
		topics.getChildAt(0).performClick(); // population
		ViewGroup groups = items(a, R.id.gcensus_detail_gridView1);
		assertEquals("居港人口", ((TextView) groups.getChildAt(0).findViewById(R.id.rowlayout_gcensus_txtID)).getText().toString());
		groups.getChildAt(1).performClick(); // age structure
		// Switching group reloads the figures asynchronously, hence the wait for the age bands.
		assertTrue(AppTestSupport.waitFor(() -> texts(a).contains("< 15歲") && texts(a).contains("65歲及以上")));

		a.findViewById(R.id.tv_label).performClick();
		Intent page = next(a);
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		// The page link carries the area code and the field of the chosen group: setUp's mi_2
		// became age_1 after age structure was picked.
		assertEquals(server.address() + "/h5?code=CW01&field=age_1&platform=Android", page.getStringExtra("url"));

		// a district
		area = new GcensusAItem();
		area.id = "D_WC";
		MapClient_Setting.gcensusAItem = area;
		// A district id goes through the same screen and request as a small area.
		Gcensus_Detail_Activity d = open(Gcensus_Detail_Activity.class, R.id.gcensus_detail_listView1);
		assertTrue(AppTestSupport.waitFor(() -> d.findViewById(R.id.rl_gcensus).getVisibility() == View.VISIBLE));
		t = texts(d);
		assertTrue(t.toString(), t.contains("灣仔區") && t.contains("$ 28,000"));
	}

	@Test
	@Config(qualifiers = "de-rDE-w360dp-h640dp-xhdpi") // a device whose numbers take a decimal comma
	public void censusDistrictShowsItsLongFiguresWhereTheDeviceUsesCommas() {
		GcensusAItem area = new GcensusAItem();
		area.id = "D_WC";
		MapClient_Setting.gcensusAItem = area;
		Gcensus_Detail_Activity d = open(Gcensus_Detail_Activity.class, R.id.gcensus_detail_listView1);
		assertTrue(AppTestSupport.waitFor(() -> d.findViewById(R.id.rl_gcensus).getVisibility() == View.VISIBLE));
		items(d, R.id.gcensus_detail_gridView2).getChildAt(0).performClick(); // population
		// T_POP_A 180000 is longer than five characters, so it is rounded before it is shown
		String population = new DecimalFormat("#,###,###").format(180000) + " 人";
		assertTrue(texts(d).toString(), AppTestSupport.waitFor(() -> texts(d).contains(population)));
	}

	@Test
	public void censusAreaWithoutFiguresKeepsTheDetailsHidden() throws InterruptedException {
		GcensusAItem area = new GcensusAItem();
		area.id = "CW99"; // no figures for it on the server
		MapClient_Setting.gcensusAItem = area;
		Gcensus_Detail_Activity a = open(Gcensus_Detail_Activity.class, R.id.gcensus_detail_listView1);
		assertTrue(AppTestSupport.waitFor(() -> server.lastQuery("gcensus_detail") != null && "CW99".equals(server.lastQuery("gcensus_detail").get("code"))));
		// No view changes to signal the empty reply, so the main looper is idled 50 times with 20
		// ms pauses, about a second, before the hidden state is checked.
		for (int i = 0; i < 50; i++) { // the empty reply arrives
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(View.GONE, a.findViewById(R.id.rl_gcensus).getVisibility());
	}

	// ---- point of interest

	/** Opens a restaurant as the main map's point list does (the feed's item carries its photo). */
	private Gi_Detail_Activity openRestaurant() {
		// Both the map category and the detail category name restaurants, as when the main map's
		// restaurant list opens the screen.
		MapClient_Setting.mapCategory = "gocfood00";
		MapClient_Setting.giDetailCatmain = "gocfood00";
		GiAItem item = new GiAItem("gocfood0001", "GOCFOOD10001");
		item.photolink = server.address() + "/photo/GOCFOOD10001.png";
		MapClient_Setting.giAItem = item;
		Gi_Detail_Activity a = open(Gi_Detail_Activity.class, R.id.listview1);
		// The review text comes from a second request after the record, so waiting for it means
		// both replies have been shown.
		assertTrue(AppTestSupport.waitFor(() -> rowTexts(a).toString().contains("多士脆口")));
		return a;
	}

	@Test
	public void pointOfInterestShowsItsRecordAndLatestReview() {
		Gi_Detail_Activity a = openRestaurant();
		assertEquals("GOCFOOD10001", server.lastQuery("gi_searchbyid").get("ID"));
		// The review request takes the numeric part of the id: GOCFOOD10001 gives poiid 10001.
		assertEquals("10001", server.lastQuery("shopcomment.ashx").get("poiid"));
		int n = list(a).getCount();
		assertEquals("海港茶餐廳", ((TextView) row(a, 0).findViewById(R.id.name)).getText().toString());
		// The first row is the header with the name and the last row is the footer notice.
		assertEquals("資料只供參考", ((TextView) row(a, n - 1).findViewById(R.id.name)).getText().toString());
		List<String> t = rowTexts(a);
		for (String s : new String[] {"中環皇后大道中20號", "2345 6789", "奶茶", "早上七時營業", "食家乙 於 2024-04-15 留言 :\n\n多士脆口，午市人多。"}) {
			assertTrue(s + " in " + t, t.contains(s));
		}

		// a bank branch's bookmark, opened while the map shows restaurants
		int reviews = server.count("shopcomment.ashx");
		MapClient_Setting.giAItem = new GiAItem("centbranch", "CENT001");
		MapClient_Setting.giDetailCatmain = "cent";
		Gi_Detail_Activity b = open(Gi_Detail_Activity.class, R.id.listview1);
		t = rowTexts(b);
		for (String s : new String[] {"中環分行", "中環德輔道中12號", "2111 2222", "2111 3333"}) {
			assertTrue(s + " in " + t, t.contains(s));
		}
		assertEquals(reviews, server.count("shopcomment.ashx"));
	}

	@Test
	public void restaurantReviewIsListedOnceWhenTheListIsRebuilt() {
		MapClient_Setting.mapCategory = "gocfood00";
		MapClient_Setting.giDetailCatmain = "gocfood00";
		MapClient_Setting.giAItem = new GiAItem("gocfood0001", "GOCFOOD10001");
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<Gi_Detail_Activity> screen = Robolectric.buildActivity(Gi_Detail_Activity.class).setup();
		Gi_Detail_Activity a = screen.get();
		assertTrue(AppTestSupport.waitFor(() -> rowTexts(a).toString().contains("多士脆口")));

		// back from a street view that found no imagery: the screen rebuilds its list and asks for the review again
		screen.pause();
		// The category is set between pause and resume so that resume sees it and rebuilds the
		// list.
		MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity_No_StreetView";
		screen.resume();
		// The old adapter is captured; a different adapter instance shows that the list was
		// rebuilt.
		Object rebuilt = list(a).getAdapter();
		assertTrue(AppTestSupport.waitFor(() -> list(a).getAdapter() != rebuilt));
		String review = "食家乙 於 2024-04-15 留言 :\n\n多士脆口，午市人多。";
		// After the rebuild the review must appear exactly once, not be added a second time to
		// rows already listed.
		assertEquals(1, rowTexts(a).stream().filter(review::equals).count());
	}

	@Test
	public void pointOfInterestCallMapPhotoWebLinkAndBookmark() {
		Gi_Detail_Activity a = openRestaurant();
		int n = list(a).getCount();
		tapRow(a, 0); // the header and the footer lead nowhere
		tapRow(a, n - 1);
		assertNull(next(a));

		// Row 1, the address, opens the second map with float coordinates plus the name and phone.
		tapRow(a, 1);
		Intent map = next(a);
		assertEquals(SecondMap_Activity.class.getName(), map.getComponent().getClassName());
		assertEquals(833920f, map.getFloatExtra("x", 0), 0);
		assertEquals(816320f, map.getFloatExtra("y", 0), 0);
		assertEquals("海港茶餐廳", map.getStringExtra("name"));
		assertEquals("2345 6789", map.getStringExtra("tel"));

		// Row 3, the phone, first asks for confirmation in a dialog.
		tapRow(a, 3);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.MapClient_Call) + ": 2345 6789?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The call intent is started after the dialog click is handled, so the test waits for it.
		assertTrue(AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The spaces are dropped from the number: 2345 6789 becomes tel:23456789.
		assertEquals("tel:23456789", call.getDataString());

		row(a, 0).findViewById(R.id.icon).performClick();
		// The header icon opens a photo URL that differs from the item's photolink:
		// GOCFOOD10001b.png instead of GOCFOOD10001.png.
		assertEquals(server.address() + "/photo/GOCFOOD10001b.png", next(a).getStringExtra("url"));

		// The link row has no fixed position, so it is found by its tag.
		int link = 0;
		while (!"openrice_comment".equals(row(a, link).getTag())) {
			link++;
		}
		tapRow(a, link);
		Intent web = next(a);
		assertEquals(WebOnly_Activity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.address() + "/review/GOCFOOD10001", web.getStringExtra("url"));
		assertEquals("海港茶餐廳", web.getStringExtra("title"));

		button(a.getWindow().getDecorView(), "Bookmark").performClick();
		assertEquals(Bookmark_Success_Activity.class.getName(), next(a).getComponent().getClassName());
		// The restaurant bookmark keeps the point id, the main category and the sub-category.
		BookmarkRecord b = MapClient_Setting.readBookmark().get(0);
		assertEquals("GOCFOOD10001", b.id);
		assertEquals("gocfood00", b.cat);
		assertEquals("gocfood0001", b.cat_sub);
	}

	@Test
	public void restaurantScreenFetchesItsRecordWhenStarted() {
		MapClient_Setting.giAItem = new GiAItem("gocfood0002", "GOCFOOD10002");
		// The count is taken before the screen starts so that a new request can be told apart from
		// earlier ones.
		int before = server.count("gi_searchbyid");
		Gocfood00_Detail_Activity a = Robolectric.buildActivity(Gocfood00_Detail_Activity.class).setup().get();
		assertTrue(AppTestSupport.waitFor(() -> server.count("gi_searchbyid") > before));
		assertEquals("GOCFOOD10002", server.lastQuery("gi_searchbyid").get("ID"));
		// CAT carries the sub-category, and ID carries the point's own id.
		assertEquals("gocfood0002", server.lastQuery("gi_searchbyid").get("CAT"));
		// The title joins the category name and the detail label with no space between them.
		assertTrue(texts(a).contains(a.getString(R.string.MapClient_MapCategory_gocfood00) + a.getString(R.string.MapClient_Detail)));
	}
}
