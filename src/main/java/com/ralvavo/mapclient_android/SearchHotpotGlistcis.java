/*
 * Binds one XML Table element to the same five optional string fields as SearchHotpotGlist, but as
 * its own type.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class SearchHotpotGlistcis {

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
