/*
 * Holds one XML Table row's id, namec and cat as optional text fields.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class SearchHotpotGi {

	@Element(required=false)
	public String id;
	
	@Element(required=false)
	public String namec;
	
	@Element(required=false)
	public String cat;
	
		
}
