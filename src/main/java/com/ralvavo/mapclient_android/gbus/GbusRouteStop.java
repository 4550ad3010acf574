/*
 * Maps a "t2" XML element to optional String fields; step and direction arrive as text, so any
 * numeric use needs parsing, and absent ones stay null.
 */
package com.ralvavo.mapclient_android.gbus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="t2")
public class GbusRouteStop {

	  @Element(required=false)
	  public String db;
	  @Element(required=false)
	  public String namec1;
	  @Element(required=false)
	  public String namec2;
	  @Element(required=false)
	  public String y;
	  @Element(required=false)
	  public String x;
	  @Element(required=false)
	  public String step;
	  @Element(required=false)
	  public String direction;	  
	  @Element(required=false)
	  public String photo;
}
