/*
 * Android view that tracks the map centre (pointCurrent) and zoom index (currentZ), decides how
 * each GPS fix should redraw, recentre or re-zoom the map, handles the zoom buttons and the pinch
 * geometry, and writes finished tiles to storage. Map and tile work goes through
 * downloadMapCenterAtXY, and XML requests go through xmlAsync with this view as the callback
 * receiver. For city "hk", points whose coordinates are both below 800000 are treated as
 * longitude/latitude and converted to grid units before they are compared with pointCurrent or the
 * city bounds. currentZ indexes arrayScaleX/arrayScaleY, so every zoom change must keep it within
 * 0..11.
 */
package com.ralvavo.mapclient_android;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Implements both download callback interfaces so that it can pass itself as the receiver to
 * xmlAsync.
 */
public class MapClientView extends View  implements ImageDownloadInterface,XMLDownloadInterface{
	
	
	/**
	 * Index into arrayScaleX/arrayScaleY: zoomin lowers it, zoomout raises it, and 11 is the last
	 * array slot.
	 */
	public int currentZ=2;
	/**
	 * Map centre in grid units; zoom and GPS methods request new maps centred on a copy of it.
	 */
	public DoublePoint pointCurrent=new DoublePoint(0d,0d);
	public PointF pointEstimatedCenter=new PointF();
	public PointF pointPinchCenter=new PointF();
	
	
	/**
	 * Only ever set to true here: the first sets the two-point fit in gps to run once, and the
	 * second then lets one more out-of-range fix pass without moving.
	 */
	private boolean bestZoomingJustOnceTime=false;
	private boolean bestZoomingJustOnceTime_Prevent=false;
	
	/**
	 * Pixel half-width and half-height used as the fit tolerance in the two-point zoom search.
	 */
	public int viewCenterX=160;
	public int viewCenterY=240;
	
	private MapClient_Android_Interface mapClient_Android_Interface;
	
	
	/**
	 * Per-zoom divisor that turns a map distance into pixels; later entries are larger, so higher
	 * indices show more ground. Example: 500 units at index 4 is 500/2.51, about 199 px.
	 */
	public double[]arrayScaleX={0.21183,0.61883,0.97200,1.53167,2.51000,4.49016,6.86731,9.50858,17.1683,22.4508,33.8083,83.1473};
	public double[]arrayScaleY={0.21183,0.61883,0.97200,1.53167,2.51000,4.49016,6.86731,9.50858,17.1683,22.4508,33.8083,83.1473};
	
	public ListOfMapScaleAndTileSource listOfMapScaleAndTileSource; 
	private XMLAsync xmlAsync=new XMLAsync();
	public MapPoint mapPointSelected=null;
	public MapPoint mapPointGPS=null;
	
	private MapTile[] MapTiles;
	/**
	 * While true, gps never takes the two-point fit or its follow-up branch.
	 */
	private boolean MainOrSecondMap=true;
	/**
	 * Zoom index saved just before zoomin or zoomout changes it.
	 */
	int lastZoomLevel=0;


	/**
	 * Marks the library status finished first, then requests the XML tagged "GetXYByTypeCode" only
	 * in static-library mode with type, code and xmlAsync all present.
	 */
	private void GetXYByTypeCode(){
		MapClient_Setting.library_status=MapClient_Setting.Library_Status.finished;
		if(MapClient_Setting.IsUsedAsStaticLibrary){
			if(MapClient_Setting.Library_Type==null)return;
			if(MapClient_Setting.Library_Code==null)return;
			if(xmlAsync==null)return;
			xmlAsync.XMLAsync_download(this, "GetXYByTypeCode", String.format(MapClient_Setting.GetXYByTypeCode_Data_Feed,
					MapClient_Setting.Library_Type,MapClient_Setting.Library_Code,MapClient_Setting.uniqueIdentifier,MapClient_Setting.city,MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString
					));
		}
	}

