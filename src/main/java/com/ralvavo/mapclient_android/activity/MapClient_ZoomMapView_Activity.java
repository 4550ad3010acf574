/*
 * Shows an interactive map built in code. A mapsforge MapView with zoom controls draws tiles
 * fetched by MapTileDownloader from a fixed HTTPS host. The map is centred on one coordinate and
 * carries a single marker at that same spot. MapTileDownloader turns each tile's zoom level and x
 * and y indices into a query path.
 */
package com.ralvavo.mapclient_android.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;

import com.ralvavo.mapclient_android.R;

import java.io.File;

import org.mapsforge.android.maps.MapActivity;
import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.mapgenerator.tiledownloader.TileDownloader;
import org.mapsforge.android.maps.overlay.ArrayItemizedOverlay;
import org.mapsforge.android.maps.overlay.OverlayItem;
import org.mapsforge.core.GeoPoint;
import org.mapsforge.core.Tile;

public class MapClient_ZoomMapView_Activity extends MapActivity {
	private static final File MAP_FILE = new File(Environment.getExternalStorageDirectory().getPath(), "Download/china.map");
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Create a MapView programmatically
		MapView mapView = new MapView(this);
		
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
        
		// Tiles come from the download generator, so drawing the map needs network access.
		mapView.setMapGenerator(new MapTileDownloader());
        
		// The centre and the marker below use the same latitude and longitude, so the marker opens
		// in the middle of the view.
		mapView.setCenter(new GeoPoint(22.350074,114.170608));
        
        Drawable drawable = getResources().getDrawable(R.drawable.mgif);
 		final ArrayItemizedOverlay itemizedOverlay = new ArrayItemizedOverlay(drawable);

    	GeoPoint geoPoint = new GeoPoint(22.350074,114.170608);
		OverlayItem overlayItem = new OverlayItem(geoPoint, "title", "snippet");
    	itemizedOverlay.addItem(overlayItem);
    	
        mapView.getOverlays().add(itemizedOverlay);
        
		// The map view is the whole content; no layout resource is used.
		setContentView(mapView);
	}

	/**
	 * The library builds each tile request from getProtocol, getHostName and getTilePath.
	 */
	static class MapTileDownloader extends TileDownloader 
	{
	    private static final String PROTOCOL = "https";
	    private static final String HOST_NAME = "tiles.example";
	    /**
	     * The field is static, so all instances share it. getTilePath sets it to 19 on every call,
	     * and getZoomLevelMax returns it.
	     */
	    private static byte ZOOM_MAX = 19; 
	    
		private final StringBuilder stringBuilder = new StringBuilder();

	    public MapTileDownloader() {}

		/*
		 * Builds the request path of the given tile
		 */

		@Override
	    public String getTilePath(final Tile tile) {
	    	ZOOM_MAX = 19;
	    	
			// The builder is reused across calls, so it is cleared before each path is built.
			this.stringBuilder.setLength(0);
	    	
			// For zoom 12, x 3345 and y 1780 the result is
			// "/gm/wgsmaptile.aspx?z=12&x=3345&y=1780".
			this.stringBuilder.append("/gm/wgsmaptile.aspx?z=");
			this.stringBuilder.append(tile.zoomLevel);
			this.stringBuilder.append("&x=");
			this.stringBuilder.append(tile.tileX);
			this.stringBuilder.append("&y=");
			this.stringBuilder.append(tile.tileY);     
				
			return this.stringBuilder.toString();
	    }
	
	    @Override
	    public byte getZoomLevelMax() {
	        return ZOOM_MAX;
	    }

	    @Override
	    public String getHostName() {
	        return HOST_NAME;
	    }

	    @Override
	    public String getProtocol() {
	        return PROTOCOL;
	    }

	}

}
