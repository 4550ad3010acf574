/*
 * Simple XML maps each Table element onto these public fields by field name; required=false leaves
 * a field null when its element is absent.
 */
package com.ralvavo.mapclient_android.search;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

//Do not change the names for the fields
@Root(name="Table")
public class SearchHotpot {
	
	@Element(required=false)
	public String georefno;
	@Element(required=false)
	public String displayname;
	@Element(required=false)
	public String lpt_y;
	@Element(required=false)
	public String lpt_x;
	@Element(required=false)
	public String z;
}
