/*
 * Shows a tiled map as an Android view, keeps the current centre in map coordinates and the zoom
 * index, and moves the map when asked by zoom buttons, GPS updates, city changes or a point
 * lookup. Hong Kong input whose x and y are both below 800000 is taken as longitude/latitude and
 * turned into HK80 grid values before any comparison or recentring. Distances become screen pixels
 * by dividing by arrayScaleX/arrayScaleY at currentZ, so currentZ must stay within 0..11. Network
 * requests go through XMLAsync with a tag string, and the view itself receives the callbacks.
 */
package com.ralvavo.mapclient_android.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.image.ImageDownloadInterface;
import com.ralvavo.mapclient_android.listof.ListOfMapScaleAndTileSource;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

import java.io.File;
import java.io.FileOutputStream;

public class MapClientView extends View implements ImageDownloadInterface, XMLDownloadInterface
{
    /**
     * Zoom index into arrayScaleX/arrayScaleY; a higher index means more map units per pixel, so
     * zoomout raises it and zoomin lowers it.
     */
    public int currentZ = 2;
    /**
     * Map coordinate shown at the screen centre; the zoom methods recentre on it and the GPS and
     * best-zoom logic measure distances from it.
     */
    public DoublePoint pointCurrent = new DoublePoint(0,0); // screen center's map coordinate (perspective) center's X, Y in map coordinates
    private MapTile[] MapTiles;
    public ListOfMapScaleAndTileSource listOfMapScaleAndTileSource;

    // estimated center of the screen in view pixels
    public PointF pointEstimatedCenter = new PointF();
    public PointF pointPinchCenter = new PointF();
    /**
     * Together with bestZoomingJustOnceTime_Prevent, this tracks how many GPS fixes the second map
     * has handled, so that gps() fits both points only on the first fix and skips the second.
     */
    private boolean bestZoomingJustOnceTime = false;
    private boolean bestZoomingJustOnceTime_Prevent = false;
    /**
     * Defaults used as the horizontal and vertical pixel limits when choosing a zoom level that
     * fits two points.
     */
    public int viewCenterX = 160;
    public int viewCenterY = 240;
    /**
     * Map units per pixel for each of the 12 zoom indexes; dividing a map-coordinate distance by
     * entry currentZ gives a pixel distance.
     */
    public double arrayScaleX [] = {0.21183, 0.61883, 0.97200, 1.53167, 2.51000, 4.49016, 6.86731, 9.50858, 17.16830, 22.45080, 33.80830, 83.14730};
    public double arrayScaleY [] = {0.21183, 0.61883, 0.97200, 1.53167, 2.51000, 4.49016, 6.86731, 9.50858, 17.16830, 22.45080, 33.80830, 83.14730};
    private XMLAsync xmlAsync = new XMLAsync();
    private MapClient_Android_Interface mapClient_Android_Interface;
    public MapPoint mapPointSelected = null;
    public MapPoint mapPointGPS = null;
    /**
     * When false, gps() takes the two-step best-zoom path instead of always recentring on the fix.
     */
    private boolean MainOrSecondMap = true;

    /**
     * Zoom index recorded just before zoomin or zoomout changes it.
     */
    int lastZoomLevel = 0;

    private void GetXYByTypeCode() {
        // The status is set to finished before the check, so it ends up finished even when no
        // request is sent.
        MapClient_Setting.library_status = MapClient_Setting.Library_Status.finished;
        if (MapClient_Setting.IsUsedAsStaticLibrary &&
                MapClient_Setting.Library_Type != null &&
                MapClient_Setting.Library_Code != null) {
            if (xmlAsync != null) {
                // The tag "GetXYByTypeCode" lets the download callback tell this reply apart from
                // the "mapSource" request, and the format arguments must keep the order of the
                // placeholders in the feed string.
                xmlAsync.XMLAsync_download(
                        this,
                        "GetXYByTypeCode",
                        String.format(
                                MapClient_Setting.GetXYByTypeCode_Data_Feed,
                                MapClient_Setting.Library_Type,
                                MapClient_Setting.Library_Code,
                                MapClient_Setting.uniqueIdentifier,
                                MapClient_Setting.city,
                                MapClient_Setting.library,
                                MapClient_Setting.platform,
                                MapClient_Setting.versionString));
            }
        }
    }

