/*
 * Maps a Simple XML "t1" element to optional strings describing a city's map setup. These cover
 * the centre and user points, the city's minimum and maximum bounds, three name variants, the user
 * zoom level and categories, the map source and the save day. Every field stays null when its
 * element is absent, and the numbers arrive as text for callers to parse.
 */
package com.ralvavo.mapclient_android.map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="t1")
public class MapTileSource {
	@Element(required = false)
	public String pointcenterx;
	
	@Element(required = false)
	public String pointcentery;
	
	@Element(required = false)
	public String pointuserx;
	
	@Element(required = false)
	public String pointusery;
	
	@Element(required = false)
	public String cityminx;
	
	@Element(required = false)
	public String cityminy;
	
	@Element(required = false)
	public String citymaxx;
	
	@Element(required = false)
	public String citymaxy;
	
	@Element(required = false)
	public String city;
	
	@Element(required = false)
	public String cityname_en;
	
	@Element(required = false)
	public String cityname_tc;
	
	@Element(required = false)
	public String cityname_sc;
	
	@Element(required = false)
	public String userzoomlevel;
	
	@Element(required = false)
	public String citycategoryarray;
	
	@Element(required = false)
	public String usercategory;
	
	@Element(required = false)
	public String mapsource;
	
	@Element(required = false)
	public String saveday;
}
