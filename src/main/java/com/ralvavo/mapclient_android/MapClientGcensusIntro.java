/*
 * Maps one Table element onto an optional name and an optional display text.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name = "Table")
public class MapClientGcensusIntro {
 
	@Element (required = false)
	public String name;
	@Element (required = false)
	public String name_display;
   
}
