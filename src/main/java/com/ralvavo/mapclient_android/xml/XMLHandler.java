/*
 * Builds lists of typed records from an XML response by handling SAX callbacks. The category
 * string given at construction picks which list and record type are filled, and the callbacks
 * compare it with exact string equality. A NewDataSet start tag creates the empty list for that
 * category. Each Table or t start tag creates a record and appends it at once. Each end tag copies
 * the text gathered since the last start tag into the matching field of the current record. After
 * parsing, the caller reads the public list field for its category, and the other list fields stay
 * null.
 */
package com.ralvavo.mapclient_android.xml;

import com.ralvavo.mapclient_android.GcensusAItem;
import com.ralvavo.mapclient_android.GtranAItem;
import com.ralvavo.mapclient_android.gbus.GbusAItem;
import com.ralvavo.mapclient_android.gi.GiAItem;
import com.ralvavo.mapclient_android.glist.GlistAItem;
import com.ralvavo.mapclient_android.glist.GlistcisAItem;
import com.ralvavo.mapclient_android.listof.ListOfGbusAItem;
import com.ralvavo.mapclient_android.listof.ListOfGcensusAItem;
import com.ralvavo.mapclient_android.listof.ListOfGiAItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistAItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistcisAItem;
import com.ralvavo.mapclient_android.listof.ListOfGtranAItem;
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
import com.ralvavo.mapclient_android.search.SearchHotpot;
import com.ralvavo.mapclient_android.search.SearchHotpotGi;
import com.ralvavo.mapclient_android.search.SearchHotpotGlist;
import com.ralvavo.mapclient_android.search.SearchHotpotGlistcis;
import com.ralvavo.mapclient_android.search.SearchHotpotGtran;
import com.ralvavo.mapclient_android.search.SearchResult;
import com.ralvavo.mapclient_android.search.SearchResultGi;
import com.ralvavo.mapclient_android.search.SearchSuggest;
import com.ralvavo.mapclient_android.search.SearchSuggestGi;
import com.ralvavo.mapclient_android.search.SearchSuggestOrResultGbus;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse state lives in fields shared by the three callbacks, so the handler relies on SAX calling
 * them in document order. A second NewDataSet start tag, in the same parse or a later one,
 * replaces the category's list with a new empty one and drops what was gathered.
 */
public class XMLHandler extends DefaultHandler {
	/**
	 * Set to true when any start tag opens and back to false once its end tag has been handled. It
	 * flips for every element, nested ones included, so after a child closes it reads false while
	 * the parent is still open.
	 */
	private Boolean elementOn = false;
	/**
	 * Selects the branches in all three callbacks. Matching is exact and case-sensitive, so a
	 * value such as "GLIST" matches none of the fixed names; unless check_giCategory accepts it,
	 * no list is built.
	 */
	private String xmlCategory = null;
	/**
	 * Public result lists, one per category family. Each is created only by the NewDataSet branch
	 * of startElement for its category, and the caller reads it after parsing. A list stays null
	 * if the document had no NewDataSet tag or the category selected a different one.
	 */
	public ListOfGlistAItem listOfGlistAItem = null;
	public ListOfGlistcisAItem listOfGlistcisAItem = null;
	/**
	 * Record currently being filled for each category. startElement points it at the record it has
	 * just appended to the list, and endElement writes fields through it, so values land in the
	 * list entry without a second insert. It keeps pointing at the last record after that record's
	 * Table or t tag closes.
	 */
	private GlistAItem glistAItem = null;
	private GlistcisAItem glistcisAItem = null;
	private GtranAItem gtranAItem = null;
	private GbusAItem gbusAItem = null;
	private GiAItem giAItem = null;
	private GcensusAItem gcensusAItem = null;
	/**
	 * These are also current records. searchResult is shared by the SearchResult, NearestPlace and
	 * NearestPlaceForShare categories, and searchSuggestOrResultGbus by the three Gbus search
	 * categories.
	 */
	private SearchResult searchResult = null;
	private SearchResultGi searchResultGi = null;
	private SearchSuggestOrResultGbus searchSuggestOrResultGbus = null;
	public ListOfGtranAItem listOfGtranAItem = null;
	public ListOfGbusAItem listOfGbusAItem = null;
	public ListOfGiAItem listOfGiAItem = null;
	public ListOfGcensusAItem listOfGcensusAItem = null;
	public ListOfSearchResult listOfSearchResult = null;
	public ListOfSearchResultGi listOfSearchResultGi = null;
	public ListOfSearchSuggestOrResultGbus listOfSearchSuggestOrResultGbus = null;
	public ListOfSearchHotpot listOfSearchHotpot = null;
	public ListOfSearchSuggest listOfSearchSuggest = null;
	public ListOfSearchHotpotGi listOfSearchHotpotGi = null;
	public ListOfSearchSuggestGi listOfSearchSuggestGi = null;
	public ListOfSearchHotpotGlist listOfSearchHotpotGlist = null;
	public ListOfSearchHotpotGlistcis listOfSearchHotpotGlistcis = null;
	public ListOfSearchHotpotGtran listOfSearchHotpotGtran = null;
	/**
	 * Current records for the hotpot and suggest search categories, filled the same way as the
	 * fields above.
	 */
	private SearchHotpot searchHotpot = null;
	private SearchSuggest searchSuggest = null;
	private SearchHotpotGi searchHotpotGi = null;
	private SearchSuggestGi searchSuggestGi = null;
	private SearchHotpotGlist searchHotpotGlist = null;
	private SearchHotpotGlistcis searchHotpotGlistcis = null;
	private SearchHotpotGtran searchHotpotGtran = null;

