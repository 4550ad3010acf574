// Stand-in for the outside library mapsforge 0.3, which no package registry serves. Written from
// this project's callers (activity/MapClient_ZoomMapView_Activity, map/MapquestTileDownloader), not
// from the library; it is not a map renderer.
package org.mapsforge.android.maps.mapgenerator.tiledownloader;

import org.mapsforge.core.Tile;

/**
 * Names where the tiles of one tile server are found. Subclasses give the protocol, host and
 * per-tile path; getTileUrl joins them.
 */
public abstract class TileDownloader {
	public abstract String getHostName();

	public abstract String getProtocol();

	/** The path part of the tile's URL, starting with "/". */
	public abstract String getTilePath(Tile tile);

	/** The highest zoom level the server has tiles for. */
	public abstract byte getZoomLevelMax();

	/**
	 * For example "http" + "otile1.mqcdn.com" + "/tiles/1.0.0/osm/12/3345/1785.png" gives
	 * "http://otile1.mqcdn.com/tiles/1.0.0/osm/12/3345/1785.png".
	 */
	public String getTileUrl(Tile tile) {
		return getProtocol() + "://" + getHostName() + getTilePath(tile);
	}
}
