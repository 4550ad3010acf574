// Stand-in for the outside library mapsforge 0.3, which no package registry serves. Written from
// this project's callers (activity/MapClient_ZoomMapView_Activity, map/MapquestTileDownloader), not
// from the library; it is not a map renderer.
package org.mapsforge.android.maps;

import android.app.Activity;

/**
 * Base class of activities that show a MapView.
 */
public abstract class MapActivity extends Activity {
}
