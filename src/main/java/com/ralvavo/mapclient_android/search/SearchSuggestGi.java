package com.ralvavo.mapclient_android.search;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/*
 * Define the search suggestions GI
 */
//Do not change the names for the fields
@Root(name="Table")
public class SearchSuggestGi {
	
	/**
	 * Only namec is mapped; it stays null when the element is absent.
	 */
	@Element(required=false)
	public String namec;
}
