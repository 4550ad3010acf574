package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.image.ImageDisplayer;
import com.ralvavo.mapclient_android.image.ImageReceivedCallback;
import com.ralvavo.mapclient_android.listof.ListOfAreaStat;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.map.MapScale;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MapClient_Android_Activity extends Activity implements ImageReceivedCallback, 
														   MapClient_Android_Interface,
														   RadioGroup.OnCheckedChangeListener, 
														   XMLDownloadInterface, 
														   DialogInterface.OnClickListener {
	private MapClientView mainview1;
	private LocationManager locationManager;
	private ViewGroup maintopbar = null;
	private ViewGroup mainsubbar = null;
	private RadioGroup toolbar1;
	public Dialog builder;
	
	private ProgressBar buttonGPS_indicator;
	private ProgressBar buttonGPS_for_full_screen_indicator;

	private Button buttonGPS;
	private Button buttonGPS_for_full_screen;
	private RelativeLayout relGcensusTitleBar;
	private RelativeLayout relGcensusIcon;
	
	private String[] categoryArray;
	private ListOfAreaStat listOfAreaStat;
	private ImageButton button_zoom_in;
	private ImageButton button_zoom_out;
	
	private List<String> listOfAreaStat_for_pin_point = null;
	private List<String> listOfAreaStat_for_pin_point_code = null;
	private String currentPinActionName = null;

	public void show_bookmark_dialog_nearest_place_for_share(String s){
		Intent intent = new Intent();
		intent.setClass(this, Bookmark_Popup_Activity.class);
		intent.putExtra("name", s);
		intent.putExtra("title", getResources().getString(R.string.MapClient_NameForSharing));
		// This is set before the activity starts so that the popup can tell it was opened for
		// sharing.
		MapClient_Setting.MapCurrentPushViewCategory = "Bookmark_Popup_For_Share_Activity";
		this.startActivity(intent);
	}
	
	public void pushToSharingPageDelayWithText(String text){
		// A null path means the image could not be saved, so only text is shared.
		String s = saveImageToExternalStorage(cache_mapimage(true),"centamapmobile","sharemap");
		if(s != null){
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.MapClient_AppName));
			// An empty caption is replaced by the default link.
			if(text.equals("")){
				i.putExtra(Intent.EXTRA_TEXT, "http://hk.mapclient.example");
			}else{
				i.putExtra(Intent.EXTRA_TEXT, text);
			}
			i.setType("image/png");
			i.putExtra(Intent.EXTRA_STREAM, Uri.parse(s));
			startActivity(Intent.createChooser(i, getString(R.string.MapClient_ShareVia)));
		}else{
			shareText();
		}
	}
	
	public void pushToSharingPageDelay(){
		try{
			// Without writable storage the image cannot be saved, so sharing drops to text at
			// once.
			if(isSdWriteable()){
				show_bookmark_dialog_nearest_place_for_share(MapClient_Setting.Addbookmark_Getnearestplace_Text);
			}else{
				shareText();
			}
		}catch(Exception e){
			shareText();
		}
	}
	
	public void shareText(){
		try{
			Log.d("shareText()", "shareText()");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.MapClient_AppName));
			intent.putExtra(Intent.EXTRA_TEXT, "http://hk.mapclient.example");
			intent.setType("plain/text");
			startActivity(Intent.createChooser(intent, getString(R.string.MapClient_ShareVia)));
		}catch(Exception e){}
	}
	
	public void pushToSharingPage(){
		try{
			startLoading();
			getnearestplace_Text("Share");
			// Two messages are queued, at 500 ms and 3000 ms, and DelayCallHandler acts on their
			// arg1 codes. getnearestplace_Text is called first, before either message fires.
			DelayCallHandler h = new DelayCallHandler();
			Message msg = new Message();
			msg.arg1 = 18;
			h.sendMessageDelayed(msg, 500);
			
			DelayCallHandler h2 = new DelayCallHandler();
			Message msg2 = new Message();
			msg2.arg1 = 19;
			h2.sendMessageDelayed(msg2, 3000);
		}catch(Exception e){}
	}
	
	public boolean checkConnection(){
		try{
		    ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    // Network types 0 and 1 are the mobile and Wi-Fi connections. Any exception, including
		    // a missing network entry, falls through to true and leaves NetworkConnection
		    // unchanged.
		    if((	connec.getNetworkInfo(0).isConnectedOrConnecting() ||
		    		connec.getNetworkInfo(1).isConnectedOrConnecting()
		    	)){ 
		    	MapClient_Setting.NetworkConnection = true;
		    }else{
		    	MapClient_Setting.NetworkConnection = false;
			    return false;
		    }
		}catch(Exception e){}
	    return true;
	}
	
	private boolean show_reload_page_with_checking(){//return false if no network connection
		if( checkConnection() == false ){
			// When offline, the whole content view is swapped for the reload layout, so views
			// found before this call are no longer on screen.
			setContentView(R.layout.reload);
			ImageView imageViewLaunch = ((ImageView)findViewById(R.id.launchimage));
			imageViewLaunch.setBackgroundResource(get_launch_image_id());
			show_dialog_reload("",getResources().getString(R.string.MapClient_No_Network_Title));
			return false;
		}else{
			return true;
		}
	}
	
	private void prepare_area_stat_list_for_pin_point_action(){
		listOfAreaStat_for_pin_point = new ArrayList<String>();
		listOfAreaStat_for_pin_point_code = new ArrayList<String>();
		if(	listOfAreaStat != null && 
			listOfAreaStat.list != null && 
			categoryArray != null
		){
			// Rows are grouped by the order of categoryArray, not by the order of listOfAreaStat.
			// Both lists are filled at the same index, so a row and its code stay paired;
			// handle_area_stat_dialog_clicked depends on that pairing.
			for(int i1=0;i1<categoryArray.length;i1++){
				for(int i2=0;i2<listOfAreaStat.list.size();i2++){
					if(	listOfAreaStat.list.get(i2).catmain != null &&
						listOfAreaStat.list.get(i2).catmain.equals(categoryArray[i1])
					){
						listOfAreaStat_for_pin_point.add(String.format(
								"%s (%s:%s)",
								getResources().getString( getResourceID( String.format("string/MapClient_MapCategory_%s",listOfAreaStat.list.get(i2).catmain) ) ),
								getResources().getString(R.string.MapClient_Total),
								listOfAreaStat.list.get(i2).cnt));
						listOfAreaStat_for_pin_point_code.add(listOfAreaStat.list.get(i2).catmain);
					}
				}
				// The check runs only after a whole category is scanned, so the cap is loose. If
				// each category matches one stat, the loop stops at 3 rows, and the two fixed rows
				// below make 5. A category that matches several stats can push it past 3.
				if(listOfAreaStat_for_pin_point.size()>2){
					break;
				}
			}
		}
		
		// These two rows are always appended, even when nothing matched. A total of exactly 2
		// therefore means no category rows, which pin_point_title uses to pick the plain prompt.
		listOfAreaStat_for_pin_point.add(getResources().getString(R.string.MapClient_AddBookmark));
		listOfAreaStat_for_pin_point_code.add("dialogbookmark");
		
		listOfAreaStat_for_pin_point.add(getResources().getString(R.string.MapClient_RemovePin));
		listOfAreaStat_for_pin_point_code.add("dialogremovepin");
		
	}
	
	@Override
	public void pin_point_action(String actionName){
		// In library mode, pin taps are ignored and no dialog is shown.
		if(MapClient_Setting.IsUsedAsStaticLibrary==false){
			currentPinActionName = actionName;
			prepare_area_stat_list_for_pin_point_action();
			show_dialog(pin_point_title(actionName),pin_point_names());
		}
	}
	
	private String pin_point_title(String actionName){
		if(listOfAreaStat_for_pin_point==null){
			return "";
		}else if(listOfAreaStat_for_pin_point.size()==2){
			return String.format("%s", getResources().getString(R.string.MapClient_PleaseSelect));
		}else{
			return String.format("%s%s%s", getResources().getString(R.string.MapClient_DoYouWantToSelect), Appli.display_text(actionName), getResources().getString(R.string.MapClient_SuggestSearch_Near) );
		}
	}
	
	private String[] pin_point_names(){
		if(listOfAreaStat_for_pin_point==null){
			return null;
		}else{
			return listOfAreaStat_for_pin_point.toArray(new String[0]);
		}
	}
	
	private void show_dialog(String title, String[]list){		
		// A null list shows nothing; pin_point_names returns null only if the list was never
		// prepared.
		if(list!=null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setNegativeButton(getResources().getString(R.string.MapClient_Close), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                }
			});
			builder.setTitle(title);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
			    public void onClick(DialogInterface dialog, int item) {
					handle_area_stat_dialog_clicked(item);
			    }
			};
			builder.setAdapter(new ListViewAdapter_Template1(this, list, "Dialog_List", null, null, null, null, null, null, null, null, null, null, null, null, null), listener);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	private void handle_area_stat_dialog_clicked(int item){
		if(listOfAreaStat_for_pin_point_code!=null){
			// Out-of-range indexes are ignored. Any code that is not one of the fixed action codes
			// is treated as a category name.
			if(item < listOfAreaStat_for_pin_point_code.size()){
				if(listOfAreaStat_for_pin_point_code.get(item).equals("sharevia")){
					pushToSharingPage();
				}else if(listOfAreaStat_for_pin_point_code.get(item).equals("dialogbookmark")){
					if(currentPinActionName == null){
						addBookmark(null);
					}else{
						addBookmark(currentPinActionName);
					}
				}else if(listOfAreaStat_for_pin_point_code.get(item).equals("dialogremovepin")){
					// With no action name, the pin came from GPS, so the GPS point is hidden;
					// otherwise the selected point is hidden.
					if(currentPinActionName==null){
						if(mainview1!=null){
							if(mainview1.mapPointGPS!=null){
								mainview1.mapPointGPS.show = false;
								mainview1.invalidate();
							}
						}
					}else{
						if(mainview1!=null){
							if(mainview1.mapPointSelected!=null){
								mainview1.mapPointSelected.show = false;
								mainview1.invalidate();
							}
						}
					}
					
				}else{
					changeCategory(listOfAreaStat_for_pin_point_code.get(item));
				}
			}
		}
	}
	
	@Override
	public void onImageReceived(ImageDisplayer displayer) {
		// Image callbacks may arrive off the UI thread, so drawing is handed to the UI thread.
		runOnUiThread(displayer);			
	}
	
	@Override
	public void saveMapState(String state) {
		try{
			if(mainview1==null){
				if(MapClient_Setting.map_test){
					displayText(String.format("main activity saveMapState case a: mainview1 == null %s",state));
				}
			}else if(mainview1!=null && mainview1.mapTileSourceReady){
				if(mainview1!=null && mainview1.check_valid_map_point(mainview1.pointCurrent)){
					SharedPreferences setting = getSharedPreferences("mapPreferences", 0); 
					SharedPreferences.Editor editor = setting.edit();
					// The state name itself is stored as a key with the value "yes". For "resume"
					// only that flag is written; other states also store city, position and zoom.
					editor.putString(state, "yes");
			        if(state.equals("resume")){
			        	if(MapClient_Setting.map_test){
			        		displayText("main activity saveMapState case 2: device mode equal resume");
			        	}
			        }else{
			        	editor.putString("city",MapClient_Setting.city);
			        	// The position is narrowed to float for storage, so very precise
			        	// coordinates are rounded.
			        	editor.putFloat("pointCurrentX", (float)mainview1.pointCurrent.x);
			        	editor.putFloat("pointCurrentY", (float)mainview1.pointCurrent.y);
			    		editor.putInt("currentZ",mainview1.currentZ);
			        }
					editor.commit();
				}
			}		
		}catch(Exception e){
			if(MapClient_Setting.map_test){
				displayText("main activity saveMapState exception");
			}
		}
	}
	
	@Override
	public void saveMapSource(List<MapScale> mapSource_temp) {
		try{
			// The list is stored with Java serialization in app-private storage. MapScale must
			// stay serializable and compatible, or readMapSource gets nothing back.
			FileOutputStream fos = openFileOutput("mapSource", Context.MODE_PRIVATE);
	        ObjectOutputStream os = new ObjectOutputStream(fos);
	        os.writeObject(mapSource_temp);
	        os.close();
		}catch(Exception e){}
	}
	
	@Override
	public List<MapScale> readMapSource() {
		try{
			FileInputStream fis = openFileInput("mapSource");
	        ObjectInputStream is = new ObjectInputStream(fis);
	        @SuppressWarnings("unchecked")
			List<MapScale> mapSource_temp = (List<MapScale>) is.readObject();
	        is.close();
	        return mapSource_temp;
		}catch(Exception e){}
		// Any failure, including a missing file or a class change, gives null, so callers must
		// treat null as "no saved source".
		return null;
	}

	private void handleFullScreen(){
		if(MapClient_Setting.IsUsedAsStaticLibrary){
			// The flag is read before it is flipped at the end. False here means the bars are
			// shown now and this tap hides them.
			if(!MapClient_Setting.map_full_screen){//hide
				if(this.toolbar1!=null){
					this.toolbar1.setVisibility(View.INVISIBLE);
				}
				if(this.maintopbar!=null){
					this.maintopbar.setVisibility(View.INVISIBLE);
				}
				if(this.mainsubbar!=null){
					this.mainsubbar.setVisibility(View.INVISIBLE);
				}
				
				if(this.buttonGPS!=null){
					this.buttonGPS.setVisibility(View.INVISIBLE);
				}
				
				if(this.buttonGPS_for_full_screen!=null){
					this.buttonGPS_for_full_screen.setVisibility(View.INVISIBLE);
				}
			
				if(this.relGcensusTitleBar!=null){
					this.relGcensusTitleBar.setVisibility(View.GONE);
				}
			}else{
				// In library mode, leaving full screen brings back only the top bar, and only when
				// a library title is set.
				if(MapClient_Setting.Library_Title!=null){
					if(this.maintopbar!=null){
						this.maintopbar.setVisibility(View.VISIBLE);
					}
				}
			}
		}else if(!MapClient_Setting.IsUsedAsStaticLibrary){
			
			if(this.buttonGPS_indicator!=null){
				this.buttonGPS_indicator.setVisibility(View.INVISIBLE);
			}
			if(this.buttonGPS_for_full_screen_indicator!=null){
				this.buttonGPS_for_full_screen_indicator.setVisibility(View.INVISIBLE);
			}
			
			if(!MapClient_Setting.map_full_screen){
				
				displayText(getResources().getString(R.string.MapClient_TextForFullScreen));
				
				if(this.toolbar1!=null){
					this.toolbar1.setVisibility(View.INVISIBLE);
				}
				if(this.maintopbar!=null){
					this.maintopbar.setVisibility(View.INVISIBLE);
				}
				if(this.mainsubbar!=null){
					this.mainsubbar.setVisibility(View.INVISIBLE);
				}
				
				if(this.buttonGPS!=null){
					this.buttonGPS.setVisibility(View.INVISIBLE);
				}
				
				if(this.buttonGPS_for_full_screen!=null){
					this.buttonGPS_for_full_screen.setVisibility(View.VISIBLE);
				}
			
				if(this.relGcensusTitleBar!=null){
					this.relGcensusTitleBar.setVisibility(View.GONE);
				}
				
				if(button_zoom_in!=null){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ABOVE, R.id.main_button_zoom_out);
					layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.main_button_zoom_out);
					button_zoom_in.setLayoutParams(layoutParams);
				}
				
				if(button_zoom_out!=null){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// Margins are in dp scaled to pixels. At density 2.0, the 25 dp margin is 50
					// px.
					layoutParams.setMargins(0, 0, (int)(25 * MapClient_Setting.device_density), (int)(25 * MapClient_Setting.device_density));
					button_zoom_out.setLayoutParams(layoutParams);
				}
				if(relGcensusIcon!=null){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(0, (int)(10 * MapClient_Setting.device_density), (int)(2 * MapClient_Setting.device_density), 0);
					relGcensusIcon.setLayoutParams(layoutParams);
				}
				
				if(relGcensusTitleBar!=null){
					relGcensusTitleBar.setVisibility(View.GONE);
				}
				
			}else{
				if(button_zoom_in!=null){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ABOVE, R.id.main_button_zoom_out);
					layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.main_button_zoom_out);
					button_zoom_in.setLayoutParams(layoutParams);
				}
				if(button_zoom_out!=null){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// The bottom margin grows from 25 dp to 90 dp when the bars are visible (180
					// px at density 2.0). This keeps the zoom buttons clear of the bottom toolbar.
					layoutParams.setMargins(0, 0, (int)(25 * MapClient_Setting.device_density), (int)(90 * MapClient_Setting.device_density));
					button_zoom_out.setLayoutParams(layoutParams);
				}
				
				if(	this.relGcensusIcon!=null &&
					button_zoom_out!=null
				){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// The icon moves from 10 dp to 110 dp down so it sits below the top bars while
					// they are shown.
					layoutParams.setMargins(0, (int)(110 * MapClient_Setting.device_density), (int)(2 * MapClient_Setting.device_density), 0);
					relGcensusIcon.setLayoutParams(layoutParams);
				}
				
				if(this.toolbar1!=null){
					this.toolbar1.setVisibility(View.VISIBLE);
				}
				if(this.maintopbar!=null){
					this.maintopbar.setVisibility(View.VISIBLE);
				}
				if(this.mainsubbar!=null){
					this.mainsubbar.setVisibility(View.VISIBLE);
				}
				
				if(this.buttonGPS!=null){
					this.buttonGPS.setVisibility(View.VISIBLE);
				}
				
				if(this.buttonGPS_for_full_screen!=null){
					this.buttonGPS_for_full_screen.setVisibility(View.INVISIBLE);
				}
				
				if(this.relGcensusTitleBar!=null){
					// The title bar comes back only for the "gcensus" category; for other
					// categories it stays gone.
					if(MapClient_Setting.mapCategory.equals("gcensus")){
						this.relGcensusTitleBar.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// The state is toggled in both modes, so every call to this method must change the view.
		MapClient_Setting.map_full_screen = !MapClient_Setting.map_full_screen;
	}
	
	@Override
	public void map_tap_one() {
		handleFullScreen();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private boolean check_gps_provider_valid(){
		// With no location manager, GPS is reported as off.
		if(this.locationManager!=null){
			return this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}else{
			return false;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d("20131216 onStop", "20131216 onStop");
	}
}
