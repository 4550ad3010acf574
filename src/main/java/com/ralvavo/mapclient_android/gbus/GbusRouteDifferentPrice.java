/*
 * Maps a "t1" XML element to five optional String fields, with rid and fare kept as text; missing
 * children stay null.
 */
package com.ralvavo.mapclient_android.gbus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="t1")
public class GbusRouteDifferentPrice {

	  @Element(required=false)
	  public String rid;
	  @Element(required=false)
	  public String namec1;
	  @Element(required=false)
	  public String namec2;
	  @Element(required=false)
	  public String ac;
	  @Element(required=false)
	  public String fare;
}
