/*
 * Shows one place on a map: onCreate reads the coordinates, zoom, name, address, phone number and
 * ids from the launching Intent, builds a MapClientView with that place as the selected point, and
 * offers a call button and a GPS toggle. The activity is the callback target for MapClientView and
 * XMLAsync, so many interface methods are empty; the working ones animate zoom gestures, show
 * text, and drive GPS. For a zoom, the map's drawing cache is copied into a separate ImageView and
 * animated, and a DelayCallHandler shows the hidden markers again after animationDuration. The GPS
 * toggle registers one listener on the network and GPS providers, then a delayed message checks
 * the result after two or three seconds. Shared state is kept in the static fields of
 * MapClient_Setting: the last fix, gps_valid, the screen size and the category used to detect a
 * return from the location settings screen.
 */
package com.ralvavo.mapclient_android.activity;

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

import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.map.MapScale;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

import java.util.Date;
import java.util.List;

public class SecondMap_Activity extends Activity implements MapClient_Android_Interface, XMLDownloadInterface {
	private	MapClientView mainview1 = null;
	private String tel, id;
	static private final float TARGET_HEAP_UTILIZATION = 0.75f;
	private ViewGroup container = null;
	private ImageView mapDrawingCache_ImageView;
	/**
	 * Length in milliseconds of every zoom and pan animation, and also the delay before hidden
	 * markers are shown again, so both end at the same moment.
	 */
	private int animationDuration = 500;
	/**
	 * Counter that is incremented each time a cache animation is scheduled; delay_clear_animation
	 * sends its new value with the delayed message.
	 */
	private int lastMapAnimationDelay = 0;
	private DoublePoint pointUser = new DoublePoint(834303.0, 815901.0);
	private int userZ = 5;
	private String adtype = null;
	private String secondMapCategory = null;
	private XMLAsync xmlAsync = null;
	private Button buttonGPS = null;
	private ProgressBar buttonGPS_indicator = null;
	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * Records whether the current GPS attempt came from the button path; the arg1 3 message uses
	 * it to choose between stopping at once and logging plus centring, and stop_gps uses it to
	 * choose between a toast and the settings dialog.
	 */
	private boolean afterTriedGPS = false;
	/**
	 * Only gps_off and gps_location are ever assigned in this class; gps_campass is only tested
	 * when the button image is chosen.
	 */
	public enum GPS_Status {
		gps_off,
		gps_location,
		gps_campass
	}
	public GPS_Status gps_status = GPS_Status.gps_off;
	
	@Override
	public void onResume() {
		super.onResume();
		// When the category is null, equals throws, and the empty catch lets an ordinary resume
		// pass through to the reset below.
		try {
			if (MapClient_Setting.MapCurrentPushViewCategory.equals("GPS_Setting_Activity")) {
				if (check_gps_provider_valid()) {
					buttonGPS_onClick();
				} else {
					stop_location_service(true);
				}
			}	
		} catch (Exception e) {
		}

		// Reset on every resume, so a later resume from any other screen does not retry GPS.
		MapClient_Setting.MapCurrentPushViewCategory = null;
	}
	
	@Override
	protected void onDestroy() {
		// Removes location updates so the listener no longer writes into this activity's views
		// after it is destroyed.
		stop_location_service(false);
		super.onDestroy();
	}
	
