/*
 * Maps one "Table" XML element to a flat record of optional text fields through the Simple XML
 * framework. Each field binds to the child element with its exact name, so renaming a field,
 * including spellings like euasge, changes which element it reads. No field is required: absent
 * children stay null, and nothing is parsed, so prices, areas, coordinates and dates remain
 * strings for callers to convert. Only the implicit no-argument constructor exists, which the
 * framework uses before filling fields.
 */
package com.ralvavo.mapclient_android.glist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Other classes here also use the "Table" root name, so the class passed to the deserializer, not
 * the XML, decides which field set is read.
 */
@Root(name = "Table")
public class GlistDetail
{
	@Element(required = false)
	public String id;
	@Element(required = false)
	public String namec;
	@Element(required = false)
	public String namee;
	@Element(required = false)
	public String tag;
	@Element(required = false)
	public String img_small_end;
	@Element(required = false)
	public String img_large_end;
	@Element(required = false)
	public String cselltype;
	@Element(required = false)
	public String eselltype;
	@Element(required = false)
	public String edesc;
	@Element(required = false)
	public String branchc;
	@Element(required = false)
	public String branche;
	@Element(required = false)
	public String contactc;
	@Element(required = false)
	public String contacte;
	@Element(required = false)
	public String tel1;
	@Element(required = false)
	public String tel2;
	@Element(required = false)
	public String mobile;
	@Element(required = false)
	public String email;
	@Element(required = false)
	public String addrc;
	@Element(required = false)
	public String addre;
	@Element(required = false)
	public String soleagent;
	@Element(required = false)
	public String bigestcode;
	@Element(required = false)
	public String cdisp;
	@Element(required = false)
	public String edisp;
	@Element(required = false)
	public String cx;
	@Element(required = false)
	public String cy;
	@Element(required = false)
	public String lpt_y;
	@Element(required = false)
	public String lpt_x;
	@Element(required = false)
	public String ey;
	@Element(required = false)
	public String ex;
	@Element(required = false)
	public String sele;
	@Element(required = false)
	public String cusage;
	@Element(required = false)
	public String cuntcode;
	@Element(required = false)
	public String adtype;
	@Element(required = false)
	public String br_id;
	@Element(required = false)
	public String largeimg1;
	@Element(required = false)
	public String largeimg2;
	@Element(required = false)
	public String largeimg3;
	@Element(required = false)
	public String pathS;
	@Element(required = false)
	public String lastupdate;
	@Element(required = false)
	public String cestcode;
	@Element(required = false)
	public String euasge;
	@Element(required = false)
	public String cblgcode;
	/**
	 * soldprice, rentprice and HOSprice stay as text; any numeric check happens only where a
	 * caller converts them.
	 */
	@Element(required = false)
	public String soldprice;
	@Element(required = false)
	public String rentprice;
	@Element(required = false)
	public String HOSprice;
	@Element(required = false)
	public String BedroomCount;
	@Element(required = false)
	public String garea_app;
	@Element(required = false)
	public String img1;
	@Element(required = false)
	public String mkttype;
	@Element(required = false)
	public String listtype;
	@Element(required = false)
	public String narea;
	@Element(required = false)
	public String nsoldprice;
	/**
	 * The u-prefixed prices are separate elements from the plain price fields above; each set is
	 * read on its own and neither is derived from the other.
	 */
	@Element(required = false)
	public String urentprice;
	@Element(required = false)
	public String usoldprice;
	@Element(required = false)
	public String uHOSprice;
	@Element(required = false)
	public String RefNo;
	@Element(required = false)
	public String garea;
	@Element(required = false)
	public String url;
	@Element(required = false)
	public String email_addr;
	@Element(required = false)
	public String bldgage;
	@Element(required = false)
	public String rentalInclu;
	@Element(required = false)
	public String cdesc;
	@Element(required = false)
	public String license;
	@Element(required = false)
	public String scp_c;
	@Element(required = false)
	public String scp_e;
	@Element(required = false)
	public String scp_id;
	@Element(required = false)
	public String scp_mktc;
	@Element(required = false)
	public String scp_mkte;

}
