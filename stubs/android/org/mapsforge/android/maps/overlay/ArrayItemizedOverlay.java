// Stand-in for the outside library mapsforge 0.3, which no package registry serves. Written from
// this project's callers (activity/MapClient_ZoomMapView_Activity, map/MapquestTileDownloader), not
// from the library; it is not a map renderer.
package org.mapsforge.android.maps.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.mapsforge.android.maps.MapView;

/**
 * A list of places, each drawn with the same marker whose bottom centre sits on the place.
 */
public class ArrayItemizedOverlay {
	private static final int DEFAULT_MARKER_SIZE = 32;

	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ArrayItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	public synchronized void addItem(OverlayItem overlayItem) {
		items.add(overlayItem);
	}

	/**
	 * Draws every item at its screen position on the given map. Called by MapView.onDraw.
	 */
	public synchronized void draw(Canvas canvas, MapView mapView) {
		if (defaultMarker == null)
			return;
		int width = defaultMarker.getIntrinsicWidth() > 0 ? defaultMarker.getIntrinsicWidth() : DEFAULT_MARKER_SIZE;
		int height = defaultMarker.getIntrinsicHeight() > 0 ? defaultMarker.getIntrinsicHeight() : DEFAULT_MARKER_SIZE;
		for (OverlayItem item : items) {
			Point p = mapView.toPixels(item.getPoint());
			if (p == null)
				continue;
			defaultMarker.setBounds(p.x - width / 2, p.y - height, p.x + width / 2, p.y);
			defaultMarker.draw(canvas);
		}
	}
}
