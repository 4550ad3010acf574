/*
 * Collects GiFilteringItem entries that the XML lists inline, without a wrapper.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class ListOfGiFilteringItem {
	
	@ElementList(inline = true)
	public List<GiFilteringItem> list;

}
