/*
 * Simple XML root holding inline AreaStat elements; because required=false, the list may be absent
 * and stay null.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfAreaStat {

	@ElementList(inline=true, required=false)
	public List<AreaStat> list;

}
