/*
 * Holds the map view's state and turns downloaded data into what it draws. When the scale and
 * tile-source list arrives, handle_ListOfMapScaleAndTileSource copies the per-zoom scales into
 * arrayScaleX and arrayScaleY. It then applies the source whose city matches
 * MapClient_Setting.city through mapSetMapSource, which sets center, user point and zoom and
 * recomputes tile coordinates; in library mode it afterwards overrides zoom and position from
 * MapClient_Setting. The handle_ListOf*AItem methods group raw points that lie close together on
 * screen at the current zoom into one D item per group. handleTileXYZ publishes the top-left tile
 * and zoom into MapClient_Setting, static state that is shared with other code.
 */
package com.ralvavo.mapclient_android;

import android.content.res.Configuration;
import android.os.Message;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * The view receives image and XML download callbacks; the tile source and the point lists handled
 * below are filled from that data.
 */
public class MapClientView extends View
		implements ImageDownloadInterface, XMLDownloadInterface {

	/**
	 * Current zoom level, used directly as an index into arrayScaleX and arrayScaleY, so it must
	 * stay inside 0..11 for the default twelve-entry arrays.
	 */
	public int currentZ = 2;

/*	attribute*/

public String[] categoryArray;

/**初始化中心點*/
	private DoublePoint pointCenter = new DoublePoint(836195.0, 821952.0);

	
/*	x scale array for each tiles, divide pixel and get map scale */
   public double[] arrayScaleX = {0.21183,  0.61883, 0.972, 1.53167, 2.51, 4.49016,
		6.86731,9.50858,   17.1683, 22.4508,  33.8083, 83.1473 ,  };	
   /*	y scale array for each tiles, divide pixel and get map scale */
   public double[] arrayScaleY = {0.21183,  0.61883, 0.972, 1.53167, 2.51, 4.49016,
			6.86731,9.50858,   17.1683, 22.4508,  33.8083, 83.1473 ,  };	
	
	/*A object of received listOfMapScaleAndTileSource
	 * */
public ListOfMapScaleAndTileSource listOfMapScaleAndTileSource;
/*currentMapTileSource object*/
private MapTileSource currentMapTileSource ;

	/*map point at user's location*/
public MapPoint mapPointUser = null;

/**
 * Pin for a chosen location; in library mode its point and visibility come from MapClient_Setting,
 * and every use in this code checks it for null first.
 */
public MapPoint mapPointSelected = null;

/*====================all category(dot) format data=================*/

/*data of category(dot)s category Gi*/
public ListOfGiAItem listOfGiAItem;
/*data of category category a' format*/
public List<GiDItem> listOfGiDItem;

/**
 * Each A holder keeps raw points with a used flag; the paired D list is rebuilt from scratch by
 * the matching handle_ method, one entry per group.
 */
public ListOfGlistAItem listOfGlistAItem;
public List<GlistDItem> listOfGlistDItem;

public ListOfGlistcisAItem listOfGlistcisAItem;
public List<GlistcisDItem> listOfGlistcisDItem;

public ListOfGtranAItem listOfGtranAItem;
public List<GtranDItem> listOfGtranDItem;

public ListOfGbusAItem listOfGbusAItem;
public List<GbusDItem> listOfGbusDItem;

/**
 * Census data: its handler copies only each seed item's ordcol and rate into the D entries.
 */
public ListOfGcensusAItem listOfGcensusAItem;
public List<GcensusDItem> listOfGcensusDItem;

	/*initial position of user*/
	public DoublePoint pointInit ;

	/**
	 * Host callback; mapSetMapSource calls mapSetToolbar1 on it, so it must be set before any tile
	 * source is applied.
	 */
	private MapClient_Android_Interface mapClient_Android_Interface;
	
	/*is map tile source ready flag; tiles are not drawn until the tile source is set*/
public boolean  	mapTileSourceReady = false;
	
	
	/**
	 * Applies a freshly received listOfMapScaleAndTileSource. Its list must hold at least
	 * arrayScaleX.length entries, because each level is read by index and parsed with
	 * Double.parseDouble, which throws on non-numeric text. Only a tile source whose city equals
	 * MapClient_Setting.city is applied; if several match, each one is applied in turn and the
	 * last wins.
	 */
	private void handle_ListOfMapScaleAndTileSource()
	{
		/*construct array for scale x and y*/
		for (int iLevel = 0; iLevel < arrayScaleX.length; iLevel++) {
			// Overwrites the built-in defaults in place: entry i of the list becomes the scale for
			// zoom i.
			arrayScaleX[iLevel] = Double.parseDouble
					(listOfMapScaleAndTileSource.list.get(iLevel).scalex );
			arrayScaleY[iLevel] = Double.parseDouble
					(listOfMapScaleAndTileSource.list.get(iLevel).scaley );
		}
			
/*check the tile source whose city equals the current city ;
 * assigned to current map source
 * */
		if (listOfMapScaleAndTileSource.list1 != null) {
		for (int iTileSource = 0; iTileSource < listOfMapScaleAndTileSource.
				list1.size(); iTileSource++) {
			// equals is called on the entry's city, so an entry with a null city throws here.
			if (listOfMapScaleAndTileSource.list1.get(iTileSource).city.equals(MapClient_Setting.city)) {
				currentMapTileSource =listOfMapScaleAndTileSource.list1.get(iTileSource) ;
				/*category array init*/
				if ( currentMapTileSource.citycategoryarray==null){
				// Null category text clears both the local array and the shared copy, so
				// categories from a previously applied source do not remain.
				categoryArray =null ;	
				MapClient_Setting.citycategoryarraysource=null;
				} 
				else {
				// For example the text a,b,c becomes a three-element array; the raw text is also
				// kept in MapClient_Setting.
				categoryArray = currentMapTileSource.citycategoryarray.split(",");
				MapClient_Setting.citycategoryarraysource=currentMapTileSource.citycategoryarray;
				}
				// Resets center, user point and zoom, which the library-mode block below may then
				// override.
				mapSetMapSource();
				}
		}
	}
	// Outside library mode tiles may be drawn as soon as this method reaches here, even when no
	// city matched.
	if (MapClient_Setting.IsUsedAsStaticLibrary==false) {
		mapTileSourceReady = true;
	}
	    // Called with a null Configuration and before the library-mode overrides, so it sees the
	    // zoom chosen by mapSetMapSource.
	    reloadOrientation((Configuration) null);
		//------------------for library mode-------------------------
		if (MapClient_Setting.IsUsedAsStaticLibrary==true) {
			// The flag is lowered while currentZ changes and raised again right after.
			mapTileSourceReady = false;
			currentZ = MapClient_Setting.Library_Z;
			mapTileSourceReady = true;
            // A nonzero Library_X and Library_Y forces the view to that coordinate; a zero in
            // either one falls through to the Library_Type and Library_Code branch.
            if (MapClient_Setting.Library_X != 0 && MapClient_Setting.Library_Y != 0) //強制位置
            {
                //强制放置到给定的位置 并根据需求显示/隐藏用户图标
if (mapPointSelected != null)

                    mapPointSelected.point = new DoublePoint(MapClient_Setting.Library_X,MapClient_Setting.Library_Y);

                // pointInit takes the forced coordinate whether or not the pin exists.
                pointInit = new DoublePoint(MapClient_Setting.Library_X, MapClient_Setting.Library_Y);

                if (mapPointSelected != null) mapPointSelected.show = MapClient_Setting.Library_ShowPin;

                // The status check makes the forced download happen once: after the first pass the
                // status is finished, and later calls only move the pin and pointInit.
                if (MapClient_Setting.library_status == MapClient_Setting.Library_Status.init)
                {
                    MapClient_Setting.library_status = MapClient_Setting.Library_Status.finished;

                    // Downloads the map centred on the forced point at the library zoom.
                    downloadMapCenterAtXY(pointInit, currentZ, false, true);
                }

            }
            else if (MapClient_Setting.Library_Type != null && MapClient_Setting.Library_Code != null) //自訂街坊 街道
            {
// The pin is hidden here because the location for the requested code is not yet known.
if (mapPointSelected != null)
                {
                    //隐藏guest图标
                    mapPointSelected.show = false;

                    // Requests a redraw so the hidden pin disappears at once.
                    invalidate();
                }

                //暂时设置为默认值以完成地图画面的生成
                pointInit = new DoublePoint(MapClient_Setting.default_x, MapClient_Setting.default_y);
				
				// Only on the first pass: the status moves to processing and a message with arg1
				// set to 9 is posted to DelayCallHandler after 2000 ms, so the follow-up step runs
				// later on the handler and not inside this method.
				if (MapClient_Setting.library_status == MapClient_Setting.Library_Status.init){
                MapClient_Setting.library_status = MapClient_Setting.Library_Status.processing;
				DelayCallHandler mHandler = new DelayCallHandler();
				Message m = new Message();
				m.arg1 = 9;
				mHandler.sendMessageDelayed(m, 2000);//延时处理
			 	}
			 	
					// Unlike the forced-position branch, this download runs on every call and uses
					// the default zoom, not Library_Z, so a map is shown while the delayed step is
					// pending.
					downloadMapCenterAtXY(pointInit, MapClient_Setting.default_z, false, true);
                
            }
		}
		//------------------for library mode-------------------------
	}


	/**
	 * Copies the chosen tile source into view state: center, initial user point and zoom, each
	 * parsed from text, so non-numeric values throw a NumberFormatException. The order matters:
	 * currentZ must be set before setMapXYZ works from center and zoom, and handleTileXYZ then
	 * publishes the resulting top-left tile.
	 */
	private void mapSetMapSource() {
		
		/*set point center*/
	double cX, cY ;
	// Coordinates arrive as text in the tile source and replace the hard-coded initial center.
	cX =Double.parseDouble(currentMapTileSource.pointcenterx );
	cY =Double.parseDouble(currentMapTileSource.pointcentery );
	pointCenter  = new DoublePoint(cX,cY);
		
	/*pointinit ===init position of user =====*/
	double pX, pY ;
	pX =Double.parseDouble(currentMapTileSource.pointuserx );
	pY =Double.parseDouble(currentMapTileSource.pointusery );
	pointInit = new DoublePoint(pX,pY);
	
	/*user point set */
if ( mapPointUser  !=null){
	// The user pin gets the same DoublePoint object as pointInit, not a copy.
	mapPointUser.point = pointInit;}
	

	/*用戶 zoom level to int*/
currentZ = Integer.parseInt( currentMapTileSource.userzoomlevel ); 

	/*set XY according to point center and current z */
	setMapXYZ();
	
	// The host callback must be non-null here.
	mapClient_Android_Interface.mapSetToolbar1();
	
	handleTileXYZ();
	}
            
            /**
             * Groups census points by screen distance. Each outer pass takes the first unused item
             * as its seed and scans all items against it. Only the seed is locked and recorded, so
             * every item ends up as its own D entry carrying its ordcol and rate, placed at its
             * own coordinates.
             */
            private void handle_ListOfGcensusAItem()
            {
                //分群

                int extendWidth = 120;
                int extendHeight = 80;



                // Grouping box in screen pixels depends on density: 2 or more gives 80 by 80,
                // lower values give 40 by 40; the starting 120 by 80 values are always replaced.
                if (MapClient_Setting.device_density >= 2f)
                {
                    extendWidth = 80;
                    extendHeight = 80;
                }
                else if (MapClient_Setting.device_density >= 3f)
                {
                    extendWidth = 120;
                    extendHeight = 120;
                }
                else
                {
                    extendWidth = 40;
                    extendHeight = 40;
                }

                // The output list is rebuilt on each call, so earlier groups are dropped.
                listOfGcensusDItem = new ArrayList<GcensusDItem>();

                // Counts down once per locked item; the outer loop stops when it reaches 0 and
                // never runs more passes than there are items.
                int RandCount = listOfGcensusAItem.list.size();
                String ordcol = "";
                String rate = "";
                double specX = 0;
                double specY = 0;
                String specNo = "";
                int specIdx = 0;

                for (int i = 0; i < listOfGcensusAItem.list.size() && RandCount > 0; i++)
                {
                    boolean tMark = false;

                    for (int j = 0; j < listOfGcensusAItem.list.size(); j++)
                    {
                        //未鎖定
                        if (listOfGcensusAItem.list.get(j).used == false)
                        {
                            double nowX, nowY;
                            // The first unused item in index order becomes this pass's seed; its
                            // coordinates stay fixed while the rest of the scan compares against
                            // them.
                            if (tMark == false)
                            {
                                //記錄起點
                                specX = Double.parseDouble(listOfGcensusAItem.list.get(j).x);
                                specY = Double.parseDouble(listOfGcensusAItem.list.get(j).y);

                                specNo = String.format("%d", j);
                                specIdx = j;

                                tMark = true;
                            }

                            //當座標在範圍內才做處理
                            nowX = Double.parseDouble(listOfGcensusAItem.list.get(j).x);
                            nowY = Double.parseDouble(listOfGcensusAItem.list.get(j).y);

                            //比較用距離
                            int wd_distence = (int)((Math.abs(nowX - specX) / arrayScaleX[currentZ]) * MapClient_Setting.getTileSizeScaleX());
                            int hg_distence = (int)((Math.abs(nowY - specY) / arrayScaleY[currentZ]) * MapClient_Setting.getTileSizeScaleY());

                            if (wd_distence < extendWidth && hg_distence < extendHeight)
                            {
                                //保留一個
                                if (j == specIdx)
                                {
                                    // Only the seed's values are taken, because the seed is always
                                    // in range of itself at distance 0.
                                    ordcol = listOfGcensusAItem.list.get(j).ordcol;
                                    rate = listOfGcensusAItem.list.get(j).rate;

                                    RandCount--;
                                    //鎖定
                                    listOfGcensusAItem.list.get(j).used = true;
                                }
                            }
                        }
                    }

                    GcensusDItem gcensusDItem = new GcensusDItem();
                    gcensusDItem.theShowNum = String.valueOf(ordcol);
                    // String.valueOf turns a null ordcol into the text null, which is shown as a
                    // dash; a null rate likewise falls back to 20.
                    if (gcensusDItem.theShowNum.equals("null")) gcensusDItem.theShowNum = "-";
                    if ("null".equals(String.valueOf(rate)))
            gcensusDItem.rate = "20";
					
                    else gcensusDItem.rate = rate;
                    // The entry sits at the seed's coordinates, and DGrouped holds the seed index
                    // as text, such as 4.
                    gcensusDItem.lpt_x = specX;
                    gcensusDItem.lpt_y = specY;
                    //紀錄屬於一組
                    gcensusDItem.DGrouped = String.format("%s", specNo);
                    
                    //added into list
                    listOfGcensusDItem.add(gcensusDItem);

                    //這筆定錨(以便進行下一個分群的判斷)
                    listOfGcensusAItem.list.get(specIdx).used = true;
                }
            }


    /**
     * Merges bus points: each pass seeds on the first unused item, and every unused item inside
     * the box around the seed is locked and joins that group. The group is placed at the seed's
     * coordinates, not at an average position.
     */
    private void handle_ListOfGbusAItem()
	{
		//分群

		int extendWidth = 120;
		int extendHeight = 80;



		if (MapClient_Setting.device_density >= 2f)
		{
			extendWidth = 80;
			extendHeight = 80;
		}
		else if (MapClient_Setting.device_density >= 3f)
		{
			extendWidth = 120;
			extendHeight = 120;
		}
		else
		{
			extendWidth = 40;
			extendHeight = 40;
		}

		listOfGbusDItem = new ArrayList<GbusDItem>();

		// Decremented once per locked item, the seed included, so passes stop as soon as
		// everything is grouped, even before i reaches the end.
		int RandCount = listOfGbusAItem.list.size();
		double specX = 0;
		double specY = 0;
		String specNo = "";
		int specIdx = 0;

		for (int i = 0; i < listOfGbusAItem.list.size() && RandCount > 0; i++)
		{
			boolean tMark = false;

			for (int j = 0; j < listOfGbusAItem.list.size(); j++)
			{
				//未鎖定
				if (listOfGbusAItem.list.get(j).used == false)
				{
					double nowX, nowY;
					if (tMark == false)
					{
						//記錄起點
						specX = Double.parseDouble(listOfGbusAItem.list.get(j).x);
						specY = Double.parseDouble(listOfGbusAItem.list.get(j).y);

						// specNo restarts with the seed index on each pass; members are appended
						// to it below.
						specNo = String.format("%d", j);
						specIdx = j;

						tMark = true;
					}

					//當座標在範圍內才做處理
					nowX = Double.parseDouble(listOfGbusAItem.list.get(j).x);
					nowY = Double.parseDouble(listOfGbusAItem.list.get(j).y);

					//比較用距離
					int wd_distence = (int)((Math.abs(nowX - specX) / arrayScaleX[currentZ]) * MapClient_Setting.getTileSizeScaleX());
					int hg_distence = (int)((Math.abs(nowY - specY) / arrayScaleY[currentZ]) * MapClient_Setting.getTileSizeScaleY());

					if (wd_distence < extendWidth && hg_distence < extendHeight)
					{
						//這邊會剔除自體
						if (j != specIdx) specNo += String.format(",%d", j);

						// For example, seed 3 with items 5 and 8 in range gives DGrouped 3,5,8 and
						// lowers the count by three.
						RandCount--;
						//鎖定
						listOfGbusAItem.list.get(j).used = true;
					}
				}
			}

			// One D entry per pass, so the number of entries equals the number of groups.
			GbusDItem gbusDItem = new GbusDItem();

			gbusDItem.lpt_x = specX;
			gbusDItem.lpt_y = specY;
			gbusDItem.DGrouped = String.format("%s", specNo);

			//add into list
			listOfGbusDItem.add(gbusDItem);

			//這筆定錨(以便進行下一個分群的判斷)
			listOfGbusAItem.list.get(specIdx).used = true;
		}
	}
	
	
	
		/**
		 * Same grouping as handle_ListOfGbusAItem. When MapClient_Setting.mapCategory is gocfood00
		 * it also counts, per group, the members whose reviewCnt is not the text 0; the seed
		 * counts too, since it is in range of itself.
		 */
		private void handle_ListOfGiAItem()
	{
		//分群

		int extendWidth = 120;
		int extendHeight = 80;



		if (MapClient_Setting.device_density >= 2f)
		{
			extendWidth = 80;
			extendHeight = 80;
		}
		else if (MapClient_Setting.device_density >= 3f)
		{
			extendWidth = 120;
			extendHeight = 120;
		}
		else
		{
			extendWidth = 40;
			extendHeight = 40;
		}

		listOfGiDItem = new ArrayList<GiDItem>();

		int RandCount = listOfGiAItem.list.size();
		double specX = 0;
		double specY = 0;
		String specNo = "";
		int specIdx = 0;

		int gi_evaCount = 0;

		for (int i = 0; i < listOfGiAItem.list.size() && RandCount > 0; i++)
		{
			boolean tMark = false;

			// Reset on each pass so every group gets its own count.
			gi_evaCount = 0;

			for (int j = 0; j < listOfGiAItem.list.size(); j++)
			{
				//未鎖定
				if (listOfGiAItem.list.get(j).used == false)
				{
					double nowX, nowY;
					if (tMark == false)
					{
						//記錄起點
						specX = Double.parseDouble(listOfGiAItem.list.get(j).x);
						specY = Double.parseDouble(listOfGiAItem.list.get(j).y);

						specNo = String.format("%d", j);
						specIdx = j;

						tMark = true;
					}

					//當座標在範圍內才做處理
					nowX = Double.parseDouble(listOfGiAItem.list.get(j).x);
					nowY = Double.parseDouble(listOfGiAItem.list.get(j).y);

					//比較用距離
					int wd_distence = (int)((Math.abs(nowX - specX) / arrayScaleX[currentZ]) * MapClient_Setting.getTileSizeScaleX());
					int hg_distence = (int)((Math.abs(nowY - specY) / arrayScaleY[currentZ]) * MapClient_Setting.getTileSizeScaleY());

					if (wd_distence < extendWidth && hg_distence < extendHeight)
					{
						//這邊會剔除自體
						if (j != specIdx) specNo += String.format(",%d", j);

						RandCount--;
						//鎖定
						listOfGiAItem.list.get(j).used = true;
						
            //openRice 分群累加評論數
            if (MapClient_Setting.mapCategory.equals("gocfood00"))
            {
                //review count 不為 0 才累加
                if(!listOfGiAItem.list.get(j).reviewCnt.equals("0"))
                {
                    // Counts items, not reviews: members with review counts 0, 12 and 3 give 2.
                    gi_evaCount++;
                }
            }
					}
				}
			}
	GiDItem giDItem = new GiDItem();
			
			giDItem.lpt_x = specX;
			giDItem.lpt_y = specY;
			giDItem.DGrouped = String.format("%s", specNo);
			
			//gocfood00 才記錄評論數
			if (MapClient_Setting.mapCategory.equals("gocfood00"))
			{
				// For other categories this field is not set here.
				giDItem.openRicePointTotalToday = gi_evaCount;
			}
			
			//add into list
			listOfGiDItem.add(giDItem);

			//這筆定錨(以便進行下一個分群的判斷)
			listOfGiAItem.list.get(specIdx).used = true;
		}
	}
	

	
    /**
     * Same grouping, plus an integer average of int_uprice over members whose price is non-null
     * and not 0, parsed with Integer.parseInt. For example, seed 100 with members 200 and 0 gives
     * sum 300 over count 2, so averagePrice is 150; if no member has a price, the average text is
     * 0.
     */
    private void handle_ListOfGtranAItem()
	{
		//分群

		int extendWidth = 120;
		int extendHeight = 80;



		if (MapClient_Setting.device_density >= 2f)
		{
			extendWidth = 80;
			extendHeight = 80;
		}
		else if (MapClient_Setting.device_density >= 3f)
		{
			extendWidth = 120;
			extendHeight = 120;
		}
		else
		{
			extendWidth = 40;
			extendHeight = 40;
		}

		listOfGtranDItem = new ArrayList<GtranDItem>();

		int RandCount = listOfGtranAItem.list.size();
		double specX = 0;
		double specY = 0;
		String specNo = "";
		int specIdx = 0;

		// Both accumulators are overwritten when the seed is chosen, so each group's average
		// starts from the seed's own price.
		int gtran_uPriceSum = 0;
		int gtran_evaCountUPrice = 0;

		for (int i = 0; i < listOfGtranAItem.list.size() && RandCount > 0; i++)
		{
			boolean tMark = false;

			gtran_uPriceSum = 0;

			for (int j = 0; j < listOfGtranAItem.list.size(); j++)
			{
				//未鎖定
				if (listOfGtranAItem.list.get(j).used == false)
				{
					double nowX, nowY;
					if (tMark == false)
					{
						//記錄起點
						specX = Double.parseDouble(listOfGtranAItem.list.get(j).lpt_x);
						specY = Double.parseDouble(listOfGtranAItem.list.get(j).lpt_y);

						specNo = String.format("%d", j);
						specIdx = j;

						//起點的單價計入平均
						if(listOfGtranAItem.list.get(j).int_uprice != null && !listOfGtranAItem.list.get(j).int_uprice.trim().equals("0"))
						{
							gtran_uPriceSum = Integer.parseInt(listOfGtranAItem.list.get(j).int_uprice);
							gtran_evaCountUPrice = 1;
						}
						else
						{
							gtran_uPriceSum = 0;
							gtran_evaCountUPrice = 0;
						}


						tMark = true;
					}

					//當座標在範圍內才做處理
					nowX = Double.parseDouble(listOfGtranAItem.list.get(j).lpt_x);
					nowY = Double.parseDouble(listOfGtranAItem.list.get(j).lpt_y);

					//比較用距離
					int wd_distence = (int)((Math.abs(nowX - specX) / arrayScaleX[currentZ]) * MapClient_Setting.getTileSizeScaleX());
					int hg_distence = (int)((Math.abs(nowY - specY) / arrayScaleY[currentZ]) * MapClient_Setting.getTileSizeScaleY());

					if (wd_distence < extendWidth && hg_distence < extendHeight)
					{
						//這邊會剔除自體
						if (j != specIdx)
						{
							//累加起來 平均
							if(listOfGtranAItem.list.get(j).int_uprice != null && !listOfGtranAItem.list.get(j).int_uprice.trim().equals("0"))
							{
								// Only non-seed members are added here; the seed was already
								// counted when it was chosen.
								gtran_evaCountUPrice++;
								gtran_uPriceSum += Integer.parseInt(listOfGtranAItem.list.get(j).int_uprice);
							}

							specNo += String.format(",%d", j);
						}

						RandCount--;
						//鎖定
						listOfGtranAItem.list.get(j).used = true;
					}
				}
			}
			GtranDItem gtranDItem = new GtranDItem();
			
			gtranDItem.lpt_x = specX;
			gtranDItem.lpt_y = specY;
			// Integer division truncates, so 250 over 2 gives 125 and 301 over 2 gives 150.
			gtranDItem.DGrouped = String.format("%s", specNo);

			//無分母才另外處理
			if (gtran_evaCountUPrice != 0) gtranDItem.averagePrice = String.format("%d", gtran_uPriceSum / gtran_evaCountUPrice);
			else gtranDItem.averagePrice = String.format("%d", gtran_uPriceSum);

			//add into list
			listOfGtranDItem.add(gtranDItem);

			//這筆定錨(以便進行下一個分群的判斷)
			listOfGtranAItem.list.get(specIdx).used = true;
		}
	}
	
	
        /**
         * Same grouping and price averaging as handle_ListOfGtranAItem, reading avguprice for each
         * item.
         */
        private void handle_ListOfGlistcisAItem()
	{
		//分群

		int extendWidth = 120;
		int extendHeight = 80;



		if (MapClient_Setting.device_density >= 2f)
		{
			extendWidth = 80;
			extendHeight = 80;
		}
		else if (MapClient_Setting.device_density >= 3f)
		{
			extendWidth = 120;
			extendHeight = 120;
		}
		else
		{
			extendWidth = 40;
			extendHeight = 40;
		}

		listOfGlistcisDItem = new ArrayList<GlistcisDItem>();

		int RandCount = listOfGlistcisAItem.list.size();
		double specX = 0;
		double specY = 0;
		String specNo = "";
		int specIdx = 0;

		int glistcis_uPriceSum = 0;
		int glistcis_evaCountUPrice = 0;

		for (int i = 0; i < listOfGlistcisAItem.list.size() && RandCount > 0; i++)
		{
			boolean tMark = false;

			glistcis_uPriceSum = 0;

			for (int j = 0; j < listOfGlistcisAItem.list.size(); j++)
			{
				//未鎖定
				if (listOfGlistcisAItem.list.get(j).used == false)
				{
					double nowX, nowY;
					if (tMark == false)
					{
						//記錄起點
						specX = Double.parseDouble(listOfGlistcisAItem.list.get(j).lpt_x);
						specY = Double.parseDouble(listOfGlistcisAItem.list.get(j).lpt_y);

						//起點的單價計入平均
						if(listOfGlistcisAItem.list.get(j).avguprice != null && !listOfGlistcisAItem.list.get(j).avguprice.trim().equals("0"))
						{
							glistcis_uPriceSum = Integer.parseInt(listOfGlistcisAItem.list.get(j).avguprice);
							glistcis_evaCountUPrice = 1;
						}
						else
						{
							glistcis_uPriceSum = 0;
							glistcis_evaCountUPrice = 0;
						}

						specNo = String.format("%d", j);
						specIdx = j;

						tMark = true;
					}

					//當座標在範圍內才做處理
					nowX = Double.parseDouble(listOfGlistcisAItem.list.get(j).lpt_x);
					nowY = Double.parseDouble(listOfGlistcisAItem.list.get(j).lpt_y);

					//比較用距離
					int wd_distence = (int)((Math.abs(nowX - specX) / arrayScaleX[currentZ]) * MapClient_Setting.getTileSizeScaleX());
					int hg_distence = (int)((Math.abs(nowY - specY) / arrayScaleY[currentZ]) * MapClient_Setting.getTileSizeScaleY());

					if (wd_distence < extendWidth && hg_distence < extendHeight)
					{
						//這邊會剔除自體
						if (j != specIdx)
						{
							//累加起來 平均
							if(listOfGlistcisAItem.list.get(j).avguprice != null && !listOfGlistcisAItem.list.get(j).avguprice.trim().equals("0"))
							{
								glistcis_evaCountUPrice++;

								glistcis_uPriceSum += Integer.parseInt(listOfGlistcisAItem.list.get(j).avguprice);
							}

							specNo += String.format(",%d", j);
						}

						RandCount--;
						//鎖定
						listOfGlistcisAItem.list.get(j).used = true;
					}
				}
			}
	GlistcisDItem glistcisDItem = new GlistcisDItem();
			
			glistcisDItem.lpt_x = specX;
			glistcisDItem.lpt_y = specY;
			glistcisDItem.DGrouped = String.format("%s", specNo);

			//無分母才另外處理
			if (glistcis_evaCountUPrice != 0) glistcisDItem.averagePrice = String.format("%d", glistcis_uPriceSum / glistcis_evaCountUPrice);
			else glistcisDItem.averagePrice = String.format("%d", glistcis_uPriceSum);

			//add into list
			listOfGlistcisDItem.add(glistcisDItem);

			//這筆定錨(以便進行下一個分群的判斷)
			listOfGlistcisAItem.list.get(specIdx).used = true;
		}
	}
	
	

	/**
	 * Same grouping and price averaging as handle_ListOfGtranAItem, reading uprice for each item.
	 */
	private void handle_ListOfGlistAItem()
	{
		//分群

		int extendWidth = 120;
		int extendHeight = 80;



		if (MapClient_Setting.device_density >= 2f)
		{
			extendWidth = 80;
			extendHeight = 80;
		}
		else if (MapClient_Setting.device_density >= 3f)
		{
			extendWidth = 120;
			extendHeight = 120;
		}
		else
		{
			extendWidth = 40;
			extendHeight = 40;
		}

		listOfGlistDItem = new ArrayList<GlistDItem>();

		int RandCount = listOfGlistAItem.list.size();
		double specX = 0;
		double specY = 0;
		String specNo = "";
		int specIdx = 0;

		int glist_uPriceSum = 0;
		int glist_evaCountUPrice = 0;

		for (int i = 0; i < listOfGlistAItem.list.size() && RandCount > 0; i++)
		{
			boolean tMark = false;

			glist_uPriceSum = 0;

			for (int j = 0; j < listOfGlistAItem.list.size(); j++)
			{
				//未鎖定
				if (listOfGlistAItem.list.get(j).used == false)
				{
					double nowX, nowY;
					if (tMark == false)
					{
						//記錄起點
						specX = Double.parseDouble(listOfGlistAItem.list.get(j).lpt_x);
						specY = Double.parseDouble(listOfGlistAItem.list.get(j).lpt_y);

						//起點的單價計入平均
						if(listOfGlistAItem.list.get(j).uprice != null && !listOfGlistAItem.list.get(j).uprice.trim().equals("0"))
						{
							glist_uPriceSum = Integer.parseInt(listOfGlistAItem.list.get(j).uprice);
							glist_evaCountUPrice = 1;
						}
						else
						{
							glist_uPriceSum = 0;
							glist_evaCountUPrice = 0;
						}


						specNo = String.format("%d", j);
						specIdx = j;

						tMark = true;
					}

					//當座標在範圍內才做處理
					nowX = Double.parseDouble(listOfGlistAItem.list.get(j).lpt_x);
					nowY = Double.parseDouble(listOfGlistAItem.list.get(j).lpt_y);

					//比較用距離
					int wd_distence = (int)((Math.abs(nowX - specX) / arrayScaleX[currentZ]) * MapClient_Setting.getTileSizeScaleX());
					int hg_distence = (int)((Math.abs(nowY - specY) / arrayScaleY[currentZ]) * MapClient_Setting.getTileSizeScaleY());

					if (wd_distence < extendWidth && hg_distence < extendHeight)
					{
						//這邊會剔除自體
						if (j != specIdx)
						{
							//累加起來 平均
							if(listOfGlistAItem.list.get(j).uprice != null && !listOfGlistAItem.list.get(j).uprice.trim().equals("0"))
							{
								glist_evaCountUPrice++;

								glist_uPriceSum += Integer.parseInt(listOfGlistAItem.list.get(j).uprice);
							}

							specNo += String.format(",%d", j);
						}

						RandCount--;
						//鎖定
						listOfGlistAItem.list.get(j).used = true;
					}
				}
			}
	GlistDItem glistDItem = new GlistDItem();
			
			glistDItem.lpt_x = specX;
			glistDItem.lpt_y = specY;
			glistDItem.DGrouped = String.format("%s", specNo);

			//無分母才另外處理
			if (glist_evaCountUPrice != 0) glistDItem.averagePrice = String.format("%d", glist_uPriceSum / glist_evaCountUPrice);
			else glistDItem.averagePrice = String.format("%d", glist_uPriceSum);

			//add into list
			listOfGlistDItem.add(glistDItem);

			//這筆定錨(以便進行下一個分群的判斷)
			listOfGlistAItem.list.get(specIdx).used = true;
		}
	}
	
	
	/**
	 * Only delegates to handleTileXYZ.
	 */
	public void handleMapCounterNumberAndTileXYZ ()
	{
		handleTileXYZ();
	}
	
	
	/**
	 * Runs checkPosition first, then publishes the top-left tile X, Y and the zoom for other code
	 * to read; getTopLeftTileX also updates centerTileX as a side effect.
	 */
	public void handleTileXYZ ()
	{
		checkPosition();
		/*set left top tile x at system const*/
		MapClient_Setting.topLeftTileX = getTopLeftTileX();
		MapClient_Setting.topLeftTileY = getTopLeftTileY();
		MapClient_Setting.topLeftTileZ = currentZ;
	}

	
	   /**
	    * Finds the smallest tile column among the first N entries of currentX, where N is the
	    * square of the template type: 3 gives 9, 5 gives 25, 7 gives 49, 9 gives 81, and any other
	    * type keeps 9. It stores that minimum plus one as centerTileX and returns the minimum. Any
	    * exception, such as currentX holding fewer than N entries, returns 0 and leaves
	    * centerTileX unchanged.
	    */
	   public int getTopLeftTileX() {
 
		/*number of tiles in the template; 9 by default*/
		int maxlaplength = 9;
		int templateType=MapClient_Setting.getTemplateType();
		 if(templateType==3){
		} else if(templateType==5){
		maxlaplength =25;
		}  else if(templateType==7){
			maxlaplength =49;
		 		} else if(templateType==9){
			maxlaplength =81;
		}
	try {
	int inx = currentX[0] ;
	for (int i = 0; i < maxlaplength; i++) {
	 if (inx >currentX[i] ){
	 inx = currentX[i] ;
	} }
	// For example, columns 10, 11 and 12 give a minimum of 10 and a centerTileX of 11.
	MapClient_Setting.centerTileX = inx+1;
	return inx;
	} catch(Exception e) {
	return 0;
	}

}

}
