/*
 * Receives parsed server responses for a map view and turns them into view state: map scale and
 * tile-source settings, a location looked up by type code, usage-counter acknowledgements, and
 * several kinds of point data. XMLDownloaded is the single entry point. It dispatches on the
 * category string and stores the cast result in the matching public list field. For point data it
 * reports a max, ok or zero outcome to the interface, then stops the loading indicator and
 * redraws. The mapSource response flows through handle_ListOfMapScaleAndTileSource and
 * mapSetMapSource, which overwrite the per-zoom scale arrays, currentZ and the centre points that
 * handle_ListOfGcensusAItem later reads to group census items. Counters and library options are
 * shared through static fields of MapClient_Setting.
 */
package com.ralvavo.mapclient_android.map;

import android.os.Message;
import android.util.Log;
import android.view.View;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.GcensusDItem;
import com.ralvavo.mapclient_android.activity.MapClient_Android_Activity;
import com.ralvavo.mapclient_android.image.ImageDownloadInterface;
import com.ralvavo.mapclient_android.listof.ListOfGbusAItem;
import com.ralvavo.mapclient_android.listof.ListOfGcensusAItem;
import com.ralvavo.mapclient_android.listof.ListOfGiAItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistAItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistcisAItem;
import com.ralvavo.mapclient_android.listof.ListOfGtranAItem;
import com.ralvavo.mapclient_android.listof.ListOfMapClientSuccess;
import com.ralvavo.mapclient_android.listof.ListOfMapScaleAndTileSource;
import com.ralvavo.mapclient_android.listof.ListOfMapTypeCode;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both download callbacks; XMLDownloaded below is the XML one and expects each result
 * already parsed into the list type that matches its category.
 */
public class MapClientView extends View implements ImageDownloadInterface, XMLDownloadInterface {

    // common variables
    private MapClient_Android_Interface mapClient_Android_Interface;
    /**
     * Filled by splitting the city's category list on commas in
     * handle_ListOfMapScaleAndTileSource, and set to null when the matching city has no category
     * list.
     */
    public String[] categoryArray;
    /**
     * Each point-data field is replaced wholesale by the next accepted response of its category,
     * so its handler only ever sees the latest result.
     */
    public ListOfGbusAItem listOfGbusAItem;
    public ListOfGcensusAItem listOfGcensusAItem;
    public ListOfGtranAItem listOfGtranAItem;
    public ListOfGlistAItem listOfGlistAItem;
    public ListOfGlistcisAItem listOfGlistcisAItem;
    public ListOfGiAItem listOfGiAItem;
    public ListOfMapScaleAndTileSource listOfMapScaleAndTileSource;
    /**
     * Rebuilt as a new list on every accepted gcensus response, one entry per census item, in list
     * order.
     */
    public List<GcensusDItem> listOfGcensusDItem;            //Gcensus data items

    /**
     * Last entry of the tile-source list whose city matches MapClient_Setting.city;
     * mapSetMapSource parses its centre, user point and zoom strings.
     */
    private MapTileSource currentMapTileSource;
    // map view variable
    public DoublePoint pointInit;
    /**
     * Used as an index into arrayScaleX and arrayScaleY, so it has to stay within 0 to 11;
     * mapSetMapSource and the library path overwrite it.
     */
    public int currentZ = 2; // current map level
    /**
     * Replaced with the first coordinate of a GetXYByTypeCode response before the map is centred
     * there.
     */
    public DoublePoint pointCurrent = new DoublePoint(0, 0); // current point coordinate

    /**
     * When present, its point is set to the very same DoublePoint object as pointInit in
     * mapSetMapSource, not to a copy.
     */
    public MapPoint mapPointUser = null;
    /**
     * Shown as a pin; its point, show flag and name are set from the library options or from a
     * type-code lookup.
     */
    public MapPoint mapPointSelected = null;

    /**
     * Holds the last mapcounter acknowledgement; only the added value of its first entry is read,
     * and only for logging.
     */
    private ListOfMapClientSuccess listOfMapClientSuccess = null;

    // map view variable
    private DoublePoint pointCenter =
            new DoublePoint(836195.0, 821952.0);  // coordinate of the basemap center

