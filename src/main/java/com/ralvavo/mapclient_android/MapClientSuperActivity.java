/*
 * An Activity subclass that keeps counters in shared preferences and keeps banner flags and popup
 * timing in MapClient_Setting and shared preferences across the app going to the background and
 * coming back. saveForMultitask runs the save steps in order. On return,
 * lorvera_popup_banner_handle_applicationDidBecomeActive checks the stored "_refDate" against
 * MapClient_Setting.banner_popup_reactive_minutes using withInMins and calculateMins. When enough
 * time has passed, it marks the popup active, and it then restamps the time. savePopUpBannerDate
 * and the return handler write the same "_refDate" key in the "mapMultitaskPreferences" file.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

public class MapClientSuperActivity extends Activity {
	//state saving and pop up banner handling for multitask
	@Override
	public void onResume(){
		super.onResume();
    	Log.d("20131216 onResume","20131216 onResume MapClientSuperActivity");
	}
    @Override
    public void onStop()
    {
    	super.onStop();
    	
    	Log.d("20131216 onStop","20131216 onStop MapClientSuperActivity");
    }
    
    /**
     * All four steps share one try block, so an exception in one step silently skips every step
     * after it; saveMapCounter and savePopUpBannerDate also swallow their own exceptions.
     */
    public void saveForMultitask(){
    	try{
    		saveMapCounter();
    		turnoff_banner_reload_status();
    		close_lorvera_popup();
    		savePopUpBannerDate();
    	} catch (Exception e){}
    	
    }
    
    public void close_lorvera_popup(){
		Log.d("close_lorvera_popup","close_lorvera_popup 1");
		// Both flags are only read here, and the method changes no state.
		if (MapClient_Setting.banner_enable ){
			Log.d("close_lorvera_popup","close_lorvera_popup 2");
			if (MapClient_Setting.banner_popup_banner_active ){
				Log.d("close_lorvera_popup","close_lorvera_popup 3");
			}
		}
    }
    
    public void turnoff_banner_reload_status(){
    	// Clears both banner reload flags in the shared static settings, so later screens see them
    	// as false.
    	MapClient_Setting.banner_reload_for_searchBoxTable = false;
    	MapClient_Setting.bannerlistall_reload_for_liatallpage = false;
    }
	
    public void saveMapCounter(){
    	try{
        	Log.d("20131216 saveMapCounter","20131216 saveMapCounter");
        	// Mode 0 is the private mode, and commit writes synchronously; both counters and the
        	// city are stored under fixed keys in the "mapCounterPreferences" file.
        	SharedPreferences mapCounterPreferences = getSharedPreferences("mapCounterPreferences", 0);
    		SharedPreferences.Editor editor = mapCounterPreferences.edit();
    		editor.putInt("_MapCounter", MapClient_Setting.mapCounter);
    		editor.putInt("_PointCounter", MapClient_Setting.pointCounter );
    		editor.putString("_City", MapClient_Setting.city );
    		editor.commit();
    	} catch (Exception e){}
    	
    }
    
  //just for lorvera popup banner , if times out when return from multitask , then show popup
	public void lorvera_popup_banner_handle_applicationDidBecomeActive(){
		try{
			// A missing "_refDate" reads as 0, so the elapsed minutes come out huge and the popup
			// is shown on the first return.
			SharedPreferences mapMultitaskPreferences = Appli.getContext().getSharedPreferences("mapMultitaskPreferences", 0);
			if (mapMultitaskPreferences != null){
				// For example, a stamp 10 minutes old against a limit of 5 gives 10 < 5 false, so
				// withInMins returns false and the popup is triggered.
				if (!withInMins(mapMultitaskPreferences.getLong("_refDate", 0), MapClient_Setting.banner_popup_reactive_minutes )){
					show_lorvera_popup_banner();
				}
			}
			// The timestamp is rewritten after the check on every call, so the next return
			// measures from this moment.
			SharedPreferences.Editor editor = mapMultitaskPreferences.edit();
			editor.putLong("_refDate", System.currentTimeMillis() );
			editor.commit();
		} catch (Exception e){}
	}
	
	  
	public void show_lorvera_popup_banner(){
		// Nothing happens while banners are disabled.
		if (MapClient_Setting.banner_enable){
			show_lorvera_popup_banner_delay_call();
		} 
    }

    
    public void show_lorvera_popup_banner_delay_call(){
    	if (MapClient_Setting.banner_enable){
    		// Marks the popup active and restarts the timing window from now.
    		MapClient_Setting.banner_popup_banner_active = true;
    		savePopUpBannerDate();
    	} 
    }
    
    
	public void savePopUpBannerDate(){
		try{
			// Uses the same file and key that the return handler reads, so the next return
			// compares against this moment.
			SharedPreferences popupBannerPreferences = getSharedPreferences("mapMultitaskPreferences", 0);
    		SharedPreferences.Editor editor = popupBannerPreferences.edit();
    		editor.putLong("_refDate", System.currentTimeMillis() );
    		editor.commit();
		} 
		catch (Exception e){}
    }
    
    /**
     * Returns true when the whole minutes elapsed since refDate are fewer than beyondMins, and
     * false when an exception is caught; for example, 90 s elapsed gives 1 minute, and 1 < 2 is
     * true.
     */
    public boolean withInMins(long refDate, int beyondMins){
    	long mins = 0;
    	boolean result = true;
    	try{
    		mins = calculateMins(refDate, System.currentTimeMillis() );
    		if (mins < beyondMins){
    			result = true;
    		} else {
    			result = false;
    		}
    	} catch (Exception e){
    		Log.d("20131101 withInMins","20131101 withInMins exception");
    		result = false;
    	}
    	return result;
    }
    
    public static long calculateMins(long startMs, long endMs) {
        // Integer division truncates toward zero: 119999 ms becomes 119 s and then 1 minute, and
        // an end time before the start gives zero or a negative count.
        long different = endMs - startMs;
        different = different / 1000;
        long mins = different / 60 ;
        return mins;     
        }
}
