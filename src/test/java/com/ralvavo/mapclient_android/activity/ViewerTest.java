/*
 * Robolectric tests that start each viewer screen with the extras its callers pass, then check its
 * views, the toasts, the intents it starts and the requests the MapServer records. setUp resets
 * the static MapClient_Setting values and the shadow's static checkPage before each test, so one
 * test's state cannot satisfy the next test's assertions. The CheckPageWebView shadow, registered
 * through @Config, keeps the WebView that receives a JavaScript interface. pageCalls then acts as
 * that page's script: it invokes an interface method reflectively and drains the main looper.
 * Small helpers build intents from key/value pairs and collect the texts of windows and list rows.
 */
package com.ralvavo.mapclient_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralvavo.mapclient_android.AppTestSupport;
import com.ralvavo.mapclient_android.Custom_ImageView;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.my.MyList;
import com.ralvavo.mapclient_android.my.MyListActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.android.maps.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.MapServer;

/** Street view, the image, video and web viewers, the disclaimer, the census intro and the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ViewerTest.CheckPageWebView.class)
public class ViewerTest {
	/**
	 * Set in setUp from AppTestSupport.server(); address() builds the photo and video URLs, and
	 * lastQuery/count show which requests the screens made.
	 */
	private MapServer server;

	/** Keeps the WebView the "streetView" object is given to (the street view check page's), so the test can act as the page. */
	@Implements(WebView.class)
	public static class CheckPageWebView extends ShadowWebView {
		/**
		 * Static because the tests have no reference to the shadow instance; setUp clears it, so
		 * waitFor only succeeds once the current screen's page gets its interface.
		 */
		static WebView checkPage;
		/**
		 * Robolectric fills this with the real WebView the shadow stands for, which is the object
		 * checkPage keeps.
		 */
		@RealObject
		WebView self;

		@Implementation
		@Override
		protected void addJavascriptInterface(Object obj, String name) {
			// Keeps ShadowWebView's own record of the interface, which pageCalls later looks up by
			// name with getJavascriptInterface("streetView").
			super.addJavascriptInterface(obj, name);
			// Records the last WebView given any interface, whatever its name; in these tests that
			// is only the street view check page.
			checkPage = self;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		// These values travel into requests: the disclaimer test asserts city=hk and
		// uniqueIdentifier=device-1 on the query.
		MapClient_Setting.setCity("hk");
		MapClient_Setting.uniqueIdentifier = "device-1";
		// Cleared so the "StreetView_Activity_No_StreetView" assertion can pass only if the screen
		// sets it during that test.
		MapClient_Setting.MapCurrentPushViewCategory = null;
		CheckPageWebView.checkPage = null;
	}

	// ---- helpers

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() drives the activity through create, start, post-create, resume and visible, so
		// views exist and are laid out before the test reads them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent extras(String... keyValues) {
		Intent i = new Intent();
		// Takes the arguments in pairs, so an odd count throws ArrayIndexOutOfBoundsException on
		// keyValues[k + 1]. For example, extras("x", "833000", "y", "816500") puts two String
		// extras, x and y.
		for (int k = 0; k < keyValues.length; k += 2) {
			i.putExtra(keyValues[k], keyValues[k + 1]);
		}
		return i;
	}

	private static List<String> texts(Activity a) {
		return AppTestSupport.texts(a.getWindow().getDecorView());
	}

	private static List<String> rowTexts(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter build each row fresh, so every row is read,
			// including rows the ListView has not laid out.
			out.addAll(AppTestSupport.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	private String photo(String name) {
		// For example, photo("viewer_a.png") gives the server address followed by
		// "/photo/viewer_a.png"; the tests count requests by that file name.
		return server.address() + "/photo/" + name;
	}

	private static void installStreetViewApp() {
		PackageInfo app = new PackageInfo();
		app.packageName = "com.google.android.street";
		// The screen treats this package as the street view app being present. Without it, the
		// screen takes the MapClient_No_StreetView_Device toast path checked in the second test.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	/** What the check page's script does: call a method of the "streetView" object, which a page can reach only when it is marked for JavaScript. */
	private static void pageCalls(String method, String arg) throws Exception {
		// Throws NullPointerException if no page has received an interface yet, so callers first
		// wait for checkPage to be set.
		Object js = shadowOf(CheckPageWebView.checkPage).getJavascriptInterface("streetView");
		java.lang.reflect.Method m = js.getClass().getMethod(method, String.class);
		// WebView exposes only methods marked @JavascriptInterface to scripts, so an unmarked
		// method would pass a plain reflective call but fail on a real page.
		assertTrue(method + " is not reachable from the page", m.isAnnotationPresent(JavascriptInterface.class));
		m.invoke(js, arg);
		// Runs the main-looper work the callback posted, such as a toast or starting an activity,
		// before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- street view

	@Test
	public void streetViewLooksTheLocationUpChecksItOnThePageAndHandsItToStreetView() throws Exception {
		installStreetViewApp();
		// as the listing detail screen opens it: the listing's grid coordinates
		ActivityController<StreetView_Activity> c = Robolectric.buildActivity(StreetView_Activity.class, extras("x", "833000", "y", "816500")).setup();
		// The coordinate look-up answers asynchronously, so the test polls until the check page
		// has been given its interface.
		assertTrue(AppTestSupport.waitFor(() -> CheckPageWebView.checkPage != null));
		assertEquals("833000", server.lastQuery("streetview").get("ax"));
		assertEquals("816500", server.lastQuery("streetview").get("ay"));

		WebView page = CheckPageWebView.checkPage;
		assertEquals("file:///android_asset/streetview_js_check.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream in = c.get().getAssets().open("streetview_js_check.html")) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Confirms the bundled page still defines startup and calls back
			// streetView.setLatLngStr, the contract pageCalls acts out.
			assertTrue(html.contains("function startup(") && html.contains("streetView.setLatLngStr("));
		}
		// The test fires onPageFinished itself; the screen answers by loading a javascript: URL
		// that calls startup with the looked-up latitude and longitude.
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/streetview_js_check.html");
		// These are the coordinates the server's streetview answer gives for ax=833000 and
		// ay=816500.
		assertEquals("javascript:startup(22.288931,114.142693)", shadowOf(page).getLastLoadedUrl());

		// Any reply other than "BAD_STATUS" makes the screen start street view; the heading in the
		// resulting URI is 315 here, against 90 when RotationAngle is passed.
		pageCalls("setLatLngStr", "150");
		Intent street = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, street.getAction());
		assertEquals("google.streetview:cbll=22.288931,114.142693&cbp=1,315.000000,,1,1.0&mz=21", street.getDataString());

		// Pausing and then resuming stands for coming back from the started app; the screen then
		// finishes instead of staying on the check page.
		c.pause().resume(); // back from the street view app
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void streetViewTakesGivenCoordinatesStraightOnAndReportsWhenItCannot() throws Exception {
		// no street view app
		int lookups = server.count("streetview");
		StreetView_Activity none = open(StreetView_Activity.class, extras("x", "833000", "y", "816500"));
		assertEquals(none.getString(R.string.MapClient_No_StreetView_Device), ShadowToast.getTextOfLatestToast());
		// With no street view package the screen toasts and finishes at once, before any look-up
		// or check page.
		assertTrue(none.isFinishing());

		installStreetViewApp();
		// coordinates and heading given: no look-up, no check
		StreetView_Activity direct = open(StreetView_Activity.class, extras("lat", "22.25", "lon", "114.125", "RotationAngle", "90"));
		assertEquals("google.streetview:cbll=22.250000,114.125000&cbp=1,90.000000,,1,1.0&mz=21",
				shadowOf(direct).getNextStartedActivity().getDataString());
		assertEquals(lookups, server.count("streetview"));

		// the page finds no panorama
		StreetView_Activity bad = open(StreetView_Activity.class, extras("x", "833000", "y", "816500"));
		assertTrue(AppTestSupport.waitFor(() -> CheckPageWebView.checkPage != null));
		// "BAD_STATUS" is the page's report of no panorama; the screen toasts, sets
		// MapCurrentPushViewCategory and finishes without starting an activity.
		pageCalls("setLatLngStr", "BAD_STATUS");
		assertEquals(bad.getString(R.string.MapClient_No_StreetView), ShadowToast.getTextOfLatestToast());
		assertEquals("StreetView_Activity_No_StreetView", MapClient_Setting.MapCurrentPushViewCategory);
		assertTrue(bad.isFinishing());
		assertNull(shadowOf(bad).getNextStartedActivity());
	}

	/**
	 * Under a German locale a plain String.format would write "22,250000". Expecting points shows
	 * the screen formats coordinates independently of the locale, both in the intent URI and in
	 * the startup call, where a comma would also split the arguments.
	 */
	@Test
	@Config(qualifiers = "de-rDE-w360dp-h640dp-xhdpi") // a device whose numbers take a decimal comma
	public void streetViewWritesCoordinatesWithDecimalPointsWhereTheDeviceUsesCommas() throws Exception {
		installStreetViewApp();
		StreetView_Activity direct = open(StreetView_Activity.class, extras("lat", "22.25", "lon", "114.125", "RotationAngle", "90"));
		assertEquals("google.streetview:cbll=22.250000,114.125000&cbp=1,90.000000,,1,1.0&mz=21",
				shadowOf(direct).getNextStartedActivity().getDataString());

		open(StreetView_Activity.class, extras("x", "833000", "y", "816500"));
		assertTrue(AppTestSupport.waitFor(() -> CheckPageWebView.checkPage != null));
		WebView page = CheckPageWebView.checkPage;
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/streetview_js_check.html");
		assertEquals("javascript:startup(22.288931,114.142693)", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void streetViewReportsAPlaceTheLookUpDoesNotFind() {
		installStreetViewApp();
		// grid coordinates outside the city: the look-up answers with no row
		StreetView_Activity a = open(StreetView_Activity.class, extras("x", "900000", "y", "900000"));
		// The empty look-up answer arrives asynchronously, so the test waits for the screen to
		// finish rather than asserting at once.
		assertTrue(AppTestSupport.waitFor(a::isFinishing));
		assertEquals("900000", server.lastQuery("streetview").get("ax"));
		assertEquals(a.getString(R.string.MapClient_No_StreetView), ShadowToast.getTextOfLatestToast());
		// Still null, because the check page is never loaded when the look-up finds no row.
		assertNull(CheckPageWebView.checkPage);
	}

	// ---- images

	@Test
	public void photoViewerStepsThroughTheListingPhotosBothWays() {
		// as the listing detail screen opens several photos without captions
		Intent i = extras("url", photo("viewer_a.png"), "title", "Harbour View");
		i.putStringArrayListExtra("listOfImage", new ArrayList<>(Arrays.asList(photo("viewer_a.png"), photo("viewer_b.png"), photo("viewer_c.png"))));
		Custom_ImageView_Activity a = open(Custom_ImageView_Activity.class, i);
		Custom_ImageView image = (Custom_ImageView) a.findViewById(R.id.imageView);
		TextView title = (TextView) a.findViewById(R.id.topbarTextView1);
		String p = a.getString(R.string.MapClient_Photo);
		// Photos arrive over HTTP off the main thread; a non-null drawable means the first photo
		// has been shown.
		assertTrue(AppTestSupport.waitFor(() -> image.getDrawable() != null));
		// The title is the photo label plus a 1-based "(position/total)".
		assertEquals(p + " (1/3)", title.getText().toString());

		RadioGroup buttons = (RadioGroup) a.findViewById(R.id.radioItems);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		// In this group, child 2 moves to the next photo and child 1 to the previous one: (1/3) to
		// (2/3).
		buttons.getChildAt(2).performClick(); // next
		assertEquals(p + " (2/3)", title.getText().toString());
		// Exactly one request shows the new photo is fetched once when it is shown.
		assertTrue(AppTestSupport.waitFor(() -> server.count("viewer_b.png") == 1));
		buttons.getChildAt(1).performClick(); // previous
		// From (2/3), previous gives (1/3), and previous again wraps round to (3/3).
		buttons.getChildAt(1).performClick(); // previous again: round to the last
		assertEquals(p + " (3/3)", title.getText().toString());
		assertTrue(AppTestSupport.waitFor(() -> server.count("viewer_c.png") == 1));

		a.findViewById(R.id.left_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void photoListShowsCaptionedThumbnailsAndOpensThePhotoWithItsCaption() {
		// as the listing detail screen opens captioned photos
		Intent i = extras("title", "Harbour View");
		i.putStringArrayListExtra("listOfThumbnail", new ArrayList<>(Arrays.asList(photo("fp_s1.png"), photo("fp_s2.png"))));
		i.putStringArrayListExtra("listOfImage", new ArrayList<>(Arrays.asList(photo("fp_1.png"), photo("fp_2.png"))));
		i.putStringArrayListExtra("listOfCaption", new ArrayList<>(Arrays.asList("Floor plan", "Living room")));
		MultiImage_ListView_Activity a = open(MultiImage_ListView_Activity.class, i);
		ListView list = (ListView) a.findViewById(R.id.listview1);
		// Each row's only text is its caption; the thumbnail URLs are fetched separately.
		assertEquals(Arrays.asList("Floor plan", "Living room"), rowTexts(list));
		assertTrue(texts(a).contains("Harbour View"));
		// At least one, because rowTexts also built rows through getView, which may fetch the same
		// thumbnail more than once.
		assertTrue(AppTestSupport.waitFor(() -> server.count("fp_s2.png") >= 1));

		// Clicking row 1 opens the photo viewer with the full image at the same index, fp_2.png,
		// not its thumbnail fp_s2.png.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(Custom_ImageView_Activity.class.getName(), photo.getComponent().getClassName());
		assertEquals(photo("fp_2.png"), photo.getStringExtra("url"));

		// Opening the captured intent shows the list screen passes on both the title and the
		// clicked row's caption.
		Custom_ImageView_Activity viewer = open(Custom_ImageView_Activity.class, photo);
		assertTrue(texts(viewer).containsAll(Arrays.asList("Harbour View", "Living room")));
		Custom_ImageView image = (Custom_ImageView) viewer.findViewById(R.id.imageView);
		assertTrue(AppTestSupport.waitFor(() -> image.getDrawable() != null));
	}

	@Test
	public void pagedPhotosFlingToTheNextPhotoWithItsCaption() {
		Intent i = new Intent();
		i.putStringArrayListExtra("listOfImage", new ArrayList<>(Arrays.asList(photo("page_1.png"), photo("page_2.png"), photo("page_3.png"))));
		i.putStringArrayListExtra("listOfCaption", new ArrayList<>(Arrays.asList("one", "two", "three")));
		MultiImage_Activity a = open(MultiImage_Activity.class, i);
		// Lets posted layout and loading work run before the texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		String p = a.getString(R.string.MapClient_Photo);
		assertTrue(texts(a).containsAll(Arrays.asList(p + " (1/3)", "one")));
		assertTrue(AppTestSupport.waitFor(() -> server.count("page_1.png") == 1));
		// Only the visible page's photo is fetched at first; page_2.png is requested only after
		// the fling.
		assertEquals(0, server.count("page_2.png"));

		ViewGroup pages = (ViewGroup) a.findViewById(R.id.flingScrollViewer);
		int w = pages.getWidth();
		// The width is non-zero because setup() lays the view out at the screen size set by the
		// qualifiers.
		assertTrue(w > 0);
		long t = SystemClock.uptimeMillis();
		int y = pages.getHeight() / 2;
		// The finger moves left from w - 20 to w / 5, farther than half the page width, in steps
		// 20 ms apart; the viewer takes this as a move to the next page.
		int[][] moves = {{MotionEvent.ACTION_DOWN, w - 20}, {MotionEvent.ACTION_MOVE, w - 120}, {MotionEvent.ACTION_MOVE, w * 2 / 5}, {MotionEvent.ACTION_MOVE, w / 5}, {MotionEvent.ACTION_UP, w / 5}};
		for (int k = 0; k < moves.length; k++) {
			MotionEvent e = MotionEvent.obtain(t, t + 20 * k, moves[k][0], moves[k][1], y, 0);
			pages.dispatchTouchEvent(e);
			e.recycle();
		}
		assertTrue(texts(a).containsAll(Arrays.asList(p + " (2/3)", "two")));
		assertTrue(AppTestSupport.waitFor(() -> server.count("page_2.png") == 1));
		// One second of looper time lets the snap animation run to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the snap animation's time
		pages.computeScroll(); // what the next frame does
		// A scroll of exactly one page width means the second page is now fully in place.
		assertEquals(w, pages.getScrollX());
	}

	// ---- video and web pages

	@Test
	public void videoViewPlaysTheListingVideo() {
		String video = server.address() + "/video/L1001.mp4"; // the agent video's Vdo360URL
		Custom_VideoView_Activity a = open(Custom_VideoView_Activity.class, extras("video", video));
		VideoView v = (VideoView) a.findViewById(R.id.custom_video_view_activity_viedoview);
		// The shadow records the path given to the VideoView, so the listing's URL must reach it
		// unchanged.
		assertEquals(video, shadowOf(v).getVideoPath());
		// Playing right after setup shows the screen starts playback as soon as it opens.
		assertTrue(v.isPlaying());
	}

	@Test
	@Config(qualifiers = "+land")
	public void videoStartedInLandscapeTurnsToPortraitThenFillsTheScreenOnlyInLandscape() {
		ActivityController<Custom_VideoView_Activity> c = Robolectric.buildActivity(Custom_VideoView_Activity.class,
				extras("video", server.address() + "/video/L1001.mp4")).setup();
		VideoView v = (VideoView) c.get().findViewById(R.id.custom_video_view_activity_viedoview);
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange(); // the first turn is to portrait: the layout stays as it was
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, v.getLayoutParams().height);
		// Only from the second turn on does the height follow the orientation: MATCH_PARENT in
		// landscape, WRAP_CONTENT in portrait.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, v.getLayoutParams().height);
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, v.getLayoutParams().height);
	}

	@Test
	public void webScreensLoadTheirAddress() {
		// the census detail's page
		String h5 = server.address() + "/h5?code=CW01&field=t_pop&platform=Android";
		WebviewActivity census = open(WebviewActivity.class, extras("url", h5));
		// The loaded URL must equal the extra exactly, query string included.
		assertEquals(h5, shadowOf((WebView) census.findViewById(R.id.webView)).getLastLoadedUrl());
		census.findViewById(R.id.btn_close).performClick();
		assertTrue(census.isFinishing());

		// the restaurant's review page, with its title
		String page = server.address() + "/review/GOCFOOD10001";
		WebOnly_Activity review = open(WebOnly_Activity.class, extras("url", page, "title", "Harbour Cafe"));
		assertEquals(page, shadowOf((WebView) review.findViewById(R.id.webview1)).getLastLoadedUrl());
		assertTrue(texts(review).contains("Harbour Cafe"));
	}

	// ---- disclaimer and census intro

	@Test
	public void disclaimerShowsCopyrightDisclaimerAndPrivacyTexts() {
		MapClient_Android_Activity_Disclaimer a = open(MapClient_Android_Activity_Disclaimer.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.listview1);
		// The list gets an adapter only after the disclaimer_all answer arrives, so the test waits
		// for it.
		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null));
		assertEquals("hk", server.lastQuery("disclaimer_all").get("city"));
		assertEquals("device-1", server.lastQuery("disclaimer_all").get("uniqueIdentifier"));
		List<String> rows = rowTexts(list);
		// Headings come from string resources and body texts from the server's answer; each is
		// expected as its own row.
		for (String s : new String[] {a.getString(R.string.MapClient_Copyright), "版權所有 示範資料。", a.getString(R.string.MapClient_Disclaimer), "本程式資料只供參考。",
				a.getString(R.string.MapClient_Disclaimer_Privacy_Policy), "本程式只在本機處理資料。"}) {
			assertTrue(s + " in " + rows, rows.contains(s));
		}
		assertTrue(texts(a).contains(a.getString(R.string.MapClient_Disclaimer_Title)));
	}

	@Test
	public void censusIntroShowsItsRows() {
		MapClient_Android_Activity_Gcensus_Intro a = open(MapClient_Android_Activity_Gcensus_Intro.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.listview1);
		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null));
		List<String> rows = rowTexts(list);
		// Resource headings and the server's body texts are expected together in the intro list's
		// rows.
		for (String s : new String[] {a.getString(R.string.MapClient_gcensus_intro), "人口普查地圖以顏色顯示各區的統計數字。",
				a.getString(R.string.MapClient_gcensus_intro_desc), "(1)intro2", "按篩選選擇統計項目，按區域查看詳情。"}) {
			assertTrue(s + " in " + rows, rows.contains(s));
		}
	}

	// ---- screens nothing starts

	@Test
	public void screensNothingStartsWorkWhenStarted() {
		Custom_Test_Activity test = open(Custom_Test_Activity.class, new Intent());
		RadioGroup group = (RadioGroup) test.findViewById(R.id.radioGroupThreeItems);
		assertEquals(1, group.getChildCount());
		// The test screen's group holds a single SegmentedControlButton, whose iconID is
		// btn_hotspot_u.
		assertEquals(R.drawable.btn_hotspot_u, ((SegmentedControlButton) group.getChildAt(0)).iconID);

		PinchImage_Activity pinch = open(PinchImage_Activity.class, new Intent());
		// The pinch screen adds its WebView in code as the first child of mainlayout, so it is
		// reached by position rather than by id.
		WebView image = (WebView) ((ViewGroup) pinch.findViewById(R.id.mainlayout)).getChildAt(0);
		assertEquals(server.address() + "/postimage/AF/56/7D387F664BCE847213F254AE1FB7-1.jpg", shadowOf(image).getLastLoadedUrl());

		MapClient_ZoomMapView_Activity zoom = open(MapClient_ZoomMapView_Activity.class, new Intent());
		// The zoom screen sets a MapView as the content view, with one overlay added.
		MapView map = (MapView) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, map.getOverlays().size());

		for (Class<? extends Activity> sample : Arrays.asList(MyListActivity.class, MyList.class)) {
			Activity a = open(sample, new Intent());
			ListView list = (ListView) a.findViewById(android.R.id.list);
			assertEquals(8, list.getCount());
			assertTrue(rowTexts(list).contains("Ubuntu"));
			// In both sample lists row 4 is "Ubuntu", and clicking it shows a toast naming the
			// selection.
			list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
			assertEquals("You selected: Ubuntu", ShadowToast.getTextOfLatestToast());
		}
	}
}
