/*
 * Collects optional inline SearchHotpotGlist entries; the list stays null when the XML holds none
 * of them.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public  class ListOfSearchHotpotGlist{
	@ElementList(inline = true, required=false)
	public List<SearchHotpotGlist> list;

}
