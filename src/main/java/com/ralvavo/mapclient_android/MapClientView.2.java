/*
 * Renders a tiled map and its overlays onto an Android View canvas in onDraw. Nothing is drawn
 * until mapTileSourceReady is true; after that, every tile whose image is ready is drawn, either
 * plainly or through a shared scale matrix while MapClient_Setting.pinch is set. Outside a pinch
 * it adds the user, selected and GPS markers, an optional share caption and, when
 * checkPointListHaveResult reports results, the marker list chosen by
 * MapClient_Setting.mapCategory. All overlays share one world-to-screen mapping built from
 * pointCurrent, viewCenterX/Y, the tile-size scale and the per-zoom divisor
 * arrayScaleX/Y[currentZ]. Its inputs are the public fields of this view and static fields of
 * MapClient_Setting, read again on every pass.
 */
package com.ralvavo.mapclient_android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import java.text.NumberFormat;
import java.util.List;

/**
 * Most of the drawing state is held in public fields, and onDraw reads them on every pass, so a
 * change to them shows on the next invalidate.
 */
public class MapClientView extends View implements ImageDownloadInterface,XMLDownloadInterface {

	/**
	 * One matrix is reused for every tile during a pinch; each tile resets it with setTranslate
	 * before scaling, so no earlier tile's transform carries over.
	 */
	private Matrix usedmatrix = new Matrix();
	/**
	 * Tiles that onDraw draws when their image is ready; onDraw iterates the array directly, so it
	 * must be set before mapTileSourceReady becomes true.
	 */
	private MapTile[] MapTiles;
	public ListOfGiAItem listOfGiAItem = null;
    public List<GlistDItem> listOfGlistDItem = null;
    public List<GlistcisDItem> listOfGlistcisDItem = null;
    public List<GcensusDItem> listOfGcensusDItem = null;
        
    /**
     * Results for the category branch selected by MapClient_Setting.check_giCategory; they are
     * drawn only when listOfGiAItem.lastValidGiCategory matches the current category.
     */
    public List<GiDItem> listOfGiDItem = null;
    public List<GbusDItem> listOfGbusDItem = null;
    public List<GtranDItem> listOfGtranDItem = null;
    
    /**
     * Zoom index into arrayScaleX and arrayScaleY, which have 12 entries each, so only 0 to 11 are
     * valid; the default of 2 selects the divisor 0.972.
     */
    public int currentZ = 2;
    /**
     * World coordinate shown at viewCenterX/viewCenterY; every overlay position is measured as an
     * offset from it.
     */
    public DoublePoint pointCurrent = new DoublePoint(0.0,0.0);
    /**
     * Screen point the pinch scale is anchored to; only read while MapClient_Setting.pinch is
     * true.
     */
    public PointF pointPinchCenter = new PointF();
    /**
     * Screen pixel where pointCurrent lands; the defaults 160 and 240 are the centre of a 320 by
     * 480 view.
     */
    public int viewCenterX = 160;
    public int viewCenterY = 240;
    
    /**
     * Per-zoom divisor that turns world offsets into screen pixels: screen offset = world offset ×
     * getTileSizeScaleX() / arrayScaleX[currentZ]. A larger value puts more world units in each
     * pixel.
     */
    public double[] arrayScaleX = {0.21183,0.61883,0.972,1.53167,2.51,4.49016,6.86731,9.50858,17.1683,22.4508,33.8083,83.1473};
    public double[] arrayScaleY = {0.21183,0.61883,0.972,1.53167,2.51,4.49016,6.86731,9.50858,17.1683,22.4508,33.8083,83.1473};
    /**
     * Gates the whole of onDraw; while false nothing beyond the View's own drawing appears.
     */
    public boolean mapTileSourceReady = false;
    public MapPoint mapPointUser = null;
    public MapPoint mapPointSelected = null;

	public MapPoint mapPointGPS = null;
    
    /**
     * Icon pair for the current result list, resolved again on every draw pass from the category
     * and ad type; the gcensus branch overwrites bitmapIcon for each of its items.
     */
    private Bitmap bitmapIcon = null;
    private Bitmap bitmapIconSelected = null;
    /**
     * Translucent black (alpha 160) fill behind the selected and GPS labels; its colour is set at
     * the start of each drawing pass.
     */
    private Paint pointMPaint = new Paint();

    private Bitmap gcensusicon = null;
    
    /**
     * Width step of the gcensus board, chosen from the digit count of each item and inserted into
     * resource names such as board_high_w%d.
     */
    private int boardnum = 2;
    Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Scratch values for placing the selected and GPS labels; the two markers reuse them one after
     * the other within a single pass.
     */
    float pointTextWidth = 0.0f;
    float pointTextHeight = 0.0f;
    float pointPointX = 0.0f;
    float pointPointY = 0.0f;


