/*
 * Holds the text fields of a Simple XML "Table" element; each is optional, so any child element
 * missing from the input leaves its field null.
 */
package com.ralvavo.mapclient_android.map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class MapClientDisclaimer {
	@Element(required = false)
	public String Disclaimer;
	
	@Element(required = false)
	public String Copyright;
	
	@Element(required = false)
	public String Privacy_Policy;

	@Element(required = false)
	public String Disclaimer_gcensus;
	
	@Element(required = false)
	public String Disclaimer_gcensus_iprn;
}
