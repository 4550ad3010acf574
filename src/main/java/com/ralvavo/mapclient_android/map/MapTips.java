/*
 * Maps a Simple XML "Table" element to optional tip text, order and update strings, each null when
 * absent.
 */
package com.ralvavo.mapclient_android.map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class MapTips {
	@Element(required = false)
	public String tips;
	
	@Element(required = false)
	public String tips_order;
	
	@Element(required = false)
	public String tips_update;
	
}
