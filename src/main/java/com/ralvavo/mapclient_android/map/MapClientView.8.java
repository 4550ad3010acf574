/*
 * Turns map state into on-screen behaviour: it lays out a square grid of map tiles around a centre
 * tile, loads the tiles that overlap the screen, and maps taps back to map coordinates to pick a
 * listed item, the selected pin or the GPS marker. Most state is shared with the static
 * MapClient_Setting, including category, zoom-derived tile size, selection index, pinch scales and
 * library status. reloadOrientation sizes the grid and the pan boundaries from the screen size,
 * then starts a download centred on the initial or current point. A tap is first resolved by
 * checkPointButtonClicked, which sets onScreenButtonClicked, and only then is handle_single_tap
 * expected to run, since it reads and then clears that flag.
 */
package com.ralvavo.mapclient_android.map;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.GcensusDItem;
import com.ralvavo.mapclient_android.GtranDItem;
import com.ralvavo.mapclient_android.gbus.GbusDItem;
import com.ralvavo.mapclient_android.gi.GiDItem;
import com.ralvavo.mapclient_android.glist.GlistDItem;
import com.ralvavo.mapclient_android.glist.GlistcisDItem;
import com.ralvavo.mapclient_android.image.ImageDownloadInterface;
import com.ralvavo.mapclient_android.listof.ListOfGbusAItem;
import com.ralvavo.mapclient_android.listof.ListOfGcensusAItem;
import com.ralvavo.mapclient_android.listof.ListOfGiAItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistAItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistcisAItem;
import com.ralvavo.mapclient_android.listof.ListOfGtranAItem;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.util.List;

public class MapClientView extends View implements ImageDownloadInterface, XMLDownloadInterface {

	private MapClient_Android_Interface mapClient_Android_Interface;
	/**
	 * Tile grid of defaultMapNumber entries, allocated in reloadOrientation only while still null;
	 * index i is column i % defaultGridJump and row i / defaultGridJump of the grid.
	 */
	private MapTile[] MapTiles; 
	/**
	 * Reset to 0 on every pass of downloadMapByImagesStatus, before any tile load is requested.
	 */
	private int mapImageWaitingDownload = 0;
	
	/**
	 * Index into arrayScaleX and arrayScaleY, so it must stay below their length of 12; the
	 * default of 2 selects 0.972 map units per pixel.
	 */
	public int currentZ = 2;
	
	/**
	 * Map coordinate at the centre of the view; map y grows upward, opposite to screen y.
	 */
	public DoublePoint pointCurrent = new DoublePoint(0.0, 0.0);
	public DoublePoint pointInit;
	
	/**
	 * Screen position of the latest touch, read by checkPointButtonClicked.
	 */
	public PointF point1 = new PointF();

	/**
	 * Format string filled with the tile column, tile row and zoom, in that order.
	 */
	public String imageFileURL = "https://maptiles.example/gm/maptile.aspx?x=%d&y=%d&z=%d";
	
	/**
	 * These defaults suit a 320 by 480 view; reloadOrientation replaces them with half the current
	 * width and height.
	 */
	public int viewCenterX = 160;
	public int viewCenterY = 240;
	private int centerTileX = 0;
	private int centerTileY = 0;
	
	/**
	 * Map units per screen pixel at each zoom level, before division by the tile size scale of
	 * MapClient_Setting.
	 */
	public double[] arrayScaleX = {0.21183, 0.61883, 0.97200, 1.53167, 2.51000, 4.49016, 6.86731, 9.50858, 17.1683, 22.4508, 33.8083, 83.1473};
	public double[] arrayScaleY = {0.21183, 0.61883, 0.97200, 1.53167, 2.51000, 4.49016, 6.86731, 9.50858, 17.1683, 22.4508, 33.8083, 83.1473};
	
	private int defaultGridJump = 3;
	private int defaultMapNumber = defaultGridJump * defaultGridJump;

	/**
	 * Pixel width of the whole tile grid, recomputed as defaultGridJump times tile size. The
	 * boundaries below split its overhang evenly around the screen: (720 - 320) / 2 = 200 gives
	 * west -200 and east 520, and (720 - 480) / 2 = 120 gives north -120 and south 600.
	 */
	private int bigJump = 720;
	private int boundaryWest = -200;
	private int boundaryEast = 520;
	private int boundaryNorth = -120;
	private int boundarySouth = 600;
	