    // map view variable
    public double[] arrayScaleX = new double[]{
            0.21183, 0.61883, 0.97200, 1.53167, 2.51000, 4.49016, 6.86731, 9.50858,
            17.16830, 22.45080, 33.80830, 83.14730};
    /**
     * One divisor per zoom level, indexed by currentZ, used to turn map-coordinate differences
     * into distances when grouping census items. The defaults hold until a mapSource response
     * overwrites them with its first twelve scalex and scaley entries. For example, at currentZ 2
     * a difference of 97.2 map units gives 97.2 / 0.972 = 100.
     */
    public double[] arrayScaleY = new double[]{
            0.21183, 0.61883, 0.97200, 1.53167, 2.51000, 4.49016, 6.86731, 9.50858,
            17.16830, 22.45080, 33.80830, 83.14730};

    // Get Data from Server
    public int lastGetDataPoint = 0;
    /**
     * Point-data responses are applied only while lastGetDataPoint equals lastGetDataPoint_ID;
     * both are public and set by callers, and any mismatch makes XMLDownloaded drop the result.
     */
    public int lastGetDataPoint_ID = 0;

    // Map Counter
    private XMLAsync xmlAsync_mapcounter = new XMLAsync();

    /**
     * Set true once a type-code location or a mapSource response has been handled.
     */
    public boolean mapTileSourceReady = false;

    /**
     * Set back to true whenever a point-data response passes the counter check.
     */
    private boolean getPointDataFaster = true;

    /**
     * Queues a report of the accumulated map and point counters, but only when mapCounter is
     * positive. pointCounter is cleared later, when the mapcounter reply arrives with a list.
     */
    public void mapcounter_send() {
        if (MapClient_Setting.mapCounter > 0) {
            // Both counters are formatted as decimal text before substitution; for example,
            // mapCounter 5 and pointCounter 12 become "5" and "12" in
            // Map_Counter_Point_Counter_Url.
            xmlAsync_mapcounter.XMLAsync_download(this, "mapcounter",
                    String.format(MapClient_Setting.Map_Counter_Point_Counter_Url,
                            String.format("%d", MapClient_Setting.mapCounter),
                            String.format("%d", MapClient_Setting.pointCounter),
                            MapClient_Setting.city,
                            MapClient_Setting.uniqueIdentifier,
                            MapClient_Setting.library,
                            MapClient_Setting.platform,
                            MapClient_Setting.versionString));
            // Cleared as soon as the request is queued rather than when the reply arrives, so map
            // views counted while the request is in flight start a fresh total.
            MapClient_Setting.mapCounter = 0;
        }
    }

