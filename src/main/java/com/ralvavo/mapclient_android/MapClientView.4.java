/*
 * A custom Android view that draws a tiled map, turns one-finger drags and two-finger pinches into
 * map moves and zoom changes, and requests overlay data for the current map category. Drags
 * convert the pixel delta into map units through arrayScaleX/Y[currentZ] and the tile size scale,
 * move pointCurrent, and shift every MapTile by the same pixels. On release the view counts the
 * interaction, refreshes tiles and, after a pinch, picks the zoom level closest to the pinch ratio
 * and recentres. getDataPoint builds a feed request from the static MapClient_Setting state and
 * hands it to XMLAsync with this view as the callback. Much of the state lives in
 * MapClient_Setting statics, so order matters: the pinch flag is set on a second finger down, read
 * on release and cleared at the end of that release.
 */
package com.ralvavo.mapclient_android;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import java.util.Calendar;

/**
 * Implements both download callback interfaces so the view itself can be passed to
 * XMLAsync_download in getDataPoint.
 */
public class MapClientView extends View implements ImageDownloadInterface, XMLDownloadInterface {
	
	/**
	 * Tiles on screen; the drag handler iterates this array with no null check and shifts each
	 * tile by the finger's pixel delta.
	 */
	private MapTile[] MapTiles;
		
	// list of data
	public ListOfGlistAItem listOfGlistAItem;
	/**
	 * Only one of these lists is cleared at a time: removeDItem nulls the one that matches
	 * MapClient_Setting.mapCategory.
	 */
	public ListOfGlistcisAItem listOfGlistcisAItem;
	public ListOfGtranAItem listOfGtranAItem;
	public ListOfGbusAItem listOfGbusAItem;
	public ListOfGcensusAItem listOfGcensusAItem;
	public ListOfGiAItem listOfGiAItem;

	// variables relating to position and zoom
	private Point pointMove = new Point(0, 0);
	
	/**
	 * Index into arrayScaleX/arrayScaleY; a higher index has a larger scale, so more of the map
	 * fits on screen.
	 */
	public int currentZ = 2;
	/**
	 * Bounds the two-finger block: enlarging needs tempZ above 1 and reducing needs it below 11.
	 */
	public int tempZ = 1;
	
	/**
	 * Map coordinate at the view centre; x grows when the finger drags left and y shrinks when it
	 * drags up, so map y runs opposite to screen y.
	 */
	public DoublePoint pointCurrent = new DoublePoint(0,0);
	/**
	 * Where the last first-finger down landed, compared on release to tell a tap from a drag.
	 */
	public DoublePoint pointDown = new DoublePoint(0,0);
	
	/**
	 * Last first-finger position, reset after every move so each move handles only the step since
	 * the previous event.
	 */
	public PointF point1 = new PointF();
	public PointF point2 = new PointF();
	public PointF pointPinchCenter = new PointF();
	
	/**
	 * Half of a 320 by 480 view by default; used as the pinch reference point and as the
	 * half-extent sent in data requests.
	 */
	public int viewCenterX = (int)(320.0*0.5);
	public int viewCenterY = (int)(480.0*0.5);
	
	// scale per zoom level
	public double[] arrayScaleX = { 
			0.21183, 0.61883, 0.972, 1.53167, 2.51, 4.49016, 6.86731, 9.50858, 17.1683, 22.4508,
			33.8083, 83.1473
	};
	/**
	 * Map units per screen pixel at each zoom level before dividing by the tile size scale; it
	 * matches arrayScaleX entry for entry.
	 */
	public double[] arrayScaleY = {
			0.21183, 0.61883, 0.972, 1.53167, 2.51, 4.49016, 6.86731, 9.50858, 17.1683, 22.4508,
			33.8083, 83.1473
	};
	
	/**
	 * lastGetDataPoint_ID takes the value of lastGetDataPoint each time a data request starts.
	 */
	public int lastGetDataPoint = 0;
	public int lastGetDataPoint_ID = 0;
	
	private Boolean move = false;
	
	private XMLAsync xmlAsync = new XMLAsync();
	
	/**
	 * Zero means no baseline yet, so the first two-finger event only records the spread and
	 * changes no scale.
	 */
	private int previousDiffX = 0; //  distance of X between 2 fingers
	private int previousDiffY = 0; //  distance of Y between 2 fingers
	
