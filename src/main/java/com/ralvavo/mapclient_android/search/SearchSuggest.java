package com.ralvavo.mapclient_android.search;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/*
 * Define the search suggestions data format
 */
//Do not change the names for the fields
@Root(name="Table")
public class SearchSuggest {
	
	/**
	 * Bound by name to children of Table; every field is optional text and may be null.
	 */
	@Element(required=false)
	public String z;
	@Element(required=false)
	public String rank;
	@Element(required=false)
	public String lpt_x;
	@Element(required=false)
	public String lpt_y;
	@Element(required=false)
	public String displayname;
	@Element(required=false)
	public String georefno;
}
