/*
 * Keeps a 3×3 grid of map tiles positioned around a map coordinate and shifts, recycles and
 * reloads them as the user recentres or zooms. downloadMapCenterAtXY is the main entry: it either
 * slides the existing tiles or rebuilds the whole grid from the centre's offset to pointCenter.
 * checkPosition wraps tiles that drift off screen to the far side and shifts their grid indices.
 * Gestures and later work go through DelayCallHandler messages, picked by arg1. Counters such as
 * last_saveMapState_delay make sure a delayed message only acts if no newer request has been sent
 * since.
 */
package com.ralvavo.mapclient_android;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MapClientView extends View implements ImageDownloadInterface,
		XMLDownloadInterface {

	/**
	 * Rises on each downloadMapCenterAtXY call; a delayed save message acts only if the number it
	 * carries still equals this value.
	 */
	private int last_saveMapState_delay = 0;
	public int currentZ = 2;
	/**
	 * Starts one level below currentZ, so 1 with the default zoom of 2.
	 */
	public int tempZ = currentZ-1;

	public DoublePoint pointUser;
	public DoublePoint pointCurrent = new DoublePoint(0, 0);
	public PointF point1 = new PointF();
	public PointF point2 = new PointF();

	/**
	 * Origin for pixel offsets: the gap from pointUser to this point, divided by the zoom's scale,
	 * gives the tile index and in-tile offset during a full relayout.
	 */
	private DoublePoint pointCenter = new DoublePoint(836195, 821952);
	public int viewCenterX = 160;
	public int viewCenterY = 240;
	private double currentDegreeDifferenceX = 0;// difference between pointUser and pointCenter
	private double currentDegreeDifferenceY = 0;
	private int centerTileX = 0;
	private int centerTileY = 0;

	/**
	 * Map units per pixel for each zoom level, indexed by currentZ; there are 12 entries, so zoom
	 * values run 0 to 11. A lower index gives a smaller scale, so decreasing currentZ zooms in.
	 */
	public double[] arrayScaleX = { 0.211830, 0.618830, 0.972000, 1.531670,
			2.510000, 4.490160, 6.867310, 9.508580, 17.168300, 22.450800,
			33.808300, 83.147300 };
	public double[] arrayScaleY = { 0.211830, 0.618830, 0.972000, 1.531670,
			2.510000, 4.490160, 6.867310, 9.508580, 17.168300, 22.450800,
			33.808300, 83.147300 };
	private int defaultGridJump = 3;
	/**
	 * 3 × 3 = 9 tiles, the size of every loop over MapTiles and the grid index arrays.
	 */
	private int defaultMapNumber = defaultGridJump * defaultGridJump;
	/**
	 * Equals defaultGridJump times 240 pixels, and also the width of the west–east (-200 to 520)
	 * and north–south (-120 to 600) bands, so a recycled tile lands exactly one grid width away.
	 */
	private int bigJump = 720;

	private MapTile[] MapTiles;

	private int boundaryWest = -200;
	private int boundaryEast = 520;
	private int boundaryNorth = -120;
	private int boundarySouth = 600;

	public int lastCheckAndUpdatePosition = 0; // counter variable
	public int lastGetDataPoint = 0;
	public int lastGetDataPoint_ID = 0;
	private Boolean move = false;
	private int reDrawCounter = 0;
	private boolean needCheckAndUpdatePosition = true;
	public MapPoint mapPointUser = null;
	private boolean justDoubleTap = false;
	private boolean onScreenButtonClicked = false;
	private boolean justTwoFingered = false;
	int lastZoomLevel = 0;

	private MapClient_Android_Interface mapClient_Android_Interface;

	public void downloadMapCenterAtXY(DoublePoint point, int zoom, boolean activeFloor, boolean isNormalLoad) {
		// Invalid points stop the call here, before any state is reset or a save is scheduled.
		if (check_valid_map_point(point)){
			// continue
		} else {
			// show a message to indicate the point is invalid
			mapClient_Android_Interface.displayText(Appli.getContext().getString(R.string.MapClient_InvalidPoint));
			return;
		}

		MapClient_Setting.RootViewSelectedIndex = -1;
		reDrawCounter = 0;
		MapClient_Setting.MapClientSetXYZ_OnceTime = false;
		DelayCallHandler d;
		Message msg;
		setPinchFalse();
		for (int i = 0; i < defaultMapNumber; i++) {
			// Creates tiles lazily, so the first call fills the array and later calls reuse the
			// same tiles.
			if(MapTiles[i] == null)
				MapTiles[i] = new MapTile(this);
		}

		DoublePoint LagLng = new DoublePoint(point.x, point.y);
		// Copies the old centre before pointCurrent is replaced below, because the shift test
		// needs the distance moved.
		DoublePoint temppointCurrent = new DoublePoint(pointCurrent.x, pointCurrent.y);

		// hong kong option, convert latitude/longitude input to grid coordinates
		if ("hk".equals(MapClient_Setting.city))
		{
			// Only values below 800000 on both axes are treated as latitude/longitude and
			// converted; larger values are taken to be grid coordinates already.
			if (point.x < 800000.0 && point.y < 800000.0) {
				LagLng = new DoublePoint(decimalLagTo80GridX(point.y, point.x), decimalLagTo80GridY(point.y, point.x));
			}
		}

		pointUser = new DoublePoint(LagLng.x, LagLng.y);
		pointCurrent = new DoublePoint(LagLng.x, LagLng.y);

		if (mapPointUser != null) {
			mapPointUser.point = new DoublePoint(LagLng.x, LagLng.y);
		}

		// save the map state after a delay
		d = new DelayCallHandler();
		msg = new Message();
		// Each call sends a new number, so a 3-second save queued by an earlier call sees a
		// mismatch in handler case 6 and is dropped. Example: two calls 1 s apart send "1" and
		// "2", and only the second one saves.
		this.last_saveMapState_delay++;
		msg.obj = String.format("%d", this.last_saveMapState_delay);
		msg.arg1 = 6;
		d.sendMessageDelayed(msg, 3000);

		Point midpoint = new Point(0, 0);
		/* same zoom and the new centre is close: shift the current tiles only */
		if (isNormalLoad == false && this.currentZ == zoom
				&& (Math.abs(LagLng.x - temppointCurrent.x)
						/ arrayScaleX[this.currentZ])
				< ((MapClient_Setting.currentWidth) / 2)
				&& (Math.abs(LagLng.y - temppointCurrent.y)
						/ arrayScaleY[this.currentZ])
				< ((MapClient_Setting.currentHeight) / 2)) {

			// Y is subtracted the other way round because map y grows upward while screen y grows
			// downward.
			midpoint.set((int) (((LagLng.x - temppointCurrent.x) / arrayScaleX[this.currentZ]) *
					MapClient_Setting.getTileSizeScaleX()),
					(int) (((temppointCurrent.y - LagLng.y) / arrayScaleY[this.currentZ]) *
							MapClient_Setting.getTileSizeScaleY()));

			/* move all the MapTiles images */
			for (MapTile mapItem : MapTiles) {
				mapItem.setXY(mapItem.getX() - midpoint.x, mapItem.getY() - midpoint.y);
			}
			checkAndUpdatePosition_and_downloadMapByImagesStatus();
		} else { // recalculate the whole layout
			this.currentZ = zoom;
			this.tempZ = zoom;
			// pixel offset between pointUser and pointCenter
			currentDegreeDifferenceX = ((pointUser.x - pointCenter.x) /
					arrayScaleX[this.currentZ]) * MapClient_Setting.getTileSizeScaleX();
			currentDegreeDifferenceY = ((pointCenter.y - pointUser.y) /
					arrayScaleY[this.currentZ]) * MapClient_Setting.getTileSizeScaleY();

			// offset of the centre inside its tile
			int nextX;
			// Offsets within half a tile of the origin keep centre tile 0. Otherwise the tile
			// index rounds to the nearest tile. Example with a tile size of 256 and an offset of
			// 300: (300 - 128) / 256 + 1 = 1.67, which truncates to 1, and nextX = 300 - 256 = 44.
			// An offset of -300 gives -1 and nextX = -44.
			if (currentDegreeDifferenceX > -(MapClient_Setting.getTileSize() / 2) && 
					currentDegreeDifferenceX < (MapClient_Setting.getTileSize() / 2)) {
				centerTileX = 0;
				nextX = (int)(currentDegreeDifferenceX);
			}
			else {
				if (currentDegreeDifferenceX >= (MapClient_Setting.getTileSize() / 2)) {
					centerTileX = (int)( (currentDegreeDifferenceX - (MapClient_Setting.getTileSize() / 2))
							/ MapClient_Setting.getTileSize() + 1);
				}
				else if (currentDegreeDifferenceX <= (0-MapClient_Setting.getTileSize() / 2)) {
					centerTileX = (int)( (currentDegreeDifferenceX + (MapClient_Setting.getTileSize() / 2))
							/ MapClient_Setting.getTileSize() - 1);
				}
				nextX = (int)(currentDegreeDifferenceX - (centerTileX * MapClient_Setting.getTileSize()));
			}

			int nextY;
			if (currentDegreeDifferenceY > 0-MapClient_Setting.getTileSize()/2 && 
							currentDegreeDifferenceY < MapClient_Setting.getTileSize()/2) {
				centerTileY = 0;
				nextY = (int)(currentDegreeDifferenceY);
			}
			else {
				if (currentDegreeDifferenceY >= MapClient_Setting.getTileSize()/2) {
					// Same rounding as the X case. The cast here applies to the shifted difference
					// before dividing, not to the whole quotient.
					centerTileY = (int)(currentDegreeDifferenceY - (MapClient_Setting.getTileSize()/2))
							/ MapClient_Setting.getTileSize() + 1;
				}
				else if (currentDegreeDifferenceY <= 0-MapClient_Setting.getTileSize()/2) {
					centerTileY = (int)(currentDegreeDifferenceY + (MapClient_Setting.getTileSize()/2))
							/ MapClient_Setting.getTileSize() - 1;
				}
				nextY = (int)(currentDegreeDifferenceY - (centerTileY * MapClient_Setting.getTileSize()));
			}

			// tile grid indices around the centre tile
			int i;
			// Each tile index i has a column of i % defaultGridJump and a row of i / defaultGridJump.
			// For template type N these are offset by (N-1)/2, matching the pixel layout below.
			if(MapClient_Setting.getTemplateType() == 9) {
				for(i=0; i<defaultMapNumber; i++) {
					currentX[i] = centerTileX -4 + i % defaultGridJump;
					currentY[i] = centerTileY -4 + i / defaultGridJump;
				}
			} else if (MapClient_Setting.getTemplateType() == 7) {
					for(i=0; i<defaultMapNumber; i++) {
						currentX[i] = centerTileX -3 + i % defaultGridJump;
						currentY[i] = centerTileY -3 + i / defaultGridJump;
					}
			} else if (MapClient_Setting.getTemplateType() == 5) {
				for(i=0; i<defaultMapNumber; i++) {
					currentX[i] = centerTileX -2 + i % defaultGridJump;
					currentY[i] = centerTileY -2 + i / defaultGridJump;
				}
			} else if (MapClient_Setting.getTemplateType() == 3) {
				for(i=0; i<defaultMapNumber; i++) {
					currentX[i] = centerTileX -1 + i % 3;
					currentY[i] = centerTileY -1 + i / 3;
				}
			}

			for (i = 0; i < defaultMapNumber; i++) {
				if(MapClient_Setting.getTemplateType() == 9) {
					// Screen x is viewCenterX, minus the template offset in tiles, plus the column
					// times the tile size, minus nextX, minus one more tile. Example for template
					// 3 with a tile size of 256 and nextX = 44: columns 0, 1 and 2 get x = -396,
					// -140 and 116.
					MapTiles[i].setXY(
							viewCenterX - MapClient_Setting.getTileSize() * 4 +
									MapClient_Setting.getTileSize() * (i % defaultGridJump) - nextX - MapClient_Setting.getTileSize(),
							viewCenterY - MapClient_Setting.getTileSize() * 4 + 
									MapClient_Setting.getTileSize() * (i / defaultGridJump) - nextY - MapClient_Setting.getTileSize());
					// Only a normal load marks every tile for a fresh image; other rebuilds keep
					// the current bitmaps.
					if (isNormalLoad == true) {
						MapTiles[i].updateImage = true;
					}
				} else if (MapClient_Setting.getTemplateType() == 7) {
					MapTiles[i].setXY(
							viewCenterX - MapClient_Setting.getTileSize() * 3 + 
									MapClient_Setting.getTileSize() * (i % defaultGridJump) - nextX - MapClient_Setting.getTileSize(), 
							viewCenterY - MapClient_Setting.getTileSize() * 3 + 
									MapClient_Setting.getTileSize() * (i / defaultGridJump) - nextY - MapClient_Setting.getTileSize());
					if (isNormalLoad == true) {
						MapTiles[i].updateImage = true;
					}
				} else if (MapClient_Setting.getTemplateType() == 5) {
					MapTiles[i].setXY(
							viewCenterX - MapClient_Setting.getTileSize() * 2 + 
									MapClient_Setting.getTileSize() * (i % defaultGridJump) - nextX - MapClient_Setting.getTileSize(), 
							viewCenterY - MapClient_Setting.getTileSize() * 2 + 
									MapClient_Setting.getTileSize() * (i / defaultGridJump) - nextY - MapClient_Setting.getTileSize());
					if (isNormalLoad == true) {
						MapTiles[i].updateImage = true;
					}
				} else if (MapClient_Setting.getTemplateType() == 3) {
					MapTiles[i].setXY(
							viewCenterX - MapClient_Setting.getTileSize() + 
									MapClient_Setting.getTileSize() * (i % defaultGridJump) - nextX - MapClient_Setting.getTileSize(), 
							viewCenterY - MapClient_Setting.getTileSize() + 
									MapClient_Setting.getTileSize() * (i / defaultGridJump) - nextY - MapClient_Setting.getTileSize());
					if (isNormalLoad == true) {
						MapTiles[i].updateImage = true;
					}
				}
			}

			// Counts a move from a zoom above 2 to one below 3. lastZoomLevel is not changed in
			// this method.
			if (this.currentZ < 3 && this.lastZoomLevel > 2) {
				this.mapcounter_add(1);
			}
			// Tile downloads start before data points are requested, and both happen only on the
			// rebuild path.
			downloadMapByImagesStatus();
			getDataPoint(activeFloor, true);
		}
	}

	// move tiles that left the visible area to the opposite side
	public void checkPosition() {
		// Any exception thrown while repositioning is caught and dropped, so a bad tile does not
		// stop the caller.
		try {
			if (MapTiles != null) {
				for (int i = 0; i < MapTiles.length; i++) {
					// Tiles whose centre is still on screen are never moved. Off-screen tiles move
					// only once past the wider boundary band, so a tile just outside the screen
					// edge stays where it is. Each axis is tested separately, so a corner tile can
					// jump both ways in one pass.
					if (!pointWithinMap(MapTiles[i].getCenterX(), MapTiles[i].getCenterY())) {
						if (MapTiles[i].getCenterX() > boundaryEast) {
							// Moving left by bigJump is three tile columns in pixels, so the
							// column index drops by defaultGridJump to match, and the tile is
							// marked to load its new image.
							currentX[i] -= defaultGridJump;
							MapTiles[i].setXY(MapTiles[i].getX() - bigJump, MapTiles[i].getY());
							MapTiles[i].updateImage = true;
						}
						if (MapTiles[i].getCenterY() > boundarySouth) {
							currentY[i] -= defaultGridJump;
							MapTiles[i].setXY(MapTiles[i].getX(), MapTiles[i].getY() - bigJump);
							MapTiles[i].updateImage = true;
						}
						if (MapTiles[i].getCenterX() < boundaryWest) {
							currentX[i] += defaultGridJump;
							MapTiles[i].setXY(MapTiles[i].getX() + bigJump, MapTiles[i].getY());
							MapTiles[i].updateImage = true;
						}
						if (MapTiles[i].getCenterY() < boundaryNorth) {
							currentY[i] += defaultGridJump;
							MapTiles[i].setXY(MapTiles[i].getX(), MapTiles[i].getY() + bigJump);
							MapTiles[i].updateImage = true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private boolean pointWithinMap(int centerX, int centerY) {
		// pixel coordinate
		if (centerX < 0 || centerY < 0 ||
				centerX > MapClient_Setting.currentWidth ||
				centerY > MapClient_Setting.currentHeight)
			return false;
		else
			return true;
	}

	private void imageLoadedCheck() {
	}

	private void saveMapImage() {
	}

	// the tile thread is considered healthy below 50 redraws
	public boolean checkMapTileThreadOK() {
		// reDrawCounter is reset to 0 by downloadMapCenterAtXY, so a new load restores the healthy
		// state.
		return (reDrawCounter) < 50 ? true : false;
	}

	private boolean checkWithinScreenUsingPixelXY(
			int bitmapOrgWidth, int bitmapOrgHeight) {
		return true;
	}

	private Bitmap getCacheMapImage(String s) {
		return null;
	}

	
	// handle onDoubleTap
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			try {
				// Raised before the delayed single-tap check (arg1 3, 400 ms) runs, which
				// suppresses that tap. Message 8 clears the flag 500 ms later.
				justDoubleTap = true;
				DelayCallHandler d = new DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 8;
				d.sendMessageDelayed(msg, 500);

				// Zooms in only while above the lowest zoom; at the lowest zoom it only recentres,
				// and below it nothing is loaded.
				if (currentZ > MapClient_Setting.map_lowest_zoom) {
					Point midpoint = new Point(0, 0);

					midpoint.set((int)(e.getX() - viewCenterX), (int)(e.getY() - viewCenterY));

					// mapPointUser must be non-null here; if it is null, the exception is caught
					// and the rest of the handler, including removeDItem, is skipped.
					mapPointUser.show = false;

					mapClient_Android_Interface.map_double_tap(
							new Point(0 - midpoint.x, 0 - midpoint.y));

					// zoom in one level centred on the tapped position
					downloadMapCenterAtXY(new DoublePoint(
							pointCurrent.x + (e.getX() - viewCenterX) * arrayScaleX[currentZ] / MapClient_Setting.getTileSizeScaleX(),
							pointCurrent.y - (e.getY() - viewCenterY) * arrayScaleY[currentZ] / MapClient_Setting.getTileSizeScaleY()
									),
							currentZ - 1, false, true);
					mapPointUser.show = true;

				} else if (currentZ == MapClient_Setting.map_lowest_zoom) {
					// already at the closest zoom: only recentre
					downloadMapCenterAtXY(new DoublePoint(
							pointCurrent.x + (e.getX() - viewCenterX) * arrayScaleX[currentZ] / MapClient_Setting.getTileSizeScaleX(),
							pointCurrent.y - (e.getY() - viewCenterY) * arrayScaleY[currentZ] / MapClient_Setting.getTileSizeScaleY()
									),
							currentZ, false, true);

				}

				removeDItem();
				getDataPoint_delay_anyway();

			} catch (Exception e2) {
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

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			try {
				// The single tap is handled 400 ms later through message 3, only if no double tap
				// or two-finger gesture sets its flag during that time.
				justDoubleTap = false;
				DelayCallHandler d = new DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 3;
				d.sendMessageDelayed(msg, 400);
			} catch (Exception e2) {
			}

			return true;
		}
	}

	class LogHandler extends Handler {
	}

	// handles the delayed calls, selected by msg.arg1
	class DelayCallHandler extends Handler {
		public void handleMessage(Message msg) {
			try {
				if (msg.arg1 == 0) {
					// msg.obj carries the counter value as a string; only the newest request, sent
					// while not moving, triggers the update. needCheckAndUpdatePosition is then
					// reset to true in either case.
					if (Integer.parseInt((String) msg.obj) == lastCheckAndUpdatePosition
							&& move == false) {
						if (needCheckAndUpdatePosition)
							checkAndUpdatePosition_and_downloadMapByImagesStatus();

						needCheckAndUpdatePosition = true;
					}
				} else if (msg.arg1 == 1) {
					// Acts only if no newer data request was sent since this one, and records
					// which request was served in lastGetDataPoint_ID.
					if (Integer.parseInt((String) msg.obj) == lastGetDataPoint){
						lastGetDataPoint_ID = lastGetDataPoint;
						getDataPoint(false, true);
					} }

				else if (msg.arg1 == 2) {
					mapClient_Android_Interface.mapSetToolbar1();
				}

				// single tap, unless a double tap or two-finger gesture happened meanwhile
				else if (msg.arg1 == 3) {
					if (justDoubleTap == false && justTwoFingered == false) {
						handle_single_tap();
					} else {
						// A suppressed tap clears the two-finger flag but leaves justDoubleTap for
						// message 8 to clear.
						justTwoFingered = false;
					}
				}

				else if (msg.arg1 == 4) {
					justDoubleTap = false;
					onScreenButtonClicked = false;
				}

				else if (msg.arg1 == 5) {
					getDataPoint(true, true);
				}

				// save the map centre position
				else if (msg.arg1 == 6) {
					// Matches the string form of the counter, so only the last save scheduled by
					// downloadMapCenterAtXY fires, and only when the map is not moving.
					if (String.format("%d", last_saveMapState_delay).equals(
							(String) msg.obj) && move == false) {
						mapClient_Android_Interface.saveMapState("MapClientView");

						if (MapClient_Setting.isSDPresent) {
						}
					}
				} else if (msg.arg1 == 7) {
					// Cache display is turned off unless a double tap is still in progress.
					if (!justDoubleTap)
						mapClient_Android_Interface.mapCache_display_or_not(false);
				} else if (msg.arg1 == 8) {
					justDoubleTap = false;
				} else if (msg.arg1 == 9) {
					GetXYByTypeCode();
				}
			} catch (Exception e) {
			}
		}
	};

}
