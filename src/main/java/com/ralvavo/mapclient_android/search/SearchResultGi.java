package com.ralvavo.mapclient_android.search;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/*
 * Define the search result GI
 */
//Do not change the names for the fields
@Root(name="Table")
public class SearchResultGi {
	
	/**
	 * All optional and bound by name; any absent element leaves its field null.
	 */
	@Element(required=false)
	public String namec;
	@Element(required=false)
	public String cat;
	@Element(required=false)
	public String addrc;
	@Element(required=false)
	public String tel;
	/**
	 * Position comes as x and y here, not the lpt_x and lpt_y pair other rows use.
	 */
	@Element(required=false)
	public String x;
	@Element(required=false)
	public String y;
	@Element(required=false)
	public String id;
	@Element(required=false)
	public String rank;
}
