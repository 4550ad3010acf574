/*
 * Search screen for the map client: text in the top bar drives delayed feed requests, the parsed
 * responses fill a list, and tapping a row either hands the chosen place back through
 * MapClient_Setting and closes the screen or opens a detail screen. Typing, submitting, voice
 * input and the first load all go through getDataFromServer. It posts a message delayed by 500 ms
 * to DelayCallHandler, and only the newest such message reaches getXML. getXML picks a feed from
 * MapClient_Setting.mapCategory and the IsSearchBoxSearched mode and hands it to XMLAsync.
 * XMLDownloaded stores each response in a per-kind list field and binds an adapter, and the item
 * click listener later indexes those same fields by row. A LorveraManager banner is shown when
 * hotspot or result lists arrive.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvera.sdk.manager.LorveraManager;
import com.lorvera.sdk.manager.LorveraManagerListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements XMLDownloadInterface so it can pass itself to XMLAsync_download; XMLDownloaded then
 * receives each parsed response together with a category string, which it matches against the tags
 * getXML sends.
 */
public class SearchableActivity extends Activity implements XMLDownloadInterface
{
	/**
	 * Created once by show_lorvera_banner and reused by later calls; a non-null value means
	 * creation has already been requested.
	 */
	private View banner;
	/**
	 * Container found in the layout; the loaded banner is inserted as its first child, and showing
	 * or hiding the banner only toggles this container's visibility.
	 */
	private LinearLayout bannerLayout;
	/**
	 * Looked up only in the search layout branch of onCreate, so it stays null for categories
	 * without search; performSearch and the click listener test it for null.
	 */
	private EditText topbarEditText1 = null; 
	/**
	 * Row labels rebuilt for every response that fills the list; all response kinds share it, so
	 * it always holds the labels of the latest binding.
	 */
	private String[] names = null;
	private ListView listview1 = null;
	/**
	 * Created in onCreate; every request path in getXML goes through it.
	 */
	private XMLAsync xmlAsync = null;
	/**
	 * This and the list fields below each keep the last parsed response of one kind; XMLDownloaded
	 * assigns them before binding an adapter, and the item click listener indexes the same objects
	 * by tapped row, so both sides must use the same field for the same kind.
	 */
	private ListOfSearchSuggest listOfSearchSuggest = null;
	private ListOfSearchResult  listOfSearchResult = null;
	
	private ListOfSearchSuggestGi listOfSearchSuggestGi = null;
	private ListOfSearchResultGi  listOfSearchResultGi = null;
	
	private ListOfSearchSuggestOrResultGbus listOfSearchSuggestOrResultGbus = null;
	
	private ListOfSearchHotpot listOfSearchHotpot = null;
	
	private ListOfSearchHotpotGlist listOfSearchHotpotGlist = null;
	private ListOfSearchHotpotGlistcis listOfSearchHotpotGlistcis = null;
	private ListOfSearchHotpotGtran listOfSearchHotpotGtran = null;
	
	private ListOfSearchHotpotGi listOfSearchHotpotGi = null;
	/**
	 * Token for discarding stale requests: each getDataFromServer call increments it, and
	 * DelayCallHandler runs only the message whose ID still equals it; after 10000 it wraps to 0.
	 */
	private int lastSearchID = 0;
	
	/**
	 * Mode flag: false means typed text asks for suggestions or the nearby list, true means the
	 * text was submitted for full results. performSearch sets it, and so does picking a suggestion
	 * that has no location; every text change resets it, and so does a failure in XMLDownloaded.
	 */
	private boolean IsSearchBoxSearched = false;
	private String lastSearchStringToServer  = "";
	
	/**
	 * Set to 0 or -1 by set_prevent_first_load_back from
	 * MapClient_Setting.searchViewKeyBoardHidden and PortraitOrLandscape.
	 */
	private int pervent_first_load_back = 0;
	
