package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.image.ImageReceivedCallback;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the bottom category toolbar and the top bar button sets, and handles their clicks.
 */
public class MapClient_Android_Activity extends Activity implements ImageReceivedCallback, MapClient_Android_Interface,
		RadioGroup.OnCheckedChangeListener, XMLDownloadInterface, DialogInterface.OnClickListener {

	private MapClientView mainview1;
	private int toolbar1PaddingTop = 142;
	private RadioGroup toolbar1;
	private String[] categoryArray;
	private ViewGroup container;
	
	private RadioGroup toolbarTopThreeItemsNoHotSpots;
	private RadioGroup toolbarTopFourItems;
	private RadioGroup toolbarTopFiveItems;
	private RadioGroup toolbarTopThreeItems;
	private SegmentedControlButton toolbarButtonCenter;
	private SegmentedControlButton topbarButtonHotspot;
	private SegmentedControlButton topbarButtonShare;
	private SegmentedControlButton topbarButtonBookmarks;
	private SegmentedControlButton topbarButtonAddBookmark;
	private SegmentedControlButton topbarButtonFilter;
	private SegmentedControlButton topbarButtonBusNo;
	private List<Integer> toolbarIDList; 
	
	@Override
	public void mapSetToolbar1() {
		// With no container or no category source, nothing is built and handle_area_stat is not
		// called.
		if(container != null && MapClient_Setting.citycategoryarraysource != null)
		{
			handle_categoryarray_and_list();
			
			// The source is checked again because handle_categoryarray_and_list runs in between.
			// If it is null afterwards, the existing toolbar is hidden and no new one is built.
			if (MapClient_Setting.citycategoryarraysource == null) {
				if (toolbar1 != null) {
					toolbar1.setVisibility(View.INVISIBLE);
				}
			} else {
			
				if (MapClient_Setting.citycategoryarraysource != null) {
					if (toolbar1 != null) {
						
						// The old group is hidden and dropped, but this method never removes it
						// from container. The new group is added next to it.
						toolbar1.setVisibility(View.INVISIBLE);
						toolbar1 = null;
					}
					
					if (MapClient_Setting.device_density == 1.0f)
						toolbar1PaddingTop -= 25;
					
					toolbar1 = new RadioGroup(this);
					toolbar1.setOrientation(RadioGroup.HORIZONTAL);
					toolbar1.setGravity(Gravity.CENTER);
					if(!MapClient_Setting.IsUsedAsStaticLibrary) toolbar1.setVisibility(View.VISIBLE);
					else toolbar1.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					// The bottom margin is 6 dp converted to pixels and truncated by the int cast:
					// density 1.5 gives 9, and density 2.625 gives 15.
					lp.setMargins(0, 0, 0, (int)(MapClient_Setting.device_density*6.0f));
					toolbar1.setLayoutParams(lp);
						
					// Ids are appended in the same order the buttons are added to toolbar1. Index
					// 0 is the map-only button and the last index is the all-categories button,
					// and onCheckedChanged depends on this order.
					toolbarIDList = new ArrayList<Integer>();

				SegmentedControlButton imgb = new SegmentedControlButton(this);
				
				imgb.setText(getResourceID("string/MapClient_MapCategory_maponly"));
				int iD2resID = getResourceID("string/MapClient_Undo");
				imgb.textIDForUnselect = iD2resID;
				imgb.iconID = getResourceID("drawable/btn_search_d");
				imgb.iconID2 = getResourceID("drawable/btn_undo_u");
				imgb.iconBackGround = getResourceID("drawable/menu_left");
				imgb.LeftCenterRight = "Left";
				toolbar1.addView(imgb);
				
				toolbarIDList.add(imgb.getId());
				
				imgb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When map-only is already the category, the first button opens search
						// instead of re-selecting it. Otherwise it switches to map-only.
						if (MapClient_Setting.mapCategory.equals("maponly")) 
						{
							pushToSearchView();
						} else {
							changeCategory("maponly");
						}
					}
				});
				
				// Number of category buttons that fit between the first and the last button
				MapClient_Setting.displayCat = MapClient_Setting.currentWidth / MapClient_Setting.get_segmentControlButtonWidth() - 2;
				// The loop stops at whichever is smaller, the category count or displayCat. For
				// example, width 720 and button width 80 give 720 / 80 - 2 = 7 middle buttons. A
				// width of fewer than three buttons gives zero or less, so only the first and last
				// buttons are built.
				for(int i = 0; i < categoryArray.length && i < MapClient_Setting.displayCat; i++)
				{
					SegmentedControlButton imgb2 = new SegmentedControlButton(this);
					int categoryTextID = 0;
					// Only gcensus takes its label from the _title string; all other labels use
					// the plain category name. Resource names are built from the category string,
					// so a category without matching resources gets id 0 from getIdentifier.
					if(categoryArray[i].equals("gcensus"))
					{
						categoryTextID = getResourceID(String.format("string/MapClient_MapCategory_%s_title",categoryArray[i]));
					}
					else
					{
						categoryTextID = getResourceID(String.format("string/MapClient_MapCategory_%s",categoryArray[i]));
					}	
					
					imgb2.setText(categoryTextID);
					imgb2.iconID = getResourceID(String.format("drawable/btn_%s_d",categoryArray[i]));
					imgb2.iconID2 = getResourceID(String.format("drawable/btn_%s_u",categoryArray[i]));
					imgb2.iconBackGround = getResourceID("drawable/menu_center");
					
					toolbar1.addView(imgb2);
					toolbarIDList.add(imgb2.getId());
	            }
				
				SegmentedControlButton imgb2 = new SegmentedControlButton(this);
				imgb2.setText(getResourceID("string/MapClient_AllCategories"));
				imgb2.iconID = getResourceID("drawable/btn_othercategories_d");
				imgb2.iconID2 = getResourceID("drawable/btn_othercategories_u");
				imgb2.iconBackGround = getResourceID("drawable/menu_right");
				imgb2.LeftCenterRight = "Right";
				
				toolbar1.addView(imgb2);
				toolbarIDList.add(imgb2.getId());
				imgb2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pushToAllCategory();
					}
				});
				
				
				// The all-categories id is kept in MapClient_Setting, so it can be read without
				// toolbarIDList.
				MapClient_Setting.allCategoryButtonID = imgb2.getId();



				if (MapClient_Setting.mapCategory.equals("maponly")) 
				{
					// Only the map-only case checks a button directly here. selectToolbarIndex
					// then applies the position for the current category.
					imgb.setChecked(true);
				} 
				
				selectToolbarIndex(getCategoryPositionByCategoryString(MapClient_Setting.mapCategory));
					
					// The listener is attached only after the initial selection above. Checking
					// the start button therefore does not fire onCheckedChanged and call
					// changeCategory while the bar is being built.
					toolbar1.setOnCheckedChangeListener(this);

					
					
					// Full-screen mode hides the bar. Otherwise the bar shows only when the app is
					// not used as a static library.
					if(MapClient_Setting.map_full_screen == false)
		    		{
					
						if (!MapClient_Setting.IsUsedAsStaticLibrary)
							toolbar1.setVisibility(View.VISIBLE);
						else if (MapClient_Setting.IsUsedAsStaticLibrary) toolbar1.setVisibility(View.INVISIBLE);
		    		}
		    		else
		    		{
		    			toolbar1.setVisibility(View.INVISIBLE);
		    		}
					container.addView(toolbar1);
				}
			}
		
			// This runs whenever container and the source were non-null on entry, including when
			// the re-check skipped building the toolbar.
			handle_area_stat(null);
		}
	}
	
	/**
	 * Switches category when one of the middle buttons becomes checked.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// The first and the last button are handled by their own click listeners
		if (toolbarIDList != null
				&& toolbarIDList.indexOf(checkedId) != 0
				&& toolbarIDList.indexOf(checkedId) != toolbarIDList.size() - 1)
		{
			if (categoryArray != null)
				try {
					// Category buttons sit after the map-only button, so list index n maps to
					// categoryArray[n - 1]. An id missing from the list gives indexOf -1, which
					// passes both checks above. The index -2 then throws, the catch absorbs it,
					// and the category stays unchanged.
					changeCategory(categoryArray[toolbarIDList.indexOf(checkedId) - 1 ]); 
				}
				catch (Exception exer) {
					
				}
		}
	}
	
	
	/**
	 * Looks up an id from a "type/name" string such as "drawable/btn_share_u" in this app's
	 * package. getIdentifier returns 0 when nothing matches; -1 is returned only if the lookup
	 * throws.
	 */
	public int getResourceID(String resourceName) {
		int resID = -1;
		try {
			resID = this.getResources().getIdentifier(resourceName, null,
	        		this.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resID;
	}
	
	/**
	 * Reads a static int field by reflection, for example a resource constant by its name. The
	 * object passed to getInt is ignored for static fields. A missing or non-static field gives
	 * -1.
	 */
	public static int getResId(String variableName, Class<?> c)
	{
		try
		{
	        Field idField = c.getDeclaredField(variableName);
	        return idField.getInt(idField);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return -1;
	    } 
	}
	
	@Override
	public int main_getResourceID(String name) {
		return getResourceID(name);
	}
	
	public void changeCity(final String cityname)
	{
		mainview1.changeCity(cityname);
	}
	
	/**
	 * Fills four top-bar radio groups from the inflated layout, each with its own button set, and
	 * leaves all of them INVISIBLE. The button fields are reassigned for every group, so once this
	 * returns they refer to the buttons of toolbarTopFiveItems.
	 */
	public void loadTopbar(){
		ImageView image = (ImageView) findViewById(R.id.main_topbarbackground);
		
		toolbarTopThreeItems = (RadioGroup) findViewById(R.id.radioGroupThreeItems);
		toolbarTopThreeItems.setVisibility(View.INVISIBLE);
		toolbarTopThreeItems.setOrientation(RadioGroup.HORIZONTAL);
		toolbarTopThreeItems.setBackgroundColor(Color.GREEN);
		
		// The center slot gets no icon and no click listener; it only fills the first position of
		// the group.
		toolbarButtonCenter = new SegmentedControlButton(this);
		toolbarButtonCenter.setText("");
		
		toolbarTopThreeItems.addView(toolbarButtonCenter);
		
		topbarButtonHotspot = new SegmentedControlButton(this);
		topbarButtonHotspot.setText("");
		topbarButtonHotspot.iconID = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.iconID2 = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.LeftCenterRight = "Right";
		toolbarTopThreeItems.addView(topbarButtonHotspot);
		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The background height follows the hotspot icon. decodeResource returns the bitmap scaled
		// for the screen density, so a 60 px icon gives a 70 px bar. The id here comes from
		// Appli.getResourceID, not from this class.
		layoutParams.height = BitmapFactory.decodeResource(MapClient_Android_Activity.this.getResources(),Appli.getResourceID("drawable/btn_hotspot_u")).getHeight() + 10;
		image.setLayoutParams(layoutParams);
		
		topbarButtonHotspot.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pushToHotspotView();
		}
	});
		
		
		topbarButtonShare = new SegmentedControlButton(this);
		topbarButtonShare.setText("");
		topbarButtonShare.iconID = getResourceID("drawable/btn_share_u");
		topbarButtonShare.iconID2 = getResourceID("drawable/btn_share_u");
		topbarButtonShare.LeftCenterRight = "RightRight";
		toolbarTopThreeItems.addView(topbarButtonShare);
		topbarButtonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSharingPage();
			}
		});
		
		
		topbarButtonBookmarks = new SegmentedControlButton(this);
		topbarButtonBookmarks.setText("");
		topbarButtonBookmarks.iconID = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.iconID2 = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.LeftCenterRight = "RightRight";
		toolbarTopThreeItems.addView(topbarButtonBookmarks);
		topbarButtonBookmarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToBookmarks();
			}
		});
		
		
		topbarButtonAddBookmark = new SegmentedControlButton(this);
		topbarButtonAddBookmark.setText("");
		topbarButtonAddBookmark.iconID = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.iconID2 = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.LeftCenterRight = "RightRight";
		toolbarTopThreeItems.addView(topbarButtonAddBookmark);
		topbarButtonAddBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every top-bar set adds bookmarks with the fixed argument "Current".
				addBookmark("Current");
			}
		});	
		
		
		
		
		
		
		toolbarTopThreeItemsNoHotSpots = (RadioGroup) findViewById(R.id.radioGroupThreeItemsNoHotSpots);
		toolbarTopThreeItemsNoHotSpots.setVisibility(View.INVISIBLE);
		toolbarTopThreeItemsNoHotSpots.setOrientation(RadioGroup.HORIZONTAL);
		
		toolbarButtonCenter = new SegmentedControlButton(this);
		toolbarButtonCenter.setText("");
		
		toolbarTopThreeItemsNoHotSpots.addView(toolbarButtonCenter);
		
		topbarButtonHotspot = new SegmentedControlButton(this);
		topbarButtonHotspot.setText("");
		topbarButtonHotspot.iconID = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.iconID2 = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.LeftCenterRight = "Right";
		toolbarTopThreeItemsNoHotSpots.addView(topbarButtonHotspot);
		
				
				 
		topbarButtonFilter = new SegmentedControlButton(this);
		topbarButtonFilter.setText("");
		topbarButtonFilter.iconID = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.iconID2 = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.LeftCenterRight = "RightRight";
		toolbarTopThreeItemsNoHotSpots.addView(topbarButtonFilter);
		
		
		topbarButtonFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToFiltering();
			}
		});
		
		
		topbarButtonShare = new SegmentedControlButton(this);
		topbarButtonShare.setText("");
		topbarButtonShare.iconID = getResourceID("drawable/btn_share_u");
		topbarButtonShare.iconID2 = getResourceID("drawable/btn_share_u");
		topbarButtonShare.LeftCenterRight = "RightRight";
		toolbarTopThreeItemsNoHotSpots.addView(topbarButtonShare);
		topbarButtonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSharingPage();
			}
		});
		
		
		topbarButtonBookmarks = new SegmentedControlButton(this);
		topbarButtonBookmarks.setText("");
		topbarButtonBookmarks.iconID = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.iconID2 = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.LeftCenterRight = "RightRight";
		toolbarTopThreeItemsNoHotSpots.addView(topbarButtonBookmarks);
		topbarButtonBookmarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToBookmarks();
			}
		});
		
		
		topbarButtonAddBookmark = new SegmentedControlButton(this);
		topbarButtonAddBookmark.setText("");
		topbarButtonAddBookmark.iconID = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.iconID2 = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.LeftCenterRight = "RightRight";
		toolbarTopThreeItemsNoHotSpots.addView(topbarButtonAddBookmark);
		topbarButtonAddBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBookmark("Current");
			}
		});	
		
		
		
		
		toolbarTopFourItems = (RadioGroup) findViewById(R.id.radioGroupFourItems);
		toolbarTopFourItems.setVisibility(View.INVISIBLE);
		toolbarTopFourItems.setOrientation(RadioGroup.HORIZONTAL);
		
		toolbarButtonCenter = new SegmentedControlButton(this);
		toolbarButtonCenter.setText("");
		
		toolbarTopFourItems.addView(toolbarButtonCenter);
		
		topbarButtonHotspot = new SegmentedControlButton(this);
		topbarButtonHotspot.setText("");
		topbarButtonHotspot.iconID = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.iconID2 = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.LeftCenterRight = "Right";
		toolbarTopFourItems.addView(topbarButtonHotspot);
		
		topbarButtonHotspot.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pushToHotspotView();
		}
	});
		
		
		
		
		topbarButtonFilter = new SegmentedControlButton(this);
		topbarButtonFilter.setText("");
		topbarButtonFilter.iconID = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.iconID2 = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.LeftCenterRight = "RightRight";
		toolbarTopFourItems.addView(topbarButtonFilter);
		topbarButtonFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToFiltering();
			}
		});
		
		
		topbarButtonShare = new SegmentedControlButton(this);
		topbarButtonShare.setText("");
		topbarButtonShare.iconID = getResourceID("drawable/btn_share_u");
		topbarButtonShare.iconID2 = getResourceID("drawable/btn_share_u");
		topbarButtonShare.LeftCenterRight = "RightRight";
		toolbarTopFourItems.addView(topbarButtonShare);
		topbarButtonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSharingPage();
			}
		});
		
		
		topbarButtonBookmarks = new SegmentedControlButton(this);
		topbarButtonBookmarks.setText("");
		topbarButtonBookmarks.iconID = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.iconID2 = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.LeftCenterRight = "RightRight";
		toolbarTopFourItems.addView(topbarButtonBookmarks);
		topbarButtonBookmarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToBookmarks();
			}
		});
		
		
		topbarButtonAddBookmark = new SegmentedControlButton(this);
		topbarButtonAddBookmark.setText("");
		topbarButtonAddBookmark.iconID = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.iconID2 = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.LeftCenterRight = "RightRight";
		toolbarTopFourItems.addView(topbarButtonAddBookmark);
		topbarButtonAddBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBookmark("Current");
			}
		});	
		
		
		
		
		
		toolbarTopFiveItems = (RadioGroup) findViewById(R.id.radioGroupFiveItems);
		toolbarTopFiveItems.setVisibility(View.INVISIBLE);
		toolbarTopFiveItems.setOrientation(RadioGroup.HORIZONTAL);
		
		toolbarButtonCenter = new SegmentedControlButton(this);
		toolbarButtonCenter.setText("");
		
		toolbarTopFiveItems.addView(toolbarButtonCenter);
		topbarButtonHotspot = new SegmentedControlButton(this);
		topbarButtonHotspot.setText("");
		topbarButtonHotspot.iconID = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.iconID2 = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.LeftCenterRight = "Right";
		toolbarTopFiveItems.addView(topbarButtonHotspot);
		topbarButtonHotspot.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pushToHotspotView();
		}
	});
		topbarButtonBusNo = new SegmentedControlButton(this);
		topbarButtonBusNo.setText("");
		topbarButtonBusNo.iconID = getResourceID("drawable/btn_buslisting");
		topbarButtonBusNo.iconID2 = getResourceID("drawable/btn_buslisting");
		topbarButtonBusNo.LeftCenterRight = "RightRight";
		toolbarTopFiveItems.addView(topbarButtonBusNo);
		topbarButtonBusNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bus listing button opens the same search view as the map-only button does
				// when map-only is already selected.
				pushToSearchView();
			}
		});	
		 
		topbarButtonFilter = new SegmentedControlButton(this);
		topbarButtonFilter.setText("");
		topbarButtonFilter.iconID = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.iconID2 = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.LeftCenterRight = "RightRight";
		toolbarTopFiveItems.addView(topbarButtonFilter);
		topbarButtonFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToFiltering();
			}
		});
		
		
		topbarButtonShare = new SegmentedControlButton(this);
		topbarButtonShare.setText("");
		topbarButtonShare.iconID = getResourceID("drawable/btn_share_u");
		topbarButtonShare.iconID2 = getResourceID("drawable/btn_share_u");
		topbarButtonShare.LeftCenterRight = "RightRight";
		toolbarTopFiveItems.addView(topbarButtonShare);
		topbarButtonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSharingPage();
			}
		});
		
		
		topbarButtonBookmarks = new SegmentedControlButton(this);
		topbarButtonBookmarks.setText("");
		topbarButtonBookmarks.iconID = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.iconID2 = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.LeftCenterRight = "RightRight";
		toolbarTopFiveItems.addView(topbarButtonBookmarks);
		topbarButtonBookmarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToBookmarks();
			}
		});
		
		
		topbarButtonAddBookmark = new SegmentedControlButton(this);
		topbarButtonAddBookmark.setText("");
		topbarButtonAddBookmark.iconID = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.iconID2 = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.LeftCenterRight = "RightRight";
		toolbarTopFiveItems.addView(topbarButtonAddBookmark);
		topbarButtonAddBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBookmark("Current");
			}
		});	
	}
}
