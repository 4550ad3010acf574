package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.image.ImageReceivedCallback;
import com.ralvavo.mapclient_android.listof.ListOfAreaStat;
import com.ralvavo.mapclient_android.listof.ListOfMapTips;
import com.ralvavo.mapclient_android.listof.ListOfSearchResult;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.map.MapTipsDelay;
import com.ralvavo.mapclient_android.search.SearchResult;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

/**
 * Map screen that animates zooms, handles downloaded XML responses by caller name, and runs
 * delayed UI steps through DelayCallHandler messages.
 */
public class MapClient_Android_Activity  extends Activity implements ImageReceivedCallback, 
        MapClient_Android_Interface, RadioGroup.OnCheckedChangeListener, XMLDownloadInterface,DialogInterface.OnClickListener {

    private ImageButton button_zoom_in, button_zoom_out;
    private MapClientView mainview1;
    private ListOfAreaStat listOfAreaStat;
    private ListOfMapTips listOfMapTips;
    private ImageView mapDrawingCache_ImageView;
    private int animationDuration = 500;
    private Button textView1;
    private int lastMapAnimationDelay = 0;
    private int onLocationChangeDelay = 0;
    private int animate_gps_paint_Delay = 0;
    private ProgressBar buttonGPS_indicator;
    private ProgressBar buttonGPS_for_full_screen_indicator; 
    private boolean afterTriedGPS = false;
    private int lastMapTipsDelay = 0;
    
    public void zoom_out(View view) {
        // The guard keeps index currentZ+1 of the scale arrays to zoom levels below
        // map_highest_zoom; at the top level no animation runs but zoomout() is still called.
        if(mapDrawingCache_ImageView != null && mainview1.currentZ < MapClient_Setting.map_highest_zoom) {
            mainview1.mapPointUser.show = false;
            
            boolean show_gps = mainview1.mapPointGPS.show;
            if (show_gps) {
                mainview1.mapPointGPS.show = false;
            }
            
            boolean show_selectedPoint = mainview1.mapPointSelected.show;
            if (show_selectedPoint) { 
                mainview1.mapPointSelected.show = false;
            }
            
            // Any running scale animation is cleared before the redraw so the new one starts from
            // the unscaled image.
            mapDrawingCache_ImageView.clearAnimation();
            mainview1.invalidate();
            mapCache_display_or_not(true);
            
            // Only the user point comes back at once; the GPS and selected points wait for the
            // delayed messages 11 and 12.
            mainview1.mapPointUser.show = true;
            
            // hidden points are shown again once the animation is over
            if (show_gps) {
                DelayCallHandler delayCallHandler = new DelayCallHandler();                    
                Message m = new Message();
                m.arg1 = 11;
                // The delay equals animationDuration, so the point reappears when the scale
                // animation ends.
                delayCallHandler.sendMessageDelayed(m, animationDuration);
            }
            
            if (show_selectedPoint) {
                DelayCallHandler delayCallHandler = new DelayCallHandler();
                Message m = new Message();
                m.arg1 = 12;
                delayCallHandler.sendMessageDelayed(m, animationDuration);
            }

            // Scale factor is arrayScaleX[z] / arrayScaleX[z+1], pivoting on the screen centre;
            // for example 2.0 / 4.0 shrinks the image to 0.5.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.00f,  ((float) (mainview1.arrayScaleX[mainview1.currentZ]/mainview1.arrayScaleX[mainview1.currentZ+1])) ,1.00f, ((float) (mainview1.arrayScaleY[mainview1.currentZ]/mainview1.arrayScaleY[mainview1.currentZ+1])),  MapClient_Setting.currentWidth/2, MapClient_Setting.currentHeight/2);
            scaleAnimation.setDuration(animationDuration);
            scaleAnimation.setRepeatCount(0);
            scaleAnimation.setFillEnabled(true);
            // Fill-after keeps the scaled frame on screen after the animation ends instead of
            // snapping back to full size.
            scaleAnimation.setFillAfter( true );
            mapDrawingCache_ImageView.startAnimation(scaleAnimation);

            delay_clear_animation(animationDuration);
        }
        mainview1.zoomout();
        if (button_zoom_out != null) {
            button_zoom_out.setBackgroundResource(R.drawable.btn_scale_down_over);
            DelayCallHandler delayCallHandler = new DelayCallHandler();
            Message m = new Message();
            m.arg1 = 8;
            // After 100 ms message 8 restores the normal zoom-out button image.
            delayCallHandler.sendMessageDelayed(m, 100);
        }
    }

    @Override
    public void XMLDownloaded(Object obj, String caller_name) {
            try {
                
                // Responses are routed by exact caller name; an unknown name falls through with no
                // effect.
                if (caller_name.equals("Log_ListAll") || caller_name.equals("maplogger_gps") || caller_name.equals("maplogger_call")) {
                    // logging responses need no handling
                } else
                if (caller_name.equals("AreaStat")) {
                    listOfAreaStat = (ListOfAreaStat) obj;
                    this.handle_area_stat(null);
                } else if (caller_name.equals("MapTips")) {
                    listOfMapTips = (ListOfMapTips) obj;
                    showMapTips();
                } else if (caller_name.equals("SearchResult") ) {
                    
                    ListOfSearchResult listOfSearchResult = (ListOfSearchResult)obj;
                    // An empty result list leaves all SearchableActivity settings unchanged.
                    if (listOfSearchResult.list.size() > 0) {
                        
                        SearchResult searchResult = (SearchResult) listOfSearchResult.list.get(0);
                        // A parse failure here lands in the catch below, and any settings written
                        // before it stay written.
                        MapClient_Setting.SearchableActivity_X = Double.parseDouble(searchResult.lpt_x);
                        MapClient_Setting.SearchableActivity_Y = Double.parseDouble(searchResult.lpt_y);
                        MapClient_Setting.SearchableActivity_Z = Integer.parseInt(((SearchResult)searchResult).z);
                        MapClient_Setting.SearchableActivity_Name = searchResult.displayname.trim();
                        MapClient_Setting.SearchableActivity_DisplayName = searchResult.displayname.trim();

                        MapClient_Setting.SearchableActivity_Type = "MainPageVoiceSearch";
    
                        if (searchResult.georefno != null) {
                            MapClient_Setting.SearchableActivity_GeoRef = listOfSearchResult.list.get(0).georefno.trim();
                        }
                        // A zero X, Y or zoom skips centring the map, so a result at zero is never
                        // shown.
                        if (MapClient_Setting.SearchableActivity_X != 0 && MapClient_Setting.SearchableActivity_Y != 0 && MapClient_Setting.SearchableActivity_Z != 0 ) {
                            // The zoom is lowered by one level unless already at or below
                            // map_lowest_zoom; for example 5 becomes 4.
                            if (MapClient_Setting.SearchableActivity_Z > MapClient_Setting.map_lowest_zoom) {MapClient_Setting.SearchableActivity_Z = MapClient_Setting.SearchableActivity_Z - 1;}
                            
                            if (mainview1!=null){
                                
                                if ( mainview1.mapPointSelected != null) {
                                    mainview1.mapPointSelected.name = MapClient_Setting.SearchableActivity_DisplayName;
                                    mainview1.mapPointSelected.show = true;
                                    mainview1.mapPointSelected.point = new DoublePoint(MapClient_Setting.SearchableActivity_X,
                                                                                       MapClient_Setting.SearchableActivity_Y);
                                    // The coordinates are narrowed to float for saving, so the
                                    // saved point can differ slightly from the double one shown.
                                    saveMapPointSelected(MapClient_Setting.SearchableActivity_Name, (float)MapClient_Setting.SearchableActivity_X, (float)MapClient_Setting.SearchableActivity_Y);
                                }
                                mainview1.downloadMapCenterAtXY(new DoublePoint(MapClient_Setting.SearchableActivity_X, MapClient_Setting.SearchableActivity_Y), MapClient_Setting.SearchableActivity_Z, true, true);
                            }    
                        }
                    }
                } else if (caller_name.equals("NearestPlace") ) {
                    // Loading stops even when the nearest place text is no longer wanted.
                    stopLoading();
                    // Messages 15 and 20 clear this flag, so a response arriving after them is
                    // ignored.
                    if (MapClient_Setting.nearestplace_Text_will_get == true){
                        ListOfSearchResult listOfSearchResult = (ListOfSearchResult)obj;
                        if (listOfSearchResult != null && listOfSearchResult.list!= null && listOfSearchResult.list.size()>0)
                        {
                            MapClient_Setting.Addbookmark_Getnearestplace_Text = listOfSearchResult.list.get(0).displayname;
                            show_bookmark_dialog_nearest_place(MapClient_Setting.Addbookmark_Getnearestplace_Text);
                        } 
                        else
                            MapClient_Setting.Addbookmark_Getnearestplace_Text = "";
                     }
                } else if (caller_name.equals("NearestPlaceForShare") ) {
                    // The share variant only stores the name; it shows no dialog and leaves
                    // loading running.
                    if (MapClient_Setting.nearestplace_Text_will_get == true){
                        ListOfSearchResult listOfSearchResult = (ListOfSearchResult)obj;
                        if (listOfSearchResult != null && listOfSearchResult.list!= null && listOfSearchResult.list.size()>0)
                        {
                            MapClient_Setting.Addbookmark_Getnearestplace_Text = listOfSearchResult.list.get(0).displayname;
                        } 
                        else
                            MapClient_Setting.Addbookmark_Getnearestplace_Text = "";
                    }
                }

            } catch ( Exception e ) {

            }
        }    

    private void setupSlidingMenu() {
    }

    @Override
    public boolean check_activity_memory_status(){
        return true;
    }
    @Override 
    public void onTileReceived() {
        
    }

    @Override
    public void onChildTitleChanged(Activity arg0, CharSequence arg1) {
    }
    
     /**
      * arg1 picks the action, and arg2 or obj carry its data; the handler is bound to the looper
      * of the thread that creates it.
      */
     class DelayCallHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.arg1 == 0) {
                    MapTipsDelay mapTipsDelay = (MapTipsDelay)msg.obj;
                    // Only the tip whose id matches the latest counter is shown; for example, with
                    // lastMapTipsDelay 3, a message with id "2" is dropped.
                    if (mapTipsDelay.lastID.equals(String.format("%d", lastMapTipsDelay))) {
                        textView1.setText(mapTipsDelay.tips);
                    }
                } else if (msg.arg1 == 1) {
                    pushToSearchView();
                } else if (msg.arg1 == 2) {
                    // -9999 means no root view is selected.
                    if ( MapClient_Setting.RootViewSelectedIndex != -9999 ) {
                        showRootView(MapClient_Setting.RootViewSelectedIndex);
                    }

                } else if (msg.arg1 == 3) {
                    
                    if ( MapClient_Setting.map_test) {
                        displayText( String.format("MapClient_Setting.gps_valid: %B, afterTriedGPS: %B", MapClient_Setting.gps_valid, afterTriedGPS ) );
                    }

                    //避免一直開GPS, 因為沒訊號的關係
                    if ( ! afterTriedGPS ) { 
                        // If GPS was never tried, it is stopped without logging or moving the map.
                        stop_gps(); 
                    } else {
                        if ( MapClient_Setting.gps_valid ) {
                            send_gps_log_to_server();
                            mainview1.gps();
                        } else {
                            stop_gps();
                        }    
                    }
                    
                    // Only the indicator for the current screen mode is hidden.
                    if (MapClient_Setting.map_full_screen == false) {
                        if (buttonGPS_indicator != null ) {
                            buttonGPS_indicator.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (buttonGPS_for_full_screen_indicator != null) {
                            
                            buttonGPS_for_full_screen_indicator.setVisibility(View.INVISIBLE);
                        }
                    }
                    handle_gps_button_image();

                } else if (msg.arg1 == 4) {
                    handleFullScreen();
                } else if (msg.arg1 == 5) {
                    showRootView_Point_PopUp(msg.arg2);
                } else if (msg.arg1 == 6) {
                    showRootView(msg.arg2);
                } else if (msg.arg1 == 7) {
                        if (button_zoom_in != null) {
                            button_zoom_in.setBackgroundResource(R.drawable.btn_scale_up_still);
                        }                    
                } else if (msg.arg1 == 8) {
                    if (button_zoom_out != null) {
                        button_zoom_out.setBackgroundResource(R.drawable.btn_scale_down_still);
                    }
                } else if (msg.arg1 == 9) {
                    if (mapDrawingCache_ImageView != null) {
                        // 結果未使用
                        String.format("%d", lastMapAnimationDelay).equals((String)msg.obj);
                    }
                } else if (msg.arg1 == 10) {
                    // obj holds the counter as a decimal string, so only the latest scheduled
                    // location change runs.
                    if (String.format("%d", onLocationChangeDelay).equals((String)msg.obj)) {
                        //不是最後一個的話不作onLocationChange.
                        handle_onLocationChanged();
                    }
                } else if (msg.arg1 == 11) {

                    if (mainview1!=null)
                    {
                      mainview1.mapPointGPS.show=true;
                      mainview1.invalidate();
                    }
                } else if (msg.arg1 == 12) {

                    if (mainview1!=null)
                    {
                      mainview1.mapPointSelected.show=true;
                      mainview1.invalidate();
                    }
                } else if (msg.arg1 == 13) {
                    if (mainview1!=null) {
                        // obj must be a decimal integer string; anything else throws and the
                        // message is ignored.
                        int animate_gps_FlashMilliSeconds = Integer.parseInt((String)msg.obj);
                        if ( animate_gps_FlashMilliSeconds == animate_gps_paint_Delay) {
                            //最後一幀, 進入畫GPS圖示流程.
                            animate_gps_paint_delay();
                        }
                    }

                } else if (msg.arg1 == 14) {

                    if (mainview1!=null)
                    {
                      String dz = (String)msg.obj;
                      // The change is added to the cached accuracy; for example 10.0 plus "2.5"
                      // gives 12.5.
                      MapClient_Setting.gpsAccuracy_cache += Float.parseFloat(dz);
                      mainview1.invalidate();
                    }
                } else if (msg.arg1 == 15) {
                    stopLoading();
                    // Clearing the flag here makes a later NearestPlace response ignored.
                    MapClient_Setting.nearestplace_Text_will_get = false;
                    String caller = (String)msg.obj;
                    
                    // no nearest place name was received in time
                    if (MapClient_Setting.Addbookmark_Getnearestplace_Text.equals("")) {
                        // A null caller and "Current" each get the default-name dialog; any other
                        // caller gets none.
                        if (caller == null) {                            
                            show_bookmark_dialog(getResources().getString(R.string.MapClient_NameForBookmark), null);
                        }
                        else if (caller.equals("Current")) {                     
                           show_bookmark_dialog(getResources().getString(R.string.MapClient_NameForBookmark), "Current");
                            
                        }               
                    }
                } else if (msg.arg1 == 16) {
                    // nothing to do
                } else if (msg.arg1 == 17) {
                    show_custom_dialog_and_get_dialog_width();
                } else if (msg.arg1 == 18) {
                    Log.v("oreo20140904", "MCAA-handleMessage 32");
                    pushToSharingPageDelay();
                } else if (msg.arg1 == 19) {
                    stopLoading();
                } else if (msg.arg1 == 20) {
                    MapClient_Setting.nearestplace_Text_will_get = false; 
                }
                
            } catch ( Exception e) {
                
            }
        }
     }

    public void setMapXYZ () {
    }    

    public enum DataPointResult {
        zero,
        ok,
        max
    }
}
