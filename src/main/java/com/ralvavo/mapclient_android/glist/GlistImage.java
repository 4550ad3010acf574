/*
 * Maps a "Table1" XML element to three optional image text fields, each null when its element is
 * absent.
 */
package com.ralvavo.mapclient_android.glist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Table1")
public class GlistImage
{
	@Element(required = false)
	public String largeimg1;
	@Element(required = false)
	public String largeimg2;	
	@Element(required = false)
	public String largeimg3;
}
