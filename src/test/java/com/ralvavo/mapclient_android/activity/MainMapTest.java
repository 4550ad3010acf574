/*
 * Drives the main map activity under Robolectric against the MapServer from AppTestSupport,
 * checking each user-facing job: loading the map source and tiles, zoom buttons and touch
 * gestures, full-screen toggling, rotating tips, locate-me, bottom-bar layers, cluster and list
 * dialogs, the pin menu, bookmarking, sharing, top-bar navigation and the offline page. setUp
 * resets the static fields of MapClient_Setting before every test, because the activity and map
 * view read and write that shared state and one test's values would otherwise change the next.
 * Most tests seed a saved centre with startAt, then call openMap, which waits for the map source
 * and drawn tiles and empties the queue of started activities. idleFor advances the main looper's
 * clock so delayed work runs, and touch events take their timestamps from the same simulated
 * uptime clock.
 */
package com.ralvavo.mapclient_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvavo.mapclient_android.AppTestSupport;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.MapServer;

/** The main map screen, job by job, on the stub server's data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainMapTest {

	/**
	 * Backend shared through AppTestSupport; tests compare its per-endpoint request counts before
	 * and after an action and read the query parameters of its last request to see what the app
	 * sent.
	 */
	private MapServer server;

	@Before
	public void setUp() throws Exception {
		// A fresh static state per test: every field below is shared by the activity, the map view
		// and all tests in this run.
		server = AppTestSupport.server();
		MapClient_Setting.setCity("hk");
		// openMap waits for this flag to turn true, so a value left true by an earlier test would
		// let it return before this test's activity had loaded its own map source.
		MapClient_Setting.mapSourceIsReady = false;
		MapClient_Setting.map_full_screen = false;
		MapClient_Setting.MapCurrentPushViewCategory = null;
		MapClient_Setting.Bookmark_Popup_Success_Text = null;
		// A sentinel outside any real index, so a test can tell when the map has written a
		// selection (the drag test expects -1, the cluster tests 0 or 1).
		MapClient_Setting.RootViewSelectedIndex = -9999;
		MapClient_Setting.lastGetDataPointX = 0.0;
		MapClient_Setting.lastGetDataPointY = 0.0;
		MapClient_Setting.lastGetDataPointZ = 0;
		// Locate-me starts off with no valid position and out-of-range coordinates.
		MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_off;
		MapClient_Setting.gtran_mkttype = "0";
		MapClient_Setting.gtran_regdate = "0";
		MapClient_Setting.gps_valid = false;
		MapClient_Setting.gpslat = -999;
		MapClient_Setting.gpslong = -999;
		MapClient_Setting.gps_setting_page_tried = 0;
		// Layer filters back to their start values; the bookmark test sets glist_listtype and
		// glist_adtype and expects them in the saved record, so leftovers would leak into it.
		MapClient_Setting.gbus_where = "gbus";
		MapClient_Setting.glist_listtype = "0";
		MapClient_Setting.glist_adtype = "0";
		MapClient_Setting.glist_mingarea = "0";
		MapClient_Setting.glist_maxgarea = "";
		MapClient_Setting.glist_minbldgage = "0";
		MapClient_Setting.glist_maxbldgage = "";
	}

	@Test
	public void mapSourceLoads_launchImageHidesTilesZoomButtonsAndCategoryBarShow() {
		// Counted before the activity exists, so the later comparison proves this launch fetched
		// the map source.
		int sources = server.count("mapscale");
		// Only create() so far: the launch image still covers the map and the zoom buttons stay
		// hidden until the source arrives after start and resume.
		ActivityController<MapClient_Android_Activity> c = Robolectric.buildActivity(MapClient_Android_Activity.class, launcher()).create();
		MapClient_Android_Activity a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.launchimage).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.main_button_zoom_in).getVisibility());
		c.start().resume().visible();

		// Waits until tiles cover the centre and all four corners of the view.
		assertTrue(AppTestSupport.waitFor(() -> tilesDrawn(map(a))));
		assertTrue(server.count("mapscale") > sources);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.launchimage).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_button_zoom_in).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_button_zoom_out).getVisibility());
		// The default zoom level 5 reaches the tile request as z.
		assertEquals("5", server.lastQuery("maptile.aspx").get("z"));
		assertEquals(List.of("Map", "Bus Routes", "Listings", "Restaurants", "All categories"), AppTestSupport.texts(toolbar(a)));
	}

	@Test
	public void zoomButtonsDoubleTapPinchAndDragMoveTheMap_lastCentreAndZoomKeptOnRestart() {
		MapClient_Android_Activity a = openMap().get();
		MapClientView map = map(a);
		// currentZ counts down when zooming in: 5 becomes 4 on zoom-in, and two zoom-outs then
		// give 6.
		assertEquals(5, map.currentZ);
		a.findViewById(R.id.main_button_zoom_in).performClick();
		assertEquals(4, map.currentZ);
		a.findViewById(R.id.main_button_zoom_out).performClick();
		a.findViewById(R.id.main_button_zoom_out).performClick();
		assertEquals(6, map.currentZ);

		// double tap 100 px right of the centre: one level in, centred on the tapped spot
		double x = map.pointCurrent.x, y = map.pointCurrent.y;
		// The second down comes 150 ms after the first, close enough for the pair to count as a
		// double tap.
		long t = SystemClock.uptimeMillis();
		// The view is 720 × 1280 px (360 × 640 dp at xhdpi), so its centre is (360, 640) and x =
		// 460 lies 100 px to its right.
		touch(map, MotionEvent.ACTION_DOWN, t, t, 460, 640);
		touch(map, MotionEvent.ACTION_UP, t, t + 50, 460, 640);
		touch(map, MotionEvent.ACTION_DOWN, t + 150, t + 150, 460, 640);
		touch(map, MotionEvent.ACTION_UP, t + 150, t + 200, 460, 640);
		assertEquals(5, map.currentZ);
		// Expected shift in map units: 100 px times the scale of level 6, the level the tap was
		// made on, halved.
		assertEquals(x + 100 * map.arrayScaleX[6] / 2, map.pointCurrent.x, 1);
		assertEquals(y, map.pointCurrent.y, 1);
		// Lets delayed work from the double tap run before the next gesture starts.
		idleFor(600);

		// pinch the fingers twice as far apart: the nearest level at least twice as close
		t = SystemClock.uptimeMillis();
		// The fingers start 100 px apart (310 and 410) and end 200 px apart (260 and 460), a
		// factor of 2; from level 5 the map lands on level 3.
		touch(map, MotionEvent.ACTION_DOWN, t, t, 310, 640);
		// The pointer index goes in the action's index bits, so this down and the matching up
		// refer to the second finger.
		touch2(map, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, 310, 410);
		touch2(map, MotionEvent.ACTION_MOVE, t, 260, 460);
		touch2(map, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, 260, 460);
		touch(map, MotionEvent.ACTION_UP, t, t + 300, 260, 640);
		assertEquals(3, map.currentZ);
		idleFor(600);

		// drag 100 px to the left: the centre moves east by 100 px of map
		x = map.pointCurrent.x;
		y = map.pointCurrent.y;
		t = SystemClock.uptimeMillis();
		// A drag from x 400 to x 300 in two 50 px moves.
		touch(map, MotionEvent.ACTION_DOWN, t, t, 400, 600);
		touch(map, MotionEvent.ACTION_MOVE, t, t + 50, 350, 600);
		touch(map, MotionEvent.ACTION_MOVE, t, t + 100, 300, 600);
		touch(map, MotionEvent.ACTION_UP, t, t + 150, 300, 600);
		// The shift uses the scale of level 3, the zoom the pinch left.
		assertEquals(x + 100 * map.arrayScaleX[3] / 2, map.pointCurrent.x, 1);
		assertEquals(y, map.pointCurrent.y, 1);

		// one level out, then the app stops: it opens again at that centre and zoom
		a.findViewById(R.id.main_button_zoom_out).performClick();
		// Three seconds of looper time let the zoom-out settle; the preferences read next already
		// hold level 4.
		idleFor(3000);
		x = map.pointCurrent.x;
		y = map.pointCurrent.y;
		SharedPreferences prefs = a.getSharedPreferences("mapPreferences", 0);
		assertEquals(4, prefs.getInt("currentZ", -1));
		// Cleared so openMap waits for the second activity's own map source, not the flag the
		// first one set.
		MapClient_Setting.mapSourceIsReady = false;
		MapClient_Android_Activity b = openMap().get();
		MapClientView again = map(b);
		// The restarted activity builds its bottom bar again with all five buttons.
		assertEquals(5, toolbar(b).getChildCount());
		assertEquals(View.VISIBLE, b.findViewById(R.id.main_button_zoom_in).getVisibility());
		assertEquals(4, again.currentZ);
		assertEquals(x, again.pointCurrent.x, 1);
		assertEquals(y, again.pointCurrent.y, 1);
	}

	@Test
	public void singleTapOnTheMapTogglesFullScreen() {
		MapClient_Android_Activity a = openMap().get();
		View top = a.findViewById(R.id.maintopbar);
		// A lone tap at (200, 800); 500 ms of looper time then lets its handling run.
		tap(map(a), 200, 800);
		idleFor(500);
		assertEquals(View.INVISIBLE, top.getVisibility());
		assertEquals(View.INVISIBLE, toolbar(a).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.buttonGPS).getVisibility());
		// In full screen the GPS button gives way to its full-screen copy.
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonGPS_for_full_screen).getVisibility());
		assertEquals(a.getString(R.string.MapClient_TextForFullScreen), ShadowToast.getTextOfLatestToast());
		tap(map(a), 200, 800);
		idleFor(500);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, toolbar(a).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonGPS).getVisibility());
	}

	@Test
	public void mapTipsRotate_tappingATipOpensTheLayersLink() {
		ActivityController<MapClient_Android_Activity> c = openMap();
		MapClient_Android_Activity a = c.get();
		TextView tip = a.findViewById(R.id.textview1);
		// The first plain-map tip comes from the maptips request for the maponly category.
		assertTrue(AppTestSupport.waitFor(() -> "拖動地圖查看附近資料".equals(tip.getText().toString())));
		assertEquals("maponly", server.lastQuery("maptips").get("category"));
		// Ten seconds of looper time rotate to the next tip.
		idleFor(10000);
		assertEquals("按放大鏡搜尋地方", tip.getText().toString());
		tip.performClick();
		// The plain map's tip carries no link, so tapping it starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());

		// the census layer, picked from all categories, has its own tips; its first carries the link
		MapClient_Setting.MapAllCategory_Activity_Select = "gcensus";
		MapClient_Setting.MapCurrentPushViewCategory = "AllCategory_Activity";
		// Pause and resume make the activity read the layer picked in AllCategory_Activity, as
		// when that screen returns.
		c.pause().resume();
		assertTrue(AppTestSupport.waitFor(() -> "gcensus".equals(server.lastQuery("maptips").get("category"))
				&& "按篩選選擇普查項目".equals(tip.getText().toString())));
		idleFor(10000);
		assertEquals("拖動地圖查看附近資料", tip.getText().toString());
		tip.performClick();
		// The census tip opens its link in a viewer: a page on the test server with the census
		// code and field.
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(server.address() + "/h5?code=CW01&field=t_pop", open.getDataString());
	}

	@Test
	public void locateMe_offersSettingsWithoutProviders_centresOnAFix_saysSoWhenTheFixIsNotInTheCity() {
		// The permission is granted before launch, so the test covers only the provider and
		// position paths.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<MapClient_Android_Activity> c = openMap();
		MapClient_Android_Activity a = c.get();
		MapClientView map = map(a);
		ShadowLocationManager gps = shadowOf(a.getSystemService(LocationManager.class));
		// Both providers off: the case in which the app offers the location settings.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		// location off: after 3 s the app offers the location settings, once
		a.findViewById(R.id.buttonGPS).performClick();
		idleFor(3000);
		AlertDialog ask = (AlertDialog) dialog(a);
		assertEquals(a.getString(R.string.MapClient_AskForGPS), shadowOf(ask).getTitle().toString());
		// The positive button opens the system location settings; idling the looper runs the
		// click's handling.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());

		// back from the settings with GPS on: the first fix centres the map on it and is logged
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The resume that follows the return from the settings, now with GPS on.
		c.pause().resume();
		// Counted before the position arrives, so exactly one new GPS log must follow it.
		int logs = server.count("maplogger_gps");
		gps.simulateLocation(location(22.2800, 114.1700));
		idleFor(3000);
		assertTrue(map.mapPointGPS.show);
		// 22.28 N, 114.17 E maps to about (835813, 815510) in the map's grid, within 500 units.
		assertEquals(835813, map.mapPointGPS.point.x, 500);
		assertEquals(815510, map.mapPointGPS.point.y, 500);
		assertEquals(map.mapPointGPS.point.x, map.pointCurrent.x, 1);
		assertEquals(map.mapPointGPS.point.y, map.pointCurrent.y, 1);
		assertTrue(AppTestSupport.waitFor(() -> server.count("maplogger_gps") == logs + 1));
		// The logged latitude is formatted with six decimals.
		assertEquals("22.280000", server.lastQuery("maplogger_gps").get("GPSLat"));

		// off and on again with a fix far from the city: the map stays and the user is told
		a.findViewById(R.id.buttonGPS).performClick();
		// The first press turns locate-me off and hides the GPS point; the next press turns it on
		// again.
		assertFalse(map.mapPointGPS.show);
		a.findViewById(R.id.buttonGPS).performClick();
		// A position far outside the city.
		gps.simulateLocation(location(51.5, -0.12));
		idleFor(3000);
		assertEquals(a.getString(R.string.MapClient_NoGPS_Location), ShadowToast.getTextOfLatestToast());
		assertFalse(map.mapPointGPS.show);
		// The centre stays at the earlier position.
		assertEquals(835813, map.pointCurrent.x, 500);
	}

	@Test
	public void bottomBarSwitchesTheLayer_itsPointsAndCountLoad_backReturnsToThePlainMap() {
		// Saved centre at zoom 5, so the layer requests have a known view; the gbus request below
		// carries ax = 833900.
		startAt(833900, 816350, 5);
		ActivityController<MapClient_Android_Activity> c = openMap();
		MapClient_Android_Activity a = c.get();
		MapClientView map = map(a);
		SegmentedControlButton bus = (SegmentedControlButton) toolbar(a).getChildAt(1);
		// the bar's badges count each layer around the view, the last one all of them
		assertTrue(AppTestSupport.waitFor(() -> bus.string_area_stat != null));
		int buses = Integer.parseInt(bus.string_area_stat), listings = Integer.parseInt(badge(a, 2));
		assertTrue(buses >= 3 && listings >= 1);
		// The all-categories badge is larger than the bus and listing badges together.
		assertTrue(Integer.parseInt(badge(a, 4)) > buses + listings);

		bus.performClick();
		// mapCategory is the static layer name the map loads points for.
		assertEquals("gbus", MapClient_Setting.mapCategory);
		assertTrue(AppTestSupport.waitFor(() -> map.listOfGbusDItem != null));
		assertEquals("833900", server.lastQuery("gbus").get("ax"));
		assertEquals(2, map.listOfGbusDItem.size());
		assertEquals("3", bus.string_area_stat); // the points loaded on the screen
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonListAll).getVisibility());
		// The top bar text changes to the bus layer's search prompt.
		assertEquals("Find bus stop", ((TextView) a.findViewById(R.id.topbarTextView1)).getText().toString().trim());
		assertTrue(AppTestSupport.waitFor(() -> "gbus".equals(server.lastQuery("maptips").get("category"))));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown is called directly; the first back from a layer returns to maponly and checks
		// the Map button.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("maponly", MapClient_Setting.mapCategory);
		assertTrue(((SegmentedControlButton) toolbar(a).getChildAt(0)).isChecked());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.buttonListAll).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.topbarButtonFake).getVisibility());
		// That first back starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());

		// back on the plain map: home
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The second back, on the plain map, starts an activity with the home category.
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void tappingAClusterListsItsItems_listAllListsTheLayer_anItemOpensItsDetail() {
		// Zoom 8 centred on the listing at (833000, 816500), so the tap at the screen centre lands
		// on it.
		startAt(833000, 816500, 8);
		MapClient_Android_Activity a = openMap().get();
		MapClientView map = map(a);
		// Child 2 of the bottom bar is the Listings button.
		toolbar(a).getChildAt(2).performClick();
		assertTrue(AppTestSupport.waitFor(() -> map.listOfGlistDItem != null));
		assertEquals(3, map.listOfGlistDItem.size());

		// the listing at the centre, its row with its photo
		tap(map, 360, 640);
		idleFor(500);
		Dialog cluster = dialog(a);
		ListView rows = cluster.findViewById(R.id.custom_dialog_listview1);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.maintopbar).getVisibility());
		// performItemClick with a freshly built row view, as a tap on row 0 would do.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(Glist_Detail_Activity.class.getName(), detail.getComponent().getClassName());
		// The clicked listing reaches the detail screen through glistAItem.
		assertEquals("L1001", MapClient_Setting.glistAItem.id);

		// next: the other cluster's items
		cluster.findViewById(R.id.custom_dialog_btn1).performClick();
		assertFalse(cluster.isShowing());
		// The first dialog closes at once; the second cluster's dialog needs a second of looper
		// time to appear.
		idleFor(1000);
		Dialog next = dialog(a);
		assertNotEquals(cluster, next);
		ListView nextRows = next.findViewById(R.id.custom_dialog_listview1);
		assertEquals(1, nextRows.getAdapter().getCount());
		// The second cluster is selected, index 1.
		assertEquals(1, MapClient_Setting.RootViewSelectedIndex);
		// the map counter's report comes back while the cluster is open: the choice stays
		MapClient_Setting.mapCounter = 5;
		MapClient_Setting.pointCounter = 2;
		map.mapcounter_send();
		assertTrue(AppTestSupport.waitFor(() -> MapClient_Setting.pointCounter == 0));
		assertEquals(1, MapClient_Setting.RootViewSelectedIndex);

		// The list-all action is logged on the server; the log count rises once it has run.
		int logs = server.count("log_listall");
		a.findViewById(R.id.buttonListAll).performClick();
		assertTrue(AppTestSupport.waitFor(() -> server.count("log_listall") > logs));
		Dialog all = dialog(a);
		assertNotEquals(cluster, all);
		ListView allRows = all.findViewById(R.id.custom_dialog_listview1);
		assertEquals(3, allRows.getAdapter().getCount());
		// Row 2 of the full list is listing L1008.
		allRows.performItemClick(allRows.getAdapter().getView(2, null, allRows), 2, 2);
		assertEquals(Glist_Detail_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("L1008", MapClient_Setting.glistAItem.id);
	}

	@Test
	public void aTransactionWithoutABlockIsListedByItsNameAndUnit() {
		startAt(836150, 815650, 8);
		MapClient_Setting.gtran_mkttype = "1"; // first-hand
		MapClient_Setting.gtran_regdate = "2"; // in the last six months
		MapClient_Android_Activity a = openMap().get();
		MapClientView map = map(a);
		// changeCategory switches the layer directly, without a bottom-bar button.
		a.changeCategory("gtran");
		assertTrue(AppTestSupport.waitFor(() -> map.listOfGtranDItem != null));
		a.findViewById(R.id.buttonListAll).performClick();
		idleFor(500);
		ListView rows = dialog(a).findViewById(R.id.custom_dialog_listview1);
		List<String> texts = new ArrayList<>();
		// Every row's texts, so the name-and-unit line may sit in any row; the failure message
		// prints them all.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			texts.addAll(AppTestSupport.texts(rows.getAdapter().getView(i, null, rows)));
		}
		assertTrue(texts.toString(), texts.contains("灣景大廈5樓D室"));
	}

	@Test
	public void draggingAListingAwayIsNoTap_aTapThatSlipsAFewPixelsStillOpensItsCluster() {
		startAt(833000, 816500, 8);
		MapClient_Android_Activity a = openMap().get();
		MapClientView map = map(a);
		toolbar(a).getChildAt(2).performClick();
		assertTrue(AppTestSupport.waitFor(() -> map.listOfGlistDItem != null));

		// zoomed out: a 150 px drag that starts on the listing only moves the map
		double x = map.pointCurrent.x;
		long t = SystemClock.uptimeMillis();
		// Starts on the listing at the centre and drags 150 px right in two 75 px moves.
		touch(map, MotionEvent.ACTION_DOWN, t, t, 360, 640);
		touch(map, MotionEvent.ACTION_MOVE, t, t + 50, 435, 640);
		touch(map, MotionEvent.ACTION_MOVE, t, t + 100, 510, 640);
		touch(map, MotionEvent.ACTION_UP, t, t + 150, 510, 640);
		idleFor(500);
		// A drag to the right moves the centre west: 150 px at the level-8 scale, halved, in map
		// units.
		assertEquals(x - 150 * map.arrayScaleX[8] / 2, map.pointCurrent.x, 1);
		// -1 replaces the setUp sentinel: the map cleared its selection and picked no item.
		assertEquals(-1, MapClient_Setting.RootViewSelectedIndex);
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

		// zoomed right in: a tap on the listing whose finger slips 8 px still opens its cluster
		Object before = map.listOfGlistDItem;
		// The old list is kept so the wait below sees a new one; this recentres on the listing at
		// level 0, the closest zoom, and reloads its points.
		map.downloadMapCenterAtXY(new DoublePoint(833000, 816500), 0, true, true);
		assertTrue(AppTestSupport.waitFor(() -> map.listOfGlistDItem != before && map.listOfGlistDItem != null));
		t = SystemClock.uptimeMillis();
		touch(map, MotionEvent.ACTION_DOWN, t, t, 360, 640);
		// The finger slips 8 px between down and up.
		touch(map, MotionEvent.ACTION_MOVE, t, t + 50, 368, 640);
		touch(map, MotionEvent.ACTION_UP, t, t + 100, 368, 640);
		idleFor(500);
		// Index 0: the cluster under the finger was selected.
		assertEquals(0, MapClient_Setting.RootViewSelectedIndex);
		assertTrue(dialog(a).isShowing());
	}

	@Test
	public void pinMenu_nearbyLayersWithCounts_bookmarkThePin_removeThePin() {
		// The map opens on the pin's spot, so a centre tap hits it.
		startAt(835500, 817000, 5);
		// Seeds the saved pin with its name and position; the map reads it at launch and shows the
		// pin.
		RuntimeEnvironment.getApplication().getSharedPreferences("mapPointSelectedPreferences", 0).edit()
				.putString("_Name", "My pin").putFloat("_X", 835500).putFloat("_Y", 817000).commit();
		MapClient_Android_Activity a = openMap().get();
		MapClientView map = map(a);
		assertTrue(map.mapPointSelected.show);
		SegmentedControlButton all = (SegmentedControlButton) toolbar(a).getChildAt(4);
		// Waits for the counts, since the menu rows quote the bottom-bar badges.
		assertTrue(AppTestSupport.waitFor(() -> all.string_area_stat != null));

		ListView menu = pinMenu(a);
		assertEquals("Search near My pin for:", shadowOf((AlertDialog) dialog(a)).getTitle().toString());
		// Rows 0 to 2 are the nearby layers with their badge counts, row 3 adds a bookmark and row
		// 4 removes the pin.
		assertEquals(List.of("Bus Routes (Total:" + badge(a, 1) + ")", "Listings (Total:" + badge(a, 2) + ")",
				"Restaurants (Total:" + badge(a, 3) + ")", "Add bookmark", "Remove pin"), rowTexts(menu));

		// add bookmark: the pin is saved under its name, and the success screen shows
		click(menu, 3);
		BookmarkRecord saved = MapClient_Setting.readBookmark().get(0);
		assertEquals("My pin", saved.name);
		// Bookmark coordinates are stored as text with six decimals.
		assertEquals("835500.000000", saved.x);
		assertEquals("817000.000000", saved.y);
		assertEquals(Bookmark_Success_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// a nearby layer: the map switches to it
		click(pinMenu(a), 2);
		// Each action reopens the menu with a fresh centre tap; row 2 is Restaurants, whose layer
		// is gocfood00 on bottom-bar child 3.
		assertEquals("gocfood00", MapClient_Setting.mapCategory);
		assertTrue(((SegmentedControlButton) toolbar(a).getChildAt(3)).isChecked());

		// remove pin
		click(pinMenu(a), 4);
		assertFalse(map.mapPointSelected.show);
		// With the pin gone, a centre tap toggles full screen instead of opening the menu.
		tap(map, 360, 640);
		idleFor(500);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.maintopbar).getVisibility());
	}

	@Test
	public void bookmarkThisSpotOnTheListingsLayer_namesItAfterTheNearestPlaceAndKeepsTheLayerAndItsFilter() {
		ActivityController<MapClient_Android_Activity> c = openMap();
		MapClient_Android_Activity a = c.get();
		MapClientView map = map(a);
		// Listings layer, then a filter of list type 1 and ad type 2 that the bookmark must carry.
		toolbar(a).getChildAt(2).performClick();
		MapClient_Setting.glist_listtype = "1";
		MapClient_Setting.glist_adtype = "2";

		// Found by its icon among the visible top-bar groups.
		topbarButton(a, R.drawable.btn_addbookmark_u).performClick();
		// The nearest-place lookup answers before the naming popup opens; the wait polls until an
		// activity starts.
		Intent popup = waitForStarted(a, Bookmark_Popup_Activity.class);
		// The lookup is sent the map centre; the integer part of mlpt_x must match the centre's.
		assertEquals(String.valueOf((int) map.pointCurrent.x), server.lastQuery("addbookmark_getnearestplace").get("mlpt_x").split("\\.")[0]);
		// The proposed name joins the layer name, the rent label for list type 1 in brackets and
		// the place from the server, with a trailing space.
		assertEquals(a.getString(R.string.MapClient_MapCategory_glist) + "[" + a.getString(R.string.MapClient_Rent1) + "] - 尖沙咀 ", popup.getStringExtra("name"));

		// the popup's OK hands the name back; the map saves its centre on the listings layer
		MapClient_Setting.Bookmark_Popup_Success_Text = "Near work";
		// Resuming reads Bookmark_Popup_Success_Text, saves the bookmark and starts the success
		// screen.
		c.pause().resume();
		waitForStarted(a, Bookmark_Success_Activity.class);
		BookmarkRecord saved = MapClient_Setting.readBookmark().get(0);
		assertEquals("Near work", saved.name);
		// x and y are stored in the default %f format, six decimals.
		assertEquals(String.format("%f", map.pointCurrent.x), saved.x);
		assertEquals(String.format("%f", map.pointCurrent.y), saved.y);
		// Zoom is the default level 5.
		assertEquals("5", saved.z);
		assertEquals("glist", saved.cat);
		assertEquals("map", saved.cat_type);
		assertEquals("2", saved.cat_adtype);
		assertEquals("1", saved.listtype);
	}

	@Test
	public void shareTheMap_namesItAfterTheNearestPlace_thenSendsASnapshotAndTheText() throws Exception {
		// The share needs mounted external storage for its snapshot.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as on a device, the public Pictures folder lies inside external storage
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		ActivityController<MapClient_Android_Activity> c = openMap();
		MapClient_Android_Activity a = c.get();
		// Emptied so the wait below ends only once this share's lookup has answered.
		MapClient_Setting.Addbookmark_Getnearestplace_Text = "";
		topbarButton(a, R.drawable.btn_share_u).performClick();
		assertTrue(AppTestSupport.waitFor(() -> MapClient_Setting.Addbookmark_Getnearestplace_Text.length() > 0));
		idleFor(500);
		Intent popup = shadowOf(a).getNextStartedActivity();
		assertEquals(Bookmark_Popup_Activity.class.getName(), popup.getComponent().getClassName());
		assertEquals(a.getString(R.string.MapClient_NameForSharing), popup.getStringExtra("title"));
		assertEquals("尖沙咀", popup.getStringExtra("name"));

		MapClient_Setting.Bookmark_Popup_Success_Text = "Meet here";
		// Resuming with the popup's text sends the share: a chooser wrapping a SEND intent.
		c.pause().resume();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals("Meet here", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", image.getScheme());
		// The content URI opens to a stream holding at least one byte of the image.
		assertTrue(image.toString(), a.getContentResolver().openInputStream(image).read() != -1);
	}

	@Test
	public void topBarOpensSearchHotspotsFiltersAllCategoriesBookmarksAndTheDisclaimer() {
		MapClient_Android_Activity a = openMap().get();
		// Each assertStarted takes the next started intent from the queue, so the checks must
		// follow the clicks in order.
		a.findViewById(R.id.topbarButtonFake).performClick();
		assertStarted(a, SearchableActivity.class);
		assertEquals("SearchableActivity", MapClient_Setting.MapCurrentPushViewCategory);
		topbarButton(a, R.drawable.btn_hotspot_u).performClick();
		assertStarted(a, SearchableActivity.class);
		// The hotspot button opens search with the keyboard kept hidden.
		assertTrue(MapClient_Setting.searchViewKeyBoardHidden);
		topbarButton(a, R.drawable.more_icon_v4).performClick();
		assertStarted(a, AllCategory_Activity.class);
		// On the plain map, the All categories bar button opens the same screen as the filter
		// icon.
		toolbar(a).getChildAt(4).performClick();
		assertStarted(a, AllCategory_Activity.class);
		assertEquals("AllCategory_Activity", MapClient_Setting.MapCurrentPushViewCategory);
		topbarButton(a, R.drawable.btn_bookmark_u).performClick();
		assertStarted(a, Bookmark_Activity.class);
		assertEquals("Bookmark_Activity", MapClient_Setting.MapCurrentPushViewCategory);
		a.findViewById(R.id.buttondisclaimer).performClick();
		assertStarted(a, MapClient_Android_Activity_Disclaimer.class);

		// on a layer the filter button opens that layer's filter
		toolbar(a).getChildAt(2).performClick();
		// On the listings layer the same icon opens the listings filter, and on the bus layer the
		// bus filter.
		topbarButton(a, R.drawable.more_icon_v4).performClick();
		assertStarted(a, Glist_Filtering_Activity.class);
		assertEquals("glist", MapClient_Setting.MapAllCategory_Activity_Select);
		toolbar(a).getChildAt(1).performClick();
		topbarButton(a, R.drawable.more_icon_v4).performClick();
		assertStarted(a, Gbus_Filtering_Activity.class);
		// Nothing else was started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aMapSourceThatCannotBeFetchedTakesTheLaunchImageDown() {
		String address = MapClient_Setting.serverAddress;
		MapClient_Setting.serverAddress = "http://127.0.0.1:9"; // the backend does not answer
		try {
			// setup() runs the whole start-up; the wait ends when the failed fetch takes the
			// launch image down.
			MapClient_Android_Activity a = Robolectric.buildActivity(MapClient_Android_Activity.class, launcher()).setup().get();
			assertTrue(AppTestSupport.waitFor(() -> a.findViewById(R.id.launchimage).getVisibility() == View.INVISIBLE));
			assertEquals(View.VISIBLE, a.findViewById(R.id.main_button_zoom_in).getVisibility());
		} finally {
			// serverAddress is static; restoring it keeps later tests on the test server.
			MapClient_Setting.serverAddress = address;
		}
	}

	@Test
	public void offline_showsTheReloadPageAndItsDialog_reloadOnceOnlineOpensTheMap() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Mobile and Wi-Fi both disconnected, so the app sees no network.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		MapClient_Android_Activity a = Robolectric.buildActivity(MapClient_Android_Activity.class, launcher()).setup().get();
		// Offline, the main layout is not built; only the launch page and its dialog show.
		assertNull(a.findViewById(R.id.mainlayout));
		assertNotNull(a.findViewById(R.id.launchimage).getBackground());
		AlertDialog dialog = (AlertDialog) dialog(a);
		assertEquals(a.getString(R.string.MapClient_No_Network_Title), shadowOf(dialog).getMessage().toString());
		assertEquals(a.getString(R.string.MapClient_Reload), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(a.getString(R.string.MapClient_LeaveApp), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// still offline: reload shows the page again
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog again = (AlertDialog) dialog(a);
		// A new dialog, not the first one shown again.
		assertNotEquals(dialog, again);
		assertNull(a.findViewById(R.id.mainlayout));

		// online: reload opens the map
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Reload now finds Wi-Fi connected and builds the map.
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(a.findViewById(R.id.mainlayout));
		assertTrue(AppTestSupport.waitFor(() -> MapClient_Setting.mapSourceIsReady && tilesDrawn(map(a))));

		// leave app
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// A fresh offline launch, for the dialog's leave button.
		MapClient_Android_Activity off = Robolectric.buildActivity(MapClient_Android_Activity.class, launcher()).setup().get();
		((AlertDialog) dialog(off)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving finishes the activity.
		assertTrue(off.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Where the map opens: what the app saved when it last stopped (mapPreferences). */
	private static void startAt(float x, float y, int z) {
		// commit() writes synchronously, so the values are in place before openMap launches the
		// activity.
		RuntimeEnvironment.getApplication().getSharedPreferences("mapPreferences", 0).edit()
				.putString("city", "hk").putFloat("pointCurrentX", x).putFloat("pointCurrentY", y).putInt("currentZ", z).commit();
	}

	/**
	 * A GPS-provider location for simulateLocation with accuracy, wall time and elapsed-realtime
	 * set, the fields Android checks before treating a location as complete.
	 */
	private static Location location(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/**
	 * The launcher intent, as when the app is opened from the home screen.
	 */
	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/**
	 * Builds and fully starts the activity, waits for a ready source and drawn tiles, then drops
	 * the starts made during launch so each test sees only those its own actions cause.
	 */
	private ActivityController<MapClient_Android_Activity> openMap() {
		ActivityController<MapClient_Android_Activity> c = Robolectric.buildActivity(MapClient_Android_Activity.class, launcher()).setup();
		assertTrue(AppTestSupport.waitFor(() -> MapClient_Setting.mapSourceIsReady && tilesDrawn(map(c.get()))));
		shadowOf(c.get()).clearNextStartedActivities();
		return c;
	}

	/**
	 * The map view is the second child of the main layout, which exists only once the map page is
	 * built.
	 */
	private static MapClientView map(MapClient_Android_Activity a) {
		return (MapClientView) ((ViewGroup) a.findViewById(R.id.mainlayout)).getChildAt(1);
	}

	/** The bottom category bar: the RadioGroup the activity appends to the main layout. */
	private static RadioGroup toolbar(MapClient_Android_Activity a) {
		ViewGroup main = a.findViewById(R.id.mainlayout);
		return (RadioGroup) main.getChildAt(main.getChildCount() - 1);
	}

	/** True when the map view draws tiles at its centre and its four corners. */
	private static boolean tilesDrawn(MapClientView view) {
		// The view must be laid out, since createBitmap rejects a zero width or height; a new
		// ARGB_8888 bitmap is fully transparent, so a non-zero pixel means something was drawn
		// there.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		// Last pixel indices; on the 720 × 1280 view w = 719, h = 1279, and the centre checked is
		// (359, 639).
		int w = b.getWidth() - 1, h = b.getHeight() - 1;
		return b.getPixel(w / 2, h / 2) != 0 && b.getPixel(0, 0) != 0 && b.getPixel(w, 0) != 0 && b.getPixel(0, h) != 0 && b.getPixel(w, h) != 0;
	}

	private static void touch(View v, int action, long down, long time, float x, float y) {
		// A single-pointer event with no meta state, recycled once the view has handled it.
		MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A two-finger event: the first finger at (x0, 640), the second at (x1, 640). */
	private static void touch2(View v, int action, long down, float x0, float x1) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = 640;
		}
		// Two pointers, event time 100 ms after down; then meta and button state 0, x and y
		// precision 1, device 0, no edge flags, source 0 and flags 0.
		MotionEvent e = MotionEvent.obtain(down, down + 100, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Down and up at the same spot, 50 ms apart.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(v, MotionEvent.ACTION_UP, t, t + 50, x, y);
	}

	/** The count badge of a bottom-bar button. */
	private static String badge(MapClient_Android_Activity a, int button) {
		return ((SegmentedControlButton) toolbar(a).getChildAt(button)).string_area_stat;
	}

	/** The shown top-bar button with that icon. */
	private static View topbarButton(MapClient_Android_Activity a, int icon) {
		// Searches only visible RadioGroups, since the top bar holds several groups and the tests
		// want the one on screen; every child of such a group is cast to SegmentedControlButton.
		ViewGroup bar = a.findViewById(R.id.maintopbar);
		for (int g = 0; g < bar.getChildCount(); g++) {
			if (bar.getChildAt(g) instanceof RadioGroup && bar.getChildAt(g).getVisibility() == View.VISIBLE) {
				ViewGroup group = (ViewGroup) bar.getChildAt(g);
				for (int i = 0; i < group.getChildCount(); i++) {
					if (((SegmentedControlButton) group.getChildAt(i)).iconID == icon) {
						return group.getChildAt(i);
					}
				}
			}
		}
		// No visible button with that icon fails the test.
		throw new AssertionError("no shown top-bar button " + icon);
	}

	private static Intent waitForStarted(MapClient_Android_Activity a, Class<?> type) {
		// A one-slot array lets the lambda keep the intent it took, since lambdas capture only
		// effectively final locals; getNextStartedActivity removes the intent from the queue, so
		// it must be kept here.
		Intent[] next = new Intent[1];
		assertTrue(type.getName(), AppTestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static void assertStarted(MapClient_Android_Activity a, Class<?> type) {
		// Takes the next started intent without waiting; null fails with the expected class name.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(type.getName(), next);
		assertEquals(type.getName(), next.getComponent().getClassName());
	}

	/** Taps the pin at the centre of the map and returns the list of the menu it opens. */
	private static ListView pinMenu(MapClient_Android_Activity a) {
		// The pin sits at the map centre, (360, 640) on this screen.
		tap(map(a), 360, 640);
		idleFor(500);
		return ((AlertDialog) dialog(a)).getListView();
	}

	/** The last dialog this activity showed (activities of earlier tests may still answer late downloads). */
	private static Dialog dialog(Activity a) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first, so the most recent dialog of this activity wins.
		for (int i = shown.size() - 1; i >= 0; i--) {
			// A dialog's context may wrap the activity, so the chain of base contexts is followed
			// until it reaches the activity or stops at a context that is no wrapper.
			for (Context c = shown.get(i).getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
				if (c == a) {
					return shown.get(i);
				}
			}
		}
		throw new AssertionError("no dialog shown");
	}

	private static void click(ListView list, int row) {
		// Idles the main looper after the click so work it posted runs before the caller checks.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> rowTexts(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's texts joined with single spaces into one string per row.
			out.add(String.join(" ", AppTestSupport.texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	private static void idleFor(long ms) {
		// Advances the main looper's clock by ms and runs every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
