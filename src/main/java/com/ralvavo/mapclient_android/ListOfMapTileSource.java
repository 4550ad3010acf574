/*
 * Collects MapTileSource entries listed inline as direct children in the XML.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public  class ListOfMapTileSource{
	
	@ElementList(inline = true)
	public List<MapTileSource> list;

}
