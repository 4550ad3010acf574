/*
 * Shows the detail screen for one map item and routes the user from it to a map, street view, web
 * pages or a phone call. onCreate requests the item's record through XMLAsync, and XMLDownloaded
 * receives it, sets the street-view flag, splits the phone numbers and calls loadDisplay to add
 * the header and footer and fill the list. set_listview_adapter builds the adapter from parallel
 * title, data and section arrays made by the display_* helpers. For the gocfood00 category it also
 * fetches a review as JSON with Volley and rebuilds the adapter when the review arrives. Much of
 * the state, such as the selected item, the category and the street-view flags, is read from and
 * written to static MapClient_Setting fields.
 */
package com.ralvavo.mapclient_android.activity;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.DrawableManager;
import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfGiDetail;
import com.ralvavo.mapclient_android.listof.ListOfStreetView;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.street.StreetViewJSController;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives download results through XMLDownloaded, which XMLAsync calls with the category string
 * passed when each download was started.
 */
public class Gi_Detail_Activity extends Activity implements
		XMLDownloadInterface {
	
	/**
	 * Detail record for the selected item, set in XMLDownloaded. Most methods read only
	 * list.get(0), so they assume at least one record once list is non-null.
	 */
	private ListOfGiDetail listOfGiDetail;
	/**
	 * Phone numbers from the record's tel field split on "/". It holds a single empty string when
	 * tel is null, and is never null after the detail has loaded.
	 */
	private String [] telArray;
	
	/**
	 * Static, so every instance of this screen shares one image loader.
	 */
	static DrawableManager drawableManager = new DrawableManager();
	
	private ProgressBar loadingProgressBar;
	
	/**
	 * Number chosen for dialling, with spaces and hyphens removed. It is set by a phone-row click
	 * and read by call() when the dialog is confirmed.
	 */
	private String tempContent = null;
	
	
	/**
	 * Labels and values for the detail rows. The two lists are parallel: index i of one pairs with
	 * index i of the other, so every add or remove must touch both.
	 */
	private List<String> listOfDisplayField;
	private List<String> listOfDisplayContent;
	
	private ListView listView1 = null;
	
	private ListOfStreetView listOfStreetView = null;
	
	/**
	 * Created lazily and reused both for the detail download and for log calls.
	 */
	private XMLAsync xmlAsync;
	
	private OpenRiceReview openRiceReview;
	
	/**
	 * Volley queue created in onCreate and stopped in onDestroy so that no response is delivered
	 * after the screen is gone.
	 */
	private RequestQueue mRequestQueue;
	
	@Override
	public void onResume(){
		// Another screen can set MapCurrentPushViewCategory before this one resumes. When it holds
		// the no-street-view marker, the flag is cleared and the list is rebuilt so the
		// street-view row shows the unavailable text.
		super.onResume();
		// If the category field is null, the equals call throws and the empty catch skips the
		// refresh.
		try{
			if(MapClient_Setting.MapCurrentPushViewCategory.equals("StreetView_Activity_No_StreetView")){
				MapClient_Setting.canLoadStreetView = false;
				set_listview_adapter();
			}
		}catch(Exception ex){
			
		}
		// Cleared on every resume so that a marker is acted on at most once.
		MapClient_Setting.MapCurrentPushViewCategory = null;
	}
	
	@Override
	protected void onDestroy(){
		if(mRequestQueue != null){
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * Does nothing until the detail has loaded. The bookmark is built from the first record's
	 * coordinates, id and category, the current city and category, and the label from displayName,
	 * and is then followed by the success screen.
	 */
	public void gi_buttonAddBookmark_onclick(View v){
		if(listOfGiDetail != null){
			if(listOfGiDetail.list != null){
				BookmarkRecord bk = new BookmarkRecord(listOfGiDetail.list.get(0).x,listOfGiDetail.list.get(0).y,"",MapClient_Setting.city,listOfGiDetail.list.get(0).id,displayName(),"",MapClient_Setting.giDetailCatmain,"info","","Bookmark","","",listOfGiDetail.list.get(0).cat);
				MapClient_Setting.addBookmark(bk);
				show_bookmark_success();
			}
		}
	}
	
	private void show_bookmark_success(){
		Intent intent = new Intent(this, Bookmark_Success_Activity.class);

		startActivity(intent);
		// Passing zero for both animations makes the success screen appear with no transition.
		overridePendingTransition(0, 0);	
	}
	
	/**
	 * Builds the bookmark label as name, newline, address. The Chinese name is preferred. With the
	 * English name, the Chinese address is tried before the English one. For example, namec "Shop
	 * A" with addrc "1 Road" gives "Shop A\n1 Road". If both names are null, the result is "".
	 */
	private String displayName(){
		String result = "";
		
		if(listOfGiDetail.list.get(0).namec != null){
			if(listOfGiDetail.list.get(0).addrc != null){
				result = String.format("%s\n%s", listOfGiDetail.list.get(0).namec, listOfGiDetail.list.get(0).addrc);
			}else{
				result = listOfGiDetail.list.get(0).namec;
			}
		}else if(listOfGiDetail.list.get(0).namee != null){
			if(listOfGiDetail.list.get(0).addrc != null){
				result = String.format("%s\n%s", listOfGiDetail.list.get(0).namee, listOfGiDetail.list.get(0).addrc);
			}else if(listOfGiDetail.list.get(0).addre != null){
				result = String.format("%s\n%s", listOfGiDetail.list.get(0).namee, listOfGiDetail.list.get(0).addre);
			}else{
				result = listOfGiDetail.list.get(0).namee;
			}
		}
		
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		try{
			// Street view stays disabled until XMLDownloaded has checked for coordinates.
			MapClient_Setting.canLoadStreetView = false;
			
			mRequestQueue = Volley.newRequestQueue(this);
			
			setContentView(R.layout.gi_detail);
			
			ImageView leftButton = (ImageView) findViewById(R.id.left_back);
			leftButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					onBackPressed();
				}
			});

			TextView topbar_textview1 = (TextView) findViewById(R.id.topbarTextView1);

			loadingProgressBar = (ProgressBar) findViewById(R.id.loading_indicator);
			loadingProgressBar.setVisibility(View.VISIBLE);
			
			
			// For a recognised category, the title is that category's label, looked up by a
			// resource name built from the category, followed by the detail label. Otherwise it is
			// the detail label alone.
			if (MapClient_Setting.check_giCategory(MapClient_Setting.giDetailCatmain)) {
				topbar_textview1.setText(String.format(
						"%s%s",
						getResources()
								.getString(
										Appli.getResourceID(
												String.format("string/MapClient_MapCategory_%s",
														MapClient_Setting.giDetailCatmain)))
						,
						getResources().getString(R.string.MapClient_Detail)));
			} else {
				topbar_textview1.setText(String.format("%s", getResources()
						.getString(R.string.MapClient_Detail)));
			}

			
			// With no selected item or item id, no download starts and the progress bar stays
			// visible.
			if (MapClient_Setting.giAItem != null) {
				if (MapClient_Setting.giAItem.id != null) {
					if (xmlAsync == null) {
						xmlAsync = new XMLAsync();
					}
					
					Log.d("_____Gi_Detail","XMLAsync_download");
					
					// The "Gi_Detail" category makes XMLDownloaded treat the result as a
					// ListOfGiDetail. The eight arguments fill the placeholders of the
					// gi_searchbyid format string in order.
					xmlAsync.XMLAsync_download(
							Gi_Detail_Activity.this,
							"Gi_Detail",
							String.format(
									MapClient_Setting.gi_searchbyid,
									MapClient_Setting.giAItem.cat.trim(),
									MapClient_Setting.giAItem.id.trim(),
									MapClient_Setting.lang,
									MapClient_Setting.uniqueIdentifier,
									MapClient_Setting.giDetailCatmain,
									MapClient_Setting.library,
									MapClient_Setting.platform,
									MapClient_Setting.versionString));
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			// If setup fails after the progress bar was found, it is hidden so the screen does not
			// show loading forever.
			if(loadingProgressBar != null){
				loadingProgressBar.setVisibility(View.INVISIBLE);
			}
			
		}
		
	}

	/**
	 * Sends a usage event with the item's id and category, GPS position and time. Its
	 * "maplogger_call" category makes XMLDownloaded only hide the progress bar. Any failure,
	 * including a missing detail record, is swallowed.
	 */
	private void sendLogToServer(String event, String content){
		if (xmlAsync == null) {
			xmlAsync = new XMLAsync();
		}
		
		try{
			xmlAsync.XMLAsync_download(
					this,
					"maplogger_call",
					String.format(
							MapClient_Setting.MapLogger_Data_Feed_Header,
							MapClient_Setting.library,
							MapClient_Setting.platform,
							MapClient_Setting.versionString,
							listOfGiDetail.list.get(0).id,
							content,
							event,
							listOfGiDetail.list.get(0).cat,
							String.format("%.6f", MapClient_Setting.gpslong),
							String.format("%.6f", MapClient_Setting.gpslat),
							MapClient_Setting.uniqueIdentifier,
							"",
							String.format("%s", DateFormat.format("yyyy-MM-dd%20HH:mm:ss",
									new Date()))));	
		}catch(Exception ex){
			
		}
		
	}
	
	/**
	 * Opens the second map centred on the item. It is skipped unless both coordinates are present.
	 * x and y are parsed as floats, so a non-numeric value throws NumberFormatException. The zoom
	 * is fixed at 2, and only the first phone number is passed.
	 */
	private void Push_To_SecondMap(){
		if(listOfGiDetail != null){
			if(listOfGiDetail.list != null){
				if(listOfGiDetail.list.get(0).x != null && listOfGiDetail.list.get(0).y != null){
					Intent intent = new Intent(this, SecondMap_Activity.class);
					if(listOfGiDetail.list.get(0).namec != null){
						intent.putExtra("name", listOfGiDetail.list.get(0).namec);
					}else{
						if(listOfGiDetail.list.get(0).namee != null){
							intent.putExtra("name", listOfGiDetail.list.get(0).namee);
						}
					}
					intent.putExtra("x", Float.parseFloat(listOfGiDetail.list.get(0).x));
					intent.putExtra("y", Float.parseFloat(listOfGiDetail.list.get(0).y));
					intent.putExtra("z", 2);
					
					if(listOfGiDetail.list.get(0).addrc != null){
						intent.putExtra("addr", listOfGiDetail.list.get(0).addrc);
					}
					
					intent.putExtra("cat", listOfGiDetail.list.get(0).cat);
					
					intent.putExtra("id", listOfGiDetail.list.get(0).id);
					
					if(telArray != null){
						if(telArray.length > 0){
							intent.putExtra("tel", telArray[0]);
						}
					}
					
					startActivity(intent);	
				}
			}
		}
		
	}
	
	/**
	 * Sets the footer text from the first record's footermsg. The footer passed in must contain a
	 * TextView with id name.
	 */
	private void load_footerView(ViewGroup footer){
		if(listOfGiDetail != null){
			( (TextView) footer.findViewById(R.id.name)).setText( listOfGiDetail.list.get(0).footermsg);
		}
	}
	
	/**
	 * Fills the header views added by loadDisplay. For gocfood00 it loads the photo, makes a tap
	 * open the large photo, and fills the name and the two foodgood/foodbad fields. Other
	 * categories load the photo only when the selected item had one, and always set the name.
	 */
	private void load_headerView(){
		if(listOfGiDetail != null){
			if(MapClient_Setting.giDetailCatmain.equals("gocfood00")){
				if(drawableManager != null){
						// The image is fetched only for a non-empty link. An empty string would
						// otherwise be handed to the loader.
						if(listOfGiDetail.list.get(0).photolink != null && !(listOfGiDetail.list.get(0).photolink.equals(""))){
							ImageView imageView = (ImageView) findViewById(R.id.icon);
							drawableManager.fetchDrawableOnThread(listOfGiDetail.list.get(0).photolink, imageView, null, null, null);
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if(listOfGiDetail.list.get(0).photolinkbig != null){
										show_image(listOfGiDetail.list.get(0).photolinkbig);	
									}
								}
							});
						}
				}
				
				( (TextView) findViewById(R.id.name)).setText( listOfGiDetail.list.get(0).namec);
				
				( (TextView) findViewById(R.id.foodgood)).setText( listOfGiDetail.list.get(0).C50B);
				( (TextView) findViewById(R.id.foodbad)).setText( listOfGiDetail.list.get(0).C50C);
			}else{
				// Checks the selected item's photo link, the same test loadDisplay used to choose
				// between header_gi and header_gi_no_image, so the icon view is only looked up
				// when that header was inflated.
				if(MapClient_Setting.giAItem.photolink != null && !(MapClient_Setting.giAItem.photolink.trim().equals(""))){
					if(drawableManager != null){
						if(listOfGiDetail.list.get(0).photolink != null && !(listOfGiDetail.list.get(0).photolink.equals(""))){
							ImageView imageView = (ImageView) findViewById(R.id.icon);
							drawableManager.fetchDrawableOnThread(listOfGiDetail.list.get(0).photolink, imageView, null, null, null);
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String photolinkbig = listOfGiDetail.list.get(0).photolinkbig;
								}
							});
						}
					}
					
					( (TextView) findViewById(R.id.name)).setText( listOfGiDetail.list.get(0).namec);
				}else{
					( (TextView) findViewById(R.id.name)).setText( listOfGiDetail.list.get(0).namec);
				}
			}
		}
	}

	/**
	 * Opens the full-screen image viewer with the given URL.
	 */
	private void show_image(String url){
		Intent intent = new Intent(this, Custom_ImageView_Activity.class);

		intent.putExtra("url", url);

		startActivity(intent);
		
	}
	
	/**
	 * Rebuilds the parallel label and value lists from scratch. Each list1 entry names a record
	 * field in the part of giField before the first "|". A row is added only when that field's
	 * value is non-blank, and the label "desc" is replaced by the localised detail label. For
	 * gocfood00, up to two link rows and a fixed "more comments" row are appended.
	 */
	private void manageDisplayArrayList(){
		
		listOfDisplayField = new ArrayList<String>();
		listOfDisplayContent = new ArrayList<String>();
		
		for(int i=0;i<listOfGiDetail.list1.size(); i++){
			// split takes a regular expression, so the pipe is escaped. For example, "tel|x" gives
			// {"tel","x"}, and only "tel" is used.
			String [] tempDataFields = listOfGiDetail.list1.get(i).giField.split("\\|");
			try{
				if(tempDataFields.length > 0){
					if(listOfGiDetail.list.get(0).getVariableByName(tempDataFields[0].trim()) != null){
						if(!listOfGiDetail.list.get(0).getVariableByName(tempDataFields[0].trim()).trim().equals("")){
							if(listOfGiDetail.list1.get(i).displayField.trim().equals("desc")){
								listOfDisplayField.add(getResources().getString(R.string.MapClient_Detail));
							}else{
								listOfDisplayField.add(listOfGiDetail.list1.get(i).displayField.replace("OpenRice \ufffd`\ufffd\ufffd\ufffd", "OpenRice\n\ufffd`\ufffd\ufffd\ufffd"));
							}
							listOfDisplayContent.add(listOfGiDetail.list.get(0).getVariableByName(tempDataFields[0].trim()).trim());
						}
					}
				}
			}catch(Exception ex){
				// Any failure throws away the rows built so far and leaves one empty pair, so the
				// two lists still have equal lengths.
				listOfDisplayField = new ArrayList<String>();
				listOfDisplayContent = new ArrayList<String>();
				
				listOfDisplayField.add("");
				listOfDisplayContent.add("");
				break;
			}
		}
		
    	if(MapClient_Setting.giDetailCatmain.equals("gocfood00")){
    		
			// A link row is added only when its URL is present. Its label comes from the matching
			// C254E or C254F field, or falls back to a string resource.
			if(listOfGiDetail.list.get(0).C254I != null){
				if(listOfGiDetail.list.get(0).C254E != null){
					listOfDisplayField.add(listOfGiDetail.list.get(0).C254E);	
				}else{
					listOfDisplayField.add(getResources().getString(R.string.MapClient_OpenRiceTableMapHeader));	
				}
				listOfDisplayContent.add(listOfGiDetail.list.get(0).C254I);
			}
			
			if(listOfGiDetail.list.get(0).C254J != null){
				if(listOfGiDetail.list.get(0).C254F != null){
					listOfDisplayField.add(listOfGiDetail.list.get(0).C254F);
				}else{
					listOfDisplayField.add(getResources().getString(R.string.MapClient_OpenRiceCouponHeader));	
				}
				listOfDisplayContent.add(listOfGiDetail.list.get(0).C254J);
			}
			
			listOfDisplayField.add(getResources().getString(R.string.MapClient_UrlAddress));			
			listOfDisplayContent.add(getResources().getString(R.string.MapClient_OpenRiceMoreComment));
			

		}
	}
	
	/**
	 * Builds the list once the detail has arrived. The display rows are prepared first, because
	 * the adapter and the click handler both read them.
	 */
	private void loadDisplay(){
		if(listOfGiDetail != null){
			if(listOfGiDetail.list != null){
				
				if(listOfGiDetail.list1 != null){
					manageDisplayArrayList();		
				}

				if(listView1 == null){
					listView1 = (ListView) findViewById(R.id.listview1);
				}
				
				LayoutInflater inf = getLayoutInflater();
				
				ViewGroup header;
				// The header layout depends on the category and, for other categories, on whether
				// the selected item has a photo. load_headerView must make the same choice.
				if(MapClient_Setting.giDetailCatmain.equals("gocfood00")){
					header = (ViewGroup) inf.inflate(R.layout.header_gocfood00, null,
							false);
				}else{
					if(MapClient_Setting.giAItem.photolink != null && !(MapClient_Setting.giAItem.photolink.trim().equals(""))){
						header = (ViewGroup) inf.inflate(R.layout.header_gi, null,
								false);
					}else{
						header = (ViewGroup) inf.inflate(R.layout.header_gi_no_image, null,
								false);	
					}
				}
				
				// Header and footer are added before set_listview_adapter sets an adapter. On
				// older platform versions, adding a header after an adapter is set throws.
				listView1.addHeaderView(header);
				
				load_headerView();
				
				ViewGroup footer;
				
				if(MapClient_Setting.giDetailCatmain.equals("gocfood00")){
					footer = (ViewGroup) inf.inflate(R.layout.footer_gocfood00, null,
							false);	
				}else{
					footer = (ViewGroup) inf.inflate(R.layout.footer_gi, null,
							false);					
				}
				listView1.addFooterView(footer);
				
				load_footerView(footer);
				
				set_listview_adapter();
				
				// Positions count the header as 0, so row 1 is the address row (opens the map),
				// row 2 is the street-view row, and rows 3 and 4 may be phone rows. For example,
				// with telArray {"2345 6789","3456 7890"}, tapping position 4 gives index 1 and
				// offers to call "34567890".
				listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						
						if(position == 1){
							Push_To_SecondMap();
						}

						else if(position == 2){
							Push_To_StreetView();
						}
						else{
							listView1.getAdapter().getCount();
						}
						
						if(MapClient_Setting.giDetailCatmain.equals("gocfood00")){
							// The header and footer rows carry no tag.
							if("openrice_comment".equals(view.getTag()) || "tablemap.com".equals(view.getTag()) || "openrice.com".equals(view.getTag())){
								sendLogToServer("ToOpenRice", "");
								Push_To_WebPage(view.getTag());
							}
						}
						
						if(telArray != null){
							if(telArray.length > 0){
								// rows 3 and 4 are the telephone rows
								int index = position - 3;
								
								// When there is no phone number, telArray is {""}, so position 3
								// is a detail row. It gives index 0, but the empty number fails
								// the next check and no dialog appears.
								if(index < telArray.length && (position == 3 || position == 4)){
									tempContent = telArray[index].replace(" ", "").replace("-", "");
									
									if (tempContent != null && !tempContent.trim().equals("")) {
										sendLogToServer("giDetailCall-Popup", "");
										show_dialog("", String.format("%s: %s?", getResources().getString(R.string.MapClient_Call),telArray[index]));
									}
								}
							}
						}
					}

				});
				
			}
		}
	}
	
	/**
	 * Chooses the page from the row's tag: the comments link with the item's name as title, or one
	 * of the two link fields with a fixed title. If the matching field is null, the web activity
	 * still starts without url or title extras.
	 */
	private void Push_To_WebPage(Object tag){
		if(listOfGiDetail != null){
			Intent intent = new Intent(this, WebOnly_Activity.class);
		
			if(tag.equals("openrice_comment") && listOfGiDetail.list.get(0).C254H != null){
				intent.putExtra("url", listOfGiDetail.list.get(0).C254H);
				
				String tmpString = "";
				
				if(listOfGiDetail.list.get(0).namec != null){
					tmpString = listOfGiDetail.list.get(0).namec;
				}
				else{
					if(listOfGiDetail.list.get(0).namee != null){
						tmpString = listOfGiDetail.list.get(0).namee;
					}
				}
				
				intent.putExtra("title", tmpString);
			}
			
			else if(tag.equals("tablemap.com") && listOfGiDetail.list.get(0).C254I != null){
				intent.putExtra("url", listOfGiDetail.list.get(0).C254I);
				intent.putExtra("title",getResources().getString(R.string.MapClient_OpenRiceTableMapHeader));
			}
			
			else if(tag.equals("openrice.com") && listOfGiDetail.list.get(0).C254J != null){
				intent.putExtra("url", listOfGiDetail.list.get(0).C254J);
				intent.putExtra("title", getResources().getString(R.string.MapClient_OpenRiceCouponHeader));
			}

			startActivity(intent);	
		}
	}
	
	/**
	 * Label for the street-view row. It is read each time an adapter is built, so a rebuild after
	 * canLoadStreetView changes updates the row.
	 */
	private String display_streetView(){
		String result = "";
		
		if(MapClient_Setting.hasInstalledStreetPackage && MapClient_Setting.canLoadStreetView){
			result = getResources().getString(R.string.MapClient_ShowStreetView);
		}else{
			result = getResources().getString(R.string.MapClient_NoStreetView);
		}
		
		return result;
	}
	
	/**
	 * Prefers the street-view lookup result, which includes a rotation angle. Without one, it
	 * falls back to the detail record's x and y.
	 */
	private void Push_To_StreetView(){
		if(listOfStreetView != null){
			if(listOfStreetView.list != null){
				push_to_streetview_with_lat_lon_degree(listOfStreetView.list.get(0).lat,listOfStreetView.list.get(0).lon,listOfStreetView.list.get(0).RotationAngle);
			}
		}else{
			if(listOfGiDetail != null){
				if(listOfGiDetail.list != null){
					if(listOfGiDetail.list.get(0).x != null && listOfGiDetail.list.get(0).y != null){
						push_to_streetview_with_x_y(listOfGiDetail.list.get(0).x,listOfGiDetail.list.get(0).y);
					}
				}
			}
		}
	}
	
	
	/**
	 * Picks the message: no street-view support on the device comes first, and otherwise street
	 * view is unavailable for this place.
	 */
	private void show_no_streetview_text(){
		if(!MapClient_Setting.hasInstalledStreetPackage){
			Toast.makeText(this, getResources().getString(R.string.MapClient_No_StreetView_Device), Toast.LENGTH_LONG).show();
		}else{
			if(!MapClient_Setting.canLoadStreetView){
				Toast.makeText(this, getResources().getString(R.string.MapClient_No_StreetView),Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Both launchers require the street-view package and the per-item flag. Otherwise they only
	 * show a toast.
	 */
	private void push_to_streetview_with_x_y(String x,String y){
		if(MapClient_Setting.hasInstalledStreetPackage && MapClient_Setting.canLoadStreetView){
		
			
			Intent intent = new Intent(this, StreetView_Activity.class);
			intent.putExtra("x", x);
			intent.putExtra("y", y);
			startActivity(intent);
		}else{
			show_no_streetview_text();
		}
	}
	
	private void push_to_streetview_with_lat_lon_degree(String lat,String lon,String RotationAngle){
		if(MapClient_Setting.hasInstalledStreetPackage && MapClient_Setting.canLoadStreetView){
		
			
			Intent intent = new Intent(this, StreetView_Activity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			intent.putExtra("RotationAngle", RotationAngle);
			startActivity(intent);
		}else{
			show_no_streetview_text();
		}
	}
	
	/**
	 * Logs the number, then dials it. A missing dialler or a refused permission is silently
	 * ignored.
	 */
	private void call(){
		if(tempContent != null){
			
			try {
				sendLogToServer("giDetailCall", tempContent);
				// ACTION_CALL dials without another prompt, which is why show_dialog asks first.
				// It needs the CALL_PHONE permission; without it nothing is dialled.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(String.format("tel:%s", tempContent)));
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
	    		
	    	} catch (SecurityException ex) {
	    		
	    	}
			
		}
	}
	
	/**
	 * A blank title or message is left off the dialog. Only the positive button acts, by calling
	 * call() with the tempContent set before the dialog was shown.
	 */
	private void show_dialog(String dialog_title, String dialog_message){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Gi_Detail_Activity.this);
    	alertDialog.setCancelable(true);
    	
    	if(dialog_title != null){
			if(!dialog_title.trim().equals("")){
				alertDialog.setTitle(dialog_title);
			}
		}
    	
    	if(dialog_message != null){
    		if(!dialog_message.trim().equals("")){
    			alertDialog.setMessage(dialog_message);	
    		}
    	}
    	
		alertDialog.setPositiveButton(getResources().getString(R.string.MapClient_OK), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
			call();
			}
    	});
		alertDialog.setNegativeButton(getResources().getString(R.string.MapClient_Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
			}
		});
    	alertDialog.create().show();
	}
	
	/**
	 * Turns a null into "" and trims anything else, so the adapter never receives a null address.
	 */
	private String display_string (String input){
		String result = "";
		if(input == null){
			result = "";
		}else{
			result = input.trim();
		}
		
		return result;
	}
	
	
	/**
	 * Section headings matching display_section: address, then telephone only when a first number
	 * exists, then detail. If list1 is null, it returns two empty headings.
	 */
	private String[] display_section_title(){
		String [] tmpSectionTitle = new String [] {"",""};
		
		if(listOfGiDetail.list1 != null){
			if(telArray == null || telArray.length == 0 || telArray[0].trim().equals("")){
				tmpSectionTitle = new String [] {
						getResources().getString(R.string.MapClient_Address),
						getResources().getString(R.string.MapClient_Detail)
				};
			}else{
			tmpSectionTitle = new String [] {
					getResources().getString(R.string.MapClient_Address),
					getResources().getString(R.string.MapClient_Telephone),
					getResources().getString(R.string.MapClient_Detail)
			};
			}
		}
		
		return tmpSectionTitle;
	}
	
	/**
	 * Row counts per section. The address section always has 2 rows (address and street view), and
	 * the phone section is capped at 2. For example, three phone numbers and 4 detail rows give
	 * {2,2,4}, and no phone gives {2,4}.
	 */
	private int[] display_section(){
		int tmpSectionNum [] = new int[] {1};
		
		if(listOfGiDetail.list != null){
			if(listOfDisplayField == null){
				tmpSectionNum = new int[1];
			}else{
				if(telArray != null){
					if(telArray.length == 0){
						tmpSectionNum = new int[] {2,listOfDisplayField.size()};
					}else{
						
						if(telArray[0].trim().equals("")){
							tmpSectionNum = new int[] {2,listOfDisplayField.size()};
						}else{
							tmpSectionNum = new int[] {2,Math.min(telArray.length, 2),listOfDisplayField.size()};
						}
					}
				}else{
					tmpSectionNum = new int[] {2,listOfDisplayField.size()};
				}
			}	
		}

		
		return tmpSectionNum;
	}
	
	/**
	 * Row titles, in the same order as display_list_data: address, street view, one or two
	 * telephone titles, then the detail labels. A single empty number drops the telephone title,
	 * matching the data array. Two or more numbers always give exactly two telephone titles.
	 */
	private String [] display_list_title(){
		String [] tmpTitle = null;
		if(listOfGiDetail.list != null){
			if(telArray != null){
				if(telArray.length == 1){
					if(listOfDisplayField == null){
						tmpTitle = new String[]{getResources().getString(R.string.MapClient_Address),display_streetView(),getResources().getString(R.string.MapClient_Telephone)};
					}else{
						String[] tempArray1 = new String[listOfDisplayField.size()];
						for(int i=0; i<this.listOfDisplayField.size();i++){
							tempArray1[i] = this.listOfDisplayField.get(i);	
						}
						
						String[] tempArray2 = null;
						
						if(telArray[0].trim().length() == 0){
							
							tempArray2 = new String[]{getResources().getString(R.string.MapClient_Address),display_streetView()};

							
							tmpTitle = new String[tempArray2.length + tempArray1.length];  
							
							System.arraycopy(tempArray2, 0, tmpTitle, 0, tempArray2.length);
							System.arraycopy(tempArray1, 0, tmpTitle, tempArray2.length, tempArray1.length);
							
						}else{
							tempArray2 = new String[]{getResources().getString(R.string.MapClient_Address),display_streetView(),getResources().getString(R.string.MapClient_Telephone)};
							
							tmpTitle = new String[tempArray2.length + tempArray1.length];  
							
							System.arraycopy(tempArray2, 0, tmpTitle, 0, tempArray2.length);
							System.arraycopy(tempArray1, 0, tmpTitle, tempArray2.length, tempArray1.length);
						}
					}
				}else{
					if(listOfDisplayField == null){
						tmpTitle = new String[]{getResources().getString(R.string.MapClient_Address),display_streetView(),getResources().getString(R.string.MapClient_Telephone),getResources().getString(R.string.MapClient_Telephone)};
					}else{
						String[] tempArray1 = new String[listOfDisplayField.size()];
						for(int i=0; i<this.listOfDisplayField.size();i++){
							tempArray1[i] = this.listOfDisplayField.get(i);	
						}
						
						
						String[] tempArray2 = new String[]{getResources().getString(R.string.MapClient_Address),display_streetView(),getResources().getString(R.string.MapClient_Telephone),getResources().getString(R.string.MapClient_Telephone)};


						tmpTitle = new String[tempArray2.length + tempArray1.length];  
						
						System.arraycopy(tempArray2, 0, tmpTitle, 0, tempArray2.length);
						System.arraycopy(tempArray1, 0, tmpTitle, tempArray2.length, tempArray1.length);
					}
				}
			}else{
				tmpTitle = new String[]{getResources().getString(R.string.MapClient_Address),display_streetView(),getResources().getString(R.string.MapClient_Telephone)};
			}
		}else{
			tmpTitle = new String[]{getResources().getString(R.string.MapClient_Address),display_streetView(),getResources().getString(R.string.MapClient_Telephone)};
		}
		return tmpTitle;
	}
	
	/**
	 * Row values aligned with display_list_title. The street-view row's value is "", and only
	 * telArray[0] and telArray[1] are used, however many numbers were split. For example, address
	 * " 1 Road " with telArray {"2345"} and detail values {"x"} gives {"1 Road","","2345","x"}.
	 */
	private String [] display_list_data(){
		String [] tmpData = new String[]{"",""};
		if(listOfGiDetail.list != null){
			if(telArray != null){
				if(telArray.length == 1){
					if(listOfGiDetail.list1 == null){
						tmpData = new String[]{display_string(listOfGiDetail.list.get(0).addrc),"",telArray[0]};
					}else{
						
						String[] tempArray1 = new String[listOfDisplayContent.size()];
							
						for(int i=0; i<this.listOfDisplayContent.size();i++){
							tempArray1[i] = this.listOfDisplayContent.get(i);	
						}
						
						
						String[] tempArray2 = null;
							
						if(telArray[0].trim().length() == 0){
							tempArray2 = new String[]{display_string(listOfGiDetail.list.get(0).addrc),""};
						}else{
							tempArray2 = new String[]{display_string(listOfGiDetail.list.get(0).addrc),"",telArray[0]};
						}
						

						tmpData = new String[tempArray2.length + tempArray1.length];
						
						System.arraycopy(tempArray2, 0, tmpData, 0, tempArray2.length);
						System.arraycopy(tempArray1, 0, tmpData, tempArray2.length, tempArray1.length);
					}
				}else{
					if(listOfGiDetail.list1 == null){
						tmpData = new String[]{display_string(listOfGiDetail.list.get(0).addrc),"",telArray[0],telArray[1]};
					}else{
						
						String[] tempArray1 = new String[listOfDisplayContent.size()];
							
						for(int i=0; i<this.listOfDisplayContent.size();i++){
							tempArray1[i] = this.listOfDisplayContent.get(i);	
						}
						
						
						String[] tempArray2 = new String[]{display_string(listOfGiDetail.list.get(0).addrc),"",telArray[0],telArray[1]};


						tmpData = new String[tempArray2.length + tempArray1.length];
						
						System.arraycopy(tempArray2, 0, tmpData, 0, tempArray2.length);
						System.arraycopy(tempArray1, 0, tmpData, tempArray2.length, tempArray1.length);
					}
				}
			}
		}
		return tmpData;
	}
	
	/**
	 * Checks street-view availability for a position, formatted with Locale.US so the decimal
	 * separator is a dot. For example, 22.3 and 114.1 give "22.300000,114.100000". The answer
	 * comes back through StreetViewCallHandler.
	 */
	private void checkCanLoadStreetView(double latitude, double longitude){
		
		WebView wv = new WebView(this);
		StreetViewJSController jsc = new StreetViewJSController(wv, new StreetViewCallHandler());
		
		jsc.setLatLngInput(String.format(Locale.US, "%.6f,%.6f", latitude,longitude));
		
		jsc.fetchHeading("file:///android_asset/streetview_js_check.html");
	}
	
	/**
	 * Forwards controller messages to handlerMessage, ignoring null messages.
	 */
	class StreetViewCallHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if(msg != null){
				handlerMessage(msg);
			}
		}
		
	}
	
	/**
	 * "BAD_STATUS" disables street view and rebuilds the list so the row shows the unavailable
	 * text. Any other non-null message enables it without a rebuild. A message without that key
	 * changes nothing.
	 */
	private void handlerMessage(Message msg){
		if(msg != null){
			if(msg.getData().getString("message") != null){
				if(msg.getData().getString("message").equals("BAD_STATUS")){
					MapClient_Setting.canLoadStreetView = false;
					set_listview_adapter();
				}else{
					MapClient_Setting.canLoadStreetView = true;
				}
			}
		}
	}
	
	/**
	 * For gocfood00, it sets the adapter at once and also queues a review request. For other
	 * categories, it only sets the adapter. Before the list view exists, it does nothing.
	 */
	private void set_listview_adapter(){
		
		if(listView1 != null && MapClient_Setting.giDetailCatmain.equals("gocfood00")){
			// the review service takes the numeric part of the id after its first 7 characters
			String strUrl = String.format(
					"http://search.mapclient.example/openrice/shopcomment.ashx?poiid=%s",
					"" + Integer.valueOf(getlimitString(listOfGiDetail.list.get(0).id, 7, listOfGiDetail.list.get(0).id.length())));
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, MapClient_Setting.serverURL(strUrl), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {						
							openRiceReview = new OpenRiceReview(response);
							// A response without status "200" and a result leaves the list as it
							// is.
							if (!openRiceReview.IsNotNull()) return;
							// Any earlier review row is removed first, so repeated responses leave
							// one review row at the end of the lists.
							int oldIndex = listOfDisplayField.indexOf("最新食評");
							if (oldIndex >= 0) {
								listOfDisplayField.remove(oldIndex);
								listOfDisplayContent.remove(oldIndex);
							}
							listOfDisplayField.add("最新食評");
							// Only the first ten characters of the submit time are shown, after
							// the user name.
							listOfDisplayContent.add(openRiceReview.getUserName() + " 於 "
									+ openRiceReview.getSubmitTime().substring(0, 10)
									+ " 留言 :" + "\n\n" + openRiceReview.getReviewBody());				
							listView1.setAdapter(new ListViewAdapter_Template1(Gi_Detail_Activity.this, display_list_title(), MapClient_Setting.giDetailCatmain, null, null, null, null, null,
									display_section(), display_section_title(), display_list_data(), null, null, null, null, null));
						}					
			       }, new Response.ErrorListener() {
			           @Override
			           public void onErrorResponse(VolleyError error) {
			               // A failed review request is only logged, so the list built earlier
			               // stays in place.
			               error.printStackTrace();
			           }
			       });
		    // The adapter is built from copies of the lists, taken before the request below is
		    // even queued, so onResponse builds a new one with the review row.
		    listView1.setAdapter(new ListViewAdapter_Template1(this, display_list_title(), MapClient_Setting.giDetailCatmain, null, null, null, null, null,
		    		display_section(), display_section_title(), display_list_data(), null, null, null, null, null));
		    // Every call queues a new request, and each successful response replaces the
		    // review pair in the lists.
		    mRequestQueue.add(jr);
		} else if(!MapClient_Setting.giDetailCatmain.equals("gocfood00")&& listView1 != null) {
			listView1.setAdapter(new ListViewAdapter_Template1 
					(
						this, 
						display_list_title(), 
						MapClient_Setting.giDetailCatmain, 
						null, 
						null, 
						null, 
						null, 
						null, 
						display_section(), 
						display_section_title(), 
						display_list_data(), 
						null, 
						null, 
						null, 
						null, 
						null
					));
		}
	}
	
	/**
	 * Opens an external street-view URI with the looked-up position and angle, and marks this
	 * screen as having pushed street view. Any failure, such as no handling app, is ignored.
	 */
	private void To_StreetView(){
		if(listOfStreetView != null){
			try{
				MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity";
				startActivity(new Intent("android.intent.action.VIEW", Uri.parse(String.format("google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21", Float.parseFloat(listOfStreetView.list.get(0).lat),Float.parseFloat(listOfStreetView.list.get(0).lon),Float.parseFloat(listOfStreetView.list.get(0).RotationAngle)))));
			}catch(Exception ex){
				
			}
		}
	}
	
	/**
	 * Runs for every XMLAsync download started here. The category says which kind of result
	 * arrived, and any exception during handling is printed and otherwise ignored.
	 */
	public void XMLDownloaded(final Object result, final String category) {
		Log.d("_____Gi_Detail","XMLDownloaded");
		
		// Hidden first, so the bar goes away even when the result cannot be used.
		loadingProgressBar.setVisibility(View.INVISIBLE);

		try {
			
			if(!category.equals("maplogger_call")){
				if (category.equals("StreetView")) {
					listOfStreetView = (ListOfStreetView) result;
					
					if(listOfStreetView != null){
						if(listOfStreetView.list != null){
							if(listOfStreetView.list.size() > 0){
								checkCanLoadStreetView(Double.parseDouble(listOfStreetView.list.get(0).lat), Double.parseDouble(listOfStreetView.list.get(0).lon));
							}
						}
					}
				}else{
					if (category.equals("Gi_Detail")) {
						listOfGiDetail = (ListOfGiDetail) result;
						
						if(listOfGiDetail != null){
							if(listOfGiDetail.list != null){
								
								// Street view is offered only when the package is installed and
								// the record has both coordinates.
								if(MapClient_Setting.hasInstalledStreetPackage
										& ((listOfGiDetail.list.get(0).x != null) & (listOfGiDetail.list.get(0).y != null))){
									
									MapClient_Setting.canLoadStreetView = true;
									
								}else{
									MapClient_Setting.canLoadStreetView = false;	
								}

								if(listOfGiDetail.list.get(0).tel != null){
									// The string is trimmed before splitting. For example, "2345
									// 6789/3456 7890" gives two numbers, and "" gives {""}.
									telArray = listOfGiDetail.list.get(0).tel.trim().split("/");
								}else{
									telArray = new String[]{""};
								}
								
								loadDisplay();
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Returns the characters from start up to end. An out-of-range index throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getlimitString(String FullString, int start, int end){
		return FullString.substring(start, end);
	}	
	
	/**
	 * Holds one review taken from the JSON response. Fields default to "" so the getters never
	 * return null after a failed parse, except status.
	 */
	public class OpenRiceReview
	{
		private String userName = "";
		private String reviewTitle = "";
		private String reviewBody = "";
		private String photoUrl = "";
		private String reviewUrl = "";
		private String status;
		private String submitTime = "";
		private boolean isNotNull = false;
		
		public OpenRiceReview(JSONObject response) {
			if(response != null){
				try {
					// A missing status throws JSONException, which is caught below and leaves
					// isNotNull false.
					status = response.getString("status").trim();				
					isNotNull = false;
					if(status.equals("200") && response.has("result")) {
						isNotNull = true;
					} else {
						isNotNull = false;
					}			
					if (!IsNotNull()) return;
					JSONArray jsArray = response.getJSONArray("result");
					// Each element overwrites the fields, so when several results are returned,
					// the last one is kept.
					for(int i = 0; i< jsArray.length(); i++){
						JSONObject jsValue = jsArray.getJSONObject(i);
						userName = jsValue.getString("UserName");
						reviewTitle = jsValue.getString("ReviewTitle");
						reviewBody = jsValue.getString("ReviewBody");
						photoUrl = jsValue.getString("PhotoUrl");
						reviewUrl = jsValue.getString("ReviewUrl");
						submitTime = jsValue.getString("SubmitTime");
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
}
