/*
 * Simple XML binding for an element named "t" holding listing data; every field is an optional
 * child element, prices, areas and coordinates are kept as text, and missing elements leave their
 * fields null.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="t")
public class GlistAItem {
	@Element(required = false)
	public String id;
	@Element(required = false)
	public String namec;
	@Element(required = false)
	public String lpt_x;
	@Element(required = false)
	public String lpt_y;
	@Element(required = false)
	public String uprice;
	@Element(required = false)
	public String adtype;
	@Element(required = false)
	public String HOSprice;
	@Element(required = false)
	public String soldprice;
	@Element(required = false)
	public String mkttype;
	@Element(required = false)
	public String rentprice;
	@Element(required = false)
	public String listtype;
	@Element(required = false)
	public String narea;
	@Element(required = false)
	public String garea;
	@Element(required = false)
	public String img1;
	@Element(required = false)
	public String addrc;
	@Element(required = false)
	public String cx;
	@Element(required = false)
	public String cy;
	@Element(required = false)
	public String numoflist;
	@Element(required = false)
	public String nsoldprice;
	@Element(required = false)
	public String cdisp;
	@Element(required = false)
	public String avguprice;
	@Element(required = false)
	public String listCount;
	/**
	 * Also read as an optional element, so it stays false when absent.
	 */
	@Element(required = false)
	public boolean used = false;
	
	public GlistAItem() {
	}
	
	/**
	 * Sets only id and adtype; every other field stays null.
	 */
	public GlistAItem(String id, String adtype) {
		this.id = id;
		this.adtype = adtype;
	}
}
