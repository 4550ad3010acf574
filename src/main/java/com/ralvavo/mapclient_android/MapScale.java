/*
 * Simple XML mapping for a t element that carries scalex, scaley and zoomlevel as optional string
 * children. The no-arg constructor sets all three to empty strings.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "t")

//<t scalex='1' scaley='1' zoomLevel='20'></t>
public class MapScale
{
 public MapScale()
 {
	 this("", "","");
 }
 public MapScale(String scalex, String scaley, String zoomlevel)
 {
	 this.scalex = scalex;
	 this.scaley = scaley;
	 this.zoomlevel = zoomlevel;
 }
 
 @Element(required = false)
 public String scalex;
 @Element(required = false)
 public String scaley;
 @Element(required = false)
 public String zoomlevel;
 
}