	/**
	 * While true, downloadMapByImagesStatus returns at once and requests no tiles.
	 */
	private Boolean move = false;
	
	/**
	 * Defaults only; reloadOrientation sets them to a third of the view width and height.
	 */
	private int Distance_In_Pixel_To_Get_New_Data_X = 120;
	private int Distance_In_Pixel_To_Get_New_Data_Y = 150;
	
	private boolean justChangedOrientation = false;
	
	/**
	 * Cleared when a tap lands on a listed item.
	 */
	private boolean needCheckAndUpdatePosition = true;
	
	public boolean mapTileSourceReady = false;
	
	public MapPoint mapPointSelected = null;
	
	public MapPoint mapPointGPS = null;
	
	/**
	 * Set by checkPointButtonClicked when a tap hits an item, the selected pin or the GPS marker,
	 * and cleared again by handle_single_tap.
	 */
	private boolean onScreenButtonClicked = false;
	
	private float tempScale = 1.0f;
	
	int lastZoomLevel = 0;

	public ListOfGiAItem listOfGiAItem;
	public List<GiDItem> listOfGiDItem;
	
	public ListOfGlistAItem listOfGlistAItem;
	public List<GlistDItem> listOfGlistDItem;
	
	public ListOfGlistcisAItem listOfGlistcisAItem;
	public List<GlistcisDItem> listOfGlistcisDItem;

	public ListOfGtranAItem listOfGtranAItem;
	public List<GtranDItem> listOfGtranDItem;
	
	public ListOfGbusAItem listOfGbusAItem;
	public List<GbusDItem> listOfGbusDItem;
	
	public ListOfGcensusAItem listOfGcensusAItem;
	public List<GcensusDItem> listOfGcensusDItem;
	
