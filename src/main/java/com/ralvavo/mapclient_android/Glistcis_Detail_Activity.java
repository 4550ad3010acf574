/*
 * Shows the details of the listing chosen elsewhere and stored in MapClient_Setting.glistcisAItem.
 * onCreate starts an XMLAsync download tagged "Glistcis_Detail", and every result comes back
 * through XMLDownloaded, which dispatches on the tag string. Once the detail arrives,
 * XMLDownloaded sets the shared street view flag and loadDisplay builds the phone options and the
 * list rows. Those rows lead to the map, street view and call actions. MapClient_Setting's static
 * fields carry state across screens: the selected item, the canLoadStreetView flag and the push
 * category read in onResume. Each call action and each opening of the call popup is logged through
 * a second download tagged "maplogger_call" before anything else happens.
 */
package com.ralvavo.mapclient_android;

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

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implements XMLDownloadInterface so that XMLAsync can hand back parsed results; the tag passed to
 * XMLAsync_download comes back as xmlTag and selects the branch in XMLDownloaded.
 */
public class Glistcis_Detail_Activity extends Activity implements XMLDownloadInterface{
	/**
	 * Looked up only once, in loadDisplay; until then set_listview_adapter does nothing, which
	 * keeps it from reading a detail record that has not arrived.
	 */
	private ListView listView1=null;
	private ViewGroup container;

	/**
	 * Shared by the detail request and the logger requests; sendLogToServer creates it when
	 * onCreate did not.
	 */
	private XMLAsync xmlAsync;
	/**
	 * Stays null until the "Glistcis_Detail" result arrives; every reader uses only element 0.
	 */
	private ListOfGlistcisDetail listOfGlistcisDetail;
	/**
	 * When non-null, Push_To_StreetView uses its lat, lon and angle instead of the listing's own
	 * coordinates.
	 */
	private ListOfStreetView listOfStreetView=null;

	private Button buttonSalesCall;
	private int buttonSalesCallPaddingTop=110;
	/**
	 * names and telArray are parallel: names[i] is the label shown in the popup and telArray[i] is
	 * the number call(i) dials. The mobile number takes index 0 when present, otherwise the branch
	 * number tel1 does.
	 */
	private String[] names=null;
	private String[] telArray=null;
	/**
	 * Filled in loadDisplay, where contactc overrides contacte when both are set.
	 */
	private String salesName="";

