/*
 * Simple XML mapping for a Table row with optional tips, tips_update and tips_order strings, each
 * null when absent.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Table")
public class MapTips {

	@Element(required = false)
	public String tips;
	@Element(required = false)
	public String tips_update;
	@Element(required = false)
	public String tips_order;
	
}
