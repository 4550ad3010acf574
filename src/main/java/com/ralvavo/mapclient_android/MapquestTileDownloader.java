/*
 * Builds mapsforge tile requests to a fixed HTTP host as z/x/y PNG paths, with the zoom level
 * capped at 18.
 */
package com.ralvavo.mapclient_android;

import org.mapsforge.android.maps.mapgenerator.tiledownloader.TileDownloader;
import org.mapsforge.core.Tile;

public class MapquestTileDownloader extends TileDownloader {
    private static final String HOST_NAME = "otile1.mqcdn.com";
    private static final String PROTOCOL = "http";

    private static final byte ZOOM_MAX = 18;

    private final StringBuilder stringBuilder;

    public MapquestTileDownloader() {
        this.stringBuilder = new StringBuilder();
    }

    @Override
    public String getHostName() {
        return MapquestTileDownloader.HOST_NAME;
    }

    @Override
    public String getProtocol() {
        return MapquestTileDownloader.PROTOCOL;
    }

    @Override
    public byte getZoomLevelMax() {
        return MapquestTileDownloader.ZOOM_MAX;
    }

    /**
     * The shared StringBuilder is reset on each call; e.g. zoom 10, x 837, y 446 gives a path
     * ending in /10/837/446.png, which is joined with the protocol and host.
     */
    @Override
    public String getTilePath(Tile tile) {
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
}
