/*
 * Keeps a square grid of map tiles around the current centre, starts image loads for the tiles
 * that overlap the screen, and hit-tests taps against the point list of the active category. Much
 * of its state lives in static MapClient_Setting fields: the template type sets the grid size (3,
 * 5, 7 or 9 tiles a side), and those fields also hold the tile size, screen size, category and
 * selected index. reloadOrientation sizes the grid and its pixel boundaries from the screen, then
 * recentres the map once the tile source is ready.
 * checkAndUpdatePosition_and_downloadMapByImagesStatus runs checkPosition before the tile-loading
 * pass. Delayed point-data requests go to DelayCallHandler as messages tagged in arg1.
 */
package com.ralvavo.mapclient_android;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Message;
import android.util.Log;
import android.view.View;
import java.util.List;

public class MapClientView extends View implements ImageDownloadInterface,XMLDownloadInterface 
{
	
	
	/**
	 * One tile per grid cell, where index i is the cell whose tile coordinates are currentX[i] and
	 * currentY[i]; reloadOrientation allocates it only while it is null, sized to the template's
	 * cell count.
	 */
	private MapTile[] MapTiles;
	public List<GlistDItem> listOfGlistDItem;
	public ListOfGlistAItem listOfGlistAItem; 
	public List<GtranDItem> listOfGtranDItem;
	public ListOfGtranAItem listOfGtranAItem;   
	public List<GbusDItem> listOfGbusDItem;
	public ListOfGbusAItem listOfGbusAItem;
	public List<GcensusDItem> listOfGcensusDItem;
	public ListOfGcensusAItem listOfGcensusAItem;
	
	public List<GiDItem> listOfGiDItem;
	public ListOfGiAItem listOfGiAItem;   
	
	public List<GlistcisDItem> listOfGlistcisDItem;
	public ListOfGlistcisAItem listOfGlistcisAItem; 
	
	
	/**
	 * Reset to 0 at the start of each tile-loading pass in downloadMapByImagesStatus.
	 */
	private int mapImageWaitingDownload = 0;
	/**
	 * Indexes arrayScaleX and arrayScaleY, so it must stay within 0 to 11.
	 */
	public int currentZ = 2;
	public DoublePoint pointCurrent = new DoublePoint(0,0);
	public PointF point1 = new PointF();
	public String imageFileURL = "http://maptiles.example/gm/maptile.aspx?x=%d&y=%d&z=%d";
	
	public int viewCenterX = 160;
	public int viewCenterY = 240;
	
	
	private int centerTileX = 0 ;
	private int centerTileY = 0;
	
	
	
	/**
	 * Map units per screen pixel for each zoom level, before tile-size scaling: a map offset is
	 * the pixel offset times arrayScaleX[currentZ] divided by getTileSizeScaleX(). For example, at
	 * z = 2 with a scale of 1, a tap 100 pixels right of centre is 97.2 units east.
	 */
	public double[] arrayScaleX = new double[] {	0.21183,	0.61883,	0.97200,	1.53167,	2.51000,	4.49016,	6.86731,	9.50858,	17.1683,	22.4508,	33.8083,	83.1473};
	/**
	 * Holds the same values as X but is applied with subtraction, so moving down the screen lowers
	 * the map y value.
	 */
	public double[] arrayScaleY = new double[] {    0.21183,	0.61883,	0.97200,	1.53167,	2.51000,	4.49016,	6.86731,	9.50858,	17.1683,	22.4508,	33.8083,	83.1473};  
	
	
	/**
	 * These defaults match the 3-tile template, and reloadOrientation overwrites them with bigJump
	 * = defaultGridJump * tile size, the pixel width of the whole grid.
	 */
	private int defaultGridJump = 3;
	private int defaultMapNumber = 9;
	private int bigJump = 720;

	
	
	/**
	 * Pixel extent of the tile grid, centred on the screen; reloadOrientation recomputes these
	 * from bigJump and the screen size.
	 */
	private int boundaryWest = -200;
	private int boundaryEast = 520;
	private int boundaryNorth = -120;
	private int boundarySouth = 600;
	
