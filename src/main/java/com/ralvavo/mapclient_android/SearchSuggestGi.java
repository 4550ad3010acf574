/*
 * Binds an XML Table element to its one optional namec text.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class SearchSuggestGi {

	@Element(required=false)
	public String namec;
	

}
