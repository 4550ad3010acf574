/*
 * A map view that gets its scale and tile-source configuration and handles the XML replies for the
 * map. checkAndGetMapSource either uses a cached XML file that is still fresh or starts an
 * XMLAsync download, and that reply comes back through XMLDownloaded under the category
 * "mapSource". XMLDownloaded also handles the counter uploads sent by mapcounter_send and the data
 * point requests, picking the branch by the category string. Freshness, catalogue version, start
 * position and the last selected point are kept in SharedPreferences, while counters and flags
 * live in the static MapClient_Setting. The host hears about each phase through
 * mapClient_Android_Interface (start_get_mapSource, stop_get_mapSource, getDataPointFinished,
 * stopLoading).
 */
package com.ralvavo.mapclient_android;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import java.io.FileInputStream;

import org.simpleframework.xml.core.Persister;

/**
 * This object is passed as the callback to each XMLAsync_download call below, so every XML reply
 * comes back into XMLDownloaded on this view.
 */
public class MapClientView extends View implements ImageDownloadInterface, XMLDownloadInterface {

    /**
     * currentZ is the zoom level used for the map; tempZ is the level copied into it when
     * setMapXYZ runs with MainOrSecondMap false.
     */
    public int currentZ = 2, tempZ = 1;
    /**
     * pointInit has no initial value and is set only by setMapXYZ; pointCurrent is replaced by the
     * coordinates of a GetXYByTypeCode reply.
     */
    public DoublePoint pointInit, pointCurrent = new DoublePoint(0, 0);
    /**
     * The start point copied into pointInit when MainOrSecondMap is false; it uses the same
     * numbers as the fallback coordinates read in setMapXYZ.
     */
    private DoublePoint tempPoint = new DoublePoint(836195, 821952);
    /**
     * Holds the last parsed mapcounter reply; XMLDownloaded only reads its first entry for
     * logging.
     */
    private ListOfMapClientSuccess listOfMapClientSuccess = null;
    /**
     * Counter uploads use their own XMLAsync instance, separate from the one that fetches the map
     * source and data points.
     */
    private XMLAsync xmlAsync = new XMLAsync(),
            xmlAsync_mapcounter = new XMLAsync();
    /**
     * The parsed scale and tile-source list, read from the cached file in checkAndGetMapSource or
     * taken from a "mapSource" reply; update_mapSource_refDate reads list1.get(0).saveday from it.
     */
    public ListOfMapScaleAndTileSource listOfMapScaleAndTileSource;
    private MapClient_Android_Interface mapClient_Android_Interface;

    /**
     * Set true in the shown code only when a GetXYByTypeCode reply carries a list.
     */
    public boolean mapTileSourceReady = false;
    /**
     * Set true whenever a reply for the latest data point request is handled in XMLDownloaded.
     */
    private boolean getPointDataFaster = true;

    /**
     * Starts as null; the GetXYByTypeCode branch writes show, point and name into it when
     * Library_ShowPin is set, so it must have been assigned by then.
     */
    public MapPoint mapPointSelected = null;

    /**
     * Starts as true, which makes setMapXYZ restore from saved preferences; false makes it use
     * tempZ and tempPoint instead.
     */
    private boolean MainOrSecondMap = true;

    /**
     * Chooses the starting zoom and point before drawing. In static-library mode nothing is
     * restored and currentZ keeps its value, but lastZoomLevel is still synced to it on every
     * path.
     */
    public void setMapXYZ() {
        if (!MapClient_Setting.IsUsedAsStaticLibrary) {
            if (!MainOrSecondMap) {
                currentZ = tempZ;
                pointInit = tempPoint;
            } else if (MainOrSecondMap) {
                // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
                SharedPreferences mapPreferences = Appli.getContext().getSharedPreferences("mapPreferences", 0);
                // Values are restored only when the saved city is exactly "hk"; for any other
                // city, or none, currentZ and pointInit keep their current values.
                if (mapPreferences.contains("city") && mapPreferences.getString("city", "noCity").equals("hk")) {

                    // With no saved zoom the default is 5, and with no saved position the defaults
                    // are the same coordinates as tempPoint.
                    currentZ = mapPreferences.getInt("currentZ", 5);
                    // The coordinates are read as floats and widened to double, so any saved value
                    // keeps only float precision.
                    pointInit = new DoublePoint(mapPreferences.getFloat("pointCurrentX", 836195),
                            mapPreferences.getFloat("pointCurrentY", 821952));
                }

            }
        }
        // Runs on every path, including static-library mode, so lastZoomLevel always matches
        // currentZ after the call.
        lastZoomLevel = currentZ;
    }

