/*
 * Turns touch input on the map view into panning, pinch zooming and tap detection. Each event goes
 * through two passes in onTouchEvent: a masked pass that tracks drag or pinch mode and the pinch
 * scale, then a raw pass that moves tiles and the centre coordinate, counts map use and, on
 * release, snaps a pinch to a zoom level and refreshes data. State is shared between fields here
 * and static MapClient_Setting values such as pinch, tempMapScaleX and cacheMapScaleX, which the
 * release step reads back. arrayScaleX and arrayScaleY convert screen pixels to map units for each
 * zoom level.
 */
package com.ralvavo.mapclient_android.map;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.image.ImageDownloadInterface;
import com.ralvavo.mapclient_android.listof.ListOfGbusAItem;
import com.ralvavo.mapclient_android.listof.ListOfGcensusAItem;
import com.ralvavo.mapclient_android.listof.ListOfGiAItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistAItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistcisAItem;
import com.ralvavo.mapclient_android.listof.ListOfGtranAItem;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.util.Calendar;

public class MapClientView extends View implements
        ImageDownloadInterface, XMLDownloadInterface  {

	/**
	 * Every tile is shifted by the same pixel offset on each drag move, so they stay aligned with
	 * each other.
	 */
	private MapTile[] MapTiles;
	public ListOfGbusAItem listOfGbusAItem;
	public ListOfGcensusAItem listOfGcensusAItem;
	public ListOfGiAItem listOfGiAItem;
	public ListOfGlistAItem listOfGlistAItem;
	public ListOfGlistcisAItem listOfGlistcisAItem;
	public ListOfGtranAItem listOfGtranAItem;

	private Point pointMove = new Point(0,0);
	/**
	 * Index into arrayScaleX and arrayScaleY; every pixel-to-map conversion in this view uses it.
	 */
	public int currentZ = 2;  
	/**
	 * Only compared against 1 and 11 in the two-finger step, where it gates changes to
	 * tempMapScaleGreenXY.
	 */
	public int tempZ = 1;	
	public DoublePoint pointCurrent = new DoublePoint(0,0);					//point = number of point center
	public DoublePoint pointDown = new DoublePoint(0,0);					//for detect a point clicked

	public PointF point1 = new PointF();										//for detect move        
	public PointF point2 = new PointF();										//second finger
	public PointF pointPinchCenter = new PointF();							//center point of pinch
	
	/**
	 * Screen pivot used to re-centre the map around the pinch point after a zoom change.
	 */
	public int viewCenterX = 160;
	public int viewCenterY = 240;
	
	/**
	 * Map units per screen pixel at each zoom level, before the tile size scale is applied. The
	 * values rise with the index, so a higher z shows more area: at z 2 one pixel is 0.972 units,
	 * and at z 4 it is 2.51.
	 */
	public double[] arrayScaleX = {0.21183, 0.61883, 0.972, 1.53167, 2.51, 4.49016, 6.86731, 9.50858, 17.1683, 22.4508,
			33.8083, 83.1473};
	public double[] arrayScaleY = {0.21183, 0.61883, 0.972, 1.53167, 2.51, 4.49016, 6.86731, 9.50858, 17.1683, 22.4508,
			33.8083, 83.1473};
	
	private Boolean move = false;				
	/**
	 * Finger spread from the previous two-finger event. While either value is 0 no earlier sample
	 * exists, so the first two-finger event only records the spread.
	 */
	private int previousDiffX=0;
	private int previousDiffY=0;
	private MapClient_Android_Interface mapClient_Android_Interface;
	
	public boolean mapTileSourceReady = false;
	private boolean onScreenButtonClicked = false;
	
	/**
	 * Number of drag moves since the last release. The two-finger step uses it modulo 3 to thin
	 * out its work in some display modes.
	 */
	private int mapMoveCount = 0;
	private boolean justTwoFingered = false;
	
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	private int mode = 0;		//0 = none, 1 = drag, 2 = zoom

	private PointF start = new PointF();
	private float oldDist = 1f;

	/**
	 * Time of the previous release, used to throttle mapcounter_add.
	 */
	Calendar calTouchMapActionUP = null;
	int lastZoomLevel = 0;
	private GestureDetector gestureDetector;
	
	@Override
	 public boolean onTouchEvent(MotionEvent arg1) {
		// Touches are ignored until tiles can be drawn, but true is still returned so the view
		// keeps receiving the gesture.
		if((mapTileSourceReady)&&(arg1!=null)) {			
		 	// The masked action is used so that pointer down and up events for any finger index
		 	// match here.
		 	switch (arg1.getAction() & MotionEvent.ACTION_MASK  ) {	
		 	
		 	case MotionEvent.ACTION_DOWN:
		 		savedMatrix.set(matrix);
		 		start.set(arg1.getX(), arg1.getY());
		 		mode = 1;
		 		move = true;
		 		break;		
		 	case MotionEvent.ACTION_POINTER_UP:
		 		//when a finger is up
		 		move = false;	
		 		mode = 0;
		 		break;
			case MotionEvent.ACTION_UP:	
		    	//when all fingers are up
		    	move = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
                MapClient_Setting.pinch = true;
                oldDist = spacing(arg1);
                // Spacings of 10 px or less are ignored, which keeps a tiny oldDist from blowing
                // up the scale ratio later.
                if(oldDist>10.f) {
                    savedMatrix.set(matrix);
                    calculatePinchMidPoint(arg1);                   	
                    mode = 2;
                }   
                break;                    
			case MotionEvent.ACTION_MOVE:
				if (mode == 1) { 
					//do nothing	
					
				} else if (mode == 2) {
					float newDist = spacing(arg1); 
					if(newDist > 10f) { 
				  		// Example: fingers spread from 100 px to 200 px apart gives a scale of 2,
				  		// so at z 2 the implied level scale is 0.972/2 = 0.486.
				  		float scale = (newDist / oldDist); 
				  		MapClient_Setting.cacheMapScaleX = scale;  
				  		MapClient_Setting.cacheMapScaleY = scale;
				  		// The temp scale is accepted only while the implied per-pixel scale stays
				  		// strictly between the lowest and highest allowed levels. cacheMapScaleX
				  		// is always updated, so it can run past those limits.
				  		boolean scale_X_ok = (arrayScaleX[MapClient_Setting.map_highest_zoom] > (arrayScaleX[currentZ]/scale))
			  				&& (arrayScaleX[MapClient_Setting.map_lowest_zoom] < (arrayScaleX[currentZ]/scale));
				  	  if ( scale_X_ok ) {
							MapClient_Setting.tempMapScaleX = scale;
							MapClient_Setting.tempMapScaleY = scale;
						}	
				  	}
				}	 
				break;			
		 	 default:	                                 	
	               	//do nothing
	                break;                                                                
		 	}  
		 	     
		 	    	                
	    	// The second pass compares the raw action, so only the plain down, move and up codes
	    	// match it.
	    	int eventaction = arg1.getAction();    	    	    	
	    	
	    	if(gestureDetector!=null) {
    	        gestureDetector.onTouchEvent(arg1);
    	    }
	    	    	
	    	switch (eventaction) {
	    		
	        	case MotionEvent.ACTION_DOWN:
	        		// On every first-finger down, posts a message with arg1 7 after 100 ms.
	        		DelayCallHandler delayCallHandler = new DelayCallHandler();
	    			Message msg = new Message();
	    			msg.arg1 = 7;					
	    			delayCallHandler.sendMessageDelayed(msg, 100);	
	    			
	    			// Undoes the move flag set by the first pass, so a tap with no move events
	    			// reaches the release with move false.
	    			move = false;
	    			point1.set(arg1.getX(), arg1.getY());
	        		pointDown.set(arg1.getX(), arg1.getY());
	        		break;
	        		
	        	case MotionEvent.ACTION_MOVE:
	        		move = true;	        		
	        		// Any drag turns GPS tracking off and refreshes its button image.
	        		if(MapClient_Setting.gps_status!=MapClient_Setting.GPS_Status.gps_off) {
		                                                    
	                    mapClient_Android_Interface.stop_location_service(false);
	                    MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_off;
	                    mapClient_Android_Interface.handle_gps_button_image();
	            	}
		            
	        		if(!MapClient_Setting.pinch) {
	        			MapClient_Setting.RootViewSelectedIndex = -1;
	        			
	        			//map drag             
		            	onScreenButtonClicked = false;	
		            	// Previous position minus current position, so dragging the finger left
		            	// gives a positive x.
		            	pointMove = new Point((int)(point1.x-(int)arg1.getX()),
		            						  (int)(point1.y-(int)arg1.getY()));	
		             	// Example: a 10 px drag left at z 2 with a tile size scale of 1 adds 9.72
		             	// to pointCurrent.x. The y term is subtracted because map y runs opposite
		             	// to screen y.
		             	if(arg1.getPointerCount()==1) { 
		             		//move point center coordinate                    		 
		             		pointCurrent.set(pointCurrent.x+(double)pointMove.x*arrayScaleX[currentZ]/
	             				 MapClient_Setting.getTileSizeScaleX(), 
				         					pointCurrent.y-(double)pointMove.y*arrayScaleY[currentZ]/
				        					 MapClient_Setting.getTileSizeScaleY());	
		             	} else {
		             		int finger_count = arg1.getPointerCount();
		             		
		             	}          	

		             	// Stores this sample so the next move measures only its own delta.
		             	point1.set(arg1.getX(), arg1.getY());   
		             	
		             	for(MapTile mapImage : MapTiles) {                  		
	                 		mapImage.setXY(mapImage.getX()-pointMove.x , mapImage.getY()-pointMove.y);
		             	}	        			
	        		}	        			
                    invalidate();                    
	            	mapMoveCount++;
	        		break;	        	
	        		
	            case MotionEvent.ACTION_UP:
	            	mapMoveCount = 0;
	            	// The stored time is refreshed on every release, so the counter grows only
	            	// when more than one second separates two releases.
	            	Calendar lastTouchMapActionUP = calTouchMapActionUP;
	            	if(lastTouchMapActionUP != null) {
	                    calTouchMapActionUP = Calendar.getInstance();
	                    lastTouchMapActionUP.add(Calendar.SECOND, 1);
	                    //count only if more than one second has passed since the last touch up
	                    if(lastTouchMapActionUP.compareTo(calTouchMapActionUP) == -1) {
	                        Log.v("", "MapClient_Setting.mapCounter///cZ="+this.currentZ+",lZ="+lastZoomLevel);

	                        mapcounter_add(1);
	                    }    
	                } else {
	                    calTouchMapActionUP = Calendar.getInstance();
	                    mapcounter_add(1);
	                }	            	

	                //map stopped moving
		            if(!move) {
		            	// The first pass already cleared move for this same up event, so this runs
		            	// on every final release.
		            	checkAndUpdatePosition_and_downloadMapByImagesStatus();
		            }
		            
		            // Last finger up after a pinch: the free pinch scale is replaced by the
		            // nearest valid zoom level.
		            if (arg1.getPointerCount() == 1 && MapClient_Setting.pinch) {                

	        			justTwoFingered = true;

	        			/*solve if multi touch zoom out over the desired area*/
	  
                        int bestZ = calculateBestZoomForMultiTouch();
                        if (bestZ != currentZ) {
                        	int desiredZ = bestZ;
                        	
                    		mapClient_Android_Interface.animation_for_BestZoomOfMultiTouch(desiredZ);

                    		// Recomputes the centre so the map point under the pinch midpoint
                    		// stays under it at the new level.
                    		double desiredX = calculateBestXForMultiTouch(desiredZ);
		            		double desiredY = calculateBestYForMultiTouch(desiredZ);
		            		
		            		downloadMapCenterAtXY(new DoublePoint(desiredX, desiredY), desiredZ, false, true);

		                } 

		                this.setPinchFalse();

	                    this.removeDItem();

	                    //finally, refresh details
		                this.getDataPoint_delay_anyway();
		            }
		            
                    // A plain drag or tap only schedules the data refresh; the pinch path above
                    // forces one.
                    if(!MapClient_Setting.pinch) { 
                        this.getDataPoint_delay();                       	
                    }

                    //update point click, it's detect if the real distance is smaller than set number                                        
                	if((Math.abs(pointDown.x-(double)arg1.getX())/arrayScaleX[currentZ]*MapClient_Setting.getTileSizeScaleX()<MapClient_Setting.device_density*30)
                	&&(Math.abs(pointDown.y-(double)arg1.getY())/arrayScaleY[currentZ]*MapClient_Setting.getTileSizeScaleY()<MapClient_Setting.device_density*30)) {
                		this.checkPointButtonClicked();  
                	}
                	
                	this.handleMapCounterNumberAndTileXYZ();                   
                  
                    // Clears pinch for the next gesture, even when the release did not come from a
                    // pinch.
                    MapClient_Setting.pinch = false;      
	            	
	            	break;
	        	}

	    	//two-finger zoom: compare the finger distance with the previous one
	    	if(arg1.getPointerCount()==2) {
	    		onScreenButtonClicked = false;
	    		point2.set(arg1.getX(1), arg1.getY(1));
	    		// In static-library or full-screen mode, only every third drag move is evaluated.
	    		if(((!MapClient_Setting.IsUsedAsStaticLibrary && !MapClient_Setting.map_full_screen)
	    				|| mapMoveCount%3==1) && previousDiffX!=0 && previousDiffY!=0) {
	    			// Sums the growth of the horizontal and vertical finger spread. A positive
	    			// value means the fingers are moving apart.
	    			float diffChange = Math.abs(point1.x-point2.x)-previousDiffX+Math.abs(point1.y-point2.y)-previousDiffY;
	    			if(diffChange>0f) {
	    				//fingers moving apart
	    				if(tempZ>1 && currentZ>1) {
	    					// Grows the green scale by the offset plus 0.02. While tempMapScaleX
	    					// is below 2, it snaps back to 1 once it passes 1 plus four offsets.
	    					MapClient_Setting.tempMapScaleGreenXY = MapClient_Setting.tempMapScaleGreenXY
	    							+ MapClient_Setting.tempMapScaleOffset + 0.02f;
	    					MapClient_Setting.pinch = true;
	    					MapClient_Setting.lastZoominOrZoomout = true;
	    					if(MapClient_Setting.tempMapScaleX<2f
	    							&& MapClient_Setting.tempMapScaleGreenXY > MapClient_Setting.tempMapScaleOffset*4f + 1.0) {
	    						MapClient_Setting.tempMapScaleGreenXY = 1f;
	    					}
	    				}
	    			} else if(diffChange<0f && tempZ<11 && currentZ<11) {
	    				//fingers moving together
	    				MapClient_Setting.tempMapScaleGreenXY -= MapClient_Setting.tempMapScaleOffset;
	    				MapClient_Setting.pinch = true;
	    				MapClient_Setting.lastZoominOrZoomout = false;
	    				if(MapClient_Setting.tempMapScaleX>0.25f
	    						&& MapClient_Setting.tempMapScaleGreenXY < 1.0 - MapClient_Setting.tempMapScaleOffset*4f) {
	    					MapClient_Setting.tempMapScaleGreenXY = 1f;
	    				}
	    			}
	    		}
	    		// point1 holds the first finger's last recorded position, which the drag branch
	    		// updates only when no pinch is active.
	    		previousDiffX = (int)Math.abs(point1.x-point2.x);
	    		previousDiffY = (int)Math.abs(point1.y-point2.y);
	    	}
		}
		
		return true;
	}

	/**
	 * Converts the pinch midpoint to map x at the current level, then steps back from it by the
	 * same pixel distance at desiredZ. Example with tile scale 1: x 1000, midpoint 260, centre
	 * 160, z 2 to 4 gives 1000 + 100*0.972 - 100*2.51 = 846.2. Any exception returns the unchanged
	 * x.
	 */
	private double calculateBestXForMultiTouch(int desiredZ) {
		
		try {
		 
 			double desiredX = pointCurrent.x + (pointPinchCenter.x-viewCenterX) *
 					arrayScaleX[currentZ] / MapClient_Setting.getTileSizeScaleX();

            desiredX +=  (viewCenterX-pointPinchCenter.x) *
            		arrayScaleX[desiredZ] / MapClient_Setting.getTileSizeScaleX();
            
            return desiredX;
            
		} catch (Exception e) {			
		}	
		
        return pointCurrent.x; 
	}
	
	/**
	 * Mirrors the x calculation with the signs flipped, because map y runs opposite to screen y.
	 * Any exception returns the unchanged y.
	 */
	private double calculateBestYForMultiTouch(int desiredZ) {
		
		try {
 			double desiredY = pointCurrent.y - (pointPinchCenter.y-viewCenterY) *
 					arrayScaleY[currentZ] / MapClient_Setting.getTileSizeScaleY();
            
            desiredY += -(viewCenterY-pointPinchCenter.y) *
            		arrayScaleY[desiredZ] / MapClient_Setting.getTileSizeScaleY();	 
            
            return desiredY;
            
		} catch (Exception e) {			
		}
		
        return pointCurrent.y; 
	}
	
	/**
	 * Picks the level whose scale best matches arrayScaleX[currentZ] divided by the last pinch
	 * ratio. When zooming out (temp scale below 1), it takes the smallest level at least as
	 * coarse. When zooming in, it takes the largest level no coarser. Example: z 2 with a ratio of
	 * 0.5 gives 1.944, so it picks z 4 if that level is allowed. A ratio of exactly 1 only applies
	 * the clamps.
	 */
	private int calculateBestZoomForMultiTouch() {
		
		int bestZ = currentZ;
		
        if (currentZ <= MapClient_Setting.map_highest_zoom && 
        		currentZ >= MapClient_Setting.map_lowest_zoom) {

            double mm = arrayScaleX[currentZ]/(double)MapClient_Setting.cacheMapScaleX;

            if (MapClient_Setting.tempMapScaleX < 1f) {
                for(int i=MapClient_Setting.map_highest_zoom;i>=MapClient_Setting.map_lowest_zoom;i--) {
                    if(mm<=arrayScaleX[i]) 
                    	bestZ = i; 
                } 
            } else if (MapClient_Setting.tempMapScaleX > 1f) {
                for(int i=MapClient_Setting.map_lowest_zoom;i<=MapClient_Setting.map_highest_zoom;i++) {
                    if(mm>=arrayScaleX[i]) 
                    	bestZ = i;
                } 
            }
            
            // Clamps to the allowed range, whichever branch ran above.
            if (mm < arrayScaleX[MapClient_Setting.map_lowest_zoom]) { //over the lowest
            	bestZ = MapClient_Setting.map_lowest_zoom;
            }
            if (mm > arrayScaleX[MapClient_Setting.map_highest_zoom]) {
            	bestZ = MapClient_Setting.map_highest_zoom;
            }
        }  
           
        return bestZ;
	}
	
	/**
	 * Drops the loaded item list for the active category and redraws. For a category that matches
	 * none of the branches, nothing changes.
	 */
	public void removeDItem() {
		
        if(MapClient_Setting.mapCategory.equals("glist")) {           
            listOfGlistAItem = null; 
            invalidate();
        } else if(MapClient_Setting.mapCategory.equals("glistcis")) {
            listOfGlistcisAItem = null;
            invalidate();
        } else if(MapClient_Setting.mapCategory.equals("gtran")) {
            listOfGtranAItem = null; 
            invalidate();
        } else if(MapClient_Setting.mapCategory.equals("gbus")) {
            listOfGbusAItem = null;
            invalidate();
        } else if(MapClient_Setting.mapCategory.equals("gcensus")) {
            listOfGcensusAItem = null; 
            invalidate();
        } else if(MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
            listOfGiAItem = null;
            invalidate();
        }
	}

}