	/**
	 * Incremented for each delayed data request and sent as the message text, so the handler can
	 * tell requests apart.
	 */
	public int lastGetDataPoint = 0;
	
	
	/**
	 * While true, downloadMapByImagesStatus does no tile work at all.
	 */
	private Boolean move = false;

	
	/**
	 * Pixel distances that reloadOrientation resets to a third of the screen width and height.
	 */
	private int Distance_In_Pixel_To_Get_New_Data_X = 120;
	private int Distance_In_Pixel_To_Get_New_Data_Y = 150;
	
	/**
	 * True only while downloadMapCenterAtXY runs in the orientation-change branch of
	 * reloadOrientation.
	 */
	private boolean justChangedOrientation = false;
	
	
	private MapClient_Android_Interface mapClient_Android_Interface;
	/**
	 * Cleared when a list point is tapped.
	 */
	private boolean needCheckAndUpdatePosition = true;
	
	public DoublePoint pointInit;
	
	public boolean mapTileSourceReady = false;
	 
	/**
	 * Gives the first delayed data request a 500 ms delay; once that request is sent, later ones
	 * wait 1500 ms.
	 */
	private boolean getPointDataFaster = true;

	public MapPoint mapPointSelected  = null;	 
	public MapPoint mapPointGPS  = null;	 
	
	
	/**
	 * Set by checkPointButtonClicked when a tap hits a point or marker, then read and cleared by
	 * handle_single_tap.
	 */
	private boolean onScreenButtonClicked = false;
	
	
	/**
	 * setPinchFalse puts this back to 1.
	 */
	private float tempScale = 1;

	
	int lastZoomLevel = 0;

	
	/**
	 * Picks the cell count from the template type, then scans currentY for the smallest row, which
	 * is the top row. It stores that row plus 1 in MapClient_Setting.centerTileY. For a 3x3 grid
	 * with rows 10, 11 and 12 it returns 10 and stores 11. Any exception returns 0 and leaves
	 * centerTileY unchanged.
	 */
	public int getTopLeftTileY(){

		
		int number = 9;
		// Template types other than 3, 5, 7 and 9 fall back to 9 cells.
		if (MapClient_Setting.getTemplateType() == 3){
			number = 9;				 
		}else if(MapClient_Setting.getTemplateType() == 5){ 
			number = 25;
		}else if(MapClient_Setting.getTemplateType() == 7){
			number = 49;
		}else if(MapClient_Setting.getTemplateType() == 9){
			number = 81;
		} 
		
		try{
			int y0 = currentY[0];
			for (int i = 0; i < number; i++){
				if (y0 > currentY[i]){
					y0 = currentY[i];
				}
			}
			MapClient_Setting.centerTileY = y0 + 1;
			
			return y0;
		}
		catch(Exception e){
			return 0;
		}
	}
	
	
	// arg1 selects the delayed action that DelayCallHandler performs
	private void getDataPoint_delay_anyway(){
		DelayCallHandler handler = new DelayCallHandler();
		Message msg = new Message();
		int what = 5;
		msg.arg1 = what;
		
		// Always waits a fixed 500 ms and, unlike getDataPoint_delay, neither numbers the request
		// nor changes getPointDataFaster.
		handler.sendMessageDelayed(msg, 500);		
	}
	
	
	private void getDataPoint_delay(){
		DelayCallHandler handler = new DelayCallHandler();
		Message msg = new Message();

		// Incremented before formatting, so each message carries the number of the request that
		// created it.
		lastGetDataPoint++;
		msg.obj = String.format("%d", lastGetDataPoint);
		
		
		int what = 1;
		msg.arg1 = what;
		
		if (getPointDataFaster ){
			handler.sendMessageDelayed(msg, 500);
		}else{
			handler.sendMessageDelayed(msg, 1500);
		}
		
		// Cleared after every call, so only the first request since the flag was last true gets
		// the short delay.
		getPointDataFaster = false;
		
	} 	
	
	
	private void checkPointButtonClicked(){
		// Converts the tap from pixels to map coordinates around pointCurrent, with y reversed.
		// For example, point1.x = 260 with viewCenterX = 160 at z = 2 and scale 1 gives
		// pointCurrent.x + 97.2.
		DoublePoint pointNew = new DoublePoint( pointCurrent.x + (point1.x - viewCenterX ) * arrayScaleX[currentZ]  / MapClient_Setting.getTileSizeScaleX(),
												pointCurrent.y - (point1.y - viewCenterY ) * arrayScaleY[currentZ]  / MapClient_Setting.getTileSizeScaleY());
   
		// Reset before the hit tests so that, when nothing is hit, the index stays -1 and the pin
		// and GPS checks below run.
		onScreenButtonClicked = false;
		MapClient_Setting.RootViewSelectedIndex = -1;
		

		// List points are tested only when the category's wrapper list has entries; otherwise the
		// detail list is ignored even if it holds items.
		if (checkPointListHaveResult()){
			if (MapClient_Setting.mapCategory.equals("glist") ){
				if (listOfGlistDItem != null){
					for (int i = 0; i < listOfGlistDItem.size(); i++){
						// A point counts as hit when both axis distances, converted back to
						// pixels, are under the click size. The first match in list order wins and
						// the loop breaks.
						if (Math.abs(pointNew.x - listOfGlistDItem.get(i).lpt_x) / arrayScaleX[currentZ]  * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size() 
								&& Math.abs(pointNew.y - listOfGlistDItem.get(i).lpt_y) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size()) {
							MapClient_Setting.RootViewSelectedIndex = i;
							
							onScreenButtonClicked = true;
							
							
							needCheckAndUpdatePosition = false;
							mapClient_Android_Interface.showRootView (i );
							invalidate();
							break;  
						}	
					}
				}
			}else if (MapClient_Setting.mapCategory.equals("glistcis") ){
				if (listOfGlistcisDItem != null){
					for (int i = 0; i < listOfGlistcisDItem.size(); i++){
						if (Math.abs(pointNew.x - listOfGlistcisDItem.get(i).lpt_x) / arrayScaleX[currentZ]  * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size() 
								&& Math.abs(pointNew.y - listOfGlistcisDItem.get(i).lpt_y) / arrayScaleY[currentZ]* MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size()) {
							MapClient_Setting.RootViewSelectedIndex = i;
							onScreenButtonClicked = true;
							
							needCheckAndUpdatePosition = false;
							mapClient_Android_Interface.showRootView (i );
							invalidate();
							break;  
						}	
					}
				}
			}else if (MapClient_Setting.mapCategory.equals("gtran") ){
				if (listOfGtranDItem != null){
					for (int i = 0; i < listOfGtranDItem.size(); i++){
						if (Math.abs(pointNew.x - listOfGtranDItem.get(i).lpt_x) / arrayScaleX[currentZ]  * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size() 
								&& Math.abs(pointNew.y - listOfGtranDItem.get(i).lpt_y) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size()) {
							MapClient_Setting.RootViewSelectedIndex = i;
							onScreenButtonClicked = true;
							
							needCheckAndUpdatePosition = false;
							mapClient_Android_Interface.showRootView (i );
							invalidate();
							break;   
						}	
					}
				}
			}else if (MapClient_Setting.mapCategory.equals("gbus") ){
				if (listOfGbusDItem != null){
					for (int i = 0; i < listOfGbusDItem.size(); i++){
						if (Math.abs(pointNew.x - listOfGbusDItem.get(i).lpt_x) / arrayScaleX[currentZ]  * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size() 
								&& Math.abs(pointNew.y - listOfGbusDItem.get(i).lpt_y) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size()) {
							MapClient_Setting.RootViewSelectedIndex = i;
							onScreenButtonClicked = true;
							needCheckAndUpdatePosition = false;
							mapClient_Android_Interface.showRootView (i );
							
							invalidate();
							break;   
						}	
					}
				}
			}else if (MapClient_Setting.mapCategory.equals("gcensus") ){
				if (listOfGcensusDItem != null){
					for (int i = 0; i < listOfGcensusDItem.size(); i++){
						if (Math.abs(pointNew.x - listOfGcensusDItem.get(i).lpt_x) / arrayScaleX[currentZ]  * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size() 
								&& Math.abs(pointNew.y - listOfGcensusDItem.get(i).lpt_y) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size()) {
							MapClient_Setting.RootViewSelectedIndex = i;
							onScreenButtonClicked = true;
							needCheckAndUpdatePosition = false;
							mapClient_Android_Interface.showRootView (i );
							
							invalidate();
							break;    
						}	
					}
				}
			}else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory) ){
				
				if (listOfGiDItem != null){
					for (int i = 0; i < listOfGiDItem.size(); i++){
						if (Math.abs(pointNew.x - listOfGiDItem.get(i).lpt_x) / arrayScaleX[currentZ]  * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size() 
								&& Math.abs(pointNew.y - listOfGiDItem.get(i).lpt_y) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size()) {
							MapClient_Setting.RootViewSelectedIndex = i;
							onScreenButtonClicked = true;
							
							needCheckAndUpdatePosition = false;
							mapClient_Android_Interface.showRootView (i );
							invalidate();
							break;  
						}	
					}
				}
			}
			
