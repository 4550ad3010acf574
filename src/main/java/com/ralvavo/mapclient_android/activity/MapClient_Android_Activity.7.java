package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.custom.CustomEditText;
import com.ralvavo.mapclient_android.image.ImageReceivedCallback;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

/**
 * Activity hosting the map view. Category, selection and screen size are kept in static
 * MapClient_Setting fields, which this class reads and updates.
 */
public class MapClient_Android_Activity extends Activity implements ImageReceivedCallback,MapClient_Android_Interface,RadioGroup.OnCheckedChangeListener,XMLDownloadInterface,DialogInterface.OnClickListener
{

	private MapClientView mainview1;

	

    private TextView topbarTextView1;
	private CustomEditText topbarEditText1;
	private Button topbarButtonFake1;
	
	private RadioGroup toolbarTopThreeItemsNoHotSpots,toolbarTopFourItems,toolbarTopThreeItems,toolbarTopFiveItems;
	private Button buttonListAll;
	
	
	public Dialog builder;
	
	private RelativeLayout relGcensusIcon,relGcensusTitleBar;
	private TextView relGcensusTitle;
	
	/**
	 * One XMLAsync instance is reused for every list-all log request.
	 */
	private XMLAsync xmlAsync_for_Log_ListAll = new XMLAsync();

	/**
	 * In library mode with a title, that title replaces the search box and every toolbar is
	 * hidden. With a null title the top bar is left unchanged.
	 */
	public void reloadTopbar(){
		if(MapClient_Setting.IsUsedAsStaticLibrary){
			boolean anything_broke=MapClient_Setting.IsUsedAsStaticLibrary; 
			if(MapClient_Setting.Library_Title != null){			
				if(topbarTextView1!=null){
					topbarTextView1.setVisibility(View.VISIBLE);
					topbarTextView1.setText(MapClient_Setting.Library_Title);
				}
				if(topbarEditText1!=null){
					topbarEditText1.setVisibility(View.INVISIBLE);
				}
				if(topbarButtonFake1!=null){
					topbarButtonFake1.setVisibility(View.INVISIBLE);
				}
				if(toolbarTopThreeItemsNoHotSpots!=null){
					toolbarTopThreeItemsNoHotSpots.setVisibility(View.INVISIBLE);
				}
				if(toolbarTopFourItems!=null){
					toolbarTopFourItems.setVisibility(View.INVISIBLE);
				}		
				if(toolbarTopThreeItems!=null){
					toolbarTopThreeItems.setVisibility(View.INVISIBLE);			
				}			
				if(toolbarTopFiveItems!=null){
					toolbarTopFiveItems.setVisibility(View.INVISIBLE);
				}
				
				
			}
		}
		else{
			// These categories show a fixed title in place of the search box and its button.
			if(MapClient_Setting.mapCategory.equals("glist") || MapClient_Setting.mapCategory.equals("glistcis") || MapClient_Setting.mapCategory.equals("gtran")|| MapClient_Setting.mapCategory.equals("gbus")|| MapClient_Setting.mapCategory.equals("gcensus")){
				if(topbarTextView1!=null){
					topbarTextView1.setVisibility(View.VISIBLE);
				}
				if(topbarEditText1!=null){
					topbarEditText1.setVisibility(View.INVISIBLE);
				}
				if(topbarButtonFake1!=null){
					topbarButtonFake1.setVisibility(View.INVISIBLE);
				}			
			}
			else{
				if(topbarTextView1!=null){
					topbarTextView1.setVisibility(View.INVISIBLE);
				}
				if(topbarEditText1!=null){
					topbarEditText1.setVisibility(View.VISIBLE);
				}
				if(topbarButtonFake1!=null){
					topbarButtonFake1.setVisibility(View.VISIBLE);
				}
			}		
			// Runs after the visibility switch, so the title text and size are set whatever the
			// branch.
			changeTopbarTitle();
			if(MapClient_Setting.mapCategory.equals("maponly") || MapClient_Setting.mapCategory.equals("da04") ){
				if(toolbarTopFourItems!=null){
					toolbarTopFourItems.setVisibility(View.VISIBLE);
				}
				if(toolbarTopThreeItemsNoHotSpots!=null){
					toolbarTopThreeItemsNoHotSpots.setVisibility(View.INVISIBLE);
				}
				if(toolbarTopThreeItems!=null){
					toolbarTopThreeItems.setVisibility(View.INVISIBLE);			
				}			
				if(toolbarTopFiveItems!=null){
					toolbarTopFiveItems.setVisibility(View.INVISIBLE);
				}		
				if(relGcensusIcon!=null){
					relGcensusIcon.setVisibility(View.GONE);	
				}
				if(relGcensusTitleBar!=null){
					relGcensusTitleBar.setVisibility(View.GONE);
				}
				// Leaves room for four toolbar items plus 5 pixels. With currentWidth 720 and
				// TopBarRightWidth 100 this gives 720 - 405 = 315.
				MapClient_Setting.topBarEditTextWidth=MapClient_Setting.currentWidth-(MapClient_Setting.TopBarRightWidth*4+5);		
			}
			else if(MapClient_Setting.mapCategory.equals("gbus")){
				if(toolbarTopThreeItemsNoHotSpots!=null){
					toolbarTopThreeItemsNoHotSpots.setVisibility(View.INVISIBLE);
				}
				if(toolbarTopFiveItems!=null){
					toolbarTopFiveItems.setVisibility(View.VISIBLE);
				}
				if(toolbarTopThreeItems!=null){
					toolbarTopThreeItems.setVisibility(View.INVISIBLE);			
				}			
				if(toolbarTopFourItems!=null){
					toolbarTopFourItems.setVisibility(View.INVISIBLE);
				}
				if(relGcensusIcon!=null){
					relGcensusIcon.setVisibility(View.GONE);	
				}
				if(relGcensusTitleBar!=null){
					relGcensusTitleBar.setVisibility(View.GONE);
				}
				// The gbus toolbar has five items, so five widths are taken off. With 720 and 100
				// this gives 720 - 505 = 215.
				MapClient_Setting.topBarEditTextWidth=MapClient_Setting.currentWidth-(MapClient_Setting.TopBarRightWidth*5+5);
			}
			else if(MapClient_Setting.mapCategory.equals("gcensus")){
				if(toolbarTopThreeItemsNoHotSpots!=null){
					toolbarTopThreeItemsNoHotSpots.setVisibility(View.VISIBLE);
				}
				if(toolbarTopFourItems!=null){
					toolbarTopFourItems.setVisibility(View.INVISIBLE);
				}		
				if(toolbarTopThreeItems!=null){
					toolbarTopThreeItems.setVisibility(View.INVISIBLE);			
				}			
				if(toolbarTopFiveItems!=null){
					toolbarTopFiveItems.setVisibility(View.INVISIBLE);
				}		
				if(relGcensusIcon!=null){
					relGcensusIcon.setVisibility(View.VISIBLE);	
				}
				if(relGcensusTitleBar!=null){
					relGcensusTitleBar.setVisibility(View.VISIBLE);
				}
				MapClient_Setting.topBarEditTextWidth=MapClient_Setting.currentWidth-(MapClient_Setting.TopBarRightWidth*4+5);
		
			}
			else{
				if(toolbarTopThreeItemsNoHotSpots!=null){
					toolbarTopThreeItemsNoHotSpots.setVisibility(View.INVISIBLE);
				}
				if(toolbarTopFourItems!=null){
					toolbarTopFourItems.setVisibility(View.VISIBLE);
				}
				if(toolbarTopThreeItems!=null){
					toolbarTopThreeItems.setVisibility(View.INVISIBLE);			
				}			
				if(toolbarTopFiveItems!=null){
					toolbarTopFiveItems.setVisibility(View.INVISIBLE);
				}	
				if(relGcensusIcon!=null){
					relGcensusIcon.setVisibility(View.GONE);	
				}
				if(relGcensusTitleBar!=null){
					relGcensusTitleBar.setVisibility(View.GONE);
				}
				MapClient_Setting.topBarEditTextWidth=MapClient_Setting.currentWidth-(MapClient_Setting.TopBarRightWidth*4+5);		
			}
		}  
	}
	