	/**
	 * Converts point1 to map coordinates and tests it against the items of the current category,
	 * then against the selected pin and the GPS marker. For example, with the view centre x at
	 * 160, a touch at x 200, zoom 2 and a tile size scale of 1, the map x is pointCurrent.x + 40 *
	 * 0.972 = pointCurrent.x + 38.88. Screen y is subtracted, because screen y grows downward
	 * while map y grows upward.
	 */
	private void checkPointButtonClicked()
	{
		// convert the touched screen position into map coordinates
		DoublePoint point = new DoublePoint(
				pointCurrent.x + (point1.x - viewCenterX) * arrayScaleX[currentZ] / MapClient_Setting.getTileSizeScaleX(),
				pointCurrent.y - (point1.y - viewCenterY) * arrayScaleY[currentZ] / MapClient_Setting.getTileSizeScaleY());
		
		// Clearing both up front means a tap that hits nothing leaves no stale selection for
		// handle_single_tap to see.
		onScreenButtonClicked = false;
		MapClient_Setting.RootViewSelectedIndex = -1;
		
		// Items are searched only when the category's list wrapper holds entries; the position
		// list of the same category must also be non-null for any hit.
		if (checkPointListHaveResult())
		{
			if (MapClient_Setting.mapCategory.equals("glist"))
			{
				if (listOfGlistDItem != null)
				{
					for (int i = 0; i < listOfGlistDItem.size(); i++)
					{
						// Hit test on a box, not a circle: each axis distance is turned back into
						// pixels and must be under the click size. The loop breaks on the first
						// match, so when items overlap, the lowest index wins.
						if (Math.abs(point.x - listOfGlistDItem.get(i).lpt_x.doubleValue()) / arrayScaleX[currentZ] * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size()
								&& Math.abs(point.y - listOfGlistDItem.get(i).lpt_y.doubleValue()) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size())
						{
							// The index is the item's position in listOfGlistDItem; it is stored
							// globally and passed to showRootView.
							MapClient_Setting.RootViewSelectedIndex = i;
							onScreenButtonClicked = true;
							// Stops the position check from running for this gesture, since an
							// item was picked.
							needCheckAndUpdatePosition = false;
							mapClient_Android_Interface.showRootView(i);
							invalidate();
							break;
						}
					}
				}
			}
			else if (MapClient_Setting.mapCategory.equals("glistcis"))
			{
				if (listOfGlistcisDItem != null)
				{
					for (int i = 0; i < listOfGlistcisDItem.size(); i++)
					{
						if (Math.abs(point.x - listOfGlistcisDItem.get(i).lpt_x.doubleValue()) / arrayScaleX[currentZ] * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size()
								&& Math.abs(point.y - listOfGlistcisDItem.get(i).lpt_y.doubleValue()) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size())
						{
							MapClient_Setting.RootViewSelectedIndex = i;
							onScreenButtonClicked = true;
							needCheckAndUpdatePosition = false;
							mapClient_Android_Interface.showRootView(i);
							invalidate();
							break;
						}
					}
				}
			}
			else if (MapClient_Setting.mapCategory.equals("gtran"))
			{
				if (listOfGtranDItem != null)
				{
					for (int i = 0; i < listOfGtranDItem.size(); i++)
					{
						if (Math.abs(point.x - listOfGtranDItem.get(i).lpt_x.doubleValue()) / arrayScaleX[currentZ] * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size()
								&& Math.abs(point.y - listOfGtranDItem.get(i).lpt_y.doubleValue()) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size())
						{
							MapClient_Setting.RootViewSelectedIndex = i;
							onScreenButtonClicked = true;
							needCheckAndUpdatePosition = false;
							mapClient_Android_Interface.showRootView(i);
							invalidate();
							break;
						}
					}
				}
			}
			else if (MapClient_Setting.mapCategory.equals("gbus"))
			{
				if (listOfGbusDItem != null)
				{
					for (int i = 0; i < listOfGbusDItem.size(); i++)
					{
						if (Math.abs(point.x - listOfGbusDItem.get(i).lpt_x.doubleValue()) / arrayScaleX[currentZ] * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size()
								&& Math.abs(point.y - listOfGbusDItem.get(i).lpt_y.doubleValue()) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size())
						{
							MapClient_Setting.RootViewSelectedIndex = i;
							onScreenButtonClicked = true;
							needCheckAndUpdatePosition = false;
							mapClient_Android_Interface.showRootView(i);
							invalidate();
							break;
						}
					}
				}
			}
			else if (MapClient_Setting.mapCategory.equals("gcensus"))
			{
				if (listOfGcensusDItem != null)
				{
					for (int i = 0; i < listOfGcensusDItem.size(); i++)
					{
						if (Math.abs(point.x - listOfGcensusDItem.get(i).lpt_x.doubleValue()) / arrayScaleX[currentZ] * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size()
								&& Math.abs(point.y - listOfGcensusDItem.get(i).lpt_y.doubleValue()) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size())
						{
							MapClient_Setting.RootViewSelectedIndex = i;
							onScreenButtonClicked = true;
							needCheckAndUpdatePosition = false;
							mapClient_Android_Interface.showRootView(i);
							invalidate();
							break;
						}
					}
				}
			}
			else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory) && listOfGiDItem != null)
			{
				for (int i = 0; i < listOfGiDItem.size(); i++)
				{
					if (Math.abs(point.x - listOfGiDItem.get(i).lpt_x.doubleValue()) / arrayScaleX[currentZ] * MapClient_Setting.getTileSizeScaleX() < MapClient_Setting.get_button_click_size()
							&& Math.abs(point.y - listOfGiDItem.get(i).lpt_y.doubleValue()) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < MapClient_Setting.get_button_click_size())
					{
						MapClient_Setting.RootViewSelectedIndex = i;
						onScreenButtonClicked = true;
						needCheckAndUpdatePosition = false;
						mapClient_Android_Interface.showRootView(i);
						invalidate();
						break;
					}
				}
			}
			