	/**
	 * A new data request starts once the centre has moved more than 120 px horizontally or 150 px
	 * vertically since the last one.
	 */
	private int Distance_In_Pixel_To_Get_New_Data_X = 120;
	private int Distance_In_Pixel_To_Get_New_Data_Y = 150;
	
	/**
	 * Until this is true, onTouchEvent consumes every event and does nothing else.
	 */
	public boolean mapTileSourceReady = false;
	
	private boolean onScreenButtonClicked = false;
	/**
	 * Only the main map sends data requests in getDataPoint.
	 */
	private boolean MainOrSecondMap = true; //true=map, false=second map
	
	/**
	 * Reset on every release; the two-finger block uses it modulo 3 to act on every third move
	 * only.
	 */
	private int mapMoveCount = 0; //for counting how many actions have been made before to avoid the density of user moving map
	
	private boolean justTwoFingered = false;

	// These matrices will be used to scale points of the image
	Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken on first-finger down and when a pinch starts.
	 */
	Matrix savedMatrix = new Matrix();

	// Remember some things for zooming
	private int mode = 0;
	/**
	 * mode is 0 for no gesture, 1 for one finger and 2 for a pinch; oldDist holds the finger
	 * spread when the pinch began.
	 */
	private PointF start = new PointF();
	private float oldDist = 1f;
	
	/**
	 * Time of the previous release, used to count a release only when more than a second has
	 * passed.
	 */
	Calendar calTouchMapActionUP = null;
	/**
	 * Only written to the log here.
	 */
	int lastZoomLevel = 0;
	
	private MapClient_Android_Interface mapClient_Android_Interface;
	private GestureDetector gestureDetector;

