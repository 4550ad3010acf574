package com.ralvavo.mapclient_android.search;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/*
 * Define the search suggestions or result for GBus
 */
//Do not change the names for the fields
@Root(name="Table")
public class SearchSuggestOrResultGbus {
	
	/**
	 * Same ten elements as SearchHotpotGbus, all optional raw strings, so any may be null after
	 * parsing.
	 */
	@Element(required=false)
	public String farena;
	@Element(required=false)
	public String tnamec;
	@Element(required=false)
	public String namec;
	@Element(required=false)
	public String route_no;
	@Element(required=false)
	public String id;
	@Element(required=false)
	public String rank;
	@Element(required=false)
	public String fnamec;
	@Element(required=false)
	public String farea;
	@Element(required=false)
	public String com;
	@Element(required=false)
	public String jtime;
	
}
