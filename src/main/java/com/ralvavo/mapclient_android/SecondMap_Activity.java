/*
 * Shows one map location passed in by intent extras, with a marker, an address caption and a call
 * button, and lets the user locate themselves. Zoom gestures animate a bitmap snapshot of
 * MapClientView held in a separate ImageView. DelayCallHandler messages show the hidden markers
 * again once that animation has run. Location fixes go from LocationManager into the shared
 * MapClient_Setting fields and the GPS marker. A delayed message 3 then decides whether to keep
 * locating, log the fix to the server or turn locating off, and calls and GPS use are logged
 * through XMLAsync before acting.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavo.mapclient_android.MapClient_Setting.GPS_Status;

import java.util.Date;
import java.util.List;

public class SecondMap_Activity extends Activity implements MapClient_Android_Interface, XMLDownloadInterface {

	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	
	private MapClientView mainview1;
	private ViewGroup container = null;
	
	/**
	 * Length in milliseconds of every zoom animation and of the delay before hidden markers are
	 * shown again.
	 */
	private int animationDuration = 500;
	/**
	 * Counter raised by delay_clear_animation; each clear message carries its value as a text tag.
	 */
	private int lastMapAnimationDelay = 0;
	private ImageView mapDrawingCache_ImageView;
	
	private DoublePoint pointUser = new DoublePoint(834303.0, 815901.0);
	private int userZ = 5;
	
	private String adtype = null;
	
	/**
	 * Dispatches on msg.arg1: 3 ends the timed GPS attempt, 9 is the tagged clear message, and 11
	 * and 12 show the GPS and selected-point markers again after a zoom animation. Each sender
	 * creates its own instance on the current thread's looper.
	 */
	class DelayCallHandler extends android.os.Handler {
		public void handleMessage(Message msg) {
			if(msg.arg1 == 3){
	            // afterTriedGPS is false for the automatic attempt made at startup, so that
	            // attempt always ends here and its updates are removed; a user attempt keeps
	            // running only if a fix has arrived.
	            if (!afterTriedGPS) {
	    			stop_gps();
	            } else {            
	            	if (MapClient_Setting.gps_valid) {
	            		// A user attempt that has a fix logs the position and recentres the map on
	            		// it.
	            		send_gps_log_to_server();
	            		mainview1.gps();
	            		if(MapClient_Setting.gps_status == GPS_Status.gps_off)
	            			;
	            	} else {
	            		stop_gps();
	            	}
	            }
	            // Runs for both outcomes, so the spinner shown by try_gps_update is hidden and the
	            // button image matches the final gps_status.
	            if (buttonGPS_indicator != null) buttonGPS_indicator.setVisibility(View.INVISIBLE);
	            handle_gps_button_image();
			} else if(msg.arg1 == 9) { // clear
				if(mapDrawingCache_ImageView != null){
					try {
						String delayCount = String.format("%d", lastMapAnimationDelay);
						// Matches only when no later animation has raised the counter since this
						// message was sent; for example, two fast taps send tags "1" and "2", and
						// only "2" matches when both arrive.
						if(delayCount.equals((String)msg.obj)){
						}
					} catch (Exception e) {}
				}
			} else if(msg.arg1 == 11) { // show GPS after zoom animation finished
				if(mainview1 != null){
					mainview1.mapPointGPS.show = true;
					mainview1.invalidate();
				}
			} else if(msg.arg1 == 12) { // show selected point after zoom animation finished
				if(mainview1 != null){
					mainview1.mapPointSelected.show = true;
					mainview1.invalidate();
				}
			}
		}
	};

	/**
	 * Animates the cached snapshot from the current zoom to ZoomValue and keeps the final frame.
	 * Both axes use the X scale table: factor = arrayScaleX[currentZ] / cacheMapScaleX /
	 * arrayScaleX[ZoomValue]; for example, 4 / 1 / 2 gives 2, doubling the snapshot about the
	 * screen centre. Nothing happens when ZoomValue equals the current zoom.
	 */
	public void animation_for_BestZoomOfMultiTouch(int ZoomValue) {
		if(ZoomValue != mainview1.currentZ) {
			// Markers are hidden so they do not sit over the moving snapshot; messages 11 and 12
			// restore only those that were showing.
			final boolean showGPS = mainview1.mapPointGPS.show;
			if(showGPS)
				mainview1.mapPointGPS.show = false;
			final boolean showPin = mainview1.mapPointSelected.show;
			if(showPin)
				mainview1.mapPointSelected.show = false;
			// The old animation is cleared and the view redrawn without markers before the
			// snapshot is taken, so the new bitmap shows the current state.
			mapDrawingCache_ImageView.clearAnimation();
			mainview1.invalidate();
			mapCache_display_or_not(true);
			
			if(showGPS){
				DelayCallHandler delayCallHandler = new DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 11;
				delayCallHandler.sendMessageDelayed(msg, animationDuration);	
			}
			if(showPin){
				DelayCallHandler delayCallHandler = new DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 12;
				delayCallHandler.sendMessageDelayed(msg, animationDuration);	
			}
			
			ScaleAnimation a = new ScaleAnimation(
					1,
					(float) (mainview1.arrayScaleX[mainview1.currentZ] / MapClient_Setting.cacheMapScaleX / mainview1.arrayScaleX[ZoomValue]),
					1,
					(float) (mainview1.arrayScaleX[mainview1.currentZ] / MapClient_Setting.cacheMapScaleX / mainview1.arrayScaleX[ZoomValue]),
					MapClient_Setting.currentWidth / 2,
					MapClient_Setting.currentHeight / 2);
			a.setDuration(animationDuration);
			a.setRepeatCount(0);
			a.setFillEnabled(true);
			a.setFillAfter(true);
			
			mapDrawingCache_ImageView.startAnimation(a);
			
			delay_clear_animation(animationDuration);
		}
	}

	/**
	 * Sends a clear message after the given delay, tagged with the newly raised counter so the
	 * handler can compare it with the latest tag.
	 */
	public void delay_clear_animation(int animationDuration) {
		DelayCallHandler delayCallHandler = new DelayCallHandler();
		Message msg = new Message();
		lastMapAnimationDelay++;
		msg.obj = String.format("%d", lastMapAnimationDelay);
		msg.arg1 = 9;
		delayCallHandler.sendMessageDelayed(msg, animationDuration);	
	}

	/**
	 * Animates a one-level zoom step toward zoomPoint on the snapshot: a translation by zoomPoint
	 * runs together with a scale of arrayScale[currentZ] / arrayScale[currentZ - 1] per axis,
	 * pivoted at the screen centre. Returns early until the snapshot ImageView exists.
	 */
	public void map_double_tap(Point zoomPoint) {
		if(mapDrawingCache_ImageView == null)	// for the startup view
			return;
		
		// Above the lowest zoom, markers are hidden during the animation and its final frame is
		// not kept.
		if (mainview1.currentZ > MapClient_Setting.map_lowest_zoom) {
			final boolean showGPS = mainview1.mapPointGPS.show;
			if(showGPS)
				mainview1.mapPointGPS.show = false;
			final boolean showPin = mainview1.mapPointSelected.show;
			if(showPin)
				mainview1.mapPointSelected.show = false;
			mapDrawingCache_ImageView.clearAnimation();
			mainview1.invalidate();
			mapCache_display_or_not(true);
			
			if(showGPS){
				DelayCallHandler delayCallHandler = new DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 11;
				delayCallHandler.sendMessageDelayed(msg, animationDuration);	
			}
			if(showPin){
				DelayCallHandler delayCallHandler = new DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 12;
				delayCallHandler.sendMessageDelayed(msg, animationDuration);	
			}

			final TranslateAnimation a = new TranslateAnimation(0, zoomPoint.x,
					0, zoomPoint.y);
			a.setDuration(animationDuration);
			a.setRepeatCount(0);

			ScaleAnimation a2 = new ScaleAnimation(
					1,
					(float) (mainview1.arrayScaleX[mainview1.currentZ] / mainview1.arrayScaleX[mainview1.currentZ - 1]),
					1,
					(float) (mainview1.arrayScaleY[mainview1.currentZ] / mainview1.arrayScaleY[mainview1.currentZ - 1]),
					MapClient_Setting.currentWidth / 2,
					MapClient_Setting.currentHeight / 2);
			a2.setDuration(animationDuration);
			a2.setRepeatCount(0);

			// AnimationSet(false) lets the translation and the scale each keep their own
			// interpolator while running together.
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(a);
			animationSet.addAnimation(a2);
			mapDrawingCache_ImageView.startAnimation(animationSet);
			
			delay_clear_animation(animationDuration);
		} else if (mainview1.currentZ == MapClient_Setting.map_lowest_zoom) {
			mapDrawingCache_ImageView.clearAnimation();
			mapCache_display_or_not(true);

			final TranslateAnimation a = new TranslateAnimation(0, zoomPoint.x,
					0, zoomPoint.y);
			a.setDuration(animationDuration);
			a.setRepeatCount(0);
			a.setFillEnabled(true);
			a.setFillAfter(true);

			ScaleAnimation a2 = new ScaleAnimation(
					1,
					(float) (mainview1.arrayScaleX[mainview1.currentZ] / mainview1.arrayScaleX[mainview1.currentZ - 1]),
					1,
					(float) (mainview1.arrayScaleY[mainview1.currentZ] / mainview1.arrayScaleY[mainview1.currentZ - 1]),
					MapClient_Setting.currentWidth / 2,
					MapClient_Setting.currentHeight / 2);
			a2.setDuration(animationDuration);
			a2.setRepeatCount(0);
			a2.setFillEnabled(true);
			a2.setFillAfter(true);

			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(a);
			animationSet.addAnimation(a2);
			mapDrawingCache_ImageView.startAnimation(animationSet);
			
			delay_clear_animation(animationDuration);
		}
	}

	/**
	 * true snapshots mainview1 through its drawing cache into the ImageView and shows it; false
	 * stops any animation and hides the ImageView. The zoom animations move this snapshot, not the
	 * live map.
	 */
	public void mapCache_display_or_not(boolean display){
		if (display) {
			if(mainview1 != null){
				mainview1.buildDrawingCache();
				mapDrawingCache_ImageView.setVisibility(View.VISIBLE);
				mapDrawingCache_ImageView.setImageBitmap(mainview1.getDrawingCache());
			}
		} else if(!display){
			mapDrawingCache_ImageView.clearAnimation();
			mapDrawingCache_ImageView.setVisibility(View.INVISIBLE);
		}
	}
	

	private LocationManager lm;
	private LocationListener locationListener;
	/**
	 * Gets the LocationManager, defines the listener and starts the automatic (non-user) attempt;
	 * it runs after mainview1 is built in onCreate, so a fix can place the marker at once.
	 */
	private void handle_gps(){
    	// Acquire a reference to the system Location Manager
        lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        // Define a listener that responds to location updates
        locationListener = new LocationListener() {
	        public void onLocationChanged(Location location) {
		      // Called when a new location is found by the location provider.
       	    	MapClient_Setting.gpslat = location.getLatitude();
       	    	MapClient_Setting.gpslong = location.getLongitude();
       	    	
       	    	// For city "hk" the fix is converted with decimalLagTo80GridX and
       	    	// decimalLagTo80GridY; otherwise longitude is used as x and latitude as y.
       	    	if(mainview1 != null && mainview1.mapPointGPS != null){
	       	    	if(MapClient_Setting.city.equals("hk"))
	   					mainview1.mapPointGPS.point = new DoublePoint(mainview1.decimalLagTo80GridX(MapClient_Setting.gpslat, MapClient_Setting.gpslong), mainview1.decimalLagTo80GridY(MapClient_Setting.gpslat, MapClient_Setting.gpslong));
	       	    	else
	       	    		mainview1.mapPointGPS.point = new DoublePoint(MapClient_Setting.gpslong, MapClient_Setting.gpslat);
	       	    	mainview1.mapPointGPS.name = getResources().getString(R.string.MapClient_YouAreHere);
	        		mainview1.mapPointGPS.show = true;
       	    	}
        		// gps_valid is read before it is set below, so the first fix only places the
        		// marker; recentring through gps() starts with the next fix, unless message 3 does
        		// it first.
        		if(MapClient_Setting.gps_valid) {
                	if(mainview1 != null && MapClient_Setting.gps_status != GPS_Status.gps_off) {
        				mainview1.gps();
        			}
            	}
       	    	MapClient_Setting.gps_valid = true;
	        }

	        public void onStatusChanged(String provider, int status, Bundle extras) {}

	        public void onProviderEnabled(String provider) {}

	        public void onProviderDisabled(String provider) {}
     	};

     	try_gps_update(false);
	}
	
	private Button buttonGPS = null;
	private ProgressBar buttonGPS_indicator = null;
	
    /**
     * Switches between gps_off and gps_location. Turning on starts a user attempt with a spinner
     * and a 3-second check; turning off only hides the GPS display. Any other status, such as
     * gps_campass, is left as it is.
     */
    public void buttonGPS_onClick(){
    	switch(MapClient_Setting.gps_status) {
    	case gps_off:
			MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_location;
			try_gps_update(true);
			break;
    	case gps_location:
			MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_off;
			mainview1.gps_off();
			break;
		default:
			break;
    	}
		handle_gps_button_image();
    }

    /**
     * Used when there is no number to dial: hides the first pair of map text views and shows the
     * second pair.
     */
    private void handle_map_number() {
    	((TextView)findViewById(R.id.textviewMapText)).setVisibility(View.INVISIBLE);
    	((TextView)findViewById(R.id.textviewMapNumberText)).setVisibility(View.INVISIBLE);
    	
    	((TextView)findViewById(R.id.textviewMapText2)).setVisibility(View.VISIBLE);
    	((TextView)findViewById(R.id.textviewMapNumberText2)).setVisibility(View.VISIBLE);
	}

	/**
	 * Records who started the attempt and registers the listener with both the network and GPS
	 * providers (at least 10 ms and 100 m between updates). It then schedules message 3 after 2000
	 * ms for the automatic attempt or 3000 ms for a user attempt. Nothing is registered or
	 * scheduled when lm or the listener is null.
	 */
	private void try_gps_update(boolean user) {
		afterTriedGPS = user;
	    if (lm!=null && locationListener != null) {
        	// Register the listener with the Location Manager to receive location updates
        	try {
        		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 100, locationListener);
        		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 100, locationListener);
        	} catch (SecurityException e) {
        		// Location permission refused: nothing is requested and locating stays off.
        		MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_off;
        		return;
        	}
        
        if(user) {
    		if(buttonGPS_indicator != null) buttonGPS_indicator.setVisibility(View.VISIBLE);
 	    }
        DelayCallHandler delayCallHandler = new DelayCallHandler();
		Message msg = new Message();
		msg.arg1 = 3;
		if(!user)
			delayCallHandler.sendMessageDelayed(msg, 2000);
		else 
			delayCallHandler.sendMessageDelayed(msg, 3000);
	    }

	}
	
	/**
	 * True while the current attempt was started by the user; it chooses between a toast and a
	 * dialog in stop_gps and decides whether message 3 may keep locating.
	 */
	private boolean afterTriedGPS = false;
	
	/**
	 * A gps_status other than the three listed leaves the button background unchanged.
	 */
	public void handle_gps_button_image(){
		if(MapClient_Setting.gps_status == GPS_Status.gps_off)
			buttonGPS.setBackgroundResource(R.drawable.btn_current_location_deselect);
		else if(MapClient_Setting.gps_status == GPS_Status.gps_location)
			buttonGPS.setBackgroundResource(R.drawable.btn_current_location);
		else if(MapClient_Setting.gps_status == GPS_Status.gps_campass)
			buttonGPS.setBackgroundResource(R.drawable.btn_campass);
	}
	
	/**
	 * Builds the screen in this order: GPS button and spinner, intent extras, snapshot ImageView
	 * and MapClientView, the selected-point marker, the location listener, then the caption and
	 * the call button. Any exception during setup is caught and ignored.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		    	
		super.onCreate(savedInstanceState);

		try {
    		setContentView(R.layout.secondmap);
			
    		buttonGPS_indicator = (ProgressBar)findViewById(R.id.buttonGPS_indicator);
    		buttonGPS_indicator.setVisibility(View.INVISIBLE);
    		
			buttonGPS = (Button)findViewById(R.id.buttonGPS);
    		buttonGPS.setVisibility(View.VISIBLE);
					
			buttonGPS.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	buttonGPS_onClick();
	            }
	        });
			
			
    	 // Get the message from the intent
    	    Intent intent = getIntent();
    	    Bundle extras = intent.getExtras();
    	    
    	    // Missing x, y or z extras fall back to these defaults, which equal pointUser and
    	    // userZ.
    	    float x = extras.getFloat("x", 834303);
    	    float y = extras.getFloat("y", 815901);
    	    int z = extras.getInt("z", 5);
    	    String name = extras.getString("name");
    	    String addr = extras.getString("addr");
    	    tel = extras.getString("tel");
    					
    	    secondMapCategory = extras.getString("cat");
    	    id = extras.getString("id");
    	    adtype = extras.getString("adtype");
        	
    	    container = (ViewGroup) findViewById(R.id.mainlayout);
        	
    	    // The snapshot view goes in at index 0, below the map view added at index 1.
    	    mapDrawingCache_ImageView = new ImageView(this);
    	    container.addView(mapDrawingCache_ImageView, 0);

    	    mainview1 = new MapClientView(this, this, new DoublePoint(x,y), z, name, false);
    	    container.addView(mainview1, 1);
    	    
    	    mainview1.mapPointSelected_Set(name, new DoublePoint(x,y), true);
    	    handle_gps();
    	    
    	    TextView title = (TextView) findViewById(R.id.topbarTextView1);
    	    title.setText(R.string.MapClient_MapCategory_gcensus);
    	    
    	    if(addr != null) {
    	    	TextView descriptionTextView = (TextView) findViewById(R.id.textview1);
	    	    descriptionTextView.setText(addr.trim());
				descriptionTextView.getBackground().setAlpha(160);
    	    }
    	    
    	    Button buttonCall = (Button) findViewById(R.id.buttonCall);
    		if(tel != null){
    			// Spaces and hyphens are removed, so "2345-6789" becomes "23456789"; a number that
    			// ends up empty hides the call button just like a missing one.
    			tel = tel.replace(" ", "").replace("-", "");
    			if(tel.equals("")) {
    				buttonCall.setVisibility(View.INVISIBLE);
    				handle_map_number();
    			} else
    				buttonCall.setVisibility(View.VISIBLE);
    				
    			// The label is set even when the button is hidden.
    			buttonCall.setText(String.format("%s: %s",
    					getResources().getString(R.string.MapClient_Call), tel));
    		} else {
    			buttonCall.setVisibility(View.INVISIBLE);
				handle_map_number();
    		}
    	}catch(Exception e){
    	}
	}

	private String id;
	private String tel;
	private String secondMapCategory = null;
	
	/**
	 * The call is logged before dialling. A missing dialer or call permission is ignored.
	 */
	private void call(String telNumber) {
		// The log request carries the id, the number, the content reference, the category, the
		// last GPS position to six decimals, the device identifier, adtype and a timestamp with
		// %20 in place of the space.
		if(telNumber != null){
			try {
	    		if(xmlAsync == null)
            		xmlAsync = new XMLAsync();
            	xmlAsync.XMLAsync_download(this,
            			"maplogger_call", String.format(MapClient_Setting.MapLogger_Data_Feed_Header, MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString, id, telNumber,
            					getContentRef(), secondMapCategory,
            					String.format("%.6f", MapClient_Setting.gpslong), String.format("%.6f", MapClient_Setting.gpslat), MapClient_Setting.uniqueIdentifier, adtype,
            					String.format("%s", DateFormat.format("yyyy-MM-dd%20HH:mm:ss", new java.util.Date()))));

				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(String.format("tel:%s", telNumber.replace(" ", "").replace("-", ""))));
				startActivity(intent);
			} catch(ActivityNotFoundException activityException) {
			} catch(SecurityException securityException) {
			}
		}
	}

	/**
	 * Maps the category extra to a logging reference: null gives "", "glist" gives
	 * "listDetailSecondMap", and any other value gives "giDetailSecondMap".
	 */
	private String getContentRef() {
		String ref = "";
		if(secondMapCategory == null){
			ref = "";
		} else {
			if(secondMapCategory.equals("glist")){
				ref = "listDetailSecondMap";
			} else {
				ref = "giDetailSecondMap";
			}
		}
		return ref;
	}

	/**
	 * Takes a View so it can serve as a layout click handler; dials the cleaned tel set in
	 * onCreate.
	 */
	public void secondmap_button_call(View v) {
		call(tel);
	}
	
	
	/**
	 * Back finishes the activity. false is returned for every key, so no key event is reported as
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	     boolean result = false;

	     switch(keyCode)
	     {  
	          case KeyEvent.KEYCODE_BACK:
	               finish();
	               
	               result = false;
	               break;
	     }

	     return result;
	}
	
	/**
	 * Null or blank text shows no toast.
	 */
	public void displayText(String text){
		if(text!=null && !(text.trim().equals(""))) {
			Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			toast.show();
		}
    }

	/**
	 * Returns false when the system reports low memory; otherwise asks for a garbage collection
	 * and returns true.
	 */
	public boolean check_activity_memory_status() {
    	ActivityManager activityManager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
    	ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
    	activityManager.getMemoryInfo(mInfo);
    	if(mInfo.lowMemory) {
    		return false;
    	} else {
    		System.gc();
    		return true;
    	}
    }

	@Override
	public void XMLDownloaded(Object data, String reference) {
		if(reference.equals("maplogger_gps")) {

		}
	}

	private XMLAsync xmlAsync = null;
	
    /**
     * Logs the current fix under reference "maplogger_gps", but only while gps_valid is set. The
     * XMLAsync instance is created once and shared with call(), and failures are ignored.
     */
    private void send_gps_log_to_server() {
    	try {
    		if(MapClient_Setting.gps_valid) {
    			if(xmlAsync == null)
    				xmlAsync = new XMLAsync();
    			xmlAsync.XMLAsync_download(this,
    					"maplogger_gps", String.format(MapClient_Setting.MapLogger_GPS_Data_Feed_Header, MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString, MapClient_Setting.uniqueIdentifier, "",
    						"GPSButtonClicked", MapClient_Setting.mapCategory, String.format("%.6f", MapClient_Setting.gpslong), String.format("%.6f", MapClient_Setting.gpslat), MapClient_Setting.uniqueIdentifier, String.format("%s", DateFormat.format("yyyy-MM-dd%20HH:mm:ss", new java.util.Date()))));
    		}
    	} catch(Exception e) {
    		
    	}
    }

    private boolean check_gps_provider_valid() {
        	if(lm != null) return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        	else return false;
    }
    
	@Override
	public void stop_location_service(boolean showMessage) {
    	if(showMessage)
    		displayText(getString(R.string.MapClient_NoGPSTitle));
        	if(lm != null)
        		lm.removeUpdates(locationListener);
	}
    
    /**
     * Ends a location attempt, and automatic attempts also unregister the listener. A fix already
     * received is kept unless the GPS provider is off. Without a fix, an automatic attempt shows a
     * toast, while a user attempt opens a dialog offering the location settings. In every case the
     * GPS display, the status and the button image are set to off.
     */
    private void stop_gps() {
    	if (!afterTriedGPS)
    		stop_location_service(false);
    	if (MapClient_Setting.gps_valid) {
			if (!check_gps_provider_valid()) {
				MapClient_Setting.gps_valid = false;
			}
		} else {
			if(!afterTriedGPS)
				displayText(getString(R.string.MapClient_NoGPSTextSetting));
			else {
				show_dialog_gps(getString(R.string.MapClient_AskForGPS), "");
			}
		}
    	
		if(mainview1 != null)
			mainview1.gps_off();
		MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_off;
		handle_gps_button_image();
    }

    /**
     * A null or blank title or message is left out of the dialog.
     */
    private void show_dialog_gps(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		if (title != null && !title.trim().equals(""))
			builder.setTitle(title);
		if (message != null && !message.trim().equals(""))
			builder.setMessage(message);
		
		builder.setPositiveButton(getResources().getString(R.string.MapClient_OK), 
				new DialogInterface.OnClickListener() {   
			@Override		
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Marker that tells onResume, once the settings screen is left, to retry or give
				// up.
				MapClient_Setting.MapCurrentPushViewCategory = "GPS_Setting_Activity";
				Intent gpsOptionsIntent = new Intent( 
	            Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
				startActivityForResult(gpsOptionsIntent, 0);
			}
		});
		
		builder.setNegativeButton(getResources().getString(R.string.MapClient_Cancel), 
				new DialogInterface.OnClickListener() {                    
			@Override                   
			public void onClick(DialogInterface dialog, int which) {  
				stop_location_service(true);
			}
		});
			
		AlertDialog alert = builder.create();   
		alert.show();
	}
	
    @Override
    public void onResume(){
    	super.onResume();
 
    	try {
	    	// Back from the settings screen, an enabled GPS provider retries through
	    	// buttonGPS_onClick, which starts a user attempt because stop_gps left the status at
	    	// gps_off. When the marker is null, equals throws and the catch lets the resume
	    	// continue.
	    	if(MapClient_Setting.MapCurrentPushViewCategory.equals("GPS_Setting_Activity")) {
	    		if(check_gps_provider_valid())
	    			buttonGPS_onClick();
	    		else
	    			stop_location_service(true);
	    	}
    	} catch (Exception e) {
    		
    	}
    	// Cleared on every resume, so the retry runs only once per visit to the settings screen.
    	MapClient_Setting.MapCurrentPushViewCategory = null;
    }

	/**
	 * The remaining interface callbacks do no work on this screen and return 0 or null where a
	 * value is required.
	 */
	@Override
	public void showRootView(int position) {
		
	}

	@Override
	public void startLoading() {
		
	}

	@Override
	public void stopLoading() {
		
	}

	@Override
	public void startLoading_areaStat() {
		
	}

	@Override
	public void mapSetToolbar1() {
		
	}

	@Override
	public void saveMapState(String mapCategoryString) {
		
	}

	@Override
	public void getDataPointFinished(MapClient_Android_Activity.DataPointResult result, String msg) {
		
	}

	@Override
	public void map_tap_one() {
		
	}

	@Override
	public int main_getResourceID(String ref) {
		return 0;
	}

	@Override
	public void hiddenLaunchImage() {
		
	}

	@Override
	public void start_get_mapSource() {
		
	}

	@Override
	public void stop_get_mapSource() {
		
	}

	@Override
	public List<MapScale> readMapSource() {
		return null;
	}

	@Override
	public void saveMapSource(List<MapScale> list) {
		
	}

	@Override
	public void pin_point_action(String tag) {
		
	}

	@Override
	public void download_area_stat() {
		
	}
	
}