    public boolean shareMapTextFlag = false;
    /**
     * Formats gcensus values with the default locale's grouping, so 12345 appears as 12,345 in a
     * locale that groups with commas.
     */
    NumberFormat defaultFormat = NumberFormat.getInstance();
    @Override
    protected void onDraw(Canvas canvas) {
        // Painting state is set up again on every pass, so changes to
        // MapClient_Setting.device_density take effect on the next draw.
        super.onDraw(canvas);
        if (mapTileSourceReady) {

            pointMPaint.setColor(Color.BLACK);
            pointMPaint.setAlpha(160);
            pointPaint.setColor(Color.WHITE);
            pointPaint.setTextAlign(Align.CENTER);
            // Label text is 12 units scaled by device density, so at density 2 it is 24 px.
            pointPaint.setTextSize(12*MapClient_Setting.device_density);
            pointPaint.setFakeBoldText(true);

            // Each tile's bitmap is drawn with getCenterX/getCenterY as the left and top of the
            // bitmap; tiles that are not ready or have no bitmap are skipped without leaving a
            // placeholder.
            for (MapTile mTile : MapTiles) {
                if (mTile.imageReady) {
                    if (mTile.getBitmap() != null) {

                        if (MapClient_Setting.pinch == false) {
                            canvas.drawBitmap(mTile.getBitmap(), mTile.getCenterX(), mTile.getCenterY(), null);
                        } else if (MapClient_Setting.pinch == true) {

                             // During a pinch the tile is first placed at its normal position and
                             // then scaled about the pinch centre. For example, with scale 2 and
                             // the pinch centre at (160,240), a tile at (100,100) maps to
                             // (40,-40).
                             usedmatrix.setTranslate(mTile.getCenterX(), mTile.getCenterY());
                             usedmatrix.postScale(MapClient_Setting.tempMapScaleX, MapClient_Setting.tempMapScaleY, this.pointPinchCenter.x, this.pointPinchCenter.y);
                                canvas.drawBitmap(mTile.getBitmap(), this.usedmatrix, null);
                        }

                    }
                }
            }
            // Markers, labels and lists use the unscaled mapping, so they are left out while
            // pinching; otherwise they would not follow the scaled tiles.
            if (MapClient_Setting.pinch == false){

                // The user marker is centred on its point. With pointCurrent.x 0, a point 10 world
                // units east, a tile scale of 1 and currentZ 2, x = 10 / 0.972 + 160 ≈ 170.3. Y is
                // subtracted the other way round because world y grows upward and screen y grows
                // downward.
                if(mapPointUser != null && mapPointUser.bitmap != null && mapPointUser.show){
                    canvas.drawBitmap(mapPointUser.bitmap,
                           ((float)((mapPointUser.point.x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX)-mapPointUser.bitmap.getWidth()/2),
                           ((float)((pointCurrent.y-mapPointUser.point.y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY)-mapPointUser.bitmap.getHeight()/2),
                           null);
                }
                if(mapPointSelected != null && mapPointSelected.bitmap != null && mapPointSelected.show){
                    // The projected position is kept so that the label below can hang from the
                    // same point.
                    pointPointX = (float)((mapPointSelected.point.x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX);
                    pointPointY = (float)((pointCurrent.y-mapPointSelected.point.y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY);
                    canvas.drawBitmap(mapPointSelected.bitmap,
                            pointPointX-mapPointSelected.bitmap.getWidth()/2,
                            pointPointY-mapPointSelected.bitmap.getHeight()/2,
                            null);

                    // A name that is blank after trimming gets no label box.
                    if(mapPointSelected.name != null && !mapPointSelected.name.trim().equals("")) {
                        pointTextWidth = pointPaint.measureText(mapPointSelected.name);
                        // The width of "x" stands in for the text height. The box runs from the
                        // marker point down by that height plus 12, with 8 px of padding on each
                        // side, and the text baseline sits 8 px below the top plus that height.
                        pointTextHeight = pointPaint.measureText("x");
                        canvas.drawRoundRect(new RectF(pointPointX - pointTextWidth / 2 - 8, pointPointY, pointPointX + pointTextWidth / 2 + 8,
                                pointPointY + pointTextHeight + 12), 8, 8, pointMPaint);
                        canvas.drawText(mapPointSelected.name, pointPointX,
                                pointPointY + pointTextHeight + 8, pointPaint);
                    }

                }
                // The GPS label and accuracy circle are drawn before the GPS icon, so the icon
                // stays on top of both.
                if(mapPointGPS != null && mapPointGPS.bitmap != null && mapPointGPS.show){

                    pointPointX = (float)((mapPointGPS.point.x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX);
                    pointPointY = (float)((pointCurrent.y-mapPointGPS.point.y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY);
					// The circle appears only when both the live and the cached accuracy lie
					// strictly between 0 and 500 and the zoom is within the configured
					// lowest-to-highest range.
					if(MapClient_Setting.gpsAccuracy > 0 && MapClient_Setting.gpsAccuracy < 500 && MapClient_Setting.gpsAccuracy_cache > 0 && MapClient_Setting.gpsAccuracy_cache < 500 && currentZ >= MapClient_Setting.map_lowest_zoom && currentZ <= MapClient_Setting.map_highest_zoom){

						// Two paints give a green outline at alpha 150 and a faint green fill at
						// alpha 20.
						Paint accuracyPaint = new Paint();
                        accuracyPaint.setColor(Color.GREEN);
                        accuracyPaint.setAlpha(150);
                        accuracyPaint.setStyle(Paint.Style.STROKE);

                        Paint accuracyPaint2 = new Paint();
                        accuracyPaint2.setColor(Color.GREEN);
                        accuracyPaint2.setAlpha(20);

                        // The radius converts cached accuracy to pixels with the X divisor only.
                        // With a cache of 100, currentZ 2 and a tile scale of 1, the radius is 100
                        // / 0.972 ≈ 102.9 px.
                        canvas.drawCircle(pointPointX, pointPointY, (float)(MapClient_Setting.gpsAccuracy_cache/arrayScaleX[currentZ]*MapClient_Setting.getTileSizeScaleX()), accuracyPaint);
                        canvas.drawCircle(pointPointX, pointPointY, (float)(MapClient_Setting.gpsAccuracy_cache/arrayScaleX[currentZ]*MapClient_Setting.getTileSizeScaleX()), accuracyPaint2);
					}

                    // The GPS label is hidden when GPS status is gps_off; unlike the selected
                    // label, an empty name still gets its box here.
                    if(mapPointGPS.name != null && MapClient_Setting.gps_status != MapClient_Setting.GPS_Status.gps_off) {
                        pointTextWidth = pointPaint.measureText(mapPointGPS.name);
                        pointTextHeight = pointPaint.measureText("x");
                        canvas.drawRoundRect(new RectF(pointPointX - pointTextWidth / 2 - 8, pointPointY, pointPointX + pointTextWidth / 2 + 8,
                                pointPointY + pointTextHeight + 12), 8, 8, pointMPaint);
                        canvas.drawText(mapPointGPS.name, pointPointX,
                                pointPointY + pointTextHeight + 8, pointPaint);
                    }

                    canvas.drawBitmap(mapPointGPS.bitmap,
                            ((float)((mapPointGPS.point.x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX)-mapPointGPS.bitmap.getWidth()/2),
                            ((float)((pointCurrent.y-mapPointGPS.point.y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY)-mapPointGPS.bitmap.getHeight()/2),
                            null);
                }
                // map text drawn when the map is shared
                if (shareMapTextFlag){
                    // The caption text size is a fixed 12 px with no density scaling.
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setColor(Color.GRAY);

                    // Set the text size.
                    paint.setTextSize(12);
                    paint.setFakeBoldText(true);
                    paint.setTextAlign(Align.LEFT);
                    // Both captions sit 50 px above the bottom of the view. The map text is 5 px
                    // from the left, and the number text starts 220 px from the right edge, so it
                    // needs at most that width to stay on screen.
                    canvas.drawText(Appli.getMapText(), 5, MapClient_Setting.currentHeight - 50, paint);
                    canvas.drawText(Appli.getMapNumberText(), MapClient_Setting.currentWidth - 220, MapClient_Setting.currentHeight - 50, paint);

                }

                // List markers are drawn only when the results check passes; the icon pair is
                // resolved first because the list branches below read it.
                if(checkPointListHaveResult()){

                    // init bitmapIcon & bitmapIconSelected
                    if(MapClient_Setting.mapCategory.equals("glist")){

                        if(MapClient_Setting.glist_adtype.equals("0") || MapClient_Setting.glist_adtype.equals("1") || MapClient_Setting.glist_adtype.equals("2")){
                            bitmapIcon = (Appli.getResourceID(String.format("drawable/map_icon_glist_%s_u",MapClient_Setting.glist_adtype)) == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/map_icon_glist_%s_u",MapClient_Setting.glist_adtype)));
                            bitmapIconSelected = (Appli.getResourceID(String.format("drawable/map_icon_glist_%s_u_2x",MapClient_Setting.glist_adtype)) == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/map_icon_glist_%s_u_2x",MapClient_Setting.glist_adtype)));

                        }else{
                            bitmapIcon = (Appli.getResourceID("drawable/map_icon_glist_0_u") == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID("drawable/map_icon_glist_0_u"));
                            bitmapIconSelected = (Appli.getResourceID("drawable/map_icon_glist_0_u_2x") == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID("drawable/map_icon_glist_0_u_2x"));

                        }
                    }else if(MapClient_Setting.mapCategory.equals("glistcis")){
                        if(MapClient_Setting.glistcis_listingCISAdType.equals("0") || MapClient_Setting.glistcis_listingCISAdType.equals("1") || MapClient_Setting.glistcis_listingCISAdType.equals("2")){
                            bitmapIcon = (Appli.getResourceID(String.format("drawable/map_icon_glistcis_%s_u",MapClient_Setting.glistcis_listingCISAdType)) == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/map_icon_glistcis_%s_u",MapClient_Setting.glistcis_listingCISAdType)));
                            bitmapIconSelected = (Appli.getResourceID(String.format("drawable/map_icon_glistcis_%s_u_2x",MapClient_Setting.glistcis_listingCISAdType)) == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/map_icon_glistcis_%s_u_2x",MapClient_Setting.glistcis_listingCISAdType)));
                        }else{
                            bitmapIcon = (Appli.getResourceID("drawable/map_icon_glistcis_0_u") == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID("drawable/map_icon_glistcis_0_u"));
                            bitmapIconSelected = (Appli.getResourceID("drawable/map_icon_glistcis_0_u_2x") == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID("drawable/map_icon_glistcis_0_u_2x"));

                        }

                    }else if(MapClient_Setting.mapCategory.equals("cent")){

						if(MapClient_Setting.cent_adtype.equals("0") || MapClient_Setting.cent_adtype.equals("1") || MapClient_Setting.cent_adtype.equals("2")){
							bitmapIcon = (Appli.getResourceID(String.format("drawable/map_icon_cent_%s_u",MapClient_Setting.cent_adtype)) == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/map_icon_cent_%s_u",MapClient_Setting.cent_adtype)));
							bitmapIconSelected = (Appli.getResourceID(String.format("drawable/map_icon_cent_%s_u_2x",MapClient_Setting.cent_adtype)) == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/map_icon_cent_%s_u_2x",MapClient_Setting.cent_adtype)));
						}else{
							bitmapIcon = (Appli.getResourceID("drawable/map_icon_cent_0_u") == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID("drawable/map_icon_cent_0_u"));
							bitmapIconSelected = (Appli.getResourceID("drawable/map_icon_cent_0_u_2x") == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID("drawable/map_icon_cent_0_u_2x"));

						}

                    }
                    else
                    {
                        // Categories without a special case build the icon name straight from the
                        // category string, for example drawable/map_icon_<category>_u.
                        bitmapIcon = (Appli.getResourceID(String.format("drawable/map_icon_%s_u",MapClient_Setting.mapCategory)) == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/map_icon_%s_u",MapClient_Setting.mapCategory)));
                        bitmapIconSelected = (Appli.getResourceID(String.format("drawable/map_icon_%s_u_2x",MapClient_Setting.mapCategory)) == -1) ? null : BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/map_icon_%s_u_2x",MapClient_Setting.mapCategory)));

                    }

                    // Each list branch first checks that its own list is non-null, so a category
                    // whose results have not arrived draws nothing.
                    if(MapClient_Setting.mapCategory.equals("glist")){
                        if (listOfGlistDItem != null){
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            paint.setTextAlign(Paint.Align.CENTER);
                            paint.setTextSize(12*MapClient_Setting.device_density);
                            paint.setFakeBoldText(true);

                            // Icons are anchored bottom-centre: the bitmap is shifted left by half
                            // its width and up by its full height, so its bottom edge sits on the
                            // point. The item whose index equals RootViewSelectedIndex gets the
                            // selected icon.
                            for(int i = 0; i < listOfGlistDItem.size(); i++) {
                                float pointX = (float)((listOfGlistDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX);
                                float pointY = (float)((pointCurrent.y-listOfGlistDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY);
                                if(bitmapIconSelected != null && bitmapIcon != null){
                                    if(i == MapClient_Setting.RootViewSelectedIndex) {
                                        canvas.drawBitmap(bitmapIconSelected, pointX-bitmapIconSelected.getWidth()/2,pointY-bitmapIconSelected.getHeight(), null);
                                    }else{
                                        canvas.drawBitmap(bitmapIcon, pointX-bitmapIcon.getWidth()/2,pointY-bitmapIcon.getHeight(), null);
                                    }
                                }
                            }

                            // Price labels are drawn in a second loop so that every box lies above
                            // every icon, rather than alternating with them.
                            Paint textPaint = new Paint();
                            textPaint.setColor(Color.BLACK);
                            textPaint.setAlpha(160);

                            for(int i = 0; i < listOfGlistDItem.size(); i++) {

                                // The box hangs below the point with 8 px horizontal padding. Its
                                // text is the formatted average price, measured with the bold,
                                // centred, density-scaled paint.
                                float textwidth = paint.measureText(Appli.display_averageprice(listOfGlistDItem.get(i).averagePrice));
                                float textheight = paint.measureText("x");
                                float pointX = (float)((listOfGlistDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX);
                                float pointY = (float)((pointCurrent.y-listOfGlistDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY);
                                canvas.drawRoundRect(new RectF(pointX - textwidth / 2 -8, pointY, pointX + textwidth / 2 +8,
                                        pointY + textheight + 12), 8, 8, textPaint);
                                canvas.drawText(Appli.display_averageprice(listOfGlistDItem.get(i).averagePrice), pointX, pointY + textheight + 8, paint);
                            }
                        }


                    }else if(MapClient_Setting.mapCategory.equals("glistcis")){
                        // Follows the same two passes as the glist branch, first icons and then
                        // price boxes, but over listOfGlistcisDItem.
                        if (listOfGlistcisDItem != null){
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            paint.setTextAlign(Paint.Align.CENTER);
                            paint.setTextSize(12*MapClient_Setting.device_density);
                            paint.setFakeBoldText(true);

                            for(int i = 0; i < listOfGlistcisDItem.size(); i++) {
                                float pointX = (float)((listOfGlistcisDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX);
                                float pointY = (float)((pointCurrent.y-listOfGlistcisDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY);
                                if(bitmapIconSelected != null && bitmapIcon != null){
                                    if(i == MapClient_Setting.RootViewSelectedIndex) {
                                        canvas.drawBitmap(bitmapIconSelected, pointX-bitmapIconSelected.getWidth()/2,pointY-bitmapIconSelected.getHeight(), null);
                                    }else{
                                        canvas.drawBitmap(bitmapIcon, pointX-bitmapIcon.getWidth()/2,pointY-bitmapIcon.getHeight(), null);
                                    }
                                }
                            }

                            Paint textPaint = new Paint();
                            textPaint.setColor(Color.BLACK);
                            textPaint.setAlpha(160);

                            for(int i = 0; i < listOfGlistcisDItem.size(); i++) {

                                float textwidth = paint.measureText(Appli.display_averageprice(listOfGlistcisDItem.get(i).averagePrice));
                                float textheight = paint.measureText("x");
                                float pointX = (float)((listOfGlistcisDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX);
                                float pointY = (float)((pointCurrent.y-listOfGlistcisDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY);
                                canvas.drawRoundRect(new RectF(pointX - textwidth / 2 -8, pointY, pointX + textwidth / 2 +8,
                                        pointY + textheight + 12), 8, 8, textPaint);
                                canvas.drawText(Appli.display_averageprice(listOfGlistcisDItem.get(i).averagePrice), pointX, pointY + textheight + 8, paint);
                            }
                        }


                    }
                    else if(MapClient_Setting.mapCategory.equals("gtran")){
                        // Follows the same icon-then-price drawing as glist, with the coordinates
                        // computed before measuring the text.
                        if (listOfGtranDItem != null){
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setTextAlign(Align.CENTER);
                            paint.setColor(Color.WHITE);
                            paint.setTextSize(12*MapClient_Setting.device_density);
                            paint.setFakeBoldText(true);
                            for(int i = 0; i < listOfGtranDItem.size(); i++) {
								float pointX = (float)((listOfGtranDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX);
                                float pointY = (float)((pointCurrent.y-listOfGtranDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY);
                                if(bitmapIconSelected != null && bitmapIcon != null){
                                    if(i == MapClient_Setting.RootViewSelectedIndex) {
                                        canvas.drawBitmap(bitmapIconSelected, pointX-bitmapIconSelected.getWidth()/2,pointY-bitmapIconSelected.getHeight(), null);
                                    }else{
                                        canvas.drawBitmap(bitmapIcon, pointX-bitmapIcon.getWidth()/2,pointY-bitmapIcon.getHeight(), null);
                                    }
                                }
                            }
                            Paint textPaint = new Paint();
                            textPaint.setColor(Color.BLACK);
                            textPaint.setAlpha(160);

                            for(int i = 0; i < listOfGtranDItem.size(); i++) {
                                float pointX = (float)((listOfGtranDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX);
                                float pointY = (float)((pointCurrent.y-listOfGtranDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY);
                                float textwidth = paint.measureText(Appli.display_averageprice(listOfGtranDItem.get(i).averagePrice));
                                float textheight = paint.measureText("x");
                                canvas.drawRoundRect(new RectF(pointX - textwidth / 2 -8, pointY, pointX + textwidth / 2 +8,
                                        pointY + textheight + 12), 8, 8, textPaint);
                                canvas.drawText(Appli.display_averageprice(listOfGtranDItem.get(i).averagePrice), pointX, pointY + textheight + 8, paint);
                            }
                        }
                    }
                    else if(MapClient_Setting.mapCategory.equals("gbus")){
                        // Bus results get icons only, with no text labels; the projection is
                        // inlined into the drawBitmap calls.
                        if (listOfGbusDItem != null){
                            for(int i = 0; i < listOfGbusDItem.size(); i++) {
                                if(bitmapIconSelected != null && bitmapIcon != null){
                                    if(i == MapClient_Setting.RootViewSelectedIndex) {
                                        canvas.drawBitmap(bitmapIconSelected, (float)((listOfGbusDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX)-bitmapIconSelected.getWidth()/2,(float)((pointCurrent.y-listOfGbusDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY)-bitmapIconSelected.getHeight(), null);
                                    }else{
                                        canvas.drawBitmap(bitmapIcon, (float)((listOfGbusDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX)-bitmapIcon.getWidth()/2,(float)((pointCurrent.y-listOfGbusDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY)-bitmapIcon.getHeight(), null);
                                    }
                                }
                            }
                        }
                    }else if(MapClient_Setting.mapCategory.equals("gcensus")){
                        // Each gcensus item gets a board whose width depends on its digit count
                        // and whose colour band depends on its rate, plus a small icon and a
                        // value. The selected item's drawing is deferred so it can be painted
                        // last, on top.
                        if(listOfGcensusDItem != null){
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            paint.setTextAlign(Paint.Align.CENTER);
                            float pointX_lastclicked = 0.0f;
                            float pointY_lastclicked = 0.0f;
                            String temptext = "";
                            Bitmap bitmap_read = null;
                            Bitmap icon_read = null;
                            for(int i = 0; i < listOfGcensusDItem.size(); i++) {
                                /*mark up the gcensus*/
                                if(listOfGcensusDItem.get(i).theShowNum.trim().toString().length() < 2){
                                    boardnum = 2;
                                }else if(listOfGcensusDItem.get(i).theShowNum.trim().toString().length() < 3){
                                    boardnum = 4;
                                }else if(listOfGcensusDItem.get(i).theShowNum.trim().toString().length() < 5){
                                    boardnum = 6;
                                }else if(listOfGcensusDItem.get(i).theShowNum.trim().toString().length() < 6){
                                    boardnum = 8;
                                }else if(listOfGcensusDItem.get(i).theShowNum.trim().toString().length() < 9){
                                    boardnum = 10;
                                }else{
                                    boardnum = 10;
                                }
                                // rate is parsed with Double.valueOf, so a value that is not
                                // numeric throws NumberFormatException. The rate bands are 66.67
                                // and above for high, below 33.33 for low, and the rest for mid.
                                if(Double.valueOf(listOfGcensusDItem.get(i).rate) >= 66.67){
                                    bitmapIcon = BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/board_high_w%d",boardnum)));
                                }else if(Double.valueOf(listOfGcensusDItem.get(i).rate) < 33.33){
                                    bitmapIcon = BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/board_low_w%d",boardnum)));
                                }else{
                                    bitmapIcon = BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/board_mid_w%d",boardnum)));

                                }
                                // Setting both fields to the same bitmap lets the non-null check
                                // below pass for unselected items.
                                bitmapIconSelected = bitmapIcon;
                                float pointX = (float)((listOfGcensusDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX);
                                float pointY = (float)((pointCurrent.y-listOfGcensusDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY);

                                String str_value = "";
                                // A "-" value is shown as it stands with the unit attached.
                                // Otherwise it is parsed and grouped, and "$" becomes a prefix
                                // while any other unit becomes a suffix, so 1500 with "%" gives
                                // "1,500%" under comma grouping.
                                if(listOfGcensusDItem.get(i).theShowNum.equals("-")){
                                    str_value = MapClient_Setting.gcensus_valueType.equals("$")?"$"+listOfGcensusDItem.get(i).theShowNum:listOfGcensusDItem.get(i).theShowNum+MapClient_Setting.gcensus_valueType;
                                }else{
                                    str_value = MapClient_Setting.gcensus_valueType.equals("$")?"$"+defaultFormat.format(Double.valueOf(listOfGcensusDItem.get(i).theShowNum)):defaultFormat.format(Double.valueOf(listOfGcensusDItem.get(i).theShowNum))+MapClient_Setting.gcensus_valueType;
                                }
                                str_value = StringUtils.convertInvalidNumber(str_value);

								if(bitmapIconSelected != null || bitmapIcon != null) {

                                    gcensusicon = BitmapFactory.decodeResource(getResources(), Appli.getResourceID("drawable/board_icon_v2"));
                                    // The small icon is scaled to 70% with integer arithmetic, so
                                    // a 50 px wide icon becomes 35 px.
                                    Bitmap smAdIcon = Bitmap.createScaledBitmap(gcensusicon,Integer.valueOf(gcensusicon.getWidth()*70/100),Integer.valueOf(gcensusicon.getHeight()*70/100),false);

                                    if (i != MapClient_Setting.RootViewSelectedIndex) {
                                        canvas.drawBitmap(bitmapIcon, pointX-bitmapIcon.getWidth()/2,pointY-bitmapIcon.getHeight(), null);
                                        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.gcensus_market_text_size));

                                        float textWidth = paint.measureText(str_value);
                                        // The icon's left edge is placed half of the way from the
                                        // text's left edge toward the board's left edge. With a
                                        // board width of 100 and text width of 40, positionX =
                                        // pointX − 20 − 15 = pointX − 35.
                                        float positionX = pointX-textWidth/2-(bitmapIcon.getWidth()/2-textWidth/2)/2;

                                        canvas.drawBitmap(smAdIcon, positionX ,pointY-bitmapIcon.getHeight()+gcensusicon.getHeight()*9/20,null);

                                        // The value starts a third of the unscaled icon's width
                                        // right of the point and is vertically centred on the
                                        // board.
                                        canvas.drawText(str_value, pointX+gcensusicon.getWidth()/3 ,pointY-bitmapIcon.getHeight()/2, paint);

                                    }else{
                                        // Nothing is drawn for the selected item here; its
                                        // position, clicked board, text and scaled clicked icon
                                        // are saved for the final step.
                                        pointX_lastclicked = pointX;
                                        pointY_lastclicked = pointY;
                                        if(Double.valueOf(listOfGcensusDItem.get(i).rate) >= 66.67){
                                            bitmapIconSelected = BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/board_high_clicked_w%d",boardnum)));
                                        }else if(Double.valueOf(listOfGcensusDItem.get(i).rate) < 33.33){
                                            bitmapIconSelected = BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/board_low_clicked_w%d",boardnum)));
                                        }else{
                                            bitmapIconSelected = BitmapFactory.decodeResource(getResources(), Appli.getResourceID(String.format("drawable/board_mid_clicked_w%d",boardnum)));

                                        }
                                        temptext = str_value;

                                        gcensusicon = BitmapFactory.decodeResource(getResources(), Appli.getResourceID("drawable/board_icon_clicked"));
                                        bitmap_read = bitmapIconSelected;
                                        icon_read = Bitmap.createScaledBitmap(gcensusicon,Integer.valueOf(gcensusicon.getWidth()*70/100),Integer.valueOf(gcensusicon.getHeight()*70/100),false);
                                    }

                                    // the selected board is drawn last so it stays on top
                                    if (i ==listOfGcensusDItem.size() -1 && MapClient_Setting.RootViewSelectedIndex != -1 && bitmap_read != null)  {
                                        gcensusicon = BitmapFactory.decodeResource(getResources(), Appli.getResourceID("drawable/board_icon_clicked"));

                                        canvas.drawBitmap(bitmap_read, pointX_lastclicked-bitmap_read.getWidth()/2,pointY_lastclicked-bitmap_read.getHeight(), null);

                                        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.gcensus_market_text_size_onClick));

                                        float textWidth =  paint.measureText(temptext);

                                        // Icon and text offsets are tuned per density band: 4 and
                                        // up, 3 up to 4, 2 up to 3, 1.5 up to 2, 1 up to 1.5, and
                                        // below 1. The bands differ only in the icon's vertical
                                        // fraction and the text's horizontal and vertical
                                        // fractions.
                                        if (MapClient_Setting.device_density >= 4){
                                            float positionX = pointX_lastclicked-textWidth/2-(bitmap_read.getWidth()/2-textWidth/2)/2;
                                            canvas.drawBitmap(icon_read, positionX,pointY_lastclicked-bitmap_read.getHeight()+gcensusicon.getHeight()/3,null);
                                            canvas.drawText(temptext, pointX_lastclicked+gcensusicon.getWidth()/3*2 ,pointY_lastclicked-bitmap_read.getHeight()/20*11,paint);
                                        } else if (MapClient_Setting.device_density >= 3 && MapClient_Setting.device_density < 4) {
                                            float positionX = pointX_lastclicked-textWidth/2-(bitmap_read.getWidth()/2-textWidth/2)/2;
                                            canvas.drawBitmap(icon_read, positionX,pointY_lastclicked-bitmap_read.getHeight()+gcensusicon.getHeight()/3,null);
                                            canvas.drawText(temptext, pointX_lastclicked+gcensusicon.getWidth()/2 ,pointY_lastclicked-bitmap_read.getHeight()/20*11,paint);
                                        } else if (MapClient_Setting.device_density >= 2) {
                                            float positionX = pointX_lastclicked-textWidth/2-(bitmap_read.getWidth()/2-textWidth/2)/2;
                                            canvas.drawBitmap(icon_read, positionX,pointY_lastclicked-bitmap_read.getHeight()+gcensusicon.getHeight()/20*8,null);
                                            canvas.drawText(temptext, pointX_lastclicked+gcensusicon.getWidth()/2 ,pointY_lastclicked-bitmap_read.getHeight()/20*11,paint);
                                        } else if (MapClient_Setting.device_density >= 1.5 && MapClient_Setting.device_density < 2) {
                                            float positionX = pointX_lastclicked-textWidth/2-(bitmap_read.getWidth()/2-textWidth/2)/2;
                                            canvas.drawBitmap(icon_read, positionX,pointY_lastclicked-bitmap_read.getHeight()+gcensusicon.getHeight()/3,null);
                                            canvas.drawText(temptext, pointX_lastclicked+gcensusicon.getWidth()/2 ,pointY_lastclicked-bitmap_read.getHeight()/2,paint);
                                        } else if (MapClient_Setting.device_density >= 1 && MapClient_Setting.device_density < 1.5) {
                                            float positionX = pointX_lastclicked-textWidth/2-(bitmap_read.getWidth()/2-textWidth/2)/2;
                                            canvas.drawBitmap(icon_read, positionX,pointY_lastclicked-bitmap_read.getHeight()+gcensusicon.getHeight()/3,null);
                                            canvas.drawText(temptext, pointX_lastclicked+gcensusicon.getWidth()/2 ,pointY_lastclicked-bitmap_read.getHeight()/2,paint);
                                        } else {
                                            float positionX = pointX_lastclicked-textWidth/2-(bitmap_read.getWidth()/2-textWidth/2)/2;
                                            canvas.drawBitmap(icon_read, positionX,pointY_lastclicked-bitmap_read.getHeight()+gcensusicon.getHeight()/4,null);
                                            canvas.drawText(temptext, pointX_lastclicked+gcensusicon.getWidth()/3*2,pointY_lastclicked-bitmap_read.getHeight()/2,paint);
                                        }

                                    }
                                }
                            }
                        }
                    }
                    else if(MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory))
                    {
                        // The list is drawn only when the stored category equals the current one,
                        // so results fetched for another category are not shown under the wrong
                        // icons.
                        if (listOfGiAItem.lastValidGiCategory != null && listOfGiAItem.lastValidGiCategory.equals(MapClient_Setting.mapCategory) && listOfGiDItem != null){
                            // This local paint hides the field of the same name; it is configured
                            // but no call in this block draws with it.
                            Paint pointMPaint = new Paint();
                            pointMPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            pointMPaint.setColor(Color.BLUE);
                            pointMPaint.setStrokeWidth(2);
                            pointMPaint.setTextSize(15);

                            for(int i = 0; i < listOfGiDItem.size(); i++) {
                                if(bitmapIconSelected != null && bitmapIcon != null){
                                    if(i == MapClient_Setting.RootViewSelectedIndex) {
                                        canvas.drawBitmap(bitmapIconSelected,
                                                (float)((listOfGiDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX)-bitmapIconSelected.getWidth()/2,
                                                (float)((pointCurrent.y-listOfGiDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY)-bitmapIconSelected.getHeight(),
                                                null);
                                    }else{
                                        canvas.drawBitmap(bitmapIcon,
                                                (float)((listOfGiDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]+viewCenterX)-bitmapIcon.getWidth()/2,
												(float)((pointCurrent.y-listOfGiDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]+viewCenterY)-bitmapIcon.getHeight(),
                                                null);
                                    }
                                    MapClient_Setting.mapCategory.equals("gocfood00");

                                }
                            }
                        }
                    }
                }
            }


        }

    }//OnDraw

}
