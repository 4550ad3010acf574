/*
 * One Table row of street view data, bound by Simple XML. Field names keep their mixed case
 * because matching to element names is exact, and all nine values, even numeric ones, arrive as
 * optional strings.
 */
package com.ralvavo.mapclient_android.street;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * StreetView Data Class
 *
 */
//Do not change the names for the fields
@Root(name="Table")
public class StreetView {

	@Element(required=false)
	public String MAPINFO_ID;
	@Element(required=false)
	public String lon;
	@Element(required=false)
	public String lat;
	@Element(required=false)
	public String Type;
	@Element(required=false)
	public String text;
	@Element(required=false)
	public String x;
	@Element(required=false)
	public String y;
	@Element(required=false)
	public String RotationAngle;
	@Element(required=false)
	public String distance;
	
}
