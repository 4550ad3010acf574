/*
 * Maps one XML Table element to ten optional string fields, matched by field name, with absent
 * elements leaving fields null.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class SearchSuggestOrResultGbus {

	
	@Element(required=false)
	public String com;
	
	@Element(required=false)
	public String farea;
	
	@Element(required=false)
	public String farena;
	
	@Element(required=false)
	public String fnamec;
	
	@Element(required=false)
	public String id;
	
	@Element(required=false)
	public String jtime;
	
	@Element(required=false)
	public String namec;
	
	@Element(required=false)
	public String rank;
	
	/**
	 * route_no is a String, so values with letters or leading zeros keep their exact text.
	 */
	@Element(required=false)
	public String route_no;
	
	@Element(required=false)
	public String tnamec;
}