    /**
     * Tells whether the cached scale file is still within the number of days the server allowed,
     * using the reference time and saveDay that update_mapSource_refDate saved.
     */
    private boolean check_mapSource_refDate() {
        SharedPreferences shared_mapScaleSaveDayPreferences = Appli.getContext().getSharedPreferences(
                "mapScaleSaveDayPreferences", 0);

        // Context.getSharedPreferences returns an instance, so the false branch here is only a
        // guard.
        if (shared_mapScaleSaveDayPreferences != null) {
            // With nothing saved, refDate defaults to now and saveDay to "0": 0 elapsed days is
            // not below 0, so the result is false and checkAndGetMapSource downloads.
            if (withInDays(shared_mapScaleSaveDayPreferences.getLong("_refDate", System.currentTimeMillis()),
                    shared_mapScaleSaveDayPreferences.getString("saveDay", "0")))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Returns true when fewer whole days than days have passed since refDate. A null or
     * non-numeric days string throws in parseInt and gives false.
     */
    public boolean withInDays(long refDate, String days) {
        try {
            // Example: saveDay "7" with refDate 3 days ago gives 3 < 7, so true; at 7 or more days
            // it gives false.
            if (calculateDays(refDate, System.currentTimeMillis()) < Integer.parseInt(days)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Whole days from date1 to date2, both in epoch milliseconds; the division truncates toward
     * zero.
     */
    public static long calculateDays(long date1, long date2) {
        Log.d("20131101 calculateDays", String.format("20131101 calculateDays: %d %d %d", date2, date1, date2 - date1));

        // 86,400,000 ms per day fits in an int. Example: a gap of 216,000,000 ms (2.5 days) gives
        // 2, and a negative gap of -1.5 days gives -1.
        return (long) ((date2 - date1) / (1000 * 60 * 60 * 24));
    }

    /**
     * Saves the server-supplied saveDay with the current time, so check_mapSource_refDate counts
     * from this moment. It needs list1 to be non-empty, because get(0) throws on an empty list and
     * that exception reaches the catch in XMLDownloaded.
     */
    private void update_mapSource_refDate() {

        if (listOfMapScaleAndTileSource != null && listOfMapScaleAndTileSource.list1 != null) {
            SharedPreferences shared_mapScaleSaveDayPreferences = Appli.getContext().getSharedPreferences(
                    "mapScaleSaveDayPreferences", 0);
            SharedPreferences.Editor shared_mapScaleSaveDayPreferences_editor = shared_mapScaleSaveDayPreferences
                    .edit();
            shared_mapScaleSaveDayPreferences_editor.putString("saveDay",
                    listOfMapScaleAndTileSource.list1.get(0).saveday);
            // The reference time is the moment the download is stored, not a time sent by the
            // server.
            shared_mapScaleSaveDayPreferences_editor.putLong("_refDate", System.currentTimeMillis());
            // commit writes to disk synchronously on the calling thread.
            shared_mapScaleSaveDayPreferences_editor.commit();
        }
    }

    /**
     * Records the current versionString and CatVersion. checkAndGetMapSource compares the saved
     * CatVersion with the current one to decide whether a fresh cache may be reused.
     */
    private void update_mapVersion() {
        SharedPreferences.Editor shared_mapVersionPreferences_editor = Appli.getContext()
                .getSharedPreferences("mapVersion", 0).edit();
        shared_mapVersionPreferences_editor.putString("versionString", MapClient_Setting.versionString);
        shared_mapVersionPreferences_editor.putString("CatVersion", MapClient_Setting.CatVersion);
        shared_mapVersionPreferences_editor.commit();
    }

    /**
     * Decides between the cached scale file and a new download. A cache that is parsed, within its
     * day limit and saved under the current CatVersion is used directly. Every other case,
     * including exceptions, calls start_get_mapSource and starts a "mapSource" download that
     * XMLDownloaded completes.
     */
    public void checkAndGetMapSource() {
        if (MapClient_Setting.map_test) {
            mapClient_Android_Interface.displayText("checkAndGetMapSource");
        }

        // The launch image is hidden first, before any path is chosen.
        mapClient_Android_Interface.hiddenLaunchImage();
        try {
            Persister persister = new Persister();
            // When no cached file exists, openFileInput throws FileNotFoundException, and the
            // catch below starts a download.
            FileInputStream fileInputStream = Appli.getContext().openFileInput(MapClient_Setting.MapScaleFileName);
            try {
                listOfMapScaleAndTileSource = persister.read(ListOfMapScaleAndTileSource.class, fileInputStream);
            } finally {
                fileInputStream.close();
            }

            // Read once and used both for the version check and for the version save at the end.
            SharedPreferences shared_mapVersionPreferences = Appli.getContext().getSharedPreferences("mapVersion", 0);

            if (listOfMapScaleAndTileSource != null) {
                // Cache still inside its allowed number of days.
                if (check_mapSource_refDate()) {

                    // The cached source is applied and the host is told loading ended before the
                    // version is checked, so the map can be used even if a new download follows.
                    handle_ListOfMapScaleAndTileSource();
                    stop_get_mapSource();

                    // getSharedPreferences returns an instance, so in practice the else-if branch
                    // below makes the decision.
                    if (shared_mapVersionPreferences == null) { // scale file usable but version not saved before

                        if (MapClient_Setting.map_test) {
                            mapClient_Android_Interface
                                    .displayText("mainview: within days!! case 1 version is not save before");
                        }

                        mapClient_Android_Interface.start_get_mapSource();
                        xmlAsync.XMLAsync_download(
                                MapClientView.this,
                                "mapSource",
                                String.format(MapClient_Setting.mapSoruce_data_feed, MapClient_Setting.city,
                                        MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,
                                        MapClient_Setting.platform, MapClient_Setting.versionString,
                                        MapClient_Setting.CatVersion));

                    } else if (shared_mapVersionPreferences != null) {
                        // The contains check ensures the saved value is compared, so the default
                        // "1" is not used in the comparison.
                        if (shared_mapVersionPreferences.contains("CatVersion")
                                && shared_mapVersionPreferences.getString("CatVersion", "1").equals(
                                MapClient_Setting.CatVersion)) {
                            if (MapClient_Setting.map_test) {
                                mapClient_Android_Interface.displayText("mainview: within days!! case 2 same version");
                            }

                            // use old file
                            handle_ListOfMapScaleAndTileSource();
                            stop_get_mapSource();
                        } else {
                            if (MapClient_Setting.map_test) {
                                mapClient_Android_Interface.displayText("mainview: within days!! case 3 not same version");
                            }

                            // The catalogue version changed. The cached source is already applied,
                            // and the downloaded one replaces it when XMLDownloaded receives the
                            // reply.
                            mapClient_Android_Interface.start_get_mapSource();
                            xmlAsync.XMLAsync_download(
                                    MapClientView.this,
                                    "mapSource",
                                    String.format(MapClient_Setting.mapSoruce_data_feed, MapClient_Setting.city,
                                            MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,
                                            MapClient_Setting.platform, MapClient_Setting.versionString,
                                            MapClient_Setting.CatVersion));
                        }
                    }

                } else {

                    // Cache older than its allowed days, so a new copy is fetched.
                    mapClient_Android_Interface.start_get_mapSource();
                    xmlAsync.XMLAsync_download(
                            MapClientView.this,
                            "mapSource",
                            String.format(MapClient_Setting.mapSoruce_data_feed, MapClient_Setting.city,
                                    MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,
                                    MapClient_Setting.platform, MapClient_Setting.versionString,
                                    MapClient_Setting.CatVersion));
                }
            } else {

                // The file parsed to null, so a new copy is fetched.
                mapClient_Android_Interface.start_get_mapSource();
                xmlAsync.XMLAsync_download(MapClientView.this, "mapSource",
                        String.format(MapClient_Setting.mapSoruce_data_feed, MapClient_Setting.city,
                                MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,
                                MapClient_Setting.platform, MapClient_Setting.versionString,
                                MapClient_Setting.CatVersion));
            }

            // The current versions are stored here only when the saved CatVersion already
            // matches. When it differs, they are stored in XMLDownloaded once the download
            // succeeds, so a failed download leaves the old CatVersion recorded.
            if (shared_mapVersionPreferences.contains("CatVersion")
                    && shared_mapVersionPreferences.getString("CatVersion", "1").equals(
                    MapClient_Setting.CatVersion)) {
                SharedPreferences.Editor shared_mapVersionPreferences_editor = shared_mapVersionPreferences
                        .edit();
                shared_mapVersionPreferences_editor.putString("versionString", MapClient_Setting.versionString);
                shared_mapVersionPreferences_editor.putString("CatVersion", MapClient_Setting.CatVersion);
                shared_mapVersionPreferences_editor.commit();
            }

        } catch (Exception e) {
            // Reached for a missing file, a parse error or any exception in the branches above. An
            // exception thrown while starting the download is swallowed here.
            try {
                mapClient_Android_Interface.start_get_mapSource();
                xmlAsync.XMLAsync_download(MapClientView.this, "mapSource",
                        String.format(MapClient_Setting.mapSoruce_data_feed, MapClient_Setting.city,
                                MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,
                                MapClient_Setting.platform, MapClient_Setting.versionString,
                                MapClient_Setting.CatVersion));
            } catch (Exception e1) {

            }
        }
    }

    /**
     * Restores the last searched point when not used as a static library, then always tells the
     * host that the map source phase ended.
     */
    private void stop_get_mapSource() {
        // get last search point
        if (!MapClient_Setting.IsUsedAsStaticLibrary) {


                SharedPreferences shared_mapPointSelectedPreferences = Appli.getContext().getSharedPreferences(
                        "mapPointSelectedPreferences", 0);
                // With nothing saved the name is "" and both coordinates are -999.
                if (shared_mapPointSelectedPreferences != null) {
                    mapPointSelected_Set(
                            shared_mapPointSelectedPreferences.getString("_Name", ""),
                            new DoublePoint(shared_mapPointSelectedPreferences.getFloat("_X", -999),
                                    shared_mapPointSelectedPreferences.getFloat("_Y", -999)), true);

                    // The restored name is also stored in the static setting.
                    MapClient_Setting.SearchableActivity_Name = shared_mapPointSelectedPreferences.getString("_Name",
                            "");
                }
        }

        // Runs in both static-library and app mode.
        mapClient_Android_Interface.stop_get_mapSource();

    }

    /**
     * A data point reply is handled only when these two values are equal, so replies to older
     * requests are dropped.
     */
    public int lastGetDataPoint = 0;
    public int lastGetDataPoint_ID = 0;
    /**
     * Each of these lists holds the last handled reply of its category and is replaced when a new
     * reply of that category arrives.
     */
    public ListOfGiAItem listOfGiAItem;
    public ListOfGcensusAItem listOfGcensusAItem;
    public ListOfGbusAItem listOfGbusAItem;
    public ListOfGtranAItem listOfGtranAItem;
    public ListOfGlistcisAItem listOfGlistcisAItem;
    public ListOfGlistAItem listOfGlistAItem;
    /**
     * Kept equal to currentZ by setMapXYZ.
     */
    int lastZoomLevel = 0;

    /**
     * Adds map usage to the static counter and uploads when a threshold is reached; zero or
     * negative numbers change nothing.
     */
    public void mapcounter_add(int number) {
        if (number > 0) {
            MapClient_Setting.mapCounter = MapClient_Setting.mapCounter + number;
            MapClient_Setting.mapCounter_for_when_send++;
            Log.d("mapcounter_add",
                    String.format(
                            ">>>>>>>>>>MapClient_Setting.mapCounter: %d, MapClient_Setting.pointCounter: %d<<<<<<<<<<",
                            MapClient_Setting.mapCounter, MapClient_Setting.pointCounter));

            Log.v("", "MCV-MapClient_Setting.IsUsedAsStaticLibrary:" + MapClient_Setting.IsUsedAsStaticLibrary);

            // Static-library mode sends when the total leaves remainder 2 after dividing by 5.
            // Example: 0 + 2 = 2 sends and resets, while 0 + 1 = 1 waits.
            if (MapClient_Setting.IsUsedAsStaticLibrary) {
                if (MapClient_Setting.mapCounter % 5 == 2)
                    mapcounter_send();
            } else if (MapClient_Setting.IsUsedAsStaticLibrary == false && MapClient_Setting.mapCounter >= 5) {
                mapcounter_send();
            }

        }
    }

    /**
     * Uploads mapCounter and pointCounter through the separate counter XMLAsync; the reply comes
     * back as "mapcounter".
     */
    public void mapcounter_send() {
        if (MapClient_Setting.mapCounter > 0) {
            xmlAsync_mapcounter
                    .XMLAsync_download(
                            MapClientView.this,
                            "mapcounter",
                            String.format(MapClient_Setting.Map_Counter_Point_Counter_Url,
                                    String.format("%d", MapClient_Setting.mapCounter),
                                    String.format("%d", MapClient_Setting.pointCounter), MapClient_Setting.city,
                                    MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,
                                    MapClient_Setting.platform, MapClient_Setting.versionString));
            // mapCounter is cleared as soon as the request starts, while pointCounter is cleared
            // only when a reply with a list arrives.
            MapClient_Setting.mapCounter = 0;
        }
    }

    /**
     * Replies are routed by the category string they were requested with. The whole body sits in
     * one try block. A null data, a reply of the wrong type or an empty list that is read with
     * get(0) ends in the catch. Then invalidate is skipped, but the host is still told the request ended.
     */
    @Override
    public void XMLDownloaded(Object data, final String lastValidGiCategory) {
        try {

            // The selected root index is reset for every reply unless the active map category is
            // "gcensus".
            if (!MapClient_Setting.mapCategory.equals("gcensus"))
                MapClient_Setting.RootViewSelectedIndex = -1;

            // A null data throws here and goes to the catch. A reply equal to "NO" skips all
            // handling but still reaches stopLoading and invalidate below.
            if (!data.equals("NO")) {
                if (lastValidGiCategory.equals("GetXYByTypeCode")) {

                    // The first item's lpt_x and lpt_y strings must parse as doubles; otherwise
                    // NumberFormatException goes to the catch.
                    ListOfMapTypeCode response = (ListOfMapTypeCode) data;

                    if (response != null && response.list != null) {
                        mapTileSourceReady = true;

                        pointCurrent = new DoublePoint(Double.parseDouble(response.list.get(0).lpt_x),
                                Double.parseDouble(response.list.get(0).lpt_y));

                        if (MapClient_Setting.Library_ShowPin) {

                            // The pin takes the same coordinates as the new map centre.
                            mapPointSelected.show = true;
                            mapPointSelected.point = new DoublePoint(Double.parseDouble(response.list.get(0).lpt_x),
                                    Double.parseDouble(response.list.get(0).lpt_y));
                            // The name is cleared when names are off, so an old name never shows
                            // with the new point.
                            if (MapClient_Setting.Library_ShowPinName)
                                mapPointSelected.name = response.list.get(0).name;
                            else
                                mapPointSelected.name = null;
                        }

                        if (MapClient_Setting.map_test) {
                            mapClient_Android_Interface.displayText("20130606 XMLDownloaded 5 GetXYByTypeCode");
                        }
                        // Recentres the map on the returned point at the library zoom level
                        // Library_Z.
                        downloadMapCenterAtXY(pointCurrent, MapClient_Setting.Library_Z, false, true);
                    }
                } else if (lastValidGiCategory.equals("mapcounter")) {
                    listOfMapClientSuccess = (ListOfMapClientSuccess) data;

                    if (listOfMapClientSuccess != null && listOfMapClientSuccess.list != null) {
                        // A reply with a list counts as a successful upload, so pointCounter
                        // starts again from zero.
                        MapClient_Setting.pointCounter = 0;
                        Log.d("",
                                String.format(
                                        "MCV->>>>>>>>>>MapCounter: %d PointCounter: %d added: %s<<<<<<<<<<",
                                        MapClient_Setting.mapCounter, MapClient_Setting.pointCounter,
                                        listOfMapClientSuccess.list.get(0).added));
                    }

                    // pointCounter is kept from going below zero even when the reply had no list.
                    if (MapClient_Setting.pointCounter < 0)
                        MapClient_Setting.pointCounter = 0;
                } else if (lastValidGiCategory.equals("mapSource")) {

                    if (MapClient_Setting.map_test) {
                        mapClient_Android_Interface.displayText(String.format("mainview xmlAsync: 1 %s",
                                lastValidGiCategory));
                    }

                    // Replaces any source already taken from the cache in checkAndGetMapSource.
                    listOfMapScaleAndTileSource = (ListOfMapScaleAndTileSource) data;
                    if (MapClient_Setting.map_test) {
                        mapClient_Android_Interface.displayText(String.format("mainview xmlAsync: 2 %s",
                                lastValidGiCategory));
                    }

                    if (listOfMapScaleAndTileSource != null) {

                        // The day limit and version are saved only after a download, and before
                        // the handler runs, so a later throw still leaves them recorded.
                        update_mapSource_refDate();
                        update_mapVersion();
                        if (MapClient_Setting.map_test) {
                            mapClient_Android_Interface.displayText(String.format("mainview xmlAsync: 3 %s",
                                    lastValidGiCategory));
                        }

                        handle_ListOfMapScaleAndTileSource();

                        if (MapClient_Setting.map_test) {
                            mapClient_Android_Interface.displayText(String.format("mainview xmlAsync: 4 %s",
                                    lastValidGiCategory));
                        }

                    }

                    // Runs whether or not the parsed source was non-null.
                    handleMapCounterNumberAndTileXYZ();

                    if (MapClient_Setting.map_test) {
                        mapClient_Android_Interface.displayText(String.format("mainview xmlAsync: 5 %s",
                                lastValidGiCategory));
                    }

                    // Restores the last selected point and tells the host the source phase ended;
                    // this is why the end of the method skips stopLoading for "mapSource".
                    stop_get_mapSource();

                    if (MapClient_Setting.map_test) {
                        mapClient_Android_Interface.displayText(String.format("mainview xmlAsync: 6 %s",
                                lastValidGiCategory));
                    }

                } else {
                    // Data point replies; only the one for the latest request is processed.
                    if (lastGetDataPoint == lastGetDataPoint_ID) {
                        // only handle the response of the latest data point request
                        getPointDataFaster = true;

                        // Each data point branch works the same way: a non-empty list whose first
                        // item has its key field set is reported as max or ok with its size and
                        // then drawn, and any other non-null list removes the items and is
                        // reported as zero "0". A null list reports nothing here, but stopLoading
                        // still runs.
                        if (lastValidGiCategory.equals("glist")) {
                            if (listOfGlistAItem != null)
                                listOfGlistAItem = null;
                            listOfGlistAItem = (ListOfGlistAItem) data;
                            if (listOfGlistAItem.list != null) {
                                if (listOfGlistAItem.list.size() > 0) {
                                    if (listOfGlistAItem.list.get(0).id != null) {


                                    {

                                        // 100 or more items count as the maximum. Example: 100
                                        // items give max "100", and 37 items give ok "37".
                                        if (listOfGlistAItem.list.size() >= 100) {
                                            mapClient_Android_Interface.getDataPointFinished(
                                                    MapClient_Android_Activity.DataPointResult.max,
                                                    String.format("%d", listOfGlistAItem.list.size()));
                                        } else {
                                            mapClient_Android_Interface.getDataPointFinished(
                                                    MapClient_Android_Activity.DataPointResult.ok,
                                                    String.format("%d", listOfGlistAItem.list.size()));
                                        }
                                        // The host gets the count before the items are handled.
                                        handle_ListOfGlistAItem();
                                        // show result message yes
                                    }
                                    } else {
                                        // show result message no
                                        Log.v("tester20140915", "MCV-xmlDownload_glist 4");

                                        // Earlier items are removed so an empty result does not
                                        // leave old items on the map.
                                        removeDItem();
                                        mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");
                                    }
                                } else {
                                    // show result message no

                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");
                                }
                            }
                        } else if (lastValidGiCategory.equals("glistcis")) {
                            if (listOfGlistcisAItem != null)
                                listOfGlistcisAItem = null;
                            listOfGlistcisAItem = (ListOfGlistcisAItem) data;


                            if (listOfGlistcisAItem.list != null) {
                                if (listOfGlistcisAItem.list.size() > 0) {
                                    // For glistcis, the first item's RefNo serves as the key
                                    // field.
                                    if (listOfGlistcisAItem.list.get(0).RefNo != null) {

                                    {

                                        if (listOfGlistcisAItem.list.size() >= 100) {
                                            mapClient_Android_Interface.getDataPointFinished(
                                                    MapClient_Android_Activity.DataPointResult.max,
                                                    String.format("%d", listOfGlistcisAItem.list.size()));
                                        } else {
                                            mapClient_Android_Interface.getDataPointFinished(
                                                    MapClient_Android_Activity.DataPointResult.ok,
                                                    String.format("%d", listOfGlistcisAItem.list.size()));
                                        }
                                        handle_ListOfGlistcisAItem();
                                    }
                                    } else {

                                        removeDItem();
                                        mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");

                                    }
                                } else {


                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");

                                }
                            }
                        } else if (lastValidGiCategory.equals("gtran")) {
                            if (listOfGtranAItem != null)
                                listOfGtranAItem = null;
                            listOfGtranAItem = (ListOfGtranAItem) data;


                            if (listOfGtranAItem.list != null) {
                                if (listOfGtranAItem.list.size() > 0) {
                                    // For gtran, the first item's memorial serves as the key
                                    // field.
                                    if (listOfGtranAItem.list.get(0).memorial != null) {

                                    {

                                        if (listOfGtranAItem.list.size() >= 100) {
                                            mapClient_Android_Interface.getDataPointFinished(
                                                    MapClient_Android_Activity.DataPointResult.max,
                                                    String.format("%d", listOfGtranAItem.list.size()));
                                        } else {
                                            mapClient_Android_Interface.getDataPointFinished(
                                                    MapClient_Android_Activity.DataPointResult.ok,
                                                    String.format("%d", listOfGtranAItem.list.size()));
                                        }
                                        handle_ListOfGtranAItem();
                                    }
                                    } else {

                                        removeDItem();
                                        mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");

                                    }
                                } else {

                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");

                                }

                            }
                        } else if (lastValidGiCategory.equals("gbus")) {

                            if (listOfGbusAItem != null)
                                listOfGbusAItem = null;
                            listOfGbusAItem = (ListOfGbusAItem) data;

                            if (listOfGbusAItem.list != null) {

                                if (listOfGbusAItem.list.size() > 0) {

                                    // For gbus, the first item's rid serves as the key field.
                                    if (listOfGbusAItem.list.get(0).rid != null) {


                                    {

                                        if (listOfGbusAItem.list.size() >= 100) {
                                            mapClient_Android_Interface.getDataPointFinished(
                                                    MapClient_Android_Activity.DataPointResult.max,
                                                    String.format("%d", listOfGbusAItem.list.size()));
                                        } else {
                                            mapClient_Android_Interface.getDataPointFinished(
                                                    MapClient_Android_Activity.DataPointResult.ok,
                                                    String.format("%d", listOfGbusAItem.list.size()));
                                        }
                                        handle_ListOfGbusAItem();
                                    }
                                    } else {
                                        // message no

                                        removeDItem();
                                        mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");

                                    }
                                } else {
                                    // message no

                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");
                                }

                            }
                        } else if (lastValidGiCategory.equals("gcensus")) {

                            // Unlike the other branches, the old gcensus list is overwritten
                            // directly without being set to null first.
                            listOfGcensusAItem = (ListOfGcensusAItem) data;

                            if (listOfGcensusAItem.list != null) {
                                if (listOfGcensusAItem.list.size() > 0) {
                                    if (listOfGcensusAItem.list.get(0).id != null) {

                                        // show result message yes (count one point)
                                        {

                                            if (listOfGcensusAItem.list.size() >= 100) {
                                                mapClient_Android_Interface.getDataPointFinished(
                                                        MapClient_Android_Activity.DataPointResult.max,
                                                        String.format("%d", listOfGcensusAItem.list.size()));
                                            } else {
                                                mapClient_Android_Interface.getDataPointFinished(
                                                        MapClient_Android_Activity.DataPointResult.ok,
                                                        String.format("%d", listOfGcensusAItem.list.size()));
                                            }
                                            handle_ListOfGcensusAItem();
                                        }
                                    } else {
                                        // show result message no
                                        removeDItem();
                                        mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");
                                    }
                                } else {
                                    // show result message no
                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");
                                }
                            }
                        } else if (MapClient_Setting.check_giCategory(lastValidGiCategory)) {
                            if (listOfGiAItem != null)
                                listOfGiAItem = null;
                            listOfGiAItem = (ListOfGiAItem) data;
                            // The category is kept on the list so later handling knows which
                            // request it came from.
                            listOfGiAItem.lastValidGiCategory = lastValidGiCategory;
                            if (listOfGiAItem.list != null) {
                                if (listOfGiAItem.list.size() > 0) {
                                    if (listOfGiAItem.list.get(0).id != null) {

                                        // show result message yes
                                        {

                                            if (listOfGiAItem.list.size() >= 100) {
                                                mapClient_Android_Interface.getDataPointFinished(
                                                        MapClient_Android_Activity.DataPointResult.max,
                                                        String.format("%d", listOfGiAItem.list.size()));
                                            } else {
                                                mapClient_Android_Interface.getDataPointFinished(
                                                        MapClient_Android_Activity.DataPointResult.ok,
                                                        String.format("%d", listOfGiAItem.list.size()));
                                            }
                                            handle_ListOfGiAItem();
                                        }
                                    } else {
                                        // show result message no
                                        removeDItem();
                                        mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");
                                    }
                                } else {
                                    // show result message no
                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(MapClient_Android_Activity.DataPointResult.zero, "0");
                                }
                            }
                        }
                    }
                }
            }

            // For "mapSource" the host was already told through stop_get_mapSource, so only the
            // other categories end loading here and redraw the view.
            if (!lastValidGiCategory.equals("mapSource")) {
                mapClient_Android_Interface.stopLoading();
                invalidate();
            }

        } catch (Exception ex) {
            // Exceptions are shown only in test mode. The host is still told the request ended.
            if (MapClient_Setting.map_test) {
                mapClient_Android_Interface.displayText(String.format("mainview xmlAsync exception: %s",
                        lastValidGiCategory));
            }
            // The host is told the request ended by the same signal that category uses on success;
            // invalidate is not called.
            if ("mapSource".equals(lastValidGiCategory))
                mapClient_Android_Interface.stop_get_mapSource();
            else
                mapClient_Android_Interface.stopLoading();
        }
    }

}
