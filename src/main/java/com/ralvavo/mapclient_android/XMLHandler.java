/*
 * Turns a SAX stream of tabular XML into lists of item objects, with the list type and field set
 * chosen by a category string given at construction. The parser calls startElement, characters and
 * endElement in document order. A NewDataSet element creates the empty list for the category. Each
 * Table or t row element creates a new item, appends it to that list and makes it the current
 * item. The characters callback gathers an element's text, and endElement copies that text into
 * the current item's field whose name matches the closing tag. After parsing, the caller reads the
 * public list field the category selected, while the rest stay null.
 */
package com.ralvavo.mapclient_android;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One instance holds the state of a single parse: the current-item references are overwritten on
 * every row, and a list field is replaced with a fresh empty list each time a NewDataSet element
 * opens under the same category, so reusing an instance for a second document drops the first
 * document's list.
 */
public class XMLHandler extends DefaultHandler {
	
	// ===========================================================
	// Fields
	// ===========================================================
	private String elementValue = null;
	/**
	 * True from an opening tag until a tag closes. This keeps
	 * whitespace between a closing tag and the next sibling from being taken as a value.
	 */
	private Boolean elementOn = false;
	
	/**
	 * Picks, in every callback, which list is built, which row tag starts an item and which field
	 * names are read; it is compared with exact, case-sensitive string tests and is set by the
	 * one-argument constructor.
	 */
	private String xmlCategory = null;
	
	/**
	 * For all category
	 */
	public ListOfGlistAItem listOfGlistAItem = null;
	/**
	 * Public results like listOfGlistAItem above; a caller reads the one matching its category
	 * after parsing, and it stays null if no NewDataSet element opened.
	 */
	public ListOfGlistcisAItem listOfGlistcisAItem = null;
	/**
	 * Current row items: each is replaced when its row tag opens and is the same object already
	 * appended to its list, so field assignments made later in endElement show up in the list
	 * without adding the item again.
	 */
	private GlistAItem glistAItem = null;
	private GlistcisAItem glistcisAItem = null;
	private GtranAItem gtranAItem = null;
	private GbusAItem gbusAItem = null;
	private GiAItem giAItem = null;
	private GcensusAItem gcensusAItem = null;
	
	/**
	 * For Search Result
	 */
	private SearchResult searchResult = null;
	private SearchResultGi searchResultGi = null;
	/**
	 * One current-row type serves three categories, SearchHotspotGbus, SearchSuggestGbus and
	 * SearchResultGbus, the same way searchResult serves SearchResult, NearestPlace and
	 * NearestPlaceForShare.
	 */
	private SearchSuggestOrResultGbus searchSuggestOrResultGbus = null;
	
	/**
	 * Result lists read by the caller once parsing ends; each stays null unless the category
	 * selects it and a NewDataSet element opened, and listOfSearchResult is shared by three
	 * categories.
	 */
	public ListOfGtranAItem listOfGtranAItem = null;
	public ListOfGbusAItem listOfGbusAItem = null;
	public ListOfGiAItem listOfGiAItem = null;
	public ListOfGcensusAItem listOfGcensusAItem = null;
	public ListOfSearchResult listOfSearchResult = null;
	public ListOfSearchResultGi listOfSearchResultGi = null;
	public ListOfSearchSuggestOrResultGbus listOfSearchSuggestOrResultGbus = null;
	
	/**
	 * For Search Suggest and Hotpot
	 */
	public ListOfSearchHotpot listOfSearchHotpot = null;
	/**
	 * Result lists for the suggestion and hotpot categories, filled from Table rows, with the same
	 * null rule as the lists above.
	 */
	public ListOfSearchSuggest listOfSearchSuggest = null;
	public ListOfSearchHotpotGi listOfSearchHotpotGi = null;
	public ListOfSearchSuggestGi listOfSearchSuggestGi = null;
	public ListOfSearchHotpotGlist listOfSearchHotpotGlist = null;
	public ListOfSearchHotpotGlistcis listOfSearchHotpotGlistcis = null;
	public ListOfSearchHotpotGtran listOfSearchHotpotGtran = null;
		
