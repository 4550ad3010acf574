/*
 * Maps a Simple XML "Table" element to optional success and added strings, each null when absent.
 */
package com.ralvavo.mapclient_android.map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class MapClientSuccess {
	@Element(required = false)
	public String success;
	
	@Element(required = false)
	public String added;
}
