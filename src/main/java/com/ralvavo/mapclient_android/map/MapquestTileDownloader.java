/*
 * Supplies the mapsforge TileDownloader with a fixed host and protocol and a maximum zoom of 18.
 * It builds each tile's PNG path from the tile's zoom level and its X and Y indices.
 */
package com.ralvavo.mapclient_android.map;

import org.mapsforge.android.maps.mapgenerator.tiledownloader.TileDownloader;
import org.mapsforge.core.Tile;

public class MapquestTileDownloader extends TileDownloader {
	private static final String HOST_NAME = "otile1.mqcdn.com";
	private static final String PROTOCOL = "http";
	private static final byte ZOOM_MAX = 18;

	private final StringBuilder stringBuilder = new StringBuilder();

	@Override
	public String getTilePath(Tile tile) {
		// The builder is reused across calls, so it is reset first. For example, zoom 12, x 3000
		// and y 1500 give /tiles/1.0.0/osm/12/3000/1500.png.
		this.stringBuilder.setLength(0);
		this.stringBuilder.append("/tiles/1.0.0/osm/");
		this.stringBuilder.append(tile.zoomLevel);
		this.stringBuilder.append('/');
		this.stringBuilder.append(tile.tileX);
		this.stringBuilder.append('/');
		this.stringBuilder.append(tile.tileY);
		this.stringBuilder.append(".png");
		return this.stringBuilder.toString();
	}

	@Override
	public String getHostName() {
		return HOST_NAME;
	}

	@Override
	public String getProtocol() {
		return PROTOCOL;
	}

	@Override
	public byte getZoomLevelMax() {
		return ZOOM_MAX;
	}
}
