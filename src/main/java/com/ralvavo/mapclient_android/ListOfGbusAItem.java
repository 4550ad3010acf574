/*
 * Simple XML root holding inline GbusAItem elements; here the list is required.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfGbusAItem
{

	@ElementList(inline=true)
	public List<GbusAItem> list;

}
