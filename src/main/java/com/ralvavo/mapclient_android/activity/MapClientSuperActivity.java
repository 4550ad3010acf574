/*
 * Activity that logs its resume and stop, saves the map counter, point counter and city held in
 * static fields of MapClient_Setting to a private preferences file, and tests whether a timestamp
 * falls within a minute window of the current time.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralvavo.mapclient_android.map.MapClient_Setting;

public class MapClientSuperActivity extends Activity {
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("20131216 onResume","20131216 onResume MapClientSuperActivity");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d("20131216 onStop","20131216 onStop MapClientSuperActivity");
	}
	
	/**
	 * Writes the three values under fixed keys in "mapCounterPreferences"; commit writes
	 * synchronously, and any exception is swallowed.
	 */
	public void saveMapCounter() {
		try {
		    Log.d("20131216 saveMapCounter","20131216 saveMapCounter");
			SharedPreferences sharedPreferences = getSharedPreferences("mapCounterPreferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("_MapCounter", MapClient_Setting.mapCounter);
			editor.putInt("_PointCounter", MapClient_Setting.pointCounter);
			editor.putString("_City", MapClient_Setting.city);
			editor.commit();
		} catch(Exception e) {
		}
	}

    /****************************************************************************************/
    //  Application Counter                                                                                 
    //     1. checks whether the given time lies within the given number of minutes before now
    /****************************************************************************************/
    public boolean withInMins(long time, int withinMins) {
        try {
            // Counts whole minutes from time to now. For a time 5 minutes 30 seconds ago this
            // gives 5, so withinMins 6 returns true and withinMins 5 returns false. A time in the
            // future gives a negative count, so it passes for any positive window.
            long mins = calculateMins(time, System.currentTimeMillis());
            if(mins < withinMins) {
                return true;
            }
        } catch (Exception e) {
            Log.d("20131101 withInMins","20131101 withInMins exception");
        }
        return false;
    }

    public static long calculateMins(long begin, long end) {
        long diff = end - begin;
        // Integer division truncates toward zero: a difference of 150000 ms gives 2, and -90000 ms
        // gives -1.
        long minutes = diff / (60 * 1000);
        return minutes;
    }
}