	// subclass implements "startElement", "characters", "endElement"

	public XMLHandler() {
	}

	/**
	 * The category passed here fixes the behaviour for the whole parse. There is no setter, so a
	 * different category needs a new handler.
	 */
	public XMLHandler(String xmlCategory) {
		this.xmlCategory = xmlCategory;
	}

	/** Gets be called on opening tags like:
	 * <tag> 
	 * Can provide attribute(s), when xml was like:
	 * <tag attribute="attributeValue">*/
	public void startElement(String namespaceURI, String LocalName,
			String qName, Attributes atts) throws SAXException {

		// opening another element
		elementOn = true;

		// forget values collected from last element
		valueBuilder = new StringBuilder();

		// Only three element names do any work on open: NewDataSet creates the list, and Table or
		// t create a record. Every other start tag only resets the text buffer. Matching is on the
		// local name, which SAX parsers report when namespace processing is on; with it off,
		// localName may be empty and none of these branches match.
		if (LocalName.equals("NewDataSet")) {
			// Exactly one list is created per NewDataSet tag, chosen by the first test in this
			// chain that the category passes. For example, category "gtran" creates
			// listOfGtranAItem with an empty ArrayList, so a document with no t rows still yields
			// a non-null list of size 0.
			if (xmlCategory.equals("glist")) { // glist
				listOfGlistAItem = new ListOfGlistAItem();
				// Setting list right after creating the wrapper is what lets the Table and t
				// branches call list.add directly.
				listOfGlistAItem.list = new ArrayList<GlistAItem>();
			} else if (xmlCategory.equals("glistcis")) { // glistcis
				listOfGlistcisAItem = new ListOfGlistcisAItem();
				listOfGlistcisAItem.list = new ArrayList<GlistcisAItem>();
			} else if (xmlCategory.equals("gtran")) { // gtran
				listOfGtranAItem = new ListOfGtranAItem();
				listOfGtranAItem.list = new ArrayList<GtranAItem>();
			} else if (xmlCategory.equals("gbus")) { // gbus
				listOfGbusAItem = new ListOfGbusAItem();
				listOfGbusAItem.list = new ArrayList<GbusAItem>();
			} else if (xmlCategory.equals("gcensus")) { // gcenus
				listOfGcensusAItem = new ListOfGcensusAItem();
				listOfGcensusAItem.list = new ArrayList<GcensusAItem>();
			} else if (MapClient_Setting.check_giCategory(xmlCategory)) { // gi
				listOfGiAItem = new ListOfGiAItem();
				listOfGiAItem.list = new ArrayList<GiAItem>();
			} else if (xmlCategory.equals("SearchResultGi")) { // SearchResultGi
				listOfSearchResultGi = new ListOfSearchResultGi();
				listOfSearchResultGi.list = new ArrayList<SearchResultGi>();
			} else if (xmlCategory.equals("SearchHotspotGbus") || xmlCategory.equals("SearchSuggestGbus") 
					|| xmlCategory.equals("SearchResultGbus")) { // SearchHotspotGbus, SearchSuggestGbus, SearchResultGbus
				// SearchHotspotGbus, SearchSuggestGbus and SearchResultGbus all fill this one list
				// type, so the caller reads listOfSearchSuggestOrResultGbus for any of the three.
				listOfSearchSuggestOrResultGbus = new ListOfSearchSuggestOrResultGbus();
				listOfSearchSuggestOrResultGbus.list = new ArrayList<SearchSuggestOrResultGbus>();
			} else if (xmlCategory.equals("SearchHotpot")) { // SearchHotpot
				listOfSearchHotpot = new ListOfSearchHotpot();
				listOfSearchHotpot.list = new ArrayList<SearchHotpot>();
			} else if (xmlCategory.equals("SearchSuggest")){ // SearchSuggest
				listOfSearchSuggest = new ListOfSearchSuggest();
				listOfSearchSuggest.list = new ArrayList<SearchSuggest>();
			} else if (xmlCategory.equals("SearchHotpotGi")) { // SearchHotpotGi
				listOfSearchHotpotGi = new ListOfSearchHotpotGi();
				listOfSearchHotpotGi.list = new ArrayList<SearchHotpotGi>();
			} else if (xmlCategory.equals("SearchSuggestGi")) {//SearchSuggestGi
				listOfSearchSuggestGi = new ListOfSearchSuggestGi();
				listOfSearchSuggestGi.list = new ArrayList<SearchSuggestGi>();
			} else if (xmlCategory.equals("SearchHotpotGlist")) { // SearchHotpotGlist
				listOfSearchHotpotGlist = new ListOfSearchHotpotGlist();
				listOfSearchHotpotGlist.list = new ArrayList<SearchHotpotGlist>();
			} else if (xmlCategory.equals("SearchHotpotGlistcis")) {// SearchHotpotGlistcis
				listOfSearchHotpotGlistcis = new ListOfSearchHotpotGlistcis();
				listOfSearchHotpotGlistcis.list = new ArrayList<SearchHotpotGlistcis>();
			} else if (xmlCategory.equals("SearchHotpotGtran")) { // SearchHotpotGtran
				listOfSearchHotpotGtran = new ListOfSearchHotpotGtran();
				listOfSearchHotpotGtran.list = new ArrayList<SearchHotpotGtran>();
			} else if (xmlCategory.equals("SearchResult") || xmlCategory.equals("NearestPlace") || xmlCategory.equals("NearestPlaceForShare")) { // SearchResult, NearestPlace, NearestPlaceForShare
				// SearchResult, NearestPlace and NearestPlaceForShare share listOfSearchResult in
				// the same way.
				listOfSearchResult = new ListOfSearchResult();
				listOfSearchResult.list = new ArrayList<SearchResult>();
			}
		} else if (LocalName.equals("Table")) {
			// Table opens one record for the search categories and for gcensus. Each record is
			// appended before its child tags are read, so a Table with no children still adds an
			// entry whose fields keep whatever the record's constructor gave them. The matching
			// list must already exist, so a NewDataSet start tag has to come before the first
			// Table.
			if (xmlCategory.equals("SearchHotpot")) { // SearchHotpot
				searchHotpot = new SearchHotpot();
				listOfSearchHotpot.list.add(searchHotpot);
			} else if (xmlCategory.equals("SearchSuggest")) { // SearchSuggest
				searchSuggest =  new SearchSuggest();
				listOfSearchSuggest.list.add(searchSuggest);
			} else if (xmlCategory.equals("SearchHotpotGi")) { //SearchHotpotGi
				searchHotpotGi = new SearchHotpotGi();
				listOfSearchHotpotGi.list.add(searchHotpotGi);
			} else if (xmlCategory.equals("SearchSuggestGi")) { // SearchSuggestGi
				searchSuggestGi = new SearchSuggestGi();
				listOfSearchSuggestGi.list.add(searchSuggestGi);
			} else if (xmlCategory.equals("SearchHotpotGlist")) { // SearchHotpotGlist
				searchHotpotGlist = new SearchHotpotGlist();
				listOfSearchHotpotGlist.list.add(searchHotpotGlist);
			} else if (xmlCategory.equals("SearchHotpotGlistcis")) {// SearchHotpotGlistcis
				searchHotpotGlistcis = new SearchHotpotGlistcis();
				listOfSearchHotpotGlistcis.list.add(searchHotpotGlistcis);
			} else if (xmlCategory.equals("SearchHotpotGtran")) { // SearchHotpotGtran
				searchHotpotGtran = new SearchHotpotGtran();
				listOfSearchHotpotGtran.list.add(searchHotpotGtran);
			} else if (xmlCategory.equals("SearchResultGi")) { // SearchResultGi
				searchResultGi = new SearchResultGi();
				listOfSearchResultGi.list.add(searchResultGi);	
			} else if (xmlCategory.equals("SearchHotspotGbus") || xmlCategory.equals("SearchSuggestGbus") 
					|| xmlCategory.equals("SearchResultGbus")) { // SearchHotspotGbus, SearchSuggestGbus, SearchResultGbus
				searchSuggestOrResultGbus = new SearchSuggestOrResultGbus();
				listOfSearchSuggestOrResultGbus.list.add(searchSuggestOrResultGbus);
			} else if (xmlCategory.equals("SearchResult") || xmlCategory.equals("NearestPlace") || xmlCategory.equals("NearestPlaceForShare")) { // SearchResult, NearestPlace, NearestPlaceForShare
				searchResult = new SearchResult();
				listOfSearchResult.list.add(searchResult);
			} else if (xmlCategory.equals("gcensus")) { //gcensus
				// gcensus is the one list-style category handled under Table rather than t. The t
				// branch below has no gcensus test of its own.
				gcensusAItem = new GcensusAItem();
				listOfGcensusAItem.list.add(gcensusAItem);
			}
		} else if (LocalName.equals("t")) {
			// t opens one record for glist, glistcis, gtran, gbus and the gi categories, appending
			// it at once as Table does. For example, a glist document with two t rows leaves
			// listOfGlistAItem.list at size 2, with glistAItem pointing at the second.
			if (xmlCategory.equals("glist")) { // glist
				glistAItem = new GlistAItem();
				listOfGlistAItem.list.add(glistAItem);
			} else if (xmlCategory.equals("glistcis")) { // glistcis
				glistcisAItem = new GlistcisAItem();
				listOfGlistcisAItem.list.add(glistcisAItem);
			} else if (xmlCategory.equals("gtran")) { // gtran
				gtranAItem = new GtranAItem();
				listOfGtranAItem.list.add(gtranAItem);
			} else if (xmlCategory.equals("gbus")) { // gbus
				gbusAItem = new GbusAItem();
				listOfGbusAItem.list.add(gbusAItem);
			} else if (MapClient_Setting.check_giCategory(xmlCategory)) { // gi
				// Here too the gi check runs last, after the four fixed names before it.
				giAItem = new GiAItem();
				listOfGiAItem.list.add(giAItem);
			}
		}
	}

