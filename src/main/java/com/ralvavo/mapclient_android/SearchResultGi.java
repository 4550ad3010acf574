/*
 * Maps one XML Table element to eight optional text fields, each null when its element is absent.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class SearchResultGi {
	
	@Element(required=false)
	public String id;
	
	@Element(required=false)
	public String namec;
	
	@Element(required=false)
	public String addrc;
	
	@Element(required=false)
	public String cat;
	
	@Element(required=false)
	public String tel;
	
	@Element(required=false)
	public String rank;
	
	/**
	 * x and y stay strings here, so callers must parse them before using them as numbers.
	 */
	@Element(required=false)
	public String x;
	
	@Element(required=false)
	public String y;
	

	
}