	/**
	 * Runs two passes over each event: a switch on the masked action that tracks mode and pinch
	 * scale, then the gesture detector, then a switch on the raw action that pans, releases and
	 * fetches, and finally a two-finger block. Every path returns true so the view keeps receiving
	 * the rest of the gesture.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {

    	if (!mapTileSourceReady) {
    		return true;
    	}
    	
    	if (event == null){
    		return true;
    	}
    	
    	// Masking removes the pointer index bits, so a second finger going down or up matches here
    	// whichever pointer it is.
    	switch (event.getAction() & MotionEvent.ACTION_MASK) {
        	case MotionEvent.ACTION_DOWN :
        		savedMatrix.set(matrix);
    			start.set(event.getX(), event.getY());
    			mode = 1;
    			move = true;
    			break;
        	case MotionEvent.ACTION_UP :
            	move = false;
            	break;
    		case MotionEvent.ACTION_POINTER_UP :
    			move = false;
    			mode = 0;
    			break;
			case MotionEvent.ACTION_POINTER_DOWN :
				// Set here and read at ACTION_UP to decide whether to snap to a new zoom level.
				MapClient_Setting.pinch = true;
				oldDist = spacing(event);
				// Fingers under 10 px apart give an unstable ratio, so the pinch does not start
				// and mode stays as it was.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					calculatePinchMidPoint(event);
					mode = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE :
				if (mode == 1) { // movement of 1 finger
					// not used yet
				} else if (mode == 2) { // pinch zooming
					float newDist = spacing(event);
					if (newDist > 10f) {
						// Current spread over starting spread: spreading from 100 px to 150 px
						// gives 1.5, pinching from 100 to 50 gives 0.5.
						float scale = newDist / oldDist;
						// set scale, zoom in and zoom out
						MapClient_Setting.cacheMapScaleX = scale;
						MapClient_Setting.cacheMapScaleY = scale; 
						
						// only if smaller than the min zoom level and higher than max zoom level
						// then set to be the temp scale
						if (arrayScaleX[MapClient_Setting.map_highest_zoom] > (arrayScaleX[currentZ]/scale)
								&& 	arrayScaleX[MapClient_Setting.map_lowest_zoom] < (arrayScaleX[currentZ]/scale)) {
							MapClient_Setting.tempMapScaleX = scale;
							MapClient_Setting.tempMapScaleY = scale; 
						} 
					}
				}
				break;
        }

        // The raw action keeps the pointer index bits, so secondary finger down and up events fall
        // to the default branch of the next switch.
        final int action = event.getAction();
        	
    	if (gestureDetector != null) {
    		gestureDetector.onTouchEvent(event);
    	}
    	
        switch (action) {
        	case MotionEvent.ACTION_DOWN: {
        		// post a delayed message to the handler
        		DelayCallHandler mDelayCallHandler = new DelayCallHandler();	
    			Message message = new Message();	
    			message.arg1 = 7; 
    			mDelayCallHandler.sendMessageDelayed(message, 100);
    			
                // Clears the flag the first switch set, so move becomes true only after a real
                // move event.
                move = false;
                	
                point1.set(event.getX(), event.getY());
                pointDown.set(event.getX(), event.getY()); // down point
                 
                break;
                
            } case MotionEvent.ACTION_MOVE: {
            	
                move = true;
            	
            	// if use gps, once move detected, cancel fix on my location button
            	if (MapClient_Setting.gps_status != MapClient_Setting.GPS_Status.gps_off) {
            		// stop location service
            		mapClient_Android_Interface.stop_location_service(false);
            		// set gps_status to gps_off
        			MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_off;
        			// change button image
        			mapClient_Android_Interface.handle_gps_button_image();
            	}
                 
            	// During a pinch the map is not panned, but the view is still redrawn and the move
            	// is still counted.
            	if(!MapClient_Setting.pinch){
                 
	                MapClient_Setting.RootViewSelectedIndex = -1; //reset
	                
	                onScreenButtonClicked = false;
	                
	                // Previous minus current position, so this is the opposite of the finger's
	                // motion.
	                pointMove = new Point((int)(point1.x - (int)event.getX()), 
	                		(int)(point1.y - (int)event.getY()));
	 
	                if (event.getPointerCount()==1){ // one finger
	                	// Converts pixels to map units: a 10 px drag left at currentZ 2 with a
	                	// tile size scale of 1 adds 10 * 0.972 = 9.72 to x.
	                	pointCurrent.set((pointCurrent.x+pointMove.x*arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()), 
	                			(pointCurrent.y-pointMove.y*arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()));
	                } else {
	                	event.getPointerCount();
	                }
	                
	                // reset the values
	                point1.set(event.getX(), event.getY());
	                
	                // Tiles move with the finger: a finger moving 10 px right gives pointMove.x of
	                // -10, which adds 10 to each tile's x.
	                for(MapTile m : MapTiles){
	                	m.setXY(m.getX() - pointMove.x, m.getY() - pointMove.y);
	                }
                
            	}

                invalidate();
                
                ++mapMoveCount;

                break;
                
            }  case MotionEvent.ACTION_UP: {

            	// Clears the move count so the three-step throttle starts over with the next
            	// gesture.
            	mapMoveCount = 0;
            	
            	// The first release always counts; later ones count only if the previous release
            	// plus one second is earlier than now, and the stored time is replaced on every
            	// release, so quick repeated taps keep moving the window forward.
            	if (calTouchMapActionUP != null) {
            		
                	Calendar oldValue = calTouchMapActionUP;
                	calTouchMapActionUP = Calendar.getInstance();
                	
               		oldValue.add(Calendar.SECOND, 1);
            		
                	if (oldValue.compareTo(calTouchMapActionUP) == -1) {
	            		Log.v("", "MapClient_Setting.mapCounter///cZ=" + currentZ + ",lZ=" + lastZoomLevel);
	                	
                		mapcounter_add(1);
                    }
                
                } else {
                	calTouchMapActionUP = Calendar.getInstance();
                	
            		mapcounter_add(1);
                }
            	
            	// refresh tiles
            	if (!move) {
	        		// to check and update position of a map and whether to download the image
        			checkAndUpdatePosition_and_downloadMapByImagesStatus();
            	}

            	// after a pinch, jump to the zoom level that best matches the pinch scale
	            if (event.getPointerCount() == 1 && MapClient_Setting.pinch) {
					justTwoFingered = true;
	       			int tempTempZ = calculateBestZoomForMultiTouch();
	       			
	       			// The map is recentred only when the level changes, using the centre that
	       			// keeps the pinch midpoint over the same map position.
	       			if (tempTempZ != currentZ) {
	       				
	       				mapClient_Android_Interface.animation_for_BestZoomOfMultiTouch(tempTempZ);
	       				
	       				downloadMapCenterAtXY(new DoublePoint(
	       					calculateBestXForMultiTouch(tempTempZ),
	       					calculateBestYForMultiTouch(tempTempZ)), 
	       						tempTempZ, false, true);
	       			}
	       			
					// After a pinch the flag is cleared, old overlay data is dropped and a new
					// delayed fetch is requested.
					setPinchFalse();
					removeDItem();
					getDataPoint_delay_anyway();
	            }

	            if (!MapClient_Setting.pinch) {
	            	getDataPoint_delay();	
	            }

	            // A release within 30 density-scaled pixels of the down point on both axes counts
	            // as a tap, e.g. 60 px at density 2.
	            double px = Math.abs(pointDown.x - event.getX());
	            double py = Math.abs(pointDown.y - event.getY());
	                   	
            	if (px < (MapClient_Setting.device_density*30) && py < (MapClient_Setting.device_density*30)) {
            		checkPointButtonClicked();
            	}

            	// Called on every release, after the tap check and before the pinch flag is
            	// cleared.
            	handleMapCounterNumberAndTileXYZ();
            	
            	// Cleared last, after every step above that reads it.
            	MapClient_Setting.pinch = false;

                break;
                
            } default:
                break;
                
            }
        
            // Runs for any event type that has two pointers, including the second finger going
            // down.
            if(event.getPointerCount()==2){ // two fingers
        		
            	onScreenButtonClicked = false;
            	
            	// point2 is the second finger now; point1 holds the first finger's position from
            	// the last down or move.
            	point2.set(event.getX(1), event.getY(1));
            	
            	// When used as a static library or in full screen, only every third move (count
            	// modulo 3 equal to 1) changes the scale.
            	if( (MapClient_Setting.IsUsedAsStaticLibrary==false && MapClient_Setting.map_full_screen==false) //not used as library and not full_screen
            			|| ( (mapMoveCount%3==1) ) ) { // use modulus 3 to reduce sensitivity of two fingers
            		
	            	if(previousDiffX!=0 && previousDiffY!=0){
	            		
		            	// use the following condition, because it allows to evaluate the pinch on both axes at the same time
	            		if( Math.abs(point1.x-point2.x)-previousDiffX+Math.abs(point1.y-point2.y)-previousDiffY > 0 ) {
		            		// enlarging
	            			
	            			if (tempZ > 1 && currentZ > 1) {
		            			
	            				// Each step grows the green scale by the offset plus 0.02, while
	            				// shrinking below subtracts only the offset.
	            				MapClient_Setting.tempMapScaleGreenXY = MapClient_Setting.tempMapScaleGreenXY 
	            						+ MapClient_Setting.tempMapScaleOffset + 0.02f;
			            		
			            		// show image
			            		MapClient_Setting.pinch = true;
			            		MapClient_Setting.lastZoominOrZoomout = true;
	            				
			            		// if the scale is small but the green scale has grown too far, set to normal
	            				if(MapClient_Setting.tempMapScaleX < 2f ) {
	            					// With a temp scale under 2 the green scale goes back to 1
	            					// once it passes 1 + 4 * offset, e.g. 1.2 for an offset of
	            					// 0.05.
	            					if (MapClient_Setting.tempMapScaleGreenXY > 
	            							(1.0 + MapClient_Setting.tempMapScaleOffset*4)) {
	            						MapClient_Setting.tempMapScaleGreenXY = 1f;
	            					}
	            				}
			            	} else {
			            		// tempZ can no longer be enlarged
			            	}
	            		
	            		} else if( Math.abs(point1.x-point2.x)-previousDiffX+Math.abs(point1.y-point2.y)-previousDiffY < 0 ) {
	            		// reducing
	            			
	            			if (tempZ < 11 && currentZ < 11) {
			            		
	            				// Mirrors the enlarging branch: the green scale goes down by the
	            				// offset on each accepted step.
	            				MapClient_Setting.tempMapScaleGreenXY = MapClient_Setting.tempMapScaleGreenXY 
	            						- MapClient_Setting.tempMapScaleOffset;
	            				
		            			// show image
			            		MapClient_Setting.pinch = true;
			            		MapClient_Setting.lastZoominOrZoomout = false; 
			            		
	            				// if the scale is large but the green scale has shrunk too far, set to normal
	            				if(MapClient_Setting.tempMapScaleX > 0.25f ) {
	            					if (MapClient_Setting.tempMapScaleGreenXY < 
	        								(1.0 - MapClient_Setting.tempMapScaleOffset*4)) {
	            						MapClient_Setting.tempMapScaleGreenXY = 1f;
	                				}
	            				} 
			            	} else {
			            		// tempZ can no longer be reduced
			            	}
		            	} else { 
		            		// no change
		            	}
            		}
            	}
            	
            	// Stored as whole pixels to compare with the next two-finger event.
            	previousDiffX = (int) Math.abs(point1.x-point2.x);
            	previousDiffY = (int) Math.abs(point1.y-point2.y);
            }
        
    	return true;
    }

    
    /**
     * Keeps the map point under the pinch midpoint fixed: it adds the midpoint's offset from
     * centre in old-zoom units and takes it away in new-zoom units. A midpoint 100 px right of
     * centre, zooming from 2 (0.972) to 1 (0.61883) with tile scale 1, gives x + 97.2 - 61.883 = x
     * + 35.317. Any exception, such as an index out of range, leaves x unchanged.
     */
    private double calculateBestXForMultiTouch(int tempTempZ) {
    	try {
    			return pointCurrent.x + 
	       			(pointPinchCenter.x - viewCenterX)* arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX() +
	       			(viewCenterX - pointPinchCenter.x)* arrayScaleX[tempTempZ]/MapClient_Setting.getTileSizeScaleX();
    	} catch (Exception e) {
    		return pointCurrent.x;
    	}
	}
    
