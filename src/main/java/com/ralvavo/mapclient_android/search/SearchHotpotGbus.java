/*
 * Holds one Table row as ten string fields that Simple XML fills by matching element names. Any
 * element may be missing, which leaves its field null, and every value, even rank, stays text for
 * callers to parse.
 */
package com.ralvavo.mapclient_android.search;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

//Do not change the names for the fields
@Root(name="Table")
public class SearchHotpotGbus {
	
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