	/**
	 * Stays false until the end of the first onResume, so the banner is skipped on that first
	 * resume and requested on later ones.
	 */
	public boolean onCreated = false;
	
	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
        	// On the first resume after creation the banner waits for the first hotspot or result
        	// response, where XMLDownloaded calls show_lorvera_banner.
        	if(onCreated == true)
        		show_lorvera_banner();
        }
		catch(Exception e)
		{;}
		
		onCreated = true;
	}
	
	/**
	 * Shows the trimmed text as a short toast; the calls in this class use it for map_test
	 * diagnostics.
	 */
	public void displayText(String textviewText)
	{
		Toast.makeText(SearchableActivity.this, textviewText.trim(), Toast.LENGTH_SHORT).show();			
	}
	
	/**
	 * Submit path shared by the Enter key, the IME search action, the hardware search key and
	 * voice search. A null or blank (after trimming) box does nothing further, so a blank submit
	 * keeps the current list and mode.
	 */
	public void performSearch()
	{
        set_prevent_first_load_back();
        
		if (null != topbarEditText1 && !topbarEditText1.getText().toString().trim().equals(""))
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard so it does not cover the result list.
			imm.hideSoftInputFromWindow(topbarEditText1.getWindowToken(), 0);
			// The mode must switch before the request, so getXML picks a result feed and
			// XMLDownloaded accepts the result tags; the untrimmed text is passed and trimmed in
			// getDataFromServer.
			IsSearchBoxSearched = true;
			getDataFromServer(topbarEditText1.getText().toString());
		}
	}
	
	/**
	 * Single entry point for every request. It optionally shows a loading row, then posts a
	 * delayed message; the actual download starts later in getXML. With null input nothing is
	 * posted, but lastSearchStringToServer is still overwritten.
	 */
	public  void getDataFromServer(String searchstring)
	{
		if(searchstring!=null)
		{
			if(IsSearchBoxSearched ==true)
		    {	
				String loadingText = getString(R.string.MapClient_PleaseWait) ;
				// The one-row loading placeholder replaces the current list only in submitted
				// mode, so plain typing keeps the current suggestions on screen until new ones
				// arrive.
				listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this, new String[] { loadingText }, "OneText", null,  null, null, null, null, new int[] { 1 },new String[] { getString(R.string.MapClient_Loading) }, null, null, null,null,null,null));
			}
	        // A new handler each call; created on the UI thread, each one uses that thread's
	        // Looper, so all pending search messages compete on the same lastSearchID.
	        DelayCallHandler myDelayCallHandler = new DelayCallHandler();
	    	Message myMessage = new Message();

	        // Example: from 7, typing "a" then "ab" gives IDs 8 and 9; at 10000 the increment
	        // yields 10001, which is reset to 0.
	        lastSearchID ++;
	    	if(lastSearchID > 10000)//case for lastSearchID overflow
	    		lastSearchID = 0;
	    	// The ID travels as a decimal string with the trimmed text and is parsed back with
	    	// Integer.parseInt in handleMessage.
	    	TextAndID searchTextAndID = new TextAndID(String.format("%d",lastSearchID),searchstring.trim());
	    	myMessage.obj = searchTextAndID;
	        // arg1 0 selects the search branch of DelayCallHandler.handleMessage.
	        myMessage.arg1 = 0;
	        // Requests wait 500 ms: if "ab" is typed within 500 ms of "a", the message for "a"
	        // arrives when lastSearchID already holds the "ab" ID and is dropped, so only "ab" is
	        // requested.
	        myDelayCallHandler.sendMessageDelayed(myMessage, 500);	  
		}
        
        lastSearchStringToServer = searchstring;
	}

	/**
	 * Chooses the feed from category and mode. An empty box that is not submitted asks for the
	 * nearby list around a tile of the current map (x and y from the tile helpers, zoom
	 * topLeftTileZ+1). Typed text that is not submitted asks for suggestions, and submitted text
	 * asks for results. glist, glistcis and gtran only issue the nearby request, and combinations
	 * with no branch send nothing, so the list on screen stays. Failures are swallowed and only
	 * reported when map_test is set.
	 */
	public void getXML(String searchTextInput)
	{
		try
		{
			// The encoded text goes into the URLs, but the gi and gbus suggestion length checks
			// below use the raw input, because encoding turns each non-ASCII character into
			// several %XX escapes.
			String searchText = URLEncoder.encode(searchTextInput.trim(),"utf8");
			
			// Categories are tested in this order, so maponly, glist, glistcis and gtran are
			// settled before check_giCategory is consulted, and gbus is tested last.
			if(MapClient_Setting.mapCategory.equals("maponly") == true)
			{
				if(IsSearchBoxSearched ==false)
			    {	
					if(searchText.trim().equals(""))
					{						
					    // Fills the template's placeholders in order with tile x, tile y, zoom+1
					    // and the client fields; String.format throws if the template has more
					    // placeholders than arguments, which ends in the catch below.
					    String addstr = String.format(MapClient_Setting.SearchBox_Suggest_Search_Stat_Data_Feed, get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ+1, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString);
						// The tag "SearchHotpot" must match the string XMLDownloaded compares for
						// maponly.
						xmlAsync.XMLAsync_download(this,"SearchHotpot",addstr);						
					}
					else
					{
						// "-999" is passed for both coordinates in place of a position.
						xmlAsync.XMLAsync_download(this,"SearchSuggest",String.format(MapClient_Setting.SearchBox_Suggest_with_x_y_Data_Feed,"maponly",searchText,"-999","-999",MapClient_Setting.uniqueIdentifier,MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));
					}
				}
			    else if(IsSearchBoxSearched ==true)
			    	xmlAsync.XMLAsync_download(this,"SearchResult",String.format(MapClient_Setting.SearchBox_Result_Data_Feed,"maponly",searchText,"-999","-999",MapClient_Setting.uniqueIdentifier,MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));
			}
			else if(MapClient_Setting.mapCategory.equals("glist") == true)
			{
				if(IsSearchBoxSearched ==false)
			    {	
					if(searchText.trim().equals(""))
					{		
						String add_str = String.format(MapClient_Setting.SearchBox_Suggest_Glist_Item_Stat_Data_Feed, get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ+1, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString);
						xmlAsync.XMLAsync_download(this,"SearchHotpotGlist",add_str);
					}
			    }
			}
			else if(MapClient_Setting.mapCategory.equals("glistcis")== true)
			{
				if(IsSearchBoxSearched ==false)
			    {	
					if(searchText.trim().equals(""))
					{	
						String add_str = String.format(MapClient_Setting.SearchBox_Suggest_Glistcis_Item_Stat_Data_Feed, get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ+1, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString);
						xmlAsync.XMLAsync_download(this,"SearchHotpotGlistcis",add_str);
					}
			    }
			}
			else if(MapClient_Setting.mapCategory.equals("gtran") == true)
			{
				if(IsSearchBoxSearched ==false)
			    {	
					if(searchText.trim().equals(""))
					{				
						String add_str = String.format(MapClient_Setting.SearchBox_Suggest_Gtran_Item_Stat_Data_Feed, get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ+1, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString);
						xmlAsync.XMLAsync_download(this,"SearchHotpotGtran",add_str);
					}
				}
			}
			else if(MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory) == true)
			{
				if(IsSearchBoxSearched ==false)
			    {	
					if(searchText.trim().equals(""))
					{						
						xmlAsync.XMLAsync_download(this,"SearchHotpotGi",String.format(MapClient_Setting.SearchBox_Suggest_Gi_Item_Stat_Data_Feed,get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ+1,MapClient_Setting.mapCategory, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));
					}
				    else if(searchTextInput.trim().length() <= 3 )
				    {
						xmlAsync.XMLAsync_download(this,"SearchSuggestGi",String.format(MapClient_Setting.GI_SearchByStringSuggest_Data_Feed,MapClient_Setting.mapCategory,searchText, "-999","-999", MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));
				    }
			    }
			    else
			    {
			    	// For gi categories, submitted text always asks for results, with the user's
			    	// language included in the request.
			    	xmlAsync.XMLAsync_download(this,"SearchResultGi",String.format(MapClient_Setting.GI_SearchByStringResult_Data_Feed,MapClient_Setting.mapCategory,searchText, "-999","-999", MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));
			    }
			}
			else if(MapClient_Setting.mapCategory.equals("gbus") == true)
			{	
				if(IsSearchBoxSearched ==false)
				{					
					if(searchText.trim().equals(""))
					{
						// This tag is spelled "SearchHotspotGbus", unlike the other nearby tags,
						// and XMLDownloaded matches exactly this spelling.
						xmlAsync.XMLAsync_download(this,"SearchHotspotGbus",String.format(MapClient_Setting.SearchBox_Suggest_Gbus_Item_Stat_Data_Feed,get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ+1,MapClient_Setting.uniqueIdentifier, MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));
					}
					else if(searchTextInput.trim().length() <= 3 )
					{
					    xmlAsync.XMLAsync_download(this,"SearchSuggestGbus",String.format(MapClient_Setting.Bus_RouteInfo_Suggest_Data_Feed,searchText, MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier,MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));
					}
				}
			    else if(IsSearchBoxSearched ==true)
			    	xmlAsync.XMLAsync_download(this,"SearchResultGbus",String.format(MapClient_Setting.Bus_RouteInfo_Result_Data_Feed,searchText, MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier,MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));
			}
		}
		catch(Exception ex)
		{
			// The failure only shows up as a toast in test mode; otherwise the screen keeps its
			// current list.
			if(MapClient_Setting.map_test)
				displayText("getXML: exception...");
		}
	}
	
	/**
	 * The first call with banners enabled builds the banner through LorveraManager.getBanner with
	 * a listener that inserts it once loaded; later calls find banner non-null and only make the
	 * container visible again.
	 */
	public void  show_lorvera_banner()
	{
        if(MapClient_Setting.banner_enable == false)
        	return;

        try
        {
		    if(banner == null)
		    {
		        Log.d("", String.format("show_lorvera_banner banner == null")); 	    
		    	if(MapClient_Setting.IsCurrentCategoryHaveSearch() == false)		
		    		bannerLayout = (LinearLayout)this.findViewById(R.id.bannerlayout);
		        else
		        	bannerLayout = (LinearLayout)this.findViewById(R.id.bannerlayout);
		        	
		        // The width argument is the shorter screen side, e.g. 1080 for a 1080×1920 screen
		        // in either orientation.
		        banner = LorveraManager.getBanner(SearchableActivity.this,new LorveraManagerListener()
		        {
		        	@Override
		            public void didHideBanner(View view)
		            {
		                super.didHideBanner(view);
		            }
		
		            @Override
		            public void didLoadBanner(View view)
		            {
		        	    Log.d("20131219", String.format("20131219 searchable didLoadBanner 1"));
		        	    // leave room above the list for the top bar and below it for the banner
		        	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listview1.getLayoutParams();
		        	    // With device_density 2.0 and a 100 px banner, the list gets a top margin
		        	    // of 88 px and a bottom margin of 100+10 = 110 px.
		        	    params.setMargins(0, (int) (44*MapClient_Setting.device_density), 0, banner.getHeight()+(int) (5*MapClient_Setting.device_density));
		        	    listview1.setLayoutParams(params); 
		            	// Index 0 places the banner first inside its container.
		            	bannerLayout.addView(banner,0);
		            	
	                    super.didLoadBanner(view);
		            }
		
		            @Override
		            public void didShowBanner(View view)
		            {
		                super.didShowBanner(view);
		            }
		        },MapClient_Setting.currentWidth>MapClient_Setting.currentHeight?MapClient_Setting.currentHeight:MapClient_Setting.currentWidth, MapClient_Setting.lorvera_banner_AppID , MapClient_Setting.lorvera_banner_adCode);
		    }           
		    else
		    {
		        Log.d("", String.format("show_lorvera_banner banner != null")); 			    	
		    }
		    // Runs on every call, which undoes an earlier hidden_lorvera_banner_delay_call.
		    bannerLayout.setVisibility(View.VISIBLE);
	    }
		catch(Exception ex)
		{;}	
	}
	
	/**
	 * Posts arg1 1 with no payload; after delay_msec the handler calls
	 * hidden_lorvera_banner_delay_call. Unlike search messages these are not filtered, so every
	 * call hides the banner at its own time.
	 */
	public  void hidden_lorvera_banner_later(long delay_msec)
	{
		DelayCallHandler myDelayCallHandler = new DelayCallHandler();
    	Message myMessage = new Message();
        myMessage.arg1 = 1;
        myDelayCallHandler.sendMessageDelayed(myMessage, delay_msec);
	}
	
	/**
	 * Makes the container INVISIBLE, so its space stays in the layout; does nothing when banners
	 * are disabled or before the container has been looked up.
	 */
	public  void hidden_lorvera_banner_delay_call()
	{
        if(MapClient_Setting.banner_enable == false || bannerLayout == null)
        	return;
        
		bannerLayout.setVisibility(View.INVISIBLE);
	}
    
	//this function is for receiving search xml
	@Override
    public void XMLDownloaded(Object result,String category)
    {	
        // Binds a response only when its tag fits both the current mapCategory and, for maponly
        // and gi, the current mode. A response for the other mode, such as a suggestion arriving
        // after the user submitted, matches no branch and changes nothing. The result is cast only
        // after its tag matches; any exception while binding ends in the catch at the bottom.
        try
        {
	    	if(listview1!=null)
	    	{
	    		if(result!=null)
	    		{
		        	// A result equal to the string "NO" is ignored and leaves the list as it is.
		        	if(result.equals("NO"))
		        	{
		        	}
		        	else
		        	{
		        		if(MapClient_Setting.mapCategory.equals("maponly") == true)
		    	    	{
		        			if(IsSearchBoxSearched == false)
		        			{
			    	    		if(category.equals("SearchHotpot") == true)
			    	    		{
			    	    			show_lorvera_banner();
			    	    			listOfSearchHotpot = (ListOfSearchHotpot) result;
			    	    			// An empty nearby list hides the list view instead of showing
			    	    			// a no-record row.
			    	    			if(listOfSearchHotpot!=null && listOfSearchHotpot.list != null && listOfSearchHotpot.list.size()>0)
			    	    			{
			    	    				names = new String[listOfSearchHotpot.list.size()];
			    	    				for (int i = 0; i < listOfSearchHotpot.list.size(); i += 1)
			    	    				{ 	
			    	    					names[i] = listOfSearchHotpot.list.get(i).displayname; 
			    	    				}
			    	    	    		listview1.setVisibility(View.VISIBLE);
			    	        			// Labels come from displayname; the row count and the
			    	        			// header text, prefixed with a space, are passed as
			    	        			// one-element arrays.
			    	        			listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , names, "SearchHotpot", null, null, null,null, null, new int[] {listOfSearchHotpot.list.size()},new String[]{String.format(" %s",getResources().getString(R.string.MapClient_Hotpot))}, null, null, null,null,null,null));
			    	    			}
			    	    			else
			    	    			{
			    	    				listview1.setVisibility(View.INVISIBLE);
			    	    			}
			    	    		}	
			    	    		else if(category.equals("SearchSuggest") == true)
				    	    	{
				    	    		listOfSearchSuggest = (ListOfSearchSuggest) result;
									if(listOfSearchSuggest!=null && listOfSearchSuggest.list != null && listOfSearchSuggest.list.size()>0)
									{
										if(MapClient_Setting.map_test == true)
											displayText(String.format("XMLDownloaded: listOfSearchSuggest != null, xmlCat: %s, size():%d", category,listOfSearchSuggest.list.size()));
			    	    				names = new String[listOfSearchSuggest.list.size()];
			    	    				
			    	    				for (int i = 0; i < listOfSearchSuggest.list.size(); i += 1)
				    					{ 				    						
				    						// Null display names become empty labels, so names
				    						// holds no nulls.
				    						if(listOfSearchSuggest.list.get(i).displayname != null)
				    							names[i] = listOfSearchSuggest.list.get(i).displayname; 
				    						else
				    							names[i] = "";				    						
				    					}
				    					
				    					// Only the first entry is checked: if it has no display
				    					// name, the list is hidden and nothing is bound.
				    					if(listOfSearchSuggest.list.get(0).displayname== null)
										{
				    						listview1.setVisibility(View.INVISIBLE);
				    						return;
										}
				    					else
				    					{
				    						listview1.setVisibility(View.VISIBLE);
				    					}
				    					
										listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , names, category, null, null, null, null, null, new int[] {listOfSearchSuggest.list.size()},new String[]{String.format(" %s",getResources().getString(R.string.MapClient_SuggestSearch))}, null, null, null, null, null, null));
									}
				    	    	}
			        		}
			        		else if(IsSearchBoxSearched == true)
			        		{
			    	    		if(category.equals("SearchResult") == true)
				    	    	{
			    	    			show_lorvera_banner();
				    	    		listOfSearchResult = (ListOfSearchResult) result;
									if(listOfSearchResult!=null && listOfSearchResult.list != null && listOfSearchResult.list.size()>0)
									{
										if(MapClient_Setting.map_test == true)
											displayText(String.format("XMLDownloaded: listOfSearchResult != null, xmlCat: %s, size(): %d", category,listOfSearchResult.list.size()));
			    	    				// names is only sized here, not filled; the result object
			    	    				// itself is passed to the adapter as the fourth argument.
			    	    				names = new String[listOfSearchResult.list.size()];
			    	    				listview1.setVisibility(View.VISIBLE);
			    	    				listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , names, category,listOfSearchResult,null, null, null, null, new int[] {listOfSearchResult.list.size()},new String[]{String.format(" %s",getResources().getString(R.string.MapClient_SearchResult))}, null, null, null,null,null,null));
									}
									else
									{
										// An empty result shows a single no-record row and
										// reapplies the keyboard setting so the user can type
										// again.
										listview1.setVisibility(View.VISIBLE);
										listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , new String[]{getString(R.string.MapClient_NoRecord)}, "OneText", null,  null, null, null, null,  null,null, null, null, null,null,null,null));
										checkShowKeyBoard();
									}
			    	    		}
			        		}
			        	}
		        		else if(MapClient_Setting.mapCategory.equals("glist") == true)
		    	    	{
		        			// glist binds without checking the mode, because getXML only issues
		        			// this tag; unlike maponly, an empty response shows a no-record row
		        			// instead of hiding the list.
		        			if(category.equals("SearchHotpotGlist") == true)
			    	    	{
		        				show_lorvera_banner();
    	        				listOfSearchHotpotGlist = (ListOfSearchHotpotGlist) result;
    	        				if(listOfSearchHotpotGlist!=null && listOfSearchHotpotGlist.list != null && listOfSearchHotpotGlist.list.size()>0)
								{
	    	    	    			names = new String[listOfSearchHotpotGlist.list.size()];	    	    	    				
	    	    	    			for (int i = 0; i < listOfSearchHotpotGlist.list.size(); i += 1)
	    		    				{ 
	    	    	    				names[i] = listOfSearchHotpotGlist.list.get(i).displayname; 
	    	    	    			}
	    	    	    			listview1.setVisibility(View.VISIBLE);
			    	    			listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , names, category, null, null, null, null, null,  new int[] {listOfSearchHotpotGlist.list.size()},new String[]{getResources().getString(R.string.MapClient_Near_glist)}, null, null, null,null,null,null));
								}
    	    	    			else
    	    	    			{
    	    	    				listview1.setVisibility(View.VISIBLE);
			    	    			listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , new String[]{getString(R.string.MapClient_NoRecord)}, "OneText", null,  null, null, null, null,  null, null,  null, null, null,null,null,null));
    	    	    			}
			    	    	}
		    	    	}
		        		else if(MapClient_Setting.mapCategory.equals("glistcis") == true)
		    	    	{  
		        			// Same handling as glist, with the glistcis list and tag.
		        			if(category.equals("SearchHotpotGlistcis") == true)
			    	    	{	
	    	        			show_lorvera_banner();
    	    	    			listOfSearchHotpotGlistcis = (ListOfSearchHotpotGlistcis) result;
            	        		
    	    	    			if(listOfSearchHotpotGlistcis!=null && listOfSearchHotpotGlistcis.list != null && listOfSearchHotpotGlistcis.list.size()>0)
								{
	    	    	    			names = new String[listOfSearchHotpotGlistcis.list.size()];	    	    	    				
	    	    	    			for (int i = 0; i < listOfSearchHotpotGlistcis.list.size(); i += 1)
	    		    				{
	    	    	    				names[i] = listOfSearchHotpotGlistcis.list.get(i).displayname; 
	    	    	    			}
	    	    	    			listview1.setVisibility(View.VISIBLE);
			    	    			listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , names, category, null, null, null, null, null, new int[] {listOfSearchHotpotGlistcis.list.size()},new String[]{getResources().getString(R.string.MapClient_Near_glist)}, null, null, null,null,null,null));
								}
    	    	    			else
    	    	    			{
    	    	    				listview1.setVisibility(View.VISIBLE);
			    	    			listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , new String[]{getString(R.string.MapClient_NoRecord)}, "OneText",null,  null,  null, null, null,  null,  null,  null, null, null,null,null,null));			    	    			
    	    	    			}
			    	    	}
		    	    	}	
		        		else if(MapClient_Setting.mapCategory.equals("gtran") == true)
		    	    	{  
		        			// Same handling as glist, with the gtran list and its own header
		        			// string.
		        			if(category.equals("SearchHotpotGtran") == true)
			    	    	{
	        					show_lorvera_banner();
    	        				listOfSearchHotpotGtran = (ListOfSearchHotpotGtran) result;
    	        				if(listOfSearchHotpotGtran != null && listOfSearchHotpotGtran.list != null && listOfSearchHotpotGtran.list.size()>0)
								{
	    	    	    			names = new String[listOfSearchHotpotGtran.list.size()];	    	    	    				
	    	    	    			for (int i = 0; i < listOfSearchHotpotGtran.list.size(); i += 1)
	    		    				{    	    		    				
	    	    	    				names[i] = listOfSearchHotpotGtran.list.get(i).displayname; 
	    	    	    			}
	    	    	    			listview1.setVisibility(View.VISIBLE);
			    	    			listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , names, category, null, null, null, null, null, new int[] {listOfSearchHotpotGtran.list.size()},new String[]{getResources().getString(R.string.MapClient_Near_gtran)}, null, null, null,null,null,null));
								}
    	    	    			else
    	    	    			{
    	    	    				listview1.setVisibility(View.VISIBLE);
			    	    			listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , new String[]{getString(R.string.MapClient_NoRecord)}, "OneText",  null, null,  null, null, null,  null, null, null, null, null,null,null,null));
    	    	    			}
			    	    	}
		    	    	}
		        		else if(MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory) == true)
		    	    	{
		        			if(IsSearchBoxSearched == false)
		        			{
				    	    	if(category.equals("SearchHotpotGi") == true)
				    	    	{
	            	        		show_lorvera_banner();
				    	    		listOfSearchHotpotGi = (ListOfSearchHotpotGi) result;
				    	    		
									if(listOfSearchHotpotGi!=null && listOfSearchHotpotGi.list != null && listOfSearchHotpotGi.list.size()>0)
									{
				    	    			names = new String[listOfSearchHotpotGi.list.size()];	    	    	    				
				    	    			for (int i = 0; i < listOfSearchHotpotGi.list.size(); i += 1)
					    				{
				    	    	    		// Gi items are labelled by namec, not displayname.
				    	    	    		names[i] = listOfSearchHotpotGi.list.get(i).namec; 
				    	    	    	}
				    	    	    	listview1.setVisibility(View.VISIBLE);
				    	    	    	// The header joins MapClient_Near_Hot with the category's
				    	    	    	// name, looked up by resource name through
				    	    	    	// Appli.getResourceID.
				    	    	    	listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , names, category, null, null, null, null, null, new int[] {listOfSearchHotpotGi.list.size()},new String[]{String.format(" %s%s",getResources().getString(R.string.MapClient_Near_Hot), getResources().getString(Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory))))}, null, null, null,null,null,null));
									}
			    	    			else
			    	    			{
			    	    				listview1.setVisibility(View.INVISIBLE);
									}
				    	    	}	
				    	    	else if(category.equals("SearchSuggestGi") == true)
				    	    	{
				    	    		listOfSearchSuggestGi = (ListOfSearchSuggestGi) result;
				    	    		
									if(listOfSearchSuggestGi!=null && listOfSearchSuggestGi.list != null && listOfSearchSuggestGi.list.size()>0)
									{
				    	    			names = new String[listOfSearchSuggestGi.list.size()];	    	    	    				
				    	    			for (int i = 0; i < listOfSearchSuggestGi.list.size(); i += 1)
					    				{
				    	    	    		names[i] = listOfSearchSuggestGi.list.get(i).namec; 
				    	    	    	}
				    	    	    	listview1.setVisibility(View.VISIBLE);
				    	    	    	// The suggestion header is the category name, then
				    	    	    	// MapClient_Da, then MapClient_SuggestSearch.
				    	    	    	listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , names, category, null, null, null, null, null,  new int[] {listOfSearchSuggestGi.list.size()},new String[]{String.format("%s%s%s", getResources().getString(Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory))), getResources().getString(R.string.MapClient_Da), getResources().getString(R.string.MapClient_SuggestSearch))}, null, null, null,null,null,null));
									}
			    	    			else
			    	    			{
			    	    				listview1.setVisibility(View.INVISIBLE);
			    	    			}	    	    		
				    	    	}
			        		}
			        		else
			        		{
			    	    		if(category.equals("SearchResultGi") == true)
				    	    	{
	            	        		show_lorvera_banner();
				    	    		listOfSearchResultGi = (ListOfSearchResultGi) result;
				    	    		
									if(listOfSearchResultGi!=null && listOfSearchResultGi.list != null && listOfSearchResultGi.list.size()>0)
									{
				    	    			names = new String[listOfSearchResultGi.list.size()];	    	    	    				
										listview1.setVisibility(View.VISIBLE);
				    	    			// Gi results go to the adapter as the fifth argument;
				    	    			// maponly results use the fourth.
				    	    			listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , names, category,null,listOfSearchResultGi, null, null, null, new int[] {listOfSearchResultGi.list.size()},new String[]{String.format(" %s",getResources().getString(R.string.MapClient_SearchResult))}, null, null, null,null,null,null));
									}
			    	    			else
									{
										listview1.setVisibility(View.VISIBLE);
										listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , new String[]{getString(R.string.MapClient_NoRecord)}, "OneText", null, null, null, null, null,  null, null, null, null, null,null,null,null));
										checkShowKeyBoard();
									}
				    	    	}
			        		}
		    	    	}
		        		else if(MapClient_Setting.mapCategory.equals("gbus") == true)
		    	    	{
	    	        		// All three gbus tags are accepted whatever the mode; the mode only
	    	        		// decides the header below.
	    	        		if(category.equals("SearchHotspotGbus") == true || category.equals("SearchSuggestGbus") == true || category.equals("SearchResultGbus") == true)
				    	    {
		    	        		// The banner is requested for nearby and result lists but not for
		    	        		// suggestions, so typing alone does not trigger it.
		    	        		if(category.equals("SearchHotspotGbus") == true || category.equals("SearchResultGbus") == true)
		    	        			show_lorvera_banner();
				    	    	
				    	    	listOfSearchSuggestOrResultGbus = (ListOfSearchSuggestOrResultGbus) result;
				    	    	if(listOfSearchSuggestOrResultGbus!=null && listOfSearchSuggestOrResultGbus.list != null && listOfSearchSuggestOrResultGbus.list.size()>0)
								{						
		    	        			names = new String[listOfSearchSuggestOrResultGbus.list.size()];	    	    	    				
	    	    	    			for (int i = 0; i < listOfSearchSuggestOrResultGbus.list.size(); i += 1)
	    	    	    			{ 
	    	    	    				// Bus rows are labelled by route number.
	    	    	    				names[i] = listOfSearchSuggestOrResultGbus.list.get(i).route_no;    	    	    				
	    	    	    			}
	    	    	    			
		    	        			// In typing mode only the nearby and suggestion tags bind; a
		    	        			// result tag reaching this point builds names but binds
		    	        			// nothing.
		    	        			if(IsSearchBoxSearched == false)
		    	        			{
		    	        				if(category.equals("SearchHotspotGbus") == true)
		    	        				{
		    	        					listview1.setVisibility(View.VISIBLE);
		    	    	    				listview1.setAdapter(new ListViewAdapter_Gbus(SearchableActivity.this , names,listOfSearchSuggestOrResultGbus , new int[] {listOfSearchSuggestOrResultGbus.list.size()},new String[]{String.format(" %s",getResources().getString(R.string.MapClient_Near_gbus))}));				    	    			
			    	    				}
		    	        				else if(category.equals("SearchSuggestGbus") == true)
	    	    	    				{
		    	        					listview1.setVisibility(View.VISIBLE);
		    	    	    				listview1.setAdapter(new ListViewAdapter_Gbus(SearchableActivity.this , names,listOfSearchSuggestOrResultGbus , new int[] {listOfSearchSuggestOrResultGbus.list.size()},new String[]{String.format(" %s",getResources().getString(R.string.MapClient_BusRoute))}));				    	    			
	    	    	    				}	    	    	    	    	    	
		    	        			}
		    	        			else
		    	        			{
		    	        				// In submitted mode any of the three tags binds under the
		    	        				// search-result header.
		    	        				listview1.setVisibility(View.VISIBLE);
		    	        				listview1.setAdapter(new ListViewAdapter_Gbus(SearchableActivity.this , names,listOfSearchSuggestOrResultGbus , new int[] {listOfSearchSuggestOrResultGbus.list.size()},new String[]{String.format(" %s",getResources().getString(R.string.MapClient_SearchResult))}));	
		    	        			}	    	        			
	    	    	    		}
	    	    	    		else
	    	    	    		{
	    	    	    			// An empty gbus response shows a no-record row after a submit,
	    	    	    			// and a single blank row while typing, which clears the
	    	    	    			// earlier suggestions.
	    	    	    			if(IsSearchBoxSearched == true)
									{
										listview1.setVisibility(View.VISIBLE);
										listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , new String[]{getString(R.string.MapClient_NoRecord)}, "OneText",  null, null, null, null, null,  null, null, null, null, null,null,null,null));
										checkShowKeyBoard();
									}
									else
									{
										listview1.setVisibility(View.VISIBLE);
										listview1.setAdapter(new ListViewAdapter_Template1(SearchableActivity.this , new String[]{""}, "OneText",  null, null, null, null, null,  null, null, null, null, null,null,null,null));
									}
								}
		        			}
				    	}
		        	}		
		        }
	    	}
        }
        catch(Exception ex)
        {
        	// After any binding failure the screen returns to typing mode and the list is hidden,
        	// so the next keystroke starts a fresh suggestion request.
        	IsSearchBoxSearched = false;
    		try
    		{
    			if(MapClient_Setting.map_test)
    				displayText("SearchableActivity exception");
    			if(listview1!=null)
    				listview1.setVisibility(View.INVISIBLE);
    		}
    		catch(Exception ex1)
    		{;}
        }
    }
    
    /**
     * One handler type for four delayed actions, chosen by arg1: 0 runs a search, 1 hides the
     * banner, 2 and 3 set the list's margins. Created on the UI thread, it handles messages there,
     * so it may touch views.
     */
    class DelayCallHandler extends Handler
    {  
    	@Override  
	    public void handleMessage(Message msg)
	    {
    		if(msg.arg1==0)
    		{
    			TextAndID TextAndID_in = (TextAndID) msg.obj;
		        
		        // Example: a message carrying "8" arrives after lastSearchID has become 9, so its
		        // text is never requested.
		        if(Integer.parseInt(TextAndID_in.ID) == lastSearchID) //check whether this delay thread's is last created thread.
		        {
		        	try
		        	{
		        		// The catch here covers failures outside getXML's own catch, such as a
		        		// null text.
		        		getXML(TextAndID_in.Text.trim());
		        	}
		        	catch(Exception ex)
		        	{
		        		if(MapClient_Setting.map_test)
		        			displayText("get Search Exception...");
		        	}
	        	}
	        }
    		else if(msg.arg1==1)
    		{
            	hidden_lorvera_banner_delay_call();
            }
    		else if(msg.arg1==2)
    		{
    			// arg1 2 needs banner and listview1 to exist; it recomputes the bottom margin from
    			// the banner's current height with the same formula as didLoadBanner.
    			Log.d("banner 20131101", String.format("20131101 handleMessage banner.getHeight(): %d", banner.getHeight()));
    			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listview1.getLayoutParams();
	            params.setMargins(0, (int) (44*MapClient_Setting.device_density), 0, banner.getHeight()+(int) (5*MapClient_Setting.device_density));
	    	    listview1.setLayoutParams(params);
    		}
    		else if(msg.arg1 == 3)
    		{
    			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listview1.getLayoutParams();
	            // arg1 3 removes the bottom margin so the list reaches the bottom edge; the top
	            // still leaves 44 density-scaled pixels.
	            params.setMargins(0, (int) (44*MapClient_Setting.device_density), 0, 0);
	    	    listview1.setLayoutParams(params);
    		}
	    }
    }
    
    /**
     * Template types 3, 5, 7 and 9 give offsets 0, 1, 2 and 3, that is (type−3)/2; any other type
     * gives 1. Example: topLeftTileX 200 with type 9 gives 203.
     */
    private int get_neededTileX_according_to_map_template_type()
	{
		if(MapClient_Setting.getTemplateType() == 3)
    		return MapClient_Setting.topLeftTileX;
    	else if(MapClient_Setting.getTemplateType() == 5)
    		return MapClient_Setting.topLeftTileX+1;  
    	else if(MapClient_Setting.getTemplateType() == 7)
    		return MapClient_Setting.topLeftTileX+2;
    	else if(MapClient_Setting.getTemplateType() == 9)
    		return MapClient_Setting.topLeftTileX+3;
    	return MapClient_Setting.topLeftTileX+1;
	}
	
	/**
	 * Same offsets as the X helper, so every nearby feed receives a consistent tile pair.
	 */
	private int get_neededTileY_according_to_map_template_type()
	{
		if(MapClient_Setting.getTemplateType() == 3)
    		return MapClient_Setting.topLeftTileY;
    	else if(MapClient_Setting.getTemplateType() == 5)
    		return MapClient_Setting.topLeftTileY+1;  
    	else if(MapClient_Setting.getTemplateType() == 7)
    		return MapClient_Setting.topLeftTileY+2;
    	else if(MapClient_Setting.getTemplateType() == 9)
    		return MapClient_Setting.topLeftTileY+3;
    	return MapClient_Setting.topLeftTileY+1;
	}
   
	/**
	 * Applies searchViewKeyBoardHidden as the window's soft-input mode; called when the search
	 * layout is set up and when a submitted search comes back empty.
	 */
	private void checkShowKeyBoard()
    {
    	if(MapClient_Setting.searchViewKeyBoardHidden == true)
    		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	else
    		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
	
	/**
	 * onCreate makes the same IsCurrentCategoryHaveSearch test to decide which views to look up,
	 * so the two must agree on the layout.
	 */
	public int getWhichView()
	{
		if(MapClient_Setting.IsCurrentCategoryHaveSearch() == false)
			return R.layout.hotspotonly;
		else
			return R.layout.search;
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{  
		super.onActivityResult(requestCode, resultCode, data);  
		// Only request code 1234 with RESULT_OK is handled; the first entry of
		// RecognizerIntent.EXTRA_RESULTS is the recognizer's best match.
		if (requestCode == 1234 && resultCode==RESULT_OK) 
		{  
			ArrayList<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);  
			if (!textMatchList.isEmpty())   
			{
				// Setting the text fires onTextChanged, which requests suggestions; it does not
				// submit.
				topbarEditText1.setText(textMatchList.get(0));
			}
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	// The layout must be set before any findViewById below.
    	setContentView(getWhichView());
    	
    	if(xmlAsync == null)
    		xmlAsync = new XMLAsync();
    	
        if(MapClient_Setting.IsCurrentCategoryHaveSearch() == false)
        {        
        	// The title is set only when a per-category name resource exists; -1 means the lookup
        	// found none.
        	if (Appli.getResourceID(String.format("string/MapClient_MapCategory_%s",MapClient_Setting.mapCategory))!=-1)
        		((TextView)this.findViewById(R.id.topbarTextView1)).setText(Appli.getResourceID(String.format("string/MapClient_MapCategory_%s",MapClient_Setting.mapCategory)));	
	    	
        	// The nearby-only layout has no edit box, so the keyboard is kept hidden.
        	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    	
	    	listview1 = (ListView)findViewById(R.id.listview1);
        }
        else
        {
	    	topbarEditText1 = (EditText)findViewById(R.id.topbarEditText);
	    	
	    	topbarEditText1.setOnTouchListener(new View.OnTouchListener()
	    	{
	            @Override
	            public boolean onTouch(View v, MotionEvent event)
	            {
	                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
	                // right-hand drawable; returning false lets the EditText handle the touch
	                // normally.
	                final int DRAWABLE_RIGHT = 2;

	                if(topbarEditText1.getCompoundDrawables()[DRAWABLE_RIGHT] != null)
	                {
	                    event.getAction();
	                }
	                return false;
	            }

	        });
	    	
	    	// Only an Enter key-down submits and is consumed; the key-up and all other keys fall
	    	// through to default handling.
	    	topbarEditText1.setOnKeyListener(new View.OnKeyListener()//this for keyboard <enter> key pressed      
	    	{

	            @Override
	            public boolean onKey(View v, int keyCode, KeyEvent event)
	            {
	            	// If the event is a key-down event on the "enter" button
	                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
	                {
                        performSearch();
                    
                        return true;
                    }
                    return false;
	            }
	    	
	    	});
	    	topbarEditText1.requestFocus();
	    	topbarEditText1.addTextChangedListener(new TextWatcher()
	    	{
				@Override
				public void afterTextChanged(Editable s)
				{

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after)
				{
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count)
				{
                    Log.d("20131011", String.format("20131011 onTextChanged %s %d %d %d %d",  s, s.toString().trim().length(),start, before,count)); 
                    // Every change, including setText from code, puts the screen back into typing
                    // mode before requesting.
                    IsSearchBoxSearched = false;
					// Whitespace-only text becomes "", which asks for the nearby list again.
					if(s.toString().trim().length() == 0)
					{
						getDataFromServer("");
					}
					else
						getDataFromServer(String.format("%s",s));
						
				}
	    	});
	    	topbarEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener()
	    	{  
	  	            @Override  
	  	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	  	            {  
	  	            	// Only the IME search action submits; other editor actions are left to
	  	            	// default handling.
	  	            	if (actionId == EditorInfo.IME_ACTION_SEARCH)
	  	            	{  
	  	            		performSearch();  
	  	            		return true;  
	  	            	} 
	  	              
	  	                return false;  
	  	            }  
	  	        }); 
	    	if(MapClient_Setting.IsCurrentCategoryHaveSearch() == true)
		    {   		    	
		    	checkShowKeyBoard();
		    	
		    	topbarEditText1.setVisibility(View.VISIBLE);
		    	
		    	// The hint comes from a per-category resource when one exists.
		    	if(Appli.getResourceID(String.format("string/MapClient_SearchBoxText_%s",MapClient_Setting.mapCategory))!=-1) 
		    		topbarEditText1.setHint(Appli.getResourceID(String.format("string/MapClient_SearchBoxText_%s",MapClient_Setting.mapCategory)));
		    }

	    	listview1 = (ListView)findViewById(R.id.listview1);
	    	
        }
        
        if(MapClient_Setting.searchViewKeyBoardHidden == false)
        {
        	try
        	{
        		// The first request uses an empty string in typing mode, so no loading row appears
        		// and the nearby list arrives after the 500 ms delay.
        		getDataFromServer("");
        	}
        	catch(Exception ex)
        	{;}
        }
        else
        	getDataFromServer("");
        
        set_prevent_first_load_back();
        
        // Voice search from the main page: setText first posts a typing-mode request, then
        // performSearch posts a newer ID in submitted mode, so only the result request runs.
        if(MapClient_Setting.SearchableActivity_Type != null && MapClient_Setting.SearchableActivity_Type.equals("MainPageVoiceSearch") == true)
        {
        	topbarEditText1.setText(MapClient_Setting.SearchacleActivity_MainVoiceCall);
        	this.performSearch();
        }
       
        listview1.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int arg2,long arg3)
			{
		        // arg2 is the tapped row position and is used as an index into whichever list
		        // field matches the current category and mode.
		        int arg = arg2;
				
				try
		    	{
			        if(MapClient_Setting.mapCategory.equals("maponly") == true)
			        {			        	
				        if(SearchableActivity.this.IsSearchBoxSearched == true)//this is search xml result
				        {
				        	// The index is bounds-checked against the result list before use.
				        	if(listOfSearchResult!=null && arg < listOfSearchResult.list.size())
				        	{
				        		// Coordinates and zoom are parsed from strings; a non-numeric
				        		// value throws and goes to the catch at the end, which clears the
				        		// selection and closes the screen.
				        		MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchResult.list.get(arg).lpt_x);
				        		MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchResult.list.get(arg).lpt_y);
				        		MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchResult.list.get(arg).z);
				        		
				        		MapClient_Setting.SearchableActivity_Name  = listOfSearchResult.list.get(arg).displayname.trim();
				        		MapClient_Setting.SearchableActivity_DisplayName  = listOfSearchResult.list.get(arg).displayname.trim();
				        		
				        		// Type records how the place was picked: ResultList, HotList or
				        		// SuggestList.
				        		MapClient_Setting.SearchableActivity_Type  = "ResultList";
				        		if(listOfSearchResult.list.get(arg).georefno != null)
				        			MapClient_Setting.SearchableActivity_GeoRef = listOfSearchResult.list.get(arg).georefno.trim();
				
				        		// The pick is carried back only through the static
				        		// MapClient_Setting fields; finish closes this screen.
				        		finish();
				        	}
				        }
						if(SearchableActivity.this.IsSearchBoxSearched == false && SearchableActivity.this.topbarEditText1!=null)//this is search xml suggest
						{
				        	// An empty box means the rows on screen came from the nearby list;
				        	// otherwise they are suggestions.
				        	if(SearchableActivity.this.topbarEditText1.getText().toString().trim().equals(""))
				        	{
				        		if(listOfSearchHotpot!=null)
				        		{
					        		// This path has no bounds check; an index outside the list
					        		// throws and goes to the catch at the end.
					        		MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchHotpot.list.get(arg).lpt_x);
					        		MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchHotpot.list.get(arg).lpt_y);
					        		MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchHotpot.list.get(arg).z);
					        		
					        		MapClient_Setting.SearchableActivity_Name  = listOfSearchHotpot.list.get(arg).displayname.trim();
					        		MapClient_Setting.SearchableActivity_DisplayName  = listOfSearchHotpot.list.get(arg).displayname.trim();
					
					        		MapClient_Setting.SearchableActivity_Type  = "HotList";
					        		MapClient_Setting.SearchableActivity_GeoRef = listOfSearchHotpot.list.get(arg).georefno;
					
					        		finish();
				        		}
				        	}
				        	else
				        	{
					        	if(listOfSearchSuggest!=null && arg < listOfSearchSuggest.list.size()) 
					        	{
					        		// A suggestion counts as having a location only if both
					        		// coordinates are present and differ from -999.0; otherwise
					        		// its text is searched instead.
					        		if(listOfSearchSuggest.list.get(arg).lpt_x!=null && Double.parseDouble(listOfSearchSuggest.list.get(arg).lpt_x)!=-999.0 && listOfSearchSuggest.list.get(arg).lpt_y!=null && Double.parseDouble(listOfSearchSuggest.list.get(arg).lpt_y)!=-999.0)
					        		{
					        			Log.d("", String.format("20130918 listOfSearchSuggest.list.get(arg2).lpt_x: %s", listOfSearchSuggest.list.get(arg).lpt_x));	        			
					        			MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchSuggest.list.get(arg).lpt_x);
					        			MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchSuggest.list.get(arg).lpt_y);
							        	
							        	// Zoom below map_lowest_zoom is raised: with a lowest zoom
							        	// of 10, z "7" becomes 11, while z "12" stays 12.
							        	if(Integer.parseInt(listOfSearchSuggest.list.get(arg).z)<MapClient_Setting.map_lowest_zoom )
							        		MapClient_Setting.SearchableActivity_Z = MapClient_Setting.map_lowest_zoom + 1;
							        	else
							        		MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchSuggest.list.get(arg).z);
							        	
							        	MapClient_Setting.SearchableActivity_Name  = listOfSearchSuggest.list.get(arg).displayname.trim();
							        	MapClient_Setting.SearchableActivity_DisplayName  = listOfSearchSuggest.list.get(arg).displayname.trim();
							
							        	MapClient_Setting.SearchableActivity_Type  = "SuggestList";
							        	MapClient_Setting.SearchableActivity_GeoRef = listOfSearchSuggest.list.get(arg).georefno;
							        	
							        	finish();
					        		}
					        		else
					        		{
					        			// suggestion without a location: search for its text instead
				        				topbarEditText1.setText(listOfSearchSuggest.list.get(arg2).displayname.trim());
				        				topbarEditText1.setSelection(listOfSearchSuggest.list.get(arg2).displayname.trim().length());
										// The setText above already fired onTextChanged, which
										// reset the flag and posted a typing-mode request; setting
										// the flag afterwards and posting again gives a newer ID,
										// so only the result request runs.
										SearchableActivity.this.IsSearchBoxSearched = true;
				        				getDataFromServer(listOfSearchSuggest.list.get(arg2).displayname.trim());
					        		}
					        	}
				        	}
				        }
			        }
		        	else if(MapClient_Setting.mapCategory.equals("glist") == true)
		        	{	
		        		// glist rows always come from the nearby list; GeoRef is set to null so no
		        		// value from an earlier pick remains.
		        		if(listOfSearchHotpotGlist!=null)
		        		{
			        		MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchHotpotGlist.list.get(arg).lpt_x);
			        		MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchHotpotGlist.list.get(arg).lpt_y);
			        		MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchHotpotGlist.list.get(arg).z);
			        		
			        		MapClient_Setting.SearchableActivity_Name  = listOfSearchHotpotGlist.list.get(arg).displayname.trim();
			        		MapClient_Setting.SearchableActivity_DisplayName  = listOfSearchHotpotGlist.list.get(arg).displayname.trim();
			
			        		MapClient_Setting.SearchableActivity_Type  = "HotList";
			        		MapClient_Setting.SearchableActivity_GeoRef = null;
			        		
							finish();
		        		}
		        	}
	    			else if(MapClient_Setting.mapCategory.equals("glistcis") == true)
	    			{
	    				// Same handling as glist, with the glistcis list.
	    				if(listOfSearchHotpotGlistcis!=null)
	    	        	{
	    	        		MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchHotpotGlistcis.list.get(arg).lpt_x);
	    	        		MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchHotpotGlistcis.list.get(arg).lpt_y);
	    	        		MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchHotpotGlistcis.list.get(arg).z);
	    	        		
	    	        		MapClient_Setting.SearchableActivity_Name  = listOfSearchHotpotGlistcis.list.get(arg).displayname.trim();
	    	        		MapClient_Setting.SearchableActivity_DisplayName  = listOfSearchHotpotGlistcis.list.get(arg).displayname.trim();
	    	
	    	        		MapClient_Setting.SearchableActivity_Type  = "HotList";
	    	        		MapClient_Setting.SearchableActivity_GeoRef = null;
	    	        		
	    					finish();
	    	        	}
	    			}
		        	else if(MapClient_Setting.mapCategory.equals("gtran") == true)
		        	{
		        		// Same handling as glist, with the gtran list.
		        		if(listOfSearchHotpotGtran!=null)
		        		{	        			
			        		MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchHotpotGtran.list.get(arg).lpt_x);
			        		MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchHotpotGtran.list.get(arg).lpt_y);
			        		MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchHotpotGtran.list.get(arg).z);
			        		
			        		MapClient_Setting.SearchableActivity_Name  = listOfSearchHotpotGtran.list.get(arg).displayname.trim();
			        		MapClient_Setting.SearchableActivity_DisplayName  = listOfSearchHotpotGtran.list.get(arg).displayname.trim();
			
			        		MapClient_Setting.SearchableActivity_Type  = "HotList";
			        		MapClient_Setting.SearchableActivity_GeoRef = null;
			        		
							finish();
		        		}
		        	}
			        else if(MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory) == true)
			        {		        	
				        if(SearchableActivity.this.IsSearchBoxSearched == true)//this is search xml result
				        {
				        	if(listOfSearchResultGi!=null && arg < listOfSearchResultGi.list.size())
				        	{
				        		// Gi picks open Gi_Detail_Activity with the item's cat and id and
				        		// the current category; this screen is not finished, so it stays
				        		// underneath.
				        		MapClient_Setting.giAItem = new GiAItem(listOfSearchResultGi.list.get(arg).cat,listOfSearchResultGi.list.get(arg).id);
				        		MapClient_Setting.giDetailCatmain = MapClient_Setting.mapCategory;
				        		Intent intent = new Intent(SearchableActivity.this, Gi_Detail_Activity.class);
		    					startActivity(intent);
				        	}
				        }
						if(SearchableActivity.this.IsSearchBoxSearched == false && SearchableActivity.this.topbarEditText1!=null)//this is search xml suggest
						{
				        	if(SearchableActivity.this.topbarEditText1.getText().toString().trim().equals(""))
				        	{
				        		if(listOfSearchHotpotGi!=null && arg < listOfSearchHotpotGi.list.size())
				        		{
				        			MapClient_Setting.giAItem = new GiAItem(listOfSearchHotpotGi.list.get(arg).cat,listOfSearchHotpotGi.list.get(arg).id);
					        		MapClient_Setting.giDetailCatmain = MapClient_Setting.mapCategory;		
				        			Intent intent = new Intent(SearchableActivity.this, Gi_Detail_Activity.class);
				        			startActivity(intent);
				        		}
				        	}
				        	else
				        	{
					        	// Picking a gi suggestion always searches for its name in
					        	// submitted mode, in the same order as the maponly suggestion path
					        	// above.
					        	if(listOfSearchSuggestGi!=null && arg < listOfSearchSuggestGi.list.size() && listOfSearchSuggestGi.list.get(arg).namec!=null)
					        	{
				        			SearchableActivity.this.topbarEditText1.setText(listOfSearchSuggestGi.list.get(arg).namec.trim());
				        			SearchableActivity.this.topbarEditText1.setSelection(listOfSearchSuggestGi.list.get(arg).namec.trim().length());
				        			SearchableActivity.this.IsSearchBoxSearched = true;
				        			getDataFromServer(listOfSearchSuggestGi.list.get(arg).namec.trim());
				        		}
				        	}
				        }
			        }
			        else if(MapClient_Setting.mapCategory.equals("gbus") == true)
			        {
			        	// Gbus rows open Gbus_Detail_Activity in both modes, using the id and
			        	// route number from the shared gbus list and an empty middle argument.
			        	if(SearchableActivity.this.IsSearchBoxSearched == true)//this is search xml result
			        	{
			        		if(listOfSearchSuggestOrResultGbus!=null && arg < listOfSearchSuggestOrResultGbus.list.size())
			        		{
								Intent intent = new Intent(SearchableActivity.this,Gbus_Detail_Activity.class);
			        			MapClient_Setting.gbusAItem = new GbusAItem(listOfSearchSuggestOrResultGbus.list.get(arg).id.trim(),"",listOfSearchSuggestOrResultGbus.list.get(arg).route_no.trim());
					        			
			        			startActivity(intent);
			        		}
			        	}
						if(SearchableActivity.this.IsSearchBoxSearched == false && SearchableActivity.this.topbarEditText1!=null)//this is search xml suggest
						{
				        	if(listOfSearchSuggestOrResultGbus!=null && arg < listOfSearchSuggestOrResultGbus.list.size())
				        	{
									Intent intent = new Intent(SearchableActivity.this,Gbus_Detail_Activity.class);										
			        			    MapClient_Setting.gbusAItem = new GbusAItem(listOfSearchSuggestOrResultGbus.list.get(arg).id.trim(),"",listOfSearchSuggestOrResultGbus.list.get(arg).route_no.trim());
			        				
				        		startActivity(intent);
			        			}
						}
					}
		        }
		        catch(Exception ex)
		        {	
		        	// On any failure the published selection and detail items are cleared before
		        	// perform_back closes the screen.
		        	MapClient_Setting.SearchableActivity_X = 0;//reset for next time call
		        	MapClient_Setting.SearchableActivity_Y = 0;
		        	MapClient_Setting.SearchableActivity_Z = 0;
		        	MapClient_Setting.SearchableActivity_Name = "";
		        	MapClient_Setting.SearchableActivity_DisplayName = "";
		        	
		        	MapClient_Setting.gbusAItem = null;
		        	MapClient_Setting.glistAItem = null;
		        	MapClient_Setting.gtranAItem = null;
		        	MapClient_Setting.giAItem = null;
		        	perform_back();
		        }
			}
		});
    }
    
    /**
     * Gives 0 only when the keyboard is not hidden and PortraitOrLandscape is true; every other
     * case gives -1.
     */
    public void set_prevent_first_load_back()
    {
    	if(MapClient_Setting.searchViewKeyBoardHidden == true)
    		pervent_first_load_back = -1;
		else
			if(MapClient_Setting.PortraitOrLandscape)
				pervent_first_load_back = 0;
			else
				pervent_first_load_back = -1;
    }
    
    public boolean hasInstalledPackage(String packageName)
	{
	    // Scans every installed package reported with flags 0; a null or empty name never matches,
	    // so the result is false.
	    List<PackageInfo> packages= getPackageManager().getInstalledPackages(0);
	    if(packages != null)
	    {
	    	for(int i = 0;i < packages.size();i++)
	    	{
	    		PackageInfo packageInfo = (PackageInfo)packages.get(i);
	    		if(packageName != null && !"".equals(packageName) && packageName.equals(packageInfo.packageName))
	    		{
	    			return true;
	    		}
	    	}	
	    }
	    return false;
	}

    private void push_to_streetview(String lpt_x,String lpt_y)
	{		
		Intent intent = new Intent(SearchableActivity.this, StreetView_Activity.class);
		intent.putExtra("x",lpt_x);
		intent.putExtra("y", lpt_y);
		startActivity(intent);
	}
    
    /**
     * Clears only the coordinates and zoom before closing; name, type and georef keep their
     * values.
     */
    private void perform_back()
    {
    	MapClient_Setting.SearchableActivity_X = 0;
    	MapClient_Setting.SearchableActivity_Y = 0;
    	MapClient_Setting.SearchableActivity_Z = 0;
    	
    	finish();
    }
    
    @Override
    public  boolean onKeyDown(int keyCode, KeyEvent event)
	{
    	// Returns false for every key: Back closes the screen through perform_back, the search key
    	// submits, and Home and Enter are left alone here, since Enter is handled by the edit
    	// box's key listener.
    	switch(keyCode)
    	{
    		case KeyEvent.KEYCODE_BACK:  
    		    perform_back(); 
		    break;
    		
    		case KeyEvent.KEYCODE_SEARCH:
		        performSearch();
		    break;
		    case KeyEvent.KEYCODE_HOME:
		    break;	        
		    case KeyEvent.KEYCODE_ENTER:
		    break;	    
    	}
		return false;
	}
}
