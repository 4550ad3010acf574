/*
 * Each detail screen is opened the way the app hands an item over: the item is set in a static
 * field of MapClient_Setting and the activity is built with no extras. The second map is the
 * exception and takes its item through intent extras. The tests poll with AppTestSupport.waitFor
 * until the record is loaded, then read the screen's texts, click rows and buttons, and check the
 * intents started and the queries and logs the stub received. setUp resets the flags the screens
 * read and empties the bookmark store, so saved-bookmark checks start from nothing.
 */
package com.ralvavo.mapclient_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvavo.mapclient_android.AppTestSupport;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.GtranAItem;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.glist.GlistAItem;
import com.ralvavo.mapclient_android.glist.GlistcisAItem;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MapServer;

/** The listing, commercial listing and transaction detail screens and the second map, run against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListingDetailTest {
	/**
	 * Shared stub backend. Tests read its received queries by endpoint name.
	 */
	private MapServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		MapClient_Setting.setCity("hk"); // done by the main map's view before any detail screen opens
		MapClient_Setting.hasInstalledStreetPackage = false;
		MapClient_Setting.IsGtranBookmark = false;
		MapClient_Setting.MapCurrentPushViewCategory = null;
		MapClient_Setting.glist_detail_listtype = "0";
		MapClient_Setting.glistcis_detail_listtype = "0";
		MapClient_Setting.gps_valid = false;
		// An empty store lets tests check readBookmark().get(0) and the store's size without
		// earlier saves counting.
		MapClient_Setting.removeAllBookmark();
	}

	// ---- helpers

	/** Opens the listing as the main map's point list does and waits for its record. */
	private Glist_Detail_Activity openListing(String id, String adtype) {
		// The screen reads its item from this static field, not from an intent, so the field must
		// be set before the activity is built.
		MapClient_Setting.glistAItem = new GlistAItem(id, adtype);
		Glist_Detail_Activity a = Robolectric.buildActivity(Glist_Detail_Activity.class).setup().get();
		assertTrue(AppTestSupport.waitFor(() -> list(a).getAdapter() != null));
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview1);
	}

	private static List<String> texts(Activity a) {
		return AppTestSupport.texts(a.getWindow().getDecorView());
	}

	/** The row view the list shows at that position (built by the screen's own adapter). */
	private static View row(Activity a, int position) {
		// A null convertView makes the adapter build a new row on each call. Tests use the
		// returned row for its texts and its buttons' click handlers.
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static void clickItem(Activity a, int position) {
		// A null view is passed, so the item listener has to act on the position alone.
		list(a).performItemClick(null, position, position);
	}

	private static Intent next(Activity a) {
		// Pops the next recorded start, or returns null when none is queued, which the street view
		// test relies on.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String component(Intent i) {
		return i.getComponent().getClassName();
	}

	/** Whether the last call log the stub received is this one. */
	private boolean logged(String contentRef, String content) {
		Map<String, String> q = server.lastQuery("maplogger_call");
		// With no call log received yet, lastQuery returns null and the check gives false rather
		// than throwing.
		return q != null && contentRef.equals(q.get("contentRef")) && content.equals(q.get("content"));
	}

	private static void grant(String permission) {
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permission);
	}

	// ---- property listing

	@Test
	public void listingLoadsItsRecordAndShowsIt() {
		// texts gathers every text under the decor view, so these checks don't depend on which row
		// holds a value.
		Glist_Detail_Activity a = openListing("L1001", "AGT");
		List<String> t = texts(a);
		assertTrue(t.toString(), t.contains("海景花園1座12樓A室 unit"));
		assertTrue(t.toString(), t.contains("上環海景道1號"));
		assertTrue(t.toString(), t.contains("陳先生"));
		assertTrue(t.toString(), t.contains("L1001")); // listing id
		assertTrue(t.toString(), t.contains("2024-05-01")); // last updated
		assertTrue(t.toString(), t.contains("Gross:$12615") && t.contains("Saleable:$16400")); // unit prices
		// The full-record query sends the item's id as ID and its adtype as aadtype.
		assertEquals("L1001", server.lastQuery("glist_searchbyid_full").get("ID"));
		assertEquals("AGT", server.lastQuery("glist_searchbyid_full").get("aadtype"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.loading_indicator).getVisibility());
		// the floor plan row
		assertTrue(AppTestSupport.texts(row(a, 4)).contains(a.getString(R.string.MapClient_NumberOfFloorplan, 1)));
	}

	@Test
	public void listingCallAsksForThePermissionThenCalls() {
		Glist_Detail_Activity a = openListing("L1001", "AGT");
		a.findViewById(R.id.buttonCall).performClick();
		// The first press only requests CALL_PHONE, so no call intent is queued yet.
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
		assertNotEquals(Intent.ACTION_CALL, next(a).getAction()); // the system's permission prompt

		grant(Manifest.permission.CALL_PHONE); // the user allows it
		// Granting alone starts nothing. The screen's result callback is called with the same
		// request code and a granted result, and that is what starts the call.
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:91234567", call.getDataString());
		assertTrue(AppTestSupport.waitFor(() -> logged("listDetailDirectCall", "91234567")));

		a.findViewById(R.id.buttonCall).performClick(); // once allowed, the button calls at once
		assertEquals(Intent.ACTION_CALL, next(a).getAction());
	}

	@Test
	public void listingCallsTheAgentOrTheBranchFromTheSalesRow() {
		Glist_Detail_Activity a = openListing("L1003", "RICA");
		// Position 3 is the sales row. For L1003 its dialog offers two numbers, and item 1 is the
		// branch, dialled and logged as listDetailCall-Branch.
		clickItem(a, 3);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, d.getListView().getAdapter().getCount());
		shadowOf(d).clickOnItem(1);
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:23456789", call.getDataString());
		assertTrue(AppTestSupport.waitFor(() -> logged("listDetailCall-Branch", "23456789")));
	}

	@Test
	public void listingsWithoutAMobileCallTheBranchAndKeepTheirBookmark() throws IOException {
		// the stub's data plus listings whose agent gave no mobile: one with a branch number, two with no number
		List<String> rows = new ArrayList<>(Files.readAllLines(Paths.get("stubs/server/data.txt")));
		rows.add("glist|id=L1901|RefNo=L1901|adtype=AGT|cdisp=海景花園|cy=3座|cx=5樓B室|addrc=上環海景道1號|lpt_x=833000|lpt_y=816500|garea=600|soldprice=7000000|contactc=馬先生|tel1=2345-6789|license=E-100009|lastupdate=2024-05-02T00:00:00");
		rows.add("glist|id=L1902|RefNo=L1902|adtype=AGT|cdisp=灣景大廈|cx=6樓A室|addrc=灣仔道100號|lpt_x=836150|lpt_y=815650|garea=450|soldprice=5500000|contactc=高小姐|license=E-100010|lastupdate=2024-05-04T00:00:00");
		rows.add("glistcis|RefNo=C2901|id=C2901|adtype_comp=AGT|adtype=C|namec=灣仔中心|cdisp=灣仔中心|addrc=灣仔港灣道18號|lpt_x=836050|lpt_y=815750|garea=700|rentprice=21000|contactc=葉先生|license=E-200009|lastupdate=2024-05-04T00:00:00");
		// The stub's data plus three rows go into a temp file. A second stub started on port 0
		// takes any free port, and the client is pointed at it.
		Path data = Files.createTempFile("data", ".txt");
		Files.write(data, rows);
		MapServer withThem = MapServer.start(0, data);
		MapClient_Setting.serverAddress = withThem.address();
		try {
			Glist_Detail_Activity a = openListing("L1901", "AGT");
			clickItem(a, 3);
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			// With no mobile number the dialog offers a single entry, and it dials the branch
			// number.
			assertEquals(1, d.getListView().getAdapter().getCount());
			shadowOf(d).clickOnItem(0);
			assertEquals("tel:23456789", next(a).getDataString());

			MapClient_Setting.addBookmark(new BookmarkRecord("836150", "815650", "", "hk", "L1902", "灣景大廈6樓A室", "", "glist", "info", "AGT", "Bookmark", "0", "", ""));
			MapClient_Setting.addBookmark(new BookmarkRecord("836050", "815750", "", "hk", "C2901", "灣仔中心", "", "glistcis", "info", "AGT", "Bookmark", "0", "", ""));
			Glist_Detail_Activity b = openListing("L1902", "AGT");
			Glistcis_Detail_Activity c = openCommercial("C2901", "AGT");
			// Both bookmarked items load and stay open, and both bookmarks are kept. A listing
			// without any number is therefore not treated like the removed L9999 case below.
			assertFalse(b.isFinishing());
			assertFalse(c.isFinishing());
			assertTrue(texts(b).contains("灣仔道100號"));
			assertTrue(texts(c).contains("灣仔港灣道18號"));
			assertEquals(2, MapClient_Setting.readBookmark().size());
		} finally {
			// The finally block stops the extra stub and calls AppTestSupport.server() again even
			// when an assertion above fails.
			withThem.stop();
			AppTestSupport.server();
		}
	}

	@Test
	public void enquiryChecksTheFormAndSendsItToTheAgency() {
		Glist_Detail_Activity a = openListing("L1002", "RICA");
		View sales = row(a, 3);
		View email = sales.findViewById(R.id.buttonSalesEmail);
		assertEquals(View.VISIBLE, email.getVisibility());
		email.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText name = d.findViewById(R.id.txtName), mail = d.findViewById(R.id.txtEmail), detail = d.findViewById(R.id.txtDetail);
		View submit = d.findViewById(R.id.btnSubmit);

		submit.performClick(); // RICA: the statement box first
		assertEquals(a.getString(R.string.Toast_please_agree_to_the_terms_of_services_and_privacy_policy), ShadowToast.getTextOfLatestToast());
		((CheckBox) d.findViewById(R.id.ckStatement)).setChecked(true);
		submit.performClick();
		// Name, email and detail are still empty, so the fill-in toast follows once the statement
		// is ticked.
		assertEquals(a.getString(R.string.Toast_fill_in_the_required_information_please), ShadowToast.getTextOfLatestToast());
		name.setText("Amy Wong");
		mail.setText("amy@example");
		detail.setText("Is it still for rent?");
		submit.performClick();
		assertEquals(a.getString(R.string.Toast_the_email_format_inconsistent), ShadowToast.getTextOfLatestToast());
		assertTrue(server.enquiries().stream().noneMatch(e -> "L1002".equals(e.get("ID"))));

		mail.setText("amy@example.com");
		submit.performClick();
		// waitFor covers the round trip to the stub, and the send-complete toast marks its end.
		assertTrue(AppTestSupport.waitFor(() -> a.getString(R.string.Toast_send_complete).equals(ShadowToast.getTextOfLatestToast())));
		Map<String, String> sent = server.enquiries().stream().filter(e -> "L1002".equals(e.get("ID"))).findFirst().get();
		assertEquals("Amy Wong", sent.get("name"));
		assertEquals("amy@example.com", sent.get("email"));
		assertEquals("Is it still for rent?", sent.get("detail"));
		// Besides the form fields, the sent enquiry carries alic, statementflag and status.
		assertEquals("E-100002", sent.get("alic"));
		assertEquals("true", sent.get("statementflag"));
		assertEquals("200", sent.get("status"));
		assertFalse(d.isShowing());
		// a listing of the other agency has no email button
		assertEquals(View.GONE, row(openListing("L1001", "AGT"), 3).findViewById(R.id.buttonSalesEmail).getVisibility());
	}

	@Test
	public void enquiryOpensTheDisclaimerPage() {
		Glist_Detail_Activity a = openListing("L1002", "RICA");
		row(a, 3).findViewById(R.id.buttonSalesEmail).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtDisclaimer).performClick();
		Intent page = next(a);
		assertEquals(DisclaimerWebActivity.class.getName(), component(page));
		String url = page.getStringExtra("targetURL");
		assertTrue(url, url.startsWith("http://www.partner-agency.example/"));

		DisclaimerWebActivity web = Robolectric.buildActivity(DisclaimerWebActivity.class, page).setup().get();
		// The web view loads the page through MapClient_Setting.serverURL, not the raw targetURL
		// extra.
		assertEquals(MapClient_Setting.serverURL(url), shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void listingPhotoPlaysTheAgentVideoAndFloorPlanOpens() {
		// The thumbnail request count is taken before opening, so the wait sees a fresh fetch by
		// this screen.
		int thumbnails = server.count("video_L1001.png");
		Glist_Detail_Activity a = openListing("L1001", "AGT");
		// the agent video list (Detail.json) arrives and its thumbnail replaces the photo
		assertTrue(AppTestSupport.waitFor(() -> server.count("video_L1001.png") > thumbnails));
		a.findViewById(R.id.buttonToImage).performClick();
		Intent video = next(a);
		assertEquals(Custom_VideoView_Activity.class.getName(), component(video));
		assertEquals(server.address() + "/video/L1001.mp4", video.getStringExtra("video"));

		// Position 4 is the floor plan row. It opens the image viewer with the plan's URL and the
		// floor plan title.
		clickItem(a, 4);
		Intent plan = next(a);
		assertEquals(Custom_ImageView_Activity.class.getName(), component(plan));
		assertEquals(server.address() + "/photo/fp_L1001.png", plan.getStringExtra("url"));
		assertEquals(a.getString(R.string.MapClient_FloorPlan), plan.getStringExtra("title"));
	}

	@Test
	public void listingPhotosOpenTheImageViewer() {
		Glist_Detail_Activity a = openListing("L1003", "RICA");
		// Row 0 is the photo row. For L1003 it shows a more-images button that opens the viewer
		// with both photos.
		View more = row(a, 0).findViewById(R.id.buttonMoreImage);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Intent viewer = next(a);
		assertEquals(Custom_ImageView_Activity.class.getName(), component(viewer));
		assertEquals(2, viewer.getStringArrayListExtra("listOfImage").size());
	}

	@Test
	public void listingOpensTheSecondMapAndIsBookmarked() {
		Glist_Detail_Activity a = openListing("L1001", "AGT");
		// Position 1 is the map row. It sends name, coordinates as floats, phone, layer and id to
		// the second map.
		clickItem(a, 1);
		Intent map = next(a);
		assertEquals(SecondMap_Activity.class.getName(), component(map));
		assertEquals("海景花園", map.getStringExtra("name"));
		assertEquals(833000f, map.getFloatExtra("x", 0), 0);
		assertEquals(816500f, map.getFloatExtra("y", 0), 0);
		assertEquals("91234567", map.getStringExtra("tel"));
		assertEquals("glist", map.getStringExtra("cat"));
		assertEquals("L1001", map.getStringExtra("id"));

		clickBookmark(a);
		assertEquals(Bookmark_Success_Activity.class.getName(), component(next(a)));
		BookmarkRecord b = MapClient_Setting.readBookmark().get(0);
		assertEquals("L1001", b.id);
		assertEquals("glist", b.cat);
		assertEquals("info", b.cat_type);
	}

	/** The top bar's bookmark button (the layout gives it no id). */
	private static void clickBookmark(Activity a) {
		// The bar is found as the parent of the title text, and every Button child in it is
		// clicked, so any other Button in the bar would be pressed too.
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.topbarTextView1).getParent();
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof Button) bar.getChildAt(i).performClick();
		}
	}

	@Test
	public void listingThatIsGoneRemovesItsBookmarkAndCloses() {
		// The screen is expected to treat L9999 as deleted: it toasts, finishes and drops the
		// stored bookmark with that id.
		MapClient_Setting.addBookmark(new BookmarkRecord("833000", "816500", "", "hk", "L9999", "Old", "", "glist", "info", "AGT", "Bookmark", "0", "", ""));
		MapClient_Setting.glistAItem = new GlistAItem("L9999", "AGT");
		Glist_Detail_Activity a = Robolectric.buildActivity(Glist_Detail_Activity.class).setup().get();
		assertTrue(AppTestSupport.waitFor(a::isFinishing));
		assertEquals(a.getString(R.string.MapClinet_ListRecordIsDeleted), ShadowToast.getTextOfLatestToast());
		assertTrue(MapClient_Setting.readBookmark().isEmpty());
	}

	// ---- commercial listing

	private Glistcis_Detail_Activity openCommercial(String refNo, String adtypeComp) {
		// As with openListing, the item must be in the static field before the screen is built.
		MapClient_Setting.glistcisAItem = new GlistcisAItem(refNo, adtypeComp);
		Glistcis_Detail_Activity a = Robolectric.buildActivity(Glistcis_Detail_Activity.class).setup().get();
		assertTrue(AppTestSupport.waitFor(() -> list(a).getAdapter() != null));
		return a;
	}

	@Test
	public void commercialListingLoadsAndShows() {
		Glistcis_Detail_Activity a = openCommercial("C2001", "AGT");
		List<String> t = texts(a);
		assertTrue(t.toString(), t.contains("港灣商業大廈"));
		assertTrue(t.toString(), t.contains("中環德輔道中10號"));
		assertTrue(t.toString(), t.contains("周先生"));
		// The commercial screen queries by RefNo rather than ID.
		assertEquals("C2001", server.lastQuery("glistcis_searchbyid").get("RefNo"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.loading_indicator).getVisibility());
		a.findViewById(R.id.left_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void commercialListingCallsMapsPhotosAndBookmarks() {
		Glistcis_Detail_Activity a = openCommercial("C2001", "AGT");
		// No permission prompt is expected on this screen: the first press already starts the
		// call.
		a.findViewById(R.id.buttonCall).performClick();
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:61234567", call.getDataString());

		clickItem(a, 1);
		Intent map = next(a);
		assertEquals(SecondMap_Activity.class.getName(), component(map));
		assertEquals(833850f, map.getFloatExtra("x", 0), 0);
		assertEquals("港灣商業大廈", map.getStringExtra("name"));

		row(a, 0).findViewById(R.id.buttonToImage).performClick();
		Intent photo = next(a);
		assertEquals(Custom_ImageView_Activity.class.getName(), component(photo));
		assertEquals(server.address() + "/photo/C2001b.png", photo.getStringExtra("url"));

		clickBookmark(a);
		assertEquals(Bookmark_Success_Activity.class.getName(), component(next(a)));
		BookmarkRecord b = MapClient_Setting.readBookmark().get(0);
		assertEquals("C2001", b.id);
		assertEquals("glistcis", b.cat);
	}

	@Test
	public void streetViewOpensOnlyWhereItCan() {
		Glistcis_Detail_Activity a = openCommercial("C2001", "AGT");
		clickItem(a, 2); // no street view app on this device
		assertNull(next(a));
		assertEquals(a.getString(R.string.MapClient_No_StreetView_Device), ShadowToast.getTextOfLatestToast());

		// A new screen is opened after the flag is set. Street view then receives x and y as
		// strings taken from the record's coordinates.
		MapClient_Setting.hasInstalledStreetPackage = true;
		Glistcis_Detail_Activity b = openCommercial("C2001", "AGT");
		assertTrue(texts(b).contains(b.getString(R.string.MapClient_ShowStreetView)));
		clickItem(b, 2);
		Intent sv = next(b);
		assertEquals(StreetView_Activity.class.getName(), component(sv));
		assertEquals("833850", sv.getStringExtra("x"));
		assertEquals("816250", sv.getStringExtra("y"));
	}

	// ---- transaction

	private static GtranAItem gtranFromMap() {
		// a row of the main map's fun=gtran point list
		GtranAItem g = new GtranAItem("T3001", null);
		// All display fields are filled here. With IsGtranBookmark false the screen is expected to
		// show them and only log the view as gtran_log, while the bookmark case below loads by id
		// through gtran_detail.
		g.cy_axis = "1座";
		g.cx_axis = "12樓A室";
		g.name1c = "海景花園";
		g.pc_addr = "上環海景道1號";
		g.lpt_x = "833000";
		g.lpt_y = "816500";
		g.reg_date = "2024-04-12T00:00:00";
		g.consider = "8000000";
		g.int_garea = "650";
		g.int_uprice = "12308";
		g.rft_narea = "500";
		g.rft_uprice = "16000";
		g.int_blgage = "15";
		g.elocation1 = "S";
		g.elocation2 = "12/F A";
		g.elocation3 = "Blk 1";
		g.elocation4 = "Harbour View";
		return g;
	}

	@Test
	public void transactionFromTheMapShowsTheRecordAndLogsTheView() {
		MapClient_Setting.gtranAItem = gtranFromMap();
		Gtran_Detail_Activity a = Robolectric.buildActivity(Gtran_Detail_Activity.class).setup().get();
		// The wait checks the logged ID as well, so a gtran_log from an earlier test can't satisfy
		// it.
		assertTrue(AppTestSupport.waitFor(() -> server.lastQuery("gtran_log") != null && "T3001".equals(server.lastQuery("gtran_log").get("ID"))));
		List<String> t = texts(a);
		assertTrue(t.toString(), t.contains("海景花園1座12樓A室"));
		assertTrue(t.toString(), t.contains("上環海景道1號"));
		assertTrue(t.toString(), t.contains("$8000000"));
		assertEquals("T3001", server.lastQuery("gtran_log").get("ID"));

		clickItem(a, 1);
		Intent map = next(a);
		assertEquals(SecondMap_Activity.class.getName(), component(map));
		assertEquals("海景花園", map.getStringExtra("name")); // without block and unit
		assertEquals(833000f, map.getFloatExtra("x", 0), 0);
		assertEquals("上環海景道1號", map.getStringExtra("addr"));
	}

	@Test
	public void transactionWithAMissingAddressPartOrASpacedAgeStillShowsTheRecord() {
		GtranAItem g = gtranFromMap();
		// A null address part and an age padded with a space and a newline. The screen is expected
		// to trim the age to "15 years" and still build its rows.
		g.elocation4 = null;
		g.int_blgage = " 15\n";
		MapClient_Setting.gtranAItem = g;
		Gtran_Detail_Activity a = Robolectric.buildActivity(Gtran_Detail_Activity.class).setup().get();
		List<String> t = texts(a);
		assertTrue(t.toString(), t.contains("上環海景道1號") && t.contains("$8000000") && t.contains("15 years"));
		clickItem(a, 1);
		assertEquals(SecondMap_Activity.class.getName(), component(next(a)));
	}

	@Test
	public void transactionFromABookmarkLoadsItsRecord() {
		MapClient_Setting.hasInstalledStreetPackage = true;
		// Only the id and unit are known here. IsGtranBookmark makes the screen fetch the rest
		// with gtran_detail.
		MapClient_Setting.gtranAItem = new GtranAItem("T3002", "8樓C室");
		MapClient_Setting.IsGtranBookmark = true;
		Gtran_Detail_Activity a = Robolectric.buildActivity(Gtran_Detail_Activity.class).setup().get();
		assertTrue(AppTestSupport.waitFor(() -> texts(a).contains("海景花園2座8樓C室")));
		assertEquals("T3002", server.lastQuery("gtran_detail").get("ID"));
		assertTrue(texts(a).contains("$24000"));

		// With the street package flagged as installed, position 2 opens street view.
		clickItem(a, 2);
		Intent sv = next(a);
		assertEquals(StreetView_Activity.class.getName(), component(sv));
		assertEquals("833000", sv.getStringExtra("x"));

		clickBookmark(a);
		assertEquals(Bookmark_Success_Activity.class.getName(), component(next(a)));
		assertEquals("T3002", MapClient_Setting.readBookmark().get(0).id);
		assertEquals("gtran", MapClient_Setting.readBookmark().get(0).cat);
	}

	// ---- second map

	private static Intent secondMap(String tel) {
		// The extras follow what the detail screens send: x and y as floats, z as an int, and tel
		// only when non-null, so the no-number case can be built.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SecondMap_Activity.class);
		i.putExtra("name", "海景花園");
		i.putExtra("addr", "上環海景道1號");
		if (tel != null) i.putExtra("tel", tel);
		i.putExtra("cat", "glist");
		i.putExtra("id", "L1001");
		i.putExtra("adtype", "AGT");
		i.putExtra("x", 833000f);
		i.putExtra("y", 816500f);
		i.putExtra("z", 2);
		return i;
	}

	private static MapClientView mapOf(Activity a) {
		// The map view is taken by position, as the second child of mainlayout.
		return (MapClientView) ((ViewGroup) a.findViewById(R.id.mainlayout)).getChildAt(1);
	}

	@Test
	public void secondMapShowsTheItemAndCallsIt() {
		SecondMap_Activity a = Robolectric.buildActivity(SecondMap_Activity.class, secondMap("9123 4567")).setup().get();
		// The result of waitFor is not asserted. It only gives the map time to request its scale
		// before the checks.
		AppTestSupport.waitFor(() -> server.count("mapscale") > 0);
		assertEquals("海景花園", mapOf(a).mapPointSelected.name);
		assertTrue(mapOf(a).mapPointSelected.show);
		assertTrue(texts(a).contains("上環海景道1號"));
		View call = a.findViewById(R.id.buttonCall);
		assertEquals(View.VISIBLE, call.getVisibility());

		// The extra "9123 4567" is dialled as tel:91234567, so the space is removed before
		// calling, and the call is logged with the item's id and layer.
		call.performClick();
		Intent dial = next(a);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:91234567", dial.getDataString());
		assertTrue(AppTestSupport.waitFor(() -> logged("listDetailSecondMap", "91234567")));
		Map<String, String> log = server.lastQuery("maplogger_call");
		assertEquals("L1001", log.get("ID"));
		assertEquals("glist", log.get("contentCategory"));

		// with no number the call button goes and the other labels show
		SecondMap_Activity b = Robolectric.buildActivity(SecondMap_Activity.class, secondMap(null)).setup().get();
		// Built from an intent without tel, this screen hides the call button and shows
		// textviewMapText2 instead.
		assertEquals(View.INVISIBLE, b.findViewById(R.id.buttonCall).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.textviewMapText2).getVisibility());
	}

	@Test
	public void secondMapLocatesTheUser() {
		// Location permission is granted before building, so the GPS press asks for updates rather
		// than for permission.
		grant(Manifest.permission.ACCESS_FINE_LOCATION);
		SecondMap_Activity a = Robolectric.buildActivity(SecondMap_Activity.class, secondMap("91234567")).setup().get();
		AppTestSupport.waitFor(() -> server.count("mapscale") > 0);
		int before = server.count("maplogger_gps");
		a.findViewById(R.id.buttonGPS).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonGPS_indicator).getVisibility());
		// The fix is in degrees. The log sends latitude with six decimals, so 22.2840 becomes
		// "22.284000".
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.2840);
		fix.setLongitude(114.1500);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		// Idling 3 s lets the delayed handling of the fix run before the log and the marker are
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(AppTestSupport.waitFor(() -> server.count("maplogger_gps") > before));
		assertEquals("22.284000", server.lastQuery("maplogger_gps").get("GPSLat"));
		assertTrue(mapOf(a).mapPointGPS.show);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.buttonGPS_indicator).getVisibility());
	}

	@Test
	public void secondMapStopsTheLocationUpdatesWhenLocatingEnds() {
		grant(Manifest.permission.ACCESS_FINE_LOCATION);
		SecondMap_Activity a = Robolectric.buildActivity(SecondMap_Activity.class, secondMap("91234567")).setup().get();
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// no fix within the wait: the press ends with the ask for location settings
		a.findViewById(R.id.buttonGPS).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Locating ends after the wait with no fix, and its location listener has been removed.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		// a fix, then a second press turns locating off
		a.findViewById(R.id.buttonGPS).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.2840);
		fix.setLongitude(114.1500);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After a fix, exactly one listener stays registered while locating is on. The second
		// press removes it.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		a.findViewById(R.id.buttonGPS).performClick();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
