/*
 * Holds one record read from a "t" XML element by the Simple XML framework, with each child
 * element bound by name to the public field of the same name. Every field is optional: a missing
 * child leaves its String null and used false. All values, prices and coordinates included, arrive
 * as raw text, so any caller that needs numbers parses them itself. The two-argument constructor
 * builds a bare item from just id and adtype, and toString prints every field.
 */
package com.ralvavo.mapclient_android.glist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "t")
public class GlistAItem
{
	/**
	 * Keeps its false default when the XML has no used element.
	 */
	@Element(required=false)
	public boolean used = false;
	@Element(required = false)
	public String listCount;
	@Element(required = false)
	public String numoflist;
	@Element(required = false)
	public String avguprice;

	@Element(required = false)
	public String id;
	@Element(required = false)
	public String HOSprice;
	@Element(required = false)
	public String mkttype;

	@Element(required = false)
	public String lpt_x;
	@Element(required = false)
	public String lpt_y;
	@Element(required = false)
	public String cx;
	@Element(required = false)
	public String cy;
	@Element(required = false)
	public String cdisp;
	@Element(required = false)
	public String garea;
	@Element(required = false)
	public String soldprice;
	@Element(required = false)
	public String rentprice;
	@Element(required = false)
	public String listtype;
	@Element(required = false)
	public String namec;
	@Element(required = false)
	public String addrc;
	@Element(required = false)
	public String img1;
	@Element(required = false)
	public String uprice;
	@Element(required = false)
	public String adtype;
	@Element(required = false)
	public String narea;
	@Element(required = false)
	public String nsoldprice;

	/**
	 * Lets the framework create an empty instance before it fills the fields.
	 */
	public GlistAItem()
	{

	}

	/**
	 * Fills only id and adtype; every other String stays null and used stays false.
	 */
	public GlistAItem(String id, String adtypeString)
	{
		super();
		this.id = id;
		this.adtype = adtypeString;
	}

	@Override
	public String toString() {
		return "GlistAItem{" +
				"used=" + used +
				", listCount='" + listCount + '\'' +
				", numoflist='" + numoflist + '\'' +
				", avguprice='" + avguprice + '\'' +
				", id='" + id + '\'' +
				", HOSprice='" + HOSprice + '\'' +
				", mkttype='" + mkttype + '\'' +
				", lpt_x='" + lpt_x + '\'' +
				", lpt_y='" + lpt_y + '\'' +
				", cx='" + cx + '\'' +
				", cy='" + cy + '\'' +
				", cdisp='" + cdisp + '\'' +
				", garea='" + garea + '\'' +
				", soldprice='" + soldprice + '\'' +
				", rentprice='" + rentprice + '\'' +
				", listtype='" + listtype + '\'' +
				", namec='" + namec + '\'' +
				", addrc='" + addrc + '\'' +
				", img1='" + img1 + '\'' +
				", uprice='" + uprice + '\'' +
				", adtype='" + adtype + '\'' +
				", narea='" + narea + '\'' +
				", nsoldprice='" + nsoldprice + '\'' +
				'}';
	}
}
