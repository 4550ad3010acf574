/*
 * Collects optional inline SearchHotpotGlistcis entries, leaving the list null when none appear.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;

public   class ListOfSearchHotpotGlistcis{
	@ElementList(inline = true, required=false)
	public List<SearchHotpotGlistcis> list;

}
