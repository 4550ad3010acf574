package com.ralvavo.mapclient_android.search;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/*
 * Define the search result data format
 */
//Do not change the names for the fields
@Root(name="Table")
public class SearchResult {
	
	/**
	 * Fields bind by name to children of Table; none is required, so any may be null after
	 * parsing.
	 */
	@Element(required=false)
	public String namec;
	@Element(required=false)
	public String displayname;
	@Element(required=false)
	public String namee;
	@Element(required=false)
	public String z;
	@Element(required=false)
	public String lpt_x;
	@Element(required=false)
	public String lpt_y;
	@Element(required=false)
	public String georefno;
	/**
	 * displayname2 and displayaddr are separate elements, not built from displayname.
	 */
	@Element(required=false)
	public String displayname2;
	@Element(required=false)
	public String displayaddr;
}
