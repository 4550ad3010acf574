/*
 * Simple XML mapping for a t1 element. Its optional string children hold a map source, a user
 * category, a zoom level and a user point, a centre point, a city with max and min x/y values,
 * three city name fields, a category array and a saveday value. Any child missing from the XML
 * leaves its field null, and numeric-looking values stay strings for the caller to parse.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "t1")
public class MapTileSource 
{ 
	 @Element(required = false)
	 public String mapsource;
	 @Element(required = false)
	 public String usercategory;
	 @Element(required = false)
	 public String userzoomlevel;
	 @Element(required = false)
	 public String pointuserx;
	 @Element(required = false)
	 public String pointusery;
	 @Element(required = false)
	 public String pointcenterx;
	 @Element(required = false)
	 public String pointcentery;
	 @Element(required = false)
	 public String city;
	 @Element(required = false)
	 public String citymaxx;
	 @Element(required = false)
	 public String citymaxy;
	 @Element(required = false)
	 public String cityminx;
	 @Element(required = false)
	 public String cityminy;
	 @Element(required = false)
	 public String cityname_en;
	 @Element(required = false)
	 public String cityname_sc;
	 @Element(required = false)
	 public String cityname_tc;
	 @Element(required = false)
	 public String citycategoryarray;
	 @Element(required = false)
	 public String saveday;
}
