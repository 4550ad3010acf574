/*
 * Has the same five fields as its Glistcis and Gtran siblings; Simple XML binds each Table element
 * by field name and leaves absent ones null.
 */
package com.ralvavo.mapclient_android.search;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

//Do not change the names for the fields
@Root(name="Table")
public class SearchHotpotGlist {
	
	@Element(required=false)
	public String lpt_y;
	@Element(required=false)
	public String lpt_x;
	@Element(required=false)
	public String z; 
	@Element(required=false)
	public String rank;
	@Element(required=false)
	public String displayname;
}
