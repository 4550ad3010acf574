// Stand-in for the outside library mapsforge 0.3, which no package registry serves. Written from
// this project's callers (activity/MapClient_ZoomMapView_Activity, map/MapquestTileDownloader), not
// from the library; it is not a map renderer.
package org.mapsforge.core;

/**
 * One square map tile in the usual web tiling: at zoom level z the world is 2^z by 2^z tiles,
 * x counted eastwards from 180W and y southwards from about 85N.
 */
public class Tile {
	/** Side length of a tile in pixels. */
	public static final int TILE_SIZE = 256;

	public final long tileX;
	public final long tileY;
	public final byte zoomLevel;

	public Tile(long tileX, long tileY, byte zoomLevel) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.zoomLevel = zoomLevel;
	}
}
