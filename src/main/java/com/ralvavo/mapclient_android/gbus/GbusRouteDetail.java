/*
 * Maps a "t" XML element to optional String fields read by Simple XML; each field stays null when
 * its child element is missing, so readers must check for null. It shares the "t" root name and
 * the com, farea, farena and jtime elements with GbusAItem.
 */
package com.ralvavo.mapclient_android.gbus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="t")
public class GbusRouteDetail {

	  @Element(required=false)
	  public String ttnorm;
	  @Element(required=false)
	  public String ttph;
	  @Element(required=false)
	  public String com;
	  
	  /**
	   * id is a String like every other field here, so any numeric use needs parsing by the
	   * caller.
	   */
	  @Element(required=false)
	  public String id;
	  @Element(required=false)
	  public String route_no;
	  @Element(required=false)
	  public String namec;
	  @Element(required=false)
	  public String farea;
	  @Element(required=false)
	  public String farena;
	  @Element(required=false)
	  public String fnamec;
	  @Element(required=false)
	  public String tnamec;
	  @Element(required=false)
	  public String jtime;
	  @Element(required=false)
	  public String freq;
	  @Element(required=false)
	  public String passc;
	  @Element(required=false)
	  public String passc1;
	  @Element(required=false)
	  public String remarkc;
	  @Element(required=false)
	  public String photoPre;
	  @Element(required=false)
	  public String photoSmall;
	  @Element(required=false)
	  public String photoBig;
	  @Element(required=false)
	  public String photoBigger;
}
