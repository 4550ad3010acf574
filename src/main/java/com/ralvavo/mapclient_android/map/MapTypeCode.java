/*
 * Maps a Simple XML "Table" element to a name, empty by default, plus optional lpt_x and lpt_y
 * strings.
 */
package com.ralvavo.mapclient_android.map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class MapTypeCode {
	@Element(required = false)
	public String name = "";
	
	@Element(required = false)
	public String lpt_x;
	
	@Element(required = false)
	public String lpt_y;
}
