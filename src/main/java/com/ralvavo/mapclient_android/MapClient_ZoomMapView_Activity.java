/*
 * Shows a mapsforge MapView whose tiles come from an HTTP tile server through the nested
 * downloader, centred on a fixed coordinate with one marker overlay at the same spot. onCreate
 * builds the view, attaches the tile generator and the overlay, and then sets the view as content.
 * The downloader turns each tile's zoom level and x/y indices into a request path.
 */
package com.ralvavo.mapclient_android;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

import org.mapsforge.android.maps.MapActivity;
import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.mapgenerator.tiledownloader.TileDownloader;
import org.mapsforge.android.maps.overlay.ArrayItemizedOverlay;
import org.mapsforge.android.maps.overlay.OverlayItem;
import org.mapsforge.core.GeoPoint;
import org.mapsforge.core.Tile;

public class MapClient_ZoomMapView_Activity extends MapActivity
{
	 private static final File MAP_FILE = new File(Environment.getExternalStorageDirectory().getPath(), "Download/china.map");

	    @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);

	        MapView mapView = new MapView(this);
	        mapView.setClickable(true);
	        mapView.setBuiltInZoomControls(true);
	        // The generator decides where tiles come from; MapTileDownloader's protocol, host and
	        // getTilePath together form each tile URL.
	        mapView.setMapGenerator(new MapTileDownloader());
	        mapView.setCenter(new GeoPoint(22.350074, 114.170608));
	        
	        Drawable marker = getResources().getDrawable(R.drawable.mgif);
	        ArrayItemizedOverlay itemizedOverlay  = new ArrayItemizedOverlay(marker);
	        // The marker reuses the centre coordinate, so it appears in the middle of the first
	        // view.
	        GeoPoint geoPoint = new GeoPoint(22.350074, 114.170608);
	        OverlayItem overlayItem = new OverlayItem(geoPoint, "title", "snippet");
	        itemizedOverlay.addItem(overlayItem);
	        mapView.getOverlays().add(itemizedOverlay);

	        setContentView(mapView);
	    }
    
static class MapTileDownloader extends TileDownloader {
    private static final String HOST_NAME = "map.example";
    private static String PROTOCOL = "http";
    private static byte ZOOM_MAX = 19;
    private final StringBuilder stringBuilder;
    public MapTileDownloader() {
        this.stringBuilder = new StringBuilder();
    }
    @Override public String getHostName() {
        return HOST_NAME;
    }
    @Override public String getProtocol() {
        return PROTOCOL;
    }
    @Override public byte getZoomLevelMax() {
        return ZOOM_MAX;
    }
    /**
     * One StringBuilder per instance is reset on each call; e.g. zoom 12, x 3421, y 1780 yields
     * /gm/wgsmaptile.aspx?z=12&x=3421&y=1780.
     */
    @Override public String getTilePath(Tile tile) {
       
    	ZOOM_MAX = 19;
        this.stringBuilder.setLength(0);
        this.stringBuilder.append("/gm/wgsmaptile.aspx?z=");
        this.stringBuilder.append(tile.zoomLevel);
        this.stringBuilder.append("&x=");
        this.stringBuilder.append(tile.tileX);
        this.stringBuilder.append("&y=");
        this.stringBuilder.append(tile.tileY);
        return this.stringBuilder.toString();
    }
}
}
