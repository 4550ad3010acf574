/*
 * Simple XML mapping for a Table row with optional lpt_x and lpt_y strings and a name that
 * defaults to empty rather than null.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Table")
public class MapTypeCode {

	@Element(required = false)
	public String lpt_x;
	@Element(required = false)
	public String lpt_y;
	@Element(required = false)
	public String name = "";
}
