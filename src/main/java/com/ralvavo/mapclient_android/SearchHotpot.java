/*
 * Simple XML binding for a "Table" element holding displayname, georefno, lpt_x, lpt_y and z as
 * strings. Every element is optional, so a missing one leaves its field null.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

	  @Root(name="Table")
	  public class SearchHotpot {

		     @Element(required=false)
		     public String displayname;
		     
		     @Element(required=false)
		     public String georefno;
		     
		     @Element(required=false)
		     public String lpt_x;
		     
		     @Element(required=false)
		     public String lpt_y;
		     
		     @Element(required=false)
		     public String z;
		  }