	@Override
	public void animation_for_BestZoomOfMultiTouch(int new_zoom_int) {
		if (new_zoom_int != mainview1.currentZ) {
			boolean need_refresh_pointGPS = false;
			// Visible markers are hidden before the snapshot is taken, so they are not drawn into
			// the scaled bitmap; messages 11 and 12 show them again once the animation ends.
			if (mainview1.mapPointGPS.show) {
				mainview1.mapPointGPS.show = false;
				need_refresh_pointGPS = true;
			}
			boolean need_refresh_pointSelected = false;
			if (mainview1.mapPointSelected.show) {
				mainview1.mapPointSelected.show = false;
				need_refresh_pointSelected = true;
			}
			// The old animation is cleared and the view invalidated before mapCache_display_or_not
			// copies the drawing cache, so the snapshot shows the map without the markers.
			mapDrawingCache_ImageView.clearAnimation();
			mainview1.invalidate();
			
			mapCache_display_or_not(true);
			
			if (need_refresh_pointGPS) {
				DelayCallHandler delaycallhandler = new DelayCallHandler();
				Message m = new Message();
				m.arg1 = 11;
				delaycallhandler.sendMessageDelayed(m, animationDuration);
			}
			if (need_refresh_pointSelected) {
				DelayCallHandler delaycallhandler = new DelayCallHandler();
				Message m = new Message();
				m.arg1 = 12;
				delaycallhandler.sendMessageDelayed(m, animationDuration);
			}

			// With arrayScaleX[currentZ] = 4, cacheMapScaleX = 1 and arrayScaleX[new_zoom_int] =
			// 2, the factor is (4 / 1) / 2 = 2, so the snapshot grows to twice its size around the
			// screen centre.
			float scaleFactor_x = (float) ((mainview1.arrayScaleX[mainview1.currentZ] / MapClient_Setting.cacheMapScaleX)
					/ mainview1.arrayScaleX[new_zoom_int]);
			
			float scaleFactor_y = (float) ((mainview1.arrayScaleX[mainview1.currentZ] / MapClient_Setting.cacheMapScaleX)
					/ mainview1.arrayScaleX[new_zoom_int]);
			
	        ScaleAnimation animation = new ScaleAnimation(
	            1, scaleFactor_x, 
	            1, scaleFactor_y, 
	             MapClient_Setting.currentWidth/2, MapClient_Setting.currentHeight/2);
	        animation.setDuration(animationDuration);
	        animation.setRepeatCount(0);
	        animation.setFillEnabled(true);
	        // fillAfter keeps the scaled end frame on screen after the 500 ms run, until
	        // clearAnimation is called or the cache view is hidden.
	        animation.setFillAfter(true); 

	        mapDrawingCache_ImageView.startAnimation(animation);
	        
	        delay_clear_animation(animationDuration);
		}
	}
	
	/**
	 * Sends message 9 after delay milliseconds, tagged with the counter value it has just
	 * incremented.
	 */
	public void delay_clear_animation(int delay){
        DelayCallHandler delaycallhandler = new DelayCallHandler();
        Message m = new Message();
		// Pre-increment, so the first call tags its message "1" and each later call tags a value
		// higher than any earlier one.
		m.obj = String.format("%d", ++lastMapAnimationDelay);
		m.arg1 = 9;
        delaycallhandler.sendMessageDelayed(m, delay);
	}
	