    /**
     * Writes each tile that has an image and no pending update as "x_y_z.png", then adds it to the
     * media store; the first exception stops the loop, leaves earlier files in place and is
     * reported through displayText.
     */
    public void save_maptile() {
    	if(MapClient_Setting.isSDPresent){
	    	try {
	            createDirIfNotExists(MapClient_Setting.SDPresentPath);
	            for(int i=0;i<MapTiles.length;i++){
	            	if(MapTiles[i].imageReady==true&&MapTiles[i].updateImage==false){
	            		File file = new File(MapClient_Setting.SDPresentPath, String.format("%d_%d_%d.png",
	                    		currentX[i],
	                    		currentY[i],
	                    		currentZ
	                     ));
	            	 	FileOutputStream fOut = new FileOutputStream(file);
	            	 	try {
	                    // For PNG, Bitmap.compress ignores the quality argument, so the 1 has no
	                    // effect.
	                    MapTiles[i].getBitmap().compress(Bitmap.CompressFormat.PNG, 1, fOut);
	                    fOut.flush();
	            	 	} finally {
	                    fOut.close();
	            	 	}
	                    MediaStore.Images.Media.insertImage(this.getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
	            	}
	            }
	        }catch (Exception e) {
	        	mapClient_Android_Interface.displayText(String.format("mapview: save_maptile: %s",e.getMessage()));
	        }
    	}
    }

    /**
     * Returns true when the folder already exists or is created, and false only when mkdirs fails.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
                ret = false;
            }
        }
        return ret;
    }
    
    
    /**
     * Returns true when there is no bounds list, or when a list entry for the current city
     * strictly contains the point; returns false when no entry matches. Hong Kong bounds are
     * parsed with Integer.parseInt and other cities with Float.parseFloat, so each check reparses
     * the strings.
     */
    public boolean check_valid_map_point(DoublePoint point){
    	DoublePoint pointHK=new DoublePoint(point.x,point.y);
    	// A longitude/latitude pair such as (114.17, 22.3) falls under the threshold and is
    	// converted, whereas grid coordinates are compared as given.
    	if(MapClient_Setting.city.equals("hk")&&point.x<800000d&&point.y<800000d)
    		pointHK=new DoublePoint(decimalLagTo80GridX(point.y, point.x),decimalLagTo80GridY(point.y, point.x));
    	
    	
    	if(this.listOfMapScaleAndTileSource==null)return true;
    	if(this.listOfMapScaleAndTileSource.list1==null)return true;
    	
    	
    	
    	for(int i=0;i<this.listOfMapScaleAndTileSource.list1.size();i++){
    		if(this.listOfMapScaleAndTileSource.list1.get(i).city.equals(MapClient_Setting.city)){
    			if(MapClient_Setting.city.equals("hk")){
    				if(Integer.parseInt(this.listOfMapScaleAndTileSource.list1.get(i).citymaxx)>pointHK.x &&
    					Integer.parseInt(this.listOfMapScaleAndTileSource.list1.get(i).cityminx)<pointHK.x &&
    					Integer.parseInt(this.listOfMapScaleAndTileSource.list1.get(i).citymaxy)>pointHK.y &&
    					Integer.parseInt(this.listOfMapScaleAndTileSource.list1.get(i).cityminy)<pointHK.y
    				){
    					return true;
    				}
    			}else{
	    			if(Float.parseFloat(this.listOfMapScaleAndTileSource.list1.get(i).citymaxx)>pointHK.x &&
	    				Float.parseFloat(this.listOfMapScaleAndTileSource.list1.get(i).cityminx)<pointHK.x &&
	    				Float.parseFloat(this.listOfMapScaleAndTileSource.list1.get(i).citymaxy)>pointHK.y &&
	    				Float.parseFloat(this.listOfMapScaleAndTileSource.list1.get(i).cityminy)<pointHK.y
	    			){
	    				return true;
	    			}
    			}
    		}
    	}
    	return false;
    }
    /**
     * Takes latitude first; callers pass (point.y, point.x) because DoublePoint keeps longitude in
     * x. The result is truncated to int.
     */
    public int decimalLagTo80GridX(double latitude,double longitude){
    	double rlatitude=(latitude+0.001528)*Math.PI/180;
    	double rlongitude=(longitude-0.002444-114.178556)*Math.PI/180;
    	
    	return (int) (836694.05+(6381480.5)*rlongitude*Math.cos(rlatitude)+
    			(6381480.5)*Math.pow(rlongitude, 3)*1/6*Math.pow(Math.cos(rlatitude), 3)*(1.00340256-Math.pow(Math.tan(rlatitude), 2)));
    };
    /**
     * Same argument order and int truncation as decimalLagTo80GridX.
     */
    public int decimalLagTo80GridY(double latitude,double longitude){
    	double WGSA=6378388;
    	double HKCA=819069.8;
    	double HKCB=-2468395.723;
    	double rlatitude=(latitude+0.001528)*Math.PI/180;
    	double rlongitude=(longitude-0.002444-114.178556)*Math.PI/180;
    	
    	return (int) (HKCB
    			+( 0.9983193324945-3 * Math.pow(0.006722670022, 2)/64 )*rlatitude*WGSA
    			-( 0.006722670022+Math.pow(0.006722670022,2)/4 ) * 3/8*Math.sin(2*rlatitude)*WGSA
    			+( 15 * Math.pow(0.006722670022, 2)/256 )*Math.sin(4*rlatitude)*WGSA
    			+HKCA
    			+6381480.5*Math.pow(rlongitude, 2)/2*Math.sin(rlatitude)*Math.cos(rlatitude)
    			);
    };
    
    
    
    
    /**
     * True when the point's pixel offset from pointCurrent, |delta| / arrayScale[currentZ] * tile
     * size scale, is under the given limits on both axes. Example: delta x 300 at currentZ 2 with
     * tile scale 1 gives about 308 px. The parameters shadow the fields of the same names.
     */
    public boolean isWithinPixelsOfMapCenter(int viewCenterX,int viewCenterY,DoublePoint pointAtCenterXY){
    	DoublePoint pointHK=new DoublePoint(pointAtCenterXY.x,pointAtCenterXY.y);
    	// Calling equals on the literal means a null city takes the else branch instead of
    	// throwing.
    	if("hk".equals(MapClient_Setting.city)){
        	if(pointHK.x<800000d&&pointHK.y<800000d){
        		if(
        				Math.abs(pointCurrent.x-decimalLagTo80GridX(pointHK.y,pointHK.x))/arrayScaleX[this.currentZ]*MapClient_Setting.getTileSizeScaleX()< viewCenterX &&
        				Math.abs(pointCurrent.y-decimalLagTo80GridY(pointHK.y,pointHK.x))/arrayScaleY[this.currentZ]*MapClient_Setting.getTileSizeScaleY()< viewCenterY){
            		return true;
            	}else{
            		return false;
            	}
        	}else{
        		if(
        				Math.abs(pointCurrent.x-pointHK.x)/arrayScaleX[this.currentZ]*MapClient_Setting.getTileSizeScaleX()< viewCenterX &&
        				Math.abs(pointCurrent.y-pointHK.y)/arrayScaleY[this.currentZ]*MapClient_Setting.getTileSizeScaleY()< viewCenterY){
            		return true;
            	}else{
            		return false;
            	}
        	}
    	}else{
	    	if(
    				Math.abs(pointCurrent.x-pointHK.x)/arrayScaleX[this.currentZ]*MapClient_Setting.getTileSizeScaleX()< viewCenterX &&
    				Math.abs(pointCurrent.y-pointHK.y)/arrayScaleY[this.currentZ]*MapClient_Setting.getTileSizeScaleY()< viewCenterY){
        		return true;
        	}else{
        		return false;
        	}
    	}
    }
    
	/**
	 * Returns early on the -999 sentinel or a point outside the city bounds. Otherwise it shows
	 * the GPS marker, then either redraws, fits both points once, skips one fix, or recentres on
	 * the fix at the current zoom. Any exception is swallowed and reported only in test mode.
	 */
	public void gps(){
		if(MapClient_Setting.map_test)mapClient_Android_Interface.displayText(String.format("map gps called"));
		try{
			
	        if(MapClient_Setting.gpslat == -999||MapClient_Setting.gpslong== -999)return;
	        if(check_valid_map_point(new DoublePoint(MapClient_Setting.gpslong,MapClient_Setting.gpslat))==false)return;
	    	if(this.mapPointGPS!=null)this.mapPointGPS.show=true;
	        // Limits of 40% of the full width and height accept fixes inside the central 80% of
	        // the view without moving the map.
	        if(isWithinPixelsOfMapCenter(
	        		(int)(MapClient_Setting.currentWidth*0.4),
	        		(int)(MapClient_Setting.currentHeight*0.4),     		
	        		new DoublePoint(MapClient_Setting.gpslong,MapClient_Setting.gpslat))){
	    	
	        	
	    		
	    		this.invalidate();
	    		
	    		if(MapClient_Setting.map_test)mapClient_Android_Interface.displayText("mainview gps function case 1");
	    		
	        }else if(MainOrSecondMap==false&&bestZoomingJustOnceTime==false){
	        	if(MapClient_Setting.map_test)mapClient_Android_Interface.displayText("mainview gps function case 2");
	        	// The flag is set before the download, so an exception inside it still prevents a
	        	// second fit.
	        	bestZoomingJustOnceTime=true;
	        	downloadMapCenterAtXY_withCalculateBestZoomLevelForTwoPoint(
	        			new DoublePoint(MapClient_Setting.gpslong,MapClient_Setting.gpslat),
	        			new DoublePoint(pointCurrent.x,pointCurrent.y)
	        			);
	        	
	        
	        }else if(bestZoomingJustOnceTime_Prevent==false&&MainOrSecondMap==false){
	        	if(MapClient_Setting.map_test)mapClient_Android_Interface.displayText("mainview gps function case 4");
	        	bestZoomingJustOnceTime_Prevent=true;
	        }else{
	        	if(MapClient_Setting.map_test)mapClient_Android_Interface.displayText("mainview gps function case 3");
	        	this.downloadMapCenterAtXY(new DoublePoint(MapClient_Setting.gpslong,MapClient_Setting.gpslat),this.currentZ,false,true);
	        	// Follows the recentre so that data points are requested for the new area.
	        	this.getDataPoint_delay_anyway();
	        	
	        }
		}catch(Exception E){
			if(MapClient_Setting.map_test)mapClient_Android_Interface.displayText("mainview gps function exception...");
		}
        
    }
	public void downloadMapCenterAtXY_withCalculateBestZoomLevelForTwoPoint(
    		DoublePoint pointCenter1,
    		DoublePoint pointCenter2
    		){
    	// Starting from currentZ keeps the current zoom when no level in the loop fits.
    	int currentZoomLevel=currentZ;
    	DoublePoint pointC1,pointC2;
     
    	
    	pointC1=handleValidPoint(pointCenter1);
    	pointC2=handleValidPoint(pointCenter2);
    	
    	// Scans from the lowest zoom index upward and stops at the first level where the two
    	// points are less than viewCenterX and viewCenterY pixels apart, so the most detailed
    	// fitting level wins. Example: dx=500 at scale 2.51 gives 199 (not under 160), but at
    	// 4.49016 it gives 111, so that level is taken if y also fits. If no level fits, the
    	// current zoom is kept. Unlike isWithinPixelsOfMapCenter, no tile size
    	// scale is applied here.
    	for(int i=MapClient_Setting.map_lowest_zoom;i<=MapClient_Setting.map_highest_zoom;i++){
    		
    		
    		if(
    				(Math.abs(pointC1.x-pointC2.x)/arrayScaleX[i])<this.viewCenterX&&
					(Math.abs(pointC1.y-pointC2.y)/arrayScaleY[i])<this.viewCenterY
			){
    			currentZoomLevel=i;
    			break;
    		}
    	}
		
    	// The centre is the halved sum of the two converted points; for positive grid values the
    	// abs has no effect.
    	downloadMapCenterAtXY(
    			new DoublePoint( Math.abs(pointC1.x+pointC2.x)/2, Math.abs(pointC1.y+pointC2.y)/2),currentZoomLevel,false,true
    	);
    	
	}    
	
	/** Converts a longitude/latitude point in Hong Kong to HK80 grid coordinates; other points are copied unchanged */
	public DoublePoint handleValidPoint(DoublePoint point){
		if(MapClient_Setting.city.equals("hk")&&point.x<800000d&&point.y<800000d)
			return new DoublePoint(decimalLagTo80GridX(point.y,point.x),decimalLagTo80GridY(point.y,point.x));
		return new DoublePoint(point.x,point.y);
	}
	
	/**
	 * Has no effect until gps has created the marker elsewhere and stored it in mapPointGPS.
	 */
	public void gps_off(){
    	if(this.mapPointGPS!=null){
	    	this.mapPointGPS.show=false;
	    	this.invalidate();
	    	
    	}
    }
	public void zoombottom(){
    	// Jumps to index 1, while zoomin can go one step further to 0.
    	if(this.currentZ!=1){
    		downloadMapCenterAtXY(new DoublePoint(pointCurrent.x,pointCurrent.y),1,true,true);
    	}
    }
    public void zoomtop(){
    	if(this.currentZ!=11){
    		downloadMapCenterAtXY(new DoublePoint(pointCurrent.x,pointCurrent.y),11,true,true);
    	}
    }
    public void zoomin(){
    	// A lower index means a smaller divisor, so each map unit covers more pixels.
    	if(currentZ>0){
    		lastZoomLevel=currentZ;
    		downloadMapCenterAtXY(new DoublePoint(pointCurrent.x,pointCurrent.y),currentZ-1,true,true);
    	}
    }
    public void zoomout(){
    	if(currentZ<11){
    		lastZoomLevel=currentZ;
    		downloadMapCenterAtXY(new DoublePoint(pointCurrent.x,pointCurrent.y),currentZ+1,true,true);
    		// Only zoomout bumps the map counter.
    		mapcounter_add(1);
    	}
    }
    /**
     * Creates the marker on the first call, choosing its drawable from Library_Color (null or
     * unknown gives purple); later calls reuse it, so the colour is fixed at creation. Name, point
     * and visibility are overwritten on every call.
     */
    public void mapPointSelected_Set(String placeName,DoublePoint position,boolean visible){
    	if(this.mapPointSelected==null){
    		
	    	if(MapClient_Setting.Library_Color == null)
	    		mapPointSelected=new MapPoint(position,Appli.getResourceID("drawable/map_point_purple"),visible);
	    	else if(MapClient_Setting.Library_Color.equals("Red"))
	    		mapPointSelected=new MapPoint(position,Appli.getResourceID("drawable/map_point_red"),visible);
	    	else if(MapClient_Setting.Library_Color.equals("Blue"))
	    		mapPointSelected=new MapPoint(position,Appli.getResourceID("drawable/map_point_blue"),visible);
	    	else if(MapClient_Setting.Library_Color.equals("Purple"))
	    		mapPointSelected=new MapPoint(position,Appli.getResourceID("drawable/map_point_purple"),visible);
	    	else if(MapClient_Setting.Library_Color.equals("Green"))
	    		mapPointSelected=new MapPoint(position,Appli.getResourceID("drawable/map_point_green"),visible);
	    	else
	    		mapPointSelected=new MapPoint(position,Appli.getResourceID("drawable/map_point_purple"),visible);
    	}
    	mapPointSelected.name=placeName;
    	mapPointSelected.point=position;
    	mapPointSelected.show=visible;
        
    }
    
    public void changeCity(String City){
		// Calling equals on City means a null argument throws; an unchanged city sends no request.
		if(!City.equals(MapClient_Setting.city)){
			
			//initialize and change
			MapClient_Setting.setCity(City);
			
			// Requests the map source list for the new city under the tag "mapSource".
			xmlAsync.XMLAsync_download(this, "mapSource", String.format(MapClient_Setting.mapSoruce_data_feed,MapClient_Setting.city,MapClient_Setting.uniqueIdentifier,
					MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));
		}
	}
    
	/**
	 * Needs at least two pointers, because getX(1) on a single-pointer event throws.
	 */
	private float spacing(MotionEvent event) {
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return (float) Math.sqrt(x * x + y * y);
	}
	
	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    
	    point.set(x / 2, y / 2);
	    
	}
	/**
	 * Writes the midpoint of the first two pointers into pointPinchCenter; if reading them fails
	 * it uses the screen centre, and a null event leaves the field unchanged.
	 */
	private void calculatePinchMidPoint(MotionEvent event){
		if(event!=null){
			try{
				pointPinchCenter.set(
						(event.getX(0) +event.getX(1))/2,
						(event.getY(0) +event.getY(1))/2);
			}catch(Exception e){
				pointPinchCenter.set(
						(MapClient_Setting.currentWidth)/2.0f,
						(MapClient_Setting.currentHeight)/2.0f
				);
			}
		}
	}
	private void calculateMidPoint(MotionEvent event){
		// Ignores the event and always uses the screen centre.
		pointEstimatedCenter.set( (MapClient_Setting.currentWidth)/2.0f, (MapClient_Setting.currentHeight)/2.0f );
	}
	/** Show an event in the LogCat view, for debugging */
	private void dumpEvent(MotionEvent event) {
	    // Indexed by the masked action code, so any code above 9 would index past the array.
	    String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
	            "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	    StringBuilder sb = new StringBuilder();
	    int action = event.getAction();
	    int actionCode = action & MotionEvent.ACTION_MASK;
	    sb.append("event ACTION_" ).append(names[actionCode]);
	    if (actionCode == MotionEvent.ACTION_POINTER_DOWN
	            || actionCode == MotionEvent.ACTION_POINTER_UP) {
	        // For pointer actions the high bits of the action give the pointer index.
	        sb.append("(pid " ).append(
	                action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	        sb.append(")" );
	    }
	    sb.append("[" );
	    for (int i = 0; i < event.getPointerCount(); i++) {
	        sb.append("#" ).append(i);
	        sb.append("(pid " ).append(event.getPointerId(i));
	        sb.append(")=" ).append((int) event.getX(i));
	        sb.append("," ).append((int) event.getY(i));
	        if (i + 1 < event.getPointerCount())
	            sb.append(";" );
	    }
	    sb.append("]" );
	    Log.d("MapClientView", sb.toString());
	}
	

    


}
