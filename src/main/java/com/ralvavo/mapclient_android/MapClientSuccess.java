/*
 * Maps a Table element onto optional success and added text values, left null when absent.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name = "Table")
public class MapClientSuccess {
 
	@Element (required = false)
	public String success;
	@Element (required = false)
	public String added;
   
}
