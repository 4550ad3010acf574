/*
 * Maps one "Table" XML element to an optional-field record through the Simple XML framework,
 * binding each child element to the field of the same name. It carries most of GlistAItem's fields
 * plus RefNo, adtype_comp, u-prefixed prices and others, all kept as unparsed text. Absent
 * elements leave Strings null and used false. The two-argument constructor builds a bare item
 * keyed by RefNo rather than id.
 */
package com.ralvavo.mapclient_android.glist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Table")
public class GlistcisAItem
{
	/**
	 * Keeps its false default unless the XML supplies a used element.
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
	public String img1;
	@Element(required = false)
	public String adtype;
	@Element(required = false)
	public String RefNo;
	@Element(required = false)
	public String adtype_comp;
	@Element(required = false)
	public String uHOSprice;
	@Element(required = false)
	public String urentprice;
	@Element(required = false)
	public String usoldprice;
	@Element(required = false)
	public String bldgage;
	@Element(required = false)
	public String imgx;
	@Element(required = false)
	public String imgy;
	@Element(required = false)
	public String lastupdate;
	@Element(required = false)
	public String namee;
	@Element(required = false)
	public String garea_app;


	public GlistcisAItem()
	{

	}

	/**
	 * The id argument goes into RefNo and the type string into adtype_comp; id and adtype stay
	 * null, as does every other String.
	 */
	public GlistcisAItem(String id, String adtypeString)
	{
		super();
		this.RefNo = id;
		this.adtype_comp = adtypeString;
	}

}
