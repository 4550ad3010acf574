/*
 * Shows one listing fetched by reference number and offers map, street view, image and phone
 * actions for it. onCreate builds a search URL from the selected item in MapClient_Setting and
 * starts an XMLAsync download. XMLDownloaded receives the parsed ListOfGlistcisDetail, decides
 * whether street view may be offered, and hands over to loadDisplay, which fills the rows, call
 * button and tap handling from the first record. Street view availability lives in the shared flag
 * MapClient_Setting.canLoadStreetView, which onCreate, onResume, XMLDownloaded and the WebView
 * check handler all write and display_streetView reads to label its row. Each phone call and each
 * opening of the call popup is reported to a logging feed through the same XMLAsync instance.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfGlistcisDetail;
import com.ralvavo.mapclient_android.listof.ListOfStreetView;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.street.StreetViewJSController;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Downloads report back through XMLDownloaded with the category string that was given to
 * XMLAsync_download, which is how detail, street view and logging results are told apart.
 */
public class Glistcis_Detail_Activity extends Activity implements XMLDownloadInterface {
	private ViewGroup container;

	private XMLAsync xmlAsync;

	/**
	 * Null until the "Glistcis_Detail" download returns; only the first record of its list is ever
	 * read in this class.
	 */
	private ListOfGlistcisDetail listOfGlistcisDetail;
	/**
	 * Set when a "StreetView" result arrives; once non-null it takes priority over the listing's
	 * own coordinates in Push_To_StreetView.
	 */
	private ListOfStreetView listOfStreetView=null;

	private int buttonSalesCallPaddingTop = 110;

	private Button buttonSalesCall;

	/**
	 * names holds the dialog labels and telArray the numbers at the same indexes, so call(i) dials
	 * telArray[i] for the entry labelled names[i]; both stay null when the record has neither
	 * mobile nor tel1.
	 */
	private String[] names = null;
	private String[] telArray = null;

	private String salesName = "";

	/**
	 * Looked up once in loadDisplay and then reused, so set_listview_adapter does nothing before
	 * the detail has loaded.
	 */
	private ListView listView1 = null;

