/*
 * Declares the callbacks that a host object must supply. They cover loading indicators, taps and
 * double taps, toolbar and root view changes, saving and reading the map source and map state,
 * starting and stopping map source and location work, and delivering data point results. The
 * interface holds no state of its own, so each implementation decides what every call does.
 */
package com.ralvavo.mapclient_android.map;

import android.graphics.Point;

import com.ralvavo.mapclient_android.activity.MapClient_Android_Activity;

import java.util.List;

public interface MapClient_Android_Interface {
	public boolean check_activity_memory_status();
	public void displayText(String text);
	public void mapSetToolbar1();
	public void hiddenLaunchImage();
	public void map_double_tap(Point point);
	public void map_tap_one();
	public void startLoading();
	public void stopLoading();
	public void pin_point_action(String pinPointName);
	public void mapCache_display_or_not(boolean display);
	public void animation_for_BestZoomOfMultiTouch(int id);
	public void handle_gps_button_image();
	/**
	 * saveMapSource and readMapSource exchange the same list type, a list of MapScale entries.
	 */
	public void saveMapSource(List<MapScale> mapSource);
	public List<MapScale> readMapSource();
	public void saveMapState(String id);
	public void start_get_mapSource();
	public void stop_get_mapSource();
	public void startLoading_areaStat();
	public void download_area_stat();
	/**
	 * Takes a resource name and returns an int ID for it.
	 */
	public int main_getResourceID(String name);
	public void showRootView(int i);
	public void stop_location_service(boolean stop);
	public void getDataPointFinished(MapClient_Android_Activity.DataPointResult r, String id);
}
