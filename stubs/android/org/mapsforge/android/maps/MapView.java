// Stand-in for the outside library mapsforge 0.3, which no package registry serves. Written from
// this project's callers (activity/MapClient_ZoomMapView_Activity, map/MapquestTileDownloader), not
// from the library; it is not a map renderer.
package org.mapsforge.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.mapsforge.android.maps.mapgenerator.tiledownloader.TileDownloader;
import org.mapsforge.android.maps.overlay.ArrayItemizedOverlay;
import org.mapsforge.core.GeoPoint;
import org.mapsforge.core.Tile;

/**
 * Shows the one tile that holds the map centre, fetched through the TileDownloader, with the
 * centre in the middle of the view, and the overlays' markers on top. It does not pan or zoom.
 */
public class MapView extends View {
	private static final byte DEFAULT_ZOOM_LEVEL = 14;

	private final List<ArrayItemizedOverlay> overlays = new ArrayList<ArrayItemizedOverlay>();
	private TileDownloader tileDownloader = null;
	private GeoPoint center = null;
	private byte zoomLevel = DEFAULT_ZOOM_LEVEL;
	private boolean builtInZoomControls = false;
	private Tile centerTile = null;
	private Bitmap centerTileBitmap = null;
	/** Raised by each new load, so a slow earlier load cannot replace a newer tile. */
	private int loadCounter = 0;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Recorded only: this stand-in draws no zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean builtInZoomControls) {
		this.builtInZoomControls = builtInZoomControls;
	}

	public void setMapGenerator(TileDownloader tileDownloader) {
		this.tileDownloader = tileDownloader;
		loadCenterTile();
	}

	public void setCenter(GeoPoint geoPoint) {
		center = geoPoint;
		loadCenterTile();
	}

	/** The overlays drawn over the map, in drawing order. Add to it to show markers. */
	public List<ArrayItemizedOverlay> getOverlays() {
		return overlays;
	}

	/**
	 * Screen position of a place in this view, or null before a centre is set.
	 */
	public Point toPixels(GeoPoint geoPoint) {
		if (center == null || geoPoint == null)
			return null;
		double dx = pixelX(geoPoint.longitude) - pixelX(center.longitude);
		double dy = pixelY(geoPoint.latitude) - pixelY(center.latitude);
		return new Point((int) Math.round(getWidth() / 2.0 + dx), (int) Math.round(getHeight() / 2.0 + dy));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bitmap = centerTileBitmap;
		Tile tile = centerTile;
		if (bitmap != null && tile != null && center != null) {
			float left = (float) (getWidth() / 2.0 - (pixelX(center.longitude) - tile.tileX * Tile.TILE_SIZE));
			float top = (float) (getHeight() / 2.0 - (pixelY(center.latitude) - tile.tileY * Tile.TILE_SIZE));
			canvas.drawBitmap(bitmap, left, top, null);
		}
		synchronized (overlays) {
			for (ArrayItemizedOverlay overlay : overlays)
				overlay.draw(canvas, this);
		}
	}

	/**
	 * Works out the tile under the centre and fetches it on a worker thread; the view redraws when
	 * it arrives. A failed fetch leaves the plain background.
	 */
	private void loadCenterTile() {
		if (tileDownloader == null || center == null)
			return;
		zoomLevel = (byte) Math.min(DEFAULT_ZOOM_LEVEL, tileDownloader.getZoomLevelMax());
		final Tile tile = new Tile((long) Math.floor(pixelX(center.longitude) / Tile.TILE_SIZE),
				(long) Math.floor(pixelY(center.latitude) / Tile.TILE_SIZE), zoomLevel);
		final String url = tileDownloader.getTileUrl(tile);
		final int load = ++loadCounter;
		centerTile = null;
		centerTileBitmap = null;
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = fetchBitmap(url);
				post(new Runnable() {
					public void run() {
						if (load != loadCounter || bitmap == null)
							return;
						centerTile = tile;
						centerTileBitmap = bitmap;
						invalidate();
					}
				});
			}
		}.start();
	}

	private static Bitmap fetchBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/** Web-mercator pixel x of a longitude at the current zoom level. */
	private double pixelX(double longitude) {
		return (longitude + 180) / 360 * mapSize();
	}

	/** Web-mercator pixel y of a latitude at the current zoom level. */
	private double pixelY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mapSize();
	}

	private double mapSize() {
		return (double) Tile.TILE_SIZE * (1L << zoomLevel);
	}
}
