/*
 * Robolectric tests drive the bookmark flow against the stub map server. They cover saving the
 * map's current spot from the top bar, saving a listing and a point of interest from their detail
 * screens, and listing, opening, editing and deleting what was saved. Screens pass items to each
 * other through static fields of MapClient_Setting and through the store that readBookmark reads,
 * so setUp puts those fields back to known values before each test. Robolectric only records
 * started activities. Each test therefore takes the intent out of the shadow's queue with
 * waitForStarted and builds the target screen from it by hand. The helpers find views by predicate
 * or by text, walking the decor view tree.
 */
package com.ralvavo.mapclient_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavo.mapclient_android.AppTestSupport;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.gi.GiAItem;
import com.ralvavo.mapclient_android.glist.GlistAItem;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.MapServer;

/** Bookmarks added from the main map and from a detail screen, listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookmarkTest {

	/**
	 * Stub backend shared by the tests. lastQuery returns the parameters of the latest request to
	 * an endpoint, and count returns how many requests that endpoint has received.
	 */
	private MapServer server;

	@Before
	public void setUp() throws Exception {
		// Every setting below is static and outlives a single test, so each one a test may change
		// is reset here. Otherwise a left-over edit flag or a pending hand-off from an earlier
		// test would change what the screens do.
		server = AppTestSupport.server();
		MapClient_Setting.setCity("hk");
		MapClient_Setting.mapCategory = "maponly";
		MapClient_Setting.IsGtranBookmark = false;
		MapClient_Setting.glist_detail_listtype = "0";
		MapClient_Setting.IsUsedAsStaticLibrary = false;
		MapClient_Setting.MapCurrentPushViewCategory = null;
		MapClient_Setting.MapBookmark_StatIsEdit = false;
		MapClient_Setting.MapBookmark_Activity_Select = null;
		MapClient_Setting.Bookmark_Popup_Success_Text = null;
	}

	/** Leaves the shared settings the way the next test expects them: the stub reachable, no hand-off pending. */
	@After
	public void tearDown() throws Exception {
		AppTestSupport.server();
		MapClient_Setting.mapCategory = "maponly";
		MapClient_Setting.MapBookmark_Activity_Select = null;
		// Opening a map bookmark of the glist layer writes glist_adtype and glist_listtype, as the
		// Admiralty row in currentLayerFirst shows, so both go back to 0 here.
		MapClient_Setting.glist_adtype = "0";
		MapClient_Setting.glist_listtype = "0";
	}

	@Test
	public void bookmarkThisSpotFromTheMapThenReopenItFromTheList() {
		ActivityController<MapClient_Android_Activity> main = openMainMap();
		// Clearing the queue drops whatever the map started while opening, so waitForStarted below
		// only sees intents caused by taps in this test.
		shadowOf(main.get()).clearNextStartedActivities();

		// top bar +bookmark: the nearest place name comes back and opens the popup with it
		topbarButton(main.get(), R.drawable.btn_addbookmark_u).performClick();
		Intent popupIntent = waitForStarted(main.get(), Bookmark_Popup_Activity.class);
		// The map view is found by type. Its pointCurrent is the point the nearest-place query
		// must carry, rounded by %.0f: 833000.4 would be sent as "833000".
		MapClientView map = find(main.get().getWindow().getDecorView(), MapClientView.class::isInstance);
		double x = map.pointCurrent.x, y = map.pointCurrent.y;
		assertEquals(String.format("%.0f", x), server.lastQuery("addbookmark_getnearestplace").get("mlpt_x"));
		assertEquals(String.format("%.0f", y), server.lastQuery("addbookmark_getnearestplace").get("mlpt_y"));
		String prefilled = popupIntent.getStringExtra("name");
		assertTrue(prefilled, prefilled.trim().length() > 0);

		// The popup is built from the captured intent, because the start was only recorded. Its
		// edit text must hold the prefilled name before the test replaces it.
		Bookmark_Popup_Activity popup = Robolectric.buildActivity(Bookmark_Popup_Activity.class, popupIntent).setup().get();
		assertEquals(prefilled, ((EditText) popup.findViewById(R.id.edittext1)).getText().toString());
		((EditText) popup.findViewById(R.id.edittext1)).setText("My spot");
		button(popup, popup.getString(R.string.MapClient_OK)).performClick();
		assertTrue(popup.isFinishing());

		// back on the map: saved, and the success screen closes itself after 1.5 s
		main.pause().resume();
		Intent success = waitForStarted(main.get(), Bookmark_Success_Activity.class);
		Bookmark_Success_Activity done = Robolectric.buildActivity(Bookmark_Success_Activity.class, success).setup().get();
		assertFalse(done.isFinishing());
		// Idling 1600 ms passes the 1.5 s delay by 100 ms, so the delayed finish has run by the
		// next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertTrue(done.isFinishing());
		// The stored x is the same coordinate formatted with %f, to six decimals (833000.4 becomes
		// "833000.400000"), unlike the rounded query value above.
		assertEquals(String.format("%f", x), MapClient_Setting.readBookmark().get(0).x);

		// the top bar's bookmarks button opens a fresh list that reads the file
		MapClient_Setting.addBookmark(new BookmarkRecord("833000", "816500", "", "hk", "L1001", "海景花園", "", "glist", "info", "AGT", "Bookmark", "0", "", ""));
		// A second, info-type bookmark is written straight to the store before the list opens. The
		// list is expected to show the saved spot first and this record after it.
		topbarButton(main.get(), R.drawable.btn_bookmark_u).performClick();
		Intent listIntent = waitForStarted(main.get(), Bookmark_Activity.class);
		Bookmark_Activity list = Robolectric.buildActivity(Bookmark_Activity.class, listIntent).setup().get();
		assertEquals(List.of("My spot", "海景花園"), rowNames(list));

		// an info row first: its detail screen opens and closes again
		clickRow(list, "海景花園");
		// The detail screen is only built and paused. This checks that an info row of the glist
		// layer starts Glist_Detail_Activity and that the screen can be created from that intent.
		Robolectric.buildActivity(Glist_Detail_Activity.class, waitForStarted(list, Glist_Detail_Activity.class)).setup().pause();

		// move the map away, then tap the map bookmark: the map comes back to the bookmarked spot
		map.downloadMapCenterAtXY(new DoublePoint(833100, 811900), map.currentZ, true, true);
		assertEquals(833100, map.pointCurrent.x, 1);
		clickRow(list, "My spot");
		// A map bookmark closes the list instead of starting a screen. The main map is expected to
		// pick up the hand-off when it resumes.
		assertTrue(list.isFinishing());
		main.pause().resume();
		assertEquals(x, map.pointCurrent.x, 1);
		assertEquals(y, map.pointCurrent.y, 1);
		assertTrue(map.mapPointSelected.show);
		assertEquals("My spot", map.mapPointSelected.name);
	}

	@Test
	public void thisSpotWithNoPlaceNameInTimeStillAsksForANameAndSavesTheSpot() {
		ActivityController<MapClient_Android_Activity> main = openMainMap();
		MapClientView map = find(main.get().getWindow().getDecorView(), MapClientView.class::isInstance);
		shadowOf(main.get()).clearNextStartedActivities();
		// Nothing listens on port 1 of the loopback address, so the nearest-place request fails.
		MapClient_Setting.serverAddress = "http://127.0.0.1:1"; // the backend can't be reached now

		topbarButton(main.get(), R.drawable.btn_addbookmark_u).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)); // no place name within 3 s
		Intent popupIntent = waitForStarted(main.get(), Bookmark_Popup_Activity.class);
		Bookmark_Popup_Activity popup = Robolectric.buildActivity(Bookmark_Popup_Activity.class, popupIntent).setup().get();
		((EditText) popup.findViewById(R.id.edittext1)).setText("Out at sea");
		button(popup, popup.getString(R.string.MapClient_OK)).performClick();

		main.pause().resume();
		waitForStarted(main.get(), Bookmark_Success_Activity.class);
		// Even without a place name, the record keeps the typed name and the map's current point
		// formatted with %f.
		BookmarkRecord saved = MapClient_Setting.readBookmark().get(0);
		assertEquals("Out at sea", saved.name);
		assertEquals(String.format("%f", map.pointCurrent.x), saved.x);
		assertEquals(String.format("%f", map.pointCurrent.y), saved.y);
	}

	@Test
	public void bookmarkItemsFromDetailScreensThenOpenAndDeleteThem() {
		MapClient_Setting.glistAItem = new GlistAItem("L1001", "AGT");
		Glist_Detail_Activity listing = Robolectric.buildActivity(Glist_Detail_Activity.class).setup().get();
		// waitFor polls until the listing's adapter is set, which marks the end of loading its
		// record from the stub.
		assertTrue(AppTestSupport.waitFor(() -> ((ListView) listing.findViewById(R.id.listview1)).getAdapter() != null));
		button(listing, "Bookmark").performClick();
		waitForStarted(listing, Bookmark_Success_Activity.class);
		// The second press adds no row: the list below holds exactly two entries.
		button(listing, "Bookmark").performClick(); // the same listing again: kept once

		MapClient_Setting.giDetailCatmain = "ca00";
		MapClient_Setting.giAItem = new GiAItem("ca0001", "CA00001");
		Gi_Detail_Activity poi = Robolectric.buildActivity(Gi_Detail_Activity.class).setup().get();
		// On the point-of-interest screen, the loading indicator turning INVISIBLE marks the end
		// of its load.
		assertTrue(AppTestSupport.waitFor(() -> poi.findViewById(R.id.loading_indicator).getVisibility() == View.INVISIBLE));
		button(poi, "Bookmark").performClick();
		waitForStarted(poi, Bookmark_Success_Activity.class);

		// a new list screen reads both back, newest first
		Bookmark_Activity list = Robolectric.buildActivity(Bookmark_Activity.class).setup().get();
		List<String> rows = rowNames(list);
		assertEquals(List.of("中環海濱公園\n中環龍和道", "海景花園1座12樓A室 unit"), rows);

		// Nulling the shared item first proves that the row click itself writes a new GlistAItem
		// carrying the bookmark's id and adtype.
		MapClient_Setting.glistAItem = null;
		clickRow(list, rows.get(1));
		Intent open = waitForStarted(list, Glist_Detail_Activity.class);
		assertEquals("L1001", MapClient_Setting.glistAItem.id);
		assertEquals("AGT", MapClient_Setting.glistAItem.adtype);
		// The count is taken before the screen is built, so the wait below passes only on a fresh
		// glist_searchbyid_full request.
		int asked = server.count("glist_searchbyid_full");
		Robolectric.buildActivity(Glist_Detail_Activity.class, open).setup();
		assertTrue(AppTestSupport.waitFor(() -> server.count("glist_searchbyid_full") > asked));
		assertEquals("L1001", server.lastQuery("glist_searchbyid_full").get("ID"));

		MapClient_Setting.giAItem = null;
		clickRow(list, rows.get(0));
		waitForStarted(list, Gi_Detail_Activity.class);
		assertEquals("CA00001", MapClient_Setting.giAItem.id);
		assertEquals("ca0001", MapClient_Setting.giAItem.cat);
		assertEquals("ca00", MapClient_Setting.giDetailCatmain);
		// Opening a detail screen leaves the list open, unlike the map bookmark in the first test.
		assertFalse(list.isFinishing());

		// Edit shows the delete buttons; deleting the listing leaves the point of interest
		button(list, list.getString(R.string.MapClient_Edit)).performClick();
		// deleteButton looks the row up by name after Edit was pressed, when the rows carry delete
		// buttons.
		deleteButton(list, rows.get(1)).performClick();
		assertEquals(List.of(rows.get(0)), rowNames(list));
		// A newly built list shows the same single row, so the delete reached the store and not
		// only this screen's adapter.
		assertEquals(List.of(rows.get(0)), rowNames(Robolectric.buildActivity(Bookmark_Activity.class).setup().get()));
	}

	@Test
	public void currentLayerFirstEachKindOpensItsScreenAndRemoveAll() {
		// saved as the commercial listing, bus route and transaction screens and the map save them
		MapClient_Setting.addBookmark(new BookmarkRecord("833850", "816250", "", "hk", "C2001", "港灣商業大廈", "", "glistcis", "info", "AGT", "Bookmark", "0", "", ""));
		MapClient_Setting.addBookmark(new BookmarkRecord("", "", "", "hk", "R1", "中環碼頭 - 銅鑼灣", "1", "gbus", "info", "", "Bookmark", "", "1", ""));
		MapClient_Setting.addBookmark(new BookmarkRecord("833000", "816500", "", "hk", "T3001", "海景花園", "", "gtran", "info", "", "Bookmark", "", "", ""));
		MapClient_Setting.addBookmark(new BookmarkRecord("834900.000000", "815900.000000", "4", "hk", "", "Admiralty", "", "glist", "map", "RICA", "Bookmark", "1", "", ""));
		// With glistcis as the current layer, the glistcis record is expected in a first section
		// and every other kind in a second one, map records first.
		MapClient_Setting.mapCategory = "glistcis";

		Bookmark_Activity list = Robolectric.buildActivity(Bookmark_Activity.class).setup().get();
		assertEquals(List.of("港灣商業大廈", "Admiralty", "海景花園", "中環碼頭 - 銅鑼灣"), rowNames(list));
		// Section titles are read from row views. Position 0 starts the current-layer section and
		// position 1 starts the other one, so the row that opens a section carries its title.
		assertEquals(list.getString(R.string.MapClient_MapCategory_glistcis), sectionTitle(list, 0));
		assertEquals(list.getString(R.string.MapClient_OtherCategory), sectionTitle(list, 1));

		MapClient_Setting.glistcisAItem = null;
		clickRow(list, "港灣商業大廈");
		Intent cis = waitForStarted(list, Glistcis_Detail_Activity.class);
		int asked = server.count("glistcis_searchbyid");
		Robolectric.buildActivity(Glistcis_Detail_Activity.class, cis).setup();
		assertTrue(AppTestSupport.waitFor(() -> server.count("glistcis_searchbyid") > asked));
		assertEquals("C2001", server.lastQuery("glistcis_searchbyid").get("RefNo"));
		assertEquals("AGT", server.lastQuery("glistcis_searchbyid").get("adtype_comp"));

		clickRow(list, "海景花園");
		waitForStarted(list, Gtran_Detail_Activity.class);
		assertEquals("T3001", MapClient_Setting.gtranAItem.memorial);
		// Opening a transaction bookmark sets IsGtranBookmark, which setUp had cleared to false.
		assertTrue(MapClient_Setting.IsGtranBookmark);

		clickRow(list, "中環碼頭 - 銅鑼灣");
		waitForStarted(list, Gbus_Detail_Activity.class);
		assertEquals("R1", MapClient_Setting.gbusAItem.rid);
		assertEquals("1", MapClient_Setting.gbusAItem.ord);

		// a map bookmark of another layer hands its layer and settings to the main map and closes the list
		clickRow(list, "Admiralty");
		assertTrue(list.isFinishing());
		assertEquals("glist", MapClient_Setting.MapBookmark_Activity_Select);
		assertEquals("RICA", MapClient_Setting.glist_adtype);
		assertEquals("1", MapClient_Setting.glist_listtype);
		// The coordinates were stored as "834900.000000" and arrive parsed as numbers, so they are
		// compared with a tolerance of 0.5. The zoom 4 comes from the record's third field.
		assertEquals(834900, MapClient_Setting.SearchableActivity_X, 0.5);
		assertEquals(815900, MapClient_Setting.SearchableActivity_Y, 0.5);
		assertEquals(4, MapClient_Setting.SearchableActivity_Z);

		// while editing, rows don't open; Remove all empties the list and hides Edit and Remove all
		Bookmark_Activity edit = Robolectric.buildActivity(Bookmark_Activity.class).setup().get();
		// buttonRight toggles between Edit and Done. buttonLeft is Remove all and starts
		// INVISIBLE.
		Button right = edit.findViewById(R.id.buttonRight), left = edit.findViewById(R.id.buttonLeft);
		assertEquals(View.INVISIBLE, left.getVisibility());
		right.performClick();
		assertEquals(edit.getString(R.string.MapClient_Done), right.getText().toString());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.left_back).getVisibility());
		clickRow(edit, "港灣商業大廈");
		// In edit mode a row click starts nothing, so the queue of started activities stays empty.
		assertNull(shadowOf(edit).getNextStartedActivity());
		left.performClick();
		// waitFor polls until the empty-list message shows among the screen's texts.
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(edit.getWindow().getDecorView())
				.contains(edit.getString(R.string.MapClient_NoBookMarkRecord))));
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());
		assertTrue(MapClient_Setting.readBookmark().isEmpty());
	}

	@Test
	public void deletingTheLastBookmarkLeavesEditModeWithBackAndEditComesBackWithNewBookmarks() {
		MapClient_Setting.addBookmark(new BookmarkRecord("833000", "816500", "", "hk", "T3001", "海景花園", "", "gtran", "info", "", "Bookmark", "", "", ""));
		// The controller is kept so the screen can be paused and resumed later in this test.
		ActivityController<Bookmark_Activity> c = Robolectric.buildActivity(Bookmark_Activity.class).setup();
		Bookmark_Activity list = c.get();
		Button right = list.findViewById(R.id.buttonRight);
		right.performClick();
		deleteButton(list, "海景花園").performClick();
		// Deleting the last row ends edit mode by itself: the flag clears, back returns and Edit
		// hides.
		assertFalse(MapClient_Setting.MapBookmark_StatIsEdit);
		assertEquals(View.VISIBLE, list.findViewById(R.id.left_back).getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());

		// a bookmark saved elsewhere: back on this screen, Edit is there again
		MapClient_Setting.addBookmark(new BookmarkRecord("834900.000000", "815900.000000", "4", "hk", "", "Admiralty", "", "glist", "map", "RICA", "Bookmark", "1", "", ""));
		// Resuming is expected to read the store again, which now holds Admiralty, and to show
		// Edit once more.
		c.pause().resume();
		assertEquals(List.of("Admiralty"), rowNames(list));
		assertEquals(View.VISIBLE, right.getVisibility());
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the main map as a launcher does and lets its first tiles come in. */
	private ActivityController<MapClient_Android_Activity> openMainMap() {
		// The tile count is taken before building, so the wait detects tiles fetched by this
		// screen.
		int tiles = server.count("maptile.aspx");
		ActivityController<MapClient_Android_Activity> main = Robolectric.buildActivity(MapClient_Android_Activity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		assertTrue(AppTestSupport.waitFor(() -> server.count("maptile.aspx") > tiles));
		return main;
	}

	/**
	 * Each poll drains the shadow's queue and skips intents for other classes. Skipped intents are
	 * consumed and lost, so a test needing two started screens must wait for them in order.
	 */
	private static Intent waitForStarted(Activity from, Class<?> target) {
		// A one-element array lets the lambda pass the match out, because a lambda can only
		// capture effectively final locals.
		Intent[] found = new Intent[1];
		assertTrue("no " + target.getSimpleName() + " started", AppTestSupport.waitFor(() -> {
			Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}));
		return found[0];
	}

	/**
	 * Matches a SegmentedControlButton by its icon resource and only while shown, so a hidden
	 * button with the same icon is skipped.
	 */
	private static View topbarButton(Activity a, int icon) {
		View v = find(a.getWindow().getDecorView(),
				w -> w instanceof SegmentedControlButton && ((SegmentedControlButton) w).iconID == icon && w.isShown());
		assertNotNull(v);
		return v;
	}

	private static Button button(Activity a, String text) {
		// Returns null when no Button has exactly this text. contentEquals compares against the
		// CharSequence label directly.
		return (Button) find(a.getWindow().getDecorView(), v -> v instanceof Button && text.contentEquals(((Button) v).getText()));
	}

	/** The names the list shows, top to bottom. */
	private static List<String> rowNames(Bookmark_Activity list) {
		ListView lv = list.findViewById(R.id.listview1);
		List<String> names = new ArrayList<>();
		// Each row is built fresh with getView(p, null, lv), so names come from the adapter's
		// current data and not from rows already on screen.
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			names.add(((TextView) lv.getAdapter().getView(p, null, lv).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	private static String sectionTitle(Bookmark_Activity list, int position) {
		ListView lv = list.findViewById(R.id.listview1);
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.sectionName)).getText().toString();
	}

	private static View deleteButton(Bookmark_Activity list, String name) {
		ListView lv = list.findViewById(R.id.listview1);
		int p = rowNames(list).indexOf(name);
		assertTrue(name + " not listed", p >= 0);
		return lv.getAdapter().getView(p, null, lv).findViewById(R.id.button2);
	}

	private static void clickRow(Bookmark_Activity list, String name) {
		ListView lv = list.findViewById(R.id.listview1);
		int p = rowNames(list).indexOf(name);
		assertTrue(name + " not listed", p >= 0);
		// Passing the position as the id sends the click to the list's item listener, as a tap
		// would.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	/**
	 * Depth-first search that tests the parent before its children. The first match in child order
	 * wins, and null means no view matched.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Predicate<View> p) {
		if (p.test(v)) return (T) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), p);
				if (t != null) return t;
			}
		}
		return null;
	}
}