			invalidate();
		}
		
		// The selected pin and the GPS marker are tested only when no list point was hit.
		if (MapClient_Setting.RootViewSelectedIndex == -1 ){
			 
			if (mapPointSelected != null){
				if (withinPixel(pointNew.x, pointNew.y, mapPointSelected.point.x, mapPointSelected.point.y, MapClient_Setting.get_button_click_size(), MapClient_Setting.get_button_click_size()) ){
					onScreenButtonClicked = true; 
					if (mapPointSelected.show == true){
						
						if (MapClient_Setting.IsUsedAsStaticLibrary == false){
							MapClient_Setting.Sharing_GID = "";
							// The share ID is built only when both rounded coordinates have at
							// least six characters, and it takes characters 1 to 5 of each. For
							// example, x = 812345.6 rounds to "812346" and gives "12346", and y =
							// 834567 gives "34567", so the ID is "1234634567".
							if (String.format("%.0f",mapPointSelected.point.x).length() >= 6 && String.format("%.0f",mapPointSelected.point.y).length() >= 6){
								MapClient_Setting.Sharing_GID =  String.format("%s%s" 
										 ,String.format("%.0f",mapPointSelected.point.x).substring(1,6) 
										,String.format("%.0f",mapPointSelected.point.y).substring(1,6));
							}
							MapClient_Setting.Sharing_Name = "";
							if (mapPointSelected.name != null && mapPointSelected.name.equals("") == false){
								MapClient_Setting.Sharing_Name = mapPointSelected.name;
							}
							
							mapClient_Android_Interface.pin_point_action(mapPointSelected.name);
						}

					
					}
				}
			}
			if (mapPointGPS != null){
				// The GPS marker uses a fixed 35-pixel box instead of the configured click size,
				// and its action passes a null name.
				if (Math.abs(pointNew.x - mapPointGPS.point.x) / arrayScaleX[currentZ]  * MapClient_Setting.getTileSizeScaleX()  < 35
						&& Math.abs(pointNew.y - mapPointGPS.point.y) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY()  < 35) {
					onScreenButtonClicked = true;
					
					if (mapPointGPS.show == true){
						if (MapClient_Setting.IsUsedAsStaticLibrary == false){
							mapClient_Android_Interface.pin_point_action((String)null);
						}
						
					}
				}
			}
		 
		}
		
	}
	
	
	/**
	 * Returns false when the scale table is null, the zoom is outside the table, or any exception
	 * occurs; otherwise it applies the same per-axis pixel test as the list hit tests.
	 */
	private boolean withinPixel(double x,double y,double x2,double y2,int pixelX,int pixelY){
		try{
			if (arrayScaleX != null) {
				if (currentZ < arrayScaleX.length){
			    	if (Math.abs(x-x2) / arrayScaleX[currentZ]  * MapClient_Setting.getTileSizeScaleX() < pixelX  && Math.abs(y-y2) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < pixelY){
			    		return true;
			    	}else{
			    		return false;
			    	}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Compares doubles exactly, so only the identical position and zoom count as the same.
	 */
	private boolean sameXYZ(){
		if (MapClient_Setting.lastGetDataPointX == pointCurrent.x && MapClient_Setting.lastGetDataPointY == pointCurrent.y && MapClient_Setting.lastGetDataPointZ == currentZ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns the size of the active category's detail list, which can be 0 when it is empty. It
	 * returns 1 when the category matches nothing or the list is null.
	 */
	public int getCurrentCategoryNumberPoint(){
		if (MapClient_Setting.mapCategory.equals("glist") ){
			if (listOfGlistDItem != null){
				return listOfGlistDItem.size();
			}
		}else if (MapClient_Setting.mapCategory.equals("glistcis") ){
			if (listOfGlistcisDItem != null){
				return listOfGlistcisDItem.size();
			}
		}else if (MapClient_Setting.mapCategory.equals("gtran")){
			if (listOfGtranDItem != null){
				return listOfGtranDItem.size();
			}
		}else if (MapClient_Setting.mapCategory.equals("gbus")){
			if (listOfGbusDItem != null){
				return listOfGbusDItem.size();
			}
		}else if (MapClient_Setting.mapCategory.equals("gcensus")){
			if (listOfGcensusDItem != null){
				return listOfGcensusDItem.size();
			}
		}else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory) ){
			if (listOfGiDItem != null){
				return listOfGiDItem.size();
			}
		}
		return 1;
	}
	
	/**
	 * Checks the wrapper objects' lists, not the detail lists that the hit tests walk.
	 */
	public boolean checkPointListHaveResult(){
		boolean result = false;
		
		if (MapClient_Setting.mapCategory.equals("glist") ){
			if (listOfGlistAItem != null){
				if (listOfGlistAItem.list != null){
					if (listOfGlistAItem.list.size() > 0){
						result = true;
					}
				}
			}
		}else if (MapClient_Setting.mapCategory.equals("glistcis") ){
			if (listOfGlistcisAItem != null){
				if (listOfGlistcisAItem.list != null){
					if (listOfGlistcisAItem.list.size() > 0){
						result = true;
					}
				}
			}
		}else if (MapClient_Setting.mapCategory.equals("gtran")){
			if (listOfGtranAItem != null){
				if (listOfGtranAItem.list != null){
					if (listOfGtranAItem.list.size() > 0){
						result = true;
					}
				}
			}
		}else if (MapClient_Setting.mapCategory.equals("gbus")){
			if (listOfGbusAItem != null){
				if (listOfGbusAItem.list != null){
					if (listOfGbusAItem.list.size() > 0){
						result = true;
					}
				}
			}
		}else if (MapClient_Setting.mapCategory.equals("gcensus")){
			if (listOfGcensusAItem != null){
				if (listOfGcensusAItem.list != null){
					if (listOfGcensusAItem.list.size() > 0){
						result = true;
					}
				}
			}
		}else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)){
			if (listOfGiAItem != null){
				if (listOfGiAItem.list != null){
					if (listOfGiAItem.list.size() > 0){
						result = true;
					}
				}
			}
		}
		
		return result; 
	}
	
	private void handle_single_tap(){
		// map_tap_one runs only when the tap hit nothing; the flag is cleared either way, so one
		// tap's hit does not suppress the next tap.
		if (MapClient_Setting.RootViewSelectedIndex == -1 && onScreenButtonClicked== false){
			
			mapClient_Android_Interface.map_tap_one();
			
		}
		onScreenButtonClicked = false;
	}

	private void setPinchFalse(){
		// Ending a pinch restores every temporary scale factor to 1.
		MapClient_Setting.pinch = false;
		
		tempScale = 1;
		
		MapClient_Setting.tempMapScaleX = 1;
		MapClient_Setting.tempMapScaleY = 1;
		MapClient_Setting.tempMapScaleGreenXY = 1;
	}

	
	private void checkAndUpdatePosition_and_downloadMapByImagesStatus(){
		// Records the zoom level, then checks the position before the tile pass, so tiles load
		// against the updated position.
		lastZoomLevel = currentZ;
		
		checkPosition();
		
		downloadMapByImagesStatus();
		
	}
	
	private void downloadMapByImagesStatus(){
		if (move == false){
			// handleTileXYZ runs first to update tile assignments. Loads start only when the view
			// is not used as a static library or the library status is finished.
			handleTileXYZ(); 
			mapImageWaitingDownload = 0;
			if (MapClient_Setting.IsUsedAsStaticLibrary == false || MapClient_Setting.library_status == MapClient_Setting.Library_Status.finished  ){			
				for (int i = 0; i < MapTiles.length; i++){
					
					if (MapTiles[i].updateImage){
						
						// Flagged tiles are marked not ready. Off-screen tiles keep updateImage
						// set, so a later pass loads them once they scroll into view.
						MapTiles[i].imageReady = false;
						
						// only tiles that overlap the visible area are loaded
						if (0 - MapClient_Setting.getTileSize() / 2  < MapTiles[i].getX2() && MapClient_Setting.currentWidth > MapTiles[i].getX()
								&& 0 - MapClient_Setting.getTileSize() / 2  < MapTiles[i].getY2() && MapClient_Setting.currentHeight > MapTiles[i].getY()){							
							// Fills the URL template with the cell's x, y and zoom in that order;
							// updateImage is cleared only after the load has been started.
							MapTiles[i].MapTile_LoadImage(String.format(imageFileURL,currentX[i],currentY[i],currentZ),new Point(MapTiles[i].getX(),MapTiles[i].getY()));
							MapTiles[i].updateImage = false;
				 
						}	 
					
					}
				}
				 
			}
		}
	}
	
	
	/**
	 * True for the 3x3 block of tiles around MapClient_Setting.centerTileX and centerTileY.
	 */
	public boolean checkMapTileOnscreen(int tileX,int tileY,int tileZ){
		if (Math.abs(MapClient_Setting.centerTileX - tileX) < 2 && Math.abs(MapClient_Setting.centerTileY - tileY) < 2)
			return true;
		else
			return false;
	}
	
	/**
	 * Each template branch sets the grid width, cell count, scaled tile size and bigJump, then
	 * lays out the tile coordinates row by row around centerTileX and centerTileY.
	 */
	public void reloadOrientation(Configuration newConfig){
		if (MapClient_Setting.getTemplateType() == 9){
			defaultGridJump = 9;
			 defaultMapNumber = 81;
			 MapClient_Setting.setTileSize( (int)(MapClient_Setting.get_tileSize_default()  * MapClient_Setting.getTileSizeScaleX()) );
			 bigJump = defaultGridJump * MapClient_Setting.getTileSize();
			 if (MapTiles == null){
				 MapTiles = new MapTile[ 81 ];
			 }
			 
			 for (int i = 0; i < defaultMapNumber; i++){		 				
				 // Cell i is column i % 9 and row i / 9, offset by -4, so the middle cell (i = 40)
				 // lands on the centre tile. In the 3x3 case, cell 4 is column 1, row 1.
				 currentX[i] = centerTileX - 4 + i % (9);
				 currentY[i] = centerTileY - 4 + (int)(i / (9));
			 }	
		}else if (MapClient_Setting.getTemplateType() == 7){
			defaultGridJump = 7;
			 defaultMapNumber = 49;
			 MapClient_Setting.setTileSize( (int)(MapClient_Setting.get_tileSize_default()   * MapClient_Setting.getTileSizeScaleX()) );
			 bigJump = defaultGridJump * MapClient_Setting.getTileSize();
		
			 if (MapTiles == null){
				 MapTiles = new MapTile[ 49 ];
			 }
			 
			 for (int i = 0; i < defaultMapNumber; i++){		 				
				 currentX[i] = centerTileX - 3 + i % (7);
				 currentY[i] = centerTileY - 3 + (int)(i / (7));
			 }	
		}else if (MapClient_Setting.getTemplateType() == 5){
			defaultGridJump = 5;
			 defaultMapNumber = 25;
			 MapClient_Setting.setTileSize( (int)(MapClient_Setting.get_tileSize_default()   * MapClient_Setting.getTileSizeScaleX()) );
			 bigJump = defaultGridJump * MapClient_Setting.getTileSize();

			 if (MapTiles == null){
				 MapTiles = new MapTile[ 25 ];
			 }
			 
			 for (int i = 0; i < defaultMapNumber; i++){		 				
				 currentX[i] = centerTileX - 2 + i % (5);
				 currentY[i] = centerTileY - 2 + (int)(i / (5));
			 }	
		}else if (MapClient_Setting.getTemplateType() == 3){
			defaultGridJump = 3;
			 defaultMapNumber = 9;
			 MapClient_Setting.setTileSize( (int)(MapClient_Setting.get_tileSize_default()   * MapClient_Setting.getTileSizeScaleX()) );
			 bigJump = defaultGridJump * MapClient_Setting.getTileSize();

			 if (MapTiles == null){
				 MapTiles = new MapTile[ 9 ];
			 }
			 
			 for (int i = 0; i < defaultMapNumber; i++){		 				
				 currentX[i] = centerTileX - 1 + i % (3);
				 currentY[i] = centerTileY - 1 + (int)(i / (3));
			 }	
		}
		
		
		// The view centre and the data-refresh distances follow the current screen size, so they
		// change on rotation.
		viewCenterX = MapClient_Setting.currentWidth / 2;
		viewCenterY = MapClient_Setting.currentHeight / 2;
		 
		 Distance_In_Pixel_To_Get_New_Data_X = MapClient_Setting.currentWidth / 3;
		 Distance_In_Pixel_To_Get_New_Data_Y = MapClient_Setting.currentHeight / 3;
		 
		 // Centres the grid on the screen. For example, width 480 and bigJump 720 give west -120
		 // and east 600.
		 boundaryEast = MapClient_Setting.currentWidth + (bigJump - MapClient_Setting.currentWidth) /2;
			boundarySouth = MapClient_Setting.currentHeight + (bigJump - MapClient_Setting.currentHeight) /2;
			boundaryWest = 0 - (bigJump - MapClient_Setting.currentWidth) /2;
			boundaryNorth = 0 - (bigJump - MapClient_Setting.currentHeight) /2;
		
		
		Log.d("20131122","20131122 case 1");
				
		// Nothing is recentred until the tile source is ready.
		if (mapTileSourceReady){
			Log.d("20131122","20131122 case 2");
						

			// A null configuration means no orientation change. Then only a non-library view
			// recentres, at pointInit. An orientation change recentres at pointCurrent with
			// justChangedOrientation set for the duration of the call.
			if (newConfig == null){
				if (MapClient_Setting.IsUsedAsStaticLibrary){
					Log.d("20131122","20131122 case 3");
 
				}else if (MapClient_Setting.IsUsedAsStaticLibrary == false){
					Log.d("20131122","20131122 case 4");
					downloadMapCenterAtXY(pointInit,currentZ,false,true);
				}				
			}else{
				Log.d("20131122","20131122 case 5");
				justChangedOrientation = true;
				downloadMapCenterAtXY(pointCurrent,currentZ,true,true);		
				justChangedOrientation =  false;
			}
			 
		}
		
	}
	
}