			// Repaints after every search, whether or not an item was hit.
			invalidate();
		}
		
		// The pin and GPS marker are tested only when no list item was hit; both tests can succeed
		// on the same tap.
		if (MapClient_Setting.RootViewSelectedIndex == -1)
		{
			if (mapPointSelected != null && withinPixel(point.x, point.y, mapPointSelected.point.x, mapPointSelected.point.y,
					MapClient_Setting.get_button_click_size(), MapClient_Setting.get_button_click_size()))
			{
				onScreenButtonClicked = true;
				if (mapPointSelected.show && !MapClient_Setting.IsUsedAsStaticLibrary)
				{
					MapClient_Setting.Sharing_GID = "";
					// Builds the share id from characters 1 to 5 of each rounded coordinate,
					// skipping the first digit; for example 834567.2 formats as "834567" and gives
					// "34567". Both values need at least six characters, or substring would throw.
					if (String.format("%.0f", mapPointSelected.point.x).length() >= 6
							&& String.format("%.0f", mapPointSelected.point.y).length() >= 6)
					{
						MapClient_Setting.Sharing_GID = String.format("%s%s",
								String.format("%.0f", mapPointSelected.point.x).substring(1, 6),
								String.format("%.0f", mapPointSelected.point.y).substring(1, 6));
					}
					
					MapClient_Setting.Sharing_Name = "";
					if (mapPointSelected.name != null && !mapPointSelected.name.equals(""))
					{
						MapClient_Setting.Sharing_Name = mapPointSelected.name;
					}
					
					mapClient_Android_Interface.pin_point_action(mapPointSelected.name);
				}
			}
			
			// The GPS marker uses a fixed 35 pixel half-box instead of the configured click size.
			if (mapPointGPS != null
					&& Math.abs(point.x - mapPointGPS.point.x) / arrayScaleX[currentZ] * MapClient_Setting.getTileSizeScaleX() < 35.0
					&& Math.abs(point.y - mapPointGPS.point.y) / arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < 35.0)
			{
				onScreenButtonClicked = true;
				if (mapPointGPS.show && !MapClient_Setting.IsUsedAsStaticLibrary)
				{
					mapClient_Android_Interface.pin_point_action(null);
				}
			}
		}
	}//private void checkPointButtonClicked()
	
	/**
	 * Converts each axis distance from map units to pixels at the current zoom and needs both to
	 * be under their limit. It returns false when currentZ is outside the scale table or when any
	 * exception occurs.
	 */
	private boolean withinPixel(double x1, double y1, double x2, double y2, int pixelX, int pixelY)
	{
	
		try {
			// guard against a zoom level outside the scale table
			if (arrayScaleX != null && currentZ < arrayScaleX.length)
			{
				if (Math.abs(x1-x2)/arrayScaleX[currentZ] * MapClient_Setting.getTileSizeScaleX() < pixelX && Math.abs(y1-y2)/arrayScaleY[currentZ] * MapClient_Setting.getTileSizeScaleY() < pixelY)
				{
					return true;
				}
			}
		}
		catch (Exception e) {}
		
		return false;
	}//private boolean withinPixel(double x1, double y1, double x2, double y2, int pixelX, int pixelY)
	
	/**
	 * Exact double comparison with the point and zoom of the last data request, so any pan at all
	 * counts as a change.
	 */
	private boolean sameXYZ()
	{
		if ((MapClient_Setting.lastGetDataPointX == pointCurrent.x) &&
				(MapClient_Setting.lastGetDataPointY == pointCurrent.y) &&
				(MapClient_Setting.lastGetDataPointZ == currentZ))
		{
			return true;
		} else {
			return false;
		}
	}//private boolean sameXYZ()
	
	/**
	 * Gives the size of the position list for the active category. It gives 1 when the category
	 * matches none of the branches or its list is null, and 0 only for an empty list.
	 */
	public int getCurrentCategoryNumberPoint()
	{
		int rt = 1;
		
		if (MapClient_Setting.mapCategory.equals("glist"))
		{
			if (listOfGlistDItem != null)
			{
				rt = listOfGlistDItem.size();
			}
		}// if (MapClient_Setting.mapCategory.equals("glist"))
		else if (MapClient_Setting.mapCategory.equals("glistcis"))
		{
			if (listOfGlistcisDItem != null)
			{
				rt = listOfGlistcisDItem.size();
			}
		}// if (MapClient_Setting.mapCategory.equals("glistcis"))
		else if (MapClient_Setting.mapCategory.equals("gtran"))
		{
			if (listOfGtranDItem != null)
			{
				rt = listOfGtranDItem.size();
			}
		}// if (MapClient_Setting.mapCategory.equals("gtran"))
		else if (MapClient_Setting.mapCategory.equals("gbus"))
		{
			if (listOfGbusDItem != null)
			{
				rt = listOfGbusDItem.size();
			}
		}// if (MapClient_Setting.mapCategory.equals("gbus"))
		else if (MapClient_Setting.mapCategory.equals("gcensus"))
		{
			if (listOfGcensusDItem != null)
			{
				rt = listOfGcensusDItem.size();
			}
		}// if (MapClient_Setting.mapCategory.equals("gcensus"))
		else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory))
		{
			if (listOfGiDItem != null)
			{
				rt = listOfGiDItem.size();
			}
		}
		
		return rt;
	}//public int getCurrentCategoryNumberPoint()
	
	/**
	 * True only when the active category's list wrapper exists and holds at least one entry; the
	 * matching position list is not checked here.
	 */
	public boolean checkPointListHaveResult()
	{
		boolean rt = false;
		
		if (MapClient_Setting.mapCategory.equals("glist"))
		{
			if (listOfGlistAItem != null && listOfGlistAItem.list != null && listOfGlistAItem.list.size() > 0)
			{
				rt = true;
			}
		}// if (MapClient_Setting.mapCategory.equals("glist"))
		else if (MapClient_Setting.mapCategory.equals("glistcis"))
		{
			if (listOfGlistcisAItem != null && listOfGlistcisAItem.list != null && listOfGlistcisAItem.list.size() > 0)
			{
				rt = true;
			}
		}//if (MapClient_Setting.mapCategory.equals("glistcis"))
		else if (MapClient_Setting.mapCategory.equals("gtran"))
		{
			if (listOfGtranAItem != null && listOfGtranAItem.list != null && listOfGtranAItem.list.size() > 0)
			{
				rt = true;
			}
		}//if (MapClient_Setting.mapCategory.equals("gtran"))
		else if (MapClient_Setting.mapCategory.equals("gbus"))
		{
			if (listOfGbusAItem != null && listOfGbusAItem.list != null && listOfGbusAItem.list.size() > 0)
			{
				rt = true;
			}
		}// if (MapClient_Setting.mapCategory.equals("gbus"))
		else if (MapClient_Setting.mapCategory.equals("gcensus"))
		{
			if (listOfGcensusAItem != null && listOfGcensusAItem.list != null && listOfGcensusAItem.list.size() > 0)
			{
				rt = true;
			}
		}// if (MapClient_Setting.mapCategory.equals("gcensus"))
		else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory))
		{
			if (listOfGiAItem != null && listOfGiAItem.list != null && listOfGiAItem.list.size() > 0)
			{
				rt = true;
			}
		} // if (check_giCategory(MapClient_Setting.mapCategory))
		
		return rt;
	}//public boolean checkPointListHaveResult()
	
	/**
	 * Reports a background tap only when neither a list item nor an on-screen marker was hit by
	 * the preceding checkPointButtonClicked.
	 */
	private void handle_single_tap()
	{
		if (MapClient_Setting.RootViewSelectedIndex == -1) {
			if (!onScreenButtonClicked) { // click background
				mapClient_Android_Interface.map_tap_one();
			}
		}
		
		// reset
		onScreenButtonClicked = false;
	}//private void handle_single_tap()
	
	
	/**
	 * Ends a pinch by putting the local and global temporary scales back to 1, so later drawing
	 * uses unscaled tiles.
	 */
	private void setPinchFalse() {
		MapClient_Setting.pinch = false;
		tempScale = 1.0f;
		if (MapClient_Setting.tempMapScaleX != 1.0f) MapClient_Setting.tempMapScaleX = 1.0f;
		if (MapClient_Setting.tempMapScaleY != 1.0f) MapClient_Setting.tempMapScaleY = 1.0f;
		MapClient_Setting.tempMapScaleGreenXY = 1.0f;
	}//private void setPinchFalse() {
	

	private void checkAndUpdatePosition_and_downloadMapByImagesStatus() {
		// Records the zoom before checking position; checkPosition runs before the tile download
		// so that downloads use the updated position.
		lastZoomLevel = currentZ;
		checkPosition();
		downloadMapByImagesStatus();
	}//private void checkAndUpdatePosition_and_downloadMapByImagesStatus() {
	
	private void downloadMapByImagesStatus()
	{
		if (move) return;
		
		// Called before the tile loop, so the loop works with whatever it leaves in currentX,
		// currentY and MapTiles.
		handleTileXYZ();
		
		mapImageWaitingDownload = 0;
		
		// When used as a static library, no tiles are requested until the library status reaches
		// finished.
		if (MapClient_Setting.IsUsedAsStaticLibrary && MapClient_Setting.library_status != MapClient_Setting.Library_Status.finished)  return;
		
		for (int i=0; i<MapTiles.length; i++) 
		{
			if (MapTiles[i].updateImage)
			{
				// A pending tile is marked not ready even when it is off-screen and no load is
				// started.
				MapTiles[i].imageReady = false;
				
				// only load tiles that overlap the visible area
				if ((0 - MapClient_Setting.getTileSize() / 2) < MapTiles[i].getX2() &&
						MapClient_Setting.currentWidth > MapTiles[i].getX() &&
						(0 - MapClient_Setting.getTileSize() / 2) < MapTiles[i].getY2() &&
						MapClient_Setting.currentHeight > MapTiles[i].getY())
				{
					MapTiles[i].MapTile_LoadImage(String.format(imageFileURL, currentX[i],
							currentY[i], currentZ), new Point(MapTiles[i].getX(), MapTiles[i].getY()));
					
					
					// Cleared only after a load is requested, so tiles skipped as off-screen stay
					// pending and are loaded on a later pass.
					MapTiles[i].updateImage = false;
				}
			}
		}

	}//private void downloadMapByImagesStatus()
	
	/**
	 * True when the tile lies within one column and one row of the centre tile of
	 * MapClient_Setting, which is the 3 by 3 block around it; only x and y are compared.
	 */
	public boolean checkMapTileOnscreen(int checkingX, int checkingY, int checkingZ)
	{
		if (Math.abs(MapClient_Setting.centerTileX - checkingX) < 2)
		{
			if (Math.abs(MapClient_Setting.centerTileY - checkingY) < 2)
			{
				return true;
			}
		}
		
		return false;
	}//public boolean checkMapTileOnscreen(int checkingX, int checkingY, int checkingZ)

	/**
	 * Sizes the tile grid for the template type (9, 7, 5 or 3 tiles per side) and refreshes the
	 * tile size, pan boundaries and reload distances from the current view size. It then downloads
	 * around pointInit on first setup (newConfig null) or around pointCurrent after a
	 * configuration change. Other template types keep the previous grid settings.
	 */
	public void reloadOrientation(Configuration newConfig)
	{
		if (MapClient_Setting.getTemplateType() == 9) {
			
			defaultGridJump = 9;
			defaultMapNumber = defaultGridJump * defaultGridJump;

			MapClient_Setting.setTileSize((int) ((double)MapClient_Setting.get_tileSize_default() * (double)MapClient_Setting.getTileSizeScaleX()));
			
			bigJump = defaultGridJump * MapClient_Setting.getTileSize();
			
			if (MapTiles == null) {
				MapTiles = new MapTile[defaultMapNumber];
			}

			for (int i = 0; i < defaultMapNumber; i++) {
				// Centres the 9 by 9 grid on the centre tile: index 40 has column 4 and row 4,
				// which gives offset 0 in both axes.
				currentX[i] = (centerTileX - 4) + (i % 9);
				currentY[i] = (centerTileY - 4) + (i / 9);
			}
			
			
		} else if (MapClient_Setting.getTemplateType() == 7) {
			
			defaultGridJump = 7;
			defaultMapNumber = defaultGridJump * defaultGridJump;

			MapClient_Setting.setTileSize((int) ((double)MapClient_Setting.get_tileSize_default() * (double)MapClient_Setting.getTileSizeScaleX()));
			
			bigJump = defaultGridJump * MapClient_Setting.getTileSize();
			
			if (MapTiles == null) {
				MapTiles = new MapTile[defaultMapNumber];
			}

			for (int i = 0; i < defaultMapNumber; i++) {
				// Same layout for a 7 by 7 grid; for example, i = 10 is column 3, row 1, giving
				// (centerTileX, centerTileY - 2).
				currentX[i] = (centerTileX - 3) + (i % defaultGridJump);
				currentY[i] = (centerTileY - 3) + (i / defaultGridJump);
			}
			
			
		}
		else if (MapClient_Setting.getTemplateType() == 5) {
			
			defaultGridJump = 5;
			defaultMapNumber = defaultGridJump * defaultGridJump;

			MapClient_Setting.setTileSize((int) ((double)MapClient_Setting.get_tileSize_default() * (double)MapClient_Setting.getTileSizeScaleX()));
			
			bigJump = defaultGridJump * MapClient_Setting.getTileSize();
			
			if (MapTiles == null) {
				MapTiles = new MapTile[defaultMapNumber];
			}

			for (int i = 0; i < defaultMapNumber; i++) {
				// For a 5 by 5 grid, i = 7 is column 2, row 1, giving (centerTileX, centerTileY -
				// 1).
				currentX[i] = (centerTileX - 2) + (i % defaultGridJump);
				currentY[i] = (centerTileY - 2) + (i / defaultGridJump);
			}
			
			
		}
		else if (MapClient_Setting.getTemplateType() == 3) {
			
			defaultGridJump = 3;
			defaultMapNumber = defaultGridJump * defaultGridJump;

			MapClient_Setting.setTileSize((int) ((double)MapClient_Setting.get_tileSize_default() * (double)MapClient_Setting.getTileSizeScaleX()));
			
			bigJump = defaultGridJump * MapClient_Setting.getTileSize();
			
			if (MapTiles == null) {
				MapTiles = new MapTile[defaultMapNumber];
			}

			for (int i = 0; i < defaultMapNumber; i++) {
				// For a 3 by 3 grid, index 4 is the centre tile and index 0 is one tile up and to
				// the left.
				currentX[i] = (centerTileX - 1) + (i % defaultGridJump);
				currentY[i] = (centerTileY - 1) + (i / defaultGridJump);
			}
			
		}
		
		viewCenterX = MapClient_Setting.currentWidth / 2;
		viewCenterY = MapClient_Setting.currentHeight / 2;
		Distance_In_Pixel_To_Get_New_Data_X = MapClient_Setting.currentWidth/3;
		Distance_In_Pixel_To_Get_New_Data_Y = MapClient_Setting.currentHeight/3;
		// The boundaries add half the grid's overhang on each side. For example, with a 768 pixel
		// grid and a 480 pixel width, the overhang is 144, so east is 624 and west is -144.
		boundaryEast = MapClient_Setting.currentWidth + (bigJump - MapClient_Setting.currentWidth)/2;
		boundarySouth = MapClient_Setting.currentHeight + (bigJump - MapClient_Setting.currentHeight)/2;
		boundaryWest = 0 - (bigJump - MapClient_Setting.currentWidth)/2;
		boundaryNorth = 0 - (bigJump - MapClient_Setting.currentHeight)/2;
		
		// after initialize in orientation size address, it need download image file now.
		
		Log.d("20131122", "20131122 case 1");
		// Nothing is downloaded until the tile source is flagged ready.
		if (mapTileSourceReady) {
			Log.d("20131122", "20131122 case 2");
			if (newConfig == null) {
				
				if (MapClient_Setting.IsUsedAsStaticLibrary) {
					Log.d("20131122", "20131122 case 3");
				} else {
					if (!MapClient_Setting.IsUsedAsStaticLibrary) {
						Log.d("20131122", "20131122 case 4");
						// First setup centres on the initial point; in static library mode this
						// step is left out.
						downloadMapCenterAtXY(pointInit, currentZ, false, true);
					}
				}
				
			}
			else {
				Log.d("20131122", "20131122 case 5");
				// The flag is true only for the length of this download call, so code reached from
				// inside it can tell a reload after a configuration change apart from a normal
				// download.
				justChangedOrientation = true;
				downloadMapCenterAtXY(pointCurrent, currentZ, true, true);
				justChangedOrientation = false;
			}
		}
		
	}//public void reloadOrientation(Configuration newConfig)
	
}// public class MapClientView extends View implements ImageDownloadInterface, XMLDownloadInterface