	public void changeTopbarTitle(){
		if(MapClient_Setting.mapCategory.equals("gbus")){
			if(topbarTextView1!=null){
				topbarTextView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				if(MapClient_Setting.gbus_SelectedName==null){
					topbarTextView1.setText(String.format("  %s",getString(R.string.MapClient_FindBusStop)));
				}
				else{
					topbarTextView1.setText(String.format("  %s%s",getString(R.string.MapClient_To),MapClient_Setting.gbus_SelectedName));
				}			
			}
		}
		else if(MapClient_Setting.mapCategory.equals("glist") || MapClient_Setting.mapCategory.equals("glistcis") || MapClient_Setting.mapCategory.equals("gtran") || MapClient_Setting.mapCategory.equals("gcensus")){	
			if(topbarTextView1!=null){	
				topbarTextView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				topbarTextView1.setText(String.format("  %s",getResources().getString(getResourceID(String.format("string/MapClient_MapCategory_%s",MapClient_Setting.mapCategory)))));
				if(MapClient_Setting.mapCategory.equals("gcensus")){
					// Requires gcensus_dialog_title to be non-null whenever the category is
					// gcensus.
					relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title);
					if(MapClient_Setting.gcensus_dialog_title.length()>17){
						if(MapClient_Setting.device_density>=(double)4){
							if(MapClient_Setting.gcensus_dialog_title.length()<23){
								// Titles over 17 characters always get "..." appended. Those of 23
								// or more are first cut to 23, so a 30-character title shows as 23
								// characters plus "...". Shorter ones stay whole.
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, MapClient_Setting.gcensus_dialog_title.length())+"...");
							}
							else{
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, 23)+"...");
							}				
						}
						else if(MapClient_Setting.device_density>=(double)3 && MapClient_Setting.device_density<(double)4){
							if(MapClient_Setting.gcensus_dialog_title.length()<23){
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, MapClient_Setting.gcensus_dialog_title.length())+"...");
							}
							else{
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, 23)+"...");
							}	
						}
						else if(MapClient_Setting.device_density>=(double)2){
							if(MapClient_Setting.gcensus_dialog_title.length()<23){
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, MapClient_Setting.gcensus_dialog_title.length())+"...");
							}
							else{
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, 23)+"...");
							}
						}
						else{
							if(MapClient_Setting.device_density>=(double)1.5 && MapClient_Setting.device_density<(double)2){
								// The outer check guarantees at least 18 characters, so this cut
								// cannot go out of range. A 20-character title shows its first 18
								// plus "...".
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, 18)+"...");
							}
							else if(MapClient_Setting.device_density>=(double)1 && MapClient_Setting.device_density<(double)1.5){														
								if(MapClient_Setting.gcensus_dialog_title.length()<23){
									relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, MapClient_Setting.gcensus_dialog_title.length())+"...");
								}
								else{
									relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, 23)+"...");
								}		
								relGcensusTitle.setPadding(10, 0, 0, 0);
							}
							else{
								// Math.min keeps the cut in range below density 1. A 19-character
								// title is shown whole plus "...".
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, Math.min(19, MapClient_Setting.gcensus_dialog_title.length()))+"...");
							}
						}
					}
				}
			}		
		}
		else{	
			if(topbarTextView1!=null){		
				topbarTextView1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				try{
					// setText with an int looks up a string resource by id. A failed lookup is
					// swallowed, and it is reported only when map_test is set.
					topbarTextView1.setText(getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory)));	
				}
				catch (Exception ex) {
					if (MapClient_Setting.map_test) {
						displayText("main topbarTextView1 set Text exception");
					}									
				}
			}
		}
		if(topbarTextView1!=null){	
			if(MapClient_Setting.device_density>=(double)1.5){
				// At density 1.5 or higher, titles of up to 4 non-blank characters get the larger
				// size. Longer ones drop to 15.
				if(topbarTextView1.getText().toString().trim().length()>4){
					topbarTextView1.setTextSize((float) 15);
				}
				else{
					topbarTextView1.setTextSize((float) 19.5);
				}
			}
			else{				
					topbarTextView1.setTextSize((float) 15);
			}			
		}
	}
	
	
	public void changeCategory(String toMapCategoryString){
		try{
			// Selecting the current category again does nothing, so no data or map tips are
			// fetched again.
			if(!MapClient_Setting.mapCategory.equals(toMapCategoryString)){
				MapClient_Setting.mapCategory=toMapCategoryString;
				// Clears the selected point from the previous category before the toolbar and map
				// are redrawn.
				MapClient_Setting.RootViewSelectedIndex=-1;
				selectToolbarIndex(getCategoryPositionByCategoryString(toMapCategoryString));
				
				
				// Must run after mapCategory is assigned, because reloadTopbar and
				// changeTopbarTitle read it.
				reloadTopbar();
				
					if(topbarButtonFake1!=null){		
						if(!MapClient_Setting.mapCategory.equals("glist") && !MapClient_Setting.mapCategory.equals("glistcis") && !MapClient_Setting.mapCategory.equals("gtran")&& !MapClient_Setting.mapCategory.equals("gbus")&& !MapClient_Setting.mapCategory.equals("gcensus")){
							// A result of -1 is treated as no search-box string existing for this
							// category, and the box is left blank.
							if(getResourceID(String.format("string/MapClient_SearchBoxText_%s", MapClient_Setting.mapCategory))!=-1){
								if(MapClient_Setting.device_density==(double)1){
									topbarButtonFake1.setText((String.format(" %s", this.getString(getResourceID(String.format("string/MapClient_SearchBoxText_%s",MapClient_Setting.mapCategory))))));
								}
								else{
									topbarButtonFake1.setText(String.format(" %s",this.getString(getResourceID(String.format("string/MapClient_SearchBoxText_%s",MapClient_Setting.mapCategory)))));
								}
							}
							else{
								topbarButtonFake1.setText("");	
							}		
						}
						else{
							topbarButtonFake1.setText("");	
						}				
					}
					
				
			
					mainview1.invalidate();
				
				if(buttonListAll!=null){
					buttonListAll.setVisibility(View.INVISIBLE);
				}
				
				
				// maponly loads no data points, so only the loading indicator is stopped.
				if(MapClient_Setting.mapCategory.equals("maponly")){
					stopLoading();
				}
				else{
					mainview1.getDataPoint(true,false);
				}
				// refresh the map tips every time the category changes
				getMapTipsFromServer();					
			
			}	
			
		}
		catch(Exception ex){
		}
	}
	

	
	
	
	/**
	 * Orientation values other than landscape or portrait leave PortraitOrLandscape unchanged.
	 */
	public void reloadOrientation(Configuration newConfig){
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			MapClient_Setting.PortraitOrLandscape=false;
        }
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			MapClient_Setting.PortraitOrLandscape=true;
        }
		// Sizes are read again after rotation, because the width feeds the top bar width computed
		// in reloadTopbar.
		Display display = getWindowManager().getDefaultDisplay();
		MapClient_Setting.setCurrentWidth(display.getWidth());
		MapClient_Setting.setCurrentHeight(display.getHeight()); 
		MapClient_Setting.currentWidth_custom_imageView=display.getWidth();
		MapClient_Setting.currentHeight_custom_imageView=display.getHeight(); 
		if(mainview1!=null){
			mainview1.reloadOrientation(newConfig);
			mapSetToolbar1();
			if(MapClient_Setting.mapCategory.equals("maponly")){
				if(buttonListAll!=null){
					buttonListAll.setVisibility(View.INVISIBLE);
				}					
			}
		}
		// Any open dialog is closed when the configuration changes.
		if(builder!=null){
			builder.dismiss();
		}
		
	}
	
	/**
	 * Android delivers this only for changes the manifest declares as handled by the activity.
	 * Otherwise the activity is recreated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
		reloadOrientation(newConfig);
		
		
	}
	
	private void showRootView_Preview_Or_Next_Delay(int pointIndex){
		// Two messages for the same point index go out 500 ms apart, on separate handler
		// instances. The handler tells them apart only by arg1.
		DelayCallHandler delayCall = new DelayCallHandler();
    	Message msg = new Message();
        msg.arg1 = 5;
        msg.arg2 = pointIndex;
        delayCall.sendMessageDelayed(msg, 500);
        
        DelayCallHandler delayCall_2 = new DelayCallHandler();
    	Message msg_2 = new Message();
        msg_2.arg1 = 6;
        msg_2.arg2 = pointIndex;
        delayCall_2.sendMessageDelayed(msg_2, 1000);
		
	}
	public void showRootView_Preview_Or_Next(boolean preview){
		int currentCategoryNumberPoint = mainview1.getCurrentCategoryNumberPoint();
		if(preview){
			//previous point, wrapping around to the last one
			if(MapClient_Setting.RootViewSelectedIndex==0){
				showRootView_Preview_Or_Next_Delay(currentCategoryNumberPoint-1);
			}
			else{
				showRootView_Preview_Or_Next_Delay(MapClient_Setting.RootViewSelectedIndex-1);
			}
		}
		else{//next point, wrapping around to the first one
			// Steps forward and wraps to 0 after the last point. With 5 points, index 4 goes to 0.
			// From the reset value -1, next goes to 0.
			if((MapClient_Setting.RootViewSelectedIndex+1)<currentCategoryNumberPoint){
				showRootView_Preview_Or_Next_Delay(MapClient_Setting.RootViewSelectedIndex+1);
			}
			else{
				showRootView_Preview_Or_Next_Delay(0);
			}
		}
		mainview1.invalidate();
	}

	@Override
	public void onClick(DialogInterface dialog,int button){
		// NEUTRAL steps to the next point and POSITIVE to the previous. Any other button is
		// ignored.
		switch(button){
		case DialogInterface.BUTTON_NEUTRAL:
			//next
			showRootView_Preview_Or_Next(false);
			break;					
		case DialogInterface.BUTTON_POSITIVE:
			//previous
			showRootView_Preview_Or_Next(true);
			break;					
		}

	}	
	

	

	
	private void showRootView_Point_PopUp(int pointIndex){
		// Stores the chosen point and redraws so the map shows the new selection.
		MapClient_Setting.RootViewSelectedIndex=pointIndex;
		mainview1.invalidate();
	}
	
	
	
	public void listOutAllRecord(){
		// The format arguments must match the placeholder order in Log_ListAll_DataFeed: lang,
		// uniqueIdentifier, library, platform, versionString.
		xmlAsync_for_Log_ListAll.XMLAsync_download(this,"Log_ListAll",String.format(MapClient_Setting.Log_ListAll_DataFeed, MapClient_Setting.lang,MapClient_Setting.uniqueIdentifier,MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));
		showRootView(-999);
	}
	public void addPageView_mappointlog(){
		MapClient_Setting.pointCounter=MapClient_Setting.pointCounter+1;
	}

	
}
