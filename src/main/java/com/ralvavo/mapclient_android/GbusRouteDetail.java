/*
 * Simple XML maps one "t" element into optional string fields for a route, and absent elements
 * leave their fields null. Values such as jtime, freq and the photo sizes stay raw strings, with
 * no parsing or checking here. The "t" root name is shared with GbusAItem, so the caller decides
 * which class a response is read into.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "t")
public class GbusRouteDetail {
	//Single output (Bus Route Information)
	@Element(required = false)
	public String ttnorm;
    @Element(required = false)
	public String ttph;
    @Element(required = false)
	public String remarkc;
    @Element(required = false)
	public String freq;
    @Element(required = false)
	public String com;
    @Element(required = false)
	public String farea;
    @Element(required = false)
	public String farena;
    @Element(required = false)
	public String fnamec;
    @Element(required = false)
	public String tnamec;
    @Element(required = false)
	public String passc;
    @Element(required = false)
	public String passc1;
    @Element(required = false)
	public String id;
    @Element(required = false)
	public String jtime;
    @Element(required = false)
	public String photoPre;
    @Element(required = false)
	public String photoSmall;
    @Element(required = false)
	public String photoBig;
    @Element(required = false)
	public String photoBigger;
    @Element(required = false)
	public String namec;

    @Element(required = false)
    public String route_no;
}
