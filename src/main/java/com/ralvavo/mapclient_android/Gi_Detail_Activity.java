/*
 * Shows the detail screen for one place record: onCreate requests the record by category and id
 * through XMLAsync, and XMLDownloaded receives it, splits its telephone string, builds header,
 * footer and list rows, then shows the Lorvera banner. Row titles and row texts come from two
 * index-aligned arrays built by display_list_title and display_list_data. set_listview_adapter
 * rebuilds the adapter whenever street-view availability or review data changes. For the
 * "gocfood00" category it first fetches a review through a Volley queue. Static MapClient_Setting
 * fields carry shared state that several methods read and write, notably canLoadStreetView,
 * giAItem and giDetailCatmain.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lorvera.sdk.manager.LorveraManager;
import com.lorvera.sdk.manager.LorveraManagerListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XMLDownloadInterface so XMLAsync can hand back each finished request through
 * XMLDownloaded, keyed by the request name given when the download was started.
 */
public class Gi_Detail_Activity extends Activity implements XMLDownloadInterface {
	/**
	 * Static, so one DrawableManager is shared by every instance of this screen; load_headerView
	 * checks it for null before fetching photos.
	 */
	static DrawableManager drawableManager = new DrawableManager();
	private ListView listView1 = null;
	/**
	 * Parsed record: list holds the place record, always read at index 0, and list1 holds the
	 * field-display rules used by manageDisplayArrayList. Null until the "Gi_Detail" download
	 * returns.
	 */
	private ListOfGiDetail listOfGiDetail;
	/**
	 * Parallel lists: entry i of listOfDisplayField is the label and entry i of
	 * listOfDisplayContent is its text; manageDisplayArrayList rebuilds both from scratch.
	 */
	private List<String> listOfDisplayField, listOfDisplayContent;
	private XMLAsync xmlAsync;
	/**
	 * Telephone number picked by the last tap, with spaces and dashes removed; call() dials it
	 * once the dialog is confirmed.
	 */
	private String tempContent = null;
	/**
	 * Result of splitting the tel field on "/"; it decides how many telephone rows the section,
	 * title and data arrays get.
	 */
	private String[] telArray;
	/**
	 * Stays null until a "StreetView" result arrives; Push_To_StreetView prefers its values over
	 * the record's x and y.
	 */
	private ListOfStreetView listOfStreetView = null;
	private View banner;
	private LinearLayout bannerLayout;
	private ViewGroup footerView;
	/**
	 * Receives the street-view check result posted by StreetViewJSController and passes it to
	 * handlerMessage on the thread that created the handler.
	 */
	class StreetViewCallHandler extends Handler{
		@Override
		public void handleMessage(Message msg) 
		{ 
			handlerMessage(msg);
		}
	}
	/**
	 * Dispatches on msg.arg1. A value of 1 hides the banner, 2 sets the list's bottom margin to
	 * the banner height plus 5 pixels, and 3 sets it to zero. Each case keeps a top margin of 44
	 * density units; at density 2.0 that is 88 pixels.
	 */
	class DelayCallHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1){
				hidden_lorvera_banner_delay_call();
			} else if (msg.arg1 == 2){
				Log.d("banner 20131101", String.format("20131101 handleMessage banner.getHeight(): %d", banner.getHeight()));
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) listView1
				.getLayoutParams();
				lp2.setMargins(0,
						(int) (MapClient_Setting.device_density * 44),
						0,
						banner.getHeight() + (int) (5));
				listView1.setLayoutParams(lp2);
				
			} else if (msg.arg1 == 3){
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) listView1
				.getLayoutParams();
				lp2.setMargins(0,
						(int) (MapClient_Setting.device_density * 44),
						0,
						(int) (0));
				listView1.setLayoutParams(lp2);				
			} 
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The equals call throws when MapCurrentPushViewCategory is null; the empty catch absorbs
		// it, so the reset at the end still runs.
		try {
			// When the category holds this marker, street view is marked unavailable and the
			// adapter is rebuilt so the street-view row shows the unavailable label.
			if (MapClient_Setting.MapCurrentPushViewCategory.equals("StreetView_Activity_No_StreetView")) {
				MapClient_Setting.canLoadStreetView = false;
				set_listview_adapter();
			}
		} catch (Exception e) {

		}
		// Cleared on every resume, so the marker only acts on the first resume after it was set.
		MapClient_Setting.MapCurrentPushViewCategory = null;
	}
	
    /**
     * Has the public void (View) shape that layout onClick binding requires. Does nothing until
     * the record has loaded. The bookmark is built from the first record, the current city and
     * giDetailCatmain.
     */
    public  void gi_buttonAddBookmark_onclick(View v) {
    	
    	if (listOfGiDetail != null)
    		if (listOfGiDetail.list != null) {
        		MapClient_Setting.addBookmark(new BookmarkRecord(listOfGiDetail.list.get(0).x, listOfGiDetail.list.get(0).y, "", MapClient_Setting.city, listOfGiDetail.list.get(0).id,
        				displayName(), "", MapClient_Setting.giDetailCatmain, "info", "", "Bookmark", "", "", listOfGiDetail.list.get(0).cat));
        		show_bookmark_success();
    		}
    }
	private void show_bookmark_success() {
		Intent intent = new Intent(this, Bookmark_Success_Activity.class);
		startActivity(intent);
		// Zero animation resources make the success screen appear without a transition.
		overridePendingTransition(0, 0);
	}	
	/**
	 * Builds a label with the name on the first line and the address on the second. It prefers
	 * namec over namee and addrc over addre, and uses addre only when namec and addrc are both
	 * null. Example: namec "Tower" and addrc "1 Road" give "Tower\n1 Road"; with both names null
	 * the result is empty.
	 */
	private String displayName() {
		if (listOfGiDetail.list.get(0).namec != null) {
			if (listOfGiDetail.list.get(0).addrc == null) {
				return listOfGiDetail.list.get(0).namec;
			} else {
				return String.format(
						"%s\n%s",
						new Object[] { listOfGiDetail.list.get(0).namec,
								listOfGiDetail.list.get(0).addrc });
			}
		} else if (listOfGiDetail.list.get(0).namee != null) {
			if (listOfGiDetail.list.get(0).addrc != null) {
				return String.format("%s\n%s", new Object[] {
						listOfGiDetail.list.get(0).namee,
						listOfGiDetail.list.get(0).addrc });
			} else {
				if (listOfGiDetail.list.get(0).addre == null) {
					return listOfGiDetail.list.get(0).namee;
				} else {
					return String.format("%s\n%s", new Object[] {
							listOfGiDetail.list.get(0).namee,
							listOfGiDetail.list.get(0).addre });
				}
			}
		} else {
			return "";
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Reset before the download, so the street-view row starts out unavailable until a
			// record arrives and XMLDownloaded decides.
			MapClient_Setting.canLoadStreetView = false;
			// The queue must exist before set_listview_adapter runs, because the "gocfood00" path
			// adds its review request to it.
			mRequestQueue = Volley.newRequestQueue(this);
			setContentView(R.layout.gi_detail);
			TextView textViewH1 = (TextView) this
					.findViewById(R.id.topbarTextView1);
			// Categories accepted by check_giCategory get a title made of the category's name
			// resource followed by the detail string; others get the detail string alone.
			if (MapClient_Setting.check_giCategory(MapClient_Setting.giDetailCatmain)) {
				textViewH1.setText(String.format(
						"%s%s",
						getResources().getString(
								Appli.getResourceID(String.format(
										"string/MapClient_MapCategory_%s",
										MapClient_Setting.giDetailCatmain))),
						getResources().getString(R.string.MapClient_Detail)));
			} else {
				textViewH1.setText(String.format("%s", getResources()
						.getString(R.string.MapClient_Detail)));
			}
			
			// The request is only sent when a selected item with an id exists; otherwise the list
			// stays empty.
			if (MapClient_Setting.giAItem != null) {
			if (MapClient_Setting.giAItem.id != null) {
					if (xmlAsync == null)
						xmlAsync = new XMLAsync();
					// Fills the gi_searchbyid template with category, id, language, device
					// identifier, main category and client details. The reply returns through
					// XMLDownloaded under the name "Gi_Detail". Any exception, such as a null cat,
					// is swallowed and no request goes out.
					xmlAsync.XMLAsync_download(this, "Gi_Detail", String.format(
								MapClient_Setting.gi_searchbyid,
								MapClient_Setting.giAItem.cat.trim(), MapClient_Setting.giAItem.id.trim(), 
								MapClient_Setting.lang, 
								MapClient_Setting.uniqueIdentifier, MapClient_Setting.giDetailCatmain,
								MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString));

			}
			}
		} catch (Exception ex) {
			
		}
	}
	/**
	 * Makes the banner container visible at once; the banner view itself is only inserted when
	 * didLoadBanner fires.
	 */
	public void show_lorvera_banner() {
    	if (MapClient_Setting.banner_enable) {
			try {
				Log.d("", "show_lorvera_banner banner == null");
				bannerLayout = (LinearLayout) this
						.findViewById(R.id.bannerlayout);
				// The banner size is the shorter screen side, for example 720 for a 720 by 1280
				// screen.
				int lp = MapClient_Setting.currentWidth > MapClient_Setting.currentHeight ? MapClient_Setting.currentHeight
						: MapClient_Setting.currentWidth;
				banner = LorveraManager.getBanner(this, new LorveraManagerListener() {
					@Override
					public void didLoadBanner(View lorveraBanner) {
						Log.d("20131219", "20131219 giDetail didLoadBanner 1");
						try {
							if (listView1 != null) {
								// Uses the banner field assigned from getBanner's return value,
								// not the callback argument. If the callback runs before that
								// assignment, this check skips the layout change.
								if (banner != null) {
									// Reserves room for the banner below the list: the top margin
									// is 44 density units and the bottom margin is the banner
									// height plus 5 density units.
									RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) listView1.getLayoutParams();
									lp2.setMargins(0,
											(int) (MapClient_Setting.device_density * 44),
											0,
											banner.getHeight() + (int) (MapClient_Setting.device_density * 5));
											listView1.setLayoutParams(lp2);

									Log.d("20131219", "20131219 giDetail didLoadBanner 2");
									bannerLayout = (LinearLayout) findViewById(R.id.bannerlayout);
									// Inserted at index 0 so the banner comes first in its
									// container.
									bannerLayout.addView(banner, 0);
								}
							}
						} catch (Exception Ex) {
							Log.d("20131210", "20131210 giDetail didLoadBanner Exception");
						}
						super.didLoadBanner(lorveraBanner);
					}     
					@Override
					public void didShowBanner(View lorveraBanner){
						super.didShowBanner(lorveraBanner);
					}
					@Override
					public void didHideBanner(View lorveraBanner){
						super.didHideBanner(lorveraBanner);
					}
				}, lp,	MapClient_Setting.lorvera_banner_AppID,	MapClient_Setting.lorvera_banner_adCode);
				
				bannerLayout.setVisibility(View.VISIBLE);
			} catch (Exception ex) {

			}
		}
	}
	
	/**
	 * Posts an arg1 = 1 message so the banner hides after delay milliseconds. The handler binds to
	 * the calling thread's Looper, so this must be called from a thread that has one, normally the
	 * main thread.
	 */
	public void hidden_lorvera_banner_later(long delay) {
		DelayCallHandler handler = new DelayCallHandler();
		Message msg = new Message();
		msg.arg1 = 1;
		handler.sendMessageDelayed(msg, delay);
	}
	
	/**
	 * Only hides the container: INVISIBLE keeps its space in the layout, and the list margins are
	 * left unchanged.
	 */
	public void hidden_lorvera_banner_delay_call() {
		if (MapClient_Setting.banner_enable) {
			if (bannerLayout != null) {
				bannerLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Sends a log request through XMLAsync under the name "maplogger_call", whose reply
	 * XMLDownloaded ignores. It needs listOfGiDetail loaded; if it is not, the exception is
	 * swallowed and nothing is sent.
	 */
	private void sendLogToServer(String act, String key) {
		if (xmlAsync == null)
			xmlAsync = new XMLAsync();
		try {
			// Longitude comes before latitude in the arguments, each with six decimals. The date
			// pattern writes the gap between date and time as %20, so the timestamp can go
			// straight into a URL.
			xmlAsync.XMLAsync_download(
					this,
					"maplogger_call",
					String.format(MapClient_Setting.MapLogger_Data_Feed_Header, MapClient_Setting.library, MapClient_Setting.platform,
							MapClient_Setting.versionString, listOfGiDetail.list.get(0).id, key, act,
							listOfGiDetail.list.get(0).cat,
							String.format("%.6f", MapClient_Setting.gpslong),
							String.format("%.6f", MapClient_Setting.gpslat), MapClient_Setting.uniqueIdentifier, "", 
							String.format("%s", DateFormat.format("yyyy-MM-dd%20kk:mm:ss", new Date()))));		
		} catch (Exception ex) {

		}
	}
	
	
	/**
	 * Opens the map screen only when the first record has both x and y. Extras: the name from
	 * namec or else namee, x and y parsed as floats, a fixed z of 2, addrc when present, cat, id,
	 * and the first telephone number.
	 */
	private void Push_To_SecondMap() {
		boolean showMap = false;
		if (listOfGiDetail != null)
			if (listOfGiDetail.list != null)
				if (listOfGiDetail.list.get(0).x != null
						&& listOfGiDetail.list.get(0).y != null)
					showMap = true;
		if (showMap) {
			Intent intent = new Intent(this, SecondMap_Activity.class);
			if (listOfGiDetail.list.get(0).namec != null)
				intent.putExtra("name", listOfGiDetail.list.get(0).namec);
			else if (listOfGiDetail.list.get(0).namee != null)
				intent.putExtra("name", listOfGiDetail.list.get(0).namee);

			intent.putExtra("x",
					Float.parseFloat(listOfGiDetail.list.get(0).x));
			intent.putExtra("y",
					Float.parseFloat(listOfGiDetail.list.get(0).y));
			intent.putExtra("z", 2);
			if (listOfGiDetail.list.get(0).addrc != null)
				intent.putExtra("addr", listOfGiDetail.list.get(0).addrc);
			intent.putExtra("cat", listOfGiDetail.list.get(0).cat);
			intent.putExtra("id", listOfGiDetail.list.get(0).id);
			if (telArray != null && telArray.length > 0)
				intent.putExtra("tel", telArray[0]);
			startActivity(intent);
		}
	}
	
	/**
	 * Needs footerView to be set first; loadDisplay assigns it just before calling this.
	 */
	private void load_footerView() {
		if (listOfGiDetail != null) {
			TextView msg = (TextView) footerView.findViewById(R.id.name);
			msg.setText(listOfGiDetail.list.get(0).footermsg);
		}
	}
	
	/**
	 * For "gocfood00" this fills the photo, the name and the C50B and C50C texts, and tapping the
	 * photo opens photolinkbig full screen when present. Other categories always show namec. They
	 * load the record's photo only when both the selected item's photolink and the record's
	 * photolink are non-blank, which matches the header layout loadDisplay chose.
	 */
	private void load_headerView() {
		if (listOfGiDetail != null)
			if (MapClient_Setting.giDetailCatmain.equals("gocfood00")) {
			if (drawableManager != null)
				if (listOfGiDetail.list.get(0).photolink != null)
					if (!listOfGiDetail.list.get(0).photolink.equals("")) {
						ImageView viewImage = (ImageView) findViewById(R.id.icon);
						drawableManager.fetchDrawableOnThread(
								listOfGiDetail.list.get(0).photolink, viewImage,
								null, null, null);
						viewImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listOfGiDetail.list.get(0).photolinkbig != null)
									show_image(listOfGiDetail.list.get(0).photolinkbig);
							}

						});
					}
			
			TextView msg3 = (TextView) this.findViewById(R.id.name);
			msg3.setText(listOfGiDetail.list.get(0).namec);
			
			TextView msg1 = (TextView) this.findViewById(R.id.foodgood);
			msg1.setText(listOfGiDetail.list.get(0).C50B);
			TextView msg2 = (TextView) this.findViewById(R.id.foodbad);
			msg2.setText(listOfGiDetail.list.get(0).C50C);
			} else {
				if (MapClient_Setting.giAItem.photolink != null) {
					if (!MapClient_Setting.giAItem.photolink.trim().equals("")) {
						if (drawableManager != null)
							if (listOfGiDetail.list.get(0).photolink != null)
								if (!listOfGiDetail.list.get(0).photolink.equals("")) {
									ImageView viewImage = (ImageView) findViewById(R.id.icon);
									drawableManager.fetchDrawableOnThread(
											listOfGiDetail.list.get(0).photolink, viewImage,
											null, null, null);
									viewImage.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String photolinkbig = listOfGiDetail.list.get(0).photolinkbig;
										}

									});
								}
						
						TextView msg3 = (TextView) this.findViewById(R.id.name);
						msg3.setText(listOfGiDetail.list.get(0).namec);
					} else {
						TextView msg3 = (TextView) this.findViewById(R.id.name);
						msg3.setText(listOfGiDetail.list.get(0).namec);
					}
				} else {
					TextView msg3 = (TextView) this.findViewById(R.id.name);
					msg3.setText(listOfGiDetail.list.get(0).namec);					
				}											
			}	
	}

	/**
	 * Hands the image URL to Custom_ImageView_Activity as the "url" extra.
	 */
	private void show_image(String url) {
		Intent intent = new Intent(this, Custom_ImageView_Activity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
		
	/**
	 * Rebuilds both display lists from list1. Each rule's giField is split on "|", and its first
	 * part names a property of the first record, read through getVariableByName. A row is added
	 * only if that value is non-blank. Example: for a rule "tel|x" the label comes from
	 * displayField and the text from the record's tel value.
	 */
	private void manageDisplayArrayList() {
		listOfDisplayField = new ArrayList<String>();
		listOfDisplayContent = new ArrayList<String>();
		for (int x = 0; x < listOfGiDetail.list1.size(); x++) {
			String[] s = listOfGiDetail.list1.get(x).giField.split("\\|");
			try {
				if (s.length > 0) {
					if (listOfGiDetail.list.get(0).getVariableByName(
							s[0].trim()) != null)
						if (!listOfGiDetail.list.get(0)
								.getVariableByName(s[0].trim()).trim()
								.equals("")) {
							// The "desc" label is replaced by the detail string resource.
							if (listOfGiDetail.list1.get(x).displayField.trim()
									.equals("desc")) {
								listOfDisplayField.add(getResources().getString(
										R.string.MapClient_Detail));
							} else {
								listOfDisplayField.add(listOfGiDetail.list1
										.get(x).displayField.replace(
										"OpenRice \ufffd`\ufffd\ufffd\ufffd",
										"OpenRice\n\ufffd`\ufffd\ufffd\ufffd"));
							}
							listOfDisplayContent.add(listOfGiDetail.list.get(0)
									.getVariableByName(s[0].trim()).trim());
						}
				}
			} catch (Exception ex) {
				// Any failure drops the rows built so far and leaves one empty label and one empty
				// text, so the two lists keep equal length.
				listOfDisplayField = new ArrayList<String>();
				listOfDisplayContent = new ArrayList<String>();
				listOfDisplayField.add("");
				listOfDisplayContent.add("");
				break;
			}
		}
		// For "gocfood00" up to two link rows follow. C254I is labelled by C254E or else a
		// fallback resource, and C254J is labelled by C254F or else another resource. A fixed row
		// with a resource-string text always comes last.
		if (MapClient_Setting.giDetailCatmain.equals("gocfood00")) {
			if (listOfGiDetail.list.get(0).C254I != null) { // C254I
				if (listOfGiDetail.list.get(0).C254E != null) {
					listOfDisplayField.add(listOfGiDetail.list.get(0).C254E);
					listOfDisplayContent.add(listOfGiDetail.list.get(0).C254I);
				} else {
					listOfDisplayField.add(getResources().getString(
							R.string.MapClient_OpenRiceTableMapHeader));
					listOfDisplayContent.add(listOfGiDetail.list.get(0).C254I);
				}
			}
			if (listOfGiDetail.list.get(0).C254J != null) { // C254J
				if (listOfGiDetail.list.get(0).C254F != null) {
					listOfDisplayField.add(listOfGiDetail.list.get(0).C254F);
					listOfDisplayContent.add(listOfGiDetail.list.get(0).C254J);
				} else {
					listOfDisplayField.add(getResources().getString(
							R.string.MapClient_OpenRiceCouponHeader));
					listOfDisplayContent.add(listOfGiDetail.list.get(0).C254J);
				}
			}
			listOfDisplayField.add(getResources().getString(
					R.string.MapClient_UrlAddress));
			listOfDisplayContent.add(getResources().getString(
					R.string.MapClient_OpenRiceMoreComment));
		}
	}

	/**
	 * Runs once per "Gi_Detail" result. Builds the display lists, picks the header and footer that
	 * match the category and photo, adds and fills them, then sets the adapter and the row-click
	 * handling.
	 */
	private void loadDisplay() {
		if (listOfGiDetail != null)
			if (listOfGiDetail.list != null) {
				if (listOfGiDetail.list1 != null)
					manageDisplayArrayList();

				if (listView1 == null)
					listView1 = (ListView) findViewById(R.id.listview1);

				LayoutInflater inflater = getLayoutInflater();
				ViewGroup header = null;
				// Header choice: "gocfood00" gets its own layout. Otherwise header_gi is used only
				// when the selected item's photolink is non-blank, else header_gi_no_image.
				if (MapClient_Setting.giDetailCatmain.equals("gocfood00")) {
					header = (ViewGroup) inflater.inflate(R.layout.header_gocfood00, null,
							false);
				} else if (MapClient_Setting.giAItem.photolink != null) {
					if (MapClient_Setting.giAItem.photolink.trim().equals("")) {
						header = (ViewGroup) inflater.inflate(R.layout.header_gi_no_image,
								null, false);
					} else {					
						header = (ViewGroup) inflater.inflate(R.layout.header_gi,
								null, false);
					}
				} else {
					header = (ViewGroup) inflater.inflate(R.layout.header_gi_no_image,
							null, false);					
				}
				// Header and footer are added before set_listview_adapter, because older ListView
				// versions reject addHeaderView once an adapter is set. The header takes position
				// 0, so the address row is position 1.
				listView1.addHeaderView(header);

				load_headerView();

				ViewGroup footer = null;
				if (MapClient_Setting.giDetailCatmain.equals("gocfood00")) {
					footer = (ViewGroup) inflater.inflate(R.layout.footer_gocfood00,
							null, false);
				} else {
					footer = (ViewGroup) inflater.inflate(R.layout.footer_gi, null,
							false);
				}
				listView1.addFooterView(footer);
				footerView = footer;

				load_footerView();
				
				set_listview_adapter();
				
				listView1
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> a, View v,
									int position, long id) {
								// Positions count the header as 0: position 1 opens the map and
								// position 2 opens street view.
								if (position == 1)
									Push_To_SecondMap();
								else if (position == 2)
									Push_To_StreetView();
								else
									listView1.getAdapter().getCount();
								// For "gocfood00", rows whose tag equals one of the three link
								// tags log "ToOpenRice" and open the matching web page.
								if (MapClient_Setting.giDetailCatmain
										.equals("gocfood00")) {
									if (v.getTag().equals("openrice_comment") ||
											v.getTag().equals("tablemap.com") ||
											v.getTag().equals("openrice.com")) {
										sendLogToServer("ToOpenRice", "");
										Push_To_WebPage(v.getTag());
									}
								}
								// rows 3 and 4 hold the telephone numbers
								if (telArray != null)
									if (telArray.length > 0) {
										// position - 3 indexes telArray, so position 4 needs at
										// least two numbers. Example: tel "2345 6789/2345-0000"
										// tapped at position 4 gives tempContent "23450000", while
										// the dialog shows the number as written.
										if (position - 3 < telArray.length) {
											if (position == 3 || position == 4) {
												tempContent = telArray[position - 3]
														.replace(" ", "").replace(
																"-", "");
												if (tempContent != null) {
													if (!tempContent.trim()
															.equals("")) {
														// Logs the popup. The dialog's OK button then calls
														// call(), which dials tempContent.
														sendLogToServer("giDetailCall-Popup", "");
														show_dialog(
																"",
																String.format(
																		"%s: %s?",
																		getResources()
																				.getString(
																						R.string.MapClient_Call),
																		telArray[position - 3]));
													}
												}
											}
										}
									}
							}
						});
			}
	}

	/**
	 * Picks the URL and title by the row tag. "openrice_comment" uses C254H with namec as the
	 * title, or namee when namec is null. The other two tags use C254I and C254J with fixed
	 * resource titles. If no branch matches, the screen starts with no extras.
	 */
	private void Push_To_WebPage(Object tag) {
		if (listOfGiDetail != null) {
			Intent intent = new Intent(this, WebOnly_Activity.class);
			if (tag.equals("openrice_comment")
					&& listOfGiDetail.list.get(0).C254H != null) {
				intent.putExtra("url", listOfGiDetail.list.get(0).C254H);
				String name = "";
				if (listOfGiDetail.list.get(0).namee != null)
					name = listOfGiDetail.list.get(0).namee;
				if (listOfGiDetail.list.get(0).namec != null)
					name = listOfGiDetail.list.get(0).namec;
				intent.putExtra("title", name);
			} else if (tag.equals("tablemap.com")
					&& listOfGiDetail.list.get(0).C254I != null) {
				intent.putExtra("url", listOfGiDetail.list.get(0).C254I);
				intent.putExtra("title", getResources().getString(
						R.string.MapClient_OpenRiceTableMapHeader));
			} else if (tag.equals("openrice.com")
					&& listOfGiDetail.list.get(0).C254J != null) {
				intent.putExtra("url", listOfGiDetail.list.get(0).C254J);
				intent.putExtra("title", getResources().getString(
						R.string.MapClient_OpenRiceCouponHeader));
			}
			startActivity(intent);
		}
	}

	/**
	 * Label for the street-view row: the show label appears only when the street package is
	 * installed and canLoadStreetView is true.
	 */
	private String display_streetView() {
		if (MapClient_Setting.hasInstalledStreetPackage)
			if (MapClient_Setting.canLoadStreetView)
				return getResources().getString(
						R.string.MapClient_ShowStreetView);
			else
				return getResources().getString(R.string.MapClient_NoStreetView);
		else
			return getResources().getString(R.string.MapClient_NoStreetView);
	}

	/**
	 * Prefers the street-view result's lat, lon and RotationAngle, and falls back to the record's
	 * x and y only when no such result exists. A result whose list is null opens nothing.
	 */
	private void Push_To_StreetView() {
		if (listOfStreetView != null) {
			if (listOfStreetView.list != null)
				push_to_streetview_with_lat_lon_degree(
						listOfStreetView.list.get(0).lat,
						listOfStreetView.list.get(0).lon,
						listOfStreetView.list.get(0).RotationAngle);
		} else {
			if (listOfGiDetail != null)
				if (listOfGiDetail.list != null)
					if (listOfGiDetail.list.get(0).x != null
							&& listOfGiDetail.list.get(0).y != null)
						push_to_streetview_with_x_y(listOfGiDetail.list.get(0).x,
								listOfGiDetail.list.get(0).y);
		}
	}

	/**
	 * Tells a device without the street package apart from a location without street view, and
	 * shows nothing when both checks pass.
	 */
	private void show_no_streetview_text() {
		if (!MapClient_Setting.hasInstalledStreetPackage) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.MapClient_No_StreetView_Device),
					Toast.LENGTH_LONG).show();
		} else {
			if (!MapClient_Setting.canLoadStreetView) {
				Toast.makeText(
						this,
						getResources().getString(R.string.MapClient_No_StreetView),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Uses the same gate as display_streetView, so the row label and what a tap does always agree.
	 */
	private void push_to_streetview_with_x_y(String x, String y) {
		if (MapClient_Setting.hasInstalledStreetPackage
				&& MapClient_Setting.canLoadStreetView) {
			Intent intent = new Intent(this, StreetView_Activity.class);
			intent.putExtra("x", x);
			intent.putExtra("y", y);
			startActivity(intent);
		} else {
			show_no_streetview_text();
		}
	}

	/**
	 * Same gate as push_to_streetview_with_x_y, but passes the lat, lon and RotationAngle strings
	 * as extras.
	 */
	private void push_to_streetview_with_lat_lon_degree(String lat, String lon,
			String RotationAngle) {
		if (MapClient_Setting.hasInstalledStreetPackage
				&& MapClient_Setting.canLoadStreetView) {
			Intent intent = new Intent(this, StreetView_Activity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			intent.putExtra("RotationAngle", RotationAngle);
			startActivity(intent);
		} else {
			show_no_streetview_text();
		}
	}

	/**
	 * Logs the number, then dials with ACTION_CALL, which places the call directly instead of
	 * opening the dialer. A missing dialing activity is ignored.
	 */
	private void call() {
		if (tempContent != null) {
			try {
				sendLogToServer("giDetailCall", tempContent);
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(String.format("tel:%s", tempContent)));
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
			}
		}
	}

	/**
	 * A blank title or message is left unset. OK dials through call(); Cancel only closes the
	 * dialog.
	 */
	private void show_dialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		if (title != null && !title.trim().equals(""))
			builder.setTitle(title);
		if (msg != null && !msg.trim().equals(""))
			builder.setMessage(msg);
		builder.setPositiveButton(
				getResources().getString(R.string.MapClient_OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call();
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.MapClient_Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Turns null into an empty string so that address cells never show "null".
	 */
	private String display_string(String string) {
		if (string == null) {
			return "";
		} else {
			return string.trim();
		}
	}

	/**
	 * Gives two section titles when display_section returns two entries; otherwise three, with a
	 * telephone section between address and detail.
	 */
	private String[] display_section_title() {
		if (listOfGiDetail.list1 != null)
			if (display_section().length == 2)
				return new String[] {
						getResources().getString(R.string.MapClient_Address),
						getResources().getString(R.string.MapClient_Detail) };
			else
			return new String[] {
					getResources().getString(R.string.MapClient_Address),
					getResources().getString(R.string.MapClient_Telephone),
					getResources().getString(R.string.MapClient_Detail) };
		else
			return new String[] { "", "" };
	}

	/**
	 * Section sizes for the adapter. Example: three numbers and four display rows give {2, 2, 4}.
	 * The telephone section is capped at two, and it is dropped when there are no numbers or the
	 * first number is blank. Without display rows the result is {0}; without a record it is {1}.
	 */
	private int[] display_section() {
		if (listOfGiDetail.list != null) {
			if (listOfDisplayField == null) {
				int[] i = new int[1];
				return i;
			} else {
				if (telArray != null) {
					if (telArray.length == 0)
						return new int[] { 2, listOfDisplayField.size() };
					else {
						if (telArray[0].trim().equals(""))
							return new int[] { 2, listOfDisplayField.size() };
						else
							return new int[] { 2, Math.min(telArray.length, 2),
									listOfDisplayField.size() };
					}
				} else
					return new int[] { 2, listOfDisplayField.size() };
			}
		} else {
			int[] i = new int[1];
			i[0] = 1;
			return i;
		}
	}

	/**
	 * Row labels, index-aligned with display_list_data: address, street view, one or two telephone
	 * labels, then the display labels. With a single blank number the telephone label is left out,
	 * as display_list_data does, so the two arrays keep the same length.
	 */
	private String[] display_list_title() {
		String[] result;
		if (listOfGiDetail.list != null) {
			if (telArray != null) {
				if (telArray.length == 1) {
					if (listOfDisplayField == null)
						result = new String[] {
								getResources().getString(R.string.MapClient_Address),
								display_streetView(),
								getResources().getString(
										R.string.MapClient_Telephone) };
					else {
						String[] arr = new String[listOfDisplayField.size()];
						for (int x = 0; x < listOfDisplayField.size(); x++)
							arr[x] = listOfDisplayField.get(x);
						String[] result2;
						if (telArray[0].trim().length() == 0)
							result2 = new String[] {
									getResources().getString(R.string.MapClient_Address),
									display_streetView() };
						else
							result2 = new String[] { 
									getResources().getString(R.string.MapClient_Address),
									display_streetView(),
									getResources().getString(R.string.MapClient_Telephone) };
						// Fixed rows come first and the display labels follow, copied into one
						// array.
						String[] myEntries3 = new String[result2.length
								+ arr.length];
						System.arraycopy(result2, 0, myEntries3, 0,
								result2.length);
						System.arraycopy(arr, 0, myEntries3, result2.length,
								arr.length);
						result = myEntries3;
					}
				} else {
					if (listOfDisplayField == null)
						result = new String[] {
								getResources().getString(R.string.MapClient_Address),
								display_streetView(),
								getResources().getString(R.string.MapClient_Telephone),
								getResources().getString(R.string.MapClient_Telephone) };
					else {
						String[] arr = new String[listOfDisplayField.size()];
						for (int x = 0; x < listOfDisplayField.size(); x++)
							arr[x] = listOfDisplayField.get(x);
						String[] result2 = new String[] {
								getResources().getString(R.string.MapClient_Address),
								display_streetView(),
								getResources().getString(R.string.MapClient_Telephone),
								getResources().getString(R.string.MapClient_Telephone) };
						String[] myEntries3 = new String[result2.length
								+ arr.length];
						System.arraycopy(result2, 0, myEntries3, 0,
								result2.length);
						System.arraycopy(arr, 0, myEntries3, result2.length,
								arr.length);
						result = myEntries3;
					}
				}
			} else
				result = new String[] { getResources().getString(R.string.MapClient_Address),
						display_streetView(),
						getResources().getString(R.string.MapClient_Telephone) };
		} else
			result = new String[] { getResources().getString(R.string.MapClient_Address),
					display_streetView(),
					getResources().getString(R.string.MapClient_Telephone) };
		return result;
	}

	/**
	 * Row texts aligned with display_list_title: the trimmed addrc, an empty text for the
	 * street-view row, the telephone numbers, then the display contents. When telArray is null the
	 * result is two empty strings.
	 */
	private String[] display_list_data() {
		String[] result;
		if (listOfGiDetail.list != null) {
			if (telArray != null) {
				if (telArray.length == 1) {
					if (listOfGiDetail.list1 == null)
						result = new String[] {
								display_string(listOfGiDetail.list.get(0).addrc), "",
								telArray[0] };
					else {
						String[] arr = new String[listOfDisplayContent.size()];
						for (int x = 0; x < listOfDisplayContent.size(); x++)
							arr[x] = listOfDisplayContent.get(x);
						String[] result2;
						if (telArray[0].trim().length() == 0)
							result2 = new String[] {
									display_string(listOfGiDetail.list.get(0).addrc),
									"" };
						else
							result2 = new String[] {
									display_string(listOfGiDetail.list.get(0).addrc),
									"", telArray[0] };
						String[] myEntries3 = new String[result2.length
								+ arr.length];
						System.arraycopy(result2, 0, myEntries3, 0,
								result2.length);
						System.arraycopy(arr, 0, myEntries3, result2.length,
								arr.length);
						result = myEntries3;
					}
				} else {
					if (listOfGiDetail.list1 == null)
						result = new String[] {
								display_string(listOfGiDetail.list.get(0).addrc), "",
								telArray[0], telArray[1] };
					else {
						String[] arr = new String[listOfDisplayContent.size()];
						for (int x = 0; x < listOfDisplayContent.size(); x++)
							arr[x] = listOfDisplayContent.get(x);
						String[] result2 = new String[] {
								display_string(listOfGiDetail.list.get(0).addrc), "",
								telArray[0], telArray[1] };
						String[] myEntries3 = new String[result2.length
								+ arr.length];
						System.arraycopy(result2, 0, myEntries3, 0,
								result2.length);
						System.arraycopy(arr, 0, myEntries3, result2.length,
								arr.length);
						result = myEntries3;
					}
				}
			} else
				result = new String[] { "", "" };
		} else
			result = new String[] { "", "" };
		return result;
	}

	/**
	 * Starts an asynchronous check in a new WebView using the bundled check page. The coordinates
	 * go in as "lat,lon" with six decimals, and the answer arrives at StreetViewCallHandler.
	 */
	private void checkCanLoadStreetView(double d1, double d2) {
		StreetViewJSController s = new StreetViewJSController(new WebView(this), new StreetViewCallHandler());
		s.setLatLngInput(String.format("%.6f,%.6f", d1, d2));
		s.fetchHeading("file:///android_asset/streetview_js_check.html");
	}
	
	/**
	 * A "BAD_STATUS" reply turns street view off and rebuilds the adapter so the row label
	 * changes. Any other reply turns it on without a rebuild. Messages without a "message" string
	 * are ignored.
	 */
	private void handlerMessage(Message m) {
		if (m != null) {
			if (m.getData().getString("message") != null) {
				if (m.getData().getString("message").equals("BAD_STATUS")) 	{
					MapClient_Setting.canLoadStreetView = false;
					set_listview_adapter();
				} else {
					MapClient_Setting.canLoadStreetView = true;
				}
			}
		}
	}
	
	/**
	 * Created in onCreate and used only by the "gocfood00" branch of set_listview_adapter.
	 */
	private RequestQueue mRequestQueue;
	private OpenRiceReview openRiceReview;
	/**
	 * For "gocfood00" the adapter is only set once the review request completes, with the review
	 * row added on success. Any other category builds the adapter at once from the current lists.
	 */
	private void set_listview_adapter() {
		
		if (listView1 != null) {
			if (MapClient_Setting.mapCategory.equals("gocfood00")) {
				String url = "http://search.maps.example/openrice/shopcomment.ashx?poiid=%s";
				// the review service takes the numeric part of the id after its first 7 characters
				String poiid = "" + Integer.valueOf(getlimitString(listOfGiDetail.list.get(0).id, 7,  listOfGiDetail.list.get(0).id.length()));
				// Example: an id whose characters after the seventh are "00123" gives poiid "123",
				// since Integer.valueOf drops leading zeros. A non-numeric tail throws
				// NumberFormatException.
				url = String.format(url, poiid);
				
				JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
						Request.Method.GET, url, 
						(JSONObject) null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// Volley delivers this callback on the main thread. The display
								// lists are rebuilt first, so repeated calls do not stack up
								// review rows.
								if (listOfGiDetail.list1 != null)
									manageDisplayArrayList();
								openRiceReview = new OpenRiceReview(response);
								if (openRiceReview.IsNotNull()) {
									listOfDisplayField.add("最新食評");
									// The review row text is the user name, the first ten
									// characters of the submit time, and the body after a blank
									// line. A submit time shorter than ten characters makes
									// substring throw.
									listOfDisplayContent.add(openRiceReview.getUserName() + " 於 "+ openRiceReview.getSubmitTime().substring(0, 10)+" 留言 :" + "\n\n" +openRiceReview.getReviewBody());
								}
								ListViewAdapter_Template1 openRiceAdapter = new ListViewAdapter_Template1(Gi_Detail_Activity.this,
										display_list_title(), MapClient_Setting.giDetailCatmain,
										null, null, null, null,
										null, display_section(), display_section_title(), display_list_data(), null,
										null, null, null, null);
								listView1.setAdapter(openRiceAdapter);
							}
					}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// When the request fails, the adapter is built without a review
								// row, from the lists as they stand.
								ListViewAdapter_Template1 openRiceAdapter = new ListViewAdapter_Template1(Gi_Detail_Activity.this,
										display_list_title(), MapClient_Setting.giDetailCatmain,
										null, null, null, null,
										null, display_section(), display_section_title(), display_list_data(), null,
										null, null, null, null);
								listView1.setAdapter(openRiceAdapter);
							}
					});
				
			
				mRequestQueue.add(jsonObjRequest);
			} else {
				if (!MapClient_Setting.mapCategory.equals("gocfood00")) {
					if (listView1 != null) {
						ListViewAdapter_Template1 listViewAdapter = new ListViewAdapter_Template1(this,
								display_list_title(), MapClient_Setting.giDetailCatmain,
								null, null, null, null,
								null, display_section(), display_section_title(), display_list_data(), null,
								null, null, null, null);
						listView1.setAdapter(listViewAdapter);
					}
				}
			}
		}	
	}
	
	/**
	 * Reads the review reply. The flag is set only when status is "200" and a "result" key exists.
	 * The loop visits every entry of the result array, so the values kept are those of the last
	 * entry. An empty array leaves every field empty while the flag stays set. A missing key
	 * raises JSONException, which is printed, and the fields keep what was read before it.
	 */
	public class OpenRiceReview {
		
		private String userName = "";
		private String reviewTitle = "";
		private String reviewBody = "";
		private String photoUrl = "";
		private String reviewUrl = "";
		private String submitTime = "";
		private String status ;
		private boolean isNotNull = false;
		
		public OpenRiceReview(JSONObject response) {

			if (response != null) {
				JSONArray jsonArray;
				try {
					status = response.getString("status").trim();
					if (status.equals("200")) {
						if (response.has("result")) {
							isNotNull = true;
						} else {
							isNotNull = false;
						}
					} else {
						isNotNull = false;
					}
					if (IsNotNull()) {
						
						jsonArray = response.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json =  jsonArray.getJSONObject(i);
							userName = json.getString("UserName");
							reviewTitle = json.getString("ReviewTitle");
							reviewBody = json.getString("ReviewBody");
							photoUrl = json.getString("PhotoUrl");
							reviewUrl = json.getString("ReviewUrl");
							submitTime = json.getString("SubmitTime");	
						}
					}	
				} catch (JSONException e1) {
					e1.printStackTrace();
				} 
			}
		}	
		
		public String getUserName() {
			return userName;
		}
		public String getReviewTitle() {
			return reviewTitle;
		}
		public String getSubmitTime() {
			return submitTime;
		}
		public String getReviewBody() {
			return reviewBody;
		}
		public String getPhotoUrl() {
			return photoUrl;
		}
		public String getReviewUrl() {
			return reviewUrl;
		}
		
		public boolean IsNotNull() {
			return isNotNull;
		}
		
	}
	
	/**
	 * Builds a street-view URI from the stored lat, lon and RotationAngle, six decimals each. It
	 * records the push category first so onResume can react on return. Any failure, such as an
	 * unparsable value or no app to handle the URI, is ignored.
	 */
	private void To_StreetView() {
		if (listOfStreetView != null)
			try {
				MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity";
				Intent streetView_cbll = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(String
								.format("google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21",
										Float.parseFloat(listOfStreetView.list.get(0).lat),
										Float.parseFloat(listOfStreetView.list.get(0).lon),
										Float.parseFloat(listOfStreetView.list.get(0).RotationAngle))));
				startActivity(streetView_cbll);
			} catch (Exception ex) {

			}
	}
	
	@Override
	public void XMLDownloaded(Object result, String requestName) {
		try {
			// Results are routed by request name; "maplogger_call" replies are dropped.
			if (!requestName.equals("maplogger_call"))
				if (requestName.equals("StreetView")) {
					// A non-empty street-view result starts the WebView check, which may later
					// change canLoadStreetView.
					listOfStreetView = (ListOfStreetView) result;
					if (listOfStreetView != null)
						if (listOfStreetView.list != null)
							if (listOfStreetView.list.size() > 0) {
								checkCanLoadStreetView(Double.parseDouble(listOfStreetView.list.get(0).lat),
										Double.parseDouble(listOfStreetView.list.get(0).lon));
							}

				} else if (requestName.equals("Gi_Detail")) {
					listOfGiDetail = (ListOfGiDetail) result;
					if (listOfGiDetail != null)
						if (listOfGiDetail.list != null) {
							// Street view is marked available only when the package is installed
							// and the record has both x and y. The WebView check or onResume may
							// still turn it off later.
							if (MapClient_Setting.hasInstalledStreetPackage) {
								if (listOfGiDetail.list.get(0).x != null & listOfGiDetail.list.get(0).y != null) {
									MapClient_Setting.canLoadStreetView = true;
								} else {
									MapClient_Setting.canLoadStreetView = false;
								}
							}
							else{
								 MapClient_Setting.canLoadStreetView = false;
							}
							// Example: tel " 2345 6789/2345 0000 " splits into two numbers. A null
							// tel becomes a single empty entry, which display_section treats as
							// having no telephone section.
							if (listOfGiDetail.list.get(0).tel != null)
								telArray = listOfGiDetail.list.get(0).tel.trim()
										.split("/");
							else
								telArray = new String[] { "" };
							// The banner is requested only after the list exists, because
							// didLoadBanner adjusts listView1's margins.
							loadDisplay();
							show_lorvera_banner();
						}
				} 
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Plain substring, start inclusive and end exclusive; it throws when the string is shorter
	 * than start.
	 */
	public static String getlimitString(String s, int start, int end) {
		return s.substring(start, end);
	}
}
