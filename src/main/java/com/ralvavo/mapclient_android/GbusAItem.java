/*
 * Simple XML maps a "t" element onto this item; every field is optional, so a missing child
 * element leaves its field null, or false for used. All values, including x and y, stay strings,
 * so callers parse any numbers themselves. The no-argument constructor lets the framework create
 * instances; the three-argument one fills only rid, ord and msg2b.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "t")
public class GbusAItem {
	@Element(required = false)
	public String rid;
    @Element(required = false)
	public String ord;
    @Element(required = false)
	public String msg2b;

    @Element(required = false)
	public String itemid;
    @Element(required = false)
	public String jtime;
    @Element(required = false)
	public String msg1;
    @Element(required = false)
	public String msg1a;
    @Element(required = false)
	public String msg1b;
    @Element(required = false)
	public String msg2a;

    @Element(required = false)
	public String com;

    @Element(required = false)
	public String busCount;

    @Element(required = false)
	public String farea;
    @Element(required = false)
	public String farena;
    @Element(required = false)
	public String rank;

    @Element(required = false)
	public String x;
    @Element(required = false)
	public String y;
    @Element(required = false)
	public String geoid;

    /**
     * Also read from XML, keeping false when the element is absent.
     */
    @Element(required = false)
    public boolean used = false;

	public GbusAItem() {//Needed for parsing
	}

	public GbusAItem(String rid, String ord, String msg2b) {
		this.rid = rid;
        this.ord = ord;
        this.msg2b = msg2b;
	}
}
