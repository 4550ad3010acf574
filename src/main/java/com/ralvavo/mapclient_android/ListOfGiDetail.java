/*
 * Holds two optional inline lists of GiDetail and GiField entries, each left null when the XML
 * omits them.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public  class ListOfGiDetail{
	@ElementList(inline = true, required = false)
	public List<GiDetail> list;
	@ElementList(inline = true, required = false)
	public List<GiField> list1; 
}
