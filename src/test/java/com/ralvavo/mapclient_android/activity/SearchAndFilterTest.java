/*
 * Drives the map app's search, all-categories and filter screens under Robolectric against a stub
 * map server, checking both what each screen lists and which query parameters reach the server.
 * Each test opens the main map as a launcher would and clicks through to the next screen. start()
 * builds that screen from the intent its caller recorded and pauses the caller, so resuming the
 * caller later runs its hand-back handling. Screens pass choices back through static fields of
 * MapClient_Setting, which setUp resets before every test. Delays are covered by advancing the
 * main looper's clock, and server replies are awaited with AppTestSupport.waitFor.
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
import android.content.res.Configuration;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvavo.mapclient_android.AppTestSupport;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.MapServer;

/** Search, all categories and the filter screens, each opened from the main map as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchAndFilterTest {

	/**
	 * Stub server that the app talks to. Tests read request counts and the last query per function
	 * name, and always compare against a count taken just before the action so that earlier
	 * requests are not counted.
	 */
	private MapServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		// Cleared so that openMap's wait on this flag sees this test's map load and not a value
		// left true by the previous test.
		MapClient_Setting.mapSourceIsReady = false;
		MapClient_Setting.searchViewKeyBoardHidden = false;
		// With no pushed-view category or all-category selection left over, the map's next resume
		// has no stale hand-back to act on.
		MapClient_Setting.MapCurrentPushViewCategory = null;
		MapClient_Setting.MapAllCategory_Activity_Select = null;
		MapClient_Setting.subFilteringChanged = false;
		// Each filter screen's glist_, glistcis_ and gtran_ choices are put back to their
		// defaults, so a reload query reflects only the taps made in the current test. The empty
		// maximum values here are what the cancel and back tests later expect to find restored.
		MapClient_Setting.glist_listtype = "0";
		MapClient_Setting.glist_adtype = "0";
		MapClient_Setting.glist_seekbarPriceProgress = 0;
		MapClient_Setting.glist_seekbarRentPriceProgress = 0;
		MapClient_Setting.glist_seekbarAreaProgress = 0;
		MapClient_Setting.glist_seekbarBuildingAgeProgress = 0;
		MapClient_Setting.glist_minprice = "0";
		MapClient_Setting.glist_maxprice = "";
		MapClient_Setting.glistcis_listingCISAdType = "0";
		MapClient_Setting.glistcis_listtypeControl = "0";
		MapClient_Setting.glistcis_adtypeControl = "0";
		MapClient_Setting.glistcis_seekbarPriceProgress = 0;
		MapClient_Setting.glistcis_seekbarRentPriceProgress = 0;
		MapClient_Setting.glistcis_seekbarAreaProgress = 0;
		MapClient_Setting.gtran_txtype = "0";
		MapClient_Setting.gtran_mkttype = "0";
		MapClient_Setting.gtran_regdate = "0";
		MapClient_Setting.gtran_seekbarPriceProgress = 0;
		MapClient_Setting.gtran_seekbarRentPriceProgress = 0;
		MapClient_Setting.gtran_seekbarAreaProgress = 0;
		MapClient_Setting.gtran_seekbarBuildingAgeProgress = 0;
		MapClient_Setting.gtran_mingarea = "0";
		MapClient_Setting.gtran_maxgarea = "";
		// Layer names and fields the filter requests start from. For example, the bus category
		// request is later checked for awhere "gbus".
		MapClient_Setting.gbus_where = "gbus";
		MapClient_Setting.gbus_SelectedName = null;
		MapClient_Setting.gcensus_field = "mi_2";
		MapClient_Setting.gocfood00_CATID = "gocfood00";
		MapClient_Setting.cent_CATID = "cent";
		MapClient_Setting.cent_adtype = "0";
	}

	// ------------------------------------------------------------------ search

	@Test
	public void mapSearch_hotPlacesSuggestionsResultsAndAPickRecentresTheMapWithAPin() {
		ActivityController<MapClient_Android_Activity> map = openMap();
		// The fake top-bar text box only launches the search screen, and start() then builds that
		// screen from the recorded intent.
		map.get().findViewById(R.id.topbarButtonFake).performClick();
		SearchableActivity search = start(map, SearchableActivity.class).get();

		// an empty box lists the hot places near the view
		debounce();
		assertTrue(waitForRows(search, "中環"));
		// The hot-places request is checked for the az value passed with it.
		assertEquals("6", server.lastQuery("search_stat").get("az"));

		// typing asks for suggestions once, 500 ms after the last key
		EditText box = search.findViewById(R.id.topbarEditText);
		int suggests = server.count("searchboxsuggest");
		box.append("W");
		box.append("an");
		// 400 ms after the last key is still inside the 500 ms delay, so no suggest request may
		// have gone out yet. The further 100 ms reaches the delay and exactly one request follows,
		// carrying the whole "Wan", which shows that the two appends were merged into one lookup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNothingSent("searchboxsuggest", suggests);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(waitForRows(search, "灣仔麵家"));
		assertEquals(suggests + 1, server.count("searchboxsuggest"));
		assertEquals("Wan", server.lastQuery("searchboxsuggest").get("search"));

		// Enter lists the results
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The Enter key's result request also goes through the delay, so time is advanced before
		// waiting for the rows.
		debounce();
		assertTrue(waitForRows(search, "Search results"));
		assertEquals("Wan", server.lastQuery("searchboxresult").get("search"));

		// picking 灣仔 (836100, 815700) hands it to the map, which centres on it with a pin
		click(search, 0);
		// The pick closes the search screen, and the place reaches the map only through
		// MapClient_Setting fields.
		assertTrue(search.isFinishing());
		assertEquals("灣仔", MapClient_Setting.SearchableActivity_Name);
		// The count is taken before map.resume, because handling the hand-back on resume is what
		// sends the logger call.
		int logs = server.count("maplogger_call");
		map.resume();
		MapClientView view = find(map.get(), MapClientView.class::isInstance);
		// A tolerance of 1 allows for rounding when the map converts the handed coordinates into
		// its view point.
		assertEquals(836100, view.pointCurrent.x, 1);
		assertEquals(815700, view.pointCurrent.y, 1);
		assertTrue(view.mapPointSelected.show);
		assertEquals("灣仔", view.mapPointSelected.name);
		assertTrue(AppTestSupport.waitFor(() -> server.count("maplogger_call") > logs));
		// The logger call is checked for its ID value "G03".
		assertEquals("G03", server.lastQuery("maplogger_call").get("ID"));
	}

	@Test
	public void blankSearchIsIgnored() {
		ActivityController<MapClient_Android_Activity> map = openMap();
		map.get().findViewById(R.id.topbarButtonFake).performClick();
		SearchableActivity search = start(map, SearchableActivity.class).get();
		debounce();
		assertTrue(waitForRows(search, "中環"));

		int results = server.count("searchboxresult");
		EditText box = search.findViewById(R.id.topbarEditText);
		// Whitespace only. Both the Enter key and the IME search action are tried, so neither path
		// may send a result request, and the hot-places rows and the open screen must stay as they
		// were.
		box.setText("   ");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		debounce();
		assertNothingSent("searchboxresult", results);
		assertTrue(waitForRows(search, "中環"));
		assertFalse(search.isFinishing());
	}

	@Test
	public void listingLayers_hotspotListsAndAPickHandsThePlaceToTheMap() {
		ActivityController<MapClient_Android_Activity> map = openMap();
		// Each pair is a layer and a row its hotspot list must show. For gtran that row is the
		// empty-list message "No records found".
		String[][] cases = {{"gtran", "No records found"}, {"glistcis", "港灣商業大廈"}, {"glist", "海港中心"}};
		for (String[] c : cases) {
			map.get().changeCategory(c[0]);
			topBar(map, R.drawable.btn_hotspot_u).performClick();
			SearchableActivity search = start(map, SearchableActivity.class).get();
			// In hotspot mode the search screen has no text box at all.
			assertNull(search.findViewById(R.id.topbarEditText));
			// Each layer sends its own <layer>_item_stat request, counted per layer.
			int before = server.count(c[0] + "_item_stat");
			debounce();
			assertTrue(AppTestSupport.waitFor(() -> server.count(c[0] + "_item_stat") > before));
			assertTrue(c[0], waitForRows(search, c[1]));
			// Returning to the map before the next layer switch. After the loop the map stays on
			// glist, the last case, which is why the final list shows 海港中心.
			map.resume();
		}
		topBar(map, R.drawable.btn_hotspot_u).performClick();
		SearchableActivity search = start(map, SearchableActivity.class).get();
		debounce();
		assertTrue(waitForRows(search, "海港中心"));
		click(search, 0);
		assertTrue(search.isFinishing());
		// The coordinates are handed over exactly, so the tolerance is zero.
		assertEquals(836350, MapClient_Setting.SearchableActivity_X, 0);
		assertEquals(818150, MapClient_Setting.SearchableActivity_Y, 0);
		assertEquals("海港中心", MapClient_Setting.SearchableActivity_Name);
	}

	@Test
	public void afterAVoiceSearchOnTheMap_aListingLayersHotspotsStillOpen() {
		ActivityController<MapClient_Android_Activity> map = openMap();
		ArrayList<String> spoken = new ArrayList<>(List.of("灣仔"));
		// Feeds the map what a speech recogniser returns in EXTRA_RESULTS, using request code
		// 1234.
		map.get().onActivityResult(1234, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, spoken));
		// The map marks the hand-back as a voice search once it has handled the spoken place, and
		// the test waits for that before switching layers.
		assertTrue(AppTestSupport.waitFor(() -> "MainPageVoiceSearch".equals(MapClient_Setting.SearchableActivity_Type)));
		map.get().changeCategory("gtran");
		topBar(map, R.drawable.btn_hotspot_u).performClick();
		SearchableActivity search = start(map, SearchableActivity.class).get();
		debounce();
		// the map went to the spoken place, so the hotspots are those around it
		assertTrue(waitForRows(search, "灣景大廈"));
	}

	@Test
	public void poiSearch_hotItemsSuggestionsAndResultsOpenTheDetail() {
		// The map is opened already switched to the restaurant POI layer, so the search screen
		// works in item mode.
		ActivityController<MapClient_Android_Activity> map = openMap("gocfood00");
		map.get().findViewById(R.id.topbarButtonFake).performClick();
		SearchableActivity search = start(map, SearchableActivity.class).get();
		debounce();
		assertTrue(waitForRows(search, "海旁西餐廳"));
		assertEquals("gocfood00", server.lastQuery("gi_item_stat").get("category"));
		click(search, 1);
		assertStarted(search, Gi_Detail_Activity.class);
		// The chosen item reaches the detail screen through MapClient_Setting.giAItem.
		assertEquals("GOCFOOD10004", MapClient_Setting.giAItem.id);

		int suggests = server.count("gi_searchbystringsuggest");
		EditText box = search.findViewById(R.id.topbarEditText);
		// setText is used here rather than append, and debounce lets the typing delay pass before
		// the suggest request is awaited.
		box.setText("海");
		debounce();
		assertTrue(AppTestSupport.waitFor(() -> server.count("gi_searchbystringsuggest") > suggests));
		assertTrue(waitForRows(search, "Restaurants - Suggestions"));
		assertEquals("海", server.lastQuery("gi_searchbystringsuggest").get("search"));

		// a suggestion fills the box and searches
		click(search, 0);
		debounce();
		assertTrue(waitForRows(search, "Search results"));
		// The result request carries the suggestion's text, 海港茶餐廳, and not the typed 海, which
		// shows that the suggestion refilled the box before searching.
		assertEquals("海港茶餐廳", server.lastQuery("gi_searchbystringresult").get("search"));
		click(search, 0);
		assertStarted(search, Gi_Detail_Activity.class);
		assertEquals("GOCFOOD10001", MapClient_Setting.giAItem.id);
		assertEquals("gocfood00", MapClient_Setting.giDetailCatmain);
	}

	@Test
	public void busSearch_hotRoutesSuggestionsAndResultsOpenTheRoute() {
		ActivityController<MapClient_Android_Activity> map = openMap("gbus");
		topBar(map, R.drawable.btn_buslisting).performClick();
		SearchableActivity search = start(map, SearchableActivity.class).get();
		debounce();
		assertTrue(waitForRows(search, "Nearby bus routes"));
		// The row texts are flattened in order, so each fare is the entry right after its label.
		// For example, "$6.4" follows "A/C fare:".
		List<String> rows = AppTestSupport.texts(search.findViewById(R.id.listview1));
		assertEquals("$6.4", rows.get(rows.indexOf("A/C fare:") + 1));
		assertEquals("$5.8", rows.get(rows.indexOf("Standard fare:") + 1));

		EditText box = search.findViewById(R.id.topbarEditText);
		box.setText("5");
		debounce();
		assertTrue(waitForRows(search, "Bus routes"));
		assertEquals("5", server.lastQuery("routesearch").get("search"));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		debounce();
		assertTrue(waitForRows(search, "Search results"));
		assertEquals("5", server.lastQuery("routesearchresult").get("search"));
		click(search, 0);
		assertStarted(search, Gbus_Detail_Activity.class);
		assertEquals("R2", MapClient_Setting.gbusAItem.rid);
		assertEquals("5M", MapClient_Setting.gbusAItem.msg2b);
	}

	@Test
	public void searchPickOutsideTheMapIsRefusedWithAMessage() {
		ActivityController<MapClient_Android_Activity> map = openMap();
		MapClientView view = find(map.get(), MapClientView.class::isInstance);
		// Recorded so the test can prove that the refused pick leaves the map where it was.
		double x = view.pointCurrent.x;
		// Pausing first means the following resume treats these fields as a hand-back from the
		// search screen.
		map.pause();
		// what the search screen hands back for a place whose coordinates lie outside the city
		MapClient_Setting.MapCurrentPushViewCategory = "SearchableActivity";
		MapClient_Setting.SearchableActivity_X = 900000;
		MapClient_Setting.SearchableActivity_Y = 900000;
		MapClient_Setting.SearchableActivity_Z = 2;
		MapClient_Setting.SearchableActivity_Name = "Far away";
		MapClient_Setting.SearchableActivity_Type = "ResultList";
		map.resume();
		assertEquals("This place is outside the map.", ShadowToast.getTextOfLatestToast());
		// The map does not move: x is unchanged, with zero tolerance.
		assertEquals(x, view.pointCurrent.x, 0);
	}

	// ------------------------------------------------------------------ all categories

	@Test
	public void allCategories_listWithCountsRowSwitchesLayerAndRowButtonOpensItsFilter() {
		ActivityController<MapClient_Android_Activity> map = openMap();
		map.get().findViewById(R.id.main_button_zoom_out).performClick();
		// One second of looper time lets the zoom-out settle before the area counts are awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		SegmentedControlButton all = map.get().findViewById(MapClient_Setting.allCategoryButtonID);
		// The All button's area statistics must be filled in before it is clicked.
		assertTrue(AppTestSupport.waitFor(() -> all.string_area_stat != null));
		all.performClick();
		AllCategory_Activity screen = start(map, AllCategory_Activity.class).get();
		List<String> rows = AppTestSupport.texts(screen.findViewById(R.id.listview1));
		// The count follows its label in the flattened texts, as it does for the bus fares.
		assertEquals("(Total:7)", rows.get(rows.indexOf("Listings") + 1));

		int glists = server.count("glist");
		click(screen, 1);
		assertTrue(screen.isFinishing());
		map.resume();
		assertEquals("glist", MapClient_Setting.mapCategory);
		assertTrue(AppTestSupport.waitFor(() -> server.count("glist") > glists));

		// Bus Routes' button: its filter, whose pick closes this screen too and switches the map
		all.performClick();
		ActivityController<AllCategory_Activity> screen2 = start(map, AllCategory_Activity.class);
		ListView list = screen2.get().findViewById(R.id.listview1);
		// The adapter builds a fresh view for row 0 (Bus Routes), and clicking its button reaches
		// the filter only because the adapter attaches that listener in getView.
		list.getAdapter().getView(0, null, list).findViewById(R.id.button1).performClick();
		Gbus_Filtering_Activity filter = start(screen2, Gbus_Filtering_Activity.class).get();
		assertTrue(waitForRows(filter, "-- 按地區 --"));
		// Row 10 of the bus filter is the pick that produces awhere "db_S" on reload.
		click(filter, 10);
		// Resuming the all-categories screen lets it see the filter's pick and finish itself,
		// before the map is resumed.
		screen2.resume();
		assertTrue(screen2.get().isFinishing());
		Map<String, String> q = reload(map, "gbus");
		assertEquals("gbus", MapClient_Setting.mapCategory);
		assertEquals("db_S", q.get("awhere"));
	}

	// ------------------------------------------------------------------ filters

	@Test
	public void glistFilter_okReloadsTheListingsWithTheChoiceAndKeepsTheAdType() {
		ActivityController<MapClient_Android_Activity> map = openMap("glist");
		Glist_Filtering_Activity filter = openFilter(map, Glist_Filtering_Activity.class);
		// tap() finds controls by their visible label, so these strings must match the layout's
		// text.
		tap(filter, "Agency B");
		tap(filter, "Rent");
		slide(filter, R.id.seekbarPrice, 50);
		slide(filter, R.id.seekbarArea, 30);
		slide(filter, R.id.seekbarBuildingAge, 30);
		// With Rent chosen and the price slider at 50, the range text reads "Rent: band 3".
		assertEquals("Rent: band 3", text(filter, R.id.textviewPriceRange));
		tap(filter, "OK");
		assertTrue(filter.isFinishing());

		Map<String, String> q = reload(map, "glist");
		assertEquals("1", q.get("alisttype"));
		assertEquals("2", q.get("aadtype"));
		assertEquals("20000", q.get("aminprice"));
		assertEquals("30000", q.get("amaxprice"));
		assertEquals("500", q.get("amingarea"));
		assertEquals("800", q.get("amaxgarea"));
		assertEquals("5", q.get("aminbldgage"));
		assertEquals("10", q.get("amaxbldgage"));

		// the ad type is kept for the next launch
		assertEquals("2", filter.getSharedPreferences("mapPreferences", 0).getString("glist_adtype", null));
		MapClient_Setting.glist_adtype = "0";
		openMap();
		assertEquals("2", MapClient_Setting.glist_adtype);
	}

	@Test
	public void glistcisFilter_okReloadsWithTheChoiceAndKeepsTheAdType() {
		ActivityController<MapClient_Android_Activity> map = openMap("glistcis");
		Glistcis_Filtering_Activity filter = openFilter(map, Glistcis_Filtering_Activity.class);
		tap(filter, "Agency A");
		tap(filter, "Rent");
		tap(filter, "Industrial");
		slide(filter, R.id.seekbarPrice, 50);
		slide(filter, R.id.seekbarArea, 85);
		tap(filter, "OK");
		assertEquals("1", filter.getSharedPreferences("mapPreferences", 0).getString("glistcis_adtype", null));

		Map<String, String> q = reload(map, "glistcis");
		assertEquals("1", q.get("listingCISAdType"));
		assertEquals("1", q.get("alisttype"));
		assertEquals("2", q.get("aadtype"));
		assertEquals("21", q.get("aminprice"));
		assertEquals("30", q.get("amaxprice"));
		assertEquals("5001", q.get("amingarea"));
		// With the area slider at 85, the query has amingarea "5001" and an empty amaxgarea.
		assertEquals("", q.get("amaxgarea"));
	}

	@Test
	public void gtranFilter_okReloadsWithTheChoice() {
		ActivityController<MapClient_Android_Activity> map = openMap("gtran");
		Gtran_Filtering_Activity filter = openFilter(map, Gtran_Filtering_Activity.class);
		tap(filter, "Lease");
		tap(filter, "First-hand");
		tap(filter, "1 year");
		slide(filter, R.id.seekbarPrice, 95);
		tap(filter, "OK");

		Map<String, String> q = reload(map, "gtran");
		assertEquals("1", q.get("atxtype"));
		assertEquals("1", q.get("amkttype"));
		// The "1 year" choice is sent as aregdate "3".
		assertEquals("3", q.get("aregdate"));
		assertEquals("150001", q.get("aminprice"));
		assertEquals("", q.get("amaxprice"));
	}

	@Test
	public void listingFilters_cancelAndBackRestoreThePreviousChoice() {
		ActivityController<MapClient_Android_Activity> map = openMap("glist");
		topBar(map, R.drawable.more_icon_v4).performClick();
		ActivityController<Glist_Filtering_Activity> filter = start(map, Glist_Filtering_Activity.class);
		tap(filter.get(), "Rent");
		slide(filter.get(), R.id.seekbarPrice, 50);
		// Turning the device recreates the filter activity, so filter.get() afterwards returns a
		// new instance. Cancel must still restore the choices held before the screen opened.
		Configuration turned = new Configuration(filter.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		filter.configurationChange(turned); // the user turns the phone before cancelling
		Glist_Filtering_Activity glist = filter.get();
		// The Cancel button's click handler is called directly, with a null view.
		glist.glist_filtering_buttonCancel_onclick(null); // the Cancel button
		assertTrue(glist.isFinishing());
		assertEquals("0", MapClient_Setting.glist_listtype);
		assertEquals("", MapClient_Setting.glist_maxprice);
		assertEquals(0, MapClient_Setting.glist_seekbarRentPriceProgress);
		// No glist request may follow a cancel when the map resumes.
		int glists = server.count("glist");
		map.resume();
		assertNothingSent("glist", glists);

		map.get().changeCategory("gtran");
		Gtran_Filtering_Activity gtran = openFilter(map, Gtran_Filtering_Activity.class);
		tap(gtran, "First-hand");
		slide(gtran, R.id.seekbarArea, 20);
		// The back key behaves like Cancel: the choices are restored and no all-category selection
		// is left behind.
		gtran.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(gtran.isFinishing());
		assertEquals("0", MapClient_Setting.gtran_mkttype);
		assertEquals("", MapClient_Setting.gtran_maxgarea);
		assertNull(MapClient_Setting.MapAllCategory_Activity_Select);
	}

	@Test
	public void listingFilters_backArrowRestoresThePreviousChoiceAndTheSavedAgency() {
		ActivityController<MapClient_Android_Activity> map = openMap("glist");
		Glist_Filtering_Activity glist = openFilter(map, Glist_Filtering_Activity.class);
		tap(glist, "Agency B");
		tap(glist, "Rent");
		// The top-left back arrow must undo the agency choice in the static field and in the saved
		// preference alike.
		glist.findViewById(R.id.left_back).performClick();
		assertTrue(glist.isFinishing());
		assertEquals("0", MapClient_Setting.glist_adtype);
		assertEquals("0", MapClient_Setting.glist_listtype);
		assertEquals("0", glist.getSharedPreferences("mapPreferences", 0).getString("glist_adtype", null));
		map.resume();

		map.get().changeCategory("glistcis");
		Glistcis_Filtering_Activity glistcis = openFilter(map, Glistcis_Filtering_Activity.class);
		tap(glistcis, "Agency A");
		tap(glistcis, "Rent");
		glistcis.findViewById(R.id.left_back).performClick();
		assertTrue(glistcis.isFinishing());
		assertEquals("0", MapClient_Setting.glistcis_listingCISAdType);
		assertEquals("0", MapClient_Setting.glistcis_listtypeControl);
		assertEquals("0", glistcis.getSharedPreferences("mapPreferences", 0).getString("glistcis_adtype", null));
	}

	@Test
	public void gbusFilter_listsTheCategoriesAndAPickReloadsTheRoutes() {
		ActivityController<MapClient_Android_Activity> map = openMap("gbus");
		Gbus_Filtering_Activity filter = openFilter(map, Gbus_Filtering_Activity.class);
		assertTrue(waitForRows(filter, "-- 按地區 --"));
		// The category request starts from the gbus_where value set in setUp.
		assertEquals("gbus", server.lastQuery("gbus_category").get("awhere"));
		click(filter, 10);
		assertTrue(filter.isFinishing());

		Map<String, String> q = reload(map, "gbus");
		assertEquals("db_S", q.get("awhere"));
		// After the reload, the map's own views show the chosen direction text.
		assertTrue(AppTestSupport.texts(map.get().getWindow().getDecorView()).contains("To 南區"));
	}

	@Test
	public void gcensusFilter_pickedFieldReloadsTheAreas() {
		ActivityController<MapClient_Android_Activity> map = openMap("gcensus");
		Gcensus_Filtering_Activity filter = openFilter(map, Gcensus_Filtering_Activity.class);
		ExpandableListView list = filter.findViewById(R.id.gcensus_filtering_expandableListView1);
		list.expandGroup(0);
		// With group 0 expanded, flat positions run from header 0 to child 0 at 1, so child 1 sits
		// at flat position 2 and is passed with id 1.
		list.performItemClick(list.getExpandableListAdapter().getChildView(0, 1, false, null, list), 2, 1);
		assertTrue(filter.isFinishing());

		Map<String, String> q = reload(map, "gcensus");
		assertEquals("t_pop", q.get("gcensus_field"));
	}

	@Test
	public void poiFilter_listsTheSubCategoriesAndAPickReloadsThePoints() {
		ActivityController<MapClient_Android_Activity> map = openMap("gocfood00");
		Gi_Filtering_Activity filter = openFilter(map, Gi_Filtering_Activity.class);
		assertTrue(waitForRows(filter, "咖啡店"));
		assertEquals("gocfood00", server.lastQuery("gi_category").get("awhere"));
		click(filter, 2);
		assertTrue(filter.isFinishing());
		// Row 2 of the sub-category list is sent as awhere "gocfood0002".
		assertEquals("gocfood0002", reload(map, "gocfood00").get("awhere"));

		// branches: the list drops its first row, and the pick also sets the branch ad type
		map.get().changeCategory("cent");
		filter = openFilter(map, Gi_Filtering_Activity.class);
		assertTrue(waitForRows(filter, "專業分行"));
		// For branches the second entry of the list is 所有分行.
		assertEquals("所有分行", AppTestSupport.texts(filter.findViewById(R.id.listview1)).get(1));
		click(filter, 2);
		// A branch pick also sets cent_adtype, here "2" for row 2.
		assertEquals("2", MapClient_Setting.cent_adtype);
		assertEquals("ricabranch", reload(map, "cent").get("awhere"));
	}

	// ------------------------------------------------------------------ helpers

	/** The main map as a launcher opens it, once its map source has loaded. */
	private static ActivityController<MapClient_Android_Activity> openMap() {
		// An ACTION_MAIN and CATEGORY_LAUNCHER intent matches a launcher start, and setup() runs
		// the activity through create, start and resume.
		ActivityController<MapClient_Android_Activity> map = Robolectric.buildActivity(MapClient_Android_Activity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// The flag was cleared in setUp, so this waits for this map's own source load.
		assertTrue(AppTestSupport.waitFor(() -> MapClient_Setting.mapSourceIsReady));
		return map;
	}

	/** The main map switched to a layer (as its toolbar and the all-categories list do), its points loaded. */
	private ActivityController<MapClient_Android_Activity> openMap(String layer) {
		ActivityController<MapClient_Android_Activity> map = openMap();
		// The layer's point request is named after the layer, so a rise in its count shows that
		// the switch loaded points.
		int before = server.count(layer);
		map.get().changeCategory(layer);
		assertTrue(AppTestSupport.waitFor(() -> server.count(layer) > before));
		return map;
	}

	/** A shown button of the main map's top bar, known by its icon. */
	private static View topBar(ActivityController<MapClient_Android_Activity> map, int icon) {
		// Only shown buttons count, because hidden top-bar buttons may carry the same icon. The
		// first match in depth-first order is returned.
		View button = find(map.get(), v -> v.isShown() && v instanceof SegmentedControlButton && ((SegmentedControlButton) v).iconID == icon);
		assertNotNull(button);
		return button;
	}

	/** Opens the layer's filter with the map's top-bar filter button. */
	private static <T extends Activity> T openFilter(ActivityController<MapClient_Android_Activity> map, Class<T> type) {
		topBar(map, R.drawable.more_icon_v4).performClick();
		return start(map, type).get();
	}

	/** Opens the activity the screen started last, from its intent; the screen that started it pauses. */
	private static <T extends Activity> ActivityController<T> start(ActivityController<? extends Activity> from, Class<T> type) {
		// Peeking first checks the intent's target without consuming it. getNextStartedActivity
		// then consumes it, so the next start() sees the following intent.
		assertStarted(from.get(), type);
		Intent next = shadowOf(from.get()).getNextStartedActivity();
		// The caller is paused so that a later resume runs its onResume hand-back logic, which the
		// tests rely on.
		from.pause();
		return Robolectric.buildActivity(type, next).setup();
	}

	private static void assertStarted(Activity from, Class<? extends Activity> type) {
		// peek leaves the intent queued for start().
		Intent next = shadowOf(from).peekNextStartedActivity();
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
	}

	/** Back on the main map: the query of the layer's next point request. */
	private Map<String, String> reload(ActivityController<MapClient_Android_Activity> map, String fun) {
		// Counted before resuming, because the resume is what triggers the reload.
		int before = server.count(fun);
		map.resume();
		// The function name is the failure message, naming the request that never came.
		assertTrue(fun, AppTestSupport.waitFor(() -> server.count(fun) > before));
		return server.lastQuery(fun);
	}

	/** Gives a request that was started time to arrive, then checks that none did. */
	private void assertNothingSent(String fun, int before) {
		// A request that was never sent cannot be waited for, so after one waitFor pass the thread
		// sleeps a fixed 200 ms. The count check covers requests that arrive within that time.
		AppTestSupport.waitFor(() -> true);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the caught exception cleared.
			Thread.currentThread().interrupt();
		}
		assertEquals(fun, before, server.count(fun));
	}

	/** Lets the search screen's 500 ms typing delay pass. */
	private static void debounce() {
		// Runs the main-looper tasks due within the next 500 ms, including any typing-delay
		// callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static boolean waitForRows(Activity screen, String text) {
		// Returns the wait's result rather than throwing, so callers can assert it with their own
		// message.
		return AppTestSupport.waitFor(() -> AppTestSupport.texts(screen.findViewById(R.id.listview1)).contains(text));
	}

	private static void click(Activity screen, int row) {
		ListView list = screen.findViewById(R.id.listview1);
		// A fresh view is built for the row, and the row index is passed as both position and id,
		// so listeners that read either one see the same row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private static void tap(Activity screen, String label) {
		// Buttons are TextViews too, so labels such as "OK" match. Labels are trimmed, and only
		// shown views are considered.
		View view = find(screen, v -> v.isShown() && v instanceof TextView && label.equals(((TextView) v).getText().toString().trim()));
		assertNotNull(label, view);
		view.performClick();
	}

	/** Moves a slider with the arrow key, as a user does, to the given position out of 100. */
	private static void slide(Activity screen, int seekBar, int progress) {
		SeekBar bar = screen.findViewById(seekBar);
		// Key presses move the bar in steps, and the loop stops at the first progress at or past
		// the target, so a target between steps would land beyond it.
		while (bar.getProgress() < progress) {
			bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(Activity screen, Predicate<View> test) {
		// Searches the whole window, starting at the decor view.
		return (T) find(screen.getWindow().getDecorView(), test);
	}

	/**
	 * Depth-first, parent before children. It returns the first view that passes the test, or null
	 * when none does.
	 */
	private static View find(View view, Predicate<View> test) {
		if (test.test(view)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), test);
				if (found != null) return found;
			}
		}
		return null;
	}
}
