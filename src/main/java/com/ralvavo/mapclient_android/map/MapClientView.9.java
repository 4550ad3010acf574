/*
 * Keeps a grid of map tiles positioned around the view centre for a given map coordinate and zoom
 * index, and defers side work through delayed handler messages. downloadMapCenterAtXY either pans
 * the existing tiles by a pixel offset, when the new point is close enough at the same zoom, or
 * recomputes the centre tile indices and lays out every tile afresh, then requests images and data
 * points. checkPosition moves tiles that leave the screen to the opposite side by a fixed pixel
 * jump and grid jump. Gesture callbacks and DelayCallHandler share flags and counters, so a
 * delayed message acts only if nothing newer has been posted since.
 */
package com.ralvavo.mapclient_android.map;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.image.ImageDownloadInterface;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

/*
 * Map view that keeps its map tiles positioned around the view centre,
 * handles taps and double taps, and schedules delayed map and data refreshes
 * through a message handler.
 */
public class MapClientView extends View implements ImageDownloadInterface,
		XMLDownloadInterface {

	/**
	 * Incremented on every recentre. The save message carries this value as text, and the handler
	 * saves only while it still matches, so a burst of recentres within 3000 ms leads to a single
	 * save.
	 */
	private int last_saveMapState_delay = 0;

	/**
	 * Zoom index into arrayScaleX and arrayScaleY, so it must stay within 0..11 because both
	 * arrays have 12 entries.
	 */
	public int currentZ = 2;
	public int tempZ = 1;

	/**
	 * Map coordinate shown at the view centre. It is replaced, not changed in place, on each
	 * recentre, so the copy taken in downloadMapCenterAtXY still holds the previous centre.
	 */
	public DoublePoint pointCurrent = new DoublePoint(0.0d, 0.0d);
	public PointF point1 = new PointF();
	public PointF point2 = new PointF();
	/**
	 * Reference point for tile index 0: the centre tile indices are counted from the pixel offset
	 * between this point and the requested point.
	 */
	private DoublePoint pointCenter = new DoublePoint(836195.0d, 821952.0d);
	public DoublePoint pointUser;
	public int viewCenterX = 160;
	public int viewCenterY = 240;

	private double currentDegreeDifferenceX = 0.0d;
	private double currentDegreeDifferenceY = 0.0d;
	private int centerTileX = 0;
	private int centerTileY = 0;

	/**
	 * Map units per pixel at each zoom index, before the tile size scale is applied. A map
	 * distance divided by an entry gives pixels, so at index 2 a distance of 97.2 units becomes
	 * 100 pixels times getTileSizeScaleX().
	 */
	public double[] arrayScaleX = new double[] { 0.21183d, 0.61883d, 0.972d, 1.53167d,
			2.51d, 4.49016d, 6.86731d, 9.50858d, 17.1683d, 22.4508d, 33.8083d,
			83.1473d };
	public double[] arrayScaleY = new double[] { 0.21183d, 0.61883d, 0.972d, 1.53167d,
			2.51d, 4.49016d, 6.86731d, 9.50858d, 17.1683d, 22.4508d, 33.8083d,
			83.1473d };

	/**
	 * Number of grid columns or rows a recycled tile's index shifts by. It is also the divisor
	 * that splits a tile's array index into column and row during layout.
	 */
	private int defaultGridJump = 3;
	private int defaultMapNumber = 9;
	private int bigJump = 720;
	/**
	 * checkPosition tests a tile against these pixel limits only after pointWithinMap has found
	 * the tile's centre to be off screen.
	 */
	private int boundaryWest = -200;
	private int boundaryEast = 520;
	private int boundaryNorth = -120;
	private int boundarySouth = 600;

	/**
	 * Sequence values compared against the text in delayed messages 0 and 1, so that only the
	 * newest request of each kind runs.
	 */
	public int lastCheckAndUpdatePosition = 0;
	public int lastGetDataPoint = 0;
	public int lastGetDataPoint_ID = 0;
	/**
	 * While true, the delayed position check and the delayed state save are both skipped.
	 */
	private Boolean move = false;
	private int reDrawCounter = 0;

	/**
	 * Slots are filled lazily in downloadMapCenterAtXY. checkPosition does nothing while this
	 * array is null.
	 */
	private MapTile[] MapTiles;

	private boolean needCheckAndUpdatePosition = true;
	public MapPoint mapPointUser = null;

	/**
	 * Set by onDoubleTap and cleared by message 8 or 4. While it is set, the pending single-tap
	 * message does nothing.
	 */
	private boolean justDoubleTap = false;
	private boolean onScreenButtonClicked = false;
	private boolean justTwoFingered = false;

	private MapClient_Android_Interface mapClient_Android_Interface;

	int lastZoomLevel = 0;

	/**
	 * Always returns null, whatever key is given.
	 */
	private Bitmap getCacheMapImage(String str) {
		return null;
	}

	/**
	 * Always returns true, whatever the arguments.
	 */
	private boolean checkWithinScreenUsingPixelXY(int previous_mapTiles_index,
			int i) {
		return true;
	}

	/**
	 * Each tile whose centre is off screen is tested against the four boundaries separately, so a
	 * tile past both east and south moves diagonally. For example, a centre x of 530 is past 520,
	 * so the X index drops by 3, the tile moves 720 px left and it is marked for a new image. Any
	 * exception ends the pass silently.
	 */
	public void checkPosition() {
		try {
			if (this.MapTiles == null) {
				// do nothing
			} else {
				// shift tiles that left the visible area to the opposite side
				for (int i = 0; i < this.MapTiles.length; i++) {
					if (!pointWithinMap(this.MapTiles[i].getCenterX(),
							this.MapTiles[i].getCenterY())) {
						if (this.MapTiles[i].getCenterX() > this.boundaryEast) {
							this.currentX[i] -= this.defaultGridJump;
							this.MapTiles[i].setXY(this.MapTiles[i].getX()
									- this.bigJump, this.MapTiles[i].getY());
							this.MapTiles[i].updateImage = true;
						}
						if (this.MapTiles[i].getCenterY() > this.boundarySouth) {
							this.currentY[i] -= this.defaultGridJump;
							this.MapTiles[i].setXY(this.MapTiles[i].getX(),
									this.MapTiles[i].getY() - this.bigJump);
							this.MapTiles[i].updateImage = true;
						}
						if (this.MapTiles[i].getCenterX() < this.boundaryWest) {
							this.currentX[i] += this.defaultGridJump;
							this.MapTiles[i].setXY(this.MapTiles[i].getX()
									+ this.bigJump, this.MapTiles[i].getY());
							this.MapTiles[i].updateImage = true;
						}
						if (this.MapTiles[i].getCenterY() < this.boundaryNorth) {
							this.currentY[i] += this.defaultGridJump;
							this.MapTiles[i].setXY(this.MapTiles[i].getX(),
									this.MapTiles[i].getY() + this.bigJump);
							this.MapTiles[i].updateImage = true;
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The bounds are inclusive, so a point exactly on the right or bottom edge counts as inside.
	 */
	private boolean pointWithinMap(int x, int y) {
		boolean withinMap = false;
		if (x >= 0 && y >= 0 && x <= MapClient_Setting.currentWidth
				&& y <= MapClient_Setting.currentHeight) {
			withinMap = true;
		}

		return withinMap;
	}

	/**
	 * doAction is passed on to getDataPoint. refreshOnly forces the full rebuild and marks every
	 * tile for a new image.
	 */
	public void downloadMapCenterAtXY(DoublePoint point1, int z, boolean doAction,
			boolean refreshOnly) {

		// check(nearly) whether it is a valid co-ordinate or not
		if (check_valid_map_point(point1) == false) {

			// An invalid point only shows text and returns, before any position or zoom state
			// changes.
			String reference = Appli.getContext().getString(R.id.textViewRef);

			mapClient_Android_Interface.displayText(reference);
			return;
		}

		MapClient_Setting.RootViewSelectedIndex = -1;
		reDrawCounter = 0;
		MapClient_Setting.MapClientSetXYZ_OnceTime = false;

		this.setPinchFalse();

		// Only empty slots get a new MapTile, so existing tiles and their images are reused.
		for (int i = 0; i < this.defaultMapNumber; i++) {
			if (this.MapTiles[i] == null) {
				this.MapTiles[i] = new MapTile(this);
			}

		}

		// A snapshot of the old centre, needed for the pan offset because pointCurrent is replaced
		// below.
		DoublePoint _pointCurrent = new DoublePoint(pointCurrent.x,
				pointCurrent.y);
		// if it is hk map, convert to 80 grid x y.

		DoublePoint newPoint = null;
		if (MapClient_Setting.city == "hk") {
			// decimalLagTo80GridX/Y convert a point only when both components are below 800000,
			// and they take y before x. Larger values are used as given.
			if (point1.x < 800000 && point1.y < 800000) {
				newPoint = new DoublePoint(decimalLagTo80GridX(point1.y,
						point1.x), decimalLagTo80GridY(point1.y, point1.x));
				point1 = newPoint;
			}
		}

		// pointUser, pointCurrent and the user marker each get their own copy of the final point,
		// so later changes to one do not affect the others.
		pointUser = new DoublePoint(point1.x, point1.y);
		this.pointCurrent = new DoublePoint(point1.x, point1.y);
		if (mapPointUser != null) {
			this.mapPointUser.point = new DoublePoint(point1.x, point1.y);
		}

		// call handler save map state
		DelayCallHandler delayCallHandler = new DelayCallHandler();
		String idString = null;
		Message msg = new Message();

		// Each call posts message 6 with the new counter value, three seconds ahead.
		last_saveMapState_delay++;
		idString = java.lang.String.format("%d", last_saveMapState_delay);

		msg.obj = idString;
		msg.arg1 = 6;
		delayCallHandler.sendMessageDelayed(msg, 3000);

		// check whether out of range(within area to avoid redraw)
		if (!refreshOnly
				&& this.currentZ == z
				&& Math.abs(point1.x - _pointCurrent.x) / this.arrayScaleX[this.currentZ] < MapClient_Setting.currentWidth / 2
				&& Math.abs(point1.y - _pointCurrent.y) / this.arrayScaleY[this.currentZ] < MapClient_Setting.currentHeight / 2) {
			// Pan branch. At zoom 2 (0.972 units per pixel) and tile scale 1, a point 97.2 units
			// east and 48.6 north of the old centre gives an offset of (100, -50). Every tile then
			// moves 100 px left and 50 px down. Panning is chosen only when both distances, in
			// unscaled pixels, are under half the screen size.
			Point differencePixel = new Point(0, 0);

			differencePixel = new Point(
					(int) (((point1.x - _pointCurrent.x) / this.arrayScaleX[this.currentZ]) * MapClient_Setting.getTileSizeScaleX()),
					(int) (((_pointCurrent.y - point1.y) / this.arrayScaleY[this.currentZ]) * MapClient_Setting.getTileSizeScaleX()));
			for (MapTile mapTile : this.MapTiles) {
				mapTile.setXY(mapTile.getX() - differencePixel.x, mapTile.getY()
						- differencePixel.y);
			}

			this.checkAndUpdatePosition_and_downloadMapByImagesStatus();

		} else {
			// Rebuild branch: the pixel offset of the requested point from pointCenter. Y is
			// negated because screen y grows downward while map y grows upward.
			this.currentZ = z;
			tempZ = z;
			this.currentDegreeDifferenceX = (this.pointUser.x - this.pointCenter.x)
					/ this.arrayScaleX[this.currentZ] * MapClient_Setting.getTileSizeScaleX();
			this.currentDegreeDifferenceY = (this.pointCenter.y - this.pointUser.y)
					/ this.arrayScaleY[this.currentZ] * MapClient_Setting.getTileSizeScaleY();

			// get central tile X
			double differenceX;
			// Offsets within half a tile of zero map to tile 0, and larger ones round to the
			// nearest tile. With a tile size of 256, an offset of 300 gives (300-128)/256+1, which
			// truncates to 1, leaving a residual of 44. An offset of -300 gives -1 and a residual
			// of -44.
			if (this.currentDegreeDifferenceX > 0 - MapClient_Setting.getTileSize() / 2
					&& this.currentDegreeDifferenceX < MapClient_Setting.getTileSize() / 2) {
				this.centerTileX = 0;
				differenceX = this.currentDegreeDifferenceX;
			} else {
				if (this.currentDegreeDifferenceX >= MapClient_Setting.getTileSize() / 2) {
					this.centerTileX = (int) ((this.currentDegreeDifferenceX
							- MapClient_Setting.getTileSize() / 2) / MapClient_Setting.getTileSize() + 1);
				} else if (this.currentDegreeDifferenceX <= 0 - MapClient_Setting.getTileSize() / 2) {
					this.centerTileX = (int) ((this.currentDegreeDifferenceX
							+ MapClient_Setting.getTileSize() / 2) / MapClient_Setting.getTileSize() - 1);
				}
				differenceX = this.currentDegreeDifferenceX
						- this.centerTileX * MapClient_Setting.getTileSize();
			}
			int differenceXInt = (int) differenceX;

			// get central tile Y
			double differenceY;
			// Same rounding as for X, so the residual Y offset also stays within half a tile of
			// zero.
			if (this.currentDegreeDifferenceY > 0 - MapClient_Setting.getTileSize() / 2
					&& this.currentDegreeDifferenceY < MapClient_Setting.getTileSize() / 2) {
				this.centerTileY = 0;
				differenceY = this.currentDegreeDifferenceY;
			} else {
				if (this.currentDegreeDifferenceY >= MapClient_Setting.getTileSize() / 2) {
					this.centerTileY = ((int) (this.currentDegreeDifferenceY - MapClient_Setting.getTileSize() / 2) / MapClient_Setting.getTileSize()) + 1;
				} else if (this.currentDegreeDifferenceY <= 0 - MapClient_Setting.getTileSize() / 2) {
					this.centerTileY = ((int) (this.currentDegreeDifferenceY + MapClient_Setting.getTileSize() / 2) / MapClient_Setting.getTileSize()) - 1;
				}
				differenceY = this.currentDegreeDifferenceY
						- this.centerTileY * MapClient_Setting.getTileSize();
			}
			int differenceYInt = (int) differenceY;

			// Template type N places tile i at column centreTileX-(N-1)/2 + i%N and row
			// centreTileY-(N-1)/2 + i/N. For type 3 with centre (5,2), i=0 gives (4,1), i=4 gives
			// (5,2) and i=8 gives (6,3).
			if (MapClient_Setting.getTemplateType() == 9) {// 9
				for (int i = 0; i < this.defaultMapNumber; i++) {
					this.currentX[i] = this.centerTileX - 4 + i % 9;
					this.currentY[i] = this.centerTileY - 4 + i / 9;
				}
			} else if (MapClient_Setting.getTemplateType() == 7) { // 7
				for (int i = 0; i < this.defaultMapNumber; i++) {
					this.currentX[i] = this.centerTileX - 3 + i % 7;
					this.currentY[i] = this.centerTileY - 3 + i / 7;
				}
			} else if (MapClient_Setting.getTemplateType() == 5) { // 5
				for (int i = 0; i < this.defaultMapNumber; i++) {
					this.currentX[i] = this.centerTileX - 2 + i % 5;
					this.currentY[i] = this.centerTileY - 2 + i / 5;
				}
			} else if (MapClient_Setting.getTemplateType() == 3) { // 3
				for (int i = 0; i < this.defaultMapNumber; i++) {
					this.currentX[i] = this.centerTileX - 1 + i % 3;
					this.currentY[i] = this.centerTileY - 1 + i / 3;
				}
			}

			// Pixel positions come from the view centre, minus a template-dependent number of
			// tiles, plus column i%defaultGridJump and row i/defaultGridJump in tiles, minus the
			// residual and one more tile. For type 3 with tile 256, centre (160,240) and residual
			// (44,0), tile 4 is set to (-140,-16).
			for (int i = 0; i < this.defaultMapNumber; i++) {
				if (MapClient_Setting.getTemplateType() == 9) {
					this.MapTiles[i].setXY(this.viewCenterX
							- 4
							* MapClient_Setting.getTileSize()
							+ i
							% this.defaultGridJump
							* MapClient_Setting.getTileSize() - differenceXInt
							- MapClient_Setting.getTileSize(), this.viewCenterY
							- 4
							* MapClient_Setting.getTileSize()
							+ i / this.defaultGridJump
							* MapClient_Setting.getTileSize() - differenceYInt
							- MapClient_Setting.getTileSize());
					// With refreshOnly, tiles are marked for new images even if their indices did
					// not change.
					if (refreshOnly) {
						this.MapTiles[i].updateImage = true;
					}
				} else if (MapClient_Setting.getTemplateType() == 7) {
					this.MapTiles[i].setXY(this.viewCenterX
							- 3
							* MapClient_Setting.getTileSize()
							+ i
							% this.defaultGridJump
							* MapClient_Setting.getTileSize() - differenceXInt
							- MapClient_Setting.getTileSize(), this.viewCenterY
							- 3
							* MapClient_Setting.getTileSize()
							+ i / this.defaultGridJump
							* MapClient_Setting.getTileSize() - differenceYInt
							- MapClient_Setting.getTileSize());
					if (refreshOnly) {
						this.MapTiles[i].updateImage = true;
					}
				} else if (MapClient_Setting.getTemplateType() == 5) {
					this.MapTiles[i].setXY(this.viewCenterX
							- 2
							* MapClient_Setting.getTileSize()
							+ i
							% this.defaultGridJump
							* MapClient_Setting.getTileSize() - differenceXInt
							- MapClient_Setting.getTileSize(), this.viewCenterY
							- 2
							* MapClient_Setting.getTileSize()
							+ i / this.defaultGridJump
							* MapClient_Setting.getTileSize() - differenceYInt
							- MapClient_Setting.getTileSize());
					if (refreshOnly) {
						this.MapTiles[i].updateImage = true;
					}
				} else if (MapClient_Setting.getTemplateType() == 3) {
					this.MapTiles[i].setXY(this.viewCenterX
							- MapClient_Setting.getTileSize()
							+ i
							% this.defaultGridJump
							* MapClient_Setting.getTileSize() - differenceXInt
							- MapClient_Setting.getTileSize(), this.viewCenterY
							- MapClient_Setting.getTileSize()
							+ i / this.defaultGridJump
							* MapClient_Setting.getTileSize() - differenceYInt
							- MapClient_Setting.getTileSize());
					if (refreshOnly) {
						this.MapTiles[i].updateImage = true;
					}
				}
			}
			// mapcounter_add(1) runs only when the new zoom index is below 3 and lastZoomLevel is
			// above 2.
			if (this.currentZ < 3 && this.lastZoomLevel > 2) {
				this.mapcounter_add(1);
			}

			// Images are requested only after every tile's position and indices are set; data
			// points are fetched after that.
			this.downloadMapByImagesStatus();

			// get data point
			this.getDataPoint(doAction, true);

		}
	}

	/**
	 * True while reDrawCounter is under 50; the counter is reset to 0 on every recentre.
	 */
	public boolean checkMapTileThreadOK() {
		return reDrawCounter < 50;
	}

	/**
	 * Every callback returns true, so the gesture detector treats each event as consumed.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			try {
				// Set first so that the single-tap message posted 400 ms earlier is ignored.
				// Message 8 clears the flag again after 500 ms.
				justDoubleTap = true;
				DelayCallHandler delayCallHandler = new DelayCallHandler();
				Message msg = new Message();

				msg.arg1 = 8;
				delayCallHandler.sendMessageDelayed(msg, 500);

				// Recentres on the tapped point at currentZ-1. With the centre at (160,240), a tap
				// at (260,240), zoom 2 and tile scale 1 moves the map x by 100×0.972 = 97.2 units.
				// Screen y is subtracted because the map y axis points up.
				if (currentZ > MapClient_Setting.map_lowest_zoom) {
					Point differencePixel = new Point(0, 0);

					differencePixel = new Point((int) (e.getX() - viewCenterX),
							(int) (e.getY() - viewCenterY));
					// The user marker is hidden during the recentre and shown again afterwards.
					mapPointUser.show = false;

					mapClient_Android_Interface.map_double_tap(new Point(0
							- differencePixel.x, 0 - differencePixel.y));

					downloadMapCenterAtXY(
							new DoublePoint(
									pointCurrent.x + (e.getX() - viewCenterX)
											* arrayScaleX[currentZ]
											/ MapClient_Setting.getTileSizeScaleX(),
									pointCurrent.y - (e.getY() - viewCenterY)
											* arrayScaleY[currentZ]
											/ MapClient_Setting.getTileSizeScaleY()),
							currentZ - 1, false, true);
					mapPointUser.show = true;
				} else if (currentZ == MapClient_Setting.map_lowest_zoom) {
					downloadMapCenterAtXY(
							new DoublePoint(
									pointCurrent.x + (e.getX() - viewCenterX)
											* arrayScaleX[currentZ]
											/ MapClient_Setting.getTileSizeScaleX(),
									pointCurrent.y - (e.getY() - viewCenterY)
											* arrayScaleY[currentZ]
											/ MapClient_Setting.getTileSizeScaleY()),
							currentZ, false, true);
				}

				// These run after either branch, including when neither zoom condition held.
				removeDItem();
				getDataPoint_delay_anyway();
			} catch (Exception err) {

			}

			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			try {
				// Handling is deferred by 400 ms through message 3, so a double tap or two-finger
				// gesture in that window can cancel it.
				justDoubleTap = false;
				DelayCallHandler delayCallHandler = new DelayCallHandler();
				Message msg = new Message();

				msg.arg1 = 3;
				delayCallHandler.sendMessageDelayed(msg, 400);
			} catch (Exception err) {

			}

			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {

			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {

			return true;
		}
	}

	/**
	 * arg1 selects the action. A new handler is created for each message and bound to the calling
	 * thread's Looper. Any exception, such as a parse failure of msg.obj, is swallowed.
	 */
	class DelayCallHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// process incoming messages here

			try {

				// Acts only if the message's id equals lastCheckAndUpdatePosition and the map is
				// not moving; stale ids are dropped. The flag is reset to true after every
				// matching check.
				if (msg.arg1 == 0) { // check have any move or not
										// check last number with last check, and check whether the map is still
										// moving or not
					if (Integer.parseInt((String) msg.obj) == lastCheckAndUpdatePosition
							&& move == false) {
						if (needCheckAndUpdatePosition) {
							checkAndUpdatePosition_and_downloadMapByImagesStatus();
						}

						needCheckAndUpdatePosition = true;
					}
				} else if (msg.arg1 == 1) { // getDataPoint_delay
					// Only the newest delayed request fetches data, and its id is recorded in
					// lastGetDataPoint_ID first.
					if (Integer.parseInt((String) msg.obj) == lastGetDataPoint) {
						lastGetDataPoint_ID = lastGetDataPoint;
						getDataPoint(false, true);
					}
				} else if (msg.arg1 == 2) { // mapSetToolbar1__delay
					mapClient_Android_Interface.mapSetToolbar1();
				} else if (msg.arg1 == 3) { // single tap
					// After a two-finger gesture, one single tap is dropped and the flag is
					// cleared. After a double tap, justDoubleTap stays set until message 8 or 4
					// clears it.
					if (justDoubleTap || justTwoFingered) {
						justTwoFingered = false;
					} else {
						handle_single_tap();
					}
				} else if (msg.arg1 == 4) { // unlock map option menu
					justDoubleTap = false;
					onScreenButtonClicked = false;
				} else if (msg.arg1 == 5) {
					getDataPoint(true, true);
				} else if (msg.arg1 == 6) { // save map state handler
					// Compares the id text against the current counter, so only the last of
					// several quick recentres saves the state.
					if (java.lang.String.format("%d", last_saveMapState_delay)
							.equals((String) msg.obj) && move == false) {
						mapClient_Android_Interface.saveMapState("MapClientView");

						boolean isSDPresent = MapClient_Setting.isSDPresent;
					}
				} else if (msg.arg1 == 7) { // check display map cache or not
					// The cache display decision is skipped while a double tap is in progress.
					if (!justDoubleTap) {
						mapClient_Android_Interface.mapCache_display_or_not(false);
					}
				} else if (msg.arg1 == 8) { // unlock map double tap
					justDoubleTap = false;
				} else if (msg.arg1 == 9) { // get x y by type code
					GetXYByTypeCode();
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Adds nothing to Handler.
	 */
	class LogHandler extends Handler {
	}

	private void imageLoadedCheck() {

	}

	private void saveMapImage() {
	}
}
