/*
 * Deserialises one XML Table element into nine optional string fields; Simple XML matches each
 * child element to the field of the same name, and a missing element leaves that field null.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")  
public class SearchResult {
	
	@Element(required=false)
	public String displayaddr;
	
	@Element(required=false)
	public String displayname;
	
	@Element(required=false)
	public String displayname2;
	
	@Element(required=false)
	public String georefno;
	
	@Element(required=false)
	public String lpt_x;
	
	@Element(required=false)
	public String lpt_y;
	
	@Element(required=false)
	public String namec;
	
	@Element(required=false)
	public String namee;
	
	@Element(required=false)
	public String z;
}