	/** Gets be called on closing tags like:
	 * </tag> */
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Dispatches first on category, then on the closing tag's local name, and copies the whole
		// buffer into one string field. Tags with no matching name, including Table, t and
		// NewDataSet themselves, change nothing, so whitespace gathered between child tags is
		// dropped. Values are stored as text; no number or date parsing happens here.
		if (xmlCategory.equals("SearchHotpot")) { // SearchHotpot
			// Example for SearchHotpot: <Table><z>12</z></Table> runs startElement for Table (new
			// record), startElement for z (buffer emptied), characters with "12", then this
			// branch, which sets z to "12". An empty <z/> sets z to "" because the buffer was
			// reset when the tag opened.
			if (localName.equals("georefno")) {
				searchHotpot.georefno = valueBuilder.toString();
			} else if (localName.equals("lpt_x")) {
				searchHotpot.lpt_x = valueBuilder.toString();
			} else if (localName.equals("lpt_y")) {
				searchHotpot.lpt_y = valueBuilder.toString();
			} else if (localName.equals("z")) {
				searchHotpot.z = valueBuilder.toString();
			} else if (localName.equals("displayname")) {
				searchHotpot.displayname = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("SearchSuggest")) { // SearchSuggest
			// If a tag repeats inside one record, the later end tag overwrites the earlier value,
			// so the last occurrence wins.
			if (localName.equals("displayname")) {
				searchSuggest.displayname = valueBuilder.toString();
			} else if (localName.equals("lpt_x")) {
				searchSuggest.lpt_x = valueBuilder.toString();
			} else if (localName.equals("lpt_y")) {
				searchSuggest.lpt_y = valueBuilder.toString();
			} else if (localName.equals("rank")) {
				searchSuggest.rank = valueBuilder.toString();
			} else if (localName.equals("georefno")) {
				searchSuggest.georefno = valueBuilder.toString();
			} else if (localName.equals("z")) {
				searchSuggest.z = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("SearchHotpotGi")) { //SearchHotpotGi
			if (localName.equals("id")) {
				searchHotpotGi.id = valueBuilder.toString();
			} else if (localName.equals("namec")) {
				searchHotpotGi.namec = valueBuilder.toString();
			} else if (localName.equals("cat")) {
				searchHotpotGi.cat = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("SearchSuggestGi")) { // SearchSuggestGi
			// SearchSuggestGi keeps only namec, so each record holds a single string, and other
			// children of its Table are ignored.
			if (localName.equals("namec")) {
				searchSuggestGi.namec = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("SearchHotpotGlist")) { // SearchHotpotGlist
			// The three hotpot branches below read the same five tag names into their own record
			// types. Renaming one of those tags means changing each branch separately.
			if (localName.equals("displayname")) {
				searchHotpotGlist.displayname = valueBuilder.toString();
			} else if (localName.equals("lpt_x")) {
				searchHotpotGlist.lpt_x = valueBuilder.toString();
			} else if (localName.equals("lpt_y")) {
				searchHotpotGlist.lpt_y = valueBuilder.toString();
			} else if (localName.equals("z")) {
				searchHotpotGlist.z = valueBuilder.toString();
			} else if (localName.equals("rank")) {
				searchHotpotGlist.rank = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("SearchHotpotGlistcis")) {// SearchHotpotGlistcis
			if (localName.equals("displayname")) {
				searchHotpotGlistcis.displayname = valueBuilder.toString();
			} else if (localName.equals("lpt_x")) {
				searchHotpotGlistcis.lpt_x = valueBuilder.toString();
			} else if (localName.equals("lpt_y")) {
				searchHotpotGlistcis.lpt_y = valueBuilder.toString();
			} else if (localName.equals("z")) {
				searchHotpotGlistcis.z = valueBuilder.toString();
			} else if (localName.equals("rank")) {
				searchHotpotGlistcis.rank = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("SearchHotpotGtran")) { // SearchHotpotGtran
			if (localName.equals("displayname")) {
				searchHotpotGtran.displayname = valueBuilder.toString();
			} else if (localName.equals("lpt_x")) {
				searchHotpotGtran.lpt_x = valueBuilder.toString();
			} else if (localName.equals("lpt_y")) {
				searchHotpotGtran.lpt_y = valueBuilder.toString();
			} else if (localName.equals("z")) {
				searchHotpotGtran.z = valueBuilder.toString();
			} else if (localName.equals("rank")) {
				searchHotpotGtran.rank = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("glist")) { // glist
			// glist and glistcis share many tag names, such as id, lpt_x, lpt_y, cx and cy, but
			// fill separate record types. Which one is written depends only on xmlCategory, not on
			// the tags seen.
			if (localName.equals("id")) {
				glistAItem.id = valueBuilder.toString();
			} else if (localName.equals("lpt_x")) {
				glistAItem.lpt_x = valueBuilder.toString();
			} else if (localName.equals("lpt_y")) {
				glistAItem.lpt_y = valueBuilder.toString();
			} else if (localName.equals("cx")) {
				glistAItem.cx = valueBuilder.toString();
			} else if (localName.equals("cy")) {
				glistAItem.cy = valueBuilder.toString();
			} else if (localName.equals("cdisp")) {
				glistAItem.cdisp = valueBuilder.toString();
			} else if (localName.equals("garea")) {
				glistAItem.garea = valueBuilder.toString();
			} else if (localName.equals("soldprice")) {
				glistAItem.soldprice = valueBuilder.toString();
			} else if (localName.equals("listtype")) {
				glistAItem.listtype = valueBuilder.toString();
			} else if (localName.equals("img1")) {
				glistAItem.img1 = valueBuilder.toString();
			} else if (localName.equals("uprice")) {
				glistAItem.uprice = valueBuilder.toString();
			} else if (localName.equals("adtype")) {
				glistAItem.adtype = valueBuilder.toString();
			} else if (localName.equals("narea")) {
				glistAItem.narea = valueBuilder.toString();
			} else if (localName.equals("nsoldprice")) {
				glistAItem.nsoldprice = valueBuilder.toString();
			} else if (localName.equals("rentprice")) {
				glistAItem.rentprice = valueBuilder.toString();
			} else if (localName.equals("mkttype")) {
				glistAItem.mkttype = valueBuilder.toString();
			} else if (localName.equals("HOSprice")) {
				// Matched case-sensitively, so a tag spelled hosprice would be skipped.
				glistAItem.HOSprice = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("glistcis")) { // glistcis
			if (localName.equals("numoflist")) {
				glistcisAItem.numoflist = valueBuilder.toString();
			} else if(localName.equals("avguprice")) {
				glistcisAItem.avguprice = valueBuilder.toString();
			} else if (localName.equals("adtype_comp")) {
				glistcisAItem.adtype_comp = valueBuilder.toString();
			} else if (localName.equals("id")) {
				glistcisAItem.id = valueBuilder.toString();
			} else if (localName.equals("RefNo")) {
				glistcisAItem.RefNo = valueBuilder.toString();
			} else if (localName.equals("lpt_x")) {
				glistcisAItem.lpt_x = valueBuilder.toString();
			} else if (localName.equals("lpt_y")) {
				glistcisAItem.lpt_y = valueBuilder.toString();
			} else if (localName.equals("cx")) {
				glistcisAItem.cx = valueBuilder.toString();
			} else if (localName.equals("cy")) {
				glistcisAItem.cy = valueBuilder.toString();
			} else if (localName.equals("cdisp")) {
				glistcisAItem.cdisp = valueBuilder.toString();
			} else if (localName.equals("garea")) {
				glistcisAItem.garea = valueBuilder.toString();
			} else if (localName.equals("soldprice")) {
				glistcisAItem.soldprice = valueBuilder.toString();
			} else if (localName.equals("rentprice")) {
				glistcisAItem.rentprice = valueBuilder.toString();
			} else if (localName.equals("HOSprice")) {
				glistcisAItem.HOSprice = valueBuilder.toString();
			} else if (localName.equals("usoldprice")) {
				glistcisAItem.usoldprice = valueBuilder.toString();
			} else if (localName.equals("urentprice")) {
				glistcisAItem.urentprice = valueBuilder.toString();
			} else if (localName.equals("uHOSprice")) {
				glistcisAItem.uHOSprice = valueBuilder.toString();
			} else if (localName.equals("listtype")) {
				glistcisAItem.listtype = valueBuilder.toString();
			} else if (localName.equals("adtype")) {
				glistcisAItem.adtype = valueBuilder.toString();
			} else if (localName.equals("namec")) {
				glistcisAItem.namec = valueBuilder.toString();
			} else if (localName.equals("namee")) {
				glistcisAItem.namee = valueBuilder.toString();
			} else if (localName.equals("bldgage")) {
				glistcisAItem.bldgage = valueBuilder.toString();
			} else if (localName.equals("lastupdate")) {
				glistcisAItem.lastupdate = valueBuilder.toString();
			} else if (localName.equals("img1")) {
				glistcisAItem.img1 = valueBuilder.toString();
			} else if (localName.equals("imgx")) {
				glistcisAItem.imgx = valueBuilder.toString();
			} else if (localName.equals("imgy")) {
				glistcisAItem.imgy = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("gtran")) { // gtran
			// gtran copies each of its tags as raw strings, reg_date included, so any date or
			// number format is left to the code that reads the record.
			if (localName.equals("name1c")) {
				gtranAItem.name1c = valueBuilder.toString();
			} else if (localName.equals("name2c")) {
				gtranAItem.name2c = valueBuilder.toString();
			} else if (localName.equals("name3c")) {
				gtranAItem.name3c = valueBuilder.toString();
			} else if (localName.equals("pc_addr")) {
				gtranAItem.pc_addr = valueBuilder.toString();
			} else if (localName.equals("lpt_x")) {
				gtranAItem.lpt_x = valueBuilder.toString();
			} else if (localName.equals("lpt_y")) {
				gtranAItem.lpt_y = valueBuilder.toString();
			} else if (localName.equals("int_garea")) {
				gtranAItem.int_garea = valueBuilder.toString();
			} else if (localName.equals("int_uprice")) {
				gtranAItem.int_uprice = valueBuilder.toString();
			} else if (localName.equals("int_blgage")) {
				gtranAItem.int_blgage = valueBuilder.toString();
			} else if (localName.equals("consider")) {
				gtranAItem.consider = valueBuilder.toString();
			} else if (localName.equals("cx_axis")) {
				gtranAItem.cx_axis = valueBuilder.toString();
			} else if (localName.equals("cy_axis")) {
				gtranAItem.cy_axis = valueBuilder.toString();
			} else if (localName.equals("reg_date")) {
				gtranAItem.reg_date = valueBuilder.toString();
			} else if (localName.equals("memorial")) {
				gtranAItem.memorial = valueBuilder.toString();
			} else if (localName.equals("elocation1")) {
				gtranAItem.elocation1 = valueBuilder.toString();
			} else if (localName.equals("elocation2")) {
				gtranAItem.elocation2 = valueBuilder.toString();
			} else if (localName.equals("elocation3")) {
				gtranAItem.elocation3 = valueBuilder.toString();
			} else if (localName.equals("elocation4")) {
				gtranAItem.elocation4 = valueBuilder.toString();
			} else if (localName.equals("rvd_narea")) {
				gtranAItem.rvd_narea = valueBuilder.toString();
			} else if (localName.equals("rvd_uprice")) {
				gtranAItem.rvd_uprice = valueBuilder.toString();
			} else if (localName.equals("rft_narea")) {
				gtranAItem.rft_narea = valueBuilder.toString();
			} else if (localName.equals("rft_uprice")) {
				gtranAItem.rft_uprice = valueBuilder.toString();
			} else if (localName.equals("rft_odd")) {
				gtranAItem.rft_odd = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("gbus")) { // gbus
			// gbus reads coordinates from x and y, while several search categories read lpt_x and
			// lpt_y. The tag name alone decides which field is filled, so coordinates under the
			// other name are not picked up.
			if (localName.equals("x")) {
				gbusAItem.x = valueBuilder.toString();
			} else if (localName.equals("y")) {
				gbusAItem.y = valueBuilder.toString();
			} else if (localName.equals("rid")) {
				gbusAItem.rid = valueBuilder.toString();
			} else if (localName.equals("ord")) {
				gbusAItem.ord = valueBuilder.toString();
			} else if (localName.equals("geoid")) {
				gbusAItem.geoid = valueBuilder.toString();
			} else if (localName.equals("msg1")) {
				gbusAItem.msg1 = valueBuilder.toString();
			} else if (localName.equals("msg1a")) {
				gbusAItem.msg1a = valueBuilder.toString();
			} else if (localName.equals("msg1b")) {
				gbusAItem.msg1b = valueBuilder.toString();
			} else if (localName.equals("msg2b")) {
				gbusAItem.msg2b = valueBuilder.toString();
			} else if (localName.equals("farena")) {
				gbusAItem.farena = valueBuilder.toString();
			} else if (localName.equals("farea")) {
				gbusAItem.farea = valueBuilder.toString();
			} else if (localName.equals("jtime")) {
				gbusAItem.jtime = valueBuilder.toString();
			} else if (localName.equals("com")) {
				gbusAItem.com = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("gcensus")) { // gcensus
			// gcensus records come from Table rows, so a Table tag must have set gcensusAItem
			// before any of these fields close.
			if (localName.equals("id")) {
				gcensusAItem.id = valueBuilder.toString();
			} else if (localName.equals("x")) {
				gcensusAItem.x = valueBuilder.toString();
			} else if (localName.equals("y")) {
				gcensusAItem.y = valueBuilder.toString();
			} else if (localName.equals("rate")) {
				gcensusAItem.rate = valueBuilder.toString();
			} else if (localName.equals("ordcol")) {
				gcensusAItem.ordcol = valueBuilder.toString();
			} else if (localName.equals("ordcol2")) {
				gcensusAItem.ordcol2 = valueBuilder.toString();
			} else if (localName.equals("ordcol3")) {
				gcensusAItem.ordcol3 = valueBuilder.toString();
			} else if (localName.equals("DB_C")) {
				gcensusAItem.DB_C = valueBuilder.toString();
			} else if (localName.equals("short_c1")) {
				gcensusAItem.short_c1 = valueBuilder.toString();
			}
		} else if (MapClient_Setting.check_giCategory(xmlCategory)) { // gi
			// Reached only when the category failed every fixed name tested before it in this
			// chain, from SearchHotpot through gcensus. The SearchResult, SearchResultGi and Gbus
			// search branches below are tested after it.
			if (localName.equals("id")) {
				giAItem.id = valueBuilder.toString();
			} else if (localName.equals("cat")) {
				giAItem.cat = valueBuilder.toString();
			} else if (localName.equals("x")) {
				giAItem.x = valueBuilder.toString();
			} else if (localName.equals("y")) {
				giAItem.y = valueBuilder.toString();
			} else if (localName.equals("namec")) {
				giAItem.namec = valueBuilder.toString();
			} else if (localName.equals("namee")) {
				giAItem.namee = valueBuilder.toString();
			} else if (localName.equals("addrc")) {
				giAItem.addrc = valueBuilder.toString();
			} else if (localName.equals("tel")) {
				giAItem.tel = valueBuilder.toString();
			} else if (localName.equals("c50a")) {
				giAItem.c50a = valueBuilder.toString();
			} else if (localName.equals("c50b")) {
				giAItem.c50b = valueBuilder.toString();
			} else if (localName.equals("c50c")) {
				giAItem.c50c = valueBuilder.toString();
			} else if (localName.equals("c254a")) {
				giAItem.c254a = valueBuilder.toString();
			} else if (localName.equals("c254e")) {
				giAItem.c254e = valueBuilder.toString();
			} else if (localName.equals("c254f")) {
				giAItem.c254f = valueBuilder.toString();
			} else if (localName.equals("c254i")) {
				giAItem.c254i = valueBuilder.toString();
			} else if (localName.equals("c254j")) {
				giAItem.c254j = valueBuilder.toString();
			} else if (localName.equals("photolink")) {
				giAItem.photolink = valueBuilder.toString();
			} else if (localName.equals("reviewCnt")) {
				giAItem.reviewCnt = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("SearchResult") || xmlCategory.equals("NearestPlace") || xmlCategory.equals("NearestPlaceForShare")) { // SearchResult, NearestPlace, NearestPlaceForShare
			// The three categories sharing searchResult read the same nine tags, so NearestPlace
			// and NearestPlaceForShare records carry the same fields as SearchResult ones.
			if (localName.equals("georefno")) {
				searchResult.georefno = valueBuilder.toString();
			} else if (localName.equals("lpt_x")) {
				searchResult.lpt_x = valueBuilder.toString();
			} else if (localName.equals("lpt_y")) {
				searchResult.lpt_y = valueBuilder.toString();
			} else if (localName.equals("z")) {
				searchResult.z = valueBuilder.toString();
			} else if (localName.equals("displayname")) {
				searchResult.displayname = valueBuilder.toString();
			} else if (localName.equals("displayaddr")) {
				searchResult.displayaddr = valueBuilder.toString();
			} else if (localName.equals("displayname2")) {
				searchResult.displayname2 = valueBuilder.toString();
			} else if (localName.equals("namec")) {
				searchResult.namec = valueBuilder.toString();
			} else if (localName.equals("namee")) {
				searchResult.namee = valueBuilder.toString();
			}	
		} else if (xmlCategory.equals("SearchResultGi")) { // SearchResultGi
			// SearchResultGi reads rank in addition to the id, cat, x, y, namec and addrc that gi
			// records also read.
			if (localName.equals("id")) {
				searchResultGi.id = valueBuilder.toString();
			} else if (localName.equals("cat")) {
				searchResultGi.cat = valueBuilder.toString();
			} else if (localName.equals("x")) {
				searchResultGi.x = valueBuilder.toString();
			} else if (localName.equals("y")) {
				searchResultGi.y = valueBuilder.toString();
			} else if (localName.equals("namec")) {
				searchResultGi.namec = valueBuilder.toString();
			} else if (localName.equals("addrc")) {
				searchResultGi.addrc = valueBuilder.toString();
			} else if (localName.equals("rank")) {
				searchResultGi.rank = valueBuilder.toString();
			}
		} else if (xmlCategory.equals("SearchHotspotGbus") || xmlCategory.equals("SearchSuggestGbus") // SearchHotspotGbus, SearchSuggestGbus, SearchResultGbus
				|| xmlCategory.equals("SearchResultGbus")) {
			// One record type serves all three Gbus search categories, so a field such as route_no
			// stays unset when a response has no such tag.
			if (localName.equals("id")) {
				searchSuggestOrResultGbus.id = valueBuilder.toString();
			} else if (localName.equals("namec")) {
				searchSuggestOrResultGbus.namec = valueBuilder.toString();
			} else if (localName.equals("fnamec")) {
				searchSuggestOrResultGbus.fnamec = valueBuilder.toString();
			} else if (localName.equals("tnamec")) {
				searchSuggestOrResultGbus.tnamec = valueBuilder.toString();
			} else if (localName.equals("farea")) {
				searchSuggestOrResultGbus.farea = valueBuilder.toString();
			} else if (localName.equals("farena")) {
				searchSuggestOrResultGbus.farena = valueBuilder.toString();
			} else if (localName.equals("jtime")) {
				searchSuggestOrResultGbus.jtime = valueBuilder.toString();
			} else if (localName.equals("route_no")) {
				searchSuggestOrResultGbus.route_no = valueBuilder.toString();
			} else if (localName.equals("com")) {
				searchSuggestOrResultGbus.com = valueBuilder.toString();
			}	
		}

		// Cleared on every end tag, after any field copy. The buffer itself is kept until the next
		// start tag replaces it, so text between a child's end tag and its parent's end tag is
		// appended to the child's old buffer, where no branch reads it.
		elementOn = false;
	}

	/**
	 * Text collected for the element now open. startElement replaces it with a new builder on each
	 * start tag, and characters appends to it. It stays null until the first start tag.
	 */
	private StringBuilder valueBuilder;

	/** Gets be called on the following structure:
	 * <tag>characters</tag> */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one text node in several calls, for example when it is split around an
		// entity such as &amp;. Appending, instead of assigning, keeps the whole value. For
		// "A&amp;B" the calls may pass "A", "&" and "B", and the builder ends as "A&B".
		int i = start;
		// Copies ch[start] through ch[start + length - 1]; for start 4 and length 3 that is ch[4],
		// ch[5] and ch[6]. The array may hold other data outside that range, so only the given
		// slice is read.
		while (i < start + length) {
			valueBuilder.append(ch[i]);
			i++;
		}
	}
}
