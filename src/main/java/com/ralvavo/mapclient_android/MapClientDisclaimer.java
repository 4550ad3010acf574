/*
 * Maps one Table element of the disclaimer feed onto five optional text fields, each matched to a
 * child element of the same name and left null when that element is missing.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name = "Table")
public class MapClientDisclaimer {
 
	@Element (required = false)
	public String Copyright;
	@Element (required = false)
	public String Disclaimer;
	@Element (required = false)
	public String Privacy_Policy;
	@Element (required = false)
	public String Disclaimer_gcensus_iprn;
	@Element (required = false)
	public String Disclaimer_gcensus;
   
}
