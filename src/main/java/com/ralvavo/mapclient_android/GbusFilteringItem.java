/*
 * Simple XML maps a "Table" element into seven optional string fields; each absent child element
 * leaves its field null.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Table")
public class GbusFilteringItem {
	@Element(required = false)
	public String type;
	@Element(required = false)
	public String cattype;
    @Element(required = false)
	public String CATID;
    @Element(required = false)
	public String CATMAIN;
    @Element(required = false)
	public String NAMEC;
    @Element(required = false)
	public String ck;
    @Element(required = false)
	public String rmk;
}
