/*
 * Simple XML binding for a "Table1" element with three optional text children; absent ones stay
 * null.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table1")
public class GiField {
	@Element(required = false)
	public String giField;
	@Element(required = false)
	public String displayField;
	@Element(required = false)
	public String descOrd;
}