	@Override
	public void onResume() {
		super.onResume();
		try {
			// A category of "StreetView_Activity_No_StreetView" turns street view off and rebuilds
			// the rows so row 2 shows the unavailable label; a null category throws inside the try
			// and this step is skipped.
			if (MapClient_Setting.MapCurrentPushViewCategory
					.equals("StreetView_Activity_No_StreetView")) {
				MapClient_Setting.canLoadStreetView = false;
				set_listview_adapter();
			}
		} catch (Exception e) {

		}
		// Cleared on every resume, so a marker set elsewhere acts on one return only.
		MapClient_Setting.MapCurrentPushViewCategory = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Bookmarks the first downloaded record with its lpt_x/lpt_y, RefNo, namec and adtype_comp
	 * plus the current city and list type; nothing happens before the detail loads or when it came
	 * back empty.
	 */
	public void glistcis_buttonAddBookmark_onclick(View v) {
		if (listOfGlistcisDetail != null && listOfGlistcisDetail.list != null
				&& listOfGlistcisDetail.list.size() > 0) {
			MapClient_Setting.addBookmark(new BookmarkRecord(
					listOfGlistcisDetail.list.get(0).lpt_x,
					listOfGlistcisDetail.list.get(0).lpt_y, "",
					MapClient_Setting.city,
					listOfGlistcisDetail.list.get(0).RefNo,
					String.format("%s", listOfGlistcisDetail.list.get(0).namec),
					"", "glistcis", "info",
					listOfGlistcisDetail.list.get(0).adtype_comp, "Bookmark",
					MapClient_Setting.glistcis_detail_listtype, "", ""));
			show_bookmark_success();
		}
	}

	private void show_bookmark_success() {
		
		Intent push = new Intent(this, Bookmark_Success_Activity.class);
		startActivity(push);
		// The two zero arguments turn off the enter and exit animations for the confirmation
		// screen.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Street view stays off until the detail arrives and XMLDownloaded checks its
			// coordinates.
			MapClient_Setting.canLoadStreetView = false;
			setContentView(R.layout.glist_detail);

			TextView topbarTextView1 = (TextView) findViewById(R.id.topbarTextView1);
			topbarTextView1.setText(R.string.MapClient_ListingCISDetail);

			findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			// Without a selected item no download starts and the screen keeps its empty layout.
			if (MapClient_Setting.glistcisAItem != null) {
				xmlAsync = new XMLAsync();
				// The arguments fill the glistcis_searchbyid placeholders in this order: trimmed
				// RefNo, language, device identifier, adtype_comp, library, platform, version.
				String xmlURL = String.format(
						MapClient_Setting.glistcis_searchbyid,
						MapClient_Setting.glistcisAItem.RefNo.trim(),
						MapClient_Setting.lang,
						MapClient_Setting.uniqueIdentifier,
						MapClient_Setting.glistcisAItem.adtype_comp,
						MapClient_Setting.library, MapClient_Setting.platform,
						MapClient_Setting.versionString);
				// The "Glistcis_Detail" category routes the parsed result to the matching branch
				// of XMLDownloaded.
				xmlAsync.XMLAsync_download(this, "Glistcis_Detail", xmlURL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure closes the screen instead of leaving it half built.
			finish();
		}
	}

	private void loadDisplay() {
		if (listOfGlistcisDetail != null && listOfGlistcisDetail.list != null) {

			// contactc wins over contacte when both are present, because it is assigned second.
			if (listOfGlistcisDetail.list.get(0).contacte != null) {
				salesName = listOfGlistcisDetail.list.get(0).contacte;
			}
			if (listOfGlistcisDetail.list.get(0).contactc != null) {
				salesName = listOfGlistcisDetail.list.get(0).contactc;
			}

			if (listOfGlistcisDetail != null && listOfGlistcisDetail.list != null) {
				// Three cases: with both mobile and tel1 there are two entries, sales first and
				// branch second; with only one number there is a single entry; with neither, names
				// and telArray stay null and no call is offered. For example mobile "9123 4567"
				// and no tel1 give one label and telArray {"9123 4567"}.
				if (listOfGlistcisDetail.list.get(0).mobile != null && listOfGlistcisDetail.list.get(0).tel1 != null) {
					names=new String[]{String.format("%s%s: %s",getResources().getString(R.string.MapClient_Call),salesName,listOfGlistcisDetail.list.get(0).mobile),String.format("%s%s: %s",getResources().getString(R.string.MapClient_Call),getResources().getString(R.string.MapClient_Branch),listOfGlistcisDetail.list.get(0).tel1)};
					telArray = new String[] {
							listOfGlistcisDetail.list.get(0).mobile,
							listOfGlistcisDetail.list.get(0).tel1 };
				}
				if (listOfGlistcisDetail.list.get(0).mobile != null && listOfGlistcisDetail.list.get(0).tel1 == null) {
					names=new String[]{String.format("%s%s: %s",getResources().getString(R.string.MapClient_Call),salesName,listOfGlistcisDetail.list.get(0).mobile)};
					telArray = new String[] { listOfGlistcisDetail.list.get(0).mobile };
				}
				if (listOfGlistcisDetail.list.get(0).mobile == null && listOfGlistcisDetail.list.get(0).tel1 != null) {
					names=new String[]{String.format("%s%s: %s",getResources().getString(R.string.MapClient_Call),getResources().getString(R.string.MapClient_Branch),listOfGlistcisDetail.list.get(0).tel1)};
					telArray = new String[] { listOfGlistcisDetail.list.get(0).tel1 };
				}

				display_CallButton();

			}
			
			// Fetched once; later rebuilds from onResume or the street view handler reuse this
			// view.
			if(listView1==null){
				listView1=(ListView)this.findViewById(R.id.listview1);
			}
			set_listview_adapter();
			// Positions follow display_data: 1 is the address row and opens the map, 2 is the
			// street view row, and 3 opens the call choices only when at least one number exists;
			// row 0 does nothing.
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
						if (position == 1) {
							Push_To_SecondMap();
						} else if (position == 2) {
							Push_To_StreetView();
						} else if (position == 3) {
							if ((listOfGlistcisDetail.list.get(0).mobile != null || listOfGlistcisDetail.list
									.get(0).tel1 != null) && names != null) {
								show_dialog(getResources().getString(R.string.MapClient_PleaseSelect), names);
							}
						}
				}
			});

		
		}
		
	}
	
	/**
	 * Needs both lpt_x and lpt_y, which are parsed to floats; name, address and mobile are added
	 * only when present, and "z" is always 2.
	 */
	private void Push_To_SecondMap() {
		if (listOfGlistcisDetail != null && listOfGlistcisDetail.list != null
				&& listOfGlistcisDetail.list.get(0).lpt_x != null
				&& listOfGlistcisDetail.list.get(0).lpt_y != null) {

			Intent push = new Intent(this, SecondMap_Activity.class);

			if (listOfGlistcisDetail.list.get(0).cdisp != null) {
				push.putExtra("name", listOfGlistcisDetail.list.get(0).cdisp);
			}
			if (listOfGlistcisDetail.list.get(0).addrc != null) {
				push.putExtra("addr", listOfGlistcisDetail.list.get(0).addrc);
			}
			if (listOfGlistcisDetail.list.get(0).mobile != null) {
				push.putExtra("tel", listOfGlistcisDetail.list.get(0).mobile);
			}

			push.putExtra("cat", "glist");
			push.putExtra("id", listOfGlistcisDetail.list.get(0).id);
			push.putExtra("adtype", listOfGlistcisDetail.list.get(0).adtype);

			push.putExtra("x",
					Float.parseFloat(listOfGlistcisDetail.list.get(0).lpt_x));
			push.putExtra("y",
					Float.parseFloat(listOfGlistcisDetail.list.get(0).lpt_y));
			push.putExtra("z", 2);
			startActivity(push);

		}
	}
	
	/**
	 * Uses the street view result's lat, lon and RotationAngle when that result exists; if it
	 * lacks any of them nothing opens, and the listing's lpt_x/lpt_y are used only when no street
	 * view result was received.
	 */
	private void Push_To_StreetView() {
		if(listOfStreetView!=null){
			if(listOfStreetView.list!=null && listOfStreetView.list.get(0).lat!=null&& listOfStreetView.list.get(0).lon!=null&& listOfStreetView.list.get(0).RotationAngle!=null){
				push_to_streetview_with_lat_lon_degree(listOfStreetView.list.get(0).lat, listOfStreetView.list.get(0).lon, listOfStreetView.list.get(0).RotationAngle);
			}
		}else{
			if (listOfGlistcisDetail != null && listOfGlistcisDetail.list != null
					&& listOfGlistcisDetail.list.get(0).lpt_x != null
					&& listOfGlistcisDetail.list.get(0).lpt_y != null) {
				push_to_streetview_with_x_y(listOfGlistcisDetail.list.get(0).lpt_x,listOfGlistcisDetail.list.get(0).lpt_y);
			}
		}
		
	}
	
	/**
	 * Tells the two refusal reasons apart: the street view package missing on the device, or
	 * street view not available for this place. When both flags are true it shows nothing.
	 */
	private void show_no_streetview_text(){
		if (!MapClient_Setting.hasInstalledStreetPackage) {
			Toast.makeText(this,
					getResources().getString(R.string.MapClient_No_StreetView_Device),
					Toast.LENGTH_LONG).show();
		} else {
			if (!MapClient_Setting.canLoadStreetView) {
				Toast.makeText(this,
						getResources().getString(R.string.MapClient_No_StreetView),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void push_to_streetview_with_x_y(String x, String y) {
		// Both street view launchers open the screen only when the package is installed and
		// canLoadStreetView is true; otherwise the matching toast explains why.
		if (MapClient_Setting.hasInstalledStreetPackage
				&& MapClient_Setting.canLoadStreetView) {
			Intent push = new Intent(this, StreetView_Activity.class);
			push.putExtra("x", x);
			push.putExtra("y", y);
			startActivity(push);
		} else {
			show_no_streetview_text();
		}
	}

	private void push_to_streetview_with_lat_lon_degree(String lat, String lon,
			String Rotation) {
		if (MapClient_Setting.hasInstalledStreetPackage
				&& MapClient_Setting.canLoadStreetView) {
			Intent push = new Intent(this, StreetView_Activity.class);
			push.putExtra("lat", lat);
			push.putExtra("lon", lon);
			push.putExtra("RotationAngle", Rotation);
			startActivity(push);
		} else {
			show_no_streetview_text();
		}
	}

	private void call(int index, String label) {
		// index is checked against names, which has the same length as telArray. Spaces and dashes
		// are removed for both the log and the dial string, so "9123-4567" or "9123 4567" become
		// "tel:91234567". The log goes out before the call starts, so it is sent even if starting
		// the call fails.
		if (names != null && index < names.length) {
			try {
				sendLogToServer(label, telArray[index].replace(" ", "").replace(
						"-", ""));
				// ACTION_CALL places the call directly instead of opening the dialer. If no
				// activity can handle it, or the phone permission is missing, the click is ignored.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(String.format("tel:%s",
						telArray[index].replace(" ", "").replace("-", ""))));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {

			} catch (SecurityException e) {

			}
		}
	}

	private void show_dialog(final String title, final String[] names) {

		// Logged with an empty number each time the popup opens, before any choice is made.
		sendLogToServer("listDetailCall-Popup", "");
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// Cancellable with a Close button whose handler is empty, so both only dismiss the dialog.
		dialog.setCancelable(true);
		dialog.setNegativeButton(getResources().getString(R.string.MapClient_Close),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}

				});
		dialog.setTitle(title);
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int which) {
				// which is the tapped entry's index and is passed straight to call; entry 0 is
				// logged as a sales call and any other entry as a branch call.
				if (which == 0) {
					call(which, "listDetailCall-Sales");
				} else {
					call(which, "listDetailCall-Branch");
				}
			}
		};
		
		int[] sections = new int[]{1,1};
		String[] footers = new String[2];
		footers[0] = this.getResources().getString(R.string.MapClient_Copyright);
		footers[1] = this.getResources().getString(R.string.MapClient_Disclaimer);
		ListViewAdapter_Template1 adapter = new ListViewAdapter_Template1(this,names,"Dialog_List",null,null,null,null,null,sections,footers,null,null,null,null,null,null);
		dialog.setAdapter(adapter, onClickListener);
		AlertDialog dia = dialog.create();
		dia.show();
	}

	/**
	 * Layout click handler with the same guard as row 3 of the list.
	 */
	public void layout_template_glistcis_sales_onclick(View v) {
		if ((listOfGlistcisDetail.list.get(0).mobile != null || listOfGlistcisDetail.list
				.get(0).tel1 != null) && names != null) {
			show_dialog(getResources().getString(R.string.MapClient_PleaseSelect), names);
		}
	}
	
	
	/**
	 * One image opens the single-image viewer with its caption if any; several images without
	 * captions open the same viewer on the first one with the whole list; several with captions
	 * open the list screen, with thumbnails when given. A null or empty list opens nothing.
	 */
	private void show_multiImage(ArrayList<String> listOfSmallImage,ArrayList<String> listOfImage,ArrayList<String> listOfCaption,String title){
		if(listOfImage!=null && listOfImage.size()>0){
			if(listOfImage.size()==1){
				Intent push = new Intent(this,Custom_ImageView_Activity.class);
				push.putExtra("url", listOfImage.get(0).trim());
				if(title!=null){
					push.putExtra("title", title);
				}
				if(listOfCaption!=null && listOfCaption.size()>0){
					push.putExtra("caption",listOfCaption.get(0));
				}
				startActivity(push);
			}else{
				if(listOfCaption==null){
					Intent push = new Intent(this,Custom_ImageView_Activity.class);
					push.putExtra("url", listOfImage.get(0).trim());
					if(title!=null){
						push.putExtra("title", title);
					}
					push.putStringArrayListExtra("listOfImage", listOfImage);
					startActivity(push);
				}else if(listOfCaption!=null){
					Intent push = new Intent(this,
							MultiImage_ListView_Activity.class);
					push.putExtra("title", title);
					if (listOfSmallImage != null) {
						push.putStringArrayListExtra("listOfThumbnail",
								listOfSmallImage);
					}
					push.putStringArrayListExtra("listOfImage", listOfImage);
					if(listOfCaption!=null){
						push.putStringArrayListExtra("listOfCaption", listOfCaption);
						}
						startActivity(push);
				}
			}
			}
	}
	
	private void show_more_image(){
		// Collects up to three large image URLs, trimmed, skipping null slots; with largeimg1 and
		// largeimg3 set the list has two entries. Captions are passed as null, so two or three
		// images go to the single-image viewer with the full list, and the thumbnail list stays
		// empty.
		if (listOfGlistcisDetail.list != null) {
			ArrayList<String> listOfSmallImage = new ArrayList<String>();
			ArrayList<String> listOfImage = new ArrayList<String>();
			
			if (listOfGlistcisDetail.list.get(0).largeimg1 != null) {
				listOfImage
						.add(listOfGlistcisDetail.list.get(0).largeimg1.trim());
			}
			if (listOfGlistcisDetail.list.get(0).largeimg2 != null) {
				listOfImage
						.add(listOfGlistcisDetail.list.get(0).largeimg2.trim());
			}
			if (listOfGlistcisDetail.list.get(0).largeimg3 != null) {
				listOfImage
						.add(listOfGlistcisDetail.list.get(0).largeimg3.trim());
			}
			
			show_multiImage(listOfSmallImage,listOfImage,null,null);
		}
	}

	public void layout_template_glistcis_info_image_onclick(View v) {
		show_more_image();
	}
	
	public void layout_template_glist_info_more_image_onclick(View v){
		show_more_image();
	}


	/**
	 * Dials the first number, the one shown on the call button, without opening the choice dialog.
	 */
	public void glistcis_detail_button_call(View v) {
			call(0, "listDetailDirectCall");
	}

	// glist_detail is shared with Glist_Detail_Activity, whose handler names its buttons use.
	public void glist_detail_button_call(View v) { glistcis_detail_button_call(v); }

	public void glist_buttonAddBookmark_onclick(View v) { glistcis_buttonAddBookmark_onclick(v); }

	private void display_CallButton() {
			// Without any number the button keeps the visibility set in the layout; otherwise it
			// shows telArray[0], which is the mobile when present and tel1 otherwise.
			if (telArray == null) {
				return;
			}
			Button btn = (Button) findViewById(R.id.buttonCall);
			btn.setVisibility(View.VISIBLE);
			btn.setText(String.format("%s: %s", this.getResources().getString(R.string.MapClient_Call), telArray[0]));
		
	}
	
	private String display_streetView(){
		// Label for row 2, chosen from the same two flags that gate opening street view.
		if(MapClient_Setting.hasInstalledStreetPackage && MapClient_Setting.canLoadStreetView){
			return this.getResources().getString(R.string.MapClient_ShowStreetView);
		}else{
			return this.getResources().getString(R.string.MapClient_NoStreetView);
		}
	}
	
	private String[] display_data(){
		if (listOfGlistcisDetail != null) {
			// Rows 0 and 3 have empty labels; row 1 is the address heading and row 2 the street
			// view label.
			return new String[]{"",this.getResources().getString(R.string.MapClient_Address),display_streetView(),""};
		}else{
			return new String[]{"",this.getResources().getString(R.string.MapClient_Address),""};
		}
	}
	
	private int[] display_section(){
		if (listOfGlistcisDetail != null) {
			return new int[]{1,1,1,1};
		}else{
			return new int[]{1};
		}
	}

	/**
	 * Runs when the detail response has no list, which is taken to mean the record is gone: the
	 * bookmark for the requested RefNo is removed, a deleted message is shown and the screen
	 * closes.
	 */
	private void dismiss_activity() {
		MapClient_Setting.removeBookmarkByID(MapClient_Setting.glistcisAItem.RefNo);
		Toast.makeText(this,String.format("%s", getResources().getString(R.string.MapClinet_ListRecordIsDeleted)), Toast.LENGTH_LONG).show();
		finish();
	}

	private void sendLogToServer(String label, String number) {
		if (xmlAsync == null) {
			xmlAsync = new XMLAsync();
		}
		// Argument order must match the placeholders in MapLogger_Data_Feed_Header. Coordinates
		// use six decimals, so 114.17 becomes "114.170000". "%20" in the date pattern puts an
		// already URL-encoded space between date and time, and "HH" gives the 24-hour clock.
		String postStr = String.format(
				MapClient_Setting.MapLogger_Data_Feed_Header,
				MapClient_Setting.library, MapClient_Setting.platform,
				MapClient_Setting.versionString,
				listOfGlistcisDetail.list.get(0).RefNo, number, label,
				"glistcis", String.format("%.6f", Double.valueOf(MapClient_Setting.gpslong)),
				String.format("%.6f", Double.valueOf(MapClient_Setting.gpslat)),
				MapClient_Setting.uniqueIdentifier,
				listOfGlistcisDetail.list.get(0).adtype_comp, String.format(
						"%s", DateFormat.format("yyyy-MM-dd%20HH:mm:ss",
								new Date())));
		xmlAsync.XMLAsync_download(this, "maplogger_call", postStr);
	}
	
	private void checkCanLoadStreetView(double x, double y) {
		// The WebView is never added to the layout and only runs the check page. Locale.US keeps
		// the decimal mark a point, so 22.3 and 114.17 give "22.300000,114.170000". The answer
		// comes back as a Message to StreetViewCallHandler.
		WebView webview = new WebView(this);

		StreetViewCallHandler StreetViewCallHandler = new StreetViewCallHandler();

		StreetViewJSController StreetViewController = new StreetViewJSController(
				webview, StreetViewCallHandler);

		StreetViewController.setLatLngInput(String.format(Locale.US, "%.6f,%.6f", x,
				y));
		StreetViewController.fetchHeading("file:///android_asset/streetview_js_check.html");
	}
	
	private void set_listview_adapter(){
		// Rebuilt rather than refreshed so the row 2 label is read again from canLoadStreetView;
		// the address text comes from the first record's addrc through Appli.display_address.
		if(listView1!=null){
			listView1.setAdapter(new ListViewAdapter_Template1(this,display_data(),"Glistcis_Detail",null,null,null,null,null,display_section(),
					new String[]{"","",""},new String[]{"",Appli.display_address(listOfGlistcisDetail.list.get(0).addrc),""},null,null,null,null,listOfGlistcisDetail));
		}
	}
	
	private void handlerMessage(Message msg){

		// A "message" of "BAD_STATUS" turns street view off and rebuilds the rows; any other value
		// turns it on without a rebuild. A message without that key changes nothing.
		if (msg != null && msg.getData().getString("message") != null) {
			if (msg.getData().getString("message").equals("BAD_STATUS")) {
				// CAN NOT LOAD STREET VIEW
				MapClient_Setting.canLoadStreetView = false;
				set_listview_adapter();
			} else {
				MapClient_Setting.canLoadStreetView = true;
			}
		}
		
	}
	
	/**
	 * Forwards each check result from the street view controller to handlerMessage.
	 */
	class StreetViewCallHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handlerMessage(msg);
		}
	}
	
	private void To_StreetView(){
		if(listOfStreetView!=null){
			try{
				
			MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity";
			float latitude = Float.parseFloat(listOfStreetView.list.get(0).lat);
			float longitude = Float.parseFloat(listOfStreetView.list.get(0).lon);
			float bearing = Float.parseFloat(listOfStreetView.list.get(0).RotationAngle); 

			Intent streetViewIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse( 
					String.format("google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21",
			latitude,longitude,bearing))); 
			startActivity(streetViewIntent); 
			}catch(Exception e){
				
			}
			
		}
	}

	@Override
	public void XMLDownloaded(Object obj, String category) {
		try {
			
			// Log responses need no handling.
			if (category.equals("maplogger_call")) {

			}else if (category.equals("StreetView")) {
				listOfStreetView=(ListOfStreetView) obj;
				
				// The check runs only for a non-empty result; lat and lon are parsed as doubles.
				if (listOfStreetView != null && listOfStreetView.list != null
						&& listOfStreetView.list.size() > 0) {
					checkCanLoadStreetView(Double.parseDouble(listOfStreetView.list.get(0).lat), Double.parseDouble(listOfStreetView.list.get(0).lon));
				}
				
			} else if (category.equals("Glistcis_Detail")) {

				listOfGlistcisDetail = (ListOfGlistcisDetail) obj;
				if (listOfGlistcisDetail != null) {
					if (listOfGlistcisDetail.list != null ) {
						if(listOfGlistcisDetail.list.size() > 0){
							// All three must hold: the package is installed and both lpt_x and
							// lpt_y are present. This sets the value display_streetView shows
							// until a WebView check, if one runs, answers.
							if (MapClient_Setting.hasInstalledStreetPackage
										& (listOfGlistcisDetail.list.get(0).lpt_x != null ? true
												: false)
										& (listOfGlistcisDetail.list.get(0).lpt_y != null ? true
												: false)) {
										MapClient_Setting.canLoadStreetView = true;
										
									} else {
										MapClient_Setting.canLoadStreetView = false;
									}
							// An empty list leaves the screen without rows; a null list goes to
							// dismiss_activity instead.
							loadDisplay();
						}
						}else{
							dismiss_activity();
						}
					}
			}

		} catch (Exception e) {
			// A failure while handling a result is only printed; the record is not treated as
			// deleted.
			e.printStackTrace();
		}
	}
}
