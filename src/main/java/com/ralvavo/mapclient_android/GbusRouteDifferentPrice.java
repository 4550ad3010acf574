/*
 * Simple XML maps one "t1" element into optional strings; fare is kept as text, so callers must
 * parse it before doing arithmetic.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "t1")
public class GbusRouteDifferentPrice {
	@Element(required = false)
	public String fare;
    @Element(required = false)
	public String namec2;
    @Element(required = false)
	public String namec1;
    @Element(required = false)
	public String rid;
    @Element(required = false)
	public String ac;
}