	public Glistcis_Detail_Activity() {
		super();
	}
	@Override
	public void onResume() {
		super.onResume();
		try{
			// A null category makes equals throw; the catch swallows it, so nothing is rebuilt.
			// When the category matches, the list is rebuilt so the street view row shows the
			// unavailable label.
			if(MapClient_Setting.MapCurrentPushViewCategory.equals("StreetView_Activity_No_StreetView")){
				MapClient_Setting.canLoadStreetView=false;
				set_listview_adapter();
			}
		}catch(Exception ex){
		}
		// Cleared on every resume, so a category is acted on at most once.
		MapClient_Setting.MapCurrentPushViewCategory=null;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	public void glistcis_buttonAddBookmark_onclick(View v) {
		// Requires at least one detail record; before the download finishes, the tap does nothing.
		if((listOfGlistcisDetail!=null)
				&&(listOfGlistcisDetail.list!=null)
				&&(listOfGlistcisDetail.list.size()>0)){
			// The record's coordinates, RefNo, namec and adtype_comp are stored with the city and
			// list type from MapClient_Setting; the remaining arguments are fixed strings.
			MapClient_Setting.addBookmark(
					new BookmarkRecord(
							this.listOfGlistcisDetail.list.get(0).lpt_x
							,this.listOfGlistcisDetail.list.get(0).lpt_y
							,""
							,MapClient_Setting.city
							,this.listOfGlistcisDetail.list.get(0).RefNo
							,String.format("%s",this.listOfGlistcisDetail.list.get(0).namec)
							,""
							,"glistcis"
							,"info"
							,this.listOfGlistcisDetail.list.get(0).adtype_comp
							,"Bookmark"
							,MapClient_Setting.glistcis_detail_listtype
							,""
							,""
					)
					);
			show_bookmark_success();
		}
	}
	private void show_bookmark_success() {
		Intent intent = new Intent(Glistcis_Detail_Activity.this, Bookmark_Success_Activity.class);
		startActivity(intent);
		// Passing 0 for both animations makes the confirmation screen appear without a transition.
		overridePendingTransition(0, 0);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);        
		try{
			// Street view starts disabled until XMLDownloaded decides from the downloaded
			// coordinates.
			MapClient_Setting.canLoadStreetView=false;
			this.setContentView(R.layout.glist_detail);
			TextView textView_title=(TextView)this.findViewById(R.id.topbarTextView1);
			textView_title.setText(R.string.MapClient_ListingCISDetail);
			// With no selected item, no request is sent and the screen stays empty.
			if(MapClient_Setting.glistcisAItem!=null){
				this.xmlAsync= new XMLAsync();
				// The argument order must match the placeholders in glistcis_searchbyid. RefNo is
				// trimmed so that stray whitespace does not reach the query.
				this.xmlAsync.XMLAsync_download(this,"Glistcis_Detail", 
						String.format(
								MapClient_Setting.glistcis_searchbyid
								,MapClient_Setting.glistcisAItem.RefNo.trim()
								,MapClient_Setting.lang
								,MapClient_Setting.uniqueIdentifier
								,MapClient_Setting.glistcisAItem.adtype_comp
								,MapClient_Setting.library
								,MapClient_Setting.platform
								,MapClient_Setting.versionString
						));
			}
		}
		catch(Exception ex){		
		}
	}
	/**
	 * Called only from XMLDownloaded after it has checked that the list holds at least one record,
	 * so get(0) has an element.
	 */
	private void loadDisplay(){
		if((this.listOfGlistcisDetail!=null)&&(this.listOfGlistcisDetail.list!=null)){
			if(this.listOfGlistcisDetail.list.get(0).contacte!=null){
				salesName=this.listOfGlistcisDetail.list.get(0).contacte;
			}
			if(this.listOfGlistcisDetail.list.get(0).contactc!=null){
				salesName=this.listOfGlistcisDetail.list.get(0).contactc;
			}
			if((this.listOfGlistcisDetail!=null)&&(this.listOfGlistcisDetail.list!=null)){
				// The three branches cover mobile and tel1, mobile only, and tel1 only. With
				// neither number, names and telArray stay null, the call button stays as the
				// layout left it, and the call popup never opens.
				if((this.listOfGlistcisDetail.list.get(0).mobile!=null)&&(this.listOfGlistcisDetail.list.get(0).tel1!=null)){
					names=new String[2];
					// "%s%s: %s" joins the Call string and the contact name with no separator,
					// then appends the number after a colon.
					names[0]=String.format("%s%s: %s", getResources().getString(R.string.MapClient_Call),salesName,this.listOfGlistcisDetail.list.get(0).mobile);
					names[1]=String.format("%s%s: %s",getResources().getString(R.string.MapClient_Call), getResources().getString(R.string.MapClient_Branch),this.listOfGlistcisDetail.list.get(0).tel1);

					telArray=new String[2];
					telArray[0]=this.listOfGlistcisDetail.list.get(0).mobile;
					telArray[1]=this.listOfGlistcisDetail.list.get(0).tel1;
				}
				if((this.listOfGlistcisDetail.list.get(0).mobile!=null)&&(this.listOfGlistcisDetail.list.get(0).tel1==null)){
					names=new String[1];
					names[0]=String.format("%s%s: %s", getResources().getString(R.string.MapClient_Call),salesName,this.listOfGlistcisDetail.list.get(0).mobile);
					telArray=new String[1];
					telArray[0]=this.listOfGlistcisDetail.list.get(0).mobile;
				}
				if((this.listOfGlistcisDetail.list.get(0).mobile==null)&&(this.listOfGlistcisDetail.list.get(0).tel1!=null)){
					names=new String[1];
					names[0]=String.format("%s%s: %s", getResources().getString(R.string.MapClient_Call),getResources().getString(R.string.MapClient_Branch),this.listOfGlistcisDetail.list.get(0).tel1);
					telArray=new String[1];
					telArray[0]=this.listOfGlistcisDetail.list.get(0).tel1;
				}
				// The button shows telArray[0], so it always offers the first popup option.
				display_CallButton();
			}
			if(listView1!=null){
			}else{
				listView1=(ListView)this.findViewById(R.id.listview1);
			}
			// The adapter is set before the listener, and the rows come from display_data: 0
			// blank, 1 address, 2 street view label, 3 blank.
			set_listview_adapter();
			listView1.setOnItemClickListener(new ListView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// Row 1 opens the map, row 2 opens street view and row 3 opens the call popup;
					// row 0 does nothing.
					if(position==1){
						Push_To_SecondMap();
					}else if(position==2){
						Push_To_StreetView();
					}else if(position==3){
						if(((Glistcis_Detail_Activity.this.listOfGlistcisDetail.list.get(0).mobile!=null)||(Glistcis_Detail_Activity.this.listOfGlistcisDetail.list.get(0).tel1!=null))){
							if(Glistcis_Detail_Activity.this.names!=null){
								show_dialog(getResources().getString(R.string.MapClient_PleaseSelect),Glistcis_Detail_Activity.this.names);
							}
						}
					}
				}});
		}
	}
	/**
	 * Opens the map only when both coordinate strings are present. They are parsed to float, so
	 * they must be numeric text.
	 */
	private void Push_To_SecondMap(){
		if((this.listOfGlistcisDetail!=null)&&(this.listOfGlistcisDetail.list!=null)){
			if((this.listOfGlistcisDetail.list.get(0).lpt_x!=null)&&(this.listOfGlistcisDetail.list.get(0).lpt_y!=null)){

				Intent intent = new Intent(Glistcis_Detail_Activity.this, SecondMap_Activity.class);

				// name, addr and tel are added only when present, while id and adtype are always
				// put, even if null.
				if(this.listOfGlistcisDetail.list.get(0).cdisp!=null){
					intent.putExtra("name", this.listOfGlistcisDetail.list.get(0).cdisp);
				}
				if(this.listOfGlistcisDetail.list.get(0).addrc!=null){
					intent.putExtra("addr", this.listOfGlistcisDetail.list.get(0).addrc);
				}
				if(this.listOfGlistcisDetail.list.get(0).mobile!=null){
					intent.putExtra("tel", this.listOfGlistcisDetail.list.get(0).mobile);
				}

				intent.putExtra("cat", "glist");
				
				intent.putExtra("id", this.listOfGlistcisDetail.list.get(0).id);
				intent.putExtra("adtype", this.listOfGlistcisDetail.list.get(0).adtype);
				intent.putExtra("x",Float.parseFloat(this.listOfGlistcisDetail.list.get(0).lpt_x));
				intent.putExtra("y",Float.parseFloat(this.listOfGlistcisDetail.list.get(0).lpt_y));
				// A fixed zoom of 2 is sent for every listing.
				intent.putExtra("z",2);
				Glistcis_Detail_Activity.this.startActivity(intent);

			}
		}
	}
	/**
	 * When a street view result exists but lacks lat, lon or angle, nothing opens; it does not
	 * fall back to the listing coordinates.
	 */
	private void Push_To_StreetView(){
		if(this.listOfStreetView!=null){
			if((this.listOfStreetView.list!=null)&&(this.listOfStreetView.list.get(0).lat!=null)&&(this.listOfStreetView.list.get(0).lon!=null)&&(this.listOfStreetView.list.get(0).RotationAngle!=null)){
				this.push_to_streetview_with_lat_lon_degree(this.listOfStreetView.list.get(0).lat, this.listOfStreetView.list.get(0).lon, this.listOfStreetView.list.get(0).RotationAngle);
			}
		}else if((this.listOfGlistcisDetail!=null)&&(this.listOfGlistcisDetail.list!=null)){
			if((this.listOfGlistcisDetail.list.get(0).lpt_x!=null)&&(this.listOfGlistcisDetail.list.get(0).lpt_y!=null)){
				push_to_streetview_with_x_y(this.listOfGlistcisDetail.list.get(0).lpt_x,this.listOfGlistcisDetail.list.get(0).lpt_y);
			}
		}
	}
	/**
	 * A missing street view package takes precedence: the per-location message shows only when the
	 * package is installed and the flag is false.
	 */
	private void show_no_streetview_text(){
		if(!MapClient_Setting.hasInstalledStreetPackage){ /// no street view package installed on the device
			Toast.makeText(Glistcis_Detail_Activity.this, getResources().getString(R.string.MapClient_No_StreetView_Device), Toast.LENGTH_LONG).show();
		}else{
			if(MapClient_Setting.canLoadStreetView==false){ /// no street view available for this location
				Toast.makeText(Glistcis_Detail_Activity.this, getResources().getString(R.string.MapClient_No_StreetView), Toast.LENGTH_LONG).show();
			}
		}
	}
	private void push_to_streetview_with_x_y(String x,String y){
		// Both flags must be true; otherwise the user gets a toast instead of a screen.
		if((MapClient_Setting.hasInstalledStreetPackage)&&(MapClient_Setting.canLoadStreetView)){
			Intent intent = new Intent(Glistcis_Detail_Activity.this, StreetView_Activity.class);
			intent.putExtra("x", x);
			intent.putExtra("y", y);
			Glistcis_Detail_Activity.this.startActivity(intent);
		}else{
			show_no_streetview_text();
		}
	}
	private void push_to_streetview_with_lat_lon_degree(String lat, String lon,String RotationAngle){
		// Same gate as push_to_streetview_with_x_y; the three strings are passed on unparsed.
		if((MapClient_Setting.hasInstalledStreetPackage)&&(MapClient_Setting.canLoadStreetView)){
			Intent intent = new Intent(Glistcis_Detail_Activity.this, StreetView_Activity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			intent.putExtra("RotationAngle", RotationAngle);
			Glistcis_Detail_Activity.this.startActivity(intent);
		}else{
			show_no_streetview_text();
		}
	}
	private void call(int what, String maplogger_calltype){
		// The index must be below names.length, and telArray has the same length, so
		// telArray[what] exists.
		if((Glistcis_Detail_Activity.this.names!=null)&&(what<Glistcis_Detail_Activity.this.names.length)){
			try
			{
				// Spaces and hyphens are stripped before both logging and dialing, so "1234-56 78"
				// becomes "12345678" in both places.
				this.sendLogToServer(maplogger_calltype,Glistcis_Detail_Activity.this.telArray[what].replace(" ", "").replace("-", ""));
				// ACTION_CALL dials without asking the user and needs the CALL_PHONE permission. A
				// missing dialer or permission is ignored.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse(String.format("tel:%s",Glistcis_Detail_Activity.this.telArray[what].replace(" ", "").replace("-", ""))));
				Glistcis_Detail_Activity.this.startActivity(callIntent);
			}catch(ActivityNotFoundException exception){
			}catch(SecurityException exception){
			}
		}
	}
	private void show_dialog(String title ,final String[] dialog_options_array){
		// Opening the popup is logged with an empty dial number.
		this.sendLogToServer("listDetailCall-Popup",""); 
		AlertDialog.Builder ab = new AlertDialog.Builder(Glistcis_Detail_Activity.this);
		ab.setCancelable(true);
		ab.setNegativeButton(getResources().getString(R.string.MapClient_Close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ab.setTitle(title);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Option 0 is logged as a sales call and every other option as a branch call; both
				// go through call with the tapped index.
				if(which==0){
					call(which,"listDetailCall-Sales");
				}else{
					call(which,"listDetailCall-Branch");
				}
			}
		};
		ListViewAdapter_Template1 new_adapter=new ListViewAdapter_Template1(
				Glistcis_Detail_Activity.this, 
				dialog_options_array, 
				"Dialog_List", 
				null, 
				null, 
				null, 
				null, 
				null, 
				new int[]{1,1}, 
				new String[]{getResources().getString(R.string.MapClient_Copyright),getResources().getString(R.string.MapClient_Disclaimer)}, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null
		);
		ab.setAdapter(new_adapter, listener);
		AlertDialog ad = ab.create();
		ad.show();
	}
	/**
	 * Bound from the layout. It dereferences the detail list directly, so it needs the download to
	 * have finished.
	 */
	public void layout_template_glistcis_sales_onclick(View v){
		if((this.listOfGlistcisDetail.list.get(0).mobile!=null)||(this.listOfGlistcisDetail.list.get(0).tel1!=null)){
			if(Glistcis_Detail_Activity.this.names!=null){
				show_dialog(getResources().getString(R.string.MapClient_PleaseSelect),Glistcis_Detail_Activity.this.names);
			}
		}
	}
	/**
	 * Empty or null images do nothing. A single image opens Custom_ImageView_Activity with its
	 * trimmed url. Several images without captions open the same activity on the first url with
	 * the full list. Several with captions open MultiImage_ListView_Activity.
	 */
	private void show_multiImage(ArrayList<String> listOfThumbnail, ArrayList<String> listOfImage, ArrayList<String> listOfCaption, String title){
		if((listOfImage!=null)&&(listOfImage.size()>0)){
			if(listOfImage.size()==1){
				Intent intent = new Intent(Glistcis_Detail_Activity.this, Custom_ImageView_Activity.class);
				intent.putExtra("url", listOfImage.get(0).trim());
				if(title!=null)
					intent.putExtra("title", title);
				if((listOfCaption!=null)&&(listOfCaption.size()>0))
					intent.putExtra("caption", listOfCaption.get(0));
				Glistcis_Detail_Activity.this.startActivity(intent);
			}else{
				if(listOfCaption==null){
					Intent intent= new Intent(Glistcis_Detail_Activity.this,Custom_ImageView_Activity.class);
					intent.putExtra("url",listOfImage.get(0).trim() );
					if(title!=null)
						intent.putExtra("title",title );
					intent.putStringArrayListExtra("listOfImage",listOfImage);
					Glistcis_Detail_Activity.this.startActivity(intent);
				}else{
					if(listOfCaption!=null){
						Intent intent = new Intent(Glistcis_Detail_Activity.this, MultiImage_ListView_Activity.class);
						intent.putExtra("title", title);
						if(listOfThumbnail!=null)
							intent.putStringArrayListExtra("listOfThumbnail", listOfThumbnail);
						intent.putStringArrayListExtra("listOfImage", listOfImage);
						if(listOfCaption!=null)
							intent.putStringArrayListExtra("listOfCaption", listOfCaption);
						Glistcis_Detail_Activity.this.startActivity(intent);        				
					}
				}
			}
		}
	}
	/**
	 * Collects up to three trimmed large images, skipping null ones. Captions and title are passed
	 * as null, so two or three images take the no-caption branch; the thumbnail list stays empty.
	 */
	private void show_more_image(){
		if(this.listOfGlistcisDetail.list!=null){
			ArrayList<String> listOfThumbnail=new ArrayList<String>();
			ArrayList<String> listOfImage=new ArrayList<String>();
			if(this.listOfGlistcisDetail.list.get(0).largeimg1!=null){
				listOfImage.add(this.listOfGlistcisDetail.list.get(0).largeimg1.trim());
			}
			if(this.listOfGlistcisDetail.list.get(0).largeimg2!=null){
				listOfImage.add(this.listOfGlistcisDetail.list.get(0).largeimg2.trim());
			}
			if(this.listOfGlistcisDetail.list.get(0).largeimg3!=null){
				listOfImage.add(this.listOfGlistcisDetail.list.get(0).largeimg3.trim());
			}
			this.show_multiImage(listOfThumbnail, listOfImage, (ArrayList<String>)null,(String)null);
		}
	}
	public void layout_template_glistcis_info_image_onclick(View v){
		show_more_image();
	}
	public void layout_template_glist_info_more_image_onclick(View v){
		show_more_image();
	}
	/**
	 * Click handler referenced from the layout.
	 */
	public void glistcis_detail_button_call(View v){
		// Dials index 0, the number shown on the call button; with no numbers, call returns
		// without doing anything.
		call(0,"listDetailDirectCall");
	}
	// glist_detail is shared with Glist_Detail_Activity, whose handler names its buttons use.
	public void glist_detail_button_call(View v){ glistcis_detail_button_call(v); }
	public void glist_buttonAddBookmark_onclick(View v){ glistcis_buttonAddBookmark_onclick(v); }
	/**
	 * The button is only ever made visible here; with no numbers it keeps the visibility set by
	 * the layout.
	 */
	private void display_CallButton(){
		Button buttonCall=(Button)this.findViewById(R.id.buttonCall);
		if((Glistcis_Detail_Activity.this.telArray!=null)&&(Glistcis_Detail_Activity.this.telArray.length>0)){
			buttonCall.setVisibility(View.VISIBLE);
			buttonCall.setText(String.format("%s: %s", getResources().getString(R.string.MapClient_Call),Glistcis_Detail_Activity.this.telArray[0]));
		}
	}
	private String display_streetView(){
		// The available label needs both the installed package and canLoadStreetView; every other
		// combination gives the unavailable label.
		if(MapClient_Setting.hasInstalledStreetPackage){
			if(MapClient_Setting.canLoadStreetView){
				return getResources().getString(R.string.MapClient_ShowStreetView);
			}else{
				return getResources().getString(R.string.MapClient_NoStreetView);
			}
		}else{
			return getResources().getString(R.string.MapClient_NoStreetView);
		}
	}
	private String[] display_data(){
		if(this.listOfGlistcisDetail!=null){
			// With a detail record there are four rows, matching the four click positions in
			// loadDisplay; the third entry reflects the current street view state, which is why
			// the adapter is rebuilt whenever that state changes.
			return new String[]{"",getResources().getString(R.string.MapClient_Address),display_streetView(),""};
		}else{
			return new String[]{"",getResources().getString(R.string.MapClient_Address),""};
		}
	}
	private int[] display_section(){
		// One section per row when detail exists, matching display_data's four rows.
		if(this.listOfGlistcisDetail!=null){
			return new int[]{1,1,1,1};
		}else{
			return new int[]{1};
		}
	}
	private void dismiss_activity(){
		// When the listing is gone, its bookmark is removed by RefNo before the
		// screen closes.
		MapClient_Setting.removeBookmarkByID(MapClient_Setting.glistcisAItem.RefNo);
		Toast.makeText(this, String.format("%s",getResources().getString(R.string.MapClinet_ListRecordIsDeleted)), Toast.LENGTH_LONG).show();
		this.finish();
	}
	private void sendLogToServer(String action_name,String dial_number){
		if(this.xmlAsync==null){
			this.xmlAsync= new XMLAsync();
		}
		// The arguments fill MapLogger_Data_Feed_Header in order, so both must change together.
		// Longitude comes before latitude, each with six decimals in the default locale. The '%'
		// in the date pattern is not a format letter, so the date and time are joined by a literal
		// "%20".
		this.xmlAsync.XMLAsync_download(this,"maplogger_call",String.format(
				MapClient_Setting.MapLogger_Data_Feed_Header,
						MapClient_Setting.library,
						MapClient_Setting.platform,
						MapClient_Setting.versionString,
						this.listOfGlistcisDetail.list.get(0).RefNo,
						dial_number,
						action_name, 
						"glistcis",
						String.format("%.6f", MapClient_Setting.gpslong),
						String.format("%.6f", MapClient_Setting.gpslat),
						MapClient_Setting.uniqueIdentifier,
						this.listOfGlistcisDetail.list.get(0).adtype_comp, 
						String.format("%s",DateFormat.format("yyyy-MM-dd%20HH:mm:ss", new Date()))
					)
				);
	}
	@Override
	public void XMLDownloaded(Object xmlData, String xmlTag) {
		try{
			// The logger branch ignores its result; only the "StreetView" and "Glistcis_Detail"
			// tags change state.
			if(xmlTag.equals("maplogger_call")){
				/// logger responses need no handling
			}else if(xmlTag.equals("StreetView")){
				this.listOfStreetView=(ListOfStreetView)xmlData;
				if((this.listOfStreetView!=null)&&(this.listOfStreetView.list!=null)&&(this.listOfStreetView.list.size()>0)){
					// lat and lon must parse as doubles. A parse failure reaches the catch below,
					// which only prints it.
					this.checkCanLoadStreetView(Double.parseDouble(this.listOfStreetView.list.get(0).lat),Double.parseDouble(this.listOfStreetView.list.get(0).lon));
				}
			}else  if(xmlTag.equals("Glistcis_Detail")){
				// A null list means the record no longer exists and closes the screen, while an
				// empty list leaves the screen blank. The single '&' evaluates both null checks,
				// and the flag becomes true only when the street view package is installed and
				// both coordinates exist.
				this.listOfGlistcisDetail=(ListOfGlistcisDetail)xmlData;
				if(this.listOfGlistcisDetail!=null){
					if((this.listOfGlistcisDetail.list!=null)){
						if((this.listOfGlistcisDetail.list.size()>0)){
							if((MapClient_Setting.hasInstalledStreetPackage)){
								if(this.listOfGlistcisDetail.list.get(0).lpt_x!=null&this.listOfGlistcisDetail.list.get(0).lpt_y!=null){
									MapClient_Setting.canLoadStreetView=true;
								}else{
									MapClient_Setting.canLoadStreetView=false;
								}
							}else{
								MapClient_Setting.canLoadStreetView=false;
							}
							this.loadDisplay();
						}	
					}else{  /// record is not found
						this.dismiss_activity();
					}
				}

			}
		}catch(Exception ex){
			// A failure while handling a result is only printed; the record is not treated as
			// deleted.
			ex.printStackTrace();
		}
	}
	private void checkCanLoadStreetView(double lat,double lon){
		// The check runs in a new WebView against a bundled HTML page; the outcome arrives later
		// as a Message on StreetViewCallHandler rather than as a return value.
		StreetViewJSController streetViewJSController=new StreetViewJSController(new WebView(Glistcis_Detail_Activity.this),new StreetViewCallHandler());
		// Locale.US keeps a dot decimal separator, so 22.3 and 114.1 become "22.300000,114.100000"
		// whatever the device locale.
		streetViewJSController.setLatLngInput(String.format(Locale.US,"%.6f,%.6f",lat,lon));
		streetViewJSController.fetchHeading("file:///android_asset/streetview_js_check.html");
	}
	private void handlerMessage(Message msg){
		if(msg!=null){
			// "BAD_STATUS" disables street view and rebuilds the list so the row label changes.
			// Any other non-null message enables it without rebuilding, and a missing message
			// changes nothing.
			if(msg.getData().getString("message")!=null){
				if(msg.getData().getString("message").equals("BAD_STATUS")){
					MapClient_Setting.canLoadStreetView=false;
					set_listview_adapter();
				}else{
					MapClient_Setting.canLoadStreetView=true;
				}
			}
		}
	}
	/**
	 * Needs a loaded detail record, since the address row reads addrc from element 0; the
	 * listView1 null check keeps earlier callers from reaching it.
	 */
	private void set_listview_adapter(){
		if(listView1!=null){
			listView1.setAdapter(
					new ListViewAdapter_Template1(
							this, 
							display_data(), 
							"Glistcis_Detail", 
							null, 
							null, 
							null, 
							null, 
							null, 
							display_section(), 
							new String[]{"","",""}, 
							new String[]{"",Appli.display_address(this.listOfGlistcisDetail.list.get(0).addrc),""},
							null,
							null,
							null,
							null,
							this.listOfGlistcisDetail
						));
		}
	}
	/**
	 * Forwards every message from StreetViewJSController to the activity's handlerMessage.
	 */
	class StreetViewCallHandler extends Handler{
		/*
		 * Used for posting back messages from the JS controller.
		 */
		@Override
		public void handleMessage(Message msg) {
			Glistcis_Detail_Activity.this.handlerMessage(msg);
		}
	}
	private void To_StreetView(){
		try{
			if(this.listOfStreetView!=null){			
				MapClient_Setting.MapCurrentPushViewCategory="StreetView_Activity";
				Glistcis_Detail_Activity.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(String.format("google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21",Float.parseFloat(this.listOfStreetView.list.get(0).lat),Float.parseFloat(this.listOfStreetView.list.get(0).lon),Float.parseFloat(this.listOfStreetView.list.get(0).RotationAngle)))));
			}
		}catch(Exception ex){
		}
	}
}