	/**
	 * Dispatches delayed work by msg.arg1: 3 ends a GPS attempt, 9 carries an animation counter
	 * tag, and 11 and 12 show the GPS and selected markers again. Handler() binds to the looper of
	 * the thread that constructs it.
	 */
	class DelayCallHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
			if (msg.arg1 == 3) {
		        // Without the button path, the attempt is always stopped. With it, a valid fix is
		        // logged and the map centres on it; otherwise stop_gps reports the failure.
		        if (!afterTriedGPS) {
		        	stop_gps();
		        } else {
			        if (MapClient_Setting.gps_valid) {
			        	send_gps_log_to_server();
			        	mainview1.gps();
			        } else {
			        	stop_gps();
			        }
		        }
					
				// The progress indicator is hidden and the button image refreshed whichever way
				// the attempt ended.
				if (buttonGPS_indicator != null) {	
					buttonGPS_indicator.setVisibility(View.INVISIBLE);
				}
				handle_gps_button_image();
			} else
			if (msg.arg1 == 9) {
				if (mapDrawingCache_ImageView != null) {
					try {
						if (String.format("%d", lastMapAnimationDelay).equals((String)msg.obj)) {
						}
					} catch (Exception e) {
					}
				}
			} else
			if (msg.arg1 == 11) {
				// mainview1 is checked because the message can arrive after the view has gone or
				// if onCreate failed before the view was built.
				if (mainview1 != null) {
					mainview1.mapPointGPS.show = true;
					mainview1.invalidate();
				}
			} else
			if (msg.arg1 == 12) {
				if (mainview1 != null) {
					mainview1.mapPointSelected.show = true;
					mainview1.invalidate();
				}
			}
        }
	};
	
	@Override
	public void map_double_tap(Point p) {
		if (mapDrawingCache_ImageView != null) {
			// Above the lowest zoom, the markers are hidden and later shown again, and the
			// animations do not keep their end frame. At the lowest zoom, nothing is hidden and
			// the end frame is kept. Below the lowest zoom, nothing happens.
			if (mainview1.currentZ > MapClient_Setting.map_lowest_zoom) {
				boolean need_refresh = false;
				if (mainview1.mapPointGPS.show) {
					mainview1.mapPointGPS.show = false;
					need_refresh = true;
				}
				boolean need_refresh_pointSelected = false;
				if (mainview1.mapPointSelected.show) {
					mainview1.mapPointSelected.show = false;
					need_refresh_pointSelected = true;
				}
				mapDrawingCache_ImageView.clearAnimation();
				mainview1.invalidate();
				
				mapCache_display_or_not(true);
				
				if (need_refresh) {
					DelayCallHandler delaycallhandler = new DelayCallHandler();
					Message m = new Message();
					m.arg1 = 11;
					delaycallhandler.sendMessageDelayed(m, animationDuration);
				}
				if (need_refresh_pointSelected) {
					DelayCallHandler delaycallhandler = new DelayCallHandler();
					Message m = new Message();
					m.arg1 = 12;
					delaycallhandler.sendMessageDelayed(m, animationDuration);
				}
		
		        TranslateAnimation translate_animation = new TranslateAnimation(
		                0, p.x, 
		                0, p.y);
		            translate_animation.setDuration(animationDuration);
		            translate_animation.setRepeatCount(0);

		        // With arrayScaleX[currentZ] = 2 and arrayScaleX[currentZ-1] = 1, the snapshot
		        // scales from 1 to 2 about the screen centre while it moves by p.
		        ScaleAnimation zoom_animation = new ScaleAnimation(
	                1, (float)(mainview1.arrayScaleX[mainview1.currentZ] / mainview1.arrayScaleX[mainview1.currentZ-1]), 
	                1, (float)(mainview1.arrayScaleY[mainview1.currentZ] / mainview1.arrayScaleY[mainview1.currentZ-1]), 
		        MapClient_Setting.currentWidth/2, MapClient_Setting.currentHeight/2);
		            zoom_animation.setDuration(animationDuration);
		            zoom_animation.setRepeatCount(0);
		        
		        // AnimationSet(false) lets each child keep its own interpolator, and the
		        // translation and the scale run together over the same duration.
		        AnimationSet animation_set = new AnimationSet(false);
	            animation_set.addAnimation(translate_animation);
	            animation_set.addAnimation(zoom_animation);
	            mapDrawingCache_ImageView.startAnimation(animation_set); 
		        
		        delay_clear_animation(animationDuration);
		} else if (mainview1.currentZ == MapClient_Setting.map_lowest_zoom) {
			mapDrawingCache_ImageView.clearAnimation();
			mapCache_display_or_not(true);
			TranslateAnimation translate_animation = new TranslateAnimation(
	                0, p.x, 
	                0, p.y);
            translate_animation.setDuration(animationDuration);
            translate_animation.setRepeatCount(0);
            translate_animation.setFillEnabled(true);
            translate_animation.setFillAfter(true);
	            
	        ScaleAnimation zoom_animation = new ScaleAnimation(
                1, (float)(mainview1.arrayScaleX[mainview1.currentZ] / mainview1.arrayScaleX[mainview1.currentZ-1]), 
                1, (float)(mainview1.arrayScaleY[mainview1.currentZ] / mainview1.arrayScaleY[mainview1.currentZ-1]), 
	        MapClient_Setting.currentWidth/2, MapClient_Setting.currentHeight/2);
	            zoom_animation.setDuration(animationDuration);
	            zoom_animation.setRepeatCount(0);
            zoom_animation.setFillEnabled(true);
            zoom_animation.setFillAfter(true);
	            
	        AnimationSet animation_set = new AnimationSet(false);
            animation_set.addAnimation(translate_animation);
            animation_set.addAnimation(zoom_animation);
            mapDrawingCache_ImageView.startAnimation(animation_set);
            delay_clear_animation(animationDuration);
		}
		}
	}
	
	@Override
	public void map_tap_one() {
	}
	
	@Override
	public void mapCache_display_or_not(boolean show) {
		if (show) {
			if (mainview1 != null) {
	            mainview1.buildDrawingCache();
				mapDrawingCache_ImageView.setVisibility(View.VISIBLE);
	            mapDrawingCache_ImageView.setImageBitmap(mainview1.getDrawingCache());
			}
		}
		else if (!show) {
			// Clearing the animation first discards any end frame kept by fillAfter before the
			// view is hidden.
			mapDrawingCache_ImageView.clearAnimation();
			mapDrawingCache_ImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	//GPS
	private void handle_gps() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
        locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				// The fix is stored in MapClient_Setting, where the call log and the GPS log read
				// it.
				MapClient_Setting.gpslat = location.getLatitude();
				MapClient_Setting.gpslong = location.getLongitude();
				
                if ((mainview1 != null) && (mainview1.mapPointGPS != null)) {
	                // When city is "hk", the latitude and longitude are converted by mainview1's
	                // grid methods; otherwise longitude becomes x and latitude becomes y.
	                if (MapClient_Setting.city.equals("hk")) {
	    	            mainview1.mapPointGPS.point = new DoublePoint(
	    	            mainview1.decimalLagTo80GridX(MapClient_Setting.gpslat, MapClient_Setting.gpslong),
	    	            mainview1.decimalLagTo80GridY(MapClient_Setting.gpslat, MapClient_Setting.gpslong));
	                } else {
	    	            mainview1.mapPointGPS.point = new DoublePoint(MapClient_Setting.gpslong, MapClient_Setting.gpslat);
	                }
                    mainview1.mapPointGPS.name = getResources().getString(R.string.MapClient_YouAreHere);
                    mainview1.mapPointGPS.show = true;
            	}
				
				// gps_valid is read before it is set. While it is still false, this fix only
				// places the marker and sets the flag, and message 3 then acts on it. Later fixes
				// also centre the map while the toggle is on.
				if (MapClient_Setting.gps_valid) {
					if ((mainview1 != null) && (gps_status != GPS_Status.gps_off)) {
						mainview1.gps();
					}
		        }
				MapClient_Setting.gps_valid = true;
			}
			public void onProviderDisabled(String provider) {
			}
			public void onProviderEnabled(String provider) {
			}
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
	}
	
	//GPS
	public void buttonGPS_onClick() {
		switch (gps_status) {
		case gps_off:
			gps_status = GPS_Status.gps_location;
			try_gps_update(true);
			break;
		case gps_location:
			gps_status = GPS_Status.gps_off;
			stop_location_service(false);
			mainview1.gps_off();
			break;
		default:
			break;
		}
		handle_gps_button_image();
	}
	
	//GPS
	private void try_gps_update(boolean getGPSButtonClicked) {
		afterTriedGPS = getGPSButtonClicked;
		handle_gps();
		if ((locationManager != null) && (locationListener != null)) {
			try {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 100, locationListener);
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 100, locationListener);
			} catch (SecurityException e) {
				// Location permission refused: nothing is requested and locating stays off.
				gps_status = GPS_Status.gps_off;
				// Returning here skips the indicator and message 3; buttonGPS_onClick then redraws
				// the button in its off image.
				return;
			}
			
			if (getGPSButtonClicked) {
				if (buttonGPS_indicator != null) {	
					buttonGPS_indicator.setVisibility(View.VISIBLE);
				}
			}
			DelayCallHandler delaycallhandler = new DelayCallHandler();
			Message m = new Message();
			m.arg1 = 3;
			// An automatic attempt is judged after 2000 ms and a button attempt after 3000 ms,
			// which gives a fix time to arrive before gps_valid is checked.
			if (!getGPSButtonClicked)
				delaycallhandler.sendMessageDelayed(m, 2000);
			else
				delaycallhandler.sendMessageDelayed(m, 3000);
		}
	}
	
	//GPS
	@Override
	public void handle_gps_button_image() {
		// Chooses the button background for each state; it must be called after every change to
		// gps_status, because nothing else updates the image.
		if (gps_status == GPS_Status.gps_off) {
			buttonGPS.setBackgroundResource(R.drawable.btn_current_location_deselect);
		} else
		if (gps_status == GPS_Status.gps_location) {
			buttonGPS.setBackgroundResource(R.drawable.btn_current_location);
		} else
		if (gps_status == GPS_Status.gps_campass) {
			buttonGPS.setBackgroundResource(R.drawable.btn_campass);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
try {		        setContentView(R.layout.secondmap);

		((ImageView) findViewById(R.id.left_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SecondMap_Activity.this.onBackPressed();
			}
		});
		
		//GPS
		buttonGPS_indicator = (ProgressBar) findViewById(R.id.buttonGPS_indicator);
		buttonGPS_indicator.setVisibility(View.INVISIBLE);
		
		//GPS
	    buttonGPS = (Button) findViewById(R.id.buttonGPS);
	    buttonGPS.setVisibility(View.VISIBLE);
		buttonGPS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonGPS_onClick();
			}
		});

		Bundle extras = getIntent().getExtras();
		// Each key falls back to the default given here when it is missing; these defaults are the
		// same as the pointUser and userZ initial values.
		float x  = extras.getFloat("x", 834303.0f);
		float y  = extras.getFloat("y", 815901.0f);
		int z = extras.getInt("z", 5);
		String name = extras.getString("name");
		String addr = extras.getString("addr");
		tel  = extras.getString("tel");
		secondMapCategory = extras.getString("cat");
		id  = extras.getString("id");
		adtype  = extras.getString("adtype");
		
		container = (ViewGroup) findViewById(R.id.mainlayout);
        mapDrawingCache_ImageView = new ImageView(SecondMap_Activity.this);
        // The snapshot ImageView goes in at index 0 and the map view at index 1; mainview1 is
        // assigned inside the addView call.
        container.addView(mapDrawingCache_ImageView, 0);
        container.addView(mainview1 = new MapClientView(SecondMap_Activity.this, SecondMap_Activity.this, new DoublePoint(x, y), z, name, false), 1);
        // Marks the passed place as the selected point and makes it visible.
        mainview1.mapPointSelected_Set(name, new DoublePoint(x, y), true);

		((TextView) findViewById(R.id.topbarTextView1)).setText(R.string.MapClient_MapCategory_gcensus);

		if (addr != null) {
			TextView addrTextView = (TextView) findViewById(R.id.textview1);
			addrTextView.setText(addr.trim());
			(addrTextView.getBackground()).setAlpha(160);
		}
		
		Button buttonCall = (Button) findViewById(R.id.buttonCall);
		// Spaces and dashes are removed, so "123 45-67" becomes "1234567". A number that is empty
		// after this hides the call button and swaps in the second set of map text views; the
		// button label is set either way.
		if (tel != null) {
			tel = tel.replace(" ", "");
			tel = tel.replace("-", "");
			if (tel.equals("")) {
				buttonCall.setVisibility(View.INVISIBLE);
				handle_map_number();
			} else {
				buttonCall.setVisibility(View.VISIBLE);
			}
				
			buttonCall.setText(String.format("%s: %s", getResources().getString(R.string.MapClient_Call), tel));	
		} else {
			buttonCall.setVisibility(View.INVISIBLE);
			handle_map_number();
		}

	} catch (Exception e) {
	}
    }
    
	/**
	 * Hides the first pair of map text views and shows the second pair.
	 */
	private void handle_map_number() {
		((TextView) findViewById(R.id.textviewMapText)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.textviewMapNumberText)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.textviewMapText2)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textviewMapNumberText2)).setVisibility(View.VISIBLE);
	}

    /**
     * Sends a log request through XMLAsync first and then dials. Its arguments fill the MapLogger
     * header in order. The timestamp pattern writes %20 literally between the date and the time.
     */
    private void call(String cat) {
		if (cat != null) {
			try {
				// log the call first, then dial
		        if (xmlAsync == null) {
		        	xmlAsync = new XMLAsync();
		        }
		        xmlAsync.XMLAsync_download(this, "maplogger_call", 
		        String.format(
		        MapClient_Setting.MapLogger_Data_Feed_Header,
		        MapClient_Setting.library,
		        MapClient_Setting.platform,
		        MapClient_Setting.versionString,
		        id,
		        cat,
		        getContentRef(),
		        secondMapCategory,
		        String.format("%.6f", MapClient_Setting.gpslong),
		        String.format("%.6f", MapClient_Setting.gpslat),
		        MapClient_Setting.uniqueIdentifier,
		        adtype,
		        String.format("%s", DateFormat.format("yyyy-MM-dd%20HH:mm:ss", new Date()))
		        ));
				Intent intent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL dials directly, without the dialer's confirmation step; the number
				// is cleaned of spaces and dashes again here.
				intent.setData(Uri.parse(String.format("tel:%s", cat.replace(" ", "").replace("-", ""))));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
    }
    
	/**
	 * Gives "" when no category was passed, "listDetailSecondMap" for "glist", and
	 * "giDetailSecondMap" for any other category.
	 */
	private String getContentRef() {
		if (secondMapCategory == null) {
			return "";
		}
		else if (secondMapCategory.equals("glist")) {
			return "listDetailSecondMap";
		}
		else {
			return "giDetailSecondMap";
		}
    }
    
    /**
     * Dials the cleaned number stored by onCreate; call does nothing when it is null.
     */
    public void secondmap_button_call(View view) {
		call(tel);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return false;
		default:
			return false;
		}
	}    

	@Override
	public void displayText(String message) {
		// Null or blank messages are ignored, so callers can pass strings that may be empty.
		if ((message != null) && !message.trim().equals("")) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public int main_getResourceID(String identifier) {
		// Returns 0 for every identifier.
		return 0;
	}
	
	@Override
	public boolean check_activity_memory_status() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		if (memoryInfo.lowMemory) {
			return false;
		} else {
			System.gc();
			return true;
		}
	}
	
	@Override
	public void XMLDownloaded(Object result, String xmlCategory) {
		if (xmlCategory.equals("maplogger_call")) {
		}
		else if (xmlCategory.equals("maplogger_gps")) {
		}
	}
	
	/**
	 * Gives false until handle_gps has created the LocationManager, so onResume sees no provider
	 * before the first attempt.
	 */
	private boolean check_gps_provider_valid() {
		if (locationManager != null) {
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		else {
			return false;
		}
	}
	
	@Override
	public void stop_location_service(boolean showTips) {
		if (showTips) {
			displayText(getString(R.string.MapClient_NoGPSTitle));
		}
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}
	
	/**
	 * Every attempt removes updates. A fix already held is dropped only if the GPS provider is
	 * now disabled. Without a fix the user gets a toast for an automatic attempt, or the settings
	 * dialog after a button press.
	 */
	private void stop_gps() {
		stop_location_service(false);
        // gps_valid is global, so a fix from an earlier attempt still counts here.
        if (MapClient_Setting.gps_valid) {
        	if (!check_gps_provider_valid()) {
        		MapClient_Setting.gps_valid = false;
        	}
        } else {
			if (!afterTriedGPS) {
				displayText(getString(R.string.MapClient_NoGPSTextSetting));
			} else {
				show_dialog_gps(getString(R.string.MapClient_AskForGPS), "");
			}
        }
		if (mainview1 != null) {
			mainview1.gps_off();
		}
		gps_status = GPS_Status.gps_off;
		handle_gps_button_image();
	}
	
	/**
	 * Blank titles and messages are left out of the dialog. OK marks the return path for onResume
	 * and opens the location settings; Cancel stops updates and shows the no-GPS tip.
	 */
	private void show_dialog_gps(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		if ((title != null) && !title.trim().equals("")) {
			builder.setTitle(title);
		}
		if ((message != null) && !message.trim().equals("")) {
			builder.setMessage(message);
		}
		builder.setPositiveButton(getResources().getString(R.string.MapClient_OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MapClient_Setting.MapCurrentPushViewCategory = "GPS_Setting_Activity";
				startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.MapClient_Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				stop_location_service(true);
			}
		});
		builder.create().show();
	}
	
	/**
	 * Sends the GPS log only while gps_valid is set; uniqueIdentifier fills two of the header
	 * arguments, and any exception is swallowed.
	 */
	private void send_gps_log_to_server() {
		try {
	        if (MapClient_Setting.gps_valid) {
		        if (xmlAsync == null) {
		        	xmlAsync = new XMLAsync();
		        }
		        xmlAsync.XMLAsync_download(this, "maplogger_gps", 
		        String.format(
		        MapClient_Setting.MapLogger_GPS_Data_Feed_Header,
		        MapClient_Setting.library,
		        MapClient_Setting.platform,
		        MapClient_Setting.versionString,
		        MapClient_Setting.uniqueIdentifier,
		        "",
		        "GPSButtonClicked",
				MapClient_Setting.mapCategory,
		        String.format("%.6f", MapClient_Setting.gpslong),
		        String.format("%.6f", MapClient_Setting.gpslat),
		        MapClient_Setting.uniqueIdentifier,
		        String.format("%s", DateFormat.format("yyyy-MM-dd%20HH:mm:ss", new Date()))
		        ));
			}
		} catch (Exception e) {
		}
	}
	
    /**
     * The methods from here to the end satisfy MapClient_Android_Interface; this screen does no
     * map-source, loading, toolbar or root-view work.
     */
    @Override
    public void start_get_mapSource() {
    }
    
    @Override
    public void stop_get_mapSource() {
    }
	
	@Override
	public void download_area_stat() {
	}

	@Override
	public void saveMapSource(List<MapScale> mapSource2) {
	}

	@Override
	public List<MapScale> readMapSource() {
		// Gives null in place of a stored map-source list.
		return null;
	}
	
	@Override
	public void saveMapState(String state) {
	}
	
	@Override
	public void mapSetToolbar1() {
	}
	
	@Override
	public void getDataPointFinished(MapClient_Android_Activity.DataPointResult dataPointResult, String gcensus_total_count) {
	}
	
	@Override
	public void startLoading_areaStat() {
	}

	@Override
	public void pin_point_action(String name) {
	}

	@Override
	public void startLoading() {
	}

	@Override
	public void stopLoading() {
	}

	@Override
	public void showRootView(int selectedIndex) {
	}

	@Override
	public void hiddenLaunchImage() {
	}
}
