/*
 * Lists the stored bookmarks, with those matching the current MapClient_Setting.mapCategory first
 * and all others after, shown in up to two titled sections. The shared flag MapBookmark_StatIsEdit
 * drives an edit mode: the right button toggles it, the left button deletes every bookmark, and
 * each row's button deletes one record. Each change rereads the records through readBookmark and
 * rebuilds the list. Outside edit mode, tapping an "info" bookmark fills a shared item and opens a
 * detail screen. Tapping a "map" bookmark writes its category, name and coordinates into shared
 * search fields and finishes. When banners are enabled, a LorveraManager banner is added and the
 * list's margins follow its height.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvera.sdk.manager.LorveraManager;
import com.lorvera.sdk.manager.LorveraManagerListener;

import java.util.ArrayList;
import java.util.List;

public class Bookmark_Activity  extends Activity {
	
	/**
	 * All bookmarks as last read from storage.
	 */
	private List<BookmarkRecord> listOfBookmarkRecord = null;
	/**
	 * Bookmarks reordered for display, with those of the current map category first. Row positions
	 * and button tags index this list.
	 */
	private List<BookmarkRecord> listOfBookmarkRecord_display = null;
	
	/**
	 * Number of leading display rows in the current category. It is 0 when none match.
	 */
	private int currentCategoryRowNumber = 0;
	/**
	 * Number of display rows that follow, belonging to other categories.
	 */
	private int otherCategoryRowNumber = 0;
	
	private String currentCategorySectionString = "";
	private String otherCategorySectionString = "";
	
	private Button buttonLeft = null;
	private Button buttonRight = null;
	
	private ListView listview1 = null;
	
	private boolean flag = true;
	
	/**
	 * Created once and then reused, because show_lorvera_banner does nothing while this is
	 * non-null.
	 */
	public View banner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		MapClient_Setting.canLoadStreetView = false;
		
		setContentView(R.layout.bookmark);
		
		TextView textview = null;
		textview = (TextView) findViewById(R.id.topbarTextView1);
		textview.setText(R.string.MapClient_Bookmark);
		
		listview1 = (ListView) findViewById(R.id.listview1);
		buttonLeft = (Button) findViewById(R.id.buttonLeft);
		buttonRight = (Button) findViewById(R.id.buttonRight);
		
		MapClient_Setting.MapBookmark_StatIsEdit = false;
		
		// Passing true also sets the edit buttons for the current state and bookmark count.
		show_listview(true);
		show_lorvera_banner();
	}
	
	/**
	 * onResume runs right after onCreate, which has already requested the banner. This flag skips
	 * that first call and lets later resumes retry.
	 */
	public boolean onCreated = false;
	public void onResume() 
    {
        super.onResume();
        try
		{
        	MapClient_Setting.canLoadStreetView = false;
        	
	    	// Edit mode is reset on every return, so the list comes back in normal mode after a
	    	// detail screen.
	    	MapClient_Setting.MapBookmark_StatIsEdit = false;
	    	show_listview(true);
	    	
	    	if(onCreated)
	    		show_lorvera_banner();
		}
		catch(Exception e) {}
        onCreated = true;
    }
		
	public void show_lorvera_banner()
	{		
		if(MapClient_Setting.banner_enable == true)
		{
			try
			{
				{
					if(banner == null)
					{
						banner = 
							LorveraManager.getBanner(this, new LorveraManagerListener() {
					
							   @Override
							   public void didLoadBanner(View bannerView) {
								   
								   RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listview1
											.getLayoutParams();
	
								   {
									   // The top margin is 44 dp and the bottom is the banner
									   // height plus 5 dp. At density 2.0 with a 100 px banner,
									   // that gives top 88 and bottom 100 + 10 = 110.
									   params.setMargins(0, 
										   (int)(MapClient_Setting.device_density * 44.0f), 
										   0, 
										   banner.getHeight() + (int)(MapClient_Setting.device_density * 5.0f));
								   }
	
								   listview1.setLayoutParams(params);
	
								   LinearLayout layout = (LinearLayout)findViewById(R.id.bannerlayout);
								   // The banner goes at index 0 of bannerlayout.
								   layout.addView((View) banner, 0);
								   // The banner's height can change after layout, so the bottom
								   // margin is recomputed on each layout pass. Params are reset
								   // only when the value differs, which avoids triggering endless
								   // relayouts.
								   banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
									   @Override
									   public void onGlobalLayout() {
										   RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) listview1.getLayoutParams();
										   int bottom = banner.getHeight() + (int)(MapClient_Setting.device_density * 5.0f);
										   if(p.bottomMargin != bottom)
										   {
											   p.setMargins(0, (int)(MapClient_Setting.device_density * 44.0f), 0, bottom);
											   listview1.setLayoutParams(p);
										   }
									   }
								   });
							   }
							   
							   @Override
							   public void didHideBanner(View bannerView) {
							       super.didHideBanner(bannerView);
							   }
							
							   @Override
							   public void didShowBanner(View bannerView) {
							       super.didShowBanner(bannerView);
							   }
	
							}, (MapClient_Setting.currentWidth > MapClient_Setting.currentHeight) ? MapClient_Setting.currentHeight : MapClient_Setting.currentWidth, MapClient_Setting.lorvera_banner_AppID, MapClient_Setting.lorvera_banner_adCode);
					}
				}
			} catch(Exception e) {}
		}
	}
	
	public void layout_template_section_image_two_text_hotspot_button2_onclick(View view)
	{
		handle_button2_click(view);
	}
	
	public void layout_template_image_two_text_hotspot_button2_onclick(View view)
	{
		handle_button2_click(view);
	}
	
	/**
	 * Deletes the record behind a row's button. The tag is an index into the display list, and the
	 * record is removed by its id. Parse or cast failures are swallowed.
	 */
	private void handle_button2_click(View view)
	{
		try
		{
			String temp = String.format("%s", (String)((Button)view).getTag());
			int tagInt = Integer.parseInt(temp);
			
			if(listOfBookmarkRecord_display != null && tagInt < listOfBookmarkRecord_display.size())
			{				
				BookmarkRecord BookmarkRecord = listOfBookmarkRecord_display.get(tagInt);
				
				MapClient_Setting.removeBookmarkByID(BookmarkRecord.id);
				
				// false leaves the edit buttons alone. If the last record was removed, the
				// empty-list branch still hides them and ends edit mode.
				show_listview(false);
			}
		}
		catch(Exception e)
		{			
		}
	}
	
	/**
	 * Sets the right button's text and the left button's visibility from the edit flag, then hides
	 * both buttons when there are no bookmarks. It ends with show_listview(false), which does not
	 * call back here, so a show_listview(true) call rebuilds the list twice but does not loop.
	 */
	private void handle_bookmark_edit_status()
	{
		if(MapClient_Setting.MapBookmark_StatIsEdit == true)
		{
			if(buttonRight != null)
			{
				buttonRight.setText(getResources().getString(R.string.MapClient_Done));
			}
			
			if(buttonLeft != null)
			{
				buttonLeft.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(buttonRight != null)
			{
				buttonRight.setText(getResources().getString(R.string.MapClient_Edit));
			}
			
			if(buttonLeft != null)
			{
				buttonLeft.setVisibility(View.INVISIBLE);
			}
		}
		
		if(listOfBookmarkRecord == null || listOfBookmarkRecord.size() <= 0)
		{
			if(buttonLeft != null)
			{
				buttonLeft.setVisibility(View.INVISIBLE);
			}
			
			if(buttonRight != null)
			{
				buttonRight.setVisibility(View.INVISIBLE);
			}
		}
		else if(buttonRight != null)
		{
			buttonRight.setVisibility(View.VISIBLE);
		}
		
		show_listview(false);
	}
	
	public void bookmark_buttonLeft_onclick(View view)
	{
		if(MapClient_Setting.MapBookmark_StatIsEdit)
		{
			// Clearing all bookmarks only works in edit mode, because the left button is otherwise
			// hidden and this check ignores the tap.
			MapClient_Setting.removeAllBookmark();
			
			show_listview(true);
		}
	}
	
	public void bookmark_buttonRight_onclick(View view)
	{
		if(MapClient_Setting.MapBookmark_StatIsEdit == false)
		{
			MapClient_Setting.MapBookmark_StatIsEdit = true;
		}
		else
		{
			MapClient_Setting.MapBookmark_StatIsEdit = false;
		}
		
		handle_bookmark_edit_status();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                // Edit mode is cleared on leaving so the next visit starts in normal mode.
                MapClient_Setting.MapBookmark_StatIsEdit = false;
            	finish();
                break;
        }

        return handled;
    }
	
	/**
	 * Rereads storage and reorders the records on every call, so the adapter always reflects the
	 * current saved state.
	 */
	private void show_listview(boolean addButtonFlag)
	{
		getBookmarkRecord();
		handleBookRecord_display();
		
		if(addButtonFlag)
		{
			handle_bookmark_edit_status();
		}
		
		if(listOfBookmarkRecord != null && listOfBookmarkRecord.size() > 0)
		{
			ListViewAdapter_Template1 a = new ListViewAdapter_Template1(Bookmark_Activity.this,
				new String[listOfBookmarkRecord.size()],
				"Bookmark_Activity",
				null,
				null,
				null,
				null,
				null,
				getSection(), 
				getSectionTitle(), 
				null,
				null,
				listOfBookmarkRecord_display,
				null,
				null,
				null);
			
			listview1.setAdapter(a);
			
			listview1.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View R,int position,long id)
					{
						// Taps are ignored in edit mode, so only the delete buttons act there.
						if(MapClient_Setting.MapBookmark_StatIsEdit == false)
						{
							item_onClick(position);
						}
					}
				});
		}
		else
		{			
			// With no bookmarks, one placeholder row is shown under a single section.
			String names[] = new String[1];
			names[0] = getResources().getString(R.string.MapClient_NoBookMarkRecord);
			
			ListViewAdapter_Template1 a = new ListViewAdapter_Template1(Bookmark_Activity.this,
					names,
					"OneText",
					null,
					null,
					null,
					null,
					null,
					new int[1],
					new String[] {""}, 
					null, 
					null, 
					null, 
					null, 
					null, 
					null);
			
			listview1.setAdapter(a);
			
			// Edit mode is forced off here, so deleting the last bookmark also leaves edit mode.
			MapClient_Setting.MapBookmark_StatIsEdit = false;
			
			if(buttonRight != null)
			{
				buttonRight.setVisibility(View.INVISIBLE);
			}
			
			if(buttonLeft != null)
			{
				buttonLeft.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Row counts per section, in the order the rows appear. For example, 2 current and 3 other
	 * rows give {2, 3}. With 0 current and 4 other rows, only {4} is returned. When the current
	 * count is above 0 and there are no others, the result is {n, 0}.
	 */
	private int[] getSection()
	{
		if(currentCategoryRowNumber == 0)
		{
			return new int[] {otherCategoryRowNumber};
		}
		else
		{
			return new int[] {currentCategoryRowNumber, otherCategoryRowNumber};
		}		
	}
	
	/**
	 * Returns as many titles as getSection returns counts. The first title comes from the string
	 * resource named MapClient_MapCategory_ followed by mapCategory, except for "maponly", which
	 * uses the map-location title.
	 */
	private String[] getSectionTitle()
	{
		if(currentCategoryRowNumber == 0)
		{
			return new String[] {getResources().getString(R.string.MapClient_OtherCategory)};
		}
		else
		{
			if(MapClient_Setting.mapCategory.equals("maponly"))
			{
				return new String[] {getResources().getString(R.string.MapClient_MapLocation), getResources().getString(R.string.MapClient_OtherCategory)};
			}
			else
			{
				int temp = Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory));
				
				return new String[] {getResources().getString(temp), getResources().getString(R.string.MapClient_OtherCategory)};
			}
		}		
	}
	
	private void getBookmarkRecord()
	{
		listOfBookmarkRecord = MapClient_Setting.readBookmark();
	}
	
	/**
	 * Two passes keep the stored order within each group. For example, with records in categories
	 * glist, gbus, glist and mapCategory glist, the display list is the first, third, then second
	 * record, with 2 current rows and 1 other.
	 */
	private void handleBookRecord_display()
	{
		if(listOfBookmarkRecord != null)
		{
			listOfBookmarkRecord_display = new ArrayList<BookmarkRecord>();
			
			for(int i = 0 ; i < listOfBookmarkRecord.size() ; i++)
			{
				if(listOfBookmarkRecord.get(i).cat.equals(MapClient_Setting.mapCategory))
				{
					listOfBookmarkRecord_display.add(listOfBookmarkRecord.get(i));
				}
			}
			
			currentCategoryRowNumber = listOfBookmarkRecord_display.size();
			
			for(int i = 0 ; i < listOfBookmarkRecord.size() ; i++)
			{
				if(listOfBookmarkRecord.get(i).cat.equals(MapClient_Setting.mapCategory) == false)
				{
					listOfBookmarkRecord_display.add(listOfBookmarkRecord.get(i));
				}
			}
			
			otherCategoryRowNumber = listOfBookmarkRecord_display.size() - currentCategoryRowNumber;
		}
	}
	
	/**
	 * position indexes the display list. "info" records open a detail screen and leave this one on
	 * the stack. "map" records close this screen after setting the shared fields read by the map.
	 */
	private void item_onClick(int position)
	{
		if(listOfBookmarkRecord_display != null && position < listOfBookmarkRecord_display.size())
		{							
			if(listOfBookmarkRecord_display.get(position).cat_type.equals("info"))
			{
				if (listOfBookmarkRecord_display.get(position).cat.equals("glist")) {
					MapClient_Setting.glistAItem = new GlistAItem(
                            listOfBookmarkRecord_display.get(position).id,
                            listOfBookmarkRecord_display.get(position).cat_adtype);

					MapClient_Setting.glist_detail_listtype = listOfBookmarkRecord_display.get(position).listtype;
					startActivity(new Intent(this, Glist_Detail_Activity.class));
				} else if (listOfBookmarkRecord_display.get(position).cat.equals("glistcis")) {
					MapClient_Setting.glistAItem = new GlistAItem(
                            listOfBookmarkRecord_display.get(position).id,
                            listOfBookmarkRecord_display.get(position).cat_adtype);

					MapClient_Setting.glistcis_detail_listtype = listOfBookmarkRecord_display.get(position).listtype;
					startActivity(new Intent(this, Glistcis_Detail_Activity.class));
				} else if(listOfBookmarkRecord_display.get(position).cat.equals("gtran")) {
                    MapClient_Setting.gtranAItem = new GtranAItem(
                            listOfBookmarkRecord_display.get(position).id,
                            listOfBookmarkRecord_display.get(position).name);
                    MapClient_Setting.IsGtranBookmark = true;
					startActivity(new Intent(this, Gtran_Detail_Activity.class));
				} else if(listOfBookmarkRecord_display.get(position).cat.equals("gbus")) {
                    MapClient_Setting.gbusAItem = new GbusAItem(
                            listOfBookmarkRecord_display.get(position).id,
                            listOfBookmarkRecord_display.get(position).ord,
                            listOfBookmarkRecord_display.get(position).msg2b);
					startActivity(new Intent(this, Gbus_Detail_Activity.class));
				} else if(MapClient_Setting.check_giCategory(listOfBookmarkRecord_display.get(position).cat)) {
                    MapClient_Setting.giAItem = new GiAItem(
                            listOfBookmarkRecord_display.get(position).cat_sub,
                            listOfBookmarkRecord_display.get(position).id);
                    MapClient_Setting.giDetailCatmain = listOfBookmarkRecord_display.get(position).cat;
					startActivity(new Intent(this, Gi_Detail_Activity.class));
				}
			}
			else if(listOfBookmarkRecord_display.get(position).cat_type.equals("map"))
			{
				if(listOfBookmarkRecord_display.get(position).cat.equals("glist"))
				{
					MapClient_Setting.glist_adtype = listOfBookmarkRecord_display.get(position).cat_adtype;
					MapClient_Setting.glist_listtype = listOfBookmarkRecord_display.get(position).listtype;
				}
				else if(listOfBookmarkRecord_display.get(position).cat.equals("glistcis"))
				{
					MapClient_Setting.glistcis_listingCISAdType = listOfBookmarkRecord_display.get(position).cat_adtype;
					MapClient_Setting.glistcis_listtypeControl = listOfBookmarkRecord_display.get(position).listtype;					
				}
				else if(listOfBookmarkRecord_display.get(position).cat.equals("cent"))
				{
					MapClient_Setting.cent_adtype = listOfBookmarkRecord_display.get(position).cat_adtype;
				}
				
				// The list-type and ad-type fields above are set only for glist, glistcis and
				// cent. The shared search fields below are set for every map bookmark.
				MapClient_Setting.MapBookmark_Activity_Select = listOfBookmarkRecord_display.get(position).cat;
				MapClient_Setting.SearchableActivity_Name = listOfBookmarkRecord_display.get(position).name;
				MapClient_Setting.SearchableActivity_DisplayName = listOfBookmarkRecord_display.get(position).name;
				// Coordinates are stored as strings. x and y are parsed as floats and z as an
				// integer.
				MapClient_Setting.SearchableActivity_X = Float.parseFloat(listOfBookmarkRecord_display.get(position).x);
				MapClient_Setting.SearchableActivity_Y = Float.parseFloat(listOfBookmarkRecord_display.get(position).y);
                MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfBookmarkRecord_display.get(position).z);
				finish();
			}
		}
	}
	
	/**
	 * Resets the list's margins from the banner height when a message arrives. arg1 0 adds a raw 5
	 * px to the bottom margin, while arg1 1 adds 5 dp. Any exception is swallowed.
	 */
	class DelayCallHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try
            {
	           if(msg.arg1 == 0)
	           {
	        	   Log.d("banner 20131101", String.format("20131101 handleMessage banner.getHeight(): %d", banner.getHeight()));
					   
	        	   LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listview1.getLayoutParams();
	
	        	   {
					   params.setMargins(0, (int)(MapClient_Setting.device_density * 44.0f), 0, banner.getHeight() + 5);
					}
					listview1.setLayoutParams(params);
	           }
	           else if(msg.arg1 == 1)
				{
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listview1.getLayoutParams();

					{
						params.setMargins(0, (int)(MapClient_Setting.device_density * 44.0f), 0, banner.getHeight() + (int)(MapClient_Setting.device_density * 5.0f));
					}
					listview1.setLayoutParams(params);
				}
            }
            catch(Exception e)
            {
            	
            }
        }
    };
    
}
