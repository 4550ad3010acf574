/*
 * Renders a map screen in one onDraw pass: first the map tiles, then, unless a pinch is in
 * progress, the point overlays and result markers on top of them. Every overlay uses the same
 * projection from map coordinates to screen pixels: viewCenter plus the offset from pointCurrent,
 * times the tile-size scale from MapClient_Setting, divided by the zoom factor
 * arrayScaleX/arrayScaleY[currentZ], with Y inverted. State shared with outside code goes in
 * through public fields (result lists, points, zoom, centre, flags) and the static
 * MapClient_Setting values (category, ad types, selected index, pinch scale, density). Marker
 * bitmaps are resolved by resource name on each frame from the current category, so changing the
 * category only needs a redraw. The gcensus category draws the selected board last so it sits
 * above the other boards.
 */
package com.ralvavo.mapclient_android.map;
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

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.GcensusDItem;
import com.ralvavo.mapclient_android.GtranDItem;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.gbus.GbusDItem;
import com.ralvavo.mapclient_android.gi.GiDItem;
import com.ralvavo.mapclient_android.glist.GlistDItem;
import com.ralvavo.mapclient_android.glist.GlistcisDItem;
import com.ralvavo.mapclient_android.image.ImageDownloadInterface;
import com.ralvavo.mapclient_android.listof.ListOfGiAItem;
import com.ralvavo.mapclient_android.util.StringUtils;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.text.NumberFormat;
import java.util.List;

//
// MapClientView.java - 地圖畫布類別
//
// 負責渲染地圖上的視覺元素：地圖圖磚（捏合縮放時透過 Matrix 變形）、
// 使用者位置、已選位置、GPS 定位點（含精度圓圈）、
// 各類別的結果標記點及價格標籤、GCensus 佈告板。
//
public class MapClientView extends View implements  ImageDownloadInterface,XMLDownloadInterface{
	/**
	 * Filled from outside the view; onDraw reads only the list that matches
	 * MapClient_Setting.mapCategory and skips a category whose list is still null.
	 */
	public List<GtranDItem> listOfGtranDItem;
	public List<GbusDItem> listOfGbusDItem;
	public List<GiDItem> listOfGiDItem;
	public List<GlistDItem> listOfGlistDItem;
	public List<GlistcisDItem> listOfGlistcisDItem;
	public List<GcensusDItem> listOfGcensusDItem;
	public ListOfGiAItem listOfGiAItem;
		
	/**
	 * Each tile is drawn with getCenterX/getCenterY as the bitmap's top-left screen corner, and
	 * only when imageReady is true and getBitmap() is non-null.
	 */
	private MapTile[] MapTiles;
 
	//basic variables(private)
	private Matrix usedmatrix=new Matrix();
	
	//Map Arrangement necessary variables(point) (public)
	public int currentZ=2;
	/**
	 * Map coordinate shown at (viewCenterX, viewCenterY); every overlay is placed by its offset
	 * from this point, at the zoom index currentZ (default 2).
	 */
	public DoublePoint pointCurrent=new DoublePoint(0.0, 0.0);
	/**
	 * Screen pixel about which tiles are scaled while MapClient_Setting.pinch is true; it is not
	 * used for the overlays.
	 */
	public PointF pointPinchCenter = new PointF();//Pinch center point
	/**
	 * Screen pixel where pointCurrent is drawn; the defaults 160,240 hold until outside code sets
	 * them.
	 */
	public int viewCenterX=160;
	public int viewCenterY=240;
	
	/**
	 * Divisor indexed by currentZ (0 to 11), applied after the tile-size scale. Example: with the
	 * scale at 1 and currentZ 2, a point 100 units east of pointCurrent lands 100/0.972 ≈ 102.9 px
	 * right of centre; at index 0 the same offset gives about 472 px. A currentZ outside 0..11
	 * throws ArrayIndexOutOfBoundsException on the first overlay.
	 */
	public double arrayScaleX[]=
		{0.21183,0.61883,0.97200,1.53167,
		 2.51000,4.49016,6.86731,9.50858,
		17.16830,22.45080,33.80830,83.14730};
	public double arrayScaleY[]=
		{0.21183,0.61883,0.97200,1.53167,
		 2.51000,4.49016,6.86731,9.50858,
		17.16830,22.45080,33.80830,83.14730};
	
	
	/**
	 * onDraw draws nothing at all, neither tiles nor overlays, while this is false.
	 */
	public boolean mapTileSourceReady=false;//after initialization, the flag will set to be true
	/**
	 * Each of these points is drawn only when it is non-null, its bitmap is non-null and show is
	 * true.
	 */
	public MapPoint mapPointUser=null;
	public MapPoint mapPointSelected=null;
	public MapPoint mapPointGPS=null;//GPS map point
	
	/**
	 * Reassigned on every frame from the current category. The gcensus branch also overwrites them
	 * for each item, so no value carries meaning between frames.
	 */
	private Bitmap bitmapIcon=null;
	private Bitmap bitmapIconSelected=null;
	/**
	 * Translucent black (alpha 160) fill for the rounded name boxes under the selected and GPS
	 * points; its colour is set on each frame.
	 */
	private Paint pointMPaint=new Paint();
	
	/**
	 * Holds the most recently decoded board icon, either the plain or the clicked one, and is
	 * reused for size-based offsets within the same item.
	 */
	private Bitmap gcensusicon=null;
	/**
	 * Bitmap width suffix for the gcensus board resources, recomputed for each item from the
	 * length of its text.
	 */
	private int boardnum=2;
	
	/**
	 * Label paint shared by the selected-point and GPS labels; onDraw sets its colour, centre
	 * alignment and density-scaled size on each frame.
	 */
	Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Overwritten for each label; the result-list loops declare locals with the same names, so
	 * those loops leave these fields untouched.
	 */
	float pointTextWidth = 0, pointTextHeight = 0;
	float pointPointX = 0, pointPointY = 0;
	/**
	 * When true, two gray text lines from Appli are drawn near the bottom of the view, above all
	 * markers.
	 */
	public boolean shareMapTextFlag = false;
	
