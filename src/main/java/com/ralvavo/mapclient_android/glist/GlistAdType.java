/*
 * Maps a "Table2" XML element holding one optional adtype text value.
 */
package com.ralvavo.mapclient_android.glist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Table2")
public class GlistAdType
{
	@Element(required = false)
	public String adtype;
}
