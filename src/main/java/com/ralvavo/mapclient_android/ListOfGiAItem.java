/*
 * Collects inline GiAItem entries; lastValidGiCategory has no annotation, so XML parsing leaves it
 * unset.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public  class ListOfGiAItem{
	
	@ElementList(inline = true)
	public List<GiAItem> list;
	public	String lastValidGiCategory;

}