	/**
	 * Current rows for the suggestion and hotpot categories, one per category, each pointing at
	 * the last entry of its list while that row's child tags close.
	 */
	private SearchHotpot searchHotpot = null;
	private SearchSuggest searchSuggest = null;
	private SearchHotpotGi searchHotpotGi = null;
	private SearchSuggestGi searchSuggestGi = null;
	private SearchHotpotGlist searchHotpotGlist = null;
	private SearchHotpotGlistcis searchHotpotGlistcis = null;
	private SearchHotpotGtran searchHotpotGtran = null;   
	
	// ===========================================================
	// Constructors
	// ===========================================================
	public XMLHandler(){
		super();
	}
	
	public XMLHandler(String str){
		super();
		// The category fixes the whole parse; for example "gbus" builds listOfGbusAItem from t
		// rows and fills x, y, rid and the other gbus fields.
		this.xmlCategory = str;
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		elementOn = true;
		// Drops text gathered since a parent tag opened, so a child value never begins with the
		// parent's whitespace: in "<Table>\n  <id>7</id>" the newline and spaces after Table are
		// discarded here and id gets "7".
		elementValue = null;
		// The row branches below append to the list made here, so the document must open
		// NewDataSet before its first row element.
		if (localName.equals("NewDataSet")) {

			// Only the first matching branch runs, and a category that matches none creates no
			// list; a category accepted by MapClient_Setting.check_giCategory is taken by that
			// branch before the later search-category tests are tried.
			if (xmlCategory.equals("glist")) {
				listOfGlistAItem = new ListOfGlistAItem();
				listOfGlistAItem.list = new ArrayList<GlistAItem>();
			}else if (xmlCategory.equals("glistcis")){
				listOfGlistcisAItem = new ListOfGlistcisAItem();
				listOfGlistcisAItem.list = new ArrayList<GlistcisAItem>();
			}else if (xmlCategory.equals("gtran")){
				listOfGtranAItem = new ListOfGtranAItem();
				listOfGtranAItem.list = new ArrayList<GtranAItem>();
			}else if (xmlCategory.equals("gbus")){
				listOfGbusAItem = new ListOfGbusAItem();
				listOfGbusAItem.list = new ArrayList<GbusAItem>();
			}else if (xmlCategory.equals("gcensus")){
				listOfGcensusAItem = new ListOfGcensusAItem();
				listOfGcensusAItem.list = new ArrayList<GcensusAItem>();
			}else if (MapClient_Setting.check_giCategory(xmlCategory)){
				listOfGiAItem = new ListOfGiAItem();
				listOfGiAItem.list = new ArrayList<GiAItem>();
			}else if (xmlCategory.equals("SearchResultGi")){
				listOfSearchResultGi = new ListOfSearchResultGi();
				listOfSearchResultGi.list = new ArrayList<SearchResultGi>();
			}else if (xmlCategory.equals("SearchHotspotGbus") || xmlCategory.equals("SearchSuggestGbus") || xmlCategory.equals("SearchResultGbus")){
				// The three bus search categories share one list type, so the caller reads
				// listOfSearchSuggestOrResultGbus for any of them.
				listOfSearchSuggestOrResultGbus = new ListOfSearchSuggestOrResultGbus();
				listOfSearchSuggestOrResultGbus.list = new ArrayList<SearchSuggestOrResultGbus>();
			}else if (xmlCategory.equals("SearchHotpot")){
				listOfSearchHotpot = new ListOfSearchHotpot();
				listOfSearchHotpot.list = new ArrayList<SearchHotpot>();
			}else if (xmlCategory.equals("SearchSuggest")){
				listOfSearchSuggest = new ListOfSearchSuggest();
				listOfSearchSuggest.list = new ArrayList<SearchSuggest>();
			}else if (xmlCategory.equals("SearchHotpotGi")){
				listOfSearchHotpotGi = new ListOfSearchHotpotGi();
				listOfSearchHotpotGi.list = new ArrayList<SearchHotpotGi>();
			}else if (xmlCategory.equals("SearchSuggestGi")){
				listOfSearchSuggestGi = new ListOfSearchSuggestGi();
				listOfSearchSuggestGi.list = new ArrayList<SearchSuggestGi>();
			}else if (xmlCategory.equals("SearchHotpotGlist")){
				listOfSearchHotpotGlist = new ListOfSearchHotpotGlist();
				listOfSearchHotpotGlist.list = new ArrayList<SearchHotpotGlist>();
			}else if (xmlCategory.equals("SearchHotpotGlistcis")){
				listOfSearchHotpotGlistcis = new ListOfSearchHotpotGlistcis();
				listOfSearchHotpotGlistcis.list = new ArrayList<SearchHotpotGlistcis>();
			}else if (xmlCategory.equals("SearchHotpotGtran")){
				listOfSearchHotpotGtran = new ListOfSearchHotpotGtran();
				listOfSearchHotpotGtran.list = new ArrayList<SearchHotpotGtran>();			
			}else if (xmlCategory.equals("SearchResult") || xmlCategory.equals("NearestPlace") || xmlCategory.equals("NearestPlaceForShare")){
				listOfSearchResult = new ListOfSearchResult();
				listOfSearchResult.list = new ArrayList<SearchResult>();
				
			}
			
		} else if (localName.equals("Table")) {
						
			// The search categories and gcensus use Table as their row tag; each row is added to
			// its list at once, before its fields are known, and filled in by endElement as its
			// child tags close.
			if (xmlCategory.equals("SearchHotpot")){
				searchHotpot = new SearchHotpot();
				listOfSearchHotpot.list.add(searchHotpot);
			}else if (xmlCategory.equals("SearchSuggest")){
				searchSuggest = new SearchSuggest();
				listOfSearchSuggest.list.add(searchSuggest);
			}else if (xmlCategory.equals("SearchHotpotGi")){
				searchHotpotGi = new SearchHotpotGi();
				listOfSearchHotpotGi.list.add(searchHotpotGi);
			}else if (xmlCategory.equals("SearchSuggestGi")){
				searchSuggestGi = new SearchSuggestGi();
				listOfSearchSuggestGi.list.add(searchSuggestGi);
			}else if (xmlCategory.equals("SearchHotpotGlist")){
				searchHotpotGlist = new SearchHotpotGlist();
				listOfSearchHotpotGlist.list.add(searchHotpotGlist);
			}else if (xmlCategory.equals("SearchHotpotGlistcis")){
				searchHotpotGlistcis = new SearchHotpotGlistcis();
				listOfSearchHotpotGlistcis.list.add(searchHotpotGlistcis);
			}else if (xmlCategory.equals("SearchHotpotGtran")){
				searchHotpotGtran = new SearchHotpotGtran();
				listOfSearchHotpotGtran.list.add(searchHotpotGtran);
			}else if (xmlCategory.equals("SearchResultGi")){
				searchResultGi = new SearchResultGi();
				listOfSearchResultGi.list.add(searchResultGi);
			}else if (xmlCategory.equals("SearchHotspotGbus") || xmlCategory.equals("SearchSuggestGbus") || xmlCategory.equals("SearchResultGbus")){
				searchSuggestOrResultGbus = new SearchSuggestOrResultGbus();
				listOfSearchSuggestOrResultGbus.list.add(searchSuggestOrResultGbus);
			}else if (xmlCategory.equals("SearchResult") || xmlCategory.equals("NearestPlace") || xmlCategory.equals("NearestPlaceForShare")){
				searchResult = new SearchResult();
				listOfSearchResult.list.add(searchResult);		
				
			}else if (xmlCategory.equals("gcensus")){
				gcensusAItem = new GcensusAItem();
				listOfGcensusAItem.list.add(gcensusAItem);
			}
			
		} else if (localName.equals("t")) {

			// glist, glistcis, gtran, gbus and the gi categories use t as the row tag; a t element
			// under any other category is ignored, as is a Table element under these five.
			if (xmlCategory.equals("glist")) {
				glistAItem = new GlistAItem();
				listOfGlistAItem.list.add(glistAItem);
			}else if (xmlCategory.equals("glistcis")) {
				glistcisAItem = new GlistcisAItem();
				listOfGlistcisAItem.list.add(glistcisAItem);
			}else if (xmlCategory.equals("gtran")) {
				gtranAItem = new GtranAItem();
				listOfGtranAItem.list.add(gtranAItem);
			}else if (xmlCategory.equals("gbus")){
				gbusAItem = new GbusAItem();
				listOfGbusAItem.list.add(gbusAItem);
			}else if (MapClient_Setting.check_giCategory(xmlCategory)){
				giAItem = new GiAItem();
				listOfGiAItem.list.add(giAItem);
			}
			
		}
		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Clearing the flag first stops text after this closing tag from joining any value: in
		// "<id>7</id>\n<x>", the newline after id is skipped.
		elementOn = false;
		
		// Each category has its own field table: the closing tag's local name picks the field, and
		// the joined text is stored as a String without trimming or parsing. A tag that names no
		// field, such as the row tag itself, changes nothing. An element with no text stores null,
		// because elementValue was cleared when it opened. If a field tag repeats in one row, the
		// last value wins.
		if (xmlCategory.equals("SearchHotpot")){
			if (localName.equals("georefno")){
				searchHotpot.georefno = elementValue;
			} else if (localName.equals("lpt_x")) {
				searchHotpot.lpt_x = elementValue;
			} else if (localName.equals("lpt_y")) {
				searchHotpot.lpt_y = elementValue;
			} else if (localName.equals("z")) {
				searchHotpot.z = elementValue;
			} else if (localName.equals("displayname")){
				searchHotpot.displayname = elementValue;
			}
		}else if (xmlCategory.equals("SearchSuggest")){
			// Tag order inside a row does not matter; each closing tag is matched on its own name.
			if (localName.equals("displayname")){
				searchSuggest.displayname = elementValue;
			} else if (localName.equals("lpt_x")) {
				searchSuggest.lpt_x = elementValue;
			} else if (localName.equals("lpt_y")) {
				searchSuggest.lpt_y = elementValue;
			} else if (localName.equals("rank")){				
				searchSuggest.rank = elementValue;
			} else if (localName.equals("georefno")){
				searchSuggest.georefno = elementValue;
			} else if (localName.equals("z")) {
				searchSuggest.z = elementValue;
			}
		}else if (xmlCategory.equals("SearchHotpotGi")){
			if (localName.equals("id")){
				searchHotpotGi.id = elementValue;
			} else if (localName.equals("namec")) {
				searchHotpotGi.namec = elementValue;
			} else if (localName.equals("cat")) {
				searchHotpotGi.cat = elementValue;
			}
		}else if (xmlCategory.equals("SearchSuggestGi")){
			if (localName.equals("namec")){
				searchSuggestGi.namec = elementValue;
			}
		}else if (xmlCategory.equals("SearchHotpotGlist")){
			if (localName.equals("displayname")){
				searchHotpotGlist.displayname = elementValue;
			} else if (localName.equals("lpt_x")) {
				searchHotpotGlist.lpt_x = elementValue;
			} else if (localName.equals("lpt_y")) {
				searchHotpotGlist.lpt_y = elementValue;
			}else if (localName.equals("z")) {
				searchHotpotGlist.z = elementValue;
			}else if (localName.equals("rank")){				
				searchHotpotGlist.rank = elementValue;
			}			
		}else if (xmlCategory.equals("SearchHotpotGlistcis")){
			if (localName.equals("displayname")){
				searchHotpotGlistcis.displayname = elementValue;
			} else if (localName.equals("lpt_x")) {
				searchHotpotGlistcis.lpt_x = elementValue;
			} else if (localName.equals("lpt_y")) {
				searchHotpotGlistcis.lpt_y = elementValue;
			} else if (localName.equals("z")) {
				searchHotpotGlistcis.z = elementValue;
			} else if (localName.equals("rank")){				
				searchHotpotGlistcis.rank = elementValue;
			}			
		}else if (xmlCategory.equals("SearchHotpotGtran")){
			if (localName.equals("displayname")){
				searchHotpotGtran.displayname = elementValue;
			} else if (localName.equals("lpt_x")) {
				searchHotpotGtran.lpt_x = elementValue;
			} else if (localName.equals("lpt_y")) {
				searchHotpotGtran.lpt_y = elementValue;
			} else if (localName.equals("z")) {
				searchHotpotGtran.z = elementValue;
			} else if (localName.equals("rank")){				
				searchHotpotGtran.rank = elementValue;
			}			
		}else if (xmlCategory.equals("glist")) {
			if (localName.equals("id")) {
				glistAItem.id = elementValue;
			} else if (localName.equals("lpt_x")) {
				glistAItem.lpt_x = elementValue;
			} else if (localName.equals("lpt_y")) {
				glistAItem.lpt_y = elementValue;
			} else if (localName.equals("cx")) {
				glistAItem.cx = elementValue;
			} else if (localName.equals("cy")) {
				glistAItem.cy = elementValue;
			} else if (localName.equals("cdisp")) {
				glistAItem.cdisp = elementValue;

			} else if (localName.equals("garea")) {
				glistAItem.garea = elementValue;
			} else if (localName.equals("soldprice")) {
				glistAItem.soldprice = elementValue;
			} else if (localName.equals("listtype")) {
				glistAItem.listtype = elementValue;
			} else if (localName.equals("img1")) {
				glistAItem.img1 = elementValue;
			} else if (localName.equals("uprice")) {
				glistAItem.uprice = elementValue;
			} else if (localName.equals("adtype")) {
				glistAItem.adtype = elementValue;

			} else if (localName.equals("narea")) {
				glistAItem.narea = elementValue;
			} else if (localName.equals("nsoldprice")) {
				glistAItem.nsoldprice = elementValue;
			} else if (localName.equals("rentprice")) {
				glistAItem.rentprice = elementValue;
			} else if (localName.equals("mkttype")) {
				glistAItem.mkttype = elementValue;
			} else if (localName.equals("HOSprice")) {
				glistAItem.HOSprice = elementValue;
			}
		}else if (xmlCategory.equals("glistcis")) {
			// Matching is exact and case-sensitive, so RefNo, HOSprice and the other mixed-case
			// names must appear in the XML with those exact capitals.
			if (localName.equals("numoflist")) {
				glistcisAItem.numoflist = elementValue;
			} else if (localName.equals("avguprice")) {
				glistcisAItem.avguprice = elementValue;
			} else if (localName.equals("adtype_comp")) {
				glistcisAItem.adtype_comp = elementValue;

			}else if (localName.equals("id")) {
				glistcisAItem.id = elementValue;
			} else if (localName.equals("RefNo")) {
				glistcisAItem.RefNo = elementValue;
			} else if (localName.equals("lpt_x")) {
				glistcisAItem.lpt_x = elementValue;
			} else if (localName.equals("lpt_y")) {
				glistcisAItem.lpt_y = elementValue;
			} else if (localName.equals("cx")) {
				glistcisAItem.cx = elementValue;
			} else if (localName.equals("cy")) {
				glistcisAItem.cy = elementValue;
			} else if (localName.equals("cdisp")) {
				glistcisAItem.cdisp = elementValue;

			} else if (localName.equals("garea")) {
				glistcisAItem.garea = elementValue;
			} else if (localName.equals("soldprice")) {
				glistcisAItem.soldprice = elementValue;
			} else if (localName.equals("rentprice")) {
				glistcisAItem.rentprice = elementValue;
			} else if (localName.equals("HOSprice")) {
				glistcisAItem.HOSprice = elementValue;
			} else if (localName.equals("usoldprice")) {
				glistcisAItem.usoldprice = elementValue;
			} else if (localName.equals("urentprice")) {
				glistcisAItem.urentprice = elementValue;
			} else if (localName.equals("uHOSprice")) {
				glistcisAItem.uHOSprice = elementValue;
			} else if (localName.equals("listtype")) {
				glistcisAItem.listtype = elementValue;
			} else if (localName.equals("adtype")) {
				glistcisAItem.adtype = elementValue;
			} else if (localName.equals("namec")) {
				glistcisAItem.namec = elementValue;
			} else if (localName.equals("namee")) {
				glistcisAItem.namee = elementValue;
			} else if (localName.equals("bldgage")) {
				glistcisAItem.bldgage = elementValue;
			} 
			 else if (localName.equals("lastupdate")) {
				glistcisAItem.lastupdate = elementValue;
			} 
			
			else if (localName.equals("img1")) {
				glistcisAItem.img1 = elementValue;
			} else if (localName.equals("imgx")) {
				glistcisAItem.imgx = elementValue;
			} else if (localName.equals("imgy")) {
				glistcisAItem.imgy = elementValue;
			}
		} else if (xmlCategory.equals("gtran")) {
			// gtran values, including reg_date and the numeric-looking int_ and rvd_ fields, are
			// kept as raw text for the caller to convert.
			if (localName.equals("name1c")) {
				gtranAItem.name1c = elementValue;
			} else if (localName.equals("name2c")) {
				gtranAItem.name2c = elementValue;
			} else if (localName.equals("name3c")) {
				gtranAItem.name3c = elementValue;
			} else if (localName.equals("pc_addr")) {
				gtranAItem.pc_addr = elementValue;
			} else if (localName.equals("lpt_x")) {
				gtranAItem.lpt_x = elementValue;
			} else if (localName.equals("lpt_y")) {
				gtranAItem.lpt_y = elementValue;

			} else if (localName.equals("int_garea")) {
				gtranAItem.int_garea = elementValue;
			} else if (localName.equals("int_uprice")) {
				gtranAItem.int_uprice = elementValue;
			} else if (localName.equals("int_blgage")) {
				gtranAItem.int_blgage = elementValue;
			} else if (localName.equals("consider")) {
				gtranAItem.consider = elementValue;
			} else if (localName.equals("cx_axis")) {
				gtranAItem.cx_axis = elementValue;
			} else if (localName.equals("cy_axis")) {
				gtranAItem.cy_axis = elementValue;

			} else if (localName.equals("reg_date")){
				gtranAItem.reg_date = elementValue;
			}else if (localName.equals("memorial")){
				gtranAItem.memorial = elementValue;
			}else if (localName.equals("elocation1")){
				gtranAItem.elocation1 = elementValue;
			}else if (localName.equals("elocation2")){
				gtranAItem.elocation2 = elementValue;
			}else if (localName.equals("elocation3")){
				gtranAItem.elocation3 = elementValue;
			}else if (localName.equals("elocation4")) {
				gtranAItem.elocation4 = elementValue;
			} else if (localName.equals("rvd_narea")) {
				gtranAItem.rvd_narea = elementValue;
			}else if (localName.equals("rvd_uprice")) {
				gtranAItem.rvd_uprice = elementValue;
			} else if (localName.equals("rft_narea")) {
				gtranAItem.rft_narea = elementValue;
			} else if (localName.equals("rft_uprice")) {
				gtranAItem.rft_uprice = elementValue;
			} else if (localName.equals("rft_odd")) {
				gtranAItem.rft_odd = elementValue;
			}
		} else if (xmlCategory.equals("gbus")) {
			// These x and y belong to gbus items; the same tag names fill gcensus, gi and
			// SearchResultGi objects under those categories, because the category test comes
			// first.
			if (localName.equals("x")) {
				gbusAItem.x = elementValue;
			} else if (localName.equals("y")) {
				gbusAItem.y = elementValue;
			} else if (localName.equals("rid")) {
				gbusAItem.rid = elementValue;
			} else if (localName.equals("ord")) {
				gbusAItem.ord = elementValue;
			} else if (localName.equals("geoid")) {
				gbusAItem.geoid = elementValue;
			} else if (localName.equals("msg1")) {
				gbusAItem.msg1 = elementValue;
			} else if (localName.equals("msg1a")) {
				gbusAItem.msg1a = elementValue;

			}
			else if (localName.equals("msg1b")) {
				gbusAItem.msg1b = elementValue;
			}
			else if (localName.equals("msg2b")) {
				gbusAItem.msg2b = elementValue;
			}
			else if (localName.equals("farena")) {
				gbusAItem.farena = elementValue;
			}
			else if (localName.equals("farea")) {
				gbusAItem.farea = elementValue;
			}
			else if (localName.equals("jtime")) {
				gbusAItem.jtime = elementValue;
			}
			else if (localName.equals("com")) {
				gbusAItem.com = elementValue;
			}
			
			
			
		} else if (xmlCategory.equals("gcensus")) {
			
			// Fills the item made when the latest Table row opened under gcensus.
			if (localName.equals("id")){
				gcensusAItem.id = elementValue;
			}
			else if (localName.equals("x")){
				gcensusAItem.x = elementValue;
			}
			else if (localName.equals("y")){
				gcensusAItem.y = elementValue;
			}
			else if (localName.equals("rate")){
				gcensusAItem.rate = elementValue;
			}
			else if (localName.equals("ordcol")){
				gcensusAItem.ordcol = elementValue;
			}
			else if (localName.equals("ordcol2")){
				gcensusAItem.ordcol2 = elementValue;
			}
			else if (localName.equals("ordcol3")){
				gcensusAItem.ordcol3 = elementValue;
			}
			
			else if (localName.equals("DB_C")){
				gcensusAItem.DB_C = elementValue;
			}
			else if (localName.equals("short_c1")){
				gcensusAItem.short_c1 = elementValue;
			}
			
					
		}else if (MapClient_Setting.check_giCategory(xmlCategory)) {
			if (localName.equals("id")) {
				giAItem.id = elementValue;
			} else if (localName.equals("cat")) {
				giAItem.cat = elementValue;
			} else if (localName.equals("x")) {
				giAItem.x = elementValue;
			} else if (localName.equals("y")) {
				giAItem.y = elementValue;
			} else if (localName.equals("namec")) {
				giAItem.namec = elementValue;

			} else if (localName.equals("namee")) {
				giAItem.namee = elementValue;
			} else if (localName.equals("addrc")) {
				giAItem.addrc = elementValue;
			} else if (localName.equals("tel")) {
				giAItem.tel = elementValue;
			} else if (localName.equals("c50a")) {
				giAItem.c50a = elementValue;

			}else if (localName.equals("c50b")) {
				giAItem.c50b = elementValue;
			}else if (localName.equals("c50c")) {
				giAItem.c50c = elementValue;
			}
			
			else if (localName.equals("c254a")) {
				giAItem.c254a = elementValue;
			} else if (localName.equals("c254e")) {
				giAItem.c254e = elementValue;

			} else if (localName.equals("c254f")) {
				giAItem.c254f = elementValue;
			} else if (localName.equals("c254i")) {
				giAItem.c254i = elementValue;
			} else if (localName.equals("c254j")) {
				giAItem.c254j = elementValue;
			}else if (localName.equals("photolink")) {
				giAItem.photolink = elementValue;
			}
			else if (localName.equals("reviewCnt")) {
				giAItem.reviewCnt = elementValue;
			}
			
		}else if (xmlCategory.equals("SearchResult") || xmlCategory.equals("NearestPlace") || xmlCategory.equals("NearestPlaceForShare")){
			// The three categories that share listOfSearchResult also share this field table.
			if (localName.equals("georefno")){
				searchResult.georefno = elementValue;
			}else if (localName.equals("lpt_x")){
				searchResult.lpt_x = elementValue;
			}else if (localName.equals("lpt_y")){
				searchResult.lpt_y = elementValue;
			}else if (localName.equals("z")){
				searchResult.z = elementValue;
			}else if (localName.equals("displayname")){
				searchResult.displayname = elementValue;
			}else if (localName.equals("displayaddr")){
				searchResult.displayaddr = elementValue;
			}else if (localName.equals("displayname2")){
				searchResult.displayname2 = elementValue;
			}else if (localName.equals("namec")){
				searchResult.namec = elementValue;
			}else if (localName.equals("namee")){
				searchResult.namee = elementValue;
			}
		}else if (xmlCategory.equals("SearchResultGi")){
			// Fills the item made when the latest Table row opened under SearchResultGi.
			if (localName.equals("id")){
				searchResultGi.id = elementValue;
			}else if (localName.equals("cat")){
				searchResultGi.cat = elementValue;
			}else if (localName.equals("x")){
				searchResultGi.x = elementValue;
			}else if (localName.equals("y")){
				searchResultGi.y = elementValue;
			}else if (localName.equals("namec")){
				searchResultGi.namec = elementValue;
			}else if (localName.equals("addrc")){
				searchResultGi.addrc = elementValue;
			}else if (localName.equals("rank")){
				searchResultGi.rank = elementValue;
			}
		}else if (xmlCategory.equals("SearchHotspotGbus") || xmlCategory.equals("SearchSuggestGbus") || xmlCategory.equals("SearchResultGbus")){
			// One field table serves all three bus search categories, so any of these tags found
			// in their rows is stored the same way.
			if (localName.equals("id")){
				searchSuggestOrResultGbus.id = elementValue;
			}else if (localName.equals("namec")){
				searchSuggestOrResultGbus.namec = elementValue;
			}else if (localName.equals("fnamec")){
				searchSuggestOrResultGbus.fnamec = elementValue;
			}else if (localName.equals("tnamec")){
				searchSuggestOrResultGbus.tnamec = elementValue;
			}else if (localName.equals("farea")){
				searchSuggestOrResultGbus.farea = elementValue;
			}else if (localName.equals("farena")){
				searchSuggestOrResultGbus.farena = elementValue;
			}else if (localName.equals("jtime")){
				searchSuggestOrResultGbus.jtime = elementValue;
			}else if (localName.equals("route_no")){
				searchSuggestOrResultGbus.route_no = elementValue;
			}else if (localName.equals("com")){
				searchSuggestOrResultGbus.com = elementValue;
			}
		}	
		
		// Without this reset, a parent that closes right after a child, as in
		// "<id>7</id></Table>", would still see the child's 7 when its own end tag is matched.
		elementValue = null;

	}

	/**
	 * SAX parsers may deliver one element's text in several calls, for example splitting 12.5 into
	 * 12 and .5 at a buffer edge or around an entity, so chunks are joined to give 12.5. Text is
	 * kept only while elementOn is set, between a start tag and the next end tag.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// all chunks of text after an opening tag are joined until a tag closes
		if (elementOn) {
			// The parser may reuse the ch array after this call returns, so only the
			// start..start+length slice is copied into a new String.
			String chunk = new String(ch, start, length);
			// A null value means no text yet for this element, so the first chunk is taken as is
			// instead of being appended to the word null by string concatenation.
			elementValue = (elementValue == null) ? chunk : elementValue + chunk;
		}

	}

	

}
