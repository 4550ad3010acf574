/*
 * Holds two optional inline lists of GlistDetail and GlistFloorPlan entries; either stays null
 * when the XML has none of it.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public  class ListOfGlistDetail{
	@ElementList(inline = true, required = false)
	public List<GlistDetail> list;
	@ElementList(inline = true, required = false)
	public List<GlistFloorPlan> list1;
}
