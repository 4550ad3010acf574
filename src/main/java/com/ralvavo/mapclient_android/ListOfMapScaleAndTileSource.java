/*
 * Binds two inline lists from one XML document: MapScale entries go into list and MapTileSource
 * entries go into list1.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public   class ListOfMapScaleAndTileSource{
	
	@ElementList(inline = true)
	public List<MapScale> list;
	
	@ElementList(inline = true)
	public List<MapTileSource> list1;

}
