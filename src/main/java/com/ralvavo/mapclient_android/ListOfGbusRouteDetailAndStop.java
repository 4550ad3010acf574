/*
 * Binds three inline XML lists: route details and route stops, which carry the default required
 * setting, plus optional GbusRouteDifferentPrice entries that stay null when absent.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public  class ListOfGbusRouteDetailAndStop{
	
	@ElementList(inline = true)
	public List<GbusRouteDetail> list;
	@ElementList(inline = true)
	public List<GbusRouteStop> list2;
	@ElementList(inline = true, required = false)
	public List<GbusRouteDifferentPrice> list1;
}
