/*
 * Simple XML maps one "t2" element into optional string fields; x, y and step stay as text, so
 * callers convert them before any numeric use.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "t2")
public class GbusRouteStop {
	@Element(required = false)
	public String photo;
    @Element(required = false)
	public String direction;
    @Element(required = false)
	public String namec2;
    @Element(required = false)
	public String namec1;
    @Element(required = false)
	public String step;
    @Element(required = false)
	public String db;
    @Element(required = false)
	public String y;
    @Element(required = false)
	public String x;
}
