/*
 * Callback contract through which map components reach an implementing class: loading indicators,
 * messages, map-source persistence, tap and zoom gestures, location service control, map state and
 * view switching. It declares signatures only and carries no behaviour.
 */
package com.ralvavo.mapclient_android;

import android.graphics.Point;

import java.util.List;

public interface MapClient_Android_Interface {

    public void startLoading();
    public void startLoading_areaStat();
    public void stopLoading();
    public void displayText(String argument);
    public void hiddenLaunchImage();
    public void handle_gps_button_image();
    public void pin_point_action(String pin_point_Info);
    
    /**
     * saveMapSource and readMapSource form a pair that stores and restores the list of MapScale
     * entries; where and how they are kept is up to the implementer.
     */
    public void saveMapSource(List<MapScale> map_source);
    public List<MapScale> readMapSource();
        	
    public void start_get_mapSource();
    public void stop_get_mapSource();
    
    public void getDataPointFinished(MapClient_Android_Activity.DataPointResult dataPointresult, String item);
    
    public int main_getResourceID(String id);
    
    public void download_area_stat();
    
    public void map_double_tap(Point point);
    public void map_tap_one();
    
    public void animation_for_BestZoomOfMultiTouch(int ZoomValue);
    
    public boolean check_activity_memory_status();
    public void stop_location_service(boolean stop_or_not);
    
    public void saveMapState(String MapState);
    
    public void mapSetToolbar1();
    public void showRootView(int selectedRootView);
    
    public void mapCache_display_or_not(boolean display);
    
    
}
