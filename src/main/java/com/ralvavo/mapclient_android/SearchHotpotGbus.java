/*
 * Simple XML binding for a "Table" element with route_no, com, jtime, farea, fnamec, farena,
 * tnamec, rank, namec and id, all kept as strings. Each element is declared with required=false,
 * so a missing element leaves its field null instead of failing deserialization.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

	  @Root(name="Table")
	  public class SearchHotpotGbus{

		     @Element(required=false)
		     public String route_no;
		     
		     @Element(required=false)
		     public String com;
		     
		     @Element(required=false)
		     public String jtime;
		     
		     @Element(required=false)
		     public String farea;
		     
		     @Element(required=false)
		     public String fnamec;
		     
		     @Element(required=false)
		     public String farena;
		     
		     @Element(required=false)
		     public String tnamec;
		     
		     @Element(required=false)
		     public String rank;
		     
		     @Element(required=false)
		     public String namec;
		     
		     @Element(required=false)
		     public String id;
		     
	  }
