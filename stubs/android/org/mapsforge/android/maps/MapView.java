// Stand-in for the outside library mapsforge 0.3, which no package registry serves. Written from
// this project's callers (activity/MapClient_ZoomMapView_Activity, map/MapquestTileDownloader), not
// from the library; it is not a map renderer.
package org.mapsforge.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.mapsforge.android.maps.mapgenerator.tiledownloader.TileDownloader;
import org.mapsforge.android.maps.overlay.ArrayItemizedOverlay;
import org.mapsforge.core.GeoPoint;
import org.mapsforge.core.Tile;

/**
 * Keeps the map centre in the middle of the view and draws the overlays' markers over a plain
 * background. It fetches and draws no tiles, and does not pan or zoom.
 */
public class MapView extends View {
	private static final byte DEFAULT_ZOOM_LEVEL = 14;

	private final List<ArrayItemizedOverlay> overlays = new ArrayList<ArrayItemizedOverlay>();
	private TileDownloader tileDownloader = null;
	private GeoPoint center = null;
	private byte zoomLevel = DEFAULT_ZOOM_LEVEL;
	private boolean builtInZoomControls = false;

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
		updateZoomLevel();
		invalidate();
	}

	public void setCenter(GeoPoint geoPoint) {
		center = geoPoint;
		invalidate();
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
		synchronized (overlays) {
			for (ArrayItemizedOverlay overlay : overlays)
				overlay.draw(canvas, this);
		}
	}

	/** The zoom level the centre is shown at: the default, or less where the tiles stop sooner. */
	private void updateZoomLevel() {
		if (tileDownloader != null)
			zoomLevel = (byte) Math.min(DEFAULT_ZOOM_LEVEL, tileDownloader.getZoomLevelMax());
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