	/**
	 * Default-locale formatter for gcensus values; under a comma-grouping locale 12345 becomes
	 * "12,345", and at most three fraction digits are kept.
	 */
	NumberFormat defaultFormat = NumberFormat.getInstance();
	

	/**
	 * Draw order matters: tiles first, then the user, selected and GPS points, the share text, and
	 * finally the category markers, so later items cover earlier ones.
	 */
	@Override
	protected void onDraw(Canvas c){
		super.onDraw(c);
		if(mapTileSourceReady){
			pointMPaint.setColor(Color.BLACK);
	        pointMPaint.setAlpha(160);

	        pointPaint.setColor(Color.WHITE);
			pointPaint.setTextAlign(Align.CENTER);
			// Label size follows screen density; for example, a density of 2 gives 24 px text.
			pointPaint.setTextSize(12f * MapClient_Setting.device_density);
			pointPaint.setFakeBoldText(true);
			
			for (MapTile tile: MapTiles) {
				if(tile.imageReady){
					if (tile.getBitmap() != null){
						// Without a pinch, tiles are blitted at their stored positions with no
						// transform.
						if (!MapClient_Setting.pinch) { //no pinch 
							c.drawBitmap(tile.getBitmap(), tile.getCenterX(), 
									tile.getCenterY(),null);
						}else if(MapClient_Setting.pinch){ //pinch zoom
					        // Translate first, then scale about the pinch centre. Example: a tile
					        // at x=100, scale 2, centre x=160 maps to 160 + (100 − 160) × 2 = 40.
					        usedmatrix.setTranslate( tile.getCenterX(), tile.getCenterY());
					        usedmatrix.postScale(MapClient_Setting.tempMapScaleX, MapClient_Setting.tempMapScaleY, pointPinchCenter.x, pointPinchCenter.y);//for pinch zoom
					        c.drawBitmap(tile.getBitmap(), usedmatrix, null);
						}
					}
				}
			}
			
			// Overlays are skipped while pinching, because their projection uses currentZ and does
			// not include the temporary pinch scale, so they would drift from the scaled tiles.
			if (!MapClient_Setting.pinch) {
				//user point
				if (mapPointUser != null) {
					// The bitmap is centred on the point by subtracting half its width and height.
					// Example: a 20×20 icon at the projected point (262.9, 240) is drawn from
					// (252.9, 230).
					if (mapPointUser.bitmap != null && mapPointUser.show)
						c.drawBitmap(mapPointUser.bitmap,(float)(viewCenterX-mapPointUser.bitmap.getWidth()/2+(mapPointUser.point.x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]), (float)(viewCenterY-mapPointUser.bitmap.getHeight()/2+(pointCurrent.y-mapPointUser.point.y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]),null);
				}
				
				//selected point
				if (mapPointSelected != null) {
					if (mapPointSelected.bitmap != null && mapPointSelected.show) {
						
						// Y is inverted: a point with a larger map y than pointCurrent lands above
						// centre. Example: pointCurrent.y − point.y = −50 at currentZ 2 gives 240
						// − 51.4 = 188.6.
						pointPointX = (float)(viewCenterX + (mapPointSelected.point.x - pointCurrent.x) * MapClient_Setting.getTileSizeScaleX() / arrayScaleX[currentZ]); // center x
						pointPointY = (float)(viewCenterY + (pointCurrent.y - mapPointSelected.point.y) * MapClient_Setting.getTileSizeScaleY() / arrayScaleY[currentZ]); // center y

						c.drawBitmap(mapPointSelected.bitmap, pointPointX - (mapPointSelected.bitmap.getWidth() / 2), pointPointY - (mapPointSelected.bitmap.getHeight() / 2), null); //marker
								
						// A null, empty or all-blank name draws no text box.
						if (mapPointSelected.name != null && !mapPointSelected.name.trim().equals("")) { //name
							pointTextWidth = pointPaint.measureText(mapPointSelected.name);
							// The width of "x" is used as an estimate of text height for sizing
							// the box.
							pointTextHeight = pointPaint.measureText("x"); //calc by only "x"
							// The box hangs below the point with 8 px side padding. Example: text
							// 40 px wide at x=200 spans 172 to 228, from pointY down to pointY + h
							// + 12, and the baseline sits at pointY + h + 8.
							c.drawRoundRect(new RectF(pointPointX - (pointTextWidth / 2) - 8, pointPointY, pointPointX + (pointTextWidth / 2) + 8, pointPointY + pointTextHeight + 12), 8, 8, pointMPaint);
							c.drawText(mapPointSelected.name, pointPointX, pointPointY + pointTextHeight + 8, pointPaint);
						}
					}
				}
				
				//GPS point
				if (mapPointGPS != null) {
					if (mapPointGPS.bitmap != null && mapPointGPS.show) {
						// Same projection as the selected point, reusing the shared pointPointX/Y
						// fields.
						pointPointX = (float)(viewCenterX + (mapPointGPS.point.x - pointCurrent.x) * MapClient_Setting.getTileSizeScaleX() / arrayScaleX[currentZ]); // center x
						pointPointY = (float)(viewCenterY + (pointCurrent.y - mapPointGPS.point.y) * MapClient_Setting.getTileSizeScaleY() / arrayScaleY[currentZ]); // center y
						
						//Draw circle for GPS accuracy
						if (MapClient_Setting.gpsAccuracy > 0 && MapClient_Setting.gpsAccuracy < 500 && MapClient_Setting.gpsAccuracy_cache > 0 && MapClient_Setting.gpsAccuracy_cache < 500 && currentZ >= MapClient_Setting.map_lowest_zoom && currentZ <= MapClient_Setting.map_highest_zoom) {
							// Two passes over one circle: a green outline at alpha 150, then a
							// near-transparent green fill at alpha 20, using Paint's default FILL
							// style.
							Paint gpsAccuracyPaint = new Paint();
							gpsAccuracyPaint.setColor(Color.GREEN);
							gpsAccuracyPaint.setAlpha(150);
							gpsAccuracyPaint.setStyle(Paint.Style.STROKE);
							
							Paint gpsAccuracyPaint_bg = new Paint();
							gpsAccuracyPaint_bg.setColor(Color.GREEN);
							gpsAccuracyPaint_bg.setAlpha(20);
							
							// The radius uses gpsAccuracy_cache and the X scale for both axes.
							// Example: a cache of 50 at currentZ 2 with scale 1 gives 50/0.972 ≈
							// 51.4 px.
							c.drawCircle(pointPointX, pointPointY, (float)(MapClient_Setting.gpsAccuracy_cache / arrayScaleX[currentZ] * MapClient_Setting.getTileSizeScaleX()), gpsAccuracyPaint);
							c.drawCircle(pointPointX, pointPointY, (float)(MapClient_Setting.gpsAccuracy_cache / arrayScaleX[currentZ] * MapClient_Setting.getTileSizeScaleX()), gpsAccuracyPaint_bg);
						}
						

						// The label is drawn before the icon so the icon stays on top, and it is
						// hidden whenever gps_status is gps_off.
						if (mapPointGPS.name != null && MapClient_Setting.gps_status != MapClient_Setting.GPS_Status.gps_off) {
							// Draw text box
	        				pointTextWidth = pointPaint.measureText(mapPointGPS.name);
	        				pointTextHeight = pointPaint.measureText("x"); //calc by only "x"
							c.drawRoundRect(new RectF(pointPointX - (pointTextWidth / 2) - 8, pointPointY, pointPointX + (pointTextWidth / 2) + 8, pointPointY + pointTextHeight + 12), 8, 8, pointMPaint);
							c.drawText(mapPointGPS.name, pointPointX, pointPointY + pointTextHeight + 8, pointPaint);
						}
						
						//Draw icon image
						c.drawBitmap(mapPointGPS.bitmap,(float)(viewCenterX-mapPointGPS.bitmap.getWidth()/2+(mapPointGPS.point.x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]), (float)(viewCenterY-mapPointGPS.bitmap.getHeight()/2+(pointCurrent.y-mapPointGPS.point.y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]),null);
					}
				}
				
				// Gray box text for share_map
				if(shareMapTextFlag){
					// Text size 12 here is in raw pixels, not density-scaled. The left string
					// starts at x=5 and the number string at 220 px from the right edge, both 50
					// px above the bottom.
					Paint grayTextPointP = new Paint(Paint.ANTI_ALIAS_FLAG);
					grayTextPointP.setColor(Color.GRAY); //gray textarea color
					grayTextPointP.setTextSize(12); //gray textarea font size
					grayTextPointP.setFakeBoldText(true); //bold
					grayTextPointP.setTextAlign(Paint.Align.LEFT);
					String markText = Appli.getMapText(); //gray textarea string (long)
					c.drawText(markText, 5, MapClient_Setting.currentHeight-50, grayTextPointP);
	
					String markNumberText = Appli.getMapNumberText(); //gray textarea string (long length), will set to right
					c.drawText(markNumberText, MapClient_Setting.currentWidth-220, MapClient_Setting.currentHeight-50, grayTextPointP);
				}

				
				if(checkPointListHaveResult()){
					
					// Icon resolution for glist, glistcis and cent: ad types "0", "1" and "2" pick
					// their own resources, and any other value falls back to type 0. For example,
					// glist_adtype "5" loads map_icon_glist_0_u and map_icon_glist_0_u_2x.
					if(MapClient_Setting.mapCategory.equals("glist")){
						if(!MapClient_Setting.glist_adtype.equals("0") && 
								 !MapClient_Setting.glist_adtype.equals("1") && 
								 !MapClient_Setting.glist_adtype.equals("2")){
							
							// getResourceID returning -1 leaves the icon null, which later stops
							// the list markers for that category from being drawn.
							if(Appli.getResourceID("drawable/map_icon_glist_0_u") == -1)
								bitmapIcon = null;
							else
								bitmapIcon=BitmapFactory.decodeResource(getResources(),Appli.getResourceID("drawable/map_icon_glist_0_u"));

							if(Appli.getResourceID("drawable/map_icon_glist_0_u_2x") == -1)
								bitmapIconSelected = null;
							else
								bitmapIconSelected=BitmapFactory.decodeResource(getResources(),Appli.getResourceID("drawable/map_icon_glist_0_u_2x"));
						}
						else{
							if(Appli.getResourceID(String.format("drawable/map_icon_glist_%s_u", MapClient_Setting.glist_adtype)) == -1)
								bitmapIcon = null;
							else
								bitmapIcon=BitmapFactory.decodeResource(getResources(),Appli.getResourceID(String.format("drawable/map_icon_glist_%s_u", MapClient_Setting.glist_adtype)));

							if(Appli.getResourceID(String.format("drawable/map_icon_glist_%s_u_2x", MapClient_Setting.glist_adtype)) == -1)
								bitmapIconSelected = null;
							else
								bitmapIconSelected=BitmapFactory.decodeResource(getResources(),Appli.getResourceID(String.format("drawable/map_icon_glist_%s_u_2x", MapClient_Setting.glist_adtype)));
						}
					}
					else if(MapClient_Setting.mapCategory.equals("glistcis")){
						if(!MapClient_Setting.glistcis_listingCISAdType.equals("0") && 
								 !MapClient_Setting.glistcis_listingCISAdType.equals("1") && 
								 !MapClient_Setting.glistcis_listingCISAdType.equals("2")){
							
							if(Appli.getResourceID("drawable/map_icon_glistcis_0_u") == -1)
								bitmapIcon = null;
							else
								bitmapIcon=BitmapFactory.decodeResource(getResources(),Appli.getResourceID("drawable/map_icon_glistcis_0_u"));

							if(Appli.getResourceID("drawable/map_icon_glistcis_0_u_2x") == -1)
								bitmapIconSelected = null;
							else
								bitmapIconSelected=BitmapFactory.decodeResource(getResources(),Appli.getResourceID("drawable/map_icon_glistcis_0_u_2x"));
						}
						else{
							if(Appli.getResourceID(String.format("drawable/map_icon_glistcis_%s_u", MapClient_Setting.glistcis_listingCISAdType)) == -1)
								bitmapIcon = null;
							else
								bitmapIcon=BitmapFactory.decodeResource(getResources(),Appli.getResourceID(String.format("drawable/map_icon_glistcis_%s_u", MapClient_Setting.glistcis_listingCISAdType)));

							if(Appli.getResourceID(String.format("drawable/map_icon_glistcis_%s_u_2x", MapClient_Setting.glistcis_listingCISAdType)) == -1)
								bitmapIconSelected = null;
							else
								bitmapIconSelected=BitmapFactory.decodeResource(getResources(),Appli.getResourceID(String.format("drawable/map_icon_glistcis_%s_u_2x", MapClient_Setting.glistcis_listingCISAdType)));
						}
					}	
					else if(MapClient_Setting.mapCategory.equals("cent")){
						if(!MapClient_Setting.cent_adtype.equals("0") && 
								 !MapClient_Setting.cent_adtype.equals("1") && 
								 !MapClient_Setting.cent_adtype.equals("2")){
							
							if(Appli.getResourceID("drawable/map_icon_cent_0_u") == -1)
								bitmapIcon = null;
							else
								bitmapIcon=BitmapFactory.decodeResource(getResources(),Appli.getResourceID("drawable/map_icon_cent_0_u"));

							if(Appli.getResourceID("drawable/map_icon_cent_0_u_2x") == -1)
								bitmapIconSelected = null;
							else
								bitmapIconSelected=BitmapFactory.decodeResource(getResources(),Appli.getResourceID("drawable/map_icon_cent_0_u_2x"));
						}
						else{
							if(Appli.getResourceID(String.format("drawable/map_icon_cent_%s_u", MapClient_Setting.cent_adtype)) == -1)
								bitmapIcon = null;
							else
								bitmapIcon=BitmapFactory.decodeResource(getResources(),Appli.getResourceID(String.format("drawable/map_icon_cent_%s_u", MapClient_Setting.cent_adtype)));

							if(Appli.getResourceID(String.format("drawable/map_icon_cent_%s_u_2x", MapClient_Setting.cent_adtype)) == -1)
								bitmapIconSelected = null;
							else
								bitmapIconSelected=BitmapFactory.decodeResource(getResources(),Appli.getResourceID(String.format("drawable/map_icon_cent_%s_u_2x", MapClient_Setting.cent_adtype)));
						}
					}
					else{						
						// Every other category loads map_icon_<category>_u and the _2x variant for
						// the selected item; gcensus resolves these too, but its loop replaces
						// them with board bitmaps.
						if(Appli.getResourceID(String.format("drawable/map_icon_%s_u", MapClient_Setting.mapCategory)) == -1)
							bitmapIcon = null;
						else
							bitmapIcon=BitmapFactory.decodeResource(getResources(),Appli.getResourceID(String.format("drawable/map_icon_%s_u", MapClient_Setting.mapCategory)));
						
						if(Appli.getResourceID(String.format("drawable/map_icon_%s_u_2x", MapClient_Setting.mapCategory)) == -1)
							bitmapIconSelected = null;
						else
							bitmapIconSelected=BitmapFactory.decodeResource(getResources(),Appli.getResourceID(String.format("drawable/map_icon_%s_u_2x", MapClient_Setting.mapCategory)));
					}
						
					// Drawing phase: each category reads its own list, and a null list draws
					// nothing for that category.
					if(MapClient_Setting.mapCategory.equals("glist")){
						if(listOfGlistDItem != null){
				        	Paint iconTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				        	iconTextPaint.setColor(Color.WHITE);
							iconTextPaint.setTextAlign(Align.CENTER);
							iconTextPaint.setTextSize(12f * MapClient_Setting.device_density);
							iconTextPaint.setFakeBoldText(true);
	
							//icon
				        	for(int i=0;i<listOfGlistDItem.size();i++){ 	
				        		// Markers are anchored bottom-centre (x − width/2, y − height), so
				        		// the icon's base sits on the map point, unlike the centred user
				        		// and GPS icons.
				        		float pointPointX = (float)(viewCenterX + (listOfGlistDItem.get(i).lpt_x - pointCurrent.x) * MapClient_Setting.getTileSizeScaleX() / arrayScaleX[currentZ]); //center x
				        		float pointPointY = (float)(viewCenterY + (pointCurrent.y - listOfGlistDItem.get(i).lpt_y) * MapClient_Setting.getTileSizeScaleY() / arrayScaleY[currentZ]); //center y
				        		// Icons are drawn only if both the normal and the _2x bitmap were
				        		// found; the price labels below are drawn either way.
				        		if(bitmapIconSelected != null && bitmapIcon != null){
			        				// RootViewSelectedIndex is compared with the position in the
			        				// current list, so only that item gets the _2x bitmap.
			        				if(i == MapClient_Setting.RootViewSelectedIndex){//selected map icon
						        		c.drawBitmap(bitmapIconSelected, (float)(pointPointX - (bitmapIconSelected.getWidth() / 2)), (float)(pointPointY - bitmapIconSelected.getHeight()), null); //selected icon	
			        				}
			        				else{
						        		c.drawBitmap(bitmapIcon, (float)(pointPointX - (bitmapIcon.getWidth() / 2)), (float)(pointPointY - bitmapIcon.getHeight()), null); //icon	
			        				}
				        		}	        		
				        	}
				        	
				        	//textbox bg paint
							Paint flaotingTextP = new Paint();
						    flaotingTextP.setColor(Color.BLACK); //textarea color
						    flaotingTextP.setAlpha(160);
						    
				        	//text (multiple icon)
				        	for(int i=0;i<listOfGlistDItem.size();i++){
			        			// Label text comes from Appli.display_averageprice. It is measured
			        			// and drawn in a second loop after all icons, so every label
			        			// covers every icon.
			        			float pointTextWidth = iconTextPaint.measureText(Appli.display_averageprice(listOfGlistDItem.get(i).averagePrice));
			        			float pointTextHeight = iconTextPaint.measureText("x"); //calc by only "x"
				        		float pointPointX = (float)(viewCenterX + (listOfGlistDItem.get(i).lpt_x - pointCurrent.x) * MapClient_Setting.getTileSizeScaleX() / arrayScaleX[currentZ]); //center x
				        		float pointPointY = (float)(viewCenterY + (pointCurrent.y - listOfGlistDItem.get(i).lpt_y) * MapClient_Setting.getTileSizeScaleY() / arrayScaleY[currentZ]); //center y
								c.drawRoundRect(new RectF(pointPointX - (pointTextWidth / 2) - 8, pointPointY, pointPointX + (pointTextWidth / 2) + 8, pointPointY + pointTextHeight + 12), 8, 8, flaotingTextP);
								c.drawText(Appli.display_averageprice(listOfGlistDItem.get(i).averagePrice), pointPointX, pointPointY + pointTextHeight + 8, iconTextPaint);
				        	}	        
				        }
					}
					else if(MapClient_Setting.mapCategory.equals("glistcis")){
						if(listOfGlistcisDItem != null){
				        	Paint iconTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				        	iconTextPaint.setColor(Color.WHITE);
							iconTextPaint.setTextAlign(Align.CENTER);
							iconTextPaint.setTextSize(12f * MapClient_Setting.device_density);
							iconTextPaint.setFakeBoldText(true);
	
							//icon
				        	for(int i=0;i<listOfGlistcisDItem.size();i++){ 	
				        		// Same projection and bottom-centre anchoring as glist, using the
				        		// glistcis item coordinates.
				        		float pointPointX = (float)(viewCenterX + (listOfGlistcisDItem.get(i).lpt_x - pointCurrent.x) * MapClient_Setting.getTileSizeScaleX() / arrayScaleX[currentZ]); //center x
				        		float pointPointY = (float)(viewCenterY + (pointCurrent.y - listOfGlistcisDItem.get(i).lpt_y) * MapClient_Setting.getTileSizeScaleY() / arrayScaleY[currentZ]); //center y
				        		if(bitmapIconSelected != null && bitmapIcon != null){
			        				if(i == MapClient_Setting.RootViewSelectedIndex){//selected map icon
						        		c.drawBitmap(bitmapIconSelected, (float)(pointPointX - (bitmapIconSelected.getWidth() / 2)), (float)(pointPointY - bitmapIconSelected.getHeight()), null); //selected icon	
			        				}
			        				else{
						        		c.drawBitmap(bitmapIcon, (float)(pointPointX - (bitmapIcon.getWidth() / 2)), (float)(pointPointY - bitmapIcon.getHeight()), null); //icon	
			        				}
				        		}	        		
				        	}
				        	
				        	//textbox bg paint
							Paint flaotingTextP = new Paint();
						    flaotingTextP.setColor(Color.BLACK); //textarea color
						    flaotingTextP.setAlpha(160);
						    
				        	//text (multiple icon)
				        	for(int i=0;i<listOfGlistcisDItem.size();i++){
			        			// The price label uses the same box geometry as glist, drawn after
			        			// all glistcis icons.
			        			float pointTextWidth = iconTextPaint.measureText(Appli.display_averageprice(listOfGlistcisDItem.get(i).averagePrice));
			        			float pointTextHeight = iconTextPaint.measureText("x"); //calc by only "x"
				        		float pointPointX = (float)(viewCenterX + (listOfGlistcisDItem.get(i).lpt_x - pointCurrent.x) * MapClient_Setting.getTileSizeScaleX() / arrayScaleX[currentZ]); //center x
				        		float pointPointY = (float)(viewCenterY + (pointCurrent.y - listOfGlistcisDItem.get(i).lpt_y) * MapClient_Setting.getTileSizeScaleY() / arrayScaleY[currentZ]); //center y
								c.drawRoundRect(new RectF(pointPointX - (pointTextWidth / 2) - 8, pointPointY, pointPointX + (pointTextWidth / 2) + 8, pointPointY + pointTextHeight + 12), 8, 8, flaotingTextP);
								c.drawText(Appli.display_averageprice(listOfGlistcisDItem.get(i).averagePrice), pointPointX, pointPointY + pointTextHeight + 8, iconTextPaint);
				        	}	        
				        }
					}
					else if(MapClient_Setting.mapCategory.equals("gtran")){
						// gtran repeats the glist pattern: a first pass draws all icons, a second
						// pass draws the price boxes over them.
						if(listOfGtranDItem != null){
				        	Paint iconTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				        	iconTextPaint.setTextAlign(Align.CENTER);
							iconTextPaint.setColor(Color.WHITE);
							iconTextPaint.setTextSize(12f * MapClient_Setting.device_density);
							iconTextPaint.setFakeBoldText(true);
  
							//icon
				        	for(int i=0;i<listOfGtranDItem.size();i++){ 	
				        		float pointPointX = (float)(viewCenterX + (listOfGtranDItem.get(i).lpt_x - pointCurrent.x) * MapClient_Setting.getTileSizeScaleX() / arrayScaleX[currentZ]); //center x
				        		float pointPointY = (float)(viewCenterY + (pointCurrent.y - listOfGtranDItem.get(i).lpt_y) * MapClient_Setting.getTileSizeScaleY() / arrayScaleY[currentZ]); //center y
				        		if(bitmapIconSelected != null && bitmapIcon != null){
			        				if(i == MapClient_Setting.RootViewSelectedIndex){//selected map icon
						        		c.drawBitmap(bitmapIconSelected, pointPointX - (bitmapIconSelected.getWidth() / 2), pointPointY - bitmapIconSelected.getHeight(), null); //selected icon	
			        				}
			        				else{
						        		c.drawBitmap(bitmapIcon, pointPointX - (bitmapIcon.getWidth() / 2), pointPointY - bitmapIcon.getHeight(), null); //icon	
			        				}
				        		}
				        	}
				        	
						    Paint flaotingTextP = new Paint();
						    flaotingTextP.setColor(Color.BLACK); //textarea color
						    flaotingTextP.setAlpha(160);

							//text (multiple icon)
				        	for(int i=0;i<listOfGtranDItem.size();i++){
				        		float pointPointX = (float)(viewCenterX + (listOfGtranDItem.get(i).lpt_x - pointCurrent.x) * MapClient_Setting.getTileSizeScaleX() / arrayScaleX[currentZ]); //center x
				        		float pointPointY = (float)(viewCenterY + (pointCurrent.y - listOfGtranDItem.get(i).lpt_y) * MapClient_Setting.getTileSizeScaleY() / arrayScaleY[currentZ]); //center y
			        			float pointTextWidth = iconTextPaint.measureText(Appli.display_averageprice(listOfGtranDItem.get(i).averagePrice));
			        			float pointTextHeight = iconTextPaint.measureText("x"); //calc by only "x"
								c.drawRoundRect(new RectF(pointPointX - (pointTextWidth / 2) - 8, pointPointY, pointPointX + (pointTextWidth / 2) + 8, pointPointY + pointTextHeight + 12), 8, 8, flaotingTextP);
								c.drawText(Appli.display_averageprice(listOfGtranDItem.get(i).averagePrice), pointPointX, pointPointY + pointTextHeight + 8, iconTextPaint); 	        		
				        	}	        
				        }
					}
					else if(MapClient_Setting.mapCategory.equals("gbus")){
						// gbus draws icons only, with no labels; the projection and bottom-centre
						// anchoring are inlined in each drawBitmap call.
						if(listOfGbusDItem != null){  
				        	for(int i=0;i<listOfGbusDItem.size();i++){
								if(bitmapIconSelected != null && bitmapIcon != null){
									if(i == MapClient_Setting.RootViewSelectedIndex)//selected map icon
										c.drawBitmap(bitmapIconSelected,(float)(viewCenterX-bitmapIconSelected.getWidth()/2+(listOfGbusDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]), (float)(viewCenterY+(pointCurrent.y-listOfGbusDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]-bitmapIconSelected.getHeight()),null);
									else
										c.drawBitmap(bitmapIcon,(float)(viewCenterX-bitmapIcon.getWidth()/2+(listOfGbusDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]), (float)(viewCenterY+(pointCurrent.y-listOfGbusDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]-bitmapIcon.getHeight()),null);	
								}
				        	}    
				        }
					}
					else if(MapClient_Setting.mapCategory.equals("gcensus")){
						
						// Boards are drawn as the loop goes, but the selected board is only
						// recorded and then drawn once, after the last item, so it lies above
						// every other board.
						if(listOfGcensusDItem != null){  
				        	Paint iconTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				        	iconTextPaint.setColor(Color.WHITE);
							iconTextPaint.setTextAlign(Align.CENTER);
							
							//selected board state, drawn after the last item
							float selected_pointPointX = 0, selected_pointPointY= 0; //selected icon location
							// Filled only when the loop reaches the selected index; they stay null
							// or zero otherwise.
							Bitmap selected_bitmapIcon = null, selected_boardIcon = null;
							String selected_displayText="";
							
				        	for(int i=0;i<listOfGcensusDItem.size();i++){ 
				        		
				        		//board width depends on text length
				        		int charlen = listOfGcensusDItem.get(i).theShowNum.trim().toString().length();
				        		
				        		// Board width by trimmed text length: 0–1 → 2, 2 → 4, 3–4 → 6, 5 →
				        		// 8, 6 or more → 10. Example: "12345" has 5 characters and selects
				        		// the w8 boards.
				        		if(charlen<2){
				        			boardnum=2;
				        		}else if(charlen<3){
				        			boardnum=4;
				        		}else if(charlen<5){
				        			boardnum=6;
				        		}else if(charlen<6){
				        			boardnum=8;
				        		}else if(charlen<9){
				        			boardnum=10;
				        		}else{
				        			boardnum=10;
				        		}
				        		
				        		// Rate bands: at least 66.67 is high, below 33.33 is low, and
				        		// everything else is mid. Example: rate "50" with boardnum 8 loads
				        		// board_mid_w8. A rate that Double.valueOf cannot parse throws
				        		// NumberFormatException out of onDraw.
				        		if(Double.valueOf(listOfGcensusDItem.get(i).rate) >= 66.67){
				        			bitmapIcon=BitmapFactory.decodeResource(getResources(),Appli.getResourceID(String.format("drawable/board_high_w%d", boardnum)));					    
				        		}else if(Double.valueOf(listOfGcensusDItem.get(i).rate) < 33.33){
				        			bitmapIcon=BitmapFactory.decodeResource(getResources(),Appli.getResourceID(String.format("drawable/board_low_w%d", boardnum)));
				        		}else{
				        			bitmapIcon=BitmapFactory.decodeResource(getResources(),Appli.getResourceID(String.format("drawable/board_mid_w%d", boardnum)));  
				        		}
				        		
				        		// Starts equal to the normal board; the selected branch replaces
				        		// it with a clicked variant.
				        		bitmapIconSelected = bitmapIcon;
				        		

				        		float pointPointX = (float)(viewCenterX + (listOfGcensusDItem.get(i).lpt_x - pointCurrent.x) * MapClient_Setting.getTileSizeScaleX() / arrayScaleX[currentZ]); //center x
				        		float pointPointY = (float)(viewCenterY + (pointCurrent.y - listOfGcensusDItem.get(i).lpt_y) * MapClient_Setting.getTileSizeScaleY() / arrayScaleY[currentZ]); //center y
				        		
				        		
			            		String displayText;
								
			            		// Numeric values are formatted and given "$" as a prefix, or any
			            		// other value type as a suffix. Example: "%" with "45.5" gives
			            		// "45.5%", and "$" with "12345" gives "$12,345". "-" is kept as
			            		// is, giving "$-" or "-%".
			            		if(!listOfGcensusDItem.get(i).theShowNum.equals("-")){
				            		displayText = (MapClient_Setting.gcensus_valueType.equals("$")) ? 
				            			"$" + defaultFormat.format(Double.valueOf(listOfGcensusDItem.get(i).theShowNum)) :
				            			defaultFormat.format(Double.valueOf(listOfGcensusDItem.get(i).theShowNum)) + MapClient_Setting.gcensus_valueType;
				            	}else{
				            		displayText = (MapClient_Setting.gcensus_valueType.equals("$")) ? 
				            			"$" + listOfGcensusDItem.get(i).theShowNum : 
				            			listOfGcensusDItem.get(i).theShowNum + MapClient_Setting.gcensus_valueType;
				            	}
				            	// StringUtils.convertInvalidNumber is applied as the last step,
				            	// after the prefix or suffix is attached.
				            	displayText = StringUtils.convertInvalidNumber(displayText);
								
				            	//print the board icon
				        		if(bitmapIconSelected != null || bitmapIcon != null){
				        			
				        			// The board icon is decoded and shrunk to 70% by integer
				        			// arithmetic; for example, 100 becomes 70.
				        			gcensusicon = BitmapFactory.decodeResource(getResources(),Appli.getResourceID("drawable/board_icon_v2"));
				        				
				        			Bitmap scaledBoardIcon = Bitmap.createScaledBitmap(gcensusicon, gcensusicon.getHeight()*70/100, gcensusicon.getWidth()*70/100, false); //board_icon_v2
				        				
				        			// non-selected
					        		if(i != MapClient_Setting.RootViewSelectedIndex){
					        			
									    // The board sits bottom-centre on the point; the text size
									    // is set before measuring so the offsets below use the
									    // market text size.
									    c.drawBitmap(bitmapIcon, (float)(pointPointX - (bitmapIcon.getWidth() / 2)), (float)(pointPointY - bitmapIcon.getHeight()), null); //board //icon	

									    iconTextPaint.setTextSize(
									    		getResources().getDimensionPixelSize(R.dimen.gcensus_market_text_size));
									    
										// The icon is placed left of the text using the board
										// half-width and the measured text width; its top is 9/20
										// of the icon height below the board top.
										c.drawBitmap(scaledBoardIcon, (float)(pointPointX - (iconTextPaint.measureText(displayText) / 2) - ((bitmapIcon.getWidth() / 2) - iconTextPaint.measureText(displayText) / 2) / 2), 
																    (float)(pointPointY - bitmapIcon.getHeight() + gcensusicon.getHeight() * 9 / 20), null); //board_v2 icon				
									    
									    c.drawText(displayText, (float)(pointPointX + gcensusicon.getWidth() / 3), (float)(pointPointY - bitmapIcon.getHeight() / 2) , iconTextPaint);
									    
					        		}else{ //selected map icon
						        		
						        		//highlight bitmap
					        			if(Double.valueOf(listOfGcensusDItem.get(i).rate) >= 66.67){
					        				// The selected item uses the clicked board of the same
					        				// rate band and width, for example
					        				// board_high_clicked_w8.
					        				bitmapIconSelected = BitmapFactory.decodeResource(getResources(),
					  					          Appli.getResourceID(String.format("drawable/board_high_clicked_w%d", boardnum)));
					        			}else if(Double.valueOf(listOfGcensusDItem.get(i).rate) < 33.33){
					        				bitmapIconSelected = BitmapFactory.decodeResource(getResources(),
					   				          Appli.getResourceID(String.format("drawable/board_low_clicked_w%d", boardnum)));
					        			}else{
					        				bitmapIconSelected = BitmapFactory.decodeResource(getResources(),
					  				          Appli.getResourceID(String.format("drawable/board_mid_clicked_w%d", boardnum)));  
					        			}
					        			
					        			//enlarge
					        			gcensusicon = BitmapFactory.decodeResource(getResources(),Appli.getResourceID("drawable/board_icon_clicked"));
				        				
					        			// The clicked icon is scaled the same 70% way and kept for
					        			// the deferred draw at the end of the loop.
					        			selected_boardIcon = Bitmap.createScaledBitmap(gcensusicon, gcensusicon.getHeight()*70/100, gcensusicon.getWidth()*70/100, false); //board_icon_clicked
								        
					        			// Stores the text, position and bitmap so they can be
					        			// drawn after the last item.
					        			selected_displayText = displayText;
					        			selected_pointPointX = pointPointX;
					        			selected_pointPointY = pointPointY;
					        			selected_bitmapIcon = bitmapIconSelected;
									}	
				        		
					        		//print the final selected board icon: when you click the text or icon
					        		if(i == listOfGcensusDItem.size()-1 && MapClient_Setting.RootViewSelectedIndex != -1){
					        			
					        			// Runs once, on the final iteration, when an index is
					        			// selected. It reloads the clicked icon so the offsets
					        			// below use its size, and switches to the larger onClick
					        			// text size.
					        			gcensusicon = BitmapFactory.decodeResource(getResources(),Appli.getResourceID("drawable/board_icon_clicked"));	
					        			
		        						c.drawBitmap(selected_bitmapIcon, (float)(selected_pointPointX - (selected_bitmapIcon.getWidth() / 2)), (float)(selected_pointPointY - selected_bitmapIcon.getHeight()), null); //selected icon
		        						iconTextPaint.setTextSize(
		        								getResources().getDimensionPixelSize(R.dimen.gcensus_market_text_size_onClick));
		        					
		        						float textWidth=iconTextPaint.measureText(selected_displayText);
								    
									    // Offsets depend on density ranges checked in order: ≥4,
									    // [3,4), [2,3), [1.5,2), [1,1.5), below 1. Example: a
									    // density of 2.5 falls into the third branch.
									    if(MapClient_Setting.device_density >= 4.0){
										    c.drawBitmap(selected_boardIcon, selected_pointPointX - textWidth / 2 - ((selected_bitmapIcon.getWidth() / 2) - textWidth / 2) / 2, 
												    				  selected_pointPointY - selected_bitmapIcon.getHeight() + gcensusicon.getHeight() / 3, null); //board_v2 icon		
			
										    c.drawText(selected_displayText, selected_pointPointX + (gcensusicon.getWidth() / 3 * 2),
				        		        		  							  selected_pointPointY - (selected_bitmapIcon.getHeight() / 20 * 11), iconTextPaint);
										}else if(MapClient_Setting.device_density >= 3.0 && MapClient_Setting.device_density < 4.0 ){
										    c.drawBitmap(selected_boardIcon, selected_pointPointX - textWidth / 2 - ((selected_bitmapIcon.getWidth() / 2) - textWidth / 2) / 2, 
												    				  selected_pointPointY - selected_bitmapIcon.getHeight() + gcensusicon.getHeight() / 3, null); //board_v2 icon		
			
										    c.drawText(selected_displayText, selected_pointPointX + (gcensusicon.getWidth() / 2),
				        		        		  							  selected_pointPointY - (selected_bitmapIcon.getHeight() / 20 * 11), iconTextPaint);
										}else if(MapClient_Setting.device_density >= 2.0){
										    // Reached only for densities from 2.0 up to but not
										    // including 3.0, since higher values were caught
										    // above; the icon top here uses 8/20 of the icon
										    // height instead of one third.
										    c.drawBitmap(selected_boardIcon, selected_pointPointX - textWidth / 2 - ((selected_bitmapIcon.getWidth() / 2) - textWidth / 2) / 2, 
												    				  selected_pointPointY - selected_bitmapIcon.getHeight() + gcensusicon.getHeight() / 20 * 8, null); //board_v2 icon		
			
										    c.drawText(selected_displayText, selected_pointPointX + (gcensusicon.getWidth() / 2),
				        		        		  							  selected_pointPointY - (selected_bitmapIcon.getHeight() / 20 * 11), iconTextPaint);
										}else if(MapClient_Setting.device_density >= 1.5 && MapClient_Setting.device_density < 2.0){
										    // From this range down, the text baseline moves to
										    // half the board height above the point instead of
										    // 11/20.
										    c.drawBitmap(selected_boardIcon, selected_pointPointX - textWidth / 2 - ((selected_bitmapIcon.getWidth() / 2) - textWidth / 2) / 2, 
												    				  selected_pointPointY - selected_bitmapIcon.getHeight() + gcensusicon.getHeight() / 3, null); //board_v2 icon		
			
										    c.drawText(selected_displayText, selected_pointPointX + (gcensusicon.getWidth() / 2),
				        		        		  							  selected_pointPointY - (selected_bitmapIcon.getHeight() / 2), iconTextPaint);
										}else if(MapClient_Setting.device_density >= 1.0 && MapClient_Setting.device_density < 1.5){
										    c.drawBitmap(selected_boardIcon, selected_pointPointX - textWidth / 2 - ((selected_bitmapIcon.getWidth() / 2) - textWidth / 2) / 2, 
												    				  selected_pointPointY - selected_bitmapIcon.getHeight() + gcensusicon.getHeight() / 3, null); //board_v2 icon		
										    
										    c.drawText(selected_displayText, selected_pointPointX + (gcensusicon.getWidth() / 2),
				        		        		  							  selected_pointPointY - (selected_bitmapIcon.getHeight() / 2), iconTextPaint);
										}else{
										    // Used for densities below 1.0; the icon top uses a
										    // quarter of the icon height, and the text sits two
										    // thirds of the icon width right of the point.
										    c.drawBitmap(selected_boardIcon, selected_pointPointX - textWidth / 2 - ((selected_bitmapIcon.getWidth() / 2) - textWidth / 2) / 2, 
												    				  selected_pointPointY - selected_bitmapIcon.getHeight() + gcensusicon.getHeight() / 4, null); //board_v2 icon		
			
										    c.drawText(selected_displayText, selected_pointPointX + (gcensusicon.getWidth() / 3 * 2),
				        		        		  							  selected_pointPointY - (selected_bitmapIcon.getHeight() / 2), iconTextPaint);
										}
					        		}
				        		}
				        	}
				        }
					}
					else if(MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory) && 
							listOfGiAItem.lastValidGiCategory != null && 
							listOfGiAItem.lastValidGiCategory.equals(MapClient_Setting.mapCategory)){
						// gi markers are drawn only when the category passes check_giCategory and
						// matches the list's lastValidGiCategory, so a gi list is never drawn
						// under another gi category.
						if(listOfGiDItem != null){  
				        	Paint linePaint = new Paint();
				        	linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				        	linePaint.setColor(Color.BLUE);
				        	linePaint.setStrokeWidth(2);
				        	linePaint.setTextSize(15);	        	

							//icon
				        	for(int i=0;i<listOfGiDItem.size();i++){
								// Same bottom-centre anchoring and selected-index rule as gbus,
								// with the projection inlined.
								if(bitmapIconSelected != null && bitmapIcon != null){
									if(i == MapClient_Setting.RootViewSelectedIndex){//selected map icon
										c.drawBitmap(bitmapIconSelected,(float)(viewCenterX-bitmapIconSelected.getWidth()/2+(listOfGiDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]), (float)(viewCenterY+(pointCurrent.y-listOfGiDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]-bitmapIconSelected.getHeight()),null);
									}else{
										c.drawBitmap(bitmapIcon,(float)(viewCenterX-bitmapIcon.getWidth()/2+(listOfGiDItem.get(i).lpt_x-pointCurrent.x)*MapClient_Setting.getTileSizeScaleX()/arrayScaleX[currentZ]), (float)(viewCenterY+(pointCurrent.y-listOfGiDItem.get(i).lpt_y)*MapClient_Setting.getTileSizeScaleY()/arrayScaleY[currentZ]-bitmapIcon.getHeight()),null);	
									}
									
									if(MapClient_Setting.mapCategory.equals("gocfood00")){
									}
									
								}
				        	}    
				        }
					}
				}
			}
	   }
	}

}