	/**
	 * Same as the x version with the signs swapped, because map y runs opposite to screen y.
	 */
	private double calculateBestYForMultiTouch(int tempTempZ) {
    	try {
	    	return pointCurrent.y - 
	       			(pointPinchCenter.y - viewCenterY)* arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY() - 
	       			(viewCenterY - pointPinchCenter.y)* arrayScaleY[tempTempZ]/MapClient_Setting.getTileSizeScaleY();
    	} catch (Exception e) {
    		return pointCurrent.y;
    	}
	}
    
	/**
	 * Divides the current scale by the pinch ratio, then picks a level. When shrinking, it scans
	 * from high to low so the last match is the smallest index whose scale is at least that value.
	 * When enlarging, it scans from low to high so the last match is the largest index whose scale
	 * is at most that value. E.g. currentZ 5 (4.49016) with ratio 2 gives 2.24508, and the
	 * enlarging scan picks 3 (1.53167). The result is then clamped to the allowed range.
	 */
	private int calculateBestZoomForMultiTouch() {
	       		
		int tempTempZ = currentZ;
		
		// A currentZ outside the allowed range is returned unchanged.
		if(currentZ <= MapClient_Setting.map_highest_zoom && currentZ >= MapClient_Setting.map_lowest_zoom) {
			
	        double convertScale = (arrayScaleX[currentZ]/MapClient_Setting.cacheMapScaleX);
	       	
	       	// A temp scale of exactly 1 skips both scans, so only the clamps below can change the
	       	// level.
	       	if (MapClient_Setting.tempMapScaleX < 1f) {
	       		for(int i=MapClient_Setting.map_highest_zoom; i>=MapClient_Setting.map_lowest_zoom; --i) {
	    			if (convertScale <= arrayScaleX[i]) {
	    				tempTempZ = i;
	    			}
	       		}
	       	} else if (MapClient_Setting.tempMapScaleX > 1f) {
	       		for(int i=MapClient_Setting.map_lowest_zoom; i<=MapClient_Setting.map_highest_zoom; ++i) {
	    			if (convertScale >= arrayScaleX[i]) {
	    				tempTempZ = i;
	    			}
	       		}
	       	}
	       	
	       	if (convertScale < arrayScaleX[MapClient_Setting.map_lowest_zoom]) {
	       		tempTempZ = MapClient_Setting.map_lowest_zoom;
	       	}
	       	
	       	if (convertScale > arrayScaleX[MapClient_Setting.map_highest_zoom]) {
	       		tempTempZ = MapClient_Setting.map_highest_zoom;
	       	}
		}
		
		return tempTempZ;
	}