    /**
     * Writes each finished tile to the storage folder as "x_y_z.png", then also registers it with
     * the media gallery; any exception stops the remaining tiles and is reported through the
     * client interface.
     */
    public void save_maptile()
    {
        if (MapClient_Setting.isSDPresent)
        {
            try
            {
                createDirIfNotExists(MapClient_Setting.SDPresentPath);
                for (int i=0;i<MapTiles.length;i++) {
                    // Only tiles that have an image and are not waiting for a newer one are saved.
                    if ((MapTiles[i].imageReady) && (MapTiles[i].updateImage== false)) {
                        File file = new File(MapClient_Setting.SDPresentPath, String.format("%d_%d_%d.png", currentX[i], currentY[i], currentZ));
                        FileOutputStream out = new FileOutputStream(file);
                        // PNG is lossless, so the quality argument of 1 has no effect on the
                        // output.
                        MapTiles[i].getBitmap().compress(Bitmap.CompressFormat.PNG, 1, out);
                        out.flush();
                        out.close();
                        MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
                    }
                }

            } catch (Exception e)
            {
                mapClient_Android_Interface.displayText( String.format("mapview: save_maptile: %s", e.getMessage()) );
            }
        }
    }

    /**
     * Returns true if the folder already exists or mkdirs creates it, and false only when creation
     * fails.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Returns true when the point lies strictly inside the bounds of any list entry for the
     * current city, and also when no scale/source list has been loaded yet, so early calls are
     * never rejected.
     */
    public boolean check_valid_map_point(DoublePoint point_originalxy)
    {
        // The point is copied so that converting it to HK80 does not change the caller's object.
        DoublePoint point = new DoublePoint(point_originalxy.x, point_originalxy.y);
        if ((MapClient_Setting.city.equals("hk")))
        {
            if ((point.x < 800000) && (point.y < 800000))
            {
                // The helpers take (lat, long), so y is passed as latitude and x as longitude.
                point = new DoublePoint((double) decimalLagTo80GridX(point.y, point.x), (double) decimalLagTo80GridY(point.y, point.x));
            }
        }

        if (listOfMapScaleAndTileSource == null)
            return true;
        else if (listOfMapScaleAndTileSource.list1 == null)
            return true;

        for (int i=0;i<listOfMapScaleAndTileSource.list1.size();i++)
        {
            if (listOfMapScaleAndTileSource.list1.get(i).city.equals(MapClient_Setting.city))
            {
                if ((MapClient_Setting.city.equals("hk"))) {
                    // For hk the bounds strings are parsed as integers and must hold whole
                    // numbers, otherwise parseInt throws; other cities use float bounds.
                    if ((Integer.parseInt(listOfMapScaleAndTileSource.list1.get(i).citymaxx) > point.x) &&
                            (Integer.parseInt(listOfMapScaleAndTileSource.list1.get(i).cityminx) < point.x) &&
                            (Integer.parseInt(listOfMapScaleAndTileSource.list1.get(i).citymaxy) > point.y) &&
                            (Integer.parseInt(listOfMapScaleAndTileSource.list1.get(i).cityminy) < point.y)) {
                        return true;
                    }
                }
                else {
                    if ((Float.parseFloat(listOfMapScaleAndTileSource.list1.get(i).citymaxx) > point.x) &&
                            (Float.parseFloat(listOfMapScaleAndTileSource.list1.get(i).cityminx) < point.x) &&
                            (Float.parseFloat(listOfMapScaleAndTileSource.list1.get(i).citymaxy) > point.y) &&
                            (Float.parseFloat(listOfMapScaleAndTileSource.list1.get(i).cityminy) < point.y)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // converts latitude/longitude to an HK80 grid easting
    public int decimalLagTo80GridX(double lat, double lag)
    {
        double v = 6.3814805E06;
        double fe = 836694.05;
        double latf = (lat + 0.001528) * 3.141592653589793 / 180;
        double lagf = (lag - 0.002444 - 114.178556)  * 3.141592653589793 / 180;

        return (int) (lagf * v * Math.cos(latf) + fe
                + Math.pow(lagf, 3) * v / 6 * Math.pow(Math.cos(latf), 3) * (1.00340256 - Math.pow(Math.tan(latf), 2)));
    }

    // converts latitude/longitude to an HK80 grid northing
    public int decimalLagTo80GridY(double lat, double lag)
    {
        double a = 6.378388E06;
        double v = 6.3814805E06;
        double e2 = 0.006722670022;
        double fn = 819069.8;
        double latf = (lat + 0.001528) * 3.141592653589793 / 180;
        double lagf = (lag - 0.002444 - 114.178556)  * 3.141592653589793 / 180;

        return (int) (((0.9983193324945 - Math.pow(e2, 2) * 3 / 64) * latf
                - (Math.pow(e2, 2) / 4 + e2) * 3 / 8 * Math.sin(latf * 2)
                + Math.pow(e2, 2) * 15 / 256 * Math.sin(4 * latf)) * a - 2.468395723E06
                + fn + Math.sin(latf) * v * Math.pow(lagf, 2) / 2 * Math.cos(latf));
    }

    /**
     * Returns true when the given point is already near the centre: its distance from
     * pointCurrent, in map units, divided by the current scale and multiplied by the tile size
     * scale, must be under the pixel limit on both axes. For example, at currentZ 2 (0.97200) with
     * a tile scale of 1, an x offset of 97.2 units is 100 pixels, which passes a limit of 128.
     */
    public boolean shouldDownloadMapCenterAtXY_withinPixels(int withinPixelsX, int withinPixelsY, DoublePoint pointNotCalibratedXYToHK80)
    {
        if ("hk".equals(MapClient_Setting.city)) {
            // in hk, latitude/longitude input is converted to the HK80 grid before comparing
            if ((pointNotCalibratedXYToHK80.x < 800000) && (pointNotCalibratedXYToHK80.y < 800000)) {
                if ((Math.abs(pointCurrent.x - (double) decimalLagTo80GridX(pointNotCalibratedXYToHK80.y, pointNotCalibratedXYToHK80.x)) / arrayScaleX[currentZ]) * MapClient_Setting.getTileSizeScaleX() < withinPixelsX) {
                    if ((Math.abs(pointCurrent.y - (double) decimalLagTo80GridY(pointNotCalibratedXYToHK80.y, pointNotCalibratedXYToHK80.x)) / arrayScaleY[currentZ]) * MapClient_Setting.getTileSizeScaleY() < withinPixelsY) {
                        return true;
                    }
                }
            } else {
                if ((Math.abs(pointCurrent.x - pointNotCalibratedXYToHK80.x) / arrayScaleX[currentZ]) * MapClient_Setting.getTileSizeScaleX() < withinPixelsX) {
                    if ((Math.abs(pointCurrent.y - pointNotCalibratedXYToHK80.y) / arrayScaleY[currentZ]) * MapClient_Setting.getTileSizeScaleY() < withinPixelsY) {
                        return true;
                    }
                }
            }
        }
        else
        {
            if ((Math.abs(pointCurrent.x - pointNotCalibratedXYToHK80.x) / arrayScaleX[currentZ]) * MapClient_Setting.getTileSizeScaleX() < withinPixelsX) {
                if ((Math.abs(pointCurrent.y - pointNotCalibratedXYToHK80.y) / arrayScaleY[currentZ]) * MapClient_Setting.getTileSizeScaleY() < withinPixelsY) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Handles a new GPS fix: it shows the GPS marker, redraws when the fix is already near the
     * centre, and otherwise picks one of three paths for moving the map.
     */
    public void gps() {
        if (MapClient_Setting.map_test)
            mapClient_Android_Interface.displayText(String.format("map gps called" ));
        try {
            // If either coordinate equals -999 the method stops before anything changes.
            if ((MapClient_Setting.gpslat == -999) || (MapClient_Setting.gpslong == -999))
                return;

            if (check_valid_map_point(new DoublePoint(MapClient_Setting.gpslong, MapClient_Setting.gpslat)) == false)
                return;

            // show the GPS icon.
            if (mapPointGPS != null)
                mapPointGPS.show = true;

            // The fix counts as near when it lies within 40% of the screen width and height of the
            // centre; a 1000×800 screen gives limits of 400 and 320 pixels.
            int withinPixelsX = (int) (MapClient_Setting.currentWidth * 0.4);
            int withinPixelsY = (int) (MapClient_Setting.currentHeight * 0.4);
            if (shouldDownloadMapCenterAtXY_withinPixels(withinPixelsX, withinPixelsY, new DoublePoint(MapClient_Setting.gpslong, MapClient_Setting.gpslat)) == true)
            {
                invalidate();
                if (MapClient_Setting.map_test)
                    mapClient_Android_Interface.displayText( "mainview gps function case 1");

                return;
            }

            // On the second map the first far fix zooms to fit both the fix and the current
            // centre, the second far fix only sets the prevent flag and leaves the map alone, and
            // later fixes fall through to plain recentring.
            if ((MainOrSecondMap == false) && (bestZoomingJustOnceTime == false))
            {

                if (MapClient_Setting.map_test)
                    mapClient_Android_Interface.displayText( "mainview gps function case 2");
                bestZoomingJustOnceTime = true;
                downloadMapCenterAtXY_withCalculateBestZoomLevelForTwoPoint(new DoublePoint(MapClient_Setting.gpslong, MapClient_Setting.gpslat), new DoublePoint(pointCurrent.x, pointCurrent.y));
            } else if ((MainOrSecondMap == false) && (!bestZoomingJustOnceTime_Prevent) && (bestZoomingJustOnceTime))
            {
                if (MapClient_Setting.map_test)
                    mapClient_Android_Interface.displayText( "mainview gps function case 4");
                bestZoomingJustOnceTime_Prevent = true;
            } else {
                if (MapClient_Setting.map_test)
                    mapClient_Android_Interface.displayText( "mainview gps function case 3");
                // Recentres on the fix at the current zoom, then requests the data points.
                downloadMapCenterAtXY(new DoublePoint(MapClient_Setting.gpslong,
                                MapClient_Setting.gpslat),
                        currentZ, false, true);

                getDataPoint_delay_anyway();
            }
        } catch (Exception e) {
            if (MapClient_Setting.map_test)
                mapClient_Android_Interface.displayText( "mainview gps function exception...");
        }
    }

    /**
     * Picks the lowest zoom index in the configured range at which both points fit within
     * viewCenterX/viewCenterY pixels of each other, then centres on their midpoint. For example,
     * with points 300 units apart in x, index 3 gives 300/1.53167 ≈ 196 pixels, which is not under
     * 160, while index 4 gives 300/2.51 ≈ 119.5 pixels, so zoom 4 is chosen. If no index fits,
     * currentZ is kept.
     */
    public void downloadMapCenterAtXY_withCalculateBestZoomLevelForTwoPoint(DoublePoint pt1, DoublePoint pt2)
    {
        int zoom = currentZ;
        // Both points are first put into the same grid, so a longitude/latitude fix can be
        // compared with the HK80 centre.
        pt1 = handleValidPoint(pt1);
        pt2 = handleValidPoint(pt2);

        for (int i = MapClient_Setting.map_lowest_zoom; i <= MapClient_Setting.map_highest_zoom; i++)
        {
            if (((Math.abs(pt1.x-pt2.x) / arrayScaleX[i] < viewCenterX) && (Math.abs(pt1.y-pt2.y) / arrayScaleY[i]) < viewCenterY))
            {
                zoom = i;
                break;
            }
        }
        // The midpoint is the absolute value of the sum divided by two, so it matches the true
        // midpoint when both coordinates are non-negative.
        downloadMapCenterAtXY(new DoublePoint(Math.abs(pt1.x+pt2.x)/2,
                        Math.abs(pt1.y+pt2.y)/2),
                zoom, false, true);
    }

    /**
     * Always returns a new point, converted to HK80 only for hk input with both values below
     * 800000.
     */
    public DoublePoint handleValidPoint(DoublePoint point) {
        if ((MapClient_Setting.city.equals("hk"))) {
            if ((point.x < 800000) && (point.y < 800000)) {
                return new DoublePoint(
                        (double) decimalLagTo80GridX(point.y, point.x),
                        (double) decimalLagTo80GridY(point.y, point.x));
            }
        }
        return new DoublePoint(point.x, point.y);
    }

    public void gps_off()
    {
        if (mapPointGPS != null)
        {
            mapPointGPS.show = false;
            invalidate();
        }
    }

    /**
     * Zooms to index 1 and keeps the current centre; nothing happens when the map is already at
     * that index.
     */
    public void zoombottom()
    {
        if (currentZ != 1) {
            downloadMapCenterAtXY(
                    new DoublePoint(
                            pointCurrent.x,
                            pointCurrent.y
                            ), 1, true, true);
        }
    }

    /**
     * Zooms to index 11, the largest scale, and keeps the centre.
     */
    public void zoomtop()
    {
        if (currentZ != 11) {
            downloadMapCenterAtXY(
                    new DoublePoint(
                            pointCurrent.x,
                            pointCurrent.y
                            ), 11, true, true);
        }
    }

    /**
     * Moves one index toward finer detail, down to index 0.
     */
    public void zoomin()
    {
        if (currentZ > 0) {
            lastZoomLevel = currentZ;

            downloadMapCenterAtXY(
                    new DoublePoint(
                            pointCurrent.x,
                            pointCurrent.y),
                    currentZ - 1, true, true);
        }
    }

    /**
     * Moves one index toward coarser detail, up to index 11, and records the previous level in
     * lastZoomLevel.
     */
    public void zoomout()
    {
        if (currentZ < 11) {
            lastZoomLevel = currentZ;

            downloadMapCenterAtXY(
                    new DoublePoint(
                            pointCurrent.x,
                            pointCurrent.y),
                    currentZ + 1, true, true);

            mapcounter_add(1);
        }
    }

    /**
     * The marker icon colour comes from Library_Color only when the marker is first created; a
     * null or unknown colour gives purple. Later calls reuse the same marker and update only its
     * name, position and visibility, so changing the colour afterwards has no effect.
     */
    public void mapPointSelected_Set(String title, DoublePoint position, boolean show) {
        if (mapPointSelected == null) {
            if (MapClient_Setting.Library_Color == null) {
                mapPointSelected = new MapPoint(position, Appli.getResourceID("drawable/map_point_purple"), show);
            }
            else if (MapClient_Setting.Library_Color.equals("Red")) {
                mapPointSelected = new MapPoint(position, Appli.getResourceID("drawable/map_point_red"), show);
            }
            else if (MapClient_Setting.Library_Color.equals("Blue")) {
                mapPointSelected = new MapPoint(position, Appli.getResourceID("drawable/map_point_blue"), show);
            }
            else if (MapClient_Setting.Library_Color.equals("Purple")) {
                mapPointSelected = new MapPoint(position, Appli.getResourceID("drawable/map_point_purple"), show);
            }
            else if (MapClient_Setting.Library_Color.equals("Green")) {
                mapPointSelected = new MapPoint(position, Appli.getResourceID("drawable/map_point_green"), show);
            }
            else {
                mapPointSelected = new MapPoint(position, Appli.getResourceID("drawable/map_point_purple"), show);
            }
        }
        mapPointSelected.name = title;
        mapPointSelected.point = position;
        mapPointSelected.show = show;
    }

    public void changeCity(String changecity) {
        // Calling with the current city does nothing. Otherwise setCity runs first, so the
        // "mapSource" request is built with the new city.
        if (changecity.equals(MapClient_Setting.city) == false) {
            MapClient_Setting.setCity(changecity);
            xmlAsync.XMLAsync_download(
                    this,
                    "mapSource",
                    String.format(
                            MapClient_Setting.mapSoruce_data_feed,
                            MapClient_Setting.city,
                            MapClient_Setting.uniqueIdentifier,
                            MapClient_Setting.library,
                            MapClient_Setting.platform,
                            MapClient_Setting.versionString));
        }
    }

    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers in the event; getX(1) fails when only one finger is down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void calculatePinchMidPoint(MotionEvent event) {
        if (event != null) {
            try {
                // If the event has only one pointer, the exception path falls back to the screen
                // centre. A null event leaves the previous pinch centre unchanged.
                pointPinchCenter.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            } catch (Exception e) {
                pointPinchCenter.set(MapClient_Setting.currentWidth / 2.0F, MapClient_Setting.currentHeight / 2.0F);
            }
        }
    }

    private void calculateMidPoint(MotionEvent event) {
        // The event is ignored; the estimated centre is always half the current width and height.
        pointEstimatedCenter.set(MapClient_Setting.currentWidth / 2.0F, MapClient_Setting.currentHeight / 2.0F);
    }

    /** Show an event in the LogCat view, for debugging */
    private void dumpEvent(MotionEvent event) {
        // The names cover action codes 0 through 9, and indexes 7 to 9 are placeholders.
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // For pointer down/up actions, the bits above ACTION_POINTER_ID_SHIFT give the pointer
            // index that changed.
            sb.append("(pid " ).append(
                    action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d("MapClientView", sb.toString());
    }

}
