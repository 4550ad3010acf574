/*
 * Maps a "t" XML element to optional String fields plus a boolean used flag through Simple XML,
 * and offers a two-argument constructor for building entries in code. Absent children leave
 * Strings null and used false; giCount and reviewCnt are kept as text, not numbers.
 */
package com.ralvavo.mapclient_android.gi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="t")
public class GiAItem {
	  @Element(required=false)
	  public String id;
	  @Element(required=false)
	  public String namec;
	  @Element(required=false)
	  public String namee;
	  @Element(required=false)
	  public String addrc;
	  @Element(required=false)
	  public String addre;
	  @Element(required=false)
	  public String tel;
	  @Element(required=false)
	  public String cat;	
	  
	  @Element(required=false)
	  public String x;
	  @Element(required=false)
	  public String y;

	  @Element(required=false)
	  public String giCount;
	  @Element(required=false)
	  public String fax;

	  @Element(required=false)
	  public String reviewCnt;
	  
	  /**
	   * Read from XML like the others, so a response without this element keeps the false
	   * initializer.
	   */
	  @Element(required=false)
	  public boolean used = false;
	  
	  @Element(required=false)
	  public String c254a;
	  @Element(required=false)
	  public String c254e;
	  @Element(required=false)
	  public String c254f;
	  @Element(required=false)
	  public String c254i;
	  @Element(required=false)
	  public String c254j;


	  @Element(required=false)
	  public String c50a;
	  @Element(required=false)
	  public String c50b;
	  @Element(required=false)
	  public String c50c;
	  
	  @Element(required=false)
	  public String imgx;
	  @Element(required=false)
	  public String imgy;
	  
	  @Element(required=false)
	  public String photolink;
	  
	  public GiAItem() {
	  }
	  
	  /**
	   * Sets only cat and id, in that argument order; everything else keeps its default.
	   */
	  public GiAItem(String cat,String id) {
	    this.cat = cat;
	    this.id = id;
	  }
}