	/**
	 * Clears only the list of the current category and redraws; a category that matches none of
	 * these, such as "maponly", clears nothing and does not redraw.
	 */
	public void removeDItem() {
		// clear older data texts 
        
		// remove data item
		if (MapClient_Setting.mapCategory.equals("glist")) {
			listOfGlistAItem = null;
			invalidate();
		} else if (MapClient_Setting.mapCategory.equals("glistcis")) {
			listOfGlistcisAItem = null;
			invalidate();
		} else if (MapClient_Setting.mapCategory.equals("gtran")) {
			listOfGtranAItem = null;
			invalidate();
		} else if (MapClient_Setting.mapCategory.equals("gbus")) {
			listOfGbusAItem = null;
			invalidate();
		} else if (MapClient_Setting.mapCategory.equals("gcensus")) {
			listOfGcensusAItem = null;
			invalidate();
		} else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
			listOfGiAItem = null;
			invalidate();
		} 
	}
	
	/**
	 * Sends a data request when forced by downloadMapByImagesStatus or when the centre has moved
	 * far enough in pixels. It then records the current centre and zoom as the point the next
	 * distance is measured from.
	 */
	public void getDataPoint(boolean downloadMapByImagesStatus, boolean dontShowLoadingMeansFromTouchEvent) {
		
		// only the main map queries data
    	if (MainOrSecondMap) {
    		if (!sameXYZ() || downloadMapByImagesStatus==true) {

        		// Map-unit distance divided by scale gives pixels: a move of 97.2 units at zoom 2
        		// with tile scale 1 is 100 px, under the 120 px threshold.
        		MapClient_Setting.lastGetDataPointPixelX = (int) (Math.abs(MapClient_Setting.lastGetDataPointX - pointCurrent.x) 
            			/arrayScaleX[currentZ]*MapClient_Setting.getTileSizeScaleX());
            	MapClient_Setting.lastGetDataPointPixelY = (int) (Math.abs(MapClient_Setting.lastGetDataPointY - pointCurrent.y) 
            			/arrayScaleY[currentZ]*MapClient_Setting.getTileSizeScaleY());
    			
	        	// pixels displaced enough to fetch new data?
	            if (downloadMapByImagesStatus
	            		|| Math.abs(MapClient_Setting.lastGetDataPointPixelX) > Distance_In_Pixel_To_Get_New_Data_X || 
	            		Math.abs(MapClient_Setting.lastGetDataPointPixelY) > Distance_In_Pixel_To_Get_New_Data_Y) {
	            	
	            	// remove data item
	        		removeDItem();
	        		
	        		// No loading indicator is shown for the map-only category.
	        		if (!MapClient_Setting.mapCategory.equals("maponly")) {
	                	mapClient_Android_Interface.startLoading();	        			
	        		}
	        		
	        		// lastGetDataPoint_ID
	        		lastGetDataPoint_ID = lastGetDataPoint;
	 
	                // Argument order must match the placeholders of each feed template in
	                // MapClient_Setting, and it differs between categories.
	                if (MapClient_Setting.mapCategory.equals("glist")) {
	                	xmlAsync.XMLAsync_download(this, "glist", 
	                			String.format(
	                					MapClient_Setting.glist_data_feed, 
	        							(int)pointCurrent.x, 
	        							(int)pointCurrent.y,
	        							currentZ, 
	        							(int)(viewCenterX*arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
	        							(int)(viewCenterY*arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
	        							viewCenterX,
	        							viewCenterY,
	        							Double.toString(arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
	        							MapClient_Setting.glist_listtype,
	        							MapClient_Setting.glist_adtype,
	        							MapClient_Setting.getglist_minprice(),
	        							MapClient_Setting.getglist_maxprice(),
	        							MapClient_Setting.getglist_mingarea(),
	        							MapClient_Setting.getglist_maxgarea(),
	        							MapClient_Setting.getglist_minbldgage(),
	        							MapClient_Setting.getglist_maxbldgage(),
	        							MapClient_Setting.glist_listingAdType,
	        							MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, 
	        							MapClient_Setting.platform, MapClient_Setting.versionString));                
	                } else if (MapClient_Setting.mapCategory.equals("glistcis")) {
	                	xmlAsync.XMLAsync_download(this, "glistcis", 
	                			String.format(
	                					MapClient_Setting.glistcis_data_feed, 
		       							(int)pointCurrent.x, 
		       							(int)pointCurrent.y,
		       							currentZ, 
		       							(int)(viewCenterX*arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
		       							(int)(viewCenterY*arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
		       							viewCenterX,
		       							viewCenterY,
		       							Double.toString(arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
		       							MapClient_Setting.glistcis_listtypeControl,
		       							MapClient_Setting.glistcis_adtypeControl,
		       							MapClient_Setting.glistcis_minprice,
		       							MapClient_Setting.glistcis_maxprice,
		       							MapClient_Setting.glistcis_mingarea,
		       							MapClient_Setting.glistcis_maxgarea,
		       							MapClient_Setting.glistcis_listingCISAdType,
		       							MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, 
		       							MapClient_Setting.platform, MapClient_Setting.versionString));                
	 
	                } else if (MapClient_Setting.mapCategory.equals("gtran")) {
	
	                	xmlAsync.XMLAsync_download(this, "gtran", 
	                			String.format(
	                					MapClient_Setting.gtran_data_feed, 
	                							(int)pointCurrent.x, 
	                							(int)pointCurrent.y,
	                							currentZ, 
	        									(int)(viewCenterX*arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
	        									(int)(viewCenterY*arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
												viewCenterX,
												viewCenterY,
												Double.toString(arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
												MapClient_Setting.gtran_txtype,
												MapClient_Setting.gtran_mkttype,
												MapClient_Setting.gtran_regdate,
												MapClient_Setting.getgtran_minprice(),
												MapClient_Setting.getgtran_maxprice(),
												MapClient_Setting.getgtran_mingarea(),
												MapClient_Setting.getgtran_maxgarea(),
												MapClient_Setting.getgtran_minbldgage(),
												MapClient_Setting.getgtran_maxbldgage(),
												MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, 
												MapClient_Setting.platform, MapClient_Setting.versionString));                
	                } else if (MapClient_Setting.mapCategory.equals("gbus")) {
	
	                	xmlAsync.XMLAsync_download(this, "gbus", 
	                			String.format(
	                					MapClient_Setting.gbus_data_feed, 
	                					MapClient_Setting.gbus_where,
	                					MapClient_Setting.gbus_bustype,
	                							(int)pointCurrent.x, 
	                							(int)pointCurrent.y,
	                							currentZ, 
	        									(int)(viewCenterX*arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
	        									(int)(viewCenterY*arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
												viewCenterX,
												viewCenterY,
												Double.toString(arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
	        									MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, 
	        									MapClient_Setting.platform, MapClient_Setting.versionString));                
	                } else if (MapClient_Setting.mapCategory.equals("gcensus")) {
	                	// The census request sends a box instead of a half-size: left x - half
	                	// width, top y + half height, right x + half width, bottom y - half
	                	// height, because map y runs upward.
	                	xmlAsync.XMLAsync_download(this, "gcensus", 
	                			String.format(
	                					MapClient_Setting.gcensus_data_feed, 
	                					MapClient_Setting.gcensus_field,
	                					currentZ, 
	                					(int)pointCurrent.x, 
	                					(int)pointCurrent.y,
	                					(int)pointCurrent.x-(int)(viewCenterX*arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
	                					(int)pointCurrent.y+(int)(viewCenterY*arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
	                					(int)pointCurrent.x+(int)(viewCenterX*arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
	                					(int)pointCurrent.y-(int)(viewCenterY*arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
	        							MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, 
	        							MapClient_Setting.platform, MapClient_Setting.versionString));  
	                } else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
	                	// The category name itself serves as the callback tag and as the first
	                	// format argument.
	                	xmlAsync.XMLAsync_download(this, MapClient_Setting.mapCategory, 
	                			String.format(
	                					MapClient_Setting.gi_data_feed, 
	                					MapClient_Setting.mapCategory,
	                					MapClient_Setting.getGi_awhere(MapClient_Setting.mapCategory),
	                							(int)pointCurrent.x, 
	                							(int)pointCurrent.y,
	                							currentZ, 
	        									(int)(viewCenterX*arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
	        									(int)(viewCenterY*arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
												viewCenterX,
												viewCenterY,
												Double.toString(arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
	        									MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, 
	        									MapClient_Setting.platform, MapClient_Setting.versionString));                
	                }
	                
	                // handle tile XYZ
	            	handleTileXYZ();
	            	
	                if (dontShowLoadingMeansFromTouchEvent) {
	    	        	mapClient_Android_Interface.startLoading_areaStat();
	                }

	                // set those last variables to determine when to get new data
		            MapClient_Setting.lastGetDataPointX = pointCurrent.x;
		            MapClient_Setting.lastGetDataPointY = pointCurrent.y;
		            MapClient_Setting.lastGetDataPointZ = currentZ;
		            
		            MapClient_Setting.lastGetDataPointPixelX = 0;
		            MapClient_Setting.lastGetDataPointPixelY = 0;
	
	            }
    		}
    	}
	}
	
}