    /**
     * Dispatches a finished download by category. Every branch runs inside one try block. A failed
     * cast, an unparsable number or an empty list throws, and the exception is swallowed. In that
     * case stopLoading and invalidate are skipped, and a message is shown only when map_test is
     * set.
     */
    @Override
    public void XMLDownloaded(Object result, String category) {
        try {
            // The root-view selection is cleared on every callback, whatever its category, unless
            // the current map category is gcensus.
            if (!MapClient_Setting.mapCategory.equals("gcensus"))
                MapClient_Setting.RootViewSelectedIndex = -1;

            // if undefine, then do nothing
            if (result.equals("NO")) {
            } else if (category.equals("GetXYByTypeCode")) {
                // Only the first entry is used; an empty list throws, and the catch below ends the
                // callback without centring the map.
                ListOfMapTypeCode listOfMapTypeCode = (ListOfMapTypeCode) result;
                if (listOfMapTypeCode != null && listOfMapTypeCode.list != null) {
                    mapTileSourceReady = true;
                    pointCurrent = new DoublePoint(
                            Double.parseDouble(listOfMapTypeCode.list.get(0).lpt_x),
                            Double.parseDouble(listOfMapTypeCode.list.get(0).lpt_y));

                    // The pin goes on the same coordinate as pointCurrent. It is named only when
                    // Library_ShowPinName is set; otherwise any earlier name is cleared.
                    if (MapClient_Setting.Library_ShowPin) {
                        mapPointSelected.show = true;
                        mapPointSelected.point = new DoublePoint(
                                Double.parseDouble(listOfMapTypeCode.list.get(0).lpt_x),
                                Double.parseDouble(listOfMapTypeCode.list.get(0).lpt_y));
                        if (MapClient_Setting.Library_ShowPinName)
                            mapPointSelected.name = listOfMapTypeCode.list.get(0).name;
                        else
                            mapPointSelected.name = null;
                    }
                    if (MapClient_Setting.map_test)
                        mapClient_Android_Interface.displayText(
                                "20130606 XMLDownloaded 5 GetXYByTypeCode");
                    // Centres the map on the looked-up point at the library zoom level, which is
                    // why pointCurrent has to be updated first.
                    downloadMapCenterAtXY(pointCurrent, MapClient_Setting.Library_Z, false, true);
                }
            } else if (category.equals("mapcounter")) {
                // A null result or a null list leaves pointCounter unchanged, so those points are
                // reported again next time.
                listOfMapClientSuccess = (ListOfMapClientSuccess) result;

                if ((listOfMapClientSuccess != null) && (listOfMapClientSuccess.list != null)) {
                    // Cleared only after the server returns a list, so points counted before a
                    // failed report are kept for the next one.
                    MapClient_Setting.pointCounter = 0;
                    Log.d("", String.format(
                            "MCV->>>>>>>>>>MapCounter: %d PointCounter: %d added: %s<<<<<<<<<<",
                            MapClient_Setting.mapCounter, MapClient_Setting.pointCounter,
                            listOfMapClientSuccess.list.get(0).added
                    ));
                }

                // Keeps pointCounter from going negative whichever branch above ran.
                if (MapClient_Setting.pointCounter < 0)
                    MapClient_Setting.pointCounter = 0;
            } else if (category.equals("mapSource")) {
                if (MapClient_Setting.map_test)
                    mapClient_Android_Interface.displayText(
                            String.format("mainview xmlAsync: 1 %s", category));
                // The stored result replaces any earlier one. When it is null, the scales and tile
                // source keep their previous values, but the counter handling and the stop below
                // still run.
                listOfMapScaleAndTileSource = (ListOfMapScaleAndTileSource) result;
                if (MapClient_Setting.map_test)
                    mapClient_Android_Interface.displayText(
                            String.format("mainview xmlAsync: 2 %s", category));
                if (listOfMapScaleAndTileSource != null) {
                    update_mapSource_refDate();
                    if (MapClient_Setting.map_test)
                        mapClient_Android_Interface.displayText(
                                String.format("mainview xmlAsync: 3 %s", category));
                    handle_ListOfMapScaleAndTileSource();
                    if (MapClient_Setting.map_test)
                        mapClient_Android_Interface.displayText(
                                String.format("mainview xmlAsync: 4 %s", category));
                }
                handleMapCounterNumberAndTileXYZ();

                // stop get mapSource
                if (MapClient_Setting.map_test)
                    mapClient_Android_Interface.displayText(
                            String.format("mainview xmlAsync: 5 %s", category));
                stop_get_mapSource();
                if (MapClient_Setting.map_test)
                    mapClient_Android_Interface.displayText(
                            String.format("mainview xmlAsync: 6 %s", category));
                // end of stop get mapSource
            } else {    // point data
                // Stale point data is ignored when the counters differ; the callback still reaches
                // stopLoading and invalidate further down.
                if (lastGetDataPoint == lastGetDataPoint_ID) {
                    getPointDataFaster = true;

                    // Every point category follows the same rule. A null list reports nothing. An
                    // empty list, or a first entry whose key field is null, clears the displayed
                    // items through removeDItem and reports zero with "0". Otherwise 100 or more
                    // entries report max and fewer report ok, with the size as text: 100 gives max
                    // "100" and 37 gives ok "37". The category's handler then runs.
                    if (category.equals("glist")) {
                        if (listOfGlistAItem != null)
                            listOfGlistAItem = null;
                        listOfGlistAItem = (ListOfGlistAItem) result;
                        if (listOfGlistAItem.list != null) {
                            if (listOfGlistAItem.list.size() > 0) {
                                if (listOfGlistAItem.list.get(0).id != null) {
                                    if (listOfGlistAItem.list.size() >= 100)
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.max,
                                                String.format("%d", listOfGlistAItem.list.size()));
                                    else
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.ok,
                                                String.format("%d", listOfGlistAItem.list.size()));
                                    // Runs after the outcome is reported, so the interface hears
                                    // the count before the items are processed.
                                    handle_ListOfGlistAItem();
                                } else {// zero
                                    Log.v("oreo20140915", "MCV-xmlDownload_glist 4");

                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(
                                            MapClient_Android_Activity.DataPointResult.zero, "0");
                                }
                            } else {// zero
                                removeDItem();
                                mapClient_Android_Interface.getDataPointFinished(
                                        MapClient_Android_Activity.DataPointResult.zero, "0");
                            }
                        }
                    } else if (category.equals("glistcis")) {
                        if (listOfGlistcisAItem != null)
                            listOfGlistcisAItem = null;
                        listOfGlistcisAItem = (ListOfGlistcisAItem) result;
                        if (listOfGlistcisAItem.list != null) {
                            if (listOfGlistcisAItem.list.size() > 0) {
                                // The field tested for an empty reply differs per category: RefNo
                                // here, memorial for gtran, rid for gbus and id for the rest.
                                if (listOfGlistcisAItem.list.get(0).RefNo != null) {
                                    if (listOfGlistcisAItem.list.size() >= 100)
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.max,
                                                String.format("%d", listOfGlistcisAItem.list.size()));
                                    else
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.ok,
                                                String.format("%d", listOfGlistcisAItem.list.size()));
                                    handle_ListOfGlistcisAItem();
                                } else {// zero
                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(
                                            MapClient_Android_Activity.DataPointResult.zero, "0");
                                }
                            } else // zero
                            {
                                removeDItem();
                                mapClient_Android_Interface.getDataPointFinished(
                                        MapClient_Android_Activity.DataPointResult.zero, "0");
                            }
                        }
                    } else if (category.equals("gtran")) {
                        if (listOfGtranAItem != null)
                            listOfGtranAItem = null;
                        listOfGtranAItem = (ListOfGtranAItem) result;
                        if (listOfGtranAItem.list != null) {
                            if (listOfGtranAItem.list.size() > 0) {
                                if (listOfGtranAItem.list.get(0).memorial != null) {
                                    if (listOfGtranAItem.list.size() >= 100)
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.max,
                                                String.format("%d", listOfGtranAItem.list.size()));
                                    else
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.ok,
                                                String.format("%d", listOfGtranAItem.list.size()));
                                    handle_ListOfGtranAItem();
                                } else {// zero
                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(
                                            MapClient_Android_Activity.DataPointResult.zero, "0");
                                }
                            } else// zero
                            {
                                removeDItem();
                                mapClient_Android_Interface.getDataPointFinished(
                                        MapClient_Android_Activity.DataPointResult.zero, "0");
                            }
                        }
                    } else if (category.equals("gbus")) {
                        if (listOfGbusAItem != null)
                            listOfGbusAItem = null;
                        listOfGbusAItem = (ListOfGbusAItem) result;
                        if (listOfGbusAItem.list != null) {
                            if (listOfGbusAItem.list.size() > 0) {
                                if (listOfGbusAItem.list.get(0).rid != null) {
                                    if (listOfGbusAItem.list.size() >= 100)
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.max,
                                                String.format("%d", listOfGbusAItem.list.size()));
                                    else
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.ok,
                                                String.format("%d", listOfGbusAItem.list.size()));
                                    handle_ListOfGbusAItem();
                                } else {// zero
                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(
                                            MapClient_Android_Activity.DataPointResult.zero, "0");
                                }
                            } else {// zero
                                removeDItem();
                                mapClient_Android_Interface.getDataPointFinished(
                                        MapClient_Android_Activity.DataPointResult.zero, "0");
                            }
                        }
                    } else if (category.equals("gcensus")) {
                        // Unlike the other categories, the previous census list is not set to null
                        // first; the cast result simply replaces it.
                        listOfGcensusAItem = (ListOfGcensusAItem) result;
                        if (listOfGcensusAItem.list != null) {
                            if (listOfGcensusAItem.list.size() > 0) {
                                if (listOfGcensusAItem.list.get(0).id != null) {
                                    if (listOfGcensusAItem.list.size() >= 100)
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.max,
                                                String.format("%d", listOfGcensusAItem.list.size()));
                                    else
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.ok,
                                                String.format("%d", listOfGcensusAItem.list.size()));
                                    handle_ListOfGcensusAItem();
                                } else {// zero
                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(
                                            MapClient_Android_Activity.DataPointResult.zero, "0");
                                }
                            } else {// zero
                                removeDItem();
                                mapClient_Android_Interface.getDataPointFinished(
                                        MapClient_Android_Activity.DataPointResult.zero, "0");
                            }
                        }
                    } else if (
                            MapClient_Setting.check_giCategory(category)
                            ) {
                        // Every category accepted by check_giCategory shares this one field.
                        if (listOfGiAItem != null)
                            listOfGiAItem = null;
                        listOfGiAItem = (ListOfGiAItem) result;
                        // Records which category produced this list, since several categories
                        // share the field.
                        listOfGiAItem.lastValidGiCategory = category;
                        if (listOfGiAItem.list != null) {
                            if (listOfGiAItem.list.size() > 0) {
                                if (listOfGiAItem.list.get(0).id != null) {
                                    if (listOfGiAItem.list.size() >= 100)
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.max,
                                                String.format("%d", listOfGiAItem.list.size()));
                                    else
                                        mapClient_Android_Interface.getDataPointFinished(
                                                MapClient_Android_Activity.DataPointResult.ok,
                                                String.format("%d", listOfGiAItem.list.size()));
                                    handle_ListOfGiAItem();
                                } else {// zero
                                    removeDItem();
                                    mapClient_Android_Interface.getDataPointFinished(
                                            MapClient_Android_Activity.DataPointResult.zero, "0");
                                }
                            } else {// zero
                                removeDItem();
                                mapClient_Android_Interface.getDataPointFinished(
                                        MapClient_Android_Activity.DataPointResult.zero, "0");
                            }
                        }
                    }
                } // if (lastGetDataPoint == lastGetDataPoint_ID)
            } // else point data
            // The mapSource branch leaves the loading indicator to stop_get_mapSource. Every other
            // category stops loading and redraws here, including ignored point data and NO
            // results.
            if (!category.equals("mapSource")) {
                mapClient_Android_Interface.stopLoading();
                this.invalidate();
            }
        } catch (Exception ex) {
            // The failure is surfaced only in test mode; otherwise the callback ends silently.
            if (MapClient_Setting.map_test)
                mapClient_Android_Interface.displayText(
                        String.format("mainview xmlAsync exception: %s", category));
        }
    }

    //Prepare scale ratio and function of the map selection
    private void handle_ListOfMapScaleAndTileSource() {
        // Applies a mapSource response in three steps. It copies the per-zoom scales, then picks
        // the tile source for the configured city. Finally it sets up the initial view, either
        // from the city defaults or, when the map is used as a static library, from the library
        // options.
        int x;

        // Reads exactly twelve scale entries, one per array slot. A shorter list throws partway
        // through; through XMLDownloaded's catch, this leaves the later slots and every later step
        // undone.
        for (int i = 0; i < arrayScaleX.length; i++) {
            arrayScaleX[i] = Double.parseDouble(listOfMapScaleAndTileSource.list.get(i).scalex);
            arrayScaleY[i] = Double.parseDouble(listOfMapScaleAndTileSource.list.get(i).scaley);
        }

        if (listOfMapScaleAndTileSource.list1 != null) {
            for (x = 0; x < listOfMapScaleAndTileSource.list1.size(); x++) {
                // There is no break, so if several entries share the city, each one calls
                // mapSetMapSource and the last one wins.
                if (listOfMapScaleAndTileSource.list1.get(x).city.equals(MapClient_Setting.city)) {
                    currentMapTileSource = listOfMapScaleAndTileSource.list1.get(x);                    //Tile source of the current city
                    if (
                            (currentMapTileSource.citycategoryarray == null))//No category list for this city
                    {
                        // Clearing both means no category list is offered for this city.
                        categoryArray = null;
                        MapClient_Setting.citycategoryarraysource = null;
                    } else
                    {
                        //Replace with the fixed category list
                        currentMapTileSource.citycategoryarray =
                                "gbus,glist,gocfood00,gcensus,gtran,glistcis,cent,ca00,ac00,ka00,tb000,ta00,ab00,ga00,bb00,sa00,da04";

                        // Splitting on commas gives one array entry per code; for example, "a,b,c"
                        // would give three entries. The joined text is also kept in
                        // MapClient_Setting.citycategoryarraysource.
                        categoryArray = currentMapTileSource.citycategoryarray.split(",");//Take out the code as a category
                        MapClient_Setting.citycategoryarraysource = currentMapTileSource.citycategoryarray;
                    }
                    // Called inside the loop, so it works on the entry just assigned to
                    // currentMapTileSource.
                    mapSetMapSource();
                }
            }
        }//end of if(listOfMapScaleAndTileSource.list1 != null)

        // Outside library use the view is ready at this point; in library use, readiness is set
        // inside the block below.
        if (!MapClient_Setting.IsUsedAsStaticLibrary) {
            mapTileSourceReady = true;
        }

        // Runs after the scales and tile source are in place and before any library-specific
        // centring.
        reloadOrientation(null);

        if (MapClient_Setting.IsUsedAsStaticLibrary) {
            mapTileSourceReady = false;

            // The library zoom level overrides the city's user zoom level that mapSetMapSource
            // just set.
            currentZ = MapClient_Setting.Library_Z;
            mapTileSourceReady = true;

            // A nonzero pair of library coordinates takes priority over a type-and-code lookup; if
            // either coordinate is zero, control falls through to the else branch.
            if (MapClient_Setting.Library_X != 0 && MapClient_Setting.Library_Y != 0) {
                if (mapPointSelected != null)
                    mapPointSelected.point = new DoublePoint(
                            MapClient_Setting.Library_X, MapClient_Setting.Library_Y);

                pointInit = new
                        DoublePoint(MapClient_Setting.Library_X, MapClient_Setting.Library_Y);

                if (mapPointSelected != null)
                    mapPointSelected.show = MapClient_Setting.Library_ShowPin;

                // The status moves from init straight to finished, so a later mapSource response
                // does not recentre the map here again.
                if (MapClient_Setting.library_status == MapClient_Setting.Library_Status.init) {
                    MapClient_Setting.library_status = MapClient_Setting.Library_Status.finished;
                    downloadMapCenterAtXY(pointInit, currentZ, false, true);
                }
            } else {
                // With a type and code but no coordinates, the pin is hidden and the map opens at
                // the default point while the location is being looked up.
                if ((MapClient_Setting.Library_Type != null) && (MapClient_Setting.Library_Code != null)) {
                    if (mapPointSelected != null) {
                        mapPointSelected.show = false;
                        invalidate();
                    }

                    pointInit = new
                            DoublePoint(MapClient_Setting.default_x, MapClient_Setting.default_y);
                    // Only the first pass from init marks the status as processing and posts the
                    // delayed message (arg1 9, after 2000 milliseconds), so a repeated response
                    // does not post it twice.
                    if (MapClient_Setting.library_status == MapClient_Setting.Library_Status.init) {
                        MapClient_Setting.library_status = MapClient_Setting.Library_Status.processing;
                        DelayCallHandler delayCallHandler = new DelayCallHandler();
                        Message msgx = new Message();
                        msgx.arg1 = 9;
                        delayCallHandler.sendMessageDelayed(msgx, 2000);
                    }

                    // Unlike the coordinate branch, this centring runs on every pass, not only the
                    // first, and it uses default_z rather than the Library_Z stored in currentZ
                    // above.
                    downloadMapCenterAtXY(pointInit, MapClient_Setting.default_z, false, true);
                }
            }
        }//end of IsUsedAsStaticLibrary
    }

    //Preparation of the information of the selected location and display
    private void mapSetMapSource() {      //handle_ListOfMapScaleAndTileSource
        // Copies the matching tile source's centre, user start point and zoom level into the view.
        // All three are parsed from strings, so a malformed value throws up to XMLDownloaded's
        // catch before the toolbar or tiles are updated.
        pointCenter = new DoublePoint(
                Double.parseDouble(currentMapTileSource.pointcenterx),
                Double.parseDouble(currentMapTileSource.pointcentery));
        //Get the location coordinates
        pointInit = new DoublePoint(
                Double.parseDouble(currentMapTileSource.pointuserx),
                Double.parseDouble(currentMapTileSource.pointusery));

        // The user marker now shares the pointInit object, so replacing pointInit later does not
        // move the marker, but mutating that object would.
        if (mapPointUser != null)
            mapPointUser.point = pointInit;
        //Get the zoom level
        currentZ = Integer.parseInt(currentMapTileSource.userzoomlevel);
        // currentZ and pointCenter are assigned before the three calls below, so any of them that
        // reads these fields sees the new city's values.
        setMapXYZ();
        mapClient_Android_Interface.mapSetToolbar1();
        handleTileXYZ();
    }

    /**
     * Builds listOfGcensusDItem from listOfGcensusAItem, one display item per census item,
     * recording each item's coordinates, number, rate and index. Each outer pass takes the first
     * item not yet marked used as the anchor and scans the rest against a density-dependent
     * distance. Only the anchor itself is marked used and counted, so when every item starts
     * unused the loop makes exactly one pass per item.
     */
    private void handle_ListOfGcensusAItem() {
        listOfGcensusDItem = new ArrayList<>();

        // These starting values are always replaced by the density branch below. Density from 2.0
        // up to but not including 3.0 gives 80 by 80, 3.0 or more gives 120 by 120, and anything
        // lower, such as 1.5, gives 40 by 40.
        int value_used_distance_x = 120;
        int value_used_distance_y = 80;
        if (MapClient_Setting.device_density >= 2.0f &&
                MapClient_Setting.device_density < 3.0f) {
            value_used_distance_x = 80;
            value_used_distance_y = 80;
        } else if (MapClient_Setting.device_density >= 3.0f) {
            value_used_distance_x = 120;
            value_used_distance_y = 120;
        } else {
            value_used_distance_x = 40;
            value_used_distance_y = 40;
        }

        // Starts at the full list size and drops by one per pass, ending the outer loop once every
        // item has been consumed.
        int count = listOfGcensusAItem.list.size();
        double prePoint_x = 0, prePoint_y = 0;
        String ordCOL = "", rate = "", sqo = "";

        // each pass takes the first unused item and turns it into one display item
        for (int i = 0; (i < listOfGcensusAItem.list.size()) && (count > 0); i++) {
            boolean find_it = false;
            int find_i = 0;
            // Scans the whole list on every pass, so building n display items takes on the order
            // of n squared steps.
            for (int key = 0; key < listOfGcensusAItem.list.size(); key++) {
                if (listOfGcensusAItem.list.get(key).used == false) {
                    // The first unused item becomes the anchor. Its coordinates are kept, along
                    // with its index as text, such as "3" for index 3.
                    if (!find_it) {
                        find_it = true;
                        find_i = key;
                        prePoint_x = Double.parseDouble(listOfGcensusAItem.list.get(key).x);
                        prePoint_y = Double.parseDouble(listOfGcensusAItem.list.get(key).y);

                        sqo = String.format("%d", key);
                    }

                    // The difference from the anchor in map units is divided by the current zoom's
                    // scale, then multiplied by the tile-size scale and truncated to int. With the
                    // default scales at currentZ 2, an x difference of 194.4 gives 194.4 / 0.972 =
                    // 200 before the tile-size factor is applied.
                    final double distance_x = Math.abs(Double.parseDouble(listOfGcensusAItem.list.get(key).x) - prePoint_x) / arrayScaleX[currentZ];
                    final double distance_y = Math.abs(Double.parseDouble(listOfGcensusAItem.list.get(key).y) - prePoint_y) / arrayScaleY[currentZ];

                    final int distance_scale_x = (int) (distance_x * MapClient_Setting.getTileSizeScaleX());
                    final int distance_scale_y = (int) (distance_y * MapClient_Setting.getTileSizeScaleY());

                    // The anchor always passes this test, because its own distance is zero and
                    // both thresholds are positive.
                    if ((distance_scale_x < value_used_distance_x) && (distance_scale_y < value_used_distance_y)) {
                        // Only the anchor takes the number and rate and is marked used; other
                        // nearby items stay unused and become anchors on later passes.
                        if (key == find_i) {
                            ordCOL = listOfGcensusAItem.list.get(key).ordcol;
                            rate = listOfGcensusAItem.list.get(key).rate;
                            count--;

                            listOfGcensusAItem.list.get(key).used = true;
                        }
                    }
                }
            }

            // ordCOL and rate hold the anchor's values. String.valueOf turns a null field into the
            // text "null", which is then replaced by "-" for the number and by "20" for the rate.
            GcensusDItem gcensusDItem = new GcensusDItem();
            gcensusDItem.theShowNum = String.valueOf(ordCOL);
            if (gcensusDItem.theShowNum.equals("null"))
                gcensusDItem.theShowNum = "-";
            if ("null".equals(String.valueOf(rate))) {
                gcensusDItem.rate = "20";
            } else {
                gcensusDItem.rate = rate;
            }

            gcensusDItem.lpt_x = prePoint_x;
            gcensusDItem.lpt_y = prePoint_y;

            // Holds the anchor's list index as text.
            gcensusDItem.DGrouped = sqo;

            listOfGcensusDItem.add(gcensusDItem);

            // Marks the anchor used, so it is never picked as an anchor on a later pass.
            listOfGcensusAItem.list.get(find_i).used = true;
        }//for
    }

}
