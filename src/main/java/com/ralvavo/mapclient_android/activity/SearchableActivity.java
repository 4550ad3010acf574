/*
 * Fills a list view from server XML feeds. The feed is chosen by the current map category and by
 * whether the user has submitted a query. Every text change, submit or initial load goes through
 * getDataFromServer, which bumps lastSearchID and posts a message delayed by 500 ms.
 * DelayCallHandler calls getXML only for the newest ID, so a burst of keystrokes produces one
 * request. getXML passes a tag string to XMLAsync_download, and XMLDownloaded switches on the same
 * tags to store the parsed list in its field and build an adapter. A tap on a row then reads those
 * stored lists by position, and either writes the pick into static MapClient_Setting fields and
 * finishes, runs a refined search, or opens a detail activity.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.ListViewAdapter_Gbus;
import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.TextAndID;
import com.ralvavo.mapclient_android.gbus.GbusAItem;
import com.ralvavo.mapclient_android.gi.GiAItem;
import com.ralvavo.mapclient_android.listof.ListOfSearchHotpot;
import com.ralvavo.mapclient_android.listof.ListOfSearchHotpotGi;
import com.ralvavo.mapclient_android.listof.ListOfSearchHotpotGlist;
import com.ralvavo.mapclient_android.listof.ListOfSearchHotpotGlistcis;
import com.ralvavo.mapclient_android.listof.ListOfSearchHotpotGtran;
import com.ralvavo.mapclient_android.listof.ListOfSearchResult;
import com.ralvavo.mapclient_android.listof.ListOfSearchResultGi;
import com.ralvavo.mapclient_android.listof.ListOfSearchSuggest;
import com.ralvavo.mapclient_android.listof.ListOfSearchSuggestGi;
import com.ralvavo.mapclient_android.listof.ListOfSearchSuggestOrResultGbus;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

import java.net.URLEncoder;
import java.util.List;

public class SearchableActivity extends Activity implements XMLDownloadInterface{
	
	// TopBar
	private EditText topbarEditText1 = null;
	
	/**
	 * Display strings for the adapter, reallocated on every non-empty response, with one slot per
	 * parsed entry so row positions line up with the stored list.
	 */
	private String []names = null;
	/**
	 * Looked up in onCreate under both layouts, before the item click listener is attached;
	 * XMLDownloaded still checks it for null before touching it.
	 */
	private ListView listview1 = null;
	
	/**
	 * Created once in onCreate before the first getDataFromServer call, so the delayed getXML can
	 * rely on it being set.
	 */
	private XMLAsync xmlAsync = null;
	
	/**
	 * Each of these list fields keeps the last parsed response of its kind. The item click
	 * listener maps a tapped position into them, so they are assigned in XMLDownloaded even when
	 * the response turns out to be empty.
	 */
	private ListOfSearchSuggest listOfSearchSuggest = null;
	private ListOfSearchResult listOfSearchResult = null;
	
	private ListOfSearchSuggestGi listOfSearchSuggestGi = null;
	private ListOfSearchResultGi listOfSearchResultGi = null;
	
	private ListOfSearchSuggestOrResultGbus listOfSearchSuggestOrResultGbus = null;
	
	/**
	 * Holds the hot spot list for the maponly category, used when the search box is blank and no
	 * submit has happened.
	 */
	private ListOfSearchHotpot listOfSearchHotpot = null;
	
	/**
	 * The glist, glistcis, gtran and gi hot spot lists are each shown and clicked only while the
	 * matching category is current.
	 */
	private ListOfSearchHotpotGlist listOfSearchHotpotGlist = null;
	private ListOfSearchHotpotGlistcis listOfSearchHotpotGlistcis = null;
	private ListOfSearchHotpotGtran listOfSearchHotpotGtran = null;
	private ListOfSearchHotpotGi listOfSearchHotpotGi = null;
	
	/**
	 * Identifies the newest pending request; only a delayed message carrying this exact value
	 * reaches getXML. It counts 1, 2, … 10000, then wraps to 0.
	 */
	private int lastSearchID = 0;
	
	/**
	 * False while the list shows hot spots or typing suggestions, true after an explicit submit or
	 * after a suggestion is turned into a query. Every text change and any exception in
	 * XMLDownloaded set it back to false.
	 */
	private boolean IsSearchBoxSearched = false;
	
	/**
	 * Records the last string handed to getDataFromServer, including null, whether or not a
	 * request was posted for it.
	 */
	private String lastSearchStringToServer = "";
	
	/**
	 * Set to 0 or -1 by set_prevent_first_load_back, depending on the keyboard and orientation
	 * settings.
	 */
	private int pervent_first_load_back = 0;
	
	/**
	 * Public flag that becomes true on the first onResume; nothing in this class sets it back to
	 * false.
	 */
	public boolean onCreated = false;
	
	/**
	 * Only records that the activity has been resumed at least once, after the superclass has run.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
		onCreated = true;
		
	}
	
    /**
     * Shows the trimmed text as a short toast; every diagnostic call site in this class guards it
     * with MapClient_Setting.map_test.
     */
    public void displayText(String t){
    	
    	Toast.makeText(SearchableActivity.this, t.trim(), Toast.LENGTH_SHORT).show(); 
    	
    }
	
	/**
	 * Explicit submit, reached from the Enter key, the IME search action, the hardware search key
	 * and the voice launch in onCreate. A blank or whitespace-only box only refreshes
	 * pervent_first_load_back and sends nothing. Otherwise it goes through the same delayed path
	 * as typing, but with the submit flag set, so getXML picks a result feed.
	 */
	public void performSearch() {
		
		set_prevent_first_load_back();
		
		if (topbarEditText1 != null && !topbarEditText1.getText().toString().trim().equals("")) {
			
    		// Hides the soft keyboard using the edit text's window token; flag 0 requests no
    		// special behaviour.
    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	    imm.hideSoftInputFromWindow(topbarEditText1.getWindowToken(), 0);
    	    
    	    // Must be set before getDataFromServer: it makes that method show the Please Wait row
    	    // at once and makes getXML choose the result feed 500 ms later. If the text changes
    	    // inside that window, onTextChanged resets it and a suggestion feed is used instead.
    	    IsSearchBoxSearched = true;
    	    
			getDataFromServer(topbarEditText1.getText().toString());
			
		}
		
	}
	
	/**
	 * Receives the delayed messages posted by getDataFromServer. Those are posted from UI
	 * callbacks, so each handler binds to the caller's looper and getXML runs on that thread. Its
	 * job is the stale-request check on the message's ID.
	 */
	class DelayCallHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			
			// getDataFromServer posts arg1 = 0 only, and the object is always a TextAndID.
			if (msg.arg1 == 0) {
				
				TextAndID tai = (TextAndID)msg.obj;
				
				// The ID travels as a decimal string and is parsed back. Example: typing "abc"
				// quickly posts IDs 5, 6 and 7. When messages 5 and 6 fire, lastSearchID is
				// already 7, so only message 7 calls getXML, with "abc".
				if (Integer.parseInt(tai.ID) == lastSearchID) {
					
					// Request-building failures are swallowed here and surface only as a toast in
					// test mode.
					try {
				    	
				    	getXML(tai.Text.trim());
				    	
				    }
				    
				    catch (Exception err) {

				    	if (MapClient_Setting.map_test == true) {
					    	
					    	displayText("get Search Exception...");
					    	
				    	}
				    	
				    }
					
				}
				
			}
			
		}
		
	}
	
    /**
     * Queues a request for s after a 500 ms delay rather than fetching at once, so getXML only
     * runs for the latest call. A null s posts nothing but is still recorded in
     * lastSearchStringToServer. Each call creates its own handler, and staleness is decided only
     * by lastSearchID.
     */
    public void  getDataFromServer(String s) {
    	
    	if (s != null) {
    		
    		if ( IsSearchBoxSearched == true ) {
    		
	        	// In submit mode, replaces the list at once with one Please Wait row under a
	        	// Loading header. The int array and string array slots are the same pair that
	        	// other calls fill with a row count and a section title.
	        	listview1.setAdapter(new ListViewAdapter_Template1(this,
	        			new String[] { getString(R.string.MapClient_PleaseWait) }, "OneText", null, null, null, null, null, new int[] { 1 }, new String[] { getString(R.string.MapClient_Loading) }, null, null, null, null, null, null));
	        	
    	    }
    		
    		// A fresh handler per call; older handlers' pending messages still fire but are
    		// filtered out by the ID check.
    		DelayCallHandler delayCallHandler = new DelayCallHandler();
        	
        	Message msg = new Message();
        	
        	// Increment first, then wrap: 10000 becomes 10001, which exceeds the limit and resets
        	// to 0. IDs therefore stay in 0..10000.
        	lastSearchID++;
        	
        	if (lastSearchID > 10000) {
        		
        		lastSearchID = 0;
        		
        	}
            
    		// The text is trimmed here, and again in the handler, so whitespace-only input reaches
    		// getXML as "".
    		TextAndID tai = new TextAndID(String.format("%d", lastSearchID), s.trim());
    		
    		msg.obj = tai;
        	
        	msg.arg1 = 0;
        	
        	// The 500 ms delay is the debounce window; any newer call within it supersedes this
        	// message.
        	delayCallHandler.sendMessageDelayed(msg, 500);
    		
    	}
    	
    	lastSearchStringToServer = s;
        
    }
    
    /**
     * Builds a feed URL from a format string in MapClient_Setting and starts a download tagged for
     * XMLDownloaded. The feed is chosen by category and by IsSearchBoxSearched. In non-submit mode
     * a blank query asks for hot spot statistics around the map tile centre, and a non-blank query
     * asks for suggestions. In submit mode it asks for results. glist, glistcis and gtran have
     * only the blank, non-submit case; every other combination sends nothing.
     */
    public void getXML(String s){
    	
    	try {
    		
            // Percent-encodes the query with the charset named "utf8". The blank checks below test
            // this encoded form, which is empty only when s is empty after trimming.
            String ss = URLEncoder.encode(s.trim(), "utf8");
            
            if (MapClient_Setting.mapCategory.equals("maponly")) {
            	
            	if (IsSearchBoxSearched == false) {
            		
            		if (ss.trim().equals("")) {
            		
        	    		// Hot spot feeds get the helper-computed tile X and Y, one zoom level past
        	    		// topLeftTileZ, and the client identity fields.
        	    		xmlAsync.XMLAsync_download(this, "SearchHotpot",
        	    				String.format(MapClient_Setting.SearchBox_Suggest_Search_Stat_Data_Feed,
        	    				get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ + 1,
        	    				MapClient_Setting.uniqueIdentifier,
        	    				MapClient_Setting.library, MapClient_Setting.platform,
        	    				MapClient_Setting.versionString));
        	        	
        	        }
            		
            		else {
            			
            			// In maponly suggestion and result feeds, the two slots after the query
            			// get the literal "-999".
            			xmlAsync.XMLAsync_download(this, "SearchSuggest",
    	        	    		String.format(MapClient_Setting.SearchBox_Suggest_with_x_y_Data_Feed, 
    	        	    		"maponly", ss, "-999", "-999", MapClient_Setting.uniqueIdentifier,
    	        	    		MapClient_Setting.library, MapClient_Setting.platform,
    	        	    		MapClient_Setting.versionString));
            			
            		}
            		
            	}
            	
            	else {
            		
            		// Submit mode for maponly: the result feed, tagged "SearchResult", which
            		// XMLDownloaded accepts only while the flag is still true.
            		xmlAsync.XMLAsync_download(this, "SearchResult",
            				String.format(MapClient_Setting.SearchBox_Result_Data_Feed, 
            				"maponly", ss, "-999", "-999", MapClient_Setting.uniqueIdentifier,
            				MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString));
            		
            	}
            	
            }
            
            else if (MapClient_Setting.mapCategory.equals("glist")) {
            	
            	if (IsSearchBoxSearched == false) {
            		
            		if (ss.trim().equals("")) {
                		
            			// glist, glistcis and gtran only ever request their hot spot feed; typed
            			// or submitted text sends nothing for them.
            			xmlAsync.XMLAsync_download(this, "SearchHotpotGlist",
    	        				String.format(MapClient_Setting.SearchBox_Suggest_Glist_Item_Stat_Data_Feed,
    	        				get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ + 1,
    	        				MapClient_Setting.uniqueIdentifier,
    	        				MapClient_Setting.library, MapClient_Setting.platform,
    	        				MapClient_Setting.versionString));
            	        	
            	        }
            		
            	    }
            	
                }
            
            else if (MapClient_Setting.mapCategory.equals("glistcis")) {
            	
            	if (IsSearchBoxSearched == false) {
            		
            		if (ss.trim().equals("")) {
                		
            			xmlAsync.XMLAsync_download(this, "SearchHotpotGlistcis",
    	        				String.format(MapClient_Setting.SearchBox_Suggest_Glistcis_Item_Stat_Data_Feed,
    	        				get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ + 1,
    	        				MapClient_Setting.uniqueIdentifier,
    	        				MapClient_Setting.library, MapClient_Setting.platform,
    	        				MapClient_Setting.versionString));
            	        	
            	        }
            		
            	    }
            	
                }
            
            else if (MapClient_Setting.mapCategory.equals("gtran")) {
            	
            	if (IsSearchBoxSearched == false) {
            		
            		if (ss.trim().equals("")) {
                		
            			xmlAsync.XMLAsync_download(this, "SearchHotpotGtran",
    	        				String.format(MapClient_Setting.SearchBox_Suggest_Gtran_Item_Stat_Data_Feed,
    	        				get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ + 1,
    	        				MapClient_Setting.uniqueIdentifier,
    	        				MapClient_Setting.library, MapClient_Setting.platform,
    	        				MapClient_Setting.versionString));
            	        	
            	        }
            		
            	    }
            	
                }
            
            else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
            	
            	if (IsSearchBoxSearched == false) {
            		
            		if (ss.trim().equals("")) {
                		
            			// The gi hot spot feed also carries the category itself, since several
            			// categories pass check_giCategory.
            			xmlAsync.XMLAsync_download(this, "SearchHotpotGi",
    	        				String.format(MapClient_Setting.SearchBox_Suggest_Gi_Item_Stat_Data_Feed,
    	        				get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ + 1,
    	        				MapClient_Setting.mapCategory,
    	        				MapClient_Setting.uniqueIdentifier,
    	        				MapClient_Setting.library, MapClient_Setting.platform,
    	        				MapClient_Setting.versionString));
            	        	
            	        }
            		
            		    else if (s.trim().length() <= 3) {
            		    	
            		    	// The gi suggestion and result feeds also carry the language setting,
            		    	// after the same two "-999" slots.
            		    	xmlAsync.XMLAsync_download(this, "SearchSuggestGi",
        	        	    		String.format(MapClient_Setting.GI_SearchByStringSuggest_Data_Feed, 
        	        	    		MapClient_Setting.mapCategory, ss, "-999", "-999", MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier,
        	        	    		MapClient_Setting.library, MapClient_Setting.platform,
        	        	    		MapClient_Setting.versionString));
            		    	
            		    }
            		
            	    }
            		
            		else {
            			
            			// Submit mode for gi categories fetches results for the query, whatever
            			// its length.
            			xmlAsync.XMLAsync_download(this, "SearchResultGi",
            					String.format(MapClient_Setting.GI_SearchByStringResult_Data_Feed, 
            					MapClient_Setting.mapCategory, ss, "-999", "-999", MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier,
            					MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString));
            			
            		}
            	
                }
            
            else if (MapClient_Setting.mapCategory.equals("gbus")) {
            	
            	if (IsSearchBoxSearched == false) {
            		
            		if (ss.trim().equals("")) {
                		
            			// The gbus hot spot tag is spelled "SearchHotspotGbus", and XMLDownloaded
            			// matches that exact spelling.
            			xmlAsync.XMLAsync_download(this, "SearchHotspotGbus",
    	        				String.format(MapClient_Setting.SearchBox_Suggest_Gbus_Item_Stat_Data_Feed,
    	        				get_neededTileX_according_to_map_template_type(), get_neededTileY_according_to_map_template_type(), MapClient_Setting.topLeftTileZ + 1,
    	        				MapClient_Setting.uniqueIdentifier,
    	        				MapClient_Setting.library, MapClient_Setting.platform,
    	        				MapClient_Setting.versionString));
            	        	
            	        }
            		
            		    else if (s.trim().length() <= 3) {
            		    	
            		    	// Bus route feeds take the query and language only, with no "-999"
            		    	// slots and no tile position.
            		    	xmlAsync.XMLAsync_download(this, "SearchSuggestGbus",
        	        	    		String.format(MapClient_Setting.Bus_RouteInfo_Suggest_Data_Feed, 
        	        	    		ss, MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier,
        	        	    		MapClient_Setting.library, MapClient_Setting.platform,
        	        	    		MapClient_Setting.versionString));
            		    	
            		    }
            		
            	    }
            		
            		else {
            			
            			xmlAsync.XMLAsync_download(this, "SearchResultGbus",
            					String.format(MapClient_Setting.Bus_RouteInfo_Result_Data_Feed, 
            					ss, MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier,
            					MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString));
            			
            		}
            	
                }
            
    	}
    	
    	catch (Exception err) {

    		if (MapClient_Setting.map_test == true) {
		    	
		    	displayText("getXML: exception...");
		    	
	    	}
    		
    	}
    	
    }
    
    /**
     * Download callback. It ignores a null list view, a null object, or an object equal to "NO".
     * It then dispatches on category, submit flag and tag, so a response whose tag does not fit
     * the current mode is dropped. For example, a late suggestion response that arrives after a
     * submit is not shown. Any exception, including a failed cast, lands in the catch block, which
     * returns to suggestion mode and hides the list.
     */
    @Override
    public void XMLDownloaded(Object o, String xmlCat){
    	
    	try {
    		
        	if (listview1 != null && o != null && o.equals("NO") == false) {
        		
        		if (MapClient_Setting.mapCategory.equals("maponly")) {
        			
        			if (IsSearchBoxSearched == false) {
        				
        				if (xmlCat.equals("SearchHotpot") == true) {
        					
        					// Stored before the emptiness check so the click listener always maps
        					// positions against the newest hot spot response.
        					listOfSearchHotpot = (ListOfSearchHotpot)o;
        					
        					if (listOfSearchHotpot != null && listOfSearchHotpot.list != null &&
        							listOfSearchHotpot.list.size() > 0) {
        						
        						// One display name per entry, in list order, so row i maps back to
        						// list entry i on click.
        						names = new String[listOfSearchHotpot.list.size()];
            					
	                        	for (int i = 0; i < listOfSearchHotpot.list.size(); i++) {
	                    			
	                        		names[i] = listOfSearchHotpot.list.get(i).displayname;
	                    			
	                    		}
	                        	
	                        	listview1.setVisibility(View.VISIBLE);
	                        	// Hot spot rows, with the total count and a header that has a
	                        	// leading space.
	                        	listview1.setAdapter(new ListViewAdapter_Template1(this,
	                        			names, "SearchHotpot", 
	                        			null, 
	                                    null, 
	                                    null, 
	                                    null, 
	                                    null, 
	                                    new int[] { listOfSearchHotpot.list.size() }, 
	                                    new String[] { String.format(" %s", this.getResources().getString(R.string.MapClient_Hotpot)) }, 
	                        			null, 
	                        			null, 
	                        			null, 
	                        			null, 
	                        			null, 
	                        			null));
	                        	
        					}
        					
        					else {
        						
        						// An empty maponly hot spot response hides the list rather than
        						// showing No Record.
        						listview1.setVisibility(View.INVISIBLE);
        						
        					}
        					
        				}
        				
        				else {
        					
                			if (xmlCat.equals("SearchSuggest") == true) {
            					
            					// Reached only for the "SearchSuggest" tag in non-submit mode;
            					// other tags fall through without changing the list.
            					listOfSearchSuggest = (ListOfSearchSuggest)o;
            					
            					if (listOfSearchSuggest != null && listOfSearchSuggest.list != null &&
            							listOfSearchSuggest.list.size() > 0) {
            						
            						if (MapClient_Setting.map_test == true) {
        						    	
        						    	displayText(
        						    	String.format("XMLDownloaded: %s, xmlCat: %s, size():%d",
        						    	"listOfSearchSuggest != null", xmlCat, listOfSearchSuggest.list.size()));
        						    	
        					    	}
            						
            						names = new String[listOfSearchSuggest.list.size()];
                					
	                            	for (int i = 0; i < listOfSearchSuggest.list.size(); i++) {
	                        			
	                            		// A null display name becomes "" so the array keeps one
	                            		// slot per entry and positions stay aligned.
	                            		if (listOfSearchSuggest.list.get(i).displayname != null) {
	                                	    
	                            			names[i] = listOfSearchSuggest.list.get(i).displayname;
	                            			
	                            		}
	                            		
	                            		else {
	                            			
	                            			names[i] = "";
	                            			
	                            		}
	                        			
	                        		}
	                            	
	                            	// Only the first entry is checked: if its display name is
	                            	// null, the whole suggestion list is hidden, even if later
	                            	// entries have names.
	                            	if (listOfSearchSuggest.list.get(0).displayname == null) {
	                            		
	                            		listview1.setVisibility(View.INVISIBLE);
	                            		
	                            	}
	                            	
	                            	else {
	                            	
		                            	listview1.setVisibility(View.VISIBLE);
		                            	listview1.setAdapter(new ListViewAdapter_Template1(this,
		                            			names, "SearchSuggest", 
		                            			null, 
		                                        null, 
		                                        null, 
		                                        null, 
		                                        null, 
		                                        new int[] { listOfSearchSuggest.list.size() }, 
		                                        new String[] { String.format(" %s", this.getResources().getString(R.string.MapClient_SuggestSearch)) }, 
		                            			null, 
		                            			null, 
		                            			null, 
		                            			null, 
		                            			null, 
		                            			null));
	                            	
	                            	}
            					
                			    }
                			
        					}
        					
        				}
        				
        			}
        			
        			else {
        				
        				if (IsSearchBoxSearched == true) {
        					
        					if (xmlCat.equals("SearchResult") == true) {
            					
        						// Accepted only while the submit flag is still true; a text change
        						// before arrival would already have reset it.
        						listOfSearchResult = (ListOfSearchResult)o;
        						
        						if (listOfSearchResult != null && listOfSearchResult.list != null &&
           								 listOfSearchResult.list.size() > 0) {
        							
        							if (MapClient_Setting.map_test == true) {
        						    	
        						    	displayText(
        						    	String.format("XMLDownloaded: %s, xmlCat: %s, size(): %d",
        						    	"listOfSearchResult != null", xmlCat, listOfSearchResult.list.size()));
        						    	
        					    	}
        							
        							// The names array is sized to match but not filled; the parsed
        							// result object goes to the adapter in the third slot instead.
        							names = new String[listOfSearchResult.list.size()];
                					
	                            	listview1.setVisibility(View.VISIBLE);
	                            	listview1.setAdapter(new ListViewAdapter_Template1(this,
	                            			names, "SearchResult", 
	                            			listOfSearchResult, 
	                                        null, 
	                                        null, 
	                                        null, 
	                                        null, 
	                                        new int[] { listOfSearchResult.list.size() }, 
	                                        new String[] { String.format(" %s", this.getResources().getString(R.string.MapClient_SearchResult)) }, 
	                            			null, 
	                            			null, 
	                            			null, 
	                            			null, 
	                            			null, 
	                            			null));
	                            	
        						}
        						
        						else {
        							
        							// An empty result shows a single No Record row. The stored
        							// list is empty, so the click listener ignores taps on that
        							// row.
        							listview1.setVisibility(View.VISIBLE);
        							listview1.setAdapter(new ListViewAdapter_Template1(this,
        									new String[] { getString(R.string.MapClient_NoRecord) }, 
        									"OneText", null, null, null, null, null, null, null, null, null, null, null, null, null));
        							
        							// Reapplies the configured soft-input mode after an empty
        							// result.
        							checkShowKeyBoard();
        							
        						}
            					
                			}
        					
        				}
        				
        			}
        			
        			
        		}
        		
        		else if (MapClient_Setting.mapCategory.equals("glist")) {
        			
        			// glist has no submit-mode split; only its hot spot tag is accepted, and an
        			// empty response shows No Record rather than hiding the list.
        			if (xmlCat.equals("SearchHotpotGlist") == true) {
        				
        				listOfSearchHotpotGlist = (ListOfSearchHotpotGlist)o;
        				
        				if (listOfSearchHotpotGlist != null && listOfSearchHotpotGlist.list != null &&
    							listOfSearchHotpotGlist.list.size() > 0) {
    						
    						names = new String[listOfSearchHotpotGlist.list.size()];
        					
                        	for (int i = 0; i < listOfSearchHotpotGlist.list.size(); i++) {
                    			
                        		names[i] = listOfSearchHotpotGlist.list.get(i).displayname;
                    			
                    		}
                        	
                        	listview1.setVisibility(View.VISIBLE);
                        	listview1.setAdapter(new ListViewAdapter_Template1(this,
                        			names, "SearchHotpotGlist", 
                        			null, 
                                    null, 
                                    null, 
                                    null, 
                                    null, 
                                    new int[] { listOfSearchHotpotGlist.list.size() }, 
                                    new String[] { getResources().getString(R.string.MapClient_Near_glist) }, 
                        			null, 
                        			null, 
                        			null, 
                        			null, 
                        			null, 
                        			null));
                        	
    					}
            			
            			else {
            				
            				listview1.setVisibility(View.VISIBLE);
        					listview1.setAdapter(new ListViewAdapter_Template1(this,
        							new String[] { getString(R.string.MapClient_NoRecord) }, 
        							"OneText", null, null, null, null, null, null, null, null, null, null, null, null, null));
        					
            			}
            			
                	}
                
        			
        		}
        		
        		else if (MapClient_Setting.mapCategory.equals("glistcis")) {
        			
        			if (xmlCat.equals("SearchHotpotGlistcis") == true) {
        				
        				// Same handling as glist, but with its own list field and tag; the header
        				// reuses the glist Near string.
        				listOfSearchHotpotGlistcis = (ListOfSearchHotpotGlistcis)o;
        				
        				if (listOfSearchHotpotGlistcis != null && listOfSearchHotpotGlistcis.list != null &&
    							listOfSearchHotpotGlistcis.list.size() > 0) {
    						
    						names = new String[listOfSearchHotpotGlistcis.list.size()];
        					
                        	for (int i = 0; i < listOfSearchHotpotGlistcis.list.size(); i++) {
                    			
                        		names[i] = listOfSearchHotpotGlistcis.list.get(i).displayname;
                    			
                    		}
                        	
                        	listview1.setVisibility(View.VISIBLE);
                        	listview1.setAdapter(new ListViewAdapter_Template1(this,
                        			names, "SearchHotpotGlistcis", 
                        			null, 
                                    null, 
                                    null, 
                                    null, 
                                    null, 
                                    new int[] { listOfSearchHotpotGlistcis.list.size() }, 
                                    new String[] { getResources().getString(R.string.MapClient_Near_glist) }, 
                        			null, 
                        			null, 
                        			null, 
                        			null, 
                        			null, 
                        			null));
                        	
    					}
            			
            			else {
            				
            				listview1.setVisibility(View.VISIBLE);
        					listview1.setAdapter(new ListViewAdapter_Template1(this,
        							new String[] { getString(R.string.MapClient_NoRecord) }, 
        							"OneText", null, null, null, null, null, null, null, null, null, null, null, null, null));
        					
            			}
            			
                	}
                
        			
        		}
        		
        		else if (MapClient_Setting.mapCategory.equals("gtran")) {
        			
        			if (xmlCat.equals("SearchHotpotGtran") == true) {
        				
        				// Same handling as glist for the gtran hot spot list, with the Near gtran
        				// header.
        				listOfSearchHotpotGtran = (ListOfSearchHotpotGtran)o;
        				
        				if (listOfSearchHotpotGtran != null && listOfSearchHotpotGtran.list != null &&
    							listOfSearchHotpotGtran.list.size() > 0) {
    						
    						names = new String[listOfSearchHotpotGtran.list.size()];
        					
                        	for (int i = 0; i < listOfSearchHotpotGtran.list.size(); i++) {
                    			
                        		names[i] = listOfSearchHotpotGtran.list.get(i).displayname;
                    			
                    		}
                        	
                        	listview1.setVisibility(View.VISIBLE);
                        	listview1.setAdapter(new ListViewAdapter_Template1(this,
                        			names, "SearchHotpotGtran", 
                        			null, 
                                    null, 
                                    null, 
                                    null, 
                                    null, 
                                    new int[] { listOfSearchHotpotGtran.list.size() }, 
                                    new String[] { getResources().getString(R.string.MapClient_Near_gtran) }, 
                        			null, 
                        			null, 
                        			null, 
                        			null, 
                        			null, 
                        			null));
    						
    					}
            			
            			else {
            				
            				listview1.setVisibility(View.VISIBLE);
        					listview1.setAdapter(new ListViewAdapter_Template1(this,
        							new String[] { getString(R.string.MapClient_NoRecord) }, 
        							"OneText", null, null, null, null, null, null, null, null, null, null, null, null, null));
        					
            			}
            			
                	}

        			
        		}
        		
        		else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
        			
        			if (IsSearchBoxSearched == false) {
        				
        				if (xmlCat.equals("SearchHotpotGi") == true) {
        					
        					// gi entries supply their label through namec rather than displayname.
        					listOfSearchHotpotGi = (ListOfSearchHotpotGi)o;
        					
        					if (listOfSearchHotpotGi != null && listOfSearchHotpotGi.list != null &&
        							listOfSearchHotpotGi.list.size() > 0) {
        						
        						names = new String[listOfSearchHotpotGi.list.size()];
            					
	                        	for (int i = 0; i < listOfSearchHotpotGi.list.size(); i++) {
	                    			
	                        		names[i] = listOfSearchHotpotGi.list.get(i).namec;
	                    			
	                    		}
	                        	
	                        	listview1.setVisibility(View.VISIBLE);
	                        	listview1.setAdapter(new ListViewAdapter_Template1(this,
	                        			names, "SearchHotpotGi", 
	                        			null, 
	                                    null, 
	                                    null, 
	                                    null, 
	                                    null, 
	                                    new int[] { listOfSearchHotpotGi.list.size() }, 
	                                    new String[] { String.format(" %s%s",
	                                    this.getResources().getString(R.string.MapClient_Near_Hot),
	                                    this.getResources().getString(Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory)))) }, 
                            			null, 
                            			null, 
                            			null, 
                            			null, 
                            			null, 
                            			null));
	                        	
        					}
        					
        					else {
        						
        						listview1.setVisibility(View.INVISIBLE);
        						
        					}
        					
        				}
        				
        				else {
        					
                			if (xmlCat.equals("SearchSuggestGi") == true) {
            					
            					// Non-submit gi suggestions; an empty or missing list hides the
            					// list view.
            					listOfSearchSuggestGi = (ListOfSearchSuggestGi)o;
            					
            					if (listOfSearchSuggestGi != null && listOfSearchSuggestGi.list != null &&
            							listOfSearchSuggestGi.list.size() > 0) {
            						
            						names = new String[listOfSearchSuggestGi.list.size()];
                					
	                            	for (int i = 0; i < listOfSearchSuggestGi.list.size(); i++) {
	                        			
	                            		names[i] = listOfSearchSuggestGi.list.get(i).namec;
	                        			
	                        		}
	                            	
	                            	listview1.setVisibility(View.VISIBLE);
	                            	listview1.setAdapter(new ListViewAdapter_Template1(this,
	                            			names, "SearchSuggestGi", 
	                            			null, 
	                                        null, 
	                                        null, 
	                                        null, 
	                                        null, 
	                                        new int[] { listOfSearchSuggestGi.list.size() }, 
	                                        new String[] { String.format("%s%s%s",
	                                        this.getResources().getString(Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory))),
	                                        this.getResources().getString(R.string.MapClient_Da),
	                                        this.getResources().getString(R.string.MapClient_SuggestSearch)) },
	                            			null, 
	                            			null, 
	                            			null, 
	                            			null, 
	                            			null, 
	                            			null));
                					
                			    }
            					
            					else {
            						
            						listview1.setVisibility(View.INVISIBLE);
            						
            					}
                			
        					}
        					
        				}
        				
        			}
        			
        			else {
        				
        				if (IsSearchBoxSearched == true) {
        					
        					if (xmlCat.equals("SearchResultGi") == true) {
            					
        						// The gi result object goes in the fourth adapter slot, where
        						// maponly results use the third; names is again sized but left
        						// unfilled.
        						listOfSearchResultGi = (ListOfSearchResultGi)o;
        						
        						if (listOfSearchResultGi != null && listOfSearchResultGi.list != null &&
           								 listOfSearchResultGi.list.size() > 0) {
        							
        							names = new String[listOfSearchResultGi.list.size()];
                					
	                            	listview1.setVisibility(View.VISIBLE);
	                            	listview1.setAdapter(new ListViewAdapter_Template1(this,
	                            			names, "SearchResultGi", 
	                            			null, 
	                            			listOfSearchResultGi, 
	                                        null, 
	                                        null, 
	                                        null, 
	                                        new int[] { listOfSearchResultGi.list.size() }, 
	                                        new String[] { String.format(" %s", this.getResources().getString(R.string.MapClient_SearchResult)) }, 
	                            			null, 
	                            			null, 
	                            			null, 
	                            			null, 
	                            			null, 
	                            			null));
	                            	
        						}
        						
        						else {
        							
        							listview1.setVisibility(View.VISIBLE);
        							listview1.setAdapter(new ListViewAdapter_Template1(this,
        									new String[] { getString(R.string.MapClient_NoRecord) }, 
        									"OneText", null, null, null, null, null, null, null, null, null, null, null, null, null));
        							
        							// Same empty-result handling as maponly: a No Record row plus
        							// the keyboard mode.
        							checkShowKeyBoard();
        							
        						}
            					
                			}
        					
        				}
        				
        			}
        			
        			
        		}
        		
        		else if (MapClient_Setting.mapCategory.equals("gbus")) {
        			
        			// All three gbus tags share one parsed type, and rows are labelled by route
        			// number. The submit flag decides the header, and an empty list falls to the
        			// else below.
        			if (xmlCat.equals("SearchHotspotGbus") == true ||
        			    xmlCat.equals("SearchSuggestGbus") == true ||
        			    xmlCat.equals("SearchResultGbus") == true) {
        				
        				listOfSearchSuggestOrResultGbus = (ListOfSearchSuggestOrResultGbus)o;
        				
        				if (listOfSearchSuggestOrResultGbus != null && listOfSearchSuggestOrResultGbus.list != null &&
    							listOfSearchSuggestOrResultGbus.list.size() > 0) {
        					
        					names = new String[listOfSearchSuggestOrResultGbus.list.size()];
        					
                        	for (int i = 0; i < listOfSearchSuggestOrResultGbus.list.size(); i++) {
                    			
                        		names[i] = listOfSearchSuggestOrResultGbus.list.get(i).route_no;
                    			
                    		}
                        	
                        	// In non-submit mode the tag picks the header (Near gbus or Bus
                        	// Route); in submit mode the header is Search Result, whichever of the
                        	// three tags arrived.
                        	if (IsSearchBoxSearched == false) {
                        		
                        		if (xmlCat.equals("SearchHotspotGbus") == true) {
                        			
                        			listview1.setVisibility(View.VISIBLE);
        		                	listview1.setAdapter(new ListViewAdapter_Gbus(
        		                	this,
        		                	names,
        		                	listOfSearchSuggestOrResultGbus,
        		                	new int[] { listOfSearchSuggestOrResultGbus.list.size() },
    									new String[] { String.format(" %s", getResources().getString(R.string.MapClient_Near_gbus)) }));
        		                	
                        		}
                        		
                        		else if (xmlCat.equals("SearchSuggestGbus") == true) {
                        			
                        			listview1.setVisibility(View.VISIBLE);
        		                	listview1.setAdapter(new ListViewAdapter_Gbus(
        		                	this,
        		                	names,
        		                	listOfSearchSuggestOrResultGbus,
        		                	new int[] { listOfSearchSuggestOrResultGbus.list.size() },
    									new String[] { String.format(" %s", getResources().getString(R.string.MapClient_BusRoute)) }));
        		                	
                        		}
                        		
                        	}
                        	
                        	else {
                        		
                        		listview1.setVisibility(View.VISIBLE);
		                    	listview1.setAdapter(new ListViewAdapter_Gbus(
		                    	this,
		                    	names,
		                    	listOfSearchSuggestOrResultGbus,
		                    	new int[] { listOfSearchSuggestOrResultGbus.list.size() },
									new String[] { String.format(" %s", getResources().getString(R.string.MapClient_SearchResult)) }));
                        		
                        	}

        				}
        				
        				else {
        					
        					// An empty gbus response shows No Record plus the keyboard mode after
        					// a submit; otherwise it shows one blank row.
        					if (IsSearchBoxSearched == true) {
        						
        						listview1.setVisibility(View.VISIBLE);
    							listview1.setAdapter(new ListViewAdapter_Template1(this,
    									new String[] { getString(R.string.MapClient_NoRecord) }, 
    									"OneText", null, null, null, null, null, null, null, null, null, null, null, null, null));
    							
    							checkShowKeyBoard();
    							
        					}
        					
        					else {
        						
        						listview1.setVisibility(View.VISIBLE);
    							listview1.setAdapter(new ListViewAdapter_Template1(this,
    									new String[] { "" }, 
    									"OneText", null, null, null, null, null, null, null, null, null, null, null, null, null));
    							
        					}
        					
        				}
        				
        			}
        			
        			
        		}
        		
        	}
    		
    	}
    	
    	catch (Exception err) {
    		
    		// Any failure while building the list returns to suggestion mode, so the next getXML
    		// call will not pick a result feed.
    		IsSearchBoxSearched = false;
    		
    		// The nested try keeps a failing toast or visibility change from escaping the
    		// callback.
    		try {
    			
    			if (MapClient_Setting.map_test == true) {
			    	
			    	displayText("SearchableActivity exception");
			    	
		    	}
    			
    			if (listview1 != null) {
    				
    				listview1.setVisibility(View.INVISIBLE);
    				
    			}
    			
    		}
    		
    		catch (Exception err2) {
    			
    		}
    		
    	}
    	
    }
    
    // template types: 3 -> offset 0, 7 -> offset 2, 9 -> offset 3, any other -> offset 1
    private int get_neededTileX_according_to_map_template_type() {
    	
		// Example: topLeftTileX 100 gives 102 with template type 7, and 101 with a type not
		// listed.
		int tmp;
    	
    	if (MapClient_Setting.getTemplateType() == 3) {
    		
    		tmp = MapClient_Setting.topLeftTileX;
    		
    	}
    	
    	else if (MapClient_Setting.getTemplateType() == 7) {
    		
    		tmp = MapClient_Setting.topLeftTileX + 2;
    		
    	}
    	
    	else if (MapClient_Setting.getTemplateType() == 9) {
    		
    		tmp = MapClient_Setting.topLeftTileX + 3;
    		
    	}
    	
    	else {
    		
    		tmp = MapClient_Setting.topLeftTileX + 1;
    		
    	}
    	
    	return tmp;
    	
    }
    
    /**
     * Uses the same per-template offsets as the X helper. Template 9 with top-left tile (40, 60)
     * therefore sends (43, 63) to the hot spot feeds.
     */
    private int get_neededTileY_according_to_map_template_type() {
    	
		int tmp;
    	
    	if (MapClient_Setting.getTemplateType() == 3) {
    		
    		tmp = MapClient_Setting.topLeftTileY;
    		
    	}
    	
    	else if (MapClient_Setting.getTemplateType() == 7) {
    		
    		tmp = MapClient_Setting.topLeftTileY + 2;
    		
    	}
    	
    	else if (MapClient_Setting.getTemplateType() == 9) {
    		
    		tmp = MapClient_Setting.topLeftTileY + 3;
    		
    	}
    	
    	else {
    		
    		tmp = MapClient_Setting.topLeftTileY + 1;
    		
    	}
    	
    	return tmp;
    	
    }
    
	/**
	 * Turns the searchViewKeyBoardHidden setting into an always-hidden or always-visible
	 * soft-input mode for the window. It is applied in onCreate and again after an empty result.
	 */
	private void checkShowKeyBoard() {
        
	    if ( MapClient_Setting.searchViewKeyBoardHidden == true ) {
	    	
	    	getWindow().setSoftInputMode(
	        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
	        );
	    	
	    }
    	
    	else {
    		
    		getWindow().setSoftInputMode(
    	    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
    	    );
    		
    	}
		
	}
    
    /**
     * Chooses the layout: hotspotonly for categories without search, otherwise search. onCreate
     * looks for the edit text only with the search layout, which is why every use of
     * topbarEditText1 outside that branch is null-checked.
     */
    public int getWhichView() {
    	
    	if (MapClient_Setting.IsCurrentCategoryHaveSearch() == false) {
			
			return R.layout.hotspotonly;
			
		}
		
		else {
			
			return R.layout.search;
			
		}
    	
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only a successful result for request code 1234 is handled. Setting the first recognized
    	// phrase as the text fires the TextWatcher, which starts a suggestion fetch.
    	if (requestCode == 1234 && resultCode == RESULT_OK) {
    		
            //handle speech result
    		if (data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).size() > 0) { 
    			
    		    topbarEditText1.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
            
    		}
            
    	}
    	
    }
    
	/**
	 * Setup order matters. The layout is set first. xmlAsync is created before any
	 * getDataFromServer call. listview1 is assigned in both branches before the item click
	 * listener is attached at the end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(getWhichView());
		
		((TextView)findViewById(R.id.topbarTextView1)).setText(R.string.MapClient_MapCategory_gsearch);
        
        ((ImageView)findViewById(R.id.left_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	// This back arrow goes through onBackPressed and does not run perform_back, unlike
            	// the hardware back key handled in onKeyDown.
            	onBackPressed();
            	
            }
        });
		
		if (xmlAsync == null) {
			
			xmlAsync = new XMLAsync();
			
		}
		
		if (MapClient_Setting.IsCurrentCategoryHaveSearch() == false) {
			
			// The title is swapped to a category-specific string only when that resource exists,
			// which getResourceID reports by returning something other than -1.
			if (Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory)) != -1) {
				
			    ((TextView)findViewById(R.id.topbarTextView1)).setText(Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory)));
			    
			}
			
			// This layout has no search box, so the keyboard is kept hidden.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			listview1 = (ListView)findViewById(R.id.listview1);
	    	
		}
		
		else { 
			
		    // 有search field
			
			topbarEditText1 = (EditText)findViewById(R.id.topbarEditText);
			
			// Always returns false, so touches on the box keep their default handling.
			topbarEditText1.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event)  {
					
					if (topbarEditText1.getCompoundDrawables()[2] != null) {
						
						event.getAction();
						
					}
					
					return false;
					
				}
				
			});
		    
			// Only the Enter key's down event submits and is consumed; the up event and all other
			// keys pass through.
			topbarEditText1.setOnKeyListener(new View.OnKeyListener() {
				
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		        	
		        	if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
		        		
		        		performSearch();
		        		
		                return true;
		                
		            }
		        	
		            return false;
		        	
		        }
		        
		    });
			
			// The watcher is attached after focus is requested and before any setText in this
			// class, so later programmatic text changes also trigger fetches.
			topbarEditText1.requestFocus();			
			topbarEditText1.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				// Every edit switches back to suggestion mode before posting, so a submit that is
				// still pending loses to the newer ID. The untrimmed text is passed on;
				// getDataFromServer does the trimming.
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					Log.d("20131011", String.format("20131011 onTextChanged %s %d %d %d %d", s, 
					s.toString().trim().length(), start, before, count));
					
					// when text changed perform similar behaviour as pressing keypad
	        		
					IsSearchBoxSearched = false;
	        		
					// Whitespace-only text such as "   " takes the blank branch and leads to the
					// hot spot feed.
					if ( s.toString().trim().length() == 0 )
						getDataFromServer(""); // send blank value is ok, cause getXML will check whether IsSearchBoxSearched is true.
					else 
						getDataFromServer(String.format("%s", s));
					
					
				}
				
			});
			
			// The IME search action submits in the same way as the Enter key.
			topbarEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				   
				
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						
						performSearch();
						
						return true; 
						
					}
					
					return false;
					
				}
				
			});
			
			// Shows the box, applies the keyboard mode, and sets a category-specific hint only
			// when that string resource exists.
			if (MapClient_Setting.IsCurrentCategoryHaveSearch() == true) {
				
				checkShowKeyBoard();
				
				topbarEditText1.setVisibility(View.VISIBLE);
				
				if (Appli.getResourceID(String.format("string/MapClient_SearchBoxText_%s", MapClient_Setting.mapCategory)) != -1) {
					
					topbarEditText1.setHint(Appli.getResourceID(String.format("string/MapClient_SearchBoxText_%s", MapClient_Setting.mapCategory)));
					
				}
				
			}
			
			
			listview1 = (ListView)findViewById(R.id.listview1);
			
		}
		
		// Both branches issue the same initial blank request, which returns the category's hot
		// spot list about 500 ms after creation; only one of them is wrapped in a try.
		if (MapClient_Setting.searchViewKeyBoardHidden == false) {
    		
	    	try {
	    		
	    		getDataFromServer(""); // send blank value is ok, cause getXML will check whether IsSearchBoxSearched is true.
	    		
	    	}
	    	
	    	catch (Exception err) {
	    		
	    	}
	    	
    	}
		
		else {
			
			getDataFromServer(""); // send blank value is ok, cause getXML will check whether IsSearchBoxSearched is true.
			
		}
		
		set_prevent_first_load_back();
		
		// Voice launch from the main page. setText fires onTextChanged, which posts ID n in
		// suggestion mode. performSearch then sets the submit flag and posts n+1, so only n+1 runs
		// and the result feed is fetched.
		if (topbarEditText1 != null && MapClient_Setting.SearchableActivity_Type != null &&
		MapClient_Setting.SearchableActivity_Type.equals("MainPageVoiceSearch")) {
			
			topbarEditText1.setText(MapClient_Setting.SearchacleActivity_MainVoiceCall);
	    	
	    	performSearch();
			
		}
		
		// Maps a tapped row back to the stored list for the current category and mode. Parse
		// errors and out-of-range positions fall into the catch block at the end, which clears the
		// selection and leaves.
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				try {
					
					if (MapClient_Setting.mapCategory.equals("maponly")) {
						
						// The position check makes a tap on the No Record row do nothing, since
						// the stored result list is then empty.
						if (IsSearchBoxSearched == true && listOfSearchResult != null) {
							
							if (position < listOfSearchResult.list.size()) {
								
								// The picked place is written as X and Y parsed to doubles, Z
								// parsed to an int, and the trimmed name in both name fields.
								MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchResult.list.get(position).lpt_x);
								MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchResult.list.get(position).lpt_y);
								MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchResult.list.get(position).z);
								MapClient_Setting.SearchableActivity_Name = listOfSearchResult.list.get(position).displayname.trim();
								MapClient_Setting.SearchableActivity_DisplayName = listOfSearchResult.list.get(position).displayname.trim();
								MapClient_Setting.SearchableActivity_Type = "ResultList";
								// GeoRef is written only when present; otherwise the previous
								// value is left in place.
								if ( listOfSearchResult.list.get(position).georefno != null )
									MapClient_Setting.SearchableActivity_GeoRef = listOfSearchResult.list.get(position).georefno.trim();

								// finish() does not stop this method; the next block is skipped
								// only because the submit flag is still true.
								finish();
								
							}
							
						}
						
						if (IsSearchBoxSearched == false && topbarEditText1 != null) {
							
							// A blank box means the list shows hot spots, so the row is read from
							// the hot spot list.
							if (topbarEditText1.getText().toString().trim().equals("")) {
								
								if (listOfSearchHotpot != null) {
								
									MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchHotpot.list.get(position).lpt_x);
									MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchHotpot.list.get(position).lpt_y);
									MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchHotpot.list.get(position).z);
									MapClient_Setting.SearchableActivity_Name = listOfSearchHotpot.list.get(position).displayname.trim();
									MapClient_Setting.SearchableActivity_DisplayName = listOfSearchHotpot.list.get(position).displayname.trim();
									MapClient_Setting.SearchableActivity_Type = "HotList";
									MapClient_Setting.SearchableActivity_GeoRef = listOfSearchHotpot.list.get(position).georefno;

									finish();
									
								}
								
							}
							
							else {
								
								if (listOfSearchSuggest != null && position < listOfSearchSuggest.list.size()) {
									
								    // A suggestion whose coordinates are missing or equal to -999
								    // has no place to jump to. Instead it becomes the query and is
								    // searched, in the else branch below.
								    if (listOfSearchSuggest.list.get(position).lpt_x != null &&
								    	Double.parseDouble(listOfSearchSuggest.list.get(position).lpt_x) != -999 &&
								    	listOfSearchSuggest.list.get(position).lpt_y != null &&
								    	Double.parseDouble(listOfSearchSuggest.list.get(position).lpt_y) != -999) {
								    	
								    	Log.d("", String.format("20130918 listOfSearchSuggest.list.get(arg2).lpt_x: %s", listOfSearchSuggest.list.get(position).lpt_x));
							    		
								    	MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchSuggest.list.get(position).lpt_x);
								    	MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchSuggest.list.get(position).lpt_y);
									    
									    // Clamps the zoom. Example: with map_lowest_zoom 10, a
									    // suggested z of 8 becomes 11, while a z of 12 is kept.
									    if (Integer.parseInt(listOfSearchSuggest.list.get(position).z) < MapClient_Setting.map_lowest_zoom) {
									    	
									    	MapClient_Setting.SearchableActivity_Z = MapClient_Setting.map_lowest_zoom + 1;
									    	
									    }
									    
									    else {
									    	
									    	MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchSuggest.list.get(position).z);
									    	
									    }
									    
									    MapClient_Setting.SearchableActivity_Name = listOfSearchSuggest.list.get(position).displayname.trim();
									    MapClient_Setting.SearchableActivity_DisplayName = listOfSearchSuggest.list.get(position).displayname.trim();
									    MapClient_Setting.SearchableActivity_Type = "SuggestList";
									    MapClient_Setting.SearchableActivity_GeoRef = listOfSearchSuggest.list.get(position).georefno;
									    
									    finish();
								    	
								    }
								    else {
									    
									    // Order matters. setText first fires onTextChanged, which
									    // clears the submit flag and posts ID n. Setting the flag
									    // and calling getDataFromServer afterwards posts n+1, so
									    // the result feed wins. The cursor is placed at the end of
									    // the text.
									    topbarEditText1.setText(listOfSearchSuggest.list.get(position).displayname.trim());
									    topbarEditText1.setSelection(listOfSearchSuggest.list.get(position).displayname.trim().length());
									    IsSearchBoxSearched = true;
									    
										getDataFromServer(listOfSearchSuggest.list.get(position).displayname.trim());
										
								    }
									
								}
								
							}
							
						}
						
					}
					
					else if (MapClient_Setting.mapCategory.equals("glist")) {
						
						// Hot spot picks for glist clear GeoRef instead of leaving an older value.
						if (listOfSearchHotpotGlist != null) {
						
							MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchHotpotGlist.list.get(position).lpt_x);
							MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchHotpotGlist.list.get(position).lpt_y);
							MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchHotpotGlist.list.get(position).z);
							MapClient_Setting.SearchableActivity_Name = listOfSearchHotpotGlist.list.get(position).displayname.trim();
							MapClient_Setting.SearchableActivity_DisplayName = listOfSearchHotpotGlist.list.get(position).displayname.trim();
							MapClient_Setting.SearchableActivity_Type = "HotList";
							MapClient_Setting.SearchableActivity_GeoRef = null;

							finish();
							
						}
						
			        }
			        
			        else if (MapClient_Setting.mapCategory.equals("glistcis")) {
			        	
			        	// Same pick handling as glist, but reading the glistcis list.
			        	if (listOfSearchHotpotGlistcis != null) {
							
							MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchHotpotGlistcis.list.get(position).lpt_x);
							MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchHotpotGlistcis.list.get(position).lpt_y);
							MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchHotpotGlistcis.list.get(position).z);
							MapClient_Setting.SearchableActivity_Name = listOfSearchHotpotGlistcis.list.get(position).displayname.trim();
							MapClient_Setting.SearchableActivity_DisplayName = listOfSearchHotpotGlistcis.list.get(position).displayname.trim();
							MapClient_Setting.SearchableActivity_Type = "HotList";
							MapClient_Setting.SearchableActivity_GeoRef = null;

							finish();
							
						}
			        	
			        }
			        
			        else if (MapClient_Setting.mapCategory.equals("gtran")) {
			        	
			        	// Same pick handling as glist, but reading the gtran list.
			        	if (listOfSearchHotpotGtran != null) {
							
							MapClient_Setting.SearchableActivity_X = Double.parseDouble(listOfSearchHotpotGtran.list.get(position).lpt_x);
							MapClient_Setting.SearchableActivity_Y = Double.parseDouble(listOfSearchHotpotGtran.list.get(position).lpt_y);
							MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfSearchHotpotGtran.list.get(position).z);
							MapClient_Setting.SearchableActivity_Name = listOfSearchHotpotGtran.list.get(position).displayname.trim();
							MapClient_Setting.SearchableActivity_DisplayName = listOfSearchHotpotGtran.list.get(position).displayname.trim();
							MapClient_Setting.SearchableActivity_Type = "HotList";
							MapClient_Setting.SearchableActivity_GeoRef = null;

							finish();
							
						}
			        	
			        }
			        
			        else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
			        	
			        	// gi results open a detail screen instead of returning a place. The item
			        	// and its category pass through static MapClient_Setting fields, and this
			        	// activity stays open underneath.
			        	if (IsSearchBoxSearched == true && listOfSearchResultGi != null) {
							
							if (position < listOfSearchResultGi.list.size()) {
								
								String aCat = listOfSearchResultGi.list.get(position).cat;
								String aID = listOfSearchResultGi.list.get(position).id;
								
								
								MapClient_Setting.giAItem = new GiAItem(aCat, aID);
								
								MapClient_Setting.giDetailCatmain = MapClient_Setting.mapCategory;
						        
						        // gi details page...
						        Intent intent = new Intent(SearchableActivity.this, Gi_Detail_Activity.class);
						        startActivity(intent);
								
							}
							
						}
						
						if (IsSearchBoxSearched == false && topbarEditText1 != null) {
							
							if (topbarEditText1.getText().toString().trim().equals("")) {
								
								if (listOfSearchHotpotGi != null && position < listOfSearchHotpotGi.list.size()) {
									
									String aCat = listOfSearchHotpotGi.list.get(position).cat;
									String aID = listOfSearchHotpotGi.list.get(position).id;
									
									MapClient_Setting.giAItem = new GiAItem(aCat, aID);
							        
									MapClient_Setting.giDetailCatmain = MapClient_Setting.mapCategory;
									
							        // gi details page...
							        Intent intent = new Intent(SearchableActivity.this, Gi_Detail_Activity.class);
							        startActivity(intent);
									
								}
								
							}
							
							else {
								
								// A gi suggestion with a name is searched in the same
								// setText-then-submit order as maponly suggestions.
								if (listOfSearchSuggestGi != null && position < listOfSearchSuggestGi.list.size() &&
									listOfSearchSuggestGi.list.get(position).namec != null) {
	
									topbarEditText1.setText(listOfSearchSuggestGi.list.get(position).namec.trim());
									topbarEditText1.setSelection(listOfSearchSuggestGi.list.get(position).namec.trim().length());
									IsSearchBoxSearched = true;
									
									getDataFromServer(listOfSearchSuggestGi.list.get(position).namec.trim());
									
								}
								
							}
							
						}
						
			        }
			        
			        else if (MapClient_Setting.mapCategory.equals("gbus")) {
			    		
			    		// gbus handles a tap the same way in both modes: it builds a GbusAItem
			    		// from the trimmed id and route number, with an empty middle argument, and
			    		// opens the bus detail screen.
			    		if (IsSearchBoxSearched == true && listOfSearchSuggestOrResultGbus != null) {
							
							if (position < listOfSearchSuggestOrResultGbus.list.size()) {
								
								String aID = listOfSearchSuggestOrResultGbus.list.get(position).id.trim();
								
								String aRouteNumber = listOfSearchSuggestOrResultGbus.list.get(position).route_no.trim();
								
								MapClient_Setting.gbusAItem = new GbusAItem(aID, "", aRouteNumber);
						        
						        // gbus details page...
						        Intent intent = new Intent(SearchableActivity.this, Gbus_Detail_Activity.class);
						        startActivity(intent);
								
							}
							
						}
						
						// Runs only when the submit flag is false, so one tap never opens the
						// detail screen twice.
						if (IsSearchBoxSearched == false && topbarEditText1 != null) {
							
							if (listOfSearchSuggestOrResultGbus != null && position < listOfSearchSuggestOrResultGbus.list.size()) {
								
								String aID = listOfSearchSuggestOrResultGbus.list.get(position).id.trim();
								
								String aRouteNumber = listOfSearchSuggestOrResultGbus.list.get(position).route_no.trim();
								
								MapClient_Setting.gbusAItem = new GbusAItem(aID, "", aRouteNumber);
						        
								// gbus details page...
						        Intent intent = new Intent(SearchableActivity.this, Gbus_Detail_Activity.class);
						        startActivity(intent);
								
							}
							
						}
			    		
			    	}
					
				}
				
				catch (Exception err) {
					
					// Any failure clears the picked coordinates, names and all four static detail
					// items before leaving, so no half-written selection is left behind.
					MapClient_Setting.SearchableActivity_X = 0;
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
	 * Sets pervent_first_load_back. The value is -1 when the keyboard is configured hidden or
	 * PortraitOrLandscape is false. It is 0 only when the keyboard is shown and
	 * PortraitOrLandscape is true. It runs on create and on every performSearch.
	 */
	public void set_prevent_first_load_back() {
		
		if (MapClient_Setting.searchViewKeyBoardHidden == true) {
			
			pervent_first_load_back = -1;
			
		}
		
		else {
			
			if (MapClient_Setting.PortraitOrLandscape == true) {
				
				pervent_first_load_back = 0;
				
			}
			
			else {
				
				pervent_first_load_back = -1;
				
			}
			
		}
		
	}
	 
    /**
     * Linear scan of all installed packages for an exact package-name match. It returns false for
     * a null or empty name and when the package manager returns null.
     */
    public boolean hasInstalledPackage(String installedPackageName){
    	
        PackageManager pm = getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        boolean found = false;
        
        if ( installedPackages != null ) {
            for ( int i = 0; i < installedPackages.size(); i++ ) {
                PackageInfo pi = installedPackages.get(i);
                if ( installedPackageName != null && 
                		!"".equals(installedPackageName) && 
                		installedPackageName.equals(pi.packageName) ) {
            
                    found = true;
                    break;
                	
                }
            }
        }
        
        return found;
        
    }
    
    /**
     * Opens StreetView_Activity, passing the coordinates as string extras named "x" and "y".
     */
    private void push_to_streetview(String aX, String aY) {
    	
		Intent intent;
		intent = new Intent(this, StreetView_Activity.class);
		intent.putExtra("x", aX);
		intent.putExtra("y", aY);

        startActivity(intent);
        
	}
    
    /**
     * Zeroes only X, Y and Z, leaving the name, type and GeoRef fields as they were, then closes
     * this screen.
     */
    private void perform_back() {
    	
    	MapClient_Setting.SearchableActivity_X = 0;
    	MapClient_Setting.SearchableActivity_Y = 0;
    	MapClient_Setting.SearchableActivity_Z = 0;
    	
    	finish();
    	
    }
    
    /**
     * The search key submits and the back key goes through perform_back. Every key returns false,
     * and super.onKeyDown is never called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	switch (keyCode) {
    	
    		case KeyEvent.KEYCODE_SEARCH:
    			
    			performSearch();
    		    
    		    return false;
    		     
    		case KeyEvent.KEYCODE_BACK:
    			
    			perform_back();
    			
    			return false;
    		
    	}
    	
        return false;
        
    }

}
