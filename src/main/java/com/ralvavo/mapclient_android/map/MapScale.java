/*
 * Maps a Simple XML "t" element to optional scale x, scale y and zoom level strings. The no-arg
 * constructor, which deserialization needs, starts all three as empty strings.
 */
package com.ralvavo.mapclient_android.map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="t")
public class MapScale {
	@Element(required = false)
	public String scalex;
	
	@Element(required = false)
	public String scaley;
	
	@Element(required = false)
	public String zoomlevel;
	
	public MapScale() {
		this("", "","");
	}
	
	public MapScale(String scalex, String scaley, String zoomlevel) {
		this.scalex = scalex;
		this.scaley = scaley;
		this.zoomlevel = zoomlevel;
	}
}
