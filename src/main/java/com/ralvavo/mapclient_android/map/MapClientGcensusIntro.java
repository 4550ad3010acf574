/*
 * Maps a Simple XML "Table" element to two optional strings, which stay null when absent.
 */
package com.ralvavo.mapclient_android.map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class MapClientGcensusIntro {
	@Element(required = false)
	public String name;
	
	@Element(required = false)
	public String name_display;
}
