package com.ralvavo.mapclient_android.search;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

//Do not change the names for the fields
@Root(name="Table")
public class SearchHotpotGi {
	
	/**
	 * Optional elements named as in Table; an absent one stays null.
	 */
	@Element(required=false)
	public String namec;   
	@Element(required=false)
	public String id;
	@Element(required=false)
	public String cat;
}
