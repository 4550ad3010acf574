/*
 * Maps a "Table1" XML element, the same root name GlistImage uses, to four optional text fields.
 */
package com.ralvavo.mapclient_android.glist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Table1")
public class GlistFloorPlan
{
	@Element(required = false)
	public String path;
	@Element(required = false)
	public String path2;
	@Element(required = false)
	public String namec;
	@Element(required = false)
	public String ord;
}
