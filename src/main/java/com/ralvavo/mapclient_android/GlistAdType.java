/*
 * Simple XML binding for a "Table2" element holding one optional adtype string.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table2")
public class GlistAdType {
	@Element(required = false)
	public String adtype;
}
