/*
 * A custom Android map view that holds the map's state: centre point, zoom level, tile array,
 * gesture matrices and point markers. It also receives callbacks from image and XML downloaders.
 * The constructor picks the starting position depending on whether this is the main or the second
 * map, builds the user, GPS and selected markers, sets shared settings and then calls
 * checkAndGetMapSource. The download callbacks share reDrawCounter, and a finished image download
 * also checks the tiles against the current URL pattern before asking for a redraw.
 */
package com.ralvavo.mapclient_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The downloaders report back through the two interfaces, so each callback below runs whenever a
 * tile image or XML request reports progress.
 */
public class MapClientView extends View implements ImageDownloadInterface,
		XMLDownloadInterface 

{

	/**
	 * Gesture mode values; mode starts at 0, which matches NONE.
	 */
	private static final int DRAG = 1;
	private static final int NONE = 0;
	private static final String TAG = "MapClientView";
	private static final int ZOOM = 2;
	private MapTile[] MapTiles;
	public String[] categoryArray;
	private ViewGroup container_passedin;
	private MapTileSource currentMapTileSource;
	public ListOfGbusAItem listOfGbusAItem;
	public List<GbusDItem> listOfGbusDItem;
	public ListOfGcensusAItem listOfGcensusAItem;
	public List<GcensusDItem> listOfGcensusDItem;
	public ListOfGiAItem listOfGiAItem;
	public List<GiDItem> listOfGiDItem;
	public ListOfGlistAItem listOfGlistAItem;
	public List<GlistDItem> listOfGlistDItem;
	public ListOfGlistcisAItem listOfGlistcisAItem;
	public List<GlistcisDItem> listOfGlistcisDItem;
	public ListOfGtranAItem listOfGtranAItem;
	public List<GtranDItem> listOfGtranDItem;
	public ListOfMapScaleAndTileSource listOfMapScaleAndTileSource;
	private Drawable mIcon;
	private float mPosX;
	private float mPosY;
	public DoublePoint pointUser;
	private Matrix usedmatrix = new Matrix();
	private int last_saveMapState_delay = 0;
	private int mapImageWaitingDownload = 0;
	private Point pointMove = new Point(0, 0);
	public int currentZ = 2;
	public int tempZ = 1;
	public DoublePoint pointCurrent = new DoublePoint(0.0, 0.0);
	public DoublePoint pointDown = new DoublePoint(0.0, 0.0);
	public PointF point1 = new PointF();
	public PointF point2 = new PointF();
	public PointF pointEstimatedCenter = new PointF();
	public PointF pointPinchCenter = new PointF();
	private ListOfMapClientSuccess listOfMapClientSuccess = null;
	private boolean bestZoomingJustOnceTime = false;
	private boolean bestZoomingJustOnceTime_Prevent = false;
	/**
	 * The three %d slots are filled, in order, with a tile's x offset, its y offset and the zoom
	 * level when tiles are checked for staleness.
	 */
	public String imageFileURL = "http://maptiles.example/gm/maptile.aspx?x=%d&y=%d&z=%d";
	private DoublePoint pointCenter = new DoublePoint(836195.0, 821952.0);
	private DoublePoint tempPoint = new DoublePoint(836195.0, 821952.0);
	public int viewCenterX = 160;
	public int viewCenterY = 240;
	private double currentDegreeDifferenceX = 0.0;
	private double currentDegreeDifferenceY = 0.0;
	private int centerTileX = 0;
	private int centerTileY = 0;
	/**
	 * Twelve ascending values, identical in the X and Y arrays.
	 */
	public double[] arrayScaleX = { 0.21183, 0.61883, 0.972, 1.53167, 2.51,
			4.49016, 6.86731, 9.50858, 17.1683, 22.4508, 33.8083, 83.1473 };
	public double[] arrayScaleY = { 0.21183, 0.61883, 0.972, 1.53167, 2.51,
			4.49016, 6.86731, 9.50858, 17.1683, 22.4508, 33.8083, 83.1473 };
	/**
	 * Index i pairs currentX[i] with currentY[i], and tile i is checked against that pair, so both
	 * arrays must be at least as long as MapTiles. The first nine pairs walk a 3 by 3 block row by
	 * row, from (-1,-1) to (1,1).
	 */
	private int[] currentX = { -1, 0, 1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1, 0,
			1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1,
			0, 1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1, -1, 0, 1, -1, 0,
			1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1, 0, 1, -1,
			0, 1, -1, 0, 1, -1, 0 };
	private int[] currentY = { -1, -1, -1, 0, 0, 0, 1, 1, 1, -1, -1, -1, 0,
			0, 0, 1, 1, 1, -1, -1, -1, 0, 0, 0, 1, 1, 1, -1, -1, -1, 0, 0, 0,
			1, 1, 1, -1, -1, -1, 0, 0, 0, 1, 1, 1, -1, -1, -1, 0, -1, -1, -1,
			0, 0, 0, 1, 1, 1, -1, -1, -1, 0, 0, 0, 1, 1, 1, -1, -1, -1, 0, 0,
			0, 1, 1, 1, -1, -1, -1, 0, 0 };
	private int defaultGridJump = 3;
	private int defaultMapNumber = 9;
	/**
	 * The boundaries below span 520 - (-200) = 720 east to west and 600 - (-120) = 720 north to
	 * south, the same as bigJump.
	 */
	private int bigJump = 720;
	private int boundaryWest = -200;
	private int boundaryEast = 520;
	private int boundaryNorth = -120;
	private int boundarySouth = 600;
	private int mapImageDownloadedCounter = 0;
	private int boundaryDifferenceX = 0;
	private int boundaryDifferenceY = 0;
	public String displayText = "Welcome";
	public int lastCheckAndUpdatePosition = 0;
	public int lastGetDataPoint = 0;
	public int lastGetDataPoint_ID = 0;
	public String lastGetDataPointPosition = "";
	private Boolean move = false;
	private XMLAsync xmlAsync = new XMLAsync();
	private XMLAsync xmlAsync_mapcounter = new XMLAsync();
	private int previousDiffX = 0;
	private int previousDiffY = 0;
	/**
	 * Net count: raised by AddreDrawCounter, lowered by MinusreDrawCounter and by each finished
	 * image download, with no lower bound.
	 */
	private int reDrawCounter = 0;
	private int Distance_In_Pixel_To_Get_New_Data_X = 120;
	private int Distance_In_Pixel_To_Get_New_Data_Y = 150;
	private boolean justChangedOrientation = false;
	private boolean needCheckAndUpdatePosition = true;
	public boolean mapTileSourceReady = false;
	private boolean getPointDataFaster = true;
	public MapPoint mapPointUser = null;
	public MapPoint mapPointSelected = null;
	public MapPoint mapPointGPS = null;
	private boolean veryCloseXYZ = false;
	private boolean justDoubleTap = false;
	private boolean onScreenButtonClicked = false;
	// if MainOrSecondMap is not true, it's second map.
	private boolean MainOrSecondMap = true;
	private float tempScale = 1.0F;
	private int mapMoveCount = 0;
	private boolean justTwoFingered = false;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	private int mode = 0;
	private PointF start = new PointF();
	private float oldDist = 1.0F;
	private HashMap<String, MapImageDictionary> mapImageDictionary_HashMap = new HashMap<>();
	private Bitmap bitmapIcon = null;
	private Bitmap bitmapIconSelected = null;
	private Paint pointMPaint = new Paint();
	private Bitmap gcensusicon = null;
	private int boardnum = 2;
	/**
	 * Flag 1 is Paint.ANTI_ALIAS_FLAG.
	 */
	Paint pointPaint = new Paint(1);
	float pointTextWidth = 0.0F;
	float pointTextHeight = 0.0F;
	float pointPointX = 0.0F;
	float pointPointY = 0.0F;
	public boolean shareMapTextFlag = false;
	/**
	 * Number format for the device's default locale.
	 */
	NumberFormat defaultFormat = NumberFormat.getInstance();
	Calendar calTouchMapActionUP = null;
	int lastZoomLevel = 0;

	// initialize the map client interface (needed for call back)
	private MapClient_Android_Interface mapClient_Android_Interface;

	public DoublePoint pointInit;

	// initialize the gesture detector variable
	private GestureDetector gestureDetector;

	/**
	 * All three markers are built at the passed point. For the main map the tempPoint field keeps
	 * its default and tempZ stays 1; only the second map takes over the given point and zoom.
	 */
	public MapClientView(Context context,
			MapClient_Android_Interface mapClient_Android_Interface,
			DoublePoint tempPoint, int tempZ, String text, boolean isMainMap) {
		super(context);
		setFocusable(true);
		this.mapClient_Android_Interface = mapClient_Android_Interface;
		MainOrSecondMap = isMainMap;

		// the second map starts at the given position and zoom,
		// the main map only remembers its initial point
		if (!isMainMap) {
			this.tempPoint = tempPoint;
			this.tempZ = tempZ;
		} else {
			pointInit = tempPoint;
		}

		// Touch gestures are passed to GestureListener through this detector.
		gestureDetector = new GestureDetector(context, new GestureListener());

		mapPointUser = new MapPoint(tempPoint,
				Appli.getResourceID("drawable/mgif"), true);
		mapPointGPS = new MapPoint(tempPoint,
				Appli.getResourceID("drawable/map_point_green"), false);

		// the selected point icon follows the library colour, purple by default
		if (MapClient_Setting.Library_Color == null) {
			mapPointSelected = new MapPoint(tempPoint,
					Appli.getResourceID("drawable/map_point_purple"), false);
		} else if (MapClient_Setting.Library_Color.equals("Red")) {
			mapPointSelected = new MapPoint(tempPoint,
					Appli.getResourceID("drawable/map_point_red"), false);
		} else if (MapClient_Setting.Library_Color.equals("Blue")) {
			mapPointSelected = new MapPoint(tempPoint,
					Appli.getResourceID("drawable/map_point_blue"), false);
		} else if (MapClient_Setting.Library_Color.equals("Purple")) {
			mapPointSelected = new MapPoint(tempPoint,
					Appli.getResourceID("drawable/map_point_purple"), false);
		} else if (MapClient_Setting.Library_Color.equals("Green")) {
			mapPointSelected = new MapPoint(tempPoint,
					Appli.getResourceID("drawable/map_point_green"), false);
		} else {
			mapPointSelected = new MapPoint(tempPoint,
					Appli.getResourceID("drawable/map_point_purple"), false);
		}

		// The city is set for both maps, but only the main map resets the shared category. A
		// second map keeps whatever category is already in the static settings.
		MapClient_Setting.setCity("hk");
		if (isMainMap) {
			MapClient_Setting.mapCategory = "maponly";
		}

		// This runs last, so the markers and the city setting already exist when the map source is
		// looked up.
		checkAndGetMapSource();
	}

	/**
	 * For example, with currentZ = 2, tile 0 is compared with the URL built from (-1, -1, 2). A
	 * mismatch sets imageReady to false, while a match leaves the flag as it was, so this step
	 * never marks a tile ready.
	 */
	private void invalidate_and_MapTileValidation() {
		// mark every tile whose url no longer matches the current x y z as not ready
		for (int i = 0; i < MapTiles.length; i++)
			if (!MapTiles[i].currentUrl.equals( String.format(imageFileURL, currentX[i],
					currentY[i], currentZ) ))
				MapTiles[i].imageReady = false;
			
		
		// call invalidate to redraw the map
		invalidate();
	}

	/**
	 * A plain redraw that leaves the tile flags alone, unlike the path taken when a download
	 * finishes.
	 */
	@Override
	public void ImageDownloadInterface_CallMapClientReDraw() {
		// redraw the map

		invalidate();
	}

	@Override
	public void AddreDrawCounter() {
		// plus count of reDrawCounter by 1

		reDrawCounter++;
	}

	@Override
	public void MinusreDrawCounter() {
		// minus count of reDrawCounter by 1

		reDrawCounter--;
	}

	@Override
	public void imageDownloaded_withURL()
	{
		// one download finished: count it and revalidate the tiles before redrawing
		reDrawCounter--;

		// Counts every finished image download for the life of the view; nothing shown here resets
		// it.
		mapImageDownloadedCounter++;

		invalidate_and_MapTileValidation();
	}
}
