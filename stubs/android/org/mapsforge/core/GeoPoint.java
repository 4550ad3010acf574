// Stand-in for the outside library mapsforge 0.3, which no package registry serves. Written from
// this project's callers (activity/MapClient_ZoomMapView_Activity, map/MapquestTileDownloader), not
// from the library; it is not a map renderer.
package org.mapsforge.core;

/**
 * A geographic position in degrees (WGS84).
 */
public class GeoPoint {
	public final double latitude;
	public final double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
