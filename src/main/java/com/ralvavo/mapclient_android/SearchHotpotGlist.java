/*
 * Maps one XML Table element to five optional string fields; any child element that is absent
 * leaves its field null.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class SearchHotpotGlist {

	@Element(required=false)
	public String displayname;
	
	@Element(required=false)
	public String lpt_x;
	
	@Element(required=false)
	public String lpt_y;
	
	@Element(required=false)
	public String z;
	
	@Element(required=false)
	public String rank;
}
