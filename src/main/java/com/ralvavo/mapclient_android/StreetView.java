/*
 * Holds one "Table" element read with Simple XML; every field is an optional text element, so an
 * element missing from the XML leaves its field null.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Table")
public class StreetView {
	
	@Element(required = false)
	public String MAPINFO_ID;
	@Element(required = false)
	public String lat;
	@Element(required = false)
	public String lon;
	@Element(required = false)
	public String x;
	@Element(required = false)
	public String y;
	@Element(required = false)
	public String text;
	@Element(required = false)
	public String distance;
	@Element(required = false)
	public String RotationAngle;
	@Element(required = false)
	public String Type;
	
}
