/*
 * Binds one XML Table element to six optional string fields; Simple XML matches child elements by
 * field name and leaves any missing field null.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class SearchSuggest {
	
	@Element(required=false)
	public String displayname;
	
	@Element(required=false)
	public String georefno;
	
	@Element(required=false)
	public String lpt_x;
	
	@Element(required=false)
	public String lpt_y;
	
	@Element(required=false)
	public String rank;
	
	@Element(required=false)
	public String z;

}
